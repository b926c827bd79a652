/*
 * Retrofit GET for order counts.
 */
package cn.oblevio.shop.network.api;

import cn.oblevio.shop.entity.shop.MineOrderInfo;
import cn.oblevio.shop.network.base.BaseResponse;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

/**
 * Client-Device is sent as a request header, while type and access_token travel in the URL query.
 */
public interface MineOrderApi {
    /** 获取订单数量 */
    @GET("/h5api/order/get-order-num")
    Observable<BaseResponse<MineOrderInfo>> getOrderInfo(
            @Header("Client-Device") String client,
            @Query("type") String type,
            @Query("access_token") String access_token
    );
}
