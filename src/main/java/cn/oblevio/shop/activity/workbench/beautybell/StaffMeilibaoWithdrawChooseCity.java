/*
 * Lets the user pick a province and then a city, and returns both as one result. The list loads
 * regions with parent_id -1, and tapping a row stores that row's id and name in resultRegionInfo.
 * The tap then opens StaffMeilibaoWithdrawChooseCity2 for that id. When that screen comes back
 * with its RESULT_CODE, onActivityResult adds the chosen city id and name to the same RegionInfo,
 * returns it under RESULT_REGION with this class's RESULT_CODE, and finishes. Callers must
 * therefore launch it for a result and read RESULT_REGION when resultCode is 16.
 */
package cn.oblevio.shop.activity.workbench.beautybell;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseListActivity;
import cn.oblevio.shop.activity.others.JsonListActivity;
import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;

import java.io.Serializable;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择省市
 */
public class StaffMeilibaoWithdrawChooseCity extends JsonListActivity {
	/**
	 * Result code returned on success; callers match this value in onActivityResult instead of
	 * Activity.RESULT_OK.
	 */
	public static final int RESULT_CODE = 16;
	public static final String RESULT_REGION = "RESULT_REGION";
	/**
	 * Filled in two steps: the province fields on a row tap, the city fields when the second
	 * screen returns. It is a single reused instance, so a later tap overwrites the province
	 * fields.
	 */
	private RegionInfo resultRegionInfo = new RegionInfo();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("请选择省份");
		setContentView(0);
	}

	public static void startActivityForResult(Activity context, int requestCode) {
		Intent intent = new Intent(context, StaffMeilibaoWithdrawChooseCity.class);

		context.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void bindListItem(JsonAdapter adapter, XListView listView) {
		super.bindListItem(adapter, listView);

		// The string "-1" is sent as the parent for the first level; the second screen sends the
		// tapped row's id instead.
		adapter.seturl(ConstUrl.get("/shop/get/regions", 1));
		adapter.addparam("parent_id", "-1");

		adapter.setmResource(R.layout.staff_meilibao_withdraw_choosecity);

		// Besides binding the name column, the mapper attaches the click handler to the whole row;
		// returning o unchanged keeps the shown text as the raw name.
		adapter.addField(new FieldMap("name", R.id.tv_city) {
			@Override
			public Object fix(View itemV, Integer position, Object o, final Object jo) {
				final JSONObject jobj = (JSONObject) jo;

				itemV.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						resultRegionInfo.parentId = JSONUtil.getInt(jobj, "id");
						resultRegionInfo.parentName = JSONUtil.getString(jobj, "name");

						// Request code 0 is passed, and onActivityResult switches on resultCode
						// only, so the request code is never checked.
						StaffMeilibaoWithdrawChooseCity2.startActivityForResult(
								StaffMeilibaoWithdrawChooseCity.this.getBaseActivity(),
								JSONUtil.getInt(jobj, "id"),
								0);
					}
				});
				return o;
			}
		});

	}

	/**
	 * On refresh, a zero total shows the empty view and clears the adapter. The load footer is
	 * then enabled only when the returned array fills a whole page; for example, with a page size
	 * of 20, 20 rows means more may follow.
	 */
	@Override
	public void callBack(Response response) {

		if (this.actionType == BaseListActivity.ActionType.Reflesh) {
			if (response.total == 0) {
				if (this.getEmptyView() != null) {
					this.getEmptyView().setVisibility(View.VISIBLE);
					adapter.clear();
					listView.setPullLoadEnable(false);
				}
			} else {
				if (this.getEmptyView() != null) {
					this.getEmptyView().setVisibility(View.GONE);
				}
			}
			listView.stopRefresh();
		} else if (this.actionType == BaseListActivity.ActionType.More) {
			listView.stopLoadMore();
		}

		if (response.code != 0) {
			JSONArray array = response.jSONArray();
			if (array != null && array.length() == adapter.getPageSize()) {
				//满一页时可能还有更多数据
				listView.setPullLoadEnable(true);
			} else if (array != null && array.length() != 0) {
				listView.setPullLoadEnable(false, "");
			} else {
				listView.setPullLoadEnable(false, "");
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any other result code, such as RESULT_CANCELED when the user backs out of the second
		// screen, leaves this screen open.
		switch (resultCode) {
			case StaffMeilibaoWithdrawChooseCity2.RESULT_CODE:
				// Defaults to 0 if the extra is absent.
				resultRegionInfo.regionId = data.getIntExtra(StaffMeilibaoWithdrawChooseCity2.RESULT_REGION_ID, 0);
				resultRegionInfo.regionName = data.getStringExtra(StaffMeilibaoWithdrawChooseCity2.RESULT_REGION_NAME);

				Intent intent = new Intent();
				intent.putExtra(RESULT_REGION, resultRegionInfo);
				setResult(RESULT_CODE, intent);
				finish();
				break;
		}
	}

	/**
	 * 用于返回城市的信息
	 */
	public static class RegionInfo implements Serializable {
		/**
		 * 父级地区的id,即省份的id
		 */
		public int parentId;
		public String parentName;

		/**
		 * 市的id
		 */
		public int regionId;
		public String regionName;
	}
}
