/*
 * Shows the recommended forum topic list, with a header holding a horizontal banner of hot
 * pictures. bindListItem inflates the header and starts the banner request through initHead. It
 * then maps each topic's JSON fields onto row views, using one custom FieldMap that also binds the
 * picture, the content text and the click handlers. The banner is fetched again on
 * pull-to-refresh, and by first() while the banner row is still empty. firstCall() only triggers
 * first() while the list has no rows.
 */
package cn.oblevio.shop.frament;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.oblevio.shop.App;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.beautycircle.ForumRecPic;
import cn.oblevio.shop.activity.beautycircle.ForumUsr;
import cn.oblevio.shop.PostDetail;
import cn.oblevio.shop.activity.others.ImageLooker;
import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.Utils;

import java.util.Map;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 美业圈列表界面；
 */
public class ForumRecFra extends JsonListFrament implements FirstListener {

    /**
     * Available picture width in pixels, computed in beforeOnCreate and handed to ImageLooker.bind
     * for every row.
     */
    private int width;
    /**
     * Banner row inside the header; initHead looks it up again on each call, and first() reads its
     * child count.
     */
    private ViewGroup imgContent;
    /**
     * List header inflated in bindListItem; onRefresh and first() pass it to initHead, so they
     * rely on bindListItem having run.
     */
    private View head;

    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        setUserCache(true);
        super.beforeOnCreate(savedInstanceState);

