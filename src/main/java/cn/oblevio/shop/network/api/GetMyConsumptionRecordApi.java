/*
 * Retrofit POST for a user's consumption records; the map entries go to the URL query, not the
 * request body.
 */
package cn.oblevio.shop.network.api;

import cn.oblevio.shop.entity.mine.MyConsumptionsRecordInfo;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface GetMyConsumptionRecordApi {
    @POST("meirong.client/order/get/userconsumerrecords")
    Observable<List<MyConsumptionsRecordInfo>> getResult(@QueryMap Map<String, Object> map);
}
