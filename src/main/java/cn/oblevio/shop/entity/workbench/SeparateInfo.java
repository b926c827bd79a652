/*
 * Groups ten named settings, each stored as a small nested bean of value, flag and description, so
 * a caller reaches one setting through its own getter. The outer class only holds references: each
 * getter returns the same nested object that was last set, not a copy, and returns null until its
 * setter is called. Nine of the nested types carry a String value and description with an int
 * flag; CARDPRESENTSEPARATEFLAGBean alone types value and description as Object. No method here
 * validates or converts anything.
 */
package cn.oblevio.shop.entity.workbench;

public class SeparateInfo {

    /**
     * Every field starts as null, so code reading a setting must handle the case where that
     * setting was never assigned.
     */
    private SYSCONSUMESMSBean SYS_CONSUMESMS;
    private SETCUSTOMERINFOFEESPECIFICCARDBean SET_CUSTOMER_INFO_FEE_SPECIFIC_CARD;
    private SETCUSTOMERINFOFEESTORECARDBean SET_CUSTOMER_INFO_FEE_STORE_CARD;
    private SETCUSTOMERINFOFEECARDBean SET_CUSTOMER_INFO_FEE_CARD;
    private STORECARDBUYCICARDBean STORE_CARD_BUY_CI_CARD;
    private STORECARDCONSUMEOFFCARDBean STORE_CARD_CONSUME_OFF_CARD;
    private CUSTOMERINFOFEEFUNBean CUSTOMER_INFO_FEE_FUN;
    private SETCUSTOMERINFOFEESPECIFICSTORECARDBean SET_CUSTOMER_INFO_FEE_SPECIFIC_STORE_CARD;
    private CARDPRESENTSEPARATEFLAGBean CARD_PRESENT_SEPARATE_FLAG;
    private ISAGENTVERIFYMOBILEFLAGBean IS_AGENT_VERIFY_MOBILE_FLAG;

    /**
     * Returns the stored reference itself; a caller that changes the bean's fields changes this
     * object's setting too.
     */
    public SYSCONSUMESMSBean getSYS_CONSUMESMS() {
        return SYS_CONSUMESMS;
    }

    /**
     * Replaces the whole setting object; passing null clears it, and later getter calls then
     * return null.
     */
    public void setSYS_CONSUMESMS(SYSCONSUMESMSBean SYS_CONSUMESMS) {
        this.SYS_CONSUMESMS = SYS_CONSUMESMS;
    }

    public SETCUSTOMERINFOFEESPECIFICCARDBean getSET_CUSTOMER_INFO_FEE_SPECIFIC_CARD() {
        return SET_CUSTOMER_INFO_FEE_SPECIFIC_CARD;
    }

    public void setSET_CUSTOMER_INFO_FEE_SPECIFIC_CARD(SETCUSTOMERINFOFEESPECIFICCARDBean SET_CUSTOMER_INFO_FEE_SPECIFIC_CARD) {
        this.SET_CUSTOMER_INFO_FEE_SPECIFIC_CARD = SET_CUSTOMER_INFO_FEE_SPECIFIC_CARD;
    }

    public SETCUSTOMERINFOFEESTORECARDBean getSET_CUSTOMER_INFO_FEE_STORE_CARD() {
        return SET_CUSTOMER_INFO_FEE_STORE_CARD;
    }

    public void setSET_CUSTOMER_INFO_FEE_STORE_CARD(SETCUSTOMERINFOFEESTORECARDBean SET_CUSTOMER_INFO_FEE_STORE_CARD) {
        this.SET_CUSTOMER_INFO_FEE_STORE_CARD = SET_CUSTOMER_INFO_FEE_STORE_CARD;
    }

    public SETCUSTOMERINFOFEECARDBean getSET_CUSTOMER_INFO_FEE_CARD() {
        return SET_CUSTOMER_INFO_FEE_CARD;
    }

    public void setSET_CUSTOMER_INFO_FEE_CARD(SETCUSTOMERINFOFEECARDBean SET_CUSTOMER_INFO_FEE_CARD) {
        this.SET_CUSTOMER_INFO_FEE_CARD = SET_CUSTOMER_INFO_FEE_CARD;
    }

    public STORECARDBUYCICARDBean getSTORE_CARD_BUY_CI_CARD() {
        return STORE_CARD_BUY_CI_CARD;
    }

    public void setSTORE_CARD_BUY_CI_CARD(STORECARDBUYCICARDBean STORE_CARD_BUY_CI_CARD) {
        this.STORE_CARD_BUY_CI_CARD = STORE_CARD_BUY_CI_CARD;
    }

    public STORECARDCONSUMEOFFCARDBean getSTORE_CARD_CONSUME_OFF_CARD() {
        return STORE_CARD_CONSUME_OFF_CARD;
    }

