/*
 * Holds call-center contact data as fifteen String fields, each with a getter and a setter and no
 * other logic. Ids and phone numbers are kept as text, so nothing is parsed here, and any value,
 * including null, is accepted unchanged. The field names are snake_case and carry no serialization
 * annotations, so any mapping based on field names uses them as written. Unlike the card and bonus
 * beans in this package, the class is not Serializable.
 */
package cn.oblevio.shop.entity;

/**
 * 呼叫中心需要门店和员工的id，名称和电话
 */
public class BssPhoneNumberEntity {
    private String shop_id;
    private String shop_type;
    private String shop_name;
    /**
     * The exten_*, exten_mbr_*, op_exten_* and service_emp_* groups each hold their own id, name
     * or tel values, and setting one field never touches another.
     */
    private String exten_id;
    private String op_exten_id;
    private String op_exten_name;
    private String op_exten_tel;
    private String service_emp_tel;
    private String exten_mbr_id;
    private String exten_mbr_name;
    private String exten_tel;
    private String service_emp_name;
    private String service_emp_id;

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    /**
     * exten_mbr_tel is declared further down, after its accessors. Java resolves fields regardless
     * of declaration order, so the placement changes nothing.
     */
    public String getExten_mbr_tel() {
        return exten_mbr_tel;
    }

    public void setExten_mbr_tel(String exten_mbr_tel) {
        this.exten_mbr_tel = exten_mbr_tel;
    }

    private String exten_mbr_tel;

    public String getExten_name() {
        return exten_name;
    }

    public void setExten_name(String exten_name) {
        this.exten_name = exten_name;
    }

    /**
     * Like exten_mbr_tel, exten_name sits between accessor pairs. It is an ordinary private field
     * that starts as null.
     */
    private String exten_name;

    public String getOp_exten_name() {
        return op_exten_name;
    }

    public void setOp_exten_name(String op_exten_name) {
        this.op_exten_name = op_exten_name;
    }

    public String getShop_type() {
        return shop_type;
    }

    public void setShop_type(String shop_type) {
        this.shop_type = shop_type;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getExten_id() {
        return exten_id;
    }

    public void setExten_id(String exten_id) {
        this.exten_id = exten_id;
    }

    public String getOp_exten_id() {
        return op_exten_id;
    }

    public void setOp_exten_id(String op_exten_id) {
        this.op_exten_id = op_exten_id;
    }

    public String getOp_exten_tel() {
        return op_exten_tel;
    }

    public void setOp_exten_tel(String op_exten_tel) {
        this.op_exten_tel = op_exten_tel;
    }

    public String getService_emp_tel() {
        return service_emp_tel;
    }

    public void setService_emp_tel(String service_emp_tel) {
        this.service_emp_tel = service_emp_tel;
    }

    public String getExten_mbr_id() {
        return exten_mbr_id;
    }

    public void setExten_mbr_id(String exten_mbr_id) {
        this.exten_mbr_id = exten_mbr_id;
    }

    public String getExten_mbr_name() {
        return exten_mbr_name;
    }

    public void setExten_mbr_name(String exten_mbr_name) {
        this.exten_mbr_name = exten_mbr_name;
    }

    public String getExten_tel() {
        return exten_tel;
    }

    public void setExten_tel(String exten_tel) {
        this.exten_tel = exten_tel;
    }

    public String getService_emp_name() {
        return service_emp_name;
    }

    public void setService_emp_name(String service_emp_name) {
        this.service_emp_name = service_emp_name;
    }

    public String getService_emp_id() {
        return service_emp_id;
    }

    public void setService_emp_id(String service_emp_id) {
        this.service_emp_id = service_emp_id;
    }
}
