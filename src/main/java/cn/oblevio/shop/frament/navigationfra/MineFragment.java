/*
 * Builds the account tab of the shop: a collapsing header with avatar, name and an animated GIF
 * background, above a set of entries that open settings, help, profile, forum and shop screens, or
 * a web view chosen by a type label. onViewCreated runs initView, initStatus and initHeadNew in
 * that order, because the later steps read views that initView looks up. When an account is
 * present, a mall access token is refreshed after view creation and on every resume. The token's
 * callback starts two requests, one for the coupon count and one for order counts, which update a
 * label and three badges on the main thread. Both subscriptions go into one CompositeDisposable
 * that is cleared when the view is destroyed.
 */
package cn.oblevio.shop.frament.navigationfra;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.beautycircle.MainForum;
import cn.oblevio.shop.activity.mine.HelpCenterActivity;
import cn.oblevio.shop.activity.mine.MyBeautyShopActivity;
import cn.oblevio.shop.activity.mine.SettingActivity;
import cn.oblevio.shop.activity.mine.ShareAppQrActivity;
import cn.oblevio.shop.activity.mine.ShopOwnActivity;
import cn.oblevio.shop.activity.others.UsrExInfoActivity;
import cn.oblevio.shop.activity.webview.ShopWebViewActivity2;
import cn.oblevio.shop.behavior.AppBarLayoutOverScrollViewBehavior;
import cn.oblevio.shop.entity.StringEntity;
import cn.oblevio.shop.entity.shop.MineOrderInfo;
import cn.oblevio.shop.frament.BaseFrament;
import cn.oblevio.shop.network.api.CouponNumApi;
import cn.oblevio.shop.network.api.MineOrderApi;
import cn.oblevio.shop.network.base.BaseResponse;
import cn.oblevio.shop.network.base.MallService;
import cn.oblevio.shop.utils.AndroidInfoUtils;
import cn.oblevio.shop.utils.StatusBarUtil;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.utils.WebViewUtil;
import cn.oblevio.shop.view.BadgeView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import net.duohuo.dhroid.util.ViewUtil;

/**
 * Implements OnClickListener itself, so every entry registered in initListener is handled by the
 * single onClick switch below.
 */
public class MineFragment extends BaseFrament implements View.OnClickListener{

