/*
 * Shows one staff log entry in one of two modes picked by the launching intent. In server mode the
 * log, staff and shop ids come in as extras and queryLogDetail fetches and renders the entry. In
 * local mode a serialized StaffSendLogBean is rendered directly by showStaffSendLogBean. Both
 * paths share showCustoms for up to three custom labels, and both show the right-hand menu only
 * when the entry's staff id matches the logged-in staff. The menu's delete either posts a delete
 * request or removes the bean through StaffLogUtil; on success it fires EVENT_DELETE_LOG_SUCCESS
 * on the bus and closes the screen.
 */
package cn.oblevio.shop.activity.others;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.StaffSendLogBean;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.StaffLogUtil;
import cn.oblevio.shop.utils.StringUtils;
import cn.oblevio.shop.utils.TimeUtils;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.view.ActionSheetDialog;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONObject;

public class StaffShopLogDetail extends BaseActivity implements View.OnClickListener{
    /**
     * Fired on the bus after a delete succeeds in either mode, just before this screen finishes.
     */
    public static final String EVENT_DELETE_LOG_SUCCESS = "event_delete_log_success";

    @InjectView(id = R.id.tv_log_content)
    TextView tvLogContent;
    @InjectView(id = R.id.tv_custom_1)
    TextView tvCustom1;
    @InjectView(id = R.id.tv_custom_2)
    TextView tvCustom2;
    @InjectView(id = R.id.tv_custom_3)
    TextView tvCustom3;
    @InjectView(id = R.id.iv_face)
    ImageView ivFace;
    @InjectView(id = R.id.ly_concount)
    View    lyContent;
    @InjectView(id = R.id.ly_custom)
    View    lyCustom;
    @InjectView(id=R.id.ly_menu_right)
    View  lyMenuRight;

    /**
     * Assigned only when a server reply is parsed; the avatar click handler installed in that same
     * callback reads it, so it is set whenever that handler runs.
     */
    private StaffShopLogWall.StaffLogBean bean;
    private DisplayImageOptions   options;
    private int logId;
    private int staffId;
    private int  shopId;
    private String userImgUrl;
    /**
     * A non-null value selects local mode; onCreate and the delete sheet item both branch on it.
     */
    private StaffSendLogBean sendLogBean;

    /**
     * The extra keys put here must match the keys read back in onCreate, or the ids silently fall
     * back to 0.
     */
    public static void startActivity(Context context , int shopId , int staffId ,  int logId){
        context.startActivity(getStartActivityIntent(context  , shopId , staffId , logId));
    }

    public static void startActivity(Context context , int shopId , int staffId ,  int logId ,String userImgUrl){
        context.startActivity(getStartActivityIntent(context , shopId , staffId , logId ,userImgUrl));
    }

    /**
     * Only the bean is put, so in onCreate the int extras default to 0 and userImgUrl is null.
     */
    public static void startActivity(Context context , StaffSendLogBean bean){

        Intent intent = new Intent(context, StaffShopLogDetail.class);
        intent.putExtra("STAFF_SEND_LOG" , bean);
        context.startActivity(intent);
    }


    public static Intent getStartActivityIntent(Context context , int shopId , int staffId , int logId){
        Intent intent = new Intent(context , StaffShopLogDetail.class);
        intent.putExtra("LOG_ID" , logId);
        intent.putExtra("STAFF_ID" , staffId);
        intent.putExtra("SHOP_ID" , shopId);
        return intent;
    }

