/*
 * Shows the pictures of one forum tag's topics in a staggered grid and loads the next page when
 * scrolling stops on the last item. tag_id and the title come from intent extras. Each cell is a
 * third of the screen wide, minus 5dp, and its height keeps the image's reported aspect ratio.
 * mHasRequestedMore blocks repeated page requests until the adapter's load-success callback clears
 * it. Tapping a cell opens PostDetail for its topic_id.
 */
package cn.oblevio.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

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
	private static final String TAG = "StaggeredGridActivity";
	private StaggeredGridView mGridView;
	/**
	 * Set when the next page is requested and cleared in the load-success callback.
	 */
	private boolean mHasRequestedMore;
	private JsonAdapter adapter;
	public static final int TYPE_TOPIC = 1;
	private int tag_id;
	public static final String TAG_NAME = "TAG_NAME";
	public static final String TAG_ID = "TAG_ID";
	public static final String SAVED_DATA_KEY = "SAVED_DATA";
	private int width;
	public final static int HADZHAN = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forum_pic);
		 // Defaults to 0 when the extra is missing.
		 tag_id=getIntent().getIntExtra(TAG_ID, 0);
		setTitle(getIntent().getStringExtra(TAG_NAME) + "圈美图");
		mGridView = (StaggeredGridView) findViewById(R.id.grid_view);
		
		adapter = new JsonAdapter(this, R.layout.sur_tag_pic_litem);
		adapter.addparam("tag_id", tag_id);
		width = getScreenWidth(this);
		// On a 1080-pixel-wide screen this is 360 minus the pixel value of 5dp.
		width = width / 3 - dip2px(getApplicationContext(), 5);

		adapter.seturl(ConstUrl.get("/forum/tags/topic/pic/list", ConstUrl.TYPE.Forum));
		adapter.addField(new FieldMap("img_url", R.id.postImg, "Default") {

			@Override
			public Object fix(View itemV, Integer position, Object o,
					final Object jobj) {
				final JSONObject jo = (JSONObject) jobj;
				int img_width = JSONUtil.getInt(jo, "img_width");
				int img_height = JSONUtil.getInt(jo, "img_height");
				// A missing or zero size is treated as a square image, which also prevents
				// dividing by zero below.
				if (img_width == 0 || img_height == 0) {
					img_width = width;
					img_height = width;
				}
				// Multiplying before dividing keeps integer precision. For example, an 800x600
				// image at width 345 gives 345*600/800 = 258.
				img_height = width * img_height / img_width;
				LogUtils.log("pictest", "=" + width + " heith=" + img_height);
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, img_height);
				// The size is set on the whole cell view, not only on the image.
				itemV.setLayoutParams(params);
				itemV.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(getApplicationContext(),
								PostDetail.class);
						intent.putExtra("POST_ID",
								JSONUtil.getInt(jo, "topic_id"));
						SurTagPicActivity.this.startActivity(intent);
					}
				});
				return o;
			}
		});
		mGridView.setAdapter(adapter);
		adapter.setOnLoadSuccess(new INetAdapter.LoadSuccessCallBack() {

			@Override
			public void callBack(Response response) {
				mHasRequestedMore = false;
			}
		});
		adapter.first();
		mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Paging triggers only when scrolling has stopped and the last visible position is
				// the final item.
				if (scrollState == SCROLL_STATE_IDLE) {
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						if (mHasRequestedMore) {
							return;
						}
						mHasRequestedMore = true;
						onLoadMoreItems();
					}
				}
			}

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

			}
		});
	}

	protected void onLoadMoreItems() {
		// Requests the next page; the success callback then resets mHasRequestedMore.
		adapter.showNextInDialog();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PostZhanTask.clear();
	}
}
