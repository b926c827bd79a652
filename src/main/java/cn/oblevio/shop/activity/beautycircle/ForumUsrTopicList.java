/*
 * Shows one user's forum posts as a list that mixes topics and questions returned by a single
 * request to /forum/index/askAndTopic. bindListItem, an override of the list base, reads the user
 * key, nickname and ownership flag from the launching Intent. It points the adapter at the
 * endpoint with a to_user filter and registers a FieldMap whose fix callback lays out each row
 * according to its collect_type. onCreate installs a custom empty view and fills its text and the
 * screen title from the nickname and ownership flag. delPost sends a topic deletion and reloads
 * the list when the server reports success.
 */
package cn.oblevio.shop.activity.beautycircle;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.activity.others.JsonMenuListActivity;
import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.ItemMenuAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import java.util.Map;

import me.maxwin.view.ItemMenuView;
import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONObject;

/**
 * 某个用户发帖列表
 */
public class ForumUsrTopicList extends JsonMenuListActivity {

    /**
     * Intent extra keys: a caller launching this screen puts the viewed user's key, display name
     * and whether the list belongs to the current user under these.
     */
    public static final String USER_KEY = "USER_KEY";//user_key
    public static final String USER_NAME = "USER_NAME";
    public static final String IS_MINE = "IS_MINE";

    /**
     * Copied from the Intent in bindListItem; nick_name may also be filled in by onCreate when it
     * is still null there.
     */
    private String user_key;
    private String nick_name;
    private boolean is_mine;



