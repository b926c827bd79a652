/*
 * Shows a daily breakdown of stored-value card consumption. onCreate reads two totals and a date
 * from the launching Intent, shows the totals, then posts a report request. A successful response
 * is parsed into day groups, each with item rows, and handed to an expandable list whose groups
 * all start expanded. The pinned header mirrors the first visible group. The sticky layout
 * receives touches only while the list sits at its top, and tapping a row opens a detail screen
 * for that row's order id. listData is shared by the response callback, both header callbacks and
 * the click listener, and stays null until the first successful response.
 */
package cn.oblevio.shop.activity.workbench.financereport;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.activity.others.StaffCardStatDetail;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.NumberUtil;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.RiseNumberTextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talvadex.expandable.ui.PinnedHeaderExpandableListView;
import com.talvadex.expandable.ui.StickyLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONArray;
import org.json.JSONObject;

//储值卡消耗
public class StaffFinanceCardCostSaveCard extends BaseActivity implements
        PinnedHeaderExpandableListView.OnHeaderUpdateListener, StickyLayout.OnGiveUpTouchEventListener {

    /**
     * Intent extra keys, written by startActivity and read back by onCreate and initDataReflesh.
     */
    private static final String DATE_STR = "DATE_STR";
    private static final String TOTAL_PRICE_FL = "TOTAL_PRICE_FL";
    private static final String LAST_PRICE_FL = "LAST_PRICE_FL";
    /**
     * Both totals come from the launching Intent and fall back to 0 when the extra is absent.
     */
    private float total_price_fl;
    private float last_price_fl;
    private PinnedHeaderExpandableListView expandableListView;
    private MyexpandableListAdapter adapter;
    /**
     * Day groups built by initListViewData; the adapter is given this same list object, so
     * positions from the list view index straight into it.
     */
    private ArrayList<OutGroupItemData> listData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getFloatExtra returns the default 0 when the activity was started without these extras.
        last_price_fl = getIntent().getFloatExtra(LAST_PRICE_FL, 0);
        total_price_fl = getIntent().getFloatExtra(TOTAL_PRICE_FL, 0);

        setContentView(R.layout.staff_finance_report_cardcost_savecard);
        setTitle("储值卡消耗");
        // The total is passed as float-to-string text, so 12.5f becomes "12.5" and 100f becomes
        // "100.0".
        Utils.bindAniTextView(
                (RiseNumberTextView) findViewById(R.id.tv_total_price_l),
                (RiseNumberTextView) findViewById(R.id.tv_total_price_r),
                total_price_fl + "");
        bv(findViewById(R.id.tv_last_price), last_price_fl + "");
        expandableListView = (PinnedHeaderExpandableListView) findViewById(R.id.expandablelist);

        initDataReflesh();

    }

    /**
     * Builds the request from the shared parameter map plus user id, shop id, a fixed finance_type
     * and the date extra, then posts it while a dialog is shown; the whole list setup happens in
     * the callback.
     */
    private void initDataReflesh() {
        DhNet net = getDhNet();
        net.setUrl(ConstUrl.get("/finance/detail", 6));
        Map<String, Object> par = UserDataUtils.getPar();
        String user_id = UserDataUtils.getInstance().getUser_id();
        int shop_id = UserDataUtils.getInstance().getShop_id();
        par.put("user_id", user_id);
        par.put("shop_id", shop_id);
        par.put("finance_type", 4);
        // getStringExtra gives null when the date extra was not supplied, and that null is put
        // into the parameters as is.
        par.put("date", getIntent().getStringExtra(DATE_STR));
        net.setParams(par);
        net.doPostInDialog(new NetCallBack(getBaseActivity()) {

            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                // A failed response changes nothing, so the list keeps the visibility it had from
                // the layout.
                if (response.isSuccess()) {
                    try {
                        // listData is assigned before the header listener is set, so
                        // getPinnedHeader and updatePinnedHeader read the parsed groups, never
                        // null.
                        listData = initListViewData(response);
                        adapter = new MyexpandableListAdapter(
                                getBaseActivity(), listData);
                        // With no groups, the list is hidden and neither the header listener nor
                        // the sticky-layout listener is registered.
                        if (listData.size() > 0) {
                            expandableListView.setVisibility(View.VISIBLE);
                            expandableListView
                                    .setOnHeaderUpdateListener(StaffFinanceCardCostSaveCard.this);
                            // set the adapter
                            expandableListView.setAdapter(adapter);
                            // The count is read right after setAdapter, before any group is
                            // expanded, so the loop walks the collapsed groups by index.
                            int count = expandableListView.getCount();
                            for (int i = 0; i < count; i++) {
                                expandableListView.expandGroup(i);
                            }
                            StickyLayout stickyLayout = (StickyLayout) findViewById(R.id.sticky_layout);
                            stickyLayout
                                    .setOnGiveUpTouchEventListener(StaffFinanceCardCostSaveCard.this);

                        } else {
                            expandableListView.setVisibility(View.GONE);
                        }

                        // The child click listener is set in both branches, even when the list is
                        // hidden.
                        expandableListView
                                .setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

                                    @Override
                                    public boolean onChildClick(
                                            ExpandableListView parent, View v,
                                            int groupPosition,
                                            int childPosition, long id) {
                                        // Group and child positions index listData directly
                                        // because the adapter wraps this same list.
                                        InnerItemData listDataItem = listData
                                                .get(groupPosition).listData
                                                .get(childPosition);
                                        // order_id must hold a decimal integer string for
                                        // parseInt; this runs later in the click handler, outside
                                        // the surrounding try.
                                        int oid = Integer
                                                .parseInt(listDataItem.order_id);
                                        StaffCardStatDetail.startActivity(getBaseActivity(), oid,11);
                                        // Returning false does not mark the click as consumed.
                                        return false;
                                    }
                                });
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * Each element of the response array becomes one group, and the group is added before its
     * items are parsed. A blank or unparsable item_list therefore still yields a group, for
     * example {date_time:"d1", day_finance:5, item_list:""} gives one group with zero children.
     */
    private ArrayList<OutGroupItemData> initListViewData(Response response) {
        ArrayList<OutGroupItemData> listDatatmp = new ArrayList<StaffFinanceCardCostSaveCard.OutGroupItemData>();
        JSONArray array = response.jSONArray();
        for (int i = 0; i < array.length(); i++) {
            JSONObject jo = JSONUtil.getJSONObjectAt(array, i);
            String date_time = JSONUtil.getString(jo, "date_time");// 日期
            float day_finance = JSONUtil.getFloat(jo, "day_finance");
            OutGroupItemData itemData = new OutGroupItemData();
            itemData.date_time = date_time;
            itemData.day_finance = day_finance;
            itemData.listData = new ArrayList();
            listDatatmp.add(itemData);
            try {
                // item_list arrives as a string that holds a JSON array, so it is parsed again
                // into its own JSONArray.
                String item_list = JSONUtil.getString(jo, "item_list");// 消费项目列表
                if (item_list == null || item_list.trim().equals("")) {
                    // continue skips only the item parsing; the group itself is already in the
                    // list.
                    continue;
                }
                JSONArray arraytmp = new JSONArray(item_list);
                for (int j = 0; j < arraytmp.length(); j++) {
                    JSONObject joinner = JSONUtil.getJSONObjectAt(arraytmp, j);
                    InnerItemData innerItemData = new InnerItemData();
                    innerItemData.item_name = JSONUtil.getString(joinner,
                            "item_name");
                    innerItemData.item_price = JSONUtil.getString(joinner,
                            "item_price");
                    innerItemData.order_id = JSONUtil.getString(joinner,
                            "order_id");
                    innerItemData.staff_name_list = JSONUtil.getString(joinner,
                            "staff_name_list");
                    // Items are appended in response order; if a later item throws, the items
                    // already added remain in the group.
                    itemData.listData.add(innerItemData);
                }
            } catch (RuntimeException e) {// 处理json转换异常
                e.printStackTrace();
            } catch (Exception e) {// 处理非运行异常
                e.printStackTrace();
            }
        }

        return listDatatmp;
    }

    /**
     * Launch helper that stores the date and both totals under the keys read back by onCreate and
     * initDataReflesh.
     */
    public static void startActivity(BaseActivity baseActivity,
                                     float total_price_fl, float last_price_fl, String thisDateStr) {
        Intent intent = new Intent(baseActivity,
                StaffFinanceCardCostSaveCard.class);
        intent.putExtra(DATE_STR, thisDateStr);
        intent.putExtra(TOTAL_PRICE_FL, total_price_fl);
        intent.putExtra(LAST_PRICE_FL, last_price_fl);
        baseActivity.startActivity(intent);
    }

    /**
     * One day group: date label, day amount shown as text, and its item rows.
     */
    public static class OutGroupItemData {
        public String date_time;
        public float day_finance;
        public java.util.List<InnerItemData> listData;

    }

    /**
     * All fields stay strings as received; item_price is parsed as a double at bind time and
     * staff_name_list as a JSON string array.
     */
    public static class InnerItemData {
        public String item_name;
        public String item_price;
        public String order_id;
        public String staff_name_list;
    }

    // ----***********************************继承重写的方法---------------------------------------
    @Override
    public View getPinnedHeader() {
        // Inflates the same layout as the group rows, so updatePinnedHeader can find tv_date,
        // tv_desc and tv_arrow in it.
        View headerView = getLayoutInflater().inflate(
                R.layout.usr_staff_finace_report_income_litem, null);
        headerView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        // Visibility is decided once, when the header is created, from the group count at that
        // moment.
        if (listData.size() > 0) {
            headerView.setVisibility(View.VISIBLE);
        } else {
            headerView.setVisibility(View.GONE);
        }
        return headerView;
    }

    @Override
    public void updatePinnedHeader(View headerView, int firstVisibleGroupPos) {
        TextView tv_date = (TextView) headerView.findViewById(R.id.tv_date);
        TextView tv_desc = (TextView) headerView.findViewById(R.id.tv_desc);
        TextView tv_arrow = (TextView) headerView.findViewById(R.id.tv_arrow);
        // -1 means no group is visible, so the header keeps its previous text.
        if (firstVisibleGroupPos == -1) {
            return;
        }
        // Guards against a position beyond the parsed groups.
        if (listData == null || listData.size() <= firstVisibleGroupPos) {
            return;
        }

        tv_date.setText(listData.get(firstVisibleGroupPos).date_time);
        // The float is shown through string concatenation, so 5f displays as "5.0".
        tv_desc.setText(listData.get(firstVisibleGroupPos).day_finance + "");
        // The arrow follows the real expansion state of that group, matching what getGroupView
        // draws for the same group.
        boolean isExpanded = expandableListView
                .isGroupExpanded(firstVisibleGroupPos);
        if (isExpanded) {// 展开了
            tv_arrow.setBackgroundResource(R.drawable.arrowu);
        } else {
            tv_arrow.setBackgroundResource(R.drawable.arrowd);
        }

    }

    /**
     * Adapter over the day groups and their item rows; it holds the caller's list rather than a
     * copy.
     */
    class MyexpandableListAdapter extends BaseExpandableListAdapter {
        private Context context;//上下文
        private List<OutGroupItemData> dataGroupOut;
        private LayoutInflater inflater;

        public MyexpandableListAdapter(Context context,
                                       List<OutGroupItemData> listData) {
            this.context = context;
            this.dataGroupOut = listData;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getGroupCount() {
            return dataGroupOut.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A group whose child list is null reports zero children instead of throwing.
            return dataGroupOut.get(groupPosition).listData != null ? dataGroupOut
                    .get(groupPosition).listData.size() : 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return dataGroupOut.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return dataGroupOut.get(groupPosition).listData.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are positions, which hasStableIds reports as stable; child ids are only unique
            // within their group.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            // The holder is stored in the view's tag, so a recycled row skips the findViewById
            // lookups.
            GroupHolder groupHolder = null;
            if (convertView == null) {
                groupHolder = new GroupHolder();
                convertView = inflater.inflate(
                        R.layout.usr_staff_finace_report_income_litem, null);
                groupHolder.tv_date = (TextView) convertView
                        .findViewById(R.id.tv_date);
                groupHolder.tv_desc = (TextView) convertView
                        .findViewById(R.id.tv_desc);
                groupHolder.tv_arrow = (TextView) convertView
                        .findViewById(R.id.tv_arrow);
                convertView.setTag(groupHolder);
            } else {
                groupHolder = (GroupHolder) convertView.getTag();
            }

            groupHolder.tv_date.setText(dataGroupOut.get(groupPosition).date_time);
            groupHolder.tv_desc
                    .setText(dataGroupOut.get(groupPosition).day_finance + "");
            // 如果是已经展开的
            if (isExpanded) {// 展开
                groupHolder.tv_arrow.setBackgroundResource(R.drawable.arrowu);
            } else {
                groupHolder.tv_arrow.setBackgroundResource(R.drawable.arrowd);
            }

            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            // Child rows recycle their views through the tag in the same way as group rows.
            ChildHolder childHolder = null;
            if (convertView == null) {
                childHolder = new ChildHolder();
                convertView = inflater.inflate(
                        R.layout.usr_staff_finace_report_income_litem_sub, null);
                childHolder.tv_itemname = (TextView) convertView
                        .findViewById(R.id.tv_itemname);
                childHolder.tv_itemprice = (TextView) convertView
                        .findViewById(R.id.tv_itemprice);
                childHolder.tv_staff_name = (TextView) convertView
                        .findViewById(R.id.tv_staff_name);
                convertView.setTag(childHolder);
            } else {
                childHolder = (ChildHolder) convertView.getTag();
            }
            InnerItemData listDataItem = dataGroupOut.get(groupPosition).listData
                    .get(childPosition);
            childHolder.tv_itemname.setText(listDataItem.item_name);
            // item_price must be a non-null numeric string; "12.5" becomes the double 12.5 before
            // NumberUtil formats it.
            childHolder.tv_itemprice.setText(NumberUtil
                    .getBigDecimal(Double.valueOf(listDataItem.item_price)
                            .doubleValue())
                    + "");
            // The staff names are parsed from JSON on every bind; staff_name_list must be a JSON
            // array of strings.
            Gson gson = new Gson();
            List<String> list = gson.fromJson(listDataItem.staff_name_list
                            .toString(), new TypeToken<List<String>>() {
                    }.getType()
            );
            // No names shows only the label, several show the first name plus the count
            // (["A","B","C"] gives "经手员工: A 等3人"), and one name is shown alone.
            if (list.isEmpty())
                childHolder.tv_staff_name.setText("经手员工: ");
            else if (list.size() != 1)
                childHolder.tv_staff_name.setText("经手员工: " + list.get(0) + " 等"
                        + list.size() + "人");
            else
                childHolder.tv_staff_name.setText("经手员工: " + list.get(0));
            return convertView;
        }

        /**
         * Cached views of one group row.
         */
        class GroupHolder {
            public TextView tv_date;
            public TextView tv_desc;
            public TextView tv_arrow;
        }

        /**
         * Cached views of one child row.
         */
        class ChildHolder {
            public TextView tv_itemname;
            public TextView tv_itemprice;
            public TextView tv_staff_name;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children must be selectable, or the OnChildClickListener set in initDataReflesh
            // would not receive taps.
            return true;
        }
    }

    /**
     * Tells the sticky layout to take the touch only when the list is scrolled to its very top.
     */
    @Override
    public boolean giveUpTouchEvent(MotionEvent event) {
        // Both checks are needed: position 0 alone is also true while the first row is partly
        // scrolled off, which gives it a negative top.
        if (expandableListView.getFirstVisiblePosition() == 0) {
            // getChildAt returns null while no rows are laid out, and the method then falls
            // through to false.
            View view = expandableListView.getChildAt(0);
            if (view != null && view.getTop() >= 0) {
                return true;
            }
        }
        return false;
    }
}
