/*
 * Full-screen image gallery, together with the static registry that feeds it. Screens register
 * images per Context with addItem and wire thumbnails through bind and look. A thumbnail tap turns
 * every item registered for that Context into JSON and opens this activity at the tapped index.
 * onCreate parses the JSON back into ItemImage objects, builds one zoomable page per image, and
 * shows the pager on the start page after a short delay. Each page change refreshes the counter,
 * the like button, the description and the save action for the image shown. Registrations stay in
 * the static map until clear is called for that Context.
 */
package cn.oblevio.shop.activity.others;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oblevio.shop.App;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.task.PostZhanTask;
import cn.oblevio.shop.utils.JsonModelUtils;
import cn.oblevio.shop.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.duohuo.dhroid.util.ViewUtil;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageLooker extends BaseActivity {
	private static final String IMG_POSITION = "IMG_POSITION";
	private static final String IMG_STR = "IMG_STR";

	/**
	 * Turns the title bar off before the base class runs its own onCreate.
	 */
	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		super.beforeOnCreate(savedInstanceState);
		this.setTitleEnable(false);
	}

	private ViewPager viewPager;
	private ArrayList<View> views;
	private ViewPagerAdapter vpAdapter;
	private int screenWidth;
	private TextView tv_index;
	private View ly_content;
	private int position;
	private TextView tv_zhan;
	private ArrayList<ItemImage> thisDatas;
	private TextView tv_zhanText;
	private View tv_save;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.forum_imgs);
		// Screen width minus a 10 dp margin, in pixels.
		this.screenWidth = getScreenWidth(getApplicationContext()) - dip2px(getApplicationContext(), 10);
		position = getIntent().getIntExtra(IMG_POSITION, 0);
		String img_str = getIntent().getStringExtra(IMG_STR);// 获取传送图片的字符串
		thisDatas = (ArrayList<ItemImage>) JsonModelUtils.modelFrom(img_str);
		// When parsing yields no list, the activity closes without building any views.
		if (thisDatas == null) {
			finish();
		} else {
			initView();
			initData();
		}

	}

	private void initView() {
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		addIgnoreView(viewPager);
		views = new ArrayList<View>();
		vpAdapter = new ViewPagerAdapter(views);
	}

	private void initData() {
		// The pager stays hidden while pages are built, and remains hidden until the delayed task
		// below shows the start page.
		viewPager.setVisibility(View.GONE);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		try {
			// One inflated page per item, in list order, so a page index is also an index into
			// thisDatas for onSelView.
			for (int i = 0; i < thisDatas.size(); i++) {
				ItemImage tmp = thisDatas.get(i);
				View item = getLayoutInflater().inflate(R.layout.forum_img, null);
				final PhotoView img = (PhotoView) item.findViewById(R.id.img);
				ViewUtil.bindView(img, tmp.url, "POST_IMG_TYPE");
				// Tapping either the photo or its page closes the gallery with a fade.
				img.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
					@Override
					public void onPhotoTap(View view, float x, float y) {
						finish(R.anim.fade_in, R.anim.fade_out);
					}
				});
				item.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish(R.anim.fade_in, R.anim.fade_out);
					}
				});
				views.add(item);
			}
			viewPager.setAdapter(vpAdapter);
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// After 500 ms this shows the pager and jumps to the start position. onSelView is also
		// called directly, so the first page gets its controls even when no page change is
		// reported. The null check makes the task do nothing if onDestroy has already cleared
		// thisDatas.
		viewPager.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (thisDatas == null) {
					return;
				}
				viewPager.setVisibility(View.VISIBLE);
				viewPager.setCurrentItem(position);
				onSelView(position);

			}
		}, 500);

		// These views are found after the delayed task is posted but before it can run, and
		// onSelView depends on all of them.
		tv_index = (TextView) findViewById(R.id.tv_index);
		tv_zhan = (TextView) findViewById(R.id.tv_zhan);
		tv_save = findViewById(R.id.tv_save);
		tv_zhanText = (TextView) findViewById(R.id.tv_zhanText);
		tv_zhanText.setMovementMethod(ScrollingMovementMethod.getInstance());
		ly_content = findViewById(R.id.ly_content);

	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			onSelView(position);
		}

	}

	/**
	 * Copies oldPath to newPath only when the source exists, closing the input before the output.
	 * Any error is only printed, so callers must check the files afterwards to know whether the
	 * copy worked.
	 */
	public void copyFile(String oldPath, String newPath) {
		try {
			int bytesum = 0;
			int byteread = 0;
			File oldfile = new File(oldPath);
			if (oldfile.exists()) { // 文件存在时
				InputStream inStream = new FileInputStream(oldPath); // 读入原文件
				FileOutputStream fs = null;
				try {
					fs = new FileOutputStream(newPath);
					byte[] buffer = new byte[1444];
					while ((byteread = inStream.read(buffer)) != -1) {
						bytesum += byteread; // 字节数 文件大小
						System.out.println(bytesum);
						fs.write(buffer, 0, byteread);
					}
				} finally {
					try {
						inStream.close();
					} finally {
						if (fs != null) {
							fs.close();
						}
					}
				}
			}
		} catch (Exception e) {
			System.out.println("复制单个文件操作出错");
			e.printStackTrace();

		}

	}

	public void onSelView(int position) {
		// One-based counter: position 2 in a list of five reads 3/5.
		tv_index.setText((position + 1) + "/" + thisDatas.size());
		ItemImage tmpitem = thisDatas.get(position);
		int count = tmpitem.count;// 赞数字
		int id = tmpitem.id;// 帖子id
		// stat 1 marks an image the user has already liked. The flag, count and id go to
		// PostZhanTask to set up the like button.
		boolean added = tmpitem.stat == 1;
		final String uri = tmpitem.url;
		switch (tmpitem.urlType) {
		case ItemImage.Post:
			PostZhanTask.ZhanType zhantype = PostZhanTask.ZhanType.PostImg;
			// A post image with a nonzero subId binds with that id instead of a like type. Types
			// other than Post and PostReply skip the like binding entirely.
			if (tmpitem.subId != 0) {
				PostZhanTask.bind(getBaseActivity(), tv_zhan, added, count, id, tmpitem.subId);
			} else {
				PostZhanTask.bind(getBaseActivity(), tv_zhan, added, count, id, zhantype);
			}
			break;
		case ItemImage.PostReply:
			zhantype = PostZhanTask.ZhanType.ReplyImg;
			PostZhanTask.bind(getBaseActivity(), tv_zhan, added, count, id, zhantype);
			break;
		}
		try {
			try {
				String textstr = tmpitem.desc;
				ViewUtil.bindView(tv_zhanText, textstr);
				// The description panel shows only for non-blank text. An urlType of 0 hides the
				// like button but keeps its space.
				if (textstr != null && !textstr.trim().equals("")) {
					ly_content.setVisibility(View.VISIBLE);
				} else {
					ly_content.setVisibility(View.GONE);
				}
				if (tmpitem.urlType == 0) {
					findViewById(R.id.tv_zhan).setVisibility(View.INVISIBLE);
				} else {
					findViewById(R.id.tv_zhan).setVisibility(View.VISIBLE);
				}
			} catch (RuntimeException e) {
			}
		} catch (Exception e) {
		}
		// The listener is replaced on every page change, so it always saves the image now shown,
		// captured in uri.
		tv_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					// Copies the disk-cached file to a JPEG in the album directory, named with a
					// timestamp down to the second. Because copyFile swallows errors, success
					// means both files exist and have equal lengths.
					File bitmapfile = App.getBitmapFileFromDiskCache(uri);
					File oblevio = Utils.getSDCardDir("示例相册");
					File newPath = new File(oblevio,
							"图片" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()).toString() + ".jpg");
					copyFile(bitmapfile.getAbsolutePath(), newPath.getAbsolutePath());
					if (!bitmapfile.exists() || !newPath.exists() || newPath.length() != bitmapfile.length()) {
						toast("保存失败");
						return;
					}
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

	@SuppressWarnings("deprecation")
	public void bindView(PhotoView img, String uri) {
		final PhotoView img1 = (PhotoView) findViewById(R.id.img);
		ViewUtil.bindView(img1, uri);
		img1.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			@Override
			public void onPhotoTap(View view, float x, float y) {
				finish(R.anim.fade_in, R.anim.fade_out);
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the list lets the delayed pager task see null and stop if the activity is
		// destroyed before it runs.
		thisDatas = null;
	}

	/**
	 * One gallery entry. urlType is Post or PostReply, and 0 hides the like button. width and
	 * height drive the thumbnail sizing in bind.
	 */
	public static class ItemImage {
		public static final int Post = 1;
		public static final int PostReply = 2;
		public int width;
		public int height;
		/**
		 * 1.帖子 2.帖子评论
		 */
		public int urlType;
		public int id;
		public String url;
		public String desc;
		public int count;
		public int stat;
		public int subId;
	}

	/**
	 * Per-Context registry: datas keeps images in the order they were added, and mapsPosition maps
	 * each URL to its index in datas.
	 */
	public static class ItemsMap {
		public Map<String, Integer> mapsPosition = new HashMap<String, Integer>();
		public ArrayList<ItemImage> datas = new ArrayList<ImageLooker.ItemImage>();
	}

	public class ViewPagerAdapter extends PagerAdapter {

		private ArrayList<View> views;

		public ViewPagerAdapter(ArrayList<View> views) {
			this.views = views;
		}

		@Override
		public int getCount() {

			// No view list, or an empty one, gives zero pages.
			return views != null ? views.size() : 0;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			((ViewPager) container).addView(views.get(position), 0);
			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

	}

	/**
	 * Keyed by the Context's hashCode as a string, which keeps one screen's images apart from
	 * another's. Entries live until clear is called.
	 */
	static Map<String, ItemsMap> dataMap = new HashMap<String, ImageLooker.ItemsMap>();

	public static boolean isExit(Context context, String img_url) {
		ItemsMap tmp = dataMap.get(context.hashCode() + "");
		if (tmp != null) {
			return tmp.mapsPosition.containsKey(img_url);
		}
		return false;
	}

	/**
	 * Adding the same URL twice appends a second item and points the URL at the newer index;
	 * isExit lets callers check first.
	 */
	public static void addItem(Context context, ItemImage item) {
		String key = context.hashCode() + "";
		ItemsMap datmp = dataMap.get(key);
		if (datmp == null) {
			datmp = new ItemsMap();
			dataMap.put(key, datmp);
		}
		datmp.datas.add(item);
		datmp.mapsPosition.put(item.url, datmp.datas.size() - 1);
	}

	/**
	 * An unknown Context or URL falls back to page 0.
	 */
	public static int getPosition(Context context, String url) {
		ItemsMap tmp = dataMap.get(context.hashCode() + "");
		if (tmp != null) {
			Integer indext = tmp.mapsPosition.get(url);
			if (indext != null) {
				return indext;
			}
		}
		return 0;
	}

	/**
	 * Returns the stored list itself, or null when nothing was registered for the Context.
	 */
	public static ArrayList<ItemImage> getImageItem(Context context) {
		ItemsMap tmp = dataMap.get(context.hashCode() + "");
		return tmp != null ? tmp.datas : null;
	}

	public static void clear(Context context) {
		dataMap.remove(context.hashCode() + "");
	}

	/**
	 * The URL is kept as the border's tag and read back on click to find the start page. The image
	 * must be registered with addItem under the clicked view's Context for the index and list to
	 * match.
	 */
	public static void look(final Context context, String img_url, View border, View img) {
		border.setTag(img_url);
		border.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(), ImageLooker.class);
				String url = (String) v.getTag();// 取得点击的图片url
				int position = getPosition(v.getContext(), url);
				ArrayList<ItemImage> data = getImageItem(v.getContext());
				String str = JsonModelUtils.toJson(data);// 保存到string类型里面
				intent.putExtra(IMG_POSITION, position);
				intent.putExtra(IMG_STR, str);
				v.getContext().startActivity(intent);
			}
		});
	}

	public static void bind(View border, final View img, final String img_url, int width, int height, int screenWidth) {
		if (!TextUtils.isEmpty(img_url)) {
			border.setVisibility(View.VISIBLE);
			int img_width = width;
			int img_height = height;
			// Scales the given size to 80 percent in pixels. Example: if dip2px turns a width of
			// 200 into 400, img_widthtmp is 320. With screenWidth 300 it is capped at 300, and the
			// height follows the aspect ratio: 300 * 500 / 200 = 750 for a height of 500, then
			// capped at twice the width, 600.
			int img_widthtmp = (int) (BaseActivity.dip2px(App.get(), img_width) * 0.8);
			if (img_widthtmp > screenWidth) {
				LinearLayout.LayoutParams params;
				img_widthtmp = screenWidth;
				int img_heightmp = screenWidth * img_height / img_width;
				if (img_heightmp > img_widthtmp * 2) {
					img_heightmp = img_widthtmp * 2;
				}
				params = new LinearLayout.LayoutParams(img_widthtmp, img_heightmp);
				border.setLayoutParams(params);
			} else {
				LinearLayout.LayoutParams params;
				// When the scaled width fits, both sides are scaled by 0.8 on their own, with the
				// height still capped at twice the width.
				int img_heightmp = (int) (BaseActivity.dip2px(App.get(), img_height) * 0.8);
				if (img_heightmp > img_widthtmp * 2) {
					img_heightmp = img_widthtmp * 2;
				}
				params = new LinearLayout.LayoutParams(img_widthtmp, img_heightmp);
				border.setLayoutParams(params);
			}
			ViewUtil.bindView(img, img_url, "POST_IMG_TYPE");
		} else {
			// An empty URL hides the frame and loads nothing.
			border.setVisibility(View.GONE);
		}
	}

}
