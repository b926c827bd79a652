/*
 * Shows a paged list of WeChat fans or linked customers for one shop. onCreate reads "type" and
 * "SHOP_SID", and setTitleText maps the type to a title and an is_bind value. initIsOpenWechat
 * then makes a request, and its UI callback decides isOpen and calls setListInfo. setListInfo
 * wires the list to one of two sources: getWechatUserList, which pages by number from 1, or
 * getFansList, which pages by an offset from 0 in steps of 20. Each source parses in the
 * background into a temp list and passes a copy to the UI step through the response bundle. The UI
 * step appends that copy to the shown list and turns off load-more when a page comes back empty.
 * The filter popup changes the type and reloads from the start of the same source. Tapping a row
 * opens customer details when its bind_status is 2.
 */
package cn.oblevio.shop.activity.workbench.wechat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.oblevio.component.util.EncryptUtils;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.activity.others.StaffCustomListDetail;
import cn.oblevio.shop.adapter.card.WechatFansAdapter;
import cn.oblevio.shop.adapter.card.WechatUsersAdapter;
import cn.oblevio.shop.entity.wechat.WechatDetailInfoBean;
import cn.oblevio.shop.entity.wechat.WechatFansBean;
import cn.oblevio.shop.entity.wechat.WechatUsersBean;
import cn.oblevio.shop.entity.wechat.WechatUsersResp;
import cn.oblevio.shop.model.WechatFansModel;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.JsonModelUtils;
import cn.oblevio.shop.utils.TimeUtils;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.view.wechat.WechatSearchPopWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.Response;

/**
 * 粉丝列表界面
 */
