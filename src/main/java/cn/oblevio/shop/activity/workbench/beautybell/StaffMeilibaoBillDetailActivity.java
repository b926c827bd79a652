/*
 * Shows the details of one bill from the BillsBillInfo.DataBean passed under "billDetail".
 * initView binds the views and fills in the title, signed amount, payment method, shop name, order
 * number and time, then setViewByData adjusts the icon, visibility and title by the bill's source
 * flag. setViewByData must run last, because for flag 3 it replaces the title that was set
 * earlier.
 */
package cn.oblevio.shop.activity.workbench.beautybell;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.entity.beautybell.BillsBillInfo;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

public class StaffMeilibaoBillDetailActivity extends BaseActivity{
    private ImageView ivImg;
    private TextView tvName; //账单title
    private TextView tvMoney; //交易金额
    private TextView tvPayType; //支付方式
    private TextView tvShopName; //店铺名称
    private TextView tvOrderNum; //订单编号
    private TextView tvTime;
    private BillsBillInfo.DataBean dataBean;
    private View viewDivide;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("交易详情");
        setContentView(R.layout.activity_meilibao_bill_detail);
        // The launching intent must carry extras with a "billDetail" entry; every later step reads
        // from dataBean.
        dataBean = (BillsBillInfo.DataBean) getIntent().getExtras().get("billDetail");
        initView();
    }

    private void initView() {
        ivImg = (ImageView) findViewById(R.id.iv_bill_detail_img);
        tvName = (TextView) findViewById(R.id.tv_bill_detail_name);
        tvMoney = (TextView) findViewById(R.id.tv_bill_detail_money);
        tvPayType = (TextView) findViewById(R.id.tv_bill_detail_pay_type);
        tvShopName = (TextView) findViewById(R.id.tv_bill_detail_shop_name);
        tvOrderNum = (TextView) findViewById(R.id.tv_bill_detail_order_num);
        tvTime = (TextView) findViewById(R.id.tv_bill_detail_time);
        viewDivide = findViewById(R.id.view_bill_detail_divide);

        tvName.setText(dataBean.getTitle());
        String pre = "";
        // inOut 0 means money in and gives "+", and any other value gives "-"; a fee of 12.5 with
        // inOut 1 is shown as "-" followed by its value formatted by formatDouble2.
        if (dataBean.getInOut()==0) pre = "+"; else pre = "-";
        tvMoney.setText(pre+ Utils.formatDouble2(dataBean.getFee()));
        // Only payWay values 0, 1 and 3 set a label; any other value, such as 2, leaves the
        // layout's default text.
        int payWay = dataBean.getPayWay();
        if (payWay==0) tvPayType.setText("支付方式：支付宝");
        else if(payWay==1) tvPayType.setText("支付方式：微信");
        else if(payWay==3) tvPayType.setText("支付方式：美丽宝");
        // The shop name comes from the logged-in user's data, not from the bill.
        tvShopName.setText("店　　铺："+ UserDataUtils.getInstance().getShop_name());
        tvOrderNum.setText("订单编号："+dataBean.getOrderNo());
        String time = Utils.getTimes(dataBean.getPayStartTime());
        tvTime.setText("生成时间："+time);

        setViewByData();

    }

    private void setViewByData() {

        // Flag 3 hides the payment method and renames the bill by direction, flag 6 hides the
        // order number and its divider, flag 7 only changes the icon, and any other flag keeps the
        // default icon and views.
        int payFromFlag = dataBean.getPayFromFlag();

        switch (payFromFlag){
            case 3: //商品购买
                tvPayType.setVisibility(View.GONE);
                ivImg.setImageResource(R.drawable.ic_bill_purchase);
                // For flag 3, inOut 0 (money in) means a refund and anything else means a
                // purchase.
                if(dataBean.getInOut()==0)tvName.setText("商品退款");
                else tvName.setText("商品采购");
                break;
            case 6: //扫码支付
                ivImg.setImageResource(R.drawable.ic_bill_qr);
                tvOrderNum.setVisibility(View.GONE);
                viewDivide.setVisibility(View.GONE);
                break;
            case 7: //短信
                ivImg.setImageResource(R.drawable.ic_bill_sms);
                break;
        }
    }
}
