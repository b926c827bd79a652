/*
 * Retrofit GET that updates a customer's mobile number.
 */
package cn.oblevio.shop.network.api;

import cn.oblevio.shop.network.base.BaseResponse;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The shop, the customer and the new number are all sent as query parameters.
 */
public interface ModifyPhoneApi {
    @GET("shop.client/custom/update/mobile")
    Observable<BaseResponse> updatePhone(@Query("shop_id") int shop_id,
                                        @Query("customer_id") int customer_id,
                                        @Query("customer_mobile") String customer_mobile);
}
