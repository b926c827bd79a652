/*
 * Shows the user's beauty-coin records in two tabs, one for coins gained and one for coins spent,
 * and reloads the list from the server each time a tab is picked. recordFlag holds the selected
 * tab index. The request sends it as the flag parameter, and the row renderer reads it to pick
 * colour, icon, verb and sign. getRecordList decrypts the response content with the user's access
 * token and refills mRecordList in place, so the adapter bound in onCreate sees the new rows. Each
 * row has a date header that shows or hides a block of record lines built for that row.
 */
package cn.oblevio.shop.activity.mine;

import android.app.Dialog;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.oblevio.component.util.EncryptUtils;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.CommonBean;
import cn.oblevio.shop.entity.mine.BeautyMoneyInfo;
import cn.oblevio.shop.network.base.NetRequest;
import cn.oblevio.shop.network.base.XNetCallback;
import cn.oblevio.shop.utils.DialogUtils;
import cn.oblevio.shop.utils.JsonModelUtils;
import cn.oblevio.shop.utils.LogUtils;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import com.cyvirel.utils.CommonAdapter;
import com.cyvirel.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 美丽币记录页面
 */
public class BeautyMoneyActivity extends BaseActivity {
    /**
     * Holds 0 or 1, the position of the selected tab. It is read both when building the request
     * and when drawing rows, so rows use whatever tab is current at draw time.
     */
    private int recordFlag = 0; //0获币记录，1耗币记录
    private ListView lvBeautyMoney;
    private LinearLayout llEmpty;
    private TextView tvEmpty;
    private TextView tvMoneyCount;
    /**
     * The adapter holds this same list, so it is cleared and refilled, never replaced, and the
     * adapter is notified afterwards.
     */
    private List<BeautyMoneyInfo.ListBeanX> mRecordList = new ArrayList<>();
    private CommonAdapter mAdapter;
    private Dialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("美丽币");
        setContentView(R.layout.activity_beauty_money);
        setTabLayout();
        llEmpty = (LinearLayout) findViewById(R.id.ll_beauty_money_empty);
        tvEmpty = (TextView) findViewById(R.id.tv_beauty_money_empty);
        tvMoneyCount = (TextView) findViewById(R.id.tv_beauty_money_count);
        lvBeautyMoney = (ListView) findViewById(R.id.lv_beauty_money);
        lvBeautyMoney.setAdapter(mAdapter = new CommonAdapter<BeautyMoneyInfo.ListBeanX>(this, mRecordList, R.layout.item_list_beauty_money) {
            @Override
            public void convert(ViewHolder helper, BeautyMoneyInfo.ListBeanX bean) {
                LinearLayout llContent = (LinearLayout) helper.getView(R.id.ll_item_beauty_money_content);
                TextView tvDate = (TextView) helper.getView(R.id.tv_item_beauty_money_date);
                // ListView recycles rows, so each convert call resets the date listener and
                // rebuilds the content block for the bean now shown.
                setDate(tvDate, llContent, bean);
                setRecordContent(llContent, bean);
            }
        });
        // The dialog must exist before getRecordList runs, because that method shows it first
        // thing.
        mProgressDialog = new DialogUtils(this).getLoad("");
        getRecordList();
    }

    /**
     * 设置日期
     *
     * @param tvDate
     * @param llContent
     * @param bean
     */
    private void setDate(TextView tvDate, LinearLayout llContent, BeautyMoneyInfo.ListBeanX bean) {
        tvDate.setText(bean.getDate_time());
        // The tag carries this row's content layout to the click handler, which flips it between
        // VISIBLE and GONE; a null tag makes the click do nothing.
        tvDate.setTag(llContent);
        tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LinearLayout layoutContent = (LinearLayout) view.getTag();
                if (layoutContent != null) {
                    if (layoutContent.getVisibility() == View.VISIBLE) {
                        layoutContent.setVisibility(View.GONE);
                    } else {
                        layoutContent.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * 设置具体内容
     *
     * @param llContent
     * @param bean
     */
    private void setRecordContent(LinearLayout llContent, BeautyMoneyInfo.ListBeanX bean) {
        // A recycled row still holds the lines of an earlier bean, so they are removed before one
        // line is added per entry in bean.getList().
        llContent.removeAllViews();
        String colorStr = "";
        String imgStr = "";
        String getStr = "";
        String plusStr = "";
        // Flag 0 gives green text, the first icon, 获得 and a plus sign; any other value gives the
        // pink spending style with a minus sign.
        if (recordFlag == 0) {
            colorStr = "#00a000";
            imgStr = "ic_beauty_count_one";
            getStr = "获得";
            plusStr = "+";
        } else {
            colorStr = "#ef0799";
            imgStr = "ic_beauty_count_two";
            getStr = "耗费";
            plusStr = "-";
        }
        for (int i = 0; i < bean.getList().size(); i++) {
            BeautyMoneyInfo.ListBeanX.ListBean listBean = bean.getList().get(i);
            View item = getLayoutInflater().inflate(R.layout.textview_item_beauty_money_content, null);
            TextView tvDesc = (TextView) item.findViewById(R.id.tv_beauty_money_content);
            // Builds one HTML line: time, type, highlighted content, address in brackets, then
            // verb, inline icon named by imgStr and signed amount. For example, with recordFlag 1
            // and integrals 5 the tail reads 耗费, icon, -5 in pink. The result goes through
            // Utils.getEmolHtml with this activity.
            tvDesc.setText(Utils.getEmolHtml(this, listBean.getIntegrals_time() + ",&nbsp;您通过" + listBean.getIntegrals_type() + "&nbsp;<font color='" + colorStr + "'>" + listBean.getIntegrals_content() + "</font>&nbsp;（" + listBean.getAddress_name() + "）<font color='" + colorStr + "'>" + getStr + "&nbsp;<img src='" + imgStr + "'/>&nbsp;" + plusStr + listBean.getIntegrals() + "</font>"));
            llContent.addView(item);
        }
    }

    /**
     * 顶部记录类型
     */
    private void setTabLayout() {
        TabLayout mTabLayout = (TabLayout) findViewById(R.id.tl_beauty_money_type);
        // The tabs are added in this order so that a tab's position equals the flag the request
        // sends: 0 for gained, 1 for spent.
        mTabLayout.addTab(mTabLayout.newTab().setText("获币记录"));
        mTabLayout.addTab(mTabLayout.newTab().setText("耗币记录"));
        // The listener is attached after the tabs are added, so selecting the first tab by default
        // starts no request; onCreate makes the first one. Reselecting the current tab does
        // nothing.
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                recordFlag = tab.getPosition();
                getRecordList();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * 获取记录列表
     */
    private void getRecordList() {
        mProgressDialog.show();
        String url = ConstUrl.get("/integral/get/list", 1);
        Map<String, Object> params = NetRequest.getCommonParams();
        //用户id
        params.put("user_id", UserDataUtils.getInstance().getUser_id());
        //	获耗币标志：0：获币记录，1耗币记录
        params.put("flag", recordFlag);
        // The same params are encoded into the GET URL and also passed to NetRequest.request.
        String requestUrl = NetRequest.setGetUrl(url, params);
        NetRequest.request(this, NetRequest.Method.GET, requestUrl, params, new XNetCallback() {
            @Override
            public void onInterSuccess(String response) {
                if (response != null) {
                    CommonBean commonBean = JsonModelUtils.getEntityFrom(response, CommonBean.class);
                    // Only status 200 carries data. Its content is decrypted with the access token
                    // and then parsed, and any exception in either step ends in a load-failure
                    // toast.
                    if (commonBean.getStatus() == 200) {
                        try {
                            String result = EncryptUtils.decrypt(commonBean.getContent(), UserDataUtils.getInstance().getAccess_token());
                            BeautyMoneyInfo beautyMoneyInfo = JsonModelUtils.getEntityFrom(result, BeautyMoneyInfo.class);
                            // The total is shown even when the record list is empty.
                            tvMoneyCount.setText(Utils.formatDouble2(beautyMoneyInfo.getIntegrals_total()));
                            // A non-empty list replaces the rows. An empty one hides the ListView
                            // and shows a message for the current tab, but leaves the old rows in
                            // mRecordList.
                            if (beautyMoneyInfo.getList().size() > 0) {
                                lvBeautyMoney.setVisibility(View.VISIBLE);
                                llEmpty.setVisibility(View.GONE);
                                mRecordList.clear();
                                mRecordList.addAll(beautyMoneyInfo.getList());
                                mAdapter.notifyDataSetChanged();
                            } else {
                                lvBeautyMoney.setVisibility(View.GONE);
                                llEmpty.setVisibility(View.VISIBLE);
                                if (recordFlag == 0) {
                                    tvEmpty.setText("无获币记录");
                                } else {
                                    tvEmpty.setText("无耗币记录");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            toast("数据加载失败");
                        }

                    } else {
                        toast(commonBean.getErrorMessage());
                    }
                    // Closes the dialog after both success and error statuses.
                    mProgressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(String failMsg) {
                // A network failure only closes the dialog and logs the message; the screen keeps
                // what it last showed.
                mProgressDialog.dismiss();
                LogUtils.e("DebugLog", "请求失败：" + failMsg);
            }
        });
    }


}
