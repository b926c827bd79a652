/*
 * Lists the tips topics of one tag, with the tag taken from the TAG_ID and TAG_NAME extras, and
 * opens PostDetail when a row is tapped. Pulling down fetches a random batch. refresh sets
 * rand_miji and more sets it to null, so the two requests differ in that parameter, and callBack
 * shows a toast after a random refresh succeeds. A search icon in the menu opens
 * SurTagSearchActivity for this tag.
 */
package cn.oblevio.shop.activity.others;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.oblevio.shop.R;
import cn.oblevio.shop.PostDetail;
import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;

public class SurTagSubActivity extends JsonListActivity {


  public static final String TAG_ID = "TAG_ID";
  protected static final String CHILD_TAG_ID = "CHILD_TAG_ID";
  protected static final String TAG_ID_S = "TAG_ID_S";
  public static final String TAG_NAME = "TAG_NAME";
  private int tag_id;
  private String tag_name;
  protected static final String LOT = "LOT";
  protected static final String LAT = "LAT";

  /**
   * Menu item id matched in onMenuItemClick.
   */
  private static final int SEARCH = 400;


  protected void onCreateMenu(MenuItems items) {
    super.onCreateMenu(items);
    // Adds the search icon on the right side, sized 25 by 25.
    items.add(R.drawable.forum_search, SEARCH, MenuItem.Graty.Right, 25, 25);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    tag_name = getIntent().getStringExtra(TAG_NAME);
    tag_id = getIntent().getIntExtra(TAG_ID, 0);
    setContentView(0);

    setTitle(tag_name+"秘籍");
  }

  protected void onMenuItemClick(MenuItem item) {
    super.onMenuItemClick(item);
    if (item.getId() == SEARCH) {
      // 跳转至搜索页面
      Intent intent = new Intent(getApplicationContext(), SurTagSearchActivity.class);
      intent.putExtra(SurTagSearchActivity.LAT, getIntent().getStringExtra(SurTagSearchActivity.LAT));
      intent.putExtra(SurTagSearchActivity.LOT, getIntent().getStringExtra(SurTagSearchActivity.LOT));
      intent.putExtra(SurTagSearchActivity.TAG_ID, getIntent().getIntExtra(SurTagSearchActivity.TAG_ID, 0));
      // False makes the search screen send tag_type secondLevel. The extra keys here have the same
      // string values as this class's TAG_ID, LAT, LOT and CHILD_TAG_ID, so the caller's extras
      // pass through unchanged.
      intent.putExtra(SurTagSearchActivity.TAG_FIRST_TAG, false);
      intent.putExtra(SurTagSearchActivity.CHILD_TAG_ID, getIntent().getIntExtra(SurTagSearchActivity.CHILD_TAG_ID, 0));
      startActivity(intent);
    }
  }

  @Override
  protected void bindListItem(final JsonAdapter adapter, XListView listView) {

   adapter.setmResource(R.layout.sur_tag_sub_litem);
  adapter.seturl(ConstUrl.get("/forum/tags/topic/list", 2));
    adapter.addparam("tag_id", tag_id);
  adapter.addField(new FieldMap("thumb_img_url", R.id.norImg, "Default") {
    @Override
    public Object fix(View v, Integer resource, Object obj, Object jobj) {

      JSONObject jo = (JSONObject) jobj;
      // Only a has_img of 1 shows the thumbnail; any other value hides it.
      boolean has_img = JSONUtil.getInt(jo, "has_img") == 1 ? true : false;
      if (has_img) {
        v.findViewById(R.id.norImg).setVisibility(View.VISIBLE);
      } else {
        v.findViewById(R.id.norImg).setVisibility(View.GONE);
      }
      v.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
          Intent intent = new Intent(getApplicationContext(), PostDetail.class);
          intent.putExtra("POST_ID", JSONUtil.getInt(jo, "topic_id"));
          startActivity(intent);

        }
      });

      return obj;
    }
  });

  adapter.addField("topic_title", R.id.tv_name);
  adapter.addField("content", R.id.tv_content);
  adapter.addField("create_by2", R.id.tv_user);
  adapter.addField("create_date", R.id.tv_date, "date");
  adapter.addField("topic_hits", R.id.tv_post);
  adapter.addField("theme_name", R.id.tv_circle);
    // The pull-down header texts speak of fetching a new batch, matching the random refresh below.
    listView.setXlistview_header_hint_loading("正在换一批...");
    listView.setXlistview_header_hint_ready("松开换一批");
    listView.setXlistview_header_hint_normal("下拉换一批");

  }

  /**
   * Set by the first refresh and never cleared, so it only records that a random refresh has been
   * asked for.
   */
  private boolean isRadom=false;
  @Override
  protected void refresh() {
    isRadom = true;
    adapter.addparam("rand_miji", "rand_miji");
    super.refresh();
  }

  @Override
  protected void more() {
    // rand_miji is null here and "rand_miji" in refresh, so paging and refreshing send different
    // values.
    adapter.addparam("rand_miji", null);
    super.more();
  }

  @Override
  public void callBack(Response response) {
    super.callBack(response);
    // The toast shows only for a successful response to a refresh, and only after refresh has set
    // isRadom.
    if (isRadom && response.isSuccess() && actionType == ActionType.Reflesh) {
      toast("哟，换了一批干货贴");
    }
  }
}
