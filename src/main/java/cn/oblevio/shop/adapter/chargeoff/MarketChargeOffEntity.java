/*
 * Holds the item details that come back when a marketing code is verified. The class has getters
 * only and no setters.
 */
package cn.oblevio.shop.adapter.chargeoff;

/**
 * 营销核销码验证结果
 */
public class MarketChargeOffEntity {

    private int goods_type;
    private int goods_id;
    private float goods_price;
    private int quantity;
    private int consumer_id;
    private int order_from_flag;
    private int origin;

    public int getGoods_type() {
        return goods_type;
    }

    public int getGoods_id() {
        return goods_id;
    }

    public float getGoods_price() {
        return goods_price;
    }

    public int getQuantity() {
        return quantity;
    }

    public int getConsumer_id() {
        return consumer_id;
    }

    public int getOrder_from_flag() {
        return order_from_flag;
    }

    public int getOrigin() {
        return origin;
    }
}
