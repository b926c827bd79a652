/*
 * Carries one agent member's record: identity and contact strings, type and channel codes, a link
 * to a parent member, a quit flag and the shops tied to the agent. It is a plain mutable bean in
 * which each setter stores its argument as given and each getter returns the field, with no checks
 * or conversion. The int fields read 0 until set, so callers cannot tell an unset id from an id of
 * 0.
 */
package cn.oblevio.shop.entity.customer;

import java.util.List;

public class AgentInfo {
    private int agent_type_id;
    private String agent_type_name;
    /**
     * Typed Object rather than String, so it can hold any value, including null, and callers must
     * check the runtime type before casting, as with the other Object fields here.
     */
    private Object bank_name;
    private Object bankcard_no;
    private int channel_type;
    private Object direct_customer_num;
    private Object id_card_no;
    private String img_url;
    private String join_date;
    private int member_id;
    private String member_mobile;
    private String member_name;
    private String note;
    /**
     * Links this agent to a parent member by id, while parent_member_name is kept separately, and
     * nothing here keeps the two in step.
     */
    private int parent_member_id;
    private String parent_member_name;
    private int quit_flag;
    /**
     * The class does not tie this list to shop_sid_list, so any pairing of names and ids by index
     * depends on the code that fills them.
     */
    private List<String> shop_name_list;
    private List<Integer> shop_sid_list;
    private Object sub_agent_num;

    public int getAgent_type_id() {
        return agent_type_id;
    }

    public void setAgent_type_id(int agent_type_id) {
        this.agent_type_id = agent_type_id;
    }

    public String getAgent_type_name() {
        return agent_type_name;
    }

    public void setAgent_type_name(String agent_type_name) {
        this.agent_type_name = agent_type_name;
    }

    public Object getBank_name() {
        return bank_name;
    }

    public void setBank_name(Object bank_name) {
        this.bank_name = bank_name;
    }

    public Object getBankcard_no() {
        return bankcard_no;
    }

    public void setBankcard_no(Object bankcard_no) {
        this.bankcard_no = bankcard_no;
    }

    public int getChannel_type() {
        return channel_type;
    }

    public void setChannel_type(int channel_type) {
        this.channel_type = channel_type;
    }

    public Object getDirect_customer_num() {
        return direct_customer_num;
    }

    public void setDirect_customer_num(Object direct_customer_num) {
        this.direct_customer_num = direct_customer_num;
    }

    public Object getId_card_no() {
        return id_card_no;
    }

    public void setId_card_no(Object id_card_no) {
        this.id_card_no = id_card_no;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getJoin_date() {
        return join_date;
    }

    public void setJoin_date(String join_date) {
        this.join_date = join_date;
    }

    public int getMember_id() {
        return member_id;
    }

    public void setMember_id(int member_id) {
        this.member_id = member_id;
    }

    public String getMember_mobile() {
        return member_mobile;
    }

    public void setMember_mobile(String member_mobile) {
        this.member_mobile = member_mobile;
    }

    public String getMember_name() {
        return member_name;
    }

    public void setMember_name(String member_name) {
        this.member_name = member_name;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getParent_member_id() {
        return parent_member_id;
    }

    public void setParent_member_id(int parent_member_id) {
        this.parent_member_id = parent_member_id;
    }

    public String getParent_member_name() {
        return parent_member_name;
    }

    public void setParent_member_name(String parent_member_name) {
        this.parent_member_name = parent_member_name;
    }

    public int getQuit_flag() {
        return quit_flag;
    }

    public void setQuit_flag(int quit_flag) {
        this.quit_flag = quit_flag;
    }

    public Object getSub_agent_num() {
        return sub_agent_num;
    }

    public void setSub_agent_num(Object sub_agent_num) {
        this.sub_agent_num = sub_agent_num;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it are seen by this object and
     * by every other holder of the same list.
     */
    public List<String> getShop_name_list() {
        return shop_name_list;
    }

    /**
     * Keeps the caller's list reference, and a null argument leaves the field null, so later
     * getter calls return null.
     */
    public void setShop_name_list(List<String> shop_name_list) {
        this.shop_name_list = shop_name_list;
    }

    public List<Integer> getShop_sid_list() {
        return shop_sid_list;
    }

    public void setShop_sid_list(List<Integer> shop_sid_list) {
        this.shop_sid_list = shop_sid_list;
    }
}
