package cn.oblevio.shop.activity.others;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.oblevio.shop.App;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.OrderDetailEntity;
import cn.oblevio.shop.entity.StaffRecordBean;
import cn.oblevio.shop.entity.order.ConsumeOrderBean;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.utils.orderUtils.webservice.callback.OrderDetailUICallBack;
import cn.oblevio.shop.view.dialog.PayWaitCmpDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import org.json.JSONException;
import org.json.JSONObject;

public class StaffCardStatDetail extends BaseActivity {

    private static List<Integer> card_list = new ArrayList<>();
    private static List<Integer>  massage_list = new ArrayList<>();
    private int from_type;
    private ImageView ivCusSignature;
    /**
     * Elapsed project time in milliseconds, shown and advanced by MyRunnable.
     */
    private long lastTime;
    private View ly_msgtimelong;
    private String main_order_id;
    private int orderId;
    private int shop_id;
    private String stream_no;
    private TextView tvCusSignature;
    private TextView tv_msgtimelong;
    private TextView tv_stream_cost_num;
    /**
     * Holds the timer runnable that is allowed to keep rescheduling; null stops further reposts.
     */
    private Runnable runroop = null;

    // Shows the elapsed project time and reschedules itself every second while it is the active runnable
    class MyRunnable implements Runnable {
        @Override
        public void run() {
            // A negative start value is clamped so the display never shows negative time.
            if (lastTime < 0) {
                lastTime = 0;
            }
            // lastTime is in milliseconds, e.g. 125000 gives min 2 and s = 125 - 120 = 5.
            long min = (lastTime / (60000));
            long s = lastTime / 1000 - 60 * min;
            if (ly_msgtimelong.getVisibility() == View.GONE) {
                ly_msgtimelong.setVisibility(View.VISIBLE);
            }
            tv_msgtimelong.setText("项目耗时：" + Utils.addPreSero(min) + "分" + Utils.addPreSero(s) + "秒");
            try {
                // Advances by exactly one second to match the 1000 ms repost delay below.
                lastTime += (1000);
            } catch (RuntimeException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only the instance currently stored in runroop reposts itself; replacing or clearing
            // runroop stops an older instance from scheduling again.
            if (runroop != null && tv_msgtimelong != null) {
                if (runroop == this) {
                    tv_msgtimelong.postDelayed(runroop, 1000);
                } else {
                    tv_msgtimelong.removeCallbacks(runroop);
                }
            }
        }

    }

    @OnEvent(autoUnRegist = true, name = "KEY_EVEN_CALL", onBefore = false, ui = true)
    public boolean onStreamResult(String streamText) {
        tv_stream_cost_num.setText(streamText);
        stream_no = streamText;
        return false;
    }

    @OnEvent(autoUnRegist = true, name = "On_MainStaffFra_OnReSume_Reflesh_Void", onBefore = false, ui = true)
    public boolean orderDetailReflesh() {
        if (orderId == orderId) {
            refleshAndBindView();
        }
        return false;
    }


    /**
     * Refreshes only when the event's order id matches this screen's order.
     */
    @OnEvent(autoUnRegist = true, name = "REMARKADD_ADD_EVEN_INT", onBefore = false, ui = true)
    public boolean remarkAddSuccess(int orderId) {
        if (orderId == this.orderId)
            refleshAndBindView();
        return true;
    }

    /**
     * Once the signature bitmap is shown, the placeholder text is hidden.
     */
    @OnEvent(autoUnRegist = true, name = "SET_SINGLE_CUSTOMER_SIGNATURE", onBefore = false, ui = true)
    public void setCusSignature(Bitmap bitmap) {
        ivCusSignature.setImageBitmap(bitmap);
        tvCusSignature.setVisibility(View.GONE);
    }

    public interface PayCallGBack {
        void callback();
    }

    /**
     * Builds a ConsumeOrderBean from the reward and boss fields of jotmp, then opens
     * StaffFirstCostCmpSub with it.
     */
    private static void toJumCmpMain(BaseActivity context, JSONObject jotmp, int shop_id, String main_order_id) {
        ConsumeOrderBean msg = new ConsumeOrderBean();
        msg.shop_id = shop_id;
        msg.main_order_id = main_order_id;
        float pay_reward = JSONUtil.getFloat(jotmp, "pay_reward");
        msg.pay_reward = pay_reward;
        msg.comment_reward = JSONUtil.getFloat(jotmp, "comment_reward");
        msg.share_reward = JSONUtil.getFloat(jotmp, "share_reward");
        msg.boss_count = JSONUtil.getInt(jotmp, "boss_count");
        msg.boss_money = JSONUtil.getFloat(jotmp, "boss_money");
        msg.boss_reward = JSONUtil.getFloat(jotmp, "boss_reward");
        Intent intent = new Intent(context, StaffFirstCostCmpSub.class);
        msg.from_type = 5;

        // The bean is handed over through BaseActivity.putExtras under "DATA_OBJ" for
        // StaffFirstCostCmpSub, not as an intent extra, so it is set before the activity starts.
        BaseActivity.putExtras(StaffFirstCostCmpSub.class, "DATA_OBJ", msg);
        context.startActivity(intent);
        // Only this detail screen closes itself; other callers stay on the back stack.
        if(context instanceof StaffCardStatDetail) {
            context.finish();
        }

    }

