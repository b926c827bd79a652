/*
 * Screen for writing and sending a staff work log: a title, a content body capped at 800
 * characters and an optional list of customers chosen on another screen. The send action in the
 * action bar is switched on and off by dealIsReadyToSubmit whenever the content or customer text
 * changes, and tv_submit's text doubles as the readiness flag that doSubmit checks. Title and
 * content are kept as a draft in shared preferences: written when leaving through the back button,
 * restored in bindView, and cleared after a successful send. Submission builds a StaffSendLogBean,
 * hands it to StaffLogUtil and, on either outcome, fires an app event and closes.
 */
package cn.oblevio.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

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

/**
 * 添加员工日志
 *
 */
public class StaffLogAdd extends BaseActivity implements View.OnClickListener {


    /**
     * Event names fired through App.fireEvent after a send succeeds or fails, so other screens can
     * react to the result.
     */
    public static final String NOTIFY_LOG_ADD_SUCCESS = "NOTIFY_LOG_ADD_SUCCESS";
    public static final String NOTIFY_LOG_ADD_FAILED = "NOTIFY_LOG_ADD_FAILED";
    @InjectView(id = R.id.tv_hint)
    TextView tv_hint;//还可输入多少字
    @InjectView(id = R.id.ed_content)
    MyEmoEdit ed_content;
    @InjectView(id = R.id.ed_title)
    MyEmoEdit ed_title;
    @InjectView(id = R.id.ly_act_right)
    View ly_act_right;//右边submit的点击区域
    @InjectView(id = R.id.tv_submit)
    TextView tv_submit;//submit的点击的文本
    /**
     * Preference keys under which the draft content and title are stored.
     */
    private final static String PRO_OG_CONTENT_KEY = "PRO_OG_CONTENT_KEY";
    private final static String PRO_OG_TITLE_KEY = "PRO_OG_TITLE_KEY";
    private SharePreferencesUtils pro_utils;
    //客户选择
    @InjectView(id = R.id.tv_rCustomer)
    TextView tv_rCustomer;
    /**
     * Last customer selection received from DiaryCustomerSelect; it is handed back to that screen
     * when reopening it and serialised into the log on submit. Null until a selection arrives.
     */
    private List<CustomerBean> cList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Draft store for title and content, backed by the preferences file named LOG_ADD_KEY.
        pro_utils = new SharePreferencesUtils(getBaseActivity(), "LOG_ADD_KEY");
        setEven_inject_enable(true);
        setBackFinishEnable(false);
        this.setActionBarView(R.layout.staff_log_add_actionbar);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.staff_log_add);
        //因为要根据内容的字数来决定确定按钮的是否可以监听点击事件,所以执行
        dealIsReadyToSubmit();
        // addListenner runs after dealIsReadyToSubmit and registers ly_act_right unconditionally,
        // so the right-hand area is clickable even with empty content; doSubmit then relies on
        // checkIsLogAddEmty to reject the send.
        addListenner();
        bindView();

    }


    private void addListenner() {

        findViewById(R.id.ly_act_left).setOnClickListener(this);
        findViewById(R.id.ly_act_right).setOnClickListener(this);
        findViewById(R.id.ly_custom_sel).setOnClickListener(this);
    }

    /**
     * 方法描述： 绑定FILDVIEW
     */
    private void bindView() {
        tv_hint.setText("" + 800);
        // The callback reports the current character count and the hint shows what is left, e.g.
        // 120 characters typed gives 800 - 120 = 680.
        ed_content.setmaxLength(800, new MyEmoEdit.LastCallBack() {
            @Override
            public void getLastCount(int count) {
                tv_hint.setText("" + (800 - count));
                //因为要根据内容的字数来决定确定按钮的是否可以监听点击事件,所以执行
                dealIsReadyToSubmit();
            }
        });
        // Changes to the customer text also re-evaluate the send button, since
        // onDiaryCustomerSelectResult writes the selection into this view.
        tv_rCustomer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //因为要根据内容的字数来决定确定按钮的是否可以监听点击事件,所以执行
                dealIsReadyToSubmit();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        String contentTmp = pro_utils.getString(PRO_OG_CONTENT_KEY);
        String titleTmp = pro_utils.getString(PRO_OG_TITLE_KEY);

        // A blank saved title is replaced by today's date in yyyy.MM.dd followed by 工作日志, built by
        // createTitleHint.
        titleTmp = titleTmp.trim().equals("") ? createTitleHint() : titleTmp;

        ed_title.setText(titleTmp);
        ed_content.setText(contentTmp);


        // Focus the content editor and place the cursor after any restored draft text so typing
        // continues at the end.
        ed_content.requestFocus();
        CharSequence text = ed_content.getText();
        // 检查text是否是Spannable的实例
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());//设置光标的位置
        }
    }


    /**
     * Reads the readiness flag set by dealIsReadyToSubmit: an empty tv_submit means the content
     * was empty at the last check.
     */
    private boolean checkIsLogAddEmty() {
        boolean is_empty = tv_submit.getText().toString().equals("");
        return is_empty;
    }

    /**
     * Only the content field decides readiness; title and customers may be empty. Empty content
     * clears the send label and detaches the click listener, otherwise the label reads 发送 and the
     * listener is attached.
     */
    private void dealIsReadyToSubmit() {
        if (ed_content.getText().toString().equals("")) {
            tv_submit.setText("");
            ly_act_right.setOnClickListener(null);
        } else {
            tv_submit.setText("发送");
            ly_act_right.setOnClickListener(this);
        }
    }


    private String createTitleHint() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy.MM.dd");
        String strDate = simpleDateFormat.format(new Date());
        return strDate + "工作日志";
    }

    public static void startActivity(Context context) {

        Intent intent = new Intent(context, StaffLogAdd.class);

        context.startActivity(intent);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ly_act_left:
                onBackClick();
                break;
            case R.id.ly_act_right:
                doSubmit();
                break;
            case R.id.ly_custom_sel:
                onSelCustomer();
                break;
        }

    }

    /**
     * Saves the current title and content as a draft before closing, so bindView can restore them
     * on the next visit.
     */
    private void onBackClick() {
        pro_utils.put(PRO_OG_CONTENT_KEY, ed_content.getText().toString());
        pro_utils.put(PRO_OG_TITLE_KEY, ed_title.getText().toString());
        this.finish();
    }

    private void onSelCustomer() {
        DiaryCustomerSelect.startActivity(getBaseActivity(), cList);
    }

    /**
     * Receives the selection posted under the event name custom_list on the UI thread. Names are
     * shortened by trimStaffName and joined with 、 without a trailing separator, e.g. three
     * customers give A、B、C. A null list clears cList but leaves the displayed text unchanged.
     */
    @OnEvent(autoUnRegist = true, onBefore = false, ui = true, name = "custom_list")
    public boolean onDiaryCustomerSelectResult(List<CustomerBean> cList) {

        this.cList = cList;
        if (cList != null) {
            StringBuffer stringBuffer = new StringBuffer();
            int i = 0;

            for (CustomerBean d : cList) {
                stringBuffer.append(trimStaffName(d.getCustom_name()));
                if (i != cList.size() - 1) {
                    stringBuffer.append("、");
                }
                i++;
            }
            tv_rCustomer.setText(stringBuffer.toString());
        }
        return false;

    }

    /**
     * Names whose trimmed length is at most 4 are kept whole; 5 or more become the first three
     * characters plus ..., e.g. ABCDEF gives ABC.... The cut is taken from the untrimmed string,
     * so leading spaces count toward the three characters. Null becomes an empty string.
     */
    private String trimStaffName(String custom_name) {
        if (custom_name != null) {
            custom_name = custom_name.trim().length() > 3 && custom_name.trim().length() != 4 ? custom_name.substring(0, 3) + "..." : custom_name;
        } else {
            custom_name = "";
        }
        return custom_name;
    }

    private void doSubmit() {
        // Does nothing when ClickDelayedUtils reports a fast repeat click.
        if (!ClickDelayedUtils.isFastClick()) {
            if (checkIsLogAddEmty()) {
                toast("日志不能为空");
                return;
            }

            int staff_id = UserDataUtils.getInstance().getStaff_id();
            int shop_id = UserDataUtils.getInstance().getShop_id();
            String staff_job_id = App.get().getStaffDetailInfo().getStaff_job_id();
            String staff_name = App.get().getStaffDetailInfo().getStaff_name();
            String title = ed_title.getText().toString();
            String content = ed_content.getText().toString();

            StaffSendLogBean bean = new StaffSendLogBean();
            // The customer list is sent as a JSON array string; with no selection it is [].
            bean.setCustomList(createCstom_listStr(cList));
            bean.setStaffName(staff_name);
            bean.setLogContent(content);
            bean.setLogTitle(title);
            // Log type 0 and the current time from TimeUtils are fixed here; the staff identity
            // comes from UserDataUtils and App's staff detail info.
            bean.setLogType(0);
            bean.setShopId(shop_id);
            bean.setStaffJobId(staff_job_id);
            bean.setStaffId(staff_id);
            bean.setCreateTime(TimeUtils.getNowTime());

            StaffLogUtil.getInstance(this).sendLog(getBaseActivity(), bean,
                    new StaffLogUtil.CallBack() {
                        @Override
                        public void onSuccess() {
                            dealSubmitSuccess();
                        }

                        @Override
                        public void onFailure(int statusCode, String errorMsg) {
                            dealSubmitFailed();
                        }
                    });

        }
    }

    /**
     * On failure the stored draft is left as it was, so the text typed in this session is not
     * saved, and the screen still closes after firing NOTIFY_LOG_ADD_FAILED.
     */
    private void dealSubmitFailed() {
        toast("发送失败");
        App.get().fireEvent(NOTIFY_LOG_ADD_FAILED);
        this.finish();
    }

    /**
     * Clears the draft so the next visit starts with a fresh date title and empty content, then
     * notifies listeners and closes.
     */
    private void dealSubmitSuccess() {
        pro_utils.put(PRO_OG_CONTENT_KEY, "");
        pro_utils.put(PRO_OG_TITLE_KEY, "");
        App.get().fireEvent(NOTIFY_LOG_ADD_SUCCESS);
        this.finish();
    }

    /**
     * Builds an array of objects with custom_id and custom_name in list order; a null list gives
     * []. If a JSONException interrupts the loop, the items added before it are still returned.
     */
    private String createCstom_listStr(List<CustomerBean> cList) {
        JSONArray tmp = new JSONArray();
        if (cList != null) {
            JSONObject item;
            try {
                for (CustomerBean b : cList) {
                    item = new JSONObject();
                    int custom_id = b.getCustom_id();
                    String custom_name = b.getCustom_name();
                    item.put("custom_id", custom_id);
                    item.put("custom_name", custom_name);
                    tmp.put(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return tmp.toString();
    }


}
