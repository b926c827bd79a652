/*
 * Retrofit contract for shop reservation endpoints and the lookups around them, each call
 * returning an RxJava Observable. Every method but the last yields the raw reply body as
 * Observable<String>, so the Retrofit that creates this interface needs a converter that can
 * produce a String. The last method is typed as a BaseResponse holding a list. SaasShopService
 * builds this interface through two different builders: baseSubscribeRetrofit in
 * createSubscribeApi and baseReseponceRetrofit in getSubscribeApi.
 */
package cn.oblevio.shop.network.api;

import cn.oblevio.shop.adapter.chargeoff.YyChargeOffListEntity;
import cn.oblevio.shop.network.base.BaseResponse;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface SubscribeApi {
    @GET("/saas.settings/saas/settings/get/fuzzy/shopbedname/app")
    Observable<String> getRoomList(@QueryMap HashMap<String, Object> map);

    @GET("/staff/info/search/fuzzy/app")
    Observable<String> getStaffList(@QueryMap HashMap<String, Object> map);

    @GET("/saas.shop/shop/{shop_sid}/app")
    Observable<String> getShopBussinessTime(@Path("shop_sid") String shop_sid,
                                            @QueryMap Map<String, Object> map);

    /**
     * Same GET path as getSubscribe; only the declared Java map type differs.
     */
    @GET("/reservation/{shop_sid}/app")
    Observable<String> getIsSubcribeList(@Path("shop_sid") String shop_sid,
                                         @QueryMap Map<String, Object> map);

    @GET("/material/app/{shop_sid}/massage/type")
    Observable<String> getProjectTypeList(@Path("shop_sid") String shop_sid,
                                          @QueryMap HashMap<String, Object> map);

    @GET("/material/massage/list/app")
    Observable<String> getProjectList(@QueryMap HashMap<String, Object> map);

    @GET("/saas.customer/saas/custom/other/list/app")
    Observable<String> getCustomerList(@QueryMap HashMap<String, Object> map);

    @GET("/customer/info/modify/mobile/app")
    Observable<String> setCustomerPhone(@QueryMap HashMap<String, Object> map);

    @GET("/saas.customer/saas/custom/card/list/contain/app")
    Observable<String> getConsumeTypeList(@QueryMap HashMap<String, Object> map);

    @POST("/reservation/{shop_sid}/app")
    Observable<String> addSubscribe(@Path("shop_sid") String shop_sid,
                                    @QueryMap HashMap<String, Object> map);

    @GET("/reservation/{shop_sid}/id/app")
    Observable<String> getSubscribeId(@Path("shop_sid") String shop_sid,
                                      @QueryMap HashMap<String, Object> map);

    @GET("/reservation/{shop_sid}/app")
    Observable<String> getSubscribe(@Path("shop_sid") String shop_sid,
                                    @QueryMap HashMap<String, Object> map);

    @GET("/reservation/{shop_sid}/{reservation_id}/app")
    Observable<String> getSubscribeInfo(@Path("shop_sid") String shop_sid,
                                        @Path("reservation_id") String id,
                                        @QueryMap HashMap<String, Object> map);

    @POST("/reservation/{shop_sid}/{reservation_id}/status/app")
    Observable<String> updateSubscribeStatus(@Path("shop_sid") String shop_sid,
                                             @Path("reservation_id") String id,
                                             @QueryMap HashMap<String, Object> map);

    @POST("/reservation/{shop_sid}/modify/app")
    Observable<String> modifySubscribe(@Path("shop_sid") String shop_sid,
                                       @QueryMap HashMap<String, Object> map);

    @POST("/reservation/{shop_sid}/verify/code/app")
    Observable<String> chargeOff(@Path("shop_sid") String shop_sid,
                                 @QueryMap HashMap<String, Object> map);

    /**
     * The placeholder is shopId while the Java parameter is shop_sid; Retrofit matches on the
     * annotation name. A null openId leaves out open_id. staffId is a primitive, so staff_id is
     * always sent.
     */
    @GET("/reservation/{shopId}/qr/list/app")
    Observable<BaseResponse<List<YyChargeOffListEntity>>>
    getChargeOffListReservation(@Path("shopId") String shop_sid, @Query("open_id") String openId,
                                @Query("staff_id") int staffId);
}
