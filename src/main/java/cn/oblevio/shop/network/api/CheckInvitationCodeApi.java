/*
 * Retrofit GET that checks an invitation code, sent as the invite_code query parameter.
 */
package cn.oblevio.shop.network.api;

import cn.oblevio.shop.network.base.BaseResponse;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface CheckInvitationCodeApi {
   @GET("meirong.client/shop/check/invitation/code")
   Observable<BaseResponse> getResult(@Query("invite_code") String id);
}
