/*
 * Retrofit GET for a shop's relationship phone data, with shop_sid placed in the URL path.
 */
package cn.oblevio.shop.network.api;

import cn.oblevio.shop.entity.BssPhoneNumberEntity;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Path;

public interface GetPhoneNumberApi {
    @GET("/business/shop/{shop_sid}/relationShips")
    Observable<BssPhoneNumberEntity> getResult(@Path("shop_sid") int shop_sid);
}
