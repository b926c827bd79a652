/*
 * Retrofit POST that submits a verification code; the map entries go to the URL query.
 */
package cn.oblevio.shop.network.api;

import cn.oblevio.shop.network.base.BaseResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface SubmitVerifyCodeApi {
    @POST("/auth/user/check/code")
    Observable<BaseResponse> submitPhoneVerifyCode(@QueryMap Map<String, Object> params);
}