    @Override
    protected void bindListItem(final ItemMenuAdapter adapter, XListView list) {
        super.bindListItem(adapter, list);

        // Without a USER_KEY extra the to_user parameter is left off below, so the request carries
        // no user filter.
        user_key = getIntent().getStringExtra(USER_KEY);
        nick_name = getIntent().getStringExtra(USER_NAME);
        is_mine = getIntent().getBooleanExtra(IS_MINE,false);

        adapter.seturl(ConstUrl.get("/forum/index/askAndTopic", 2));
        adapter.setmResource(R.layout.forum_user_topic_litem);
        if (user_key != null) {
            adapter.addparam("to_user", user_key);
        }

        //设置动态左右图标
        final Drawable hasbig = this.getResources().getDrawable(R.drawable.hasbig);
        final Drawable haspic = this.getResources().getDrawable(R.drawable.haspic);

        //显示个回复字样
        adapter.addField(new FieldMap("reply_count", R.id.tv_replys, "TYPE_COUNT") {

            @Override
            public Object fix(final View itemV, Integer position, Object data, Object jobj) {
                // Hides the divider only on the final row, where position equals count minus one;
                // with 10 rows only row 9 loses its line.
                if (position == adapter.getCount() - 1) {
                    itemV.findViewById(R.id.line).setVisibility(View.GONE);
                }

                JSONObject jo = (JSONObject) jobj;
                int collect_type = JSONUtil.getInt(jo, "collect_type");//1话题，2问答
                // The delete frame is hidden for every row, whatever its type.
                itemV.findViewById(R.id.del_frame).setVisibility(View.GONE);
                // Rows whose collect_type is neither 1 nor 2 skip both branches and only get the
                // delete frame hidden and the expert data bound below.
                if (collect_type == 1) {//话题类型
                    itemV.findViewById(R.id.tv_askDarenTag).setVisibility(View.GONE);
                    itemV.findViewById(R.id.userImg).setVisibility(View.GONE);
                    itemV.findViewById(R.id.connerImg).setVisibility(View.VISIBLE);

                    if (position == adapter.getCount() - 1) {
                        itemV.findViewById(R.id.line).setVisibility(View.GONE);
                    }
                    //显示图标
                    TextView tv_titlea = (TextView) itemV.findViewById(R.id.tv_title);//设置标题图标
                    TextView tv_isBig = (TextView) itemV.findViewById(R.id.tv_isBig);
                    boolean isBIG;//设置_头_逛逛的下面的标签
                    // Each flag is true only when its field equals 1; any other value gives false.
                    if (JSONUtil.getInt(jo, "is_highlight") == 1) {
                        isBIG = true;
                    } else {
                        isBIG = false;
                    }
                    boolean isTop;//设置动态左右图标
                    if (JSONUtil.getInt(jo, "is_top") == 1) {
                        isTop = true;
                    } else {
                        isTop = false;
                    }
                    boolean isPIC;//设置动态左右图标
                    if (JSONUtil.getInt(jo, "has_img") == 1) {
                        isPIC = true;
                    } else {
                        isPIC = false;
                    }

                    if (isBIG) {
                        tv_isBig.setVisibility(View.VISIBLE);
                    } else {

                        tv_isBig.setVisibility(View.GONE);
                    }
                    Drawable bigtmp = null;
                    // is_top picks the hasbig drawable and has_img picks haspic; for example
                    // is_top=1 and has_img=0 lead to setDrawbleRight(title, null, hasbig).
                    if (isTop) {//有图标的时候显示
                        bigtmp = hasbig;
                    }
                    Drawable pictmp = null;
                    if (isPIC) {//有图标的时候显示
                        pictmp = haspic;
                    }

                    ViewUtil.bindView(itemV.findViewById(R.id.tv_title), JSONUtil.getString(jo, "topic_title"));
                    ViewUtil.bindView(itemV.findViewById(R.id.tv_name), JSONUtil.getString(jo, "theme_name"));
                    ViewUtil.bindView(itemV.findViewById(R.id.tv_date), JSONUtil.getString(jo, "last_replied_date"), "date");
                    ViewUtil.bindView(itemV.findViewById(R.id.connerImg), JSONUtil.getString(jo, "theme_img_url"), "Default");
                    Utils.setDrawbleRight(tv_titlea, pictmp, bigtmp);//设置图标

                    // The remaining topic fields are bound by Utils, with the ownership flag
                    // passed through.
                    Utils.bindTopicAdapter(itemV, jo, adapter,is_mine);//填充数据
                } else if (collect_type == 2) {

                    ((ItemMenuView) itemV.findViewById(R.id.itemmenu)).setDisEnable(true);

                    itemV.findViewById(R.id.tv_askDarenTag).setVisibility(View.VISIBLE);
                    itemV.findViewById(R.id.userImg).setVisibility(View.VISIBLE);
                    itemV.findViewById(R.id.connerImg).setVisibility(View.GONE);

                    // Question rows turn off the item menu and get their own click handler, which
                    // opens PostDarenDetail with the row's integer ask_id under ASK_ID.
                    itemV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getApplicationContext(), PostDarenDetail.class);
                            intent.putExtra("ASK_ID", JSONUtil.getInt(jo, "ask_id"));
                            startActivity(intent);
                        }
                    });

                    //图标
                    jobj = (JSONObject)jobj;
                    boolean isPIC;//设置动态左右图标
                    if(JSONUtil.getInt(((JSONObject)jobj), "has_img") == 1 ){
                        isPIC = true;
                    }else{
                        isPIC = false;
                    }
                    // Unlike topic rows, only the has_img icon applies here; passing nulls when it
                    // is absent clears any icon already set on the title view.
                    if(isPIC){
                        Utils.setDrawbleRight((TextView)itemV.findViewById(R.id.tv_title),haspic,null);
                    }else{
                        Utils.setDrawbleRight((TextView)itemV.findViewById(R.id.tv_title),null,null);
                    }
                    // Question rows reuse the topic layout's views: the question body goes into
                    // tv_title, create2_by into tv_name and head_img_url into userImg.
                    ViewUtil.bindView(itemV.findViewById(R.id.tv_title), JSONUtil.getString(jo, "ask_body"));

                    ViewUtil.bindView(itemV.findViewById(R.id.tv_name), JSONUtil.getString(jo, "create2_by"));
                    ViewUtil.bindView(itemV.findViewById(R.id.tv_date), JSONUtil.getString(jo, "last_replied_date"), "date");
                    ViewUtil.bindView(itemV.findViewById(R.id.userImg), JSONUtil.getString(jo, "head_img_url"), "USER_IMG_TYPE");
                }
                /** 填充是否擅长数据 */
                Utils.bindDaren(itemV,jo);
                // data is returned as received; fix only changes the row's views.
                return data;
            }
        });

    }

    /**
     * Sends the topic id, together with the common parameters from UserDataUtils.getPar(), to
     * /forum/topic/delete through doPostInDialog. On a successful response it shows a toast and
     * calls adapter.refresh() to reload the list; otherwise the list is left as it is.
     */
    private void delPost(int topic_id) {
        Map<String, Object> par = UserDataUtils.getPar();
        par.put("topic_id", topic_id);

        DhNet dhNet = getDhNet();
        dhNet.setUrl(ConstUrl.get("/forum/topic/delete", 2));
        dhNet.setParams(par);
        dhNet.doPostInDialog(new NetCallBack(this) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    BaseActivity.toast("删除帖子成功");
                    adapter.refresh();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The empty view is inflated and registered before super.onCreate; its text is filled in
        // further down, once the name is known.
        View topicEmpty = getLayoutInflater().inflate(R.layout.forum_user_topic_empty,null);
        setEmptyView(topicEmpty);

        super.onCreate(savedInstanceState);
        setContentView(0);

        getContentAll().setBackgroundColor(Color.WHITE);

        // Falls back to the stored other-user name when no name has been set; the same name feeds
        // both the empty text and the title.
        if (nick_name == null){
            nick_name = UserDataUtils.getInstance().getUser_other_name();
        }

        // The generic wording is used for the user's own list; for anyone else the nickname is
        // inserted, so a name X gives a sentence starting 亲，X.
        String emptyText = "亲，您暂时没有参与的话题哦！";
        if (!is_mine){
            emptyText = "亲，"+nick_name+"暂时没有参与的话题哦！";
        }

        ViewUtil.bindView(topicEmpty.findViewById(R.id.tv_name), emptyText);
        setTitle(nick_name + "发表的话题");
    }
}
