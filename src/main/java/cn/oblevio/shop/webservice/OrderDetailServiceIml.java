/*
 * Implements the order-detail actions for staff screens: loading one order, routing to payment,
 * edit or card-consumption screens, and running the confirm-then-post flows that start, complete
 * or postpone an order. Most actions read the shop id from UserDataUtils, start from the map
 * returned by UserDataUtils.getPar(), show a dialog, and on confirmation post to a shop-client
 * endpoint through DhNet with a progress dialog. Outcomes go back through
 * OrderDetailUICallBack.onResult. Successful start, completion or delay calls
 * Utils.dealStaffMainDataSetChangedEven with a path key so listening screens can refresh. Every
 * successful completion ends in toJumCmp, which hands the reward figures from the server reply to
 * the completion screen.
 */
package cn.oblevio.shop.webservice;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.oblevio.shop.App;
import cn.oblevio.shop.BaseActivity;
import cn.oblevio.shop.OpenCardPayWaitForCard;
import cn.oblevio.shop.StaffCardStatDetail;
import cn.oblevio.shop.StaffCountCardEdit;
import cn.oblevio.shop.StaffFirstCostCmpSub;
import cn.oblevio.shop.StaffFirstCostEdit;
import cn.oblevio.shop.StaffFirstCostProductWaitEdit;
import cn.oblevio.shop.StaffItemSelCountCard;
import cn.oblevio.shop.StaffItemSelSaveCard;
import cn.oblevio.shop.StaffSaveCardCustomAddEdit;
import cn.oblevio.shop.StaffSaveCardSub;
import cn.oblevio.shop.StaffSingleCostEdit;
import cn.oblevio.shop.StaffSingleCostProductWaitEdit;
import cn.oblevio.shop.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.OrderDetailEntity;
import cn.oblevio.shop.utils.JsonModelUtils;
import cn.oblevio.shop.utils.Md5Util;
import cn.oblevio.shop.utils.PopDateTm;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.PayPassInputDialog;
import cn.oblevio.shop.view.PayWaitCmpDialog;
import cn.oblevio.shop.webservice.callback.OrderDetailDataCallBack;
import cn.oblevio.shop.webservice.callback.OrderDetailUICallBack;
import cn.oblevio.shop.webservice.impl.OrderDetailServiceInterface;

import com.zf.iosdialog.widget.AlertDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;

/**
 * Holds no fields, so every call works only from its arguments, the OrderDetailEntity passed in
 * and the shared UserDataUtils session values.
 */
public class OrderDetailServiceIml implements OrderDetailServiceInterface {

    /**
     * Posts order_id and shop_id to "/custom/order/info". It reports back through the data
     * callback with the response code and either the mapped entity or null.
     */
    @Override
    public void getDataFromWebService(Context context,  int order_id, int shop_id, final OrderDetailDataCallBack orderDetailDataCallBack) {
        // The base map from getPar() is extended here, so any keys it already holds are sent along
        // with the two ids.
        Map<String, Object> par = UserDataUtils.getPar();
        par.put("order_id", order_id);
        par.put("shop_id", shop_id);
        // BaseActivity.doPostInDialog runs the request behind a progress dialog and calls doInUi
        // with the response on the UI side.
        BaseActivity.doPostInDialog(context, "/custom/order/info", ConstUrl.TYPE.SHOP_CLIENT, par, new BaseActivity.DhNetCallBack() {
            @Override
            public void doInUi(Response response) {
                if (response.isSuccess()) {
                    JSONObject jo = response.jSONObj();
                    // The whole reply object is mapped to OrderDetailEntity by JsonModelUtils, so
                    // field names in the JSON must match the entity's properties.
                    OrderDetailEntity orderDetailEntity = JsonModelUtils.getEntityFrom(jo, OrderDetailEntity.class);
                    if (orderDetailDataCallBack != null) {
                        orderDetailDataCallBack.onResult(response.code, orderDetailEntity);
                    }
                } else {
                    if (orderDetailDataCallBack != null) {
                        orderDetailDataCallBack.onResult(response.code, null);
                    }
                }
            }
        });
    }


