/*
 * Mutable data holder for one distribution charge-off item: prices, quantity, shop and customer
 * details, with a getter and setter per field and a toString for logging. It does not extend
 * BaseChargeOffListEntity, so it cannot be placed in QRChargeOffListAdapter's list. Three code
 * fields start at -1 rather than the int default of 0.
 */
package cn.oblevio.shop.adapter.chargeoff;

public class FxChargeOffEntity {
    private int item_id;
    private String item_name;
    private int promotion_type;
    /**
     * Both prices are float. String concatenation in toString prints a whole amount such as 12f as
     * 12.0.
     */
    private float price;
    private float sell_price;
    /**
     * Starts at -1 so that an entity whose setter was never called is told apart from any real
     * code.
     */
    private int order_way = -1;// 3:电子账户
    /**
     * The -1 start matters most here, because 0 is itself a listed source; without it an unset
     * value would read as that source.
     */
    private int order_from_flag = -1;//来源是一个集合,"0:公众号;1:门店小程序 2:美团;3:点评;4:暖心有礼;5:邻客推荐"
    /**
     * Kept as a String here, while FxChargeOffListEntity holds shop_sid as an int, so copying
     * between the two needs a conversion.
     */
    private String shop_sid;
    private int customer_id;
    private int quantity;

    /**
     * Same reason as order_from_flag: 0 is a listed origin, so -1 keeps "never set" distinct from
     * it.
     */
    private int origin = -1;// "0:无;1:门店;2:用户"


    private String customer_name;
    private String customer_mobile;

    public String getCustomer_name() {
        return customer_name;
    }

    public void setCustomer_name(String customer_name) {
        this.customer_name = customer_name;
    }

    public String getCustomer_mobile() {
        return customer_mobile;
    }

    public void setCustomer_mobile(String customer_mobile) {
        this.customer_mobile = customer_mobile;
    }

    public int getOrigin() {
        return origin;
    }

    public void setOrigin(int origin) {
        this.origin = origin;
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

    public int getPromotion_type() {
        return promotion_type;
    }

    public void setPromotion_type(int promotion_type) {
        this.promotion_type = promotion_type;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public float getSell_price() {
        return sell_price;
    }

    public void setSell_price(float sell_price) {
        this.sell_price = sell_price;
    }

    public int getOrder_way() {
        return order_way;
    }

    public void setOrder_way(int order_way) {
        this.order_way = order_way;
    }

    public int getOrder_from_flag() {
        return order_from_flag;
    }

    public void setOrder_from_flag(int order_from_flag) {
        this.order_from_flag = order_from_flag;
    }

    public String getShop_sid() {
        return shop_sid;
    }

    public void setShop_sid(String shop_sid) {
        this.shop_sid = shop_sid;
    }

    public int getCustomer_id() {
        return customer_id;
    }

    public void setCustomer_id(int customer_id) {
        this.customer_id = customer_id;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    /**
     * Builds a one-line dump of every field for debug logs; a null String field prints as the word
     * null. customer_name and customer_mobile are printed without the quotes the other strings
     * get.
     */
    @Override
    public String toString() {
        return "FxChargeOffEntity{" +
                "item_id=" + item_id +
                ", item_name='" + item_name + '\'' +
                ", promotion_type=" + promotion_type +
                ", price=" + price +
                ", sell_price=" + sell_price +
                ", order_way=" + order_way +
                ", order_from_flag=" + order_from_flag +
                ", shop_sid='" + shop_sid + '\'' +
                ", customer_id=" + customer_id +
                ", quantity=" + quantity +
                ", origin=" + origin +
                ", customer_name=" + customer_name +
                ", customer_mobile=" + customer_mobile +
                '}';
    }
}
