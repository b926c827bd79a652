/*
 * Shows one staff member's log wall: logs saved on the device but not yet sent come first, then
 * pages of logs fetched from the server. onCreate reads the shop id, staff id and name from the
 * Intent. init seeds the adapter with the unsent logs, and queryLogList(1) posts to "/log/list"
 * and appends the parsed StaffLogListBean items. Pull-to-refresh and the delete event both go
 * through onRefresh, which rebuilds the list and fetches page 1 again. currentPage, totalNum and
 * isLoading are shared between the request callback and the list listeners.
 */
package cn.oblevio.shop.activity.others;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.activity.others.StaffShopLogWall.Custom;
import cn.oblevio.shop.activity.others.StaffShopLogWall.StaffLogBean;
import cn.oblevio.shop.activity.others.StaffShopLogWall.StaffLogListBean;
import cn.oblevio.shop.activity.others.StaffShopLogWall.ViewHolder;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.StaffSendLogBean;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.StaffLogUtil;
import cn.oblevio.shop.utils.StringUtils;
import cn.oblevio.shop.utils.TimeUtils;
import cn.oblevio.shop.utils.UserDataUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONArray;

public class StaffShopMyLogWall extends BaseActivity {
    @InjectView(id = R.id.lv_log)
    XListView lvLog;
    @InjectView(id = R.id.ly_empty)
    View lyEmpty;
    @InjectView(id = R.id.ly_no_wifi)
    View lyNoWifi;
    /**
     * Static launcher; the three extra keys must match the ones onCreate reads back.
     */
    public static void startActivity(Context context, int shopId, int staffId, String staffName) {
        Intent intent = new Intent(context, StaffShopMyLogWall.class);
        intent.putExtra("SHOP_ID", shopId);
        intent.putExtra("STAFF_ID", staffId);
        intent.putExtra("STAFF_NAME", staffName);
        context.startActivity(intent);
    }

