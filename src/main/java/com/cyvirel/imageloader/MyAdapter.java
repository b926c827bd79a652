package com.cyvirel.imageloader;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cyvirel.utils.CommonAdapter;
import com.cyvirel.utils.R;
import com.cyvirel.utils.ViewHolder;

import java.io.File;
import java.util.List;

/**
 * 选图界面的图片网格：点一张图选中或取消，最多选 maxCount 张。
 * 选中的图片路径记在调用方给的 selected 里。
 */
public class MyAdapter extends CommonAdapter<String> {

	public interface OnSelectChangedListener {
		void onSelectChanged();
	}

	private final List<String> mSelected;
	private final int mMaxCount;
	private OnSelectChangedListener mListener;

	public MyAdapter(Context context, List<String> paths, int itemLayoutId, List<String> selected, int maxCount) {
		super(context, paths, itemLayoutId);
		mSelected = selected;
		mMaxCount = maxCount;
	}

	public void setOnSelectChangedListener(OnSelectChangedListener listener) {
		mListener = listener;
	}

	@Override
	public void convert(ViewHolder holder, final String path) {
		ImageView image = holder.getView(R.id.id_item_image);
		ImageView select = holder.getView(R.id.id_item_select);
		Glide.with(mContext).load(new File(path)).centerCrop().into(image);
		boolean selected = mSelected.contains(path);
		select.setImageResource(selected ? R.drawable.pictures_selected : R.drawable.pictures_no);
		if (selected) {
			image.setColorFilter(Color.parseColor("#77000000"));
		} else {
			image.clearColorFilter();
		}
		holder.getConvertView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mSelected.contains(path)) {
					mSelected.remove(path);
				} else if (mSelected.size() < mMaxCount) {
					mSelected.add(path);
				} else {
					Toast.makeText(mContext, "最多选择" + mMaxCount + "张图片", Toast.LENGTH_SHORT).show();
					return;
				}
				notifyDataSetChanged();
				if (mListener != null) {
					mListener.onSelectChanged();
				}
			}
		});
	}
}
