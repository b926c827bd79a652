/*
 * Shows an in-progress count-card order with a running elapsed-time clock, and lets staff edit,
 * cancel or complete it. onCreate reads the order (MsgData), a JSON object and a check code from
 * intent extras, fills the views and starts a one-second timer. The complete button opens either a
 * password dialog or a plain confirmation dialog, chosen by check_code. Both dialogs call
 * toFinish2, which posts to /custom/order/off and, on success, opens StaffFirstCostCmpSub with
 * reward figures from the response. After the edit screen returns, onResume copies its data into
 * the shared msgData and refreshes the views, so the later completion request sends the edited
 * values.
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

public class StaffCountCardWaitCmp extends BaseActivity{
    /**
     * Keys for the intent extras read in onCreate: MsgData, JSONObject, and two Integers. DATA_OBJ
     * is also the key used when toFinish2 hands a ConsumeOrderBean to StaffFirstCostCmpSub.
     */
    public static final String DATA_OBJ = "DATA_OBJ";
    public static final String JSON_OBJ = "JSON_OBJ";
    public static final String IS_CHECK_CODE = "IS_CHECK_CODE";
    public static final String ORDER_WAY = "ORDER_WAY";
    /**
     * The order on show; onResume overwrites several fields with edited values, and toFinish2
     * builds its request from it.
     */
    private MsgData msgData;
    /**
     * A value of 1 selects the password dialog and 0 the confirmation dialog; with any other value
     * the complete button opens nothing.
     */
    private int check_code;
    /**
     * Last password entered; the confirmation branch of payPasswordDialog passes this stored value
     * on to toFinish2.
     */
    private String passwdstr;
    /**
     * Written only by payPasswordDialog; the other paths pass the SMS choice as a local value.
     */
    private boolean isSendSms;
    private int item_flag;
    private int item_id;
    /**
     * Holds exactly one bean, built in onCreate; onResume updates it through get(0), so it must
     * stay at index 0.
     */
    private List<PayWaitCmpDialog.ReturnVisitSMSBean> returnVisitSMSBeans = new ArrayList<PayWaitCmpDialog.ReturnVisitSMSBean>();

    /**
     * The empty body means a back-item click triggers no action from this class.
     */
    @Override
    public void backItemClick() {

    }

    /**
     * Plain holder for the order passed in under DATA_OBJ; this class reads only some of its
     * fields.
     */
    public static class MsgData {
        public int bed_num;
        public String cage;
        public int item_id;
        public String item_name;
        public float pre_money;
        public int num;
        public float human_cost;
        public String staffname;
        public float price;
        public String order_num;
        public String order_exs;
        public int card_id;
        public float item_num;
        public String card_name;
        public int order_id;

        public int flag;
        public String rom;
        public String custom_name;
        public String phone;
        public String timeLong;
        public int shop_id;
        public String order_note;
        public String order_accesstoken;
        public int order_way;
        public int custom_id;
        public String pay_url;
        public int item_flag;
        public String order_start_time;
        public String service_time;
        public String custom_mobile;
        public String custom_img_url2;
        public float money_total_price;
        public float money_percentage_price;
        public String date;
        public String item_data;
    }
    /**
     * Elapsed milliseconds shown by the timer; static, so it outlives a single instance until
     * onDestroy or an item change in onResume resets it to 0.
     */
    private static long lastTime;
    /**
     * Each run draws the clock once and then reschedules itself one second later on the TextView.
     */
    private Runnable runroop=new Runnable(){
        @Override
        public void run() {
            long ts=lastTime;
            // Splits the milliseconds into parts, e.g. 90061000 ms gives day 90061000/86400000 =
            // 1, hour 25-24 = 1, minute 1501-1440-60 = 1, second 90061-86400-3600-60 = 1.
            long day=ts/(1000*3600*24);
            long hour=(ts/(1000*3600)-day*24);
            long min=((ts/(60*1000))-day*24*60-hour*60);
            long s=(ts/1000-day*24*60*60-hour*60*60-min*60);
            // The day prefix appears only when at least one full day has passed.
            if(day>0){
                tv_timetag.setText(Utils.addPreSero(day)+"天"+Utils.addPreSero(hour)+":"+Utils.addPreSero(min)+":"+Utils.addPreSero(s));
            }else{
                tv_timetag.setText(Utils.addPreSero(hour)+":"+Utils.addPreSero(min)+":"+Utils.addPreSero(s));
            }
            try{
                // The increment happens after drawing, so the value shown on each tick is one
                // second behind the stored value.
                lastTime=lastTime+1000;
            }catch(RuntimeException e){
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // onDestroy sets runroop to null, so this check ends the loop instead of posting
            // again.
            if(runroop!=null){ //may be destroyed when run
                tv_timetag.postDelayed(runroop, 1000);
            }
        }
    };
    private TextView tv_timetag;
    /**
     * Static handle set in onCreate and cleared in onDestroy so finishForce can close the live
     * screen from elsewhere.
     */
    private static BaseActivity thisInstance;
    /**
     * Does nothing when no instance is currently created.
     */
    public static void finishForce() {
        if (thisInstance != null) {
            thisInstance.finish();
        }

    }
    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Nulling the runnable stops the next scheduled tick from posting another one, and zeroing
        // lastTime makes the next opening start its clock at zero.
        runroop=null;
        lastTime=0;
        thisInstance = null;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so finishForce can reach this screen as early as possible.
        thisInstance = this;
        super.onCreate(savedInstanceState);
        setTitle("等待完成");
        setContentView(R.layout.usr_staff_count_card_waitcmps_1);
        tv_timetag=(TextView) findViewById(R.id.tv_timetag);
        // First tick runs one second after creation, showing the starting value of lastTime.
        tv_timetag.postDelayed(runroop, 1000);
        // The casts assume every extra is present; a missing IS_CHECK_CODE or ORDER_WAY fails when
        // unboxing to int.
        msgData = (MsgData) this.getExtras(DATA_OBJ);
        item_id=msgData.item_id;
        item_flag=msgData.item_flag;
        PayWaitCmpDialog.ReturnVisitSMSBean returnVisitSMSBean = new PayWaitCmpDialog.ReturnVisitSMSBean();
        // An item_flag of 1 maps to item type 1, and any other value maps to 0.
        if(item_flag==1){
            returnVisitSMSBean.setItem_type(1);
        }else {
            returnVisitSMSBean.setItem_type(0);
        }
        returnVisitSMSBean.setItem_id(item_id);
        returnVisitSMSBeans.add(returnVisitSMSBean);

        JSONObject jo = (JSONObject) getExtras(JSON_OBJ);

        check_code = (Integer) this.getExtras(IS_CHECK_CODE);

        // the order way extra is read but not used
        ((Integer) this.getExtras(ORDER_WAY)).intValue();

        initView(msgData, jo);

        this.findViewById(R.id.login_ok_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // isFastClick filters repeated taps so only one dialog opens per burst of clicks.
                if (!ClickDelayedUtils.isFastClick()) {
                    payPasswordDialog4msg();
                }

            }
        });
        this.findViewById(R.id.ly_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickDelayedUtils.isFastClick()) {
                    // Opens the edit screen; its result is picked up in onResume when this screen
                    // comes back.
                    StaffCountCardEdit.startActivity(StaffCountCardWaitCmp.this.getBaseActivity(), msgData.order_id, msgData.shop_id);
                }

            }
        });
        this.findViewById(R.id.ly_reback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Parameters are captured when the cancel button is tapped, before the user
                // confirms.
                final Map<String, Object> par = UserDataUtils.getPar();
                par.put("order_id", msgData.order_id);
                par.put("shop_id", msgData.shop_id);
                par.put("order_accesstoken", msgData.order_accesstoken);
                new MyAlertDialog(StaffCountCardWaitCmp.this.getBaseActivity()).builder().setTitle("提示")
                        .setMsg("是否撤销订单？")
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Posts the close request; on success it sends the same
                                // "/custom/order/off" change notice used after completion, then
                                // finishes.
                                DhNet dhNet = getDhNet(ConstUrl.get("/custom/order/close", 6), par);
                                dhNet.doPostInDialog(new NetCallBack(StaffCountCardWaitCmp.this.getBaseActivity()) {
                                    @Override
                                    public void doInUI(Response response, Integer transfer) {
                                        super.doInUI(response, transfer);
                                        if (response.isSuccess()) {
                                            Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
                                            finish();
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
     * Fills the labels from the passed MsgData, except the start time, which comes from the JSON
     * extra. The total is unit price times count, e.g. pre_money 30.0 and num 2 give "60.0元".
     */
    private void initView(MsgData msgData, JSONObject jo) {
        bv(findViewById(R.id.tv_begintm), JSONUtil.getString(jo, "order_start_time") + "开始");
        bv(findViewById(R.id.tv_sel_account), msgData.num);
        bv(findViewById(R.id.tv_name), msgData.custom_name);
        bv(findViewById(R.id.tv_phone), "(" + msgData.phone + ")");
        bv(findViewById(R.id.tv_itemName), msgData.item_name);
        bv(findViewById(R.id.tv_timelong), "" + msgData.timeLong);
        bv(findViewById(R.id.tv_price), msgData.pre_money + "元");//单价


        bv(findViewById(R.id.tv_singleprice), "----耗次卡");
        bv(findViewById(R.id.tv_customer), msgData.custom_name);
        bv(findViewById(R.id.tv_fromstaff), msgData.staffname);

        bv(findViewById(R.id.tv_handleprice), "(手工费：" + msgData.human_cost + "元)");
        // A null room shows "未选择" instead of the text "null".
        bv(findViewById(R.id.tv_rom), "房号：" + (msgData.rom == null ? "未选择" : msgData.rom) + "");
        bv(findViewById(R.id.count_price), (msgData.pre_money * msgData.num) + "元");
    }


    /**
     * Stays false during the first onResume, so edit results are read only on later resumes.
     */
    private boolean flagInit;

    @Override
    protected void onResume() {
        super.onResume();
        if (flagInit) {

            // Reads the extra stored under StaffCountCardEdit's class and the DATA_OBJ key; null
            // means no edited data is waiting.
            StaffCountCardEdit.MsgData msgData = (StaffCountCardEdit.MsgData) this.getExtras(StaffCountCardEdit.class, "DATA_OBJ");
            if(msgData != null){
                bv(findViewById(R.id.tv_sel_account), msgData.num);
                bv(findViewById(R.id.tv_name), msgData.custom_name);
                bv(findViewById(R.id.tv_phone), "(" + msgData.custom_mobile + ")");
                bv(findViewById(R.id.tv_itemName), msgData.item_name);
                bv(findViewById(R.id.tv_timelong), msgData.item_data);
                bv(findViewById(R.id.tv_price), (msgData.pre_money) + "元");

                bv(findViewById(R.id.tv_singleprice), "----耗次卡");

                bv(findViewById(R.id.tv_customer), msgData.custom_name);
                bv(findViewById(R.id.tv_fromstaff), msgData.staffname);
                // Here the hand cost is multiplied by the count, e.g. 5.0 × 3 = 15.0, whereas
                // initView shows human_cost unchanged.
                float h_cost = msgData.human_cost * msgData.num;
                bv(findViewById(R.id.tv_handleprice), "(手工费：" + h_cost + "元)");
                bv(findViewById(R.id.tv_rom), "(房间:" + (msgData.rom == null ? "未选择" : msgData.rom) + ")");
                bv(findViewById(R.id.count_price), (msgData.pre_money * msgData.num) + "元");


                // Copying the edited values back into this.msgData makes toFinish2 send them and
                // pass them to the next screen.
                this.msgData.num = msgData.num;
                this.msgData.item_name = msgData.item_name;
                this.msgData.pre_money = msgData.pre_money;
                this.msgData.staffname = msgData.staffname;
                this.msgData.human_cost = msgData.human_cost;
                this.msgData.rom = msgData.rom;

                this.msgData.flag  = msgData.flag;
                // A changed item restarts the clock from zero and moves the SMS bean to the new
                // item id.
                if(this.msgData.item_id != msgData.item_id){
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
     * Set in toFinish2 on success with a copy of the order's display fields.
     */
    private StaffCountCardWaitCmpSub.MsgData msg;

    /**
     * Entry point for the complete button. The password branch insists on exactly six characters,
     * and the confirmation branch sends no password.
     */
    private void payPasswordDialog4msg() {


        if (check_code == 1) {
            final PayPassInputDialog dialog = new PayPassInputDialog(StaffCountCardWaitCmp.this.getBaseActivity());

            dialog.setReturnVisitSMSBeanLists(returnVisitSMSBeans);
            dialog.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    passwdstr = dialog.getPasswdStr(); //密码
                    boolean isSendSms = dialog.getIsSendSms(); //是否发送短信
                    boolean isSendMassageSms = dialog.isMassageMsgCheck();
                    // Whitespace is trimmed before counting, and a wrong length keeps the dialog
                    // open with a toast.
                    if (passwdstr.trim().length() != 6) {
                        BaseActivity.toast("请输入6位支付密码");
                    } else {
                        toFinish2(isSendSms, isSendMassageSms, passwdstr);//结算操作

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
            dialog.setPassword_delay(100);
            dialog.show();

        } else if (check_code == 0) {

            final PayWaitCmpDialog dialogcmp = new PayWaitCmpDialog(StaffCountCardWaitCmp.this.getBaseActivity());
            dialogcmp.setReturnVisitSMSBeanLists(returnVisitSMSBeans);
            dialogcmp.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isSendSms = dialogcmp.isSmsCheck(); //是否发送短信
                    boolean isSendMassageSms = dialogcmp.isMassageMsgCheck();
                    // A null password makes toFinish2 leave out card_pwd.
                    toFinish2(isSendSms, isSendMassageSms, null);
                    dialogcmp.dismiss();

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
     * Dialog shown again after a wrong-password response. Unlike payPasswordDialog4msg, it rejects
     * only an empty password, and its confirmation branch forwards the stored passwdstr.
     */
    private void payPasswordDialog() {


        if (check_code == 1) {
            final PayPassInputDialog dialog = new PayPassInputDialog(StaffCountCardWaitCmp.this.getBaseActivity());

            dialog.setReturnVisitSMSBeanLists(returnVisitSMSBeans);
            dialog.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    passwdstr = dialog.getPasswdStr();
                    isSendSms = dialog.getIsSendSms(); //是否发送短信
                    if (passwdstr.equals("")) {
                        BaseActivity.toast("请输入6位支付密码");
                    } else {
                        toFinish2(isSendSms, dialog.isMassageMsgCheck(), passwdstr);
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

            final PayWaitCmpDialog dialogcmp = new PayWaitCmpDialog(StaffCountCardWaitCmp.this.getBaseActivity());
            dialogcmp.setReturnVisitSMSBeanLists(returnVisitSMSBeans);

            dialogcmp.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If a password was stored earlier, it is still passed here, so card_pwd is
                    // sent even from the confirmation dialog.
                    toFinish2(dialogcmp.isSmsCheck(), dialogcmp.isMassageMsgCheck(), passwdstr);
                    dialogcmp.dismiss();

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
     * Sends the completion request with the order fields, the optional hashed password and the two
     * SMS flags. It routes the response code to the next screen, a toast or a retry dialog.
     */
    private void toFinish2(boolean isSendSms, boolean isSendMassageSms, String passwdstr) {
        // The order way is forced to -1 before it goes into the request.
        msgData.order_way = -1;

        final Map<String, Object> par = UserDataUtils.getPar();
        par.put("shop_id", msgData.shop_id);
        par.put("order_way", msgData.order_way);
        par.put("order_id", msgData.order_id);
        par.put("order_accesstoken", msgData.order_accesstoken);
        // flag may have been replaced by the edit screen's value in onResume.
        par.put("flag", msgData.flag);

        if (passwdstr != null) {
            // Only the MD5 hash of the password is sent, and only when one was given.
            par.put("card_pwd", Md5Util.getMd5(passwdstr));
        }

        // Booleans are sent as 1 or 0.
        par.put("send_flag", isSendSms ? 1 : 0);
        par.put("send_alert_flag",isSendMassageSms?1:0);

        DhNet dhNet = getDhNet(ConstUrl.get("/custom/order/off", 6), par);
        dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {

                    msg = new StaffCountCardWaitCmpSub.MsgData();
                    msg.custom_name = msgData.custom_name;
                    msg.phone = msgData.phone;
                    msg.item_name = msgData.item_name;
                    msg.order_id = msgData.order_id;
                    msg.price = msgData.price;
                    msg.pre_money = msgData.pre_money;
                    msg.staffname = msgData.staffname;
                    msg.human_cost = msgData.human_cost;
                    // timeLong on the new holder takes the order's cage field, not its timeLong.
                    msg.timeLong = msgData.cage;
                    msg.shop_id = msgData.shop_id;

                    JSONObject jotmp = response.jSONObj();
                    // This local is also named msg and hides the field, so the lines below fill
                    // the bean with reward figures read from the response JSON.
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
                    // The bean is stored under the target class and key rather than on the Intent;
                    // this is the same pattern onResume reads from StaffCountCardEdit.
                    putExtras(StaffFirstCostCmpSub.class, DATA_OBJ, msg);
                    startActivity(intent);


                    Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
                    finish();
                } else if (response.code == 300) {
                    BaseActivity.toast("次卡次数不足");
                } else if (response.code == 301) {
                    BaseActivity.toast("储值卡余额不足");
                } else if (response.getCode() == 503) {

                    // Code 503 is handled as a wrong password: retry reopens payPasswordDialog,
                    // and the other button returns to the edit screen for this order.
                    final MyAlertDialog dialog = new MyAlertDialog(getBaseActivity()).builder();
                    dialog.setTitle("密码错误").setMsg("若忘记密码，请到云管理系统修改")
                            .setPositiveButton("重新输入", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    payPasswordDialog();
                                    dialog.dismiss();
                                }
                            }).setNegativeButton("返回详情", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            StaffCountCardEdit.startActivity(getBaseActivity(), msgData.order_id, msgData.shop_id);
                            dialog.dismiss();
                        }
                    }).show();

                }
            }
        });
    }
}
