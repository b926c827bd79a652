/*
 * A header row in the charge-off list that carries only a display name.
 */
package cn.oblevio.shop.adapter.chargeoff;

/**
 * 扫码核销列表里一组 (预约/营销工具/分销) 的标题行
 */
public class TitleChargeOffListEntity extends BaseChargeOffListEntity {

    private String typeName;

    public String getTypeName() {
        return typeName;
    }

    public TitleChargeOffListEntity(String typeName) {
        this.typeName = typeName;
    }

    @Override
    protected int getType() {
        return BaseChargeOffListEntity.TYPE_TITLE;
    }

    /**
     * Every title row returns 0, so the id does not tell title rows apart.
     */
    @Override
    protected int getId() {
        return 0;
    }
}
