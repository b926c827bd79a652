/*
 * Lists the user's draw wins page by page from /prize/list under a header built from the user-info
 * JSON that UsrLuckDraw passes as the OBJ extra. bindListItem parses that extra, inflates the
 * header, fills it through initPrizeRecode, adds it to the list and sets up the adapter. Each row
 * shows the record time followed by the won content in green. A floating button jumps back to the
 * first row and is hidden while that row is at the top.
 */
package cn.oblevio.shop;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.Utils;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONObject;

public class UsrLuckDrawRecord extends JsonListActivity {

    /**
     * Intent extra key holding the user-info JSON text, which UsrLuckDraw writes.
     */
    protected static final String OBJ = "OBJ";

    private View head;

    private JSONObject jo;

    private View toTop;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.usr_luck_draw_record);
        setTitle("中奖记录");
        findViewById(R.id.toTop).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (listView != null)
                    listView.setSelection(0);
            }
        });
        toTop = findViewById(R.id.toTop);

        // The button is hidden while list position 0 is the first visible item and shown once the
        // list scrolls past it.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem == 0) {
                    toTop.setVisibility(View.INVISIBLE);
                } else {
                    toTop.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Makes the same bindings as UsrLuckDraw's header, but looks each view up inside the inflated
     * head view rather than the activity layout.
     */
    protected void initPrizeRecode(View head, JSONObject jo) {
        Utils.bindDarenLy(head.findViewById(R.id.icondaren), jo);
        Utils.dealBeautyLv(JSONUtil.getInt(jo, "beauty_level"),
                (LinearLayout) head.findViewById(R.id.shop_lv));
        Utils.dealForumLv(JSONUtil.getInt(jo, "forum_level"),
                (LinearLayout) head.findViewById(R.id.forum_lv));

        ViewUtil.bindView(head.findViewById(R.id.tv_username),
                JSONUtil.getString(jo, "user_other_name"));
        ViewUtil.bindView(head.findViewById(R.id.userImg),
                JSONUtil.getString(jo, "user_images"));
        head.findViewById(R.id.userImg).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),
                        ForumUsr.class);

                startActivity(intent);
            }
        });
        ViewUtil.bindView(head.findViewById(R.id.tv_integrals),
                Html.fromHtml("美丽币：<font color='#ef0799'>"
                        + JSONUtil.getString(jo, "integrals") + "</font>"));
    }

    protected void bindListItem(JsonAdapter adapter, XListView listView2) {
        super.bindListItem(adapter, listView2);
        // If the extra is missing or is not valid JSON, jo stays null and the header is filled
        // from null.
        String jostr = getIntent().getStringExtra(OBJ);
        if (jostr != null)
            try {
                jo = new JSONObject(jostr);
            } catch (RuntimeException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        head = getLayoutInflater().inflate(R.layout.usr_luck_draw_record_head,
                null);

        initPrizeRecode(head, jo);
        listView2.addHeaderView(head);
        adapter.setmResource(R.layout.usr_luck_draw_record_litem);
        // Each request pages 40 records from /prize/list.
        adapter.setPageSize(40);
        adapter.seturl(ConstUrl.get("/prize/list", ConstUrl.TYPE.Meiron));

        // Binds content to tv_content with the row's time first. For example, time t and content X
        // give "t  您通过抽奖获得<font color='#00a000'>X</font>", rendered as HTML.
        FieldMap date = new FieldMap("content",
                R.id.tv_content) {
            @Override
            public Object fix(View itemV, Integer position, Object value, Object jo) {
                String time = JSONUtil.getString((JSONObject) jo, "time");

                value = time + "  您通过抽奖获得<font color='#00a000'>" + value
                        + "</font>";

                return Html.fromHtml((String) value);
            }
        };

        adapter.addField(date);

    }
}
