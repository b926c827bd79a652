/*
 * Retrofit POST that fetches the latest release info for an app code passed as a query parameter.
 */
package cn.oblevio.shop.network.api;

import cn.oblevio.shop.entity.AppUpdateInfoEntity;

import io.reactivex.Observable;

import retrofit2.http.POST;
import retrofit2.http.Query;

public interface CheckUpdateApi {
    @POST("cn.oblevio.client/app/release/latest")
    Observable<AppUpdateInfoEntity> getUpdateInfo(@Query("appcode") String appcode);
}
