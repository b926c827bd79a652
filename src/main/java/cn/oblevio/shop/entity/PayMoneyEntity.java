/*
 * Holds one float amount, visible across the package, with a getter and setter.
 */
package cn.oblevio.shop.entity;

public class PayMoneyEntity {
    float oblevio_money;

    public float getOblevio_money() {
        return oblevio_money;
    }

    public void setOblevio_money(float oblevio_money) {
        this.oblevio_money = oblevio_money;
    }
}
