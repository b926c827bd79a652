/*
 * Edits a membership-card remark whose text persists in the App-wide extra under
 * EXTRA_REMARK_CARD_ADD_DATA_KEY. setNote seeds that extra, onCreate prefills the editor from it,
 * Save writes it back and onRemoveData clears it. The result goes to a SelResultCallBack stored
 * through putExtras. With no callback, Save closes without storing the text.
 */
package cn.oblevio.shop.activity.others;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.oblevio.shop.App;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.view.MyEmoEdit;

/**
 * 会员卡备注
 */
 
public class RemarkCardAdd extends BaseActivity {
    private static final int ADD_POST = 100;
    private MyEmoEdit ed_content;
    /**
     * Receives the same text as both arguments.
     */
    public interface SelResultCallBack {
        public void onResult(String resultname, String remark);
    }
    private SelResultCallBack callback;
    private static final String KEY_CALL_BACK = "KEY_CALL_BACK";
    private static final String EXTRA_REMARK_CARD_ADD_DATA_KEY = "EXTRA_REMARK_CARD_ADD_DATA_KEY";
 
    /**
     * Unlike the other launchers here, this one adds no FLAG_ACTIVITY_NEW_TASK.
     */
    public static void startActivity(Context context, SelResultCallBack back) {
        Intent intent = new Intent(context, RemarkCardAdd.class);
        putExtras(RemarkCardAdd.class, KEY_CALL_BACK, back);
        context.startActivity(intent);
    }
 
    /**
     * Seeds the text the next launch shows in the editor.
     */
    public static void setNote(String content) {
        App.get().putExtra(EXTRA_REMARK_CARD_ADD_DATA_KEY, content);
    }
 
    /**
     * check() can veto the save, and a text empty after trimming shows a toast and returns.
     * Emptiness is judged on the trimmed text, but the callback and the stored extra get the
     * untrimmed text.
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
                return;
            }
        }
        if (callback != null) {
            String contentName = ed_content.getText().toString();
            callback.onResult(contentName, contentName);
            App.get().putExtra(EXTRA_REMARK_CARD_ADD_DATA_KEY, contentName);
        }
        finish();
    }
 
    public static void onRemoveData() {
        App.get().remove(EXTRA_REMARK_CARD_ADD_DATA_KEY );
    }
 
    protected void onCreateMenu(MenuItems menu) {
        super.onCreateMenu(menu);
        menu.add("保存", ADD_POST, MenuItem.Graty.Right);
    }
 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The callback and the scroll setting are applied before super.onCreate runs.
        callback = (SelResultCallBack) getExtras(KEY_CALL_BACK);
        setScrollVEnable(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remark_add_card);
        ed_content = (MyEmoEdit) findViewById(R.id.ed_content);
        final TextView tv_hint = (TextView) findViewById(R.id.tv_hint);
        String tmp_content = (String) App.get().getExtra(EXTRA_REMARK_CARD_ADD_DATA_KEY);
        String content = "";
        if (tmp_content != null) {
            content = tmp_content;
        }
        if (!content.equals("")) {// 不为空
            ed_content.setText(content);
        }
        // For example, a stored remark "会员" gives "还能输入48字", and the listener updates the count on
        // each change.
        final int wordsAmount = 50;// 备注限制是50个字
        int leng = wordsAmount - content.length();
        tv_hint.setText("还能输入" + leng + "字");
        ed_content.setmaxLength(wordsAmount, new MyEmoEdit.LastCallBack() {
            @Override
            public void getLastCount(int count) {
                int showCount = count;
                String content = "还能输入" + showCount + "字";
                tv_hint.setText(content);
            }
        });
        setTitle("订单备注");
    }
 
}
