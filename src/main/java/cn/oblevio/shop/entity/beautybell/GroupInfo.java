/*
 * Pairs a month label with a cash total in a mutable bean that does no checks, so totalCash reads
 * 0.0 and month reads null until they are set.
 */
package cn.oblevio.shop.entity.beautybell;

public class GroupInfo {
    private String month;
    private double totalCash;

    public void setMonth(String month) {
        this.month = month;
    }

    public void setTotalCash(double totalCash) {
        this.totalCash = totalCash;
    }

    public double getTotalCash() {
        return totalCash;
    }

    public String getMonth() {
        return month;
    }
}
