/*
 * Factory for twenty API proxies on the base URL ConstUrl gives for index 6, grouped by which
 * inherited Retrofit builder each uses. Twelve go through baseRetrofit, five through
 * baseRetrofitForNullContent and three through baseSubscribeRetrofit. No proxy is cached: every
 * creat method builds a fresh one, so a caller that wants to reuse a proxy should keep it. The
 * builder is the only thing that differs between methods, so moving an API to another builder
 * changes which setup its requests and replies pass through.
 */
package cn.oblevio.shop.network.base;

import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.api.AddDistributionMemberApi;
import cn.oblevio.shop.network.api.CardDetailApi;
import cn.oblevio.shop.network.api.CheckInvitationCodeApi;
import cn.oblevio.shop.network.api.CheckSmsCodeApi;
import cn.oblevio.shop.network.api.ComissionDetailApi;
import cn.oblevio.shop.network.api.CustomerDetailApi;
import cn.oblevio.shop.network.api.DistributionComissionApi;
import cn.oblevio.shop.network.api.GetAgentTypeApi;
import cn.oblevio.shop.network.api.GetChannelTypeApi;
import cn.oblevio.shop.network.api.GetCustomListApi;
import cn.oblevio.shop.network.api.GetDistributeMemberIdApi;
import cn.oblevio.shop.network.api.GetDistributionListFromWordApi;
import cn.oblevio.shop.network.api.GetTenantIdApi;
import cn.oblevio.shop.network.api.ModifyDistributionIntroducerApi;
import cn.oblevio.shop.network.api.ModifyPhoneApi;
import cn.oblevio.shop.network.api.PhoneVerifyCodeApi;
import cn.oblevio.shop.network.api.ProjectDetailApi;
import cn.oblevio.shop.network.api.QueryDistributeMemberInfoApi;
import cn.oblevio.shop.network.api.SendSmsCodeApi;
import cn.oblevio.shop.network.api.SubmitVerifyCodeApi;

public class ShopClientService extends BaseService {

    /**
     * Evaluated once per instance at construction; an existing instance keeps the URL it got then.
     */
    private String BASE_REST_URL = ConstUrl.getBaseUrl(6);

    @Override
    protected String getBaseUrl() {
        return BASE_REST_URL;
    }

    /**
     * Uses the same builder as most methods here. Compare creatAddDistributionMemberApi and the
     * phone-code methods, which use baseRetrofitForNullContent.
     */
    public GetCustomListApi creatCustomApi() {
        return baseRetrofit().create(GetCustomListApi.class);
    }

    public CheckInvitationCodeApi createInvitationApi() {
        return baseRetrofit().create(CheckInvitationCodeApi.class);
    }

    public SendSmsCodeApi creatSendSmsApi() {
        return baseRetrofit().create(SendSmsCodeApi.class);
    }

    public CheckSmsCodeApi creatCheckSmsApi() {
        return baseRetrofit().create(CheckSmsCodeApi.class);
    }

    public GetTenantIdApi creatGetTenantIdApi() {
        return baseRetrofit().create(GetTenantIdApi.class);
    }

    /**
     * First of the five methods on baseRetrofitForNullContent. The others are creatModifyApi,
     * creatPhoneVerifyCodeApi, creatSubmitVerifyCodeApi and creatUpdateApi.
     */
    public AddDistributionMemberApi creatAddDistributionMemberApi() {
        return baseRetrofitForNullContent().create(AddDistributionMemberApi.class);
    }

    public GetDistributionListFromWordApi creatGetListApi() {
        return baseRetrofit().create(GetDistributionListFromWordApi.class);
    }

    public GetAgentTypeApi creatGetAgentTypeApi() {
        return baseRetrofit().create(GetAgentTypeApi.class);
    }

    public GetChannelTypeApi creatGetChannelTypeApi() {
        return baseRetrofit().create(GetChannelTypeApi.class);
    }

    public GetDistributeMemberIdApi creatGetMenmberIdApi() {
        return baseRetrofit().create(GetDistributeMemberIdApi.class);
    }

    public QueryDistributeMemberInfoApi creatGetMenmberInfoApi() {
        return baseRetrofit().create(QueryDistributeMemberInfoApi.class);
    }

    public ModifyDistributionIntroducerApi creatModifyApi() {
        return baseRetrofitForNullContent().create(ModifyDistributionIntroducerApi.class);
    }

    public PhoneVerifyCodeApi creatPhoneVerifyCodeApi() {
        return baseRetrofitForNullContent().create(PhoneVerifyCodeApi.class);
    }

    public SubmitVerifyCodeApi creatSubmitVerifyCodeApi() {
        return baseRetrofitForNullContent().create(SubmitVerifyCodeApi.class);
    }

    public ModifyPhoneApi creatUpdateApi() {
        return baseRetrofitForNullContent().create(ModifyPhoneApi.class);
    }

    /**
     * creatComissionApi and creatDetailApi go back to baseRetrofit after the run of
     * baseRetrofitForNullContent methods above.
     */
    public DistributionComissionApi creatComissionApi() {
        return baseRetrofit().create(DistributionComissionApi.class);
    }

    public ComissionDetailApi creatDetailApi() {
        return baseRetrofit().create(ComissionDetailApi.class);
    }

    /**
     * The last three use baseSubscribeRetrofit, the same builder
     * SaasShopService.createSubscribeApi uses for SubscribeApi.
     */
    public CardDetailApi creatCardDetailApi() {
        return baseSubscribeRetrofit().create(CardDetailApi.class);
    }

    public ProjectDetailApi creatProjectDetailApi() {
        return baseSubscribeRetrofit().create(ProjectDetailApi.class);
    }

    public CustomerDetailApi creatCustomerDetailApi() {
        return baseSubscribeRetrofit().create(CustomerDetailApi.class);
    }

}
