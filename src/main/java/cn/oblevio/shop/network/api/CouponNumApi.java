/*
 * Retrofit GET for the coupon count.
 */
package cn.oblevio.shop.network.api;

import cn.oblevio.shop.entity.StringEntity;
import cn.oblevio.shop.network.base.BaseResponse;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

/**
 * The Client-Device value goes in a request header, while type and access_token go in the URL
 * query.
 */
public interface CouponNumApi {

    /**
     * 获取查询优惠券张数的API地址
     */
    @GET("/h5api/coupon/count")
    Observable<BaseResponse<StringEntity>> getNum(
            @Header("Client-Device") String client,
            @Query("type") String type,
            @Query("access_token") String access_token);




}
