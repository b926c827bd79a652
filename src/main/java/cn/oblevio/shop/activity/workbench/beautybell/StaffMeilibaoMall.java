/*
 * Promotions screen with an auto-rotating image banner. queryBanner posts a request and parses the
 * returned array into BannerBean items, keeping only type 12. It inflates one clickable image view
 * per item and hands that list to BannerAdapter. With more than one page, the adapter's timer
 * posts a message every five seconds, and the handler advances the pager, wrapping to the first
 * page. The withdraw button finishes with RESULT_CODE, and onDestroy stops the timer and drops
 * pending messages.
 */
package cn.oblevio.shop.activity.workbench.beautybell;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.Utils;

import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Describe: 商城优惠<br/>
 */
public class StaffMeilibaoMall extends BaseActivity implements View.OnClickListener{
    /**
     * Value 256, set as the result when the withdraw button is tapped.
     */
    public static final int RESULT_CODE = 0x00000100;

    private static final String TAG = "[John][StaffMeilibaoMall]";

    @InjectView(id = R.id.indicator)
    CirclePageIndicator indicator;
    @InjectView(id = R.id.ly_banner)
    View lyBanner;

    @InjectView(id = R.id.vp)
    ViewPager viewPager;

    @InjectView(id = R.id.ly_tip)
    View lyTip;

    private List<BannerBean> beanList;

    private BannerAdapter adapter;

    /**
     * The same list instance is given to the adapter in init and again in setViewList; each
     * successful response clears and refills it.
     */
    private List<View> viewList = new ArrayList<View>();



    public static void startActivityForResult(Activity activity,int requestCode){
        Intent intent = new Intent(activity,StaffMeilibaoMall.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.staff_meilibao_mall);
        init();
        addListener();
        queryBanner();
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops new ticks, and clearing the handler drops queued ones, so the
        // pager is not moved after destroy.
        adapter.stopTask();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    private void init(){
        setTitle("商城优惠");
        // Hidden until the banner response decides between VISIBLE and INVISIBLE.
        lyTip.setVisibility(View.GONE);
        adapter = new BannerAdapter(viewList);
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);

    }

    private void addListener(){
        findViewById(R.id.tv_withdraw).setOnClickListener(this);
    }

    private void queryBanner(){
        String url = ConstUrl.get("/banner/list",6);
        Map<String,Object> map = getPar();
        DhNet dhNet = getDhNet(url,map);
        dhNet.doPostInDialog(new NetCallBack(this) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if(response.isSuccess()){
                    JSONArray jsonArray = response.jSONArray();
                    beanList = parsetBannerList(jsonArray);
                    filterBannerList(beanList);
                    // Reached with items only when at least one type-12 banner survives filtering;
                    // a null array or all-filtered list goes to the else branch.
                    if(beanList != null && beanList.size() != 0){
                        lyBanner.setVisibility(View.VISIBLE);
                        lyTip.setVisibility(View.VISIBLE);

                        viewList.clear();
                        for(int i = 0;i < beanList.size();i++){
                            View view = getLayoutInflater().inflate(R.layout.img_banner,null);
                            // Final copy so each click listener keeps its own banner's type and
                            // body.
                            final BannerBean bean = beanList.get(i);
                            ViewUtil.bindView(view.findViewById(R.id.bannerImg),
                                    bean.imgUrl, "BANNER_IMG_TYPE");
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Utils.dealBannerClick(getActivity(), bean.type, bean.adBanner);
                                }
                            });
                            viewList.add(view);
                        }
                        adapter.setViewList(viewList);
                        adapter.notifyDataSetChanged();
                        // A single page is shown without rotation, so the timer only starts for
                        // two or more.
                        if(viewList.size() > 1){
                            adapter.startTask();
                        }
                    }else{
                        lyBanner.setVisibility(View.GONE);
                        lyTip.setVisibility(View.INVISIBLE);
                    }
                }else{
                    // A failed request keeps the banner space (INVISIBLE), whereas an empty list
                    // collapses it (GONE).
                    lyBanner.setVisibility(View.INVISIBLE);
                    lyTip.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_withdraw:
                setResult(RESULT_CODE);
                finish();
                break;
        }
    }

    private List<BannerBean> parsetBannerList(JSONArray jsonArray){
        // A null array yields null, which filterBannerList and the size check both accept.
        if(jsonArray == null)
            return null;
        List<BannerBean> beanList = new ArrayList<BannerBean>();
        JSONObject jo;
        BannerBean bean;
        for(int i = 0; i<jsonArray.length(); i++){
            jo = JSONUtil.getJSONObjectAt(jsonArray, i);
            bean = new BannerBean();
            bean.type = JSONUtil.getInt(jo, "type");
            bean.imgUrl = JSONUtil.getString(jo, "img_url");
            bean.adBanner = JSONUtil.getString(jo, "ad_banner");
            beanList.add(bean);
        }
        return beanList;
    }

    //仅保留type为12的banner,其他type过滤掉
    private void filterBannerList(List<BannerBean> beanList){
        if(beanList == null)
            return;
        Iterator<BannerBean> it = beanList.iterator();
        BannerBean bean;
        while(it.hasNext()){
            bean = it.next();
            // Removal goes through the iterator, so the list is changed in place without a
            // concurrent modification error; types [12, 3, 12] leave two banners.
            if(bean.type != 12){
                it.remove();
            }
        }
    }

    private class BannerBean{
        int type;
        //显示图片
        String imgUrl;
        //banner正文
        String adBanner;
    }



    /**
     * Timer ticks come from a background thread, and this handler runs on the thread that created
     * it. Example with 3 pages on page 2: 3 % 3 gives 0, so it wraps to the first page.
     */
    private Handler handler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int index = viewPager.getCurrentItem();
            index++;
            index = index % adapter.getCount();
            viewPager.setCurrentItem(index);
        }
    };


    public class BannerAdapter extends PagerAdapter{
        List<View> viewList;

        public BannerAdapter(List<View> viewList) {
            this.viewList = viewList;
        }

        @Override
        public int getCount() {
            return viewList == null ? 0 : viewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Pages are the views themselves, because instantiateItem returns the view it adds.
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view at this position in the current list.
            container.removeView(viewList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = viewList.get(position);
            container.addView(view);
            return view;
        }

        public void setViewList(List<View> viewList) {
            this.viewList = viewList;
        }

        /**
         * The timer runs on a daemon thread.
         */
        Timer timer = new Timer(true);
        TimerTask timerTask;

        private void startTask(){
            if(timerTask == null) {
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(0);
                    }
                };
            }
            // First tick after 5000 ms, then every 5000 ms.
            timer.schedule(timerTask,5000,5000);
        }

        private void stopTask(){
            // Cancelling discards the scheduled task, and this Timer cannot schedule again
            // afterwards.
            timer.cancel();
        }
    }

}
