/*
 * Runs the staff-side actions on one order: it fetches the order's details, opens the matching
 * payment, edit or card-consumption screen, and posts the start, completion and reschedule
 * requests. Most methods take an OrderDetailEntity and branch on its info_type, card_type,
 * complex_flag, pwd_flag and flag fields to pick a screen or a dialog. Each dialog's confirm
 * listener builds a parameter map from UserDataUtils.getPar(), adds order fields and the shop and
 * staff ids from the UserDataUtils singleton, then posts it. Results go back through
 * OrderDetailUICallBack. A successful completion ends in toJumCmp, which hands a reward object to
 * StaffFirstCostCmpSub through BaseActivity.putExtras before starting that screen.
 */
package cn.oblevio.shop.utils.orderUtils.webservice;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.oblevio.shop.App;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.activity.others.OpenCardPayWaitForCard;
import cn.oblevio.shop.activity.others.StaffCardStatDetail;
import cn.oblevio.shop.activity.others.StaffCountCardEdit;
import cn.oblevio.shop.activity.others.StaffFirstCostCmpSub;
import cn.oblevio.shop.activity.others.StaffFirstCostEdit;
import cn.oblevio.shop.activity.others.StaffItemSelCountCard;
import cn.oblevio.shop.activity.others.StaffItemSelSaveCard;
import cn.oblevio.shop.activity.others.StaffSaveCardCustomAddEdit;
import cn.oblevio.shop.activity.others.StaffSaveCardSub;
import cn.oblevio.shop.activity.others.StaffSingleCostEdit;
import cn.oblevio.shop.activity.others.StaffSingleOrderPayWait;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.OrderDetailEntity;
import cn.oblevio.shop.entity.order.ConsumeOrderBean;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.Md5Util;
import cn.oblevio.shop.utils.PopDateTm;
import cn.oblevio.shop.utils.RightCenterToast;
import cn.oblevio.shop.utils.RightsCentre;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.utils.orderUtils.webservice.callback.OrderDetailDataCallBack;
import cn.oblevio.shop.utils.orderUtils.webservice.callback.OrderDetailUICallBack;
import cn.oblevio.shop.utils.orderUtils.webservice.impl.OrderDetailServiceInterface;
import cn.oblevio.shop.view.MyAlertDialog;
import cn.oblevio.shop.view.dialog.PayPassInputDialog;
import cn.oblevio.shop.view.dialog.PayWaitCmpDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields. Every call reads the shop and staff ids again from UserDataUtils, and each
 * anonymous listener works only from the final parameters and locals it captures.
 */
public class OrderDetailServiceIml implements OrderDetailServiceInterface {
    @Override
    public void getDataFromWebService(final Context context, int order_id, int shop_id, int order_shop_id, final OrderDetailDataCallBack orderDetailDataCallBack) {
        // The three ids are added on top of the base map from getPar(). Every request in this
        // class starts from that base map.
        Map<String, Object> par = UserDataUtils.getPar();
        par.put("order_id", order_id);
        par.put("shop_id", shop_id);
        par.put("order_shop_id", order_shop_id);
        // The literal 6 is the same second argument the other order requests pass to ConstUrl.get.
        // doPostInDialog keeps a dialog up while the request runs, and the reply arrives in
        // doInUi.
        BaseActivity.doPostInDialog(context, "/custom/order/info", 6 , par, new BaseActivity.DhNetCallBack() {
            @Override
            public void doInUi(Response response) {
                // Both branches report response.code, so the caller can tell a server failure
                // (null entity) from a success even when the code alone is ambiguous.
                if (response.isSuccess()) {
                    JSONObject jo = response.jSONObj();
                    Gson gson = new Gson();
                    Type type = new TypeToken<OrderDetailEntity>() {
                    }.getType();
                    // Gson maps the whole response object onto OrderDetailEntity. Response fields
                    // with no matching entity field are ignored, and entity fields missing from
                    // the response keep their Java defaults.
                    OrderDetailEntity orderDetailEntity = gson.fromJson(jo.toString(), type);
                    if (orderDetailDataCallBack != null) {
                        // The callback is optional. With a null callback the parsed entity is
                        // simply dropped.
                        orderDetailDataCallBack.onResult(response.code, orderDetailEntity);
                    }
                } else {
                    if (orderDetailDataCallBack != null) {
                        // On failure the entity is null, so callers must null-check it before
                        // passing it to the other methods here, which all dereference it without
                        // checks.
                        orderDetailDataCallBack.onResult(response.code, null);
                    }
                }
            }
        });
    }

    /**
     * 激活付款，打开付款界面
     * @param context
     */
    @Override
    public void toPayForOpenCard(final Context context, int order_id, OpenCardPayWaitForCard.PayCallBack payCallBack) {
        // Only forwards to the payment screen. The PayCallBack is handed to that screen, which
        // decides when it fires.
        OpenCardPayWaitForCard.startActivity(context, order_id, payCallBack);
    }

    /**
     * 支付尾款，打开付款界面
     * @param context
     */
    @Override
    public void toPayRetainageForOpenCard(final Context context, int order_id, OpenCardPayWaitForCard.PayCallBack payCallBack) {
        // Same call as toPayForOpenCard. The activation case and the balance case differ only in
        // which interface method the caller invokes, not in what is opened.
        OpenCardPayWaitForCard.startActivity(context,order_id, payCallBack);
    }

