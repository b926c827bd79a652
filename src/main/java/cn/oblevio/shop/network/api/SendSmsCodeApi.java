/*
 * Retrofit POST that requests an SMS code.
 */
package cn.oblevio.shop.network.api;

import cn.oblevio.shop.network.base.BaseResponse;

import io.reactivex.Observable;

import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * invite_code and shop_name are sent as URL query parameters.
 */
public interface SendSmsCodeApi {
    @POST("meirong.client/shop/send/sms/code")
    Observable<BaseResponse> getSmsCode(@Query("invite_code") String invite_code,
                                       @Query("shop_name") String shop_name);

}
