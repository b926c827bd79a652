/*
 * Shows a seven-day appointment week starting at the day passed in the intent, one ViewPager page
 * per day, with a tappable header strip of the seven days kept in step with the pager. Loading
 * runs in a fixed order: the staff list is fetched first and stored in mStaffHash, then one
 * request per day is sent, and each reply is turned into a SubscribeWeekDayEntity in mDayHash.
 * Only when mRequestCount shows all seven day requests finished are the fragments built, in
 * weekDays order, and the pager filled. A SUBSCRIBE_WEEK_REFRESH event resets the counter and the
 * day map and repeats the whole load.
 */
package cn.oblevio.shop.activity.subscribe;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oblevio.component.util.EncryptUtils;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.NewBaseActivity;
import cn.oblevio.shop.adapter.subscribe.SelectStaffEntity;
import cn.oblevio.shop.adapter.subscribe.SubScribeWeekDayFraAdapter;
import cn.oblevio.shop.adapter.subscribe.SubscribeCusEntity;
import cn.oblevio.shop.adapter.subscribe.SubscribeStaffEntity;
import cn.oblevio.shop.adapter.subscribe.SubscribeWeekDayEntity;
import cn.oblevio.shop.network.api.SubscribeApi;
import cn.oblevio.shop.network.base.SaasShopService;
import cn.oblevio.shop.utils.ComparatorStaff;
import cn.oblevio.shop.utils.DialogUtils;
import cn.oblevio.shop.utils.FastjsonUtil;
import cn.oblevio.shop.utils.LogUtils;
import cn.oblevio.shop.utils.RightCenterToast;
import cn.oblevio.shop.utils.RightsCentre;
import cn.oblevio.shop.utils.TimeUtils;
import cn.oblevio.shop.utils.ToastUtil;
import cn.oblevio.shop.utils.UserDataUtils;

import com.alibaba.fastjson.JSONObject;
import com.tubb.calendarselector.library.FullDay;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.eventbus.ann.OnEvent;

/**
 * describe:预约周视图
 */