    /**
     * 完成消费卡，打开消费卡界面
     * @param context
     */
    @Override
    public void toConsumptionCard(final Context context, int order_id, OrderDetailEntity orderDetailEntity) {
        // card_type 1 opens the stored-value selection screen. Any other value, 0 or otherwise,
        // falls to the count-card branch below.
        if (orderDetailEntity.getCard_type() == 1) {//储值卡
            Intent intent = new Intent(context, StaffItemSelSaveCard.class);
            String custom_mobile1 = orderDetailEntity.getCustom_mobile();
            String custom_name1 = orderDetailEntity.getCustom_name();
            String img_url2 = orderDetailEntity.getCustom_img_url();
            String custom_id = orderDetailEntity.getCustom_id() + "";
            // Customer fields are bundled as a JSON string for the target screen and also sent as
            // separate extras. custom_id is stored in string form here.
            JSONObject jotmp = new JSONObject();
            try {
                jotmp.put("custom_mobile", custom_mobile1);
                jotmp.put("custom_name", custom_name1);
                jotmp.put("custom_id", custom_id);
                jotmp.put("img_url2", img_url2);
            } catch (RuntimeException ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Concatenating with "" turns the JSONObject into its JSON text via toString().
            intent.putExtra("JO_STR", "" + jotmp);
            intent.putExtra("CUSTOM_NAME", custom_name1);
            intent.putExtra("CUSTOM_MOBILE", custom_mobile1);
            intent.putExtra("CUSTOM_URL", img_url2);
            intent.putExtra("CUSTOM_ID", custom_id);
            intent.putExtra("SHOP_ID", UserDataUtils.getInstance().getShop_id());
            intent.putExtra("CARD_ID", orderDetailEntity.getCard_id());
            // Extras keep the last value for a key, so this replaces the string CUSTOM_ID put a
            // few lines up with the value getCustom_id() returns.
            intent.putExtra("CUSTOM_ID", orderDetailEntity.getCustom_id());
            intent.putExtra("PWD_FLAG", orderDetailEntity.getPwd_flag());
            // Card id, remaining balance and pwd_flag go to Utils.setCardInfoParam before the
            // activity starts, so whatever it records is in place when StaffItemSelSaveCard opens.
            Utils.setCardInfoParam(orderDetailEntity.getCard_id(), orderDetailEntity.getCard_left_money(), orderDetailEntity.getPwd_flag());
            context.startActivity(intent);
        } else {//次卡
            Intent intent = new Intent(context, StaffItemSelCountCard.class);
            intent.putExtra("CARD_ID", orderDetailEntity.getCard_id());
            intent.putExtra("SHOP_ID", UserDataUtils.getInstance().getShop_id());
            // SEL_COUNT carries the order's num, the preselected count for the count-card screen.
            intent.putExtra("SEL_COUNT", orderDetailEntity.getNum());
            intent.putExtra("CUSTOM_ID", orderDetailEntity.getCustom_id());
            JSONObject jobjstrtmp = new JSONObject();
            // JSONUtil.put is used here instead of the try/catch block of the stored-value branch.
            // The JSON keys are the same, but this string goes out under JOBJ_STR rather than
            // JO_STR.
            JSONUtil.put(jobjstrtmp, "custom_id", orderDetailEntity.getCustom_id());
            JSONUtil.put(jobjstrtmp, "custom_name", orderDetailEntity.getCustom_name());
            JSONUtil.put(jobjstrtmp, "custom_mobile", orderDetailEntity.getCustom_mobile());
            JSONUtil.put(jobjstrtmp, "img_url2", orderDetailEntity.getCustom_img_url());
            intent.putExtra("JOBJ_STR", "" + jobjstrtmp.toString());
            intent.putExtra("PWD_FLAG", orderDetailEntity.getPay_flag());//延长次卡有效，不需要密码0，否则1;
            context.startActivity(intent);
        }
    }

    /**
     * 编辑订单
     * @param context
     */
    @Override
    public void editOrder(final Context context, int order_id, OrderDetailEntity orderDetailEntity) {
        RightsCentre rights = RightsCentre.getInstance();
        // Without the order-edit right, the user gets the RightsCentre toast and no screen opens.
        if (!rights.IsOrderEdit()) {
            RightCenterToast.toast(context, rights);
        } else {
            // info_type 1 opens the first-cost editor and 0 opens the single-service editor. Every
            // other info_type is routed by card_type instead.
            int info_type = orderDetailEntity.getInfo_type();
            int shop_id = UserDataUtils.getInstance().getShop_id();
            if(info_type==1){
                StaffFirstCostEdit.startActivity(context, order_id,shop_id);
            }else if(info_type==0){
                StaffSingleCostEdit.startActivity(context, order_id,shop_id);
            }else{
                // For example, info_type 2 with card_type 0 opens StaffCountCardEdit. A card_type
                // other than 0 or 1 opens nothing and shows no message.
                int card_type = orderDetailEntity.getCard_type();
                if (card_type == 0) {
                    //次卡
                    StaffCountCardEdit.startActivity(context, order_id,shop_id);
                } else if (card_type == 1) {
                    //储值卡
                    StaffSaveCardCustomAddEdit.startActivity(context, order_id,shop_id);
                }
            }
        }
    }

    @Override
    public void toPayForOrder(Context context, int order_id, OrderDetailEntity orderDetailEntity, View v, OrderDetailUICallBack orderDetailUICallBack) {
        // orderDetailEntity must be non-null. Its flags are read before any branch.
        int complex_flagtmp = orderDetailEntity.getComplex_flag();
        int info_type = orderDetailEntity.getInfo_type();
        // A line item of a combined order needs both a main_order_id and complex_flag 1. Only then
        // does it skip the info_type routing and go straight to the confirm dialog in alertIsCmp.
        if(orderDetailEntity.getMain_order_id()!=null&&complex_flagtmp==1){//是订单明细
            alertIsCmp(context, order_id, orderDetailEntity, orderDetailUICallBack);
        }else{
            int shop_id = UserDataUtils.getInstance().getShop_id();
            // info_type 0 and 1 both open the same pay-wait screen with the same arguments.
            if(info_type==0){//零散服务
                StaffSingleOrderPayWait.startActivity(context,order_id,shop_id);
            }else if(info_type==1){//首次消费
                StaffSingleOrderPayWait.startActivity(context, order_id, shop_id);
            }else if(info_type==2){//完成消费卡,消费卡分为有密码和无密码，一样的，都是用同一个
                // pwd_flag 1 goes to completeConsumptionNoPasswd, which shows PayPassInputDialog
                // and sends an MD5 of the typed password as card_pwd. Any other value goes to
                // completeConsumptionWithPasswd, which shows a confirm dialog and sends no
                // password.
                int pwd_flag = orderDetailEntity.getPwd_flag();
                if(pwd_flag==1) {//无密码
                    completeConsumptionNoPasswd(context, shop_id, order_id, orderDetailEntity, orderDetailUICallBack);
                } else {//有密码
                    completeConsumptionWithPasswd(context, shop_id, order_id, orderDetailEntity, orderDetailUICallBack);
                }
            } else if(info_type==3) {//储值充值
                // info_type 3 opens the stored-value top-up screen. Any info_type outside 0 to 3
                // does nothing here.
                StaffSaveCardSub.startActivity(context, order_id, shop_id);
            }
        }
    }

    /**
     * 订单明细的立即消费
     * @param context
     */
    private void alertIsCmp(final Context context, final int order_id, final OrderDetailEntity orderDetailEntity, final OrderDetailUICallBack orderDetailUICallBack) {
        // The shop id is read once, when the dialog is built, and captured for the confirm click.
        final int shop_id = UserDataUtils.getInstance().getShop_id();
        new MyAlertDialog(context)
                .builder()
                .setTitle("温馨提示")
                .setMsg("是否完成本次消费？")
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ////立即消费
                        Map<String, Object> par = UserDataUtils.getPar();
                        // Unlike the completeConsumption paths, flag is sent here as the entity
                        // holds it, with no remapping of 4 or 6.
                        par.put("shop_id", shop_id);
                        par.put("order_id", order_id);
                        par.put("flag", orderDetailEntity.getFlag());
                        par.put("order_way", orderDetailEntity.getOrder_way());
                        par.put("order_accesstoken", orderDetailEntity.getOrder_accesstoken());
                        String url = "/main/order/one/off";
                        // main_order_id and staff_id are what tie this one-off completion to the
                        // parent order on the "/main/order/one/off" endpoint.
                        par.put("main_order_id", orderDetailEntity.getMain_order_id());
                        par.put("staff_id",UserDataUtils.getInstance().getstaff_id());
                        // getDhNet builds the request for the resolved URL and the parameter map.
                        // The post then shows a waiting dialog while it runs.
                        DhNet dhNet = BaseActivity.getDhNet(context, ConstUrl.get(url, 6), par);
                        dhNet.doPostInDialog(new NetCallBack(context) {
                            @Override
                            public void doInUI(Response response, Integer transfer) {
                                super.doInUI(response, transfer);
                                if (response.isSuccess()) {
                                    if (orderDetailUICallBack != null) {
                                        // The view argument is null here because no triggering
                                        // view is passed in. The callback runs before the reward
                                        // screen opens.
                                        orderDetailUICallBack.onResult(null, true);
                                    }
                                    //跳出积分界面;
                                    toJumCmp((BaseActivity) context, response.jSONObj(), shop_id, order_id, orderDetailEntity.getMain_order_id());
                                } else {
                                    // Any failure code gives the same generic message. Unlike the
                                    // other completion paths, response.code is not inspected.
                                    App.toast("立即消费失败");
                                }
                            }
                        });

                    }

                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }

