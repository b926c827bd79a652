/*
 * Shows one shop card's detail page: a list header with the card's name, price, sales, ratings,
 * description, included items and shop contact actions, plus a two-tab strip that switches between
 * the description and a paged comment list. When the header is bound, initHead sends a POST for
 * the card's information and fills the header from the reply. It also asks Utils.bindShopMsg for
 * the shop's contact data and wires the appointment button. The reply also supplies the share data
 * that the right-hand menu icon later uses. MyCallBack reacts to tab changes by reconfiguring the
 * inherited adapter and listView with the shop and card ids read from the launching intent.
 */
package cn.oblevio.shop.activity.others;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.PostDetail;
import cn.oblevio.shop.activity.message.MsgShopMsgActivity;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.MyTabPageIndicator;

import java.util.Map;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 卡项的入口
 */
public class ShopCardHome extends JsonListActivity {
    /**
     * Intent extra keys shared with ShopCardList and the static startActivity helper; SHOP_ID is
     * also forwarded to every screen opened from here.
     */
    public static final String CARD_ID = "CARD_ID";
    public static final String SHOP_ID = "SHOP_ID";

    /**
     * 护理项
     */
    protected static final int NUSER_ITEM = 1;
    /**
     * 产品项
     */
    protected static final int PRODUCT = 2;

    /**
     * 护理一级分类
     */
    protected static final int NUSER_TYPES = 3;
    /**
     * 产品一级分类
     */
    protected static final int PRODUCT_TYPES = 4;


    /**
     * The flag that the comment tab sends to the list adapter.
     */
    public static final int CARD_COMMENT = 2;

    /**
     * Read from the intent in onCreate, 0 when the extra is absent; sent with the information
     * request and the comment query.
     */
    private int shop_id;

