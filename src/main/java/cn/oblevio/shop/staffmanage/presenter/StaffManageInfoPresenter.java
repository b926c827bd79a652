/*
 * Loads one staff member's details, pushes each field onto the detail view, and turns the view's
 * taps into edit screens, a chat screen, a phone call or an avatar save. The view passed in
 * doubles as the Activity, Context and BaseActivity that the presenter casts it to. getInfo must
 * succeed before any navigation method runs, because viewShow caches the fields those methods pass
 * on; until then they hold 0 or null. Each edit navigation starts its screen and then finishes the
 * detail screen.
 */
package cn.oblevio.shop.staffmanage.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.activity.message.MsgShopMsgActivity;
import cn.oblevio.shop.activity.others.StaffHeadShow;
import cn.oblevio.shop.staffmanage.bean.StaffBean;
import cn.oblevio.shop.staffmanage.model.OnRequestListener;
import cn.oblevio.shop.staffmanage.model.StaffManageBiz;
import cn.oblevio.shop.staffmanage.view.IStaffManageInfo;
import cn.oblevio.shop.staffmanage.view.StaffInfoActivity;
import cn.oblevio.shop.staffmanage.view.StaffManageAddress;
import cn.oblevio.shop.staffmanage.view.StaffManageDeduct;
import cn.oblevio.shop.staffmanage.view.StaffManageGender;
import cn.oblevio.shop.staffmanage.view.StaffManageIntroduction;
import cn.oblevio.shop.staffmanage.view.StaffManageOffice;
import cn.oblevio.shop.staffmanage.view.StaffManageStatus;
import cn.oblevio.shop.utils.CallUtils;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.view.dialog.StaffStatusDialog;

public class StaffManageInfoPresenter {
    /**
     * Every method casts this view to an Android type, so it has to be a BaseActivity subclass.
     */
    private IStaffManageInfo staffManageInfo;
    private StaffManageBiz staffManageBiz;
    /**
     * toMessage treats 0 as not linked to the app and shows a notice instead of opening chat.
     */
    private int if_bind;
    /**
     * Filled in viewShow from the view, not from the loaded bean.
     */
    private int staff_id;
    private String staff_name;
    private int staff_sex;
    private String staff_mobile;
    private String staff_addr;
    private int staff_status;
    private int base_salary;

    private String staff_introduce;

    private int staff_level_id;

    private int source_shop_sid;

    private int loan_status;

    /**
     * Avatar URL, passed to the full-size viewer and to the chat screen.
     */
    private String img_url2;

    /**
     * Private, so a presenter can't be built without a view.
     */
    private StaffManageInfoPresenter() {

    }

    /**
     * The data layer gets the view cast to Activity; a view that is not an Activity fails here
     * with ClassCastException.
     */
    public StaffManageInfoPresenter(IStaffManageInfo staffManageInfo) {
        this.staffManageInfo = staffManageInfo;
        staffManageBiz = new StaffManageBiz((Activity) staffManageInfo);
    }

    /**
     * Requests the record for staff_id on the given date; success goes to viewShow, and failure
     * hands the message straight to the view.
     */
    public void getInfo(int staff_id, String date) {

        staffManageBiz.getInfo(staff_id, date, new OnRequestListener() {
            @Override
            public void saveSuccess(StaffBean staffBean) {
                viewShow(staffBean);
            }
            @Override
            public void saveFailed(String msg) {
                staffManageInfo.showFailed(msg);
            }
        });


    }

