/*
 * Builds the home tab for a staff member, a shop owner, and any user without a usable shop. An
 * XListView is the outer container: its header is a FrameLayout into which one role layout is
 * swapped after /staff/get/information answers, and its body pages through order rows from
 * /main/order/list. Resume, pull refresh, target edits and shop joins all lead to dealRefleshView.
 * That path re-fetches staff data, rebuilds the header, reloads month figures and the line chart
 * or progress pages, and restarts paging at page 1. Shared flags such as first_success,
 * refleshEnable, currentPage and the first-success animation flags decide whether a resume
 * rebuilds anything and whether numbers animate.
 */
package cn.oblevio.shop.frament;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.oblevio.shop.App;
import cn.oblevio.shop.BaseActivity;
import cn.oblevio.shop.CompoundOrderDetail1;
import cn.oblevio.shop.LoginActivity;
import cn.oblevio.shop.R;
import cn.oblevio.shop.ShopHomeActivity;
import cn.oblevio.shop.ShopSettingActivity;
import cn.oblevio.shop.StaffAchievementManager;
import cn.oblevio.shop.StaffAddStep1;
import cn.oblevio.shop.StaffCardStatDetail;
import cn.oblevio.shop.StaffCustomList;
import cn.oblevio.shop.StaffEditYejiDialog;
import cn.oblevio.shop.StaffFinanceReport;
import cn.oblevio.shop.StaffLogAdd;
import cn.oblevio.shop.StaffMeilibaoHome;
import cn.oblevio.shop.StaffMyShopList;
import cn.oblevio.shop.StaffRecordAdd;
import cn.oblevio.shop.StaffRecordList2;
import cn.oblevio.shop.StaffShopLogWall;
import cn.oblevio.shop.StaffSignOut;
import cn.oblevio.shop.adapter.StaffRecordAdapter;
import cn.oblevio.shop.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.OrderExsSel;
import cn.oblevio.shop.entity.StaffMainRecordBean;
import cn.oblevio.shop.entity.StaffRecordBean;
import cn.oblevio.shop.popupwindow.StaffWorkSpacePopWindow;
import cn.oblevio.shop.staffmanage.view.StaffManageList;
import cn.oblevio.shop.utils.EncodingConvertUtils;
import cn.oblevio.shop.utils.JsonModelUtils;
import cn.oblevio.shop.utils.SharePreferencesUtils;
import cn.oblevio.shop.utils.ShopWorkSpaceConfigUtils;
import cn.oblevio.shop.utils.TBWechatReadUtil;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.MyTabPageIndicator;
import cn.oblevio.shop.view.RiseNumberTextView;
import cn.oblevio.shop.view.RoundProgressBar;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.zf.iosdialog.widget.ActionSheetDialog;
import com.zf.iosdialog.widget.AlertDialog;
import com.zxing.android.CaptureActivity;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.Const;
import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.PhotoUtil;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that is its own click listener. Each role layout registers its entry views with this,
 * and onClick sends each id to the screen it opens. Every network step goes through getDhNet and
 * NetCallBack, and the view work for each answer happens in doInUI.
 */
public class MainStaffFra extends BaseFrament implements View.OnClickListener {

    /**
     * Request codes for the avatar flow. The album pick returns under code_photo and the camera
     * under code_came. Both then start a crop step that returns under code_zoom, and
     * onActivityResult handles all three.
     */
    public static final int code_photo = 100;
    public static final int code_came = 101;
    public static final int code_zoom = 102;

    /**
     * Staff id from the last successful staff load. It is sent with the record list, avatar
     * upload, target edit and sign requests, so those only act on the right staff after a load has
     * finished.
     */
    public int staff_id;
    private String user_id;
    private int shop_id;
    private View ly_act_left_out;
    private View ly_act_rigth_out;
    private String staff_job_id;
    /**
     * Approval state read from UserDataUtils or from /staff/check/type. It starts at -1. In the
     * resume path, 0 leads to checkJoin, 1 allows a full reload, and any other value does nothing.
     */
    private int is_pass = -1;
    /**
     * Role that picks the header layout: 1 staff home, 3 shop owner, and 2 or any other value the
     * empty layout. resetUserType recomputes it from is_boss unless it is 2.
     */
    private int userType;
    /**
     * Header frame added to xlist; every role layout is swapped into it. A null value in
     * onViewCreated means the outer layout has not been built yet for this instance.
     */
    private FrameLayout contentFrame;
    /**
     * Scan entry of the empty layout. It is non-null once that layout has been shown, and
     * onActivityResult only hands results to the scan helper when it is set.
     */
    private View ly_scannadd;
    /**
     * Gate for reloading on resume. Binding a staff home clears it and the resume event sets it
     * again, so a plain resume does not rebuild the staff home.
     */
    private boolean refleshEnable = true;
    //staff display
    private ViewPager vp;
    private XListView xlist;
    /**
     * Count of record pages loaded so far. Each successful list answer adds one, and onLoadMore
     * asks for currentPage + 1.
     */
    private int currentPage = 0;
    /**
     * Rows per page. It is sent both as rows and as the net adapter step, and together with
     * currentPage it decides whether another page is left.
     */
    private int PAGE_SIZE = 20;
    private int totalPage;
    /**
     * Total row count taken from response.total of the last list answer.
     */
    private int totalNumber;
    /**
     * Rows shown by recordAdapter. parseStaffRecordJsonArray appends to it, so each restart at
     * page 1 first replaces it with a new list.
     */
    private List<StaffMainRecordBean> recordBeanList;
    private StaffRecordAdapter recordAdapter;
    /**
     * Commission and target figures copied from the last staff load. The progress pages read it,
     * so it is filled before any role layout is bound.
     */
    private CommissionEntyty commissionEntyty;
    private XListView.IXListViewListener xlistListener;
    private View ly_shop_home_actionbar, ly_tv_shop_msg_is_see;
    /**
     * True while a role layout from a successful load is shown. dealContentViewForResume skips all
     * work while it is true. The empty and waiting layouts clear it, so every resume retries.
     */
    private boolean first_success;
    private TextView tv_shop_msg;
    private View tv_shop_msg_is_see;
    private View tv_shop_name;
    private View tv_shop_namedesc;
    LineChart mLinechart;
    private ImageView userImg;
    private View iv_shop_photo;
    private TextView tvstaffname;
    private long anmi_time_long = 2000;
    /**
     * Set after the first staff load answers, whether it succeeded or failed. Later binds of the
     * staff figure pairs skip the rise animation, and target edits are only sent once it is set.
     */
    private boolean flagFirstInitSuccess;
    private MyTabPageIndicator tab_indicator;
    private TextView tv_monthtaget;
    private TextView tv_montcomple;
    private FrameLayout fl_dcinput, fl_moneyinput, fl_moninput, fl_monout, fl_mlbao;
    private RiseNumberTextView rt_dcinput_l, rt_dcinput_r;
    private RiseNumberTextView rt_moneyinput_l, rt_moneyinput_r;
    private RiseNumberTextView rt_moninput_l, rt_moninput_r;
    private RiseNumberTextView rt_monout_l, rt_monout_r;
    private RiseNumberTextView rt_mlbao_l, rt_mlbao_r;
    private ViewPager chartvp;
    private Indicator indicator;
    private IndicatorViewPager indicatorViewPager;
    private View ly_guide_indicator;
    private View ly_tip_location;
    private View ly_tip_scroll_location;
    private View ly_tip_show;
    private View toTop;
    /**
     * Set by the ring animation thread when it finishes, which is why it is volatile. While it is
     * true, progress pages set their text and ring at once. The record adapter's refresh clears
     * it.
     */
    private volatile boolean flagFirstInitSuccessMy = false;
    /**
     * Preferences that hold the one-time tip flag under pro_tip_isnolook_key.
     */
    private SharePreferencesUtils pro_utils;
    /**
     * Page kinds passed to initPieChartView: the two staff pages and the single shop owner target
     * page. The shop owner value 3 is also the target type sent when that target is edited.
     */
    private static final int VIEW_TYPE_STAFF_POSITION_0 = 1;
    private static final int VIEW_TYPE_STAFF_POSITION_1 = 2;
    private static final int VIEW_TYPE_SHOPOWNER_TC = 3;
    private View ly_add;
    private TextView tv_signin;
    private TextView tv_signinleft;

    /**
     * Asks the next shop owner bind to open the chart pager on page 1 instead of the line chart.
     * dealRefleshView sets it from the page currently shown, and initFinaceRebortChart clears it
     * once it has been used.
     */
    private boolean flag_main_fra_pie;
    /**
     * Each of these three flags is set after its first successful load. As a result only the first
     * load of the line chart, of the month totals and of the money value is animated.
     */
    private boolean first_success_linechart = false;
    private boolean first_success_out_month = false;
    private boolean first_success_pay_money = false;
    /**
     * Last staff chart page the user viewed. It is restored after a reload when that page still
     * exists.
     */
    private int cur_yj_sel_position;
    private boolean istotop;

    /**
     * Cached revenue chart data. When it is non-null the chart is filled without a request.
     * dealRefleshView clears it so that a reload fetches fresh revenue.
     */
    LineData lineChartData;
    private TextView tv_msgtag_newApp;
    /**
     * First-use tip window. It is created once by showPopupWindow and then reused.
     */
    StaffWorkSpacePopWindow staffWorkSpacePopWindow;
    /**
     * File path of the current avatar capture or pick. It is set before PhotoUtil.getPhoto and
     * read again in every onActivityResult step, so it must stay unchanged until the crop result
     * is handled.
     */
    public String path;

