/*
 * Lets the user pick a payment method for one order and submits it: it loads the order detail for
 * the passed order id, then builds its layout, lists the payment options with the order's current
 * method preselected and shows the amount due. On OK the chosen option name is converted back to
 * an order-way code, and the order's flag picks which endpoint and parameter set to post. For the
 * two online options, the payment URL and main order id from the response are handed to
 * StaffPayWait. The layout is set only once the order detail arrives, so the price view and OK
 * button exist only after that.
 */
package cn.oblevio.shop.activity.others;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.OrderDetailEntity;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.orderUtils.webservice.OrderDetailServiceIml;
import cn.oblevio.shop.utils.orderUtils.webservice.OrderStringConvert;
import cn.oblevio.shop.utils.orderUtils.webservice.callback.OrderDetailDataCallBack;
import cn.oblevio.shop.utils.orderUtils.webservice.impl.OrderDetailServiceInterface;
import cn.oblevio.shop.view.PayWaitSelView;

import java.util.Map;

import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;

public class PayWaitSel extends BaseActivity implements PayWaitSelView.OnItemClickListener {


    /**
     * The intent keys are private, so the static startActivity is the way to pass the page type
     * and order id.
     */
    private static final String PAGE_TYPE = "PAGE_TYPE";
    private static final String ORDER_ID = "ORDER_ID";
    private int order_id;
    private int pageType;
    private PayWaitSelView paySelView;
    @InjectView(id = R.id.ly_pay_sel)
    LinearLayout ly_pay_sel;
    @InjectView(id = R.id.tv_waitprice)
    TextView tv_waitprice;
    @InjectView(click = "onOkClick", id = R.id.tv_ok)
    View tv_ok;
    private OrderDetailEntity orderDetailEntity;
    OrderDetailServiceInterface orderDetailService;

    /**
     * Page type codes read from PAGE_TYPE; the constants are package-private, so only classes in
     * this package can name them.
     */
    public static class PageType {
        //1.開卡 2.充值 3.訂單
        static final int OPENCARD = 1;
        static final int SAVE = 2;
        static final int ORDER = 3;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing PAGE_TYPE extra falls back to ORDER, and a missing ORDER_ID falls back to 0,
        // which is still passed to the order service.
        pageType = getIntent().getIntExtra(PAGE_TYPE, PageType.ORDER);
        order_id = getIntent().getIntExtra(ORDER_ID, 0);
        initDataAndRefreshView(pageType, order_id);
    }

    /**
     * Fetches the order detail with the current shop id; only code 200 builds the screen, and any
     * other code leaves the activity without a layout and calls toastDebug.
     */
    private void initDataAndRefreshView(final int pageType, int order_id) {
        orderDetailService = new OrderDetailServiceIml();
        orderDetailService.getDataFromWebService(this, order_id, UserDataUtils.getInstance().getShop_id(), 0, new OrderDetailDataCallBack() {
            @Override
            public void onResult(int code, OrderDetailEntity orderDetailEntity) {
                if (code == 200) {
                    bindViewByData(orderDetailEntity, pageType);
                } else {
                    BaseActivity.toastDebug("订单接口报错");
                }
            }
        });
    }

    /**
     * Keeps the entity for onOkClick, then sets the layout before ly_pay_sel and tv_waitprice are
     * used, since both come from that layout.
     */
    private void bindViewByData(OrderDetailEntity orderDetailEntity, int pageType) {
        this.orderDetailEntity = orderDetailEntity;
        setContentView(R.layout.activity_pay_wait_sel);
        paySelView = new PayWaitSelView(getBaseActivity());
        // Each of the three known page types builds the same item list; any other value adds no
        // items, so the selector stays empty.
        switch (pageType) {
            case PageType.OPENCARD:
                initPaySelItems(orderDetailEntity);
                break;
            case PageType.SAVE:
                initPaySelItems(orderDetailEntity);
                break;
            case PageType.ORDER:
                initPaySelItems(orderDetailEntity);
                break;
            default:
                break;
        }
        // Shows the amount due followed by the yuan sign; for example, a need_money of 35.5 shows
        // as 35.5元.
        tv_waitprice.setText(orderDetailEntity.getNeed_money() + "元");
        ly_pay_sel.addView(paySelView);
    }