    /**
     * Tells the view that loading succeeded. Fields that later navigation needs go into members,
     * and display-only values such as the salaries and join time stay in locals. Every value is
     * then handed to its show method.
     */
    private void viewShow(StaffBean staffBean) {
        staffManageInfo.showSuccessd();

        // The id comes from the view, so later edits target the staff member the screen was opened
        // for.
        staff_id = staffManageInfo.getStaff_id();
        float total_salary = staffBean.getTotal_salary();

        float work_salary = staffBean.getWork_salary();
        staff_addr = staffBean.getStaff_addr();
        img_url2 = staffBean.getImg_url2();
        float level_salary = staffBean.getLevel_salary();
        base_salary = staffBean.getBase_salary();
        float other_salary = staffBean.getOther_salary();
        staff_introduce = staffBean.getStaff_introduce();
        float cut_salary = staffBean.getCut_salary();
        staff_sex = staffBean.getStaff_sex();
        if_bind = staffBean.getIf_bind();
        int is_section_cut = staffBean.getIs_section_cut();
        int sell_deduct_flag = staffBean.getSell_deduct_flag();
        staff_level_id = staffBean.getStaff_level_id();
        String staff_job_id = staffBean.getStaff_job_id();
        String join_time = staffBean.getJoin_time();
        String staff_level = staffBean.getStaff_level();
        staff_mobile = staffBean.getStaff_mobile();
        staff_name = staffBean.getStaff_name();
        staff_status = staffBean.getStaff_status();

        loan_status = staffBean.getLoan_status();
        source_shop_sid = staffBean.getSource_shop_sid();

        staffManageInfo.showAdder(staff_addr);
        staffManageInfo.showImg(img_url2);
        // Base salary, the shopkeeper flag and both deduct flags also receive loan_status, and
        // some also get source_shop_sid, so the view can choose how to present them.
        staffManageInfo.showBaseSalary(base_salary, loan_status, source_shop_sid);
        staffManageInfo.showLevelDuct(level_salary);
        staffManageInfo.showOtherDuct(other_salary);
        staffManageInfo.showIntroduce(staff_introduce);
        staffManageInfo.showProxyPay(cut_salary);
        staffManageInfo.showGender(staff_sex);
        staffManageInfo.showIsBind(if_bind);
        staffManageInfo.showIsWDeduct(is_section_cut, loan_status);
        staffManageInfo.showIsSDeduct(sell_deduct_flag, loan_status);
        staffManageInfo.showIsShopkeeper(staff_level_id, loan_status, source_shop_sid);
        staffManageInfo.showJobId(staff_job_id);
        staffManageInfo.showJoinTime(join_time);
        staffManageInfo.showLevel(staff_level);
        staffManageInfo.showMobile(staff_mobile);
        staffManageInfo.showName(staff_name);
        staffManageInfo.showStatus(staff_status);
        staffManageInfo.showTotalSalary(total_salary);
        staffManageInfo.showWorkDuct(work_salary);
    }

    public void toHeadShow() {
        StaffHeadShow.startActivity((Context) staffManageInfo, img_url2);
    }

    public void toStaffManageName() {
        // StaffManageAddress serves name, phone, wage and address, told apart by the last
        // argument: 4, 2, 3 and 1 respectively.
        StaffManageAddress.startActivity((Context) staffManageInfo, staff_id, staff_name, 4);
        staffManageInfo.finishActivity();
    }

    public void toStaffManagePhone() {
        StaffManageAddress.startActivity((Context) staffManageInfo, staff_id, staff_mobile, 2);
        staffManageInfo.finishActivity();
    }

    public void toStaffManageGender() {
        StaffManageGender.startActivity((Context) staffManageInfo, staff_id, staff_sex, 1);
        staffManageInfo.finishActivity();
    }

    public void toStaffManageStatus() {
        StaffManageStatus.startActivity((Context) staffManageInfo, staff_id, staff_status, 1);
        staffManageInfo.finishActivity();
    }

    public void toStaffManageOffice() {
        StaffManageOffice.startActivity((Context) staffManageInfo, staff_id, staff_level_id, 1);
        staffManageInfo.finishActivity();
    }

    public void toStaffManageWage() {
        // The int salary is sent as text; for example, 3000 becomes "3000".
        StaffManageAddress.startActivity((Context) staffManageInfo, staff_id, "" + base_salary, 3);
        staffManageInfo.finishActivity();
    }

    public void toStaffManageDeduct() {
        // The last argument 0 matches the add screen's ll_deduct row; the sell variant below
        // passes 1, like ll_deduct_sell.
        StaffManageDeduct.startActivity((Context) staffManageInfo, staff_id, loan_status, source_shop_sid, 0);
        staffManageInfo.finishActivity();
    }

