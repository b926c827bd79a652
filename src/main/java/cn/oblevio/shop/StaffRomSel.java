/*
 * Lets the user pick a bed for a shop and hands the choice back to the calling screen. The shop id
 * comes from the launching intent and is sent as the "shop_id" parameter to the "/shop/bed/list"
 * request, whose rows a JsonAdapter shows in a three-column grid. Tapping a cell returns that
 * row's bed_id and bed_name under BED_ID_INT and BED_NAMD_STR with result code RESULT_SUCCESS,
 * then closes the screen.
 */
package cn.oblevio.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;

import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;

import net.duohuo.dhroid.net.JSONUtil;

import org.json.JSONObject;

public class StaffRomSel  extends  BaseActivity {
	public static final String BED_ID_INT = "BED_ID_INT";
	public static final String BED_NAMD_STR = "BED_NAMD_STR";
	public static final int REQUEST_CODE = 601;
	public static final int RESULT_SUCCESS = 301;
	protected static final String SHOP_ID = "SHOP_ID";
	private int shop_id;
	private int width;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		shop_id = getIntent().getIntExtra(SHOP_ID, 0);
		this.width = getScreenWidth(this);
		// Each cell gets a third of the screen width, with integer division: a 1080-pixel screen
		// gives 360, and 1000 gives 333.
		width = width / 3;
		GridView grid= new  GridView(getApplicationContext() );
		grid.setBackgroundColor(getResources().getColor(R.color.tclrW));
        grid.setNumColumns(3);
		this.setContentView(grid);
		JsonAdapter gridAdapterBottom=new JsonAdapter(this,
				R.layout.staff_romsel_litem);
		gridAdapterBottom.addparam("shop_id",shop_id);
		gridAdapterBottom.setPageSize(999);
		gridAdapterBottom.seturl(ConstUrl.get("/shop/bed/list", ConstUrl.TYPE.SHOP_CLIENT));
		gridAdapterBottom.addField(new FieldMap("bed_name",R.id.tv_desc){
			@Override
			public Object fix(View itemV, Integer position, Object o, Object jo) {
				// Cells are made square, width by width, so the three columns fill the row.
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(width, width);
				itemV.setLayoutParams(params);
				// The row object is captured as final so the click listener below can read bed_id
				// and bed_name from it later.
				final JSONObject  jobj= (JSONObject) jo;
				itemV.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra(BED_ID_INT, JSONUtil.getInt(jobj, "bed_id"));
						intent.putExtra(BED_NAMD_STR, JSONUtil.getString(jobj, "bed_name"));
						// The result code is the custom 301, not RESULT_OK, so the caller must
						// compare against RESULT_SUCCESS.
						setResult(RESULT_SUCCESS, intent); 
						StaffRomSel.this.finish();
					}
				});
				return o;
			}
		});
		grid.setAdapter(gridAdapterBottom);
		gridAdapterBottom.first();
		setTitle("房间号选择页面");
	}

}
