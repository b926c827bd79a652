/*
 * Reusable text editor. Callers pass the initial content, title, length limit, hint and an
 * optional callback object, and Save hands back the untrimmed text in one of three ways. With a
 * NetAdapTextBack, the screen asks it for a prepared DhNet and posts it; REMARKRETUTN_CONTENT
 * fires and the screen closes only on success. Otherwise the TextBack, if present, receives the
 * text, the event fires and the screen closes at once. Callbacks do not go into the Intent:
 * putExtras keeps them under this class, and onCreate reads them back with getExtras.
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
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.view.MyEmoEdit;
import cn.oblevio.shop.view.dialog.CommonDialog1;

import java.util.Timer;
import java.util.TimerTask;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.Response;

/**
 *  "备注"添加
 */
 
public class RemarkAdd2 extends BaseActivity {
    /**
     * Id of the Save item that onCreateMenu adds.
     */
    private static final int ADD_POST = 1000;
    private static final String HINT = "HINT";
    private static final String CALL_BACK = "CALL_BACK";
    private static final String NET_BACK = "NET_BACK";
    private MyEmoEdit ed_content;
    private String order_note;
    private TextView tv_hint;
    /**
     * callback and net_back are read in onCreate. When both are set, net_back takes precedence in
     * onMenuItemClick.
     */
    private TextBack callback;
    private NetAdapTextBack net_back;
    /**
     * Maximum text length, 300 when the launcher gave none. It also feeds the remaining-count
     * hint.
     */
    private int amount;
    private static final String AMOUNT = "amount";
    private static final String TITLE = "title";
    public static final String CONTENT = "content";
 
    /**
     * Receives the text and returns a ready request. Returning null cancels the save and leaves
     * the screen open.
     */
    public interface NetAdapTextBack {
        public DhNet back(String string);
    }
 
    /**
     * Receives the text when the save is not a network one.
     */
    public interface TextBack {
        public void back(String string);
    }
 
    public static void startActivity(Context context, String content) {
        Intent intent = new Intent(context, RemarkAdd2.class);
        intent.putExtra(CONTENT, content);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
 
    public static void startActivity(Context context, String content, String title) {
        Intent intent = new Intent(context, RemarkAdd2.class);
        intent.putExtra(CONTENT, content);
        intent.putExtra(TITLE, title);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
 
    /**
     * The callback is kept through putExtras under this class and the CALL_BACK key, and onCreate
     * reads it back with getExtras.
     */
    public static void startActivity(Context context, String content, String title, TextBack back) {
        Intent intent = new Intent(context, RemarkAdd2.class);
        intent.putExtra(CONTENT, content);
        intent.putExtra(TITLE, title);
        putExtras(RemarkAdd2.class, CALL_BACK, back);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
 
    /**
     * amount becomes the editor's maximum length, and hint is shown as the editor's placeholder.
     */
    public static void startActivity(Context context, String content, String title, int amount,
            String hint, NetAdapTextBack n_back) {
        Intent intent = new Intent(context, RemarkAdd2.class);
        intent.putExtra(CONTENT, content);
        intent.putExtra(TITLE, title);
        intent.putExtra(AMOUNT, amount);
        intent.putExtra(HINT, hint);
        // Only the net callback is stored here, so a TextBack is not set by this launcher.
        putExtras(RemarkAdd2.class, NET_BACK, n_back);// 用特段来保存数据
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
 
    /**
     * The baseline here is the content passed at launch, with null turned into "" in onCreate.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            String tempText = ed_content.getText().toString().trim();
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
     * Runs the same unsaved-change check for the back item.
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
     * "取消" only dismisses the dialog. "是" dismisses it and finishes without saving.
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
     * The text is not trimmed here, unlike in the back check, so surrounding spaces reach the
     * callbacks.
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
                // The event fires even when a TextBack exists, so both it and the event listeners
                // get the text.
                App.fireEvent("REMARKRETUTN_CONTENT",contentText);
                finish();
            }
        }
    }
 
    protected void onCreateMenu(MenuItems menu) {
        super.onCreateMenu(menu);
        menu.add("保存", ADD_POST, MenuItem.Graty.Right);
    }
 
    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remark_add);
        ed_content = (MyEmoEdit) findViewById(R.id.ed_content);
        tv_hint = (TextView) findViewById(R.id.tv_hint);
        String title = getIntent().getStringExtra(TITLE);
        String hint = getIntent().getStringExtra(HINT);
        // A content of "ok" with amount 300 shows "还能输入298字" once initData runs.
        amount = getIntent().getIntExtra(AMOUNT, 300);
        callback = (TextBack) getExtras(CALL_BACK);
        net_back = (NetAdapTextBack) getExtras(NET_BACK);
        order_note = getIntent().getStringExtra(CONTENT);
        if (null != hint) {
            ed_content.setHint(hint);
        }
        if ("".equals(title)) {
            setTitle("备注");
        }
        else {
            setTitle(title);
        }
        // Replacing null with "" keeps the equals checks in the back handling and initData valid.
        if (order_note == null) {
            order_note = "";
        }
        initData(order_note);
        ed_content.setmaxLength(amount, new MyEmoEdit.LastCallBack() {
            @Override
            public void getLastCount(int count) {
                tv_hint.setText("还能输入" + count + "字");
            }
        });
    }
 
    /**
     * For non-empty text, the editor is filled and the remaining count is amount minus the length.
     * Empty text instead focuses the editor and asks for the keyboard after 500 ms on a one-shot
     * Timer, which cancels itself.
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
     * On success, the event carries the text exactly as saved. On failure the server message is
     * shown and the screen stays open.
     */
    private void netGet(DhNet net, final String contentText) {
        net.doPostInDialog(new NetCallBack(getBaseActivity()) {
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    BaseActivity.toast("保存成功");
                    App.fireEvent("REMARKRETUTN_CONTENT",contentText);
                    RemarkAdd2.this.finish();
                }
                else {
                    String msg = response.getMsg();
                    BaseActivity.toast(msg);
                }
            }
        });
    }
}
