/*
 * Shows a remark read-only. Its layout holds a plain TextView with the content, the title (default
 * "备注" when null or empty), an optional hint and a remaining-count text computed once from amount.
 * Launch, callback storage and Save routing match the editable variant: the net callback is tried
 * first, otherwise the TextBack is called and the event fires. This class declares no onCreateMenu
 * or onKeyDown of its own.
 */
package cn.oblevio.shop.activity.others;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import cn.oblevio.shop.App;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.view.dialog.CommonDialog1;

import java.util.Timer;
import java.util.TimerTask;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.Response;

public class RemarkAdd2ReOnly extends BaseActivity {
    private static final int ADD_POST = 1000;
    private static final String HINT = "HINT";
    private static final String CALL_BACK = "CALL_BACK";
    private static final String NET_BACK = "NET_BACK";
    /**
     * ed_content is a TextView here, so no length limit or counter listener is attached.
     */
    private TextView ed_content;
    private String order_note;
    /**
     * Shows the remaining count computed once by initData.
     */
    private TextView tv_hint;
    private TextBack callback;
    private NetAdapTextBack net_back;
    /**
     * Limit used only for that count, 50 when the launcher gave none.
     */
    private int amount;
    private static final String AMOUNT = "amount";
    private static final String TITLE = "title";
    public static final String CONTENT = "content";
 
    /**
     * This and TextBack are distinct nested types. Implementations of RemarkAdd2's interfaces of
     * the same names do not fit here.
     */
    public interface NetAdapTextBack {
        public DhNet back(String string);
    }
 
    public interface TextBack {
        public void back(String string);
    }
 
    /**
     * Launches with content only. onCreate then falls back to the default title.
     */
    public static void startActivity(Context context, String content) {
        Intent intent = new Intent(context, RemarkAdd2ReOnly.class);
        intent.putExtra(CONTENT, content);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
 
    public static void startActivity(Context context, String content, String title) {
        Intent intent = new Intent(context, RemarkAdd2ReOnly.class);
        intent.putExtra(CONTENT, content);
        intent.putExtra(TITLE, title);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
 
    /**
     * putExtras keeps the TextBack, and onCreate reads it back with getExtras.
     */
    public static void startActivity(Context context, String content, String title, TextBack back) {
        Intent intent = new Intent(context, RemarkAdd2ReOnly.class);
        intent.putExtra(CONTENT, content);
        intent.putExtra(TITLE, title);
        putExtras(RemarkAdd2ReOnly.class, CALL_BACK, back);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
 
    /**
     * The net callback is stored with putExtras; amount and hint go into the Intent.
     */
    public static void startActivity(Context context, String content, String title, int amount,
            String hint, NetAdapTextBack n_back) {
        Intent intent = new Intent(context, RemarkAdd2ReOnly.class);
        intent.putExtra(CONTENT, content);
        intent.putExtra(TITLE, title);
        intent.putExtra(AMOUNT, amount);
        intent.putExtra(HINT, hint);
        putExtras(RemarkAdd2ReOnly.class, NET_BACK, n_back);// 用特段来保存数据
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
 
    /**
     * "取消" dismisses the dialog, and "是" dismisses it and finishes.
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
     * Save uses the net callback when present; a null DhNet keeps the screen open. Otherwise the
     * TextBack is notified, the event fires and the screen closes.
     */
    protected void onMenuItemClick(MenuItem item) {
        super.onMenuItemClick(item);
        if (item.getId() == ADD_POST) {
            String contentText = ed_content.getText().toString();
            if (null != net_back) {
                DhNet net = net_back.back(contentText);
                if (null != net) {
                    netGet(net, contentText);
                }
            }
            else {
                if (null != callback) {
                    callback.back(contentText);
                }
                App.fireEvent("REMARKRETUTN_CONTENT",contentText);
                finish();
            }
        }
    }
 
    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remark_add_reonly);
        ed_content = (TextView) findViewById(R.id.ed_content);
        tv_hint = (TextView) findViewById(R.id.tv_hint);
        String title = getIntent().getStringExtra(TITLE);
        String hint = getIntent().getStringExtra(HINT);
        // The default of 50 differs from the editable variant's 300.
        amount = getIntent().getIntExtra(AMOUNT, 50);
        callback = (TextBack) getExtras(CALL_BACK);
        net_back = (NetAdapTextBack) getExtras(NET_BACK);
        order_note = getIntent().getStringExtra(CONTENT);
        if (null != hint) {
            ed_content.setHint(hint);
        }
        // Both null and "" select the default title.
        if (title == null || "".equals(title)) {
            setTitle("备注");
        }
        else {
            setTitle(title);
        }
        // "" stands in for null so initData's checks hold.
        if (order_note == null) {
            order_note = "";
        }
        initData(order_note);
    }
 
    /**
     * The count is computed once, for example 12 characters with amount 50 gives "还能输入38字". Empty
     * content focuses the TextView and asks for the keyboard after 500 ms.
     */
    private void initData(String order_note2) {
 
        boolean empty = "".equals(order_note2);
        if (!empty) {
            ed_content.setText(order_note2);
            int leng = amount - order_note2.length();
            tv_hint.setText("还能输入" + leng + "字");
        }
        if ("".equals(order_note2)) {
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
 
    /**
     * On success, the event fires with the text and the screen closes. On failure the server
     * message is toasted and the screen stays.
     */
    private void netGet(DhNet net, final String contentText) {
        net.doPostInDialog(new NetCallBack(getBaseActivity()) {
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    BaseActivity.toast("保存成功");
                    App.fireEvent("REMARKRETUTN_CONTENT",contentText);
                    RemarkAdd2ReOnly.this.finish();
                }
                else {
                    String msg = response.getMsg();
                    BaseActivity.toast(msg);
                }
            }
        });
    }
}
