/*
 * Shows one income category for one date as date groups with item rows beneath. The launching
 * intent supplies the category, total, date and card counts. onCreate reads the type integer,
 * picks a layout and title, animates the total, then loads rows in one of two ways: an RxJava
 * commission request for the distribution type, or a form post to the finance detail URL for every
 * other type. Both paths fill listData with the same group/child structure, hand it to the inner
 * adapter, expand each group and register this activity for the pinned-header and sticky-layout
 * callbacks. The static startActivity overloads write the extras that onCreate and the loaders
 * read.
 */
package cn.oblevio.shop.activity.workbench.financereport;

import android.app.Dialog;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.activity.distribution.DistributionDetailActivity;
import cn.oblevio.shop.activity.others.StaffCardStatDetail;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.distribute.ComissionEntity;
import cn.oblevio.shop.network.api.DistributionComissionApi;
import cn.oblevio.shop.network.base.ShopClientService;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.NumberUtil;
import cn.oblevio.shop.utils.SharePreferencesUtils;
import cn.oblevio.shop.utils.ToastUtil;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.RiseNumberTextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talvadex.expandable.ui.PinnedHeaderExpandableListView;
import com.talvadex.expandable.ui.StickyLayout;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.duohuo.dhroid.dialog.IDialog;
import net.duohuo.dhroid.ioc.IocContainer;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as both the pinned header's update listener and the sticky layout's give-up-touch
 * listener, so the scrolling callbacks read this activity's listData and expandableListView.
 */