    public void setSTORE_CARD_CONSUME_OFF_CARD(STORECARDCONSUMEOFFCARDBean STORE_CARD_CONSUME_OFF_CARD) {
        this.STORE_CARD_CONSUME_OFF_CARD = STORE_CARD_CONSUME_OFF_CARD;
    }

    public CUSTOMERINFOFEEFUNBean getCUSTOMER_INFO_FEE_FUN() {
        return CUSTOMER_INFO_FEE_FUN;
    }

    public void setCUSTOMER_INFO_FEE_FUN(CUSTOMERINFOFEEFUNBean CUSTOMER_INFO_FEE_FUN) {
        this.CUSTOMER_INFO_FEE_FUN = CUSTOMER_INFO_FEE_FUN;
    }

    public SETCUSTOMERINFOFEESPECIFICSTORECARDBean getSET_CUSTOMER_INFO_FEE_SPECIFIC_STORE_CARD() {
        return SET_CUSTOMER_INFO_FEE_SPECIFIC_STORE_CARD;
    }

    public void setSET_CUSTOMER_INFO_FEE_SPECIFIC_STORE_CARD(SETCUSTOMERINFOFEESPECIFICSTORECARDBean SET_CUSTOMER_INFO_FEE_SPECIFIC_STORE_CARD) {
        this.SET_CUSTOMER_INFO_FEE_SPECIFIC_STORE_CARD = SET_CUSTOMER_INFO_FEE_SPECIFIC_STORE_CARD;
    }

    /**
     * Returns the one setting whose value and description are Object-typed, so its contents need a
     * type check before use.
     */
    public CARDPRESENTSEPARATEFLAGBean getCARD_PRESENT_SEPARATE_FLAG() {
        return CARD_PRESENT_SEPARATE_FLAG;
    }

    public void setCARD_PRESENT_SEPARATE_FLAG(CARDPRESENTSEPARATEFLAGBean CARD_PRESENT_SEPARATE_FLAG) {
        this.CARD_PRESENT_SEPARATE_FLAG = CARD_PRESENT_SEPARATE_FLAG;
    }

    public ISAGENTVERIFYMOBILEFLAGBean getIS_AGENT_VERIFY_MOBILE_FLAG() {
        return IS_AGENT_VERIFY_MOBILE_FLAG;
    }

    public void setIS_AGENT_VERIFY_MOBILE_FLAG(ISAGENTVERIFYMOBILEFLAGBean IS_AGENT_VERIFY_MOBILE_FLAG) {
        this.IS_AGENT_VERIFY_MOBILE_FLAG = IS_AGENT_VERIFY_MOBILE_FLAG;
    }

    /**
     * Shape shared by nine of the nested types: param_value and param_des are Strings that stay
     * null until set, and param_flag is an int that reads 0 until set. An unset flag therefore
     * can't be told apart from one explicitly set to 0.
     */
    public static class SYSCONSUMESMSBean {

        private String param_value;
        private int param_flag;
        private String param_des;

        public String getParam_value() {
            return param_value;
        }

        public void setParam_value(String param_value) {
            this.param_value = param_value;
        }

        public int getParam_flag() {
            return param_flag;
        }

        public void setParam_flag(int param_flag) {
            this.param_flag = param_flag;
        }

        public String getParam_des() {
            return param_des;
        }

        public void setParam_des(String param_des) {
            this.param_des = param_des;
        }
    }

    /**
     * Same three fields as SYSCONSUMESMSBean but a distinct type: an instance can't be passed to
     * another setting's setter, and the beans share no common supertype beyond Object for handling
     * them together.
     */
    public static class SETCUSTOMERINFOFEESPECIFICCARDBean {

        private String param_value;
        private int param_flag;
        private String param_des;

        public String getParam_value() {
            return param_value;
        }

        public void setParam_value(String param_value) {
            this.param_value = param_value;
        }

        public int getParam_flag() {
            return param_flag;
        }

        public void setParam_flag(int param_flag) {
            this.param_flag = param_flag;
        }

        public String getParam_des() {
            return param_des;
        }

        public void setParam_des(String param_des) {
            this.param_des = param_des;
        }
    }

    /**
     * Holds the setting reached through getSET_CUSTOMER_INFO_FEE_STORE_CARD; it has the same
     * members as the other String-valued beans and no logic of its own.
     */
    public static class SETCUSTOMERINFOFEESTORECARDBean {

        private String param_value;
        private int param_flag;
        private String param_des;

        public String getParam_value() {
            return param_value;
        }

        public void setParam_value(String param_value) {
            this.param_value = param_value;
        }

        public int getParam_flag() {
            return param_flag;
        }

        public void setParam_flag(int param_flag) {
            this.param_flag = param_flag;
        }

        public String getParam_des() {
            return param_des;
        }

        public void setParam_des(String param_des) {
            this.param_des = param_des;
        }
    }

    /**
     * Value and description are free-form Strings; nothing here parses param_value, so any number
     * or switch it holds is interpreted by the caller.
     */
    public static class SETCUSTOMERINFOFEECARDBean {

