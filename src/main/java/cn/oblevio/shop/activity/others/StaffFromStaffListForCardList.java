/*
 * Read-only list screen that shows each handling staff member's name, card cut, labor result and
 * sell result. The rows come from extras rather than the network. doInBackground prefers the list
 * of JSON objects that startActivity stores, and otherwise parses a JSON array string stored under
 * a second key. Both values are cached in fields after the first read, so later loads reuse them.
 */
package cn.oblevio.shop.activity.others;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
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

    private List<JSONObject> order_exs_data;
    private String order_exs;

    static final private String STAFF_FROM_DATA_KEY = "STAFF_FROM_DATA_KEY";
    static final private String STAFF_FROM_DATA_ARRAY_LIST_KEY = "STAFF_FROM_DATA_ARRAY_LIST_KEY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(0);
        setTitle("经手员工");
    }

    @Override
    protected void bindListItem(NormalAdapter normalAdapter, XListView xListView) {
        normalAdapter.setmResource(R.layout.usr_staff_from_staff_litem_list);
    }

    public void bindView(View itemV, int position, JSONObject jo) {
        super.bindView(itemV, position, jo);
        bv(itemV.findViewById(R.id.tv_staff_name), JSONUtil.getString(jo, "staff_name"));
        // card_cut is read as a float and formatted by Utils.dealPrice.
        bv(itemV.findViewById(R.id.ed_tc), Utils.dealPrice(JSONUtil.getFloat(jo, "card_cut").floatValue()));
        bv(itemV.findViewById(R.id.ed_handle_yj), JSONUtil.getString(jo, "labor_result"));
        bv(itemV.findViewById(R.id.ed_sell_yj), JSONUtil.getString(jo, "sell_result"));
    }

    /**
     * Ignores the where clause, page number and row count and returns the whole list on every
     * call. A parse failure is only logged, leaving whatever was collected so far, or an empty
     * list if the array string itself could not be parsed.
     */
    public List<JSONObject> doInBackground(Class<JSONObject> clazz, WhereBuilder where, int pageNo, int rows) {
        if (order_exs_data == null) {
            order_exs_data = (List<JSONObject>) getExtras(STAFF_FROM_DATA_ARRAY_LIST_KEY);
        }
        List<JSONObject> data = null;
        try {
            if (order_exs_data != null) {
                data = order_exs_data;
            } else {
                data = new ArrayList<JSONObject>();
                if (order_exs == null) {
                    order_exs = (String) getExtras(STAFF_FROM_DATA_KEY);
                }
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

    public static void startActivity(BaseActivity baseActivity, List<JSONObject> order_exs_data) {
        Intent intent = new Intent(baseActivity, StaffFromStaffListForCardList.class);
        // The list is not attached to the intent; putExtras stores it keyed by this class, and
        // doInBackground reads it back with getExtras.
        putExtras(StaffFromStaffListForCardList.class, STAFF_FROM_DATA_ARRAY_LIST_KEY, order_exs_data);
        baseActivity.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
