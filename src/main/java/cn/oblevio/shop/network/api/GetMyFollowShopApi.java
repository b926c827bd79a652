/*
 * Retrofit POST that lists the shops a user follows, chosen by the user_id query parameter.
 */
package cn.oblevio.shop.network.api;

import cn.oblevio.shop.entity.mine.MyFollowShopInfo;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.POST;
import retrofit2.http.Query;

public interface GetMyFollowShopApi {
    @POST("meirong.client/shop/follow/list")
    Observable<List<MyFollowShopInfo>> getResult(@Query("user_id") String user_id);
}
