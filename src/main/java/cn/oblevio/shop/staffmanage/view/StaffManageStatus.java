/*
 * Lets the user set a staff member's status with two radio buttons, where the first means 1 and
 * the second means 0. The status arrives in STATUS_CONTENT and defaults to 1. Choosing the first
 * button submits at once, while choosing the second first asks for confirmation in a
 * StaffStatusDialog. back() either posts the status to the server when way is INFO_WAY, or returns
 * it through setResult and finishes.
 */
package cn.oblevio.shop.staffmanage.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.view.dialog.StaffStatusDialog;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.Response;

public class StaffManageStatus extends BaseActivity {
    private static final int CLICK = 555;

    private int staff_id;



    private RadioGroup rg_add;
    private RadioButton rb_w;
    private RadioButton rb_m;

    /**
     * 状态
     */
    public static final String STATUS_CONTENT = "STATUS_CONTENT";
    private int status_content;
    private static final String STAFF_ID = "STAFF_ID";

    private static final String WAY = "WAY";
    /**
     * 信息进来的
     */
    private int way;
    /**
     * Way value meaning the screen was opened for one staff member, so changes are saved on the
     * server and exits go back to StaffInfoActivity.
     */
    public final static int INFO_WAY = 1;


    public static void startActivity(Context context, int staffId, int statusContent, int way) {
        Intent intent = new Intent(context, StaffManageStatus.class);
        intent.putExtra(STAFF_ID, staffId);
        intent.putExtra(WAY, way);
        intent.putExtra(STATUS_CONTENT, statusContent);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.gender_add);
        setTitle("状态");

        rg_add = (RadioGroup) findViewById(R.id.rg_add);
        rb_w = (RadioButton) findViewById(R.id.rb_w);
        rb_w.setText("在职");
        rb_m = (RadioButton) findViewById(R.id.rb_m);
        rb_m.setText("离职");
        status_content = getIntent().getIntExtra(STATUS_CONTENT, 1);
        staff_id = getIntent().getIntExtra(STAFF_ID, 0);
        way = getIntent().getIntExtra(WAY, 0);

        //已经选中   0 OR 1
        if (status_content == 1) {
            rb_w.setChecked(true);
        } else {
            rb_m.setChecked(true);
        }

        // A tap on the first button submits without confirmation, even if it was already checked.
        rb_w.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                back();

            }
        });

        rb_m.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final StaffStatusDialog staffStatusDialog = new StaffStatusDialog(getActivity());
                staffStatusDialog.builder().setText("是否确定该员工离职?").setYesButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Confirmed: the second button stays checked and back() sends 0.
                        rb_m.setChecked(true);
                        staffStatusDialog.dismiss();
                        back();

                    }
                }).setNoButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        staffStatusDialog.dismiss();

                        // Declined: the first button is checked again and back() still runs, so it
                        // submits 1 rather than leaving the screen unchanged.
                        rb_w.setChecked(true);
                        back();
                    }
                }).show();
            }
        });

    }

    /**
     * 返回保存状态数据
     */
    private void back() {

        if (way == INFO_WAY) {

            // The checked button is mapped to the value: second gives 0, otherwise 1. The same
            // mapping is used in both branches.
            if (rb_m.isChecked()) {

                savaData(0);

            } else {
                savaData(1);
            }

        } else {
            toastDebug("保存状态");
            Intent intent = new Intent();
            if (rb_m.isChecked()) {
                intent.putExtra(STATUS_CONTENT, 0);
            } else {
                intent.putExtra(STATUS_CONTENT, 1);
            }
            // The caller gets the status in STATUS_CONTENT with RESULT_OK and no server call is
            // made.
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onMenuItemClick(MenuItem item) {
        super.onMenuItemClick(item);
        if (item.getId() == CLICK) {

            toastDebug("保存");

        } else {
            // Any menu item other than CLICK, in the info way, reopens StaffInfoActivity for this
            // staff member and closes the screen. In other ways nothing happens.
            if (way == INFO_WAY) {

                toastDebug("箭头");
                StaffInfoActivity.startActivity(getActivity(), staff_id);
                finish();
            }
        }

    }

    /**
     * 网络请求保存数据
     */
    private void savaData(final int content) {
        // The staff id is read again from the intent, defaulting to 0, and posted with the new
        // staff_status to the same modify endpoint the level screen uses.
        staff_id = getIntent().getIntExtra(STAFF_ID, 0);
        DhNet dhNet = new DhNet();
        dhNet.addParam("user_id", UserDataUtils.getInstance().getUser_id());
        dhNet.addParam("shop_id", UserDataUtils.getInstance().getShop_id());
        dhNet.addParam("staff_id", staff_id);
        dhNet.addParam("staff_status", content);
        dhNet.setUrl(ConstUrl.get("/manage/modify/staff", 6));
        dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    toast("保存成功");
                    StaffInfoActivity.startActivity(getActivity(), staff_id);
                    finish();
                } else {
                    toast("网络请求失败");
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super is not called: the screen always finishes itself, and in the info way it first
        // opens StaffInfoActivity again.
        if (way == INFO_WAY) {
            StaffInfoActivity.startActivity(getActivity(), staff_id);
        }
        finish();

    }
}
