/*
 * Retrofit POST that sends an SMS code; the map entries become URL query parameters.
 */
package cn.oblevio.shop.network.api;

import cn.oblevio.shop.network.base.BaseResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/** 发送验证码 */
public interface PhoneVerifyCodeApi {
    @POST("/shop.client/shop/send/sms/code")
    Observable<BaseResponse> sendPhoneVerifyCode(@QueryMap Map<String, Object> params);
}
