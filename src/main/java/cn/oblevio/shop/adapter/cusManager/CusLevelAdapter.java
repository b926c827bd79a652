/*
 * Shows each customer level as a button in a list. A level whose selection flag is non-zero gets
 * the radio_bt2 background and red text; any other gets radio_bt1 and grey text. Tapping a button
 * reports its row position to the listener set through setOnLevelClickListener. That listener must
 * be set before the first tap, because the click handler calls it without a check.
 */
package cn.oblevio.shop.adapter.cusManager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.workbench.cusManager.CusLevelInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 顾客级别列表适配器
 * 
 */
public class CusLevelAdapter extends BaseAdapter {

	/**
	 * 数据
	 */
	private List<CusLevelInfo> mList = new ArrayList<CusLevelInfo>();
	/**
	 * 上下文
	 */
	private Context mContext;
	
	private OnLevelClickListener onLevelClickListener;
	
	public CusLevelAdapter(Context context, List<CusLevelInfo> list) {
		super();
		this.mContext = context;
		// Replaces the empty list built at the field with the caller's list, kept by reference, so
		// later changes the caller makes to it are what getCount and getView read; a null list
		// makes getCount throw.
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(this.mContext).inflate(R.layout.item_cus_level, null);
			holder.btnLevel = (Button) convertView.findViewById(R.id.tv_item_cus_level);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final CusLevelInfo cus = mList.get(position);
		holder.btnLevel.setText(cus.getLevel_name());
		// Any non-zero isSelect counts as selected, not only 1.
		if(cus.getIsSelect() == 0){
			holder.btnLevel.setBackgroundResource(R.drawable.radio_bt1);
			holder.btnLevel.setTextColor(mContext.getResources().getColor(R.color.Grey));
		}else{
			holder.btnLevel.setBackgroundResource(R.drawable.radio_bt2);
			holder.btnLevel.setTextColor(mContext.getResources().getColor(R.color.record_red));
		}
		
		holder.btnLevel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onLevelClickListener.onClick(position);
			}
		});

		return convertView;
	}

	public void setOnLevelClickListener(
			OnLevelClickListener onLevelClickListener) {
		this.onLevelClickListener = onLevelClickListener;
	}
	
	public interface OnLevelClickListener{
		public void onClick(int position);
	}

	static class ViewHolder {
		Button btnLevel;
	}
}
