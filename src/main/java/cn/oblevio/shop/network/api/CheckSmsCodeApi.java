/*
 * Retrofit GET that checks an SMS code, sent as the sms_code query parameter.
 */
package cn.oblevio.shop.network.api;

import cn.oblevio.shop.network.base.BaseResponse;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface CheckSmsCodeApi {
    @GET("meirong.client/shop/check/sms/code")
    Observable<BaseResponse> checkSmsCode(@Query("sms_code") String smsCode);

}
