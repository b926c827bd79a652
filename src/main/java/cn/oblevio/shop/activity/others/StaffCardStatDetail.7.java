package cn.oblevio.shop.activity.others;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.order.ConsumeOrderBean;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.Md5Util;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.MyAlertDialog;
import cn.oblevio.shop.view.dialog.PayPassInputDialog;
import cn.oblevio.shop.view.dialog.PayWaitCmpDialog;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import org.json.JSONObject;

/**
 * Static entry points that confirm the completion of a consumption order and post it to the
 * server. Single-order and main-order completions go to different endpoints.
 */
public class StaffCardStatDetail extends BaseActivity {

    /**
     * Invoked only after a completion post succeeds, and before moving to the next screen.
     */
    public interface PayCallGBack{
        void  callback();
    }
    /**
     * These static lists live for the whole process and are what alert6Password2Cmp passes to both
     * of its dialogs. Whatever they hold at that moment is what the dialogs show.
     */
    private   static List<Integer> card_list = new ArrayList<>();
    private static List<Integer> massage_list = new ArrayList<>();
    /**
     *  主订单消费
     */
    private static void toFinishMian(final Context context, final boolean isSendSms, final boolean isSendMassageSms, String passwdstr,final String main_order_id, final int order_way, final float pre_money){
        // Posts completion of a whole main order to /main/order/off. On success it opens
        // StaffFirstCostCmpSub with the reward figures from the response. pre_money is never
        // posted; it is only copied into the bean for the next screen.
        final int shop_id = UserDataUtils.getInstance().getShop_id();
        Map<String, Object> par = UserDataUtils.getPar();
        par.put("main_order_id",main_order_id);
        par.put("shop_id",UserDataUtils.getInstance().getShop_id());
        par.put("order_way",order_way);
        par.put("send_alert_flag",isSendMassageSms?1:0);
        // order_way 5 and 6 send neither the SMS flag nor the card password
        if (order_way != 5 && order_way != 6){
            par.put("send_flag",isSendSms?1:0);
            // The password is sent only as an MD5 hash. If there is no password, or hashing yields
            // null, card_pwd is left out rather than sent empty.
            if (passwdstr!=null){
                passwdstr = Md5Util.getMd5(passwdstr);
                if(passwdstr!=null){
                    par.put("card_pwd",passwdstr);
                }
            }
        }
        DhNet dhNet = getDhNet(context, ConstUrl.get("/main/order/off",6),par);
        dhNet.doPostInDialog(new NetCallBack(context){
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if(response.isSuccess()){
                    // Listeners are keyed by the single-order path even though this request posts
                    // to the main-order path.
                    Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
                    JSONObject jotmp = response.jSONObj();

                    ConsumeOrderBean msg = new ConsumeOrderBean();
                    msg.shop_id = shop_id;
                    msg.main_order_id = main_order_id;
                    msg.pre_money = pre_money;
                    float pay_reward = JSONUtil.getFloat(jotmp, "pay_reward");
                    msg.pay_reward = pay_reward;
                    msg.comment_reward = JSONUtil.getFloat(jotmp, "comment_reward");
                    msg.share_reward = JSONUtil.getFloat(jotmp,"share_reward");
                    msg.boss_count = JSONUtil.getInt(jotmp, "boss_count");
                    msg.boss_money = JSONUtil.getFloat(jotmp, "boss_money");
                    msg.boss_reward = JSONUtil.getFloat(jotmp,"boss_reward");
                    // The bean is stored under the target class with BaseActivity.putExtras
                    // instead of being put on the Intent. It must therefore be stored before
                    // startActivity, so StaffFirstCostCmpSub can find it.
                    Intent intent = new Intent(context,StaffFirstCostCmpSub.class);
                    msg.from_type  = 5;
                    msg.jo = jotmp;
                    BaseActivity.putExtras(StaffFirstCostCmpSub.class, "DATA_OBJ", msg);
                    context.startActivity(intent);
                    Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
                }else{
                    // A 503 response is shown as a wrong password. Every other failure shows the
                    // server's message.
                    if (response.code == 503){
                        BaseActivity.toast("密码错误");
                        return;
                    }
                    BaseActivity.toast( response.msg);
                }
            }
        });
    }

    /**
     * 完成消费确认弹框，需要密码时弹出密码输入框
     */
    private static void alert6Password2Cmp(final Context context, final JSONObject jo, final int shop_id, final int orderId,final String main_order_id , final PayCallGBack callback){
        // A complex_flag of 1 gets a plain confirm with no password and no SMS choices. It posts
        // to /main/order/one/off and continues with toJumCmpMainOne. Any other value uses pwd_flag
        // to choose the dialog and later continues with toJumCmp.
        if ( JSONUtil.getInt(jo, "complex_flag") == 1) {
            new MyAlertDialog(context).builder()
                    .setTitle("温馨提示")
                    .setMsg("是否完成本次消费？")
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Map<String, Object> par = UserDataUtils.getPar();
                            par.put("shop_id", shop_id);
                            par.put("order_id", orderId);
                            // Here flag and order_way are forwarded exactly as received in jo.
                            par.put("flag", JSONUtil.getInt(jo, "flag"));
                            par.put("order_way", JSONUtil.getInt(jo, "order_way"));
                            par.put("order_accesstoken", JSONUtil.getString(jo, "order_accesstoken"));
                            String url = "/main/order/one/off";
                            par.put("main_order_id", main_order_id);
                            par.put("staff_id", UserDataUtils.getInstance().getstaff_id());
                            DhNet dhNet = getDhNet(context, ConstUrl.get(url, 6), par);
                            dhNet.doPostInDialog(new NetCallBack(context) {
                                @Override
                                public void doInUI(Response response, Integer transfer) {
                                    super.doInUI(response, transfer);
                                    if (response.isSuccess()) {
                                        // The callback is optional. When it is present, it runs
                                        // before the jump to the result screen.
                                        if (callback!=null){
                                            callback.callback();
                                        }
                                        // The context is cast to BaseActivity, so every caller
                                        // must pass a BaseActivity or this throws
                                        // ClassCastException when the post succeeds.
                                        toJumCmpMainOne((BaseActivity) context, response.jSONObj(), shop_id, orderId);
                                    } else {
                                        BaseActivity.toast("立即消费失败");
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
            // The password dialog appears only when pwd_flag is exactly 1. Any other value,
            // including a missing key read as its default, uses the dialog without a password.
            int pwd_flag = JSONUtil.getInt(jo, "pwd_flag");
            PayWaitCmpDialog.ReturnVisitSMSBean returnVisitSMSBean = PayWaitCmpDialog.parseJson2ReturnVisitSMSBean(jo);
            List<PayWaitCmpDialog.ReturnVisitSMSBean> returnVisitSMSBeans = new ArrayList<>();
            // If the return-visit SMS data cannot be parsed, the dialog receives an empty list
            // rather than null.
            if (returnVisitSMSBean!=null){
                returnVisitSMSBeans.add(returnVisitSMSBean);
            }
            if (pwd_flag == 1)
            {
                //密码弹框
                final PayPassInputDialog dialog = new PayPassInputDialog(context);
                dialog.setCard_list(card_list);
                dialog.setMassage_list(massage_list);
                dialog.setReturnVisitSMSBeanLists(returnVisitSMSBeans);
                dialog.setTitle("完成本次消费?");
                dialog.setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        String passwdstr = dialog.getPasswdStr();
                        // The password is hashed before sending, matching what toFinishMian does
                        // on the main-order path.
                        passwdstr = Md5Util.getMd5(passwdstr);
                        boolean isSendSms = dialog.getIsSendSms();
                        boolean isSendMassageSms = dialog.isMassageMsgCheck();

                        Map<String, Object> par = UserDataUtils.getPar();
                        par.put("shop_id", shop_id);
                        par.put("order_id", orderId);
                        par.put("flag", JSONUtil.getInt(jo, "flag"));
                        par.put("order_way", JSONUtil.getInt(jo, "order_way"));
                        par.put("order_accesstoken", JSONUtil.getString(jo, "order_accesstoken"));
                        par.put("card_pwd", passwdstr);
                        par.put("send_flag", isSendSms ? 1 : 0);
                        par.put("send_alert_flag", isSendMassageSms ? 1 : 0);
                        String url = "/custom/order/off";
                        int complex_flagtmp = JSONUtil.getInt(jo, "complex_flag");
                        if (complex_flagtmp == 1) {
                            url = "/main/order/one/off";
                            par.put("main_order_id", main_order_id);
                            par.put("staff_id", UserDataUtils.getInstance().getstaff_id());
                        }
                        DhNet dhNet = getDhNet(context, ConstUrl.get(url, 6), par);
                        dhNet.doPostInDialog(new NetCallBack(context) {
                            @Override
                            public void doInUI(Response response, Integer transfer) {
                                super.doInUI(response, transfer);
                                if (response.isSuccess()) {
                                    if (callback!=null){
                                        callback.callback();
                                    }
                                    toJumCmp((BaseActivity) context, response.jSONObj(), shop_id, orderId);
                                } else {
                                    // In the password path, only a 503 is reported as a wrong
                                    // password. Every other failure gets the generic failure
                                    // message.
                                    if (response.code == 503) {
                                        BaseActivity.toast("密码错误");
                                    } else
                                        BaseActivity.toast("立即消费失败");
                                }
                            }
                        });
                        dialog.dismiss();
                    }
                });
                dialog.setNegativeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }else {
                final PayWaitCmpDialog dialogcmp = new PayWaitCmpDialog(context);
                dialogcmp.setTitle("完成本次消费?");
                dialogcmp.setCard_list(card_list);
                dialogcmp.setMassage_list(massage_list);
                dialogcmp.setReturnVisitSMSBeanLists(returnVisitSMSBeans);
                dialogcmp.setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final boolean isSendSms = dialogcmp.isSmsCheck();
                        final boolean isSendMassageSms = dialogcmp.isMassageMsgCheck();
                        dialogcmp.dismiss();
                        Map<String, Object> par = UserDataUtils.getPar();
                        par.put("shop_id", shop_id);
                        par.put("order_id", orderId);
                        par.put("flag", JSONUtil.getInt(jo, "flag"));
                        par.put("order_way", JSONUtil.getInt(jo, "order_way"));
                        par.put("order_accesstoken", JSONUtil.getString(jo, "order_accesstoken"));
                        par.put("send_flag", isSendSms ? 1 : 0);
                        par.put("send_alert_flag", isSendMassageSms ? 1 : 0);
                        String url = "/custom/order/off";
                        int complex_flagtmp = JSONUtil.getInt(jo, "complex_flag");
                        if (complex_flagtmp == 1) {
                            url = "/main/order/one/off";
                            par.put("main_order_id", main_order_id);
                            par.put("staff_id", UserDataUtils.getInstance().getstaff_id());
                        }
                        DhNet dhNet = getDhNet(context, ConstUrl.get(url, 6), par);
                        dhNet.doPostInDialog(new NetCallBack(context) {
                            @Override
                            public void doInUI(Response response, Integer transfer) {
                                super.doInUI(response, transfer);
                                if (response.isSuccess()) {
                                    if (callback!=null){
                                        callback.callback();
                                    }
                                    toJumCmp((BaseActivity) context, response.jSONObj(), shop_id, orderId);
                                } else {
                                    BaseActivity.toast("立即消费失败");
                                }
                            }
                        });
                    }
                });

                dialogcmp.show();
            }
        }

    }
    /**
     * 订单消费弹框
     */
    private static void alertIsCmpDialog(final Context context, final JSONObject jo, final int shop_id, final int orderId, final String main_order_id, List<Integer> card_list, List<Integer> massage_list, final PayCallGBack callback){
        int complex_flagtmp = JSONUtil.getInt(jo, "complex_flag");
        int flag = JSONUtil.getInt(jo, "flag");
        // card_id is appended on every call, whatever the flag.
        card_list.add(JSONUtil.getInt(jo,"card_id"));
        // item_id is collected only for flag 0. Flag 4 then empties massage_list completely,
        // including ids left there by earlier calls. Both flags are later posted as 0.
        if (flag == 0){
            massage_list.add(JSONUtil.getInt(jo,"item_id"));
        }
        if (flag == 4) {
            massage_list.clear();
        }
        if (complex_flagtmp == 1) {
            new MyAlertDialog(context).builder()
                    .setTitle("温馨提示")
                    .setMsg("是否完成本次消费？")
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Map<String, Object> par = UserDataUtils.getPar();
                            par.put("shop_id", shop_id);
                            par.put("order_id", orderId);
                            par.put("flag", JSONUtil.getInt(jo, "flag"));
                            par.put("order_way", JSONUtil.getInt(jo, "order_way"));
                            par.put("order_accesstoken", JSONUtil.getString(jo, "order_accesstoken"));
                            String url = "/main/order/one/off";
                            par.put("main_order_id", main_order_id);
                            par.put("staff_id", UserDataUtils.getInstance().getstaff_id());
                            DhNet dhNet = getDhNet(context, ConstUrl.get(url, 6), par);
                            dhNet.doPostInDialog(new NetCallBack(context) {
                                @Override
                                public void doInUI(Response response, Integer transfer) {
                                    super.doInUI(response, transfer);
                                    if (response.isSuccess()) {
                                        if (callback!=null){
                                            callback.callback();
                                        }
                                        toJumCmpMainOne((BaseActivity) context, response.jSONObj(), shop_id, orderId);
                                    } else {
                                        BaseActivity.toast("立即消费失败");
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
            PayWaitCmpDialog.ReturnVisitSMSBean returnVisitSMSBean = PayWaitCmpDialog.parseJson2ReturnVisitSMSBean(jo);
            List<PayWaitCmpDialog.ReturnVisitSMSBean> returnVisitSMSBeans = new ArrayList<>();
            if (returnVisitSMSBean!=null){
                returnVisitSMSBeans.add(returnVisitSMSBean);
            }
            final PayWaitCmpDialog dialogcmp = new PayWaitCmpDialog(context);
            dialogcmp.setTitle("完成本次消费?");
            dialogcmp.setCard_list(card_list);
            dialogcmp.setMassage_list(massage_list);
            dialogcmp.setReturnVisitSMSBeanLists(returnVisitSMSBeans);
            dialogcmp.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final boolean isSendSms = dialogcmp.isSmsCheck();
                    final boolean isSendMassageSms = dialogcmp.isMassageMsgCheck();
                    // card_typtmp is read from jo at this point.
                    int card_typtmp = JSONUtil.getInt(jo,"card_type");
                    Map<String, Object> par = UserDataUtils.getPar();
                    par.put("shop_id", shop_id);
                    par.put("order_way", JSONUtil.getInt(jo, "order_way"));
                    par.put("order_accesstoken", JSONUtil.getString(jo, "order_accesstoken"));
                    par.put("order_id", orderId);
                    // The server is sent a remapped flag: 4 becomes 0 and 6 becomes 1, and every
                    // other value passes unchanged. For example, a flag of 6 in jo is posted as
                    // flag=1. alert6Password2Cmp forwards flag without this remapping.
                    int flag = JSONUtil.getInt(jo, "flag");
                    if (flag  == 4){
                        flag = 0;
                    }
                    if (flag == 6) {
                        flag = 1;
                    }
                    par.put("flag",flag );
                    par.put("send_flag", isSendSms ? 1 : 0);
                    par.put("send_alert_flag", isSendMassageSms ? 1 : 0);
                    String url = "/custom/order/off";
                    int complex_flagtmp = JSONUtil.getInt(jo, "complex_flag");
                    if (complex_flagtmp == 1) {
                        url = "/main/order/one/off";
                        par.put("main_order_id", main_order_id);
                        par.put("staff_id", UserDataUtils.getInstance().getstaff_id());
                    }
                    DhNet dhNet = getDhNet(context, ConstUrl.get(url, 6), par);
                    dhNet.doPostInDialog(new NetCallBack(context) {
                        @Override
                        public void doInUI(Response response, Integer transfer) {
                            super.doInUI(response, transfer);
                            if (response.isSuccess()) {
                                if (callback!=null){
                                    callback.callback();
                                }
                                toJumCmp((BaseActivity) context, response.jSONObj(), shop_id, orderId);
                                // After a successful single-order completion, listeners for the
                                // /custom/order/off path are notified.
                                Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
                            } else {
                                // Failure codes map to fixed messages: 300 means the count card
                                // has too few uses left, 301 means the stored-value card balance
                                // is too low, and 503 means a wrong password. Any other code shows
                                // the server's own message.
                                if (response.code == 300) {
                                    BaseActivity.toast("次卡次数不足");
                                } else if (response.code == 301) {
                                    BaseActivity.toast("储值卡余额不足");
                                }else if (response.code == 503 ){
                                    BaseActivity.toast("密码错误");
                                }else {
                                    BaseActivity.toast(response.getMsg());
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

}
