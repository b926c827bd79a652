/*
 * Loads one distribution record from the server and fills a detail page whose layout depends on
 * the record type. initBundle reads the record and tenant ids from the launching intent.
 * downloadData sends these ids through ComissionDetailApi, running the request on the io scheduler
 * and handling the result on the main thread. A record_flag of 0 inflates the commission stub
 * through setCommissionDetail; any other value inflates the bonus stub through setBonusDetail,
 * which also changes the title. The request uses whatever the id fields hold when downloadData
 * runs, so initBundle has to have run first.
 */
package cn.oblevio.shop.activity.distribution;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.NewBaseActivity;
import cn.oblevio.shop.entity.distribute.ComisionDetailInfo;
import cn.oblevio.shop.network.api.ComissionDetailApi;
import cn.oblevio.shop.network.base.ShopClientService;
import cn.oblevio.shop.utils.Utils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class DistributionDetailActivity extends NewBaseActivity {

    /**
     * Extra keys under which a caller puts the record id and tenant id into the intent that starts
     * this activity.
     */
    public static String RECORD_ID = "record_id";
    public static String TENANT_ID = "tenant_id";

    private int record_id;
    private int tenant_id;
    /**
     * Record type from the last response: 0 means commission and any other value means bonus.
     */
    private int record_flag;

    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        setTitle("分销提成明细");
        setContentView(R.layout.activity_distribution_detail);
    }

    @Override
    protected void initBundle() {
        Intent intent = getIntent();
        // A missing extra leaves the id at 0, and that 0 is still sent in the request.
        record_id = intent.getIntExtra(RECORD_ID, 0);
        tenant_id = intent.getIntExtra(TENANT_ID, 0);
    }

    @Override
    protected void findViewsById() {

    }

    @Override
    protected void addViewListen() {

    }

    @Override
    protected void downloadData() {
        ShopClientService shopClientService = new ShopClientService();
        ComissionDetailApi comissionDetailApi = shopClientService.creatDetailApi();
        // Results are observed on the main thread because both fill methods inflate stubs and set
        // text on views.
        comissionDetailApi.getId(record_id, tenant_id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ComisionDetailInfo>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ComisionDetailInfo response) {
                // The flag is kept in the field as well as used here to pick which stub to
                // inflate.
                record_flag = response.getRecord_flag();
                if (record_flag == 0) {
                    setCommissionDetail(response);
                } else {
                    setBonusDetail(response);
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failed request leaves the page with only its title and empty stubs, so the
                // user is told that loading failed.
                Toast.makeText(DistributionDetailActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void setCommissionDetail(ComisionDetailInfo response) {
        setTitle("分销提成明细");
        // inflate swaps the stub for its layout, so the views below can only be found after this
        // call. A ViewStub can be inflated only once, since the stub is removed from the
        // hierarchy.
        ViewStub stub = (ViewStub) findViewById(R.id.deduct_viewstub);
        stub.inflate();
        TextView tvDeduct = (TextView) findViewById(R.id.tv_distribute_deduct);
        TextView tvConsume = (TextView) findViewById(R.id.tv_distribute_consume);
        TextView tvRatio = (TextView) findViewById(R.id.tv_distribute_ratio);
        TextView tvConsumeName = (TextView) findViewById(R.id.tv_distribute_consume_name);
        TextView tvPayShop = (TextView) findViewById(R.id.tv_distribute_pay_shop);
        TextView tvPayShopName = (TextView) findViewById(R.id.tv_distribute_pay_shop_name);
        TextView tvCustomer = (TextView) findViewById(R.id.tv_distribute_customer);
        TextView tvOrder = (TextView) findViewById(R.id.tv_distribute_order);
        TextView tvTime = (TextView) findViewById(R.id.tv_distribute_time);
        TextView tvNote = (TextView) findViewById(R.id.tv_distribute_note);
        TextView tvShopReality = (TextView) findViewById(R.id.tv_distribute_reality_shop);
        LinearLayout llNote = (LinearLayout) findViewById(R.id.ll_distribute_note);
        LinearLayout llShopReality = (LinearLayout) findViewById(R.id.ll_distribute_reality_shop);
        double commissionMoney = response.getCommission_money();
        double orderMoney = response.getOrder_money();
        String commissionMoneyStr = Utils.getBigDecimal(commissionMoney) + "元";
        String orderMoneyStr = Utils.getBigDecimal(orderMoney) + "元";
        // The plus sign is added only when the saas order flag and the amount are both above 0.
        // With the flag at 1, a commission of 5 shows + before the formatted amount and 元, while 0
        // or a negative amount shows no plus. With the flag at 0, no amount gets a plus.
        if (response.getSaas_order_flag() > 0) {
            if (commissionMoney > 0) {
                tvDeduct.setText("+" + commissionMoneyStr);
            } else {
                tvDeduct.setText(commissionMoneyStr);
            }
            if (orderMoney > 0) {
                tvConsume.setText("+" + orderMoneyStr);
            } else {
                tvConsume.setText(orderMoneyStr);
            }
        } else {
            tvDeduct.setText(commissionMoneyStr);
            tvConsume.setText(orderMoneyStr);
        }

        // The ratio is shown as returned with a percent sign appended, so 10 shows 10%. The
        // customer line puts the parent member's name in brackets after the customer's name.
        tvRatio.setText(response.getRatio()+"%");
        tvCustomer.setText(response.getCustomer_member_name() + "(上级:" + response.getParent_member_name() + ")");
        tvOrder.setText(String.valueOf(response.getOrder_id()));
        tvTime.setText(response.getOrder_time());

        // A frozen record (flag 1) relabels the amount and shop rows and shows the remark and
        // actual-shop rows. It uses the order shop as the actual shop, falling back to the pay
        // shop when the order shop name is null.
        if (response.getIs_freeze_flag() == 1) { //冻结
            tvConsumeName.setText("金　　额:　　");
            tvPayShopName.setText("应付提成店铺:");
            tvPayShop.setText(String.valueOf(response.getPay_shop_name()));
            if (response.getOrder_shop_name()==null){
                tvShopReality.setText(String.valueOf(response.getPay_shop_name()));
            }else {
                tvShopReality.setText(String.valueOf(response.getOrder_shop_name()));
            }

            llNote.setVisibility(View.VISIBLE);
            llShopReality.setVisibility(View.VISIBLE);
            tvNote.setText(response.getRemark());
        } else {
            // Any other freeze value treats the shop row as the consuming shop, preferring the
            // order shop name over the pay shop name, and hides the remark and actual-shop rows.
            tvConsumeName.setText("消费金额:　　");
            tvPayShopName.setText("消费店铺:　　");
            if (response.getOrder_shop_name()==null){
                tvPayShop.setText(String.valueOf(response.getPay_shop_name()));
            }else {
                tvPayShop.setText(String.valueOf(response.getOrder_shop_name()));
            }
            llNote.setVisibility(View.GONE);
            llShopReality.setVisibility(View.GONE);
        }
    }

    /**
     * Bonus records use their own stub and title and show only the amount, the customer member
     * name as referee, the agent type name and the time.
     */
    private void setBonusDetail(ComisionDetailInfo response) {
        setTitle("账单明细");
        ViewStub stub = (ViewStub) findViewById(R.id.bonus_viewstub);
        stub.inflate();
        TextView tvBonus = (TextView) findViewById(R.id.tv_distribute_bonus);
        TextView tvReferee = (TextView) findViewById(R.id.tv_distribute_referee);
        TextView tvType = (TextView) findViewById(R.id.tv_distribute_type);
        TextView tvTime = (TextView) findViewById(R.id.tv_distribute_time);
        double commissionMoney = response.getCommission_money();
        String commissionMoneyStr = Utils.getBigDecimal(commissionMoney) + "元";
        // Same sign rule as the commission amount: a plus appears only when both the saas flag and
        // the amount are above 0.
        if (response.getSaas_order_flag() > 0) {
            if (commissionMoney > 0) {
                tvBonus.setText("+" + commissionMoneyStr);
            } else {
                tvBonus.setText(commissionMoneyStr);
            }
        } else {
            tvBonus.setText(commissionMoneyStr);
        }

        tvReferee.setText(response.getCustomer_member_name());
        tvType.setText(response.getAgent_type_name());
        tvTime.setText(response.getOrder_time());
    }
}
