/*
 * Screen where the signed-in user asks to join a shop as its customer or staff member. onCreate
 * reads the user id, shop name and shop id from the launching intent, falling back to the stored
 * user's id, then shows the prompt and pre-fills name and phone from the stored user. The two role
 * views act as an exclusive toggle pair through onClick. The next button reads that choice when
 * clicked, validates the fields and posts them to the join endpoint; on success a dialog sets
 * RESULT_CODE and closes the screen.
 */
package cn.oblevio.shop.activity.others;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.App;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.view.CheckEdit;
import cn.oblevio.shop.view.MyAlertDialog;

import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

/**
 * Description :  加入门店
 */

public class ShopAdd extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra keys and the result code this screen returns to its caller after a successful
     * request.
     */
    public static final int REQUEST_CODE = 700;
    public static final int RESULT_CODE = 800;
    public static final String USER_ID = "USER_ID";
    public static final String SHOP_NAME = "SHOP_NAME";
    public static final String SHOP_ID = "SHOP_ID";
    private String user_id, shop_name;
    private int shop_id;
    private CheckEdit ed_phone, ed_name;
    private TextView rb_customer, rb_staff;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An id passed in the intent takes priority; the stored user's id is used only when none
        // was passed.
        user_id = getIntent().getStringExtra(USER_ID);
        if (UserDataUtils.getInstance() != null && user_id == null) {
            user_id = UserDataUtils.getInstance().getUser_id();
        }
        shop_name = getIntent().getStringExtra(SHOP_NAME);
        // A missing SHOP_ID extra gives 0.
        shop_id = getIntent().getIntExtra(SHOP_ID, 0);
        setContentView(R.layout.shop_add);
        TextView tv_tcount = (TextView) findViewById(R.id.tv_tcount);
        tv_tcount.setText(Html.fromHtml("如何您是“<font color='#EF0799'>" + shop_name + "</font>”的顾客或员工，请提交以下真实资料，店铺收到并审核后您即可加入该店铺。"));
        setTitle("加入店铺");
        // The listener reads the role views and fields only when clicked, after onCreate has
        // assigned them further down.
        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View button) {
                // The role is encoded as 2 for customer, 1 for staff and 0 for none. The staff
                // check runs second, so it would win if both were selected.
                int userFlag = 0;
                if (rb_customer.isSelected()) {
                    userFlag = 2;
                }
                if (rb_staff.isSelected()) {
                    userFlag = 1;
                }
                if (userFlag == 0) {
                    BaseActivity.toast("请选择您是这家店铺的身份");
                    rb_customer.requestFocus();
                    rb_customer.setError("请选择您是这家店铺的身份");
                } else {
                    rb_customer.setError(null);
                    // Nothing is sent if either field's check fails; the name is checked before
                    // the phone.
                    if (!ed_name.check()) {
                        return;
                    }
                    if (!ed_phone.check()) {
                        return;
                    }
                    Map<String, Object> par = UserDataUtils.getPar();
                    par.put("user_id", user_id);
                    par.put("shop_id", shop_id);
                    // Appending an empty string turns the field text into a String for the
                    // request.
                    par.put("user_name", ed_name.getText() + "");
                    par.put("user_tel", ed_phone.getText() + "");
                    par.put("user_type_flag", userFlag);
                    DhNet dhNet = ShopAdd.this.getDhNet(ConstUrl.get("/shop/join", 1), par);
                    dhNet.doPostInDialog(new NetTask(ShopAdd.this.getBaseActivity()) {
                        @Override
                        public void doInUI(Response response, Integer transfer) {
                            if (response.isSuccess()) {
                                // The dialog cannot be cancelled, so the screen sets its result
                                // and finishes only through the confirm button.
                                new MyAlertDialog(ShopAdd.this.getBaseActivity()).builder()
                                        .setCancelable(false)
                                        .setMsg("申请请求已提交,请耐心等待店铺工作人员审核")
                                        .setNegativeButton("确定", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                ShopAdd.this.setResult(RESULT_CODE);
                                                ShopAdd.this.finish();
                                            }
                                        }).show();
                            } else {
                                // Code 303 means the phone number is already taken. Any other
                                // failure is shown only when logging is enabled.
                                if (response.code == 303) {
                                    BaseActivity.toast("手机号已存在，请修改手机号");
                                } else if (ConstUrl.LOG_ENABLE) {
                                    App.toast(response.msg);
                                }
                            }
                        }
                    });
                }
            }
        });

        UserDataUtils user = UserDataUtils.getInstance();
        rb_customer = (TextView) findViewById(R.id.rb_customer);
        rb_staff = (TextView) findViewById(R.id.rb_staff);
        ed_phone = (CheckEdit) findViewById(R.id.ed_phone);
        ed_name = (CheckEdit) findViewById(R.id.ed_name);
        rb_customer.setOnClickListener(this);
        rb_staff.setOnClickListener(this);
        ed_phone.setEditType(CheckEdit.EditType.Phone);
        ed_name.setText(user.getUser_name());
        ed_phone.setText(user.getUser_tel());
    }

    @Override
    public void onClick(View v) {
        // Each click toggles the tapped role and clears the other, so at most one is selected.
        // Tapping the selected role again leaves none selected, which the next button then
        // rejects.
        switch (v.getId()) {
            case R.id.rb_customer:
                rb_customer.setSelected(!rb_customer.isSelected());
                rb_staff.setSelected(false);
                break;
            case R.id.rb_staff:
                rb_staff.setSelected(!rb_staff.isSelected());
                rb_customer.setSelected(false);
                break;
        }
    }
}