    private int shopId;
    private int staffId;
    private String staffName;
    /**
     * Counts pages loaded successfully; it is incremented in the callback, not set to the
     * requested page, so it reaches 1 after the first successful load.
     */
    private int currentPage;
    private int totalNum;
    /**
     * Set before each request and cleared in its callback; only onRefresh checks it, so load-more
     * is not blocked by it.
     */
    private boolean isLoading = false;
    private MyLogWallAdapter adapter;
    private int PAGE_SIZE = 10;
    private List<StaffLogListBean> beanList;
    private List<StaffSendLogBean> sendLogBeanList;
    private DisplayImageOptions options;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.staff_shop_my_log_wall);
        shopId = getIntent().getIntExtra("SHOP_ID", 0);
        // The fallback is the field itself, which is still 0 here because onCreate has not
        // assigned it yet.
        staffId = getIntent().getIntExtra("STAFF_ID", staffId);
        staffName = getIntent().getStringExtra("STAFF_NAME");
        setTitle("我的日志墙");
        init();
        addListener();
        queryLogList(1);
    }

    private void init() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageForEmptyUri(R.drawable.icon_usr_default2);
        builder.showImageOnFail(R.drawable.icon_usr_default2);
        options = builder.build();
        // When the wall belongs to another staff member, their name replaces the title set in
        // onCreate just before init.
        if (staffId != UserDataUtils.getInstance().getStaff_id()) {
            setTitle(staffName);
        }
        adapter = new MyLogWallAdapter(this);
        // Unsent logs are added before any server data, so they stay at the top of the list.
        sendLogBeanList = StaffLogUtil.getInstance(this).getAllNotSendLogBean(staffId);
        if (sendLogBeanList != null) {
            adapter.getBeanList().addAll(sendLogBeanList);
        }
        lvLog.setAdapter(adapter);
    }

    private void addListener() {
        lvLog.setPullLoadEnable(true);
        lvLog.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                StaffShopMyLogWall.this.onRefresh();
            }

            @Override
            public void onLoadMore() {
                // For example, with currentPage 2, PAGE_SIZE 10 and totalNum 25, 20 < 25 requests
                // page 3; with totalNum 20 it stops and shows the no-more message instead.
                if ((currentPage * PAGE_SIZE) < totalNum) {
                    queryLogList(currentPage + 1);
                } else {
                    lvLog.stopLoadMore();
                    lvLog.setPullLoadEnable(false, "没有更多数据了");
                }
            }
        });

    }

    /**
     * The page argument is sent to the server, but the callback always adds one to currentPage.
     * Callers therefore pass currentPage + 1, or reset currentPage to 0 before asking for page 1.
     */
    private void queryLogList(int page) {
        isLoading = true;
        String url = ConstUrl.get("/log/list", 6);
        DhNet dhNet = getDhNet();
        dhNet.setUrl(url);
        dhNet.addParam("shop_id", shopId);
        dhNet.addParam("staff_id", staffId);
        dhNet.addParam("rows", PAGE_SIZE);
        dhNet.addParam("page", page);
        dhNet.doPostInDialog(new NetCallBack(this) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    // The total comes from each response, so it follows server-side changes
                    // between pages.
                    totalNum = response.total;
                    currentPage++;
                    JSONArray jsonArray = response.jSONArray();
                    beanList = StaffShopLogWall.parseLogListBeanList(jsonArray);
                    showList();
                    // Three outcomes: server items are appended; no server items but unsent logs
                    // exist, so the list is only redrawn; or nothing at all, so the empty layout
                    // shows and pull-load is turned off.
                    if (beanList != null && beanList.size() != 0) {
                        adapter.getBeanList().addAll(beanList);
                        adapter.notifyDataSetChanged();
                    } else if (sendLogBeanList != null && sendLogBeanList.size() != 0) {
                        adapter.notifyDataSetChanged();
                    } else {
                        lvLog.stopRefresh();
                        lvLog.stopLoadMore();
                        lvLog.setPullLoadEnable(false);
                        showEmpty();
                    }
                    lvLog.stopLoadMore();
                    // Decides whether more pages remain. A totalNum of 0 disables loading
                    // silently; a totalNum of 8 after page 1 gives 10 >= 8, so loading is disabled
                    // with the no-more message.
                    if ((currentPage * PAGE_SIZE) < totalNum) {
                        lvLog.setPullLoadEnable(true);
                    } else {
                        if (totalNum == 0) {
                            lvLog.setPullLoadEnable(false);
                        } else {
                            lvLog.setPullLoadEnable(false, "没有更多数据了");
                        }
                    }
                } else {
                    // On failure currentPage is not advanced, so the next load-more asks for the
                    // same page again.
                    showNoWifi();
                }
                // Runs on success and on failure alike, so the refresh and load indicators never
                // stay spinning and isLoading is always released.
                lvLog.stopRefresh();
                lvLog.stopLoadMore();
                isLoading = false;
            }
        });
    }
    private void showList() {
        lvLog.setVisibility(View.VISIBLE);
        lyEmpty.setVisibility(View.GONE);
        lyNoWifi.setVisibility(View.GONE);
    }
    /**
     * showEmpty and showNoWifi leave the list view's visibility as it is; only showList changes
     * it.
     */
    private void showEmpty() {
        lyEmpty.setVisibility(View.VISIBLE);
        lyNoWifi.setVisibility(View.GONE);
    }
    private void showNoWifi() {
        lyEmpty.setVisibility(View.GONE);
        lyNoWifi.setVisibility(View.VISIBLE);
    }
    /**
     * Skipped while a request is in flight, which avoids two concurrent page-1 loads appending
     * duplicate rows.
     */
    private void onRefresh() {
        if (!isLoading) {
            adapter.getBeanList().clear();
            sendLogBeanList = StaffLogUtil.getInstance(this).getAllNotSendLogBean(staffId);
            if (sendLogBeanList != null && sendLogBeanList.size() > 0) {
                adapter.getBeanList().addAll(sendLogBeanList);
            }
            adapter.notifyDataSetChanged();
            // Reset so that the callback's increment brings currentPage back to 1 after page 1
            // arrives.
            currentPage = 0;
            queryLogList(1);
        }
    }
    /**
     * The event bus calls this when a log deletion succeeds, so the wall reloads from scratch.
     */
    @OnEvent(name = "event_delete_log_success")
    public void onDeleteLogSuccess() {
        onRefresh();
    }
    public class MyLogWallAdapter extends BaseAdapter {
        /**
         * Holds both StaffSendLogBean and StaffLogListBean objects; getView dispatches on the
         * runtime type. getItem returns null and getItemId returns 0, so nothing should read rows
         * through them.
         */
        private List<Object> beanList;
        private Context context;
        public MyLogWallAdapter(Context context) {
            beanList = new ArrayList<>();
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
            ViewHolder viewHolder;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.staff_shop_log_wall_item, null);
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // Runs on every bind, for new and recycled views alike, before the last-row and
            // per-type setup.
            viewHolder.init();
            if (position == (beanList.size()-1)) {
                viewHolder.lyBottom.setVisibility(View.GONE);
            }

            Object object = beanList.get(position);
            if (object instanceof StaffSendLogBean) {
                final StaffSendLogBean bean = (StaffSendLogBean) object;

                // For unsent logs the avatar is the current user's image from UserDataUtils, and
                // the relative time uses the device clock. Server items use their own image URL
                // and the server's nowTime.
                ViewUtil.display(viewHolder.ivFace, UserDataUtils.getInstance().getUser_img_url(), options);
                viewHolder.tvName.setText(bean.getStaffName());
                String time = StringUtils.toComplexDailyStr(bean.getCreateTime(), TimeUtils.getNowTime());
                viewHolder.tvCreateTime.setText(time);
                viewHolder.tvLogTitle.setText(bean.getLogTitle());
                viewHolder.tvLogContent.setText(bean.getLogContent());

                // Unsent logs keep their custom entries in raw form, so they are parsed here;
                // server beans already carry a parsed list.
                List<Custom> customList = StaffShopLogWall.parseCustomList(bean.getCustomList());
                showCustoms(viewHolder, customList);

                viewHolder.ivFace.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unsent logs open the detail screen with the local bean. Server logs open
                        // it by shop, staff and log ids.
                        StaffShopLogDetail.startActivity(context, bean);
                    }
                });
            }

            if (object instanceof StaffLogListBean) {
                final StaffLogListBean logListBean = (StaffLogListBean) object;
                final StaffLogBean bean = logListBean.logBean;

                ViewUtil.display(viewHolder.ivFace, bean.userImgUrl, options);
                viewHolder.tvName.setText(bean.staffName);
                String time = StringUtils.toComplexDailyStr(bean.createTime, bean.nowTime);
                viewHolder.tvCreateTime.setText(time);
                viewHolder.tvLogTitle.setText(bean.logTitle);
                viewHolder.tvLogContent.setText(bean.logContent);

                showCustoms(viewHolder, bean.customList);

                viewHolder.ivFace.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StaffShopLogDetail.startActivity(context, shopId, staffId, logListBean.logId, bean.userImgUrl);
                    }
                });
            }

            return view;
        }

        /**
         * Fills at most three custom labels in index order; entries past the third are ignored.
         * For a null or empty list this method changes nothing.
         */
        private void showCustoms(ViewHolder viewHolder, List<Custom> customList) {
            if (customList != null && customList.size() > 0) {
                viewHolder.lyCustom.setVisibility(View.VISIBLE);
                for (int i=0; i<customList.size(); i++) {
                    Custom custom = customList.get(i);
                    switch (i) {
                        case 0:
                            viewHolder.tvCustom1.setVisibility(View.VISIBLE);
                            viewHolder.tvCustom1.setText(custom.customName);
                            break;
                        case 1:
                            viewHolder.tvCustom2.setVisibility(View.VISIBLE);
                            viewHolder.tvCustom2.setText(custom.customName);
                            break;
                        case 2:
                            viewHolder.tvCustom3.setVisibility(View.VISIBLE);
                            viewHolder.tvCustom3.setText(custom.customName);
                            break;
                    }
                }
            }
        }

        /**
         * Returns the adapter's own list, not a copy; the activity changes it directly and must
         * then call notifyDataSetChanged.
         */
        public List<Object> getBeanList() {
            return beanList;
        }
    }
}
