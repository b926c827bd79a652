/*
 * One distribution (TYPE_DISTRIBUTION) row of the charge-off list. It is a plain set of getters
 * and setters over order, customer and shop fields, plus the two BaseChargeOffListEntity hooks.
 * QRChargeOffListAdapter calls getType to choose how to bind the row, then bindFxView reads
 * item_name, customer_name, customer_mobile, order_num, promotion_price and activity_type_name
 * into the shared row layout. The remaining fields are carried along and appear only in toString.
 */
package cn.oblevio.shop.adapter.chargeoff;

public class FxChargeOffListEntity extends BaseChargeOffListEntity {

    private int customer_id;
    private String code;
    /**
     * Dates are kept as the text the setter was given, with no parsing, so their format is
     * whatever the data source supplied.
     */
    private String create_date;
    private String customer_mobile;
    private String customer_name;
    private int is_off_line;
    private int is_verification;
    private int item_id;
    private String item_name;
    private int order_way;
    /**
     * Shown by bindFxView as the item count through String.valueOf, so a row whose setter was
     * never called displays 0.
     */
    private int order_num;
    private int activity_type;
    private String activity_type_name;
    private int pay_state;
    /**
     * Shown by bindFxView as the row price. String.valueOf prints 99.9f as 99.9 and a whole amount
     * such as 100f as 100.0.
     */
    private float promotion_price;
    private String shop_address;
    private String shop_name;
    /**
     * An int here, unlike the String shop_sid in FxChargeOffEntity.
     */
    private int shop_sid;
    private String shop_tel;
    private String verification_date;

    //来源是一个集合,"0:公众号;1:门店小程序 2:美团;3:点评;4:暖心有礼;5:邻客推荐"
    private int order_from_flag;

    public int getCustomer_id() {
        return customer_id;
    }

    public void setCustomer_id(int customer_id) {
        this.customer_id = customer_id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public String getCustomer_mobile() {
        return customer_mobile;
    }

    public void setCustomer_mobile(String customer_mobile) {
        this.customer_mobile = customer_mobile;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public void setCustomer_name(String customer_name) {
        this.customer_name = customer_name;
    }

    public int getIs_off_line() {
        return is_off_line;
    }

    public void setIs_off_line(int is_off_line) {
        this.is_off_line = is_off_line;
    }

    public int getIs_verification() {
        return is_verification;
    }

    public void setIs_verification(int is_verification) {
        this.is_verification = is_verification;
    }

    public int getItem_id() {
        return item_id;
    }

    public void setItem_id(int item_id) {
        this.item_id = item_id;
    }

    public String getItem_name() {
        return item_name;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public int getOrder_way() {
        return order_way;
    }

    public void setOrder_way(int order_way) {
        this.order_way = order_way;
    }

    public int getOrder_num() {
        return order_num;
    }

    public void setOrder_num(int order_num) {
        this.order_num = order_num;
    }

    public int getActivity_type() {
        return activity_type;
    }

    public void setActivity_type(int activity_type) {
        this.activity_type = activity_type;
    }

    public String getActivity_type_name() {
        return activity_type_name;
    }

    public void setActivity_type_name(String activity_type_name) {
        this.activity_type_name = activity_type_name;
    }

    public int getPay_state() {
        return pay_state;
    }

    public void setPay_state(int pay_state) {
        this.pay_state = pay_state;
    }

    public float getPromotion_price() {
        return promotion_price;
    }

    public void setPromotion_price(float promotion_price) {
        this.promotion_price = promotion_price;
    }

    public String getShop_address() {
        return shop_address;
    }

    public void setShop_address(String shop_address) {
        this.shop_address = shop_address;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public int getShop_sid() {
        return shop_sid;
    }

    public void setShop_sid(int shop_sid) {
        this.shop_sid = shop_sid;
    }

    public String getShop_tel() {
        return shop_tel;
    }

    public void setShop_tel(String shop_tel) {
        this.shop_tel = shop_tel;
    }

    public String getVerification_date() {
        return verification_date;
    }

    public void setVerification_date(String verification_date) {
        this.verification_date = verification_date;
    }

    public int getOrder_from_flag() {
        return order_from_flag;
    }

    public void setOrder_from_flag(int order_from_flag) {
        this.order_from_flag = order_from_flag;
    }

    /**
     * Always 3. The adapter's getItemViewType hands this to RecyclerView, and onBindViewHolder
     * relies on it to cast the row back to this class; returning another type code would send the
     * row to a different bind method and fail the cast.
     */
    @Override
    protected int getType() {
        return BaseChargeOffListEntity.TYPE_DISTRIBUTION;
    }

    /**
     * item_id stands in as the shared id, so two orders for the same item report the same id. The
     * adapter's selection compares objects through List.contains and does not call this.
     */
    @Override
    protected int getId() {
        return item_id;
    }

    /**
     * Used in bindFxView's debug log line. It lists every field, including customer name and
     * mobile, in declaration order.
     */
    @Override
    public String toString() {
        return "FxChargeOffListEntity{" +
                "customer_id=" + customer_id +
                ", code='" + code + '\'' +
                ", create_date='" + create_date + '\'' +
                ", customer_mobile='" + customer_mobile + '\'' +
                ", customer_name='" + customer_name + '\'' +
                ", is_off_line=" + is_off_line +
                ", is_verification=" + is_verification +
                ", item_id=" + item_id +
                ", item_name='" + item_name + '\'' +
                ", order_way=" + order_way +
                ", order_num=" + order_num +
                ", activity_type=" + activity_type +
                ", activity_type_name='" + activity_type_name + '\'' +
                ", pay_state=" + pay_state +
                ", promotion_price=" + promotion_price +
                ", shop_address='" + shop_address + '\'' +
                ", shop_name='" + shop_name + '\'' +
                ", shop_sid=" + shop_sid +
                ", shop_tel='" + shop_tel + '\'' +
                ", verification_date='" + verification_date + '\'' +
                ", order_from_flag=" + order_from_flag +
                '}';
    }
}
