/*
 * Retrofit GET for a user's pay card balance, chosen by the user_id query parameter.
 */
package cn.oblevio.shop.network.api;

import cn.oblevio.shop.entity.PayMoneyEntity;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface GetCustomListApi
    {
        /** 获取支付卡余额 */
        @GET("shop.client/pay/money")
        Observable<PayMoneyEntity> getPayInfo(@Query("user_id") String user_id);

    }
