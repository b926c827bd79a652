/*
 * Retrofit endpoints for distribution order verification and for the list of earlier
 * verifications.
 */
package cn.oblevio.shop.network.api;

import cn.oblevio.shop.adapter.chargeoff.FxChargeOffEntity;
import cn.oblevio.shop.adapter.chargeoff.FxChargeOffListEntity;
import cn.oblevio.shop.network.base.BaseResponse;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Verification puts tenant_id, code and shopSid all in the path. The list call puts tenant_id and
 * shop_sid in the path and open_id and staff_id in the query. Both return a BaseResponse wrapper.
 */
public interface FxChargeOffApi {

	/** 分销核销接口 */
	@GET("/sell_distribution/order/v2/{tenant_id}/{code}/{shopSid}/verification/app")
	Observable<BaseResponse<FxChargeOffEntity>> chargeOffDistribution
		(@Path("tenant_id")int tenant_id, @Path("code")String code, @Path("shopSid")String shopSid);




	/**
	 * 获取/sell_distribution核销列表
	 *
	 * @return 所有的历史核销记录
	 */

    @GET("/sell_distribution/order/v2/{tenant_id}/{shop_sid}/qr/list/app")
    Observable<BaseResponse<List<FxChargeOffListEntity>>> getChargeOffListDistribution(@Path("tenant_id") int tenant_id,
                                                                                    @Path("shop_sid") String shop_sid,
                                                                                    @Query("open_id") String open_id,
                                                                                    @Query("staff_id") int staff_id);


}
