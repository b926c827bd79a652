/*
 * Shows a staff member a stored-value-card order that is waiting to be finished, with a per-second
 * elapsed timer, and lets the staff member complete, edit or revoke it. onCreate reads the order
 * snapshot from extras, fills the views and wires the three buttons. Completion goes through
 * payPasswordDialog4msg, which picks a password dialog or a plain confirm dialog from check_code,
 * and then toFinish2 posts the order to the server. onResume pulls back changes made on the edit
 * screen into msgData, so a later completion request carries the edited values.
 */
package cn.oblevio.shop.activity.others;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.order.ConsumeOrderBean;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.ClickDelayedUtils;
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

public class StaffSaveCardCustomAddWaitCmp extends BaseActivity {

    /**
     * Extra keys. IS_CHECK_CODE decides whether completion asks for a card password (1) or only a
     * confirmation (0).
     */
    public static final String JSON_OBJ = "JSON_OBJ";
    public static final String DATA_OBJ = "DATA_OBJ";
    public static final String ORDER_WAY = "ORDER_WAY";
    public static final String IS_CHECK_CODE = "IS_CHECK_CODE";

    /**
     * Order snapshot the caller passes under DATA_OBJ. onCreate displays it, onResume overwrites
     * some fields after editing, and toFinish2 reads shop_id, order_id, order_accesstoken and flag
     * from it.
     */
    public static class MsgData {
        public int order_way;
        public String order_waystr;
        public String staffname;
        public int flag;
        public int item_id;
        public String item_name;
        public String order_accesstoken;
        public int card_id;
        public String card_name;
        public float pre_money;
        public String order_num;
        public String order_start_time;
        public String service_time;
        public int order_id;
        public String item_data;
        public int shop_id;
        public String date;
        public String order_note;
        public String phone;
        public int item_flag;
        public float item_num;
        public float money_total_price;
        public float price;
        public int bed_num;
        public String custom_name;
        public String custom_mobile;
        public String cage;
        public int count;
        public String custom_img_url2;
        public int custom_id;
        public String order_exs;
        public float money_percentage_price;
        public String pay_url;
        public float human_cost;
        public int num;
        public String timeLong;
        public String rom;
    }

    private MsgData msgData;
    /**
     * Stays false until the first onResume ends, so the onResume that follows onCreate does not
     * look for edit-screen data.
     */
    private boolean flagInit;