    public void toStaffManageSellDeduct() {
        StaffManageDeduct.startActivity((Context) staffManageInfo, staff_id, loan_status, source_shop_sid, 1);
        staffManageInfo.finishActivity();
    }

    public void toStaffManageAddr() {
        StaffManageAddress.startActivity((Context) staffManageInfo, staff_id, staff_addr, 1);
        staffManageInfo.finishActivity();
    }

    public void toStaffManageIntroduce() {
        StaffManageIntroduction.startActivity((Context) staffManageInfo, staff_id, staff_introduce, 1);
        staffManageInfo.finishActivity();
    }

    /**
     * Chat opens only for a linked staff member; the recipient's id, name and avatar come from the
     * cached fields.
     */
    public void toMessage() {
        if (if_bind == 0) {
            showDialog("该员工尚未关联APP");
        } else {
            Intent intent = new Intent((BaseActivity) staffManageInfo, MsgShopMsgActivity.class);
            intent.putExtra("TO_USER_ID", staff_id);
            intent.putExtra("TO_USER_NAME", staff_name);
            intent.putExtra("TO_USER_URL", img_url2);
            // Shop id and name are added only when a current user instance exists; otherwise the
            // chat screen gets no shop extras.
            if (UserDataUtils.getInstance() != null) {
                int shop_id = UserDataUtils.getInstance().getShop_id();
                String shop_name = UserDataUtils.getInstance().getShop_name();
                intent.putExtra("SHOP_ID", shop_id);
                intent.putExtra("SHOP_NAME", shop_name);
            }
            // MESSAGE_ID is always 0 from this screen.
            intent.putExtra("MESSAGE_ID", 0);
            ((BaseActivity) staffManageInfo).startActivity(intent);
        }
    }

    /**
     * A null or empty number shows a notice; otherwise a confirm dialog asks before dialing.
     */
    public void toPhone() {
        if (staff_mobile != null && !staff_mobile.equals("")) {
            final StaffStatusDialog staffStatusDialog = new StaffStatusDialog((Context) staffManageInfo);
            staffStatusDialog.builder()
                    .setText("     是否呼叫 \n " + staff_mobile)
                    .setYesButton(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // This local shadows the field; it reads the view through the outer
                            // instance to get a BaseActivity for the call.
                            BaseActivity staffManageInfo = (BaseActivity) StaffManageInfoPresenter.this.staffManageInfo;
                            // staff_mobile is read at click time, so a cached number 123 dials the
                            // URI tel:123.
                            CallUtils.CallPhone(staffManageInfo, Uri.parse("tel:" + staff_mobile));
                            staffStatusDialog.dismiss();
                        }
                    }).setNoButton(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    staffStatusDialog.dismiss();
                }
            }).show();

        } else {
            showDialog("该员工尚未登记电话号码");
        }
    }

    /**
     * Notice dialog with one button, which only dismisses it.
     */
    private void showDialog(String s) {

        final StaffStatusDialog staffStatusDialog = new StaffStatusDialog((Context) staffManageInfo);
        staffStatusDialog.builder()
                .setText(s)
                .setYesButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        staffStatusDialog.dismiss();
                    }
                }).setHideBt(0)
                .show();
    }

    /**
     * Saves img_id as the staff_image field of the cached staff_id.
     */
    public void saveImg(String img_id) {
        staffManageBiz.reviseData(staff_id, "staff_image", img_id, new OnRequestListener() {
            @Override
            public void saveSuccess(StaffBean staffBean) {
                // On success, the detail screen is opened again for the same id, which loads fresh
                // data, and this one closes.
                StaffInfoActivity.startActivity((BaseActivity) staffManageInfo, staff_id);
                staffManageInfo.showToast("头像保存成功");
                staffManageInfo.finishActivity();
            }

            @Override
            public void saveFailed(String msg) {
                // The server's message is dropped in favor of a fixed network-failure toast.
                staffManageInfo.showToast("网络请求失败");
            }
        });
    }
}
