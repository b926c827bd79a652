/*
 * Two-column staggered grid of a theme's pictures, loaded page by page from the picwall endpoint.
 * Each cell is sized from the image's reported width and height, gets a like button bound to
 * either the topic or the reply the picture came from, and opens the topic's detail screen on tap.
 * mHasRequestedMore guards paging: stopping a scroll at the last row requests the next page and
 * shows the footer spinner, and the load callback clears the guard unless the server total has
 * been reached.
 */
package cn.oblevio.shop.activity.beautycircle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import cn.oblevio.shop.PostDetail;
import cn.oblevio.shop.App;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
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

public class ForumPic extends BaseActivity {
	public static final String THEME_ID = "THEME_ID";
	public static final int TYPE_TOPIC = 1;
	public static final int HADZHAN = 1;
	private JsonAdapter adapter;
	private StaggeredGridView mGridView;
	private int theme_id;
	private int width;
	/**
	 * True while a page request is pending or once every item has loaded; blocks further requests.
	 */
	private boolean mHasRequestedMore;
	private View footView;
	private View progressBar1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forum_pic);
		theme_id=this.getIntent().getIntExtra(THEME_ID, 0);
		setTitle("圈美图");
		mGridView = (StaggeredGridView) findViewById(R.id.grid_view);
		mGridView.setOnScrollListener(App.getListScollListener());
		//后加载动画
		footView = getLayoutInflater().inflate(R.layout.dialog_loading, null);
		progressBar1 = footView.findViewById(R.id.progressBar1);

		progressBar1.setVisibility(View.INVISIBLE);
		mGridView.addFooterView(footView);
		adapter = new JsonAdapter(this, R.layout.forum_pic_litem);
		adapter.addparam("theme_id", theme_id);
		width = getScreenWidth(this);
		// Column width: half the screen minus 5 dp.
		width = width / 2 - dip2px(getApplicationContext(), 5);
		
		adapter.seturl(ConstUrl.get("/forum/topic/picwall", 2));
		adapter.addField(new FieldMap("img_url", R.id.postImg, "POST_IMG_TYPE") {

			@Override
			public Object fix(View itemV, final Integer position, Object o, Object jobj) {
				final JSONObject jo = (JSONObject) jobj;
				int img_width = JSONUtil.getInt(jo, "img_width");
				int img_height = JSONUtil.getInt(jo, "img_height");
				// A missing or zero size falls back to a square cell, which also keeps the
				// division below from dividing by zero.
				if (img_width == 0 || img_height == 0) {
					img_width = width;
					img_height = width;
				}

				// Keeps the aspect ratio at the column width: width 355 and a 600x800 image give
				// 355*800/600 = 473 after integer division.
				img_height = width * img_height / img_width;
				LogUtils.log("pictest", "=" + width + " heith=" + img_height);
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, img_height);
				itemV.setLayoutParams(params);
				TextView tvzhan = (TextView) itemV.findViewById(R.id.tv_zhan);
				int count = JSONUtil.getInt(jo, "pitch_counts");
				boolean added = false;
				if (JSONUtil.getInt(jo, "pitch_status") == HADZHAN) {
					added = true;
				}
				boolean typTopic = false;
				// img_data_type 1 marks a picture from the topic itself, liked through the topic
				// id; any other value is liked through its reply id.
				if (JSONUtil.getInt(jo, "img_data_type") == TYPE_TOPIC) {
					typTopic = true;
				}
				if (typTopic) {
					int id = JSONUtil.getInt(jo, "topic_id");
					PostZhanTask.bind(getBaseActivity(), tvzhan, added, count, id, PostZhanTask.ZhanType.PostImg);
				} else {
					int id = JSONUtil.getInt(jo, "reply_id");
					PostZhanTask.bind(getBaseActivity(), tvzhan, added, count, id, PostZhanTask.ZhanType.ReplyImg);
				}
				itemV.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(getApplicationContext(), PostDetail.class);
						intent.putExtra("POST_ID", JSONUtil.getInt(jo, "topic_id"));
						// sort_code defaults to -1 when absent.
						intent.putExtra("SORT_CODE", JSONUtil.getInt(jo, "sort_code", -1));
						startActivity(intent);
						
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
				progressBar1.setVisibility(View.INVISIBLE);
				// Once the loaded count reaches the server total, the guard stays set and no more
				// pages are requested.
				if (response.total <= adapter.getCount()) {
					mHasRequestedMore = true;
				}
			}
		});

		adapter.first();

		// This call replaces the App scroll listener set near the top of onCreate.
		mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {
					// Requests more only when scrolling has stopped with the last position, the
					// footer, visible.
					if ((view.getLastVisiblePosition() == view.getCount() - 1) && !mHasRequestedMore) {
						mHasRequestedMore = true;
						onLoadMoreItems();
					}

				}
			}

			@Override
			public void onScroll(AbsListView paramAbsListView, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {

				LogUtils.log("firstVisibleItem=" + firstVisibleItem + " visibleItemCount=" + visibleItemCount
						+ " totalItemCount=" + totalItemCount);
			}
		});

	}

	protected void onLoadMoreItems() {
		progressBar1.setVisibility(View.VISIBLE);
		adapter.showNext();

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		PostZhanTask.clear();
	}
}
