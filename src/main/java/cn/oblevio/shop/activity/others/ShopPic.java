/*
 * Shows the pictures of one shop in a two-column grid of square thumbnails with captions. A single
 * JsonAdapter requests the shop's images with a large page size, and its field mapper sizes each
 * thumbnail, binds the image and caption, and wires the tap. Tapping a thumbnail hands a new list
 * of the loaded rows and the tapped position to ShopPicSub, then opens that screen.
 */
package cn.oblevio.shop.activity.others;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;

import java.util.ArrayList;

import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONObject;

public class ShopPic extends BaseActivity {

	public static final String SHOP_ID = "SHOP_ID";
	private int shop_id;
	private int width;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		shop_id = getIntent().getIntExtra(SHOP_ID, 0);
		int screenWidth = getScreenWidth(this);
		// The cell side is half the screen minus 10dp. For example, on a 1080px screen where 10dp
		// is 30px, the side is 540 - 30 = 510px.
		width = screenWidth/2;
		width = width - dip2px(this.getApplicationContext(), 10);
		
		GridView gridView = new GridView(getApplicationContext());
		gridView.setBackgroundColor(Color.WHITE);
		gridView.setNumColumns(2);
		setContentView(gridView);
		final JsonAdapter gridAdapterBottom = new JsonAdapter(this, R.layout.shop_pic_litem);
		gridAdapterBottom.addparam("shop_id",  shop_id);
		// With 999 rows per page, one request covers up to 999 images.
		gridAdapterBottom.setPageSize(999);
		gridAdapterBottom.seturl(ConstUrl.get("/shop/get/images", 1));
		gridAdapterBottom.addField(new FieldMap("img_name", R.id.tv_desc) {
			
			@Override
			public Object fix(View itemV, final Integer position, final Object o, Object data) {
				JSONObject jo = (JSONObject) data;
				ImageView view = (ImageView) itemV.findViewById(R.id.postImg);
				// Width and height are both the computed side, which makes each thumbnail square.
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, width);
				view.setLayoutParams(params);
				itemV.findViewById(R.id.tv_desc).setVisibility(View.VISIBLE);
				ViewUtil.bindView(view, JSONUtil.getString(jo, "img_url2"),"POST_IMG_TYPE");
				itemV.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(getApplicationContext(), ShopPicSub.class);
						// The rows are handed over through the static putData instead of the
						// intent, together with the tapped position.
						ShopPicSub.putData(new ArrayList<>(gridAdapterBottom.mVaules), position);
						startActivity(intent);
					}
				});
				
				
				// The caption shows the raw img_name value unchanged.
				return o;
			}
		});
		gridView.setAdapter(gridAdapterBottom);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				if (JSONUtil.getBoolean((JSONObject) gridAdapterBottom.getItem(position),"last")) {

				}
			}
		});
		// The load starts only after the grid already has its adapter.
		gridAdapterBottom.first();
		setTitle("店铺实景");
	}

}
