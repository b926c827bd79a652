/*
 * Screen for writing a staff work-log entry of at most 250 characters and posting it with the
 * staff and shop details passed in the Intent. The publish menu item checks the editor, reads the
 * extras at tap time and sends one POST request; on success it returns ADD_SUCCESS and closes.
 */
package cn.oblevio.shop.activity.beautycircle;

import android.os.Bundle;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.view.MyEmoEdit;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.Response;

/**
 * 添加员工日志
 */
public class PostLogAdd extends BaseActivity {

    /**
     * Result code the calling screen receives after a successful post.
     */
    public static final int ADD_SUCCESS = 200;
    public static final String STAFF_NAME = "STAFF_NAME";
    public static final String SHOP_ID = "SHOP_ID";
    public static final String STAFF_ID = "STAFF_ID";
    public static final String STAFF_JOB_ID = "STAFF_JOB_ID";
    /**
     * Menu id of the publish item, added in onCreateMenu and matched in onMenuItemClick.
     */
    private static final int ADD_POST = 1000;
    private MyEmoEdit ed_content;

    @Override
    protected void onMenuItemClick(MenuItem item) {
        super.onMenuItemClick(item);

        final int id = item.getId();
        // The extras are read again on each tap: a missing int extra becomes 0 and a missing
        // string extra becomes null.
        if (id == ADD_POST) {
            if (ed_content.check()) {
                String staff_name = getIntent().getStringExtra(STAFF_NAME);// 姓名
                int shop_id = getIntent().getIntExtra(SHOP_ID, 0);// 店id
                int staff_id = getIntent().getIntExtra(STAFF_ID, 0);// 员工id
                String staff_job_id = getIntent().getStringExtra(STAFF_JOB_ID);// 工作岗位

                // 发请求
                DhNet dhNet = new DhNet();
                dhNet.addParam("staff_name", staff_name);
                dhNet.addParam("staff_job_id", staff_job_id);
                dhNet.addParam("content", ed_content.getText());
                dhNet.addParam("shop_id", shop_id);
                dhNet.addParam("staff_id", staff_id);
                // The full URL comes from ConstUrl.get with this path and the number 6.
                dhNet.setUrl(ConstUrl.get("/staff/add/worklog", 6));

                // Only success is handled here, with a toast, ADD_SUCCESS and finish. Any other
                // response is left to the base NetCallBack.doInUI, and the screen stays open.
                dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
                    @Override
                    public void doInUI(Response response, Integer transfer) {
                        super.doInUI(response, transfer);

                        if (response.isSuccess()) {
                            toast("添加成功");

                            setResult(ADD_SUCCESS);
                            finish();

                        }

                    }
                });
            }
        }



    }


    @Override
    protected void onCreateMenu(MenuItems items) {
        super.onCreateMenu(items);
        items.add("发布", ADD_POST, MenuItem.Graty.Right);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setScrollVEnable(true);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_logadd);
        setTitle("写日志");

        // 控件
        ed_content = (MyEmoEdit) findViewById(R.id.ed_content);
        final TextView tv_hint = (TextView) findViewById(R.id.tv_hint);
        tv_hint.setText("还能输入250字");
        // tv_hint starts at the full 250 and then shows the remaining count that the editor
        // reports after each change.
        ed_content.setmaxLength(250, new MyEmoEdit.LastCallBack() {
            @Override
            public void getLastCount(int lastCount) {
                tv_hint.setText("还能输入" + lastCount + "字");
            }
        });

    }


}
