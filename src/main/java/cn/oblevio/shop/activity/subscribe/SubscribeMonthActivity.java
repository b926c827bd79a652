/*
 * Shows a scrolling list of months with the shop's booked dates marked. On start it sets a window
 * from three months before to eight months after the current month and shows a loader. It then
 * requests the booked dates for that window, parses them into date strings and builds the month
 * adapter. After that it jumps to the current month. Scrolling keeps the year label in step with
 * the first visible month. The "today" button scrolls back, and the other buttons open the week
 * view or the add screen. A refresh event repeats the request, and pending requests are cancelled
 * on destroy.
 */
package cn.oblevio.shop.activity.subscribe;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.adapter.subscribe.CalMonthAdapter;
import cn.oblevio.shop.network.api.SubscribeApi;
import cn.oblevio.shop.network.base.SaasShopService;
import cn.oblevio.shop.utils.DialogUtils;
import cn.oblevio.shop.utils.FastjsonUtil;
import cn.oblevio.shop.utils.LogUtils;
import cn.oblevio.shop.utils.RecyclerViewUtil;
import cn.oblevio.shop.utils.RightCenterToast;
import cn.oblevio.shop.utils.RightsCentre;
import cn.oblevio.shop.utils.TimeUtils;
import cn.oblevio.shop.utils.UserDataUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tubb.calendarselector.library.FullDay;
import com.tubb.calendarselector.library.SCDateUtils;
import com.tubb.calendarselector.library.SCMonth;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.duohuo.dhroid.eventbus.ann.OnEvent;

