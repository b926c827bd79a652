/*
 * Lets the user edit an original price and its discounted price, keeping the discounted one in
 * step with a fixed discount rate counted in tenths (折). The static startActivity puts the rate,
 * price and discounted amount in the intent and hands the callback over through putExtras;
 * onCreate reads it back with getExtras under KEY_CALL_BACK. Each edit of the price recalculates
 * the discounted field, and the discounted field can also be edited on its own. Tapping the 确定
 * menu item parses both fields and reports them through the callback before closing. The keyboard
 * is hidden when the page is destroyed.
 */
package cn.oblevio.shop.activity.others;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.PriceEditTextEdit;

/**
 * 折 后 价格 编辑页面
 */
public class StaffSaveCardCustomAddEditPriceEdit extends BaseActivity {
    private static final String PRICE_CUT_FL = "PRICE_CUT_FL";
    private static final String PRICE_CUT_MONEY_FL = "PRICE_CUT_MONEY_FL";
    private static final String PRICE_FL = "PRICE_FL";
    private static final String KEY_CALL_BACK = "KEY_CALL_BACK";
    private static final int SAVE_KEY = 301;
    /**
     * Set in onCreate from the shared extras store; when it is null, confirming only closes the
     * page.
     */
    SelResultCallBack callback;

    /**
     * Called when 确定 is tapped and both fields parse, with the discounted amount first and the
     * price second.
     */
    public interface SelResultCallBack {
        /**
         * 返回选择的 折 编辑结果
         *
         * @param cut 折后金额
         * @param money 编辑的 金额 或者是 选择的 原价
         */
        void onResult(float cut, float money);
    }

    private PriceEditTextEdit ed_price;
    private PriceEditTextEdit ed_price_cut;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing extras read as 0; a rate of 0 makes every recalculated discounted price 0.
        float price_cut = getIntent().getFloatExtra(PRICE_CUT_FL, 0);
        float price_cut_money = getIntent().getFloatExtra(PRICE_CUT_MONEY_FL, 0);
        float price = getIntent().getFloatExtra(PRICE_FL, 0);

