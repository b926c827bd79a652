/*
 * Shows two lists of the user's shops, joined and followed, under two tabs. initData opens a
 * loading dialog and sends two GET requests. Each callback decrypts the response content with the
 * user's access token, parses a shop array into its list, appends the server's total count to its
 * tab label and sets its flag. setTabLayout builds the tabs only once both flags are set, and the
 * tab listener switches which ListView is visible and records curItem, which onItemClick uses to
 * pick the list and the way ShopHomeActivity is opened. refresh resets lists, labels and flags so
 * the whole cycle can run again.
 */
package cn.oblevio.shop.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oblevio.component.util.EncryptUtils;
import cn.oblevio.shop.App;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.others.SurShopSubActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.CommonBean;
import cn.oblevio.shop.entity.mine.FollowShopInfo;
import cn.oblevio.shop.entity.mine.JoinShopInfo;
import cn.oblevio.shop.frament.NBaseFragment;
import cn.oblevio.shop.network.base.NetRequest;
import cn.oblevio.shop.network.base.XNetCallback;
import cn.oblevio.shop.service.MsgTagService;
import cn.oblevio.shop.utils.GlideUtil;
import cn.oblevio.shop.utils.JsonModelUtils;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.ShapeImgView;

import com.cyvirel.utils.CommonAdapter;
import com.cyvirel.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyBeautyShopFragment extends NBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView lvJoinShop;
    private ListView lvFollowShop;
    private RelativeLayout rlNoData;
    /**
     * Set only by the tab listener; it stays 0 until a tab is selected, so item clicks read the
     * joined list by default.
     */
    private int curItem;//当前Tab下标
    /**
     * Sent as the page parameter by both requests; no code here changes it, so each load asks for
     * page 1 with 100 rows.
     */
    private int curPage = 1;

    private List<JoinShopInfo> mJoinShopList = new ArrayList<>();
    private List<FollowShopInfo> mFollowShopList = new ArrayList<>();
    private CommonAdapter mJoinShopAdapter;
    private CommonAdapter mFollowShopAdapter;

    /**
     * Base tab labels; the request callbacks append counts to them in place, so refresh must
     * restore them before reloading.
     */
    private String[] tabs = {"加入的店铺", "关注的店铺"};

    /**
     * Set once a status 200 response is handled, even if its content could not be read.
     * setTabLayout waits for both flags.
     */
    private boolean isGetJoinShopData;
    private boolean isGetFollowShopData;

    @Override
    public void onPause() {
        super.onPause();
        MsgTagService.clear("UsrNewCard");
        MsgTagService.clear("UsrNewCardShop");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //清除通知消息
        App.fireEvent("ev_clear_notify", "店铺消息");
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_beauty_shop;
    }

    @Override
    protected void initView() {
        findView(R.id.tv_my_beauty_shop_search).setOnClickListener(this);
        rlNoData = (RelativeLayout) findView(R.id.rl_my_beauty_shop_no_data);
        lvJoinShop = (ListView) findView(R.id.lv_my_beauty_join_shop);
        lvFollowShop = (ListView) findView(R.id.lv_my_beauty_follow_shop);
        lvJoinShop.setOnItemClickListener(this);
        lvFollowShop.setOnItemClickListener(this);
        // Each joined row shows credit stars, name, an address with a prefix, the shop image with
        // a default placeholder, tag-based figures and a type label taken from the tag.
        lvJoinShop.setAdapter(mJoinShopAdapter = new CommonAdapter<JoinShopInfo>(getActivity(), mJoinShopList, R.layout.item_list_join_shop) {
            @Override
            public void convert(ViewHolder holder, JoinShopInfo bean) {

                LinearLayout llStar = (LinearLayout) holder.getView(R.id.ll_item_join_shop_star);
                Utils.dealShopGree(bean.getShop_credit(), llStar);
                holder.setText(R.id.tv_item_join_shop_name, bean.getShop_name());
                holder.setText(R.id.tv_item_join_shop_location, "地址：" + bean.getShop_addr());
                ShapeImgView ivImg = (ShapeImgView) holder.getView(R.id.iv_item_join_shop);
                GlideUtil.displayImg(MyBeautyShopFragment.this, bean.getShop_img_url(), R.drawable.icon_default, R.drawable.icon_default, ivImg);
                setJoinShopDesc(bean, holder);

                TextView tvType = (TextView) holder.getView(R.id.tv_item_join_shop_type);
                Utils.handleShopType(tvType, bean.getTag());
            }
        });

        // Followed rows use the same layout steps as joined rows but have no type label and use a
        // fixed four-field description.
        lvFollowShop.setAdapter(mFollowShopAdapter = new CommonAdapter<FollowShopInfo>(getActivity(), mFollowShopList, R.layout.item_list_follow_shop) {
            @Override
            public void convert(ViewHolder holder, FollowShopInfo bean) {
                LinearLayout llStar = (LinearLayout) holder.getView(R.id.ll_item_follow_shop_star);
                Utils.dealShopGree(bean.getShop_credit(), llStar);
                holder.setText(R.id.tv_item_follow_shop_name, bean.getShop_name());
                holder.setText(R.id.tv_item_follow_shop_location, "地址：" + bean.getShop_addr());
                ShapeImgView ivImg = (ShapeImgView) holder.getView(R.id.iv_item_follow_shop);
                GlideUtil.displayImg(MyBeautyShopFragment.this, bean.getShop_img_url(), R.drawable.icon_default, R.drawable.icon_default, ivImg);
                setFollowShopDesc(bean, holder);
            }
        });
    }

    @Override
    protected void initData() {
        // One dialog covers both concurrent requests; either callback may dismiss it, so it can
        // close while the other request is still running.
        showLoadingDialog();
        getJoinShopList();
        getFollowShopList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_my_beauty_shop_search:
                Intent surShopSubIntent = new Intent(getActivity(), SurShopSubActivity.class);
                // Empty strings are passed for the LAT and LOT extras.
                surShopSubIntent.putExtra("LAT", "");
                surShopSubIntent.putExtra("LOT", "");
                startActivity(surShopSubIntent);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // curItem 0 opens the joined shop through ShopHomeActivity.startActivity with its id;
        // otherwise the followed shop is opened for a result with request code 200 and
        // SHOP_CONN_FLAG set.
        if (curItem == 0) {
            //加入的店铺
            JoinShopInfo info = mJoinShopList.get(position);
            Intent intent = new Intent(getActivity(), ShopHomeActivity.class);
            intent.putExtra("SHOP_ADD_FLAG", true);
            intent.putExtra("SHOP_ID", info.getShop_id());
            ShopHomeActivity.startActivity(getActivity(),info.getShop_id());
        } else {
            //关注的店铺
            FollowShopInfo info = mFollowShopList.get(position);
            Intent intent = new Intent(getActivity(), ShopHomeActivity.class);
            intent.putExtra("SHOP_CONN_FLAG", true);
            intent.putExtra("SHOP_ID", info.getShop_id());
            startActivityForResult(intent, 200);
        }
    }

    private void setJoinShopDesc(JoinShopInfo bean, ViewHolder holder) {
        int tag = bean.getTag();
        TextView tvDesc = (TextView) holder.getView(R.id.tv_item_join_shop_desc);
        String descStr = "";
        // The tag picks which figures are shown: 0 gives customers, total spend and card count; 1
        // gives monthly performance; 2 gives daily and monthly turnover; any other tag leaves the
        // text empty. For example, tag 1 with 12 customers and 3000 gives "顾客:12人  |  当月业绩:3000元".
        if (tag == 0) {
            descStr = "顾客:" + bean.getShop_custom_num() + "人" + "  |  " + "消费总额:" + bean.getMoney() + "元" + "  |  " + "消费卡:" + bean.getCard_num();
        } else if (tag == 1) {
            descStr = "顾客:" + bean.getShop_custom_num() + "人" + "  |  " + "当月业绩:" + bean.getMoney_month() + "元";
        } else if (tag == 2) {
            descStr = "顾客:" + bean.getShop_custom_num() + "人" + "  |  " + "当日营业额:" + bean.getMoney_day() + "元" + "  |  " + "当月营业额:" + bean.getMoney_month() + "元";
        }
        tvDesc.setText(descStr);
    }

    private void setFollowShopDesc(FollowShopInfo bean, ViewHolder holder) {
        TextView tvDesc = (TextView) holder.getView(R.id.tv_item_follow_shop_desc);
        // For example, 8 customers, 3 staff, 60 area, 2 card types gives "顾客:8人  |  员工:3人  |
        // 面积:60平  |  卡种:2种".
        String descStr = "顾客:" + bean.getShop_custom_num() + "人" + "  |  " + "员工:" + bean.getShop_staff_num() + "人" + "  |  " +
                "面积:" + bean.getShop_area() + "平" + "  |  " + "卡种:" + bean.getShop_cardtype_num() + "种";
        tvDesc.setText(descStr);
    }

    private void setTabLayout() {
        // Called after each request finishes, but builds the tabs only when both flags are set;
        // removeAllTabs keeps a refresh from doubling the tabs, and the dialog is dismissed either
        // way.
        if (isGetFollowShopData && isGetJoinShopData) {
            TabLayout mTabLayout = (TabLayout) findView(R.id.tl_my_beauty_shop_type);
            mTabLayout.removeAllTabs();
            for (int i = 0; i < tabs.length; i++) {
                // Labels are read at this point, so the counts appended by both callbacks appear
                // in the tabs.
                mTabLayout.addTab(mTabLayout.newTab().setText(tabs[i]));
            }
            // Replaces any earlier listener; the list that is not selected is set to GONE so it
            // takes no space.
            mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    curItem = tab.getPosition();
                    if (tab.getPosition() == 0) {
                        lvJoinShop.setVisibility(View.VISIBLE);
                        lvFollowShop.setVisibility(View.GONE);
                    } else {
                        lvJoinShop.setVisibility(View.GONE);
                        lvFollowShop.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });
        }
        dismissLoadingDialog();
    }

    //获取加入的店铺列表
    private void getJoinShopList() {
        // Common parameters plus user_id, page and rows are encoded into the URL, and no body is
        // sent with the GET.
        String url = ConstUrl.get("/shop/join/list", 1);
        Map<String, Object> paramsMap = NetRequest.getCommonParams();
        paramsMap.put("user_id", UserDataUtils.getInstance().getUser_id());
        paramsMap.put("page", curPage);
        paramsMap.put("rows", 100);
        String url2 = NetRequest.setGetUrl(url, paramsMap);
        NetRequest.request(getActivity(), NetRequest.Method.GET, url2, null, new XNetCallback() {
            @Override
            public void onInterSuccess(String response) {
                // Content is read only when the status is 200; any other status shows the server's
                // error message and leaves the flag unset, so the tabs are not built.
                if (response != null) {
                    CommonBean commonBean = JsonModelUtils.getEntityFrom(response, CommonBean.class);
                    if (commonBean.getStatus() == 200) {
                        try {
                            String content = commonBean.getContent();
                            if (!TextUtils.isEmpty(content)) {
                                // Content is decrypted with the access token before parsing; empty
                                // content skips the parsing and the label change, but the flag is
                                // still set below.
                                String result = EncryptUtils.decrypt(content, UserDataUtils.getInstance().getAccess_token());
                                ArrayList<JoinShopInfo> joinShopInfos = JsonModelUtils.parseNoHeaderJArray(result, JoinShopInfo.class);
                                if (joinShopInfos != null && joinShopInfos.size() > 0) {
                                    // Appends rather than replaces; refresh clears the list first
                                    // so a reload does not duplicate rows.
                                    mJoinShopList.addAll(joinShopInfos);
                                    mJoinShopAdapter.notifyDataSetChanged();
                                }
                                // A total of 7 turns the label into "加入的店铺(7)"; each success
                                // appends again, which is why refresh resets the label.
                                tabs[0] += "(" + commonBean.getTotalCount() + ")";
                            }
                        } catch (Exception e) {
                            // A decrypt or parse error is only printed; the flag is still set
                            // after this, so the tabs can still appear.
                            e.printStackTrace();
                        }
                        isGetJoinShopData = true;
                        setTabLayout();
                    } else {
                        showToast(commonBean.getErrorMessage());
                    }
                    // Also runs after an error status, so the dialog closes even when the tabs are
                    // not built.
                    dismissLoadingDialog();
                }
            }

            @Override
            public void onFailure(String failMsg) {
                // Only the dialog closes; the flag stays false, so setTabLayout never builds the
                // tabs for this load.
                dismissLoadingDialog();
            }
        });
    }

    //获取关注的店铺列表
    private void getFollowShopList() {
        // Same flow as getJoinShopList, but on the follow endpoint, filling the followed list and
        // tabs[1].
        String url = ConstUrl.get("/shop/follow/list", 1);
        Map<String, Object> paramsMap = NetRequest.getCommonParams();
        paramsMap.put("user_id", UserDataUtils.getInstance().getUser_id());
        paramsMap.put("page", curPage);
        paramsMap.put("rows", 100);
        String url2 = NetRequest.setGetUrl(url, paramsMap);
        NetRequest.request(getActivity(), NetRequest.Method.GET, url2, null, new XNetCallback() {
            @Override
            public void onInterSuccess(String response) {
                if (response != null) {
                    CommonBean commonBean = JsonModelUtils.getEntityFrom(response, CommonBean.class);
                    if (commonBean.getStatus() == 200) {
                        try {
                            String content = commonBean.getContent();
                            if (!TextUtils.isEmpty(content)) {
                                String result = EncryptUtils.decrypt(content, UserDataUtils.getInstance().getAccess_token());
                                ArrayList<FollowShopInfo> followShopInfo = JsonModelUtils.parseNoHeaderJArray(result, FollowShopInfo.class);
                                if (followShopInfo != null && followShopInfo.size() > 0) {
                                    mFollowShopList.addAll(followShopInfo);
                                    mFollowShopAdapter.notifyDataSetChanged();
                                }
                                // A total of 4 turns the label into "关注的店铺(4)".
                                tabs[1] += "(" + commonBean.getTotalCount() + ")";
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        isGetFollowShopData = true;
                        setTabLayout();
                    } else {
                        showToast(commonBean.getErrorMessage());
                    }
                    dismissLoadingDialog();
                }
            }

            @Override
            public void onFailure(String failMsg) {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Clears the lists, labels and flags, then re-runs both requests with the current page number.
     */
    public void refresh() {
        // Flags are cleared first so setTabLayout waits for both new responses; the adapters are
        // notified so both lists show empty until the data arrives.
        isGetJoinShopData = false;
        isGetFollowShopData = false;
        tabs[0] = "加入的店铺";
        tabs[1] = "关注的店铺";
        mJoinShopList.clear();
        mFollowShopList.clear();
        mJoinShopAdapter.notifyDataSetChanged();
        mFollowShopAdapter.notifyDataSetChanged();
        initData();
    }
}
