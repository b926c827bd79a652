/*
 * Edits a custom card name. The field is prefilled from the "cardName" extra. On confirm, the
 * trimmed text is returned under the same key with RESULT_OK, and empty input is refused with a
 * toast.
 */
package cn.oblevio.shop.activity.workbench.placeOrder;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;

/**
 * 设置个性卡名称
 *
 */
public class SetCardNameActivity extends BaseActivity implements View.OnClickListener {

    private EditText etCardName;

    /**
     * Holds the incoming name, then the trimmed input that is sent back.
     */
    private String cardName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setActionBarView(R.layout.action_bar_set_card_name);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_card_name);
        initBundle();
        initView();
    }

    private void initBundle() {
        cardName = getIntent().getStringExtra("cardName");
    }

    private void initView() {
        findViewById(R.id.ly_act_left).setOnClickListener(this);
        findViewById(R.id.ly_add_right).setOnClickListener(this);

        etCardName = (EditText) findViewById(R.id.et_set_card_name);
        etCardName.setText(cardName);
        // Gives the field focus so the cursor starts in it.
        etCardName.requestFocus();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_act_left:
                finish();
                break;
            case R.id.ly_add_right:
                // Trimming makes input of only spaces empty, so it is refused. The toast is shown
                // and the screen stays open.
                cardName = etCardName.getText().toString().trim();
                if (TextUtils.isEmpty(cardName)) {
                    toast("请输入个性卡名称");
                    break;
                }
                Intent intent = new Intent();
                // Same extra key as the incoming value, so the caller reads the result back under
                // "cardName".
                intent.putExtra("cardName", cardName);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }
}