    private TextView tv_timetag;
    // Elapsed-time counter, ticks once per second while the activity is alive
    private Runnable runroop = new Runnable() {
        @Override
        public void run() {
            // Splits lastTime (milliseconds) into whole days, then the hours, minutes and seconds
            // left over. For example, 90061000 ms gives 1 day, 1 hour, 1 minute and 1 second.
            long allday = lastTime / 86400000L;
            long allhour = lastTime / 3600000L - allday * 24;
            long allminute = (lastTime / 60000L - allday * 24 * 60) - 60 * allhour;
            long allsecond = (lastTime / 1000L) - (allday * 24 * 60 * 60) - (60 * allhour * 60) - (60 * allminute);
            // The day part is shown only once a full day has passed; before that the text is just
            // hours:minutes:seconds, each padded by Utils.addPreSero.
            if (allday > 0) {
                tv_timetag.setText(Utils.addPreSero(allday) + "天" + Utils.addPreSero(allhour) + ":" + Utils.addPreSero(allminute) + ":" + Utils.addPreSero(allsecond));
            } else {
                tv_timetag.setText(Utils.addPreSero(allhour) + ":" + Utils.addPreSero(allminute) + ":" + Utils.addPreSero(allsecond));
            }
            try {
                lastTime += 1000L;
            } catch (RuntimeException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // onDestroy sets runroop to null, so the tick already queued runs once more and then
            // stops rescheduling itself.
            if (runroop != null) {
                tv_timetag.postDelayed(runroop, 1000L);
            }
        }
    };
    /**
     * Static, so the count is shared by every instance of this screen. It is reset to 0 when the
     * activity is destroyed and when the edited order switches to another item.
     */
    private static long lastTime;
    private int is_check_code;
    private int order_way;
    private int check_code;
    private int item_id, item_flag;
    /**
     * Holds exactly one entry, built in onCreate. onResume updates it through get(0), and both
     * completion dialogs receive it.
     */
    private List<PayWaitCmpDialog.ReturnVisitSMSBean> returnVisitSMSBeans = new ArrayList<>();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        runroop = null;
        // Clears the shared counter so the next instance of this screen starts timing from zero.
        lastTime = 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setScrollVEnable(true);
        super.onCreate(savedInstanceState);
        setTitle("等待完成");
        setContentView(R.layout.usr_staff_save_card_waitcmps_1);
        tv_timetag = (TextView) findViewById(R.id.tv_timetag);
        // Starts the tick chain. Each run of runroop queues the next run one second later on the
        // same view.
        tv_timetag.postDelayed(runroop, 1000L);
        // DATA_OBJ is required, because msgData.item_id is read a few lines below with no null
        // check. JSON_OBJ supplies order_start_time.
        msgData = (MsgData) getExtras(DATA_OBJ);
        JSONObject jo = (JSONObject) getExtras(JSON_OBJ);

        // check_code is the value that payPasswordDialog4msg and payPasswordDialog branch on. An
        // order with no extra gets 0, which means the confirm-only dialog.
        check_code = getIntent().getIntExtra(IS_CHECK_CODE, 0);
        order_way = getIntent().getIntExtra(ORDER_WAY, 0);
        is_check_code = getIntent().getIntExtra(IS_CHECK_CODE, 0);
        item_id = msgData.item_id;
        item_flag = msgData.item_flag;

        // The item type is 1 only when item_flag is 1; any other flag is sent as 0.
        PayWaitCmpDialog.ReturnVisitSMSBean returnVisitSMSBean = new PayWaitCmpDialog.ReturnVisitSMSBean();
        if (item_flag == 1) {
            returnVisitSMSBean.setItem_type(1);
        } else {
            returnVisitSMSBean.setItem_type(0);
        }
        returnVisitSMSBean.setItem_id(item_id);
        returnVisitSMSBeans.add(returnVisitSMSBean);

        bv(findViewById(R.id.tv_begintm), JSONUtil.getString(jo, "order_start_time") + "开始");
        bv(findViewById(R.id.tv_name), msgData.custom_name);
        bv(findViewById(R.id.tv_phone), "(" + msgData.phone + ")");
        bv(findViewById(R.id.tv_itemName), msgData.item_name);
        bv(findViewById(R.id.tv_timelong), "(" + msgData.timeLong + "分钟)");

        bv(findViewById(R.id.tv_singleprice), "-" + msgData.order_waystr);
        bv(findViewById(R.id.tv_customer), msgData.custom_name);
        bv(findViewById(R.id.tv_fromstaff), msgData.staffname);
        bv(findViewById(R.id.tv_handleprice), "(手工费：" + msgData.human_cost + "元)");
        // Shows a placeholder when no room has been picked (rom is null).
        bv(findViewById(R.id.tv_rom), "(房号：" + (msgData.rom == null ? "未选择" : msgData.rom) + ")");

        bv(findViewById(R.id.count_price), Float.valueOf(msgData.pre_money));
        bv(findViewById(R.id.tv_price), msgData.price + "元");
        bv(findViewById(R.id.tv_sel_account), Integer.valueOf(msgData.count));
        findViewById(R.id.login_ok_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                payPasswordDialog4msg();
            }
        });
        findViewById(R.id.ly_edit).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Ignores a rapid repeat tap so that two edit screens are not opened.
                if (ClickDelayedUtils.isFastClick()) {
                    return;
                }
                StaffSaveCardCustomAddEdit.startActivity(getBaseActivity(), msgData.order_id, msgData.shop_id);
            }
        });

        findViewById(R.id.ly_reback).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The parameters are built once per tap, before the dialog is shown, and the
                // positive button's closure captures them.
                final Map<String, Object> par = UserDataUtils.getPar();
                par.put("order_id", msgData.order_id);
                par.put("shop_id", msgData.shop_id);
                par.put("order_accesstoken", msgData.order_accesstoken);

                final MyAlertDialog dialog = new MyAlertDialog(getBaseActivity()).builder();
                dialog.setTitle("提示").setMsg("是否撤销订单？")
                        .setPositiveButton("确定", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Revoking posts to /custom/order/close. On success it raises the
                                // same change tag used after completion, then closes this screen.
                                // On failure the screen stays open and NetCallBack handles the
                                // response.
                                DhNet dhNet = getDhNet(ConstUrl.get("/custom/order/close", 6), par);
                                dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
                                    @Override
                                    public void doInUI(Response response, Integer transfer) {
                                        super.doInUI(response, transfer);
                                        if (response.isSuccess()) {
                                            Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
                                            StaffSaveCardCustomAddWaitCmp.this.finish();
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
        });
    }

    /**
     * Sends the completion request. passwdstr is null for the confirm-only flow, and then card_pwd
     * is left out. isSendSms and isSendMassageSms become 1/0 flags.
     */
    private void toFinish2(boolean isSendSms, String passwdstr, boolean isSendMassageSms) {
        // The order is always completed with order_way -1. This value is written into msgData as
        // well as sent.
        msgData.order_way = -1;

        final Map<String, Object> par = UserDataUtils.getPar();
        par.put("shop_id", msgData.shop_id);
        par.put("order_way", msgData.order_way);
        par.put("order_id", msgData.order_id);
        par.put("order_accesstoken", msgData.order_accesstoken);
        par.put("flag", msgData.flag);

        if (passwdstr != null) {
            // The server receives only the MD5 of the entered password, never the plain text.
            par.put("card_pwd", Md5Util.getMd5(passwdstr));
        }
        par.put("send_flag", isSendSms ? 1 : 0);
        par.put("send_alert_flag", isSendMassageSms ? 1 : 0);

        DhNet dhNet = getDhNet(ConstUrl.get("/custom/order/off", 6), par);
        dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                // On success, the reward figures from the response are packed into a
                // ConsumeOrderBean and this screen is replaced by StaffFirstCostCmpSub.
                if (response.isSuccess()) {
                    Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
                    JSONObject jotmp = response.jSONObj();
                    ConsumeOrderBean msg = new ConsumeOrderBean();
                    msg.shop_id = msgData.shop_id;
                    msg.order_id = msgData.order_id;
                    msg.pay_reward = JSONUtil.getFloat(jotmp, "pay_reward");
                    msg.comment_reward = JSONUtil.getFloat(jotmp, "comment_reward");
                    msg.share_reward = JSONUtil.getFloat(jotmp, "share_reward");
                    msg.boss_count = JSONUtil.getInt(jotmp, "boss_count");
                    msg.boss_money = JSONUtil.getFloat(jotmp, "boss_money");
                    msg.boss_reward = JSONUtil.getFloat(jotmp, "boss_reward");
                    Intent intent = new Intent(getApplicationContext(), StaffFirstCostCmpSub.class);
                    // The bean is handed over with putExtras keyed by the target class, not
                    // attached to the Intent.
                    putExtras(StaffFirstCostCmpSub.class, "DATA_OBJ", msg);
                    startActivity(intent);
                    StaffSaveCardCustomAddWaitCmp.this.finish();
                } else if (response.code == 300) {
                    toast("储值次数不足");
                } else if (response.code == 301) {
                    toast("储值卡余额不足");
                } else if (response.getCode() == 503) {
                    final MyAlertDialog dialog = new MyAlertDialog(getBaseActivity()).builder();
                    dialog.setTitle("密码错误").setMsg("若忘记密码，请到云管理系统修改").setPositiveButton("重新输入", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            payPasswordDialog();
                            dialog.dismiss();
                        }
                    }).setNegativeButton("返回详情", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            StaffSaveCardCustomAddEdit.startActivity(getBaseActivity(), msgData.order_id, msgData.shop_id);
                            dialog.dismiss();
                        }
                    }).show();
                } else {
                    toast("请求失败");
                }

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped on the first resume after onCreate. Later resumes, such as the return from
        // StaffSaveCardCustomAddEdit, read the edited order that screen stored under its class and
        // DATA_OBJ.
        if (flagInit) {
            StaffSaveCardCustomAddEdit.MsgData msgData = (StaffSaveCardCustomAddEdit.MsgData) getExtras(StaffSaveCardCustomAddEdit.class, "DATA_OBJ");
            if (msgData != null) {
                bv(findViewById(R.id.tv_sel_account), Integer.valueOf(msgData.num));
                bv(findViewById(R.id.tv_name), msgData.custom_name);
                bv(findViewById(R.id.tv_phone), "(" + msgData.custom_mobile + ")");
                bv(findViewById(R.id.tv_itemName), msgData.item_name);
                bv(findViewById(R.id.tv_timelong), msgData.item_data);
                bv(findViewById(R.id.count_price), Float.valueOf(msgData.pre_money));
                bv(findViewById(R.id.tv_price), msgData.price + "元");
                bv(findViewById(R.id.tv_singleprice), "----耗储值");
                bv(findViewById(R.id.tv_customer), msgData.custom_name);
                bv(findViewById(R.id.tv_fromstaff), msgData.staffname);
                bv(findViewById(R.id.tv_handleprice), "(手工费：" + msgData.human_cost + "元)");
                bv(findViewById(R.id.tv_rom), "(房间:" + (msgData.rom == null ? "未选择" : msgData.rom) + ")");
                // Copies the edited values into this screen's snapshot. flag matters most, because
                // toFinish2 sends it. The customer's name and mobile are only displayed and are
                // not stored back.
                this.msgData.num = msgData.num;
                this.msgData.item_name = msgData.item_name;
                this.msgData.cage = msgData.cage;
                this.msgData.pre_money = msgData.pre_money;
                this.msgData.price = msgData.price;
                // The edit screen's field is staff_name; this one's is staffname.
                this.msgData.staffname = msgData.staff_name;
                this.msgData.human_cost = msgData.human_cost;
                this.msgData.rom = msgData.rom;
                this.msgData.flag = msgData.flag;
                // Changing the item restarts the elapsed timer and points the single return-visit
                // SMS entry at the new item.
                if (this.msgData.item_id != msgData.item_id) {
                    lastTime = 0;
                    this.msgData.item_id = msgData.item_id;
                    item_id = msgData.item_id;
                    returnVisitSMSBeans.get(0).setItem_id(item_id);
                }
            }
        }
        flagInit = true;
    }

    /**
     * The last password entered in either password dialog. It is overwritten on each positive tap.
     */
    private String passwdstr;
    /**
     * First completion prompt, opened from the complete button. With check_code 1 it asks for a
     * password and requires exactly 6 characters after trimming. With check_code 0 it asks only
     * for SMS choices. Any other check_code value shows nothing.
     */
    private void payPasswordDialog4msg() {
        if (check_code == 1) {
            final PayPassInputDialog dialog = new PayPassInputDialog(getBaseActivity());
            dialog.setReturnVisitSMSBeanLists(returnVisitSMSBeans);
            dialog.setPositiveListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    passwdstr = dialog.getPasswdStr();
                    boolean isSendSms = dialog.getIsSendSms();
                    boolean isSendMassageSms = dialog.isMassageMsgCheck();
                    // The length is checked on the trimmed text, but the untrimmed string is what
                    // gets hashed and sent.
                    if (passwdstr.trim().length() != 6) {
                        toast("请输入6位支付密码");
                    } else {
                        // The dialog is dismissed only after a password of valid length is
                        // entered; too short or too long keeps it open with a toast.
                        toFinish2(isSendSms, passwdstr, isSendMassageSms);
                        dialog.dismiss();
                    }

                }
            });
            dialog.setNegativeListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });
            // Only this first prompt sets a password delay. The retry prompt in payPasswordDialog
            // does not.
            dialog.setPassword_delay(100);
            dialog.show();
        } else if (check_code == 0) {
            final PayWaitCmpDialog dialogcmp = new PayWaitCmpDialog(getBaseActivity());
            dialogcmp.setReturnVisitSMSBeanLists(returnVisitSMSBeans);
            dialogcmp.setPositiveListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    boolean isSendSms = dialogcmp.isSmsCheck();
                    boolean isSendMassageSms = dialogcmp.isMassageMsgCheck();

                    // The confirm-only path sends no card_pwd. This positive handler does not
                    // dismiss dialogcmp itself.
                    toFinish2(isSendSms, null, isSendMassageSms);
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
     * Retry prompt, shown after a 503 wrong-password reply. It has the same two branches as
     * payPasswordDialog4msg, but its password check only rejects an empty string rather than
     * requiring 6 characters.
     */
    private void payPasswordDialog() {
        if (check_code == 1) {
            final PayPassInputDialog dialog = new PayPassInputDialog(getBaseActivity());
            dialog.setReturnVisitSMSBeanLists(returnVisitSMSBeans);
            dialog.setPositiveListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    passwdstr = dialog.getPasswdStr();
                    boolean isSendSms = dialog.getIsSendSms();
                    if (passwdstr.equals("")) {
                        toast("请输入6位支付密码");
                    } else {
                        // The massage-SMS choice is read directly from the dialog at tap time, not
                        // cached beforehand.
                        toFinish2(isSendSms, passwdstr, dialog.isMassageMsgCheck());
                        dialog.dismiss();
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
        } else if (check_code == 0) {
            final PayWaitCmpDialog dialogcmp = new PayWaitCmpDialog(getBaseActivity());
            dialogcmp.setReturnVisitSMSBeanLists(returnVisitSMSBeans);
            dialogcmp.setPositiveListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    boolean isSendSms = dialogcmp.isSmsCheck();
                    // The same confirm-only completion as in payPasswordDialog4msg, without a
                    // password.
                    toFinish2(isSendSms, null, dialogcmp.isMassageMsgCheck());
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