    /**
     * Card type 0 opens the count-card selector; types 1 and 2 both open the save-card selector
     * with the type passed along. Any other type does nothing.
     */
    private void toUseCard(OrderDetailEntity orderDetailEntity ){
        int cardType = orderDetailEntity.getCard_type();
        if (cardType == 0){   //次卡
            StaffItemSelCountCard2.startActivity(this, shop_id, orderDetailEntity.getCustom_id(), orderDetailEntity.getCard_id(), 1);
        }else if (cardType == 1){
            StaffItemSelSaveCard2.startActivity(this, shop_id, orderDetailEntity.getCustom_id(), orderDetailEntity.getCard_id(), false, 1,cardType);
        }else if (cardType == 2){
            StaffItemSelSaveCard2.startActivity(this, shop_id, orderDetailEntity.getCustom_id(), orderDetailEntity.getCard_id(), false, 1,cardType);
        }
    }

    /**
     * Shows the completion dialog for one order and posts the charge-off only after the positive
     * button is pressed.
     */
    public static void completeChargeOffOrder(final Context context, final int shop_id,final int order_id, OrderDetailEntity orderDetailEntity,  final OrderDetailUICallBack orderDetailUICallBack ){
        Gson gson = new Gson();
        String json = gson.toJson(orderDetailEntity);

        JSONObject jsonObject = null;
        // If conversion fails, jsonObject stays null and is still passed to the parser below.
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PayWaitCmpDialog.ReturnVisitSMSBean returnVisitSMSBean = PayWaitCmpDialog.parseJson2ReturnVisitSMSBean(jsonObject);
        List<PayWaitCmpDialog.ReturnVisitSMSBean> returnVisitSMSBeans = new ArrayList<>();
        // A null parse result leaves the SMS list empty instead of holding null.
        if (returnVisitSMSBean != null) {
            returnVisitSMSBeans.add(returnVisitSMSBean);
        }
        List<Integer> card_list = new ArrayList<>();
        List<Integer> massage_list = new ArrayList<>();
        // The card list always holds exactly this one card id.
        card_list.add(orderDetailEntity.getCard_id());

        // The item is offered for a reminder message only when the flag is 0.
        if (orderDetailEntity.getFlag() == 0){
            massage_list.add(orderDetailEntity.getItem_id());
        }

        final PayWaitCmpDialog dialogcmp = new PayWaitCmpDialog(context);
        dialogcmp.setTitle("完成本次消费?");
        dialogcmp.setReturnVisitSMSBeanLists(returnVisitSMSBeans);
        dialogcmp.setCard_list(card_list);
        dialogcmp.setMassage_list(massage_list);
        dialogcmp.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                boolean isSendSms  = dialogcmp.isSmsCheck();
                boolean  isSendMassageSms  = dialogcmp.isMassageMsgCheck();
                dialogcmp.dismiss();
                Map<String, Object> par = UserDataUtils.getPar();
                par.put("shop_id", shop_id);
                par.put("order_way",orderDetailEntity.getOrder_way());
                par.put("order_accesstoken",orderDetailEntity.getOrder_accesstoken());
                par.put("order_id",order_id);
                // A flag of 6 is written back as 0 on the entity itself, so a later confirm on the
                // same entity sees 0.
                if(orderDetailEntity.getFlag() == 6) {
                    orderDetailEntity.setFlag(0);
                }
                // Flag 4 is sent as 0; every other flag is sent unchanged.
                par.put("flag",orderDetailEntity.getFlag() == 4 ? 0 : orderDetailEntity.getFlag());
                par.put("send_flag",isSendSms ? 1 : 0);
                par.put("send_alert_flag",isSendMassageSms ? 1 : 0);
                // order_sms is sent only when the order has a pay code.
                if (orderDetailEntity.getPay_code() != null){
                    par.put("order_sms", orderDetailEntity.getPay_code());
                }
                String url = "/custom/order/off";
                DhNet dhNet = BaseActivity.getDhNet(context, ConstUrl.get(url, 6),
                        par);
                // On failure, the server message is toasted and the callback is not invoked.
                dhNet.doPostInDialog(new NetCallBack(context) {
                    @Override
                    public void doInUI(Response response, Integer transfer) {
                        super.doInUI(response, transfer);
                        if (response.isSuccess()) {
                            if (orderDetailUICallBack != null){
                                orderDetailUICallBack.onResult(v,true);
                            }
                            // The refresh event is keyed by the endpoint path just posted.
                            Utils.dealStaffMainDataSetChangedEven(url);
                        } else {
                            App.toast(response.getMsg());
                        }
                    }
                });
            }
        });
        dialogcmp.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogcmp.dismiss();
            }
        });
        dialogcmp.show();
    }

    /**
     * Loads the order detail first, then opens the same confirmation dialog. The info request uses
     * the logged-in user's shop id, while the given shop_id goes to the completion request.
     */
    public static void completeChargeOffOrder(final Context context , final int shop_id, final int order_id, final OrderDetailUICallBack orderDetailUICallBack){
        Map<String, Object> par = UserDataUtils.getPar();
        par.put("shop_id", UserDataUtils.getInstance().getShop_id());
        par.put("order_id", order_id);
        DhNet dhNet = BaseActivity.getDhNet(context, ConstUrl.get("/custom/order/info", 6),
                par);
        dhNet.doPostInDialog(new NetCallBack(context) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    JSONObject jo = response.jSONObj();
                    Gson gson = new Gson();

                    Type type = new TypeToken<OrderDetailEntity>() {
                    }.getType();
                    OrderDetailEntity orderDetailEntity = gson.fromJson(jo.toString(), type);

                    StaffCardStatDetail.completeChargeOffOrder(context, shop_id, order_id, orderDetailEntity , orderDetailUICallBack );

                } else {
                    App.toast(response.getMsg());
                }
            }
        });
    }

    /**
     * Main-order variant: the SMS entries are derived from a JadgItemTypeBean, and the order id,
     * way and token come from the staff record.
     */
    public static void completeChargeOffMainOrder(final Context context, final int shop_id,  final  String main_order_id,
                                                  StaffRecordBean staffRecordBean,  final OrderDetailUICallBack orderDetailUICallBack ){
        Gson gson = new Gson();
        String json = gson.toJson(staffRecordBean);

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PayWaitCmpDialog.JadgItemTypeBean jadgItemTypeBean  =  PayWaitCmpDialog.parseJsonToJITypeBean(jsonObject);
        List<PayWaitCmpDialog.JadgItemTypeBean> jadgItemTypeBeanList = new ArrayList<>();
        jadgItemTypeBeanList.add(jadgItemTypeBean);

        List<PayWaitCmpDialog.ReturnVisitSMSBean> returnVisitSMSBeanList = PayWaitCmpDialog.jadgITypeBeans2RVSMSBeans
                (context, jadgItemTypeBeanList);
        List<Integer> card_list = new ArrayList<>();
        List<Integer> massage_list = new ArrayList<>();
        card_list.add(staffRecordBean.getCard_id());

        // As with single orders, the item is listed for a reminder only when the flag is 0.
        if (staffRecordBean.getFlag() == 0 ){
            massage_list.add(staffRecordBean.getItem_id());
        }

        final PayWaitCmpDialog dialogcmp = new PayWaitCmpDialog(context);
        dialogcmp.setTitle("完成本次消费?");
        dialogcmp.setReturnVisitSMSBeanLists(returnVisitSMSBeanList);
        dialogcmp.setCard_list(card_list);
        dialogcmp.setMassage_list(massage_list);
        dialogcmp.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                boolean isSendSms  = dialogcmp.isSmsCheck();
                boolean  isSendMassageSms  = dialogcmp.isMassageMsgCheck();
                dialogcmp.dismiss();
                Map<String, Object> par = UserDataUtils.getPar();
                par.put("main_order_id", main_order_id);

                par.put("order_id", staffRecordBean.getOrderId());
                par.put("shop_id", shop_id);
                par.put("order_way",staffRecordBean.getOrderWay());
                par.put("order_accesstoken",staffRecordBean.getOrderAccesstoken());
                // Same flag rule as the single-order path: 6 is rewritten to 0 on the record, and
                // 4 is sent as 0.
                if(staffRecordBean.getFlag() == 6) {
                    staffRecordBean.setFlag(0);
                }
                par.put("flag",staffRecordBean.getFlag() == 4 ? 0 : staffRecordBean.getFlag());
                par.put("send_flag",isSendSms ? 1 : 0);
                par.put("send_alert_flag",isSendMassageSms ? 1 : 0);

                String url = "/main/order/off";
                DhNet dhNet = BaseActivity.getDhNet(context, ConstUrl.get(url, 6),
                        par);
                dhNet.doPostInDialog(new NetCallBack(context) {
                    @Override
                    public void doInUI(Response response, Integer transfer) {
                        super.doInUI(response, transfer);
                        if (response.isSuccess()) {
                            if (orderDetailUICallBack != null){
                                orderDetailUICallBack.onResult(v,true);
                            }
                            // Raises the same refresh key as the single-order completion, so
                            // listeners keyed on that path refresh for both.
                            Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
                        } else {
                            App.toast(response.getMsg());
                        }
                    }
                });
            }
        });
        dialogcmp.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogcmp.dismiss();
            }
        });
        dialogcmp.show();
    }

}
