/*
 * Shows a shop user's allowance (reward) and income (revenue) balances and links to balance
 * detail, account and bill screens. The IS_BOSS extra set by startActivity picks which title block
 * is visible. onCreate reads the user id, sets up views and listeners, then posts that id to
 * /pay/money/new. The callback stores both amounts and a check code in fields and calls refresh(),
 * which splits each amount at its decimal point across an integer view and a decimal view. An
 * account picked in the account screen comes back through onActivityResult and opens that
 * account's details.
 */
package cn.oblevio.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.AccountBean;
import cn.oblevio.shop.utils.UserDataUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;

public class StaffMeilibaoHomeShoper extends BaseActivity implements View.OnClickListener {

	@InjectView(id = R.id.tv_allowance_integer)
	TextView tvAllowanceInteger;
	@InjectView(id = R.id.tv_allowance_decimal)
	TextView tvAllowanceDecimal;
	@InjectView(id = R.id.tv_staff_allowance_integer)
	TextView tvStaffAllowanceInteger;
	@InjectView(id = R.id.tv_staff_allowance_decimal)
	TextView tvStaffAllowanceDecimal;
	@InjectView(id = R.id.tv_income_integer)
	TextView tvIncomeInteger;
	@InjectView(id = R.id.tv_income_decimal)
	TextView tvIncomeDecimal;

	/**
	 * Read from the IS_BOSS extra and false when the Intent lacks it; it is also forwarded to the
	 * bills screen.
	 */
	private boolean isBoss;
	private String userId;
	private String checkCode;
	/**
	 * Set only by a successful balance response; until then both stay 0 and the views keep their
	 * layout text, because refresh() is called only from that callback.
	 */
	private float allowanceMoney;
	private float incomeMoney;

	/**
	 * DecimalFormat rounds HALF_EVEN unless told otherwise, so any third decimal place is rounded
	 * away here, before refresh() splits the text.
	 */
	private DecimalFormat format = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));

	/**
	 * The only shown way to set IS_BOSS; an Intent built without it makes onCreate treat the user
	 * as staff.
	 */
	public static void startActivity(Context context, boolean isBoss) {
		Intent intent = new Intent(context, StaffMeilibaoHomeShoper.class);
		intent.putExtra("IS_BOSS", isBoss);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.staff_meilibao_home_shoper);
		setTitle("我的美丽宝");
		this.userId = UserDataUtils.getInstance().getUser_id();
		isBoss = getIntent().getBooleanExtra("IS_BOSS", false);
		init();
		addListener();
		// Runs after init() and addListener(); the amount views are filled only when the response
		// arrives, not here.
		getBalane();
	}

	private void init() {
		// The boss sees the shop title block and anyone else sees the staff one; only the staff
		// block gets a click listener in addListener().
		if (isBoss) {
			findViewById(R.id.ly_shoper_title).setVisibility(View.VISIBLE);
			findViewById(R.id.ly_staff_title).setVisibility(View.GONE);
		} else {
			findViewById(R.id.ly_shoper_title).setVisibility(View.GONE);
			findViewById(R.id.ly_staff_title).setVisibility(View.VISIBLE);
		}
	}

	public void addListener() {
		findViewById(R.id.ly_allownace).setOnClickListener(this);
		findViewById(R.id.ly_income).setOnClickListener(this);
		findViewById(R.id.ly_my_account).setOnClickListener(this);
		findViewById(R.id.ly_my_bills).setOnClickListener(this);
		findViewById(R.id.ly_staff_title).setOnClickListener(this);
	}

	private void getBalane() {
		String url = ConstUrl.get("/pay/money/new", ConstUrl.TYPE.SHOP_CLIENT);
		DhNet dhNet = getDhNet();
		dhNet.setUrl(url);
		dhNet.addParam("user_id", this.userId);
		dhNet.doPostInDialog(new NetCallBack(this) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				// On failure nothing is stored, so the amounts keep their earlier values (0 on
				// first load).
				if (response.isSuccess()) {
					JSONObject jo = response.jSONObj();
					allowanceMoney = JSONUtil.getFloat(jo, "reward_money");// money
					incomeMoney = JSONUtil.getFloat(jo, "revenue_money");// money
					checkCode = JSONUtil.getString(jo, "check_code");
					refresh();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the staff title block falls through to the allowance case and opens the same
		// allowance balance.
		case R.id.ly_staff_title:
		case R.id.ly_allownace:
			StaffMeilibaoBalance.startActivity(this, StaffMeilibaoBalance.Type.ALLOWANCE);
			break;
		case R.id.ly_income:
			StaffMeilibaoBalance.startActivity(this, StaffMeilibaoBalance.Type.INCOME);
			break;
		case R.id.ly_my_account:
			// The chosen account returns through onActivityResult with
			// StaffMeilibaoMyAccount.RESULT_SUCCESS.
			StaffMeilibaoMyAccount.startActivityForResult(this, 0);
			break;
		case R.id.ly_my_bills:
			StaffMeilibaoBills.startActivity(this, isBoss);
			break;
		}
	}

	/**
	 * The "0.00" pattern always gives two decimal digits, e.g. 12.5 becomes "12.50", split into
	 * "12" and "50", whatever the default locale's decimal separator.
	 */
	private void refresh() {
		String str = format.format(allowanceMoney);
		String tempIntegerString;
		String tempDecimalString;
		// Example: 1234.5 formats to "1234.50", giving "1234" and "50"; -3.5 gives "-3" and "50",
		// since the sign stays with the integer part.
		if (str.contains(".")) {
			tempIntegerString = str.substring(0, str.indexOf("."));
			tempDecimalString = str.substring(str.indexOf(".") + 1, str.length());
		} else {
			tempIntegerString = str;
			tempDecimalString = "0";
		}

		tvAllowanceInteger.setText(tempIntegerString);
		tvAllowanceDecimal.setText(tempDecimalString);
		tvStaffAllowanceInteger.setText(tempIntegerString);
		tvStaffAllowanceDecimal.setText(tempDecimalString);

		str = format.format(incomeMoney);
		if (str.contains(".")) {
			tempIntegerString = str.substring(0, str.indexOf("."));
			tempDecimalString = str.substring(str.indexOf(".") + 1, str.length());
		} else {
			tempIntegerString = str;
			tempDecimalString = "0";
		}
		tvIncomeInteger.setText(tempIntegerString);
		tvIncomeDecimal.setText(tempDecimalString);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_SUCCESS (5) carries an ACCOUNT_BEAN; a finish without setResult yields
		// RESULT_CANCELED (0), which is ignored here.
		if (resultCode == StaffMeilibaoMyAccount.RESULT_SUCCESS) {
			AccountBean accountBean = (AccountBean) data.getSerializableExtra(StaffMeilibaoMyAccount.ACCOUNT_BEAN);
			StaffMeilibaoAccountDetail.startActivity(this, accountBean);
		}
	}

	/**
	 * Handler for the EVENT_UNBIND_SUCCESS bus event: after an unbind, the account chooser opens
	 * again, and its choice arrives through onActivityResult.
	 */
	@OnEvent(name = "EVENT_UNBIND_SUCCESS", onBefore = true)
	public void unBindSuccess() {
		StaffMeilibaoMyAccount.startActivityForResult(this, 0);
	}

}
