/*
 * Renders a list of main orders, where each row holds one child view per sub-order, and lets staff
 * act on those sub-orders. getView binds a main order through bindMainOrderDataToView, which takes
 * child views from a ViewCache (refilled when the list scraps a row) and binds each one with
 * bindDataToView. Each sub-order's status picks a setOrderStatus method that stores a ViewInfo
 * keyed by the child's arrow view. Tapping the arrow reads that ViewInfo, configures one of three
 * shared quick-action panels and attaches it under the child, and panel buttons run permission
 * checks, network calls or screens and then call OnRefreshListener. A background thread posts a UI
 * update every second that advances the elapsed time shown for in-progress sub-orders tracked in
 * viewMap.
 */
package cn.oblevio.shop.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.activity.others.CompoundOrderDetailActivity;
import cn.oblevio.shop.activity.others.CompoundOrderPayWait;
import cn.oblevio.shop.activity.others.OpenCardPayWaitForCard;
import cn.oblevio.shop.activity.others.RemarkAdd1;
import cn.oblevio.shop.activity.others.StaffCardStatDetail;
import cn.oblevio.shop.activity.others.StaffCountCardEdit;
import cn.oblevio.shop.activity.others.StaffFirstCostEdit;
import cn.oblevio.shop.activity.others.StaffSaveCardCustomAddEdit;
import cn.oblevio.shop.activity.others.StaffSingleCostEdit;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.StaffMainRecordBean;
import cn.oblevio.shop.entity.StaffRecordBean;
import cn.oblevio.shop.frament.navigationfra.MainStaffFra;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.LogUtils;
import cn.oblevio.shop.utils.OrderOperator;
import cn.oblevio.shop.utils.RightCenterToast;
import cn.oblevio.shop.utils.RightsCentre;
import cn.oblevio.shop.utils.StringUtils;
import cn.oblevio.shop.utils.TimeUtils;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.ViewCache;
import cn.oblevio.shop.utils.orderUtils.webservice.callback.OrderDetailUICallBack;
import cn.oblevio.shop.view.MyAlertDialog;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 员工Data数据适配器
 */
public class StaffRecordAdapter extends BaseAdapter {

    /**
     * Activity used for inflation, resources, posting timer updates with runOnUiThread, and as the
     * starting context for every screen and request opened here.
     */
    private Activity context;

    /**
     * Main orders shown by the list; getCount and notifyDataSetChanged read its size directly, so
     * it must be set (constructor or setRecordBeanList) before the list first asks for a count.
     */
    private List<StaffMainRecordBean> recordBeanList;

    /**
     * Called after an action succeeds so the owner can reload the data; every call site checks it
     * for null first.
     */
    private OnRefreshListener refreshListener;

    /**
     * Timer registry keyed by a child's minute TextView, whose tag holds the StaffRecordBean; the
     * value list holds the minute view at index 0 and the second view at index 1, the order the
     * timer reads them in.
     */
    private Map<View, List<View>> viewMap = new HashMap<>();
    /**
     * Ticker built in init and started once from the constructor; it loops until isStopThread
     * becomes true.
     */
    private Thread timeRefreshThread;
    /**
     * Stop flag for the ticker; read and written only inside synchronized (syncObj) so the ticker
     * thread sees the write made by stopTimeRefreshThread.
     */
    private boolean isStopThread = false;
    private Object syncObj = new Object();

    /**
     * Only used to install the RecyclerListener that returns child views to viewCache.
     */
    private XListView xListView;

    //子视图缓存控制
    private ViewCache viewCache;
    /**
     * Passed to ViewCache together with the child layout when the cache is built in
     * initSubViewCach.
     */
    private int cacaheNum = 6;

    /**
     * One listener shared by every child's arrow view; it finds the child's settings by looking up
     * the clicked view in viewInfoMap.
     */
    private ShowQucikActionListener showListener = new ShowQucikActionListener();

    /**
     * Attaches one shared quick-action panel under the given child and records the sub-order and
     * main order that QuickActionListener and doCompleteServiceOrder will act on.
     */
    public void showQuickAction(ViewHolder holder, StaffRecordBean bean, int quickActionViewType) {
        currentBean = bean;
        currentMainBean = holder.mainBean;
        // Each panel is a single instance shared by all rows and a View can have only one parent,
        // so the container that held a panel last must be emptied before the panel is added
        // elsewhere; otherwise addView throws IllegalStateException.
        if (quickActionParentView != null) {
            ((ViewGroup) quickActionParentView).removeAllViews();
        }
        View childView ;
        if (quickActionViewType == 1) {
            childView = quickActionView1;
        } else if (quickActionViewType == 2) {
            childView = quickActionView2;
        } else if (quickActionViewType == 3) {
            childView = quickActionView3;
        } else {
            // Any type other than 1, 2 or 3 shows no panel, although currentBean and
            // currentMainBean were already updated and the old panel was already detached.
            return;
        }

        ((ViewGroup)holder.lyQuickAction).addView(childView,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT);
        // Remembered so the next call, from any row, can detach the panel from here.
        quickActionParentView = holder.lyQuickAction;
    }

    /**
     * Only swaps the reference; the caller still has to call notifyDataSetChanged to redraw.
     */
    public void setRecordBeanList(List<StaffMainRecordBean> recordBeanList) {
        this.recordBeanList = recordBeanList;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }


    /**
     * Leaves recordBeanList null, so setRecordBeanList must be called before the list is shown.
     */
    public StaffRecordAdapter(Activity activity, XListView xListView) {
        this(activity, xListView, null);
    }

    public StaffRecordAdapter(Activity activity, XListView xListView, List<StaffMainRecordBean> recordBeanList) {
        context = activity;
        this.xListView = xListView;
        this.recordBeanList = recordBeanList;

        // init only builds the ticker; startTimeRefreshThread starts it, and Thread.start may run
        // once per thread, so the public start method must not be called again afterwards.
        init();
        startTimeRefreshThread();

        // Installs the scrap listener that feeds child views back into viewCache for reuse in
        // bindMainOrderDataToView.
        initSubViewCach();

        // Must come before addListener, which calls findViewById on the three panels inflated
        // here.
        initQuickActions();
        addListener();
    }

    /**
     * 初始化快速按钮
     */
    private void initQuickActions() {
        //初始化popupWindow
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Each panel is inflated once with no parent and reused for every row; showQuickAction
        // moves it between containers.
        quickActionView1 = layoutInflater.inflate(R.layout.usr_staff_home_record_popup_window, null);
        quickActionView2 = layoutInflater.inflate(R.layout.usr_staff_home_record_popup_window_2, null);
        quickActionView3 = layoutInflater.inflate(R.layout.usr_staff_home_record_popup_window_3, null);

        // Built with outside-touch dismissal enabled; no content or size is set on it in this
        // class.
        popupWindowQuickAction = new PopupWindow();
        popupWindowQuickAction.setOutsideTouchable(true);

        //计算PopupWindow的高度
        final float densityMultiplier = context.getResources().getDisplayMetrics().density;
        // Converts 5 dp to pixels with rounding: density 2.0 gives 10.5 truncated to 10, density
        // 1.5 gives 8.0 which is 8, density 3.0 gives 15.5 which is 15.
        popupWindowPaddingHeight = (int) (5 * densityMultiplier + 0.5f);
    }

    /**
     * Puts one QuickActionListener on all nine buttons of the three panels; the listener tells
     * them apart by view id.
     */
    private void addListener() {
        if (quickActionListener == null) {
            quickActionListener = new QuickActionListener();
        }
        quickActionView1.findViewById(R.id.tv_button_start_service).setOnClickListener(quickActionListener);
        quickActionView1.findViewById(R.id.tv_button_remark).setOnClickListener(quickActionListener);
        quickActionView1.findViewById(R.id.tv_button_revoke).setOnClickListener(quickActionListener);
        quickActionView1.findViewById(R.id.tv_button_modify).setOnClickListener(quickActionListener);
        quickActionView2.findViewById(R.id.tv_button_remark_2).setOnClickListener(quickActionListener);
        quickActionView2.findViewById(R.id.tv_button_modify_2).setOnClickListener(quickActionListener);
        quickActionView3.findViewById(R.id.tv_button_modify_3).setOnClickListener(quickActionListener);
        quickActionView3.findViewById(R.id.tv_button_remark_3).setOnClickListener(quickActionListener);
        quickActionView3.findViewById(R.id.tv_button_revoke_3).setOnClickListener(quickActionListener);
    }

