/*
 * Abstract base for charge-off list rows: each row reports a type code, which the list adapter
 * uses as its view type, and an id.
 */
package cn.oblevio.shop.adapter.chargeoff;

public abstract class BaseChargeOffListEntity {
    public static final int TYPE_SUBSCRIBE = 1;
    public static final int TYPE_MARKET = 2;
    public static final int TYPE_DISTRIBUTION = 3;
    public static final int TYPE_TITLE = 4;

    /**
     * 类型: 预约: 1; 营销: 2;分销: 3;
     */
    protected abstract int getType();

    /*
     * 统一id
     */
    protected abstract int getId();
}
