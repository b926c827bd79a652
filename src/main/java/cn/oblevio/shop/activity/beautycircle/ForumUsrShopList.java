/*
 * Shows the shops given in the DATA extra, which is a JSON array string parsed once in onCreate.
 * No network request is made. An anonymous BaseAdapter builds each row from the matching array
 * element: the shop name and address, certification stars, discount info, credit level and image.
 * Tapping a row opens that shop's home screen.
 */
package cn.oblevio.shop.activity.beautycircle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.activity.mine.ShopHomeActivity;
import cn.oblevio.shop.utils.Utils;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注店铺
 */

public class ForumUsrShopList extends BaseActivity {

	private JSONArray array;

	public static final String DATA  = "DATA";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// If the JSON fails to parse, the exception is only printed, and array keeps whatever
			// value it had.
			array = new JSONArray(getIntent().getStringExtra(DATA));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		XListView list = (XListView) getLayoutInflater().inflate(R.layout.xlistview, null);
		setContentView(list);	
		setTitle("店铺列表");
		list.setAdapter(new BaseAdapter() {
			@Override
			public View getView(final int position, View convertView,ViewGroup parent) {
				// getView inflates a new row on every call and never reuses convertView.
				final JSONObject jo = JSONUtil.getJSONObjectAt(array,position);
				View child = getLayoutInflater().inflate(R.layout.shop_item_common1, null);
				
				ViewUtil.bindView(child.findViewById(R.id.tv_name),JSONUtil.getString(jo, "shop_name"));
		    
				ViewUtil.bindView(child.findViewById(R.id.tv_saddress), "地址：" +JSONUtil.getString(jo, "shop_address"));
				
				int shop_certification_star = JSONUtil.getInt(jo, "shop_certification_star");
				//店铺认证星级
				Utils.bindShopStar(shop_certification_star, child);
	
			    //优惠
				Utils.dealMargin(child, JSONUtil.getString(jo, "margin_list"),shop_certification_star);
				
				LinearLayout shop_lv = (LinearLayout)child.findViewById(R.id.shop_lv);
				Utils.dealShopGree(JSONUtil.getInt(jo, "shop_credit"), shop_lv);
				
				ViewUtil.bindView(child.findViewById(R.id.norImg),JSONUtil.getString(jo, "shop_img_url"), "Default");
				
				child.setOnClickListener(new View.OnClickListener() {
		        	@Override
		        	public void onClick(View v) {
		        		   Intent intent = new Intent(getApplicationContext(),cn.oblevio.shop.activity.mine.ShopHomeActivity.class);
		        		   intent.putExtra("SHOP_ID", JSONUtil.getInt(jo, "shop_id"));
		        		   intent.putExtra("SHOP_CONN_FLAG", JSONUtil.getBoolean(jo, "shop_follow_flag"));
		        		   intent.putExtra("SHOP_ADD_FLAG", JSONUtil.getBoolean(jo, "shop_join_flag"));
		        		   // The shop home screen is opened through its static startActivity,
		        		   // using only the shop_id.
		        		   ShopHomeActivity.startActivity(getActivity(), JSONUtil.getInt(jo, "shop_id"));
		        	}
		        });
				
				
				return child;
			}
			
			@Override
			public long getItemId(int position) {
				return 0;
			}
			
			@Override
			public Object getItem(int position) {
				return null;
			}
			
			@Override
			public int getCount() {
				// The row count is exactly the number of array elements; getItem and getItemId
				// return placeholder values.
				return array.length();
			}
		});
	}
}
