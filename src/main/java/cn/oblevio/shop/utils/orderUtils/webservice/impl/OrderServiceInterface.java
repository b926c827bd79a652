/*
 * Declares one submission call that takes a memberless parameter class and hands back the raw
 * dhroid Response through SubmitCallBack.
 */
package cn.oblevio.shop.utils.orderUtils.webservice.impl;

import net.duohuo.dhroid.net.Response;

public interface OrderServiceInterface {

    /**
     * 首次下单消费登录
     */
    void firstCostSubmit(FirstCostSubmitPar par, SubmitCallBack callBack);


    class FirstCostSubmitPar {
    }

    interface SubmitCallBack {
        void result(Response response);
    }


}
