/*
 * Form for adding a single cost record in a shop whose id arrives as an extra, defaulting to 0.
 * The injected staff-name and content fields route their clicks to onClick. Choosing content opens
 * StaffItemSel with the shop id under request code 1.
 */
package cn.oblevio.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.duohuo.dhroid.ioc.annotation.InjectExtra;
import net.duohuo.dhroid.ioc.annotation.InjectView;

/** 单次费用记录 */
public class StaffSingleCost2 extends BaseActivity {
	public static final String SHOP_ID_INT = "SHOP_ID_INT";
	@InjectExtra(def = "0", name = SHOP_ID_INT)
	Integer shopId;

	@InjectView(id = R.id.tv_pricetotal)
	TextView tvTotalPrice;
	@InjectView(id = R.id.tv_price)
	TextView tvPrice;

	@InjectView(click = "onClick", id = R.id.tv_staffname)
	TextView tvStaff;
	@InjectView(click = "onClick", id = R.id.tv_selType)
	TextView tvContent;
	/**
	 * Request codes for startActivityForResult; only REQUEST_CODE_1 is used, for item selection.
	 */
	public final int  REQUEST_CODE_1=1,REQUEST_CODE_2=2;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.usr_staff_single);
		setTitle("新增记录");
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_ok_layout:// 立即服务
			startServiceNow();
			break;
		case R.id.tv_staffname:// 选择员工
			chooseStaff();
			break;
		case R.id.tv_selType:// 选择内容
			chooseContent();
			break;
		}
	}

	private void chooseContent() {
		Intent intent = new Intent(getApplicationContext(), StaffItemSel.class);
		intent.putExtra("SHOP_ID", shopId);
		startActivityForResult(intent,REQUEST_CODE_1);
	}

	private void chooseStaff() {

	}

	private void startServiceNow() {

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
