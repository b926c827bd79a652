/*
 * Holds three SMS prices, marketingSms, consumptionSms and timeSms, as floats behind plain getters
 * and setters that store any value, negatives included, and start at 0.
 */
package cn.oblevio.shop.entity.order;

public class SmsRule {
    private float marketingSms;
    private float consumptionSms;
    private float timeSms;

    public float getMarketingSms() {
        return marketingSms;
    }

    public void setMarketingSms(float marketingSms) {
        this.marketingSms = marketingSms;
    }

    public float getConsumptionSms() {
        return consumptionSms;
    }

    public void setConsumptionSms(float consumptionSms) {
        this.consumptionSms = consumptionSms;
    }

    public float getTimeSms() {
        return timeSms;
    }

    public void setTimeSms(float timeSms) {
        this.timeSms = timeSms;
    }
}