public class SubscribeWeekActivity extends NewBaseActivity implements View.OnClickListener {
    public static final String FROM_TYPE = "FROM_TYPE";
    public static final String DAY_BUNDLE = "DAY_BUNDLE";
    private LinearLayout llWeekHead; //周头部布局
    /**
     * First day of the week, read from the intent in initBundle; initWeakHead builds the other six
     * days from it.
     */
    private FullDay fisrtFullDay;
    /**
     * Index 0 to 6 of the selected day; it is used at once as the pager page, the header child and
     * the weekDays position.
     */
    private int curTab = 0;
    /**
     * The seven consecutive days in display order, filled once by initWeakHead; pages are built in
     * this order, whatever order the day replies arrive in.
     */
    private List<FullDay> weekDays = new ArrayList<>();
    private int mFromType; //1从日视图跳转过来
    private DialogUtils mDialogUtils;
    private TextView tvTitle;
    private ImageView ivMonth;
    private ViewPager vpSubscribe;
    private SubScribeWeekDayFraAdapter mFraAdpater;
    private Map<String, String> mStaffHash = new HashMap<>();   // key:员工的id    value:员工的名字
    /**
     * Parsed result per day; a day is missing when its reply had empty content or its request
     * failed.
     */
    private Map<FullDay, SubscribeWeekDayEntity> mDayHash = new HashMap<>();
    /**
     * Counts finished day requests of the current load; pages are built when it reaches exactly 7,
     * so refresh must reset it to 0.
     */
    private int mRequestCount;

    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        EventInjectUtil.inject(this);
        act_fl_actionbar.setVisibility(View.GONE);
        setContentView(R.layout.activity_subscribe_week);
        mDialogUtils = new DialogUtils(this);
    }

    @Override
    protected void initBundle() {
        Bundle bundle = getIntent().getExtras();
        fisrtFullDay = (FullDay) bundle.getParcelable(DAY_BUNDLE);
        mFromType = bundle.getInt(FROM_TYPE);
    }

    @Override
    protected void findViewsById() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.btn_subscribe_week_add).setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_subcribe_title);
        ivMonth = (ImageView) findViewById(R.id.iv_subcribe_month);
        ivMonth.setOnClickListener(this);
        llWeekHead = (LinearLayout) findViewById(R.id.include_week_day);
        vpSubscribe = (ViewPager) findViewById(R.id.vp_subscribe_week);
    }

    @Override
    protected void addViewListen() {

    }

    @Override
    protected void downloadData() {
        // Header and title need only fisrtFullDay, so they are drawn before any network data; the
        // staff request then starts the chained load.
        setTimeTitle(fisrtFullDay);
        initWeakHead();
        mDialogUtils.showLoad();
        getStaffList();
    }

    private void setTimeTitle(FullDay fullDay) {
        // The title is month and day only, for example month 3 and day 5 give "3月5日".
        tvTitle.setText(fullDay.getMonth() + "月" + fullDay.getDay() + "日");
    }

    /**
     * Fills the seven header children from fisrtFullDay onward, letting Calendar carry over month
     * and year ends; for a first day of 30 January the days are 30, 31, then 1 to 5 February.
     */
    private void initWeakHead() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, fisrtFullDay.getYear());
        // Calendar months count from 0 while FullDay months count from 1, so one is subtracted
        // here and added back when reading.
        calendar.set(Calendar.MONTH, fisrtFullDay.getMonth() - 1);
        calendar.set(Calendar.DAY_OF_MONTH, fisrtFullDay.getDay());
        for (int i = 0; i < 7; i++) {
            if (i != 0) {
                // The first pass keeps the start day itself; each later pass moves forward exactly
                // one day.
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
            FullDay fullDay = new FullDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
            // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; TimeUtils turns that
            // number into the header label.
            fullDay.setWeekOf(calendar.get(Calendar.DAY_OF_WEEK));
            LinearLayout childLayout = (LinearLayout) llWeekHead.getChildAt(i);
            childLayout.setTag(i);
            childLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag holds the child's index, so a tap selects the matching page; the
                    // page listener then restyles the header.
                    curTab = (int) childLayout.getTag();
                    vpSubscribe.setCurrentItem(curTab);
                }
            });
            TextView tvWeek = (TextView) childLayout.getChildAt(0);
            TextView tvDayOfMonth = (TextView) childLayout.getChildAt(1);
            tvWeek.setText(TimeUtils.getWeekByDayOfWeek(fullDay.getWeekOf()));
            tvDayOfMonth.setText(fullDay.getDay() + "");

            // Only the first day is highlighted at start, matching curTab 0 and the pager's first
            // page.
            if (i == 0) {
                childLayout.setBackground(getResources().getDrawable(R.drawable.shape_dayview_white));
                tvWeek.setTextColor(getResources().getColor(R.color.app_theme_color));
                tvDayOfMonth.setTextColor(getResources().getColor(R.color.app_theme_color));
            }
            weekDays.add(fullDay);
        }


    }

    /**
     * 初始化预约fragment
     */
    private void initViewPager(List<SubscribeWeekDayFragment> fraList) {
        if (mFraAdpater == null) {
            mFraAdpater = new SubScribeWeekDayFraAdapter(getSupportFragmentManager(), fraList);
            vpSubscribe.setAdapter(mFraAdpater);
            vpSubscribe.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Swiping and header taps both end here, so curTab and the header styling stay
                    // in step with the visible page.
                    curTab = position;
                    switchDay();
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        } else {
            mFraAdpater.setFragments(fraList);
            mFraAdpater.notifyDataSetChanged();
        }


    }

    /**
     * Styles the selected child with the white shape and theme-colored text and the other six with
     * the selected shape and white text, then shows the chosen day in the title.
     */
    private void switchDay() {
        for (int i = 0; i < 7; i++) {
            LinearLayout childLayout = (LinearLayout) llWeekHead.getChildAt(i);
            TextView tvWeek = (TextView) childLayout.getChildAt(0);
            TextView tvDayOfMonth = (TextView) childLayout.getChildAt(1);
            if (i == curTab) {
                childLayout.setBackground(getResources().getDrawable(R.drawable.shape_dayview_white));
                tvWeek.setTextColor(getResources().getColor(R.color.app_theme_color));
                tvDayOfMonth.setTextColor(getResources().getColor(R.color.app_theme_color));
            } else {
                childLayout.setBackground(getResources().getDrawable(R.drawable.shape_dayview_selected));
                tvWeek.setTextColor(getResources().getColor(R.color.white));
                tvDayOfMonth.setTextColor(getResources().getColor(R.color.white));
            }
        }
        setTimeTitle(weekDays.get(curTab));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                // Back also closes the month activity through its static INSTANCE.
                SubscribeMonthActivity.INSTANCE.finish();
                finish();
                break;
            case R.id.iv_subcribe_month:
                // From the day view (type 1) the day activity is closed as well; otherwise only
                // this screen closes.
                if (mFromType == 1) {
                    SubscribeDayActivity.INSTANCE.finish();
                    finish();
                } else {
                    finish();
                }
                break;
            case R.id.btn_subscribe_week_add:
                RightsCentre rightsCentre = RightsCentre.getInstance();
                // Adding an appointment needs write permission; without it a toast built from the
                // rights data is shown instead.
                if (rightsCentre.isWriteSubscribe()) {
                    Intent addIntent = new Intent(this, AddSubscribeActivity.class);
                    addIntent.putExtra("tag", 0);
                    addIntent.putExtra("from_type", 1);
                    startActivity(addIntent);
                } else {
                    RightCenterToast.toast(this, rightsCentre);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        SubscribeMonthActivity.INSTANCE.finish();
        finish();
    }

    /**
     * 获得员工的名字
     */
    private void getStaffList() {
        String shopSid = UserDataUtils.getInstance().getStaffInfo().getShop_sid();
        int shopId = UserDataUtils.getInstance().getShop_id();
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("shop_sid", shopSid);
        map.put("shop_id", shopId);
        // The staff name filter is empty, so the request is not narrowed by name.
        map.put("if_page", 1);
        map.put("flag", 1);
        map.put("staff_name", "");
        SubscribeApi loginApi = new SaasShopService().createSubscribeApi();
        loginApi.getStaffList(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String response) {
                        setStaffList(response);
                        // The seven day requests start only after the staff list has been parsed.
                        getWeekSubcribeInfo();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the loading dialog is hidden and no day requests are sent, so
                        // the pager keeps whatever it showed before.
                        LogUtils.e("subscribe select staff list", e.getMessage());
                        mDialogUtils.hideLoad();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * The content field holds a Base64-encoded JSON array of staff; each is stored as staff id
     * text to name.
     */
    private void setStaffList(String response) {
        String content = FastjsonUtil.parseObject(response).getString("content");
        if (!TextUtils.isEmpty(content)) {
            String result = EncryptUtils.decodeBase64(content);
            List<SelectStaffEntity> select = FastjsonUtil.parseArray(result, SelectStaffEntity.class);
            for (int i = 0; i < select.size(); i++) {
                SelectStaffEntity selectStaffEntity = select.get(i);
                int staffId = selectStaffEntity.getStaff_id();
                // When an id appears more than once the first name seen is kept; the map is never
                // cleared, so names from an earlier load also stay.
                if (!mStaffHash.containsKey(staffId + "")) {
                    mStaffHash.put(staffId + "", selectStaffEntity.getStaff_name());
                }
            }
        } else {
            // An empty content field means an error reply; its message is shown and the screen
            // closes.
            String error = FastjsonUtil.parseObject(response).getString("errorMessage");
            ToastUtil.showToast(this, error);
            finish();
        }
    }

    /**
     * All seven requests run at the same time, and their replies can come back in any order.
     */
    private void getWeekSubcribeInfo() {
        for (FullDay fullDay : weekDays) {
            getSubscribe(fullDay);
        }
    }

    private void getSubscribe(final FullDay fullDay) {
        // Month and day have no leading zeros, so month 3 and day 5 appear as "3" and "5"; start
        // and end are the same day, so each request covers one day.
        String day = fullDay.getYear() + "-" + fullDay.getMonth() + "-" + fullDay.getDay();
        String shopSid = UserDataUtils.getInstance().getStaffInfo().getShop_sid();
        int shopId = UserDataUtils.getInstance().getShop_id();
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("start_date", day);
        map.put("end_date", day);
        map.put("shop_sid", shopSid);
        map.put("shop_id", shopId);
        SubscribeApi loginApi = new SaasShopService().createSubscribeApi();
        loginApi.getSubscribe(shopSid, map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String response) {
                        JSONObject jsonObject = FastjsonUtil.parseObject(response);
                        // Only status 200 is parsed; any other status shows the server message,
                        // and the day gets no entry in mDayHash.
                        if (jsonObject.getInteger("status") == 200) {
                            setView(jsonObject, fullDay);
                        } else {
                            String error = jsonObject.getString("errorMessage");
                            ToastUtil.showToast(SubscribeWeekActivity.this, error);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e("subscribe get list", e.getMessage());
                        mDialogUtils.hideLoad();
                        // A failed request ends with onError, not onComplete, so it is counted
                        // there too; its day has no entry in mDayHash.
                        onComplete();
                    }

                    @Override
                    public void onComplete() {
                        mRequestCount++;
                        // 一周七天的请求全部完成后再创建页面
                        if (mRequestCount == 7) {
                            List<SubscribeWeekDayFragment> fraList = new ArrayList<SubscribeWeekDayFragment>();
                            for (FullDay fullDay : weekDays) {
                                // The lookup works even if FullDay does not override equals,
                                // because these are the same FullDay objects that were passed to
                                // getSubscribe. A day whose content was empty or whose request
                                // failed has no entry, so its fragment gets null.
                                fraList.add(SubscribeWeekDayFragment.newInstance(mDayHash.get(fullDay)));
                            }
                            initViewPager(fraList);
                            mDialogUtils.hideLoad();
                        }
                    }
                });
    }

    /**
     * Builds one day's staff list: staff rows with appointments, then an empty row for every known
     * staff member who has none, so each staff member shown in the list has a row.
     */
    private synchronized void setView(JSONObject jsonObject, FullDay fullDay) {
        SubscribeWeekDayEntity subscribeWeekDayEntity = new SubscribeWeekDayEntity();
        subscribeWeekDayEntity.setFullDay(fullDay);
        List<SubscribeStaffEntity> noStaffList = new ArrayList();
        List<SubscribeStaffEntity> yesStaffList = new ArrayList<>();
        List<SubscribeStaffEntity> totalList = new ArrayList<>();

        String content = jsonObject.getString("content");
        // An empty content returns before the map is written, so this day's page is later created
        // with null.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        JSONObject subscribeObj = FastjsonUtil.parseObject(content);
        // Each key of content is a staff id whose value is that staff member's appointment array.
        Set<String> subscribeSet = subscribeObj.keySet();
        for (Iterator it = subscribeSet.iterator(); it.hasNext(); ) {
            SubscribeStaffEntity subscribeStaffEntity = new SubscribeStaffEntity();
            String subScribeStaffId = (String) it.next();
            // An empty staff id key holds appointments without an assigned staff member; these
            // rows get no name.
            if (TextUtils.isEmpty(subScribeStaffId)) {
                String subScribeObj = subscribeObj.getString(subScribeStaffId);
                subscribeStaffEntity.setStaffId(subScribeStaffId);
                List<SubscribeCusEntity> subscribeCusList = FastjsonUtil.parseArray(subScribeObj, SubscribeCusEntity.class);
                subscribeStaffEntity.setCusEntities(subscribeCusList);
                subscribeStaffEntity.setSize(subscribeCusList.size());
                noStaffList.add(subscribeStaffEntity);
            } else {
                // A staff id missing from mStaffHash leaves the name null.
                String subScribeStaffName = mStaffHash.get(subScribeStaffId);
                subscribeStaffEntity.setStaffName(subScribeStaffName);
                String subScribeObj = subscribeObj.getString(subScribeStaffId);
                subscribeStaffEntity.setStaffId(subScribeStaffId);
                List<SubscribeCusEntity> subscribeCusList = FastjsonUtil.parseArray(subScribeObj, SubscribeCusEntity.class);
                subscribeStaffEntity.setSize(subscribeCusList.size());
                subscribeStaffEntity.setCusEntities(subscribeCusList);
                yesStaffList.add(subscribeStaffEntity);
            }
        }
        ComparatorStaff comparatorStaff = new ComparatorStaff();
        // Each group is sorted on its own with ComparatorStaff, and the unassigned group is placed
        // before the named staff.
        Collections.sort(noStaffList, comparatorStaff);
        Collections.sort(yesStaffList, comparatorStaff);
        totalList.addAll(noStaffList);
        totalList.addAll(yesStaffList);
        // Each staff member in mStaffHash who is not already in the list is added with an empty
        // appointment list; for example, with three known staff and one with bookings the day
        // shows that one row first and then two empty rows.
        for (Map.Entry<String, String> staffEntry : mStaffHash.entrySet()) {
            String staffKey = staffEntry.getKey();
            boolean isCheck = false;
            for (SubscribeStaffEntity subscribeStaff : totalList) {
                String scribeStaffId = subscribeStaff.getStaffId();
                if (TextUtils.equals(staffKey, scribeStaffId)) {
                    isCheck = true;
                }
            }
            if (!isCheck) {
                SubscribeStaffEntity subscribeStaffEntity = new SubscribeStaffEntity();
                subscribeStaffEntity.setStaffId(staffKey);
                subscribeStaffEntity.setStaffName(staffEntry.getValue());
                subscribeStaffEntity.setCusEntities(new ArrayList<SubscribeCusEntity>());
                totalList.add(subscribeStaffEntity);
            }
        }
        subscribeWeekDayEntity.setSubscribeList(totalList);
        mDayHash.put(fullDay, subscribeWeekDayEntity);
    }

    /**
     * Raised by other screens after appointments change; the handler runs on the UI thread.
     */
    @OnEvent(name = "SUBSCRIBE_WEEK_REFRESH", autoUnRegist = true, onBefore = false, ui = true)
    public void refresh(String string) {
        mDialogUtils.showLoad();
        // The reload starts one second after the event while the loading dialog is already
        // showing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Without these resets the counter would pass 7 and the pages would never be
                // rebuilt, and days that came back empty would keep their old entries.
                mRequestCount = 0;
                mDayHash.clear();
                getStaffList();
            }
        }, 1000);

    }
}
