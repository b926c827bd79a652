/*
 * Converts between integer payment-way codes and their Chinese display labels in both directions,
 * and serializes a list of OrderExs to a JSON string through JsonModelUtils. The two switch tables
 * hold the same eight code-label pairs, so a known code survives a round trip, e.g. 6 becomes
 * "微信支付" and converts back to 6.
 */
package cn.oblevio.shop.utils.orderUtils.webservice;

import cn.oblevio.shop.entity.OrderExs;
import cn.oblevio.shop.utils.JsonModelUtils;

import java.util.List;

/**
 * 订单网络数据转换类
 */
public class OrderStringConvert {
    /**
     * 订单支付方式转换
     */
    public static String orderWaytoStr(int order_way) {
        // Code 4 has no entry, so it and any other unlisted code fall to default and return null;
        // callers must handle a null label.
        String ret;
        switch (order_way) {
            case 0:
                ret = "现金支付";
                break;
            case 1:
                ret = "信用卡支付";
                break;
            case 2:
                ret = "储蓄卡支付";
                break;
            case 3:
                ret = "其他支付";
                break;
            case 5:
                ret = "支付宝";
                break;
            case 6:
                ret = "微信支付";
                break;
            case 7:
                ret = "团购支付";
                break;
            case 8:
                ret = "线下扫码支付";
                break;
            default:
                ret = null;
                break;

        }
        return ret;
    }

    public static int strtoOrderWay(String orderWayStr) {
        int orderWay;
        // A switch on a null String throws NullPointerException, and any unrecognized label,
        // including a spelling variant, yields -1.
        switch (orderWayStr) {
            case "现金支付":
                orderWay = 0;
                break;
            case "信用卡支付":
                orderWay = 1;
                break;
            case "储蓄卡支付":
                orderWay = 2;
                break;
            case "其他支付":
                orderWay = 3;
                break;
            case "支付宝":
                orderWay = 5;
                break;
            case "微信支付":
                orderWay = 6;
                break;
            case "团购支付":
                orderWay = 7;
                break;
            case "线下扫码支付":
                orderWay = 8;
                break;
            default:
                orderWay = -1;
                break;
        }
        return orderWay;
    }

    public static String orderExsToStr(List<OrderExs> order_exs) {
        // OrderExs.class is passed along as the element type for serialization.
        return JsonModelUtils.toJsonFromList(order_exs, OrderExs.class);
    }
}
