/*
 * Lets a staff member write a work log of up to 250 characters and posts it to the shop-client
 * worklog endpoint. The launching Intent carries the staff name, shop id, staff id and job id
 * under the STAFF_* and SHOP_ID keys, and these are read only when the publish item is tapped. On
 * success the staff list fragment is told to refresh through a static call, and the activity
 * finishes with ADD_SUCCESS.
 */
package cn.oblevio.shop;

import android.os.Bundle;
import android.widget.TextView;

import cn.oblevio.shop.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.frament.MainStaffFra;
import cn.oblevio.shop.view.MyEmoEdit;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.Response;

/**
 * 发布日志
 */
public class PostLogAdd extends BaseActivity {

    /**
     * Id of the "发布" menu item, added in onCreateMenu and matched in onMenuItemClick.
     */
    private static final int ADD_POST = 1000;
    private MyEmoEdit ed_content;

    @Override
    protected void onMenuItemClick(MenuItem item) {
        super.onMenuItemClick(item);
        if (item.getId() == ADD_POST) {
            // Nothing is sent unless the editor's check() passes. Missing extras arrive as null
            // for the two strings and 0 for shop_id and staff_id.
            if (ed_content.check()) {
                String staff_name = getIntent().getStringExtra(STAFF_NAME);
                int shop_id = getIntent().getIntExtra(SHOP_ID, 0);
                int staff_id = getIntent().getIntExtra(STAFF_ID, 0);
                String staff_job_id = getIntent().getStringExtra(STAFF_JOB_ID);

                // Each accepted tap builds a new DhNet; no field records a request in flight.
                DhNet dhNet = new DhNet();
                dhNet.addParam("staff_name", staff_name);
                dhNet.addParam("staff_job_id", staff_job_id);
                dhNet.addParam("content", ed_content.getText());
                dhNet.addParam("shop_id", shop_id);
                dhNet.addParam("staff_id", staff_id);
                dhNet.setUrl(ConstUrl.get("/staff/add/worklog", ConstUrl.TYPE.SHOP_CLIENT));
                dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {

                    @Override
                    public void doInUI(Response response, Integer transfer) {
                        // The base callback runs first; only a successful response triggers the
                        // refresh flag, the toast, ADD_SUCCESS and finish.
                        super.doInUI(response, transfer);
                        if (response.isSuccess()) {
                            // Called before finish so the staff fragment sees the flag when it
                            // next resumes.
                            MainStaffFra.setLogBackReflesh();
                            BaseActivity.toast("添加成功");
                            PostLogAdd.this.setResult(ADD_SUCCESS);
                            PostLogAdd.this.finish();
                        }
                    }
                });

            }
        }

    }

    @Override
    protected void onCreateMenu(MenuItems menus) {
        super.onCreateMenu(menus);
        menus.add("发布", ADD_POST, MenuItem.Graty.Right);
    }

    public static final String STAFF_NAME = "STAFF_NAME";
    public static final String SHOP_ID = "SHOP_ID";
    public static final String STAFF_ID = "STAFF_ID";
    public static final String STAFF_JOB_ID = "STAFF_JOB_ID";
    /**
     * Result code returned to the caller after the log is saved.
     */
    public static final int ADD_SUCCESS = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setScrollVEnable(true);
        setBackFinishEnable(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_logadd);
        setTitle("写日志");
        ed_content = (MyEmoEdit) findViewById(R.id.ed_content);
        final TextView tv_hint = (TextView) findViewById(R.id.tv_hint);
        // Starts the hint at the full 250; the MyEmoEdit callback then shows the remaining count.
        tv_hint.setText("还能输入250");
        ed_content.setmaxLength(250, new MyEmoEdit.LastCallBack() {

            @Override
            public void getLastCount(int size) {
                tv_hint.setText("还能输入" + size);
            }
        });
    }

}