    /**
     * This method and the retainage variant start the same OpenCardPayWaitForCard screen with
     * identical arguments, so any difference between deposit and balance payment lives in that
     * screen or its callback.
     */
    @Override
    public void toPayForOpenCard(Context context, int order_id, OpenCardPayWaitForCard.PayCallBack payCallBack) {
        OpenCardPayWaitForCard.startActivity(context, order_id, payCallBack);
    }

    @Override
    public void toPayRetainageForOpenCard(Context context, int order_id, OpenCardPayWaitForCard.PayCallBack payCallBack) {
        OpenCardPayWaitForCard.startActivity(context, order_id, payCallBack);
    }

    /**
     * Picks the consumption screen by card type: card_type 1 goes to the stored-value screen, and
     * any other value, not just 0, goes to the count-card screen.
     */
    @Override
    public void toConsumptionCard(Context context, int order_id, OrderDetailEntity orderDetailEntity) {
        //储值卡
        if (orderDetailEntity.getCard_type() == 1) {
            Intent intent = new Intent(context, StaffItemSelSaveCard.class);
            intent.putExtra("CARD_ID", orderDetailEntity.getCard_id());
            // The shop id comes from the logged-in session, not from the order entity.
            intent.putExtra("SHOP_ID", UserDataUtils.getInstance().getShop_id());
            intent.putExtra("CUSTOM_ID", orderDetailEntity.getCustom_id());

            // The customer summary travels as a JSON string extra. The image URL goes under the
            // key "img_url2", the name the receiving screens read.
            JSONObject jobjstrtmp = new JSONObject();
            JSONUtil.put(jobjstrtmp, "custom_id", orderDetailEntity.getCustom_id());
            JSONUtil.put(jobjstrtmp, "custom_name", orderDetailEntity.getCustom_name());
            JSONUtil.put(jobjstrtmp, "custom_mobile", orderDetailEntity.getCustom_mobile());
            JSONUtil.put(jobjstrtmp, "img_url2", orderDetailEntity.getCustom_img_url());
            // The stored-value screen receives the summary under "JO_STR", while the count-card
            // branch below uses "JOBJ_STR"; each key must match what its target screen reads.
            intent.putExtra("JO_STR", jobjstrtmp.toString());
            // PWD_FLAG is filled from getPay_flag(), not from getPwd_flag(), which the payment
            // paths further down test instead.
            intent.putExtra("PWD_FLAG", orderDetailEntity.getPay_flag());
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, StaffItemSelCountCard.class);
            intent.putExtra("CARD_ID", orderDetailEntity.getCard_id());
            intent.putExtra("SHOP_ID", UserDataUtils.getInstance().getShop_id());
            // Only the count-card branch passes SEL_COUNT, taken from the entity's num, so that
            // screen opens with that count preselected.
            intent.putExtra("SEL_COUNT", orderDetailEntity.getNum());
            intent.putExtra("CUSTOM_ID", orderDetailEntity.getCustom_id());
            JSONObject jobjstrtmp = new JSONObject();
            JSONUtil.put(jobjstrtmp, "custom_id", orderDetailEntity.getCustom_id());
            JSONUtil.put(jobjstrtmp, "custom_name", orderDetailEntity.getCustom_name());
            JSONUtil.put(jobjstrtmp, "custom_mobile", orderDetailEntity.getCustom_mobile());
            JSONUtil.put(jobjstrtmp, "img_url2", orderDetailEntity.getCustom_img_url());
            intent.putExtra("JOBJ_STR", jobjstrtmp.toString());
            intent.putExtra("PWD_FLAG", orderDetailEntity.getPay_flag());
            context.startActivity(intent);
        }
    }


    /**
     * Routes by info_type: 1 opens the first-cost editor and 0 the single-cost editor. Any other
     * info_type falls to card_type, where 0 opens the count-card editor and 1 the stored-value
     * editor. Any other card_type opens nothing.
     */
    @Override
    public void editOrder(Context context, int order_id, OrderDetailEntity orderDetailEntity) {
        int info_type = orderDetailEntity.getInfo_type();
        int shop_id = UserDataUtils.getInstance().getShop_id();
        if (info_type == 1) {
            StaffFirstCostEdit.startActivity(context, order_id, shop_id);
        } else if (info_type == 0) {
            StaffSingleCostEdit.startActivity(context, order_id, shop_id);
        } else {
            int card_type = orderDetailEntity.getCard_type();
            if (card_type == 0) {
                StaffCountCardEdit.startActivity(context, order_id, shop_id);
            } else if (card_type == 1) {
                StaffSaveCardCustomAddEdit.startActivity(context, order_id, shop_id);
            }
        }
    }


    /**
     * Handles the pay action. A combined order (non-null main_order_id and complex_flag 1) goes to
     * a plain confirm dialog. Otherwise info_type picks the flow: 0 and 1 open wait-edit screens,
     * 2 completes a card consumption in place, and 3 opens the stored-value sub screen. Other
     * values do nothing.
     */
    @Override
    public void toPayForOrder(Context context, int order_id, OrderDetailEntity orderDetailEntity, View v, OrderDetailUICallBack orderDetailUICallBack) {
        int complex_flagtmp = orderDetailEntity.getComplex_flag();
        // Both conditions are needed. complex_flag 1 with a null main_order_id falls through to
        // the info_type routing.
        if(orderDetailEntity.getMain_order_id() != null && complex_flagtmp == 1){
            //组合订单:确认后完成消费
            alertIsCmp(context, order_id,orderDetailEntity, orderDetailUICallBack);
        }else{
            int shop_id = UserDataUtils.getInstance().getShop_id();
            int info_type = orderDetailEntity.getInfo_type();
            if (info_type == 0) {//单项
                StaffSingleCostProductWaitEdit.startActivity(context, order_id, shop_id);
            } else if (info_type == 1) {//首次消费
                StaffFirstCostProductWaitEdit.startActivity(context, order_id, shop_id);
            } else if (info_type == 2) {
                int pwd_flag = orderDetailEntity.getPwd_flag();
                // pwd_flag 1 goes to completeConsumptionNoPasswd, which is the path that asks for
                // a 6-digit card password. Any other value goes to completeConsumptionWithPasswd,
                // which asks only for confirmation.
                if (pwd_flag == 1) {
                    completeConsumptionNoPasswd(context, shop_id, order_id, orderDetailEntity, orderDetailUICallBack);
                } else {
                    completeConsumptionWithPasswd(context, shop_id, order_id, orderDetailEntity, orderDetailUICallBack);
                }
            } else if (info_type == 3) {
                StaffSaveCardSub.startActivity(context, order_id, shop_id);
            }
        }
    }

    /**
     * 确认并完成组合订单的本次消费
     * @param context
     * @param order_id
     * @param orderDetailUICallBack
     */
    private void alertIsCmp(final Context context,final int order_id,final OrderDetailEntity orderDetailEntity,
                            final OrderDetailUICallBack orderDetailUICallBack){
        // The shop id is read once when the dialog is built, so the request uses the value current
        // at that moment, not at the moment of the click.
        final int shop_id = UserDataUtils.getInstance().getShop_id();
        new AlertDialog(context).builder().setTitle("温馨提示").setMsg("是否完成本次消费？").setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This combined-order completion sends main_order_id and staff_id on top of the
                // usual order fields, and no send_flag or card_pwd.
                Map par = UserDataUtils.getPar();
                par.put("shop_id", shop_id);
                par.put("order_id", order_id);
                par.put("flag", orderDetailEntity.getFlag());
                par.put("order_way", orderDetailEntity.getOrder_way());
                par.put("order_accesstoken", orderDetailEntity.getOrder_accesstoken());
                String str = "/main/order/one/off";
                par.put("main_order_id", orderDetailEntity.getMain_order_id());
                par.put("staff_id", UserDataUtils.getInstance().getstaff_id());
                // getDhNet binds the parameter map to the full shop-client URL built by
                // ConstUrl.get. The request is not sent until doPostInDialog runs.
                DhNet dhNet = BaseActivity.getDhNet(context, ConstUrl.get(str, ConstUrl.TYPE.SHOP_CLIENT), par);
                dhNet.doPostInDialog(new NetCallBack(context) {
                    @Override
                    public void doInUI(Response response,Integer transfer) {
                        super.doInUI(response,transfer);
                        if (response.isSuccess()) {
                            if (orderDetailUICallBack != null) {
                                // This path passes a null view to the UI callback, unlike the
                                // other completion paths, which pass the clicked view.
                                orderDetailUICallBack.onResult(null,true);
                            }
                            // context is cast to BaseActivity, so callers must pass a BaseActivity
                            // or this throws ClassCastException.
                            // toJumCmp fires the refresh key "/custom/order/off" even though the
                            // request went to /main/order/one/off. Listeners on that key refresh
                            // after combined orders too.
                            toJumCmp((BaseActivity) context,response.jSONObj(),shop_id,order_id);
                        } else {
                            // Every non-success code here shows the same toast. Insufficient count
                            // or balance are not told apart on this path.
                            App.get();
                            App.toast("立即消费失败");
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

    private void completeConsumptionNoPasswdNor(final Context context,final int shop_id,final int order_id,final OrderDetailEntity orderDetailEntity,final OrderDetailUICallBack orderDetailUICallBack) {
        final PayWaitCmpDialog dialogcmp = new PayWaitCmpDialog(context);
        dialogcmp.setTitle("完成本次消费?");
        dialogcmp.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isSendSms = dialogcmp.isSmsCheck();
                dialogcmp.dismiss();
                orderDetailEntity.getCard_type();
                Map par = UserDataUtils.getPar();
                par.put("shop_id", shop_id);
                par.put("order_way", orderDetailEntity.getOrder_way());
                par.put("order_accesstoken", orderDetailEntity.getOrder_accesstoken());
                par.put("order_id", order_id);
                par.put("flag", orderDetailEntity.getFlag());
                par.put("send_flag", (isSendSms == true) ? 1 : 0);
                int complex_flagtmp = orderDetailEntity.getComplex_flag();
                String str = "";
                if(complex_flagtmp == 1){
                    str = "/main/order/one/off";
                    par.put("main_order_id", orderDetailEntity.getMain_order_id());
                    par.put("staff_id", UserDataUtils.getInstance().getstaff_id());
                }else{
                    str = "/custom/order/off";
                }
                DhNet dhNet = BaseActivity.getDhNet(context, ConstUrl.get(str, ConstUrl.TYPE.SHOP_CLIENT), par);
                dhNet.doPostInDialog(new NetCallBack(context) {
                    @Override
                    public void doInUI(Response response,Integer transfer) {
                        super.doInUI(response,transfer);
                        if (response.isSuccess()) {
                            if (orderDetailUICallBack != null) {
                                orderDetailUICallBack.onResult(v,true);
                            }
                            toJumCmp((BaseActivity) context,response.jSONObj(),shop_id,order_id);
                        } else if (response.code == 300) {//次数不足
                            App.get();
                            App.toast("次卡次数不足");
                        } else if (response.code == 301) {//储值卡余额不足
                            App.get();
                            App.toast("储值卡余额不足");
                        } else if (response.code == 503) {
                            App.get();
                            App.toast("密码错误");
                        } else {
                            App.get();
                            App.toast("操作失败");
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
     * Uses the same pwd_flag dispatch as info_type 2 in toPayForOrder, but without the
     * combined-order check at this level. completeConsumptionWithPasswd checks complex_flag
     * itself.
     */
    @Override
    public void OrderImmediateConsumption(Context context, int order_id, OrderDetailEntity orderDetailEntity, View v, OrderDetailUICallBack orderDetailUICallBack) {
        int shop_id = UserDataUtils.getInstance().getShop_id();
        if (orderDetailEntity.getPwd_flag() == 1) {
            completeConsumptionNoPasswd(context, shop_id, order_id, orderDetailEntity, orderDetailUICallBack);
        } else {
            completeConsumptionWithPasswd(context, shop_id, order_id, orderDetailEntity, orderDetailUICallBack);
        }
    }

    /**
     * Starting an order from this entry point always goes through the code-input dialog in
     * completeBeginWithPasswd, while orderImmediateBegin below asks only for confirmation.
     */
    @Override
    public void OrderImmediateConsumptionBegin(Context context, int order_id, OrderDetailEntity orderDetailEntity, View v, OrderDetailUICallBack orderDetailUICallBack) {
        int shop_id = UserDataUtils.getInstance().getShop_id();
        completeBeginWithPasswd(context, shop_id, order_id, orderDetailEntity, orderDetailUICallBack);
    }

    @Override
    public void OrderMessageCompleteOffLine(Context context, int order_id, OrderDetailEntity orderDetailEntity) {
    }

    /**
     * Collects a code in a PayPassInputDialog and posts it with the order to
     * "/custom/order/start". On success it notifies the caller and fires the "/custom/order/start"
     * refresh key.
     */
    private void completeBeginWithPasswd(final Context context, final int shop_id, final int order_id,final OrderDetailEntity orderDetailEntity,final   OrderDetailUICallBack orderDetailUICallBack) {
        final PayPassInputDialog dialog = new PayPassInputDialog(context,true);
        dialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Map par = UserDataUtils.getPar();
                par.put("shop_id", shop_id);
                par.put("order_id", order_id);
                par.put("order_accesstoken", orderDetailEntity.getOrder_accesstoken());
                // The entered text is sent unchanged as order_sms: it is not hashed and not
                // checked for emptiness, unlike card_pwd in completeConsumptionNoPasswd.
                par.put("order_sms", dialog.getPasswdStr());
                DhNet dhNet = BaseActivity.getDhNet(context, ConstUrl.get("/custom/order/start", ConstUrl.TYPE.SHOP_CLIENT), par);
                dhNet.doPostInDialog(new NetCallBack(context) {
                    @Override
                    public void doInUI(Response response,Integer transfer) {
                        super.doInUI(response,transfer);
                        if (response.isSuccess()) {
                            if (orderDetailUICallBack != null) {
                                orderDetailUICallBack.onResult(v, true);
                            }
                            Utils.dealStaffMainDataSetChangedEven("/custom/order/start");
                        } else {
                            // Any failure code produces the same toast here, and the UI callback
                            // is not called.
                            App.get();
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
     * Asks for confirmation and completes the consumption without a password. complex_flag 1 uses
     * a plain confirm dialog and posts to "/main/order/one/off". Otherwise a PayWaitCmpDialog lets
     * staff choose whether an SMS is sent.
     */
    private void completeConsumptionWithPasswd(final Context context, final int shop_id, final int order_id, final OrderDetailEntity orderDetailEntity, final OrderDetailUICallBack orderDetailUICallBack) {
        // This branch builds the same request as alertIsCmp, but hands the clicked view to the UI
        // callback instead of null.
        if(orderDetailEntity.getComplex_flag() == 1){
            new AlertDialog(context).builder().setTitle("温馨提示").setMsg("是否完成本次消费？").setPositiveButton("确认", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map par = UserDataUtils.getPar();
                    par.put("shop_id", shop_id);
                    par.put("order_id", order_id);
                    par.put("flag", orderDetailEntity.getFlag());
                    par.put("order_way", orderDetailEntity.getOrder_way());
                    par.put("order_accesstoken", orderDetailEntity.getOrder_accesstoken());
                    String str = "/main/order/one/off";
                    par.put("main_order_id", orderDetailEntity.getMain_order_id());
                    par.put("staff_id", UserDataUtils.getInstance().getstaff_id());
                    DhNet dhNet = BaseActivity.getDhNet(context, ConstUrl.get(str, ConstUrl.TYPE.SHOP_CLIENT), par);
                    dhNet.doPostInDialog(new NetCallBack(context) {
                        @Override
                        public void doInUI(Response response,Integer transfer) {
                            super.doInUI(response,transfer);
                            if (response.isSuccess()) {
                                if (orderDetailUICallBack != null) {
                                    orderDetailUICallBack.onResult(v, true);
                                }
                                toJumCmp((BaseActivity) context,response.jSONObj(),shop_id,order_id);
                            } else {
                                App.get();
                                App.toast("立即消费失败");
                            }
                        }
                    });
                }

            }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).show();
        }else{
            PayWaitCmpDialog dialogcmp = new PayWaitCmpDialog(context);
            dialogcmp.setTitle("完成本次消费?");
            // The listeners below capture this final alias to read the SMS checkbox and dismiss
            // the dialog.
            final PayWaitCmpDialog finalDialogcmp = dialogcmp;
            dialogcmp.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checkbox state is read before dismiss and later sent as send_flag:
                    // checked becomes 1, unchecked 0.
                    boolean isSendSms = finalDialogcmp.isSmsCheck();
                    finalDialogcmp.dismiss();
                    orderDetailEntity.getCard_type();
                    Map par = UserDataUtils.getPar();
                    par.put("shop_id", shop_id);
                    par.put("order_way", orderDetailEntity.getOrder_way());
                    par.put("order_accesstoken", orderDetailEntity.getOrder_accesstoken());
                    par.put("order_id", order_id);
                    par.put("flag", orderDetailEntity.getFlag());
                    par.put("send_flag", (isSendSms == true) ? 1 : 0);
                    int complex_flagtmp = orderDetailEntity.getComplex_flag();
                    String str = "";
                    if(complex_flagtmp == 1){
                        str = "/main/order/one/off";
                        par.put("main_order_id", orderDetailEntity.getMain_order_id());
                        par.put("staff_id", UserDataUtils.getInstance().getstaff_id());
                    }else{
                        str = "/custom/order/off";
                    }
                    DhNet dhNet = BaseActivity.getDhNet(context, ConstUrl.get(str, ConstUrl.TYPE.SHOP_CLIENT), par);
                    dhNet.doPostInDialog(new NetCallBack(context) {
                        @Override
                        public void doInUI(Response response,Integer transfer) {
                            super.doInUI(response,transfer);
                            if (response.isSuccess()) {
                                if (orderDetailUICallBack != null) {
                                    orderDetailUICallBack.onResult(v, true);
                                }
                                toJumCmp((BaseActivity) context,response.jSONObj(),shop_id,order_id);
                            } else if (response.code == 300) {//次卡次数不足
                                App.get();
                                App.toast("次卡次数不足");
                            } else if (response.code == 301) {//储值卡余额不足
                                App.get();
                                App.toast("储值卡余额不足");
                            } else if (response.code == 503) {
                                App.get();
                                App.toast("密码错误");
                            } else {
                                App.get();
                                App.toast("操作失败");
                            }
                        }
                    });
                }
            });
            dialogcmp.setNegativeListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finalDialogcmp.dismiss();
                }
            });
            dialogcmp.show();
        }
    }

    /**
     * Prompts for the card password and an SMS choice, rejects an empty entry, and hashes the
     * password before posting. The endpoint is chosen by complex_flag, the same way as in the
     * no-password branch above, and the same failure codes map to the same toasts.
     */
    private void completeConsumptionNoPasswd(final Context context, final int shop_id, final int order_id, final OrderDetailEntity orderDetailEntity, final OrderDetailUICallBack orderDetailUICallBack) {
        final PayPassInputDialog dialog = new PayPassInputDialog(context);
        dialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Both values are read from the dialog after dismiss(). The password string is
                // compared with "" next, so a null here would throw.
                String passwdstr = dialog.getPasswdStr();
                boolean isSendSms = dialog.getIsSendSms();
                // Only an empty entry is rejected; the 6-digit length named in the toast is not
                // checked here. Because the dialog is already dismissed, staff must start the
                // action again after this toast.
                if (passwdstr.equals(""))
                {
                    App.get();
                    App.toast("请输入6位支付密码");
                } else {
                    dialog.dismiss();
                    orderDetailEntity.getCard_type();
                    // The raw password never goes into par; only the Md5Util.getMd5 result is
                    // sent, as card_pwd.
                    passwdstr = Md5Util.getMd5(passwdstr);
                    Map par = UserDataUtils.getPar();
                    par.put("shop_id", shop_id);
                    par.put("order_way", orderDetailEntity.getOrder_way());
                    par.put("order_accesstoken", orderDetailEntity.getOrder_accesstoken());
                    par.put("order_id", order_id);
                    par.put("flag", orderDetailEntity.getFlag());
                    par.put("send_flag", (isSendSms == true) ? 1 : 0);
                    par.put("card_pwd", passwdstr);
                    int complex_flagtmp = orderDetailEntity.getComplex_flag();
                    String str = "";
                    // complex_flag 1 sends the combined-order endpoint with main_order_id and
                    // staff_id. Any other value posts to "/custom/order/off" with the order fields
                    // alone.
                    if(complex_flagtmp == 1){
                        str = "/main/order/one/off";
                        par.put("main_order_id", orderDetailEntity.getMain_order_id());
                        par.put("staff_id", UserDataUtils.getInstance().getstaff_id());
                    }else{
                        str = "/custom/order/off";
                    }
                    DhNet dhNet = BaseActivity.getDhNet(context, ConstUrl.get(str, ConstUrl.TYPE.SHOP_CLIENT), par);
                    dhNet.doPostInDialog(new NetCallBack(context) {
                        @Override
                        public void doInUI(Response response,Integer transfer) {
                            super.doInUI(response,transfer);
                            if (response.isSuccess()) {
                                if (orderDetailUICallBack != null) {
                                    orderDetailUICallBack.onResult(v, true);
                                }
                                toJumCmp((BaseActivity) context,response.jSONObj(),shop_id,order_id);
                            } else if (response.code == 300) {//次卡次数不足
                                App.get();
                                App.toast("次卡次数不足");
                            } else if (response.code == 301) {//储值卡余额不足
                                App.get();
                                App.toast("储值卡余额不足");
                            } else if (response.code == 503) {
                                App.get();
                                App.toast("密码错误");
                            } else {
                                App.get();
                                App.toast("操作失败");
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

    /**
     * Shows a date-time picker anchored on v. A chosen time earlier than now is rejected locally;
     * otherwise the new time is posted to "/order/update/time". This is the only method here that
     * calls the UI callback with false, on server failure.
     */
    @Override
    public void delayConsumption(Context context, int order_id, OrderDetailEntity orderDetailEntity, View v, OrderDetailUICallBack orderDetailUICallBack) {
        PopDateTm dateTmSel = PopDateTm.getInstance(context, null, null, null, "延迟消费",
                new PopDateTm.OnNumberSetListener() {
                    @Override
                    public void onNumberSet(String tmstr, Calendar datea) {
                        String date = tmstr;
                        // The pattern must match the tmstr the picker produces, or parse() throws
                        // and the check below is skipped.
                        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
                        try {
                            Date selDate = df.parse(date);
                            Date now = new Date();
                            // diffTm is in milliseconds. A pick 5 minutes in the past gives about
                            // -300000, which is rejected. A pick equal to now gives 0, which is
                            // allowed because only values below 0 are refused.
                            long diffTm = selDate.getTime() - now.getTime();
                            if (diffTm < 0) {
                                App.get();
                                App.toast("延迟消费不能小于当前时间");
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Unlike the other requests, this one builds DhNet directly and targets
                        // the ConstUrl.TYPE.Meiron base rather than SHOP_CLIENT.
                        DhNet dhNet = new DhNet();
                        dhNet.setUrl(ConstUrl.get("/order/update/time", ConstUrl.TYPE.Meiron));
                        Map par = UserDataUtils.getPar();
                        par.put("order_id", order_id);
                        // The time is sent as the picker's string, not the parsed Date.
                        par.put("time", tmstr);
                        dhNet.setParams(par);
                        dhNet.doPostInDialog(new NetCallBack(context) {
                            @Override
                            public void doInUI(Response response,Integer transfer) {
                                super.doInUI(response,transfer);
                                if (response.isSuccess()) {
                                    // A successful delay fires the "/custom/order/off" refresh
                                    // key, the same key used after completion, so lists listening
                                    // for completion also refresh here.
                                    Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
                                    App.get();
                                    App.toast("延迟消费成功");
                                    if (orderDetailUICallBack != null) {
                                        orderDetailUICallBack.onResult(v, true);
                                    }
                                } else {
                                    App.get();
                                    // The server's own message is shown, rather than a fixed text
                                    // as in the other failure paths.
                                    App.toast(response.msg);
                                    if (orderDetailUICallBack != null) {
                                        orderDetailUICallBack.onResult(v, false);
                                    }
                                }
                            }
                        });
                    }
                });
        dateTmSel.show(v);
    }

    /**
     * Asks for confirmation, then posts order_id with its access token to "/custom/order/start"
     * without any code input. Failure codes 401, 403 and 405 get specific toasts, and any other
     * code gets a generic one.
     */
    @Override
    public void orderImmediateBegin(Context context, int order_id, OrderDetailEntity orderDetailEntity, View v, OrderDetailUICallBack orderDetailUICallBack) {
        int shop_id = UserDataUtils.getInstance().getShop_id();
        new AlertDialog(context).builder().setTitle("温馨提示").setMsg("是否立即开始？").setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map par = UserDataUtils.getPar();
                par.put("shop_id", shop_id);
                par.put("order_id", order_id);
                par.put("order_accesstoken", orderDetailEntity.getOrder_accesstoken());
                // Same endpoint as completeBeginWithPasswd, but without order_sms.
                DhNet dhNet = BaseActivity.getDhNet(context, ConstUrl.get("/custom/order/start", ConstUrl.TYPE.SHOP_CLIENT), par);
                dhNet.doPostInDialog(new NetCallBack(context) {
                    @Override
                    public void doInUI(Response response,Integer transfer) {
                        super.doInUI(response,transfer);
                        if (response.isSuccess()) {
                            if (orderDetailUICallBack != null) {
                                orderDetailUICallBack.onResult(v, true);
                            }
                            // The refresh key is fired only after the caller's callback has run,
                            // so the caller's own update comes first.
                            Utils.dealStaffMainDataSetChangedEven("/custom/order/start");
                        } else if (response.code == 401) {//订单校验码校验失败
                            App.get();
                            App.toast("订单校验码校验失败");
                        } else if (response.code == 403) {//订单状态不正确
                            App.get();
                            App.toast("订单状态不正确");
                        } else if (response.code == 405) {//订单支付校验码错误
                            App.get();
                            App.toast("订单支付校验码错");
                        } else {
                            App.get();
                            App.toast("立即开始失败");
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
     * 跳转消费完成页
     */
    private void toJumCmp(BaseActivity context, JSONObject jotmp, int shop_id, int order_id){
        // Packs the ids and the reward figures from the completion reply into a MsgData for the
        // completion screen.
        StaffFirstCostCmpSub.MsgData msg = new StaffFirstCostCmpSub.MsgData();
        msg.shop_id = shop_id;
        msg.order_id = order_id;
        // Each figure is read by key from the reply through JSONUtil. Keys absent from the reply
        // yield whatever JSONUtil returns for a missing key.
        float pay_reward = JSONUtil.getFloat(jotmp, "pay_reward");
        msg.pay_reward = pay_reward;
        msg.comment_reward = JSONUtil.getFloat(jotmp, "comment_reward");
        msg.share_reward = JSONUtil.getFloat(jotmp, "share_reward");

        msg.boss_count = JSONUtil.getInt(jotmp,"boss_count");
        msg.boss_money = JSONUtil.getFloat(jotmp, "boss_money");
        msg.boss_reward = JSONUtil.getFloat(jotmp, "boss_reward");

        Intent intent = new Intent(context, StaffFirstCostCmpSub.class);
        // from_type is set to 1 only when the reply's info_type is not 2. For info_type 2 it keeps
        // MsgData's default value.
        if (JSONUtil.getInt(jotmp,"info_type").intValue() != 2) {
            msg.from_type = 1;
        }
        // The payload goes through BaseActivity.putExtras, keyed by the target class and
        // "DATA_OBJ", not through the Intent. It is stored before startActivity is called.
        BaseActivity.putExtras(StaffFirstCostCmpSub.class, "DATA_OBJ", msg);
        context.startActivity(intent);
        // A StaffCardStatDetail caller finishes itself after starting the completion screen, so
        // back navigation skips it. Other callers stay open.
        if (context instanceof StaffCardStatDetail) {
            context.finish();
        }
        // The "/custom/order/off" refresh key fires after navigation for both single and combined
        // completions.
        Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
    }

}