public class WechatFansActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Defaults to 1 when the extra is missing; the filter popup can change it later.
     */
    private int curType;//当前的类型，1：今日增粉；2：所有粉丝；3：关联顾客

    private TextView tvTitle, tv_right_text;
    private XListView xlvFans;

    /**
     * Set by setListInfo and never changed afterwards. onItemClick and the filter reload use it to
     * pick the list and the request.
     */
    private boolean isFans;//true代表是粉丝，false代表是顾客
    /**
     * Set only in setTitleText: types 1 and 2 give -1 and type 3 gives 2. It is sent as is_bind by
     * both requests, and an unknown type leaves the previous value.
     */
    private int isBind;//显示粉丝(-1)，顾客(2)
    /**
     * Its meaning depends on the source. For fans it is a row offset (0, 20, 40…); for WeChat
     * users it is a page number (1, 2, 3…).
     */
    private int page;

    private List<WechatFansBean.ListBean> fansList;
    private List<WechatUsersBean.ListBean> wxUsersList;

    private WechatFansAdapter fansAdapter;
    private WechatUsersAdapter wxUsersAdapter;

    /**
     * Last parsed fans response, read again in doInUI to show its error text.
     */
    private WechatFansBean wechatFansBean;
    private String shopSid;

    boolean isOpen = false;//标记是否打开微信公众号

    /**
     * 启动该类的方法
     *
     * @param context 上下文对象
     * @param type    当前类型,1：今日增粉；2：所有粉丝；3：顾客
     * @param shopSid 门店编号
     */
    public static void startActivity(Context context, int type, String shopSid) {
        // Extras "type" and "SHOP_SID" are read back in onCreate.
        Intent intent = new Intent(context, WechatFansActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("SHOP_SID", shopSid);
        context.startActivity(intent);
    }

    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        super.beforeOnCreate(savedInstanceState);
        setActionBarView(R.layout.wechat_allfans_action_bar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechat_fans);

        xlvFans = (XListView) findViewById(R.id.xlv_wechat_fans);

        tv_right_text = (TextView) findViewById(R.id.tv_right_text);
        tv_right_text.setText("筛选");
        tv_right_text.setOnClickListener(this);

        findViewById(R.id.ly_act_left).setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.act_tv_title);
        // Read before setTitleText so the title and isBind match the requested type.
        curType = getIntent().getIntExtra("type", 1);
        shopSid = getIntent().getStringExtra("SHOP_SID");
        setTitleText();

        // xlvFans gets its adapter and listeners only once this request's doInUI has called
        // setListInfo.
        initIsOpenWechat();

    }

    /**
     * 设置文本值
     */
    private void setTitleText() {
        switch (curType) {
            case 1:
                tvTitle.setText("今日增粉");
                isBind = -1;
                break;
            case 2:
                tvTitle.setText("所有粉丝");
                isBind = -1;
                break;
            case 3:
                tvTitle.setText("关联顾客");
                isBind = 2;
                break;
        }

    }

    private void initIsOpenWechat() {
        DhNet dhNet = this.getDhNet();
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", UserDataUtils.getInstance().getUser_id());
        WechatFansModel.isOpenWechat(dhNet, params, this, new NetCallBack(this.getActivity()) {
            @Override
            public void doInBackground(Response response) {
                if (response.isSuccess()) {
                    WechatDetailInfoBean bean = JsonModelUtils.getEntityFrom(response.result, WechatDetailInfoBean.class);
                    // Status 200 from the detail response sets isOpen in the background step.
                    if (200 == bean.getStatus()) {//打开了微信
                        isOpen = true;
                    } else {
                        isOpen = false;
                    }
                }
            }

            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                // This is the value setListInfo reads: pub_status 0 selects the WeChat users list,
                // and any other value selects the fans list.
                if (UserDataUtils.getInstance().getPub_status() == 0) {
                    isOpen = true;
                } else {
                    isOpen = false;
                }
                // Runs after isOpen is set so the right source is wired up.
                setListInfo();
            }
        });
    }

    /**
     * 设置显示列表信息
     */
    private void setListInfo() {
        // Each branch builds a fresh list and adapter, then sets the starting page value used by
        // its own request.
        if (isOpen) {
            isFans = false;
            wxUsersList = new ArrayList<>();
            wxUsersAdapter = new WechatUsersAdapter(wxUsersList, this);
            xlvFans.setAdapter(wxUsersAdapter);
            xlvFans.setOnItemClickListener(this);
            xlvFans.setPullLoadEnable(true);
            page = 1;
            getWechatUserList();

            xlvFans.setXListViewListener(new XListView.IXListViewListener() {
                @Override
                public void onRefresh() {
                    page = 1;
                    xlvFans.setPullLoadEnable(true);
                    // Clearing before the request matters because the response only appends.
                    wxUsersList.clear();
                    getWechatUserList();
                }

                @Override
                public void onLoadMore() {
                    // WeChat users are paged by number, so one load-more asks for the next page.
                    page++;
                    getWechatUserList();
                }
            });
        } else {
            isFans = true;
            fansList = new ArrayList<>();
            fansAdapter = new WechatFansAdapter(fansList, this);
            xlvFans.setAdapter(fansAdapter);
            xlvFans.setOnItemClickListener(this);
            xlvFans.setPullLoadEnable(true);
            page = 0;
            getFansList();

            xlvFans.setXListViewListener(new XListView.IXListViewListener() {
                @Override
                public void onRefresh() {
                    page = 0;
                    xlvFans.setPullLoadEnable(true);
                    fansList.clear();
                    getFansList();
                }

                @Override
                public void onLoadMore() {
                    // Fans are paged by offset, and the step matches the limit of 20: offsets run
                    // 0, 20, 40.
                    page = page + 20;
                    getFansList();
                }
            });
        }
    }

    /**
     * 获取粉丝列表
     */
    private List<WechatFansBean.ListBean> tempFansList = new ArrayList<>();//临时变量，方便做判断
    /**
     * Requests one page of up to 20 fans from offset page, filtered by shop, is_bind and, for type
     * 1, today's time range.
     */
    private void getFansList() {
        DhNet dhNet = this.getDhNet();
        Map<String, Object> params = new HashMap<>();
        params.put("shop_sid", shopSid);
        params.put("limit", 20);
        params.put("offset", page);
        params.put("is_bind", isBind);
        long startTime, endTime;
        // -1 is sent for both times unless the type is 1.
        startTime = endTime = -1;
        if (1 == curType) {//今日新增，则传入开始和结束时间来限制
            startTime = TimeUtils.getTodayZero();
            endTime = TimeUtils.getTodayFinal();
        }
        params.put("start_time", startTime);
        params.put("end_time", endTime);

        WechatFansModel.getFansList(dhNet, params, this, new NetCallBack(this.getActivity()) {
            @Override
            public void doInBackground(Response response) {
                if (response != null) {
                    wechatFansBean = JsonModelUtils.getEntityFrom(response.result, WechatFansBean.class);

                    String returnCode = wechatFansBean.getReturnCode();
                    // For any code other than "success", the temp list is left unchanged and no
                    // bundle is added, so doInUI appends nothing.
                    if (returnCode == null || !TextUtils.equals("success", returnCode)) {
                        return;
                    }

                    // This clears the previous page's list object, and the reference is then
                    // pointed at the new page.
                    tempFansList.clear();
                    tempFansList = wechatFansBean.getList();
                    // doInUI adds the page to the shown list; a copy, as the next answer clears tempFansList
                    if (tempFansList.size() > 0) {
                        response.addBundle("list", new ArrayList<>(tempFansList));
                    }
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                // A bundle exists only when the page had rows, so an empty page adds nothing.
                if (response.getBundle("list") != null) {
                    fansList.addAll((List<WechatFansBean.ListBean>) response.getBundle("list"));
                }
                if (wechatFansBean != null) {
                    String returnCode = wechatFansBean.getReturnCode();
                    String errDesc = wechatFansBean.getErrDesc();
                    // A toast appears only when the code is "fail" and errDesc is present.
                    if (TextUtils.equals("fail", returnCode) && errDesc != null) {
                        BaseActivity.toast(errDesc);
                    }
                }

                // An empty page marks the end, so pull-to-load is disabled until a refresh or
                // filter turns it back on.
                if (tempFansList.size() <= 0) {
                    xlvFans.setPullLoadEnable(false);
                }

                fansAdapter.notifyDataSetChanged();
                xlvFans.stopRefresh();
                xlvFans.stopLoadMore();
                // On the first page (offset 0) the list jumps back to the top.
                if (page == 0 && fansList.size() > 0) {
                    xlvFans.setSelection(0);
                }
            }
        });
    }

    /**
     * 获取微粉客列表
     */
    private List<WechatUsersBean.ListBean> tempWxUsersList = new ArrayList<>();//临时变量，方便做判断
    /**
     * Requests one page of 10 WeChat users by page number. Here the time range is sent as strings,
     * empty unless the type is 1.
     */
    private void getWechatUserList() {
        DhNet dhNet = this.getDhNet();
        Map<String, Object> params = new HashMap<>();
        params.put("shop_id", UserDataUtils.getInstance().getShop_id());
        params.put("user_id", UserDataUtils.getInstance().getUser_id());
        params.put("shop_sid", shopSid);
        params.put("is_bind", isBind);
        params.put("page", page);
        params.put("rows", 10);
        //搜索内容，所有粉丝，则为空
        String startTime, endTime;
        startTime = endTime = "";
        if (1 == curType) {//今日新增，则传入开始和结束时间来限制
            startTime = "" + TimeUtils.getTodayZero();
            endTime = "" + TimeUtils.getTodayFinal();
        }
        params.put("start_time", startTime);
        params.put("end_time", endTime);

        WechatFansModel.getWechatUserList(dhNet, params, this, new NetCallBack(this.getActivity()) {
            @Override
            public void doInBackground(Response response) {
                if (response != null) {
                    WechatUsersResp bean = JsonModelUtils.getEntityFrom(response.result, WechatUsersResp.class);
                    // The useful payload is Base64 text in content. It is decoded, then parsed as
                    // WechatUsersBean.
                    String content = bean.getContent();
                    try {
                        content = EncryptUtils.decodeBase64(content);
                        WechatUsersBean wechatUsersBean = JsonModelUtils.getEntityFrom(content, WechatUsersBean.class);
                        // an empty page must leave the temp list empty so load-more gets disabled
                        tempWxUsersList.clear();
                        if(wechatUsersBean != null&&wechatUsersBean.getList().size()>0){
                            tempWxUsersList = wechatUsersBean.getList();
                            // doInUI adds the page to the shown list; a copy, as the next answer clears tempWxUsersList
                            if (tempWxUsersList.size() > 0) {
                                response.addBundle("list", new ArrayList<>(tempWxUsersList));
                            }
                        }
                    } catch (Exception e) {
                        // If decoding or parsing throws, the error is printed and no bundle is
                        // added.
                        e.printStackTrace();
                    }
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.getBundle("list") != null) {
                    wxUsersList.addAll((List<WechatUsersBean.ListBean>) response.getBundle("list"));
                }
                // An empty decoded page leaves the temp list empty, which disables further
                // loading.
                if (tempWxUsersList.size() <= 0) {
                    xlvFans.setPullLoadEnable(false);
                }

                wxUsersAdapter.notifyDataSetChanged();
                xlvFans.stopRefresh();
                xlvFans.stopLoadMore();
                // Page numbering starts at 1 here, so page 1 means a fresh list.
                if (page == 1 && wxUsersList.size() > 0) {
                    xlvFans.setSelection(0);
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int bindStatus;
        int customId;
        if (isFans) {//是粉丝
            // XListView puts its header at position 0, so the first data row arrives as position 1
            // and maps to index 0.
            WechatFansBean.ListBean bean = fansList.get(position - 1);
            bindStatus = bean.getBind_status();
            customId = bean.getCustom_id();
        } else {
            WechatUsersBean.ListBean bean = wxUsersList.get(position - 1);
            bindStatus = bean.getBind_status();
            customId = bean.getCustom_id();
        }
        // Only bind_status 2 leads anywhere; taps on other rows do nothing.
        if (bindStatus == 2) {//关联了顾客
            Intent intent = new Intent(this, StaffCustomListDetail.class);
            Bundle data = new Bundle();
            // The detail screen gets the logged-in user's shop id and the row's custom_id.
            data.putInt("SHOP_ID", UserDataUtils.getInstance().getShop_id());
            data.putInt("CUSTOM_ID", customId);
            intent.putExtras(data);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_act_left://返回按钮
                finish();
                break;
            case R.id.tv_right_text:
                //设置搜索模块显示隐藏
                final WechatSearchPopWindow popWindow = new WechatSearchPopWindow(this, curType);
                popWindow.setListener(new WechatSearchPopWindow.CallBackListener() {
                    @Override
                    public void onCallBack(int type) {
                        // The new type updates the title and isBind before the reload. isFans is
                        // untouched, so the same source is queried again.
                        curType = type;
                        setTitleText();
                        xlvFans.setPullLoadEnable(true);
                        if(isFans){//粉丝
                            // Each source restarts from its own first value: offset 0 for fans,
                            // page 1 for users.
                            page = 0;
                            fansList.clear();
                            getFansList();
                        }else{
                            page = 1;
                            wxUsersList.clear();
                            getWechatUserList();
                        }
                    }
                });
                // The popup is anchored below the action bar.
                popWindow.showAsDropDown(getActionBarView());
                break;
        }
    }
}
