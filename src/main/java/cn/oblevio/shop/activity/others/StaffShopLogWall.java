/*
 * Shows a shop-wide wall of staff work logs in a pull-to-refresh XListView. Logs stored locally
 * that failed to send go in first, server pages of PAGE_SIZE rows are appended as they arrive, and
 * a built-in sample log fills the list when there are neither. onCreate reads the shop and staff
 * ids from the Intent, then init builds the header, adapter and first-visit guide and starts the
 * page-1 and user-info requests; onRefresh clears the adapter and starts again from page 1. The
 * adapter keeps one Object list mixing StaffSendLogBean and StaffLogListBean items and renders
 * each kind its own way, static helpers turn response JSON into the nested bean classes, and bus
 * events for log deletion and log adding call onRefresh.
 */
package cn.oblevio.shop.activity.others;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.StaffSendLogBean;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.StaffLogUtil;
import cn.oblevio.shop.utils.StringUtils;
import cn.oblevio.shop.utils.TimeUtils;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.view.ExpandTextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.solrenix.PullScrollView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 日志墙
 * 
 */
public class StaffShopLogWall extends BaseActivity implements PullScrollView.OnRefreshListener,
        View.OnClickListener {

    /**
     * All three live inside headView, which init inflates and adds as the list header; lyNoWifi is
     * toggled by showNoWifi and showList, and lyTop receives the double-tap that scrolls back to
     * the top.
     */
    private View lyNoWifi, headView, lyTop;
    private TextView tvName;
    private ImageView ivFace;
    private ImageView ivSearch;
    private DisplayImageOptions options;   
    /**
     * currentPage counts pages loaded so far: it is 0 before the first success, and each
     * successful list response adds one. totalNum is overwritten with the server's total on every
     * success, and together with PAGE_SIZE it decides whether another page can be requested.
     * shopId and staffId come from the Intent and are 0 if the extra is missing.
     */
    private int currentPage, shopId, staffId, totalNum;
    /**
     * Set true when a list request starts and false when its callback finishes, success or
     * failure; onRefresh does nothing while it is true.
     */
    private boolean isLoading = false;
    private LogListAdapter adapter;
    /**
     * Holds only the most recently parsed page, not the whole list; the rows on screen live in the
     * adapter's own list.
     */
    private List<StaffLogListBean> beanList;
    private String staffJobId;
    private String staffName;
    @InjectView(id = R.id.lv_log)
    XListView lvLog;
    @InjectView(id = R.id.iv_add)
    ImageView ivAdd;
    @InjectView(id = R.id.ly_guide)
    View lyGuide;
    /**
     * Read from StaffLogUtil for staffId in init and again on every refresh; it is shown above
     * server logs, handed to sendLogAgain, and checked when the server returns an empty page.
     */
    private List<StaffSendLogBean> sendFailLogBeanList;
    private View lyTip;
    /**
     * Sent as the "rows" parameter and used in the paging test: with currentPage 2 and totalNum
     * 25, 2 * 10 = 20 < 25, so another page may load.
     */
    private int PAGE_SIZE = 10;

    /**
     * Puts the two ids under the extra keys that onCreate reads back.
     */
    public static void startActivity(Context ctx, int shopId, int staffId) {
        Intent i = new Intent(ctx, StaffShopLogWall.class);
        i.putExtra("SHOP_ID", shopId);
        i.putExtra("STAFF_ID", staffId);
        ctx.startActivity(i);
    }

    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        super.beforeOnCreate(savedInstanceState);
        // Runs before the layout is set; the title is turned off here, and the header view
        // supplies its own back arrow.
        setTitleEnable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.staff_shop_log_wall);
        // Both ids must be read before init, which uses them for the unsent-log query, the guide
        // lookup and the first request.
        shopId = getIntent().getIntExtra("SHOP_ID", 0);
        staffId = getIntent().getIntExtra("STAFF_ID", 0);
        init();
        addListener();
    }

    private void init() {
        // Inflated without a parent because it becomes the list header, so it scrolls together
        // with the logs.
        headView = LayoutInflater.from(this).inflate(R.layout.staff_shop_log_wall_head, null);
        lyTip = headView.findViewById(R.id.ly_tip);
        tvName = (TextView) headView.findViewById(R.id.tv_name);
        ivFace = (ImageView) headView.findViewById(R.id.iv_face);
        lyNoWifi = headView.findViewById(R.id.ly_no_wifi);
        lyTop = headView.findViewById(R.id.ly_top);
        ivSearch = (ImageView) headView.findViewById(R.id.iv_log_wall_search);
        // Hidden until unsent logs are found; the code below shows it when there are some.
        lyTip.setVisibility(View.GONE);
        // Falls back to the default avatar for an empty URL or a failed load; the adapter reuses
        // these options for its rows.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageForEmptyUri(R.drawable.icon_usr_default2);
        builder.showImageOnFail(R.drawable.icon_usr_default2);
        options = builder.build();
        ViewUtil.display(ivFace, UserDataUtils.getInstance().getUser_img_url(), options);
        adapter = new LogListAdapter(this);
        // 查询本地没有发送成功的日志列表
        sendFailLogBeanList = StaffLogUtil.getInstance(this).getAllNotSendLogBean(staffId);
        if (sendFailLogBeanList != null && sendFailLogBeanList.size() > 0) {
            lyTip.setVisibility(View.VISIBLE);
            adapter.getBeanList().addAll(sendFailLogBeanList);
        }
        // A guide record is saved only by readLogWallGuide when btn_know is tapped, so no record
        // means a first visit: the guide overlay shows and the add button stays unclickable until
        // it is dismissed.
        StaffLogUtil.UserGuide userGuide = StaffLogUtil.getInstance(this).getUserGuide(shopId, staffId);
        if (userGuide == null) {
            lyGuide.setVisibility(View.VISIBLE);
            ivAdd.setClickable(false);
        } else {
            lyGuide.setVisibility(View.GONE);
            ivAdd.setClickable(true);
        }
        // The header is added before setAdapter, since older Android versions reject addHeaderView
        // on a ListView that already has an adapter.
        lvLog.addHeaderView(headView);
        lvLog.setAdapter(adapter);
        // The page-1 request and the user-info request run independently; staffName stays unset
        // until the second one succeeds.
        queryLogList(1);

        queryUserInfo();
    }

    private void addListener() {
        findViewById(R.id.btn_know).setOnClickListener(this);
        findViewById(R.id.iv_add).setOnClickListener(this);
        findViewById(R.id.ly_guide).setOnClickListener(this);
        headView.findViewById(R.id.ly_left_arrow).setOnClickListener(this);
        headView.findViewById(R.id.iv_face).setOnClickListener(this);
        headView.findViewById(R.id.ly_tip).setOnClickListener(this);
        headView.findViewById(R.id.iv_log_wall_search).setOnClickListener(this);
        // Only the second tap does anything: a quick double tap on the header's top bar jumps to
        // the list's first position.
        headView.findViewById(R.id.ly_top).setOnTouchListener(
                new OnDoubleTouchListener(new OnDoubleTouchListener.OnDoubleClickListener() {

                    @Override
                    public void onFirstClick(View v) {
                    }

                    @Override
                    public void onSecondClick(View v) {
                        // Position 0 is the header view itself, so this scrolls all the way to the
                        // top of the header.
                        if (adapter.getBeanList() != null && adapter.getBeanList().size() > 0)
                            lvLog.setSelection(0);
                    }
                }));
        lvLog.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // 查询数据
                lvLog.setPullLoadEnable(false);
                // Calls the activity's onRefresh; if a request is already running that call is
                // skipped, and the running request's callback stops the pull header instead.
                StaffShopLogWall.this.onRefresh();
            }

            @Override
            public void onLoadMore() {
                // 查询下一页数据
                if (currentPage * PAGE_SIZE < totalNum) {
                    queryLogList(currentPage + 1);
                } else {
                    lvLog.stopLoadMore();
                    lvLog.setPullLoadEnable(false, "没有更多数据了");
                }
            }
        });
        lvLog.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The add button turns half transparent on the 0–255 alpha scale while a finger
                // drags the list, and fully opaque when the list flings or stops.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    ivAdd.setAlpha(128);
                } else {
                    ivAdd.setAlpha(255);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {

            }
        });
    }

    /**
     * Builds the sample row shown when the server returns no logs and there are no unsent logs.
     * staffId -1 is the marker getView checks to show a fixed icon and "just now" and to drop the
     * click handlers. The custom list is stored as a JSON array string with custom_id and
     * custom_name keys, the same shape parseCustomList reads for server data.
     */
    private StaffSendLogBean createDemoBean() {
        StaffSendLogBean demoBean = new StaffSendLogBean();
        demoBean.setStaffId(-1);
        demoBean.setShopId(UserDataUtils.getInstance().getShop_id());
        demoBean.setLogContent(getResources().getString(R.string.log_wall_example));
        demoBean.setLogTitle("2016.02.20工作日志");
        demoBean.setCreateTime(TimeUtils.getNowTime());
        demoBean.setLogType(0);
        demoBean.setStaffName("美丽加示例");
        // 自定义内容
        JSONArray jsonArray = new JSONArray();
        JSONObject jo1 = new JSONObject();
        JSONUtil.put(jo1, "custom_id", 1);
        JSONUtil.put(jo1, "custom_name", "李小姐");
        JSONObject jo2 = new JSONObject();
        JSONUtil.put(jo2, "custom_id", 2);
        JSONUtil.put(jo2, "custom_name", "张小姐");
        JSONObject jo3 = new JSONObject();
        JSONUtil.put(jo3, "custom_id", 3);
        JSONUtil.put(jo3, "custom_name", "陈小姐");
        jsonArray.put(jo1);
        jsonArray.put(jo2);
        jsonArray.put(jo3);
        // Three entries fill all three custom slots that showCustoms can display.
        demoBean.setCustomList(jsonArray.toString());
        return demoBean;
    }

    @Override
    public void onClick(View v) {
        Intent i;
        switch (v.getId()) {
        case R.id.iv_add: // 添加日志
            // The result of adding a log comes back through the bus events at the end of the
            // class, each of which refreshes this list.
            StaffLogAdd.startActivity(this);
            break;
        case R.id.iv_face: // 跳转到我的日志
            // staffName is filled by queryUserInfo; before that request returns it has not been
            // set.
            StaffShopMyLogWall.startActivity(this, shopId, staffId, staffName);
            break;
        case R.id.ly_tip:
            sendLogAgain();
            break;
        case R.id.btn_know: // 看到日志墙新手引导层
            lyGuide.setVisibility(View.GONE);
            ivAdd.setClickable(true);
            // Saves the guide record so the next visit for this shop and staff skips the overlay.
            readLogWallGuide();
            break;
        case R.id.ly_left_arrow:
            finish();
            break;
        case R.id.iv_log_wall_search: // 搜索
            // Passes the same two extras that StaffShopLogWall itself receives.
            i = new Intent(this, StaffSearchLogActivity.class);
            i.putExtra("SHOP_ID", shopId);
            i.putExtra("STAFF_ID", staffId);
            startActivity(i);
            break;
        default:
            break;
        }
    }

    @Override
    public void onRefresh() {
        // While a request is in flight the whole refresh is skipped, so the adapter is not cleared
        // under it.
        if (!isLoading) {
            // 重置列表
            adapter.getBeanList().clear();
            sendFailLogBeanList = StaffLogUtil.getInstance(this).getAllNotSendLogBean(staffId);
            if (sendFailLogBeanList != null && sendFailLogBeanList.size() > 0) {
                lyTip.setVisibility(View.VISIBLE);
                adapter.getBeanList().addAll(sendFailLogBeanList);
            } else {
                lyTip.setVisibility(View.GONE);
            }
            adapter.notifyDataSetChanged();
            // Reset to 0 because the success callback adds one, bringing it to 1 for page 1.
            currentPage = 0;
            queryLogList(1);
        }
    }

    private void queryLogList(int page) {
        // Cleared at the end of the callback on both branches, which is what lets onRefresh run
        // again.
        isLoading = true;
        String url = ConstUrl.get("/log/list", 6);
        DhNet dhNet = getDhNet();
        dhNet.setUrl(url);
        dhNet.addParam("shop_id", shopId);
        dhNet.addParam("staff_id", 0);
        dhNet.addParam("rows", PAGE_SIZE);
        dhNet.addParam("page", page);
        // Both callbacks are empty, so progress is shown only by the list's own pull header and
        // footer, which doInUI stops.
        dhNet.setLoadingCallBack(new DhNet.LoadingCallBack() {

            @Override
            public void showLoading() {
            }

            @Override
            public void dismissLoading() {
            }
        });
        dhNet.doPostInDialog(new NetCallBack(this) {

            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    totalNum = response.total;
                    // Only a success advances the page counter, so after a failure the same page
                    // number is requested again.
                    currentPage++;
                    JSONArray jsonArray = response.jSONArray();
                    // parseLogListBeanList returns null for a null or empty array, which the check
                    // below handles.
                    beanList = parseLogListBeanList(jsonArray);
                    // Hides the no-network layout and turns pull-up loading on first; the paging
                    // test further down then sets the final load-more state.
                    showList();
                    // On an empty page, any unsent logs are already in the adapter and only a
                    // redraw is needed; without them the list is cleared and replaced by the
                    // single sample row.
                    if (beanList == null || beanList.size() == 0) {
                        // 判断本地有没有没发送成功的日志
                        if (sendFailLogBeanList != null && sendFailLogBeanList.size() != 0) { // 有没发送成功的日志
                            adapter.notifyDataSetChanged();
                        } else { // 显示示例
                            adapter.getBeanList().clear();
                            adapter.getBeanList().add(createDemoBean());
                            adapter.notifyDataSetChanged();
                        }
                    } else { // 有日志
                        // Appended, so unsent logs and earlier pages stay above the new rows.
                        adapter.getBeanList().addAll(beanList);
                        adapter.notifyDataSetChanged();
                    }
                    lvLog.stopLoadMore();
                    // Example with totalNum 25: after page 1, 10 < 25 keeps loading on; after page
                    // 3, 30 is not below 25, so the footer shows its end text.
                    if (currentPage * PAGE_SIZE < totalNum) {
                        lvLog.setPullLoadEnable(true);
                    } else {
                        lvLog.setPullLoadEnable(false, "没有更多数据了");
                    }
                } else { // 请求失败
                    // A failed request clears every row, unsent logs included, and showNoWifi
                    // shows the no-network layout and turns off pull-up loading.
                    adapter.getBeanList().clear();
                    adapter.notifyDataSetChanged();
                    showNoWifi();
                }
                // Runs for both outcomes, so the pull header and the footer always stop and
                // refresh is allowed again.
                isLoading = false;
                lvLog.stopRefresh();
                lvLog.stopLoadMore();
            }
        });
    }

    private void queryUserInfo() {
        // Uses the logged-in user's id and shop id from UserDataUtils, not the ids passed in the
        // Intent.
        String url = ConstUrl.get("/staff/get/information", 6);
        DhNet dhNet = getDhNet();
        dhNet.setUrl(url);
        dhNet.addParam("user_id", UserDataUtils.getInstance().getUser_id());
        dhNet.addParam("shop_id", UserDataUtils.getInstance().getShop_id());
        dhNet.setLoadingCallBack(new DhNet.LoadingCallBack() {

            @Override
            public void showLoading() {
            }

            @Override
            public void dismissLoading() {
            }
        });
        dhNet.doPostInDialog(new NetCallBack(this) {

            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    JSONObject jo = response.jSONObj();
                    staffJobId = JSONUtil.getString(jo, "staff_job_id");
                    staffName = JSONUtil.getString(jo, "staff_name");
                    // The same name is later passed to StaffShopMyLogWall when the header avatar
                    // is tapped.
                    tvName.setText(staffName);
                }
            }
        });
    }

    private void sendLogAgain() {
        // The tip is hidden while resending; on failure it is shown again, but the onRefresh that
        // follows sets it from whatever unsent logs remain.
        lyTip.setVisibility(View.GONE);
        StaffLogUtil.getInstance(this).sendLogBeanAgain(this, sendFailLogBeanList,
                new StaffLogUtil.CallBack() {

                    @Override
                    public void onSuccess() {
                        StaffShopLogWall.this.onRefresh();
                    }

                    @Override
                    public void onFailure(int code, String errorMsg) {
                        lyTip.setVisibility(View.VISIBLE);
                        StaffShopLogWall.this.onRefresh();
                    }
                });
    }

    /**
     * The record is keyed by shopId and staffId, the same pair init uses for getUserGuide.
     */
    private void readLogWallGuide() {
        StaffLogUtil.UserGuide userGuide = new StaffLogUtil.UserGuide();
        userGuide.shopId = shopId;
        userGuide.staffId = staffId;
        StaffLogUtil.getInstance(this).saveUserGuide(userGuide);
    }

    /**
     * Besides showing the no-network layout, this hides the add button, turns off pull-up loading
     * and makes the header avatar unclickable; showList undoes each step.
     */
    private void showNoWifi() {
        lyNoWifi.setVisibility(View.VISIBLE);
        ivAdd.setVisibility(View.GONE);
        lvLog.setPullLoadEnable(false);
        ivFace.setClickable(false);
    }

    private void showList() {
        lyNoWifi.setVisibility(View.GONE);
        ivAdd.setVisibility(View.VISIBLE);
        lvLog.setPullLoadEnable(true);
        ivFace.setClickable(true);
    }

    // -------------------------------------------------------------自定义内部类

    // 日志列表 Item
    public class LogListAdapter extends BaseAdapter {

        /**
         * Holds StaffSendLogBean and StaffLogListBean items side by side; getView chooses how to
         * bind a row by instanceof.
         */
        private List<Object> beanList = new ArrayList<>();
        private Context context;

        public LogListAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return beanList == null ? 0 : beanList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolder holder;
            // A row view is inflated only when none is recycled, and its holder is kept in the tag
            // so the findViewById calls run once per view.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.staff_shop_log_wall_item,
                        null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // A recycled view may still show the previous row's custom names or a hidden bottom
            // bar, so everything is reset before binding.
            holder.init(); // 重置控件
            // Only the last row hides its divider; init shows it again when the view is reused.
            if (position == beanList.size() - 1) { // 最后一条不要分割线
                holder.lyBottom.setVisibility(View.GONE);
            }
            Object object = beanList.get(position);
            if (object instanceof StaffSendLogBean) { // 发送失败的日志
                final StaffSendLogBean bean = (StaffSendLogBean) object;
                // -1 is the marker that only createDemoBean sets.
                if (bean.getStaffId() == -1) { // 日志为示例
                    holder.ivFace.setImageDrawable(getResources().getDrawable(
                            R.drawable.icon_meilijia));
                    holder.tvCreateTime.setText("刚刚");
                    holder.ivFace.setOnClickListener(null);
                    // Listeners are cleared because a recycled view may still hold handlers from
                    // an earlier real log.
                    view.setOnClickListener(null);
                } else {
                    // Unsent rows show the logged-in user's avatar, since the local bean has no
                    // image URL of its own.
                    ViewUtil.display(holder.ivFace, UserDataUtils.getInstance().getUser_img_url(),
                            options);
                    // The time is measured against the device clock, whereas server rows use the
                    // server's now_time.
                    holder.tvCreateTime.setText(StringUtils.toComplexDailyStr(bean.getCreateTime(),
                            TimeUtils.getNowTime()));
                    holder.ivFace.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            StaffShopMyLogWall.startActivity(context, shopId, bean.getStaffId(),
                                    bean.getStaffName());
                        }
                    });
                    view.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            StaffShopLogDetail.startActivity(context, bean);
                        }
                    });
                }
                holder.tvName.setText(bean.getStaffName());
                holder.tvLogTitle.setText(bean.getLogTitle());
                holder.tvLogContent.setText(bean.getLogContent());

                // 配置自定义内容
                List<Custom> customList = parseCustomList(bean.getCustomList());
                showCustoms(holder, customList);
            }
            // The two types are distinct, so at most one of these two blocks runs for any row.
            if (object instanceof StaffLogListBean) {
                final StaffLogListBean logListBean = (StaffLogListBean) object;
                final StaffLogBean bean = logListBean.logBean;
                ViewUtil.display(holder.ivFace, bean.userImgUrl, options);
                holder.tvName.setText(bean.staffName);
                holder.tvCreateTime.setText(StringUtils.toComplexDailyStr(bean.createTime,
                        bean.nowTime));
                holder.tvLogTitle.setText(bean.logTitle);
                holder.tvLogContent.setText(bean.logContent);

                // 配置自定义内容
                showCustoms(holder, bean.customList);

                // 查看员工日志墙事件
                holder.ivFace.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        StaffShopMyLogWall.startActivity(context, shopId, bean.staffId,
                                bean.staffName);
                    }
                });

                // 查看日志详情事件
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Server rows open the detail screen by id and image URL, while unsent
                        // rows pass the whole bean.
                        StaffShopLogDetail.startActivity(context, shopId, bean.staffId,
                                logListBean.logId, bean.userImgUrl);
                    }
                });
            }
            return view;
        }

        /**
         * At most three names are shown, one per slot, and extra entries are ignored; with an
         * empty list the custom layout stays hidden as init left it.
         */
        private void showCustoms(ViewHolder holder, List<Custom> customList) {
            if (customList != null && customList.size() > 0) {
                holder.lyCustom.setVisibility(View.VISIBLE);
                for (int i = 0; i < customList.size(); i++) {
                    Custom custom = customList.get(i);
                    switch (i) {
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
                    default:
                        break;
                    }
                }
            }
        }

        public List<Object> getBeanList() {
            return beanList;
        }
    }

    /**
     * Detects a double tap from ACTION_DOWN events: a second press within 500 ms of the first
     * calls onSecondClick.
     */
    public static class OnDoubleTouchListener implements View.OnTouchListener {

        public interface OnDoubleClickListener {
            void onFirstClick(View v);

            void onSecondClick(View v);
        }

        private OnDoubleClickListener onDoubleClickListener;
        /**
         * Counts presses since the last reset; it is cleared back to 0 after every second press.
         */
        private int count = 0;// 点击次数
        private long firstClick = 0;// 第一次点击的时间
        private long lastClick = 0;// 最后一次点击的时间

        public OnDoubleTouchListener(OnDoubleClickListener onDoubleClickListener) {
            this.onDoubleClickListener = onDoubleClickListener;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // A press more than 500 ms after the first one restarts the count, so it becomes a
                // new first tap. Example: presses at 0 ms and 300 ms call onSecondClick; presses
                // at 0 ms and 700 ms reset the count and treat the second as a first tap.
                if (firstClick != 0 && System.currentTimeMillis() - firstClick > 500) {
                    count = 0;
                }
                count++;
                if (count == 1) {
                    firstClick = System.currentTimeMillis();
                    if (onDoubleClickListener != null) {
                        onDoubleClickListener.onFirstClick(v);
                    }
                } else if (count == 2) {
                    lastClick = System.currentTimeMillis();
                    if (lastClick - firstClick < 500) {
                        if (onDoubleClickListener != null) {
                            onDoubleClickListener.onSecondClick(v);
                        }
                    }
                    // The counter resets after any second press, whether or not it came fast
                    // enough.
                    clear();
                }
            }
            // Returning false leaves the touch unconsumed, so the view's other handling still
            // receives the events.
            return false;
        }

        // 重置计数
        private void clear() {
            count = 0;
            firstClick = 0;
            lastClick = 0;
        }

    }

    // ----------------------------解析

    // 日志列表数据
    public static List<StaffLogListBean> parseLogListBeanList(JSONArray jsonArray) {
        // Returns null rather than an empty list for a null or empty array, so callers must check
        // for null.
        if (jsonArray == null || jsonArray.length() == 0) {
            return null;
        }
        List<StaffLogListBean> logListBeanList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jo = JSONUtil.getJSONObjectAt(jsonArray, i);
            StaffLogListBean bean = new StaffLogListBean();
            bean.logId = JSONUtil.getInt(jo, "log_id");
            bean.logBean = parseLogBean(jo);
            logListBeanList.add(bean);
        }
        return logListBeanList;
    }

    /**
     * Same mapping as one loop step of parseLogListBeanList, for a single object.
     */
    public static StaffLogListBean parseLogListBean(JSONObject jo) {
        StaffLogListBean bean = new StaffLogListBean();
        bean.logId = JSONUtil.getInt(jo, "log_id");
        bean.logBean = parseLogBean(jo);
        return bean;
    }

    public static StaffLogBean parseLogBean(JSONObject jo) {
        if (jo == null) {
            return null;
        } else {
            StaffLogBean bean = new StaffLogBean();
            bean.staffId = JSONUtil.getInt(jo, "staff_id");
            bean.staffName = JSONUtil.getString(jo, "staff_name");
            bean.createTime = JSONUtil.getString(jo, "create_time");
            bean.logType = JSONUtil.getInt(jo, "log_type");
            bean.logContent = JSONUtil.getString(jo, "log_content");
            bean.logTitle = JSONUtil.getString(jo, "log_title");
            bean.nowTime = JSONUtil.getString(jo, "now_time");
            bean.userImgUrl = JSONUtil.getString(jo, "user_img_url");
            // custom_list arrives as a string holding a JSON array, the same format createDemoBean
            // writes.
            bean.customList = parseCustomList(JSONUtil.getString(jo, "custom_list"));
            return bean;
        }
    }

    // 日志自定义内容字段，在离线和在线日志列表都需要
    public static List<Custom> parseCustomList(String jsonArrayStr) {
        // Never returns null: empty or null input gives an empty list, and a parse error is
        // caught, keeping whatever entries were added before it.
        List<Custom> result = new ArrayList<>();
        try {
            if (jsonArrayStr != null && !"".equals(jsonArrayStr)) {
                JSONArray jsonArray = new JSONArray(jsonArrayStr);
                if (jsonArray != null) { // 自定义条目不为空
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject joTmp = JSONUtil.getJSONObjectAt(jsonArray, i);
                        Custom custom = new Custom();
                        custom.customName = JSONUtil.getString(joTmp, "custom_name");
                        custom.customId = JSONUtil.getInt(joTmp, "custom_id");
                        result.add(custom);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Caches the views of one log row so getView can rebind a recycled view without looking them
     * up again.
     */
    public static class ViewHolder {
        // 正常需要的东西
        ImageView ivFace;
        TextView tvName;
        TextView tvCreateTime;
        TextView tvLogTitle;
        TextView tvSpread;
        TextView tvHide;
        ExpandTextView tvLogContent;
        // 自定义内容
        View lyCustom;
        TextView tvCustom1;
        TextView tvCustom2;
        TextView tvCustom3;
        // 点赞评论
        View lyPraise;
        ImageView ivHeart;
        TextView tvPraise;
        View lyComment;
        TextView tvComment;
        TextView tvPraiseList;
        // 底条
        View lyBottom;

        public ViewHolder(View v) {
            // 正常需要的东西
            ivFace = (ImageView) v.findViewById(R.id.iv_face);
            tvName = (TextView) v.findViewById(R.id.tv_name);
            tvCreateTime = (TextView) v.findViewById(R.id.tv_create_time);
            tvLogTitle = (TextView) v.findViewById(R.id.tv_log_title);
            tvSpread = (TextView) v.findViewById(R.id.tv_spread);
            tvHide = (TextView) v.findViewById(R.id.tv_hide);
            tvLogContent = (ExpandTextView) v.findViewById(R.id.tv_log_content);
            // 自定义内容
            lyCustom = v.findViewById(R.id.ly_custom);
            tvCustom1 = (TextView) v.findViewById(R.id.tv_custom_1);
            tvCustom2 = (TextView) v.findViewById(R.id.tv_custom_2);
            tvCustom3 = (TextView) v.findViewById(R.id.tv_custom_3);
            // 点赞评论
            lyPraise = v.findViewById(R.id.ly_praise);
            ivHeart = (ImageView) v.findViewById(R.id.iv_heart);
            tvPraise = (TextView) v.findViewById(R.id.tv_praise);
            lyComment = v.findViewById(R.id.ly_comment);
            tvComment = (TextView) v.findViewById(R.id.tv_comment);
            tvPraiseList = (TextView) v.findViewById(R.id.tv_praise_list);
            // 底条
            lyBottom = v.findViewById(R.id.ly_bottom);
        }

        /**
         * Called on every bind: it hides all custom slots, relinks the expand and collapse
         * controls to the content view, and shows the bottom bar again.
         */
        public void init() {
            lyCustom.setVisibility(View.GONE);
            tvCustom1.setVisibility(View.GONE);
            tvCustom2.setVisibility(View.GONE);
            tvCustom3.setVisibility(View.GONE);
            // 展开、收起
            tvLogContent.setExpandView(tvSpread);
            tvLogContent.setHideView(tvHide);
            lyBottom.setVisibility(View.VISIBLE);
        }
    }

    // 自定义内容Bean
    public static class Custom implements Serializable {
        /**
         * customName is what showCustoms displays; customId is parsed along with it.
         */
        public String customName;
        public int customId;
    }

    // -------------------------------------------------------------数据模型

    // 日志列表Bean（单条）
    public static class StaffLogListBean implements Serializable {
        /**
         * logId is what the detail screen receives for a server row; logBean holds the parsed
         * content.
         */
        public int logId;
        public StaffLogBean logBean;
    }

    // 日志Bean（单条）
    public static class StaffLogBean implements Serializable {
        public int staffId;
        public String staffName;
        public String logContent;
        public String logTitle;
        public int logType;
        public String createTime;
        /**
         * The server's current time, used as the reference for the row's relative time.
         */
        public String nowTime;
        public String userImgUrl;
        public List<Custom> customList;
    }

    /**
     * 删除日志成功
     */
    @OnEvent(name = "event_delete_log_success")
    public void onDeleteLogSuccess() {
        // Refreshes so the deleted log no longer appears.
        onRefresh();
    }

    /**
     * 发送日志成功
     */
    @OnEvent(name = "NOTIFY_LOG_ADD_SUCCESS")
    public void onSendLogSuccess() {
        // The refresh reloads page 1 and re-reads the unsent logs, updating the resend tip.
        onRefresh();
    }

    /**
     * 发送日志失败
     */
    @OnEvent(name = "NOTIFY_LOG_ADD_FAILED")
    public void onSendLogFailured() {
        // Also a full refresh, which re-reads StaffLogUtil's unsent logs and shows or hides the
        // resend tip to match.
        onRefresh();
    }
}
