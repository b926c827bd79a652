/*
 * Extends OrderExs with one more field, the staff mobile number, and its getter and setter.
 */
package cn.oblevio.shop.entity;

public class OrderExsSel extends OrderExs {
    private String staff_mobile;

    public String getStaff_mobile() {
        return staff_mobile;
    }

    public void setStaff_mobile(String staff_mobile) {
        this.staff_mobile = staff_mobile;
    }
}
