/*
 * Shows the shop's staff levels as a list, marks the level that is currently selected, and lets
 * the user pick one or open StaffManageOfficeAdd to create a new one. The list request and row
 * binding are set up in bindListItem, and the inherited first() is called on every resume,
 * including after returning from the add screen. Tapping a row stores its id and name in the
 * fields and calls back(). When the intent's WAY is INFO_WAY, back() posts the level for the staff
 * member and reopens StaffInfoActivity; otherwise it fires a "StaffLevel" bus event and closes.
 */
package cn.oblevio.shop.staffmanage.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.others.JsonListActivity;
import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.UserDataUtils;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;

public class StaffManageOffice extends JsonListActivity {

    private static final String STAFF_ID = "STAFF_ID";
    /**我的职位*/
    public final static String LEVEL_NAME_CONTENT = "level_name_content";
    /**我的职位id*/
    public final static  String STAFF_LEVEL_ID_CONTENT = "staff_level_id_content";
    /**
     * Id of the highlighted level. It starts from the intent extra, defaulting to -1 when absent,
     * and is overwritten by the row the user taps.
     */
    private int staff_level_id;

    private View add_office;
    private String level_name;
    private static final String WAY = "WAY";
    /**信息进来的*/
    private int way;
    public final static int INFO_WAY = 1;
    private int staff_id;


    /**
     * Entry used from the staff info screen: it carries the staff id and the way flag, and adds
     * FLAG_ACTIVITY_NEW_TASK so a non-activity context can also start it.
     */
    public static void startActivity(Context context,int staffId , int levelId,int way) {
        Intent intent = new Intent(context, StaffManageOffice.class);
        intent.putExtra(STAFF_ID,staffId);
        intent.putExtra(WAY,way);
        intent.putExtra(STAFF_LEVEL_ID_CONTENT, levelId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * Entry without STAFF_ID or WAY, so way reads as 0 and a tap ends in the bus event path of
     * back() rather than a server save.
     */
    public static void startActivity(Context context, int levelId) {
        Intent intent = new Intent(context, StaffManageOffice.class);
        intent.putExtra(STAFF_LEVEL_ID_CONTENT, levelId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.office_add);
        setTitle("职位");

        staff_level_id = getIntent().getIntExtra(STAFF_LEVEL_ID_CONTENT, -1);
        level_name = getIntent().getStringExtra(LEVEL_NAME_CONTENT);
        way = getIntent().getIntExtra(WAY,0);
        staff_id = getIntent().getIntExtra(STAFF_ID, 0);

        add_office = findViewById(R.id.add_office);


        add_office.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StaffManageOffice.this, StaffManageOfficeAdd.class);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        first();
    }

    @Override
    protected void bindListItem(JsonAdapter adapter, XListView listView) {
        super.bindListItem(adapter, listView);

        // The request carries shop_id and user_id, and each returned object is bound to one row
        // through the FieldMap below.
        adapter.seturl(ConstUrl.get("/manage/level/list", 6));
        adapter.addparam("shop_id", UserDataUtils.getInstance().getShop_id());
        adapter.addparam("user_id", UserDataUtils.getInstance().getUser_id());
        adapter.setmResource(R.layout.staff_manage_officelist_litem);

        adapter.addField(new FieldMap("level_name", R.id.tv_office_name) {
            @Override
            public Object fix(View itemV, Integer position, Object o, final Object jo) {

                JSONObject jo1 = (JSONObject) jo;

                // Both branches set the visibility, so a row view reused for another item does not
                // keep an earlier row's mark. For example, with staff_level_id 3, only the row
                // whose JSON has staff_level_id 3 shows tv_hook.
                if (staff_level_id == JSONUtil.getInt(jo1, "staff_level_id")) {
                    itemV.findViewById(R.id.tv_hook).setVisibility(View.VISIBLE);
                } else {
                    itemV.findViewById(R.id.tv_hook).setVisibility(View.GONE);
                }

                itemV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        v.findViewById(R.id.tv_hook).setVisibility(View.VISIBLE);
                        // The tapped row's id and name replace the current selection before back()
                        // sends them on. Other rows are not redrawn here.
                        staff_level_id = JSONUtil.getInt(jo1, "staff_level_id");
                        level_name = JSONUtil.getString(jo1, "level_name");

                        back();

                    }
                });

                return o;
            }
        });

    }

    /**
     * 判断数据
     */
    private void back() {
        // INFO_WAY means a single staff member is being edited, so the choice is saved on the
        // server. Any other way value hands the id and name to bus listeners and closes the
        // screen.
        if(way == INFO_WAY) {
            savaData(staff_level_id);
        }else {

            bus.fireEvent("StaffLevel", staff_level_id, level_name);
            finish();
        }

    }

    /**
     * 网络请求保存数据
     */
    private void savaData(final int content) {
        // staff_id is read again from the intent rather than relying on the field. It defaults to
        // 0 when the extra is missing.
        staff_id = getIntent().getIntExtra(STAFF_ID, 0);
        DhNet dhNet = new DhNet();
        dhNet.addParam("user_id", UserDataUtils.getInstance().getUser_id());
        dhNet.addParam("shop_id", UserDataUtils.getInstance().getShop_id());
        dhNet.addParam("staff_id", staff_id);
        dhNet.addParam("staff_level_id", content);
        dhNet.setUrl(ConstUrl.get("/manage/modify/staff", 6));
        dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                // Only a successful response leaves the screen. On failure a toast is shown and
                // the list stays open, so the user can pick again.
                if (response.isSuccess()) {
                    Toast.makeText(getApplicationContext(), "保存成功", Toast.LENGTH_SHORT).show();
                    StaffInfoActivity.startActivity(getActivity(),staff_id);
                    finish();
                }else {
                    Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();

                }
            }
        });
    }

    @Override
    public void onBackPressed() {
       // From the info screen, back goes to a new staff info screen. Any other way back behaves
       // as usual.
       if(way == INFO_WAY) {
           StaffInfoActivity.startActivity(getActivity(),staff_id );
           finish();
       } else {
           super.onBackPressed();
       }

    }

}
