/*
 * Retrofit GET for the list of agent types of a tenant, chosen by tenant_id.
 */
package cn.oblevio.shop.network.api;

import cn.oblevio.shop.entity.distribute.AgentTypeEntity;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface GetAgentTypeApi {
    @GET("shop.client/distribution/agent/type")
    Observable<List<AgentTypeEntity>> getAgenType(@Query("tenant_id") int tenant_id);
}
