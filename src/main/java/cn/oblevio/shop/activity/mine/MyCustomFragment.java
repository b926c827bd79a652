/*
 * Shows the signed-in user's consumption records in a paged list, filtered by five tabs. initView
 * builds the tabs, the list with its footer, and an adapter whose rows are styled by setView.
 * initData and each tab change call getRecordList, and the scroll listener calls it again when the
 * list settles with its last row showing. getRecordList requests one page of 20 rows for the
 * current tab index, then decrypts and parses the reply, appends it to mRecordList and advances
 * curPage; isLoading keeps scrolling from starting a second request meanwhile. Tapping a row opens
 * ShopRecordDetail with the status code setView worked out for it.
 */
package cn.oblevio.shop.activity.mine;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oblevio.component.util.EncryptUtils;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.beautycircle.ShopComment;
import cn.oblevio.shop.activity.others.ShopRecordDetail;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.CommonBean;
import cn.oblevio.shop.entity.mine.MyCustomInfo;
import cn.oblevio.shop.frament.NBaseFragment;
import cn.oblevio.shop.network.base.NetRequest;
import cn.oblevio.shop.network.base.XNetCallback;
import cn.oblevio.shop.utils.GlideUtil;
import cn.oblevio.shop.utils.JsonModelUtils;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.view.FooterView;
import cn.oblevio.shop.view.ShapeImgView;

