/*
 * Shows a shop's detail page. The shop id comes from an extra, and shop_id plus the current user's
 * id are posted to "/shop/get/information". On success, text fields are bound directly from the
 * response object. The credit level, star level and margin list are handed to Utils helpers that
 * draw into this layout. startActivity is the entry point that supplies the shop id.
 */
package cn.oblevio.shop.activity.others;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import java.util.Map;

import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONObject;

public class ShopHomeSubActivity extends BaseActivity {
	public static final String DATA="DATA";
	/**
	 * This key is private, so startActivity is the only shown way to pass the shop id. Without
	 * that extra the id defaults to 0.
	 */
	private static final String SHOP_ID = "SHOP_ID";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setScrollVEnable(true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_home_sub);
		setTitle("店铺详情");

		final int shopId = getIntent().getIntExtra(SHOP_ID, 0);
		try {
			Map<String, Object> par = UserDataUtils.getPar();
			// When no user instance exists, no request is sent and every field keeps its layout
			// default.
			if (UserDataUtils.getInstance() != null) {
				par.put("shop_id", shopId);
				par.put("user_id", UserDataUtils.getInstance().getUser_id());
				doPostInDialog("/shop/get/information", 1, par,
						new DhNetCallBack() {
							@Override
							public void doInUi(Response response) {
								if (response.isSuccess()) {
									JSONObject jo = response.jSONObj();
									//店铺名称
									ViewUtil.bindView(findViewById(R.id.tv_shopname), JSONUtil.getString(jo, "shop_name"));
									ViewUtil.bindView(findViewById(R.id.tv_shopcode), JSONUtil.getInt(jo, "s_id"));
									//特色
									ViewUtil.bindView(findViewById(R.id.lyrb_effect), JSONUtil.getString(jo, "shop_environment"),"TYPE_EFFECTRA");
									//比  
									ViewUtil.bindView(findViewById(R.id.lyrb_ofprice), JSONUtil.getString(jo, "shop_compare"),"TYPE_EFFECTRA");
									//时间   shop_bussiness_time
									ViewUtil.bindView(findViewById(R.id.tv_date), JSONUtil.getString(jo, "shop_bussiness_time"));
									//电话
									ViewUtil.bindView(findViewById(R.id.tv_phone), JSONUtil.getString(jo, "shop_tel"));
									//面积
									ViewUtil.bindView(findViewById(R.id.tv_ear), JSONUtil.getString(jo, "shop_area")+"m²");
									//地址
									ViewUtil.bindView(findViewById(R.id.tv_location), JSONUtil.getString(jo, "shop_addr"));
									//服务   shop_bustiness
									ViewUtil.bindView(findViewById(R.id.tv_buss), JSONUtil.getString(jo, "shop_bustiness"));
									//简介
									ViewUtil.bindView(findViewById(R.id.tv_desc), JSONUtil.getString(jo, "shop_intr"));
									
									
									
									//信誉度
									LinearLayout shop_lv=(LinearLayout) findViewById(R.id.shop_lv);
									Utils.dealShopGree(JSONUtil.getInt(jo, "shop_credit"),shop_lv);
									
									//星级
									int shop_certification_star =JSONUtil.getInt(jo, "shop_certification_star");
									
									String margin_list =JSONUtil.getString(jo, "margin_list");
									Utils.dealMargin(getContentView(),margin_list,shop_certification_star);
									Utils.bindShopStar(shop_certification_star,getContentView());
								}
							}
						});
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Callers must use this method to open the page, because it is what puts the shop id under the
	 * private SHOP_ID key.
	 */
	public static void startActivity(Context context, int shop_id) {
		Intent intent = new Intent(context, ShopHomeSubActivity.class);
		intent.putExtra(SHOP_ID, shop_id);
		context.startActivity(intent);
	}

}
