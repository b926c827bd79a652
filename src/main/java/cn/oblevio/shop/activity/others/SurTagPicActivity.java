/*
 * Shows one tag's pictures in a staggered grid of cells a third of the screen wide, loaded page by
 * page from the tag picture list with the tag_id from the intent. Each cell's height keeps its
 * picture's aspect ratio, and tapping a cell opens PostDetail for that picture's topic. When
 * scrolling stops on the last item, the scroll listener asks for the next page. The
 * mHasRequestedMore flag is set when that request starts and cleared by the load-success callback,
 * so a second request cannot start while the flag is still set.
 */
package cn.oblevio.shop.activity.others;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.PostDetail;
import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.task.PostZhanTask;
import cn.oblevio.shop.utils.LogUtils;

import com.etsy.android.grid.StaggeredGridView;

import net.duohuo.dhroid.adapter.INetAdapter;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;

public class SurTagPicActivity extends BaseActivity {

  public static final int HADZHAN = 1;
  private static final String TAG = "StaggeredGridActivity";
  public static final String SAVED_DATA_KEY = "SAVED_DATA";
  public static final int TYPE_TOPIC = 1;

  private StaggeredGridView mGridView;
  /**
   * True from the moment onLoadMoreItems is called until the adapter's load-success callback runs.
   */
  private boolean mHasRequestedMore;

  private JsonAdapter adapter;
  private int width;

public static final String TAG_ID="TAG_ID";

public static final String TAG_NAME="TAG_NAME";


  private int tag_id;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.forum_pic);

     // Defaults to 0 when the caller passes no TAG_ID.
     tag_id = getIntent().getIntExtra(TAG_ID,0);
    setTitle(getIntent().getStringExtra(TAG_NAME)+"圈美图");

    mGridView = (StaggeredGridView) findViewById(R.id.grid_view);

    adapter = new JsonAdapter(this, R.layout.sur_tag_pic_litem);

    adapter.addparam("tag_id", tag_id);


    width =getScreenWidth(this);
     // Cell width in pixels, e.g. a 1080px-wide screen where dip2px gives 15 for 5dp yields 360 -
     // 15 = 345.
     width=  width/3- dip2px(getApplicationContext(), 5);

    adapter.seturl(ConstUrl.get("/forum/tags/topic/pic/list", 2));

    adapter.addField(new FieldMap("img_url", R.id.postImg, "Default") {
      @Override
      public Object fix(View v, Integer resource, Object obj, Object jobj) {
        JSONObject jo = (JSONObject) jobj;
        int img_width =JSONUtil.getInt(jo,"img_width");
        int img_height = JSONUtil.getInt(jo,"img_height");
        // A zero width or height makes the cell square, which also keeps the scaling below from
        // dividing by zero.
        if (img_width==0||img_height==0){
          img_width= width;
          img_height=width;
        }
        // scale the item height to the column width, keeping the image's aspect ratio
        img_height =width*img_height/img_width;


        LogUtils.log("pictest", "=" + width + " heith=" + img_height);
        // With width 345 and an 800x600 picture the cell is 345 wide and 345*600/800 = 258 high,
        // the fraction being dropped by integer division.
        android.view.ViewGroup.LayoutParams params = new android.view.ViewGroup.LayoutParams(width, img_height);
        v.setLayoutParams(params);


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
    mGridView.setAdapter(adapter);
    adapter.setOnLoadSuccess(new INetAdapter.LoadSuccessCallBack() {
      @Override
      public void callBack(Response response) {
        mHasRequestedMore = false;

      }
    });
    // Loads the first page; later pages come through onLoadMoreItems.
    adapter.first();


    mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {

      @Override
      public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {

          // Fires only once scrolling has stopped and the last loaded item is the last visible
          // one.
          if (view.getLastVisiblePosition() == view.getCount() - 1) {
            if (!mHasRequestedMore) {
              mHasRequestedMore = true;
              onLoadMoreItems();
            }

          }
        }

      }

      @Override
      public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {


      }
    });
  }

  protected void onLoadMoreItems() {

    // Fetches the next page behind a progress dialog; the caller must already have set
    // mHasRequestedMore.
    adapter.showNextInDialog();
  }



  @Override
  protected void onDestroy() {
    super.onDestroy();

    PostZhanTask.clear();
  }
}
