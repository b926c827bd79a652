/*
 * Shows a shop's photos in a two-column grid of square cells, loaded by a JsonAdapter from the
 * shop-images endpoint for the shop id passed in the intent. Each cell shows its image name and a
 * picture sized to half the screen width. Tapping a cell hands a copy of every loaded item, plus
 * the cell's position, to ShopPicSub through its static putData, then opens that viewer.
 */
package cn.oblevio.shop;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;

import java.util.ArrayList;

import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONObject;

public class ShopPic extends BaseActivity {
	/**
	 * Intent extra for the shop id; a missing extra gives 0, and that 0 is still sent as the
	 * shop_id request parameter.
	 */
	protected static final String SHOP_ID = "SHOP_ID";

	private int width;
	private int shop_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		shop_id = getIntent().getIntExtra(SHOP_ID, 0);
		// The cell side is half the screen width, less whatever dip2px returns for 10. A
		// 1080-pixel screen gives 540 minus that margin.
		width = getScreenWidth(this);
		width = width / 2;
		width -= dip2px(getApplicationContext(), 10);
		GridView gridView = new GridView(getApplicationContext());
		gridView.setBackgroundColor(Color.WHITE);
		gridView.setNumColumns(2);
		setContentView(gridView);
		final JsonAdapter gridAdapterBottom = new JsonAdapter(this,
				R.layout.shop_pic_litem);
		gridAdapterBottom.addparam("shop_id", shop_id);
		// A page size of 999 lets one request hold up to 999 images, so the grid normally needs
		// only the single load started by first().
		gridAdapterBottom.setPageSize(999);
		gridAdapterBottom.seturl(ConstUrl.get("/shop/get/images", ConstUrl.TYPE.Meiron));
		gridAdapterBottom.addField(new FieldMap("img_name", R.id.tv_desc) {

			@Override
			public Object fix(View itemV, Integer position, Object o,
					Object jsonItem) {
				// Runs while each cell is bound: it sizes the picture to width by width, shows the
				// caption, loads "img_url2" and sets the cell's click handler. It returns o
				// unchanged, so tv_desc shows the raw "img_name" text.
				JSONObject jo = (JSONObject) jsonItem;

				ImageView view = (ImageView) itemV.findViewById(R.id.postImg);
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						width, width);
				view.setLayoutParams(params);
				itemV.findViewById(R.id.tv_desc).setVisibility(View.VISIBLE);
				ViewUtil.bindView(view, JSONUtil.getString(jo, "img_url2"),
						"POST_IMG_TYPE");
				itemV.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(),
								ShopPicSub.class);
						// Passing a new ArrayList copy means ShopPicSub clearing its list in
						// onDestroy does not empty this adapter's own item list.
						ShopPicSub.putData(
								new ArrayList<JSONObject>(gridAdapterBottom.mVaules),
								position);
						startActivity(intent);
					}
				});
				return o;
			}
		});
		gridView.setAdapter(gridAdapterBottom);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				JSONObject jo = (JSONObject) gridAdapterBottom
						.getItem(position);
				boolean isLast = JSONUtil.getBoolean(jo, "last");
				if (isLast) {
				}

			}
		});

		// Starts the load only after the URL, the parameters and every field mapping are in place.
		gridAdapterBottom.first();

		this.setTitle("店铺实景");
	}

}
