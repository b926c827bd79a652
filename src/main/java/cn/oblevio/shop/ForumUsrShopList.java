/*
 * Shows a fixed list of shops passed in as a JSON array string in the DATA extra, with no network
 * loading. onCreate parses the array once, makes an XListView the content view and gives it an
 * adapter that builds each row from the array entry at that position. Tapping a row opens that
 * shop's home screen.
 */
package cn.oblevio.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import cn.oblevio.shop.utils.Utils;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForumUsrShopList extends BaseActivity {
	protected static final String DATA = "DATA";
	private JSONArray array;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// The array is parsed once here; getCount and getView read it by position afterwards.
			array = new JSONArray(getIntent().getStringExtra(DATA));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final XListView list = (XListView) getLayoutInflater().inflate(R.layout.xlistview, null);
		setContentView(list);
		setTitle("店铺列表");
		list.setAdapter(new BaseAdapter() {
			@Override
			public View getView(int position, View arg1, ViewGroup arg2) {
				final JSONObject jo = JSONUtil.getJSONObjectAt(array, position);
				// Each call inflates a new shop_item_common1 row. It fills in the name, the
				// address after a fixed label, the certification stars, the margin info, the
				// credit level, and the image with the Default placeholder.
				View child = getLayoutInflater().inflate(R.layout.shop_item_common1, null);
				ViewUtil.bindView(child.findViewById(R.id.tv_name), JSONUtil.getString(jo, "shop_name"));
				ViewUtil.bindView(child.findViewById(R.id.tv_saddress), "地址：" + JSONUtil.getString(jo, "shop_address"));
				int shop_certification_star = JSONUtil.getInt(jo, "shop_certification_star");
				Utils.bindShopStar(shop_certification_star, child);
				Utils.dealMargin(child, JSONUtil.getString(jo, "margin_list"), shop_certification_star);
				LinearLayout shop_lv = (LinearLayout) child.findViewById(R.id.shop_lv);
				Utils.dealShopGree(JSONUtil.getInt(jo, "shop_credit"), shop_lv);
				ViewUtil.bindView(child.findViewById(R.id.norImg), JSONUtil.getString(jo, "shop_img_url"), "Default");
				child.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(getApplicationContext(), ShopHomeActivity.class);
						intent.putExtra("SHOP_ID", JSONUtil.getInt(jo, "shop_id"));
						intent.putExtra("SHOP_CONN_FLAG", JSONUtil.getBoolean(jo, "shop_follow_flag"));
						intent.putExtra("SHOP_ADD_FLAG", JSONUtil.getBoolean(jo, "shop_join_flag"));
						// Only shop_id is passed on, through ShopHomeActivity.startActivity.
						ShopHomeActivity.startActivity(getActivity(), JSONUtil.getInt(jo, "shop_id").intValue());
					}
				});
				return child;
			}

			@Override
			public long getItemId(int arg0) {
				// Rows have no stable ids or item objects, so the list relies on position alone.
				return 0;
			}

			@Override
			public Object getItem(int arg0) {
				return null;
			}

			@Override
			public int getCount() {
				return array.length();
			}
		});
	}
}