    /**
     * Posts the same one-off completion as alertIsCmp but with no dialog and no UI callback. On
     * success it uses the four-argument toJumCmp, so main_order_id is not carried to the reward
     * screen.
     */
    private void toFinish(Context context, boolean isSendSms, boolean isSendMassageSms, final OrderDetailEntity orderDetailEntity, final int shop_id, final int order_id) {
        //立即消费
        Map<String, Object> par = UserDataUtils.getPar();
        par.put("shop_id", shop_id);
        par.put("order_id", order_id);
        par.put("flag", orderDetailEntity.getFlag());
        par.put("order_way", orderDetailEntity.getOrder_way());
        par.put("order_accesstoken", orderDetailEntity.getOrder_accesstoken());
        String url = "/main/order/one/off";
        par.put("main_order_id", orderDetailEntity.getMain_order_id());
        par.put("staff_id",UserDataUtils.getInstance().getstaff_id());
        DhNet dhNet = BaseActivity.getDhNet(context, ConstUrl.get(url, 6), par);
        dhNet.doPostInDialog(new NetCallBack(context) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    toJumCmp((BaseActivity) context, response.jSONObj(), shop_id, order_id);
                } else {
                    App.toast("立即消费失败");
                }
            }
        });
    }

    /**
     * 不带密码的消费，点击弹出dialog 直接消费
     */
    private void completeConsumptionNoPasswdNor(final Context context, final int shop_id, final int order_id, final OrderDetailEntity orderDetailEntity, final OrderDetailUICallBack orderDetailUICallBack) {
        // Each list holds exactly one entry, the order's card id and item id, which
        // PayWaitCmpDialog receives for display.
        List<Integer> card_list = new ArrayList<>();
        List<Integer> massage_list = new ArrayList<>();
        card_list.add(orderDetailEntity.getCard_id());
        massage_list.add(orderDetailEntity.getItem_id());
        final PayWaitCmpDialog dialogcmp = new PayWaitCmpDialog(context);
        dialogcmp.setTitle("完成本次消费?");
        dialogcmp.setCard_list(card_list);
        dialogcmp.setMassage_list(massage_list);
        dialogcmp.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v1) {
                // The checkbox states are read before dismiss(), while the dialog's views are
                // still current.
                boolean isSendSms = dialogcmp.isSmsCheck();
                boolean isSendMassageSms = dialogcmp.isMassageMsgCheck();
                dialogcmp.dismiss();
                int card_type = orderDetailEntity.getCard_type();
                Map<String, Object> par = UserDataUtils.getPar();
                par.put("shop_id", shop_id);
                par.put("order_way", orderDetailEntity.getOrder_way());
                par.put("order_accesstoken", orderDetailEntity.getOrder_accesstoken());
                par.put("order_id", order_id);
                par.put("flag", orderDetailEntity.getFlag());
                // Only the SMS checkbox is sent, as send_flag 1 or 0. This variant sends no
                // send_alert_flag.
                par.put("send_flag", isSendSms ? 1 : 0); //是否发送;
                // The default endpoint completes a standalone order. complex_flag 1 switches to
                // the main-order endpoint and adds main_order_id and staff_id.
                String url = "/custom/order/off";
                int complex_flagtmp = orderDetailEntity.getComplex_flag();
                if (complex_flagtmp == 1) {
                    url = "/main/order/one/off";
                    par.put("main_order_id", orderDetailEntity.getMain_order_id());
                    par.put("staff_id",UserDataUtils.getInstance().getstaff_id());
                }
                DhNet dhNet = BaseActivity.getDhNet(context, ConstUrl.get(url, 6), par);
                dhNet.doPostInDialog(new NetCallBack(context) {
                    @Override
                    public void doInUI(Response response, Integer transfer) {
                        super.doInUI(response, transfer);
                        if (response.isSuccess()) {
                            if (orderDetailUICallBack != null) {//更新数据和折叠订单明细
                                orderDetailUICallBack.onResult(v1, true);
                            }
                            //跳出积分界面;
                            toJumCmp((BaseActivity) context, response.jSONObj(), shop_id, order_id);
                        } else {
                            // 300 means the count card has too few uses left, 301 means the
                            // stored-value balance is too low, and 503 means the wrong password.
                            // Every other code shows a generic failure.
                            if (response.code == 300) {
                                App.toast("次卡次数不足");
                            } else if (response.code == 301) {
                                App.toast("储值卡余额不足");
                            } else if (response.code == 503) {
                                App.toast("密码错误");
                            } else {
                                App.toast("操作失败");
                            }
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

    @Override
    public void OrderImmediateConsumption(Context context, int order_id, OrderDetailEntity orderDetailEntity, View v, OrderDetailUICallBack orderDetailUICallBack) {
        int shop_id = UserDataUtils.getInstance().getShop_id();
        // pwd_flag 1 uses the password-entry dialog, and any other value uses the confirm-dialog
        // flow, the same split toPayForOrder makes for info_type 2.
        if (orderDetailEntity.getPwd_flag() == 1) {
            completeConsumptionNoPasswd(context, shop_id, order_id, orderDetailEntity, orderDetailUICallBack);
        } else {
            completeConsumptionWithPasswd(context, shop_id, order_id, orderDetailEntity, orderDetailUICallBack);
        }

    }

    @Override
    public void OrderImmediateConsumptionBegin(final Context context, final int order_id, final OrderDetailEntity orderDetailEntity, View v, final OrderDetailUICallBack orderDetailUICallBack) {
        final int shop_id = UserDataUtils.getInstance().getShop_id();
        // Always goes through the password dialog. There is no confirm-only variant for this entry
        // point.
        completeBeginWithPasswd(context, shop_id, order_id, orderDetailEntity, orderDetailUICallBack);
    }

    @Override
    public void OrderMessageCompleteOffLine(Context context, int order_id, OrderDetailEntity orderDetailEntity) {

    }

    /**
     * 立即开始
     *
     * @param context
     * @param shop_id
     * @param order_id
     * @param orderDetailEntity
     * @param orderDetailUICallBack
     */
    private void completeBeginWithPasswd(final Context context, final int shop_id, final int order_id, final OrderDetailEntity orderDetailEntity, final OrderDetailUICallBack orderDetailUICallBack) {
        // Built with a second argument of true, unlike completeConsumptionNoPasswd, which uses the
        // one-argument constructor of the same dialog.
        final PayPassInputDialog dialog = new PayPassInputDialog(context, true);
        dialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, and getPasswdStr() is still read from it
                // afterwards for the request.
                dialog.dismiss();
                Map<String, Object> par = UserDataUtils.getPar();
                par.put("shop_id", shop_id);
                par.put("order_id", order_id);
                par.put("order_accesstoken", orderDetailEntity.getOrder_accesstoken());
                // order_sms takes the typed string as it is, with no MD5 and no empty check,
                // unlike card_pwd in completeConsumptionNoPasswd.
                par.put("order_sms", dialog.getPasswdStr());
                DhNet dhNet = BaseActivity.getDhNet(context, ConstUrl.get("/custom/order/start", 6), par);
                dhNet.doPostInDialog(new NetCallBack(context) {
                    @Override
                    public void doInUI(Response response, Integer transfer) {
                        super.doInUI(response, transfer);
                        if (response.isSuccess()) {
                            if (orderDetailUICallBack != null) {
                                // v here is the clicked dialog button, which shadows nothing
                                // outside and is what onResult receives.
                                orderDetailUICallBack.onResult(v, true);
                            }
                            // Signals the order-list refresh with the start path, so listeners can
                            // tell a start from a completion ("/custom/order/off").
                            Utils.dealStaffMainDataSetChangedEven("/custom/order/start");
                        } else {
                            App.toast("立即消费失败");
                        }
                    }
                });
            }
        });
        dialog.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        dialog.show();
    }

    /**
     * 完成消费
     * @param orderDetailEntity
     * @param orderDetailUICallBack
     */
    private void completeConsumptionWithPasswd(Context context, final int shop_id, final int order_id, final OrderDetailEntity orderDetailEntity, final OrderDetailUICallBack orderDetailUICallBack){
        // For combined-order items (complex_flag 1) the user gets a plain yes/no dialog and no SMS
        // options. All other orders get the PayWaitCmpDialog below.
        if(orderDetailEntity.getComplex_flag()==1){
            new MyAlertDialog(context)
                    .builder()
                    .setTitle("温馨提示")
                    .setMsg("是否完成本次消费？")
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ////立即消费
                            Map<String, Object> par = UserDataUtils.getPar();
                            par.put("shop_id", shop_id);
                            par.put("order_id", order_id);
                            // flag 4 is sent as 0 and every other flag goes unchanged. For
                            // example, flag 2 goes out as 2 and flag 4 as 0.
                            par.put("flag", orderDetailEntity.getFlag() == 4 ? 0 : orderDetailEntity.getFlag()); // flag为4时设为0
                            par.put("order_way", orderDetailEntity.getOrder_way());
                            par.put("order_accesstoken", orderDetailEntity.getOrder_accesstoken());
                            String url = "/main/order/one/off";
                            par.put("main_order_id", orderDetailEntity.getMain_order_id());
                            par.put("staff_id",UserDataUtils.getInstance().getstaff_id());
                            DhNet dhNet = BaseActivity.getDhNet(context, ConstUrl.get(url, 6), par);
                            dhNet.doPostInDialog(new NetCallBack(context) {
                                @Override
                                public void doInUI(Response response, Integer transfer) {
                                    super.doInUI(response, transfer);
                                    if (response.isSuccess()) {
                                        if (orderDetailUICallBack != null) {
                                            orderDetailUICallBack.onResult(v, true);
                                        }
                                        toJumCmp((BaseActivity) context, response.jSONObj(), shop_id, order_id);
                                    } else {
                                        App.toast("立即消费失败");
                                    }
                                }
                            });
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
        }else {
            // The entity is round-tripped through Gson into an org.json JSONObject because
            // parseJson2ReturnVisitSMSBean takes a JSONObject, not the entity.
            Gson gson = new Gson();
            String json = gson.toJson(orderDetailEntity);
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            PayWaitCmpDialog.ReturnVisitSMSBean returnVisitSMSBean = PayWaitCmpDialog.parseJson2ReturnVisitSMSBean(jsonObject);
            List<PayWaitCmpDialog.ReturnVisitSMSBean> returnVisitSMSBeans = new ArrayList<>();
            // The return-visit list ends with either zero or one bean, depending on whether the
            // parser produced one.
            if (returnVisitSMSBean != null) {
                returnVisitSMSBeans.add(returnVisitSMSBean);
            }
            List<Integer> card_list = new ArrayList<>();
            List<Integer> massage_list = new ArrayList<>();
            card_list.add(orderDetailEntity.getCard_id());
            // The item id goes into the massage list only when flag is 0. For any other flag the
            // dialog gets an empty list.
            if (orderDetailEntity.getFlag() == 0) {
                massage_list.add(orderDetailEntity.getItem_id());
            }
            final PayWaitCmpDialog dialogcmp = new PayWaitCmpDialog(context);
            dialogcmp.setTitle("完成本次消费?");
            dialogcmp.setReturnVisitSMSBeanLists(returnVisitSMSBeans);
            dialogcmp.setCard_list(card_list);
            dialogcmp.setMassage_list(massage_list);
            dialogcmp.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v1) {
                    boolean isSendSms = dialogcmp.isSmsCheck();
                    boolean isSendMassageMsg = dialogcmp.isMassageMsgCheck(); //是否短信提醒
                    dialogcmp.dismiss();
                    int card_type = orderDetailEntity.getCard_type();
                    Map<String, Object> par = UserDataUtils.getPar();
                    par.put("shop_id", shop_id);
                    par.put("order_way", orderDetailEntity.getOrder_way());
                    par.put("order_accesstoken", orderDetailEntity.getOrder_accesstoken());
                    par.put("order_id", order_id);
                    // flag 6 is written back as 0 on the shared entity itself, so the caller's
                    // object keeps 0 after this click.
                    if(orderDetailEntity.getFlag()==6){
                        orderDetailEntity.setFlag(0);
                    }
                    // After the rewrite above, flag 6 goes out as 0 and the entity now holds 0.
                    // Flag 4 also goes out as 0 but stays 4 on the entity. Any other flag is sent
                    // unchanged.
                    par.put("flag", orderDetailEntity.getFlag() == 4 ? 0 : orderDetailEntity.getFlag()); // flag为4时设为0
                    par.put("send_flag", isSendSms ? 1 : 0); //是否发送;
                    // Both checkboxes are sent as 1 or 0: send_flag for the completion SMS and
                    // send_alert_flag for the consumption-reminder SMS.
                    par.put("send_alert_flag", isSendMassageMsg ? 1 : 0); //是否发消费提醒短信;
                    // The endpoint choice is repeated at click time with the same rule as the
                    // confirm branch above: complex_flag 1 means the main-order endpoint plus
                    // main_order_id and staff_id.
                    String url = "/custom/order/off";
                    int complex_flagtmp = orderDetailEntity.getComplex_flag();
                    if (complex_flagtmp == 1) {
                        url = "/main/order/one/off";
                        par.put("main_order_id", orderDetailEntity.getMain_order_id());
                        par.put("staff_id", UserDataUtils.getInstance().getstaff_id());
                    }
                    DhNet dhNet = BaseActivity.getDhNet(context, ConstUrl.get(url, 6), par);
                    dhNet.doPostInDialog(new NetCallBack(context) {
                        @Override
                        public void doInUI(Response response, Integer transfer) {
                            super.doInUI(response, transfer);
                            if (response.isSuccess()) {
                                if (orderDetailUICallBack != null) {//更新数据和折叠订单明细
                                    orderDetailUICallBack.onResult(v1, true);
                                }
                                //跳出积分界面;
                                toJumCmp((BaseActivity) context, response.jSONObj(), shop_id, order_id);
                            } else {
                                // Same code-to-message mapping as the other completion requests:
                                // 300 for too few uses, 301 for too low a balance, 503 for a wrong
                                // password, and anything else generic.
                                if (response.code == 300) {
                                    App.toast("次卡次数不足");
                                } else if (response.code == 301) {
                                    App.toast("储值卡余额不足");
                                } else if (response.code == 503) {
                                    App.toast("密码错误");
                                } else {
                                    App.toast("操作失败");
                                }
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

    /**
     * 输入支付密码后完成消费
     * @param context
     * @param shop_id
     * @param order_id
     * @param orderDetailEntity
     * @param orderDetailUICallBack
     */
    private void completeConsumptionNoPasswd(Context context, final int shop_id, final int order_id, final OrderDetailEntity orderDetailEntity, final OrderDetailUICallBack orderDetailUICallBack) {
        // Uses the one-argument dialog constructor. The dialog collects the payment password and
        // the two SMS choices.
        final PayPassInputDialog dialog = new PayPassInputDialog(context);
        Gson gson = new Gson();
        String json = gson.toJson(orderDetailEntity);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Same return-visit preparation as completeConsumptionWithPasswd. Here the resulting
        // zero-or-one-element list goes to the password dialog.
        PayWaitCmpDialog.ReturnVisitSMSBean returnVisitSMSBean = PayWaitCmpDialog.parseJson2ReturnVisitSMSBean(jsonObject);
        List<PayWaitCmpDialog.ReturnVisitSMSBean> returnVisitSMSBeans = new ArrayList<>();
        if(returnVisitSMSBean!=null){
            returnVisitSMSBeans.add(returnVisitSMSBean);
        }
        dialog.setReturnVisitSMSBeanLists(returnVisitSMSBeans);
        dialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String passwdstr = dialog.getPasswdStr();
                boolean isSendSms = dialog.getIsSendSms();
                boolean isSendMassageMsg = dialog.isMassageMsgCheck(); //是否短信提醒
                // Only an empty string is rejected, and length is not checked here. The dialog has
                // already been dismissed, so after the toast the user must reopen it.
                if(passwdstr.equals("")){
                    App.toast("请输入6位支付密码");
                }else{
                    dialog.dismiss();
                    int card_type=orderDetailEntity.getCard_type();
                    // The password is sent only as its MD5 hex digest, under card_pwd.
                    passwdstr = Md5Util.getMd5(passwdstr);
                    final Map<String,Object> par= UserDataUtils.getPar();
                    par.put("shop_id", shop_id);
                    par.put("order_way", orderDetailEntity.getOrder_way());
                    par.put("order_accesstoken", orderDetailEntity.getOrder_accesstoken());
                    par.put("order_id",order_id);
                    // As in completeConsumptionWithPasswd, flag 6 is rewritten to 0 on the
                    // caller's entity before the flag is sent.
                    if(orderDetailEntity.getFlag() == 6){
                        orderDetailEntity.setFlag(0);
                    }
                    // Here flag 4 maps to 1, not 0 as in completeConsumptionWithPasswd. So flag 4
                    // is sent as 1, flag 6 as 0 (after the rewrite), and any other flag unchanged.
                    par.put("flag", orderDetailEntity.getFlag() == 4 ? 1 : orderDetailEntity.getFlag()); // flag为4时设为1
                    par.put("send_flag", isSendSms ? 1 : 0); //是否发送;
                    par.put("send_alert_flag", isSendMassageMsg ? 1 : 0); //是否发消费提醒短信;
                    par.put("card_pwd",passwdstr);


                    String url = "/custom/order/off";
                    int complex_flagtmp = orderDetailEntity.getComplex_flag();
                    // complex_flag 1 switches to the main-order endpoint and adds main_order_id
                    // and staff_id, just as the other completion paths do.
                    if(complex_flagtmp==1){
                        url = "/main/order/one/off";
                        par.put("main_order_id", orderDetailEntity.getMain_order_id());
                        par.put("staff_id",UserDataUtils.getInstance().getstaff_id());
                    }
                    DhNet dhNet = BaseActivity.getDhNet(context,ConstUrl.get(url, 6),par);
                    dhNet.doPostInDialog(new NetCallBack(context){
                        @Override
                        public void doInUI(Response response, Integer transfer) {
                            super.doInUI(response, transfer);
                            if(response.isSuccess()){
                                if(orderDetailUICallBack!=null) {//更新数据和折叠订单明细
                                    orderDetailUICallBack.onResult(v, true);
                                }
                                //跳出积分界面;
                                toJumCmp((BaseActivity) context, response.jSONObj(), shop_id, order_id);
                            }else{
                                // 503 is the case the password is checked for here. 300 and 301
                                // report too few uses and too low a balance, and any other code
                                // shows a generic failure.
                                if (response.code == 300) {
                                    App.toast("次卡次数不足");
                                } else if (response.code == 301) {
                                    App.toast("储值卡余额不足");
                                } else if (response.code == 503) {
                                    App.toast("密码错误");
                                } else {
                                    App.toast("操作失败");
                                }
                            }
                        }
                    });
                }
            }
        });
        dialog.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void delayConsumption(final Context context, final int order_id, final OrderDetailEntity orderDetailEntity, final View v, final OrderDetailUICallBack orderDetailUICallBack) {
        //手工模拟弹出时间选项
        PopDateTm dateTmSel = PopDateTm.getInstance(context, null
                , null
                , null
                , "延迟消费"
                , new PopDateTm.OnNumberSetListener() {

            // tmstr is parsed with the pattern below, so the picker must supply "yyyy-MM-dd
            // HH:mm:ss" text for the past-time check to work.
            @Override
            public void onNumberSet(String tmstr, Calendar datea) {
                //判断时间;
                String date = tmstr;
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    Date selDate = df.parse(date);
                    Date now = new Date();
                    long collapseMillis = selDate.getTime() - now.getTime();
                    // A time earlier than now is refused without a request. For example, picking
                    // 09:59:00 at 10:00:00 gives -60000 ms and shows the toast, while a time equal
                    // to now gives 0 and goes through.
                    if (collapseMillis < 0) {
                        App.toast("延迟消费不能小于当前时间");
                        return;
                    }
                } catch (Exception ex) {
                    // If parsing fails, the past-time check is skipped and the request below is
                    // still sent with the raw string.
                    ex.printStackTrace();
                }
                // A plain DhNet with URL selector 1 is used here, not BaseActivity.getDhNet with 6
                // as the other requests do.
                DhNet dhNet = new DhNet();
                dhNet.setUrl(ConstUrl.get("/order/update/time", 1));
                Map<String, Object> par = UserDataUtils.getPar();
                par.put("order_id", order_id);
                // The picked string is sent as it is, not the parsed Date.
                par.put("time", tmstr);
                dhNet.setParams(par);
                dhNet.doPostInDialog(new NetCallBack(context) {
                    @Override
                    public void doInUI(Response response, Integer transfer) {
                        super.doInUI(response, transfer);
                        if (response.isSuccess()) {
                            // Signals the refresh with the completion path, the same signal
                            // toJumCmp sends.
                            Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
                            App.toast("延迟消费成功");
                            if (orderDetailUICallBack != null) {
                                orderDetailUICallBack.onResult(v, true);
                            }
                        } else {
                            // On failure the server's own message is shown, and the callback gets
                            // false so the caller can undo any optimistic UI.
                            App.toast(response.msg);
                            if (orderDetailUICallBack != null) {
                                orderDetailUICallBack.onResult(v, false);
                            }
                        }
                    }
                });
            }
        });
        // The picker is shown anchored to the view that triggered the delay.
        dateTmSel.show(v);
    }

    /**
     * 立即开始
     *
     * @param context
     * @param order_id
     */
    @Override
    public void orderImmediateBegin(final Context context, final int order_id, final OrderDetailEntity orderDetailEntity, final View v, final OrderDetailUICallBack orderDetailUICallBack) {
        // The shop id is captured when the dialog is built. The start request needs no password or
        // SMS options.
        final int shop_id = UserDataUtils.getInstance().getShop_id();
        new MyAlertDialog(context)
                .builder()
                .setTitle("温馨提示")
                .setMsg("是否立即开始？")
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, Object> par = UserDataUtils.getPar();
                        par.put("shop_id", shop_id);
                        par.put("order_id", order_id);
                        par.put("order_accesstoken", orderDetailEntity.getOrder_accesstoken());
                        // Same "/custom/order/start" endpoint as completeBeginWithPasswd, but
                        // without order_sms.
                        DhNet dhNet = BaseActivity.getDhNet(context, ConstUrl.get("/custom/order/start", 6), par);
                        dhNet.doPostInDialog(new NetCallBack(context) {
                            @Override
                            public void doInUI(Response response, Integer transfer) {
                                super.doInUI(response, transfer);
                                if (response.isSuccess()) {
                                    if (orderDetailUICallBack != null) {
                                        // v is the dialog's confirm button, which shadows the
                                        // method's own v parameter, so that button is what
                                        // onResult receives.
                                        orderDetailUICallBack.onResult(v, true);
                                    }
                                    Utils.dealStaffMainDataSetChangedEven("/custom/order/start");
                                } else {
                                    // 401 means the order check code failed, 403 a wrong order
                                    // state, and 405 a wrong payment check code. Other codes show
                                    // a generic start failure.
                                    if (response.code == 401) {
                                        App.toast("订单校验码校验失败");
                                    } else if (response.code == 403) {
                                        App.toast("订单状态不正确");
                                    } else if (response.code == 405) {
                                        App.toast("订单支付校验码错");
                                    } else {
                                        App.toast("立即开始失败");
                                    }
                                }
                            }
                        });
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    /**
     * 消费相关的奖励信息;
     *
     * @param jotmp
     */
    private void toJumCmp(BaseActivity context, JSONObject jotmp, int shop_id, int order_id) {
        // Copies the reward figures from the completion response into a ConsumeOrderBean for the
        // reward screen. Any key absent from the response gets whatever default JSONUtil returns.
        ConsumeOrderBean msg = new ConsumeOrderBean();
        msg.shop_id = shop_id;
        msg.order_id = order_id;
        float pay_reward = JSONUtil.getFloat(jotmp, "pay_reward");
        msg.pay_reward = pay_reward;
        msg.comment_reward = JSONUtil.getFloat(jotmp, "comment_reward");
        msg.share_reward = JSONUtil.getFloat(jotmp, "share_reward");
        msg.boss_count = JSONUtil.getInt(jotmp, "boss_count");
        msg.boss_money = JSONUtil.getFloat(jotmp, "boss_money");
        msg.boss_reward = JSONUtil.getFloat(jotmp, "boss_reward");
        Intent intent = new Intent(context, StaffFirstCostCmpSub.class);
        // from_type is set to 1 for every info_type except 2. For example, info_type 0 gives
        // from_type 1, and info_type 2 leaves the bean's default.
        if (JSONUtil.getInt(jotmp, "info_type") != 2) {
            msg.from_type = 1;
        }
        // The bean goes into the BaseActivity.putExtras store keyed by the target class and
        // "DATA_OBJ", not into the Intent. It must be stored before startActivity so the screen
        // finds it.
        BaseActivity.putExtras(StaffFirstCostCmpSub.class , "DATA_OBJ" , msg);
        context.startActivity(intent);
        // Only a StaffCardStatDetail caller is closed after the reward screen opens. Any other
        // activity stays on the back stack.
        if (context instanceof StaffCardStatDetail) {
            context.finish();
        }
        // Runs after the screen switch and tells listeners that an order was completed, so order
        // lists can reload.
        Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
    }

    /**
     * Same as the four-argument version, but it also carries main_order_id and sets isSingle, so
     * the reward screen knows it came from a single item of a combined order.
     */
    private void toJumCmp(BaseActivity context, JSONObject jotmp, int shop_id, int order_id, String main_order_id) {
        ConsumeOrderBean msg = new ConsumeOrderBean();
        msg.shop_id = shop_id;
        msg.order_id = order_id;
        float pay_reward = JSONUtil.getFloat(jotmp, "pay_reward");
        msg.pay_reward = pay_reward;
        msg.comment_reward = JSONUtil.getFloat(jotmp, "comment_reward");
        msg.share_reward = JSONUtil.getFloat(jotmp, "share_reward");
        msg.boss_count = JSONUtil.getInt(jotmp, "boss_count");
        msg.boss_money = JSONUtil.getFloat(jotmp, "boss_money");
        msg.boss_reward = JSONUtil.getFloat(jotmp, "boss_reward");
        msg.main_order_id = main_order_id; //是单独的去添加的，过来的
        Intent intent = new Intent(context, StaffFirstCostCmpSub.class);
        if (JSONUtil.getInt(jotmp, "info_type") != 2) {
            msg.from_type = 1;
        }
        // isSingle is set only in this overload. The four-argument version leaves the bean's
        // default.
        msg.isSingle = true;
        BaseActivity.putExtras(StaffFirstCostCmpSub.class , "DATA_OBJ" , msg);
        context.startActivity(intent);
        if (context instanceof StaffCardStatDetail) {
            context.finish();
        }
        Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
    }
}
