/*
 * Collects a claim amount and a claim type and hands them back to the calling activity. The
 * ceiling comes from the MONEY int extra. initData fills the type popup with three fixed entries
 * and, when the ceiling is nonzero, fills the amount popup with 20%, 50% and 100% of it. Picking
 * an item either writes into the amount field or sets pay_type and pay_typestr. The OK button
 * checks the amount against the ceiling and requires a type, then returns result code 200 with
 * MONEY, PAY_TYPE and PAY_TYPESTR.
 */
package cn.oblevio.shop;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.oblevio.shop.view.ActionItem;
import cn.oblevio.shop.view.CheckEdit;
import cn.oblevio.shop.view.TitlePopup;

public class ShopRecordSub1 extends BaseActivity {
	public static final String MONEY = "MONEY";
	protected static final String PAY_TYPE = "PAY_TYPE";
	private int money;
	private CheckEdit ed_mondey;
	private TextView ed_type;
	protected int pay_type;
	private TextView tv_tag;
	private TitlePopup titlePopupMoney;
	private TitlePopup titlePopupType;
	protected String moneyresult;
	protected String pay_typestr;
	public static final String PAY_TYPESTR = "PAY_TYPESTR";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before the layout is set; it defaults to 0 when the extra is absent, and then any
		// amount above 0 fails the check at OK.
		money = getIntent().getIntExtra(MONEY, 0);
		setContentView(R.layout.shop_record_sub1);
		ed_mondey = ((CheckEdit) findViewById(R.id.ed_money));
		ed_type = ((TextView) findViewById(R.id.ed_types));
		setTitle("索赔");			
		// Must run before initData, which adds items to the two popups this call creates.
		initView(findViewById(R.id.ly_money),findViewById(R.id.ed_money), findViewById(R.id.ly_type),findViewById(R.id.ed_types));

		tv_tag = ((TextView) findViewById(R.id.tv_tag));
		// Relies on tv_tag being looked up on the line above, since initData writes the ceiling
		// hint into it.
		initData();
		findViewById(R.id.btn_cancle).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String text = ed_mondey.getText().toString();
				try {
					// With a ceiling of 100, "120" shows the limit error and stays on screen.
					// Empty or non-numeric text makes parseDouble throw and shows the "enter an
					// amount" error instead.
					if (Double.parseDouble(text) > money) {
						ed_mondey.setError(Html.fromHtml("<font color='red'>索赔金额不能超过"
								+ money + "元</font>"));
						return;
					}
				} catch (NumberFormatException e) {
					ed_mondey.setError(Html.fromHtml("<font color='red'>请输入索赔金额</font>"));
					return;
				}
				// pay_typestr stays null until a type item is picked, so it marks whether a type
				// was chosen. pay_type cannot mark this, because it defaults to 0, which is also
				// the first type's value.
				if (pay_typestr == null) {
					toast("请选择索赔类型");
					return;
				}
				Intent data = new Intent();
				data.putExtra(MONEY, text);
				data.putExtra(PAY_TYPE, pay_type);
				data.putExtra(PAY_TYPESTR, pay_typestr);
				// The result code is 200, not RESULT_OK. MONEY comes back as the raw field text,
				// not an int.
				setResult(200, data);
				finish();
			}
		});
		ed_mondey.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
				try {
					// Empty input is not checked. Non-numeric text throws in parseDouble
					// and is swallowed below, so no error shows for it.
					if (s.length() > 0) {
						// Only flags the field while typing; the amount is enforced again when OK
						// is pressed.
						double imoney=Double.parseDouble(s.toString());
						
						if (imoney > money) {
							ed_mondey.setError(Html.fromHtml("<font color='red'>索赔金额不能超过"
									+ money + "元</font>"));
						}
					}
				}
				// 捕获RuntimeException异常捕获
				catch (RuntimeException e) {
					
				}
				catch (Exception e) {
					
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}

	});
}

	/**
	 * Each row opens its popup and switches its arrow to arrowunew; dismissing a popup restores
	 * arrowdnew. The type popup also opens from the type field, and then it is anchored at
	 * tv_type; the money popup opens only from its row.
	 */
	private void initView(View view_money,View ed_money,View view_type,View ed_typee) {
		view_money.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				titlePopupMoney.show(arg0);
				findViewById(R.id.tv_money).setBackgroundResource(R.drawable.arrowunew);
			}
		});
		titlePopupMoney = new TitlePopup(this, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		titlePopupMoney.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				findViewById(R.id.tv_money).setBackgroundResource(R.drawable.arrowdnew);
				
			}
		});
		titlePopupMoney.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {

			@Override
			public void onItemClick(ActionItem mActionItem, int mPosition) {

                // For a ceiling of 100, picking the 50% item gives "50.0". setText fires the
                // TextWatcher, which re-checks the value against the ceiling.
                moneyresult=mActionItem.data.toString();
				
				ed_mondey.setText(moneyresult);
				
			}

		});
		ed_typee.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				titlePopupType.show(findViewById(R.id.tv_type));
				findViewById(R.id.tv_type).setBackgroundResource(R.drawable.arrowunew);
			}
		});
		view_type.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				titlePopupType.show(arg0);
				findViewById(R.id.tv_type).setBackgroundResource(R.drawable.arrowunew);
			}
		});
		titlePopupType = new TitlePopup(this, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		titlePopupType.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				findViewById(R.id.tv_type).setBackgroundResource(R.drawable.arrowdnew);
				
			}
		});
		titlePopupType.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {

			@Override
			public void onItemClick(ActionItem mActionItem, int mPosition) {

				ed_type.setText(mActionItem.mTitle);
				// The data is the Integer 0, 1 or 2 given to each type item in initData, unboxed
				// here.
				pay_type=(Integer)mActionItem.data;
				pay_typestr=mActionItem.mTitle.toString();
			}

		});
	}

	private void initData() {
		titlePopupType.addAction(new ActionItem(getBaseActivity(), "产品无效",
				0));
		titlePopupType.addAction(new ActionItem(getBaseActivity(), "护理无效",
				1));
		titlePopupType.addAction(new ActionItem(getBaseActivity(), "开卡跑路",
				2));
		// With a ceiling of 0, tv_tag keeps its layout text and the amount popup stays empty.
		if(money!=0){
		tv_tag.setText("索赔金额不得超过"+money+"元");
		// The product is a double. For money 100 the choices carry "20.0", "50.0" and "100".
		titlePopupMoney.addAction(new ActionItem(getBaseActivity(), Html.fromHtml("消息金额的%20    <font color='#EF0799'>("+money*0.2+"元)</font>"),
				""+money*0.2));
		titlePopupMoney.addAction(new ActionItem(getBaseActivity(),Html.fromHtml("消息金额的%50    <font color='#EF0799'>("+money*0.5+"元)</font>"),
				""+money*0.5));
		// The full-amount item carries the int as text, such as "100", with no ".0".
		titlePopupMoney.addAction(new ActionItem(getBaseActivity(), Html.fromHtml("消息金额的%100    <font color='#EF0799'>("+money+"元)</font>"),
				""+money));
		}
	}
}
