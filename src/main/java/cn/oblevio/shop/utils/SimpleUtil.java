/*
 * Helpers for the shop screens: sending and checking an SMS phone code, a customer-service call
 * dialog, fetching bonus and card details from the server, and turning a staff list into the JSON
 * string an order submits. The network helpers build a DhNet request carrying the shop id from
 * UserDataUtils and parse the reply with Gson or JsonModelUtils. Results come back through one of
 * the nested callback interfaces or a listener. One overload instead blocks the caller's thread
 * and returns the value. getCode and checkCode read the same phone field and both send flag 4, so
 * the send and check requests carry matching mobile and flag values.
 */
package cn.oblevio.shop.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import cn.oblevio.shop.App;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.activity.others.StaffFromStaffList2;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.BonusInfoBean;
import cn.oblevio.shop.entity.CardInfoBean;
import cn.oblevio.shop.entity.order.SelectCardBean;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.task.GetCodeTask;
import cn.oblevio.shop.view.dialog.SmsAlertDialog;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 简单快速实用的方法
 */

public class SimpleUtil {

    /**
     * Validates the phone field locally, then asks the server through SmsAlertDialog to send a
     * code. A GetCodeTask on btnGetCode starts only when the reply succeeds, so no task starts
     * after a failed request. Each local validation failure focuses the field, shows an error on
     * it and returns without any network call.
     */
    public static void getCode(Context context, final EditText editPhoneNumber,final Button btnGetCode) {
        //客户端验证电话号码是否正确
        String phoneNumber = editPhoneNumber.getText().toString();
        if (!(phoneNumber != null && phoneNumber.length() != 0)) {
            editPhoneNumber.requestFocus();
            editPhoneNumber.setError("请重输入电话号码");
            return;
        }

        // Whole-string match of exactly 11 digits: a 1, one more digit, then nine more. An
        // 11-digit string starting with 1 passes, while 10 digits, 12 digits or a leading 0 fail.
        Pattern p = Pattern.compile("[1][0-9]\\d{9}");
        Matcher m = p.matcher(phoneNumber);
        if (!m.matches()) {
            editPhoneNumber.requestFocus();
            editPhoneNumber.setError("电话号码格式错误");
            return;
        }

        // Starts from the shared parameter map from UserDataUtils and adds mobile plus flag 4, the
        // same flag checkCode sends.
        Map<String, Object> par = UserDataUtils.getPar();
        par.put("mobile",editPhoneNumber.getText().toString());
        par.put("flag",4);

        SmsAlertDialog.userGetSms(context,par).doPostInDialog(new NetCallBack(context) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                // The superclass handler runs first; the task is started on top of it, and only
                // for successful replies.
                super.doInUI(response, transfer);
                if (response.isSuccess()){
                    GetCodeTask task = new GetCodeTask(btnGetCode);
                    task.execute();
                }
            }
        });
    }

    /**
     * Checks that the code field is non-empty and exactly six characters, then posts mobile,
     * mobile_code and flag 4 to the server. listener.onCallBack fires only for response code 200.
     * The phone field is sent as typed, without the pattern check that getCode applies.
     */
    public static void checkCode(Context context, final EditText editPhoneNumber,final EditText editCode, final CallBackListener listener) {

        //客户端验证手机验证码是否正确
        String code = editCode.getText().toString();
        if (!(code != null && code.length() != 0)) {
            editCode.requestFocus();
            editCode.setError("请输入验证码");
            return;
        }
        code = editCode.getText().toString();
        // Length is counted in chars, so any six characters pass this local check, digits or not.
        if (!(code != null && code.length() == 6)) {
            editCode.requestFocus();
            editCode.setError("请输入6位验证码");
            return;
        }

        //服务器方验证验证码
        String url = ConstUrl.get("/user/check/code", 3);
        Map<String, Object> par = new HashMap<String, Object>();
        DhNet dhNet = BaseActivity.getDhNet(context, url, par);
        dhNet.setUrl(url);
        dhNet.addParam("mobile", editPhoneNumber.getText().toString());
        dhNet.addParam("mobile_code", editCode.getText().toString());
        dhNet.addParam("flag", 4);

        // Codes other than 200, 303 and 400 get no feedback from this handler, and unlike getCode
        // the superclass doInUI is not called.
        dhNet.doPostInDialog(new NetCallBack(context) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                if (response.getCode() == 200) {
                    if(listener != null){
                        listener.onCallBack();
                    }
                } else if (response.getCode() == 303) {
                    // A 303 reply is reported as an error on the code field itself, while a 400
                    // reply becomes a toast.
                    editCode.setError("验证码错误或已过期");
                } else if (response.getCode() == 400) {
                    BaseActivity.toast("请求异常");
                }
            }
        });
    }

    /**
     * Plain completion signal that checkCode fires after the server accepts the code.
     */
    public interface  CallBackListener{
        void onCallBack();
    }

    /**
     * Generic success/failure pair; onFailure receives the server message from response.getMsg().
     */
    public interface CallBack<T>{
        void onSuccess(T t);

        void onFailure(String msg);
    }

    /**
     * Same shape as CallBack but fixed to BonusInfoBean; used by the callback overload of
     * getMassageBonusInfo.
     */
    public interface BonusInfoCallBack{
        void onSuccess(BonusInfoBean bonusInfoBean);

        void onFailure(String msg);
    }

    /**
     * Shows a dialog built from the customer-service layout. Tapping outside or the cancel button
     * closes it, and the call button dials the fixed number through CallUtils and then dismisses
     * the dialog.
     */
    public static void showContactServerDialog(final Activity activity) {
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.show();//显示对话框
        dialog.setContentView(R.layout.shop_contact_customer_server_dialog);
        dialog.setCanceledOnTouchOutside(true);
        Display d = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams  p = dialog.getWindow().getAttributes();
        // Width is 80% of the display width, truncated to int: a 1080-pixel display gives 864.
        p.width = (int) (d.getWidth() * 0.8);
        dialog.getWindow().setAttributes(p);
        dialog.getWindow().findViewById(R.id.btn_cancle)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

        dialog.getWindow().findViewById(R.id.btn_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallUtils.CallPhone(activity, Uri.parse("tel:4000000000"));
                dialog.dismiss();
            }
        });

    }

    /**
     * 按摩单个服务的提成信息
     */
    public static BonusInfoBean getMassageBonusInfo(final int massageId) {
        // Blocking variant: it posts the request, then holds the calling thread on lock until the
        // network callback sets done[0].
        final Object lock = new Object();
        // One-element arrays let the anonymous callback, which can only capture effectively final
        // locals, write a result that this method later returns.
        final BonusInfoBean[] bonusInfoBean = new BonusInfoBean[1];
        // 标记回调是否已完成，防止通知先于等待而丢失
        final boolean[] done = new boolean[1];

        String url = ConstUrl.get("/massage/bonus/info", 6);
        Map<String, Object> par = new HashMap<String, Object>();
        DhNet dhNet = BaseActivity.getDhNet(App.get() , url, par);
        dhNet.addParam("shop_id", UserDataUtils.getInstance().getShop_id());
        dhNet.addParam("massage_id",massageId );
        dhNet.doPost(new NetCallBack(App.get()) {
            @Override
            public void doInBackground(Response response) {
                super.doInBackground(response);
                // On an unsuccessful reply bonusInfoBean[0] stays null, so this overload returns
                // null for any failed lookup.
                if(response.isSuccess()){
                    JSONObject jo=response.jSONObj();
                    Gson gson=new Gson();
                    bonusInfoBean[0] = gson.fromJson(jo.toString(),BonusInfoBean.class);
                    bonusInfoBean[0].setMassageId(massageId);

                }
                // done is set and notify is called under the same lock the waiter uses, on both
                // success and failure, so the wait ends whatever the reply was. It also ends if
                // this runs before wait() is reached.
                synchronized (lock) {
                    done[0] = true;
                    lock.notify();
                }
            }
        });

        try {
            synchronized (lock) {
                // The loop re-checks done[0], so a spurious wakeup does not end the wait early. If
                // the callback finished first, the loop never waits at all.
                while (!done[0]) {
                    lock.wait();
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return  bonusInfoBean[0];

    }

    /**
     * 按摩单个服务的提成信息
     */
    public static void getMassageBonusInfo(final int massageId, final BonusInfoCallBack callBack) {


        // Asynchronous counterpart of the blocking overload, sending the same request. The parsed
        // bean, or the server message on failure, goes to callBack from doInBackground; a null
        // callBack simply drops the result.
        String url = ConstUrl.get("/massage/bonus/info", 6);
        Map<String, Object> par = new HashMap<String, Object>();
        DhNet dhNet = BaseActivity.getDhNet(App.get() , url, par);
        dhNet.addParam("shop_id", UserDataUtils.getInstance().getShop_id());
        dhNet.addParam("massage_id",massageId );
        dhNet.doPost(new NetCallBack(App.get()) {
            @Override
            public void doInBackground(Response response) {
                super.doInBackground(response);
                if(response.isSuccess()){
                    JSONObject jo=response.jSONObj();
                    Gson gson=new Gson();
                    BonusInfoBean bonusInfoBean = gson.fromJson(jo.toString(),BonusInfoBean.class);
                    bonusInfoBean.setMassageId(massageId);
                    if(callBack != null){
                        callBack.onSuccess(bonusInfoBean);
                    }

                }else{
                    if(callBack != null){
                        callBack.onFailure(response.getMsg());
                    }
                }

            }
        });
    }

    /**
     * 获取开卡的信息
     * @param cardTypeId
     * @param callBack
     */
    public static void getCardInfoBean(final int cardTypeId,  final CallBack<CardInfoBean> callBack) {
        // Same request pattern as the bonus lookup, with card_type_id in place of massage_id. The
        // Gson-parsed CardInfoBean goes to onSuccess and the server message to onFailure.
        String url = ConstUrl.get("/card/info", 6);
        Map<String, Object> par = new HashMap<String, Object>();
        DhNet dhNet = BaseActivity.getDhNet(App.get() , url, par);
        dhNet.addParam("shop_id", UserDataUtils.getInstance().getShop_id());
        dhNet.addParam("card_type_id",cardTypeId );
        dhNet.doPost(new NetCallBack(App.get()) {
            @Override
            public void doInBackground(Response response) {
                super.doInBackground(response);
                if(response.isSuccess()){
                    JSONObject jo=response.jSONObj();
                    Gson gson=new Gson();
                    CardInfoBean bean = gson.fromJson(jo.toString(),CardInfoBean.class);
                    if(callBack != null){
                        callBack.onSuccess(bean);
                    }

                }else{
                    if(callBack != null){
                        callBack.onFailure(response.getMsg());
                    }
                }

            }
        });

    }


    /**
     * 获得json数组的员工分配提成json串
     * @param orderId 订单id
     * @param beanList 选定的员工
     */
    public static String getOrderExs(int orderId, List<StaffFromStaffList2.StaffBean> beanList) {
        // Builds one JSON object per staff bean, in list order. A null list returns null, an empty
        // list returns "[]", and any exception while building returns null.
        try{
            if(beanList == null){
                return null;
            }
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i <beanList.size() ; i++) {
                StaffFromStaffList2.StaffBean bean = beanList.get(i);
                JSONObject jo = new JSONObject();
                jo.put("order_id",orderId) ;
                jo.put("staff_id",bean.staffId);
                jo.put("pay_cut",bean.deduct);
                // -1 is the not-computed marker written by StaffComputeUtil and is sent as 0:
                // labourAchievement -1 becomes labour_result 0, while 12.5 is sent as 12.5.
                jo.put("labour_result", bean.labourAchievement == -1 ? 0: bean.labourAchievement);
                jo.put("sell_result", bean.sellAchievement == -1 ? 0 : bean.sellAchievement);
                // The default role name is written back into the bean itself, not only into the
                // JSON, so this call changes the list passed in.
                if( bean.roleName == null || "".equals(bean.roleName)){
                    bean.roleName = "经手员工";
                }
                jo.put("role_name", bean.roleName);
                // isSpecify is sent as 1 for true and 0 for false.
                jo.put("specify_flag", bean.isSpecify ? 1 : 0);
                jo.put("staff_name", bean.staffName);
                jsonArray.put(jo);

            }
            return  jsonArray.toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Unlike the other lookups, this builds a bare DhNet rather than using BaseActivity.getDhNet,
     * posts with a dialog and answers from doInUI. A 200 reply is mapped to SelectCardBean with
     * JsonModelUtils; any other code goes to onFailure with the server message. callBack is called
     * without a null check, so it must be non-null.
     */
    public static void getCardMassage(int card_type_id, final SimpleUtil.CallBack<SelectCardBean> callBack) {
        DhNet dhNet = new DhNet();
        dhNet.addParam("shop_id", UserDataUtils.getInstance().getShop_id());

        dhNet.addParam("card_type_id",card_type_id);
        dhNet.setUrl(ConstUrl.get("/card/message", 6));
        dhNet.doPostInDialog(new NetCallBack(App.get()) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                JSONObject jo = response.jSONObj();
                jo.toString();
                if (response.getCode() == 200) {
                    SelectCardBean selectCardBean = JsonModelUtils.getEntityFrom(jo,SelectCardBean.class);
                    callBack.onSuccess(selectCardBean);
                } else {
                    callBack.onFailure(response.getMsg());
                }
            }
        });
    }
}