        private String param_value;
        private int param_flag;
        private String param_des;

        public String getParam_value() {
            return param_value;
        }

        public void setParam_value(String param_value) {
            this.param_value = param_value;
        }

        public int getParam_flag() {
            return param_flag;
        }

        public void setParam_flag(int param_flag) {
            this.param_flag = param_flag;
        }

        public String getParam_des() {
            return param_des;
        }

        public void setParam_des(String param_des) {
            this.param_des = param_des;
        }
    }

    /**
     * Backs STORE_CARD_BUY_CI_CARD; because the nested class is static, instances exist without an
     * enclosing SeparateInfo and can be built and filled on their own.
     */
    public static class STORECARDBUYCICARDBean {

        private String param_value;
        private int param_flag;
        private String param_des;

        public String getParam_value() {
            return param_value;
        }

        public void setParam_value(String param_value) {
            this.param_value = param_value;
        }

        public int getParam_flag() {
            return param_flag;
        }

        public void setParam_flag(int param_flag) {
            this.param_flag = param_flag;
        }

        public String getParam_des() {
            return param_des;
        }

        public void setParam_des(String param_des) {
            this.param_des = param_des;
        }
    }

    /**
     * Backs STORE_CARD_CONSUME_OFF_CARD; copying this setting from one SeparateInfo to another
     * shares the single instance unless a caller builds a new bean field by field.
     */
    public static class STORECARDCONSUMEOFFCARDBean {

        private String param_value;
        private int param_flag;
        private String param_des;

        public String getParam_value() {
            return param_value;
        }

        public void setParam_value(String param_value) {
            this.param_value = param_value;
        }

        public int getParam_flag() {
            return param_flag;
        }

        public void setParam_flag(int param_flag) {
            this.param_flag = param_flag;
        }

        public String getParam_des() {
            return param_des;
        }

        public void setParam_des(String param_des) {
            this.param_des = param_des;
        }
    }

    /**
     * Backs CUSTOMER_INFO_FEE_FUN; its getters hand back the String references held, and its
     * setters accept null without complaint.
     */
    public static class CUSTOMERINFOFEEFUNBean {

        private String param_value;
        private int param_flag;
        private String param_des;

        public String getParam_value() {
            return param_value;
        }

        public void setParam_value(String param_value) {
            this.param_value = param_value;
        }

        public int getParam_flag() {
            return param_flag;
        }

        public void setParam_flag(int param_flag) {
            this.param_flag = param_flag;
        }

        public String getParam_des() {
            return param_des;
        }

        public void setParam_des(String param_des) {
            this.param_des = param_des;
        }
    }

    /**
     * Backs SET_CUSTOMER_INFO_FEE_SPECIFIC_STORE_CARD; two beans of this type compare equal only
     * when they are the same object, since no equals or hashCode is defined.
     */
    public static class SETCUSTOMERINFOFEESPECIFICSTORECARDBean {

        private String param_value;
        private int param_flag;
        private String param_des;

        public String getParam_value() {
            return param_value;
        }

        public void setParam_value(String param_value) {
            this.param_value = param_value;
        }

        public int getParam_flag() {
            return param_flag;
        }

        public void setParam_flag(int param_flag) {
            this.param_flag = param_flag;
        }

        public String getParam_des() {
            return param_des;
        }

        public void setParam_des(String param_des) {
            this.param_des = param_des;
        }
    }

    /**
     * The only nested type whose value and description are typed Object: a caller must check with
     * instanceof or cast before use, and a cast to the wrong type throws ClassCastException at run
     * time.
     */
    public static class CARDPRESENTSEPARATEFLAGBean {

        /**
         * Either field may hold null or an object of any type; nothing here constrains it.
         */
        private Object param_value;
        private int param_flag;
        private Object param_des;

        public Object getParam_value() {
            return param_value;
        }

        public void setParam_value(Object param_value) {
            this.param_value = param_value;
        }

        public int getParam_flag() {
            return param_flag;
        }

        public void setParam_flag(int param_flag) {
            this.param_flag = param_flag;
        }

        public Object getParam_des() {
            return param_des;
        }

        public void setParam_des(Object param_des) {
            this.param_des = param_des;
        }
    }

    /**
     * Backs IS_AGENT_VERIFY_MOBILE_FLAG; like the other String-valued beans, param_value carries
     * text, and what that text means is decided by the caller.
     */
    public static class ISAGENTVERIFYMOBILEFLAGBean {

        private String param_value;
        private int param_flag;
        private String param_des;

        public String getParam_value() {
            return param_value;
        }

        public void setParam_value(String param_value) {
            this.param_value = param_value;
        }

        public int getParam_flag() {
            return param_flag;
        }

        public void setParam_flag(int param_flag) {
            this.param_flag = param_flag;
        }

        public String getParam_des() {
            return param_des;
        }

        public void setParam_des(String param_des) {
            this.param_des = param_des;
        }
    }
}
