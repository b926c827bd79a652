/*
 * Second step of the region choice: lists the child regions of the id passed in by the launcher
 * and returns the tapped one. The static starter stores the parent id as an extra, onCreate reads
 * it, and bindListItem sends it as parent_id. Tapping a row puts its id and name into the result
 * under RESULT_REGION_ID and RESULT_REGION_NAME with RESULT_CODE 32, then finishes, which lets
 * StaffMeilibaoWithdrawChooseCity complete its own result.
 */
package cn.oblevio.shop.activity.workbench.beautybell;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.others.JsonListActivity;
import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.JSONUtil;

import org.json.JSONObject;

/**
 * 选择地区（选择市、区）
 */
public class StaffMeilibaoWithdrawChooseCity2 extends JsonListActivity {
	/**
	 * Private because only the static starter below writes this extra.
	 */
	private static final String REGION_ID = "REGION_ID";
	public static final int RESULT_CODE = 32;
	public static final String RESULT_REGION_ID = "RESULT_REGION_ID";
	public static final String RESULT_REGION_NAME = "RESULT_REGION_NAME";
	private int regionId;

	public static void startActivityForResult(Activity context, int regionId, int requestCode) {
		Intent intent = new Intent(context, StaffMeilibaoWithdrawChooseCity2.class);
		intent.putExtra(REGION_ID, regionId);
		context.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate so regionId is set before the base setup runs; it is 0 if the
		// extra is missing.
		regionId = getIntent().getIntExtra(REGION_ID, 0);
		super.onCreate(savedInstanceState);
		setTitle("请选择地区");
		setContentView(0);
	}

	@Override
	protected void bindListItem(JsonAdapter adapter, XListView listView) {
		super.bindListItem(adapter, listView);

		adapter.seturl(ConstUrl.get("/shop/get/regions", 1));
		// Sent as an int here, whereas the first screen sends the string "-1".
		adapter.addparam("parent_id", regionId);

		adapter.setmResource(R.layout.staff_meilibao_withdraw_choosecity);

		adapter.addField(new FieldMap("name", R.id.tv_city) {
			@Override
			public Object fix(View itemV, Integer position, Object o, final Object jo) {
				final JSONObject jobj = (JSONObject) jo;

				itemV.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra(RESULT_REGION_ID, JSONUtil.getInt(jobj, "id"));
						intent.putExtra(RESULT_REGION_NAME, JSONUtil.getString(jobj, "name"));

						// This code, not RESULT_OK, is what the first screen's onActivityResult
						// switches on.
						StaffMeilibaoWithdrawChooseCity2.this.setResult(RESULT_CODE, intent);
						StaffMeilibaoWithdrawChooseCity2.this.finish();
					}
				});
				return o;
			}
		});
	}
}