    /**
     * Adds "userImgUrl", which queryLogDetail prefers over the avatar URL in the server reply when
     * it is non-empty.
     */
    public static Intent getStartActivityIntent(Context context , int shopId , int staffId , int logId ,String userImgUrl){
        Intent intent = new Intent(context , StaffShopLogDetail.class);
        intent.putExtra("LOG_ID" , logId);
        intent.putExtra("STAFF_ID" , staffId);
        intent.putExtra("SHOP_ID" , shopId);
        intent.putExtra("userImgUrl" , userImgUrl);
        return intent;
    }




    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        super.beforeOnCreate(savedInstanceState);
        setActionBarView(R.layout.staff_shop_log_detail_action_bar );

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.staff_shop_log_detail);


        // Missing extras default to 0, which is exactly what a bean-only launch produces.
        logId  = getIntent().getIntExtra("LOG_ID" , 0);
        staffId = getIntent().getIntExtra("STAFF_ID" , 0);
        shopId  = getIntent().getIntExtra("SHOP_ID" , 0);
        userImgUrl = getIntent().getStringExtra("userImgUrl");

        sendLogBean = (StaffSendLogBean)getIntent().getSerializableExtra("STAFF_SEND_LOG");
        // init hides the body and every custom label before either mode fills them, so labels
        // beyond the number of customs stay GONE.
        init();
        addListener();


        // Server mode compares the staff id from the intent with the logged-in staff id, e.g. 12
        // against 12 shows the delete menu while 12 against 7 hides it. INVISIBLE keeps the menu's
        // space in the action bar.
        if(sendLogBean == null) {
            if (this.staffId != UserDataUtils.getInstance().getStaff_id()){
                lyMenuRight.setVisibility(View.INVISIBLE);
            }else {
                lyMenuRight.setVisibility(View.VISIBLE);
            }
            queryLogDetail();
        }else{
            // No request is made in local mode, so the body is revealed at once.
            lyContent.setVisibility(View.VISIBLE);
            if(sendLogBean.getStaffId() != UserDataUtils.getInstance().getStaff_id()){
                lyMenuRight.setVisibility(View.INVISIBLE);
            }else {
                lyMenuRight.setVisibility(View.VISIBLE);
            }
            showStaffSendLogBean(sendLogBean);
        }

    }

    private void init(){
        lyContent.setVisibility(View.GONE);
        lyCustom.setVisibility(View.GONE);
        tvCustom1.setVisibility(View.GONE);
        tvCustom2.setVisibility(View.GONE);
        tvCustom3.setVisibility(View.GONE);

        // The default avatar drawable replaces the image when the URL is empty or loading fails;
        // every ViewUtil.display call here passes these options.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageForEmptyUri(R.drawable.icon_usr_default2);
        builder.showImageOnFail(R.drawable.icon_usr_default2);
        options = builder.build();
    }




    private void addListener(){
        findViewById(R.id.ly_act_left).setOnClickListener(this);
        findViewById(R.id.ly_menu_right).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Only the two views registered in addListener reach this switch; any other id does
        // nothing.
        switch (v.getId()){
            case R.id.ly_act_left:
                this.finish();
                break;
            case R.id.ly_menu_right:
                showBottomDialog();
                break;
        }
    }

    private void  queryLogDetail(){
        // Posts log_id and shop_id. The body stays GONE until a successful reply, so a failed
        // request leaves it hidden.
        String url = ConstUrl.get("/log/info" ,6);
        DhNet dhNet = getDhNet();
        dhNet.setUrl(url);
        dhNet.addParam("log_id" , logId);
        dhNet.addParam("shop_id" , shopId);
        dhNet.doPostInDialog(new NetCallBack(this) {
            @Override
            public void doInUI(Response response,Integer transfer) {
                super.doInUI(response,transfer);
                // A failed response draws nothing here; only the superclass handling runs.
                if(response.isSuccess()){
                    JSONObject jo = response.jSONObj();
                    lyContent.setVisibility(View.VISIBLE);
                     bean= StaffShopLogWall.parseLogBean(jo);
                    // The URL passed in the intent wins when non-empty; otherwise the avatar comes
                    // from the parsed entry.
                    if (TextUtils.isEmpty(userImgUrl)) {
                        ViewUtil.display((ImageView) findViewById(R.id.iv_face) , bean.userImgUrl , options);
                    } else {
                        ViewUtil.display((ImageView) findViewById(R.id.iv_face) , userImgUrl , options);
                    }
                    ((TextView)findViewById(R.id.tv_name)).setText(bean.staffName);
                    ((TextView)findViewById(R.id.tv_create_time)).setText(StringUtils.toComplexDailyStr(bean.createTime , bean.nowTime));
                    ((TextView)findViewById(R.id.tv_log_title)).setText(bean.logTitle);
                    ((TextView)findViewById(R.id.tv_log_content)).setText(bean.logContent);

                    showCustoms(bean.customList);
                    // Tapping the avatar opens that staff member's own log wall with the intent
                    // ids and closes this detail screen.
                    ivFace.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            StaffShopMyLogWall.startActivity(getActivity() , shopId , staffId , bean.staffName);
                            finish();
                        }
                    });

                }
            }
        });
    }


    private void showStaffSendLogBean(final StaffSendLogBean bean){
        // A staff id of -1 gets the fixed app icon and a literal "just now" text instead of a
        // formatted creation time.
        if(bean.getStaffId() == -1){
            ((ImageView) findViewById(R.id.iv_face)).setImageDrawable(getResources().getDrawable(R.drawable.icon_meilijia));
            ((TextView)findViewById(R.id.tv_create_time)).setText("刚刚");
        }else {
            // Any other local entry uses the logged-in user's avatar, and its time is formatted
            // relative to TimeUtils.getNowTime().
            ViewUtil.display((ImageView) findViewById(R.id.iv_face), UserDataUtils.getInstance().getUser_img_url(), options);
            ((TextView) findViewById(R.id.tv_create_time)).setText(StringUtils.toComplexDailyStr(bean.getCreateTime(), TimeUtils.getNowTime()));
        }
        ((TextView)findViewById(R.id.tv_name)).setText(bean.getStaffName());
        ((TextView)findViewById(R.id.tv_log_title)).setText(bean.getLogTitle());
        ((TextView)findViewById(R.id.tv_log_content)).setText(bean.getLogContent());

        // The bean keeps its customs in raw form, so they are parsed here and both modes hand the
        // same Custom list type to showCustoms.
        List<StaffShopLogWall.Custom> customList = StaffShopLogWall.parseCustomList(bean.getCustomList());
        showCustoms(customList);

        ivFace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean's own shop and staff ids: the intent-extra fields are 0 in this mode.
                StaffShopMyLogWall.startActivity(getActivity() , bean.getShopId() , bean.getStaffId() , bean.getStaffName());
                finish();
            }
        });

    }



    private void showCustoms(List<StaffShopLogWall.Custom> customList){
        // A null or empty list hides the whole custom row and leaves the three labels as they
        // were.
        if(customList == null || customList.size() <=0){
            lyCustom.setVisibility(View.GONE);
            return;
        }
        lyCustom.setVisibility(View.VISIBLE);

        // Only indexes 0 to 2 have a label. With five customs, labels 1–3 are filled and the
        // fourth and fifth are dropped. With two customs, label 3 stays GONE from init.
        for(int i = 0 ;i<customList.size() ;i++){
            final StaffShopLogWall.Custom custom = customList.get(i);
            switch (i){
                case 0:
                    tvCustom1.setVisibility(View.VISIBLE);
                    tvCustom1.setText(custom.customName);
                    break;
                case 1:
                    tvCustom2.setVisibility(View.VISIBLE);
                    tvCustom2.setText(custom.customName);
                    break;
                case 2:
                    tvCustom3.setVisibility(View.VISIBLE);
                    tvCustom3.setText(custom.customName);
                    break;

            }
        }

    }

    private void showBottomDialog() {
        ActionSheetDialog dialog = new ActionSheetDialog(this).builder();


        dialog.addSheetItem("删除", ActionSheetDialog.SheetItemColor.Red,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // Server mode defers to delLog, which fires the event only after the
                        // server confirms. Local mode deletes through StaffLogUtil and fires
                        // immediately, with no round trip.
                        if (sendLogBean == null) {
                            delLog();
                        } else {
                            StaffLogUtil.getInstance(getActivity()).delLogBean(sendLogBean);
                            bus.fireEvent(EVENT_DELETE_LOG_SUCCESS);
                            finish();
                        }
                    }
                });


       dialog.show();


    }

    private void  delLog(){
        // Posts log_id and staff_id; only a 200 reply fires the event and closes the screen.
        String url = ConstUrl.get("/log/delete" ,6);
        DhNet dhNet = getDhNet();
        dhNet.setUrl(url);
        dhNet.addParam("log_id" , logId);
        dhNet.addParam("staff_id" , staffId);
        dhNet.doPostInDialog(new NetCallBack(this) {
            @Override
            public void doInUI(Response response,Integer transfer) {
                super.doInUI(response,transfer);
                // Code 300 means the user may not delete another person's log. Code 400 and any
                // other code show the same failure toast, and the screen stays open in every
                // non-200 case.
                switch (response.code){
                    case 200:
                        Toast.makeText(getActivity() ,"删除成功" , Toast.LENGTH_SHORT).show();
                        bus.fireEvent(EVENT_DELETE_LOG_SUCCESS);
                        finish();
                        break;
                    case 300:
                        Toast.makeText(getActivity() ,"您无权删除他人的日志" , Toast.LENGTH_SHORT).show();
                        break;
                    case 400:
                        Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        Toast.makeText(getActivity() ,"删除失败" , Toast.LENGTH_SHORT).show();
                        break;

                }

            }
        });
    }


}
