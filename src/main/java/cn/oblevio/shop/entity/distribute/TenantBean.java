/*
 * Wraps a single tenant id as a mutable int property that reads 0 until set.
 */
package cn.oblevio.shop.entity.distribute;

public class TenantBean {

    private int tenant_id;

    public int getTenant_id() {
        return tenant_id;
    }

    public void setTenant_id(int tenant_id) {
        this.tenant_id = tenant_id;
    }
}
