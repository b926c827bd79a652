/*
 * Shows a user's consumption records in a paged list backed by the JsonAdapter that
 * JsonListActivity supplies. When the intent carries a non-zero ORDER_ID, the first load uses the
 * by-order URL, and after a successful response the adapter's order_id parameter is set back to 0.
 * For each row, the fix callback reads order_flag, tag, flag and num from the record and sets the
 * comment button, the star block and the money/status text to match. Tapping a row opens
 * ShopRecordDetail. Tapping the comment button opens ShopComment with request code 100, and
 * onActivityResult depends on that code.
 */
package cn.oblevio.shop.activity.others;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.beautycircle.ShopComment;
import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.adapter.INetAdapter;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;

//消费记录
public class StaffCustomRecord extends JsonListActivity {
    /**
     * Keys of the extras passed to ShopRecordDetail and ShopComment. ORDER_ID is also read from this
     * screen's own intent to limit the list to one order.
     */
    public static final String SHOP_ID = "SHOP_ID";
    public static final String ORDER_ID = "ORDER_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(0);
        setTitle("\u7684\u6d88\u8d39\u8bb0\u5f55");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 服务评价 answers 200 after 评价成功！; the first page is reloaded so the row shows its score.
        if (requestCode == 100 && resultCode == 200) {
            adapter.first();
        }
    }

    @Override
    protected void bindListItem(JsonAdapter adapter, XListView listView) {
        // A missing extra gives 0, which means no order filter and selects the general records URL
        // below.
        final int order_id = getIntent().getIntExtra(ORDER_ID, 0);

        // user_id and flag 0 are sent with every request from this adapter, whichever URL is
        // chosen.
        adapter.setmResource(R.layout.staff_custom_record_litem);
        adapter.addparam("user_id", user_id);
        adapter.addparam("flag", 0);

        if (order_id != 0) {
            adapter.addparam("order_id", order_id);// 加载成功后不再传递order_id
            adapter.seturl(ConstUrl.get(ConstUrl.BE_BEAUTY_RECORD_LIST_By_ORDER_ID, 1));
            // This runs only on a successful response. A failed first load keeps order_id, so a
            // retry still asks for that order.
            adapter.setOnLoadSuccess(new INetAdapter.LoadSuccessCallBack() {
                @Override
                public void callBack(Response response) {
                    if (response.isSuccess()) {
                        // This goes through the activity's adapter rather than the captured
                        // parameter. It overwrites the earlier order_id value with 0, so later
                        // requests carry order_id=0.
                        StaffCustomRecord.this.getAdapter().addparam("order_id", 0);
                    }
                }
            });
        } else {
            adapter.seturl(ConstUrl.get("/order/get/userconsumerrecords", 1));
        }

//评价
        adapter.addField(new FieldMap("item_name", R.id.tv_name) {

            @Override
            public Object fix(View itemV, Integer position, Object baseV, Object jobj) {

                final JSONObject jo = (JSONObject) jobj;
                // "1" is the only value that can show a comment button or stars. "0", "2", "3" and
                // "4" put a status hint in tv_name_gree. Any other value leaves these views as
                // they were.
                String order_flag = JSONUtil.getString(jo, "order_flag");

                TextView tv_comment = (TextView) itemV.findViewById(R.id.tv_comment);
                TextView tv_name_gree = (TextView) itemV.findViewById(R.id.tv_name_gree);
                View ly_star = itemV.findViewById(R.id.ly_star);

                // equals is called on order_flag itself, so this line depends on getString
                // returning a string for every record.
                if (order_flag.equals("1")) {

                    String flag = JSONUtil.getString(jo, "flag");
                    Integer tag = JSONUtil.getInt(jo, "tag");

                    Integer num = JSONUtil.getInt(jo, "num");
                    String money = JSONUtil.getString(jo, "money");

                    // With tag 0, flag chooses between the comment button (flag "0") and the star
                    // rating (any other flag). With any other tag, both are hidden and only the
                    // money shows.
                    if (tag == 0) {
                        // 评价列表

                        if (flag.equals("0")) {
                            //  去评价
                            tv_comment.setVisibility(View.VISIBLE);
                            // A new listener is set on each bind so that it captures this row's jo
                            // rather than the record the view showed before.
                            tv_comment.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Code 100 is the one onActivityResult checks before
                                    // reloading.
                                    startActivityForResult(recordIntent(ShopComment.class, jo), 100);
                                }
                            });


                            ly_star.setVisibility(View.GONE);
                            // 消费余额
                            tv_name_gree.setText(money);

                        } else {

                            tv_comment.setVisibility(View.GONE);
                            ly_star.setVisibility(View.VISIBLE);

                            // 消费余额
                            tv_name_gree.setText(money);

                            TextView tv_icon = (TextView) itemV.findViewById(R.id.tv_icon);
                            TextView tv_comtext = (TextView) itemV.findViewById(R.id.tv_comtext);

                            // 按评分显示图标和文字
                            switch (num) {
                                case 1:

                                    tv_icon.setBackgroundResource(R.drawable.comicon5p);

                                    tv_comtext.setText("\u5751\u7239");
                                    break;

                                case 2:

                                    tv_icon.setBackgroundResource(R.drawable.comicon4p);

                                    tv_comtext.setText("\u4e0d\u6ee1\u610f");
                                    break;
                                case 3:

                                    tv_icon.setBackgroundResource(R.drawable.comicon3p);

                                    tv_comtext.setText("\u4e00\u822c");
                                    break;
                                case 4:

                                    tv_icon.setBackgroundResource(R.drawable.comicon2p);
                                    tv_comtext.setText("\u6ee1\u610f");
                                    break;
                                case 5:

                                    tv_icon.setBackgroundResource(R.drawable.comicon1p);
                                    tv_comtext.setText("\u5f88\u597d");
                                    break;

                            }


                        }


                    } else {
                        //   没有评价选项
                        tv_comment.setVisibility(View.GONE);
                        ly_star.setVisibility(View.GONE);
                        // 消费余额
                        tv_name_gree.setText(money);
                    }


                } else {

                    if (order_flag.equals("0")) {
                        tv_comment.setVisibility(View.GONE);
                        ly_star.setVisibility(View.GONE);

                        order_flag = "\u8fdb\u884c\u4e2d";
                        // The text is cleared so the hint becomes visible. For order_flag "2", the
                        // field shows only the hint, with no money amount.
                        tv_name_gree.setText(null);
                        tv_name_gree.setHint(order_flag);

                    } else if (order_flag.equals("2")) {

                        tv_comment.setVisibility(View.GONE);
                        ly_star.setVisibility(View.GONE);

                        order_flag = "\u4ed8\u5b9a\u91d1";
                        tv_name_gree.setText(null);
                        tv_name_gree.setHint(order_flag);

                    } else if (order_flag.equals("3")) {

                        tv_comment.setVisibility(View.GONE);
                        ly_star.setVisibility(View.GONE);
                        order_flag = "\u5df2\u64a4\u6d88";
                        tv_name_gree.setText(null);
                        tv_name_gree.setHint(order_flag);

                    } else if (order_flag.equals("4")) {

                        tv_comment.setVisibility(View.GONE);
                        ly_star.setVisibility(View.GONE);

                        order_flag = "\u9884\u7ea6\u4e2d";
                        tv_name_gree.setText(null);
                        tv_name_gree.setHint(order_flag);
                    }

                }


                // The row listener is replaced on each bind, like the comment listener, so a
                // reused view opens the record it currently shows.
                itemV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Intent intent = recordIntent(ShopRecordDetail.class, jo);
                        // TAG passes the row's tag on to the detail screen, next to the fields
                        // that recordIntent copies.
                        intent.putExtra("TAG", JSONUtil.getInt(jo, "tag"));
                        startActivity(intent);

                    }
                });

                return baseV;
            }

        });

        // item_name is bound a second time here, as a plain field to the same view that the
        // FieldMap above already fills.
        adapter.addField("item_name", R.id.tv_name);
        adapter.addField("shop_name", R.id.tv_shopname);
        adapter.addField("time", R.id.tv_date);

        adapter.addField("img_url", R.id.postImg, "Default");
    }

    /** An intent to screen carrying the row's record; these literal keys must match the ones ShopRecordDetail and ShopComment read. */
    private Intent recordIntent(Class<?> screen, JSONObject jo) {
        // Every value is read from the row's JSON. A missing key yields whatever JSONUtil returns
        // for absent values.
        Intent intent = new Intent(getApplicationContext(), screen);
        intent.putExtra(ORDER_ID, JSONUtil.getInt(jo, "order_id"));
        intent.putExtra(SHOP_ID, JSONUtil.getInt(jo, "shop_id"));
        intent.putExtra("SHOP_NAME", JSONUtil.getString(jo, "shop_name"));
        intent.putExtra("CARD_NAME", JSONUtil.getString(jo, "item_name"));
        intent.putExtra("CARD_URL", JSONUtil.getString(jo, "img_url"));
        intent.putExtra("STAFF_NAME", JSONUtil.getString(jo, "staff_name"));
        return intent;
    }
}
