/*
 * Activity for writing a staff work log with a title, up to 800 characters of content and an
 * optional list of customers, then sending it through StaffLogUtil. onCreate sets up the draft
 * store, the click listeners and bindView, which restores any saved draft. The content length
 * callback and the customer text watcher both re-run dealIsReadyToSubmit, which switches the send
 * label and the send click listener together. Leaving through the left action-bar button saves
 * title and content as a draft. A successful send clears that draft; success and failure each fire
 * an app-wide event and finish the screen.
 */
package cn.oblevio.shop.activity.others;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.App;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.entity.CustomerBean;
import cn.oblevio.shop.entity.StaffSendLogBean;
import cn.oblevio.shop.utils.ClickDelayedUtils;
import cn.oblevio.shop.utils.SharePreferencesUtils;
import cn.oblevio.shop.utils.StaffLogUtil;
import cn.oblevio.shop.utils.TimeUtils;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.view.MyEmoEdit;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.ioc.annotation.InjectView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StaffLogAdd extends BaseActivity implements View.OnClickListener {
    public static final String NOTIFY_LOG_ADD_FAILED = "NOTIFY_LOG_ADD_FAILED";
    public static final String NOTIFY_LOG_ADD_SUCCESS = "NOTIFY_LOG_ADD_SUCCESS";
    @InjectView(id = R.id.tv_rCustomer)
    TextView tv_rCustomer;

    @InjectView(id = R.id.ed_title)
    MyEmoEdit ed_title;
    @InjectView(id = R.id.ed_content)
    MyEmoEdit ed_content;

    @InjectView(id = R.id.ly_act_right)
    View ly_act_right;

    @InjectView(id = R.id.tv_hint)
    TextView tv_hint;

    @InjectView(id = R.id.tv_submit)
    TextView tv_submit;

    private static final String PRO_OG_CONTENT_KEY = "PRO_OG_CONTENT_KEY";
    private static final String PRO_OG_TITLE_KEY = "PRO_OG_TITLE_KEY";
    private SharePreferencesUtils pro_utils;
    private List<CustomerBean> cList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Draft storage under the "LOG_ADD_KEY" store; it must exist before bindView reads the
        // saved title and content.
        pro_utils = new SharePreferencesUtils(getBaseActivity(), "LOG_ADD_KEY");
        setEven_inject_enable(true);
        setActionBarView(R.layout.staff_log_add_actionbar);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.staff_log_add);

        dealIsReadyToSubmit();
        addListenner();
        bindView();
    }

    private void addListenner() {
        findViewById(R.id.ly_act_left).setOnClickListener(this);
        findViewById(R.id.ly_act_right).setOnClickListener(this);
        findViewById(R.id.ly_custom_sel).setOnClickListener(this);
    }

    private void bindView() {
        //限制800字
        tv_hint.setText("800");
        // The callback reports the current content size, and the hint shows what is left, e.g. 120
        // characters typed gives "680"; each change also re-checks whether sending is possible.
        ed_content.setmaxLength(800, new MyEmoEdit.LastCallBack() {
            @Override
            public void getLastCount(int size) {
                tv_hint.setText(""+(800 - size));
                dealIsReadyToSubmit();
            }
        });

        tv_rCustomer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                dealIsReadyToSubmit();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        String contentTmp = pro_utils.getString(PRO_OG_CONTENT_KEY);
        String titleTmp = pro_utils.getString(PRO_OG_TITLE_KEY);

        // A saved title that is empty or only whitespace is replaced by today's date in yyyy.MM.dd
        // form followed by 工作日志.
        if (titleTmp.trim().equals("")) titleTmp = createTitleHint();
        ed_title.setText(titleTmp);
        ed_content.setText(contentTmp);
        //把焦点聚焦在内容区域
        ed_content.requestFocus();
        //跳到最后一个字
        CharSequence text = ed_content.getText();
        // Selection.setSelection needs a Spannable; it places the cursor after the last character
        // of the restored draft.
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable)text;
            Selection.setSelection(spanText, text.length());
        }

    }

    /**
     * Emptiness is judged from the send label, not the content itself; the label is blank exactly
     * when dealIsReadyToSubmit last saw empty content.
     */
    private boolean checkIsLogAddEmty(){
        return tv_submit.getText().toString().equals("");
    }

    /**
     * Empty content blanks the label and detaches the right button's listener, so the button
     * cannot trigger doSubmit; any text restores both.
     */
    private void dealIsReadyToSubmit() {
        if (ed_content.getText().toString().equals("")){
            tv_submit.setText("");
            ly_act_right.setOnClickListener(null);
        }else {
            tv_submit.setText("发送");
            ly_act_right.setOnClickListener(this);
        }
    }

    private String createTitleHint() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
        String strDate = simpleDateFormat.format(new Date());
        return strDate+"工作日志";
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context,StaffLogAdd.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ly_act_left://返回
                onBackClick();
                break;
            case R.id.ly_act_right://发送
                doSubmit();
                break;
            case R.id.ly_custom_sel:
                onSelCustomer();
                break;
        }
    }

    /**
     * Writes the current title and content to preferences so bindView shows them the next time the
     * screen opens.
     */
    private void onBackClick() {
        pro_utils.put(PRO_OG_CONTENT_KEY, ed_content.getText().toString());
        pro_utils.put(PRO_OG_TITLE_KEY,ed_title.getText().toString());
        finish();
    }

    /**
     * Passes the current selection to the picker; it is null until a selection result has arrived.
     */
    private void onSelCustomer(){
        DiaryCustomerSelect.startActivity(getBaseActivity(),cList);

    }

    /**
     * Receives the "custom_list" event on the UI thread and keeps the list for doSubmit. A null
     * list clears cList but leaves the shown names unchanged.
     */
    @OnEvent(autoUnRegist = true, name = "custom_list", onBefore = false, ui = true)
    public boolean onDiaryCustomerSelectResult(List<CustomerBean> cList) {
        this.cList = cList;
        if(cList != null){
            StringBuffer stringBuffer = new StringBuffer();
            int i=0;
            for(CustomerBean d : cList){
                stringBuffer.append(trimStaffName(d.getCustom_name()));
                // The separator is skipped after the last item, so three customers A, B and C
                // display as "A、B、C".
                if(i!=cList.size()-1){
                    stringBuffer.append("、");
                }
                ++i;
            }
            tv_rCustomer.setText(stringBuffer.toString());
        }

        return false;
    }

    private String trimStaffName(String custom_name) {
        if(custom_name !=null){
            // Names longer than four characters after trimming are cut to their first three
            // characters plus "...", e.g. "ABCDE" becomes "ABC..."; names of one to four
            // characters are kept whole, and null becomes "".
            if(custom_name.trim().length()>3&&custom_name.trim().length()!=4){
                custom_name=custom_name.substring(0,3)+"...";
            }
        }else{
            custom_name="";
        }
        return custom_name;
    }

    private void doSubmit() {
        // Repeated taps within ClickDelayedUtils' interval are dropped, so the log is not sent
        // twice.
        if (ClickDelayedUtils.isFastClick()) return;
        if (checkIsLogAddEmty()) {
            toast("日志不能为空");
            return;
        }

        int staff_id =  UserDataUtils.getInstance().getStaff_id();
        int shop_id =  UserDataUtils.getInstance().getShop_id();
        String staff_job_id = App.get().getStaffDetailInfo().getStaff_job_id();;
        String staff_name = App.get().getStaffDetailInfo().getStaff_name();
        String title = ed_title.getText().toString();
        String content = ed_content.getText().toString();
        StaffSendLogBean bean = new StaffSendLogBean();
        // Selected customers go to the server as a JSON array string; with no selection this is
        // "[]".
        bean.setCustomList(createCstom_listStr(cList));
        bean.setStaffName(staff_name);
        bean.setLogContent(content);
        bean.setLogTitle(title);
        bean.setLogType(0);
        bean.setShopId(shop_id);
        bean.setStaffJobId(staff_job_id);
        bean.setStaffId(staff_id);
        bean.setCreateTime(TimeUtils.getNowTime());
        StaffLogUtil.getInstance(this).sendLog(getBaseActivity(), bean, new StaffLogUtil.CallBack() {
            @Override
            public void onSuccess() {
                dealSubmitSuccess();
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                dealSubmitFailed();
            }
        });
    }

    /**
     * The draft is not written here, so text typed since the last back-button save is not kept
     * after a failed send.
     */
    private void dealSubmitFailed() {
        toast("发送失败");
        App.fireEvent(NOTIFY_LOG_ADD_FAILED);
        finish();
    }


    /**
     * Clears the draft so the next log starts with an empty body and the date title.
     */
    private void dealSubmitSuccess() {
        pro_utils.put(PRO_OG_CONTENT_KEY, "");
        pro_utils.put(PRO_OG_TITLE_KEY,"");
        App.fireEvent(NOTIFY_LOG_ADD_SUCCESS);
        finish();
    }

    /**
     * Each customer becomes an object with "custom_id" and "custom_name". A JSONException ends the
     * loop, and the array built so far is returned.
     */
    private String createCstom_listStr(List<CustomerBean> cList) {
        JSONArray tmp = new JSONArray();
        if(cList!=null){
            try {
                for(CustomerBean b : cList){
                    JSONObject item = new JSONObject();
                    int custom_id = b.getCustom_id();
                    String custom_name = b.getCustom_name();
                    item.put("custom_id",custom_id);
                    item.put("custom_name",custom_name);
                    tmp.put(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return tmp.toString();
    }
}
