/*
 * Declares the service calls behind an order detail view: loading detail data, starting and
 * consuming service, paying, editing, card consumption, delayed consumption and offline
 * completion. The button-driven actions take the triggering View and an OrderDetailUICallBack,
 * whose onResult takes a View and a success flag. Loading reports through OrderDetailDataCallBack,
 * and the two open-card payments use OpenCardPayWaitForCard.PayCallBack.
 */
package cn.oblevio.shop.utils.orderUtils.webservice.impl;

import android.content.Context;
import android.view.View;

import cn.oblevio.shop.activity.others.OpenCardPayWaitForCard;
import cn.oblevio.shop.entity.OrderDetailEntity;
import cn.oblevio.shop.utils.orderUtils.webservice.callback.OrderDetailDataCallBack;
import cn.oblevio.shop.utils.orderUtils.webservice.callback.OrderDetailUICallBack;

public interface OrderDetailServiceInterface {

    /**
     * Results arrive through OrderDetailDataCallBack as a return code plus an OrderDetailEntity.
     */
    void getDataFromWebService(Context mContext, final int shop_id, int shop_main_order, int updatePayWay, final OrderDetailDataCallBack callback);

    /**
     * 手动开始服务
     */
    void OrderImmediateConsumptionBegin(final Context context, final int updatemode, final OrderDetailEntity orderDetailEntity, final View nowButton, final OrderDetailUICallBack callBack);

    /**
     * 手动开始服务
     */
    void orderImmediateBegin(final Context context, final int updatemode, final OrderDetailEntity orderDetailEntity, final View nowButton, final OrderDetailUICallBack callBack);

    void OrderImmediateConsumption(final Context context, final int updatemode, final OrderDetailEntity orderDetailEntity, final View nowButton, final OrderDetailUICallBack callBack);

    void toPayForOrder(Context mContext, final int flag, final OrderDetailEntity orderDetailEntity, final View nowButton, final OrderDetailUICallBack callBack);

    void toPayForOpenCard(Context context, final int flag, final OpenCardPayWaitForCard.PayCallBack callBack);

    void toPayRetainageForOpenCard(Context context, final int flag, final OpenCardPayWaitForCard.PayCallBack callBack);

    /**
     * editOrder, toConsumptionCard and OrderMessageCompleteOffLine declare no callback parameter,
     * so their signatures give the caller no completion signal.
     */
    void editOrder(Context mContext, final int flag, final OrderDetailEntity orderDetailEntity);

    void toConsumptionCard(final Context mContext, final int flag, final OrderDetailEntity orderDetail);

    /**
     * 挂账消费
     */
    void delayConsumption(Context mContext, final int updatemode, final OrderDetailEntity orderDetail, final View nowButton, final OrderDetailUICallBack callBack);

    /**
     * 消息线下完成
     */
    void OrderMessageCompleteOffLine(final Context mContext, final int status, final OrderDetailEntity orderDetailEntity);
}
