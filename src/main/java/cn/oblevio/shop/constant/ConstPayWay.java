/*
 * Integer codes for payment methods. The values skip 3 and 4, so they are not a contiguous index
 * range.
 */
package cn.oblevio.shop.constant;

/**
 * 付费方式
 */
public class ConstPayWay {

    public static final int PAY_WAY_CASH = 0; //现金
    public static final int PAY_WAY_CREDIT_CARD = 1; //信用卡
    public static final int PAY_WAY_DEBIT_CARD = 2; //储蓄卡
    public static final int PAY_WAY_ALIPAY = 5; //支付宝
    public static final int PAY_WAY_WECHAT = 6;
}
