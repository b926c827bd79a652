/*
 * Searches one tag's tips list as the user types. Each text change writes the text into
 * search_key, clears the list and reloads it, while an empty box leaves the list empty.
 * bindListItem sets up the request: the tag, the tag level and the location from the intent
 * extras, plus the row bindings. onCreate then starts a location lookup behind a progress dialog,
 * and its result re-adds the longitude and latitude parameters. Tapping a row opens PostDetail for
 * its topic.
 */
package cn.oblevio.shop.activity.others;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.oblevio.shop.R;
import cn.oblevio.shop.PostDetail;
import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.LogUtils;
import cn.oblevio.shop.utils.MyBaiDuUtils;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import com.baidu.location.BDLocation;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.dialog.IDialog;
import net.duohuo.dhroid.ioc.IocContainer;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONObject;

public class SurTagSearchActivity extends JsonListActivity {


  protected static final String TAG_ID = "TAG_ID";
  protected static final String CHILD_TAG_ID = "CHILD_TAG_ID";
  protected static final String LOT = "LOT";
  protected static final String LAT = "LAT";
  public static final String TAG_FIRST_TAG = "TAG_FIRST_TAG";//是否是一级标签

  private EditText ed_search;

  @InjectView(id = R.id.ly_act_left, click = "backClick")
  View ly_act_right;

  @Override
  protected void beforeOnCreate(Bundle savedInstanceState) {
    super.beforeOnCreate(savedInstanceState);
    setActionBarView(R.layout.sur_nurse_actionbar1);
  }


  @Override
  protected void onCreate(Bundle savedInstanceState) {

    setEmptyView(getLayoutInflater().inflate(R.layout.forum_user_con_empty, null));
    ViewUtil.bindView(this.getEmptyView().findViewById(R.id.tv_name), "暂无相关秘籍哦");

    super.onCreate(savedInstanceState);

    setContentView(0);
    ed_search = (EditText) findViewById(R.id.ed_search);



    ed_search.setOnKeyListener(new View.OnKeyListener() {

      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event) {


        // Runs for both the press and the release of Enter; it only hides the keyboard, since the
        // search already runs on each text change.
        if (keyCode == KeyEvent.KEYCODE_ENTER) { // 修改回车键功能
          // 先隐藏键盘

          ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getBaseActivity().getCurrentFocus().getWindowToken(),
                  InputMethodManager.HIDE_NOT_ALWAYS);
        }


        // Returning false leaves the key event unconsumed, so the EditText still handles every key
        // itself.
        return false;
      }
    });
    ed_search.addTextChangedListener(new TextWatcher() {

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

        // 这里调用搜索
        String str = s.toString();
        adapter.addparam("search_key", str);
        // Clearing first drops the rows of the previous text before any new results arrive.
        adapter.clear();

        // A non-empty query reloads from the first page; an empty one keeps the cleared list and
        // turns off load-more, so a blank box cannot be paged.
        if (!str.equals("")) {

          adapter.refresh();
        } else {

          listView.setPullLoadEnable(false);
        }

        LogUtils.log("searchtext", "s=" + s.toString() + " start=" + start + " before=" + before + " count=" + count);
      }

      @Override
      public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {


      }

      @Override
      public void afterTextChanged(Editable arg0) {

      }
    });


    // The dialog stays up until the location callback runs, whether or not a location was found.
    final Dialog progressDialoger = IocContainer.getShare().get(IDialog.class).showProgressDialog(this, "");
    progressDialoger.show();
    MyBaiDuUtils.getLocation(true, new MyBaiDuUtils.LocationCallBack() {
      @Override
      public void onLocation(BDLocation location) {
        if (progressDialoger != null && progressDialoger.isShowing()) {
          progressDialoger.dismiss();

        }
        String latitude;
        String longitude;

        // A fresh location is stored with Utils.setLastLocation; without one, the stored pair is
        // read back in latitude, longitude order.
        if (location != null) {
          latitude = location.getLatitude() + "";
          longitude = location.getLongitude() + "";
          Utils.setLastLocation(new String[] { latitude, longitude });
        } else {
          String[] latlont = Utils.getLastLocation();
          latitude = latlont[0];
          longitude = latlont[1];
        }
        // Re-adds the location parameters that bindListItem first filled from the LOT and LAT
        // extras, so searches started after this callback carry these values.
        if (adapter != null) {
          adapter.addparam("longitude", longitude);
          adapter.addparam("latitude", latitude);

        }
      }
    });

    ((EditText) findViewById(R.id.ed_search)).setHint("搜索秘籍名称");

  }

  @Override
  protected void bindListItem(JsonAdapter adapter, XListView listView) {

    user_id = UserDataUtils.getInstance().getUser_id();



    adapter.setmResource(R.layout.sur_tag_sub_litem);
    adapter.addparam("longitude", getIntent().getStringExtra(LOT));
    adapter.addparam("latitude", getIntent().getStringExtra(LAT));
    adapter.addparam("tag_id", getIntent().getIntExtra(TAG_ID, 0));


    // Defaults to true, so callers that omit TAG_FIRST_TAG search first-level tags;
    // SurTagSubActivity passes false and gets secondLevel.
    boolean first = getIntent().getBooleanExtra(TAG_FIRST_TAG, true);
    if (first) {
      adapter.addparam("tag_type","firstLevel");
    } else {
      adapter.addparam("tag_type","secondLevel");
    }

    adapter.seturl(ConstUrl.get("/forum/tags/cheats/list", 2));
    // Starts with an empty key, so the request carries search_key before anything is typed.
    adapter.addparam("search_key", "");

    adapter.addField(new FieldMap("thumb_img_url", R.id.norImg, "Default") {
      @Override
      public Object fix(View v, Integer resource, Object obj, Object jobj) {

        JSONObject jo = (JSONObject) jobj;
        // Only a has_img of 1 shows the thumbnail; any other value sets it to GONE so the row
        // closes up that space.
        boolean has_img = JSONUtil.getInt(jo, "has_img") == 1 ? true : false;
        if (has_img) {
          v.findViewById(R.id.norImg).setVisibility(View.VISIBLE);
        } else {
          v.findViewById(R.id.norImg).setVisibility(View.GONE);
        }
        // Each row's click opens PostDetail with the row's topic_id as POST_ID.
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
    // create_date is bound with the "date" option rather than as plain text like the other fields.
    adapter.addField("create_date", R.id.tv_date, "date");
    adapter.addField("topic_hits", R.id.tv_post);
    adapter.addField("theme_name", R.id.tv_circle);

  }

  public void backClick(View v) {
    finish();
  }


}
