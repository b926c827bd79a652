/*
 * One marketing (TYPE_MARKET) row of the charge-off list. It holds the activity, goods, buyer and
 * payment fields through getters and setters. QRChargeOffListAdapter's bindMarketView shows the
 * goods name, customer name, mobile_phone, buy_quantity, pay_price and activity_type_name. The
 * other fields travel with the row and show up only in toString. Its id for the base class is
 * activity_goods_id.
 */
package cn.oblevio.shop.adapter.chargeoff;

public class MarketChargeOffListEntity extends BaseChargeOffListEntity {


    private String evidence_code;
    private String mobile_phone;
    /**
     * An int here, whereas QRChargeOffListEntity stores activity_goods_type as a String.
     */
    private int activity_goods_type;
    private String create_time;
    private int activity_goods_id;
    private String customer_name;
    private String activity_name;
    private String activity_goods_name;
    private int buy_quantity;
    //来源是一个集合,"0:公众号;1:门店小程序 2:美团;3:点评;4:暖心有礼;5:邻客推荐"
    private int order_from_flag;
    /**
     * Starts at 0 here, unlike FxChargeOffEntity, where origin starts at -1.
     */
    private int origin;
    private String activity_type_name;
    /**
     * The field is float and bindMarketView prints it via String.valueOf.
     */
    private float pay_price;


    private int customer_id;

    public String getEvidence_code() {
        return evidence_code;
    }

    public void setEvidence_code(String evidence_code) {
        this.evidence_code = evidence_code;
    }

    public String getMobile_phone() {
        return mobile_phone;
    }

    public void setMobile_phone(String mobile_phone) {
        this.mobile_phone = mobile_phone;
    }

    public int getActivity_goods_type() {
        return activity_goods_type;
    }

    public void setActivity_goods_type(int activity_goods_type) {
        this.activity_goods_type = activity_goods_type;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public int getActivity_goods_id() {
        return activity_goods_id;
    }

    public void setActivity_goods_id(int activity_goods_id) {
        this.activity_goods_id = activity_goods_id;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public void setCustomer_name(String customer_name) {
        this.customer_name = customer_name;
    }

    public String getActivity_name() {
        return activity_name;
    }

    public void setActivity_name(String activity_name) {
        this.activity_name = activity_name;
    }

    public String getActivity_goods_name() {
        return activity_goods_name;
    }

    public void setActivity_goods_name(String activity_goods_name) {
        this.activity_goods_name = activity_goods_name;
    }

    public int getBuy_quantity() {
        return buy_quantity;
    }

    public void setBuy_quantity(int buy_quantity) {
        this.buy_quantity = buy_quantity;
    }

    public int getOrder_from_flag() {
        return order_from_flag;
    }

    public void setOrder_from_flag(int order_from_flag) {
        this.order_from_flag = order_from_flag;
    }

    public int getOrigin() {
        return origin;
    }

    public void setOrigin(int origin) {
        this.origin = origin;
    }

    public String getActivity_type_name() {
        return activity_type_name;
    }

    public void setActivity_type_name(String activity_type_name) {
        this.activity_type_name = activity_type_name;
    }

    public float getPay_price() {
        return pay_price;
    }

    /**
     * Takes an int and widens it into the float field, so a value set through here has no
     * fractional part; for example 25 becomes 25.0 and is displayed that way.
     */
    public void setPay_price(int pay_price) {
        this.pay_price = pay_price;
    }


    public int getCustomer_id() {
        return customer_id;
    }

    public void setCustomer_id(int customer_id) {
        this.customer_id = customer_id;
    }

    /**
     * Always 2. The adapter uses this value both as the RecyclerView view type and to pick
     * bindMarketView with a cast to this class.
     */
    @Override
    protected int getType() {
        return BaseChargeOffListEntity.TYPE_MARKET;
    }

    /**
     * Uses activity_goods_id as the shared id, so every purchase of the same goods reports the
     * same id.
     */
    @Override
    protected int getId() {
        return activity_goods_id;
    }

    /**
     * Used in bindMarketView's debug log; it prints every field, the buyer's name and phone among
     * them.
     */
    @Override
    public String toString() {
        return "MarketChargeOffListEntity{" +
                "evidence_code='" + evidence_code + '\'' +
                ", mobile_phone='" + mobile_phone + '\'' +
                ", activity_goods_type=" + activity_goods_type +
                ", create_time='" + create_time + '\'' +
                ", activity_goods_id=" + activity_goods_id +
                ", customer_name='" + customer_name + '\'' +
                ", activity_name='" + activity_name + '\'' +
                ", activity_goods_name='" + activity_goods_name + '\'' +
                ", buy_quantity=" + buy_quantity +
                ", order_from_flag=" + order_from_flag +
                ", origin=" + origin +
                ", activity_type_name='" + activity_type_name + '\'' +
                ", pay_price=" + pay_price +
                ", customer_id=" + customer_id +
                '}';
    }
}
