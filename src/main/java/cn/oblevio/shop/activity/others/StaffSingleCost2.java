/*
 * Form screen for a new record. Views and the shop id are injected from annotations, and clicks on
 * bound views go through onClick. Choosing the item type opens StaffItemSel for a result under
 * REQUEST_CODE_1.
 */
package cn.oblevio.shop.activity.others;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;

import net.duohuo.dhroid.ioc.annotation.InjectExtra;
import net.duohuo.dhroid.ioc.annotation.InjectView;

public class StaffSingleCost2 extends BaseActivity {

	final public int REQUEST_CODE_1= 0x1;
	final public int REQUEST_CODE_2= 0x2;
	public final static String SHOP_ID_INT="SHOP_ID_INT";
	@InjectView(id = R.id.tv_price)
	TextView tvPrice;
	@InjectView(id = R.id.tv_pricetotal)
	TextView tvTotalPrice;
	
	/**
	 * Read from the SHOP_ID_INT extra, with "0" as the default, and passed on to StaffItemSel as
	 * SHOP_ID.
	 */
	@InjectExtra(name = SHOP_ID_INT,def = "0")
	Integer shopId;
	
	@InjectView(id = R.id.tv_selType, click = "onClick")
	TextView tvContent;
	
	@InjectView(id = R.id.tv_staffname, click = "onClick")
	TextView tvStaff;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.usr_staff_single);
		this.setTitle("新增记录");
	}
	/**
	 * Picks the action by view id, and any id without a case does nothing.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.login_ok_layout:
			startServiceNow();
			break;
		case R.id.tv_selType:
			chooseContent();
			break;
		case R.id.tv_staffname:
			chooseStaff();
			break;
		default:
			break;
		}
	}
	private void chooseContent(){
		Intent intent = new Intent(this.getApplicationContext(),StaffItemSel.class);
		// shopId is an Integer, so it goes in as an int extra under SHOP_ID.
		intent.putExtra("SHOP_ID",shopId);
		
		// The result comes back through onActivityResult with request code 1.
		startActivityForResult(intent, REQUEST_CODE_1);
	}
	private void chooseStaff(){
	}
	private void startServiceNow(){
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
	}
}
