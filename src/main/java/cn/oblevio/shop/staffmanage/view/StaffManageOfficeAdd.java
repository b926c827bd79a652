/*
 * Form for creating a staff level with a name and a group. On open it loads the group list and
 * shows the first group as the default. The ll_sele row opens StaffManageGroup for a result to
 * change the group. The save menu item checks the typed name and posts the name and group_id,
 * closing the screen on success.
 */
package cn.oblevio.shop.staffmanage.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.UserDataUtils;

import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StaffManageOfficeAdd extends BaseActivity {

    private TextView tv_group_name;
    private EditText ed_name;

    private String group_name;
    private String level_name;
    private String ed_content;
    private int group_id;
    /**
     * Request code for the group picker. onActivityResult does not compare against it, because
     * this is the only request this screen starts.
     */
    private final static int GROUP = 44757;
    /**
     * Menu item id of the save action added in onCreateMenu and matched in onMenuItemClick.
     */
    private static final int CLICK = 8887;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.office_item_add);
        setTitle("新增职位");

        tv_group_name = (TextView) findViewById(R.id.tv_group_name);
        ed_name = (EditText) findViewById(R.id.ed_name);

        getNetGroup();

        findViewById(R.id.ll_sele).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toastDebug("传送数据"+group_id);

                Intent intent = new Intent(StaffManageOfficeAdd.this, StaffManageGroup.class);
                intent.putExtra("GROUP_ID_CONTENT", group_id);
                startActivityForResult(intent, GROUP);
            }
        });

    }

    /**
     * 数据显示
     */
    private void getNetGroup() {
        Map<String, Object> par = UserDataUtils.getPar();
        par.put("shop_id", UserDataUtils.getInstance().getShop_id());
        par.put("user_id", UserDataUtils.getInstance().getUser_id());

        DhNet dhNet = this.getDhNet(ConstUrl.get("/manage/right/list", 6), par);
        dhNet.doPostInDialog(new NetCallBack(this) {

            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    JSONArray array = response.jSONArray();

                    try {
                        // Only the first group is used as the default. An empty array makes get(0)
                        // throw JSONException, which is caught, so group_id stays 0 and the label
                        // is left unchanged.
                        JSONObject o = (JSONObject) array.get(0);
                        group_name = JSONUtil.getString(o, "group_name");
                        tv_group_name.setText(group_name);
                        group_id = JSONUtil.getInt(o, "group_id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    toast("网络请求失败");

                    // On failure the whole content view is replaced by an empty-state layout with
                    // an error text, instead of the form.
                    setContentView(R.layout.forum_user_con_empty);
                    TextView textView = (TextView) findViewById(R.id.tv_name);
                    textView.setText("获取数据失败");
                }

            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // The current group_id is used as the fallback if the picker returns no
            // GROUP_ID_CONTENT. The group name is taken as returned and shown in the label.
            group_id = data.getExtras().getInt("GROUP_ID_CONTENT", group_id);
            group_name = data.getExtras().getString("GROUP_NAME_CONTENT");
            tv_group_name.setText(group_name);
        }
    }

    @Override
    protected void onCreateMenu(MenuItems items) {
        super.onCreateMenu(items);
        items.add("保存", CLICK, MenuItem.Graty.Right);
    }

    @Override
    protected void onMenuItemClick(MenuItem item) {
        super.onMenuItemClick(item);
        if (item.getId() == CLICK) {
            toastDebug("保存");
            // The name is trimmed before the check, so leading or trailing spaces alone do not
            // make it fail.
            if (ed_name.getText() != null) {
                ed_content = ed_name.getText().toString().trim();
                String regex = "^[a-z0-9A-Z\u4e00-\u9fa5]+$";
                boolean matches = ed_content.matches(regex);
                if (matches) {
                    savaData();
                } else {

                    toast("非法输入 请重新输入");
                }
            }
        } else {
            toastDebug("back箭头键");
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        toastDebug("返回");
    }

    /**
     * 网络请求保存数据
     */
    private void savaData() {
        DhNet dhNet = new DhNet();
        dhNet.addParam("user_id", UserDataUtils.getInstance().getUser_id());
        dhNet.addParam("shop_id", UserDataUtils.getInstance().getShop_id());
        dhNet.addParam("level_name", ed_content);
        // Uses whatever group_id is current: the default from getNetGroup, the picker's result, or
        // 0 if neither set it.
        dhNet.addParam("group_id", group_id);

        dhNet.setUrl(ConstUrl.get("/manage/add/level", 6));
        dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    toast("保存成功");
                   finish();
                } else {
                    toast("保存失败");
                }
            }
        });
    }
}
