/*
 * Lets the user set a staff member's employment status with two radio buttons, then either saves
 * it to the server or returns it to the caller, depending on the launch mode. startActivity packs
 * the staff id, status and mode into the intent, and onCreate reads them back and checks the
 * matching button. Every path through the button clicks ends in back(), which branches on way.
 * With way equal to INFO_WAY (1), back() posts through savaData and on success reopens
 * StaffManageInfo; with any other way it sets an OK result whose STATUS_CONTENT is 1 for in
 * service or 0 for departed.
 */
package cn.oblevio.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.oblevio.shop.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.view.StaffStatusDialog;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.Response;

public class StaffManageStatus extends BaseActivity {
    private RadioButton rb_w;
    private RadioButton rb_m;
    private RadioGroup rg_add;
    private static final String STAFF_ID="STAFF_ID";
    private static final String WAY="WAY";
    /**
     * Menu item id that onMenuItemClick treats as the save item; any other id is handled as the
     * back arrow.
     */
    private static final int CLICK=555;
    public static final String STATUS_CONTENT="STATUS_CONTENT";
    public static final int INFO_WAY=1;

    private int staff_id;
    private int status_content;
    private int way;

    public static void startActivity(Context context,int staff_id,int status_content,int way){
        Intent intent=new Intent(context, StaffManageStatus.class);
        intent.putExtra(STAFF_ID,staff_id);
        intent.putExtra(WAY,way);
        intent.putExtra(STATUS_CONTENT,status_content);
        // NEW_TASK lets this screen be started from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gender_add);
        setTitle("状态");
        rg_add=(RadioGroup)findViewById(R.id.rg_add);
        rb_w=(RadioButton) findViewById(R.id.rb_w);
        rb_w.setText("在职");
        rb_m=(RadioButton)findViewById(R.id.rb_m);
        rb_m.setText("离职");

        // A missing status defaults to 1, so the in-service button is checked; any other value,
        // such as 0 or 2, checks the departed button instead.
        status_content=getIntent().getIntExtra(STATUS_CONTENT,1);
        staff_id=getIntent().getIntExtra(STAFF_ID,0);
        way=getIntent().getIntExtra(WAY,0);
        if(status_content==1){
            rb_w.setChecked(true);
        }else{
            rb_m.setChecked(true);
        }

        // Choosing in service saves or returns at once, without a confirmation dialog.
        rb_w.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        rb_m.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving must be confirmed first, but both dialog answers call back(), so the
                // status is saved or returned either way.
                final StaffStatusDialog staffStatusDialog=new StaffStatusDialog(getActivity());
                staffStatusDialog.builder().setText("是否确定该员工离职?").setYesButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rb_m.setChecked(true);
                        staffStatusDialog.dismiss();
                        back();
                    }
                }).setNoButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        staffStatusDialog.dismiss();
                        // Declining moves the selection back to in service before back(), so the
                        // status saved or returned is 1.
                        rb_w.setChecked(true);
                        back();
                    }
                }).show();
            }
        });

    }

    /**
     * The status comes from whichever button is checked, not from status_content, so the dialog
     * handlers must set the button before calling this.
     */
    private void back(){
        if(way==1){
            if(rb_m.isChecked()){
                savaData(0);
            }else{
                savaData(1);
            }
        }else {
            toastDebug("保存状态");
            Intent intent=new Intent();
            if (rb_m.isChecked()){
                intent.putExtra(STATUS_CONTENT,0);
            }else {
                intent.putExtra(STATUS_CONTENT,1);
            }

            setResult(RESULT_OK,intent);
            finish();
        }

    }

    @Override
    protected void onMenuItemClick(MenuItem item) {
        super.onMenuItemClick(item);
        // Only the back arrow does anything here, and only in info mode, where it reopens
        // StaffManageInfo for the same staff instead of returning a result.
        if(item.getId()==CLICK){
            toastDebug("保存");

        }else{
            if(way==1){
                toastDebug("箭头");
                StaffManageInfo.startActivity(getActivity(), staff_id);
                finish();
            }

        }
    }


    private void savaData(int content){
        // Reads the id from the intent again; it is the same value that onCreate stored.
        staff_id=getIntent().getIntExtra(STAFF_ID,0);
        /**
         *把数据提交给服务器
         */

        DhNet dhNet=new DhNet();
        dhNet.addParam("user_id", UserDataUtils.getInstance().getUser_id());
        dhNet.addParam("shop_id",UserDataUtils.getInstance().getShop_id());
        dhNet.addParam("staff_id",staff_id);
        // 0 means departed and 1 means in service, the same coding used for STATUS_CONTENT.
        dhNet.addParam("staff_status",content);

        dhNet.setUrl(ConstUrl.get("/manage/modify/staff", ConstUrl.TYPE.SHOP_CLIENT));

        // On success this screen is replaced by StaffManageInfo for the same staff; on failure it
        // stays open so the user can try again.
        dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    toast("保存成功");

                    StaffManageInfo.startActivity(getActivity(), staff_id);
                    finish();

                } else {
                    toast("网络请求失败");
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // In info mode, Back reopens the staff info screen; in any other mode the screen closes
        // without setting a result.
        if(way==1){
            StaffManageInfo.startActivity(getActivity(), staff_id);
        }
        finish();
    }
}
