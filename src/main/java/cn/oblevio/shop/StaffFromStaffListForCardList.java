/*
 * Lists the staff who handled a card order, with each one's card cut, labour result and sales
 * result. startActivity stores a list of JSONObjects with putExtras. doInBackground returns that
 * list on every load, or, when no list is stored, parses a JSON array string under a second key.
 * bindView fills each row from one object.
 */
package cn.oblevio.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.oblevio.shop.adapter.NormalAdapter;
import cn.oblevio.shop.utils.Utils;

import com.lidroid.xutils.db.sqlite.WhereBuilder;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.JSONUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class StaffFromStaffListForCardList extends BeanListActivity<JSONObject> {

	private String order_exs;

	private static final String STAFF_FROM_DATA_ARRAY_LIST_KEY = "STAFF_FROM_DATA_ARRAY_LIST_KEY";
	private static final String STAFF_FROM_DATA_KEY = "STAFF_FROM_DATA_KEY";

	private List<JSONObject> order_exs_data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(0);
		setTitle("经手员工");
	}

	@Override
	protected void bindListItem(NormalAdapter adapter, XListView listView) {
		// Each row uses this layout, and bindView fills it in.
		adapter.setmResource(R.layout.usr_staff_from_staff_litem_list);
	}

	@Override
	public void bindView(View itemV, int position, JSONObject jo) {
		super.bindView(itemV, position, jo);

		bv(itemV.findViewById(R.id.tv_staff_name), JSONUtil.getString(jo, "staff_name"));

		// card_cut is read as a float and shown through Utils.dealPrice.
		bv(itemV.findViewById(R.id.ed_tc), Utils.dealPrice(JSONUtil.getFloat(jo, "card_cut")));

		bv(itemV.findViewById(R.id.ed_handle_yj), JSONUtil.getString(jo, "labor_result"));

		bv(itemV.findViewById(R.id.ed_sell_yj), JSONUtil.getString(jo, "sell_result"));

	}

	@Override
	public List<JSONObject> doInBackground(Class<JSONObject> clazz, WhereBuilder where, int pageNo, int rows) {

		// The stored list is fetched once and kept, so later loads reuse it.
		if (order_exs_data == null) {
			order_exs_data = (List<JSONObject>) getExtras(STAFF_FROM_DATA_ARRAY_LIST_KEY);
		}
		List<JSONObject> data = null;
		try {

			// pageNo and rows are not used, so every page gets the whole list.
			if (order_exs_data != null) {
				data = order_exs_data;
			} else {

				data = new ArrayList<JSONObject>();
				if (order_exs == null) {
					order_exs = (String) getExtras(STAFF_FROM_DATA_KEY);
				}

				// Parses the stored string as a JSON array; any exception is printed, and whatever
				// was added before it is returned.
				JSONArray array = new JSONArray(order_exs);

				for (int i = 0; i < array.length(); i++) {
					data.add(JSONUtil.getJSONObjectAt(array, i));
				}

			}

		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return data;
	}

	/**
	 * Sets only the list key, so doInBackground never needs the string path when the screen is
	 * opened this way.
	 */
	public static void startActivity(BaseActivity baseActivity, List<JSONObject> order_exs_data) {
		Intent intent = new Intent(baseActivity, StaffFromStaffListForCardList.class);
		putExtras(StaffFromStaffListForCardList.class, STAFF_FROM_DATA_ARRAY_LIST_KEY, order_exs_data);
		baseActivity.startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