        setTitleEnable(false);
        // Screen width less a 20 dip margin: e.g. a 1080 px screen where dip2px turns 20 into 60
        // gives 1020.
        width = getScreenWidth(getActivity()) - dip2px(getActivity(), 20);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Retains this fragment instance across configuration changes, so width, head and
        // imgContent keep their values when the activity is recreated.
        setRetainInstance(true);

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void bindListItem(JsonAdapter adapter, XListView listView) {
        super.bindListItem(adapter, listView);
        head = getActivity().getLayoutInflater().inflate(
                R.layout.forum_rec_head, null);
        // The header is added and its banner request started before the adapter gets its URL, so
        // the banner load runs separately from the topic list load.
        listView.addHeaderView(head);
        initHead(head);
        // Topic list endpoint; onEvenReflesh sets this same URL again.
        adapter.seturl(ConstUrl.get("/forum/topic/list/hig",2));
        adapter.setmResource(R.layout.forum_rec_list_item);
        adapter.addField("topic_title", R.id.tv_title);
        adapter.addField("create_date", R.id.tv_date, "date");
        adapter.addField("topic_hits", R.id.tv_post, "TYPE_COUNT");

        // The create2_by value is returned unchanged for tv_user, while fix uses the whole topic
        // object jobj1 to wire the rest of the row.
        adapter.addField(new FieldMap("create2_by", R.id.tv_user)
        {
            @Override
            public Object fix(View itemV, Integer position, Object o,
                              final Object jobj1)
            {
                JSONObject jo=(JSONObject) jobj1;
                String img_url = JSONUtil.getString(jo, "img_url");
                Integer img_width = JSONUtil.getInt(jo, "img_width");
                Integer img_height = JSONUtil.getInt(jo, "img_height");
                // Binds the post picture and its border from the server-reported size and the
                // width computed in beforeOnCreate.
                ImageLooker.bind(itemV.findViewById(R.id.imgBorder),itemV.findViewById(R.id.postImg), img_url, img_width,img_height,width);
                // Tapping the row opens PostDetail with topic_id as POST_ID; tapping the avatar
                // below opens ForumUsr with create_by as USER_KEY.
                itemV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Intent intent=new Intent(getActivity(),PostDetail.class);
                        intent.putExtra("POST_ID", JSONUtil.getInt(jo, "topic_id"));
                        startActivity(intent);
                    }
                });
                itemV.findViewById(R.id.userImg).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Intent intent=new Intent(getActivity(),ForumUsr.class);
                        intent.putExtra("USER_KEY", JSONUtil.getString(jo, "create_by"));
                        startActivity(intent);
                    }
                });
                Utils.bindDaren(itemV, jo);
                String content=JSONUtil.getString(jo, "content");
                // Content shows only when it is non-blank: null, empty or whitespace-only text
                // hides tv_content. Both branches set the visibility, so the row does not depend
                // on its earlier state.
                if(content!=null&&!content.trim().equals(""))
                {
                    itemV.findViewById(R.id.tv_content).setVisibility(View.VISIBLE);
                    ViewUtil.bindView(itemV.findViewById(R.id.tv_content), content);
                }else{
                    itemV.findViewById(R.id.tv_content).setVisibility(View.GONE);
                }
                return o;
            }
        });
        adapter.addField("head_img_url", R.id.userImg);
        adapter.addField("theme_name", R.id.tv_circle);
        listView.setMarginBottom(Utils.marginBottom());
        adapter.addparam("theme_id", null);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Pull-to-refresh also refetches the banner, not just the topic list.
        initHead(head);
    }

    @Override
    public void first() {
        super.first();
        // imgContent is null until initHead has run. A successful load always adds at least the
        // trailing more tile, so this retry only fires while no load has succeeded yet.
        if (imgContent != null && imgContent.getChildCount() == 0) {
            initHead(head);
        }
    }

    /**
     * 获取头部banner的接口数据
     */
    private void initHead(View head) {
        Map<String, Object> params = getPar();
        params.put("rows", 10);
        DhNet dhNet = getDhNet();
        dhNet.setUrl(ConstUrl.get("/forum/hotPicture/list",2));
        dhNet.setParams(params);
        // Taken fresh from the head passed in; the response callback and first() both work on this
        // field.
        imgContent = (ViewGroup) head.findViewById(R.id.imgContent);

        dhNet.doPost(new NetCallBack(null) {

            @Override
            public void doInUI(Response response, Integer transfer) {
                if (response.isSuccess()) {
                    // Cleared only on success, so a failed refresh keeps the previous tiles.
                    imgContent.removeAllViews();
                    JSONArray array = response.jSONArray();
                    for (int i = 0; i < array.length(); i++) {
                        try {
                            // The tile is added before it is bound, so an entry that throws is
                            // logged and its tile stays in the row only partly bound.
                            View item = getLayoutInflater().inflate(
                                    R.layout.img_conner_big3, null);
                            imgContent.addView(item);
                            // Padding of 10 dip on the left, top and bottom and none on the right,
                            // so adjacent tiles are spaced by their left padding.
                            item.setPadding(dip2px(getActivity(), 10), dip2px(getActivity(), 10), 0, dip2px(getActivity(), 10));

                            final JSONObject jo = JSONUtil.getJSONObjectAt(array, i);
                            String imgUrl = JSONUtil.getString(jo,
                                    "img_url");
                            ViewUtil.bindView(item.findViewById(R.id.img),
                                    imgUrl);
                            item.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View arg0)
                                {
                                    Intent intent=new Intent(getActivity(),PostDetail.class);
                                    intent.putExtra("POST_ID",JSONUtil.getInt(jo, "topic_id") );
                                    startActivity(intent);
                                }
                            });
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // A more tile is always appended after the entries, so 10 entries give 11
                    // children and an empty array gives 1; tapping it opens ForumRecPic.
                    View item = getLayoutInflater().inflate(
                            R.layout.img_conner_big3, null);
                    ViewUtil.bindView(item.findViewById(R.id.img),R.drawable.addpicmore);
                    item.findViewById(R.id.tv_more).setVisibility(View.VISIBLE);
                    item.setPadding(dip2px(getActivity(), 10), dip2px(getActivity(), 10), 0, dip2px(getActivity(), 10));
                    item.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0)
                        {
                            Intent intent = new Intent(getActivity(), ForumRecPic.class);
                            startActivity(intent);
                        }
                    });

                    imgContent.addView(item);
                } else {
                    // A failure is toasted only when ConstUrl.LOG_ENABLE is on; otherwise it is
                    // silent.
                    if(ConstUrl.LOG_ENABLE)
                        App.toast(response.msg);
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void firstCall() {
        // Loads only when there is no adapter yet or it holds no rows, so returning to a filled
        // list does not reload it.
        if (getAdapter() == null || getAdapter().getCount() == 0) {
            first();
        }
    }

    @OnEvent(name = "ev_main_forum_reflesh", ui = true)
    public boolean onEvenReflesh() {
        // Only resets the topic list URL; no reload is started here.
        adapter.seturl(ConstUrl.get("/forum/topic/list/hig",2));
        return false;
    }
}
