package com.cyvirel.imageloader;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyvirel.utils.CommonAdapter;
import com.cyvirel.utils.R;
import com.cyvirel.utils.ViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 从手机相册选图片（最多 MAX_COUNT 张）。
 * 传入：RESULT_PICS_ARRAY 已选的图片路径（可无）；
 * 返回：点“确定”时 resultCode 为 RESULT_CODE，RESULT_PICS_ARRAY 为选中的图片路径；“取消”为 RESULT_CANCELED。
 */
public class PicSelActivity extends Activity implements View.OnClickListener {

	public static final String RESULT_PICS_ARRAY = "RESULT_PICS_ARRAY";
	public static final int RESULT_CODE = 202;
	public static final int MAX_COUNT = 5;

	/** 一个图片目录（第一个是“所有图片”）。 */
	private static class Floder {
		final String name;
		final List<String> paths = new ArrayList<String>();

		Floder(String name) {
			this.name = name;
		}
	}

	private final ArrayList<String> mSelected = new ArrayList<String>();
	private final List<Floder> mFloders = new ArrayList<Floder>();
	private final List<String> mShowPaths = new ArrayList<String>();
	private MyAdapter mAdapter;
	private TextView mSelPic;
	private TextView mSelCount;
	private LinearLayout mBtContent;
	private PopupWindow mDirPopup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_cyvirel_utils_picsel);
		ArrayList<String> old = getIntent().getStringArrayListExtra(RESULT_PICS_ARRAY);
		if (old != null) {
			mSelected.addAll(old);
		}
		mSelPic = (TextView) findViewById(R.id.sel_pic);
		mSelCount = (TextView) findViewById(R.id.id_sel_count);
		mBtContent = (LinearLayout) findViewById(R.id.ly_bt_content);
		mSelPic.setOnClickListener(this);
		findViewById(R.id.id_cancel).setOnClickListener(this);
		findViewById(R.id.id_ok).setOnClickListener(this);

		GridView gridView = (GridView) findViewById(R.id.id_gridView);
		mAdapter = new MyAdapter(this, mShowPaths, R.layout.com_cyvirel_utils_picsel_grid_item, mSelected, MAX_COUNT);
		mAdapter.setOnSelectChangedListener(new MyAdapter.OnSelectChangedListener() {
			@Override
			public void onSelectChanged() {
				refreshSelected();
			}
		});
		gridView.setAdapter(mAdapter);
		refreshSelected();

		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<Floder> floders = scanImages();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mFloders.clear();
						mFloders.addAll(floders);
						showFloder(0);
					}
				});
			}
		}).start();
	}

	/** 按目录分好的相册图片，新的在前。 */
	private List<Floder> scanImages() {
		Floder all = new Floder("所有图片");
		Map<String, Floder> dirs = new LinkedHashMap<String, Floder>();
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA },
				MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
				new String[] { "image/jpeg", "image/png" }, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					String path = cursor.getString(0);
					File parent = path == null ? null : new File(path).getParentFile();
					if (parent == null) {
						continue;
					}
					Floder floder = dirs.get(parent.getAbsolutePath());
					if (floder == null) {
						floder = new Floder(parent.getName());
						dirs.put(parent.getAbsolutePath(), floder);
					}
					floder.paths.add(path);
					all.paths.add(path);
				}
			} finally {
				cursor.close();
			}
		}
		List<Floder> result = new ArrayList<Floder>();
		result.add(all);
		result.addAll(dirs.values());
		return result;
	}

	private void showFloder(int index) {
		Floder floder = mFloders.get(index);
		mSelPic.setText(floder.name);
		mShowPaths.clear();
		mShowPaths.addAll(floder.paths);
		mAdapter.notifyDataSetChanged();
	}

	/** 底部的已选图片（可点叉去掉）和已选张数。 */
	private void refreshSelected() {
		mBtContent.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(this);
		for (final String path : mSelected) {
			View item = inflater.inflate(R.layout.com_cyvirel_utils_picsel_bottom_item, mBtContent, false);
			ImageView image = (ImageView) item.findViewById(R.id.id_item_image);
			Glide.with(this).load(new File(path)).centerCrop().into(image);
			item.findViewById(R.id.id_item_close).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mSelected.remove(path);
					mAdapter.notifyDataSetChanged();
					refreshSelected();
				}
			});
			mBtContent.addView(item);
		}
		mSelCount.setText(mSelected.size() + "/" + MAX_COUNT);
	}

	private void showDirPopup() {
		if (mFloders.isEmpty()) {
			return;
		}
		View content = LayoutInflater.from(this).inflate(R.layout.com_cyvirel_utils_picsel_list_dir, null);
		ListView listView = (ListView) content.findViewById(R.id.id_list_dir);
		listView.setAdapter(new CommonAdapter<Floder>(this, mFloders, R.layout.com_cyvirel_utils_picsel_list_dir_item) {
			@Override
			public void convert(ViewHolder holder, Floder floder) {
				holder.setText(R.id.id_dir_item_name, floder.name);
				holder.setText(R.id.id_dir_item_count, floder.paths.size() + "张");
				ImageView image = holder.getView(R.id.id_dir_item_image);
				if (floder.paths.isEmpty()) {
					image.setImageDrawable(null);
				} else {
					Glide.with(PicSelActivity.this).load(new File(floder.paths.get(0))).centerCrop().into(image);
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showFloder(position);
				mDirPopup.dismiss();
			}
		});
		mDirPopup = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mDirPopup.setBackgroundDrawable(new ColorDrawable(0));
		mDirPopup.setOutsideTouchable(true);
		mDirPopup.setAnimationStyle(R.style.anim_popup_dir);
		mDirPopup.showAsDropDown(findViewById(R.id.ly_top));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.sel_pic) {
			showDirPopup();
		} else if (id == R.id.id_ok) {
			Intent data = new Intent();
			data.putStringArrayListExtra(RESULT_PICS_ARRAY, new ArrayList<String>(mSelected));
			setResult(RESULT_CODE, data);
			finish();
		} else if (id == R.id.id_cancel) {
			setResult(RESULT_CANCELED);
			finish();
		}
	}
}
