/*
 * Shows one day's appointments for a shop as one page per staff member, with a horizontal strip of
 * staff above the pages. Loading is a chain of three requests, each started only from the previous
 * one's success callback: opening hours, then the staff list, then that day's appointments. Their
 * results go into shared fields that setView reads: busSTime and busETime, mStaffHash, and
 * mFragmentCount. setView turns the data into half-hour slots for each staff member. The staff
 * strip and the pager are kept in step through switchStaff and curTab, and a SUBSCRIBE_DAY_REFRESH
 * event reruns the whole chain.
 */
package cn.oblevio.shop.activity.subscribe;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.oblevio.component.util.EncryptUtils;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.NewBaseActivity;
import cn.oblevio.shop.adapter.subscribe.DayStaffCallback;
import cn.oblevio.shop.adapter.subscribe.SelectStaffEntity;
import cn.oblevio.shop.adapter.subscribe.SubScribeDayFraAdapter;
import cn.oblevio.shop.adapter.subscribe.SubscribeCusEntity;
import cn.oblevio.shop.adapter.subscribe.SubscribeDayStaffsAdapter;
import cn.oblevio.shop.adapter.subscribe.SubscribeStaffEntity;
import cn.oblevio.shop.network.api.SubscribeApi;
import cn.oblevio.shop.network.base.SaasShopService;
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
import com.tubb.calendarselector.library.SCDateUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.eventbus.ann.OnEvent;

/**
 * Each screen load goes through downloadData, which shows the loading dialog. Every branch that
 * ends the chain hides the dialog again: an error, empty opening-hours content, or the completion
 * of the appointment request.
 */
public class SubscribeDayActivity extends NewBaseActivity implements View.OnClickListener {

    /**
     * Set in initView. Other screens can reach the running instance through this field, and the
     * back handling here finishes SubscribeMonthActivity through that class's own INSTANCE field
     * in the same way.
     */
    public static SubscribeDayActivity INSTANCE;
    public static final String DAY_BUNDLE = "DAY_BUNDLE";
    public static final String STAFF_BUNDLE = "STAFF_BUNDLE";
    /**
     * Read from the DAY_BUNDLE extra. It supplies the title and the single-day date range sent to
     * the appointment request.
     */
    private FullDay curFullDay; // 当前时间
    /**
     * Index shared by staffEntities, mStaffSubEntities and the pager pages. switchStaff reads it
     * to clear the old selection before overwriting it, and setView may reset it to the page of
     * the staff member passed in.
     */
    private int curTab = 0;  // 当前位置
    private TextView tvTitle;
    private ImageView ivMonth, ivWeek;
    private ViewPager vpSubscribe;
    private RecyclerView rvStaffList;
    private SubScribeDayFraAdapter mFraAdpater;
    private SubscribeDayStaffsAdapter staffsAdapter;
    /**
     * Opening hours as "HH:mm" strings. resetTimes moves them onto half-hour marks before setView
     * uses them to build slots.
     */
    private String busETime, busSTime; // 营业开始和结束时间
    /**
     * Rows for the staff strip. Index 0 always holds the unassigned entry that setView adds first.
     */
    private List<SubscribeStaffEntity> staffEntities = new ArrayList<>();
    /**
     * Staff id to name from the staff list request. Insertion order is kept, so staff with no
     * bookings are appended in server order. On a refresh, names already stored are not replaced.
     */
    private LinkedHashMap<String, String> mStaffHash = new LinkedHashMap<>(); //包含员工ids和员工姓名

    /**
     * The first two are visible strip positions, updated by the scroll listener. The third is the
     * staff count plus one, and it is passed as the change payload.
     */
    private int mLastPosition, mFisrtPosition, mFragmentCount;
    private DialogUtils mDialogUtils;
    /**
     * Staff member passed in through STAFF_BUNDLE, or null. Its id decides which page curTab
     * starts on.
     */
    private SubscribeStaffEntity mStaffEntity;