    private AppBarLayout mAppBarLayout;
    private ViewGroup titleCenterLayout;
    /**
     * True while the header is collapsed by at most 70 percent; onClick reads it to decide whether
     * a tap on the avatar opens the profile or the settings.
     */
    private boolean imgVisible = true;
    private ViewGroup bottomContainer,titleContainer;
    private Toolbar mToolBar;
    /**
     * Badge anchors for the three order counts; the separate ll_waitpay, wait_send and
     * wait_receive layouts are the ones that receive clicks.
     */
    private LinearLayout tvWaitPay;
    private LinearLayout tvWaitSend;
    private LinearLayout tvWaitReceive;
    private View lySign;
    private ImageView title_img,bg_iv_show,gd_bg;
    private ImageView help_center,btn_setting;
    private CircleImageView userImg;
    private TextView tv_name,title_uc_title;
    private LinearLayout ll_waitpay,wait_send,wait_receive;
    private LinearLayout ly_all_record,ly_forum,ly_shophome,ly_my_custom,tv_zj,ly_beautycount;
    private SwipeRefreshLayout mRefresh;
    private TextView coupon_num;
    /**
     * Holds both network subscriptions from onSubscribe so they can be disposed together in
     * onDestroyView, before their callbacks touch views that no longer exist.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    public MineFragment() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitleEnable(false);
        // initView must run first: initStatus changes the layout params of titleContainer,
        // mToolBar and bottomContainer, and initHeadNew binds tv_name, title_uc_title, userImg and
        // title_img, all of which initView assigns.
        initView();
        initStatus();
        initHeadNew();

    }

    private void initView() {
        pro_loading = null;
        // The layout has to be set before any findViewById call below, or every lookup would find
        // nothing.
        setContentView(R.layout.fragment_mine);
        titleContainer = (ViewGroup) findViewById(R.id.title_layout);
        mAppBarLayout = (AppBarLayout) findViewById(R.id.appbar_layout);
        titleCenterLayout = (ViewGroup) findViewById(R.id.title_center_layout);
        bottomContainer = (ViewGroup) findViewById(R.id.bottom_container);
        help_center = (ImageView)findViewById(R.id.help_center);
        userImg = (CircleImageView)findViewById(R.id.userImg);
        mToolBar = (Toolbar)findViewById(R.id.toolbar);
        btn_setting = (ImageView)findViewById(R.id.btn_setting);
        bg_iv_show = (ImageView)findViewById(R.id.bg_iv_show);
        title_img = (ImageView)findViewById(R.id.title_img);
        gd_bg = (ImageView)findViewById(R.id.gd_bg);
        tv_name = (TextView) findViewById(R.id.name_my);
        title_uc_title = (TextView) findViewById(R.id.title_uc_title);
        ly_all_record = (LinearLayout) findViewById(R.id.ly_all_record);
        ll_waitpay = (LinearLayout) findViewById(R.id.ll_waitpay);
        wait_send = (LinearLayout) findViewById(R.id.wait_send);
        wait_receive = (LinearLayout) findViewById(R.id.wait_receive);
        tvWaitPay = (LinearLayout) findViewById(R.id.tv_waitpay);
        tvWaitSend = (LinearLayout) findViewById(R.id.tv_wait_send);
        tvWaitReceive = (LinearLayout) findViewById(R.id.tv_wait_receive);
        ly_forum = (LinearLayout) findViewById(R.id.ly_forum);
        ly_shophome = (LinearLayout) findViewById(R.id.ly_shophome);
        coupon_num = (TextView) findViewById(R.id.coupon_num);
        ly_my_custom = (LinearLayout) findViewById(R.id.ly_my_custom);
        ly_beautycount = (LinearLayout) findViewById(R.id.ly_beautycount);
        lySign = findViewById(R.id.ly_sign);
        tv_zj = (LinearLayout) findViewById(R.id.tv_zj);
        // Both helpers use views found just above (gd_bg, bg_iv_show, mAppBarLayout and the click
        // targets), so they must stay after the lookups.
        initGif();
        initListener();
    }

    /**
     * Loads the GIF drawable into gd_bg with a disk cache of the source data, and hides the static
     * placeholder bg_iv_show once the animation is ready, so the GIF replaces the still image
     * without a blank gap.
     */
    private void initGif() {
        Glide.with(this)
                .load(R.drawable.input)
                .asGif()
                .skipMemoryCache( false )
                .diskCacheStrategy( DiskCacheStrategy.SOURCE )

                .listener(new RequestListener<Integer, GifDrawable>() {
                    @Override
                    public boolean onException(Exception e, Integer model, Target<GifDrawable> target, boolean isFirstResource) {
                        // Returning false leaves the failure to Glide's default handling; the
                        // placeholder stays visible because only onResourceReady hides it.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Integer model, Target<GifDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // The 500 ms delay gives the GIF time to appear in gd_bg before the image
                        // laid over it is removed.
                        bg_iv_show.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                bg_iv_show.setVisibility(View.GONE);
                            }
                        }, 500);
                        // Returning false tells Glide the listener did not consume the result, so
                        // Glide still sets the GIF into gd_bg itself.
                        return false;
                    }
                })
                .into(gd_bg);
    }

    private void initListener() {
        // Fade in the collapsed title as the app bar scrolls up
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Fraction of the header scrolled away. For example, with a total scroll range of
                // 200 px, an offset of -140 gives 0.7 and an offset of -150 gives 0.75.
                final float percent = Float.valueOf(Math.abs(verticalOffset)) / Float.valueOf(appBarLayout.getTotalScrollRange());
                if (titleCenterLayout != null && userImg != null
                        && btn_setting != null && help_center != null) {
                    Log.i("percent", "" + percent);
                    // Title alpha follows percent, but jumps to fully opaque above 0.7. So 0.7
                    // gives alpha 0.7, while 0.75 already gives alpha 1.
                    if (percent == 0) {
                        titleCenterLayout.setAlpha(0);
                    } else if (percent > 0.7f){
                        titleCenterLayout.setAlpha(1);
                    } else {
                        titleCenterLayout.setAlpha(percent);
                    }

                    // The same 0.7 threshold flips imgVisible: at 0.75 the header counts as
                    // collapsed, and a tap on the avatar is passed on to the settings button.
                    if (percent > 0.7){
                        imgVisible = false;
                    } else {
                        imgVisible = true;
                    }
                }
            }
        });
        // The cast requires the app bar's CoordinatorLayout behavior to be an
        // AppBarLayoutOverScrollViewBehavior; any other behavior would throw ClassCastException
        // here.
        AppBarLayoutOverScrollViewBehavior myAppBarLayoutBehavoir = (AppBarLayoutOverScrollViewBehavior)((CoordinatorLayout.LayoutParams)mAppBarLayout.getLayoutParams()).getBehavior();
        myAppBarLayoutBehavoir.setOnProgressChangeListener(new AppBarLayoutOverScrollViewBehavior.onProgressChangeListener() {
            @Override
            public void onProgressChange(float progress,boolean isRelease) {
                // The over-scroll progress is only logged; no view reacts to it.
                Log.i("progress", "" + progress + isRelease);
            }
        });

        btn_setting.setOnClickListener(this);
        lySign.setOnClickListener(this);
        help_center.setOnClickListener(this);
        ly_all_record.setOnClickListener(this);
        ll_waitpay.setOnClickListener(this);
        wait_send.setOnClickListener(this);
        wait_receive.setOnClickListener(this);
        ly_forum.setOnClickListener(this);
        ly_shophome.setOnClickListener(this);
        ly_my_custom.setOnClickListener(this);
        ly_beautycount.setOnClickListener(this);
        tv_zj.setOnClickListener(this);
        userImg.setOnClickListener(this);
        // This entry is looked up inline and has no field, because only the click routing needs
        // it.
        findViewById(R.id.ll_mine_beauty_circle).setOnClickListener(this);
    }

    private void initStatus() {
        // The status bar can only be made transparent on KITKAT and later, so the margin shifts
        // apply only there; older devices keep the default layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtil.setTransparentForImageViewInFragment(getActivity(), null);
            int statusBarHeight = getStatusBarHeight(getActivity());
            // Pushing the title row, the toolbar and the bottom container down by the status bar
            // height keeps them out from under the now transparent status bar.
            CollapsingToolbarLayout.LayoutParams lp1 = (CollapsingToolbarLayout.LayoutParams) titleContainer.getLayoutParams();
            lp1.topMargin = statusBarHeight;
            titleContainer.setLayoutParams(lp1);

            CollapsingToolbarLayout.LayoutParams lp2 = (CollapsingToolbarLayout.LayoutParams) mToolBar.getLayoutParams();
            lp2.topMargin = statusBarHeight;
            mToolBar.setLayoutParams(lp2);

            // bottomContainer sits directly in the CoordinatorLayout, so its params are cast to
            // that type, unlike the two collapsing-toolbar children above.
            CoordinatorLayout.LayoutParams lp3 = (CoordinatorLayout.LayoutParams) bottomContainer.getLayoutParams();
            lp3.topMargin = statusBarHeight;
            bottomContainer.setLayoutParams(lp3);
        }
    }

    /**
     * Shows the cached user data in both header states: the name in the expanded header and the
     * collapsed title, and the avatar in userImg and title_img. It then starts the token refresh
     * that loads the counts.
     */
    private void initHeadNew(){
        UserDataUtils localUsr = UserDataUtils.getInstance();
        if (localUsr != null) {
            ViewUtil.bindView(tv_name, localUsr.getUser_other_name());
            ViewUtil.bindView(title_uc_title, localUsr.getUser_other_name());
        }
        // The same avatar URL is bound to both image views under the same image type, so the
        // collapsed title shows the avatar from the expanded header.
        ViewUtil.bindView(userImg, UserDataUtils.getInstance().getUser_img_url(), "USER_IMG_TYPE");
        ViewUtil.bindView(title_img, UserDataUtils.getInstance().getUser_img_url(), "USER_IMG_TYPE");
        getShopAccessToken();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing again on each resume updates the coupon and order counts after the user
        // returns from orders or coupons opened from this screen.
        getShopAccessToken();
    }

    @Override
    public void onDestroyView() {
        // Clearing disposes any pending requests, so their onNext cannot write to coupon_num or
        // the badge anchors after the view hierarchy is gone.
        mDisposables.clear();
        super.onDestroyView();
    }

    /**
     * Skips all network work when no account is stored. Otherwise it asks WebViewUtil for a mall
     * access token and passes it to both count requests.
     */
    private void getShopAccessToken(){
        if (UserDataUtils.getInstance().getOblevio_account() != null) {
            WebViewUtil.reflesh(getContext(), new WebViewUtil.OnResultCallback() {
                @Override
                public void onResult(String mall_access_token) {
                    // Both requests reuse the one token from this callback; they run in parallel,
                    // and neither waits for the other.
                    getCouponNum(mall_access_token);
                    getOrderInfo(mall_access_token);
                }
            });
        }
    }

    private void getCouponNum(String mall_access_token){
        CouponNumApi api = new MallService().creatCouponApi();
        String versionName =  AndroidInfoUtils.getInstance().getVersionName();
        // The header value is a fixed client prefix plus the installed version name. getOrderInfo
        // builds the same value and also passes "unuse" as its second argument.
        String headValue = "BeautyPlus/"+versionName;
        // The request runs on the IO scheduler and its result is delivered on the main thread,
        // which is required because onNext updates coupon_num.
        api.getNum(headValue,"unuse",mall_access_token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<StringEntity>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposables.add(d);

                    }

                    @Override
                    public void onNext(BaseResponse<StringEntity> response) {
                        if (response.getData() != null) {
                            // The count arrives as a string. A value of "2" shows as "2张", while
                            // "0" leaves the label as it was, so a zero count never overwrites
                            // existing text.
                            if (Integer.valueOf(response.getData().getNum()) > 0) {
                                coupon_num.setText(response.getData().getNum() + "张");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the label keeps whatever it showed before; the error is only
                        // logged.
                        Log.e("MineFragment", "coupon count request failed", e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private int getStatusBarHeight(Context context){
        int result = 0;
        // Looks up the platform's own status_bar_height dimension by name in the "android" package
        // and converts it to pixels for this device.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        result = context.getResources().getDimensionPixelSize(resourceId);
        return result;
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id. Entries that open a web view differ only in the
        // type label passed to goToWebView.
        switch (view.getId()) {
            case R.id.userImg:
                // When the header is collapsed the avatar acts as the settings button
                if (!imgVisible){
                    // performClick on btn_setting re-enters this method with its id, so a tap on
                    // the collapsed avatar ends in the settings case below.
                    btn_setting.performClick();
                    break;
                }
                Intent editIntent = new Intent(getActivity(),UsrExInfoActivity.class);
                startActivity(editIntent);
                break;
            case R.id.ly_forum:
                goToWebView("快速补货");
                break;
            case R.id.btn_setting:
            // btn_setting and ly_sys fall through to the same settings screen, just as ly_regshop
            // and ly_sign share the ShopOwnActivity case further down.
            case R.id.ly_sys:
                Intent settingIntent = new Intent(getApplicationContext(), SettingActivity.class);
                startActivity(settingIntent);
                break;
            case R.id.help_center:
                Intent helpIntent = new Intent(getBaseActivity(),HelpCenterActivity.class);
                startActivity(helpIntent);
                break;
            case R.id.ly_all_record:
                goToWebView("商城全部订单");
                break;
            case R.id.ll_waitpay:
                goToWebView("待付款");
                break;
            case R.id.wait_send:
                goToWebView("待发货");
                break;
            case R.id.wait_receive:
                goToWebView("待收货");
                break;
            case R.id.ly_comment:
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                // FLAG_ACTIVITY_NEW_TASK starts the store app in its own task instead of on top of
                // this app's back stack.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                break;
            case R.id.ly_shophome:
                goToWebView("我的优惠券");
                break;
            case R.id.ly_regshop:
            case R.id.ly_sign:
                Intent shopOwnIntent = new Intent(getApplicationContext(),ShopOwnActivity.class);
                startActivity(shopOwnIntent);
                break;
            case R.id.ly_sharefr:
                Intent shareAppQrIntent = new Intent(getActivity(), ShareAppQrActivity.class);
                startActivity(shareAppQrIntent);
                break;
            case R.id.ly_connwb:
                Uri u = Uri.parse("http://weibo.example/u/1000000000");
                Intent it = new Intent(Intent.ACTION_VIEW,u);
                startActivity(it);
                break;
            case R.id.ly_my_custom:
                goToWebView("我的收藏");
                break;
            case R.id.ly_beautycount:
                goToWebView("我的地址");
                break;
            case R.id.tv_zj:
                Intent beautyShopIntent = new Intent(getActivity(),MyBeautyShopActivity.class);
                startActivity(beautyShopIntent);
                break;
            case R.id.ll_mine_beauty_circle:
                Intent beautyCircleIntent = new Intent(getBaseActivity(), MainForum.class);
                startActivity(beautyCircleIntent);
                break;
        }
    }

    /**
     * Starts ShopWebViewActivity2 with the label under the "type" extra; the labels used in
     * onClick are the only values passed here.
     */
    private void goToWebView(String type){
        Intent intent = new Intent(getActivity(),ShopWebViewActivity2.class);
        intent.putExtra("type",type);
        startActivity(intent);
    }

    /**
     * Fetches the order counts with the same header and arguments as getCouponNum. It then sets
     * one badge on each of the three order anchors, whatever the counts are.
     */
    private void getOrderInfo(String mall_access_token){
        MineOrderApi api = new MallService().creatMineOrderApi();
        String versionName =  AndroidInfoUtils.getInstance().getVersionName();
        String headValue = "BeautyPlus/"+versionName;
        api.getOrderInfo(headValue,"unuse",mall_access_token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<MineOrderInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposables.add(d);

                    }

                    @Override
                    public void onNext(BaseResponse<MineOrderInfo> response) {
                        // A response without data leaves any existing badges unchanged.
                        if (response.getData() != null) {
                            // Counts arrive as strings and are parsed here. A waiting-pay value of
                            // "3" shows a badge of "3", while "0" or any negative value shows "0".
                            int waitPayCount = Integer.valueOf(response.getData().getWaiting_pay());
                            // A new BadgeView is made for each anchor on every response, so each
                            // resume creates fresh badges rather than reusing the ones from the
                            // last load.
                            BadgeView bvWaitPay = new BadgeView(getActivity(), -1);
                            if (waitPayCount > 0) {
                                Utils.setBadgeView(bvWaitPay, tvWaitPay, "" + waitPayCount, -1);
                            } else {
                                Utils.setBadgeView(bvWaitPay, tvWaitPay, "" + 0, -1);
                            }
                            int waitSendCount = Integer.valueOf(response.getData().getWaiting_send());
                            BadgeView bvWaitSend = new BadgeView(getActivity(), -1);
                            if (waitSendCount > 0) {
                                Utils.setBadgeView(bvWaitSend, tvWaitSend, "" + waitSendCount, -1);
                            } else {
                                Utils.setBadgeView(bvWaitSend, tvWaitSend, "" + 0, -1);
                            }
                            // The getSended count feeds the badge on tvWaitReceive, the entry that
                            // opens the waiting-to-receive web view.
                            int sendCount = Integer.valueOf(response.getData().getSended());
                            BadgeView badgeView = new BadgeView(getActivity(), -1);
                            if (sendCount > 0) {
                                Utils.setBadgeView(badgeView, tvWaitReceive, "" + sendCount, -1);
                            } else {
                                Utils.setBadgeView(badgeView, tvWaitReceive, "" + 0, -1);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the badges keep their previous values; the error is only
                        // logged.
                        Log.e("MineFragment", "order count request failed", e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
