/*
 * One reservation row in the charge-off list, with its code, time, project, count, price and
 * customer exposed read-only. It overrides getType with the subscribe type and getId with
 * reservation_id.
 */
package cn.oblevio.shop.adapter.chargeoff;

/**
 * 扫码核销列表里的预约
 */
public class YyChargeOffListEntity extends BaseChargeOffListEntity {

    /**
     * Has no getter of its own and is read only through getId.
     */
    private int reservation_id;
    private String reservation_code;
    private String reservation_time;
    private String project_name;
    private int project_num;
    private float price;
    private String customer_name;
    private String customer_mobile;

    public String getReservation_code() {
        return reservation_code;
    }

    public String getReservation_time() {
        return reservation_time;
    }

    public String getProject_name() {
        return project_name;
    }

    public int getProject_num() {
        return project_num;
    }

    public float getPrice() {
        return price;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public String getCustomer_mobile() {
        return customer_mobile;
    }

    @Override
    protected int getType() {
        return BaseChargeOffListEntity.TYPE_SUBSCRIBE;
    }

    @Override
    protected int getId() {
        return reservation_id;
    }
}
