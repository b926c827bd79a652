/*
 * Builds a shop's home page as a single header view inside a pull-to-refresh list. Seven
 * independent POST requests fill it: the shop profile, item counts, recommendations, staff, latest
 * review, hot products, and the user's join and follow state. init starts all seven. Each callback
 * binds only its own part of the header, then calls update, which counts finished responses and
 * reveals the header once the count reaches seven. The shop id from the launching intent, or from
 * a server lookup when SHOP_FROM_2WEI is set, is shared by every request and by every screen
 * opened from here. onClick routes taps to detail screens, dialing, sharing and follow requests,
 * and follow outcomes are reported through the activity result.
 */
package cn.oblevio.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oblevio.shop.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.PopWindowFromBottom;
import cn.oblevio.shop.utils.StringUtils;
import cn.oblevio.shop.utils.TBWechatReadUtil;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import com.baidu.location.BDLocation;
import com.cyvirel.utils.baidu.MyBaiDuUtils;

import java.util.Map;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONArray;
import org.json.JSONObject;

//美容首页
public class ShopHomeActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "[ShopHomeActivity]";
    /**
     * Result code set after a successful follow or unfollow. Its value 2 differs from Android's
     * RESULT_OK (-1) and RESULT_CANCELED (0), so a caller using startActivityForResult can tell
     * the cases apart.
     */
    public static final int RESULT_CONN_CHANGE = 2;
    public static final String SHOP_CONN_FLAG = "SHOP_CONN_FLAG";
    public static final String SHOP_GET = "SHOP_GET";
    public static final String SHOP_ADD_FLAG = "SHOP_ADD_FLAG";
    /**
     * Intent extra key for the shop id; the two static starters write the same literal "SHOP_ID",
     * so both must stay in step with this constant.
     */
    public static final String SHOP_ID = "SHOP_ID";
    /**
     * Event fired on the bus when the back button is pressed while the per-user read flag for the
     * WeChat public account entry is stored.
     */
    public static final String EVENT_WECHAT_PUBLIC_CLICKED = "event_wechat_public_clicked";
    public static final String SHOP_FROM_2WEI = "SHOP_FROM_2WEI";//是否是从两维码页面跳转过来的

    /**
     * Set from the join/follow check response and read by doJoinShop and doAttention. Until that
     * response arrives all three are false, so tapping the star starts a follow request.
     */
    private boolean isJoinShop;
    private boolean isFollowShop;
    private boolean isAuditing;
    /**
     * Becomes true after the first successful follow or unfollow and is never reset here, so later
     * attempts in the same session still report RESULT_CONN_CHANGE.
     */
    private boolean connChanged;
    PostDetail.ShareUtils shareUtils;
    /**
     * Counts of card types, products and care services from the count request; they stay 0 if that
     * request fails or returns no object.
     */
    private int shopCardNum;
    private int shopProductNum;
    private int shopMassageNum;
    private String shopName;
    private int shopId;
    private String pubName;
    private String pubUrl;
    private int pubStatus = 1;
    LinearLayout lyShopRecommend;
    View lyWechatPublic;
    /**
     * Telephone number taken from the profile response; callShop refuses to dial while it is null
     * or empty.
     */
    private String shopPhone;
    private float shopStars;
    /**
     * The "img_urls2" values of up to five images from the displayed review, in order. They are
     * passed to the image viewer when a review thumbnail is tapped, and stay null when the review
     * has no images.
     */
    private String[] commentImgUrls;

    private int userId;
    private XListView xlist;
    /**
     * Inflated shop_detail layout that holds the whole page; findViewByIdNew searches only inside
     * it. It stays invisible until all seven responses have been counted.
     */
    private View contentViewtmp;
    /**
     * Number of finished initial requests. update compares it with UPDATE_SUM_TIME, which must
     * equal the number of requests init starts (seven), or the header would never be shown.
     */
    private int updateCount = 0;
    private int UPDATE_SUM_TIME = 7;

    private PopWindowFromBottom popWindowFromBottom;

    /**
     * Opens the page for the given shop id without expecting a result; onCreate reads the id back
     * through SHOP_ID.
     */
    public static void startActivity(Context context,int shopId){
        Intent intent = new Intent(context,ShopHomeActivity.class);
        intent.putExtra("SHOP_ID",shopId);
        context.startActivity(intent);
    }
    /**
     * Same launch, but the caller receives RESULT_CONN_CHANGE when the follow state changed, or
     * RESULT_OK after a follow attempt that changed nothing.
     */
    public static void startActivityForResult(Activity context,int shopId,int requestCode){
        Intent intent = new Intent(context,ShopHomeActivity.class);
        intent.putExtra("SHOP_ID",shopId);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        super.beforeOnCreate(savedInstanceState);
        setActionBarView(R.layout.shop_detail_action_bar);   
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_detail_home);
        // The loading indicator stays up until update has counted all seven responses, or until
        // the SHOP_FROM_2WEI lookup fails.
        showLoading();
        xlist = (XListView) this.findViewById(R.id.xlistview_head);
        // Only pull-to-refresh is used; load-more is switched off because the list has no rows to
        // page through.
        xlist.setPullLoadEnable(false, "");
        // The whole page is this one layout added as the list header, so it scrolls with and
        // responds to the pull-to-refresh gesture.
        contentViewtmp = getLayoutInflater().inflate(R.layout.shop_detail, null);
        lyShopRecommend = (LinearLayout) this.findViewByIdNew(R.id.ly_shop_recommend);
        lyWechatPublic = this.findViewByIdNew(R.id.ly_weixin_account);
        // Invisible rather than gone, so the header keeps its place while partial data is bound
        // in; update makes it visible.
        contentViewtmp.setVisibility(View.INVISIBLE);
        xlist.addHeaderView(contentViewtmp);
        // An adapter with no rows. ListView shows its header views once an adapter is set, and
        // here the header is the only content.
        xlist.setAdapter(new BaseAdapter() {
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
        });

        // Falls back to the current user's own shop id when the extra is missing, or to 0 when
        // there is no user data instance.
        shopId = getIntent().getIntExtra(SHOP_ID,UserDataUtils.getInstance()==null?0:UserDataUtils.getInstance().getShop_id());
        // The user id is stored as a string and parsed once here; every request below sends this
        // int.
        userId = Integer.parseInt(UserDataUtils.getInstance().getUser_id());
        shareUtils = new PostDetail.ShareUtils(getBaseActivity());
        // The follow star is shown only when the page is for a shop other than the user's own.
        if(shopId!=UserDataUtils.getInstance().getShop_id()) {
            this.findViewByIdNew(R.id.iv_star).setVisibility(View.VISIBLE);
        }
        else
            this.findViewByIdNew(R.id.iv_star).setVisibility(View.INVISIBLE);
        addListener();
        // With SHOP_FROM_2WEI set, the id from the intent is first sent to joinandfollow1. It is
        // replaced by the shop_id the server returns, and only then does init run, so every
        // request uses the returned id. On failure the loading indicator is dismissed and the page
        // closes.
        final boolean is_from_2weima = getIntent().getBooleanExtra(SHOP_FROM_2WEI, false);
        if(is_from_2weima){
            Map<String, Object> par = UserDataUtils.getPar();
            par.put("user_id", UserDataUtils.getInstance().getUser_id());
            par.put("shop_id",shopId);
            String link = "/shop/check/joinandfollow1";
            DhNet dhNet = getDhNet(ConstUrl.get(link, ConstUrl.TYPE.Meiron), par);
            dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
                @Override
                public void doInUI(Response response, Integer transfer) {
                    super.doInUI(response, transfer);
                    if (response.isSuccess()) {
                        final JSONObject jo = response.jSONObj();
                        shopId = JSONUtil.getInt(jo, "shop_id");
                        init();
                    } else {
                        dismissLoading();
                        finish();
                    }
                }
            });
        }else{
            init();
        }
        // Hides the unread hint on the WeChat entry when this user's read flag is already stored;
        // tapping that entry stores the flag.
        if(TBWechatReadUtil.getInstance().isWechatRead(""+userId)) findViewByIdNew(R.id.tv_read_tip).setVisibility(View.INVISIBLE);
    }
    
    /**
     * Starts the seven data requests, which all read shopId at call time. Responses can arrive in
     * any order, so each callback touches only its own views and counts itself through update.
     */
    private void init(){
        initShop();
        initShopInfomation();
        initShopRecommend();
        initShopStaff();
        initShopComment();
        initShopHotProduct();
        initShopAttention();
    }
    

    /**
     * Action bar views, ly_server_classify and ly_contact_staff are found with findViewById in the
     * activity window. The ids inside the shop header go through findViewByIdNew, which searches
     * contentViewtmp.
     */
    private void addListener() {
        this.findViewById(R.id.ly_act_left).setOnClickListener(this);
        this.findViewById(R.id.ly_actionbar_classify).setOnClickListener(this);
        this.findViewById(R.id.iv_actionbar_share).setOnClickListener(this);
        this.findViewByIdNew(R.id.ly_join_shop).setOnClickListener(this);
        this.findViewById(R.id.ly_server_classify).setOnClickListener(this);
        this.findViewById(R.id.ly_contact_staff).setOnClickListener(this);
        this.findViewByIdNew(R.id.iv_star).setOnClickListener(this);
        this.findViewByIdNew(R.id.ly_shop_environment).setOnClickListener(this);
        this.findViewByIdNew(R.id.ly_shop_info).setOnClickListener(this);
        this.findViewByIdNew(R.id.ly_shop_phone).setOnClickListener(this);
        this.findViewByIdNew(R.id.ly_weixin_account).setOnClickListener(this);
        xlist.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Resetting the counter lets update count the seven new responses; after the first
                // load the header is already visible, so a refresh replaces content in place.
                updateCount = 0;
                init();
                if (xlist != null) {
                    // The refresh spinner stops immediately rather than waiting for the new
                    // responses.
                    xlist.stopRefresh();
                }
            }

            @Override
            public void onLoadMore() {
                //不用实现
            }
        });
    }
    
    /** 
     * 初始化商家信息 
     */
    private void initShop() {
        // The profile request is started only from the location callback, so it waits for either a
        // location fix or a null location.
        MyBaiDuUtils.getLocation(false, new MyBaiDuUtils.LocationCallBack() {
            @Override
            public void onLocation(BDLocation location) {
                String latitude = null;
                String longtitude = null;
                // Without a location both coordinates stay null, and doInitShop then leaves out
                // the latitude and longitude parameters.
                if(location != null){
                    latitude = location.getLatitude()+"";
                    longtitude = location.getLongitude()+"";
                }
                doInitShop(latitude,longtitude);
            }
        });
    }
    
    /**
     * Fetches the profile and binds photo, name, display number, credit level, customer and fan
     * counts, address, distance and rating. It also hands the share texts to shareUtils, which
     * doShare relies on. update is called whether or not the request succeeded, so a failure still
     * counts toward revealing the page.
     */
    private void doInitShop(String latitude,String longtitude){
        String url = ConstUrl.get("/shop/get/information", ConstUrl.TYPE.Meiron);
        DhNet dhNet = getDhNet();
        dhNet.setUrl(url);
        dhNet.addParam("shop_id", shopId);
        dhNet.addParam("user_id", userId);
        if(latitude != null){
            dhNet.addParam("latitude", latitude);
        }
        if(longtitude != null){
            dhNet.addParam("longitude", longtitude);
        }
        dhNet.doPost(new NetCallBack(getActivity()) {
    
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    JSONObject jo = response.jSONObj();
                    String shopImgUrl = JSONUtil.getString(jo, "shop_img_url");
                    shopName = JSONUtil.getString(jo, "shop_other_name");
                    int shop_id = JSONUtil.getInt(jo, "shop_id");
                    int customerNum = JSONUtil.getInt(jo, "shop_custom_num");
                    int fansNum = JSONUtil.getInt(jo, "shop_follow_num");
                    String shopAddress = JSONUtil.getString(jo, "shop_addr");
                    shopPhone = JSONUtil.getString(jo, "shop_tel");
                    int shop_certification_star = JSONUtil.getInt(jo, "shop_certification_star");
                    shopStars = JSONUtil.getFloat(jo, "shop_stars");
                    final double distance = JSONUtil.getDouble(jo, "distance");
                    String shareTitle = JSONUtil.getString(jo, "share_title");
                    String shareContent = JSONUtil.getString(jo, "share_content");
                    String shareImgUrl = JSONUtil.getString(jo, "share_img_url");
                    String shareUrl = JSONUtil.getString(jo, "share_url");
                    String shopCreditStr = JSONUtil.getString(jo,"shop_credit");
                    String shopIdShow = JSONUtil.getString(jo,"s_id");
                    // A missing or non-integer shop_credit leaves shopCredit at 0, which is what
                    // dealShopGree receives.
                    int shopCredit = 0;
                    try{
                        shopCredit = Integer.parseInt(shopCreditStr);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
    
                    ViewUtil.bindView(findViewByIdNew(R.id.iv_shop_photo), shopImgUrl);
                    ViewUtil.bindView(findViewByIdNew(R.id.tv_shop_name), shopName);
                    ViewUtil.bindView(findViewByIdNew(R.id.tv_shop_number),shopIdShow);
                    LinearLayout lyShopLevel = (LinearLayout)findViewByIdNew(R.id.ly_shop_level);
                    Utils.dealShopGree(shopCredit,lyShopLevel);
                    ViewUtil.bindView(findViewByIdNew(R.id.tv_customer_number), customerNum);
                    ViewUtil.bindView(findViewByIdNew(R.id.tv_fans_number), fansNum);
                    // distance arrives in metres and is shown divided by 1000, e.g. 2500 becomes
                    // "2.5km". A distance of exactly 0 is treated as unknown, and the distance
                    // label is blanked.
                    if(distance != 0){
                        TextView tvLocation = (TextView)findViewByIdNew(R.id.tv_location);
                        //防止不换行一闪而过
                        TextView tvDistance = (TextView)findViewByIdNew(R.id.tv_distance);
                        // The address is first set with the distance appended so its line count
                        // decides between one and two lines. The address alone is then set and the
                        // distance goes to its own label.
                        tvLocation.setVisibility(View.INVISIBLE);
                        tvLocation.setText(shopAddress+distance/1000+"km");
                        if (tvLocation.getLineCount() > 1) {
                            tvLocation.setLines(2);
                        } else {
                            tvLocation.setLines(1);
                        }
                        tvLocation.setText(shopAddress);
                        tvDistance.setText(distance/1000 + "km");
                        //设置完显示出来
                        tvLocation.setVisibility(View.VISIBLE);
                    }else{
                        ViewUtil.bindView(findViewByIdNew(R.id.tv_location), shopAddress);
                        ViewUtil.bindView(findViewByIdNew(R.id.tv_distance), "");
                    }
                    // Rating views are made visible only after a successful profile load; the same
                    // float drives both the star bar and the score text.
                    findViewByIdNew(R.id.rb_comment_stars).setVisibility(View.VISIBLE);
                    findViewByIdNew(R.id.tv_score).setVisibility(View.VISIBLE);
                    ViewUtil.bindView(findViewByIdNew(R.id.rb_comment_stars), shopStars);
                    ViewUtil.bindView(findViewByIdNew(R.id.tv_score), shopStars);
    
                    // These fields are what shareUtils.share uses later; until a profile arrives
                    // they hold no shop content.
                    shareUtils.setContent(shareContent);
                    shareUtils.setTopic_title(shareTitle);
                    shareUtils.setTopic_h5_url(shareUrl);
                    shareUtils.setImg_url(shareImgUrl);
                }
                Log.d(TAG, "doInitShop() call update");
                update();
            }
    
        });
    }
    
    private void showShopStar(int starNum) {
    }
    
    /** 
     * 初始化商家推荐信息 
     */
    private void initShopRecommend() {
        // The response is a JSON array of recommended items. A null array or a failed request
        // hides the whole block; otherwise the title shows the item count and the layout depends
        // on it.
        String url = ConstUrl.get("/shop/get/recommendInformation", ConstUrl.TYPE.Meiron);
        DhNet dhNet = getDhNet();
        dhNet.setUrl(url);
        dhNet.addParam("shop_id", shopId);
        dhNet.doPost(new NetCallBack(getActivity()) {
    
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    JSONArray jsonArray = response.jSONArray();
                    if (jsonArray == null) {
                        lyShopRecommend.setVisibility(View.GONE);
                    } else {
                        int num = jsonArray.length();
                        ViewUtil.bindView(findViewByIdNew(R.id.tv_shop_recommend), String.format("商家推荐 (%d)", num));
                        // More than three items take the collapsed layout: four items show three
                        // plus a "more" link, while three or fewer are all shown.
                        if (num > 3) {
                            doInitShopRecommendMoreThree(jsonArray);
                        } else {
                            doInitShopRecommendLessThree(jsonArray);
                        }
                    }
                } else {
                    lyShopRecommend.setVisibility(View.GONE);
                }
                Log.d(TAG, "initShopRecommend() call update");
                update();
            }
    
        });
    }

    /**
     * Clearing the container first keeps a refresh from appending duplicate rows. Every item is
     * shown and the "more" row is hidden.
     */
    private void doInitShopRecommendLessThree(JSONArray jsonArray) {
        LinearLayout lyRecommendContent = (LinearLayout)findViewByIdNew(R.id.ly_recommend_content);
        lyRecommendContent.removeAllViews();
        View v ;
        for(int i=0;i<jsonArray.length();i++){
            v = getShopRecommendItemView(JSONUtil.getJSONObjectAt(jsonArray, i));
            lyRecommendContent.addView(v);
        }
        findViewByIdNew(R.id.ly_more_recommend).setVisibility(View.GONE);
    }

    /**
     * All items are added, but index 3 and later start GONE; e.g. five items show three, and the
     * link reads "更多2条推荐". The listener captures the views array, so tapping the link reveals
     * indices 3 onward and then hides the link.
     */
    private void doInitShopRecommendMoreThree(JSONArray jsonArray) {
        LinearLayout lyRecommendContent = (LinearLayout)findViewByIdNew(R.id.ly_recommend_content);
        lyRecommendContent.removeAllViews();
        final View[] views = new View[jsonArray.length()];
        for(int i=0;i<jsonArray.length();i++){
            views[i] = getShopRecommendItemView(JSONUtil.getJSONObjectAt(jsonArray, i));
            lyRecommendContent.addView(views[i]);
            if(i>=3){
                views[i].setVisibility(View.GONE);
            }
        }
        findViewByIdNew(R.id.ly_more_recommend).setVisibility(View.VISIBLE);
        TextView tvMoreRecommend = (TextView)findViewByIdNew(R.id.tv_more_recommend);
        tvMoreRecommend.setText(String.format("更多%d条推荐", jsonArray.length()-3));
        findViewByIdNew(R.id.ly_more_recommend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for(int i=3;i<views.length;i++){
                    views[i].setVisibility(View.VISIBLE);
                }
                findViewByIdNew(R.id.ly_more_recommend).setVisibility(View.GONE);
            }
        });
    }

    /**
     * Builds one recommended item row. Flag 1 shows massage_time followed by "分钟" in the capacity
     * slot, flag 2 shows product_capacity there, and flag 0 or any other value hides the slot. The
     * same flag then picks the detail screen.
     */
    private View getShopRecommendItemView(JSONObject jo) {
        View view = getLayoutInflater().inflate(R.layout.shop_detail_recommend_item,null);
        String itemName = JSONUtil.getString(jo, "item_name");
        String imgUrl = JSONUtil.getString(jo, "img_url");
        String price = JSONUtil.getString(jo,"price");
        //0.卡项，1.护理，2.商家产品
        int flag = JSONUtil.getInt(jo,"flag");
        String capicity = JSONUtil.getString(jo, "product_capacity");
        String itemTime = JSONUtil.getString(jo, "massage_time");
        int saleNum = JSONUtil.getInt(jo, "sale_num");
        final int id = JSONUtil.getInt(jo,"id");
        ViewUtil.bindView(view.findViewById(R.id.iv_item_pic), imgUrl);
        ViewUtil.bindView(view.findViewById(R.id.tv_item_name), itemName);
        ViewUtil.bindView(view.findViewById(R.id.tv_item_price), price);
        ViewUtil.bindView(view.findViewById(R.id.tv_item_sale_count), saleNum);
        switch (flag){
            case 0:
                view.findViewById(R.id.tv_item_capcity).setVisibility(View.INVISIBLE);
                break;
            case 1:
                ViewUtil.bindView(view.findViewById(R.id.tv_item_capcity), itemTime+"分钟");
                break;
            case 2:
                ViewUtil.bindView(view.findViewById(R.id.tv_item_capcity), capicity);
                break;
            default:
                view.findViewById(R.id.tv_item_capcity).setVisibility(View.INVISIBLE);
                break;
        }
        addProductItemClickListener(view, flag, id);
        return view;
    }

    /**
     * Flags 0, 1 and 2 open the card, care or product detail screen with the current shopId and
     * the item id. Any other flag leaves the row without a click listener.
     */
    private void addProductItemClickListener(View v, int type, final int itemId) {
        switch (type){
            case 0:
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShopCardHome.startActivity(getActivity(),shopId,itemId);
                    }
                });
                break;
            case 1:
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShopNurseHome.startActivity(getActivity(),shopId,itemId);
                    }
                });
                break;
            case 2:
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShopProductHome.startActivity(getActivity(),shopId,itemId);
                    }
                });
                break;
            default:
                break;
        }
    }

    /** 
     * 初始化商家员工信息 
     */
    private void initShopStaff() {
        // The staff count comes from response.total, the server's total, not from the array
        // length. A total above five uses the five fixed slots plus the "all staff" link;
        // otherwise the smaller layout is used. A null array or a failure hides the staff block.
        String url = ConstUrl.get("/shop/get/staff/list", ConstUrl.TYPE.Meiron);
        DhNet dhNet = getDhNet();
        dhNet.setUrl(url);
        dhNet.addParam("shop_id", shopId);
        dhNet.addParam("user_id", userId);
        dhNet.doPost(new NetCallBack(getActivity()) {
    
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    JSONArray jsonArray = response.jSONArray();
                    if (jsonArray == null) {
                        findViewByIdNew(R.id.ly_shop_staff).setVisibility(View.GONE);
                    } else {
                        int num = response.total;
                        ViewUtil.bindView(findViewByIdNew(R.id.tv_staff_num), String.format("员工 (%d)", num));
                        if (num > 5) {
                            doInitShopStaffMoreFive(jsonArray);
                        } else {
                            doInitShopStaffLessFive(jsonArray);
                        }
                    }
                } else {
                    findViewByIdNew(R.id.ly_shop_staff).setVisibility(View.GONE);
                }
                Log.d(TAG, "initShopStaff() call update");
                update();
            }
    
        });
    }

    /**
     * Fills the five fixed slots from array indices 0 to 4. The "all staff" row then opens
     * ShopStaff with the shop id and name.
     */
    private void doInitShopStaffMoreFive(JSONArray jsonArray) {
        showShopStaff(R.id.ly_staff_1, false, JSONUtil.getJSONObjectAt(jsonArray, 0));
        showShopStaff(R.id.ly_staff_2, false, JSONUtil.getJSONObjectAt(jsonArray, 1));
        showShopStaff(R.id.ly_staff_3, false, JSONUtil.getJSONObjectAt(jsonArray, 2));
        showShopStaff(R.id.ly_staff_4, false, JSONUtil.getJSONObjectAt(jsonArray, 3));
        showShopStaff(R.id.ly_staff_5, false, JSONUtil.getJSONObjectAt(jsonArray, 4));
        findViewByIdNew(R.id.ly_staff_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //全部员工
                Intent intent = new Intent(getApplicationContext(),ShopStaff.class);
                intent.putExtra("SHOP_ID", shopId);
                intent.putExtra("SHOP_NAME", shopName);
                startActivity(intent);
                
            }
        });
    }

    /**
     * All five slots are hidden first, then the switch falls through from the array length down to
     * 1. For example, three staff fill slots 3, 2 and 1 while 4 and 5 stay hidden. Any other
     * length leaves all five hidden, and the "more" arrow is hidden as well.
     */
    private void doInitShopStaffLessFive(JSONArray jsonArray) {
        findViewByIdNew(R.id.ly_staff_1).setVisibility(View.INVISIBLE);
        findViewByIdNew(R.id.ly_staff_2).setVisibility(View.INVISIBLE);
        findViewByIdNew(R.id.ly_staff_3).setVisibility(View.INVISIBLE);
        findViewByIdNew(R.id.ly_staff_4).setVisibility(View.INVISIBLE);
        findViewByIdNew(R.id.ly_staff_5).setVisibility(View.INVISIBLE);
        switch (jsonArray.length()){
            case 5:
                showShopStaff(R.id.ly_staff_5, false, JSONUtil.getJSONObjectAt(jsonArray, 4));
            case 4:
                showShopStaff(R.id.ly_staff_4, false, JSONUtil.getJSONObjectAt(jsonArray, 3));
            case 3:
                showShopStaff(R.id.ly_staff_3, false, JSONUtil.getJSONObjectAt(jsonArray, 2));
            case 2:
                showShopStaff(R.id.ly_staff_2, false, JSONUtil.getJSONObjectAt(jsonArray, 1));
            case 1:
                showShopStaff(R.id.ly_staff_1, false, JSONUtil.getJSONObjectAt(jsonArray, 0));
                break;
            default:
                break;
        }
        findViewByIdNew(R.id.iv_shop_staff_more_arrow).setVisibility(View.INVISIBLE);
    }

    /**
     * isHide true only hides the slot. With false, the slot is shown, bound from jo, and tapping
     * it opens that staff member's page by staff_id; the expert badge is hidden when tag is false.
     */
    private void showShopStaff(int id,boolean isHide,JSONObject jo) {
        View view = findViewByIdNew(id);
        if(isHide){
            view.setVisibility(View.INVISIBLE);
        }else{
            view.setVisibility(View.VISIBLE);
            String staffImgUrl = JSONUtil.getString(jo,"img_url");
            String staffName = JSONUtil.getString(jo, "staff_name");
            String stffLevel = JSONUtil.getString(jo,"staff_level");
            int staffServiceTime = JSONUtil.getInt(jo, "staff_service_time");
            boolean isExpert = JSONUtil.getBoolean(jo, "tag");
            final int staffId = JSONUtil.getInt(jo, "staff_id");
            ViewUtil.bindView(view.findViewById(R.id.iv_user_img), staffImgUrl);
            ViewUtil.bindView(view.findViewById(R.id.tv_user_name), staffName);
            // Shows the staff_service_time number followed by "护理".
            ViewUtil.bindView(view.findViewById(R.id.tv_user_job_title), staffServiceTime+"护理");
            ViewUtil.bindView(view.findViewById(R.id.tv_user_identity), stffLevel);
            if(!isExpert){
                view.findViewById(R.id.tv_expert).setVisibility(View.INVISIBLE);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShopStaffHome.startActivity(getActivity(),staffId);
                }
            });
        }
    }
    
    
    /** 
     * 初始化评价 
     */
    private void initShopComment() {
        // Requests the review list with flag 1 and the shop id as id. Only the first returned
        // review is displayed, while response.total supplies the count in the title; a null array
        // or failure shows the empty layout.
        String url = ConstUrl.get("/comment/get/list", ConstUrl.TYPE.Meiron);
        DhNet dhNet = getDhNet();
        dhNet.setUrl(url);
        dhNet.addParam("shop_id", shopId);
        dhNet.addParam("flag", 1);
        dhNet.addParam("id", shopId);
        dhNet.doPost(new NetCallBack(getActivity()) {
    
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    JSONArray jsonArray = response.jSONArray();
                    if (jsonArray == null) {
                        doInitShopCommentEmpty();
                    } else {
                        int num = response.total;
                        doInitShopCommentNotEmpty(JSONUtil.getJSONObjectAt(jsonArray, 0), num);
                    }
                } else {
                    doInitShopCommentEmpty();
                }
                Log.d(TAG, "initShopComment() call update");
                update();
            }
    
        });
    }

    /**
     * Shows the empty layout, hides the review block and resets the title to "评价" with no count.
     */
    private void doInitShopCommentEmpty() {
        findViewByIdNew(R.id.ly_shop_comment_empty).setVisibility(View.VISIBLE);
        findViewByIdNew(R.id.ly_shop_comment).setVisibility(View.GONE);
        ((TextView)findViewByIdNew(R.id.tv_comment)).setText("评价");
        View emptyStub = findViewByIdNew(R.id.viewstub_comment_empty);
        // A ViewStub can be inflated only once and is then replaced in the tree, so on later
        // refreshes this lookup no longer returns a ViewStub and inflation is skipped.
        if (emptyStub instanceof ViewStub) ((ViewStub) emptyStub).inflate();
    }

    /**
     * Binds the given review into the header and sets up its thumbnails and footer. A custom_level
     * that is missing or not an integer falls back to 0 for dealBeautyLv.
     */
    private void doInitShopCommentNotEmpty(JSONObject jo, int num) {
        int comment_id = JSONUtil.getInt(jo, "comment_id");
        String customName = JSONUtil.getString(jo, "custom_name");
        String customLevelStr = JSONUtil.getString(jo,"custom_level");
        String commDate = JSONUtil.getString(jo,"comm_date");
        String commText = JSONUtil.getString(jo,"comm_text");
        JSONArray imgUrls = JSONUtil.getJSONArray(jo,"img_urls");
        int customLevel = 0;
        try{
            customLevel = Integer.parseInt(customLevelStr);
        }catch (Exception e){
            e.printStackTrace();
        }

        findViewByIdNew(R.id.ly_shop_comment_empty).setVisibility(View.GONE);
        findViewByIdNew(R.id.ly_shop_comment).setVisibility(View.VISIBLE);
        View notEmptyStub = findViewByIdNew(R.id.viewstub_comment_not_empty);
        // Same one-time stub inflation as the empty case, done before the review fields below are
        // bound.
        if (notEmptyStub instanceof ViewStub) ((ViewStub) notEmptyStub).inflate();
        ((TextView)findViewByIdNew(R.id.tv_comment)).setText(String.format("评价 (%d)", num));
        ((TextView)findViewByIdNew(R.id.tv_comment_user_name)).setText(customName);
        Utils.dealBeautyLv(customLevel,(LinearLayout) findViewByIdNew(R.id.ly_user_rank));
        ((TextView)findViewByIdNew(R.id.tv_evaluate_time)).setText(StringUtils.toDailyTime(commDate, "yyy-MM-dd HH:mm:ss")); 
        ((TextView)findViewByIdNew(R.id.tv_evaluate_content)).setText(commText);
        // At most five thumbnails are used, so seven images give picNum 5 and two images give 2.
        // The switch falls through from picNum down to 1, binding, wiring and showing those slots.
        // The loop also copies the first picNum URLs into commentImgUrls in order.
        if(imgUrls != null && imgUrls.length() > 0){
            int picNum;
            if(imgUrls.length() < 5)
                picNum = imgUrls.length();
            else
                picNum = 5;
            commentImgUrls = new String[picNum];
            for(int i=0;i<picNum;i++){
                switch (picNum){
                    case 5:
                        JSONObject jo5 = JSONUtil.getJSONObjectAt(imgUrls, 4);
                        ViewUtil.bindView(findViewByIdNew(R.id.iv_evaluate_5), JSONUtil.getString(jo5,"img_urls2"));
                        findViewByIdNew(R.id.iv_evaluate_5).setOnClickListener(ShopHomeActivity.this);
                        findViewByIdNew(R.id.iv_evaluate_5).setVisibility(View.VISIBLE);
                    case 4:
                        JSONObject jo4 = JSONUtil.getJSONObjectAt(imgUrls, 3);
                        ViewUtil.bindView(findViewByIdNew(R.id.iv_evaluate_4), JSONUtil.getString(jo4,"img_urls2"));
                        findViewByIdNew(R.id.iv_evaluate_4).setOnClickListener(ShopHomeActivity.this);
                        findViewByIdNew(R.id.iv_evaluate_4).setVisibility(View.VISIBLE);
                    case 3:
                        JSONObject jo3 = JSONUtil.getJSONObjectAt(imgUrls, 2);
                        ViewUtil.bindView(findViewByIdNew(R.id.iv_evaluate_3), JSONUtil.getString(jo3,"img_urls2"));
                        findViewByIdNew(R.id.iv_evaluate_3).setOnClickListener(ShopHomeActivity.this);
                        findViewByIdNew(R.id.iv_evaluate_3).setVisibility(View.VISIBLE);
                    case 2:
                        JSONObject jo2 = JSONUtil.getJSONObjectAt(imgUrls, 1);
                        ViewUtil.bindView(findViewByIdNew(R.id.iv_evaluate_2), JSONUtil.getString(jo2,"img_urls2"));
                        findViewByIdNew(R.id.iv_evaluate_2).setOnClickListener(ShopHomeActivity.this);
                        findViewByIdNew(R.id.iv_evaluate_2).setVisibility(View.VISIBLE);
                    case 1:
                        JSONObject jo1 = JSONUtil.getJSONObjectAt(imgUrls, 0);
                        ViewUtil.bindView(findViewByIdNew(R.id.iv_evaluate_1), JSONUtil.getString(jo1,"img_urls2"));
                        findViewByIdNew(R.id.iv_evaluate_1).setOnClickListener(ShopHomeActivity.this);
                        findViewByIdNew(R.id.iv_evaluate_1).setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
                JSONObject joTmp = JSONUtil.getJSONObjectAt(imgUrls, i);
                commentImgUrls[i] = JSONUtil.getString(joTmp, "img_urls2");
            }
        }
        // With more than one review the footer shows the total and opens the full review list;
        // with a total of one or less the footer is hidden.
        if (num>1) {
            ((TextView) findViewByIdNew(R.id.tv_evaluate_all)).setText(String.format("显示全部%d条评论", num));
            findViewByIdNew(R.id.ly_all_comment).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(),ShopHomeSub1Activity.class);
                    intent.putExtra(SHOP_ID,shopId);
                    startActivity(intent);
                }
            });
        } else {
            findViewByIdNew(R.id.ly_all_comment).setVisibility(View.GONE);
        }
    }

    private void showUserLeavel(String levelStr) {
        int level = Integer.parseInt(levelStr);
    }

    /** 
     * 初始化热销产品 
     */
    private void initShopHotProduct() {
        // Asks for at most five products via rows. A null array or a failed request hides the
        // block; otherwise the title shows the number returned and every product is listed.
        String url = ConstUrl.get("/shop/get/product/list", ConstUrl.TYPE.Meiron);
        DhNet dhNet = getDhNet();
        dhNet.setUrl(url);
        dhNet.addParam("shop_id", shopId);
        dhNet.addParam("rows", 5);
        dhNet.doPost(new NetCallBack(getActivity()) {
    
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    JSONArray jsonArray = response.jSONArray();
                    if (jsonArray == null) {
                        findViewByIdNew(R.id.ly_shop_hot_product).setVisibility(View.GONE);
                    } else {
                        int num = jsonArray.length();
                        ((TextView)findViewByIdNew(R.id.tv_hot_product)).setText(String.format("热销产品 (%d)", num));
                        doInitShopHotProductLessThree(jsonArray);
                    }
                } else {
                    findViewByIdNew(R.id.ly_shop_hot_product).setVisibility(View.GONE);
                }
                Log.d(TAG, "initShopHotProduct() call update");
                update();
            }
    
        });
    }

    /**
     * Clears the container so a refresh does not duplicate rows, adds every product and hides the
     * "more" row.
     */
    private void doInitShopHotProductLessThree(JSONArray jsonArray) {
        LinearLayout lyContent = (LinearLayout)findViewByIdNew(R.id.ly_product_content);
        lyContent.removeAllViews();
        for(int i=0;i<jsonArray.length();i++){
            View v = getHotProductItemView(JSONUtil.getJSONObjectAt(jsonArray,i));
            lyContent.addView(v);
        }
        findViewByIdNew(R.id.ly_more_hot_product).setVisibility(View.GONE);
    }

    private void doInitShopHotProductMoreThree(JSONArray jsonArray) {
        LinearLayout lyContent = (LinearLayout)findViewByIdNew(R.id.ly_product_content);
        final View[] views = new View[jsonArray.length()];
        for(int i=0;i<jsonArray.length();i++){
            View v = getHotProductItemView(JSONUtil.getJSONObjectAt (jsonArray, i));
            lyContent.addView(v);
            views[i] = v;
            if(i>=3)v.setVisibility(View.GONE);
        }
        ((TextView)findViewByIdNew(R.id.tv_more_hot_product)).setText(String.format("更多%d条热销产品", jsonArray.length()-3));
        findViewByIdNew(R.id.ly_more_hot_product).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for(int i = 0 ; i<views.length;i++){
                    views[i].setVisibility(View.VISIBLE);
                }
                findViewByIdNew(R.id.ly_more_hot_product).setVisibility(View.GONE);
            }
        });
    }


    /**
     * Builds one product row with its price formatted through StringUtils.toMoney. Tapping the row
     * opens the product detail screen through flag 2.
     */
    private View getHotProductItemView(JSONObject jo) {
        String productName = JSONUtil.getString(jo,"product_name");
        String productImgUrl = JSONUtil.getString(jo, "product_img_url");
        String productCapcity = JSONUtil.getString(jo, "product_capacity");
        String productPrice = JSONUtil.getString(jo,"product_price");
        int productSalesNum = JSONUtil.getInt(jo,"product_sales_num");
        final int productId = JSONUtil.getInt(jo, "product_id");
        View view = getLayoutInflater().inflate(R.layout.shop_detail_hot_product,null);
        ViewUtil.bindView(view.findViewById(R.id.iv_item_pic), productImgUrl);
        ViewUtil.bindView(view.findViewById(R.id.tv_item_name), productName);
        ViewUtil.bindView(view.findViewById(R.id.tv_item_capcity), productCapcity);
        ViewUtil.bindView(view.findViewById(R.id.tv_item_sale_count), productSalesNum);
        ViewUtil.bindView(view.findViewById(R.id.tv_item_price), StringUtils.toMoney(productPrice));
        addProductItemClickListener(view, 2, productId);
        return view;
    }

    /**
     * 初始化商家信息
     */
    private void initShopInfomation() {
        // Stores the card, product and care counts in fields. A failed request or missing object
        // leaves the previous values, and update is counted either way.
        String url = ConstUrl.get("/shop/count/information", ConstUrl.TYPE.Meiron);
        DhNet dhNet = getDhNet();
        dhNet.setUrl(url);
        dhNet.addParam("shop_id",shopId);
        dhNet.doPost(new NetCallBack(getActivity()){

            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    JSONObject jo = response.jSONObj();
                    if(jo != null){
                        shopCardNum = JSONUtil.getInt(jo,"shop_cardType_num");
                        shopProductNum = JSONUtil.getInt(jo,"shop_product_num");
                        shopMassageNum = JSONUtil.getInt(jo,"shop_massage_num");
                    }
                }
                Log.d(TAG, "initShopInfomation() call update");
                update();
            }
        });
    }

    /**
     * 检查是否已关注 是否已入驻 是否审核过
     */
    private void initShopAttention() {
        // Reads the three flags; is_ok becomes isAuditing. The join row is hidden when already
        // joined, relabelled "正在审核" when pending, and shown otherwise. The star turns yellow only
        // when the user follows; no gray image is set here.
        String url = ConstUrl.get("/shop/check/joinandfollow", ConstUrl.TYPE.Meiron);
        DhNet dhNet = getDhNet();
        dhNet.setUrl(url);
        dhNet.addParam("shop_id",shopId);
        dhNet.addParam("user_id",userId);
        dhNet.doPost(new NetCallBack(getActivity()){

            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    JSONObject jo = response.jSONObj();
                    if(jo != null){
                        isJoinShop = JSONUtil.getBoolean(jo,"join_shop_flag");
                        isFollowShop = JSONUtil.getBoolean(jo,"follow_shop_flag");
                        isAuditing = JSONUtil.getBoolean(jo,"is_ok");
                        if(isJoinShop)
                            findViewByIdNew(R.id.ly_join_shop).setVisibility(View.GONE);
                        else if(isAuditing) {
                            findViewByIdNew(R.id.ly_join_shop).setVisibility(View.VISIBLE);
                            ViewUtil.bindView(findViewByIdNew(R.id.tv_join_shop), "正在审核");
                        }
                        else findViewByIdNew(R.id.ly_join_shop).setVisibility(View.VISIBLE);
                        if(isFollowShop)
                            ((ImageView)findViewByIdNew(R.id.iv_star)).setImageDrawable(getResources().getDrawable(R.drawable.icon_star_yellow));
                    }
                }
                Log.d(TAG, "initShopAttention() call update");
                update();
            }
        });
    }

    /**
     * Single click handler for the header, action bar and the dialog rows wired by
     * addDialogListener, dispatched on view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ly_act_left:
                // Back fires the WeChat event only when this user's read flag is stored, then
                // closes the page.
                if(TBWechatReadUtil.getInstance().isWechatRead(""+userId)){
                    bus.fireEvent(EVENT_WECHAT_PUBLIC_CLICKED);
                }
                finish();
                break;
            case R.id.ly_join_shop:
                doJoinShop();
                break;
            case R.id.iv_star:
                doAttention();
                break;
            case R.id.ly_weixin_account:
                // The read flag is stored before opening the account page, so the tip stays hidden
                // on later visits too.
                TBWechatReadUtil.getInstance().updateTable(""+userId, true);
                findViewByIdNew(R.id.tv_read_tip).setVisibility(View.INVISIBLE);
                ShopWechatPublicNumber.startActivity(this, shopId, true);
                break;
            case R.id.ly_shop_environment:
                Intent intent = new Intent(getApplicationContext(),ShopPic.class);
                intent.putExtra(SHOP_ID,shopId);
                startActivity(intent);
                break;
            case R.id.ly_shop_info:
                ShopHomeSubActivity.startActivity(this,shopId);
                break;
            case R.id.ly_shop_phone:
                callShop();
                break;
            case R.id.ly_actionbar_classify:
            case R.id.ly_server_classify:
                AllServiceList.startActivity(getActivity(), shopId);
                break;
            case R.id.iv_actionbar_share:
                doShare();
                break;
            case R.id.iv_evaluate_1:
            case R.id.iv_evaluate_2:
            case R.id.iv_evaluate_3:
            case R.id.iv_evaluate_4:
            case R.id.iv_evaluate_5:
                if(commentImgUrls != null){
                    // The position is the offset from iv_evaluate_1's id, so iv_evaluate_3 gives
                    // 2. This relies on the five ids being consecutive and ascending. No viewer
                    // opens while commentImgUrls is null, which is the case when the review had no
                    // images.
                    int position = v.getId() - R.id.iv_evaluate_1;
                    ShopPicSub2.startActivity(this,commentImgUrls,position);
                }
                break;
            case R.id.ly_contact_staff:
                ShopStaff.startActivity(this, shopId);
                break;
            // These three ids belong to rows in the service classification dialog, attached by
            // addDialogListener.
            case R.id.ly_shop_card:
                Intent intentCard = new Intent(getApplicationContext(),ShopCardList.class);
                intentCard.putExtra("SHOP_ID",shopId);
                startActivity(intentCard);
                break;
            case R.id.ly_shop_nurse:
                Intent intentNurse = new Intent(getApplicationContext(),ShopNurse.class);
                intentNurse.putExtra("SHOP_ID",shopId);
                intentNurse.putExtra("SHOP_NAME",shopName);
                startActivity(intentNurse);
                break;
            case R.id.ly_shop_product:
                Intent intentProduct = new Intent(getApplicationContext(),ShopProduct.class);
                intentProduct.putExtra("SHOP_ID",shopId);
                startActivity(intentProduct);
                break;
        }
    }

    /**
     * ACTION_CALL dials directly instead of opening the dialer, which Android allows only with the
     * CALL_PHONE permission.
     */
    private void callShop() {
        if(shopPhone == null || "".equals(shopPhone)){
            toast("商家电话为空，无法拨打电话");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+shopPhone));
        startActivity(intent);
    }

    private void showServiceClassifyDialog(){
        popWindowFromBottom = new PopWindowFromBottom(this, R.layout.shop_detail_service_classify) {
            @Override
            public void onCreate() {
                ShopHomeActivity.this.setView();
                ShopHomeActivity.this.addDialogListener();
            }
        };
        popWindowFromBottom.showDialog();
    }
    private void setView(){
        AlertDialog dialog = popWindowFromBottom.getMyDialog();
        ((TextView)dialog.getWindow().findViewById(R.id.tv_shop_name)).setText(shopName);
        ((TextView)dialog.getWindow().findViewById(R.id.tv_card)).setText(String.format("卡项(%d)", shopCardNum));
        ((TextView)dialog.getWindow().findViewById(R.id.tv_massage)).setText(String.format("护理(%d)",shopMassageNum));
        ((TextView)dialog.getWindow().findViewById(R.id.tv_product)).setText(String.format("产品(%d)",shopProductNum));
    }
    private void addDialogListener() {
        AlertDialog dialog = popWindowFromBottom.getMyDialog();
        dialog.findViewById(R.id.ly_shop_card).setOnClickListener(this);
        dialog.findViewById(R.id.ly_shop_nurse).setOnClickListener(this);
        dialog.findViewById(R.id.ly_shop_product).setOnClickListener(this);
    }

    /**
     * Opens the join form only when the user is neither joined nor waiting for approval; otherwise
     * the tap does nothing.
     */
    private void doJoinShop() {
        if(!isJoinShop && !isAuditing){
            Intent intent = new Intent(App.get(), ShopAdd.class);
            intent.putExtra("SHOP_ID", shopId);
            intent.putExtra("SHOP_NAME", shopName);
            intent.putExtra("USER_ID",userId);
            startActivity(intent);
        }
    }

    /**
     * Chooses follow or unfollow from isFollowShop, which starts as false until the join/follow
     * check has answered.
     */
    private void doAttention() {
        if(isFollowShop)
            doAttentionCancel();
        else
            doAttentionJoin();
    }

    private void doAttentionJoin() {
        String url = ConstUrl.get("/shop/follow", ConstUrl.TYPE.Meiron);
        DhNet dhNet = getDhNet();
        dhNet.setUrl(url);
        dhNet.addParam("shop_id",shopId);
        dhNet.addParam("user_id", userId);
        dhNet.doPostInDialog(new NetCallBack(getActivity()){

            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                // Code 200 is success and updates the star, the flag and the result. Code 400 is a
                // failure, 202 means the shop is already followed, and anything else is reported
                // as an unknown failure.
                if(response.code== 200){
                    BaseActivity.toast("关注成功");
                    ((ImageView)findViewByIdNew(R.id.iv_star)).setImageDrawable(getResources().getDrawable(R.drawable.icon_star_yellow));
                    isFollowShop = true;
                    // RESULT_CONN_CHANGE tells a caller using startActivityForResult that the
                    // follow state changed. A later failed attempt in the same session keeps it.
                    connChanged = true;
                    setResult(RESULT_CONN_CHANGE);
                }else if(response.code== 400) {
                    BaseActivity.toast("关注失败");
                    setResult(connChanged ? RESULT_CONN_CHANGE : RESULT_OK);
                }else if(response.code== 202) {
                    BaseActivity.toast("已关注该店铺了");
                    setResult(connChanged ? RESULT_CONN_CHANGE : RESULT_OK);
                }else {
                    BaseActivity.toast("未知原因导致关注失败");
                    setResult(connChanged ? RESULT_CONN_CHANGE : RESULT_OK);
                }
            }
        });
    }

    /**
     * Mirror of doAttentionJoin: on 200 the star turns gray and isFollowShop becomes false, and
     * 202 means the user was not following the shop.
     */
    private void doAttentionCancel() {
        String url = ConstUrl.get("/shop/relieve/follow", ConstUrl.TYPE.Meiron);
        DhNet dhNet = getDhNet();
        dhNet.setUrl(url);
        dhNet.addParam("shop_id",shopId);
        dhNet.addParam("user_id",userId);
        dhNet.doPostInDialog(new NetCallBack(getActivity()){

            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if(response.code== 200){
                    BaseActivity.toast("取消关注成功");
                    ((ImageView)findViewById(R.id.iv_star)).setImageDrawable(getResources().getDrawable(R.drawable.icon_star_gray));
                    isFollowShop = false;
                    connChanged = true;
                    setResult(RESULT_CONN_CHANGE);
                }else if(response.code== 400){
                    BaseActivity.toast("取消关注失败");
                    setResult(connChanged ? RESULT_CONN_CHANGE : RESULT_OK);
                }else if(response.code== 202){
                    BaseActivity.toast("您没有关注此店铺,不能取消关注");
                    setResult(connChanged ? RESULT_CONN_CHANGE : RESULT_OK);
                }else{
                    setResult(connChanged ? RESULT_CONN_CHANGE : RESULT_OK);
                    BaseActivity.toast("未知原因导致取消关注失败");
                }
            }
        });
    }

    /**
     * Shares using the title, text, image and link that doInitShop passed to shareUtils.
     */
    private void doShare() {
        shareUtils.share(getContentView());
    }

    /**
     * Each of the seven request callbacks calls this exactly once per load. The equality test
     * fires only when the count reaches seven, revealing the header and dismissing the loading
     * indicator; after a refresh it fires again on an already visible header.
     */
    private synchronized void update(){
        updateCount++;
        if(updateCount == UPDATE_SUM_TIME) {
            contentViewtmp.setVisibility(View.VISIBLE);
            dismissLoading();
        }
    }

    /**
     * Searches only inside the inflated header, so ids that live outside contentViewtmp are not
     * found here.
     */
    public View findViewByIdNew(int id){
        return contentViewtmp.findViewById(id);
    }
    
}
