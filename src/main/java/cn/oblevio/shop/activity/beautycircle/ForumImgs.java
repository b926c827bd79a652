/*
 * Full-screen pager that shows forum images one per page, with a like button, caption and save
 * button for the current image. The static look method flattens ImageLooker items into parallel
 * lists of url, id, like count, liked flag and caption, plus a url-to-image-id map for topic
 * images, and passes them as intent extras that onCreate reads back under the same keys. initData
 * builds one zoomable page per url, and onSelView refreshes the index label, like binding, caption
 * and save handler whenever a page becomes current. All lists are indexed by page position: ids
 * and text line up with url, while counts and adds may be empty but otherwise must line up too.
 */
package cn.oblevio.shop.activity.beautycircle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.App;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.activity.others.ImageLooker;
import cn.oblevio.shop.task.PostZhanTask;
import cn.oblevio.shop.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.duohuo.dhroid.util.ViewUtil;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ForumImgs extends BaseActivity {

	private ViewPager viewPager;
	public static final String IMG_ADDS = "IMG_ADDS";
	public static final String IMG_COUNTS = "IMG_COUNTS";
	public static final String IMG_IDS = "IMG_IDS";
	public static final String IMG_WIDTH = "IMG_WIDTH";
	public static final String IMG_HEIGHT = "IMG_HEIGHT";
	/**
	 * Private keys, so only look can write these extras; the topic id and url map exist only when
	 * the screen was opened through it.
	 */
	private static final String TOPIC_ID = "TOPIC_ID";
	private static final String IMG_IMGIDS = "IMG_IMGIDS";
	public static final String TOPIC_IMG_COUNTS = "TOPIC_IMG_COUNTS";
	/**
	 * Page views, shared by reference with vpAdapter; initData fills this list before the adapter
	 * is set on the pager.
	 */
	private ArrayList<View> views;
	private ViewPagerAdapter vpAdapter;
	/**
	 * Parallel per-page lists from the intent; index i of each describes the page showing
	 * url.get(i).
	 */
	private List<Boolean> adds;
	private List<Integer> counts;
	private List<Integer> ids;
	private List<String> url;
	private List<String> text;
	private TextView tv_index;
	private TextView tv_zhan;
	private View tv_save;
	private int screenWidth;
	private List<Integer> img_width;
	private List<Integer> img_height;
	private int topic_id;
	/**
	 * Number of leading pages that belong to the topic itself; pages at or after this index are
	 * treated as reply images.
	 */
	private int topic_img_count;
	/**
	 * Maps an image url to its image id within the topic; look fills it only for topic images.
	 */
	private HashMap<String, Integer> imgidsMap;
	public static final String TEXT = "TEXT";
	public static final String POSITION = "POSITION";
	private int position;
	private TextView tv_zhanText;
	private View ly_content;

	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		super.beforeOnCreate(savedInstanceState);

		setTitleEnable(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forum_imgs);

		screenWidth = getScreenWidth(getApplicationContext()) - dip2px(getApplicationContext(), 10);

		// These casts assume serializable lists put the way look puts them; with no extras at all
		// getExtras returns null and this line throws.
		img_width = (List<Integer>) this.getIntent().getExtras().get(IMG_WIDTH);
		img_height = (List<Integer>) this.getIntent().getExtras().get(IMG_HEIGHT);
		topic_id = this.getIntent().getIntExtra(TOPIC_ID, 0);
		imgidsMap = (HashMap<String, Integer>) this.getIntent().getExtras().get(IMG_IMGIDS);
		topic_img_count = this.getIntent().getIntExtra(TOPIC_IMG_COUNTS, 0);
		adds = (List<Boolean>) this.getIntent().getExtras().get(IMG_ADDS);
		counts = (List<Integer>) this.getIntent().getExtras().get(IMG_COUNTS);
		ids = (List<Integer>) this.getIntent().getExtras().get(IMG_IDS);
		url = (List<String>) this.getIntent().getExtras().get(URL);
		text = (List<String>) this.getIntent().getExtras().get(TEXT);
		position = this.getIntent().getIntExtra(POSITION, 0);
		initView();
		initData();

		// An empty counts list means no like data was passed, so the like button stays hidden for
		// every page.
		if (counts.size() == 0) {
			findViewById(R.id.tv_zhan).setVisibility(View.INVISIBLE);
		}

	}

	private void initView() {
		this.viewPager = (ViewPager) findViewById(R.id.viewpager);

		views = new ArrayList<View>();
		vpAdapter = new ViewPagerAdapter(views);

	}

	private void initData() {
		// The pager stays hidden until the delayed task below has moved it to the start page, so
		// the first page does not flash on screen.
		viewPager.setVisibility(View.GONE);
		// 绑定参数
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// 将要分页显示的View装入数组中
		try {
			// One page per url; an exception while inflating or binding ends the loop, leaving
			// only the pages built so far.
			for (int i = 0; i < url.size(); i++) {

				String imgpath = url.get(i);
				View item = getLayoutInflater().inflate(R.layout.forum_img, null);
				PhotoView img = (PhotoView) item.findViewById(R.id.img);
				ViewUtil.bindView(img, imgpath);
				// Tapping the photo, or the page around it, closes the screen with a fade.
				img.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

					@Override
					public void onPhotoTap(View arg0, float arg1, float arg2) {
						finish(R.anim.fade_in, R.anim.fade_out);
					}
				});
				item.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish(R.anim.fade_in, R.anim.fade_out);

					}
				});

				// 将所有的内容添加到view中
				views.add(item);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The pages must all be in the views list before setAdapter.
		viewPager.setAdapter(vpAdapter);
		// After 500 ms the pager is shown at the start page and onSelView is called directly,
		// because setCurrentItem on the page already current does not fire onPageSelected; with
		// position 0 the index label and like button would otherwise stay unset.
		viewPager.postDelayed(new Runnable() {

			@Override
			public void run() {
				viewPager.setVisibility(View.VISIBLE);
				viewPager.setCurrentItem(position);
				onSelView(position);
			}
		}, 500);

		// These lookups run before the delayed task, which reads them through onSelView.
		tv_index = (TextView) findViewById(R.id.tv_index);
		tv_zhan = (TextView) findViewById(R.id.tv_zhan);
		tv_save = findViewById(R.id.tv_save);
		tv_zhanText = (TextView) findViewById(R.id.tv_zhanText);

		// Lets a long caption scroll inside its TextView.
		tv_zhanText.setMovementMethod(ScrollingMovementMethod.getInstance());
		ly_content = findViewById(R.id.ly_content);

	}

	/**
	 * Copies only if oldPath exists. A missing source or a copy error is printed and rethrown as a
	 * RuntimeException, so the caller can tell the copy did not happen.
	 */
	public void copyFile(String oldPath, String newPath) {
		try {
			int bytesum = 0;
			int byteread = 0;
			File oldfile = new File(oldPath);
			if (oldfile.exists()) { // 文件存在时
				InputStream inStream = null;
				FileOutputStream fs = null;
				try {
					inStream = new FileInputStream(oldPath);
					fs = new FileOutputStream(newPath);
					// Copies in 1444-byte chunks; read returns -1 at end of file, and each write
					// sends only the byteread bytes actually filled.
					byte[] buffer = new byte[1444];

					while ((byteread = inStream.read(buffer)) != -1) {
						bytesum += byteread; // 字节数 文件大小
						System.out.println(bytesum);
						fs.write(buffer, 0, byteread);
					}
				} finally {
					// The nested finally closes the output stream even if closing the input stream
					// throws.
					try {
						if (inStream != null) {
							inStream.close();
						}
					} finally {
						if (fs != null) {
							fs.close();
						}
					}
				}
			} else {
				throw new FileNotFoundException(oldPath);
			}
		} catch (Exception e) {
			System.out.println("复制单个文件操作出错");
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * Only page selection is handled: each newly selected page refreshes the bottom bar through
	 * onSelView.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {

			onSelView(position);

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

	}

	/**
	 * 定义适配器
	 */
	public class ViewPagerAdapter extends PagerAdapter {

		// 界面列表
		private ArrayList<View> views;

		/**
		 * Keeps the same list object the activity fills, so the pages added in initData are
		 * counted once setAdapter runs.
		 */
		public ViewPagerAdapter(ArrayList<View> views) {
			this.views = views;
		}

		/**
		 * 获得当前界面数
		 */
		@Override
		public int getCount() {
			if (views != null) {
				return views.size();
			}

			return 0;
		}

		/**
		 * 初始化position位置的界面
		 */

		@Override
		public Object instantiateItem(View container, int position) {

			((ViewPager) container).addView(views.get(position), 0);

			// The page view itself is the key object, which is why isViewFromObject compares by
			// identity.
			return views.get(position);
		}

		/**
		 * 判断是否由对象生成界面
		 */
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return (view == object);
		}

		/**
		 * Removes the page from the pager but keeps it in views, so the same view is added back
		 * when the page is reached again.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

	}

	public void onSelView(final int position) {
		// Shows a 1-based index: position 2 with 10 urls reads 3/10.
		tv_index.setText(((position + 1) + "/" + url.size()));
		int count = 0;
		// Empty counts or adds lists fall back to 0 likes and not liked; a non-empty list must
		// have an entry at position.
		if (counts.size() != 0) {
			count = counts.get(position);
		}
		int id = ids.get(position);
		boolean added = false;
		if (adds.size() != 0) {
			added = adds.get(position);
		}
		PostZhanTask.ZhanType zhantype = PostZhanTask.ZhanType.ReplyImg;
		// Pages before topic_img_count are topic images: with 2 topic images, positions 0 and 1
		// use PostImg and position 2 uses ReplyImg.
		if (position < topic_img_count) {
			zhantype = PostZhanTask.ZhanType.PostImg;
		}

		final String uri = url.get(position);
		// When a topic id and url map were passed and the map holds a non-zero id for this url,
		// the like is bound to the topic and that image id; otherwise it is bound to the page's
		// own id and type.
		if (topic_id != 0 && imgidsMap != null) {
			Integer img_idtmp = imgidsMap.get(uri);
			if (img_idtmp != null && img_idtmp != 0) {
				PostZhanTask.bind(getBaseActivity(), tv_zhan, added, count, topic_id, img_idtmp);
			} else {
				PostZhanTask.bind(getBaseActivity(), tv_zhan, added, count, id, zhantype);
			}
		} else {

			PostZhanTask.bind(getBaseActivity(), tv_zhan, added, count, id, zhantype);

		}
		// Any failure here, such as a text list shorter than url, is ignored and leaves the
		// caption area as it was.
		try {

			String textstr = text.get(position);
			ViewUtil.bindView(tv_zhanText, textstr);
			// A missing or blank caption hides the whole caption area.
			if (textstr == null || textstr.trim().equals("")) {
				ly_content.setVisibility(View.GONE);
			} else {
				ly_content.setVisibility(View.VISIBLE);
			}
		} catch (RuntimeException e) {
		} catch (Exception e) {

		}
		// The listener is replaced on every selection, so the save button copies the image of the
		// page now shown, captured in uri.
		tv_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				try {
					// Copies the disk-cached file for this url into a folder on external storage;
					// any failure, including a source file that does not exist, ends in the
					// failure toast.
					File bitmapfile = App.getBitmapFileFromDiskCache(uri);
					File oblevio = Utils.getSDCardDir("美丽加");
					// The yyyyMMddHHmmss stamp has one-second resolution, so two saves within the
					// same second produce the same path.
					File newPath = new File(oblevio, "图片"
							+ new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()).toString() + ".jpg");
					copyFile(bitmapfile.getAbsolutePath(), newPath.getAbsolutePath());
					toast("已经保存到 >>" + newPath.getAbsolutePath());
				} catch (RuntimeException e) {
					e.printStackTrace();
					toast("保存失败");
				} catch (Exception e) {
					e.printStackTrace();
					toast("保存失败");
				}

			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Loads uri into the PhotoView with id img in the activity's current layout and closes the
	 * screen when that photo is tapped.
	 */
	public void bindView(PhotoView img, final String uri) {
		img = (PhotoView) findViewById(R.id.img);
		ViewUtil.bindView(img, uri);
		img.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

			@Override
			public void onPhotoTap(View arg0, float arg1, float arg2) {
				finish(R.anim.fade_in, R.anim.fade_out);
			}
		});
	}

	private static final String DATA = "DATA";

	/**
	 * Extra key for the url list, written by look and read by onCreate.
	 */
	private static final String URL = "URL";

	/**
	 * context is cast to BaseActivity, so it must be one. The items are handed over as the lists
	 * onCreate reads; topic images (urlType Post) are expected before reply images, and an img_ulr
	 * not among the items opens at the first image.
	 */
	public static void look(Context context, String img_ulr, ArrayList<ImageLooker.ItemImage> items) {

		Intent intent = new Intent(context, ForumImgs.class);

		ArrayList<String> urls = new ArrayList<String>(), texts = new ArrayList<String>();
		ArrayList<Integer> ids = new ArrayList<Integer>(), counts = new ArrayList<Integer>();
		ArrayList<Boolean> adds = new ArrayList<Boolean>();
		HashMap<String, Integer> imgids = new HashMap<String, Integer>();
		int topicImgs = 0;
		// Each item adds exactly one entry to every list, so all lists share the length and order
		// of items.
		for (ImageLooker.ItemImage item : items) {
			urls.add(item.url);
			ids.add(item.id);
			counts.add(item.count);
			adds.add(item.stat == 1);
			texts.add(item.desc);
			// Only Post items count toward topicImgs and the url map; TOPIC_ID ends up as the id
			// of the last Post item and is absent when there is none, which onCreate reads as 0.
			if (item.urlType == ImageLooker.ItemImage.Post) {
				topicImgs++;
				imgids.put(item.url, item.subId);
				intent.putExtra(TOPIC_ID, item.id);
			}
		}
		intent.putExtra(URL, urls);
		intent.putExtra(IMG_IDS, ids);
		intent.putExtra(IMG_COUNTS, counts);
		intent.putExtra(IMG_ADDS, adds);
		intent.putExtra(TEXT, texts);
		intent.putExtra(IMG_IMGIDS, imgids);
		intent.putExtra(TOPIC_IMG_COUNTS, topicImgs);
		intent.putExtra(POSITION, Math.max(urls.indexOf(img_ulr), 0));

		((BaseActivity) context).startActivity(intent, R.anim.fade_in, R.anim.fade_out);
	}
}