        setContentView(R.layout.usr_staff_save_card_customadd_price_edit);
        setTitle("折后价格");
        // The callback does not travel in the intent; it is fetched from the store that
        // startActivity filled through putExtras under the same key.
        callback = (SelResultCallBack) getExtras(KEY_CALL_BACK);
        ed_price = (PriceEditTextEdit) findViewById(R.id.ed_price);
        ed_price_cut = (PriceEditTextEdit) findViewById(R.id.ed_price_cut);
        final View tv_del_price_desc = findViewById(R.id.tv_del_price_desc);
        final View tv_del_price_cut_desc = findViewById(R.id.tv_del_price_cut_desc);
        TextView tv_price_cutdesc = (TextView) findViewById(R.id.tv_price_cutdesc);
        final View ly_price = findViewById(R.id.ly_price);
        View ly_price_cut = findViewById(R.id.ly_price_cut);
        // Tapping anywhere on the row focuses the field, moves the cursor to the end of its text
        // and asks for the keyboard.
        ly_price.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ed_price.requestFocus();
                Editable etext = ed_price.getText();
                Selection.setSelection(etext, etext.length());
                Utils.requestKeyBoard(ed_price);// 请求输入法
            }
        });
        ly_price_cut.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ed_price_cut.requestFocus();
                Editable etext = ed_price_cut.getText();
                Selection.setSelection(etext, etext.length());
                Utils.requestKeyBoard(ed_price_cut);// 请求输入法
            }
        });
        // The rate is printed as a float, so a rate of 8 reads （8.0折）.
        tv_price_cutdesc.setText("（" + price_cut + "折）");
        // Both fields are filled before their watchers are attached, so the caller's initial
        // discounted amount is kept and not recalculated from the price.
        ed_price.setText(price + "");
        ed_price_cut.setText(price_cut_money + "");

        ed_price.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                float pricetmp = 0;

                try {
                    // Non-empty text shows a cross icon whose click clears the field; empty text
                    // restores the edit icon and removes the click handler.
                    if (s.length() > 0) {
                        tv_del_price_desc
                                .setBackgroundDrawable(getResources()
                                        .getDrawable(
                                                R.drawable.icon_cross_del));
                        tv_del_price_desc
                                .setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        ed_price.setText("");
                                        ed_price.requestFocus();
                                    }
                                });
                    } else {
                        tv_del_price_desc
                                .setBackgroundDrawable(getResources()
                                        .getDrawable(
                                                R.drawable.edit_price_icon));
                        tv_del_price_desc.setOnClickListener(null);
                    }
                    // Empty or unparsable text throws here, is caught, and leaves pricetmp at 0,
                    // so the discounted field then becomes 0.0.
                    pricetmp = Float.parseFloat(s.toString());
                } catch (RuntimeException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // The rate is in tenths: rate 8.5 and price 200 give 8.5 / 10 * 200 = 170.0.
                    // Setting this text fires the discounted field's watcher, which updates its
                    // icon.
                    float pricecuttmp = price_cut / 10 * pricetmp;
                    ed_price_cut.setText(pricecuttmp + "");
                } catch (RuntimeException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        ed_price_cut.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // This watcher only swaps the clear/edit icon and never writes to the price field,
                // so the two watchers cannot trigger each other in a loop.
                try {
                    if (s.length() > 0) {
                        tv_del_price_cut_desc.setBackgroundDrawable(
                                getResources().getDrawable(
                                        R.drawable.icon_cross_del));
                        tv_del_price_cut_desc
                                .setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        ed_price_cut.setText("");
                                        ed_price_cut.requestFocus();
                                    }
                                });
                    } else {
                        tv_del_price_cut_desc
                                .setBackgroundDrawable(getResources()
                                        .getDrawable(
                                                R.drawable.edit_price_icon));
                        tv_del_price_cut_desc.setOnClickListener(null);
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Uses plain startActivity, not startActivityForResult, so results travel only through
     * callBack. Argument order is rate, price, then the discounted amount.
     */
    public static void startActivity(Activity mActivity, float price_cut,
                                     float price, float price_cut_money, SelResultCallBack callBack) {
        Intent intent = new Intent(mActivity,
                StaffSaveCardCustomAddEditPriceEdit.class);
        intent.putExtra(PRICE_CUT_FL, price_cut);
        intent.putExtra(PRICE_FL, price);
        intent.putExtra(PRICE_CUT_MONEY_FL, price_cut_money);
        putExtras(StaffSaveCardCustomAddEditPriceEdit.class, KEY_CALL_BACK,
                callBack);

        mActivity.startActivity(intent);
    }

    @Override
    protected void onCreateMenu(MenuItems menuItems) {
        super.onCreateMenu(menuItems);
        // Adds the 确定 item on the right; its id SAVE_KEY is what onMenuItemClick checks.
        menuItems.add("确定", SAVE_KEY, MenuItem.Graty.Right);
    }

    @Override
    protected void onMenuItemClick(MenuItem item) {
        super.onMenuItemClick(item);
        if (item.getId() == SAVE_KEY) {
            // With no callback, the page closes without parsing either field.
            if (callback != null) {
                try {
                    float pricetmp = Float.parseFloat(ed_price.getText()
                            .toString());
                    float pricecuttmp = Float.parseFloat(ed_price_cut
                            .getText().toString());
                    // The argument order is the discounted amount first, then the price. If either
                    // field fails to parse, the callback is skipped and the page stays open.
                    callback.onResult(pricecuttmp, pricetmp);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
            // Reached after a successful callback or when no callback was set.
            finish();
        }
    }

    @Override
    protected void onDestroy() {// 关闭页面前收起输入法
        // Hides the keyboard using the window token of the page's content view.
        hideInput(getBaseActivity(), getContentAll());
        super.onDestroy();
    }

    /**
     * Flips the soft keyboard's visibility, with no show flags and HIDE_NOT_ALWAYS as the hide
     * flag.
     */
    private void toggleInput(Context mContext) {
        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0,
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void hideInput(Context mContext, View v) {
        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
}