public class StaffFinanceIncome extends BaseActivity implements PinnedHeaderExpandableListView.OnHeaderUpdateListener,
        StickyLayout.OnGiveUpTouchEventListener {


    /**
     * These values arrive as the TYPE_INT extra; onCreate's switch and the adapter's distribution
     * check compare finance_type against them.
     */
    public static final int TYPE_FIRST_COST = 0;//一次性项目
    public static final int TYPE_BUY_GOOD = 1;//购买商品
    public static final int TYPE_OPEN_CARD = 2;//开卡
    public static final int TYPE_SAVE_CARD = 3;//充值
    public static final int TYPE_SURCHARGE_CARD = 6;//附加费
    public static final int TYPE_INFO_CARD = 7;//信息费
    public static final int TYPE_DISTRIBUTE = 8;//分销提成

    /**
     * Intent extra keys. The two startActivity overloads write them, and onCreate, queryComission
     * and initDataReflesh read them back.
     */
    private static final String TYPE_INT = "TYPE_INT";
    private static final String VALUE_FL = "VALUE_FL";
    private static final String DATE_STR = "DATE_STR";
    private static final String SAVE_CARD_COUNT_INT = "SAVE_CARD_COUNT_INT";
    private static final String COUNT_CARD_COUNT_INT = "COUNT_CARD_COUNT_INT";
    private static final String IDENTITY_CARD_COUNT_INT = "IDENTITY_CARD_COUNT_INT";
    private static final String PERCENT_FL = "PERCENT_FL";
    /**
     * Set once at the top of onCreate. The adapter reads it for every child row to choose between
     * commission display and staff-name display.
     */
    private int finance_type;
    /**
     * Stays null until a response is handled, then is replaced wholesale. The adapter, the child
     * click listeners and the pinned header all index into this same list. The header listener is
     * registered only after the list is filled.
     */
    private ArrayList<OutGroupItemData> listData;
    private PinnedHeaderExpandableListView expandableListView;

    /**
     * Read from preferences under "TENANTID". It is sent to the commission API and passed on to
     * the distribution detail screen.
     */
    private int tenant_id;
    private MyexpandableListAdapter adapter;
    /**
     * Captured in onSubscribe so onDestroy can dispose the commission request; it stays null on
     * the finance-post path.
     */
    private Disposable comissionDisposable;

    /**
     * One date group. On the commission path day_finance is never assigned, so those group rows
     * show 0.0.
     */
    public static class OutGroupItemData {
        public String date_time;
        public float day_finance;

        public List<InnerItemData> innerListData;
    }

    /**
     * One item row. item_price must parse as a number because getChildView calls Double.valueOf on
     * it. order_id must parse as an int because the click listeners call Integer.parseInt on it.
     * saas_order_flag is filled only on the commission path; staff_name_list only on the finance
     * path.
     */
    public static class InnerItemData {
        public String item_name;
        public String item_price;
        public String order_id;
        public int saas_order_flag;
        public String staff_name_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A missing extra defaults to 0, which is the first-cost type.
        this.finance_type = getIntent().getIntExtra(TYPE_INT, 0);
        tenant_id = new SharePreferencesUtils(getActivity()).getInt("TENANTID");
        super.onCreate(savedInstanceState);
        // Each case sets the layout before any findViewById. The firstcost layout is shared by
        // every type except opening cards, and only types 1 and 3 overwrite its tv_desctop text.
        // The float total becomes text by concatenation, so 12.5F is passed as "12.5".
        switch (finance_type) {
            case 0:
                setContentView(R.layout.staff_finance_report_income_firstcost);
                setTitle("单次项目");
                Utils.bindAniTextView((RiseNumberTextView) findViewById(R.id.tv_price_l), (RiseNumberTextView) findViewById(R.id.tv_price_r), getIntent().getFloatExtra(VALUE_FL, 0F) + "");
                break;
            case 1:
                setContentView(R.layout.staff_finance_report_income_firstcost);
                setTitle("购买产品");
                bv(this.findViewById(R.id.tv_desctop), "购买产品");
                Utils.bindAniTextView((RiseNumberTextView) findViewById(R.id.tv_price_l), (RiseNumberTextView) findViewById(R.id.tv_price_r), getIntent().getFloatExtra(VALUE_FL, 0F) + "");
                break;
            case 2:
                // The open-card layout also shows three card counts. A launch through the
                // five-argument overload puts none of them, so each shows 0.
                setContentView(R.layout.staff_finance_report_income_opencard);
                setTitle("顾客开卡");
                Utils.bindAniTextView((RiseNumberTextView) findViewById(R.id.tv_price_l), (RiseNumberTextView) findViewById(R.id.tv_price_r), getIntent().getFloatExtra(VALUE_FL, 0F) + "");
                bv(findViewById(R.id.tv_new_opensave), getIntent().getIntExtra(SAVE_CARD_COUNT_INT, 0));
                bv(findViewById(R.id.tv_new_opencount), getIntent().getIntExtra(COUNT_CARD_COUNT_INT, 0));
                bv(findViewById(R.id.tv_new_identity_opencount), getIntent().getIntExtra(IDENTITY_CARD_COUNT_INT, 0));
                break;
            case 3:
                setContentView(R.layout.staff_finance_report_income_firstcost);
                setTitle("顾客充值");
                bv(this.findViewById(R.id.tv_desctop), "顾客充值");
                Utils.bindAniTextView((RiseNumberTextView) findViewById(R.id.tv_price_l), (RiseNumberTextView) findViewById(R.id.tv_price_r), getIntent().getFloatExtra(VALUE_FL, 0F) + "");
                break;
            case 6:
                setContentView(R.layout.staff_finance_report_income_firstcost);
                setTitle("附加费");
                Utils.bindAniTextView((RiseNumberTextView) findViewById(R.id.tv_price_l), (RiseNumberTextView) findViewById(R.id.tv_price_r), getIntent().getFloatExtra(VALUE_FL, 0F) + "");
                break;
            case 7:
                setContentView(R.layout.staff_finance_report_income_firstcost);
                setTitle("信息费");
                Utils.bindAniTextView((RiseNumberTextView) findViewById(R.id.tv_price_l), (RiseNumberTextView) findViewById(R.id.tv_price_r), getIntent().getFloatExtra(VALUE_FL, 0F) + "");
                break;
            case TYPE_DISTRIBUTE:
                setContentView(R.layout.staff_finance_report_income_firstcost);
                setTitle("分销提成");
                Utils.bindAniTextView((RiseNumberTextView) findViewById(R.id.tv_price_l), (RiseNumberTextView) findViewById(R.id.tv_price_r), getIntent().getFloatExtra(VALUE_FL, 0F) + "");
                break;
        }
        // Looked up after the switch so the id resolves inside whichever layout was set.
        expandableListView = (PinnedHeaderExpandableListView) findViewById(R.id.expandablelist);
        // The distribution type takes its rows from the commission API; every other type uses the
        // finance detail post.
        if(finance_type == TYPE_DISTRIBUTE){
            queryComission();
        } else {
            initDataReflesh();
        }

    }

    /**
     * Shows a progress dialog, then requests commissions by tenant id, date extra and shop id. The
     * work runs on the io scheduler and results arrive on the main thread, so onNext and onError
     * can touch views directly.
     */
    private void queryComission() {
        IDialog dialoger = IocContainer.getShare().get(IDialog.class);
        final Dialog dialog = dialoger.showProgressDialog(this);

        DistributionComissionApi api = new ShopClientService().creatComissionApi();
        api.getId(tenant_id, getIntent().getStringExtra(DATE_STR), UserDataUtils.getInstance().getShop_id())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Map<String, List<ComissionEntity>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        comissionDisposable = d;
                        dismissLoading();
                    }

                    @Override
                    public void onNext(Map<String, List<ComissionEntity>> map) {
                        // Keys are sorted descending as strings before building groups; for
                        // example keys "a", "c", "b" come out as "c", "b", "a". The helper's
                        // result is null-checked below.
                        Map<String, List<ComissionEntity>> resultMap = Utils.sortMapByKeyIsStringDesc(map);
                        listData = new ArrayList<>();
                        if (resultMap != null) {
                            // Each map key becomes a group's date_time. Each ComissionEntity
                            // becomes a child carrying the member name, the commission money as a
                            // string and the record id as order_id.
                            for (Map.Entry<String, List<ComissionEntity>> entry : resultMap.entrySet()) {
                                String key = entry.getKey();
                                OutGroupItemData itemData = new OutGroupItemData();
                                itemData.date_time = key;
                                itemData.innerListData = new ArrayList<StaffFinanceIncome.InnerItemData>();
                                listData.add(itemData);

                                List<ComissionEntity> array = entry.getValue();
                                for (int i = 0; i < array.size(); i++) {
                                    ComissionEntity entity = array.get(i);
                                    InnerItemData data = new InnerItemData();
                                    data.item_name = entity.getMember_name();
                                    data.item_price = String.valueOf(entity.getCommission_money());
                                    data.order_id = String.valueOf(entity.getRecord_id());
                                    data.saas_order_flag = entity.getSaas_order_flag();
                                    itemData.innerListData.add(data);
                                }
                            }
                        }

                        // The adapter is always built but attached only when at least one group
                        // exists; an empty result just hides the list.
                        adapter = new MyexpandableListAdapter(getBaseActivity(), listData);
                        if (listData.size() > 0) {
                            expandableListView.setVisibility(View.VISIBLE);
                            expandableListView.setOnHeaderUpdateListener(StaffFinanceIncome.this);
                            expandableListView.setAdapter(adapter);
                            // Right after setAdapter every group is collapsed, so getCount equals
                            // the group count. Looping to that bound opens each group once; for
                            // example, 3 groups give count 3 and three expandGroup calls.
                            int count = expandableListView.getCount();
                            for (int i = 0; i < count; i++) {
                                expandableListView.expandGroup(i);
                            }
                            // The sticky layout is wired only when the list is shown, so
                            // giveUpTouchEvent runs against a populated list.
                            StickyLayout stickyLayout = (StickyLayout) findViewById(R.id.sticky_layout);
                            stickyLayout.setOnGiveUpTouchEventListener(StaffFinanceIncome.this);
                        } else {
                            expandableListView.setVisibility(View.GONE);
                        }
                        // A child tap opens the distribution detail for that row's record id and
                        // this tenant. Returning false leaves the click unconsumed by this
                        // handler.
                        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                            @Override
                            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                                InnerItemData listDataItem = listData.get(groupPosition).innerListData.get(childPosition);
                                int oid = Integer.parseInt(listDataItem.order_id);
                                Intent intent = new Intent(getActivity(), DistributionDetailActivity.class);
                                intent.putExtra(DistributionDetailActivity.RECORD_ID, oid);
                                intent.putExtra(DistributionDetailActivity.TENANT_ID, tenant_id);
                                startActivity(intent);
                                return false;
                            }
                        });
                        // Closes the progress dialog once the list is built.
                        dialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request closes the dialog and shows a short message; the
                        // list keeps its earlier state.
                        e.getMessage();
                        dialog.dismiss();
                        ToastUtil.showToast(StaffFinanceIncome.this, "加载失败");
                    }

                    @Override
                    public void onComplete() {
                        // Also closes the dialog when the stream completes, including a completion
                        // that never delivered onNext.
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Posts user id, shop id, finance type and the date extra to the finance detail URL, behind a
     * dialog, using the shared parameter map. The response is handled in doInUI after the base
     * callback's own handling.
     */
    private void initDataReflesh() {
        DhNet dhNet = getDhNet();
        dhNet.setUrl(ConstUrl.get("/finance/detail", 6));
        Map<String, Object> par = UserDataUtils.getPar();
        String user_id = UserDataUtils.getInstance().getUser_id();
        int shop_id = UserDataUtils.getInstance().getShop_id();
        par.put("user_id", user_id);
        par.put("shop_id", shop_id);
        par.put("finance_type", finance_type);
        par.put("date", getIntent().getStringExtra(DATE_STR));
        dhNet.setParams(par);
        dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                // A response that is not a success leaves listData and the list untouched.
                if (response.isSuccess()) {
                    try {
                        // The body is a JSON array of day objects, each with date_time,
                        // day_finance and item_list. item_list is itself a string holding a JSON
                        // array, which is why it is read with getString and re-parsed with new
                        // JSONArray.
                        listData = new ArrayList<OutGroupItemData>();
                        JSONArray array = response.jSONArray();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jo = JSONUtil.getJSONObjectAt(array, i);
                            String date_time = JSONUtil.getString(jo, "date_time");
                            float day_finance = JSONUtil.getFloat(jo, "day_finance");

                            OutGroupItemData itemData = new OutGroupItemData();
                            itemData.date_time = date_time;
                            itemData.day_finance = day_finance;
                            itemData.innerListData = new ArrayList<StaffFinanceIncome.InnerItemData>();

                            // The group is added before its items are parsed. A day whose
                            // item_list is blank or malformed still appears, with zero children.
                            listData.add(itemData);

                            try {
                                String item_list = JSONUtil.getString(jo, "item_list");
                                // A blank item list skips to the next day, leaving this day's
                                // group empty.
                                if (item_list == null || item_list.trim().equals("")) {
                                    continue;
                                }
                                JSONArray arraytmp = new JSONArray(item_list);
                                for (int j = 0; j < arraytmp.length(); j++) {
                                    JSONObject joinner = JSONUtil.getJSONObjectAt(arraytmp, j);
                                    InnerItemData innerItemData = new InnerItemData();
                                    innerItemData.item_name = JSONUtil.getString(joinner, "item_name");
                                    innerItemData.item_price = JSONUtil.getString(joinner, "item_price");
                                    innerItemData.order_id = JSONUtil.getString(joinner, "order_id");
                                    innerItemData.staff_name_list = JSONUtil.getString(joinner, "staff_name_list");

                                    itemData.innerListData.add(innerItemData);
                                }
                            } catch (RuntimeException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Attaches the list exactly as the commission path does: shown, expanded
                        // and sticky only when non-empty.
                        adapter = new MyexpandableListAdapter(getBaseActivity(), listData);
                        if (listData.size() > 0) {
                            expandableListView.setVisibility(View.VISIBLE);
                            expandableListView.setOnHeaderUpdateListener(StaffFinanceIncome.this);
                            expandableListView.setAdapter(adapter);
                            int count = expandableListView.getCount();
                            for (int i = 0; i < count; i++) {
                                expandableListView.expandGroup(i);
                            }
                            StickyLayout stickyLayout = (StickyLayout) findViewById(R.id.sticky_layout);
                            stickyLayout.setOnGiveUpTouchEventListener(StaffFinanceIncome.this);
                        } else {
                            expandableListView.setVisibility(View.GONE);
                        }
                        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                            @Override
                            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                                        int childPosition, long id) {
                                // Opens the card stat detail with the row's order id parsed as an
                                // int.
                                InnerItemData listDataItem = listData.get(groupPosition).innerListData.get(childPosition);
                                int oid = Integer.parseInt(listDataItem.order_id);
                                StaffCardStatDetail.startActivity(getBaseActivity(), oid, 1);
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
     * Launch for types that carry a single total. It also puts a percent extra.
     */
    public static void startActivity(BaseActivity baseActivity, String thisDateStr, int type, float value, float percent) {
        Intent intent = new Intent(baseActivity, StaffFinanceIncome.class);
        intent.putExtra(DATE_STR, thisDateStr);
        intent.putExtra(TYPE_INT, type);
        intent.putExtra(VALUE_FL, value);
        intent.putExtra(PERCENT_FL, percent);
        baseActivity.startActivity(intent);
    }

    /**
     * Launch for the open-card type, which carries three card counts alongside the total.
     */
    public static void startActivity(BaseActivity baseActivity, String thisDateStr, int type, float value,
                                     int save_card_count, int count_card_count, int identity_card_count) {
        Intent intent = new Intent(baseActivity, StaffFinanceIncome.class);
        intent.putExtra(DATE_STR, thisDateStr);
        intent.putExtra(TYPE_INT, type);
        intent.putExtra(VALUE_FL, value);
        intent.putExtra(SAVE_CARD_COUNT_INT, save_card_count);
        intent.putExtra(COUNT_CARD_COUNT_INT, count_card_count);
        intent.putExtra(IDENTITY_CARD_COUNT_INT, identity_card_count);
        baseActivity.startActivity(intent);
    }

    /**
     * A non-static inner class, so getChildView can read the activity's finance_type and call
     * getTrimStaffCount.
     */
    class MyexpandableListAdapter extends BaseExpandableListAdapter {
        private Context context;
        private List<OutGroupItemData> dataGroupOut;
        private LayoutInflater inflater;

        /**
         * Keeps the passed list reference, so it sees the same groups that the click listeners and
         * pinned header index.
         */
        public MyexpandableListAdapter(Context context, List<OutGroupItemData> listData) {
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
            // A group with a null child list reports zero children. Both loaders always assign a
            // list.
            return dataGroupOut.get(groupPosition).innerListData != null ? dataGroupOut.get(groupPosition).innerListData
                    .size() : 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return dataGroupOut.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return dataGroupOut.get(groupPosition).innerListData.get(childPosition);
        }

        /**
         * Group and child ids are their positions; hasStableIds below reports these as stable.
         */
        @Override
        public long getGroupId(int groupPosition) {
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
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupHolder groupHolder;
            // Inflates the row once and caches its TextViews in the view tag. A recycled view
            // reuses the cached holder instead of calling findViewById again.
            if (null == convertView) {
                groupHolder = new GroupHolder();
                convertView = inflater.inflate(R.layout.usr_staff_finace_report_income_litem, null);
                groupHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
                groupHolder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
                groupHolder.tv_arrow = (TextView) convertView.findViewById(R.id.tv_arrow);
                convertView.setTag(groupHolder);
            } else {
                groupHolder = (GroupHolder) convertView.getTag();
            }

            groupHolder.tv_date.setText(dataGroupOut.get(groupPosition).date_time);
            // The float total is shown by concatenation, for example 150.0F shows as "150.0".
            groupHolder.tv_desc.setText(dataGroupOut.get(groupPosition).day_finance + "");
            // The arrow drawable follows the group's expanded state; the pinned header repeats
            // this choice.
            if (isExpanded) {// true is Expanded or false is not isExpanded
                groupHolder.tv_arrow.setBackgroundResource(R.drawable.arrowu);
            } else {
                groupHolder.tv_arrow.setBackgroundResource(R.drawable.arrowd);
            }
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
            ChildHolder childHolder;
            if (null == convertView) {
                childHolder = new ChildHolder();
                convertView = inflater.inflate(R.layout.usr_staff_finace_report_income_litem_sub, null);
                childHolder.tv_itemname = (TextView) convertView.findViewById(R.id.tv_itemname);
                childHolder.tv_itemprice = (TextView) convertView.findViewById(R.id.tv_itemprice);
                childHolder.tv_staff_name = (TextView) convertView.findViewById(R.id.tv_staff_name);
                childHolder.ly_staff_name = (LinearLayout) convertView.findViewById(R.id.ly_staff_name);
                convertView.setTag(childHolder);
            } else {
                childHolder = (ChildHolder) convertView.getTag();
            }
            InnerItemData listDataItem = dataGroupOut.get(groupPosition).innerListData.get(childPosition);
            childHolder.tv_itemname.setText(listDataItem.item_name);
            // Double.valueOf throws on a null or non-numeric price, so every row must carry a
            // numeric item_price string.
            String priceStr = "" + NumberUtil.getBigDecimal(Double.valueOf(listDataItem.item_price));
            childHolder.tv_itemprice.setText(priceStr);

            // Commission rows hide the staff-name line. A row with saas_order_flag above 0 and a
            // positive price gets a "+" prefix; zero, negative or unflagged rows show the plain
            // formatted price.
            if (finance_type == TYPE_DISTRIBUTE) {
                childHolder.ly_staff_name.setVisibility(View.GONE);
                if (listDataItem.saas_order_flag > 0) {
                    if (Double.valueOf(listDataItem.item_price) > 0) {
                        childHolder.tv_itemprice.setText("+" + priceStr);
                    } else {
                        childHolder.tv_itemprice.setText(priceStr);
                    }
                } else {
                    childHolder.tv_itemprice.setText(priceStr);
                }
            } else {
                // staff_name_list is a JSON array string parsed with Gson; a null string yields a
                // null list. An empty or null list shows the label alone, one name shows that
                // name, and several show the first name plus the distinct count. For example,
                // ["A","B","A"] shows A with a count of 2.
                List<String> list = (List<String>) new Gson().fromJson(
                        listDataItem.staff_name_list, new TypeToken<List<String>>() {
                        }
                                .getType());
                if (list == null || list.isEmpty()) {
                    childHolder.tv_staff_name.setText("经手员工: ");
                } else if (list.size() != 1) {
                    childHolder.tv_staff_name.setText("经手员工: " + list.get(0) + " 等"
                            + getTrimStaffCount(list) + "人");
                } else {
                    childHolder.tv_staff_name.setText("经手员工: " + list.get(0));
                }
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children must be selectable for the onChildClick listeners to receive taps.
            return true;
        }

        class ChildHolder {
            public TextView tv_itemname;
            public TextView tv_itemprice;
            public TextView tv_staff_name;
            public LinearLayout ly_staff_name;
        }

        class GroupHolder {
            public TextView tv_date;
            public TextView tv_desc;
            public TextView tv_arrow;
        }

    }


    @Override
    protected void onDestroy() {
        // Only the commission path sets the disposable. Disposing it stops a late response from
        // reaching onNext after the screen is gone.
        if (comissionDisposable != null) {
            comissionDisposable.dispose();
        }
        super.onDestroy();
    }

    // Number of distinct staff names in the list
    private int getTrimStaffCount(List<String> list) {
        // For example, ["A","A","B"] fills the set with A and B and returns 2.
        Set<String> tmpset = new HashSet<String>();
        tmpset.addAll(list);
        return tmpset.size();
    }

    @Override
    public View getPinnedHeader() {
        // The pinned header reuses the group row layout, so updatePinnedHeader finds the same view
        // ids that getGroupView fills.
        View headerView = getLayoutInflater().inflate(R.layout.usr_staff_finace_report_income_litem, null);
        headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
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
        // The first visible group position can be -1 or exceed the list. Only a valid index copies
        // the date, total and expand-state arrow from that group.
        if (firstVisibleGroupPos != -1 && listData != null && listData.size() > firstVisibleGroupPos) {
            tv_date.setText(listData.get(firstVisibleGroupPos).date_time);
            tv_desc.setText(listData.get(firstVisibleGroupPos).day_finance + "");

            boolean isExpanded = expandableListView.isGroupExpanded(firstVisibleGroupPos);// 是否是展开的
            if (isExpanded) {// true is Expanded or false is not isExpanded
                tv_arrow.setBackgroundResource(R.drawable.arrowu);
            } else {
                tv_arrow.setBackgroundResource(R.drawable.arrowd);
            }
        }
    }

    @Override
    public boolean giveUpTouchEvent(MotionEvent event) {
        // Gives the touch up to the sticky layout only when the list sits at its very top:
        // position 0 is first visible and its top edge is not scrolled above the list. An empty
        // list has no child at index 0 and returns false.
        if (expandableListView.getFirstVisiblePosition() == 0) {
            View view = expandableListView.getChildAt(0);
            if (view != null && view.getTop() >= 0) {
                return true;
            }
        }
        return false;
    }
}
