package cn.oblevio.shop.network.api;

import cn.oblevio.shop.adapter.chargeoff.MarketChargeOffEntity;
import cn.oblevio.shop.adapter.chargeoff.MarketChargeOffListEntity;
import cn.oblevio.shop.network.base.BaseResponse;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 单商品核销接口
 * 
 */
public interface ChargeOffApi {

	/**
	 * 单商品核销接口
	 */
	@GET("/sell.market/shop/{shopSid}/voucher_code/verify/app")
	Observable<BaseResponse<MarketChargeOffEntity>> chargeOffMarket(@Path("shopSid") String shopSid, @Query("voucher_code") String qr);
	
	/**
	 * 获取/sell.market核销列表
	 * @return 所有的历史核销记录
	 */
	@GET("/sell.market/shop/{shop_sid}/qr/order/list/app")
    Observable<BaseResponse<List<MarketChargeOffListEntity>>> getChargeOffListMarket
                                (@Path("shop_sid") String shop_sid, @Query("open_id") String open_id, @Query("staff_id") int staff_id);
	
}
