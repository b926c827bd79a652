/*
 * Bottom-anchored dialog that fetches a shop's staff from the server, lets the user pick one or
 * several of them, and hands the picked list back through CallBack together with the request code
 * given at construction. onCreate binds the views, sizes the window, attaches listeners and then
 * runs an empty-keyword query. Typing in the search box queries again through a 1000 ms delayed
 * callback, and pull-to-refresh repeats the last keyword. Each successful response is parsed into
 * StaffBean objects, dropping those with loan_status 1, and replaces the adapter's rows, while the
 * adapter's selection list is kept across these reloads.
 */
package cn.oblevio.shop.activity.others;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import cn.oblevio.shop.App;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.activity.others.StaffFromStaffList2.StaffBean;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.StaffHandleUtil;
import cn.oblevio.shop.utils.UserDataUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class StaffFromStaffListChooseDialog extends AlertDialog implements View.OnClickListener {

    private MyAdapter adapter;
    private CallBack callBack;
    private XListView listView;
    private EditText edSearch;
    /**
     * Last keyword delivered by the delayed search; it stays null until the first text change,
     * which is why onRefresh substitutes an empty string.
     */
    private String currentKeyStr;
    private Activity activity;
    private TextView tvTitle;
    /**
     * When true, tapping an unselected row clears any earlier pick first, and the title reads as a
     * replacement rather than an addition.
     */
    private boolean isSingleChoose;
    /**
     * Not used inside the dialog; it is passed back unchanged in onCallBack so a caller can tell
     * several dialogs apart.
     */
    private int requestCode;

    public StaffFromStaffListChooseDialog(Activity activity, boolean isSingleChoose, int requesCode) {
        super(activity);
        this.activity = activity;
        this.isSingleChoose = isSingleChoose;
        this.requestCode = requesCode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usr_staff_handle_choose_popwindow);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        listView = (XListView) findViewById(R.id.list);
        edSearch = (EditText) findViewById(R.id.ed_search);
        init();
        addListener();
        // First load, with an empty keyword, before anything is typed.
        queryStaff("");
    }

    private void init() {
        getWindow().setWindowAnimations(R.style.PopupAnimation);
        getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        int height = BaseActivity.getScreenHeight(activity);
        // Half the screen height plus 200; for example, a screen height of 1920 gives 960 + 200 =
        // 1160.
        wl.height = height / 2 + 200;
        getWindow().setAttributes(wl);

        if (isSingleChoose) {
            tvTitle.setText("更换经手员工");
        } else {
            tvTitle.setText("添加经手员工");
        }
        // Paging is off because queryStaff asks for up to 999 rows on page 1 in a single request.
        listView.setPullLoadEnable(false);
        // Starts with a null list so getCount reports 0 until the first response arrives.
        adapter = new MyAdapter(activity, null);
        listView.setAdapter(adapter);

    }

    private void addListener() {
        findViewById(R.id.ly_act_left).setOnClickListener(this);
        findViewById(R.id.ly_act_right).setOnClickListener(this);

        edSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = s.toString();
                // The query is deferred 1000 ms through App.dealSearch; the callback stores the
                // keyword for later refreshes before querying.
                App.dealSearch(new App.searchDelayCallBack(str) {
                    @Override
                    public void callback(String str) {
                        currentKeyStr = str;
                        queryStaff(str);
                    }
                }, 1000);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        listView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                if (currentKeyStr == null) {
                    currentKeyStr = "";
                }
                queryStaff(currentKeyStr);
            }

            @Override
            public void onLoadMore() {
            }
        });
    }

    /**
     * Posts the shop id, the keyword, page 1 and 999 rows; on success the parsed list replaces the
     * adapter's rows, and the refresh indicator is stopped whether or not the call succeeded.
     */
    private void queryStaff(String keyWord) {
        String url = ConstUrl.get("/staff/search", 6);
        Map<String, Object> par = new HashMap<String, Object>();
        par.put("shop_id", UserDataUtils.getInstance().getShop_id());
        par.put("key_word", keyWord);
        par.put("rows", 999);
        par.put("page", 1);
        DhNet dhNet = BaseActivity.getDhNet(activity, url, par);

        dhNet.doPost(new NetCallBack(activity) {

            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    JSONArray jsonArray = response.jSONArray();
                    List<StaffBean> beanList = parseStaffBeanList(jsonArray);
                    adapter.setBeanList(beanList);
                    adapter.notifyDataSetChanged();
                }
                listView.stopRefresh();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_act_left:
                this.dismiss();
                break;
            case R.id.ly_act_right:
                // Confirm passes the adapter's own selection list rather than a copy and then
                // closes; with no callback set it only closes.
                if (callBack != null) {
                    callBack.onCallBack(adapter.getSelectBeanList(), requestCode);
                }
                this.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void show() {
        super.show();
        // Let the search field receive focus and show the soft keyboard
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    /**
     * Returns null for a null array, and the adapter counts that as zero rows. Otherwise it keeps
     * every entry whose loan_status is not 1, parsing each object once for the test and again for
     * the add.
     */
    private List<StaffBean> parseStaffBeanList(JSONArray jsonArray) {
        List<StaffBean> beanList = null;
        if (jsonArray == null) {
            beanList = null;
        } else {
            beanList = new ArrayList<StaffBean>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jo = JSONUtil.getJSONObjectAt(jsonArray, i);
                if (parseStaffBean(jo).loan_status != 1) {
                    beanList.add(parseStaffBean(jo));
                }
            }
        }
        return beanList;
    }

    /**
     * Copies the staff fields into a new StaffBean and builds its StaffHandleUtil from the
     * section-cut and sell-deduct flags.
     */
    private StaffBean parseStaffBean(JSONObject jo) {
        StaffBean bean = new StaffBean();
        bean.staffId = JSONUtil.getInt(jo, "staff_id");
        bean.staffName = JSONUtil.getString(jo, "staff_name");
        bean.staffMobile = JSONUtil.getString(jo, "staff_mobile");
        bean.isSectionCut = JSONUtil.getInt(jo, "is_section_cut");
        bean.sellDeductFlag = JSONUtil.getInt(jo, "sell_deduct_flag");
        bean.loan_status = JSONUtil.getInt(jo, "loan_status");
        bean.source_shop_sid = JSONUtil.getInt(jo, "source_shop_sid");
        bean.util = new StaffHandleUtil(bean.isSectionCut, bean.sellDeductFlag);
        return bean;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Renders one row per StaffBean and records the user's picks in selectBeanList, which
     * setBeanList does not reset.
     */
    class MyAdapter extends BaseAdapter {

        Context context;
        List<StaffBean> beanList;
        List<StaffBean> selectBeanList = new ArrayList<StaffBean>();

        public MyAdapter(Context context, List<StaffBean> beanList) {
            this.context = context;
            this.beanList = beanList;
        }

        @Override
        public int getCount() {
            return beanList == null ? 0 : beanList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null; getView reads its rows from beanList directly.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                // Each row view is inflated once and reused through the ViewHolder stored as its
                // tag.
                convertView = LayoutInflater.from(context).inflate(R.layout.usr_staff_handle_choose_popwindow_litem, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final StaffBean bean = beanList.get(position);
            holder.tvName.setText(bean.staffName);
            final ViewHolder finalHolder = holder;
            // The selected state is set on every bind, because a recycled view still carries the
            // state of the row it showed before.
            if (selectBeanList.contains(bean)) {
                holder.tvChoose.setSelected(true);
            } else {
                holder.tvChoose.setSelected(false);
            }
            // A nonzero source_shop_sid marks the staff member as on loan from another shop.
            if (bean.source_shop_sid != 0) {
                holder.loan_status.setText("(借调员工)");
            } else {
                holder.loan_status.setText("");
            }
            holder.lyItem.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Toggles membership based on the view's current selected state. In
                    // single-choose mode, adding a row drops the earlier pick, and
                    // notifyDataSetChanged redraws every row so the old mark clears.
                    if (!finalHolder.tvChoose.isSelected()) {
                        if (isSingleChoose) {
                            selectBeanList.clear();
                        }
                        selectBeanList.add(bean);
                    } else {
                        selectBeanList.remove(bean);
                    }
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        /**
         * Callers must call notifyDataSetChanged afterwards, as queryStaff does.
         */
        public void setBeanList(List<StaffBean> beanList) {
            this.beanList = beanList;
        }

        public List<StaffFromStaffList2.StaffBean> getBeanList() {
            return beanList;
        }

        public List<StaffFromStaffList2.StaffBean> getSelectBeanList() {
            return selectBeanList;
        }

        class ViewHolder {
            View lyItem;
            TextView tvName;
            TextView tvChoose;
            TextView loan_status;

            public ViewHolder(View v) {
                lyItem = v.findViewById(R.id.ly_item);
                tvName = (TextView) v.findViewById(R.id.tv_name);
                tvChoose = (TextView) v.findViewById(R.id.tv_choose);
                loan_status = (TextView) v.findViewById(R.id.loan_status);
            }
        }
    }

    public interface CallBack {
        public void onCallBack(List<StaffBean> selectedBean, int requestCode);
    }

}