    private void initPaySelItems(OrderDetailEntity orderDetailEntity) {
        // Adds eight options in a fixed order: the first six go through addItemNor and the last
        // two through addItemOther.
        paySelView.addItemNor("微信支付", R.drawable.pay_wxicon)
                .addItemNor("支付宝", R.drawable.pay_zfbicon)
                .addItemNor("现金支付", R.drawable.pay_zfbicon)
                .addItemNor("线下扫描支付", R.drawable.pay_zfbicon)
                .addItemNor("信用卡支付", R.drawable.pay_zfbicon)
                .addItemNor("储蓄卡支付", R.drawable.pay_zfbicon)
                .addItemOther("团购支付", R.drawable.pay_zfbicon)
                .addItemOther("其他支付", R.drawable.pay_zfbicon);
        paySelView.setOnItemClickListener(this);
        // Preselects the order's stored method; when orderWaytoStr returns null for the code, cash
        // payment is selected instead.
        int order_way = orderDetailEntity.getOrder_way();
        String orderwayStr = OrderStringConvert.orderWaytoStr(order_way);
        if (orderwayStr == null) {
            orderwayStr = "现金支付";
        }
        paySelView.setSelect(orderwayStr);
    }

    @Override
    public void onClick(String itemName) {
    }

    public void onOkClick(View v) {
        final String curItemSelName = paySelView.getCurItemName();
        // Converts the selected label back into the order-way code that both parameter builders
        // send.
        int orderWay = OrderStringConvert.strtoOrderWay(curItemSelName);
        Map<String, Object> par = null;
        String url = null;
        // The order's flag picks the request: 1 posts a single-item consumption, and 0 posts to
        // the order-off endpoint.
        if (orderDetailEntity.getFlag() == 1) {
            par = getProductPar(orderWay);
            url = getProductUrl();
        } else if (orderDetailEntity.getFlag() == 0) {
            par = getMsgPar(orderWay);
            url = getMsgUrl();
        }
        // curItemSelName is final so that the callback can compare it after the request returns.
        getDhNet(url, par).doPostInDialog(new NetCallBack(this) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                if (response.isSuccess()) {
                    JSONObject jo = response.jSONObj();
                    // Both online options read the same zfb_url and main_order_id fields from the
                    // response and open StaffPayWait with them; any other option goes to
                    // payOffLine.
                    if (curItemSelName.equals("微信支付")) {
                        payAplaiy(JSONUtil.getString(jo, "zfb_url"), JSONUtil.getString(jo, "main_order_id"));
                    } else if (curItemSelName.equals("支付宝")) {
                        payAplaiy(JSONUtil.getString(jo, "zfb_url"), JSONUtil.getString(jo, "main_order_id"));
                    } else {
                        payOffLine();
                    }
                }
            }
        });

    }

    private String getMsgUrl() {
        return ConstUrl.get("/custom/order/off", 6);
    }

    /**
     * Parameters for an existing order: the shop, the chosen way, the order id, the main order id,
     * the access token and the order's own flag.
     */
    private Map<String, Object> getMsgPar(int orderWay) {
        Map<String, Object> par = UserDataUtils.getPar();
        par.put("shop_id", UserDataUtils.getInstance().getShop_id());
        par.put("order_way", orderWay);
        par.put("order_id", order_id);
        par.put("main_order_id", orderDetailEntity.getMain_order_id());
        par.put("order_accesstoken", orderDetailEntity.getOrder_accesstoken());
        par.put("flag", orderDetailEntity.getFlag());
        return par;
    }

    private String getProductUrl() {
        return ConstUrl.get("/custom/single/consumption", 6);
    }

    /**
     * Parameters for a single product purchase, taken from the loaded order: pre_money carries
     * need_money, price carries the item price, and shop_id and staff_id come from UserDataUtils.
     */
    private Map<String, Object> getProductPar(int orderWay) {
        Map<String, Object> par = UserDataUtils.getPar();
        par.put("shop_id", UserDataUtils.getInstance().getShop_id());
        par.put("order_id", order_id);
        par.put("order_exs", OrderStringConvert.orderExsToStr(orderDetailEntity.getOrder_exs()));
        par.put("custom_id", orderDetailEntity.getCustom_id());
        par.put("item_flag", orderDetailEntity.getFlag());
        par.put("item_id", orderDetailEntity.getItem_id());
        par.put("num", orderDetailEntity.getNum());
        par.put("order_way", orderWay);
        par.put("pre_money", orderDetailEntity.getNeed_money());
        par.put("price", orderDetailEntity.getItem_price());
        par.put("order_note", orderDetailEntity.getOrder_note());
        par.put("staff_id", UserDataUtils.getInstance().getstaff_id());
        par.put("main_order_id", orderDetailEntity.getMain_order_id());
        return par;
    }

    private void payOffLine() {

    }

    private void payAplaiy(String zfb_url, String main_order_id) {
        StaffPayWait.startActivity(this, zfb_url, main_order_id);
    }

    /**
     * Entry point for other screens; pageType should be one of the PageType codes, otherwise the
     * selector shows no items.
     */
    public static void startActivity(Context context, int order_id, int pageType) {
        Intent intent = new Intent(context, PayWaitSel.class);
        intent.putExtra(ORDER_ID, order_id);
        intent.putExtra(PAGE_TYPE, pageType);
        context.startActivity(intent);
    }

}
