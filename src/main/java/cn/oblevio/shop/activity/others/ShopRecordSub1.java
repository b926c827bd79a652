/*
 * Lets the user fill in a claim amount and a claim type, then returns both to the calling
 * activity. The amount cap comes in as the int extra MONEY. The amount can be typed into the
 * CheckEdit or picked from a popup of preset fractions of the cap, and a TextWatcher flags any
 * value over the cap as it changes. The type is picked from a second popup, which stores a numeric
 * code and a label. On OK, the amount is checked first and the type second, and only then are the
 * text, code and label sent back with result code 200.
 */
package cn.oblevio.shop.activity.others;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.view.ActionItem;
import cn.oblevio.shop.view.CheckEdit;
import cn.oblevio.shop.view.TitlePopup;

public class ShopRecordSub1 extends BaseActivity {
    /**
     * Extra keys for the returned intent; MONEY is used both to read the incoming cap and to send
     * back the entered amount.
     */
    protected static final String PAY_TYPE = "PAY_TYPE";
    public static final String MONEY = "MONEY";
    public static final String PAY_TYPESTR = "PAY_TYPESTR";
    /**
     * Holds the claim amount. It is written by typing or by picking a preset from the money popup,
     * and both paths pass through the TextWatcher below.
     */
    private CheckEdit ed_mondey;
    private TextView ed_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the layout is set. A missing extra gives 0, so initData adds no presets and
        // leaves tv_tag alone, and any positive amount then fails the cap check.
        money = getIntent().getIntExtra(MONEY,0);
        setContentView(R.layout.shop_record_sub1);
        ed_mondey = (CheckEdit) findViewById(R.id.ed_money);
        ed_type = (TextView) findViewById(R.id.ed_types);

        setTitle("索赔");
        // Must run before initData, because it creates titlePopupMoney and titlePopupType, and
        // initData adds items to both.
        initView(findViewById(R.id.ly_money),findViewById(R.id.ed_money), findViewById(R.id.ly_type),
                findViewById(R.id.ed_types));
        // Found before initData, which writes the cap hint into it when money is non-zero.
        tv_tag = (TextView) findViewById(R.id.tv_tag);
        initData();

        findViewById(R.id.btn_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty or non-numeric text makes parseDouble throw NumberFormatException, which
                // shows the "enter an amount" error. With money 100, "120" is rejected and "100"
                // passes, since only a strictly greater value fails.
                String text = ed_mondey.getText().toString();
                try {
                    if (Double.parseDouble(text) > money) {
                        ed_mondey.setError(Html.fromHtml("<font color='red'>索赔金额不能超过"+money+"元</font>"));
                        return;
                    }
                } catch (NumberFormatException e) {
                    ed_mondey.setError(Html.fromHtml("<font color='red'>请输入索赔金额</font>"));
                    return;
                }
                // Stays null until an item in the type popup is picked, so this is the check that
                // a type was chosen.
                if (pay_typestr == null) {
                    toast("请选择索赔类型");
                    return;
                }
                Intent data = new Intent();
                // MONEY goes back as the raw field text, a String, even though it arrived as an
                // int. The text may hold a decimal such as "20.0".
                data.putExtra(MONEY, text);
                data.putExtra(PAY_TYPE, pay_type);
                data.putExtra(PAY_TYPESTR, pay_typestr);
                // The caller gets result code 200 rather than RESULT_OK, so it must test for 200
                // to read these extras.
                setResult(200, data);
                finish();
            }
        });
        // Shows the cap error as the amount changes, including when a preset pick calls setText.
        this.ed_mondey.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try{
                    // Empty text is not compared with the cap. Text that is not a number
                    // makes parseDouble throw, and the catch below swallows that,
                    // so no error is shown for it.
                    if (s.length()>0){
                        double imoney=Double.parseDouble(s.toString());
                        if(imoney>money){
                            ed_mondey.setError(Html.fromHtml("<font color='red'>索赔金额不能超过"+money+"元</font>"));
                        }
                    }
                } catch (RuntimeException e) {

                } catch (Exception e) {

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Tapping viewMoney opens the money popup anchored on the tapped view, while viewType and
     * edType both open the type popup. While a popup is open, the arrow drawable on tv_money or
     * tv_type is switched, and each popup's dismiss listener switches it back.
     */
    private void initView(View viewMoney,View edMoney,  View viewType, View edType) {
        viewMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titlePopupMoney.show(v);
                findViewById(R.id.tv_money).setBackgroundResource(R.drawable.arrowunew);
            }
        });
        titlePopupMoney = new TitlePopup(this, -2, -2);
        titlePopupMoney.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                findViewById(R.id.tv_money).setBackgroundResource(R.drawable.arrowdnew);
            }
        });
        titlePopupMoney
                .setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {
                    @Override
                    public void onItemClick(ActionItem item, int position) {
                        // item.data is the string built in initData, for example "50.0" when money
                        // is 100. setText then fires the cap check.
                        moneyresult = item.data.toString();
                        ed_mondey.setText(moneyresult);
                    }
                });
        viewType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titlePopupType.show(v);
                findViewById(R.id.tv_type).setBackgroundResource(R.drawable.arrowunew);

            }


        });
        edType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Anchored at tv_type, not at the tapped field, so it opens where the row-level
                // tap opens it.
                titlePopupType.show(findViewById(R.id.tv_type));
                findViewById(R.id.tv_type).setBackgroundResource(R.drawable.arrowunew);
            }
        });

        titlePopupType = new TitlePopup(this, -2, -2);
        titlePopupType.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                findViewById(R.id.tv_type).setBackgroundResource(R.drawable.arrowdnew);
            }
        });

        titlePopupType.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {

            @Override
            public void onItemClick(ActionItem item, int position) {
                ed_type.setText(item.mTitle);
                // The type items are built in initData with the codes 0, 1 and 2, and this cast
                // relies on that. The code and the label are set together so they always describe
                // the same pick.
                pay_type = (Integer) item.data;
                pay_typestr = item.mTitle.toString();
            }
        });
    }

    protected int pay_type;
    private int money;
    private TextView tv_tag;
    private TitlePopup titlePopupType;
    protected String pay_typestr;
    /**
     * Adds three claim types with the codes 0, 1 and 2. When the cap is non-zero it also adds
     * presets at 20%, 50% and 100% of it, each carrying its amount as a string; for money 100
     * these are "20.0", "50.0" and "100".
     */
    private void initData() {
        titlePopupType.addAction(new ActionItem(getBaseActivity(), "产品无效", 0));

        titlePopupType.addAction(new ActionItem(getBaseActivity(), "项目无效", 1));

        titlePopupType.addAction(new ActionItem(getBaseActivity(), "开卡跑路", 2));

        if (money!=0){
            tv_tag.setText("索赔金额不得超过"+money+"元");
            titlePopupMoney
                    .addAction(new ActionItem(getBaseActivity(), Html
                            .fromHtml("消息金额的%20    <font color='#EF0799'>(" + money * 0.2
                                    + "元)</font>"), ""+money*0.2));
            titlePopupMoney.addAction(new ActionItem(getBaseActivity(),
                    Html.fromHtml("消息金额的%50    <font color='#EF0799'>(" + money * 0.5
                            + "元)</font>"), ""+money*0.5));
            titlePopupMoney.addAction(new ActionItem(getBaseActivity(),
                    Html.fromHtml("消息金额的%100    <font color='#EF0799'>("+money+"元)</font>"), ""+money));
        }
    }

    /**
     * Holds the value of the last preset picked from the money popup.
     */
    protected String moneyresult;
    private TitlePopup titlePopupMoney;
}
