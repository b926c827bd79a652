package cn.oblevio.shop.activity.others;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.message.MsgShopMsgActivity;
import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONObject;

/**
 * Lists a shop's staff by pointing the inherited JSON list adapter at the staff-list endpoint,
 * with shop_id from the intent and the current user id. Each row maps JSON fields to views, some
 * through FieldMap.fix, which turns a raw value into display text. The fix for staff_comment_times
 * also sets up per-row extras: the forum-level badge, the tag marker, a row click that opens
 * ShopStaffHome, and a contact click that opens a chat screen chosen by message_type and user_key.
 * shop_id and shop_name are read once in bindListItem and reused by those click handlers.
 */
public class ShopStaff extends JsonListActivity {
    /**
     * Puts only SHOP_ID, so SHOP_NAME reads back as null when the list is started through this
     * method.
     */
    public static void startActivity(Context context, int shopId) {
        Intent intent = new Intent(context, ShopStaff.class);
        intent.putExtra(SHOP_ID, shopId);
        context.startActivity(intent);
    }

    @Override
    protected void bindListItem(JsonAdapter adapter, XListView listView) {
        // The empty view is set before super.bindListItem, which receives the adapter and list.
        setEmptyView(getLayoutInflater().inflate(R.layout.shop_staff_empty, null));
        super.bindListItem(adapter, listView);
        // The intent extras are read here, not in onCreate, and the click listeners below capture
        // them.
        shop_id = getIntent().getIntExtra(SHOP_ID, 0);
        shop_name = getIntent().getStringExtra(SHOP_NAME);
        // Requires a UserDataUtils instance, because getInstance() is dereferenced with no null
        // check.
        user_id=UserDataUtils.getInstance().getUser_id();
        adapter.setmResource(R.layout.shop_staff_litem);
        // The adapter requests this endpoint with shop_id and user_id as its parameters.
        adapter.seturl(ConstUrl.get("/shop/get/staff/list", 1));
        adapter.addparam("shop_id", shop_id);
        adapter.addparam("user_id", user_id);
        adapter.addField("staff_name",
                R.id.tv_name);
        adapter.addField("staff_level",
                R.id.tv_name_gree);
        adapter.addField("staff_comment_num",
                R.id.lyrb_effect, "TYPE_EFFECTRA");
        // fix returns the text shown in the view. For example, a staff_service_time of 12 displays
        // as "12次项目".
        adapter.addField(new FieldMap("staff_service_time",
                R.id.tv_nurse) {

            @Override
            public Object fix(View v, Integer position, Object obj, Object jobj) {
                return obj + "次项目";
            }

        });
        adapter.addField(new FieldMap("staff_experience",
                R.id.tv_desc) {

            @Override
            public Object fix(View v, Integer position, Object obj, Object jobj) {
                return obj + "经验";
            }

        });
        adapter.addField("fans", R.id.tv_fanz);
        // Besides the comment count, this field's fix is where each row's badges and click
        // handlers are bound, using the whole row object jobj.
        adapter.addField(new FieldMap("staff_comment_times",
                R.id.tv_comment) {

            @Override
            public Object fix(View itemV, Integer position, Object o,
                              final Object jobj) {
                JSONObject jo = (JSONObject) jobj;

                Integer level = JSONUtil.getInt(jo, "forum_level");
                Boolean isDaren = JSONUtil.getBoolean(jo, "tag");


                // A forum_level of -1 hides the whole badge block. Any other value shows it, draws
                // the level icons, and labels it, for example "lv.3".
                if (level == -1) {
                    itemV.findViewById(R.id.ly_show).setVisibility(View.GONE);

                } else {
                    itemV.findViewById(R.id.ly_show).setVisibility(View.VISIBLE);
                    Utils.dealForumLv(level, (LinearLayout) itemV
                            .findViewById(R.id.ly_forumLV));
                    ViewUtil.bindView(itemV.findViewById(R.id.tv_flevel), "lv." + level);

                }
                // INVISIBLE rather than GONE, so the marker keeps its space and the row layout
                // does not shift between rows.
                if (isDaren) {
                    itemV.findViewById(R.id.is_daren).setVisibility(View.VISIBLE);
                } else {
                    itemV.findViewById(R.id.is_daren).setVisibility(View.INVISIBLE);
                }

                // Set on every call of fix, so the listener captures the JSON object of the row
                // currently being bound.
                itemV.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getApplicationContext(),
                                ShopStaffHome.class);

                        intent.putExtra(
                                "STAFF_ID",
                                JSONUtil.getInt(jo,
                                        "staff_id"));
                        intent.putExtra(SHOP_ID, shop_id);
                        intent.putExtra(
                                SHOP_NAME,
                                shop_name);
                        startActivity(intent);
                    }

                });
                // The contact target depends on message_type. Type 0 with a user_key opens
                // MsgUsrChat with that key. Type 0 without a key, or type 1, opens
                // MsgShopMsgActivity. Any other type does nothing. Every path passes MESSAGE_ID 0.
                itemV.findViewById(R.id.tv_con).setOnClickListener(
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                int message_type = JSONUtil.getInt(jo, "message_type");
                                if (message_type == 0) {

                                    String user_key = JSONUtil.getString(jo, "user_key");
                                    if (user_key != null) {
                                        Intent intent = new Intent(
                                                getApplicationContext(),
                                                MsgUsrChat.class);
                                        intent.putExtra(
                                                "TO_USER_KEY",
                                                JSONUtil.getString(jo,
                                                        "user_key"));
                                        intent.putExtra(
                                                "TO_USER_NAME",
                                                JSONUtil.getString(jo,
                                                        "staff_name"));
                                        intent.putExtra(
                                                "TO_USER_URL",
                                                JSONUtil.getString(jo,
                                                        "img_url"));
                                        intent.putExtra(
                                                "TO_USER_ID",
                                                JSONUtil.getInt(jo,
                                                        "staff_id"));
                                        intent.putExtra(
                                                "SHOP_ID",
                                                shop_id);
                                        intent.putExtra(
                                                "SHOP_NAME",
                                                shop_name);
                                        intent.putExtra("MESSAGE_ID", 0);
                                        startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(getApplicationContext(),
                                                MsgShopMsgActivity.class);
                                        intent.putExtra(
                                                "TO_USER_ID",
                                                JSONUtil.getInt(jo,
                                                        "staff_id"));
                                        intent.putExtra(
                                                "TO_USER_NAME",
                                                JSONUtil.getString(jo,
                                                        "staff_name"));
                                        intent.putExtra(
                                                "TO_USER_URL",
                                                JSONUtil.getString(jo,
                                                        "img_url"));
                                        intent.putExtra(
                                                "SHOP_ID",
                                                shop_id);
                                        intent.putExtra(
                                                "SHOP_NAME",
                                                shop_name);
                                        intent.putExtra("MESSAGE_ID", 0);
                                        startActivity(intent);

                                    }


                                } else if (message_type == 1) {
                                    Intent intent = new Intent(getApplicationContext(), MsgShopMsgActivity.class);
                                    intent.putExtra(
                                            "TO_USER_ID",
                                            JSONUtil.getInt(jo,
                                                    "staff_id"));
                                    intent.putExtra(
                                            "TO_USER_NAME",
                                            JSONUtil.getString(jo,
                                                    "staff_name"));
                                    intent.putExtra(
                                            "TO_USER_URL",
                                            JSONUtil.getString(jo,
                                                    "img_url"));
                                    intent.putExtra(
                                            "SHOP_ID",
                                            shop_id);
                                    intent.putExtra(
                                            "SHOP_NAME",
                                            shop_name);
                                    intent.putExtra("MESSAGE_ID", 0);
                                    startActivity(intent);
                                }


                            }

                        });
                // The returned value is the comment-count text; for example, 5 displays as "5评价".
                return o + "评价";
            }

        });

        adapter.addField("img_url", R.id.userImg,
                "USER_IMG_TYPE");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(0);
        setTitle("员工列表");
    }

    /**
     * Filled in bindListItem and read later by the row click handlers.
     */
    private int shop_id;
    private String shop_name;
    private String user_id;
    /**
     * Intent keys shared with ShopStaffHome and the chat screens; the chat intents pass the same
     * strings as literals.
     */
    public static final String SHOP_ID = "SHOP_ID";
    public static final String SHOP_NAME = "SHOP_NAME";
}
