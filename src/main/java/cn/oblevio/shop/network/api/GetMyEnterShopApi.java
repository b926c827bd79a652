/*
 * Retrofit POST that lists the shops a user has joined.
 */
package cn.oblevio.shop.network.api;

import cn.oblevio.shop.entity.mine.MyEnterShopInfo;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The user_id, rows and page query parameters select one page of results.
 */
public interface GetMyEnterShopApi {
    @POST("meirong.client/shop/join/list")
    Observable<List<MyEnterShopInfo>> getResult(@Query("user_id") String user_id,
                                                @Query("rows") int rows,
                                                @Query("page") int page);
}