    // placeholder adapter so the header frame can be shown before the record list is ready
    private ListAdapter baseAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return 0;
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
            return null;
        }
    };

    public String getStaff_name() {
        return staff_name;
    }

    public void setStaff_name(String staff_name) {
        this.staff_name = staff_name;
    }

    private String staff_name;

    public boolean isRecord_back_reflesh() {
        return record_back_reflesh;
    }

    public boolean isLog_back_reflesh() {
        return log_back_reflesh;
    }

    public void setLog_back_reflesh(boolean log_back_reflesh) {
        this.log_back_reflesh = log_back_reflesh;
    }

    public void setRecord_back_reflesh(boolean record_back_reflesh) {
        this.record_back_reflesh = record_back_reflesh;
    }

    private boolean record_back_reflesh;
    private boolean log_back_reflesh;

    public int getStaff_id() {
        return staff_id;
    }

    /**
     * Most recently built instance, set in onCreateOuterView. setLogBackReflesh uses it so other
     * screens can flag this fragment without holding a reference to it.
     */
    private static MainStaffFra instance;
    //SignOut
    public static final int SIGN_STAT_IN = 1;
    public static final int SIGN_STAT_OUT = 2;
    public static final int SIGN_STAT_OUTED = 3;

    /**
     * Returns null until some instance has run onCreateOuterView.
     */
    public static MainStaffFra getInstance() {
        return instance;
    }

    /**
     * The outer layout is built only while contentFrame is null. A repeated onViewCreated on the
     * same instance therefore keeps the existing header frame and the role layout it holds.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (contentFrame == null) {
            onCreateOuterView();
        }
    }

    /**
     * Order matters here. The list and its header frame are created before the action-bar views
     * are looked up, and the action bar stays hidden until a role layout shows it.
     */
    public void onCreateOuterView() {
        pro_utils = new SharePreferencesUtils(getBaseActivity(), "STAFF_FRA_KEY");
        instance = this;
        setContentView(R.layout.usr_staff);
        initXlistView();
        initOutFindViewById();
        initViewOuterDefault();
    }

    private void initOutFindViewById() {
        ly_shop_home_actionbar = findViewById(R.id.ly_shop_home_actionbar);
        ly_act_left_out = findViewById(R.id.ly_act_left_out);
        ly_act_rigth_out = findViewById(R.id.ly_act_rigth_out);
    }

    private void initViewOuterDefault() {
        ly_shop_home_actionbar.setVisibility(View.GONE);
    }

    /**
     * Sets up the list whose header holds every role layout. The empty adapter goes in before
     * addHeaderView, and load-more starts off. The listener built here is only attached later, by
     * initRecordListView, so pulling does nothing until a role layout is bound.
     */
    private void initXlistView() {
        xlist = (XListView) this.findViewById(R.id.contentFrame);
        xlist.setAdapter(baseAdapter);
        contentFrame = new FrameLayout(this.getBaseActivity());
        xlist.addHeaderView(contentFrame);
        xlistListener = new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // Paging stays off during a pull refresh. The first list answer turns it back on
                // when more pages remain.
                xlist.setPullLoadEnable(false);
                // The refresh rebuilds the whole header and record list, not just the rows, and it
                // also closes any open tip window.
                dealRefleshView();
                dissTipShow();
            }

            @Override
            public void onLoadMore() {
                // Example with 45 rows and pages of 20. At currentPage 1, 20 < 45 asks for page 2.
                // At currentPage 2, 40 < 45 asks for page 3. At currentPage 3, 60 is not below 45,
                // so the footer shows the no-more-data text instead.
                if (currentPage * PAGE_SIZE < totalNumber) {
                    dealStaffRecordNotComplete(currentPage + 1);
                } else {
                    xlist.stopLoadMore();
                    xlist.setPullLoadEnable(false, "没有更多数据了");
                }
            }
        };

        xlist.setPullLoadEnable(false, "");
    }

    /**
     * Closes the tip window when a pull refresh starts. It does nothing before the window has been
     * created.
     */
    private void dissTipShow() {
        if (staffWorkSpacePopWindow != null) {
            staffWorkSpacePopWindow.dismiss();
        }
    }

    /**
     * Sends the staff layout's entry views and the outer action-bar views to onClick. It is called
     * at once when the tip was dismissed earlier, and otherwise from the tip's own close actions.
     * Until then the layout's entries have none of these handlers.
     */
    private void addListenersForStaffDetail(View curTypeView) {
        ly_act_left_out.setOnClickListener(this);
        ly_act_rigth_out.setOnClickListener(this);
        ly_shop_home_actionbar.setOnClickListener(this);
        curTypeView.findViewById(R.id.ly_add).setOnClickListener(this);//开单入口
        curTypeView.findViewById(R.id.ly_custom).setOnClickListener(this);//客户管理入口
        curTypeView.findViewById(R.id.ly_log).setOnClickListener(this);//日志管理
        curTypeView.findViewById(R.id.ly_mljiamn1).setOnClickListener(this);//美丽包
        curTypeView.findViewById(R.id.ly_giveMoney).setOnClickListener(this);//入账资金
        curTypeView.findViewById(R.id.ly_signout).setOnClickListener(this);//签退入口
        curTypeView.findViewById(R.id.ly_monthyj).setOnClickListener(this);//本月提成详情
        curTypeView.findViewById(R.id.lytv_shop_msg).setOnClickListener(this);//店铺消息入口点击
        curTypeView.findViewById(R.id.ly_shopitem).setOnClickListener(this);//店铺item
        curTypeView.findViewById(R.id.ly_mljiamn).setOnClickListener(this);//美丽包
    }

    /**
     * Shop owner counterpart of the staff wiring. Its layout has report, staff management, shop
     * settings, shop home and record entries in place of the staff commission entries, and all of
     * them end in onClick.
     */
    private void addListenersForShopKeeper(View curTypeView) {

        ly_act_left_out.setOnClickListener(this);
        ly_act_rigth_out.setOnClickListener(this);
        ly_shop_home_actionbar.setOnClickListener(this);
        curTypeView.findViewById(R.id.ly_add).setOnClickListener(this);//开单入口
        curTypeView.findViewById(R.id.ly_custom).setOnClickListener(this);//客户管理入口
        curTypeView.findViewById(R.id.ly_mljiamn).setOnClickListener(this);//美丽包
        curTypeView.findViewById(R.id.ly_mljiamn1).setOnClickListener(this);//美丽包
        curTypeView.findViewById(R.id.ly_cardCost).setOnClickListener(this);//统计报表入口
        curTypeView.findViewById(R.id.ly_staff).setOnClickListener(this);//员工管理入口
        curTypeView.findViewById(R.id.ly_signout).setOnClickListener(this);//签退入口
        curTypeView.findViewById(R.id.ly_log).setOnClickListener(this);//日志管理
        curTypeView.findViewById(R.id.ly_finace_report).setOnClickListener(this);//财务报表

        curTypeView.findViewById(R.id.ly_mljiamn1).setOnClickListener(this);
        //店铺设置
        curTypeView.findViewById(R.id.ly_shopsetting).setOnClickListener(this);
        curTypeView.findViewById(R.id.ly_shophome).setOnClickListener(this);
        curTypeView.findViewById(R.id.rl_record).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            //add
            case R.id.ly_add:
                onShopKeeperAddRecordNewClick();
                break;
            case R.id.ly_custom:
                onShopKeeperCustomerManagerClick();
                break;
            case R.id.ly_giveMoney:
            case R.id.ly_monthyj:
                onMonthCommissionClick();
                break;
            case R.id.ly_staff:
                onShopKeeperStaffManagerClick();
                break;
            case R.id.ly_shop_home_actionbar:
                // Tapping the action bar jumps the list back to its first row, which is the header
                // frame.
                xlist.setSelection(0);
                break;
            case R.id.ly_act_left_out:
                onShopKeeperMyShopsClick();
                break;
            case R.id.ly_act_rigth_out:
                onShopKeeperUserCenterClick();
                break;
            case R.id.lytv_shop_msg:
            case R.id.ly_shophome:
            case R.id.ly_shopitem:
                onShopKeeperShopDetailClick();
                break;
            case R.id.ly_log:
                onShopKeeperLogManagerClick();
                break;

            case R.id.ly_signout:
                onShopKeeperAttendanceRecordClick();
                break;
            case R.id.ly_mljiamn1:
                onShopKeeperMlijaBaoClick();
                break;
            case R.id.ly_mljiamn:
                onShopKeeperMlijaBaoClick();
                break;
            case R.id.ly_shopsetting:
                onShopKeeperShopSettingClick();
                break;
            case R.id.rl_record:
                onShopRecordClick();
                break;
            case R.id.ly_oblevio_money:
                onShopKeeperMonthInputClick();
                break;
            case R.id.ly_cardCost:
                onShopKeeperMonthCardCostClick();
                break;
            case R.id.ly_finace_report:
                onShopKeeperFinaceReportClick();
                break;

            default:
                break;
        }
    }
    /**
     * Opens the achievement screen on its DEDUCT view, the same view that the base commission
     * progress ring opens.
     */
    private void onMonthCommissionClick(){
        StaffAchievementManager.startActivity(getBaseActivity(), StaffAchievementManager.Type.DEDUCT);
    }

    /**
     * Lists records for the shop id kept in UserDataUtils and the staff id from the last staff
     * load.
     */
    private void onShopRecordClick() {
        StaffRecordList2.startActivity(getActivity(), UserDataUtils.getInstance().getShop_id(), staff_id);
    }

    private void onShopKeeperShopDetailClick() {
        ShopHomeActivity.startActivity(getActivity(), shop_id);
    }
    /// 店铺设置
    private void onShopKeeperShopSettingClick() {
        ShopSettingActivity.startActivity(getBaseActivity());
    }

    private void onShopKeeperMonthInputClick() {
        StaffFinanceReport.startActivity(getBaseActivity());
    }

    private void onShopKeeperFinaceReportClick() {
        StaffFinanceReport.startActivity(getBaseActivity());

    }

    /**
     * Both ids come from UserDataUtils, where initTheCommonAttribute stored the staff id during
     * the last load.
     */
    private void onShopKeeperLogManagerClick() {
        int shopId = UserDataUtils.getInstance().getShop_id();
        int staffId = UserDataUtils.getInstance().getstaff_id();
        StaffShopLogWall.startActivity(getBaseActivity(),shopId,staffId);

    }

    private void alertShopKeeperLogManager() {
        StaffLogAdd.startActivity(getBaseActivity());
    }

    /**
     * Passes the staff_id field, so the sign record shown belongs to the staff loaded last.
     */
    private void onShopKeeperAttendanceRecordClick() {
        StaffSignOut.startActivity(getBaseActivity(),staff_id);
    }

    private void onShopKeeperStaffManagerClick() {
        StaffManageList.startActivity(getActivity());
    }

    /**
     * Same report screen as the finance report entry, but opened with the extra argument 1.
     */
    private void onShopKeeperMonthCardCostClick() {
        StaffFinanceReport.startActivity(getBaseActivity(), 1);
    }

    private void onShopKeeperMlijaBaoClick() {
        Intent intent = new Intent(getBaseActivity(), StaffMeilibaoHome.class);
        startActivity(intent);
    }

    private void onShopKeeperCustomerManagerClick() {
        StaffCustomList.startActivity(getBaseActivity());
    }

    private void onShopKeeperAddRecordNewClick() {

        StaffRecordAdd.startActivity(getBaseActivity());
    }

    /**
     * Switches the outer pager to page 1. It does nothing when no pager has been injected.
     */
    private void onShopKeeperUserCenterClick() {
        if (vp != null) {
            vp.setCurrentItem(1);
        }
    }

    /**
     * Binds the shop owner layout. The views are looked up first because every later step writes
     * into those fields. Listeners are attached right away only when the tip is already dismissed.
     * Then the data loads, the chart pager and record list start, and the tip decision runs last.
     */
    private void bindViewToShopKeeper(View curTypeView, StaffInfo staffInfo) {
        first_success = true;
        initFindViewByIdForShopKeeper(curTypeView);
        initViewOuterDefaultForShopKeeper();
        boolean is_not_look = getProTipShowData();
        if (!is_not_look) {
            addListenersForShopKeeper(curTypeView);
        }
        initViewToShopKeeper(curTypeView, staffInfo);
        initFirstTipShow(curTypeView, staffInfo);
        first_success = true;
        flagFirstInitSuccess = true;
    }

    /**
     * Stores false, meaning the tip has been seen. From then on getProTipShowData reports false
     * and binds attach their listeners directly.
     */
    private void setProTipShowData() {
        pro_utils.put("pro_tip_isnolook_key", false);
    }

    /**
     * Reads the tip flag with true as the default, so a fresh install shows the tip once.
     */
    private boolean getProTipShowData() {
        return pro_utils.getBoolean("pro_tip_isnolook_key", true);
    }

    /**
     * When the tip is still pending, it is shown from a posted runnable, after the list has laid
     * out, because showPopupWindow reads screen positions. Otherwise any tip window and the
     * overlay are hidden and ly_log gets the normal handler back.
     */
    private void initFirstTipShow(final View curTypeView, StaffInfo staffInfo) {
        boolean is_not_look = getProTipShowData();
        if (is_not_look) {
            xlist.post(new Runnable() {
                @Override
                public void run() {
                    showPopupWindow(ly_tip_location, curTypeView);
                }
            });
        } else {
            if (staffWorkSpacePopWindow != null) {
                dissMissPopWindow();
            }
            ly_tip_show.setVisibility(View.GONE);
            curTypeView.findViewById(R.id.ly_log).setOnClickListener(this);//日志管理
        }
    }

    /**
     * Expects staffWorkSpacePopWindow to exist, so callers check it for null first.
     */
    private void dissMissPopWindow() {
        if (staffWorkSpacePopWindow.isShowing()) {
            staffWorkSpacePopWindow.dismiss();
        }
        staffWorkSpacePopWindow.update();
    }

    /**
     * Creates the tip window once and reuses it, anchors it under ly_tip_location, and scrolls the
     * list toward the tip area. Both the close control and the ly_log entry end the tip: each
     * stores the seen flag and attaches the role's normal listeners. The ly_log path also opens
     * the log wall.
     */
    private void showPopupWindow(View ly_tip_location, final View curTypeView) {
        ly_tip_show.setVisibility(View.VISIBLE);
        final View view = getLayoutInflater().inflate(R.layout.usr_staff_home_shopstaff_item_tipitem, null);
        if (staffWorkSpacePopWindow == null) {
            staffWorkSpacePopWindow = new StaffWorkSpacePopWindow(getBaseActivity(), view);
        } else {
            dissMissPopWindow();
        }
        staffWorkSpacePopWindow.showAsDropDown(ly_tip_location);

        // The scroll distance equals the current screen y of ly_tip_scroll_location. An anchor at
        // y 640 scrolls the list by 640 pixels.
        int[] location_lx = new int[2];
        ly_tip_scroll_location.getLocationOnScreen(location_lx);
        int y = location_lx[1];
        xlist.scrollBy(0, y);
        staffWorkSpacePopWindow.findViewById(R.id.ly_tip_show_dissmiss).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dissMissPopWindow();
                ly_tip_show.setVisibility(View.GONE);
                setProTipShowData();
                // User type 1 gets the staff handlers and 3 gets the shop owner handlers. Any
                // other value attaches none.
                int user_type = UserDataUtils.getInstance().getUser_type();
                if (user_type == 1) {
                    addListenersForStaffDetail(curTypeView);
                } else if (user_type == 3) {
                    addListenersForShopKeeper(curTypeView);

                }
            }
        });
        // Replaces the ly_log handler while the tip is shown. The first tap therefore also closes
        // the tip and stores the flag before it opens the log wall.
        curTypeView.findViewById(R.id.ly_log).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dissMissPopWindow();
                ly_tip_show.setVisibility(View.GONE);
                setProTipShowData();
                onShopKeeperLogManagerClick();
                int user_type = UserDataUtils.getInstance().getUser_type();
                if (user_type == 1) {
                    addListenersForStaffDetail(curTypeView);
                } else if (user_type == 3) {
                    addListenersForShopKeeper(curTypeView);

                }
            }
        });
        staffWorkSpacePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

            }
        });

    }

    /**
     * Starts two independent requests, one for the month totals and one for the money value, binds
     * the shop header, sets up the chart pager and starts the record list. The two requests answer
     * later and fill their number pairs when they do.
     */
    private void initViewToShopKeeper(View curTypeView, StaffInfo staffInfo) {
        getInOutMonthAndBindView();
        getDataAndPayMoneyLast();
        bindShopDetailView(curTypeView, staffInfo);
        dealIsShowWxTag();
        initFinaceRebortChart(curTypeView, staffInfo);
        initRecordListView();
    }

    /**
     * Shop owner chart pager with two pages: the revenue line chart and the shop target progress
     * page. The pages are rebuilt in listViews on every bind and filled when they are selected.
     */
    private void initFinaceRebortChart(View curTypeView, StaffInfo staffInfo) {
        LayoutInflater mInflater = getLayoutInflater();
        listViews.clear();
        listViews.add(mInflater.inflate(R.layout.usr_staff_home_shopown_item_linechart, null));
        listViews.add(mInflater.inflate(R.layout.usr_staff_home_shopstaff_item_piechart2, null));
        indicatorViewPager = new IndicatorViewPager(indicator, chartvp);
        indicatorViewPager.setOnIndicatorPageChangeListener(new IndicatorViewPager.OnIndicatorPageChangeListener() {
            @Override
            public void onIndicatorPageChange(int preItemPosition, int currentItemPosition) {
                if (currentItemPosition == 0) {
                    initLineChartView(listViews.get(0));
                } else if (currentItemPosition == 1) {
                    initPieChartView(listViews, VIEW_TYPE_SHOPOWNER_TC);
                }
            }
        });

        // Once the adapter is set, the pager builds its pages from listViews, which was just
        // refilled.
        indicatorViewPager.setAdapter(adapter);

        // After a reload made from page 1, the pager reopens on that page without a scroll
        // animation and fills the target page. Otherwise the line chart is filled.
        if (flag_main_fra_pie) {
            indicatorViewPager.setCurrentItem(1, false);
            initPieChartView(listViews, VIEW_TYPE_SHOPOWNER_TC);
        } else {
            initLineChartView(listViews.get(0));
        }
        // The flag is used up here, so only the reload that set it restores page 1.
        flag_main_fra_pie = false;

        // The show/hide wiring needs the target page, which is the second entry in listViews.
        if (listViews.size() > 1) {
            dealShopAndHindLogic(listViews.get(1));
        }

    }

    /**
     * The shop number text is a fixed label followed by shop_sid.
     */
    private void bindShopDetailView(View curTypeView, StaffInfo staffInfo) {
        ViewUtil.bindView(iv_shop_photo, staffInfo.getShop_img_url());
        ViewUtil.bindView(tv_shop_name, staffInfo.getShop_name());
        ViewUtil.bindView(tv_shop_namedesc, "店铺编号 ：" + staffInfo.getShop_sid());
    }

    /**
     * Binds avatar, shop name and staff name. Tapping the avatar starts the change-photo sheet,
     * and tapping the name opens this staff member's page using the shop and staff ids from
     * staffInfo.
     */
    private void bindShopDetailViewForStaff(View curTypeView, final StaffInfo staffInfo) {
        ViewUtil.bindView(userImg, staffInfo.getImg_url2(), "USER_IMG_TYPE");
        ViewUtil.bindView(tv_shop_msg, staffInfo.getShop_name());
        ViewUtil.bindView(tvstaffname, staffInfo.getStaff_name());

        //add click
        userImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                staffDetailUserImgClick();
            }
        });
        curTypeView.findViewById(R.id.tvstaffname).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                staffDetailUserNameClick(staffInfo);
            }
        });

    }

    private void staffDetailUserNameClick(StaffInfo staffInfo) {
        Utils.goShopStaffHome(getBaseActivity(), staffInfo.getShop_id(), staffInfo.getStaff_id());
    }

    private void staffDetailUserImgClick() {
        alertToChangeStaffImg();
    }

    /**
     * Both sheet items build a file named tmp plus a yyyyMMddHHmmss timestamp under
     * Utils.getSDCardDir, keep its path in path, and call PhotoUtil.getPhoto. The boolean is true
     * for the camera item and false for the album item. The cancel-outside and cancelable options
     * are off, so only an item or the sheet's own cancel closes it.
     */
    private void alertToChangeStaffImg() {
        new ActionSheetDialog(getBaseActivity())
                .builder()
                .setTitle("请选择操作")
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                File dir = Utils.getSDCardDir("oblevio");
                                File file = new File(dir, "tmp" + new SimpleDateFormat(
                                        "yyyyMMddHHmmss").format(new Date()));
                                path = file.getAbsolutePath();
                                PhotoUtil.getPhoto(getBaseActivity(), true, code_came, code_photo, file);
                            }
                        })
                .addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                File dir = Utils.getSDCardDir("oblevio");
                                File file = new File(dir, "tmp" + new SimpleDateFormat(
                                        "yyyyMMddHHmmss").format(new Date()));
                                path = file.getAbsolutePath();
                                PhotoUtil.getPhoto(getBaseActivity(), false, code_came, code_photo, file);
                            }
                        }).show();
    }

    /**
     * The shop owner action bar shows the left shop-list entry; the staff variant hides it.
     */
    private void initViewOuterDefaultForShopKeeper() {
        ly_shop_home_actionbar.setVisibility(View.VISIBLE);
        ly_act_left_out.setVisibility(View.VISIBLE);
    }

    /**
     * Caches the staff layout's views in fields for the later bind steps. toTop is looked up in
     * the fragment's own view and ly_tip_show in the activity, so both come from the outer screen,
     * not the inflated layout.
     */
    private void initFindViewByIdForStaffDetail(View curTypeView) {
        tv_msgtag_newApp = (TextView) curTypeView.findViewById(R.id.tv_msgtag_newApp);
        userImg = (ImageView) curTypeView.findViewById(R.id.userImg);
        tvstaffname = (TextView) curTypeView.findViewById(R.id.tvstaffname);
        tv_shop_msg = (TextView) curTypeView.findViewById(R.id.tv_shop_msg);
        rt_dcinput_l = (RiseNumberTextView) curTypeView.findViewById(R.id.rt_dcinput_l);
        rt_dcinput_r = (RiseNumberTextView) curTypeView.findViewById(R.id.rt_dcinput_r);
        rt_moneyinput_l = (RiseNumberTextView) curTypeView.findViewById(R.id.rt_moneyinput_l);
        rt_moneyinput_r = (RiseNumberTextView) curTypeView.findViewById(R.id.rt_moneyinput_r);
        toTop = this.findViewById(R.id.toTop);
        chartvp = (ViewPager) curTypeView.findViewById(R.id.chartvp);
        indicator = (FixedIndicatorView) curTypeView.findViewById(R.id.guide_indicator);
        tv_shop_msg_is_see = curTypeView.findViewById(R.id.tv_shop_msg_is_see);
        fl_dcinput = (FrameLayout) curTypeView.findViewById(R.id.fl_dcinput);
        fl_moneyinput = (FrameLayout) curTypeView.findViewById(R.id.fl_moneyinput);
        ly_guide_indicator = curTypeView.findViewById(R.id.ly_guide_indicator);
        ly_tv_shop_msg_is_see = curTypeView.findViewById(R.id.ly_tv_shop_msg_is_see);
        ly_tip_location = curTypeView.findViewById(R.id.ly_tip_location);
        ly_add = curTypeView.findViewById(R.id.ly_add);
        ly_tip_show = this.getBaseActivity().findViewById(R.id.ly_tip_show);
        ly_tip_scroll_location = (View) curTypeView.findViewById(R.id.ly_tip_scroll_location);
    }

    /**
     * Shop owner counterpart of the view lookup. Its number pairs are month income, month card
     * cost and the money value, replacing the staff commission pairs. The same chart pager,
     * indicator, toggle and tip views are looked up under the same ids.
     */
    private void initFindViewByIdForShopKeeper(View curTypeView) {
        tv_msgtag_newApp = (TextView) curTypeView.findViewById(R.id.tv_msgtag_newApp);
        rt_moninput_l = (RiseNumberTextView) curTypeView.findViewById(R.id.rt_moninput_l);
        rt_moninput_r = (RiseNumberTextView) curTypeView.findViewById(R.id.rt_moninput_r);
        rt_monout_l = (RiseNumberTextView) curTypeView.findViewById(R.id.rt_monout_l);
        rt_monout_r = (RiseNumberTextView) curTypeView.findViewById(R.id.rt_monout_r);
        iv_shop_photo = curTypeView.findViewById(R.id.iv_shop_photo);
        tv_shop_name = curTypeView.findViewById(R.id.tv_shop_name);
        tv_shop_namedesc = curTypeView.findViewById(R.id.tv_shop_namedesc);
        rt_mlbao_l = (RiseNumberTextView) curTypeView.findViewById(R.id.rt_mlbao_l);
        rt_mlbao_r = (RiseNumberTextView) curTypeView.findViewById(R.id.rt_mlbao_r);
        chartvp = (ViewPager) curTypeView.findViewById(R.id.chartvp);
        indicator = (Indicator) curTypeView.findViewById(R.id.guide_indicator);
        ly_guide_indicator = curTypeView.findViewById(R.id.ly_guide_indicator);
        tv_shop_msg_is_see = curTypeView.findViewById(R.id.tv_shop_msg_is_see);

        fl_moninput = (FrameLayout) curTypeView.findViewById(R.id.fl_moninput);
        fl_monout = (FrameLayout) curTypeView.findViewById(R.id.fl_monout);
        fl_mlbao = (FrameLayout) curTypeView.findViewById(R.id.fl_mlbao);
        ly_tv_shop_msg_is_see = curTypeView.findViewById(R.id.ly_tv_shop_msg_is_see);
        toTop = this.findViewById(R.id.toTop);
        ly_tip_location = curTypeView.findViewById(R.id.ly_tip_location);
        ly_add = curTypeView.findViewById(R.id.ly_add);
        ly_tip_show = this.getBaseActivity().findViewById(R.id.ly_tip_show);
        ly_tip_scroll_location = (View) curTypeView.findViewById(R.id.ly_tip_scroll_location);
    }

    /**
     * Shows tv_msgtag_newApp while the read check for the current user id returns false, and hides
     * it once the check returns true. Nothing happens while the field is still null.
     */
    private void dealIsShowWxTag() {
        if (tv_msgtag_newApp != null) {
            boolean is_wx_read = TBWechatReadUtil.getInstance().
                    isWechatRead("" + UserDataUtils.getInstance().
                            getUser_id());
            if (!is_wx_read) {
                tv_msgtag_newApp.setVisibility(View.VISIBLE);
            } else {
                tv_msgtag_newApp.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Applies the stored show/hide choice to the shop owner's three money frames and the target
     * page's three frames, and syncs the eye icon. The eye area is wired to flip the choice and
     * apply it again.
     */
    private void dealShopAndHindLogic(View itemView2) {
        FrameLayout fl_monthtaget = (FrameLayout) itemView2.findViewById(R.id.fl_monthtaget);
        FrameLayout fl_montcomple = (FrameLayout) itemView2.findViewById(R.id.fl_montcomple);
        FrameLayout fl_processpre = (FrameLayout) itemView2.findViewById(R.id.fl_processpre);
        dealShopLogic(fl_moninput, fl_monout, fl_mlbao, fl_monthtaget, fl_montcomple, fl_processpre);
        switchIsSeeOnlyView(tv_shop_msg_is_see);
        ly_tv_shop_msg_is_see.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The flag is toggled first and applied second, so the frames read the newly
                // stored value.
                switchIsSee(tv_shop_msg_is_see);
                dealShopLogic(fl_moninput, fl_monout, fl_mlbao, fl_monthtaget, fl_montcomple, fl_processpre);
            }
        });
    }

    /**
     * Shared show/hide setting. onDestroy commits it and then sets this field to null.
     */
    ShopWorkSpaceConfigUtils pro = ShopWorkSpaceConfigUtils.getInstance();

    /**
     * Each frame holds two children that alternate. Flag 0 shows child 0 and hides child 1; any
     * other flag does the reverse. Null frames are skipped, while a non-null frame is expected to
     * have both children.
     */
    private void dealShopLogic(FrameLayout... frameLayouts) {
        int flag = pro.getOpen_flag();  //0代表open 1代表hide
        for (FrameLayout frameLayout : frameLayouts) {
            if (frameLayout != null) {
                View item1 = frameLayout.getChildAt(0);
                View item2 = frameLayout.getChildAt(1);
                if (flag == 0) {
                    item1.setVisibility(View.VISIBLE);
                    item2.setVisibility(View.INVISIBLE);
                } else {
                    item1.setVisibility(View.INVISIBLE);
                    item2.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Uses the view's tag as the current state. A null tag means hidden, so a tap shows the
     * figures (flag 0, tag true). A non-null tag means shown, so a tap hides them (flag 1, tag
     * null).
     */
    private void switchIsSee(View tv_shop_msg_is_see) {
        if (pro == null) {
            pro = ShopWorkSpaceConfigUtils.getInstance();
        }
        if (tv_shop_msg_is_see.getTag() == null) {
            tv_shop_msg_is_see.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_shop_home_see1));
            tv_shop_msg_is_see.setTag(true);
            pro.setOpen_flag(0);
        } else {
            tv_shop_msg_is_see.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_shop_home_gone1));
            tv_shop_msg_is_see.setTag(null);
            pro.setOpen_flag(1);
        }
    }

    /**
     * Sets the icon and tag from the stored flag without changing the flag, so the next
     * switchIsSee call starts from the matching state.
     */
    private void switchIsSeeOnlyView(View tv_shop_msg_is_see) {
        if (pro == null) {
            pro = ShopWorkSpaceConfigUtils.getInstance();
        }
        int flag = pro.getOpen_flag();
        if (flag == 0) {
            tv_shop_msg_is_see.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_shop_home_see1));
            tv_shop_msg_is_see.setTag(true);
        } else {
            tv_shop_msg_is_see.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_shop_home_gone1));
            tv_shop_msg_is_see.setTag(null);
        }
    }


    /**
     * Values below 1,000,000 print as the prefix plus Utils.dealPrice of the value. Larger values
     * are divided by 1,000,000 and get the 百万 (million) suffix: 2,500,000 prints the prefix,
     * dealPrice(2.5), then 百万.
     */
    private void dealTextDollors(TextView textView, float targetFloat, String tagbefore) {
        if (targetFloat < 1000000) { //一百万
            textView.setText(tagbefore + Utils.dealPrice(targetFloat));
        } else {
            float tmp = targetFloat / 1000000;
            textView.setText(tagbefore + Utils.dealPrice(tmp) + "百万");
        }
    }


    /**
     * Requests this month's finance info for the shop. The date is the year, a dash, and the
     * one-based month without padding, because Calendar.MONTH counts from 0: index 2 becomes 3.
     */
    private void getInOutMonthAndBindView() {
        Calendar nowCal = Calendar.getInstance();
        String datestrNow = (nowCal.get(Calendar.YEAR)) + "-"
                + (nowCal.get(Calendar.MONTH) + 1);
        DhNet dhNet = this.getDhNet();
        dhNet.setUrl(ConstUrl
                .get("/finance/info", ConstUrl.TYPE.SHOP_CLIENT));

        Map<String, Object> par = UserDataUtils.getPar();

        user_id = UserDataUtils.getInstance().getUser_id();
        shop_id = UserDataUtils.getInstance().getShop_id();
        par.put("user_id", user_id);
        par.put("shop_id", shop_id);
        par.put("date", datestrNow);
        dhNet.setParams(par);
        dhNet.doPost(new NetCallBack(getBaseActivity()) {

            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    // Reads the card cost and income totals from the answer.
                    JSONObject jotmpnow = response.jSONObj();
                    float cardCostTotal = JSONUtil.getFloat(jotmpnow,
                            "card_cost_total");
                    float totalIncome = JSONUtil.getFloat(jotmpnow,
                            "total_income");

                    // The #.00 pattern always keeps two decimals and drops a leading zero: 1234.5
                    // gives 1234.50, 0.5 gives .50, and 0 gives .00.
                    DecimalFormat decimalFormat = new DecimalFormat("#.00");
                    String card_cost_total = decimalFormat.format(cardCostTotal);//format
                    String total_income = decimalFormat.format(totalIncome);//format
                    // Binding happens before the flag is set, so the first successful answer
                    // animates and later ones do not.
                    bindOutInView(card_cost_total,total_income);
                    first_success_out_month = true;
                }
            }
        });
    }

    /**
     * Income goes to the moninput pair and card cost to the monout pair, animated only while
     * first_success_out_month is still false.
     */
    private void bindOutInView(String card_cost_total,String total_income){
        if(!first_success_out_month){
            Utils.bindAniTextView(rt_moninput_l, rt_moninput_r, total_income);
            Utils.bindAniTextView(rt_monout_l, rt_monout_r, card_cost_total);
        }else{
            Utils.bindAniTextViewNoAni(rt_moninput_l, rt_moninput_r, total_income);
            Utils.bindAniTextViewNoAni(rt_monout_l, rt_monout_r, card_cost_total);
        }
    }

    /**
     * Requests the user's money total and binds it to the rt_mlbao pair in the same way as the
     * month totals, animated only on the first success.
     */
    private void getDataAndPayMoneyLast() {
        DhNet dhNet = this.getDhNet();
        dhNet.setUrl(ConstUrl
                .get("/pay/money", ConstUrl.TYPE.SHOP_CLIENT));
        Map<String, Object> par = UserDataUtils.getPar();

        user_id = UserDataUtils.getInstance().getUser_id();
        par.put("user_id", user_id);
        dhNet.setParams(par);
        dhNet.doPost(new NetCallBack(getBaseActivity()) {

            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    JSONObject jotmpnow = response.jSONObj();
                    float oblevioMoney = JSONUtil.getFloat(jotmpnow,
                            "oblevio_money");
                    DecimalFormat decimalFormat = new DecimalFormat("#.00");
                    String oblevio_money = decimalFormat.format(oblevioMoney);//format
                    bindMlijaBaoLastView(oblevio_money);
                    first_success_pay_money = true;
                }
            }
        });
    }

    /**
     * Animates the rt_mlbao pair only before the first money answer has been bound.
     */
    private void bindMlijaBaoLastView(String oblevio_money){
        if(!first_success_pay_money){
            Utils.bindAniTextView(rt_mlbao_l, rt_mlbao_r, oblevio_money);
        }else{
            Utils.bindAniTextViewNoAni(rt_mlbao_l, rt_mlbao_r, oblevio_money);

        }
    }


    /**
     * Hooks a page's edit link to the target dialog. From the calls in initPieChartView, type 0
     * goes with the base commission target, 1 with labour, 2 with sell, and 3 with the shop
     * target. target_price is only passed along when the dialog reopens.
     */
    private void dealEditTargetEidtEven(View view, final int type, final float target_price) {
        view.findViewById(R.id.tv_yj_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shopEditMonthMoneyDialog(type, target_price);
            }
        });
    }

    /**
     * Fills the progress pages from commissionEntyty. The shop owner kind fills page 1 with shop
     * figures. The staff kinds pick each page's content from two switches, is_section_cut and
     * sell_deduct_flag, where a value of 2 counts as on.
     */
    private void  initPieChartView(List<View> listViews, int view_type) {
        int is_section_cut = commissionEntyty.getIs_section_cut();
        int sell_deduct_flag = commissionEntyty.getSell_deduct_flag();
        if (view_type == VIEW_TYPE_SHOPOWNER_TC) {
            View itemView2 = listViews.get(1);
            TextView tv_monthtaget1 = (TextView) itemView2.findViewById(R.id.tv_monthtaget);
            TextView tv_montcomple1 = (TextView) itemView2.findViewById(R.id.tv_montcomple);
            TextView tv_montcomple_dot1 = (TextView) itemView2.findViewById(R.id.tv_montcomple_dot);
            TextView tv_yj_title = (TextView) itemView2.findViewById(R.id.tv_yj_title);
            TextView tv_percent_desc = (TextView) itemView2.findViewById(R.id.tv_percent_desc);
            TextView view1 = (TextView) itemView2.findViewById(R.id.tv_yj_edit);
            // The shop target page hides its title and labels its ring with the completion rate
            // text.
            tv_yj_title.setVisibility(View.INVISIBLE);
            tv_percent_desc.setText("业绩完成率");
            if (ly_guide_indicator != null) {
                ly_guide_indicator.setVisibility(View.VISIBLE);
            }
            dealTextDollors(tv_monthtaget1, commissionEntyty.getShop_target_results(), "本月目标：");
            dealTextDollors(tv_montcomple1, commissionEntyty.getMonth_shop_results(), "完成业绩：");
            tv_montcomple_dot1.setText("完成业绩：***");
            float proint = commissionEntyty.getShop_percent();


            dealProFl(itemView2, proint);
            RoundProgressBar mRoundProgressBar2 = (RoundProgressBar) itemView2
                    .findViewById(R.id.roundProgressBar2);
            mRoundProgressBar2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                }
            });
            dealEditTargetEidtEven(itemView2, VIEW_TYPE_SHOPOWNER_TC, commissionEntyty.getShop_target_results());
        } else {
            // Only the value 2 turns a switch on; 0, 1 or any other value counts as off.
            boolean is_section_cut_open = false;
            boolean is_sell_deduct_flag_open = false;
            if (is_section_cut == 2) {
                is_section_cut_open = true;
            }
            if (sell_deduct_flag == 2) {
                is_sell_deduct_flag_open = true;
            }
            // Both switches on: page 0 shows sell figures (edit type 2) and page 1 labour figures
            // (type 1).
            if (is_section_cut_open && is_sell_deduct_flag_open) {
                if (view_type == VIEW_TYPE_STAFF_POSITION_0) {
                    dealSellPerformance(listViews.get(0));
                    dealEditTargetEidtEven(listViews.get(0), 2, commissionEntyty.getSell_target_results());
                }
                if (view_type == VIEW_TYPE_STAFF_POSITION_1) {
                    dealLabourPerformance(listViews.get(1));
                    dealEditTargetEidtEven(listViews.get(1), 1, commissionEntyty.getStaff_target_results());
                }
                if (ly_guide_indicator != null) {
                    ly_guide_indicator.setVisibility(View.VISIBLE);
                }
            } else if (is_section_cut_open && !is_sell_deduct_flag_open) {
                // Only is_section_cut on: page 0 shows the base commission (type 0) and page 1
                // labour (type 1).
                if (view_type == VIEW_TYPE_STAFF_POSITION_0) {
                    dealBaseCommission(listViews.get(0));
                    dealEditTargetEidtEven(listViews.get(0), 0, commissionEntyty.getDeduct_target_results());

                }
                if (view_type == VIEW_TYPE_STAFF_POSITION_1) {
                    dealLabourPerformance(listViews.get(1));
                    dealEditTargetEidtEven(listViews.get(1), 1, commissionEntyty.getStaff_target_results());
                }
                if (ly_guide_indicator != null) {
                    ly_guide_indicator.setVisibility(View.VISIBLE);
                }

            } else if (!is_section_cut_open && is_sell_deduct_flag_open) {
                // Only sell_deduct_flag on: page 0 shows the base commission (type 0) and page 1
                // sell figures (type 2).
                if (view_type == VIEW_TYPE_STAFF_POSITION_0) {
                    dealBaseCommission(listViews.get(0));
                    dealEditTargetEidtEven(listViews.get(0), 0, commissionEntyty.getDeduct_target_results());


                }
                if (view_type == VIEW_TYPE_STAFF_POSITION_1) {
                    dealSellPerformance(listViews.get(1));
                    dealEditTargetEidtEven(listViews.get(1), 2, commissionEntyty.getSell_target_results());
                }
                if (ly_guide_indicator != null) {
                    ly_guide_indicator.setVisibility(View.VISIBLE);
                }

            } else if (!is_section_cut_open && !is_sell_deduct_flag_open) {
                // only the base commission page is kept
                if (view_type == VIEW_TYPE_STAFF_POSITION_0) {
                    // Page 1 is removed before the adapter is told, because the adapter's count
                    // reads listViews. The size check keeps a later call from removing index 1 of
                    // a one-page list. The indicator is then hidden, since a single page needs no
                    // tabs.
                    if (adapter != null) {
                        if (listViews.size() > 1) {
                            listViews.remove(1);
                        }
                        adapter.notifyDataSetChanged();
                    }
                    if (ly_guide_indicator != null) {
                        ly_guide_indicator.setVisibility(View.GONE);
                    }
                    dealBaseCommission(listViews.get(0));
                    dealEditTargetEidtEven(listViews.get(0), 0, commissionEntyty.getDeduct_target_results());


                }
            }
        }
    }

    /**
     * Fills a page with the base commission target, the commission earned and the deduct percent.
     * Tapping the ring opens the achievement screen on DEDUCT.
     */
    private void dealBaseCommission(View itemView0) {
        TextView tv_monthtaget0 = (TextView) itemView0.findViewById(R.id.tv_monthtaget);
        TextView tv_montcomple0 = (TextView) itemView0.findViewById(R.id.tv_montcomple);
        TextView tv_montcomple_dot0 = (TextView) itemView0.findViewById(R.id.tv_montcomple_dot);
        final TextView tv_yj_titl1e0 = (TextView) itemView0.findViewById(R.id.tv_yj_title);
        final TextView tv_percent_desc0 = (TextView) itemView0.findViewById(R.id.tv_percent_desc);
        tv_yj_titl1e0.setVisibility(View.VISIBLE);
        tv_yj_titl1e0.setText("基础提成");
        tv_percent_desc0.setText("提成完成率");
        dealTextDollors(tv_monthtaget0, commissionEntyty.getDeduct_target_results(), "本月目标：");
        dealTextDollors(tv_montcomple0, commissionEntyty.getBase_deduct(), "完成提成：");
        tv_montcomple_dot0.setText("完成提成：***");
        float proint0 = commissionEntyty.getDeduct_percent();


        dealProFl(itemView0, proint0);
        RoundProgressBar mRoundProgressBar2 = (RoundProgressBar) itemView0
                .findViewById(R.id.roundProgressBar2);
        mRoundProgressBar2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StaffAchievementManager.startActivity(getActivity(), StaffAchievementManager.Type.DEDUCT);
            }
        });
    }

    /**
     * Fills a page with the labour target, the month labour figure and the labour percent. Tapping
     * the ring opens the achievement screen on LABOUR.
     */
    private void dealLabourPerformance(View itemView0) {
        TextView tv_monthtaget0 = (TextView) itemView0.findViewById(R.id.tv_monthtaget);
        TextView tv_montcomple0 = (TextView) itemView0.findViewById(R.id.tv_montcomple);
        TextView tv_montcomple_dot0 = (TextView) itemView0.findViewById(R.id.tv_montcomple_dot);
        final TextView tv_yj_titl1e0 = (TextView) itemView0.findViewById(R.id.tv_yj_title);
        final TextView tv_percent_desc0 = (TextView) itemView0.findViewById(R.id.tv_percent_desc);
        tv_yj_titl1e0.setVisibility(View.VISIBLE);
        tv_yj_titl1e0.setText("劳动业绩");
        tv_percent_desc0.setText("业绩完成率");
        dealTextDollors(tv_monthtaget0, commissionEntyty.getStaff_target_results(), "本月目标：");
        dealTextDollors(tv_montcomple0, commissionEntyty.getMonth_labour_results(), "完成业绩：");
        tv_montcomple_dot0.setText("完成业绩：***");
        float proint0 = commissionEntyty.getLabour_percent();


        dealProFl(itemView0, proint0);
        RoundProgressBar mRoundProgressBar2 = (RoundProgressBar) itemView0.findViewById(R.id.roundProgressBar2);
        mRoundProgressBar2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StaffAchievementManager.startActivity(getActivity(), StaffAchievementManager.Type.LABOUR);
            }
        });
    }

    /**
     * Fills a page with the sell target, the month sell figure and the sell percent. Tapping the
     * ring opens the achievement screen on SALE.
     */
    private void dealSellPerformance(View itemView0) {
        TextView tv_monthtaget0 = (TextView) itemView0.findViewById(R.id.tv_monthtaget);
        TextView tv_montcomple0 = (TextView) itemView0.findViewById(R.id.tv_montcomple);
        TextView tv_montcomple_dot0 = (TextView) itemView0.findViewById(R.id.tv_montcomple_dot);
        final TextView tv_yj_titl1e0 = (TextView) itemView0.findViewById(R.id.tv_yj_title);
        final TextView tv_percent_desc0 = (TextView) itemView0.findViewById(R.id.tv_percent_desc);
        tv_yj_titl1e0.setVisibility(View.VISIBLE);
        tv_yj_titl1e0.setText("销售业绩");
        tv_percent_desc0.setText("业绩完成率");
        dealTextDollors(tv_monthtaget0, commissionEntyty.getSell_target_results(), "本月目标：");
        dealTextDollors(tv_montcomple0, commissionEntyty.getMonth_sell_results(), "完成业绩：");
        tv_montcomple_dot0.setText("完成业绩：***");
        float proint0 = commissionEntyty.getSell_percent();


        dealProFl(itemView0, proint0);
        RoundProgressBar mRoundProgressBar2 = (RoundProgressBar) itemView0
                .findViewById(R.id.roundProgressBar2);
        mRoundProgressBar2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StaffAchievementManager.startActivity(getActivity(), StaffAchievementManager.Type.SALE);
            }
        });
    }

    /**
     * Shows a percentage as a rising number pair and a ring. Once a ring animation has finished,
     * both are set at once, with the ring capped at 100. Before that, the text animates and a
     * thread raises the ring by 3 every 100 ms.
     */
    private void dealProFl(View itemView0, float pro) {
        final float protmp = pro;
        final RoundProgressBar mRoundProgressBar2 = (RoundProgressBar) itemView0.findViewById(R.id.roundProgressBar2);
        final RiseNumberTextView tv_processpre = (RiseNumberTextView) itemView0.findViewById(R.id.tv_processpre);
        final RiseNumberTextView tv_processnext = (RiseNumberTextView) itemView0.findViewById(R.id.tv_processnext);
        // After the first finished animation, 130 shows as text while the ring stops at 100.
        if (flagFirstInitSuccessMy) {
            Utils.bindAniTextViewNoAni(tv_processpre, tv_processnext, "" + Utils.dealPrice(pro));
            mRoundProgressBar2.setProgress(pro > 100 ? 100 : pro);
        } else {
            Utils.bindAniTextView(tv_processpre, tv_processnext, "" + Utils.dealPrice(pro));
            new Thread(new Runnable() {
                public float progress;

                @Override
                public void run() {
                    // The loop bound is pro - 1, capped at 100. With pro 10 the bound is 9 and the
                    // ring goes 3, 6, 9, 12, ending at 12. With pro 250 the bound is 100 and the
                    // ring ends at 102. With pro 0 the bound is -1, so the ring is not changed.
                    float proindex = protmp - 1;
                    if (proindex > 100) {
                        proindex = 100;
                    }
                    while (progress <= proindex) {
                        progress += 3;
                        mRoundProgressBar2.setProgress(progress);
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // Marks the first animation as done, so later binds skip it until the record
                    // adapter's refresh clears the flag.
                    flagFirstInitSuccessMy = true;
                }
            }).start();
        }
    }


    /**
     * Styles the revenue chart as a fixed picture: touch, drag and zoom are off, the legend and
     * right axis are hidden, x labels sit at the bottom with six skipped between each drawn one,
     * and the left axis has four forced labels. Data comes from the cache when present; otherwise
     * this month's revenue is requested.
     */
    private void initLineChartView(View linechartView) {
        linechartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mLinechart = (LineChart) linechartView.findViewById(R.id.linechart);
        final LineChart chart = mLinechart;
        chart.setNoDataTextDescription("");
        chart.setNoDataText("");
        chart.setDescription("");
        chart.setDrawGridBackground(false);
        chart.setGridBackgroundColor(Color.WHITE);
        chart.setTouchEnabled(false);
        chart.setDragEnabled(false);
        chart.setScaleEnabled(false);
        chart.setPinchZoom(false);
        chart.setBackgroundColor(Color.WHITE);
        chart.setDrawGridBackground(false);
        chart.setExtraTopOffset(50);
        chart.setExtraRightOffset(50);
        Legend legend = chart.getLegend();
        legend.setEnabled(false);

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        xAxis.setTextColor(getResources().getColor(R.color.tclrTip1));
        xAxis.setLabelsToSkip(6);
        xAxis.setAvoidFirstLastClipping(true);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setLabelCount(4, true);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setGridColor(getResources().getColor(R.color.tclrTip2));
        leftAxis.setTextColor(getResources().getColor(R.color.tclrTip2));
        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);
        // Only fetches when the cache is empty. dealRefleshView empties it, so the first bind
        // after a reload requests again, while page switches reuse the cache.
        if(lineChartData==null){
            DhNet dhNet = this.getDhNet();
            dhNet.setUrl(ConstUrl.get("/finance/revenue/chart",
                    ConstUrl.TYPE.SHOP_CLIENT));
            Map<String, Object> par = UserDataUtils.getPar();

            Calendar nowCal = Calendar.getInstance();
            String datestrNow = (nowCal.get(Calendar.YEAR)) + "-"
                    + (nowCal.get(Calendar.MONTH) + 1);
            user_id = UserDataUtils.getInstance().getUser_id();
            shop_id = UserDataUtils.getInstance().getShop_id();
            par.put("user_id", user_id);
            par.put("shop_id", shop_id);
            par.put("date", datestrNow);
            dhNet.setParams(par);

            final LineChart finalChart = chart;
            dhNet.doPost(new NetCallBack(getBaseActivity()) {

                @Override
                public void doInUI(Response response, Integer transfer) {
                    super.doInUI(response, transfer);
                    if (response.isSuccess()) {
                        try {
                            // Caches the parsed data so that returning to this page reuses it. The
                            // 3000 ms x animation runs only for the first successful load.
                            lineChartData = generateDataLine(response.jSONObj());  //数据处理
                            finalChart.setData(lineChartData);
                            if(!first_success_linechart){
                                finalChart.animateX(3000);
                            }
                            first_success_linechart = true;
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }else{
            chart.setData(lineChartData);
        }
    }

    /**
     * 获取LineData
     *
     * @param jo JsonObject
     * @return LineData
     */
    private LineData generateDataLine(JSONObject jo) throws JSONException {
        JSONUtil.getFloat(jo, "revenue_max");
        // Builds one x label per day of the current month, but y entries only up to today. On day
        // 15 of a 30-day month this gives 30 labels and 15 entries with x from 0 to 14.
        Calendar calendar = Calendar.getInstance();
        int daysall = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        int daysallinner = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH) + 1;
        int year = calendar.get(Calendar.YEAR);
        ArrayList<String> xValues = new ArrayList<>();
        // Keys are year, addPreSero(month) and addPreSero(day) joined by dashes. Every day is
        // filled in first, so the lookup in the y loop always finds a value to unbox.
        Map<String, Float> maptmphear = new HashMap<>();
        // every day of the month starts at 0
        for (int i = 0; i < daysall; i++) {
            String day = Utils.addPreSero(i + 1);
            String monthDateTmp = year + "-" + Utils.addPreSero(month) + "-" + day;
            // Only the first label carries the month; the later labels carry just the day.
            if (i == 0) {
                xValues.add(Utils.addPreSero(month) + "-" + day);
            } else {
                xValues.add(day);
            }
            maptmphear.put(monthDateTmp, 0f);
        }

        // A server row overwrites a day's zero only when its order_datetime equals that day's key
        // exactly. Rows with other strings just add keys that are never read. When two rows share
        // a date, the last row's money wins.
        String revenue_list = JSONUtil.getString(jo, "revenue_list");
        JSONArray array = new JSONArray(revenue_list);
        for (int j = 0; j < array.length(); j++) {
            JSONObject jotmp = JSONUtil.getJSONObjectAt(array, j);
            String order_datetime = JSONUtil.getString(jotmp, "order_datetime");
            float money = JSONUtil.getFloat(jotmp, "money");
            maptmphear.put(order_datetime, money);
        }

        // y轴的数据
        float yvalueMax = 0;
        ArrayList<Entry> yValues = new ArrayList<>();
        // yvalueMax ends up holding the value of the last entry, today's. Values 5, 80, 12 leave
        // 12, and that number is the marker text.
        for (int i = 0; i < daysallinner; i++) {
            String monthDateTmp = year + "-" + Utils.addPreSero(month) + "-" + Utils.addPreSero(i + 1);
            float yvalue = maptmphear.get(monthDateTmp);
            if (i == daysallinner - 1) {
                yvalueMax = yvalue;
            }
            yValues.add(new Entry(yvalue, i));
        }
        // 创建一个数据集
        final LineDataSet lineDataSet = new LineDataSet(yValues, "");

        lineDataSet.setLineWidth(1.75f);
        lineDataSet.setCircleSize(5.0f);//圈圈大小
        lineDataSet.setCircleOutSize(7.0f);
        lineDataSet.setColor(getResources().getColor(R.color.tclrTipRed));
        lineDataSet.setCircleColor(getResources().getColor(R.color.tclrTipRed));
        lineDataSet.setCircleOutColor(Color.WHITE);
        lineDataSet.setHighLightColor(getResources().getColor(R.color.tclrTipRed));
        lineDataSet.setDrawValues(false);

        lineDataSet.setDrawCircles(true);
        // Circles and the marker apply only to the last point, so the marker labels today's value.
        lineDataSet.setDrawLastOnly(true);
        final float maxT = yvalueMax;
        if (daysallinner != 0) {
            // The marker is centred over the point by the x offset of minus half its width and
            // drawn above it by the y offset of minus its height. Its text is today's value, not
            // the highlighted entry.
            lineDataSet.setMarkViewListener(new LineDataSet.OnGetMarkViewListener() {
                @Override
                public MarkerView getView() {

                    MarkerView mk = new MarkerView(getBaseActivity(), R.layout.custom_marker_view) {
                        @Override
                        public void refreshContent(Entry e, Highlight highlight) {
                        }

                        @Override
                        public int getXOffset() {
                            return -(getWidth() / 2);
                        }

                        @Override
                        public int getYOffset() {
                            return -getHeight();
                        }
                    };
                    TextView tv = (TextView) mk.findViewById(R.id.tvContent);
                    tv.setText("" + maxT);
                    return mk;
                }
            });
        } else {
            lineDataSet.setMarkViewListener(null);
        }

        ArrayList<LineDataSet> lineDataSets = new ArrayList<>();
        lineDataSets.add(lineDataSet);
        return new LineData(xValues, lineDataSets);
    }

    /**
     * Opens the shop list with the shop id from the last load.
     */
    private void onShopKeeperMyShopsClick() {

        StaffMyShopList.startActivity(getBaseActivity(), shop_id);
    }

    /**
     * Pages of the chart pager, rebuilt on each bind. The adapter below reads its size and items
     * directly.
     */
    ArrayList<View> listViews = new ArrayList<View>();//用来存放页卡内容

    /**
     * Every tab uses the same inflated guide layout. Pages come straight from listViews, so
     * removing an entry must be followed by notifyDataSetChanged.
     */
    private IndicatorViewPager.IndicatorPagerAdapter adapter = new IndicatorViewPager.IndicatorViewPagerAdapter() {
        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            if (convertView == null) {
                convertView = MainStaffFra.this.getLayoutInflater()
                        .inflate(R.layout.usr_staff_shopown_tab_guide, container, false);
            }
            return convertView;
        }

        @Override
        public View getViewForPage(int position, View convertView, ViewGroup container) {
            return listViews.get(position);
        }

        @Override
        public int getCount() {
            return listViews.size();
        }
    };

    /**
     * Main reload. With a shop id, it requests staff information and, on success, runs the
     * preparation steps in order before binding a layout. On failure, or with shop id 0, it shows
     * the empty layout with a failure toast.
     */
    public void getDataFromWebServiceAndRefleshView() {
        shop_id = UserDataUtils.getInstance().getShop_id();
        is_pass = UserDataUtils.getInstance().getIs_pass();
        userType = UserDataUtils.getInstance().getUser_type();
        user_id = UserDataUtils.getInstance().getUser_id();
        if (shop_id != 0) {
            DhNet dhNet = this.getDhNet();
            dhNet.setUrl(ConstUrl
                    .get("/staff/get/information",
                            ConstUrl.TYPE.SHOP_CLIENT));
            Map<String, Object> par = UserDataUtils.getPar();

            par.put("user_id", user_id);
            par.put("shop_id", shop_id);
            dhNet.setParams(par);
            dhNet.doPost(new NetCallBack(getBaseActivity()) {
                @Override
                public void doInUI(Response response, Integer transfer) {
                    super.doInUI(response, transfer);
                    if (response.isSuccess()) {
                        StaffInfo staffInfo = JsonModelUtils.getEntityFrom(
                                response.jSONObj(), StaffInfo.class);
                        // Order matters. The user type decides the layout, the commission figures
                        // feed the progress pages, and staff_id must be set before the record list
                        // and sign requests use it.
                        resetUserType(staffInfo);
                        initTheCommissionEntyty(staffInfo);
                        initAppStaffInfo(staffInfo);
                        initTheCommonAttribute(staffInfo);
                        refleshViewForSuccess(staffInfo);

                        // The full staff record is also kept on App for other screens.
                        App.get().setStaffDetailInfo(staffInfo);
                    } else {
                        showGetFailedView();
                        // Ends a pull refresh that started this load, since no record list will
                        // end it.
                        xlist.stopRefresh();
                    }
                    // Set for both outcomes, so later binds skip the number animations.
                    flagFirstInitSuccess = true;
                }
            });
        } else {
            showAddShopView();
        }
    }


    /**
     * Copies the ids and name into fields, and pushes the results type and staff id into
     * UserDataUtils, where entries such as the log wall read the staff id.
     */
    private void initTheCommonAttribute(StaffInfo staffInfo) {
        staff_id = staffInfo.getStaff_id();
        staff_job_id = staffInfo.getStaff_job_id();
        staff_name = staffInfo.getStaff_name();
        UserDataUtils.getInstance().setResults_type(staffInfo.getResults_type());
        UserDataUtils.getInstance().setStaff_id(staff_id);
    }


    /**
     * Stores an OrderExsSel as App's default staff. It carries the user's mobile plus this staff
     * member's id, name and the two commission switches.
     */
    private void initAppStaffInfo(StaffInfo staffInfo) {
        OrderExsSel orderExs = new OrderExsSel();
        orderExs.setStaff_mobile(UserDataUtils.getInstance().getUser_mobile());
        orderExs.setStaff_id(staffInfo.getStaff_id());
        orderExs.setStaff_name(staffInfo.getStaff_name());
        orderExs.setIs_section_cut(staffInfo.getIs_section_cut());
        orderExs.setSell_deduct_flag(staffInfo.getSell_deduct_flag());
        App.get().setDefaultStaffInfo(orderExs);
    }

    private void showAddShopView() {
        showGetFailedView();
    }

    /**
     * Empty layout plus a toast. It serves both a failed load and the no-shop case.
     */
    private void showGetFailedView() {
        View curTypeView = refleshToEmptyView();
        setInnerContentView(curTypeView);
        App.get().toast("获取员工信息失败");
    }

    /**
     * Picks the layout by userType: 1 staff home, 3 shop owner, 2 and any other value the empty
     * layout. An exception while binding is printed and shown as a debug toast. The finally block
     * then installs the empty layout when no view was produced.
     */
    private void refleshViewForSuccess(StaffInfo staffInfo) {
        View curTypeView = null;
        try {
            switch (userType) {
                case 1:
                    curTypeView = refleshToStaffHome(staffInfo);
                    break;
                case 2:
                    curTypeView = refleshToEmptyView();
                    break;
                case 3:
                    curTypeView = refleshToShopkeeper(staffInfo);
                    break;
                default:
                    curTypeView = refleshToEmptyView();
                    break;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            BaseActivity.toastDebug(e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            BaseActivity.toastDebug(e.getMessage());
        } finally {
            if (curTypeView == null) {
                curTypeView = refleshToEmptyView();
            }
            setInnerContentView(curTypeView);
        }
    }

    /**
     * The header frame holds one role layout at a time; the old one is removed before the new one
     * is added.
     */
    private void setInnerContentView(View curTypeView) {
        contentFrame.removeAllViews();
        contentFrame.addView(curTypeView);
    }

    private View refleshToShopkeeper(StaffInfo staffInfo) {
        View curTypeView = getLayoutInflater().inflate(
                R.layout.usr_staff_home_shopown, null);
        bindViewToShopKeeper(curTypeView, staffInfo);
        return curTypeView;
    }

    private View refleshToEmptyView() {
        View curTypeView = getLayoutInflater().inflate(
                R.layout.usr_staff_empty, null);
        initStaffEmpty(curTypeView);
        return curTypeView;
    }

    private View refleshToStaffHome(StaffInfo staffInfo) {
        View curTypeViewtmp = getLayoutInflater().inflate(
                R.layout.usr_staff_home_2, null);
        bindViewToStaffDetail(curTypeViewtmp, staffInfo);
        return curTypeViewtmp;
    }

    /**
     * Type 2 is left as it is. Otherwise is_boss 1 gives type 3 (shop owner) and any other value
     * gives type 1 (staff). The result and the shop name are written back to UserDataUtils.
     */
    private void resetUserType(StaffInfo staffInfo) {
        if (userType != 2) {
            userType = staffInfo.getIs_boss() == 1 ? 3 : 1;
        }
        UserDataUtils usertmp = UserDataUtils.getInstance();
        if (usertmp != null) {
            usertmp.setShop_name(staffInfo.getShop_name());
            usertmp.setUser_type(userType);
        }
    }

    /**
     * Attaches the list listener, swaps the empty adapter for a new StaffRecordAdapter on a fresh
     * list, and loads page 1. The adapter's own refresh restarts at page 1 and clears
     * flagFirstInitSuccessMy, so the progress rings animate again.
     */
    private void initRecordListView() {
        xlist.setXListViewListener(xlistListener);
        recordBeanList = new ArrayList<>();
        currentPage = 0;
        //初始化Adapter
        recordAdapter = new StaffRecordAdapter(getActivity(), xlist, recordBeanList);
        recordAdapter.setOnRefreshListener(new StaffRecordAdapter.OnRefreshListener() {

            @Override
            public void onRefresh() {//刷新
                recordBeanList = new ArrayList<>();
                currentPage = 0;
                dealStaffRecordNotComplete(1);
                flagFirstInitSuccessMy = false;
            }
        });
        xlist.setAdapter(recordAdapter);
        xlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows without a holder tag are ignored.
                StaffRecordAdapter.ViewHolderMain holder = (StaffRecordAdapter.ViewHolderMain) view.getTag();
                if (holder == null) {
                    return;
                }
                StaffMainRecordBean bean = holder.bean;
                // complex_flag 0 opens the detail of the first sub order, which needs a non-empty
                // sub list. Any other flag opens the compound order by its main order id.
                if (bean.getComplexFlag() == 0) {
                    int orderId = ((StaffRecordBean) bean.getRecordBeanList().get(0)).getOrderId();
                    StaffCardStatDetail.startActivity(getBaseActivity(),orderId);
                } else {
                    CompoundOrderDetail1.startActivity(getActivity(), shop_id,
                            bean.getMainOrderId(), 0);
                }
            }
        });
        // currentPage was just reset to 0, so this requests page 1.
        dealStaffRecordNotComplete(currentPage + 1);

        xlist.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });

    }

    /**
     * Empty layout. It offers scanning to join a shop (request 500, answered in onActivityResult),
     * joining through a form, or switching the pager to page 1. It clears first_success and
     * replaces the list listener so that pulling or load-more only ends and reruns onResume, which
     * retries the whole flow.
     */
    private void initStaffEmpty(View curTypeView) {
        first_success = false;
        ly_scannadd = curTypeView.findViewById(R.id.ly_scannadd);
        ly_scannadd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),
                        CaptureActivity.class);
                startActivityForResult(intent, 500);
            }
        });

        curTypeView.findViewById(R.id.ly_checkadd)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getApplicationContext(),
                                StaffAddStep1.class);
                        startActivity(intent);
                    }
                });
        curTypeView.findViewById(R.id.ly_act_right_clicktmp)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (vp != null) {
                            vp.setCurrentItem(1);
                        }
                    }
                });
        xlist.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                xlist.stopRefresh();
                MainStaffFra.this.onResume();
            }

            @Override
            public void onLoadMore() {
                xlist.stopLoadMore();
                MainStaffFra.this.onResume();
            }
        });

    }

    /**
     * Two separate handlers. Once the empty layout has been shown, the scan helper sees every
     * result, and joining a shop as a non-customer stores the shop id, user type 1 and is_pass 1,
     * then reloads. Separately, successful results walk the avatar flow from pick or camera, to
     * crop, to upload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (ly_scannadd != null) {
            Utils.dealNurseCodeResult(getBaseActivity(), requestCode, resultCode, data, new Utils.ScanAddShopCallBack() {
                @Override
                public void callback(int shop_id, boolean isCustomer) {
                    if (!isCustomer) {
                        UserDataUtils usertmp = UserDataUtils.getInstance();
                        usertmp.setShop_id(shop_id);
                        usertmp.setUser_type(1);
                        usertmp.setIs_pass(1);
                        dealRefleshView();
                    }
                }
            });
        }
        // Only RESULT_OK continues the avatar flow, so cancelling the pick, camera or crop ends it
        // with no change.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case code_photo:
                    PhotoUtil.onPhotoFromPick(getBaseActivity(), code_zoom, path, data, 300, 300, 1);
                    break;
                case code_came:
                    PhotoUtil.onPhotoFromCamera(getBaseActivity(), code_zoom, path, 300, 300, 1);
                    break;
                case code_zoom:
                    // After the crop, the file is uploaded under the figure name and the returned
                    // id is sent to /staff/update/img. The new avatar bitmap is shown only after
                    // that second request succeeds. A null file ends the flow silently.
                    File file = PhotoUtil.onPhotoZoom(path, 300, 300, 30);
                    if (file != null) {
                        final Bitmap bitmap = PhotoUtil.getLocalImage(file, 300, 300);
                        Utils.uploadFile(getBaseActivity(), "figure", file, new Utils.OnUploadFileCallBack() {
                            @Override
                            public void finish(JSONObject jo) {
                                int img_id = JSONUtil.getInt(jo, "id");
                                DhNet dhNet = MainStaffFra.this.getDhNet();
                                dhNet.setUrl(ConstUrl
                                        .get("/staff/update/img",
                                                ConstUrl.TYPE.SHOP_CLIENT));
                                Map<String, Object> par = UserDataUtils.getPar();
                                user_id = UserDataUtils.getInstance().getUser_id();
                                shop_id = UserDataUtils.getInstance().getShop_id();
                                par.put("staff_id", staff_id);
                                par.put("shop_id", shop_id);
                                par.put("img_id", img_id);
                                dhNet.setParams(par);
                                dhNet.doPost(new NetCallBack(getBaseActivity()) {
                                    @Override
                                    public void doInUI(Response response, Integer transfer) {
                                        super.doInUI(response, transfer);
                                        if (response.isSuccess()) {
                                            BaseFrament.toast("修改头像成功");
                                            userImg.setImageBitmap(bitmap);
                                        } else {
                                            BaseFrament.toast("修改头像失败");
                                        }
                                    }
                                });
                            }
                        });
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds a fresh CommissionEntyty for each load. The two switch setters also update the static
     * Const fields.
     */
    private void initTheCommissionEntyty(StaffInfo staffInfo) {
        commissionEntyty = new CommissionEntyty();

        commissionEntyty.setMonth_money(staffInfo.getMonth_money());//月绩效
        commissionEntyty.setBase_deduct(staffInfo.getBase_deduct());
        commissionEntyty.setMonth_labour_results(staffInfo.getMonth_labour_results());
        commissionEntyty.setMonth_sell_results(staffInfo.getMonth_sell_results());
        commissionEntyty.setMonth_shop_results(staffInfo.getMonth_shop_results());
        commissionEntyty.setStaff_target_results(staffInfo.getStaff_target_results());
        commissionEntyty.setSell_target_results(staffInfo.getSell_target_results());
        commissionEntyty.setShop_target_results(staffInfo.getShop_target_results());
        commissionEntyty.setDeduct_target_results(staffInfo.getDeduct_target_results());
        commissionEntyty.setShop_percent(staffInfo.getShop_percent());
        commissionEntyty.setLabour_percent(staffInfo.getLabour_percent());
        commissionEntyty.setSell_percent(staffInfo.getSell_percent());
        commissionEntyty.setDeduct_percent(staffInfo.getDeduct_percent());
        commissionEntyty.setIs_section_cut(staffInfo.getIs_section_cut());
        commissionEntyty.setSell_deduct_flag(staffInfo.getSell_deduct_flag());


    }


    /**
     * Staff version of the bind: look up views, attach listeners if the tip is done, set up the
     * action bar, bind data, then decide on the tip. It ends by clearing refleshEnable, so later
     * resumes do not reload until the resume event sets it again.
     */
    private void bindViewToStaffDetail(View curTypeView, StaffInfo staffInfo) {
        first_success = true;
        initFindViewByIdForStaffDetail(curTypeView);
        boolean is_not_look = getProTipShowData();
        if (!is_not_look) {
            addListenersForStaffDetail(curTypeView);
        }
        initViewOuterDefaultForStaffDetail();
        initViewToStaffDetail(curTypeView, staffInfo);
        initFirstTipShow(curTypeView, staffInfo);
        first_success = true;
        flagFirstInitSuccess = true;
        refleshEnable = false;
    }

    /**
     * Avatar and names are bound first, then the chart pages, then the two figure pairs and the
     * record list.
     */
    private void initViewToStaffDetail(View curTypeView, StaffInfo staffInfo) {
        bindShopDetailViewForStaff(curTypeView, staffInfo);
        dealIsShowWxTag();
        initFinaceRebortChartForStaffDetail(curTypeView, staffInfo);
        initViewMonthCommissionAndMilibaoView(staffInfo);
        initRecordListView();
    }

    /**
     * Month money and the money value animate only while flagFirstInitSuccess is false, that is,
     * during the first load. The floats are turned into text by concatenation, so 12.5f becomes
     * 12.5.
     */
    private void initViewMonthCommissionAndMilibaoView(StaffInfo staffInfo) {
        if (!flagFirstInitSuccess) {
            Utils.bindAniTextView(rt_dcinput_l, rt_dcinput_r, "" + staffInfo.getMonth_money());
            Utils.bindAniTextView(rt_moneyinput_l, rt_moneyinput_r, "" + staffInfo.getOblevio_money());
        } else {
            Utils.bindAniTextViewNoAni(rt_dcinput_l, rt_dcinput_r, "" + staffInfo.getMonth_money());
            Utils.bindAniTextViewNoAni(rt_moneyinput_l, rt_moneyinput_r, "" + staffInfo.getOblevio_money());

        }
    }

    /**
     * Staff chart pager with two pages built from the same layout. Each page is filled when
     * selected, and cur_yj_sel_position remembers the choice.
     */
    private void initFinaceRebortChartForStaffDetail(View curTypeView, StaffInfo staffInfo) {
        LayoutInflater mInflater = getLayoutInflater();
        listViews.clear();
        listViews.add(mInflater.inflate(R.layout.usr_staff_home_shopstaff_item_piechart2, null));
        listViews.add(mInflater.inflate(R.layout.usr_staff_home_shopstaff_item_piechart2, null));

        indicatorViewPager = new IndicatorViewPager(indicator, chartvp);
        indicatorViewPager.setOnIndicatorPageChangeListener(new IndicatorViewPager.OnIndicatorPageChangeListener() {
            @Override
            public void onIndicatorPageChange(int preItemPosition, int currentItemPosition) {
                if (currentItemPosition == 0) {
                    initPieChartView(listViews, VIEW_TYPE_STAFF_POSITION_0);
                } else if (currentItemPosition == 1) {
                    initPieChartView(listViews, VIEW_TYPE_STAFF_POSITION_1);
                }
                cur_yj_sel_position = currentItemPosition;
            }
        });

        indicatorViewPager.setAdapter(adapter);
        // Reopens page 1 if it was the last page viewed; otherwise position 0 fills page 0. With
        // both switches off, filling page 0 removes page 1, which is why the page count is checked
        // only after this step.
        if(cur_yj_sel_position==1&&listViews.size()>1){
            indicatorViewPager.setCurrentItem(1,false);
            initPieChartView(listViews, VIEW_TYPE_STAFF_POSITION_1);
        }else if(cur_yj_sel_position==0){
            initPieChartView(listViews, VIEW_TYPE_STAFF_POSITION_0);
        }
        // One page: the toggle covers the two figure frames and that page's three frames, and it
        // is wired to ly_tv_shop_msg_is_see.
        if (listViews.size() == 1) {
            View itemV1 = listViews.get(0);
            FrameLayout fl_monthtaget = (FrameLayout) itemV1.findViewById(R.id.fl_monthtaget);
            FrameLayout fl_montcomple = (FrameLayout) itemV1.findViewById(R.id.fl_montcomple);
            FrameLayout fl_processpre = (FrameLayout) itemV1.findViewById(R.id.fl_processpre);
            dealShopLogic(fl_dcinput, fl_moneyinput, fl_monthtaget, fl_montcomple, fl_processpre);
            switchIsSeeOnlyView(tv_shop_msg_is_see);
            ly_tv_shop_msg_is_see.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    switchIsSee(tv_shop_msg_is_see);
                    dealShopLogic(fl_dcinput, fl_moneyinput, fl_monthtaget, fl_montcomple, fl_processpre);
                }
            });
        } else if (listViews.size() > 1) {
            // Two pages: the same frames plus the second page's three, with the toggle wired to
            // tv_shop_msg_is_see.
            View itemV1 = listViews.get(0);
            FrameLayout fl_monthtaget = (FrameLayout) itemV1.findViewById(R.id.fl_monthtaget);
            FrameLayout fl_montcomple = (FrameLayout) itemV1.findViewById(R.id.fl_montcomple);
            FrameLayout fl_processpre = (FrameLayout) itemV1.findViewById(R.id.fl_processpre);
            View itemV2 = listViews.get(1);
            FrameLayout fl_monthtaget1 = (FrameLayout) itemV2.findViewById(R.id.fl_monthtaget);
            FrameLayout fl_montcomple1 = (FrameLayout) itemV2.findViewById(R.id.fl_montcomple);
            FrameLayout fl_processpre1 = (FrameLayout) itemV2.findViewById(R.id.fl_processpre);

            dealShopLogic(fl_dcinput, fl_moneyinput, fl_monthtaget, fl_montcomple, fl_processpre,
                    fl_monthtaget1, fl_montcomple1, fl_processpre1);
            switchIsSeeOnlyView(tv_shop_msg_is_see);
            tv_shop_msg_is_see.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    switchIsSee(tv_shop_msg_is_see);
                    dealShopLogic(fl_dcinput, fl_moneyinput, fl_monthtaget, fl_montcomple, fl_processpre,
                            fl_monthtaget1, fl_montcomple1, fl_processpre1);
                }
            });
        }

    }

    /**
     * The staff action bar hides the left shop-list entry.
     */
    private void initViewOuterDefaultForStaffDetail() {
        ly_shop_home_actionbar.setVisibility(View.VISIBLE);
        ly_act_left_out.setVisibility(View.GONE);
    }

    /**
     * Asks for a new target and posts it to /staff/update/target with the page's type. A success
     * reloads everything and reopens a chart page. Nothing is sent before flagFirstInitSuccess is
     * set.
     */
    private void shopEditMonthMoneyDialog(final int type, final float target_price) {
        final StaffEditYejiDialog dialog = new StaffEditYejiDialog(getBaseActivity());
        dialog.setPositiveListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The input is rounded to two decimals through a US-locale string so the separator
                // is a dot: 1234.567 becomes 1234.57. It is then compared with 0, so the warning
                // dialog appears only for a negative input.
                float staffTargetFloat = Float.parseFloat(String.format(Locale.US, "%.2f", dialog.getInputDecimal()));
                float staffMonthResultFloat = 0f;
                if (staffTargetFloat < staffMonthResultFloat) {
                    final AlertDialog dialog1 = new AlertDialog(MainStaffFra.this.getActivity()).builder();
                    dialog1.setTitle("温馨提示");
                    dialog1.setMsg("建议目标业绩大于当前本月业绩，目标更大，收入更多~");
                    dialog1.setPositiveButton("确定修改", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (flagFirstInitSuccess) {
                                DhNet dhNet = MainStaffFra.this.getDhNet();
                                dhNet.setUrl(ConstUrl
                                        .get("/staff/update/target",
                                                ConstUrl.TYPE.SHOP_CLIENT));
                                Map<String, Object> par = UserDataUtils.getPar();
                                par.put("staff_id", staff_id);
                                par.put("shop_id", shop_id);

                                par.put("type", type);
                                par.put("staff_target", staffTargetFloat);
                                dhNet.setParams(par);
                                dhNet.doPost(new NetCallBack(getBaseActivity()) {

                                    @Override
                                    public void doInUI(Response response, Integer transfer) {
                                        super.doInUI(response, transfer);
                                        if (response.isSuccess()) {
                                            BaseFrament.toast("修改目标业绩成功");
                                            flag_main_fra_pie = true;
                                            dealRefleshView();

                                        }
                                    }
                                });
                            }
                        }
                    });
                    dialog1.setNegativeButton("重新设置", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Choosing to set it again reopens this dialog with the same type and
                            // the old target.
                            shopEditMonthMoneyDialog(type, target_price);
                        }
                    }).show();
                } else {
                    if (flagFirstInitSuccess) {
                        DhNet dhNet = MainStaffFra.this.getDhNet();
                        dhNet.setUrl(ConstUrl
                                .get("/staff/update/target",
                                        ConstUrl.TYPE.SHOP_CLIENT));
                        Map<String, Object> par = UserDataUtils.getPar();
                        par.put("staff_id", staff_id);
                        par.put("shop_id", shop_id);

                        par.put("type", type);
                        par.put("staff_target", staffTargetFloat);
                        dhNet.setParams(par);
                        dhNet.doPost(new NetCallBack(getBaseActivity()) {

                            @Override
                            public void doInUI(Response response, Integer transfer) {
                                super.doInUI(response, transfer);
                                if (response.isSuccess()) {
                                    BaseFrament.toast("修改目标业绩成功");
                                    flag_main_fra_pie = true;
                                    dealRefleshView();

                                }
                            }
                        });
                    }
                }

            }
        });
        dialog.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        dialog.show();
    }

    /**
     * Static hook that sets the log flag on the last built instance. It does nothing when no
     * instance exists.
     */
    public static void setLogBackReflesh() {
        if (instance != null) {
            instance.setLog_back_reflesh(true);
        }
    }


    public void setVp(ViewPager vp) {
        this.vp = vp;
    }

    /**
     * Runs the resume check and refreshes the unread tag every time. The check itself only reloads
     * while no role layout is shown.
     */
    @Override
    public void onResume() {
        App.get().toastDebug("onResume");
        super.onResume();
        dealContentViewForResume();
        dealIsShowWxTag();
    }

    /**
     * With no layout bound: when Utils.checkIsAnyOneUsr holds, the login screen opens. Otherwise
     * the stored shop, approval and type decide. Users not of type 2 go through checkJoin when
     * is_pass is 0 and reload when it is 1 and reloads are allowed. Type 2 reloads when allowed.
     * Other is_pass values do nothing.
     */
    private void dealContentViewForResume() {
        if (!first_success) {
            if (Utils.checkIsAnyOneUsr()) {
                LoginActivity.startActivity(getBaseActivity());
            } else {
                if (UserDataUtils.getInstance() != null) {
                    shop_id = UserDataUtils.getInstance().getShop_id();
                    is_pass = UserDataUtils.getInstance().getIs_pass();
                    userType = UserDataUtils.getInstance().getUser_type();
                    if (userType != 2) {
                        if (is_pass == 0) {
                            checkJoin();
                        } else if (is_pass == 1&&refleshEnable) {
                            dealRefleshView();
                        }
                    } else if(refleshEnable) {
                        dealRefleshView();
                    }
                }
            }

        }
    }

    /**
     * Maps order_way codes to labels: -1 card consumption, 0 cash, 1 credit card, 2 debit card, 3
     * other, 4 refund record, and 5 and 6 two mobile payment methods. Unknown codes return null.
     */
    private String dealOrderWay(int order_way) {
        String statusDealStr = null;
        switch (order_way) {
            case -1:
                statusDealStr = "耗卡";
                break;
            case 0:
                statusDealStr = "现金";
                break;
            case 1:
                statusDealStr = "信用卡";
                break;
            case 2:
                statusDealStr = "借记卡";
                break;
            case 3:
                statusDealStr = "其他";
                break;
            case 4:
                statusDealStr = "退款记录";
                break;
            case 5:
                statusDealStr = "支付宝支付";
                break;
            case 6:
                statusDealStr = "微信支付";
                break;

        }
        return statusDealStr;
    }

    /**
     * Without a shop, shows the empty layout. Otherwise asks /staff/check/type. Approval (is_pass
     * 1) is stored and triggers a full reload. Any other answer shows the waiting layout plus a
     * list listener that only retries through onResume. A failed request changes nothing.
     */
    private void checkJoin() {
        if (shop_id == 0) {
            contentFrame.removeAllViews();
            View curTypeView = getLayoutInflater().inflate(
                    R.layout.usr_staff_empty, null);
            initStaffEmpty(curTypeView);
            contentFrame.addView(curTypeView);
        } else {
            Map<String, Object> par = UserDataUtils.getPar();
            user_id = UserDataUtils.getInstance().getUser_id();
            par.put("user_id", user_id);
            par.put("shop_id", shop_id);

            String link = "/staff/check/type";
            DhNet dhNet = this.getDhNet(
                    ConstUrl.get(link, ConstUrl.TYPE.SHOP_CLIENT), par);
            dhNet.doPost(new NetCallBack(getBaseActivity()) {

                @Override
                public void doInUI(Response response, Integer transfer) {
                    super.doInUI(response, transfer);
                    if (response.isSuccess()) {
                        JSONObject jo = response.jSONObj();
                        userType = JSONUtil.getInt(jo, "user_type");
                        is_pass = JSONUtil.getInt(jo, "is_pass");
                        shop_id = JSONUtil.getInt(jo, "shop_id");
                        if (is_pass == 1) {
                            UserDataUtils.getInstance().setIs_pass(is_pass);
                            dealRefleshView();
                        } else {
                            first_success = false;
                            dealWait(userType, shop_id, is_pass);
                            xlist.setXListViewListener(new XListView.IXListViewListener() {
                                @Override
                                public void onRefresh() {
                                    xlist.stopRefresh();
                                    MainStaffFra.this.onResume();
                                }

                                @Override
                                public void onLoadMore() {
                                    xlist.stopLoadMore();
                                    MainStaffFra.this.onResume();
                                }
                            });
                        }

                    }
                }
            });
        }
    }

    /**
     * Waiting layout. The user's name and mobile are bound at once, and shop details come from
     * /shop/get/information. The frame is emptied first and the layout is added only when that
     * request succeeds, so a failed request leaves the frame empty.
     */
    private void dealWait(int userType, final int shop_id, int is_pass) {
        contentFrame.removeAllViews();
        View head = getLayoutInflater().inflate(
                R.layout.usr_staff_addstep3, null);
        head.findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                vp.setCurrentItem(1);
            }
        });
        Map<String, Object> par = UserDataUtils.getPar();

        par.put("shop_id", shop_id);
        par.put("user_id", user_id);
        ViewUtil.bindView(head.findViewById(R.id.username), UserDataUtils.getInstance().getUser_name());
        ViewUtil.bindView(head.findViewById(R.id.phone), UserDataUtils.getInstance().getUser_mobile());

        final DhNet dhNet = new DhNet(ConstUrl.get("/shop/get/information", ConstUrl.TYPE.Meiron), par);
        dhNet.doPost(new NetCallBack(head.getContext()) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    JSONObject jo = response.jSONObj();
                    ViewUtil.bindView(head.findViewById(R.id.tv_name), JSONUtil.getString(jo, "shop_name"));
                    ViewUtil.bindView(head.findViewById(R.id.tv_saddress), "地址：" + JSONUtil.getString(jo, "shop_addr"));
                    ViewUtil.bindView(head.findViewById(R.id.tv_customer), JSONUtil.getString(jo, "shop_custom_num"));
                    ViewUtil.bindView(head.findViewById(R.id.norImg), JSONUtil.getString(jo, "shop_img_url"), "POST_IMG_TYPE");
                    int shop_certification_star = JSONUtil.getInt(jo,"shop_certification_star");
                    Utils.bindShopStar(shop_certification_star, head);
                    Utils.dealMargin(head, JSONUtil.getString(jo, "margin_list"),shop_certification_star);
                    LinearLayout shop_lv = (LinearLayout) head.findViewById(R.id.shop_lv);
                    Utils.dealShopGree(JSONUtil.getInt(jo, "shop_credit"), shop_lv);
                    contentFrame.addView(head);
                }

                // The shop area opens the shop home for the shop id passed in; this handler is set
                // whatever the answer was.
                head.findViewById(R.id.shoply).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getApplicationContext(),
                                ShopHomeActivity.class);
                        intent.putExtra("SHOP_ID",
                                shop_id);
                        ShopHomeActivity.startActivity(getActivity(),shop_id);
                    }
                });
            }
        });

    }

    /**
     * Full reload. It drops the chart cache, records whether the chart pager is on page 1 so the
     * rebuild reopens it, then reloads staff information when UserDataUtils has an instance.
     */
    private void dealRefleshView() {
        lineChartData = null;
        if (indicatorViewPager != null) {
            if (indicatorViewPager.getCurrentItem() == 1) {
                flag_main_fra_pie = true;
            } else {
                flag_main_fra_pie = false;
            }
        } else {
            flag_main_fra_pie = false;
        }

        if (UserDataUtils.getInstance() != null) {
            getDataFromWebServiceAndRefleshView();
        }

    }

    public ImageView getUserImg() {
        return userImg;
    }

    /**
     * Loads one page of orders and appends it. Every successful answer with content adds one to
     * currentPage whatever page was asked for, so callers reset currentPage to 0 and the list
     * before asking for page 1. With a total of 30: after page 1, 20 < 30 enables load-more; after
     * page 2, 40 does not.
     */
    public void dealStaffRecordNotComplete(int page) {
        if (UserDataUtils.getInstance() != null) {
            user_id = UserDataUtils.getInstance().getUser_id();
            shop_id = UserDataUtils.getInstance().getShop_id();
        }
        DhNet dhNet = getDhNet();
        String url = ConstUrl.get(
                "/main/order/list", ConstUrl.TYPE.SHOP_CLIENT);
        dhNet.setUrl(url);
        dhNet.addParam("user_id", user_id);
        dhNet.addParam("shop_id", shop_id);
        dhNet.addParam("page", page);
        dhNet.addParam("rows", PAGE_SIZE);
        dhNet.addParam(Const.netadapter_step, PAGE_SIZE);
        dhNet.doPost(new NetCallBack(getActivity()) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    if (response.content != null) {
                        totalNumber = response.total;
                        currentPage++;
                        JSONArray jsonArray = response.jSONArray();
                        if (jsonArray != null) {
                            parseStaffRecordJsonArray(jsonArray);
                            recordAdapter.setRecordBeanList(recordBeanList);
                            recordAdapter.notifyDataSetChanged();
                            xlist.stopLoadMore();
                        }
                        if (currentPage * PAGE_SIZE < totalNumber) {
                            xlist.setPullLoadEnable(true);
                        } else {
                            xlist.setPullLoadEnable(false, "没有更多数据了");
                        }
                    } else {
                        xlist.stopLoadMore();
                        xlist.setPullLoadEnable(false, "没有更多数据了");
                    }
                } else if (response.code == 400) {
                    // Code 400 shows a data failure toast; any other failure shows a network
                    // timeout toast.
                    xlist.stopLoadMore();
                    Toast.makeText(getActivity(), "获取数据失败",
                            Toast.LENGTH_SHORT).show();
                } else {
                    xlist.stopLoadMore();
                    Toast.makeText(getActivity(), "连接网络超时，请检查网络",
                            Toast.LENGTH_SHORT).show();
                }
                // Ends the pull refresh whatever the outcome was.
                xlist.stopRefresh();
            }
        });
    }

    /**
     * Appends one StaffMainRecordBean per row to recordBeanList without clearing it. When the
     * row's order_list string is present, it is parsed into sub records.
     */
    public void parseStaffRecordJsonArray(JSONArray jsonArray) {
        StaffMainRecordBean bean = null;
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                bean = new StaffMainRecordBean();
                JSONObject jo = JSONUtil.getJSONObjectAt(jsonArray, i);
                bean.setCustomName(JSONUtil.getString(jo, "custom_name"));
                bean.setMainOrderStatus(JSONUtil.getInt(jo, "main_order_status"));
                bean.setMainOrderId(JSONUtil.getString(jo, "main_order_id"));
                bean.setCreateTime(JSONUtil.getString(jo, "create_time"));
                bean.setComplexFlag(JSONUtil.getInt(jo, "complex_flag"));
                bean.setEndTime(JSONUtil.getString(jo, "end_time"));
                bean.setCardCost(JSONUtil.getFloat(jo, "card_cost"));
                bean.setMoneyCost(JSONUtil.getFloat(jo, "money_cost"));
                bean.setPwdFlag(JSONUtil.getInt(jo, "pwd_flag"));
                bean.setOrderList(JSONUtil.getString(jo, "order_list"));
                if (bean.getOrderList() != null) {
                    List<StaffRecordBean> subRecordBeanList = parseSubRecordJsonArray(bean.getOrderList());
                    bean.setRecordBeanList(subRecordBeanList);
                }
                recordBeanList.add(bean);
            }
        }
    }

    /**
     * Parses the sub order list. Invalid JSON prints the error and returns null, and an empty
     * array gives an empty list.
     */
    public List<StaffRecordBean> parseSubRecordJsonArray(String jsonArrayStr) {
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(jsonArrayStr);
        } catch (JSONException e) {
            jsonArray = null;
            e.printStackTrace();
        }
        List<StaffRecordBean> beanList = null;
        StaffRecordBean bean = null;
        if (jsonArrayStr != null && jsonArray != null) {
            beanList = new ArrayList<StaffRecordBean>();
            for (int i = 0; i < jsonArray.length(); i++) {
                bean = new StaffRecordBean();
                JSONObject jo = JSONUtil.getJSONObjectAt(jsonArray, i);
                bean.setCustomName(JSONUtil.getString(jo, "custom_name"));
                bean.setOrderStatus(JSONUtil.getInt(jo, "order_status"));
                bean.setTime(JSONUtil.getString(jo, "time"));
                bean.setNowTime(JSONUtil.getString(jo, "now_time"));
                bean.setDayForWeek(JSONUtil.getInt(jo, "day_for_week"));
                bean.setOrderId(JSONUtil.getInt(jo, "order_id"));
                bean.setOrderNum(JSONUtil.getString(jo, "order_num"));
                bean.setOrderNote(JSONUtil.getString(jo, "order_note"));
                bean.setOrderWay(JSONUtil.getInt(jo, "order_way"));
                bean.setPayFlag(JSONUtil.getInt(jo, "pay_flag"));
                bean.setOrderType(JSONUtil.getInt(jo, "order_type"));
                bean.setOrderFromFlag(JSONUtil.getInt(jo, "order_from_flag"));
                bean.setFlag(JSONUtil.getInt(jo, "flag"));
                bean.setCommentReward(JSONUtil.getFloat(jo, "comment_reward"));
                bean.setItemCount(JSONUtil.getInt(jo, "item_count"));
                bean.setPrice(JSONUtil.getFloat(jo, "price"));
                bean.setImgUrl(JSONUtil.getString(jo, "img_url"));
                // The item name goes through EncodingConvertUtils before it is stored.
                bean.setItemName(EncodingConvertUtils.getInstance().convert(JSONUtil.getString(jo, "item_name")));
                bean.setOrderPayStatus(JSONUtil.getInt(jo, "order_pay_status"));
                bean.setOrderAccesstoken(JSONUtil.getString(jo, "order_accesstoken"));
                bean.setSmsFlag(JSONUtil.getInt(jo, "sms_flag"));
                bean.setPwdFlag(JSONUtil.getInt(jo, "pwd_flag"));

                bean.setItemFlag(JSONUtil.getInt(jo, "item_flag"));
                bean.setIsSectionCut(JSONUtil.getInt(jo, "is_section_cut"));
                bean.setCardCut(JSONUtil.getFloat(jo, "card_cut"));
                bean.setProduceCut(JSONUtil.getFloat(jo, "produce_cut"));
                bean.setMassageHumanCost(JSONUtil.getFloat(jo, "massage_human_cost"));
                bean.setOrderResults(JSONUtil.getFloat(jo, "order_results"));
                bean.setSalePrice(JSONUtil.getFloat(jo, "sale_price"));
                bean.setReward(JSONUtil.getFloat(jo, "reward"));
                bean.setCustomId(JSONUtil.getInt(jo, "custom_id"));
                bean.setStaffList(JSONUtil.getString(jo,"staff_list"));

                bean.setBossCount(JSONUtil.getInt(jo,"boss_count"));
                bean.setBossMoney(             JSONUtil.getFloat(jo,"boss_money"));
                bean.setBossReward(               JSONUtil.getFloat(jo,"boss_reward"));
                bean.setBossEachReward(      JSONUtil.getFloat(jo,"boss_each_reward"));
                bean.setIfReward(           JSONUtil.getInt(jo,"if_reward"));

                // staff_list becomes two parallel arrays in which names[j] and ids[j] describe the
                // same entry. An empty list or a parse error leaves both unset, while the raw
                // string stays stored through setStaffList.
                String staffListStr = JSONUtil.getString(jo,"staff_list") ;
                if(staffListStr!=null){
                    JSONArray staffJsonArray = null ;
                    try {
                        staffJsonArray = new JSONArray(staffListStr);
                        if(staffJsonArray!=null&&staffJsonArray.length()>0){
                            String[] staffNames = new String[staffJsonArray.length()];
                            int[] staffIds = new int[staffJsonArray.length()];
                            JSONObject joTmp = null ;
                            for (int j = 0; j < staffJsonArray.length(); j++) {
                                joTmp = JSONUtil.getJSONObjectAt(staffJsonArray,j);
                                staffNames[j] = JSONUtil.getString(joTmp,"name");
                                staffIds[j] = JSONUtil.getInt(joTmp,"id");
                            }
                            bean.setStaffNames(staffNames);
                            bean.setStaffIds(staffIds);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                beanList.add(bean);
            }
        }
        return beanList;
    }

    /**
     * Stops the adapter's time refresh thread, commits the show/hide setting and drops it, and
     * unregisters the event handlers.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (recordAdapter != null) {
            recordAdapter.stopTimeRefreshThread();
        }
        if (pro != null) {
            pro.commit();
            pro = null;
        }
        EventInjectUtil.unInject(this);
    }

    /**
     * Public reload of the record list only. It does nothing before a role layout has created the
     * adapter.
     */
    public void refresh() {
        if (recordAdapter != null) {
            recordBeanList = new ArrayList<>();
            currentPage = 0;
            dealStaffRecordNotComplete(1);
        }
    }

    /**
     * Event handler that also calls itself. IN sets a sign-in button whose success switches to
     * OUT. OUT sets a sign-out button behind a confirm dialog whose success switches to OUTED.
     * OUTED removes the click handler. Nothing changes while tv_signin is null, unknown states are
     * ignored, and it always returns true.
     */
    @OnEvent(autoUnRegist = true, name = "On_MainStaffFra_StaffSignOut_Reflesh_Int", onBefore = false, ui = true)
    public boolean dealSignStatUiReflesh(int signStat) {
        if (tv_signin != null) {
            switch (signStat) {
                case SIGN_STAT_IN:
                    tv_signin.setText("考勤签到");
                    tv_signinleft.setBackgroundDrawable(getResources().getDrawable(R.drawable.sign_in_red));
                    tv_signin.setSelected(false);
                    tv_signin.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DhNet dhNet = MainStaffFra.this.getDhNet();
                            dhNet.setUrl(ConstUrl.get("/staff/sign/in", ConstUrl.TYPE.SHOP_CLIENT));
                            dhNet.addParam("staff_id", staff_id);
                            dhNet.addParam("shop_id", shop_id);
                            dhNet.doPost(new NetCallBack(getBaseActivity()) {
                                @Override
                                public void doInUI(Response response, Integer transfer) {
                                    super.doInUI(response, transfer);
                                    if (response.isSuccess()) {
                                        dealSignStatUiReflesh(SIGN_STAT_OUT);
                                    }
                                }
                            });
                        }
                    });
                    break;
                case SIGN_STAT_OUT:
                    tv_signin.setText("考勤签退");
                    tv_signin.setSelected(false);
                    tv_signinleft.setBackgroundDrawable(getResources().getDrawable(R.drawable.sign_in_blue));
                    tv_signin.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AlertDialog dialog = new AlertDialog(MainStaffFra.this.getActivity()).builder();
                            dialog.setTitle("温馨提示");
                            dialog.setMsg("确认签退？");
                            dialog.setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DhNet dhNet = MainStaffFra.this.getDhNet();
                                    dhNet.setUrl(ConstUrl.get("/staff/sign/out", ConstUrl.TYPE.SHOP_CLIENT));
                                    dhNet.addParam("staff_id", staff_id);
                                    dhNet.addParam("shop_id", shop_id);
                                    dhNet.doPost(new NetCallBack(getBaseActivity()) {
                                        @Override
                                        public void doInUI(Response response, Integer transfer) {
                                            super.doInUI(response, transfer);
                                            if (response.isSuccess()) {
                                                dealSignStatUiReflesh(SIGN_STAT_OUTED);
                                            }
                                        }
                                    });
                                }
                            });
                            dialog.setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                        }
                    });
                    break;
                case SIGN_STAT_OUTED:
                    tv_signin.setSelected(true);
                    tv_signin.setText("已签退");
                    tv_signin.setOnClickListener(null);
                    tv_signinleft.setBackgroundDrawable(getResources().getDrawable(R.drawable.sign_in_gray));
                    break;
                default:
                    break;
            }
        }
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Resume event. It clears first_success and turns reloading back on, so the next onResume
     * rebuilds from fresh data.
     */
    @OnEvent(autoUnRegist = true, name = "On_MainStaffFra_OnReSume_Reflesh_Void", onBefore = false, ui = true)
    public boolean onresumeRefleshVoid() {
        refleshEnable = true;
        first_success = false;
        return true;
    }


    /**
     * Staff record built from the /staff/get/information answer by JsonModelUtils.getEntityFrom.
     * As a non-static inner class, each instance belongs to a fragment instance.
     */
    public class StaffInfo {

        public String getShop_sid() {
            return shop_sid;
        }

        public void setShop_sid(String shop_sid) {
            this.shop_sid = shop_sid;
        }

        private String shop_sid;
        private int staff_id;
        private String staff_name;
        private String staff_job_id;
        private String shop_name;
        private int shop_id;
        private String shop_img_url;
        private String img_url1;
        private String img_url2;
        private float month_money;
        private float base_deduct;
        private float month_labour_results;
        private float month_sell_results;
        private float month_shop_results;
        private float oblevio_money;
        private float staff_target_results; //员工劳动目标业绩
        private float sell_target_results;
        private float shop_target_results; //店铺目标业绩
        private float deduct_target_results;

        private float shop_percent; //店铺业绩完成百分比

        private float labour_percent; //劳动业绩完成百分比
        private float sell_percent; //销售业绩完成百分比
        private float deduct_percent;
        private int is_expert;
        /**
         * In initPieChartView, the value 2 turns on is_section_cut and sell_deduct_flag.
         */
        private int is_section_cut;
        private int sell_deduct_flag;
        private int results_type;
        private int bed_flag;
        private String plan_url;
        private int att_sign;
        private float deduct_ratio;
        private float sell_deduct_ratio;

        private int staff_sex;
        /**
         * 1 marks the shop owner; resetUserType turns it into user type 3.
         */
        private int is_boss;

        public int getIs_boss() {
            return is_boss;
        }

        public void setIs_boss(int is_boss) {
            this.is_boss = is_boss;
        }

        public int getStaff_sex() {
            return staff_sex;
        }

        public void setStaff_sex(int staff_sex) {
            this.staff_sex = staff_sex;
        }

        public int getStaff_id() {
            return staff_id;
        }

        public void setStaff_id(int staff_id) {
            this.staff_id = staff_id;
        }

        public String getStaff_name() {
            return staff_name;
        }

        public void setStaff_name(String staff_name) {
            this.staff_name = staff_name;
        }

        public String getStaff_job_id() {
            return staff_job_id;
        }

        public void setStaff_job_id(String staff_job_id) {
            this.staff_job_id = staff_job_id;
        }

        public String getShop_name() {
            return shop_name;
        }

        public void setShop_name(String shop_name) {
            this.shop_name = shop_name;
        }

        public int getShop_id() {
            return shop_id;
        }

        public void setShop_id(int shop_id) {
            this.shop_id = shop_id;
        }

        public String getShop_img_url() {
            return shop_img_url;
        }

        public void setShop_img_url(String shop_img_url) {
            this.shop_img_url = shop_img_url;
        }

        public String getImg_url1() {
            return img_url1;
        }

        public void setImg_url1(String img_url1) {
            this.img_url1 = img_url1;
        }

        public String getImg_url2() {
            return img_url2;
        }

        public void setImg_url2(String img_url2) {
            this.img_url2 = img_url2;
        }

        public float getMonth_money() {
            return month_money;
        }

        public void setMonth_money(float month_money) {
            this.month_money = month_money;
        }

        public float getBase_deduct() {
            return base_deduct;
        }

        public void setBase_deduct(float base_deduct) {
            this.base_deduct = base_deduct;
        }

        public float getMonth_labour_results() {
            return month_labour_results;
        }

        public void setMonth_labour_results(float month_labour_results) {
            this.month_labour_results = month_labour_results;
        }

        public float getMonth_sell_results() {
            return month_sell_results;
        }

        public void setMonth_sell_results(float month_sell_results) {
            this.month_sell_results = month_sell_results;
        }

        public float getMonth_shop_results() {
            return month_shop_results;
        }

        public void setMonth_shop_results(float month_shop_results) {
            this.month_shop_results = month_shop_results;
        }

        public float getOblevio_money() {
            return oblevio_money;
        }

        public void setOblevio_money(float oblevio_money) {
            this.oblevio_money = oblevio_money;
        }

        public float getStaff_target_results() {
            return staff_target_results;
        }

        public void setStaff_target_results(float staff_target_results) {
            this.staff_target_results = staff_target_results;
        }

        public float getSell_target_results() {
            return sell_target_results;
        }

        public void setSell_target_results(float sell_target_results) {
            this.sell_target_results = sell_target_results;
        }

        public float getShop_target_results() {
            return shop_target_results;
        }

        public void setShop_target_results(float shop_target_results) {
            this.shop_target_results = shop_target_results;
        }

        public float getDeduct_target_results() {
            return deduct_target_results;
        }

        public void setDeduct_target_results(float deduct_target_results) {
            this.deduct_target_results = deduct_target_results;
        }

        public float getShop_percent() {
            return shop_percent;
        }

        public void setShop_percent(float shop_percent) {
            this.shop_percent = shop_percent;
        }

        public float getLabour_percent() {
            return labour_percent;
        }

        public void setLabour_percent(float labour_percent) {
            this.labour_percent = labour_percent;
        }

        public float getSell_percent() {
            return sell_percent;
        }

        public void setSell_percent(float sell_percent) {
            this.sell_percent = sell_percent;
        }

        public float getDeduct_percent() {
            return deduct_percent;
        }

        public void setDeduct_percent(float deduct_percent) {
            this.deduct_percent = deduct_percent;
        }

        public int getIs_expert() {
            return is_expert;
        }

        public void setIs_expert(int is_expert) {
            this.is_expert = is_expert;
        }

        public int getIs_section_cut() {
            return is_section_cut;
        }

        public void setIs_section_cut(int is_section_cut) {
            this.is_section_cut = is_section_cut;
        }

        public int getSell_deduct_flag() {
            return sell_deduct_flag;
        }

        public void setSell_deduct_flag(int sell_deduct_flag) {
            this.sell_deduct_flag = sell_deduct_flag;
        }

        public int getResults_type() {
            return results_type;
        }

        public void setResults_type(int results_type) {
            this.results_type = results_type;
        }

        public int getBed_flag() {
            return bed_flag;
        }

        public void setBed_flag(int bed_flag) {
            this.bed_flag = bed_flag;
        }

        public String getPlan_url() {
            return plan_url;
        }

        public void setPlan_url(String plan_url) {
            this.plan_url = plan_url;
        }

        public int getAtt_sign() {
            return att_sign;
        }

        public void setAtt_sign(int att_sign) {
            this.att_sign = att_sign;
        }

        public float getDeduct_ratio() {
            return deduct_ratio;
        }

        public void setDeduct_ratio(float deduct_ratio) {
            this.deduct_ratio = deduct_ratio;
        }

        public float getSell_deduct_ratio() {
            return sell_deduct_ratio;
        }

        public void setSell_deduct_ratio(float sell_deduct_ratio) {
            this.sell_deduct_ratio = sell_deduct_ratio;
        }
    }

    /**
     * The subset of StaffInfo that the progress pages read, rebuilt on every load.
     */
    public static class CommissionEntyty {
        private float month_money;
        private float base_deduct;
        private float month_labour_results;
        private float month_sell_results;
        private float month_shop_results;

        private float staff_target_results; //员工劳动目标业绩
        private float sell_target_results;
        private float shop_target_results; //店铺目标业绩
        private float deduct_target_results;

        private float shop_percent; //店铺业绩完成百分比

        private float labour_percent; //劳动业绩完成百分比
        private float sell_percent; //销售业绩完成百分比
        private float deduct_percent;

        public int getIs_section_cut() {
            return is_section_cut;
        }

        /**
         * Besides the field, it writes the value to Const.is_section_cut, so code reading that
         * static field sees the latest load.
         */
        public void setIs_section_cut(int is_section_cut) {
            this.is_section_cut = is_section_cut;
            cn.oblevio.shop.constant.Const.is_section_cut = is_section_cut;
        }

        public int getSell_deduct_flag() {
            return sell_deduct_flag;
        }

        /**
         * Besides the field, it writes the value to Const.sell_deduct_flag, so code reading that
         * static field sees the latest load.
         */
        public void setSell_deduct_flag(int sell_deduct_flag) {
            this.sell_deduct_flag = sell_deduct_flag;
            cn.oblevio.shop.constant.Const.sell_deduct_flag = sell_deduct_flag;
        }

        private int is_section_cut;
        private int sell_deduct_flag;

        public float getMonth_money() {
            return month_money;
        }

        public void setMonth_money(float month_money) {
            this.month_money = month_money;
        }

        public float getBase_deduct() {
            return base_deduct;
        }

        public void setBase_deduct(float base_deduct) {
            this.base_deduct = base_deduct;
        }

        public float getMonth_labour_results() {
            return month_labour_results;
        }

        public void setMonth_labour_results(float month_labour_results) {
            this.month_labour_results = month_labour_results;
        }

        public float getMonth_sell_results() {
            return month_sell_results;
        }

        public void setMonth_sell_results(float month_sell_results) {
            this.month_sell_results = month_sell_results;
        }

        public float getMonth_shop_results() {
            return month_shop_results;
        }

        public void setMonth_shop_results(float month_shop_results) {
            this.month_shop_results = month_shop_results;
        }


        public float getStaff_target_results() {
            return staff_target_results;
        }

        public void setStaff_target_results(float staff_target_results) {
            this.staff_target_results = staff_target_results;
        }

        public float getSell_target_results() {
            return sell_target_results;
        }

        public void setSell_target_results(
                float sell_target_results) {
            this.sell_target_results = sell_target_results;
        }

        public float getShop_target_results() {
            return shop_target_results;
        }

        public void setShop_target_results(float shop_target_results) {
            this.shop_target_results = shop_target_results;
        }

        public float getDeduct_target_results() {
            return deduct_target_results;
        }

        public void setDeduct_target_results(float deduct_target_results) {
            this.deduct_target_results = deduct_target_results;
        }

        public float getShop_percent() {
            return shop_percent;
        }

        public void setShop_percent(float shop_percent) {
            this.shop_percent = shop_percent;
        }

        public float getLabour_percent() {
            return labour_percent;
        }

        public void setLabour_percent(float labour_percent) {
            this.labour_percent = labour_percent;
        }

        public float getSell_percent() {
            return sell_percent;
        }

        public void setSell_percent(float sell_percent) {
            this.sell_percent = sell_percent;
        }

        public float getDeduct_percent() {
            return deduct_percent;
        }

        public void setDeduct_percent(float deduct_percent) {
            this.deduct_percent = deduct_percent;
        }
    }

}