    /**
     * Pixel width given to the extra-image binder; computed once, on the first successful reply,
     * as screen width minus 20 dp converted by dip2px, then reused.
     */
    private int width;
    private MyTabPageIndicator tab_indicator;
    /**
     * Filled from card_type_name after each successful information reply; nothing in this class
     * reads it back.
     */
    protected String card_name;
    /**
     * Starts as the SHOP_NAME extra, which ShopCardList and startActivity do not set, so it can be
     * null. A tap on the message button replaces it with the shop_name from the shop data.
     */
    private String shop_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Missing extras default to 0, so the requests below would then carry id 0.
        card_id = getIntent().getIntExtra(CARD_ID, 0);
        shop_id = getIntent().getIntExtra(SHOP_ID, 0);
        shop_name = getIntent().getStringExtra(SHOP_NAME);
        setContentView(R.layout.shop_nurse_home_list);
        setTitle("卡项主页");

    }


    /**
     * Stays null until the first successful information reply; share() checks for this.
     */
    private PostDetail.ShareUtils shareUtils;

    /**
     * Adds the card header above the inherited list; the list rows themselves are only set up when
     * the comment tab is chosen.
     */
    @Override
    protected void bindListItem(JsonAdapter adapter, XListView listView) {
        View head = getLayoutInflater().inflate(R.layout.shop_card_home, null);
        // Hidden so a half-filled header is never shown; it becomes visible only after the whole
        // reply has been bound.
        head.setVisibility(View.GONE);
        initHead(head);
        listView.addHeaderView(head);
    }

    private View ly_msg;
    private TextView tv_msg;

    /**
     * Called once per header; it wires the tabs and starts two independent loads: the card
     * information request and the shop contact binding. It also sets the card-wide appointment
     * button. The two loads may finish in either order.
     */
    private void initHead(final View head) {
        ly_msg = head.findViewById(R.id.ly_msg);
        tv_msg = (TextView) head.findViewById(R.id.tv_msg);

        tab_indicator = (MyTabPageIndicator) head.findViewById(R.id.tab_indicator);
        // Both tabs share the width evenly; MyCallBack supplies the titles and handles switching.
        tab_indicator.setWeightEnable(true);
        MyCallBack myCallBack = new MyCallBack();
        tab_indicator.setListViewCallBack(myCallBack);

        // Tab 0, the description, is shown first and has no pages to load; the comment tab
        // re-enables paging.
        listView.setPullLoadEnable(false);
        // The common user parameters, with the shop and card ids added.
        Map<String, Object> par = UserDataUtils.getPar();
        par.put("shop_id", shop_id);
        par.put("cardtype_id", card_id);
        DhNet dhNet = getDhNet(ConstUrl.get("/shop/get/cardtype/information", 1), par);
        dhNet.doPostInDialog(new NetCallBack(this) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                // On a failed reply nothing is bound and the header stays hidden.
                if (response.isSuccess()) {
                    final JSONObject jo = response.jSONObj();
                    View titleView = head.findViewById(R.id.tv_titletop);
                    String name;
                    // The assignment inside the call binds the title and keeps the same string for
                    // card_name.
                    ViewUtil.bindView(titleView, name = JSONUtil.getString(jo, "card_type_name"));
                    card_name = name;
                    // Wraps the raw price, e.g. a price of "199" becomes "￥199元".
                    ViewUtil.bindView(head.findViewById(R.id.tv_price), "￥" + JSONUtil.getString(jo, "price") + "元");
                    ViewUtil.bindView(head.findViewById(R.id.tv_mcnt), JSONUtil.getString(jo, "cardtype_num"));
                    // Tab 1 shows the comment count, e.g. a cardType_commentnum of 12 gives
                    // "评价(12)".
                    tab_indicator.setText(1, "评价("+JSONUtil.getInt(jo,"cardType_commentnum")+")");
                    // card_intr is parsed as HTML, so its markup is rendered in the description
                    // text.
                    ViewUtil.bindView(tv_msg, Html.fromHtml(JSONUtil.getString(jo, "card_intr")));

                    String share_title = JSONUtil.getString(jo, "share_title");
                    String share_content = JSONUtil.getString(jo, "share_content");
                    String share_img_url = JSONUtil.getString(jo, "share_img_url");
                    String share_url = JSONUtil.getString(jo, "share_url");
                    // The same ShareUtils is reused across replies; each reply overwrites its
                    // content, title, link and image.
                    if (shareUtils == null) {
                        shareUtils = new PostDetail.ShareUtils(getBaseActivity());
                    }
                    shareUtils.setContent(share_content);
                    shareUtils.setTopic_title(share_title);
                    shareUtils.setTopic_h5_url(share_url);
                    shareUtils.setImg_url(share_img_url);

                    // TYPE_EFFECTRA is the same binding mode ShopCardList uses for these two
                    // rating views.
                    ViewUtil.bindView(head.findViewById(R.id.lyrb_effect), JSONUtil.getString(jo, "cardtype_effect"), "TYPE_EFFECTRA");

                    ViewUtil.bindView(head.findViewById(R.id.lyrb_ofprice), JSONUtil.getString(jo, "cardtype_ofpprice"), "TYPE_EFFECTRA");

                    ViewUtil.bindView(head.findViewById(R.id.postImg), JSONUtil.getString(jo, "img_url"), "POST_IMG_TYPE");

                    LinearLayout ly_content = (LinearLayout) head.findViewById(R.id.ly_content);
                    // Cleared first so that a second reply rebuilds the rows instead of appending
                    // duplicates.
                    ly_content.removeAllViews();
                    try {
                        // item_list holds a JSON array encoded as a string. A missing key throws
                        // here, which skips the rows, the images and the visibility change.
                        String itemList = jo.getString("item_list");
                        JSONArray array = new JSONArray(itemList);
                        // One row is inflated for each entry; its flag (1 to 4, see the constants
                        // above) chooses the type label, the tap target and whether the rating
                        // shows.
                        for (int i = 0; i < array.length(); i++) {
                            final JSONObject joi = JSONUtil.getJSONObjectAt(array, i);
                            int flag = JSONUtil.getInt(joi, "flag");
                            View item = getLayoutInflater().inflate(R.layout.shop_card_home_item, null);
                            // Stays null when the flag matches no case. Such a row is still added
                            // with its common fields, but it gets no tap handler and keeps the
                            // layout's rating visibility.
                            String typestr = null;
                            switch (flag) {
                                //护理项
                                case NUSER_ITEM:
                                    typestr = "项目";
                                    item.findViewById(R.id.tv_appoint).setVisibility(View.INVISIBLE);
                                    item.findViewById(R.id.tv_appoint).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Navigation happens only when checkIsAnyOneUsr
                                            // returns false; the same guard protects phone,
                                            // message and card appointment below.
                                            if (!Utils.checkIsAnyOneUsr(getBaseActivity())) {

                                                Intent intent = new Intent(getApplicationContext(), ShopAppointActivity.class);
                                                intent.putExtra(SHOP_ID, shop_id);
                                                intent.putExtra(SHOP_NAME, shop_name);

                                                // Passes the nursing item's id and name under
                                                // MESSAGE_ID and MESSAGE_NAME.
                                                intent.putExtra("MESSAGE_ID", JSONUtil.getInt(joi, "item_id"));
                                                intent.putExtra("MESSAGE_NAME", JSONUtil.getString(joi, "item_name"));
                                                startActivity(intent);
                                            }
                                        }
                                    });
                                    item.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // A nursing item row opens that item's home page with
                                            // its id as NURSE_ID.
                                            Intent intent = new Intent(getApplicationContext(), ShopNurseHome.class);
                                            intent.putExtra(SHOP_ID, shop_id);
                                            intent.putExtra(SHOP_NAME, shop_name);

                                            intent.putExtra("NURSE_ID", JSONUtil.getInt(joi, "item_id"));
                                            startActivity(intent);
                                        }
                                    });
                                    item.findViewById(R.id.lyrb_effect).setVisibility(View.VISIBLE);
                                    ViewUtil.bindView(item.findViewById(R.id.lyrb_effect), JSONUtil.getString(joi, "item_comment"), "TYPE_EFFECTRA");

                                    break;
                                case PRODUCT:
                                    typestr = "产品";
                                    item.findViewById(R.id.tv_appoint).setVisibility(View.INVISIBLE);

                                    item.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // A product row opens the product page; unlike the
                                            // nursing branches, no shop name is passed.
                                            Intent intent = new Intent(getApplicationContext(), ShopProductHome.class);
                                            intent.putExtra(SHOP_ID, shop_id);
                                            intent.putExtra("PRODUCT_ID", JSONUtil.getInt(joi, "item_id"));
                                            startActivity(intent);
                                        }
                                    });
                                    item.findViewById(R.id.lyrb_effect).setVisibility(View.VISIBLE);
                                    ViewUtil.bindView(item.findViewById(R.id.lyrb_effect), JSONUtil.getString(joi, "item_comment"), "TYPE_EFFECTRA");
                                    break;
                                // The two category flags both show "分类" and hide the rating; they
                                // differ only in the target screen, ShopNurse or ShopProduct.
                                case NUSER_TYPES:
                                    typestr = "分类";
                                    item.findViewById(R.id.tv_appoint).setVisibility(View.INVISIBLE);

                                    item.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(getApplicationContext(), ShopNurse.class);
                                            intent.putExtra(SHOP_ID, shop_id);
                                            intent.putExtra(SHOP_NAME, shop_name);
                                            intent.putExtra("ITEM_ID", JSONUtil.getInt(joi, "item_id"));
                                            startActivity(intent);
                                        }
                                    });
                                    item.findViewById(R.id.lyrb_effect).setVisibility(View.GONE);
                                    break;
                                case PRODUCT_TYPES:
                                    typestr = "分类";
                                    item.findViewById(R.id.tv_appoint).setVisibility(View.INVISIBLE);
                                    item.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(getApplicationContext(), ShopProduct.class);
                                            intent.putExtra(SHOP_ID, shop_id);
                                            intent.putExtra("ITEM_ID", JSONUtil.getInt(joi, "item_id"));
                                            startActivity(intent);
                                        }
                                    });
                                    item.findViewById(R.id.lyrb_effect).setVisibility(View.GONE);
                                    break;
                            }
                            ViewUtil.bindView(item.findViewById(R.id.tv_itemName), JSONUtil.getString(joi, "item_name"));
                            ViewUtil.bindView(item.findViewById(R.id.tv_count), ""+JSONUtil.getString(joi, "item_num"));
                            ViewUtil.bindView(item.findViewById(R.id.tv_nurseTime), JSONUtil.getString(joi, "item_time"));
                            ViewUtil.bindView(item.findViewById(R.id.tv_effectTime), JSONUtil.getString(joi, "item_valid"));
                            ViewUtil.bindView(item.findViewById(R.id.tv_itemType), typestr);
                            ly_content.addView(item);
                        }


                        // Measured lazily so the value is computed only once.
                        if (width == 0) {
                            width = BaseActivity.getScreenWidth(getBaseActivity()) - BaseActivity.dip2px(getBaseActivity(), 20);
                        }

                        // The two ex-image views are sized from width, i.e. the screen width less
                        // the 20 dp margin.
                        Utils.bindShopMsgImg(head, JSONUtil.getString(jo, "card_type_ex_img"), "card_type_ex_img1", "card_type_ex_img2", width);

                        // Reached only after every row and image is bound.
                        head.setVisibility(View.VISIBLE);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });

        // A separate load for the shop's contact data, keyed by shop and current user. If it
        // yields null, the phone and message buttons get no handlers.
        Utils.bindShopMsg(head, shop_id, UserDataUtils.getInstance().getUser_id(), new Utils.BindShopCallBack() {

            @Override
            public void onBind(final JSONObject jo) {
                if (jo != null) {

                    // These buttons are looked up on the activity rather than on head, unlike the
                    // rest of the header.
                    findViewById(R.id.ly_sendphone).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!Utils.checkIsAnyOneUsr(getBaseActivity())) {
                                Utils.dealPhone(view, JSONUtil.getString(jo, "shop_tel"));
                            }
                        }
                    });
                    findViewById(R.id.ly_sendmsg).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Set before the guard, so even a blocked tap replaces the field used
                            // by later appointment and nursing navigation.
                            shop_name = JSONUtil.getString(jo, "shop_name");
                            if (!Utils.checkIsAnyOneUsr(getBaseActivity())) {

                                String user_key = JSONUtil.getString(jo, "user_key");
                                String staff_name = JSONUtil.getString(jo, "staff_name");
                                String staff_img_url = JSONUtil.getString(jo, "staff_img_url");
                                // A non-blank user_key opens a direct chat with that staff member.
                                // Otherwise the shop message screen is opened, addressed by
                                // staff_id.
                                if (user_key != null && !user_key.toString().trim().equals("")) {
                                    Intent intent = new Intent(getBaseActivity(), MsgUsrChat.class);
                                    intent.putExtra("TO_USER_KEY", user_key);
                                    intent.putExtra("TO_USER_NAME", staff_name);
                                    intent.putExtra("TO_USER_URL", staff_img_url);
                                    startActivity(intent);
                                } else {
                                    int staff_id = JSONUtil.getInt(jo, "staff_id");
                                    // These locals shadow the fields and take their values from
                                    // the shop data, not from the intent.
                                    String shop_name = JSONUtil.getString(jo, "shop_name");
                                    int shop_id = JSONUtil.getInt(jo, "shop_id");
                                    Intent intent = new Intent(getBaseActivity(), MsgShopMsgActivity.class);
                                    // 0 is the MESSAGE_ID passed for a message that does not start
                                    // from a specific item.
                                    intent.putExtra("MESSAGE_ID", 0);
                                    intent.putExtra("TO_USER_ID", staff_id);

                                    intent.putExtra("TO_USER_NAME", staff_name);
                                    intent.putExtra("TO_USER_URL", staff_img_url);

                                    intent.putExtra("SHOP_ID", shop_id);
                                    intent.putExtra("SHOP_NAME", shop_name);

                                    startActivity(intent);
                                }

                            }
                        }
                    });


                }
            }
        });
        // Books the whole card: the appointment screen gets the shop id and this card's id as
        // CARD_TYPE_ID.
        findViewById(R.id.ly_yy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.checkIsAnyOneUsr(getBaseActivity())) {
                    Intent intent = new Intent(getApplicationContext(), ShopAppointCardActivity.class);
                    intent.putExtra(SHOP_ID, shop_id);
                    intent.putExtra("CARD_TYPE_ID", card_id);
                    startActivity(intent);
                }
            }
        });


    }


    /**
     * Card type id from the CARD_ID extra; sent as cardtype_id and as the comment query's id.
     */
    private int card_id;


    @Override
    protected void onCreateMenu(MenuItems items) {
        super.onCreateMenu(items);
        // Adds a 25 by 25 share icon on the right, identified by SEARCH so onMenuItemClick can
        // recognise it.
        items.add(R.drawable.btshare, SEARCH, MenuItem.Graty.Right, 25, 25);
    }

    /**
     * Despite its name, this id only marks the share icon.
     */
    private static final int SEARCH = 300;


    @Override
    protected void onMenuItemClick(MenuItem item) {
        super.onMenuItemClick(item);
        if (item.getId() == SEARCH) {
            share();
        }
    }


    /**
     * 分享的方法
     */
    private void share() {
        // Before the first successful reply there is nothing to share, so the tap does nothing.
        if (shareUtils != null) {
            shareUtils.share();
        }
    }


    /**
     * item_id is the card type id. No shop name is passed, so shop_name starts null.
     */
    public static void startActivity(Context context, int shop_id, int item_id) {
        Intent intent = new Intent(context, ShopCardHome.class);
        intent.putExtra(ShopCardHome.CARD_ID, item_id);
        intent.putExtra(ShopCardHome.SHOP_ID, shop_id);
        context.startActivity(intent);
    }

    /**
     * Extra key for the shop name, forwarded to the nursing screens.
     */
    protected static final String SHOP_NAME = "SHOP_NAME";

    /**
     * Supplies the two tab titles and reconfigures the shared list when the user switches tabs.
     */
    public class MyCallBack implements MyTabPageIndicator.ListViewCallBack {
        /**
         * 数据源
         */
        private String[] titles = {"详细介绍", "评价"};


        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int i) {
            return titles[i];
        }

        @Override
        public int getIconResId(int i) {
            return 0;
        }

        /**
         * Tab 0 shows the description, empties any loaded comments and turns paging off. Tab 1
         * hides the description, turns paging on and points the adapter at this shop's and card's
         * comments with flag CARD_COMMENT.
         */
        @Override
        public void onCurrentItem(int item) {
            if (item == 0) {
                ly_msg.setVisibility(View.VISIBLE);
                if (adapter != null) {
                    adapter.clear();
                }
                listView.setPullLoadEnable(false);
            } else if (item == 1) {
                ly_msg.setVisibility(View.GONE);
                listView.setPullLoadEnable(true);
                adapter.addparam("shop_id", shop_id);
                adapter.addparam("id", card_id);
                // Numerically equal to PRODUCT, but here it selects card comments for the comment
                // query, not an item type.
                adapter.addparam("flag", CARD_COMMENT);

                Utils.bindCommentAdapter(adapter, getLayoutInflater());
            }
        }

        @Override
        public boolean onCurrentItemBefore(int item) {
            // Every tab switch is allowed.
            return true;
        }


    }
}
