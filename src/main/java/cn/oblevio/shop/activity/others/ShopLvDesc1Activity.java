/*
 * Explains a shop's credit rating. The credit score is drawn by Utils.dealShopGree1, and one
 * sentence is built from four extras that startActivity fills.
 */
package cn.oblevio.shop.activity.others;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.utils.Utils;

import net.duohuo.dhroid.util.ViewUtil;

public class ShopLvDesc1Activity extends BaseActivity {

	public static final String SHOP_CREDIT="SHOP_CREDIT";
	public static final String SHOP_GREE="SHOP_GREE";
	public static final String SHOP_LV="SHOP_LV";
	public static final String SHOP_LABEL="SHOP_LABEL";
	private int shop_credit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setScrollVEnable(true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_lvdesc1);
		setTitle("信用等级说明");
		shop_credit = getIntent().getIntExtra(SHOP_CREDIT, 0);
		LinearLayout shop_lv=(LinearLayout) findViewById(R.id.shop_lv);
		Utils.dealShopGree1(shop_credit,shop_lv);
		// Missing int extras read as 0. The label is concatenated as it is read from the intent.
		ViewUtil.bindView(findViewById(R.id.tv_desc),"该店铺信用积分"+shop_credit +"分，等级为" +getIntent().getIntExtra(SHOP_LV, 0)+"级，信用度"+getIntent().getIntExtra(SHOP_GREE, 0)+"颗"+getIntent().getStringExtra(SHOP_LABEL)+"。");
	}

	public static void startActivity(BaseActivity activity, int degreeCount) {
		Intent intent=new Intent(activity, ShopLvDesc1Activity.class);
		intent.putExtra(SHOP_CREDIT, degreeCount);
		
		//设置默认值
		intent.putExtra(SHOP_GREE, 1);
		intent.putExtra(SHOP_LV, 1);
		intent.putExtra(SHOP_LABEL, "蓝钻");
		activity.startActivity(intent);
	}

}
