/*
 * Search screen over staff log entries. Each change to the search text clears the list and posts
 * page 1 of "/log/list" with the shop id, the typed keywords and a page size. Pull-to-refresh and
 * load-more ask for later pages. Each successful response is parsed from JSON into
 * StaffShopLogWall beans and appended to the adapter, and getView colours every match of the
 * search text. The text watcher, the list listeners and the network callback share currentPage,
 * totalNum and searchContent. More pages are offered only while currentPage * PAGE_SIZE is below
 * totalNum.
 */
package cn.oblevio.shop.activity.others;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.StaffSendLogBean;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.KeyBoardUtil;
import cn.oblevio.shop.utils.StringUtils;
import cn.oblevio.shop.utils.TimeUtils;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.view.ExpandTextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class StaffSearchLogActivity extends BaseActivity  implements View.OnClickListener {
    private int shopId;
    private int staffId;
    private DisplayImageOptions options;

    private ImageView ivClear;
    private TextView tvStatus;
    private EditText etSearch;
    private TextView tvCancel;
    private LogListAdapter adapter;
    /**
     * Total number of matching entries, taken from response.total on each successful page.
     */
    private int totalNum;
    private XListView lvLog;
    /**
     * Holds only the most recently parsed page, not everything shown; it is replaced on each
     * response and is null after an empty page.
     */
    private List<StaffShopLogWall.StaffLogListBean> beanList = new ArrayList<>();
    /**
     * Used both as the "rows" request parameter and in the more-pages test, so both stay
     * consistent.
     */
    private int PAGE_SIZE = 10;
    /**
     * Count of pages already received for the current search; reset to 0 before a page-1 request
     * and incremented in the success callback.
     */
    private int currentPage;
    /**
     * Latest search box text; sent as key_words and used as the highlight needle in getView.
     */
    private String searchContent;
    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        super.beforeOnCreate(savedInstanceState);
        setTitleEnable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_shop_log_search);
        // Missing extras fall back to 0.
        shopId = getIntent().getIntExtra("SHOP_ID", 0);
        staffId = getIntent().getIntExtra("STAFF_ID", 0);
        init();
        addListener();
    }

    private void init() {
        ivClear = (ImageView) findViewById(R.id.iv_log_search_clear);
        tvStatus = (TextView) findViewById(R.id.tv_log_search_line);
        etSearch = (EditText) findViewById(R.id.et_log_search);
        tvCancel = (TextView) findViewById(R.id.tv_log_search_cancel);
        lvLog = (XListView) findViewById(R.id.lv_log_search);
        tvCancel.setOnClickListener(this);
        ivClear.setOnClickListener(this);
        etSearch.addTextChangedListener(textWatcher);
        etSearch.setFocusableInTouchMode(true);
        etSearch.setFocusable(true);
        // Focus plus the always-visible soft input mode below open the keyboard as soon as the
        // screen appears.
        etSearch.requestFocus();
        findViewById(R.id.layout_staff_shop_log_search).setOnClickListener(this);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageForEmptyUri(R.drawable.icon_usr_default2);
        builder.showImageOnFail(R.drawable.icon_usr_default2);
        options = builder.build();
        adapter = new LogListAdapter(this);
        lvLog.setAdapter(adapter);
        lvLog.setOnScrollListener(new XListView.OnXScrollListener() {
            @Override
            public void onXScrolling(View view) {

            }

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
        // Hides the keyboard on scroll only when the last received page had entries, because
        // beanList holds just that page.
        lvLog.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if(beanList != null && beanList.size() > 0){
                    KeyBoardUtil.closeKeybord(etSearch,StaffSearchLogActivity.this);
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        });
    }

    private void addListener() {
        lvLog.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh does nothing while the box is empty; otherwise it clears rows and
                // restarts at page 1 with currentPage reset.
                if(!TextUtils.isEmpty(searchContent)){
                    adapter.getBeanList().clear();
                    adapter.notifyDataSetChanged();
                    currentPage = 0;
                    queryLogList(1);
                }
            }
            @Override
            public void onLoadMore() {
                // Example: totalNum 25, two pages of 10 loaded gives 20 < 25, so page 3 is
                // requested; after it, 30 >= 25 and loading is turned off.
                if (currentPage * PAGE_SIZE < totalNum) {
                    queryLogList(currentPage+1);
                } else {
                    lvLog.stopLoadMore();
                    lvLog.setPullLoadEnable(false, "没有更多数据了");
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_staff_shop_log_search:
                KeyBoardUtil.closeKeybord(etSearch,this);
                break;
            case R.id.iv_log_search_clear:
                // Emptying the text fires onTextChanged with an empty value, which hides the list
                // instead of querying.
                etSearch.setText("");
                break;
            case R.id.tv_log_search_cancel:
                finish();
                break;
        }
    }

    private TextWatcher textWatcher =new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Runs on every edit, so each keystroke clears the rows and sends a fresh page-1
            // request.
            searchContent = String.valueOf(charSequence);
            adapter.getBeanList().clear();
            adapter.notifyDataSetChanged();
            if (TextUtils.isEmpty(searchContent)) {
                tvStatus.setVisibility(View.GONE);
                // INVISIBLE hides the list but keeps its layout space.
                lvLog.setVisibility(View.INVISIBLE);
            } else {
                lvLog.setVisibility(View.VISIBLE);
                currentPage = 0;
                queryLogList(1);
            }

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * Page numbers are 1-based; the caller picks the page and the callback advances currentPage.
     * staff_id is sent as 0 here.
     */
    private void queryLogList(int page) {
        String url = ConstUrl.get("/log/list", 6);
        DhNet dhNet = getDhNet();
        dhNet.setUrl(url);
        dhNet.addParam("shop_id", shopId);
        dhNet.addParam("staff_id",0);
        dhNet.addParam("key_words", searchContent);
        dhNet.addParam("rows", PAGE_SIZE);
        dhNet.addParam("page", page);
        dhNet.doPostInDialog(new NetCallBack(StaffSearchLogActivity.this) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    // Stored before the page test below so that test and onLoadMore use this
                    // response's total.
                    totalNum = response.total;
                    // Incremented on every successful response, including an empty one, which is
                    // why the empty-result check below compares with 1.
                    currentPage ++;
                    JSONArray jsonArray = response.jSONArray();
                    // Yields null for a missing or empty array, hence the null checks that follow.
                    beanList = parseLogListBeanList(jsonArray);
                    // Enables pull-load first; the checks below then set the final state for this
                    // page.
                    showList();
                    if(beanList != null && beanList.size() > 0){
                        tvStatus.setVisibility(View.GONE);
                        adapter.getBeanList().addAll(beanList);
                        adapter.notifyDataSetChanged();
                        lvLog.setVisibility(View.VISIBLE);
                    }
                    lvLog.stopLoadMore();
                    // Same rule as onLoadMore. With totalNum 8 and one page, 10 >= 8, so the end
                    // text is shown.
                    if (currentPage * PAGE_SIZE < totalNum) {
                        lvLog.setPullLoadEnable(true);
                    } else {
                        lvLog.setPullLoadEnable(false, "没有更多数据了");
                    }
                    // An empty first page shows the status line, hides the list and clears the
                    // load-more text.
                    if((beanList == null || beanList.size() == 0) && currentPage == 1){
                        lvLog.setPullLoadEnable(false, "");
                        tvStatus.setVisibility(View.VISIBLE);
                        lvLog.setVisibility(View.INVISIBLE);
                    }
                }else{
                    // On failure the rows are cleared and load-more is disabled through
                    // showNoWifi.
                    adapter.getBeanList().clear();
                    adapter.notifyDataSetChanged();
                    //没有网络处理
                    showNoWifi();
                }
                // Both indicators are stopped whatever the outcome, so neither spinner stays
                // running.
                lvLog.stopRefresh();
                lvLog.stopLoadMore();
            }
        });

    }

    private void showNoWifi() {
        lvLog.setPullLoadEnable(false);
    }

    private void showList(){
        lvLog.setPullLoadEnable(true);
    }

    /**
     * Adapter over a mixed List<Object> whose rows may be StaffSendLogBean or
     * StaffShopLogWall.StaffLogListBean; this screen only adds the latter. getItem and getItemId
     * return fixed values, and getView reads beanList directly.
     */
    public class LogListAdapter extends BaseAdapter {
        private Context context;
        private List<Object> beanList = new ArrayList<>();

        public LogListAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return beanList == null ? 0 : beanList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                // Inflated without a parent; the row is cached with its holder as the view tag for
                // reuse.
                view = LayoutInflater.from(context).inflate(R.layout.staff_shop_log_wall_item, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Recycled rows keep the previous row's visibility, so chips and the bottom area are
            // reset before binding.
            holder.init();
            // The last row hides its bottom area; init restores it when the view is reused for
            // another position.
            if(position == beanList.size() -1){
                holder.lyBottom.setVisibility(View.GONE);
            }

            final Object object = beanList.get(position);
            if(object instanceof StaffSendLogBean){
                final StaffSendLogBean bean = (StaffSendLogBean) object;
                // A staff id of -1 gets a fixed icon, fixed time text and no click handlers;
                // clearing the listeners stops a reused view from keeping an old row's.
                if(bean.getStaffId() == -1){
                    holder.ivFace.setImageDrawable(getResources().getDrawable(R.drawable.icon_meilijia));
                    holder.tvCreateTime.setText("刚刚");
                    holder.ivFace.setOnClickListener(null);
                    view.setOnClickListener(null);
                }else {
                    // This branch shows the current user's image from UserDataUtils, not an image
                    // from the bean.
                    ViewUtil.display(holder.ivFace, UserDataUtils.getInstance().getUser_img_url(), options);
                    holder.tvCreateTime.setText(StringUtils.toComplexDailyStr(bean.getCreateTime(), TimeUtils.getNowTime()));
                    holder.ivFace.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            StaffShopMyLogWall.startActivity(context,shopId,bean.getStaffId(),bean.getStaffName());
                        }
                    });
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            StaffShopLogDetail.startActivity(context,bean);
                        }
                    });
                }
                holder.tvName.setText(bean.getStaffName());
                holder.tvLogTitle.setText(bean.getLogTitle());

                String logContent = bean.getLogContent();
                // String.contains is case-sensitive. replace wraps every occurrence, e.g. content
                // "daily report" with search "report" becomes "daily <font
                // color=\"#1296db\">report</font>", and Html.fromHtml renders the colour.
                if(logContent.contains(searchContent)){
                    String result = logContent.replace(searchContent,
                            "<font color=\"#1296db\">" + searchContent + "</font>");
                    holder.tvLogContent.setText(Html.fromHtml(result));
                }else{
                    holder.tvLogContent.setText(logContent);
                }

                // Here the custom list arrives as a JSON string and is parsed on each bind.
                List<StaffShopLogWall.Custom> customList = parseCustomList(bean.getCustomList());
                showCustoms(holder, customList);
            }
            // Separate test rather than else-if; a row matches at most one of the two types.
            if(object instanceof  StaffShopLogWall.StaffLogListBean){
                final StaffShopLogWall.StaffLogListBean logListBean = (StaffShopLogWall.StaffLogListBean) object;
                final StaffShopLogWall.StaffLogBean bean = logListBean.logBean;
                // Image, name and time come from the bean, with time formatted against the
                // server's now_time.
                ViewUtil.display(holder.ivFace, bean.userImgUrl, options);
                holder.tvName.setText(bean.staffName);
                holder.tvCreateTime.setText(StringUtils.toComplexDailyStr(bean.createTime, bean.nowTime));
                holder.tvLogTitle.setText(bean.logTitle);

                String logContent = bean.logContent;
                if(logContent.contains(searchContent)){
                    String result = logContent.replace(searchContent,
                            "<font color=\"#1296db\">" + searchContent + "</font>");
                    holder.tvLogContent.setText(Html.fromHtml(result));
                }else{
                    holder.tvLogContent.setText(logContent);
                }

                showCustoms(holder, bean.customList);
                holder.ivFace.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        StaffShopMyLogWall.startActivity(context,shopId,bean.staffId,bean.staffName);
                    }
                });
                // Row click opens the detail by shop, staff and log id, passing the image URL
                // along.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        StaffShopLogDetail.startActivity(context, shopId, bean.staffId, logListBean.logId,
                                bean.userImgUrl);
                    }
                });
            }
            return view;
        }

        /**
         * Fills at most three fixed slots in list order; entries past index 2 have no case and are
         * skipped. It relies on init having hidden all slots, so a row with fewer customs shows no
         * stale names.
         */
        private void showCustoms(ViewHolder holder, List<StaffShopLogWall.Custom> customList) {
            if(customList != null && customList.size() > 0){
                holder.lyCustom.setVisibility(View.VISIBLE);
                for (int i = 0; i < customList.size(); i++) {
                    StaffShopLogWall.Custom custom = customList.get(i);
                    switch (i){
                        case 0:
                            holder.tvCustom1.setVisibility(View.VISIBLE);
                            holder.tvCustom1.setText(custom.customName);
                            break;
                        case 1:
                            holder.tvCustom2.setVisibility(View.VISIBLE);
                            holder.tvCustom2.setText(custom.customName);
                            break;
                        case 2:
                            holder.tvCustom3.setVisibility(View.VISIBLE);
                            holder.tvCustom3.setText(custom.customName);
                            break;
                    }
                }
            }
        }

        /**
         * Returns the live list; callers clear or add to it directly and must then call
         * notifyDataSetChanged.
         */
        public List<Object> getBeanList() {
            return beanList;
        }

    }
    /**
     * Caches the child views of one staff_shop_log_wall_item row so getView avoids repeated
     * findViewById on reuse.
     */
    public static class ViewHolder{
        ImageView ivFace;
        TextView tvName;
        TextView tvCreateTime;
        TextView tvLogTitle;
        TextView tvSpread;
        TextView tvHide;
        ExpandTextView tvLogContent;
        View lyCustom;
        TextView tvCustom1;
        TextView tvCustom2;
        TextView tvCustom3;
        View lyPraise;
        ImageView ivHeart;
        TextView tvPraise;
        View lyComment;
        TextView tvComment;
        TextView tvPraiseList;
        View lyBottom;

        public ViewHolder(View v) {
            ivFace = (ImageView) v.findViewById(R.id.iv_face);
            tvName = (TextView) v.findViewById(R.id.tv_name);
            tvCreateTime = (TextView) v.findViewById(R.id.tv_create_time);
            tvLogTitle = (TextView) v.findViewById(R.id.tv_log_title);
            tvSpread = (TextView) v.findViewById(R.id.tv_spread);
            tvHide = (TextView) v.findViewById(R.id.tv_hide);
            tvLogContent = (ExpandTextView) v.findViewById(R.id.tv_log_content);
            lyCustom = v.findViewById(R.id.ly_custom);
            tvCustom1 = (TextView) v.findViewById(R.id.tv_custom_1);
            tvCustom2 = (TextView) v.findViewById(R.id.tv_custom_2);
            tvCustom3 = (TextView) v.findViewById(R.id.tv_custom_3);
            lyPraise = v.findViewById(R.id.ly_praise);
            ivHeart = (ImageView) v.findViewById(R.id.iv_heart);
            tvPraise = (TextView) v.findViewById(R.id.tv_praise);
            lyComment = v.findViewById(R.id.ly_comment);
            tvComment = (TextView) v.findViewById(R.id.tv_comment);
            tvPraiseList = (TextView) v.findViewById(R.id.tv_praise_list);
            lyBottom = v.findViewById(R.id.ly_bottom);
        }
        /**
         * Called on every bind. It hides the custom area and its three slots, re-links the expand
         * and hide views to the content view, and shows the bottom area.
         */
        public void init(){
            lyCustom.setVisibility(View.GONE);
            tvCustom1.setVisibility(View.GONE);
            tvCustom2.setVisibility(View.GONE);
            tvCustom3.setVisibility(View.GONE);
            tvLogContent.setExpandView(tvSpread);
            tvLogContent.setHideView(tvHide);
            lyBottom.setVisibility(View.VISIBLE);
        }
    }

    /**
     * log_id and the log fields are all read from the same flat JSON object.
     */
    public static StaffShopLogWall.StaffLogListBean parseLogListBean(JSONObject jo){
        StaffShopLogWall.StaffLogListBean bean = new StaffShopLogWall.StaffLogListBean();
        bean.logId = JSONUtil.getInt(jo, "log_id");
        bean.logBean = parseLogBean(jo);
        return bean;
    }

    /**
     * Null input gives a null bean. Each field is read through JSONUtil by key, and custom_list is
     * read as a string and parsed separately.
     */
    public static StaffShopLogWall.StaffLogBean parseLogBean(JSONObject jo){
        StaffShopLogWall.StaffLogBean bean;
        if (jo == null){
            bean = null;
        }else{
            bean = new StaffShopLogWall.StaffLogBean();
            bean.staffId = JSONUtil.getInt(jo, "staff_id");
            bean.staffName = JSONUtil.getString(jo, "staff_name");
            bean.createTime = JSONUtil.getString(jo, "create_time");
            bean.logType = JSONUtil.getInt(jo, "log_type");
            bean.logContent = JSONUtil.getString(jo, "log_content");
            bean.logTitle = JSONUtil.getString(jo, "log_title");
            bean.nowTime = JSONUtil.getString(jo, "now_time");
            bean.userImgUrl = JSONUtil.getString(jo, "user_img_url");
            bean.customList = parseCustomList(JSONUtil.getString(jo, "custom_list"));
        }

        return bean;
    }

    /**
     * A null or empty string gives an empty list, never null. If parsing fails midway, the stack
     * trace is printed and the entries parsed so far are returned.
     */
    public static List<StaffShopLogWall.Custom> parseCustomList(String jsonArrayStr){
        List<StaffShopLogWall.Custom> result = new ArrayList<>();
        try {
            if(jsonArrayStr == null || "".equals(jsonArrayStr)) return  result;
            JSONArray jsonArray = new JSONArray(jsonArrayStr);
            if(jsonArray == null) return result;
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject joTmp = JSONUtil.getJSONObjectAt(jsonArray, i);
                StaffShopLogWall.Custom custom = new StaffShopLogWall.Custom();
                custom.customName = JSONUtil.getString(joTmp, "custom_name");
                custom.customId = JSONUtil.getInt(joTmp, "custom_id");
                result.add(custom);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns null, not an empty list, for a null or empty array, so callers must check for null.
     * Each element is built the same way as parseLogListBean.
     */
    public static List<StaffShopLogWall.StaffLogListBean> parseLogListBeanList(JSONArray jsonArray){
        List<StaffShopLogWall.StaffLogListBean> logListBeanList;
        if (jsonArray == null || jsonArray.length() == 0){
            logListBeanList = null;
        }else{
            logListBeanList = new ArrayList<>();
            for(int i = 0 ; i < jsonArray.length(); i++){
                JSONObject jo = JSONUtil.getJSONObjectAt(jsonArray, i);
                StaffShopLogWall.StaffLogListBean bean = new StaffShopLogWall.StaffLogListBean();
                bean.logId = JSONUtil.getInt(jo, "log_id");
                bean.logBean = parseLogBean(jo);
                logListBeanList.add(bean);
            }
        }
        return logListBeanList;
    }

}
