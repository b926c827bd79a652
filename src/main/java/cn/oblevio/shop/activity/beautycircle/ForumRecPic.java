/*
 * Picture grid fed from the hot-picture endpoint: each cell is sized from the reported image
 * dimensions plus a fixed 25 dp strip, binds a like button to the topic or the reply, and opens
 * the topic detail on tap. More pages are requested when scrolling stops at the last item, with
 * mHasRequestedMore blocking repeat requests until the load callback clears it after each load,
 * whatever the total.
 */
package cn.oblevio.shop.activity.beautycircle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import cn.oblevio.shop.PostDetail;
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

public class ForumRecPic extends BaseActivity {
	public static final String THEME_ID = "THEME_ID";
	public static final int TYPE_TOPIC = 1;
	public static final int HADZHAN = 1;
	private JsonAdapter adapter;
	private StaggeredGridView mGridView;
	private int theme_id;
	private int width;
	private boolean mHasRequestedMore;
	/**
	 * Extra height in pixels, 25 dp, added to every cell on top of the scaled image height.
	 */
	private int heigntmp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forum_pic);
		theme_id = this.getIntent().getIntExtra(THEME_ID, 0);
		setTitle("热门美图");
		mGridView = (StaggeredGridView) findViewById(R.id.grid_view);
		adapter = new JsonAdapter(this, R.layout.forum_pic_litem);
		adapter.addparam("theme_id", theme_id);
		width = getScreenWidth(this);
		// Column width: half the screen minus 20 dp.
		width = width / 2 - dip2px(getApplicationContext(), 20);
		heigntmp = dip2px(getApplicationContext(), 25);
		adapter.seturl(ConstUrl.get("/forum/hotPicture/wall", 2));
		adapter.addField(new FieldMap("img_url", R.id.postImg, "POST_IMG_TYPE") {

			@Override
			public Object fix(View itemV, final Integer position, Object o, Object jobj) {
				final JSONObject jo = (JSONObject) jobj;
				int img_width = JSONUtil.getInt(jo, "img_width");
				int img_height = JSONUtil.getInt(jo, "img_height");
				// A zero size falls back to a square image, which also keeps the division below
				// from dividing by zero.
				if (img_width == 0 || img_height == 0) {
					img_width = width;
					img_height = width;
				}

				img_height = width * img_height / img_width;
				LogUtils.log("pictest", "=" + width + " heith=" + img_height);
				// Width 340, 25 dp as 50 px on a 2x screen and a 400x300 image give 340*300/400 =
				// 255, so the cell is 340 by 305.
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, heigntmp + img_height);
				itemV.setLayoutParams(params);
				TextView tvzhan = (TextView) itemV.findViewById(R.id.tv_zhan);
				int count = JSONUtil.getInt(jo, "pitch_counts");
				boolean added = false;
				if (JSONUtil.getInt(jo, "pitch_status") == HADZHAN) {
					added = true;
				}
				boolean typTopic = false;
				// img_data_type 1 marks a topic picture, liked through topic_id; any other value
				// is liked through reply_id.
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
						// Only the topic id is passed; no sort code is sent from this grid.
						intent.putExtra("POST_ID", JSONUtil.getInt(jo, "topic_id"));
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
				// Cleared after every load, so the next idle stop at the bottom asks for another
				// page.
				mHasRequestedMore = false;
			}
		});

		adapter.first();

		mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {
					if ((view.getLastVisiblePosition() == view.getCount() - 1) && !mHasRequestedMore) {
						mHasRequestedMore = true;
						onLoadMoreItems();
					}

				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

	}

	protected void onLoadMoreItems() {
		// Loads the next page through the adapter's dialog variant; this grid has no footer
		// spinner.
		adapter.showNextInDialog();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PostZhanTask.clear();
	}
}
