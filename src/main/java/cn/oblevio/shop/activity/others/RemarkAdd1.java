/*
 * Edits the note of one order. On creation, netGet posts order_id and shop_id to the order-info
 * endpoint, and initData keeps the returned access token and existing note and fills the editor
 * with that note. Save posts the trimmed text, the token and the staff id, then fires an app event
 * carrying the order id and closes. The back key and the back item compare the trimmed text with
 * the loaded note and ask for confirmation only when the two differ. Until the info request
 * succeeds, order_note is null; String.equals(null) is false, so any back press then shows the
 * dialog.
 */
package cn.oblevio.shop.activity.others;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import cn.oblevio.shop.App;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.view.MyEmoEdit;
import cn.oblevio.shop.view.dialog.CommonDialog1;

import java.util.Timer;
import java.util.TimerTask;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;

/**
 * 备注
 */
 
public class RemarkAdd1 extends BaseActivity {
    /**
     * Id of the Save item; onCreateMenu adds it and onMenuItemClick matches it.
     */
    private static final int ADD_POST = 1000;
    private MyEmoEdit ed_content;
    private int order_id;
    private int shop_id;
    private String order_accesstoken;
    private String order_note;
    /**
     * The order id key is public so callers can read or set it, while STAFF_ID is set only through
     * startActivity.
     */
    public static final String ORDER_ID = "ORDER_ID";
    private static final String STAFF_ID = "STAFF_ID";
    private TextView tv_hint;
    /**
     * The ids travel as intent extras. FLAG_ACTIVITY_NEW_TASK allows a non-Activity Context to
     * start the screen.
     */
    public static void startActivity(Context context, int order_id, int staff_id) {
        Intent intent = new Intent(context, RemarkAdd1.class);
        intent.putExtra(ORDER_ID, order_id);
        intent.putExtra(STAFF_ID, staff_id);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
 
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a press is handled, and repeats from a held key go to super.
        // Returning true stops the system from also finishing the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            String tempText = ed_content.getText().toString().trim();
            // Only the edited text is trimmed. For example, loaded note "abc" and text "abc "
            // trims to "abc", so the screen finishes without a dialog.
            if (!tempText.equals(order_note)) {
                todialog();
            }
            else {
                finish();
            }
            return true;
        }
        else
            return super.onKeyDown(keyCode, event);
    }
 
    /**
     * Runs the same unsaved-change check as onKeyDown, for the back item.
     */
    public void backItemClick() {
        String tempText = ed_content.getText().toString().trim();
        if (!tempText.equals(order_note)) {
            todialog();
        }
        else {
            finish();
        }
    }
 
    /**
     * "取消" is the positive button and only dismisses the dialog, so editing continues. "是"
     * dismisses it and finishes, which drops the text.
     */
    private void todialog() {
        CommonDialog1 builder = new CommonDialog1(getActivity())//
                .builder();
        builder.setTitle("提示");
        builder.setContent("是否放弃编辑并返回?")
                .setPositiveButton("取消", new CommonDialog1.ClickDialog() {
                    @Override
                    public void onClickDialog() {
                        builder.dismiss();
                    }
                }).setNegativeButton("是", new CommonDialog1.ClickDialog() {
                    @Override
                    public void onClickDialog() {
                        builder.dismiss();
                        finish();
                    }
                }).show();
    }
 
    /**
     * ed_content.check() can veto the save first; its rules live in MyEmoEdit. A text that is
     * empty after trimming shows a toast and sends nothing.
     */
    protected void onMenuItemClick(MenuItem item) {
        super.onMenuItemClick(item);
        if (item.getId() == ADD_POST) {
            if (!ed_content.check()) {
                return;
            }
            String contentText = ed_content.getText().toString().trim();
            if (contentText.equals("")) {
                toast("内容不能为空");
            }
            else {
                //网络访问
                int staff_id = getIntent().getIntExtra(STAFF_ID, 0);
                DhNet net = new DhNet();
                net.addParam("order_id", order_id);
                net.addParam("shop_id", shop_id);
                // The token comes from the order-info response. It stays null if that request has
                // not succeeded.
                net.addParam("order_accesstoken", order_accesstoken);
                net.addParam("staff_id", staff_id);
                net.addParam("order_note", contentText);
                net.setUrl(ConstUrl.get("/main/order/note", 6));
                net.doPostInDialog(new NetCallBack(getBaseActivity()) {
                    public void doInUI(Response response, Integer transfer) {
                        super.doInUI(response, transfer);
                        if (response.isSuccess()) {
                            BaseActivity.toast("备注成功");
                            // Listeners of this event receive the order id. The screen closes only
                            // on success, so after a failure the text stays for another try.
                            App.fireEvent("REMARKADD_ADD_EVEN_INT", RemarkAdd1.this.order_id);
                            RemarkAdd1.this.finish();
                        }
                        else {
                            BaseActivity.toast("备注失败");
                            BaseActivity.toastDebug(response.msg);
                        }
                    }
                });
            }
        }
    }
 
    protected void onCreateMenu(MenuItems menu) {
        super.onCreateMenu(menu);
        menu.add("保存", ADD_POST, MenuItem.Graty.Right);
    }
 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remark_add);
        // netGet starts before the length listener is registered. initData runs later in the
        // response callback.
        ed_content = (MyEmoEdit) findViewById(R.id.ed_content);
        tv_hint = (TextView) findViewById(R.id.tv_hint);
        netGet();
        // The limit of 50 matches the arithmetic in initData. The listener rewrites the hint with
        // the remaining count as the text changes.
        ed_content.setmaxLength(50, new MyEmoEdit.LastCallBack() {
            @Override
            public void getLastCount(int count) {
                tv_hint.setText("还能输入" + count + "字");
            }
        });
 
    }
 
    /**
     * shop_id comes from the stored user data and order_id from the intent, 0 if absent. On
     * failure only a toast appears, leaving the editor empty and the token unset.
     */
    private void netGet() {
        shop_id = UserDataUtils.getInstance().getShop_id();
        order_id = getIntent().getIntExtra(ORDER_ID, 0);
        DhNet net = new DhNet();
        net.addParam("order_id", order_id);
        net.addParam("shop_id", shop_id);
        net.setUrl(ConstUrl.get("/custom/order/info", 6));
        net.doPostInDialog(new NetCallBack(getBaseActivity()) {
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    RemarkAdd1.this.initData(response);
                }
                else {
                    BaseActivity.toast("网络请求失败");
                }
            }
        });
    }
 
    /**
     * The note is read from the "order_note_ex" field. For example, a 2-character note gives
     * "还能输入48字". An empty note focuses the editor instead, and after 500 ms a Timer thread asks
     * the input method to show the keyboard. The Timer then cancels itself so its thread ends
     * after the single run.
     */
    private void initData(Response response) {
        JSONObject json = response.jSONObj();
        order_accesstoken = JSONUtil.getString(json, "order_accesstoken");
        order_note = JSONUtil.getString(json, "order_note_ex");
        boolean empty = order_note.equals("");
        setTitle("备注");
        if (!empty) {
            ed_content.setText(order_note);
            int leng = 50 - order_note.length();
            tv_hint.setText("还能输入" + leng + "字");
        }
        if ("".equals(order_note)) {
            ed_content.setFocusable(true);
            ed_content.setFocusableInTouchMode(true);
            ed_content.requestFocus();
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(ed_content, 0);
                    timer.cancel();
                }
            }, 500);
 
        }
 
    }
}