public class SubscribeMonthActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set in beforeOnCreate to the most recently created instance of this screen.
     */
    public static SubscribeMonthActivity INSTANCE;
    private SCMonth sSCMonth;
    private SCMonth eSCMonth;
    private List<SCMonth> monthEntities = new ArrayList<>();
    private LinearLayoutManager manager;
    private RecyclerView rvMonth;
    /**
     * Index of the first visible month at the last scroll callback. It starts at 0, so the first
     * comparison is against the first month.
     */
    private int prePosition;
    private TextView tvYear;
    private TextView tvToday;
    private ImageView ivWeek;
    private DialogUtils mDialogUtils;
    /**
     * Holds the date part of each booking. The same list object is handed to the adapter, so it is
     * cleared and refilled in place.
     */
    private List<String> mSubscribeList = new ArrayList<>();
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        super.beforeOnCreate(savedInstanceState);
        setActionBarView(R.layout.actionbar_subscribe_month);
        INSTANCE = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe_month);
        findViewById(R.id.ly_act_left).setOnClickListener(this);
        findViewById(R.id.btn_subscribe_month_add).setOnClickListener(this);
        tvYear = (TextView) findViewById(R.id.tv_subcribe_year);
        tvToday = (TextView) findViewById(R.id.tv_subcribe_today);
        tvToday.setOnClickListener(this);
        ivWeek = (ImageView) findViewById(R.id.iv_subcribe_week);
        ivWeek.setOnClickListener(this);
        initData();
    }

    private void initData() {
        mDialogUtils = new DialogUtils(this);
        // Stays visible until setView hides it after a delay, or until the request fails.
        mDialogUtils.showLoad();
        manager = new LinearLayoutManager(this);
        rvMonth = (RecyclerView) findViewById(R.id.rv_subscribe_month);
        rvMonth.setLayoutManager(manager);
        rvMonth.setItemAnimator(new DefaultItemAnimator());
        setScrollListener();
        int currentYear = SCDateUtils.getCurrentYear();
        int currentmonth = SCDateUtils.getCurrentMonth();
        tvYear.setText(currentYear + "年");
        // Both window bounds feed the request dates in getSubscribeList and the month range in
        // setAdpter, so changing these offsets changes both.
        sSCMonth = TimeUtils.preMonths(currentYear, currentmonth, 3);
        eSCMonth = TimeUtils.nextMonths(currentYear, currentmonth, 8);

        // The adapter is built only from setView, so no months appear until the request succeeds.
        getSubscribeList();
    }

    private void setScrollListener() {
        rvMonth.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager l = (LinearLayoutManager) recyclerView.getLayoutManager();
                int curPosition = l.findFirstVisibleItemPosition();
                // The label changes only when the first visible month belongs to another year. For
                // example, scrolling from month 12 to month 1 of the next year updates it, but
                // moving between two months of the same year does not.
                if (prePosition != curPosition) {
                    int preYear = monthEntities.get(prePosition).getYear();
                    int curYear = monthEntities.get(curPosition).getYear();
                    if (preYear != curYear) {
                        tvYear.setText(curYear + "年");
                    }
                    // Updated after the comparison, so the next callback compares against this
                    // position.
                    prePosition = curPosition;
                }
            }
        });
    }

    private void setCurrentPosition(boolean isScroll) {
        // Searches for the month matching today's year and month. If the window does not contain
        // it, nothing moves.
        for (int i = 0; i < monthEntities.size(); i++) {
            SCMonth scMonth = monthEntities.get(i);
            if (scMonth.getYear() == SCDateUtils.getCurrentYear() && scMonth.getMonth() == SCDateUtils.getCurrentMonth()) {
                // True comes from the "today" button and animates the scroll. False comes from the
                // initial load and jumps straight there through RecyclerViewUtil.
                if (isScroll) {
                    rvMonth.smoothScrollToPosition(i);
                } else {
                    RecyclerViewUtil.moveToPosition(manager, rvMonth, i);
                }
            }
        }
    }

    private void setAdpter() {
        int startYear = sSCMonth.getYear();
        int startMonth = sSCMonth.getMonth();
        int endYear = eSCMonth.getYear();
        int endMonth = eSCMonth.getMonth();
        List<SCMonth> data = SCDateUtils.generateMonths(startYear, startMonth, endYear, endMonth, 1);
        // Cleared first, so a reload does not repeat every month.
        monthEntities.clear();
        monthEntities.addAll(data);
        // A new adapter is made on every load, but it shares monthEntities and mSubscribeList with
        // this activity.
        rvMonth.setAdapter(new CalMonthAdapter(this, monthEntities, mSubscribeList));
        setCurrentPosition(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_act_left:
                finish();
                break;
            case R.id.iv_subcribe_week:
                Intent intent = new Intent(this, SubscribeWeekActivity.class);
                Bundle bundle = new Bundle();
                // The week screen receives today's date under "DAY_BUNDLE" and a "FROM_TYPE" of 0.
                FullDay fullDay = new FullDay(SCDateUtils.getCurrentYear(), SCDateUtils.getCurrentMonth(), SCDateUtils.getCurrentDay());
                bundle.putParcelable("DAY_BUNDLE", fullDay);
                bundle.putInt("FROM_TYPE", 0);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.tv_subcribe_today:
                setCurrentPosition(true);
                break;
            case R.id.btn_subscribe_month_add:
                RightsCentre rightsCentre = RightsCentre.getInstance();
                // Opening the add screen requires the write-subscribe right. Without it,
                // RightCenterToast shows a message built from the rights object.
                if (rightsCentre.isWriteSubscribe()) {
                    Intent addIntent = new Intent(this, AddSubscribeActivity.class);
                    addIntent.putExtra("tag", 0);
                    addIntent.putExtra("from_type", 0);
                    startActivity(addIntent);
                } else {
                    RightCenterToast.toast(this, rightsCentre);
                }
                break;
        }
    }

    /**
     * 获取预约
     */
    private void getSubscribeList() {
        int startYear = sSCMonth.getYear();
        int startMonth = sSCMonth.getMonth();
        int endYear = eSCMonth.getYear();
        int endMonth = eSCMonth.getMonth();

        String shopSid = UserDataUtils.getInstance().getStaffInfo().getShop_sid();
        int shopId = UserDataUtils.getInstance().getShop_id();
        Map<String, Object> params = UserDataUtils.getPar();
        params.put("shop_id", shopId);
        // Months are not zero-padded. A start month of 3 produces a start_date ending in "-3-01".
        // The end date is the first day of the end month.
        params.put("start_date", startYear + "-" + startMonth + "-01");
        params.put("end_date", endYear + "-" + endMonth + "-01");
        SubscribeApi subscribeApi = new SaasShopService().createSubscribeApi();
        // The request runs on an io thread, and results arrive on the main thread, so setView can
        // touch views.
        subscribeApi.getIsSubcribeList(shopSid, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so onDestroy can cancel a request that is still running.
                        mDisposables.add(d);
                    }

                    @Override
                    public void onNext(String response) {
                        setView(response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e("getSubscribeList", e.getMessage());
                        // On failure only the loader is hidden. No adapter is built and the list
                        // stays empty.
                        mDialogUtils.hideLoad();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void setView(String response) {
        // The "content" field holds JSON as a string. Backslashes are stripped from it before it
        // is parsed a second time.
        String content = FastjsonUtil.parseObject(response).getString("content");
        // Cleared before parsing so that a refresh replaces the old dates. If content is empty,
        // the list stays empty but the adapter is still built.
        mSubscribeList.clear();
        if (!TextUtils.isEmpty(content)) {
            String contentStr = content.replace("\\", "");
            JSONObject jsonObject = FastjsonUtil.parseObject(contentStr);
            Set<String> keys = jsonObject.keySet();
            Iterator<String> iterator = keys.iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                JSONArray value = jsonObject.getJSONArray(key);
                for (int i = 0; i < value.size(); i++) {
                    // Each statistic_time keeps only the text before its first space, so a value
                    // made of a date, a space and a time contributes just the date. Entries from
                    // every key are merged into one list.
                    String[] strs = value.getJSONObject(i).getString("statistic_time").split(" ");
                    mSubscribeList.add(strs[0]);
                }
            }
        }
        setAdpter();
        // This Handler is created on the main thread because setView runs there, so the loader is
        // hidden on that thread after the adapter is set.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mDialogUtils.hideLoad();
            }
        }, 1000); //延时1秒执行代码
    }

    /**
     * Fired by AddSubscribeActivity (from_type 0); BaseActivity registers and unregisters it.
     */
    @OnEvent(name = "SUBSCRIBE_MONTH_REFRESH", autoUnRegist = true, onBefore = false, ui = true)
    public void refresh(String string) {
        // Shows the loader again. The reload goes through setView, which rebuilds the date list
        // and the adapter and jumps back to the current month.
        mDialogUtils.showLoad();
        getSubscribeList();
    }

    @Override
    protected void onDestroy() {
        // Disposing pending requests stops setView from running after the activity is destroyed.
        mDisposables.clear();
        super.onDestroy();
    }
}