    private void init() {
        // Each pass checks the stop flag under syncObj, posts one UI update, then sleeps 1000 ms,
        // so the shown time advances about once a second and stopping takes effect within one
        // pass.
        timeRefreshThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    synchronized (syncObj) {
                        if (isStopThread) {
                            return;
                        }
                    }

                    // Views and viewMap are only touched on the UI thread, where getView also adds
                    // entries, so iterating here cannot race with those puts.
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // For each tracked child, elapsed seconds = nowTime − time; if time is
                            // 205 seconds before nowTime this shows minute 3 and second 25 (205 /
                            // 60 = 3, 205 % 60 = 25).
                            Iterator<Map.Entry<View, List<View>>> it = viewMap.entrySet().iterator();
                            while (it.hasNext()) {
                                Map.Entry<View, List<View>> entry = it.next();
                                View fatherView = entry.getKey();
                                List<View> viewList = entry.getValue();
                                TextView tvMinute = (TextView) viewList.get(0);
                                TextView tvSecond = (TextView) viewList.get(1);

                                StaffRecordBean bean = (StaffRecordBean) fatherView.getTag();
                                // getTime is in milliseconds; dividing by 1000 makes both values
                                // whole seconds so the minute and second arithmetic below works on
                                // seconds.
                                Long time1 = TimeUtils.getDateFromTimeStr(bean.getNowTime()).getTime() / 1000;
                                Long time2 = TimeUtils.getDateFromTimeStr(bean.getTime()).getTime() / 1000;
                                int minute = (int) ((time1 - time2) / 60);
                                int second = (int) ((time1 - time2) % 60);

                                tvMinute.setText(minute + "");
                                tvSecond.setText(second + "");

                                // nowTime is moved forward one second and written back into the
                                // bean, so the bean's nowTime acts as a local clock that starts at
                                // the value it was bound with and gains one second per tick.
                                time1 += 1;
                                Date date = new Date(time1 * 1000);
                                bean.setNowTime(TimeUtils.toString(date));
                                fatherView.setTag(bean);
                            }
                        }
                    });
                    // An interrupt only prints the trace and the loop carries on; the stop flag is
                    // the only way out of the loop.
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Starts the ticker built by init; the constructor already calls this, and a second call on
     * the same thread throws IllegalThreadStateException.
     */
    public void startTimeRefreshThread() {
        if (timeRefreshThread != null) {
            timeRefreshThread.start();
        }
    }

    /**
     * The ticker sees the flag at its next pass and returns; one update that was already posted
     * may still run, and the thread cannot be restarted afterwards.
     */
    public void stopTimeRefreshThread() {
        synchronized (syncObj) {
            isStopThread = true;
        }
    }

    @Override
    public int getCount() {
        // Throws NullPointerException if recordBeanList was never set.
        return recordBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are bound straight from recordBeanList by position, so nothing relies on this or on
        // getItemId.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup viewGroup) {

        // A new row inflates the main-order layout once and keeps its ViewHolderMain as the view
        // tag; a recycled row reads the holder back from the tag.
        final ViewHolderMain holderMain;
        if(view == null){
            View itemView = LayoutInflater.from(context).inflate(R.layout.usr_staff_home_record_litem_3, null);
            holderMain = getViewHolderMain(itemView);
            itemView.setTag(holderMain);

            view = itemView;
        }else{
            holderMain = (ViewHolderMain)view.getTag();
        }

        // Binding only sets some fields in some branches, so the row is first reset to defaults;
        // this also removes the child views of the order that was shown before.
        resetView(holderMain);

        StaffMainRecordBean bean = recordBeanList.get(position);
        // Rebuilds all the child views and button handlers for this main order.
        bindMainOrderDataToView(holderMain, bean);

        holderMain.bean = bean;



        return view;
    }

    /**
     * 5 dp in pixels, computed in initQuickActions.
     */
    private int popupWindowPaddingHeight;
    /**
     * Created in initQuickActions; no content is set on it in this class.
     */
    private PopupWindow popupWindowQuickAction;
    private View quickActionView1;
    private View quickActionView2;
    private View quickActionView3;
    /**
     * Sub-order of the last opened panel; QuickActionListener ignores clicks while it is null.
     */
    private StaffRecordBean currentBean;
    /**
     * Main order of the last opened panel; doCompleteServiceOrder reads its id and sub-orders.
     */
    private StaffMainRecordBean currentMainBean;

    /**
     * Per-child quick-action settings keyed by the child's arrow view: getViewHolder adds a fresh
     * entry, the setOrderStatus methods rewrite it, and the arrow click and the pay-status
     * override in bindDataToView read it.
     */
    private Map<View, ViewInfo> viewInfoMap = new HashMap<View, ViewInfo>();

    private class ShowQucikActionListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The panels are shared, so labels and hidden buttons left over from the last opened
            // child are restored before this child's settings are applied.
            resetQuickActionView();

            ViewInfo viewInfo = viewInfoMap.get(view);
            if (viewInfo != null) {
                ViewHolder holder = viewInfo.holder;
                StaffRecordBean bean = holder.bean;

                // Copied into the adapter field because QuickActionListener reads it to decide
                // what the start button does; it always reflects the panel opened last.
                quickActionStartButtonType = viewInfo.quickActionStartButtonType;

                if (viewInfo.quickActionViewType == 1) {
                    // Type 0 keeps the default label from resetQuickActionView; types 4 and 5 get
                    // the same label but QuickActionListener sends type 4 to doPayOrder and type 5
                    // to doPayOpenCard.
                    switch (quickActionStartButtonType) {
                        case 0:
                            break;
                        case 1:
                            ((TextView)quickActionView1.findViewById(R.id.tv_button_start_service)).setText("结束服务");
                            break;
                        case 2:
                            ((TextView)quickActionView1.findViewById(R.id.tv_button_start_service)).setText("付款");
                            break;
                        case 3:
                            ((TextView)quickActionView1.findViewById(R.id.tv_button_start_service)).setText("完成消费");
                            break;
                        case 4:
                        case 5:
                            ((TextView)quickActionView1.findViewById(R.id.tv_button_start_service)).setText("付尾款");
                            break;
                        case 6:
                            ((TextView)quickActionView1.findViewById(R.id.tv_button_start_service)).setText("一健完成");
                            break;
                    }

                    // Hidden only until the next arrow click, whose resetQuickActionView makes the
                    // button visible again.
                    if (viewInfo.hideRevokeButton) {
                        quickActionView1.findViewById(R.id.tv_button_revoke).setVisibility(View.GONE);
                    }

                    if (viewInfo.hideModifyButton) {
                        quickActionView1.findViewById(R.id.tv_button_modify).setVisibility(View.GONE);
                    }
                } else if (viewInfo.quickActionViewType == 2) {
                    // Panel 2's modify button is GONE after reset and only setOrderStatusEnd asks
                    // for it.
                    if (viewInfo.showModifyButton2) {
                        quickActionView2.findViewById(R.id.tv_button_modify_2).setVisibility(View.VISIBLE);
                    }
                } else if (viewInfo.quickActionViewType == 3) {
                    TextView tvButtonModify = (TextView) quickActionView3.findViewById(R.id.tv_button_modify_3);
                }

                // Item flag 4, an SMS sub-order or a main order with an SMS fee forces panel 2;
                // the value is written back into the ViewInfo, so it holds until the next
                // setOrderStatus call for this child resets it.
                if (bean.getItemFlag() == 4 || bean.getIsSmsFlag() == 1 || holder.mainBean.getHas_sms_fee() == 1) {
                    viewInfo.quickActionViewType = 2;
                }
                showQuickAction(holder, bean, viewInfo.quickActionViewType);
            }
        }
    }

    /**
     * Puts the shared panels back to their default state: panel 1 with all four buttons shown and
     * the default start label, panel 2 with modify hidden, and the start type back to 0.
     */
    public void resetQuickActionView() {


        ((TextView) quickActionView1.findViewById(R.id.tv_button_start_service)).setText("开始服务");
        quickActionView1.findViewById(R.id.tv_button_start_service).setVisibility(View.VISIBLE);
        quickActionView1.findViewById(R.id.tv_button_remark).setVisibility(View.VISIBLE);
        quickActionView1.findViewById(R.id.tv_button_revoke).setVisibility(View.VISIBLE);
        quickActionView1.findViewById(R.id.tv_button_modify).setVisibility(View.VISIBLE);

        quickActionView2.findViewById(R.id.tv_button_remark_2).setVisibility(View.VISIBLE);
        quickActionView2.findViewById(R.id.tv_button_modify_2).setVisibility(View.GONE);
        quickActionStartButtonType = 0;
    }

    private void initSubViewCach() {
        //控制缓存
        viewCache = new ViewCache(context, R.layout.usr_staff_home_record_litem_2, cacaheNum);
        // When the list scraps a row, each of its child views is emptied of any quick-action panel
        // and handed to viewCache; the child stays attached to the scrapped row until it is reused
        // and removed from there, or the row is reset.
        xListView.setRecyclerListener(new AbsListView.RecyclerListener() {
            @Override
            public void onMovedToScrapHeap(View view) {
                ViewGroup lyContent = (ViewGroup) view.findViewById(R.id.ly_content);
                if (lyContent != null) {
                    int count = lyContent.getChildCount();
                    for (int i = 0; i < count; i++) {
                        ViewGroup lyQuickAction = (ViewGroup)lyContent.getChildAt(i).findViewById(R.id.ly_quick_action);
                        // Detaching here releases a shared panel so it can be added under another
                        // child later.
                        lyQuickAction.removeAllViews();

                        viewCache.putView(lyContent.getChildAt(i));
                    }
                }
            }
        });
    }

    /**
     * Returns the text before the first space: for "date time" input that is the date part. Null
     * gives an empty string, and input with no space makes substring(0, -1) throw, which is caught
     * and also gives an empty string.
     */
    private String getDateStr(String dateStr) {
        String str;
        try {
            str = dateStr == null ? "" : dateStr.substring(0, dateStr.indexOf(" "));
        } catch (Exception e) {
            str = "";
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Returns the text from just after the first space up to the last colon, so "date HH:mm:ss"
     * gives "HH:mm" and "date HH:mm" gives only "HH". Null gives an empty string; input with no
     * colon makes substring throw, which is caught and also gives an empty string.
     */
    private String getTimeStr(String timeStr) {
        String str;
        if (timeStr == null) {
            str = "";
        } else {
            try {
                str = timeStr.substring(timeStr.indexOf(" ") + 1, timeStr.lastIndexOf(":"));
            } catch (Exception e) {
                str = "";
                e.printStackTrace();
            }
        }
        return str;
    }

    /**
     * Fills the main-order header and totals, adds one child view per sub-order, then wires the
     * revoke, detail and complete buttons; it runs on every getView, so the handlers always
     * capture the bean currently shown.
     */
    public void bindMainOrderDataToView(final ViewHolderMain holder, final StaffMainRecordBean bean){


        holder.tvCustomName.setText(bean.getCustomName());
        holder.tvOrderDate.setText(getDateStr(bean.getCreateTime()));
        holder.tvOrderTime.setText(getTimeStr(bean.getCreateTime()));

        // With stream numbers enabled, a non-empty stream number is shown with the text tip; an
        // empty one hides both tips and leaves the number blank from reset. With them disabled,
        // the main order id is shown with the image tip.
        if ("1".equals(bean.getIsEnableStreamNo())) {
            if (bean.getStreamNo() != null && !"".equals(bean.getStreamNo())) {
                holder.ivOrderNumTip.setVisibility(View.GONE);
                holder.tvOrderNumTip.setVisibility(View.VISIBLE);

                holder.tvOrderNum.setText(bean.getStreamNo());
            } else {
                holder.ivOrderNumTip.setVisibility(View.GONE);
                holder.tvOrderNumTip.setVisibility(View.GONE);
            }
        } else {
            holder.ivOrderNumTip.setVisibility(View.VISIBLE);
            holder.tvOrderNumTip.setVisibility(View.GONE);

            holder.tvOrderNum.setText(bean.getMainOrderId());
        }

        float moneyCost = bean.getMoneyCost();
        // The integer part comes from a cast, which truncates: 128.5 shows "128".
        holder.tvMoneyCost.setText((int) moneyCost + "");

        // The "#.00" pattern always gives two decimals and drops a leading zero, so 128.5 formats
        // as "128.50" and 0.05 as ".05"; the text after the dot ("50", "05") becomes the decimal
        // label.
        DecimalFormat decimalFormat = new DecimalFormat("#.00");
        String tvMoneyCostDecimalStr = decimalFormat.format(moneyCost);
        tvMoneyCostDecimalStr = tvMoneyCostDecimalStr.substring(tvMoneyCostDecimalStr.indexOf(".") + 1, tvMoneyCostDecimalStr.length());
        holder.tvMoneyCostDecimal.setText(tvMoneyCostDecimalStr);

        //1代表已支付，0代表待支付
        if (bean.getMainOrderStatus() == 0) {
            holder.tvCardCost.setText(StringUtils.toMoney(bean.getCardCost() + ""));

            // Main status 0 is pending payment: the cost tip and the whole button bar with all
            // three buttons are shown first, then narrowed down below.
            holder.tvCostTips.setVisibility(View.VISIBLE);

            holder.lyButton.setVisibility(View.VISIBLE);
            holder.tvButtonRevoke.setVisibility(View.VISIBLE);
            holder.tvButtonDetail.setVisibility(View.VISIBLE);
            holder.tvButtonComplete.setVisibility(View.VISIBLE);

            // Shows revoke only if some sub-order matches stopsAt, and may relabel the complete
            // button.
            if (bean.getRecordBeanList() != null) {
                dealRevokeButton(holder, bean);
                dealOnkeyCompleteButton(holder, bean);
            }

            // A main order with complexFlag 0 hides the button bar even though it was just made
            // visible.
            if (bean.getComplexFlag() == 0) {
                holder.lyButton.setVisibility(View.GONE);
            }


        } else if (bean.getMainOrderStatus() == 1) {
            // Status 1 is paid; the label over the money total changes from the reset default. For
            // main statuses other than 0, 1 or 2 the card cost keeps the empty text from reset.
            holder.tvCardCost.setText(StringUtils.toMoney(bean.getCardCost() + ""));

            holder.tvMoneyCostLabel.setText("实收");
        } else if (bean.getMainOrderStatus() == 2) {
            holder.tvCardCost.setText(StringUtils.toMoney(bean.getCardCost() + ""));
        }


        // A missing list is replaced with an empty one stored on the bean, so the size check
        // further down cannot hit null.
        if (bean.getRecordBeanList() == null) {
            bean.setRecordBeanList(new ArrayList<StaffRecordBean>());
        }
        for (int i = 0; i < bean.getRecordBeanList().size(); i++) {
            final StaffRecordBean subBean = bean.getRecordBeanList().get(i);

            //从缓存中获取子视图
            View itemView = viewCache.getView();
            //用来保存视图里的东西
            ViewHolder holderTmp;
            // viewCache.getView returns a pooled child view or null; only null leads to a fresh
            // inflate.
            if (itemView != null) {
                //如果是复用的视图，则不再创建holder,直接从上一次绑定的holder中获取
                holderTmp = (ViewHolder) itemView.getTag();

                // A pooled view with no holder tag gets a holder built now; one that has a holder
                // is removed from the row it was last added to, because addView below would throw
                // if it still had a parent.
                if (holderTmp == null) {
                    holderTmp = getViewHolder(itemView);
                    itemView.setTag(holderTmp);
                } else {
                    if (holderTmp.parentView != null) {
                        ViewGroup oldLy = (ViewGroup) holderTmp.parentView;
                        oldLy.removeView(itemView);
                    }
                }
                // Clears everything the last sub-order set on this child before it is bound again.
                resetView(holderTmp);

                // Recorded so the next reuse of this child can detach it from this row.
                holderTmp.parentView = holder.lyContent;
                itemView.setTag(holderTmp);
            } else {
                // A freshly inflated child gets a holder, which also registers its arrow view in
                // viewInfoMap and attaches its click and touch listeners.
                itemView = LayoutInflater.from(context).inflate(R.layout.usr_staff_home_record_litem_2, null);
                holderTmp = getViewHolder(itemView);
            }

            // Must be set before bindDataToView, which reads the main order's complexFlag through
            // the holder.
            holderTmp.mainBean = bean;
            bindDataToView(holderTmp, subBean);

            // Order sources 6 to 10 mark the header with the promotion name and hide the main
            // button bar.
            int orderFromFlag = subBean.getOrderFromFlag();
            if (orderFromFlag == 6 || orderFromFlag == 7 || orderFromFlag == 8 || orderFromFlag == 9 || orderFromFlag == 10) {
                //老带新，砍价，拼团，限时折，抽奖 订单
                setMainOrderStatusLaoDaiXing(holder, subBean);
            }

            // Runs after bindDataToView so hiding the quick-action arrow wins over the visibility
            // that bind and reset gave it.
            if (orderFromFlag == 6 || orderFromFlag == 7 || orderFromFlag == 8 || orderFromFlag == 9 || orderFromFlag == 10) {
                //订单状态为：老带新，砍价，拼团，限时折，抽奖 隐藏底部按钮
                setOrderStatusLaoDaiXing(holderTmp, subBean);
            }

            // Children are added in sub-order list order.
            holder.lyContent.addView(itemView);
        }


        holder.lyButtonRevoke.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doMainOrderRevoke(bean);
            }
        });

        holder.lyButtonDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doMainOrderDetail(bean);
            }
        });

        // Default complete handler; the single sub-order case below can replace it with the
        // charge-off handler.
        holder.lyButtonComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //权限校验
                RightsCentre rightsCentre = RightsCentre.getInstance();
                // getInstance may give null, and a null or refused check shows the permission
                // toast instead of completing.
                if (rightsCentre != null && rightsCentre.IsOrderComplete()) {
                    doMainOrderComplete(bean);
                } else {
                    RightCenterToast.toast(context, rightsCentre);
                }

            }
        });

        // A non-empty pay code hides the revoke container, overriding the visibility worked out
        // above.
        String pay_code = bean.getPay_code();
        LogUtils.logDTooLong("StaffRecordAdapter", "pay_code: " + pay_code);
        if (!TextUtils.isEmpty(pay_code)) {
            holder.lyButtonRevoke.setVisibility(View.GONE);
        }

        // A main order with exactly one sub-order that is already paid (pay status 1) and not in
        // status 1, 3, 5, 7 or 10 gets a complete button that charges off that one sub-order;
        // bindDataToView applies the same test to that sub-order's quick action.
        if (bean != null && bean.getRecordBeanList().size() == 1) {
            final StaffRecordBean staffRecordBean = bean.getRecordBeanList().get(0);


            int order_status = staffRecordBean.getOrderStatus();
            int order_pay_status = staffRecordBean.getOrderPayStatus();
            if (order_status != 1
                    && order_status != 3
                    && order_status != 5
                    && order_status != 7
                    && order_status != 10
                    && order_pay_status == 1) {
                holder.tvButtonComplete.setText("一键完成");

                holder.lyButtonComplete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //权限校验
                        RightsCentre rightsCentre = RightsCentre.getInstance();
                        if (rightsCentre != null && rightsCentre.IsOrderComplete()) {
                            // Uses both the sub-order id and the main order id and refreshes the
                            // list whatever the result is.
                            StaffCardStatDetail.completeChargeOffMainOrder(context, staffRecordBean.getOrderId(), bean.getMainOrderId(), staffRecordBean, new OrderDetailUICallBack() {
                                @Override
                                public void onResult(View view, boolean is_success) {
                                    LogUtils.logDTooLong("CompoundOrderDetailActivity", "completeChargeOffMainOrder() --> is_success: " + is_success);
                                    if (refreshListener != null) {
                                        refreshListener.onRefresh();
                                    }

                                }
                            });
                        } else {
                            RightCenterToast.toast(context, rightsCentre);
                        }
                    }
                });
            }
        }

    }

    /**
     * Card ids and item ids handed to the completion screens; collectServiceLists and
     * doMainOrderComplete clear and refill them before each use.
     */
    private List<Integer> card_list = new ArrayList<>();
    private List<Integer> massage_list = new ArrayList<>();

    /**
     * Revoke is shown for a pending main order only if some sub-order matches stopsAt: statuses
     * [1, 4] show it, [1, 1] with no SMS flags hide it, and an empty list hides it. A main order
     * with an SMS fee makes any non-empty list match.
     */
    private void dealRevokeButton(ViewHolderMain holder, StaffMainRecordBean bean){
        if(bean.getMainOrderStatus() !=0){
            holder.tvButtonRevoke.setVisibility(View.GONE);
            return;
        }

        // Stops at the first match since one is enough to show the button.
        boolean flag = false;
        List<StaffRecordBean> beanList = bean.getRecordBeanList();
        if(beanList == null){
            return;
        }
        for(int i=0; i<beanList.size(); i++){
            if(stopsAt(bean, beanList.get(i))){
                flag = true;
                break;
            }
        }
        if(flag){
            holder.tvButtonRevoke.setVisibility(View.VISIBLE);
        }else{
            holder.tvButtonRevoke.setVisibility(View.GONE);
        }
    }

    private void dealOnkeyCompleteButton(ViewHolderMain holder, StaffMainRecordBean bean){
        // The complete button is visible for every pending main order; the rest only decides
        // whether its label changes.
        if(bean.getMainOrderStatus() ==0){
            holder.tvButtonComplete.setVisibility(View.VISIBLE);
        }else{
            holder.tvButtonComplete.setVisibility(View.GONE);
            return;
        }

        // Starts true so an empty list passes the every-sub-order test; it then finds no status 8
        // and keeps the default label.
        boolean flag = true;
        List<StaffRecordBean> beanList = bean.getRecordBeanList();
        if(beanList == null){
            return;
        }
        for(int i=0; i<beanList.size(); i++){

            // Every sub-order must be in status 3 or 8: [3, 8] passes and is relabelled, [3, 3]
            // passes but keeps the label, and [8, 1] fails.
            int status = beanList.get(i).getOrderStatus();
            if(status != 3
                    && status != 8){
                flag = false;
                break;
            }
        }

        if(flag){
            boolean isNeedSetTextFlag = false;
            for(int i=0; i<beanList.size(); i++){

                int status = beanList.get(i).getOrderStatus();
                if(status == 8){
                    isNeedSetTextFlag = true;
                    break;
                }
            }
            // At least one status 8 among the all-3-or-8 sub-orders switches the label to the
            // checkout text.
            if(isNeedSetTextFlag){
                holder.tvButtonComplete.setText("立即结账");
            }
        }
    }


    /**
     * Binds one sub-order to its child view: plain fields first, then payment-way, cost, allowance
     * and staff helpers, then one setOrderStatus method chosen by status, which also rewrites the
     * child's ViewInfo, and finally the paid-order override of that ViewInfo.
     */
    public void bindDataToView(final ViewHolder holder, final StaffRecordBean bean){


        // Hands the image URL to ViewUtil.bindView for loading into the item image.
        ViewUtil.bindView(holder.ivItemImg, bean.getImgUrl());

        holder.tvItemName.setText(bean.getItemName());
        holder.tvCount.setText(bean.getItemCount() + "");
        holder.tvCustomerName.setText(bean.getCustomName());
        holder.tvSalePrice.setText(bean.getSalePrice() + "");

        //处理附在orderWay上的各种状态
        dealOrderWay(holder, bean);

        dealHumanCost(holder, bean);

        //处理补贴数据
        dealAllowance(holder, bean);

        //处理服务员工
        dealHumanStaff(holder, bean);

        // Only the two CareDoing methods show the running timer, so it starts hidden for every
        // other status.
        holder.lyDoingTime.setVisibility(View.GONE);

        // Status decides which setOrderStatus method runs. Branches that call none, such as status
        // 2 paid online with item flag 0, leave the arrow view's ViewInfo as it was last set.
        if (bean.getOrderStatus() == 9) {
            //待支付
            setOrderStatusWaitForPay(holder, bean);
        } else if (bean.getOrderStatus() == 10) {
            //作废(未支付)
            setOrderStatusCancel(holder, bean);
        } else if (bean.getOrderStatus() == 0) {

            // An in-progress sub-order paid through way 5 or 6 (pay status 1) uses the online
            // variant, which also hides the revoke button.
            if ((bean.getOrderWay() == 5
                    || bean.getOrderWay() == 6)
                    && bean.getOrderPayStatus() == 1) {
                setOrderStatusOnlineCareDoing(holder, bean);
            } else {
                setOrderStatusOfflineCareDoing(holder, bean);
            }
        } else if (bean.getOrderStatus() == 1) {
            // A completed sub-order waits for a comment only with flag 0, a known customer and an
            // item flag other than 3 or 4; all others show as complete.
            if (bean.getFlag() == 0 && bean.getCustomId() != 0 && bean.getItemFlag() != 3 && bean.getItemFlag() != 4) {
                setOrderStatusWaitForComment(holder, bean);
            } else {
                //已完成
                setOrderStatusComplete(holder, bean);
            }
        } else if (bean.getOrderStatus() == 2) {
            // An orderType 3 sub-order with price in [0, salePrice) is partly paid: with salePrice
            // 200, price 50 shows the owe-money state, price 0 shows wait-for-pay, and price 200
            // falls through to the branches below.
            if (bean.getOrderType() == 3 && bean.getPrice() >= 0 && bean.getPrice() < bean.getSalePrice()) {
                if (bean.getPrice() > 0) {
                    setOrderStatusOweMoney(holder, bean);
                } else {
                    setOrderStatusWaitForPay(holder, bean);
                }
            } else if (bean.getOrderWay() == 5
                    || bean.getOrderWay() == 6) {
                // Unpaid (pay status -1) on a main order with complexFlag 0 shows wait-for-pay;
                // otherwise item flags 1 and 2 show the online product state.
                if (bean.getOrderPayStatus() == -1 && holder.mainBean.getComplexFlag() == 0) {
                    //待支付
                    setOrderStatusWaitForPay(holder, bean);
                } else if (bean.getItemFlag() == 1) {
                    setOrderStatusOnlineProduct(holder, bean);
                } else if (bean.getItemFlag() == 2) {
                    setOrderStatusOnlineProduct(holder, bean);
                }
            } else if (bean.getItemFlag() == 1) {
                // Order sources 4 and 0 always wait for pay; other sources wait for pay only with
                // pay flag 1 and otherwise show the offline product state.
                if (bean.getOrderFromFlag() == 4 || bean.getOrderFromFlag() == 0) {
                    setOrderStatusWaitForPay(holder, bean);
                } else {
                    // dealAllowance may have shown the bottom cover text; it is hidden again here
                    // because it runs later.
                    if (bean.getPayFlag() == 1) {
                        holder.tvCoverBottom.setVisibility(View.INVISIBLE);
                        setOrderStatusWaitForPay(holder, bean);
                    } else {
                        //预约中
                        setOrderStatusOfflineProduct(holder, bean);
                    }
                }
            } else if (bean.getItemFlag() == 2) {
                // Order types 3 and 5 have the bottom cover made visible in dealAllowance; it is
                // hidden here because this runs afterwards.
                if (bean.getOrderType() == 3 || bean.getOrderType() == 5) {
                    holder.tvCoverBottom.setVisibility(View.INVISIBLE);
                    setOrderStatusWaitForPay(holder, bean);
                } else {
                    setOrderStatusOfflineProduct(holder, bean);
                }
            }
        } else if (bean.getOrderStatus() == 3) {
            //作废
            setOrderStatusCancel(holder, bean);
        } else if (bean.getOrderStatus() == 4) {
            if (bean.getOrderWay() == 5
                    || bean.getOrderWay() == 6) {
                // Same unpaid test as status 2; otherwise only item flag 0 gets the online care
                // state.
                if (bean.getOrderPayStatus() == -1 && holder.mainBean.getComplexFlag() == 0) {
                    //待支付
                    setOrderStatusWaitForPay(holder, bean);
                } else if (bean.getItemFlag() == 0) {
                    //预约中
                    setOrderStatusOnlineCare(holder, bean);
                }
            } else if (bean.getItemFlag() == 0) {
                setOrderStatusOfflineCare(holder, bean);
            }
        } else if (bean.getOrderStatus() == 5) {
            //退款中
            setOrderStatusDrawbacking(holder, bean);
        } else if (bean.getOrderStatus() == 6) {
            //退款成功
            setOrderStatusDrawbackSuccess(holder, bean);
        } else if (bean.getOrderStatus() == 7) {
            //退款失败
            setOrderStatusDrawbackFailed(holder, bean);
        } else if (bean.getOrderStatus() == 8) {
            setOrderStatusEnd(holder, bean);
        }

        // Any sub-order already paid (pay status 1) and not in status 1, 3, 5, 7 or 10 gets a
        // one-key complete start button with modify and revoke hidden; this runs after the
        // setOrderStatus call so it overrides that call's ViewInfo.
        int order_status = bean.getOrderStatus();
        int order_pay_status = bean.getOrderPayStatus();
        if (order_status != 1
                && order_status != 3
                && order_status != 5
                && order_status != 7
                && order_status != 10
                && order_pay_status == 1) {
            // The entry exists for every holder built by getViewHolder, so the null check only
            // matters for views registered some other way.
            ViewInfo viewInfo = viewInfoMap.get(holder.lyQuickActionArrows);
            if (viewInfo != null) {
                viewInfo.hideModifyButton = true;
                viewInfo.hideRevokeButton = true;
                viewInfo.quickActionStartButtonType = 6;
            }
        }

        // ShowQucikActionListener reads this bean when the child's arrow is tapped.
        holder.bean = bean;

    }

    //处理服务员工
    private void dealHumanStaff(final ViewHolder holder, final StaffRecordBean bean) {
        // No staff names leaves the reset text (empty); one name is shown as is, and several give
        // the first name with a count.
        if (bean.getStaffNames() == null || bean.getStaffNames().length == 0) {
            return;
        }

        String[] names = bean.getStaffNames();
        Integer[] ids = bean.getStaffIds();
        String showName = names[0];
        if (names.length > 1) {
            // The count comes from the ids array, not the names: names [A, B, C] with three ids
            // give "A等3人".
            showName = String.format("%s等%d人", showName, ids.length);
        }

        holder.tvHandleStaff.setText(showName);
    }

    /**
     * Also reports the current list size to listSizeListener, which must be set and recordBeanList
     * non-null before the first call.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        listSizeListener.getListSize(recordBeanList.size());
    }

    //处理补贴数据
    private void dealAllowance(final ViewHolder holder, final StaffRecordBean bean) {
        //订单项为取消、退款中、退款成功、退款失败状态 不显示补贴
        int orderStatus = bean.getOrderStatus();
        // Cancelled and refund statuses (3, 5, 6, 7) never show an allowance; reset has already
        // hidden the allowance row.
        if (orderStatus == 3
                || orderStatus == 5
                || orderStatus == 6
                || orderStatus == 7
                ) {
            return;
        }

        //卡项支付
        if (bean.getOrderWay() == -1) {
            // Card payment (order way -1) on a service item shows the card-use reward while the
            // sub-order is running, booked or ended (statuses 0, 4, 8), and the comment reward
            // once it waits for a comment.
            if (bean.getItemFlag() == 0) {
                if (bean.getOrderStatus() == 0
                        || bean.getOrderStatus() == 4
                        || bean.getOrderStatus() == 8) {

                    // A zero reward keeps the row hidden, so no empty amount is shown.
                    if (bean.getReward() > 0) {
                        holder.lyAllowance.setVisibility(View.VISIBLE);
                        holder.tvAllowanceTip.setText("耗卡获补贴：");
                        holder.tvAllowanceMoney.setText(StringUtils.toMoney(bean.getReward() + ""));
                    }
                } else if (bean.getOrderStatus() == 1
                        && bean.getFlag() == 0) {
                    //待评价
                    if (bean.getCustomId() != 0 && bean.getCommentReward() > 0) {
                        holder.lyAllowance.setVisibility(View.VISIBLE);
                        holder.tvAllowanceTip.setText("顾客评论分享获：");
                        holder.tvAllowanceMoney.setText(StringUtils.toMoney(bean.getCommentReward() + ""));
                    }
                }
            } else if (bean.getItemFlag() == 1) {
                // Card-paid products only show the comment reward, and only with flag 0, a known
                // customer and a positive reward.
                if (bean.getOrderStatus() == 1
                        && bean.getFlag() == 0 && bean.getCustomId() != 0
                        && bean.getCommentReward() > 0) {
                    //产品 已完成&&待评价
                    holder.lyAllowance.setVisibility(View.VISIBLE);
                    holder.tvAllowanceTip.setText("顾客评论分享获：");
                    holder.tvAllowanceMoney.setText(StringUtils.toMoney(bean.getCommentReward() + ""));
                }
            }
        } else {
            //其他支付方式
            if (bean.getItemFlag() == 0) {
                // Non-card payment on a service item shows the online-payment reward while
                // running, booked or ended, and the comment reward while waiting for a comment.
                if (bean.getOrderStatus() == 0
                        || bean.getOrderStatus() == 4
                        || bean.getOrderStatus() == 8) {

                    if (bean.getReward() > 0) {
                        holder.lyAllowance.setVisibility(View.VISIBLE);
                        holder.tvAllowanceTip.setText("线上支付补贴：");
                        holder.tvAllowanceMoney.setText(StringUtils.toMoney(bean.getReward() + ""));
                    }
                } else if (bean.getOrderStatus() == 1
                        && bean.getFlag() == 0) {
                    //待评价
                    if (bean.getCustomId() != 0 && bean.getCommentReward() > 0) {
                        holder.lyAllowance.setVisibility(View.VISIBLE);
                        holder.tvAllowanceTip.setText("顾客评论分享获：");
                        holder.tvAllowanceMoney.setText(StringUtils.toMoney(bean.getCommentReward() + ""));
                    }
                } else if (bean.getOrderStatus() == 1
                        && bean.getFlag() == 1) {
                    //已完成
                    if (bean.getPayFlag() == 5
                            || bean.getPayFlag() == 6) {
                        // Completed with pay flag 5 or 6 keeps the row GONE, the same as reset
                        // left it.
                        holder.lyAllowance.setVisibility(View.GONE);
                    }
                }
            } else if (bean.getItemFlag() == 1) {
                // Non-card products: unpaid with a reward shows the online reward; for example
                // order way 5, status 2, price 0 and reward 3 skips this test when pay status is
                // not -1 and matches the next one instead.
                if (bean.getOrderPayStatus() == -1
                        && bean.getReward() > 0) {
                    //待支付
                    if (bean.getReward() > 0) {
                        holder.lyAllowance.setVisibility(View.VISIBLE);
                        holder.tvAllowanceTip.setText("线上支付补贴：");
                        holder.tvAllowanceMoney.setText(StringUtils.toMoney(bean.getReward() + ""));
                    }
                } else if (bean.getOrderStatus() == 2
                        && bean.getPrice() == 0) {
                    //待定金
                    if (bean.getReward() > 0) {
                        holder.lyAllowance.setVisibility(View.VISIBLE);
                        holder.tvAllowanceTip.setText("线上支付补贴：");
                        holder.tvAllowanceMoney.setText(StringUtils.toMoney(bean.getReward() + ""));
                    }
                } else if (bean.getOrderStatus() == 1
                        && bean.getFlag() == 0 && bean.getCustomId() != 0) {
                    //待评价
                    if (bean.getCommentReward() > 0) {
                        holder.lyAllowance.setVisibility(View.VISIBLE);
                        holder.tvAllowanceTip.setText("顾客评论分享获：");
                        holder.tvAllowanceMoney.setText(StringUtils.toMoney(bean.getCommentReward() + ""));
                    }
                } else if (bean.getOrderStatus() == 1
                        && bean.getFlag() == 1) {
                    //已完成
                    if (bean.getPayFlag() == 5
                            || bean.getPayFlag() == 6) {
                        // Uses INVISIBLE here, which keeps the row's space, unlike the GONE used
                        // for service items above.
                        holder.lyAllowance.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }

        //线上支付特殊处理
        if (bean.getOrderType() == 5) {
            // Order type 5 shows the bottom cover and repeats the reward checks; because it runs
            // after the blocks above it can replace their text.
            holder.tvCoverBottom.setVisibility(View.VISIBLE);
            if (bean.getOrderPayStatus() == -1
                    && bean.getReward() > 0) {
                //待支付
                if (bean.getReward() > 0) {
                    holder.lyAllowance.setVisibility(View.VISIBLE);
                    holder.tvAllowanceTip.setText("线上支付补贴：");
                    holder.tvAllowanceMoney.setText(StringUtils.toMoney(bean.getReward() + ""));
                }
            } else if (bean.getOrderStatus() == 1
                    && bean.getFlag() == 0 && bean.getCustomId() != 0) {
                //待评价
                if (bean.getCommentReward() > 0) {
                    holder.lyAllowance.setVisibility(View.VISIBLE);
                    holder.tvAllowanceTip.setText("顾客评论分享获：");
                    holder.tvAllowanceMoney.setText(StringUtils.toMoney(bean.getCommentReward() + ""));
                }
            } else if (bean.getOrderStatus() == 1
                    && bean.getFlag() == 1) {
                //已完成
                if (bean.getPayFlag() == 5
                        || bean.getPayFlag() == 6) {
                    holder.lyAllowance.setVisibility(View.INVISIBLE);
                }
            }
        }

        //预付款类型(套餐卡或储值卡)，待支付与待支付尾款状态
        if (bean.getOrderType() == 3) {
            // Order type 3 also shows the bottom cover; bindDataToView hides it again on some
            // status 2 paths since it runs later.
            holder.tvCoverBottom.setVisibility(View.VISIBLE);
            // Partial payment, price in [0, salePrice), gets the deposit text on the top cover;
            // the setOrderStatus call made later in bindDataToView also sets this text.
            if (bean.getOrderStatus() == 2 && bean.getPrice() >= 0 && bean.getPrice() < bean.getSalePrice()) {
                //待定金
                holder.tvCoverTop.setText("付定金");
            }

            // Fully priced but unpaid shows the online reward, as long as it is positive.
            if (bean.getOrderPayStatus() == -1 && bean.getPrice() >= bean.getSalePrice()) {
                //待支付
                if (bean.getReward() > 0) {
                    holder.lyAllowance.setVisibility(View.VISIBLE);
                    holder.tvAllowanceTip.setText("线上支付补贴：");
                    holder.tvAllowanceMoney.setText(StringUtils.toMoney(bean.getReward() + ""));
                }
            } else if (bean.getOrderStatus() == 1
                    && bean.getFlag() == 0 && bean.getCustomId() != 0) {
                //待评价
                if (bean.getCommentReward() > 0) {
                    holder.lyAllowance.setVisibility(View.VISIBLE);
                    holder.tvAllowanceTip.setText("顾客评论分享获：");
                    holder.tvAllowanceMoney.setText(StringUtils.toMoney(bean.getCommentReward() + ""));
                }
            } else if (bean.getOrderStatus() == 1
                    && bean.getFlag() == 1) {
                //已完成
                if (bean.getPayFlag() == 5
                        || bean.getPayFlag() == 6) {
                    holder.lyAllowance.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    //处理附在orderWay上的各种状态
    public void dealOrderWay(final ViewHolder holder, final StaffRecordBean bean) {
        // Picks the payment label from order way, then applies overrides in order so the last
        // matching rule wins: order way 0 with pay status -1 and order source 7 ends up with the
        // WeChat label.
        String statusStr = "";
        // Way -1 is card payment, narrowed to the stored-value label for pay flag 1 or the
        // count-card label for pay flag 2; way 3 and any unlisted way share the "other" label.
        switch (bean.getOrderWay()) {
            case 0:
                statusStr = "现金支付";
                break;
            case 1:
                statusStr = "信用卡支付";
                break;
            case 2:
                statusStr = "借记卡支付";
                break;
            case -1:
                statusStr = "卡项支付";
                if (bean.getPayFlag() == 1)
                    statusStr = "储值卡支付";
                if (bean.getPayFlag() == 2)
                    statusStr = "次卡支付";
                break;
            case 5:
                statusStr = "支付宝支付";
                break;
            case 6:
                statusStr = "微信支付";
                break;
            case 8:
                statusStr = "线下扫码支付";
                break;
            case 7:
                statusStr = "团购支付";
                break;
            case 3:
                statusStr = "其他支付";
                break;
            default:
                statusStr = "其他支付";
                break;
        }

        // Any non-card way that is still unpaid shows the unpaid label instead of the way.
        if (bean.getOrderWay() != -1 && bean.getOrderPayStatus() == -1) {
            statusStr = "未支付";
        }

        // Promotion sources 6 to 9 always show the WeChat label and source 10 the "other" label,
        // whatever the way or pay status.
        if (bean.getOrderFromFlag() == 6
                || bean.getOrderFromFlag() == 7
                || bean.getOrderFromFlag() == 8
                || bean.getOrderFromFlag() == 9) {
            statusStr = "微信支付";
        }
        if (bean.getOrderFromFlag() == 10) {
            statusStr = "其他";
        }

        holder.tvPayFlag.setText(statusStr);
    }

    /**
     * 处理手工费
     *
     * @param holder
     * @param bean
     */
    public void dealHumanCost(final ViewHolder holder, final StaffRecordBean bean) {
        // Item flag 0 shows the massage fee as a raw number; flag 1 shows cut or results as money
        // depending on isSectionCut; any other flag does the same with card values as raw numbers.
        // Reset leaves both views GONE and nothing in this method shows them.
        if (bean.getItemFlag() == 0) {
            //项目
            holder.tvHumanCost.setText(bean.getMassageHumanCost() + "");
        } else if (bean.getItemFlag() == 1) {
            //如果是产品，需要根据IS_SECTION_cut的类型来判断是显示提成(0)还是业绩(1)
            if (bean.getIsSectionCut() == 0) {
                holder.tvLabelHumanCost.setText("提成:");
                holder.tvHumanCost.setText(StringUtils.toMoney(bean.getProduceCut() + ""));
            } else {
                holder.tvLabelHumanCost.setText("业绩:");
                holder.tvHumanCost.setText(StringUtils.toMoney(bean.getOrderResults() + ""));
            }
        } else {
            //卡
            if (bean.getIsSectionCut() == 0) {
                holder.tvLabelHumanCost.setText("提成:");
                holder.tvHumanCost.setText(bean.getCardCut() + "");
            } else {
                holder.tvLabelHumanCost.setText("业绩:");
                holder.tvHumanCost.setText(bean.getOrderResults() + "");
            }
        }
    }


    /**
     * Runs the timer for this child by registering its minute and second views in viewMap, with
     * the bean as the minute view's tag, then sets panel 1 with the end-service start button and
     * no revoke.
     */
    public void setOrderStatusOnlineCareDoing(final ViewHolder holder, final StaffRecordBean bean) {
        holder.lyOrderTime.setVisibility(View.GONE);
        holder.lyDoingTime.setVisibility(View.VISIBLE);

        // Index order matters: the ticker reads the minute view at 0 and the second view at 1.
        List<View> viewList = new ArrayList<View>();
        viewList.add(holder.tvMinute);
        viewList.add(holder.tvSecond);

        // The ticker reads time and nowTime from this tag and writes the advanced nowTime back
        // into it.
        holder.tvMinute.setTag(bean);
        viewMap.put(holder.tvMinute, viewList);

        holder.tvCoverTop.setText("进行中");

        // Every setOrderStatus method follows the same get-or-create, reset, fill, put pattern;
        // reset stops flags from the previous sub-order shown in this child from carrying over.
        ViewInfo viewInfo = viewInfoMap.get(holder.lyQuickActionArrows);
        if (viewInfo == null) {
            viewInfo = new ViewInfo();
        }
        viewInfo.reset();
        viewInfo.holder = holder;
        viewInfo.quickActionStartButtonType = 1;
        viewInfo.quickActionViewType = 1;
        // Hiding revoke is the only difference from the offline in-progress state.
        viewInfo.hideRevokeButton = true;
        viewInfoMap.put(holder.lyQuickActionArrows, viewInfo);
    }

    /**
     * 服务类-》服务中
     *
     * @param holder
     * @param bean
     */
    public void setOrderStatusOfflineCareDoing(final ViewHolder holder, final StaffRecordBean bean) {
        // Same as the online variant, including timer registration, but keeps the revoke button.
        holder.lyOrderTime.setVisibility(View.GONE);
        holder.lyDoingTime.setVisibility(View.VISIBLE);

        List<View> viewList = new ArrayList<View>();
        viewList.add(holder.tvMinute);
        viewList.add(holder.tvSecond);

        holder.tvMinute.setTag(bean);
        viewMap.put(holder.tvMinute, viewList);

        holder.tvCoverTop.setText("进行中");

        ViewInfo viewInfo = viewInfoMap.get(holder.lyQuickActionArrows);
        if (viewInfo == null) {
            viewInfo = new ViewInfo();
        }
        viewInfo.reset();
        viewInfo.holder = holder;
        viewInfo.quickActionStartButtonType = 1;
        viewInfo.quickActionViewType = 1;
        viewInfoMap.put(holder.lyQuickActionArrows, viewInfo);
    }

    /**
     * Greys the date row, shows the completion time and gives panel 2 (remark and hidden modify).
     */
    public void setOrderStatusWaitForComment(final ViewHolder holder, final StaffRecordBean bean) {
        makeThridRowGrayView(holder);

        holder.tvLabelDate.setText("完成时间");
        holder.tvOrderStatus1.setText("待评价");

        holder.tvDate.setText(getOrderDateStr(bean));
        holder.tvWeek.setText(getOrderWeekStr(bean));
        holder.tvTime.setText(getOrderTimeStr(bean));

        holder.tvCoverTop.setText("待评价");

        ViewInfo viewInfo = viewInfoMap.get(holder.lyQuickActionArrows);
        if (viewInfo == null) {
            viewInfo = new ViewInfo();
        }
        viewInfo.reset();
        viewInfo.holder = holder;
        viewInfo.quickActionViewType = 2;
        viewInfoMap.put(holder.lyQuickActionArrows, viewInfo);
    }

    /**
     * Shows the completion time and status, the allowance notes for this staff member and the shop
     * owner, and panel 2.
     */
    public void setOrderStatusComplete(final ViewHolder holder, final StaffRecordBean bean) {
        makeThridRowGrayView(holder);

        holder.tvLabelDate.setText("完成时间");
        holder.tvLabelDate.setTextColor(context.getResources().getColor(R.color.c_text_gray));
        holder.tvLabelDate.setVisibility(View.VISIBLE);
        holder.tvDate.setVisibility(View.VISIBLE);
        holder.tvWeek.setVisibility(View.VISIBLE);
        holder.tvTime.setVisibility(View.VISIBLE);

        holder.tvDate.setText(getOrderDateStr(bean));
        holder.tvWeek.setText(getOrderWeekStr(bean));
        holder.tvTime.setText(getOrderTimeStr(bean));

        holder.tvOrderStatus1.setText("已完成");
        holder.tvCoverTop.setText("已完成");

        // With ifReward 1, the first entry of the staffList JSON array supplies an id; if parsing
        // fails the id stays 0, and the had-allowance note shows only when the id matches the
        // current staff id.
        if (bean.getIfReward() == 1) {
            String staffListStr = bean.getStaffList();
            int id = 0;
            try {
                id = JSONUtil.getInt(JSONUtil.getJSONObjectAt(new JSONArray(staffListStr), 0), "id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Comes from the MainStaffFra singleton, which must already exist when a completed
            // sub-order is bound.
            int staff_id = MainStaffFra.getInstance().getStaff_id();
            if (staff_id == id) {
                holder.lyShoperAllowanceTip.setVisibility(View.VISIBLE);
                holder.tvHadAllowance.setVisibility(View.VISIBLE);
            }

            if (bean.getBossEachReward() != 0) {
                holder.lyShoperAllowanceTip.setVisibility(View.VISIBLE);
                holder.tvShoperAllowance.setVisibility(View.VISIBLE);
                String str = context.getResources().getString(R.string.shoper_allowance);
                // The resource string is a format pattern filled with the per-order owner reward.
                holder.tvShoperAllowance.setText(String.format(str, bean.getBossEachReward()));
            }
        }
        // Builds the owner tip step by step: bossCount 5, bossMoney 300 and bossReward 20 add
        // "满5单", "达300.00元" and the reward part; the tip is shown only when bossReward is
        // non-zero.
        String strTip = "当天在线支付";
        if (bean.getBossCount() != 0) {
            // %d needs an integer type and %.2f a float or double, or String.format throws
            // IllegalFormatConversionException.
            strTip = String.format("%s满%d单", strTip, bean.getBossCount());
        }
        if (bean.getBossMoney() != 0) {
            strTip = String.format("%s达%.2f元", strTip, bean.getBossMoney());
        }
        if (bean.getBossReward() != 0) {
            holder.tvShoperAllowanceTip.setVisibility(View.VISIBLE);
            strTip = String.format("%s，店主获补贴%.2f元", strTip, bean.getBossReward());

            holder.tvShoperAllowanceTip.setText(strTip);
        }


        ViewInfo viewInfo = viewInfoMap.get(holder.lyQuickActionArrows);
        if (viewInfo == null) {
            viewInfo = new ViewInfo();
        }
        viewInfo.reset();
        viewInfo.holder = holder;
        viewInfo.quickActionViewType = 2;
        viewInfoMap.put(holder.lyQuickActionArrows, viewInfo);
    }

    /**
     * Hides the time row, marks the status in red and sets panel 1 with a pay start button (type
     * 2).
     */
    public void setOrderStatusWaitForPay(final ViewHolder holder, final StaffRecordBean bean) {
        holder.lyOrderTime.setVisibility(View.INVISIBLE);
        holder.tvLabelDate.setVisibility(View.INVISIBLE);
        holder.tvDate.setVisibility(View.INVISIBLE);
        holder.tvWeek.setVisibility(View.INVISIBLE);
        holder.tvTime.setVisibility(View.INVISIBLE);

        holder.tvOrderStatus1.setText("待支付");
        holder.tvOrderStatus1.setTextColor(context.getResources().getColor(R.color.tclrTipRed1));

        holder.tvCoverTop.setText("待支付");

        ViewInfo viewInfo = viewInfoMap.get(holder.lyQuickActionArrows);
        if (viewInfo == null) {
            viewInfo = new ViewInfo();
        }
        viewInfo.reset();
        viewInfo.holder = holder;
        viewInfo.quickActionStartButtonType = 2;
        if (bean.getItemFlag() == 0) {
            viewInfo.quickActionViewType = 1;
        } else {
            viewInfo.quickActionViewType = 1;
        }

        // Order types 3 and 5, or any status 2 sub-order, hide the modify button.
        if (bean.getOrderType() == 3
                || bean.getOrderType() == 5
                || bean.getOrderStatus() == 2) {
            viewInfo.hideModifyButton = true;
        }

        viewInfoMap.put(holder.lyQuickActionArrows, viewInfo);
    }

    /**
     * Booked online product: shows the booking time and panel 1 with a complete-product start
     * button (type 3) and no revoke.
     */
    public void setOrderStatusOnlineProduct(final ViewHolder holder, final StaffRecordBean bean) {
        holder.tvDate.setText(getOrderDateStr(bean));
        holder.tvWeek.setText(getOrderWeekStr(bean));
        holder.tvTime.setText(getOrderTimeStr(bean));

        holder.tvCoverTop.setText("预约中");

        ViewInfo viewInfo = viewInfoMap.get(holder.lyQuickActionArrows);
        if (viewInfo == null) {
            viewInfo = new ViewInfo();
        }
        viewInfo.reset();
        viewInfo.holder = holder;
        viewInfo.quickActionStartButtonType = 3;
        viewInfo.quickActionViewType = 1;
        viewInfo.hideRevokeButton = true;
        viewInfoMap.put(holder.lyQuickActionArrows, viewInfo);
    }

    /**
     * Same as the online product state but keeps the revoke button.
     */
    public void setOrderStatusOfflineProduct(final ViewHolder holder, final StaffRecordBean bean) {
        holder.tvDate.setText(getOrderDateStr(bean));
        holder.tvWeek.setText(getOrderWeekStr(bean));
        holder.tvTime.setText(getOrderTimeStr(bean));

        holder.tvCoverTop.setText("预约中");

        ViewInfo viewInfo = viewInfoMap.get(holder.lyQuickActionArrows);
        if (viewInfo == null) {
            viewInfo = new ViewInfo();
        }
        viewInfo.reset();
        viewInfo.holder = holder;
        viewInfo.quickActionStartButtonType = 3;
        viewInfo.quickActionViewType = 1;
        viewInfoMap.put(holder.lyQuickActionArrows, viewInfo);
    }

    /**
     * Partly paid: hides the date row and sets panel 1 to pay the balance (type 4); order type 3
     * switches to type 5, which opens the card-payment screen instead.
     */
    public void setOrderStatusOweMoney(final ViewHolder holder, final StaffRecordBean bean) {
        holder.tvLabelDate.setVisibility(View.GONE);
        holder.tvDate.setVisibility(View.GONE);
        holder.tvWeek.setVisibility(View.GONE);
        holder.tvTime.setVisibility(View.GONE);

        holder.tvOrderStatus1.setText("待支付");
        holder.tvOrderStatus1.setTextColor(context.getResources().getColor(R.color.tclrTipRed1));

        holder.tvCoverTop.setText("付定金");

        ViewInfo viewInfo = viewInfoMap.get(holder.lyQuickActionArrows);
        if (viewInfo == null) {
            viewInfo = new ViewInfo();
        }
        viewInfo.reset();
        // A positive price means a deposit was paid, so modify is hidden.
        if (bean.getPrice() > 0) {
            viewInfo.hideModifyButton = true;
        }
        viewInfo.holder = holder;
        viewInfo.quickActionStartButtonType = 4;
        viewInfo.quickActionViewType = 1;
        if (bean.getOrderType() == 3) {
            viewInfo.hideModifyButton = true;
            viewInfo.quickActionStartButtonType = 5;
        }
        viewInfoMap.put(holder.lyQuickActionArrows, viewInfo);
    }

    /**
     * Swaps in the grey cover image, greys the date row, shows the revoke time and gives panel 2.
     */
    public void setOrderStatusCancel(final ViewHolder holder, final StaffRecordBean bean) {
        holder.ivCover.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_record_cover_gray));
        makeThridRowGrayView(holder);

        holder.tvLabelDate.setText("撤销时间");

        holder.tvDate.setText(getOrderDateStr(bean));
        holder.tvWeek.setText(getOrderWeekStr(bean));
        holder.tvTime.setText(getOrderTimeStr(bean));

        holder.tvOrderStatus1.setText("已撤销");
        holder.tvCoverTop.setText("已撤销");

        ViewInfo viewInfo = viewInfoMap.get(holder.lyQuickActionArrows);
        if (viewInfo == null) {
            viewInfo = new ViewInfo();
        }
        viewInfo.reset();
        viewInfo.holder = holder;
        viewInfo.quickActionViewType = 2;
        viewInfoMap.put(holder.lyQuickActionArrows, viewInfo);

    }

    /**
     * Booked online service: shows the booking time and panel 1 whose start button starts the
     * service (type 0).
     */
    public void setOrderStatusOnlineCare(final ViewHolder holder, final StaffRecordBean bean) {
        holder.tvDate.setText(getOrderDateStr(bean));
        holder.tvWeek.setText(getOrderWeekStr(bean));
        holder.tvTime.setText(getOrderTimeStr(bean));

        holder.tvCoverTop.setText("预约中");

        ViewInfo viewInfo = viewInfoMap.get(holder.lyQuickActionArrows);
        if (viewInfo == null) {
            viewInfo = new ViewInfo();
        }
        viewInfo.reset();
        viewInfo.holder = holder;
        viewInfo.quickActionStartButtonType = 0;
        viewInfo.quickActionViewType = 1;
        viewInfoMap.put(holder.lyQuickActionArrows, viewInfo);
    }

    /**
     * Same as the online booking state; reset already leaves start type 0.
     */
    public void setOrderStatusOfflineCare(final ViewHolder holder, final StaffRecordBean bean) {
        holder.tvDate.setText(getOrderDateStr(bean));
        holder.tvWeek.setText(getOrderWeekStr(bean));
        holder.tvTime.setText(getOrderTimeStr(bean));

        holder.tvCoverTop.setText("预约中");

        ViewInfo viewInfo = viewInfoMap.get(holder.lyQuickActionArrows);
        if (viewInfo == null) {
            viewInfo = new ViewInfo();
        }
        viewInfo.reset();
        viewInfo.holder = holder;
        viewInfo.quickActionViewType = 1;
        viewInfoMap.put(holder.lyQuickActionArrows, viewInfo);
    }

    /**
     * 退款中
     *
     * @param holder
     * @param bean
     */
    public void setOrderStatusDrawbacking(final ViewHolder holder, final StaffRecordBean bean) {
        // Shows the refund label in place of a date, hides the date parts and gives panel 2.
        makeThridRowGrayView(holder);

        holder.tvLabelDate.setText("退款中");

        holder.tvDate.setVisibility(View.INVISIBLE);
        holder.tvWeek.setVisibility(View.INVISIBLE);
        holder.tvTime.setVisibility(View.INVISIBLE);

        holder.tvOrderStatus1.setText("顾客退款");
        holder.tvCoverTop.setText("退款中");

        ViewInfo viewInfo = viewInfoMap.get(holder.lyQuickActionArrows);
        if (viewInfo == null) {
            viewInfo = new ViewInfo();
        }
        viewInfo.reset();
        viewInfo.holder = holder;
        viewInfo.quickActionViewType = 2;
        viewInfoMap.put(holder.lyQuickActionArrows, viewInfo);
    }

    /**
     * 退款成功
     *
     * @param holder
     * @param bean
     */
    public void setOrderStatusDrawbackSuccess(final ViewHolder holder, final StaffRecordBean bean) {
        // Closed by refund: grey background, refund time and panel 2.
        holder.lyRecordItem.setBackgroundColor(context.getResources().getColor(R.color.color_gray_light_2));

        makeThridRowGrayView(holder);

        holder.tvLabelDate.setText("退款时间");

        holder.tvDate.setText(getOrderDateStr(bean));
        holder.tvWeek.setText(getOrderWeekStr(bean));
        holder.tvTime.setText(getOrderTimeStr(bean));

        holder.tvOrderStatus1.setText("交易关闭（已退款）");
        holder.tvCoverTop.setText("退款成功");

        ViewInfo viewInfo = viewInfoMap.get(holder.lyQuickActionArrows);
        if (viewInfo == null) {
            viewInfo = new ViewInfo();
        }
        viewInfo.reset();
        viewInfo.holder = holder;
        viewInfo.quickActionViewType = 2;
        viewInfoMap.put(holder.lyQuickActionArrows, viewInfo);
    }

    /**
     * 退款失败
     *
     * @param holder
     * @param bean
     */
    public void setOrderStatusDrawbackFailed(final ViewHolder holder, final StaffRecordBean bean) {
        // Refund failed: same layout as a successful refund but with the closed status text.
        holder.lyRecordItem.setBackgroundColor(context.getResources().getColor(R.color.color_gray_light_2));

        makeThridRowGrayView(holder);

        holder.tvLabelDate.setText("退款时间");

        holder.tvDate.setText(getOrderDateStr(bean));
        holder.tvWeek.setText(getOrderWeekStr(bean));
        holder.tvTime.setText(getOrderTimeStr(bean));

        holder.tvOrderStatus1.setText("交易关闭");
        holder.tvCoverTop.setText("交易关闭");

        ViewInfo viewInfo = viewInfoMap.get(holder.lyQuickActionArrows);
        if (viewInfo == null) {
            viewInfo = new ViewInfo();
        }
        viewInfo.reset();
        viewInfo.holder = holder;
        viewInfo.quickActionViewType = 2;
        viewInfoMap.put(holder.lyQuickActionArrows, viewInfo);
    }

    /**
     * Ended: shows the end time and panel 2 with its modify button shown, the only state that sets
     * showModifyButton2.
     */
    public void setOrderStatusEnd(final ViewHolder holder, final StaffRecordBean bean) {
        makeThridRowGrayView(holder);

        holder.tvLabelDate.setText("结束时间");

        holder.tvDate.setText(getOrderDateStr(bean));
        holder.tvWeek.setText(getOrderWeekStr(bean));
        holder.tvTime.setText(getOrderTimeStr(bean));

        holder.tvOrderStatus1.setText("已结束");

        holder.tvCoverTop.setText("已结束");

        ViewInfo viewInfo = viewInfoMap.get(holder.lyQuickActionArrows);
        if (viewInfo == null) {
            viewInfo = new ViewInfo();
        }
        viewInfo.reset();
        viewInfo.holder = holder;
        viewInfo.quickActionViewType = 2;
        viewInfo.showModifyButton2 = true;
        viewInfoMap.put(holder.lyQuickActionArrows, viewInfo);
    }

    /**
     * Hides the child's quick-action container and arrow; resetView makes them visible again when
     * the child is reused.
     */
    public void setOrderStatusLaoDaiXing(final ViewHolder holder, final StaffRecordBean bean) {
        holder.lyQuickAction.setVisibility(View.GONE);
        holder.lyQuickActionArrows.setVisibility(View.GONE);
    }

    /**
     * Maps order sources 6 to 10 to a promotion name shown in the header and hides the main button
     * bar; other sources keep the tip text it had but still make it visible.
     */
    public void setMainOrderStatusLaoDaiXing(final ViewHolderMain holder, final StaffRecordBean bean) {
        if (bean.getOrderFromFlag() == 6) {
            holder.tvOrderTitleTip.setText("砍价");
        } else if (bean.getOrderFromFlag() == 7) {
            holder.tvOrderTitleTip.setText("老带新");
        } else if (bean.getOrderFromFlag() == 8) {
            holder.tvOrderTitleTip.setText("拼团");
        } else if (bean.getOrderFromFlag() == 9) {
            holder.tvOrderTitleTip.setText("限时折");
        } else if (bean.getOrderFromFlag() == 10) {
            holder.tvOrderTitleTip.setText("抽奖");
        }

        holder.tvOrderTitleTip.setVisibility(View.VISIBLE);
        holder.lyButton.setVisibility(View.GONE);
    }

    /**
     * Greys the four date-row texts that reset coloured red.
     */
    private void makeThridRowGrayView(ViewHolder holder) {
        holder.tvLabelDate.setTextColor(context.getResources().getColor(R.color.c_text_gray));
        holder.tvDate.setTextColor(context.getResources().getColor(R.color.c_text_gray));
        holder.tvWeek.setTextColor(context.getResources().getColor(R.color.c_text_gray));
        holder.tvTime.setTextColor(context.getResources().getColor(R.color.c_text_gray));
    }

    /**
     * Parses the time with "yyyy-MM-dd HH:mm" and reformats it as date only; null or unparsable
     * input gives "无". DateFormat.parse reads from the start of the text, so trailing seconds
     * after the minutes do not cause a failure.
     */
    private String getOrderDateStr(StaffRecordBean bean) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String dateStr = "无";
        try {
            String timeStr = bean.getTime();
            if (timeStr != null) {
                Date date = dateFormat.parse(timeStr);
                dateFormat.applyPattern("yyyy-MM-dd");
                dateStr = dateFormat.format(date);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dateStr;
    }

    /**
     * 1 to 7 map to Monday to Sunday labels; any other value gives an empty string.
     */
    private String getOrderWeekStr(StaffRecordBean bean) {
        String weekStr = "";
        switch (bean.getDayForWeek()) {
            case 1:
                weekStr = "周一";
                break;
            case 2:
                weekStr = "周二";
                break;
            case 3:
                weekStr = "周三";
                break;
            case 4:
                weekStr = "周四";
                break;
            case 5:
                weekStr = "周五";
                break;
            case 6:
                weekStr = "周六";
                break;
            case 7:
                weekStr = "周日";
                break;
        }

        return weekStr;
    }

    /**
     * Same parse as getOrderDateStr but returns "HH:mm"; null or unparsable input gives an empty
     * string.
     */
    private String getOrderTimeStr(StaffRecordBean bean) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String dateStr = "";
        try {
            String timeStr = bean.getTime();
            if (timeStr != null) {
                Date date = dateFormat.parse(timeStr);
                dateFormat.applyPattern("HH:mm");
                dateStr = dateFormat.format(date);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dateStr;
    }

    /**
     * Looks up all child views once, resets them, attaches the shared arrow listener and the
     * collapse-on-touch listener, and registers a default ViewInfo for the arrow view; callers
     * store the holder as the view tag.
     */
    public ViewHolder getViewHolder(View view){
        ViewHolder holder = new ViewHolder();

        holder.lyRecordItem = view.findViewById(R.id.ly_record_item);
        holder.lyRecordContent = view.findViewById(R.id.ly_record_content);
        holder.flRightContent = view.findViewById(R.id.fl_right_content);

        holder.ivItemImg = (ImageView) view.findViewById(R.id.iv_item_img);
        holder.tvItemName = (TextView) view.findViewById(R.id.tv_item_name);
        holder.tvCustomerName = (TextView) view.findViewById(R.id.tv_customer_name);
        holder.tvPayFlag = (TextView) view.findViewById(R.id.tv_pay_flag);
        holder.tvLabelHumanCost = (TextView) view.findViewById(R.id.tv_label_human_cost);
        holder.tvHumanCost = (TextView) view.findViewById(R.id.tv_human_cost);
        holder.tvCount = (TextView) view.findViewById(R.id.tv_count);

        holder.lyOrderTime = view.findViewById(R.id.ly_order_time);
        holder.tvLabelDate = (TextView) view.findViewById(R.id.label_date);
        holder.tvDate = (TextView) view.findViewById(R.id.tv_date);
        holder.tvWeek = (TextView) view.findViewById(R.id.tv_week);
        holder.tvTime = (TextView) view.findViewById(R.id.tv_time);
        holder.tvOrderStatus1 = (TextView) view.findViewById(R.id.tv_order_status_1);

        holder.lyDoingTime = view.findViewById(R.id.ly_doing_time);
        holder.tvMinute = (TextView) view.findViewById(R.id.tv_minute);
        holder.tvSecond = (TextView) view.findViewById(R.id.tv_second);
        holder.tvOrderStatus2 = (TextView) view.findViewById(R.id.tv_order_status_2);

        holder.tvCoverTop = (TextView) view.findViewById(R.id.tv_cover_top);
        holder.tvCoverBottom = (TextView) view.findViewById(R.id.tv_cover_bottom);
        holder.ivCover = (ImageView) view.findViewById(R.id.iv_cover);

        holder.tvSalePrice = (TextView)view.findViewById(R.id.tv_sale_prices);
        holder.tvHandleStaff = (TextView)view.findViewById(R.id.tv_handle_staff);
        holder.lyAllowance = view.findViewById(R.id.ly_allowance);

        holder.tvAllowanceTip = (TextView)view.findViewById(R.id.tv_allowance_tip);
        holder.tvAllowanceMoney = (TextView)view.findViewById(R.id.tv_allowance_money);

        holder.lyAllowanceShoper = view.findViewById(R.id.ly_allowance_shoper);
        holder.lyShoperAllowanceTip = view.findViewById(R.id.ly_shoper_allowance_tip);
        holder.tvHadAllowance = (TextView)view.findViewById(R.id.tv_had_allowance);

        holder.tvShoperAllowance = (TextView)view.findViewById(R.id.tv_shoper_allowance);
        holder.tvShoperAllowanceTip = (TextView)view.findViewById(R.id.tv_shoper_allowance_tip);

        holder.lyQuickActionArrows = view.findViewById(R.id.ly_quick_actions_arrow);
        holder.ivArrowMore = (ImageView)view.findViewById(R.id.iv_arrow_more);
        holder.ivArrowMore2 = (ImageView)view.findViewById(R.id.iv_arrow_more_2);
        holder.lyQuickAction = view.findViewById(R.id.ly_quick_action);

        resetView(holder);

        holder.lyQuickActionArrows.setOnClickListener(showListener);
        // A fresh ViewInfo here means a tap on the arrow works even before a setOrderStatus method
        // has run for this child.
        viewInfoMap.put(holder.lyQuickActionArrows, new ViewInfo());

        // Touching the item closes an open panel first, through ItemClickListener.
        holder.lyRecordItem.setOnTouchListener(itemClickListener);

        return holder;
    }

    /**
     * Looks up all main-row views once and resets them; getView stores the holder as the row's
     * tag.
     */
    public ViewHolderMain getViewHolderMain(View view) {
        ViewHolderMain holder = new ViewHolderMain();
        holder.lyTitle = view.findViewById(R.id.ly_title);
        holder.tvCustomName = (TextView) view.findViewById(R.id.tv_customer_name);
        holder.tvOrderDate = (TextView) view.findViewById(R.id.tv_order_date);
        holder.tvOrderTime = (TextView) view.findViewById(R.id.tv_order_time);
        holder.ivOrderNumTip = (ImageView) view.findViewById(R.id.iv_order_num_tip);
        holder.tvOrderNumTip = (TextView) view.findViewById(R.id.tv_order_num_tip);
        holder.tvOrderNum = (TextView) view.findViewById(R.id.tv_order_num);
        holder.tvOrderTitleTip = (TextView) view.findViewById(R.id.tv_order_title_tip);
        holder.lyContent = (LinearLayout) view.findViewById(R.id.ly_content);
        holder.lyCost = view.findViewById(R.id.ly_cost);

        holder.lyCardCost = view.findViewById(R.id.ly_card_cost);
        holder.tvCardCost = (TextView) view.findViewById(R.id.tv_card_cost);

        holder.lyMoneyCost = view.findViewById(R.id.ly_money_cost);

        holder.tvMoneyCostLabel = (TextView) view.findViewById(R.id.tv_money_cost_label);
        holder.tvMoneyCost = (TextView) view.findViewById(R.id.tv_money_cost);
        holder.tvMoneyCostDecimal = (TextView) view.findViewById(R.id.tv_money_cost_decimal);

        holder.tvCostTips = (TextView) view.findViewById(R.id.tv_cost_tips);
        holder.lyButton = view.findViewById(R.id.ly_button);
        holder.lyButtonRevoke = view.findViewById(R.id.ly_button_revoke);
        holder.tvButtonRevoke = (TextView) view.findViewById(R.id.tv_button_revoke);
        holder.lyButtonDetail = view.findViewById(R.id.ly_button_detail);
        holder.tvButtonDetail = (TextView) view.findViewById(R.id.tv_button_detail);
        holder.lyButtonComplete = view.findViewById(R.id.ly_button_complete);
        holder.tvButtonComplete = (TextView) view.findViewById(R.id.tv_button_complete);

        resetView(holder);
        return holder;
    }

    /**
     * Restores every main-row field that binding can change, so a recycled row shows nothing from
     * its previous order.
     */
    public void resetView(ViewHolderMain holder){
        if (holder != null) {
            holder.lyTitle.setVisibility(View.VISIBLE);

            holder.tvCustomName.setText("");
            holder.tvOrderDate.setText("");
            holder.tvOrderTime.setText("");
            holder.tvOrderNum.setText("");
            holder.tvOrderTitleTip.setVisibility(View.GONE);

            // Detaches the previous order's child views; bindMainOrderDataToView then adds the new
            // ones.
            holder.lyContent.removeAllViews();

            holder.lyCost.setVisibility(View.VISIBLE);

            holder.lyCardCost.setVisibility(View.VISIBLE);
            holder.tvCardCost.setText("");

            holder.tvMoneyCostLabel.setText("待收款");
            holder.tvMoneyCost.setText("0");
            holder.tvMoneyCostDecimal.setText("00");

            holder.tvCostTips.setVisibility(View.GONE);

            holder.lyButton.setVisibility(View.GONE);
            holder.lyButtonRevoke.setVisibility(View.VISIBLE);
            holder.tvButtonRevoke.setText("一键撤销");
            holder.tvButtonDetail.setText("查看详情");
            holder.tvButtonComplete.setText("一键完成");
        }
    }

    /**
     * Restores every child field that the status and helper methods change, including colours,
     * visibility, cover image and the quick-action views that setOrderStatusLaoDaiXing hides.
     */
    public void resetView(ViewHolder holder){
        if (holder != null) {
            holder.lyRecordItem.setBackgroundColor(context.getResources().getColor(R.color.color_white));

            holder.tvItemName.setText("针灸减肥");
            holder.tvCustomerName.setText("张小明");
            holder.tvPayFlag.setText("次卡支付");
            holder.tvLabelHumanCost.setText("手工费");
            holder.tvLabelHumanCost.setVisibility(View.GONE);
            holder.tvHumanCost.setVisibility(View.GONE);

            holder.lyOrderTime.setVisibility(View.VISIBLE);
            holder.tvLabelDate.setVisibility(View.VISIBLE);
            holder.tvDate.setVisibility(View.VISIBLE);
            holder.tvWeek.setVisibility(View.VISIBLE);
            holder.tvTime.setVisibility(View.VISIBLE);
            holder.tvLabelDate.setText("预约时间:");
            holder.tvLabelDate.setTextColor(context.getResources().getColor(R.color.tclrTipRed1));
            holder.tvDate.setText("");
            holder.tvDate.setTextColor(context.getResources().getColor(R.color.tclrTipRed1));
            holder.tvWeek.setText("");
            holder.tvWeek.setTextColor(context.getResources().getColor(R.color.tclrTipRed1));
            holder.tvTime.setText("");
            holder.tvTime.setTextColor(context.getResources().getColor(R.color.tclrTipRed1));
            holder.tvOrderStatus1.setText("预约中");
            holder.tvOrderStatus1.setTextColor(context.getResources().getColor(R.color.c_text_gray));

            holder.lyDoingTime.setVisibility(View.GONE);
            holder.tvHandleStaff.setText("");

            holder.lyAllowance.setVisibility(View.GONE);
            holder.tvAllowanceTip.setText("");
            holder.tvAllowanceMoney.setText("");

            holder.lyAllowanceShoper.setVisibility(View.INVISIBLE);

            holder.tvCoverBottom.setVisibility(View.INVISIBLE);

            holder.lyShoperAllowanceTip.setVisibility(View.GONE);

            holder.tvHadAllowance.setVisibility(View.GONE);

            holder.tvShoperAllowance.setVisibility(View.GONE);
            holder.tvShoperAllowanceTip.setVisibility(View.GONE);

            holder.ivArrowMore2.setVisibility(View.GONE);
            holder.lyQuickActionArrows.setVisibility(View.VISIBLE);
            holder.lyQuickAction.setVisibility(View.VISIBLE);
            holder.ivArrowMore.setVisibility(View.VISIBLE);
            holder.ivCover.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_record_cover));
        }
    }

    /**
     * Cached views of one sub-order child, plus the beans bound to it.
     */
    public static class ViewHolder {
        public StaffMainRecordBean mainBean;
        public StaffRecordBean bean;

        /**
         * Row container this child was last added to; bindMainOrderDataToView removes the child
         * from it before reuse.
         */
        View parentView;

        View flRightContent;
        View lyRecordItem;
        View lyRecordContent;

        ImageView ivItemImg;
        TextView tvItemName;
        TextView tvCustomerName;
        TextView tvPayFlag;
        TextView tvLabelHumanCost;
        TextView tvHumanCost;
        TextView tvCount;

        View lyOrderTime;
        TextView tvLabelDate;
        TextView tvDate;
        TextView tvWeek;
        TextView tvTime;
        TextView tvOrderStatus1;
        TextView tvOrderStatus2;

        View lyDoingTime;
        TextView tvMinute;
        TextView tvSecond;

        TextView tvCoverTop;
        TextView tvCoverBottom;


        ImageView ivCover;

        TextView tvSalePrice;
        TextView tvHandleStaff;
        View lyAllowance;
        TextView tvAllowanceTip;
        TextView tvAllowanceMoney;

        View lyAllowanceShoper;
        View lyShoperAllowanceTip;
        TextView tvHadAllowance;
        TextView tvShoperAllowance;
        TextView tvShoperAllowanceTip;

        View lyQuickActionArrows;
        View lyQuickAction;

        ImageView ivArrowMore;
        ImageView ivArrowMore2;
    }

    /**
     * Cached views of one main-order row; bean is the main order last bound to it.
     */
    public static class ViewHolderMain {
        public StaffMainRecordBean bean;

        View lyTitle;
        TextView tvCustomName;
        TextView tvOrderDate;
        TextView tvOrderTime;
        ImageView ivOrderNumTip;
        TextView tvOrderNumTip;
        TextView tvOrderNum;
        TextView tvOrderTitleTip;

        LinearLayout lyContent;

        View lyCost;
        View lyCardCost;
        TextView tvCardCost;
        View lyMoneyCost;
        TextView tvMoneyCostLabel;
        TextView tvMoneyCost;
        TextView tvMoneyCostDecimal;
        TextView tvCostTips;

        View lyButton;
        View lyButtonRevoke;
        TextView tvButtonRevoke;
        View lyButtonDetail;
        TextView tvButtonDetail;
        View lyButtonComplete;
        TextView tvButtonComplete;
    }

    /**
     * Container that currently holds a shared panel, or null before the first panel opens.
     */
    private View quickActionParentView;
    /**
     * Created lazily by addListener and shared by all nine panel buttons.
     */
    private QuickActionListener quickActionListener;

    /************************开始服务按钮的其他情况需要用 *****start**********************************/

    private int quickActionStartButtonType = 0;
    /***结束*********************************************************/

    private class QuickActionListener implements View.OnClickListener {
        /**
         * Acts on the sub-order from the last showQuickAction; the start button's meaning comes
         * from quickActionStartButtonType, which the last arrow click copied from that child's
         * ViewInfo.
         */
        @Override
        public void onClick(View view) {
            // Nothing happens until a panel has been opened at least once.
            if (currentBean == null) {
                return;
            }

            switch (view.getId()) {
                case R.id.tv_button_start_service:
                    // Type 0 starts, 1 ends a service, 2 and 4 pay, 3 completes a product, 5 opens
                    // the card-payment screen and 6 charges off a paid sub-order.
                    if (quickActionStartButtonType == 0) {
                        doStartServiceOrder(currentBean);
                    } else if (quickActionStartButtonType == 1) {
                        doCompleteServiceOrder(currentBean);
                    } else if (quickActionStartButtonType == 2) {
                        doPayOrder(currentBean);
                    } else if (quickActionStartButtonType == 3) {
                        doCompleteProductOrder(currentBean);
                    } else if (quickActionStartButtonType == 4) {
                        doPayOrder(currentBean);
                    } else if (quickActionStartButtonType == 5) {
                        doPayOpenCard(currentBean);
                    } else if (quickActionStartButtonType == 6) {
                        // Type 6 charges off the single sub-order for the current shop and reloads
                        // the list whatever the result is.
                        int shop_id = UserDataUtils.getInstance().getShop_id();
                        //权限校验
                        RightsCentre rightsCentre = RightsCentre.getInstance();
                        if (rightsCentre != null && rightsCentre.IsOrderComplete()) {
                            StaffCardStatDetail.completeChargeOffOrder(context, shop_id, currentBean.getOrderId(), new OrderDetailUICallBack() {
                                @Override
                                public void onResult(View view, boolean is_success) {
                                    LogUtils.logDTooLong("StaffCardStaDetail", "completeChargeOffMainOrder() --> is_success: " + is_success);
                                    if (refreshListener != null) {
                                        refreshListener.onRefresh();
                                    }
                                }
                            });
                        } else {
                            RightCenterToast.toast(context, rightsCentre);
                        }

                    }
                    break;
                // Panels 1 and 3 share the revoke action, and all three panels share remark and
                // modify.
                case R.id.tv_button_revoke:
                case R.id.tv_button_revoke_3:
                    doRevokeOrder(currentBean);
                    break;
                case R.id.tv_button_remark:
                case R.id.tv_button_remark_2:
                case R.id.tv_button_remark_3:
                    doAddRemark(currentBean);
                    break;
                case R.id.tv_button_modify:
                case R.id.tv_button_modify_2:
                case R.id.tv_button_modify_3:
                    doEditOrder(currentBean);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Needs edit permission, then asks the server for the order's info type and opens the matching
     * edit screen; an unknown info type or a failed response opens nothing.
     */
    public void doEditOrder(StaffRecordBean bean) {
        //权限校验
        RightsCentre rightsCentre = RightsCentre.getInstance();
        if (rightsCentre == null || !rightsCentre.IsOrderEdit()) {
            RightCenterToast.toast(context, rightsCentre);
            return;
        }

        if (rightsCentre != null && rightsCentre.IsOrderEdit()) {
            // Checked after the permission check, so a refused user sees the toast even with no
            // bean.
            if (bean == null) {
                return;
            }

            String url = ConstUrl.get("/custom/order/info", 6);
            final int orderId = bean.getOrderId();
            final int shopId = UserDataUtils.getInstance().getShop_id();
            Map<String, Object> params = new HashMap<>();
            params.put("order_id", orderId);
            params.put("shop_id", shopId);

            DhNet net = BaseActivity.getDhNet(context, url, params);// params是要加入的post的参数
            net.doPostInDialog(new NetCallBack(context) {
                @Override
                public void doInUI(Response response, Integer transfer) {
                    super.doInUI(response, transfer);
                    if (response.isSuccess()) {
                        JSONObject jo = response.jSONObj();
                        // Info type 0 opens the single-cost editor, 1 the first-cost editor, and 2
                        // a card editor chosen by card_type: 0 for count cards, any other value
                        // for stored-value cards.
                        int infoType = JSONUtil.getInt(jo, "info_type");

                        if (infoType == 0) {
                            StaffSingleCostEdit.startActivity(context, orderId, shopId);
                        } else if (infoType == 1) {
                            StaffFirstCostEdit.startActivity(context, orderId, shopId);
                        } else if (infoType == 2) {
                            int cartType = JSONUtil.getInt(jo, "card_type");
                            if (cartType == 0) {
                                //次卡
                                StaffCountCardEdit.startActivity(context, orderId, shopId);
                            } else {
                                //储值卡
                                StaffSaveCardCustomAddEdit.startActivity(context, orderId, shopId);
                            }
                        }
                    }
                }
            });
        } else {
            RightCenterToast.toast(context, rightsCentre);
        }
    }

    /**
     * Asks for confirmation and only then closes the order on the server; the id, shop and access
     * token are read before the dialog so the confirm button uses them even if currentBean changes
     * meanwhile.
     */
    public void doRevokeOrder(StaffRecordBean bean) {
        if (bean == null) {
            return;
        }

        final int orderId = bean.getOrderId();
        final int shopId = UserDataUtils.getInstance().getShop_id();
        final String orderAccessToken = bean.getOrderAccesstoken();

        MyAlertDialog dialog = new MyAlertDialog(context).builder();
        dialog.setTitle("提示");
        dialog.setMsg("是否撤销订单？");
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                revokeOrder(orderId, shopId, orderAccessToken);
            }
        });
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    /**
     * Needs the complete permission; gathers the main order's card and item ids, then hands them
     * with the sub-order id and main order id to StaffCardStatDetail.dealCmpLogic and reloads on
     * its callback.
     */
    public void doCompleteServiceOrder(StaffRecordBean bean) {
        //权限校验
        RightsCentre rightsCentre = RightsCentre.getInstance();
        if (rightsCentre != null && rightsCentre.IsOrderComplete()) {
            int orderId = bean.getOrderId();
            // Reads currentMainBean, set by showQuickAction, so this relies on a panel having been
            // opened first.
            collectServiceLists(currentMainBean);
            StaffCardStatDetail.dealCmpLogic(context, orderId, currentMainBean.getMainOrderId(), card_list, massage_list, new StaffCardStatDetail.PayCallGBack() {
                @Override
                public void callback() {
                    if (refreshListener != null) {
                        refreshListener.onRefresh();
                    }
                }
            });
        } else {
            RightCenterToast.toast(context, rightsCentre);
        }
    }

    /**
     * A sub-order in status 0, 2, 4 or 8, or an SMS one, shows the revoke button and ends the
     * sub-orders that collectServiceLists gathers.
     */
    private static boolean stopsAt(StaffMainRecordBean bean, StaffRecordBean item) {
        // For example, a status 1 service sub-order with no SMS flags does not match, and the main
        // order's SMS fee makes every sub-order match.
        int status = item.getOrderStatus();
        return status == 0 || status == 2 || status == 4 || status == 8
                || item.getItemFlag() == 4 || item.getIsSmsFlag() == 1 || bean.getHas_sms_fee() == 1;
    }

    /**
     * Rebuilds card_list and massage_list from the pending main order's sub-orders before the
     * first one that stopsAt.
     */
    private void collectServiceLists(StaffMainRecordBean bean) {
        card_list.clear();
        massage_list.clear();
        List<StaffRecordBean> beanList = bean.getRecordBeanList();
        // Non-pending main orders and missing lists leave both lists empty.
        if (bean.getMainOrderStatus() != 0 || beanList == null) {
            return;
        }
        // With sub-orders [status 1 flag 0, status 1 flag 1, status 4, status 1], the card list
        // gets the first two card ids, the item list gets only the first item id, and the loop
        // stops at the third.
        for (StaffRecordBean item : beanList) {
            if (stopsAt(bean, item)) {
                break;
            }
            if (item.getFlag() == 0) {
                massage_list.add(item.getItem_id());
            }
            card_list.add(item.getCard_id());
        }
    }

    /**
     * Needs the complete permission and asks OrderOperator to start the service; success reloads
     * the list and failure shows the server message in a toast.
     */
    public void doStartServiceOrder(StaffRecordBean bean) {
        //权限校验
        RightsCentre rightsCentre = RightsCentre.getInstance();
        if (rightsCentre != null && rightsCentre.IsOrderComplete()) {
            OrderOperator orderOperator = OrderOperator.getInstance();
            orderOperator.startService(context, bean, new OrderOperator.CallBack() {
                @Override
                public void onSuccess() {
                    if (refreshListener != null) {
                        refreshListener.onRefresh();
                    }
                }

                @Override
                public void onFailure(String msg) {
                    Toast.makeText(context, "开始服务失败:" + msg, Toast.LENGTH_SHORT).show();
                }
            });

        } else {
            RightCenterToast.toast(context, rightsCentre);
        }
    }

    /**
     * Needs the complete permission and opens payment for this sub-order through
     * StaffCardStatDetail.goPay, reloading on its callback.
     */
    public void doPayOrder(StaffRecordBean bean) {
        //权限校验
        RightsCentre rightsCentre = RightsCentre.getInstance();
        if (rightsCentre != null && rightsCentre.IsOrderComplete()) {
            StaffCardStatDetail.goPay(context, bean.getOrderId(), new StaffCardStatDetail.PayCallGBack() {
                @Override
                public void callback() {
                    if (refreshListener != null) {
                        refreshListener.onRefresh();
                    }
                }
            });
        } else {
            RightCenterToast.toast(context, rightsCentre);
        }
    }

    /**
     * Needs the complete permission and opens the card-payment screen; its result callback does
     * nothing here, so the list is not reloaded from this path.
     */
    public void doPayOpenCard(StaffRecordBean bean) {
        //权限校验
        RightsCentre rightsCentre = RightsCentre.getInstance();
        if (rightsCentre != null && rightsCentre.IsOrderComplete()) {
            OpenCardPayWaitForCard.startActivity(context, bean.getOrderId(), new OpenCardPayWaitForCard.PayCallBack() {
                @Override
                public void onResult(OpenCardPayWaitForCard.SendDataEntity entity, boolean is_success) {
                }
            });
        } else {
            RightCenterToast.toast(context, rightsCentre);
        }

    }

    /**
     * Checks the complete permission, then reuses the service completion flow, which checks it
     * again.
     */
    public void doCompleteProductOrder(StaffRecordBean bean) {
        //权限校验
        RightsCentre rightsCentre = RightsCentre.getInstance();
        if (rightsCentre != null && rightsCentre.IsOrderComplete()) {
            doCompleteServiceOrder(bean);
        } else {
            RightCenterToast.toast(context, rightsCentre);
        }
    }

    /**
     * Posts the close request with the order's access token; only a successful response reloads
     * the list.
     */
    private void revokeOrder(int orderId, int shopId, String orderAccessToken) {
        String url = ConstUrl.get("/custom/order/close", 6);
        Map<String, Object> params = new HashMap<>();
        params.put("order_id", orderId);
        params.put("shop_id", shopId);
        params.put("order_accesstoken", orderAccessToken);

        DhNet net = BaseActivity.getDhNet(context, url, params);// params是要加入的post的参数
        net.doPostInDialog(new NetCallBack(context) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                if (response.isSuccess()) {
                    if (refreshListener != null) {
                        refreshListener.onRefresh();
                    }
                }
            }
        });


    }

    /**
     * Opens the remark screen with the current staff id, read from the MainStaffFra singleton.
     */
    private void doAddRemark(StaffRecordBean bean) {
        int staffId = MainStaffFra.getInstance().getStaff_id();
        RemarkAdd1.startActivity(context, bean.getOrderId(), staffId);
    }

    /**
     * Asks for confirmation before revoking every sub-order of the main order.
     */
    private void doMainOrderRevoke(final StaffMainRecordBean bean) {
        int shopId = UserDataUtils.getInstance().getShop_id();
        MyAlertDialog dialog = new MyAlertDialog(context).builder();
        dialog.setMsg("确定要撤销所有服务项目吗?");
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                revokeMainOrder(bean);
            }
        });
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    /**
     * Success reloads the list; failure shows the server message in a toast.
     */
    private void revokeMainOrder(StaffMainRecordBean bean) {
        OrderOperator orderOperator = OrderOperator.getInstance();
        orderOperator.revokeMainOrder(context, bean, new OrderOperator.CallBack() {
            @Override
            public void onSuccess() {
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                }
            }

            @Override
            public void onFailure(String msg) {
                Toast.makeText(context, "一键撤销失败:" + msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Opens the combined order detail screen for the current shop and this main order.
     */
    private void doMainOrderDetail(final StaffMainRecordBean bean) {
        int shopId = UserDataUtils.getInstance().getShop_id();
        CompoundOrderDetailActivity.startActivity(context, shopId, bean.getMainOrderId(), 0);
    }

    /**
     * Rebuilds both lists from this main order only.
     */
    private void doMainOrderComplete(final StaffMainRecordBean bean) {
        massage_list.clear();
        card_list.clear();
        // With complexFlag 0 only the first sub-order is used, so the list must not be empty; card
        // payment (order way -1) opens the payment screen with true, any other way with false.
        if (bean.getComplexFlag() == 0) {
            final StaffRecordBean foreBean = bean.getRecordBeanList().get(0);

            if (foreBean.getItemFlag() == 0) {
                massage_list.add(foreBean.getItem_id());
            }
            card_list.add(foreBean.getCard_id());

            if (foreBean.getOrderWay() == -1) {
                CompoundOrderPayWait.startActivity(context, null, foreBean.getOrderId(), true, card_list, massage_list);
            } else {
                CompoundOrderPayWait.startActivity(context, null, foreBean.getOrderId(), false, card_list, massage_list);
            }
        } else {
            // Marks card-paid sub-orders (order way -1) in the loop below.
            final int MONEY_TO_CARD = -1;

            // result becomes true if any sub-order is card-paid, result_first_cost if any is not.
            boolean result = false;
            boolean result_first_cost = false;
            int customId = 0;
            boolean isSmsFlag = false;
            for (int i = 0; i < bean.getRecordBeanList().size(); i++) {
                final StaffRecordBean foreBean = bean.getRecordBeanList().get(i);
                if (foreBean.getOrderWay() == MONEY_TO_CARD) {
                    result = true;
                } else {
                    result_first_cost = true;
                }
                // The last sub-order's customer id is the one passed to the SMS payment path.
                customId = foreBean.getCustomId();
                if (foreBean.getItemFlag() == 4) {
                    isSmsFlag = true;
                }
                if (foreBean.getItemFlag() == 0) {
                    massage_list.add(foreBean.getItem_id());
                }
                card_list.add(foreBean.getCard_id());
            }
            // The SMS flag found in the loop is written onto the main order before the screen
            // opens.
            bean.setIsSmsFlag(isSmsFlag ? 1 : 0);
            // Ways [-1, 5] set both flags and open the screen with false; [-1, -1] sets only
            // result and opens it with true. With no card-paid sub-order, including an empty list,
            // the SMS fee or an item flag 4 picks the SMS variant, and otherwise the first-payment
            // variant runs.
            if (result && result_first_cost) { // 储值卡和 与首次线下支付在 同一工单时
                CompoundOrderPayWait.startActivity(context, bean.getMainOrderId(), 0, false, card_list, massage_list);
            } else if (result && !result_first_cost) { // 全部项目是储值卡 一键完成时
                CompoundOrderPayWait.startActivity(context, bean.getMainOrderId(), 0, true, card_list, massage_list);
            } else {
                if (bean.getHas_sms_fee() == 1 || isSmsFlag) { // 短信子单
                    CompoundOrderPayWait.startActivity(context, bean.getMainOrderId(), 0, false, customId, 0, bean.getHas_sms_fee());
                } else { // 首次支付子单
                    CompoundOrderPayWait.startActivity(context, bean.getMainOrderId(), 0, false, card_list, massage_list);
                }
            }
        }
    }

    /**
     * Called after a successful action so the owner reloads the orders.
     */
    public interface OnRefreshListener {
        void onRefresh();
    }



    //按下时若有展开的快捷按钮，先收起并消费该事件
    private class ItemClickListener implements View.OnTouchListener {

        /**
         * On a touch down, if this item's container holds an open panel, the panel is removed and
         * the event consumed so the tap only closes it; every other event passes through.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                ViewGroup viewGroup = (ViewGroup) v.findViewById(R.id.ly_quick_action);
                // quickActionParentView keeps pointing at this now-empty container; the next
                // showQuickAction just empties it again.
                if (viewGroup.getChildCount() > 0) {
                    viewGroup.removeAllViews();
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * One touch listener shared by every child item.
     */
    private ItemClickListener itemClickListener = new ItemClickListener();

    /**
     * Quick-action settings for one child: which panel opens, what its start button does and which
     * buttons are hidden or shown. The field defaults match reset.
     */
    public static class ViewInfo {
        public ViewHolder holder;

        public int quickActionStartButtonType = 0;
        public int quickActionViewType = 1;

        public boolean hideModifyButton = false;
        public boolean hideRevokeButton = false;
        public boolean showModifyButton2 = false;

        /**
         * The setOrderStatus methods call this before filling the fields, so only the values they
         * set apply.
         */
        public void reset() {
            quickActionStartButtonType = 0;
            quickActionViewType = 1;
            hideModifyButton = false;
            hideRevokeButton = false;
            showModifyButton2 = false;
        }
    }


    //获得listView长度时的回调接口
    public interface GetListSizeListener {
        /**
         * Receives the list size after each notifyDataSetChanged.
         */
        void getListSize(int size);
    }

    /**
     * Must be set before notifyDataSetChanged is first called, since that method calls it without
     * a null check.
     */
    private GetListSizeListener listSizeListener;

    public void setListSizeListener(GetListSizeListener listener) {
        listSizeListener = listener;
    }



}