    /**
     * Data for each pager page, kept in the same order as staffEntities. Entries added for staff
     * without bookings are separate objects that carry only empty slots.
     */
    private List<SubscribeStaffEntity> mStaffSubEntities = new ArrayList<>();

    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        // Registers this activity for annotated events such as the refresh handler at the bottom.
        EventInjectUtil.inject(this);
        INSTANCE = this;
        act_fl_actionbar.setVisibility(View.GONE);
        setContentView(R.layout.activity_subscribe_day);
        mDialogUtils = new DialogUtils(this);
    }

    @Override
    protected void initBundle() {
        // Both extras are read without a null check, so callers must supply an extras bundle.
        Bundle bundle = getIntent().getExtras();
        curFullDay = bundle.getParcelable(DAY_BUNDLE);
        mStaffEntity = bundle.getParcelable(STAFF_BUNDLE);
    }

    @Override
    protected void findViewsById() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.btn_subscribe_day_add).setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_subcribe_day_title);
        ivMonth = (ImageView) findViewById(R.id.iv_subcribe_day_month);
        ivWeek = (ImageView) findViewById(R.id.iv_subcribe_day_week);
        ivMonth.setOnClickListener(this);
        ivWeek.setOnClickListener(this);
        vpSubscribe = (ViewPager) findViewById(R.id.vp_subscribe_day_week);
        rvStaffList = (RecyclerView) findViewById(R.id.rv_subscribe_day_staffs);
    }

    @Override
    protected void addViewListen() {

    }

    @Override
    protected void downloadData() {
        // Hidden again only at the ends of the request chain started by initData.
        mDialogUtils.showLoad();
        //设置抬头
        setTimeTitle();
        initData();
    }

    /**
     * 设置当前时间
     */
    private void setTimeTitle() {
        // Shows month and day with Chinese unit suffixes, for example month 3 and day 8 give 3月8日.
        tvTitle.setText(curFullDay.getMonth() + "月" + curFullDay.getDay() + "日");
    }

    /**
     * 重要方法
     */
    private void initData() {
        //获取商铺营业时间
        getSubscribeBusTime();
    }

    /**
     * Runs again on every successful setView, so each refresh builds a fresh adapter for the same
     * RecyclerView.
     */
    private void initStaffList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvStaffList.setLayoutManager(layoutManager);
        // Removing the item animator stops the two notifyItemChanged calls in switchStaff from
        // cross-fading rows.
        rvStaffList.setItemAnimator(null);
        staffsAdapter = new SubscribeDayStaffsAdapter(this, staffEntities, new DayStaffCallback() {
            @Override
            public void onClick(int position) {
                // 选择员工
                switchStaff(position);
            }
        });
        rvStaffList.setAdapter(staffsAdapter);
        // The RecyclerView outlives each call, so old listeners are removed first. Otherwise every
        // refresh would add another listener.
        rvStaffList.clearOnScrollListeners();
        rvStaffList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
                    // These positions decide in switchStaff whether a tapped or paged-to staff
                    // needs scrolling into view.
                    mLastPosition = linearManager.findLastVisibleItemPosition();
                    mFisrtPosition = linearManager.findFirstVisibleItemPosition();
                }
            }
        });
    }

    /**
     * 选择员工
     */
    private void switchStaff(int position) {
        // 选中项位于可见范围边缘或之外时滚动到该位置
        if (position <= mFisrtPosition || position >= mLastPosition) {
            // Matching the edges as well means a half-visible edge item is also brought fully into
            // view.
            rvStaffList.smoothScrollToPosition(position);
        }
        // Must run before curTab is overwritten below, so the previous staff is the one
        // deselected.
        staffEntities.get(curTab).setSelect(false);
        staffEntities.get(position).setSelect(true);
        // 局部刷新
        staffsAdapter.notifyItemChanged(curTab, mFragmentCount);
        staffsAdapter.notifyItemChanged(position, mFragmentCount);
        // 切换fragment
        vpSubscribe.setCurrentItem(position);
        curTab = position;
    }

    /**
     * Creates the adapter and page listener only once. Later refreshes swap the fragment list into
     * the same adapter, so the listener is not attached twice.
     */
    private void initViewPager(List<SubscribeDayFragment> fragments) {
        if (mFraAdpater == null) {
            mFraAdpater = new SubScribeDayFraAdapter(getSupportFragmentManager(), fragments);
            vpSubscribe.setAdapter(mFraAdpater);
            vpSubscribe.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // 选择员工
                    switchStaff(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        } else {
            mFraAdpater.setFragments(fragments);
            mFraAdpater.notifyDataSetChanged();
        }
        // Opens on the page that setView chose for the staff member passed in.
        vpSubscribe.setCurrentItem(curTab);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                // Back also closes the month screen through its static instance, so this path
                // needs that screen to exist.
                SubscribeMonthActivity.INSTANCE.finish();
                finish();
                break;
            case R.id.iv_subcribe_day_month:
                finish();
                break;
            case R.id.iv_subcribe_day_week:
                Intent intent = new Intent(this, SubscribeWeekActivity.class);
                Bundle bundle = new Bundle();
                // The week screen always opens on today's date, not on curFullDay.
                FullDay fullDay = new FullDay(SCDateUtils.getCurrentYear(), SCDateUtils.getCurrentMonth(), SCDateUtils.getCurrentDay());
                bundle.putParcelable("DAY_BUNDLE", fullDay);
                bundle.putInt("FROM_TYPE", 1);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.btn_subscribe_day_add:
                RightsCentre rightsCentre = RightsCentre.getInstance();
                // Opens the add screen only when the current rights allow writing appointments.
                // Otherwise a rights toast is shown.
                if (rightsCentre.isWriteSubscribe()) {
                    Intent addIntent = new Intent(this, AddSubscribeActivity.class);
                    addIntent.putExtra("tag", 0);
                    addIntent.putExtra("from_type", 2);
                    startActivity(addIntent);
                } else {
                    RightCenterToast.toast(this, rightsCentre);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        SubscribeMonthActivity.INSTANCE.finish();
        finish();
    }

    /**
     * 获得商铺营业时间
     */
    private void getSubscribeBusTime() {
        // Each request in the chain reads shop_sid and shop_id from UserDataUtils again.
        String shopSid = UserDataUtils.getInstance().getStaffInfo().getShop_sid();
        int shopId = UserDataUtils.getInstance().getShop_id();

        Map<String, Object> params = UserDataUtils.getPar();
        params.put("shop_id", shopId);
        params.put("shop_sid", shopSid);

        SubscribeApi subscribeApi = new SaasShopService().createSubscribeApi();
        // Runs the request on the IO scheduler and handles the result on the main thread, where
        // the views are touched.
        subscribeApi.getShopBussinessTime(shopSid, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String response) {
                        // The reply's content field holds Base64-encoded JSON with the
                        // opening-hours fields. It is decoded before parsing.
                        String content = FastjsonUtil.parseObject(response).getString("content");
                        if (!TextUtils.isEmpty(content)) {
                            String result = EncryptUtils.decodeBase64(content);
                            JSONObject jsonObject = FastjsonUtil.parseObject(result);
                            busSTime = jsonObject.getString("shop_business_start_time");
                            busETime = jsonObject.getString("shop_business_end_time");
                            // Rounds the hours before the next request, because setView uses them
                            // to size and label the slots.
                            resetTimes();
                            getStaffList();
                        } else {
                            // With no content the chain stops here, so only the loading dialog is
                            // cleared.
                            mDialogUtils.hideLoad();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e("subscribe bussiness time", e.getMessage());
                        mDialogUtils.hideLoad();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 整理营业开始和结束时间
     */
    private void resetTimes() {
        String[] stimes = busSTime.split(":");
        String[] etimes = busETime.split(":");
        // Expects "H:mm" text with a colon. Any other shape fails in split indexing or parseInt.
        int sHour = Integer.parseInt(stimes[0]);
        int sMinute = Integer.parseInt(stimes[1]);
        if (sMinute > 0 && sMinute < 30) {
            busSTime = stimes[0] + ":30";
        } else if (sMinute > 30 && sMinute < 60) {
            busSTime = (sHour + 1) + ":00";
        }
        int eMinute = Integer.parseInt(etimes[1]);
        if (eMinute > 0 && eMinute < 30) {
            busETime = etimes[0] + ":00";
        } else if (eMinute > 30 && eMinute < 60) {
            busETime = etimes[0] + ":30";
        }
    }

    /**
     * 员工列表
     */
    private void getStaffList() {

        String shopSid = UserDataUtils.getInstance().getStaffInfo().getShop_sid();
        int shopId = UserDataUtils.getInstance().getShop_id();

        HashMap<String, Object> params = new HashMap<>();
        params.put("shop_sid", shopSid);
        params.put("shop_id", shopId);
        params.put("if_page", 1);
        params.put("flag", 1);
        params.put("staff_name", "");

        SubscribeApi subscribeApi = new SaasShopService().createSubscribeApi();
        subscribeApi.getStaffList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        setStaffList(s);
                        getSubscribe();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e("subscribe select staff list", e.getMessage());
                        mDialogUtils.hideLoad();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 设置员工列表
     */
    private void setStaffList(String response) {
        // Decodes the content the same way as the opening-hours reply.
        String content = FastjsonUtil.parseObject(response).getString("content");
        if (!TextUtils.isEmpty(content)) {
            String result = EncryptUtils.decodeBase64(content);
            // 员工列表
            List<SelectStaffEntity> staffs = FastjsonUtil.parseArray(result, SelectStaffEntity.class);
            // One entry for each staff member plus the unassigned entry.
            mFragmentCount = staffs.size() + 1;
            // 生成员工头像列表
            for (int i = 0; i < staffs.size(); i++) {
                SelectStaffEntity entity = staffs.get(i);
                int staffId = entity.getStaff_id();
                // On a duplicate id, the first name received is kept.
                if (!mStaffHash.containsKey("" + staffId)) {
                    mStaffHash.put("" + staffId, entity.getStaff_name());
                }
            }
        } else {
            // With empty content, the server's errorMessage is shown and the screen is closed.
            String error = FastjsonUtil.parseObject(response).getString("errorMessage");
            ToastUtil.showToast(SubscribeDayActivity.this, error);
            finish();
        }
    }

    /**
     * 获取预约信息
     */
    private void getSubscribe() {
        // Fields are joined without zero padding, so month 3 and day 8 give "...-3-8". That value
        // is sent as both start and end of the range.
        String day = curFullDay.getYear() + "-" + curFullDay.getMonth() + "-" + curFullDay.getDay();
        String shopSid = UserDataUtils.getInstance().getStaffInfo().getShop_sid();
        int shopId = UserDataUtils.getInstance().getShop_id();

        HashMap<String, Object> params = new HashMap<>();
        params.put("start_date", day);
        params.put("end_date", day);
        params.put("shop_sid", shopSid);
        params.put("shop_id", shopId);

        SubscribeApi subscribeApi = new SaasShopService().createSubscribeApi();
        subscribeApi.getSubscribe(shopSid, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String response) {
                        JSONObject jsonObject = FastjsonUtil.parseObject(response);
                        int status = jsonObject.getInteger("status");
                        // Only status 200 builds the view. Any other status shows the server
                        // message, and the dialog is then hidden in onComplete.
                        if (status == 200) {
                            setView(jsonObject);
                        } else {
                            String error = jsonObject.getString("errorMessage");
                            ToastUtil.showToast(SubscribeDayActivity.this, error);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e("subscribe get list", e.getMessage());
                        mDialogUtils.hideLoad();
                    }

                    @Override
                    public void onComplete() {
                        mDialogUtils.hideLoad();
                    }
                });
    }

    /**
     * 设置界面
     */
    private void setView(JSONObject object) {
        String content = object.getString("content");
        if (!TextUtils.isEmpty(content)) {
            staffEntities.clear();
            mStaffSubEntities.clear();
            // The difference from TimeUtils.minusDate2 is cast to int, doubled, divided by 3600,
            // and increased by one. If that difference is in seconds, then 09:00 to 18:00 gives
            // 32400 × 2 / 3600 + 1 = 19 slots, one for every half hour with both ends included.
            int times = (int) TimeUtils.minusDate2(busETime, busSTime) * 2 / 3600 + 1;
            //未指定员工
            SubscribeStaffEntity staff = new SubscribeStaffEntity();
            staff.setSelect(false);
            staff.setStaffName("未指定员工");
            // Starts the unassigned entry with empty slots, so it still has a page when content
            // has no empty key.
            List<SubscribeCusEntity> entityList = setEmptyCusEntities(times);
            staff.setCusEntities(entityList);

            staffEntities.add(staff);
            mStaffSubEntities.add(staff);
            //员工
            SubscribeStaffEntity staffEntity;
            // content is a JSON object whose keys are staff ids and whose values are arrays of
            // bookings. The empty key means bookings with no staff assigned.
            JSONObject jsonObject = FastjsonUtil.parseObject(content);
            Set<String> keys = jsonObject.keySet();
            Iterator<String> iterator = keys.iterator();
            int count = 0;
            while (iterator.hasNext()) {
                // 员工ID
                String key = iterator.next();
                if (TextUtils.isEmpty(key)) {
                    // Bookings with no staff go into the existing entry at index 0 instead of a
                    // new one. That is why such entries are not added again further down.
                    staffEntity = staffEntities.get(0);
                    staffEntity.setStaffId(key);
                } else {
                    staffEntity = new SubscribeStaffEntity();
                    staffEntity.setStaffId(key);
                    staffEntity.setStaffName(mStaffHash.get(key));
                }
                // 匹配当前员工位置
                if (mStaffEntity != null && TextUtils.equals(mStaffEntity.getStaffId(), key)) {
                    // When the empty key is present, its turn also raises count, so count is used
                    // directly as the index. Without it, the fixed entry at index 0 shifts every
                    // staff by one.
                    if (keys.contains("")) {
                        curTab = count;
                    } else {
                        curTab = count + 1;
                    }
                }

                String value = jsonObject.getString(key);
                List<SubscribeCusEntity> cusEntities = FastjsonUtil.parseArray(value, SubscribeCusEntity.class);
                // 营业开始日期
                Date date = TimeUtils.getDateFromTimeStr3(busSTime);
                long longTime = date.getTime(); // 开始时间戳

                List<SubscribeCusEntity> cusEntityList = new ArrayList<>();
                for (int i = 0; i < times; i++) {
                    SubscribeCusEntity cusEntity = new SubscribeCusEntity();

                    // Only the time of day is taken from the running timestamp. Today's date is
                    // then set on the calendar before hour and minute are read.
                    Date tempDate = TimeUtils.longToDate("HH:mm", longTime);
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(tempDate);
                    cal.set(Calendar.YEAR, SCDateUtils.getCurrentYear()); // 设置当前日期的年份
                    cal.set(Calendar.MONTH, SCDateUtils.getCurrentMonth() - 1); //月份从 0 开始
                    cal.set(Calendar.DAY_OF_MONTH, SCDateUtils.getCurrentDay()); // 设置当前日期的日
                    int hour = cal.get(Calendar.HOUR_OF_DAY);
                    int minute = cal.get(Calendar.MINUTE);
                    // Hours below 10 get a leading zero, and minute 0 prints as "00". So 9:00
                    // becomes "09:00", and 13:30 stays "13:30".
                    cusEntity.setTime((hour < 10 ? "0" + hour : hour) + ":" + (minute == 0 ? "00" : minute));
                    long eTime = longTime + 30 * 60 * 1000;
                    for (int j = 0; j < cusEntities.size(); j++) {
                        SubscribeCusEntity entity = cusEntities.get(j);
                        long timeL = TimeUtils.getTimeL(entity.getStatistic_time());
                        // A booking lands in the slot whose half hour holds its statistic time,
                        // from the start inclusive to the end exclusive. If two bookings share a
                        // slot, the later one in the array overwrites the first.
                        if (timeL >= longTime && timeL < eTime) {
                            cusEntity.setBed_id(entity.getBed_id());
                            cusEntity.setStatus(entity.getStatus());
                            cusEntity.setBed_num(entity.getBed_num());
                            cusEntity.setCustomer_id(entity.getCustomer_id());
                            cusEntity.setCustomer_mobile(entity.getCustomer_mobile());
                            cusEntity.setCustomer_name(entity.getCustomer_name());
                            cusEntity.setCustomer_sex(entity.getCustomer_sex());
                            cusEntity.setNote(entity.getNote());
                            cusEntity.setProject_name(entity.getProject_name());
                            cusEntity.setProject_num(entity.getProject_num());
                            cusEntity.setProject_id(entity.getProject_id());
                            cusEntity.setReservation_id(entity.getReservation_id());
                            cusEntity.setReservation_time(entity.getReservation_time());
                            cusEntity.setPre_start(entity.getPre_start());
                            cusEntity.setPre_end(entity.getPre_end());
                            cusEntity.setPre_time(entity.getPre_time());
                            cusEntity.setWeek_time(entity.getWeek_time());
                            cusEntity.setProject_duration(entity.getProject_duration());
                            cusEntity.setSign_time(entity.getSign_time());
                            cusEntity.setStatistic_time(entity.getStatistic_time());
                            cusEntity.setShop_id(entity.getShop_id());
                        }
                    }
                    longTime += 30 * 60 * 1000;
                    cusEntityList.add(cusEntity);
                }
                int size = cusEntityList.size();
                for (int i = 0; i < size; i++) {
                    SubscribeCusEntity entity = cusEntityList.get(i);
                    // Converts the booked length into a number of slots, rounding up. For example,
                    // 45 minutes × 2 = 90 gives 3 slots, and 50 minutes gives 2.
                    int time = entity.getProject_duration() * entity.getProject_num();
                    int number = time % 30;
                    int boxes = time / 30;
                    if (number > 0) boxes++;
                    // Starts at 1 because slot i already holds the booking. The following slots,
                    // up to the last slot, are flagged with setNull(true) and take the booking's
                    // status.
                    for (int j = 1; j < boxes; j++) {
                        int pos = i + j;
                        if (pos < size) {
                            SubscribeCusEntity eEntity = cusEntityList.get(pos);
                            eEntity.setNull(true);
                            eEntity.setStatus(entity.getStatus());
                            if (pos - 1 >= 0) {
                                // Each claimed slot copies the id from the slot just before it, so
                                // the id passes along the whole run.
                                String reservationId = cusEntityList.get(pos - 1).getReservation_id();
                                eEntity.setReservation_id(reservationId);
                            }
                        }
                    }
                }
                staffEntity.setCusEntities(cusEntityList);
                // Size is the number of bookings received for this staff, not the number of slots.
                staffEntity.setSize(cusEntities.size());
                if (!TextUtils.isEmpty(key)) {
                    staffEntities.add(staffEntity);
                    mStaffSubEntities.add(staffEntity);
                }
                count++;
            }
            //添加没有预约的员工
            addNoSubcribeStaff(times);
            //生成fragments/staffs
            List<SubscribeDayFragment> fragments = new ArrayList<>();
            for (SubscribeStaffEntity entity : mStaffSubEntities) {
                // One page for each entry in mStaffSubEntities, in the same order as the strip, so
                // one index serves both.
                fragments.add(SubscribeDayFragment.newInstance(entity, curFullDay));
            }
            // curTab is either the page matched to the staff passed in or the value kept from
            // before, and that row starts selected.
            staffEntity = staffEntities.get(curTab);
            staffEntity.setSelect(true);
            // 初始员工列表
            initStaffList();
            initViewPager(fragments);
        }
    }

    /**
     * 添加没有预约的员工
     */
    private void addNoSubcribeStaff(int times) {
        int count = 0, nullCount = 0;
        // Length before any appends. Adding the appends made so far gives the index of the entry
        // about to be added.
        int size = staffEntities.size();
        for (Map.Entry<String, String> entry : mStaffHash.entrySet()) {
            String key = entry.getKey();
            boolean isExist = false;
            for (SubscribeStaffEntity staffEntity : staffEntities) {
                String staffId = staffEntity.getStaffId();
                // Compares every row, including the unassigned one whose id may be the empty key.
                if (TextUtils.equals(key, staffId)) {
                    isExist = true;
                }
            }
            // 员工不存在
            if (!isExist) {
                // 匹配当前员工位置
                if (mStaffEntity != null && TextUtils.equals(mStaffEntity.getStaffId(), key)) {
                    if (TextUtils.isEmpty(key)) {
                        curTab = 0;
                    } else {
                        // For example, with 4 rows already present and one staff appended before,
                        // the matched staff lands at index 5.
                        curTab = size + nullCount;
                    }
                }

                SubscribeStaffEntity staffEntity = new SubscribeStaffEntity();
                // Marks the first added row as selected only if the list was empty and this is the
                // first entry of the map.
                if (staffEntities.size() == 0 && count == 0) {
                    staffEntity.setSelect(true);
                } else {
                    staffEntity.setSelect(false);
                }
                staffEntity.setStaffId(key);
                staffEntity.setStaffName(entry.getValue());
                staffEntity.setCusEntities(new ArrayList<SubscribeCusEntity>());
                // 添加
                staffEntities.add(staffEntity);

                SubscribeStaffEntity subscribeStaffEntity = new SubscribeStaffEntity();
                List<SubscribeCusEntity> cusEntityList = setEmptyCusEntities(times);
                subscribeStaffEntity.setCusEntities(cusEntityList);
                // The size here is the slot count, not a booking count as in setView.
                subscribeStaffEntity.setSize(cusEntityList.size());
                mStaffSubEntities.add(subscribeStaffEntity);
                nullCount++;
            }
            count++;
        }
    }

    /**
     * 为员工设置空预约
     */
    private List<SubscribeCusEntity> setEmptyCusEntities(int times) {
        List<SubscribeCusEntity> cusEntityList = new ArrayList<>();
        // 营业开始日期
        Date date = TimeUtils.getDateFromTimeStr3(busSTime);
        long longTime = date.getTime(); // 开始时间戳
        for (int j = 0; j < times; j++) {
            SubscribeCusEntity cusEntity = new SubscribeCusEntity();
            Date tempDate = TimeUtils.longToDate("HH:mm", longTime);
            Calendar cal = Calendar.getInstance();
            cal.setTime(tempDate);
            cal.set(Calendar.YEAR, SCDateUtils.getCurrentYear()); // 设置当前日期的年份
            cal.set(Calendar.MONTH, SCDateUtils.getCurrentMonth() - 1); //月份从 0 开始
            cal.set(Calendar.DAY_OF_MONTH, SCDateUtils.getCurrentDay()); // 设置当前日期的日
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            int minute = cal.get(Calendar.MINUTE);
            cusEntity.setTime((hour < 10 ? "0" + hour : hour) + ":" + (minute == 0 ? "00" : minute));

            longTime += 30 * 60 * 1000;
            cusEntityList.add(cusEntity);
        }
        return cusEntityList;
    }

    /**
     * Runs on the UI thread and reruns the whole request chain. The lists are rebuilt, while
     * mStaffHash and curTab keep their earlier values unless they are replaced.
     */
    @OnEvent(name = "SUBSCRIBE_DAY_REFRESH", onBefore = false, ui = true, autoUnRegist = true)
    public void refresh(String event) {
        downloadData();
    }

}
