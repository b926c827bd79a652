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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Staff-side order detail screen. Its static helpers fetch order info from the server and route an
 * order to the pay-wait, stored-card or completion flow.
 */
public class StaffCardStatDetail extends BaseActivity {

    /**
     * When true, back navigation returns to MainActivity instead of finishing this screen.
     */
    private boolean isChargeOffCompleted = false;// 是否核销完成

    private int from_type;
    private boolean fromcustom = false;

    private int shop_id;
    private String main_order_id;
    /**
     * Static, so one list is shared by every instance and every call. payWaySel passes these
     * lists, not any caller-supplied ones, to alertIsCmpDialog.
     */
    private static List<Integer> card_list = new ArrayList<Integer>();

    private static List<Integer> massage_list = new ArrayList<Integer>();

    /**
     * Invoked only after a server write succeeds. It runs before the screen navigates away, so
     * callers can refresh their own data first.
     */
    public interface PayCallGBack {
        public void callback();
    }

    /**
     * With a null main_order_id this never touches the network and always opens
     * StaffSingleOrderPayWait. Otherwise it loads the main order and asks for confirmation only
     * when complex_flag is 1 and orderId is nonzero; any other case opens the pay-wait screen.
     */
    private static void payWaySel(final Context context, final JSONObject jo, final int shop_id,
                                  final int orderId, final String main_order_id, final PayCallGBack callback) {
        if (main_order_id == null) {
            int info_type = JSONUtil.getInt(jo, "info_type");
            if (info_type == 0) {
                StaffSingleOrderPayWait.startActivity(context, orderId, shop_id);

            } else {
                StaffSingleOrderPayWait.startActivity(context, orderId, shop_id);
            }
        } else {
            Map<String, Object> par = UserDataUtils.getPar();
            par.put("main_order_id", main_order_id);
            // This lookup uses the session's shop id. The shop_id parameter is used only for the
            // later write requests.
            par.put("shop_id", UserDataUtils.getInstance().getShop_id());

            DhNet dhNet = getDhNet(context, ConstUrl.get("/main/order/info", 6), par);
            dhNet.doPostInDialog(new NetCallBack(context) {

                @Override
                public void doInUI(Response response, Integer transfer) {
                    super.doInUI(response, transfer);
                    if (response.isSuccess()) {
                        final JSONObject jotmp = response.jSONObj();
                        boolean iscomplex_flag = false;
                        if (JSONUtil.getInt(jotmp, "complex_flag") == 1) {
                            iscomplex_flag = true;
                        }

                        // All three conditions must hold. A zero orderId or a non-complex main
                        // order falls through to the pay-wait screen below.
                        if (iscomplex_flag && main_order_id != null && orderId != 0) {
                            if (JSONUtil.getInt(jotmp, "complex_flag") == 1) {
                                final MyAlertDialog dialog = new MyAlertDialog(context).builder().setTitle("温馨提示")
                                        .setMsg("是否完成本次消费？");

                                dialog.setPositiveButton("确认", new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        Map<String, Object> par = UserDataUtils.getPar();
                                        par.put("shop_id", shop_id);
                                        par.put("order_id", orderId);

                                        // flag, order_way and the access token come from jo, the
                                        // caller's order JSON, not from the main-order info in
                                        // jotmp.
                                        par.put("flag", JSONUtil.getInt(jo, "flag"));
                                        par.put("order_way", JSONUtil.getInt(jo, "order_way"));
                                        par.put("order_accesstoken", JSONUtil.getString(jo, "order_accesstoken"));

                                        String url = "/main/order/one/off";

                                        par.put("main_order_id", main_order_id);
                                        par.put("staff_id", UserDataUtils.getInstance().getstaff_id()); // 员工ID

                                        DhNet dhNet = BaseActivity.getDhNet(context, ConstUrl.get(url, 6), par);
                                        dhNet.doPostInDialog(new NetCallBack(context) {

                                            @Override
                                            public void doInUI(Response response, Integer transfer) {
                                                super.doInUI(response, transfer);
                                                if (response.isSuccess()) {
                                                    // The callback runs before toJumCmp, because
                                                    // toJumCmp may finish this activity.
                                                    if (callback != null) {
                                                        callback.callback();
                                                    }

                                                    // The five-argument overload carries main_order_id
                                                    // and marks the result as a single sub-order
                                                    // completion.
                                                    toJumCmp((BaseActivity) context, response.jSONObj(), shop_id, orderId,
                                                            main_order_id);
                                                } else {
                                                    BaseActivity.toast("立即消费失败");
                                                }
                                            }
                                        });
                                    }
                                });
                                dialog.setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                });
                                dialog.show();
                            } else {

                                int pwd_flag = JSONUtil.getInt(jotmp, "pwd_flag"); // pwd_flag==1需要消费密码
                                if (pwd_flag == 1) {
                                    List<PayWaitCmpDialog.JadgItemTypeBean> JadgItemTypeBeans = new ArrayList<PayWaitCmpDialog.JadgItemTypeBean>();
                                    String arraystr = JSONUtil.getString(jotmp, "order_list");


                                    JSONArray array = null;
                                    try {
                                        // If parsing fails partway, the list keeps the items
                                        // parsed so far and the dialog is still shown with them.
                                        array = new JSONArray(arraystr);
                                        int leng = array.length();
                                        for (int i = 0; i < leng; i++) {
                                            JSONObject jobj = JSONUtil.getJSONObjectAt(array, i);
                                            PayWaitCmpDialog.JadgItemTypeBean jadgItemTypeBean = PayWaitCmpDialog.parseJsonToJITypeBean(jobj);
                                            JadgItemTypeBeans.add(jadgItemTypeBean);
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    List<PayWaitCmpDialog.ReturnVisitSMSBean> returnVisitSMSBeanList = PayWaitCmpDialog.jadgITypeBeans2RVSMSBeans(context, JadgItemTypeBeans);

                                    final PayPassInputDialog dialog = new PayPassInputDialog(context);

                                    dialog.setJadgItemTypeBeans(JadgItemTypeBeans);
                                    dialog.setReturnVisitSMSBeanLists(returnVisitSMSBeanList);
                                    dialog.setPositiveListener(new View.OnClickListener() {
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                            String passwdstr = dialog.getPasswdStr();
                                            boolean isSendSms = dialog.getIsSendSms();

                                            boolean isSendMassageSms = dialog.isMassageMsgCheck();
                                            // Only an empty entry is rejected here; the length is
                                            // not checked despite the six-digit prompt.
                                            if (passwdstr.equals("")) {
                                                BaseActivity.toast("请输入6位支付密码");
                                            } else {

                                                dialog.dismiss();

                                                int card_type = JSONUtil.getInt(jo, "card_type");
                                                // The card password is sent as an MD5 hash. The SMS
                                                // code in alert9Password2Cmp is sent as typed.
                                                passwdstr = Md5Util.getMd5(passwdstr);
                                                Map<String, Object> par = UserDataUtils.getPar();
                                                par.put("shop_id", shop_id);
                                                par.put("order_way", JSONUtil.getInt(jo, "order_way"));
                                                par.put("order_accesstoken", JSONUtil.getString(jo, "order_accesstoken"));

                                                par.put("order_id", orderId);
                                                par.put("flag", JSONUtil.getInt(jo, "flag"));

                                                par.put("send_flag", isSendSms ? 1 : 0); // 是否发送提醒
                                                par.put("send_alert_flag", isSendMassageSms ? 1 : 0);

                                                par.put("card_pwd", passwdstr); // 支付密码
                                                // complex_flag from jo picks the endpoint. A value
                                                // of 1 goes to the main-order single completion,
                                                // which also needs main_order_id and staff_id; any
                                                // other value goes to /custom/order/off.
                                                int complex_flagtmp = JSONUtil.getInt(jo, "complex_flag");
                                                String url = "/custom/order/off";
                                                if (complex_flagtmp == 1) {
                                                    url = "/main/order/one/off";
                                                    par.put("main_order_id", main_order_id);
                                                    par.put("staff_id", UserDataUtils.getInstance().getstaff_id());

                                                }

                                                DhNet dhNet = BaseActivity.getDhNet(context, ConstUrl.get(url, 6), par);
                                                dhNet.doPostInDialog(new NetCallBack(context) {
                                                    @Override
                                                    public void doInUI(Response response, Integer transfer) {
                                                        super.doInUI(response, transfer);
                                                        if (response.isSuccess()) {
                                                            if (callback != null) {
                                                                callback.callback();
                                                            }
                                                            toJumCmp((BaseActivity) context, response.jSONObj(), shop_id,
                                                                    orderId);
                                                            Utils.dealStaffMainDataSetChangedEven("/custom/order/off");

                                                        } else {
                                                            // Server codes map to messages: 300 means too few
                                                            // uses left on a count card, 301 means too little
                                                            // stored-value balance, and 503 means a wrong
                                                            // password.
                                                            if (response.code == 300) {
                                                                BaseActivity.toast("次卡次数不足");
                                                            } else if (response.code == 301) {
                                                                BaseActivity.toast("储值卡余额不足");
                                                            } else if (response.code == 503) {
                                                                BaseActivity.toast("密码错误");
                                                            } else {
                                                                BaseActivity.toast("操作失败");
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
                                } else {

                                    alertIsCmpDialog(context, jo, shop_id, orderId, main_order_id, card_list,
                                            massage_list, callback);
                                }
                            }

                        } else {
                            int info_type = JSONUtil.getInt(jo, "info_type");
                            if (info_type == 0) {
                                StaffSingleOrderPayWait.startActivity(context, orderId, shop_id);
                            } else {
                                StaffSingleOrderPayWait.startActivity(context, orderId, shop_id);
                            }
                        }

                    }
                }

            });
        }


    }

    /**
     * Completes an order after an SMS code check; the dialog is built in its true mode. The
     * endpoint choice follows complex_flag in jo, the same way as the password flow in payWaySel.
     */
    private static void alert9Password2Cmp(final Context context, final JSONObject jo, final int shop_id, final int orderId,
                                           final String main_order_id, final PayCallGBack callback) {
        final PayPassInputDialog dialog = new PayPassInputDialog(context, true);
        dialog.setPositiveListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                Map<String, Object> par = UserDataUtils.getPar();
                par.put("shop_id", shop_id);
                par.put("order_id", orderId);
                par.put("flag", JSONUtil.getInt(jo, "flag"));

                par.put("order_way", JSONUtil.getInt(jo, "order_way"));

                par.put("order_accesstoken", JSONUtil.getString(jo, "order_accesstoken"));
                // The entered code goes as order_sms without hashing.
                par.put("order_sms", dialog.getPasswdStr());
                int complex_flagtmp = JSONUtil.getInt(jo, "complex_flag");
                String url = "/custom/order/off";
                if (complex_flagtmp == 1) {
                    url = "/main/order/one/off";
                    par.put("main_order_id", main_order_id);
                    par.put("staff_id", UserDataUtils.getInstance().getstaff_id());

                }
                DhNet dhNet = BaseActivity.getDhNet(context, ConstUrl.get(url, 6), par);
                dhNet.doPostInDialog(new NetCallBack(context) {
                    @Override
                    public void doInUI(Response response, Integer transfer) {
                        super.doInUI(response, transfer);
                        if (response.isSuccess()) {
                            if (callback != null) {
                                callback.callback();
                            }
                            toJumCmp((BaseActivity) context, response.jSONObj(), shop_id, orderId);


                            // The change notice always names /custom/order/off, even when the
                            // main-order endpoint was called.
                            Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
                        } else {
                            // Only 503 gets its own message here; every other failure shows the
                            // generic one.
                            if (response.code == 503) {
                                BaseActivity.toast("密码错误");
                            } else {
                                BaseActivity.toast("立即消费失败");
                            }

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

    // 确认开始服务
    private static void alert9Password2Begin(final Context context, final JSONObject jo, final int shop_id, final int orderId, final PayCallGBack callback) {
        final PayPassInputDialog dialog = new PayPassInputDialog(context, true);
        dialog.setPositiveListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                Map<String, Object> par = UserDataUtils.getPar();
                par.put("shop_id", shop_id);
                par.put("order_id", orderId);

                par.put("order_accesstoken", JSONUtil.getString(jo, "order_accesstoken"));
                par.put("order_sms", dialog.getPasswdStr());

                String url = "/custom/order/start";
                DhNet dhNet = BaseActivity.getDhNet(context, ConstUrl.get(url, 6), par);
                dhNet.doPostInDialog(new NetCallBack(context) {
                    @Override
                    public void doInUI(Response response, Integer transfer) {
                        super.doInUI(response, transfer);
                        if (response.isSuccess()) {
                            if (callback != null) {
                                callback.callback();
                            }

                            Utils.dealStaffMainDataSetChangedEven("/custom/order/start");

                        } else {
                            BaseActivity.toast("立即消费失败");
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
     * Three paths. With a main order and a nonzero orderId, the order info is fetched first. With
     * a main order and orderId 0, dealBtnLogic is called directly with a null JSON object. Without
     * a main order, the info is fetched and failures are shown to the user.
     */
    public static void dealCmpLogic(final Context context, final int orderId, final String main_order_id, final List<Integer> card_list, final List<Integer> massage_list, final PayCallGBack callback) {
        if (main_order_id != null) {


            if (orderId != 0) {
                Map<String, Object> par = UserDataUtils.getPar();
                final int shop_id = UserDataUtils.getInstance().getShop_id();
                par.put("order_id", orderId);
                par.put("shop_id", shop_id);
                DhNet dhNet = getDhNet(context, ConstUrl.get("/custom/order/info", 6), par);
                dhNet.doPostInDialog(new NetCallBack(context) {

                    @Override
                    public void doInUI(Response response, Integer transfer) {
                        super.doInUI(response, transfer);
                        // A failed request here is silent; no toast is shown.
                        if (response.isSuccess()) {

                            dealBtnLogic(context, response.jSONObj(), orderId, shop_id, main_order_id, card_list, massage_list, callback);


                        }
                    }

                });
            } else {
                final int shop_id = UserDataUtils.getInstance().getShop_id();
                // No fetch is done for orderId 0, so dealBtnLogic receives null order info.
                dealBtnLogic(context, null, orderId, shop_id, main_order_id, card_list, massage_list, callback);

            }
        } else {
            Map<String, Object> par = UserDataUtils.getPar();
            final int shop_id = UserDataUtils.getInstance().getShop_id();
            par.put("order_id", orderId);
            par.put("shop_id", shop_id);
            DhNet dhNet = getDhNet(context, ConstUrl.get("/custom/order/info", 6), par);
            dhNet.doPostInDialog(new NetCallBack(context) {

                @Override
                public void doInUI(Response response, Integer transfer) {
                    super.doInUI(response, transfer);
                    if (response.isSuccess()) {

                        dealBtnLogic(context, response.jSONObj(), orderId, shop_id, main_order_id, card_list, massage_list, callback);


                    } else {
                        // Only this path shows the server's failure message.
                        BaseActivity.toast(response.msg);
                    }

                }

            });
        }
    }

    /**
     * Short overload with no lists and no callback; a failed fetch is silent.
     */
    public static void dealCmpLogic(final Context context, final int orderId) {

        Map<String, Object> par = UserDataUtils.getPar();
        final int shop_id = UserDataUtils.getInstance().getShop_id();
        par.put("order_id", orderId);
        par.put("shop_id", shop_id);
        DhNet dhNet = getDhNet(context, ConstUrl.get("/custom/order/info", 6), par);
        dhNet.doPostInDialog(new NetCallBack(context) {

            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    dealBtnLogic(context, response.jSONObj(), orderId, shop_id);

                }
            }

        });

    }

    /**
     * Routes an order to its payment screen based on the fetched info. Flag values not listed
     * below do nothing.
     */
    public static void goPay(final Context context, final int orderId, final PayCallGBack callGBack) {
        final int shop_id = UserDataUtils.getInstance().getShop_id();
        Map<String, Object> par = UserDataUtils.getPar();
        par.put("order_id", orderId);
        par.put("shop_id", shop_id);
        DhNet dhNet = getDhNet(context, ConstUrl.get("/custom/order/info", 6), par);
        dhNet.doPostInDialog(new NetCallBack(context) {

            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    JSONObject jotmp = response.jSONObj();
                    // The local name is swapped: info_type holds the "flag" field, while infoType
                    // holds "info_type".
                    int info_type = JSONUtil.getInt(jotmp, "flag");
                    int pay_flag = JSONUtil.getInt(jotmp, "pay_flag");
                    int infoType = JSONUtil.getInt(jotmp, "info_type");

                    // Flag 0 always goes to the pay-wait screen, before info_type is looked at.
                    if (info_type == 0) {
                        StaffSingleOrderPayWait.startActivity(context, orderId, shop_id);
                    } else {
                        // An info_type of 2 goes to dealBtnLogic whatever the flag is, unless the
                        // flag is 0.
                        if (infoType == 2) {
                            dealBtnLogic(context, jotmp, orderId, shop_id, callGBack);

                        } else {
                            // && binds tighter than ||, so this reads flag == 1 || (flag == 4 &&
                            // pay_flag != 1).
                            if (info_type == 1 || info_type == 4 && pay_flag != 1) {

                                StaffSingleOrderPayWait.startActivity(context, orderId, shop_id);
                            } else {
                                if (info_type == 2) {
                                    // Flag 2 opens the stored-card screen instead of the pay-wait
                                    // screen.
                                    StaffSaveCardSub.startActivity(context, orderId, shop_id);
                                } else if (info_type == 3) {
                                    StaffSingleOrderPayWait.startActivity(context, orderId, shop_id);

                                } else if (info_type == 4 && pay_flag == 1 || info_type == 6) {
                                    dealBtnLogic(context, jotmp, orderId, shop_id, callGBack);

                                }
                            }
                        }

                    }

                }
            }

        });
    }


    @Override
    public void backItemClick() {
        // CLEAR_TOP with SINGLE_TOP returns to an existing MainActivity and drops the screens
        // above it, rather than stacking a new copy. Completion takes priority over how the screen
        // was opened.
        if (isChargeOffCompleted) {
            Intent intent = new Intent(getActivity(), MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } else if (from_type == 1 || fromcustom || from_type >= 10) {
            finish();
        } else {
            Intent intent = new Intent(getActivity(), MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }

    }

    @Override
    public void onBackPressed() {
        this.backItemClick();
    }

    /**
     * Builds the reward summary and opens StaffFirstCostCmpSub. from_type is set to 1 unless the
     * response's info_type is 2, in which case the bean's default stays.
     */
    private static void toJumCmp(BaseActivity context, JSONObject jotmp, int shop_id, int orderId) {

        ConsumeOrderBean msg = new ConsumeOrderBean();
        msg.shop_id = shop_id;
        msg.order_id = orderId;
        float pay_reward = JSONUtil.getFloat(jotmp, "pay_reward");// 奖励金额
        msg.pay_reward = pay_reward;
        msg.comment_reward = JSONUtil.getFloat(jotmp, "comment_reward");
        msg.share_reward = JSONUtil.getFloat(jotmp, "share_reward"); // 分享奖励金额
        msg.boss_count = JSONUtil.getInt(jotmp, "boss_count");
        msg.boss_money = JSONUtil.getFloat(jotmp, "boss_money");
        msg.boss_reward = JSONUtil.getFloat(jotmp, "boss_reward");
        Intent intent = new Intent(context, StaffFirstCostCmpSub.class);
        if (JSONUtil.getInt(jotmp, "info_type") != 2) {
            msg.from_type = 1;
        }

        // The bean is registered against the target class through putExtras, not put on the
        // intent, and this is done before the activity starts.
        putExtras(StaffFirstCostCmpSub.class, "DATA_OBJ", msg);

        context.startActivity(intent);
        // Finishes only when called from this screen, so other callers keep their own screen on
        // the stack.
        if (context instanceof StaffCardStatDetail) {
            context.finish();
        }

    }

    /**
     * Same as the four-argument form, but it also records main_order_id and sets isSingle to true.
     */
    private static void toJumCmp(BaseActivity context, JSONObject jotmp, int shop_id, int orderId, String main_order_id) {

        ConsumeOrderBean msg = new ConsumeOrderBean();
        msg.shop_id = shop_id;
        msg.order_id = orderId;
        float pay_reward = JSONUtil.getFloat(jotmp, "pay_reward");// 奖励金额
        msg.pay_reward = pay_reward;
        msg.comment_reward = JSONUtil.getFloat(jotmp, "comment_reward");
        msg.share_reward = JSONUtil.getFloat(jotmp, "share_reward"); // 分享奖励金额
        msg.boss_count = JSONUtil.getInt(jotmp, "boss_count");
        msg.boss_money = JSONUtil.getFloat(jotmp, "boss_money");
        msg.boss_reward = JSONUtil.getFloat(jotmp, "boss_reward");
        msg.main_order_id = main_order_id;
        msg.isSingle = true;
        Intent intent = new Intent(context, StaffFirstCostCmpSub.class);
        if (JSONUtil.getInt(jotmp, "info_type") != 2) {
            msg.from_type = 1;
        }

        putExtras(StaffFirstCostCmpSub.class, "DATA_OBJ", msg);

        context.startActivity(intent);
        if (context instanceof StaffCardStatDetail) {
            context.finish();
        }

    }

    /**
     * Main-order variant: it uses from_type 8 instead of 1, and reads main_order_id from the
     * response rather than from a parameter.
     */
    private static void toJumCmpMainOne(BaseActivity context, JSONObject jotmp, int shop_id, int orderId) {

        ConsumeOrderBean msg = new ConsumeOrderBean();
        msg.shop_id = shop_id;
        msg.order_id = orderId;
        float pay_reward = JSONUtil.getFloat(jotmp, "pay_reward");// 奖励金额
        msg.pay_reward = pay_reward;
        msg.comment_reward = JSONUtil.getFloat(jotmp, "comment_reward");
        msg.share_reward = JSONUtil.getFloat(jotmp, "share_reward"); // 分享奖励金额
        msg.boss_count = JSONUtil.getInt(jotmp, "boss_count");
        msg.boss_money = JSONUtil.getFloat(jotmp, "boss_money");
        msg.boss_reward = JSONUtil.getFloat(jotmp, "boss_reward");

        msg.main_order_id = JSONUtil.getString(jotmp, "main_order_id");

        Intent intent = new Intent(context, StaffFirstCostCmpSub.class);
        if (JSONUtil.getInt(jotmp, "info_type") != 2) {

            msg.from_type = 8;
        }

        putExtras(StaffFirstCostCmpSub.class, "DATA_OBJ", msg);

        context.startActivity(intent);
        if (context instanceof StaffCardStatDetail) {
            context.finish();
        }

    }

    /**
     * Main-order variant that takes main_order_id from the caller and sets isSingle to true.
     * from_type is 8 unless info_type is 2.
     */
    private static void toJumCmpMainOne(BaseActivity context, JSONObject jotmp, int shop_id, int orderId, String main_order_id) {

        ConsumeOrderBean msg = new ConsumeOrderBean();
        msg.shop_id = shop_id;
        msg.order_id = orderId;
        float pay_reward = JSONUtil.getFloat(jotmp, "pay_reward");// 奖励金额
        msg.pay_reward = pay_reward;
        msg.comment_reward = JSONUtil.getFloat(jotmp, "comment_reward");
        msg.share_reward = JSONUtil.getFloat(jotmp, "share_reward"); // 分享奖励金额
        msg.boss_count = JSONUtil.getInt(jotmp, "boss_count");
        msg.boss_money = JSONUtil.getFloat(jotmp, "boss_money");
        msg.boss_reward = JSONUtil.getFloat(jotmp, "boss_reward");
        msg.main_order_id = main_order_id;
        msg.isSingle = true;
        Intent intent = new Intent(context, StaffFirstCostCmpSub.class);
        if (JSONUtil.getInt(jotmp, "info_type") != 2) {

            msg.from_type = 8;
        }

        putExtras(StaffFirstCostCmpSub.class, "DATA_OBJ", msg);

        context.startActivity(intent);
        if (context instanceof StaffCardStatDetail) {
            context.finish();
        }

    }


}