import com.cyvirel.utils.CommonAdapter;
import com.cyvirel.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyCustomFragment extends NBaseFragment {

    private ListView lvBeautyMoney;
    private RelativeLayout rlNoData;
    /**
     * Rows shown by mAdapter; getRecordList appends each page and a tab change clears it, so it
     * holds pages 1 to curPage-1 of the current tab.
     */
    private List<MyCustomInfo> mRecordList = new ArrayList<>();
    private CommonAdapter mAdapter;
    /**
     * Next page to request, starting at 1. It is raised only after a page comes back with rows, so
     * an empty, failed or undecodable reply leaves it unchanged and the next scroll asks for the
     * same page again.
     */
    private int curPage = 1;
    /**
     * Status codes that setView assigns to a row and passes to ShopRecordDetail as INT_PAY_STAT.
     * They are this class's own numbering, not the order_flag values from the server, and -1 means
     * no rule matched.
     */
    public static final int STAT_DOING = 1;//进行中
    public static final int STAT_APPOINT = 2;//预约中
    public static final int STAT_PAY = 3;//付定金
    public static final int STAT_WAIT_PAY = 4;//待支付
    public static final int STAT_WAIT_COMMENT_OFFLINE = 6;//待评价（线下消费）
    public static final int STAT_WAIT_COMMENT_ONLINE = 7;
    public static final int STAT_CLOSE_REFOUND = 9;//交易关闭（退款）
    public static final int STAT_CLOSE_FORCE = 10;//订单关闭
    public static final int STAT_REFOUNDDING = 11;//退款中
    public static final int STAT_WAIT_BUY_OFFLINE = 15;//待消费（线下扫码）
    public static final int STAT_WAIT_BUY_ONLINE = 16;
    public static final int STAT_COM_ONLINE = 21;//交易已完成
    public static final int STAT_COM_OFFLINE = 22;
    public static final int STAT_DOING_ONLINE = 30;
    public static final int STAT_DOING_OFFLINE = 31;
    /**
     * Tab titles in display order; the position of the selected tab (0 to 4) is what getRecordList
     * sends as state.
     */
    private static final String[] tabs = new String[]{"全部", "待支付", "待消费", "待评价",
            "退款"};
    private FooterView mFooter;
    /**
     * Index of the selected tab, 0 until another tab is chosen, so the first load asks for 全部.
     */
    private int curItem;
    /**
     * True while a page request is running, so scrolling does not request the same page again.
     */
    private boolean isLoading;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_custom;
    }

    @Override
    protected void initView() {
        super.initView();
        setTabLayout();
        rlNoData = (RelativeLayout) findView(R.id.rl_my_custom_no_data);
        lvBeautyMoney = (ListView) findView(R.id.lv_my_custom);
        lvBeautyMoney.setOnScrollListener(onScrollListener);
        // The footer is a list row too, so the count checked by the scroll listener includes it:
        // the next page is requested once the footer is the last visible row.
        lvBeautyMoney.addFooterView(mFooter = new FooterView(getActivity()));
        // Each row gets its image, shop name, item name and price followed by 元; setView then
        // decides the status text, the 评价 view and the row's click target.
        lvBeautyMoney.setAdapter(mAdapter = new CommonAdapter<MyCustomInfo>(getActivity(), mRecordList, R.layout.item_list_my_custom) {
            @Override
            public void convert(ViewHolder holder, MyCustomInfo bean) {
                ShapeImgView ivImg = holder.getView(R.id.iv_item_my_custom);
                // The same drawable serves as both the placeholder and the error image.
                GlideUtil.displayImg(MyCustomFragment.this, bean.getImg_url(), R.drawable.icon_default, R.drawable.icon_default, ivImg);
                holder.setText(R.id.tv_item_my_custom_shopname, bean.getShop_name());
                holder.setText(R.id.tv_item_my_custom_name, bean.getItem_name());
                holder.setText(R.id.tv_item_my_custom_price, bean.getPrice() + "元");
                TextView tvComment = holder.getView(R.id.tv_item_my_custom_comment);
                LinearLayout llItem = holder.getView(R.id.ll_item_my_custom);
                TextView tvDesc = holder.getView(R.id.tv_item_my_custom_desc);
                setView(bean, llItem, tvComment, tvDesc);
            }
        });
    }

    /**
     * Adds one tab per entry of tabs and reloads from page 1 whenever the selection changes.
     */
    private void setTabLayout() {
        TabLayout mTabLayout = (TabLayout) findView(R.id.tl_my_custom_type);
        for (int i = 0; i < tabs.length; i++) {
            mTabLayout.addTab(mTabLayout.newTab().setText(tabs[i]));
        }
        // The listener is attached after the tabs are added, so the first tab, which TabLayout
        // selects as it is added, does not trigger a load here; the first page for tab 0 comes
        // from initData.
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Clearing and notifying before the request keeps the old tab's rows off screen
                // while the new tab loads. Resetting curPage to 1 makes the new tab start at its
                // first page.
                mRecordList.clear();
                mAdapter.notifyDataSetChanged();
                curPage = 1;
                curItem = tab.getPosition();
                // firstNoData is handed this list view and 暂无数据 when a page comes back empty,
                // so the list is made visible again, and 暂无数据 hidden, before loading another tab.
                lvBeautyMoney.setVisibility(View.VISIBLE);
                rlNoData.setVisibility(View.GONE);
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
     * Chooses a row's status by testing order_flag, order_way, flag and order_pay_status against a
     * chain of rules. Each rule runs only while flagPayStat is still -1, so the first rule that
     * matches wins and the order of the blocks sets the priority. Each matching branch sets the
     * description colour, its text and the 评价 view's visibility itself, so nothing carries over
     * from what the row showed before. Example: order_way 5, order_flag 4 and order_pay_status -1
     * pass every earlier test and reach the online block, giving 待支付 and STAT_WAIT_PAY (4).
     */
    private void setView(final MyCustomInfo bean, LinearLayout llItem, TextView tvComment, TextView tvDesc) {
        int record_red = getResources().getColor(R.color.app_theme_color);
        int record_blue = getResources().getColor(R.color.c_40B2FF);
        int tclrTip1 = getResources().getColor(R.color.c_999999);
        int order_flag = bean.getOrder_flag();//订单状态
        int order_way = bean.getOrder_way();  //下单方式

        int flag = bean.getFlag();//扫码后是否评价 0待评价
        int order_pay_status = bean.getOrder_pay_status();//套卡支付状态 -1待支付 1待消费
        final int finalFlagPayStat;
        int flagPayStat = -1;
        // order_flag 6 is tested first and marks the row closed with STAT_CLOSE_REFOUND, whatever
        // the other fields hold.
        if (order_flag == 6) {
            tvDesc.setTextColor(tclrTip1);
            tvDesc.setText("订单已关闭");
            tvComment.setVisibility(View.GONE);
            flagPayStat = STAT_CLOSE_REFOUND;
        }
        // order_flag 1 with flag 1 means the transaction is complete; order_way 5 or 6 marks an
        // online card, and any other way is treated as offline.
        if (flagPayStat == -1 && order_flag == 1 && flag == 1) {//交易已完成
            if (order_way == 5 || order_way == 6) {//在线套卡
                tvDesc.setTextColor(tclrTip1);
                tvDesc.setText("交易已完成");
                tvComment.setVisibility(View.GONE);
                flagPayStat = STAT_COM_ONLINE;
            } else {//线下
                tvDesc.setTextColor(tclrTip1);
                tvDesc.setText("交易已完成");
                tvComment.setVisibility(View.GONE);
                flagPayStat = STAT_COM_OFFLINE;
            }
        }
        if (flagPayStat == -1 && order_flag == 3) {//订单已关闭 10
            tvDesc.setTextColor(tclrTip1);
            tvDesc.setText("订单已关闭");
            tvComment.setVisibility(View.GONE);
            flagPayStat = STAT_CLOSE_FORCE;
        }
        if (flagPayStat == -1 && order_flag == 5) {//退款中 11
            tvDesc.setTextColor(record_red);
            tvDesc.setText("退款中");
            tvComment.setVisibility(View.GONE);
            flagPayStat = STAT_REFOUNDDING;
        }
        if (flagPayStat == -1 && order_flag == 1 && flag == 1) {//交易已完成 9
            tvDesc.setTextColor(tclrTip1);
            tvDesc.setText("交易已完成");
            tvComment.setVisibility(View.GONE);
            flagPayStat = STAT_CLOSE_REFOUND;
        }
        // An offline order that is done (order_flag 1) with flag 0 gets a visible 评价 view. Its
        // listener shows a toast instead of opening ShopComment when the record's tag is 1.
        if (flagPayStat == -1 && order_way != 5 && order_way != 6 && order_flag == 1 && flag == 0) {//待评价 6
            tvDesc.setTextColor(record_blue);
            tvDesc.setText("待评价");
            tvComment.setText("评价");
            tvComment.setVisibility(View.VISIBLE);
            tvComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bean.getTag() == 1) {
                        showToast("员工不能评价");
                    } else {
                        Intent intent = new Intent(getActivity(), ShopComment.class);
                        intent.putExtra("CARD_NAME", bean.getItem_name());
                        intent.putExtra("SHOP_NAME", bean.getShop_name());
                        intent.putExtra("SHOP_ID", bean.getShop_id());
                        intent.putExtra("CARD_URL", bean.getImg_url());
                        intent.putExtra("STAFF_NAME", bean.getStaff_name());
                        intent.putExtra("ORDER_ID", bean.getOrder_id());
                        startActivity(intent);
                    }
                }
            });
            flagPayStat = STAT_WAIT_COMMENT_OFFLINE;
        }
        // Any order_flag 0 counts as 进行中 unless order_way is 4. Example: order_way 4 with
        // order_flag 0 skips this rule and every later one, so it falls to the blank fallback with
        // -1.
        if (flagPayStat == -1 && order_way != 4 && order_flag == 0) {//进行中 1
            tvDesc.setTextColor(record_red);
            tvDesc.setText("进行中");
            tvComment.setVisibility(View.GONE);
            flagPayStat = STAT_DOING;
        }

        // For offline ways -1 to 2, order_flag 4 means 预约中 and 2 means 付定金; online ways 5 and 6
        // with the same flags are handled by the next block instead.
        if (flagPayStat == -1 && (order_way == -1 || order_way == 0 || order_way == 1 || order_way == 2)) {
            if (order_flag == 0) {//进行中 1
                tvDesc.setTextColor(record_red);
                tvDesc.setText("进行中");
                tvComment.setVisibility(View.GONE);
                flagPayStat = STAT_DOING;
            } else if (order_flag == 4) {//预约中 2
                tvDesc.setTextColor(record_red);
                tvDesc.setText("预约中");
                tvComment.setVisibility(View.GONE);
                flagPayStat = STAT_APPOINT;
            } else if (order_flag == 2) {//付定金 3
                tvDesc.setTextColor(record_red);
                tvDesc.setText("付定金");
                tvComment.setVisibility(View.GONE);
                flagPayStat = STAT_PAY;
            }
        }
        //order_pay_status  -1 待支付  1 待消费
        if (flagPayStat == -1 && (order_way == 5 || order_way == 6) && (order_flag == 2 || order_flag == 4)) {//待支付（在线套卡） 4
            if (order_pay_status == -1) {
                tvDesc.setTextColor(record_red);
                tvDesc.setText("待支付");
                tvComment.setText(""); // 评价 is a 待评价 row's word
                tvComment.setVisibility(View.VISIBLE);
                tvComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                flagPayStat = STAT_WAIT_PAY;
            } else if (order_pay_status == 1) {
                tvDesc.setTextColor(record_red);
                tvDesc.setText("待消费");
                tvComment.setVisibility(View.GONE);
                flagPayStat = STAT_WAIT_BUY_ONLINE;
            }
        }
        //在线消费的评价，在消费完成状态的下面
        if (flagPayStat == -1 && (order_way == 5 || order_way == 6) && order_flag == 1 && order_pay_status == 1 && flag == 0) {//待评价（在线套卡） 7
            tvDesc.setTextColor(record_blue);
            tvDesc.setText("待评价");
            tvComment.setText("评价");
            tvComment.setVisibility(View.VISIBLE);
            tvComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bean.getTag() == 1) {
                        showToast("员工不能评价");
                    } else {
                        Intent intent = new Intent(getActivity(), ShopComment.class);
                        intent.putExtra("CARD_NAME", bean.getItem_name());
                        intent.putExtra("SHOP_NAME", bean.getShop_name());
                        intent.putExtra("SHOP_ID", bean.getShop_id());
                        intent.putExtra("CARD_URL", bean.getImg_url());
                        intent.putExtra("STAFF_NAME", bean.getStaff_name());
                        intent.putExtra("ORDER_ID", bean.getOrder_id());
                        startActivity(intent);
                    }
                }
            });
            flagPayStat = STAT_WAIT_COMMENT_ONLINE;
        }
        // No rule matched: the description is blanked, the 评价 view is hidden with its listener
        // removed, and -1 is what the detail screen receives.
        if (flagPayStat == -1) {
            tvDesc.setTextColor(tclrTip1);
            tvDesc.setText("");
            tvComment.setVisibility(View.GONE);
            tvComment.setOnClickListener(null);
        }
        // Copied into a final local because the anonymous row listener below can capture only
        // final or effectively final variables, and flagPayStat is reassigned above.
        finalFlagPayStat = flagPayStat;
        llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ShopRecordDetail.class);
                intent.putExtra("ORDER_ID", bean.getOrder_id());
                intent.putExtra("SHOP_ID", bean.getShop_id());
                intent.putExtra("SHOP_NAME", bean.getShop_name());
                intent.putExtra("CARD_NAME", bean.getItem_name());
                intent.putExtra("TAG", bean.getTag());
                intent.putExtra("CARD_URL", bean.getImg_url());
                intent.putExtra("STAFF_NAME", bean.getStaff_name());
                intent.putExtra("INT_PAY_STAT", finalFlagPayStat);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        getRecordList();
    }


    /**
     * Requests page curPage for tab curItem, 20 rows at a time, and applies the reply in the
     * callback. isLoading is set first and cleared on both success and failure, so the scroll
     * listener cannot start a second request meanwhile.
     */
    private void getRecordList() {
        isLoading = true;
        mFooter.startLoading();
        String url = ConstUrl.get("/order/get/userconsumerrecords", 1);
        Map<String, Object> params = NetRequest.getCommonParams();
        params.put("user_id", UserDataUtils.getInstance().getUser_id());
        params.put("shop_id", 0);
        params.put("page", curPage);
        params.put("rows", 20);
        params.put("flag", 0);
        params.put("state", curItem);

        // All parameters go into the query string of a GET, so no body is passed.
        String requestUrl = NetRequest.setGetUrl(url, params);
        NetRequest.request(getActivity(), NetRequest.Method.GET, requestUrl, null, new XNetCallback() {
            @Override
            public void onInterSuccess(String response) {
                isLoading = false;
                if (response != null) {
                    CommonBean commonBean = JsonModelUtils.getEntityFrom(response, CommonBean.class);
                    if (commonBean.getStatus() == 200) {
                        try {
                            String content = commonBean.getContent();
                            if (!TextUtils.isEmpty(content)) {
                                // The content field is ciphertext; it is decrypted with the user's
                                // access token and then parsed as a bare JSON array of records.
                                String result = EncryptUtils.decrypt(content, UserDataUtils.getInstance().getAccess_token());
                                ArrayList<MyCustomInfo> myCustomInfos = JsonModelUtils.parseNoHeaderJArray(result, MyCustomInfo.class);
                                // Only a non-empty page is appended and advances curPage. An empty
                                // array goes to firstNoData, which receives the list and the 暂无数据
                                // view along with the page number.
                                if (myCustomInfos != null && myCustomInfos.size() > 0) {
                                    mFooter.firstExistData(curPage, myCustomInfos.size());
                                    mRecordList.addAll(myCustomInfos);
                                    mAdapter.notifyDataSetChanged();
                                    curPage++;
                                } else {
                                    mFooter.firstNoData(curPage, lvBeautyMoney, rlNoData);
                                }
                            } else {
                                mFooter.endLoading("");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            mFooter.endLoading("");
                        }
                    } else {
                        // A status other than 200 is handled like an empty page, and the server's
                        // error message is shown as a toast.
                        mFooter.firstNoData(curPage, lvBeautyMoney, rlNoData);
                        showToast(commonBean.getErrorMessage());
                    }
                } else {
                    mFooter.endLoading("");
                }

            }

            @Override
            public void onFailure(String failMsg) {
                isLoading = false;
                mFooter.endLoading("");
            }
        });
    }

    /**
     * Loads the next page only when scrolling comes to rest with the last row (the footer) visible
     * and no request running.
     */
    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                if (!isLoading && view.getLastVisiblePosition() == (view.getCount() - 1)) {
                    getRecordList();
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

}
