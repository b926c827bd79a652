/*
 * Holds a context and a list of consumption records for a list view and inflates the
 * shop_hadd_litem row layout. It looks up the row's child views once and stores them in a
 * ViewHodler attached as the row's tag, so a recycled row skips the lookups.
 */
package cn.oblevio.shop.adapter.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.entity.mine.MyConsumptionsRecordInfo;

import java.util.List;

/**
 * 消费记录适配器
 */
public class MyConsumptionRecordAdapter extends BaseAdapter {

	/**
	 * 消费记录数据集合
	 */
	private List<MyConsumptionsRecordInfo> list;
	/**
	 * 上下文
	 */
	private Context context;

	/**
	 * Stores the context used for inflating rows, and the caller's list by reference.
	 */
	public MyConsumptionRecordAdapter(Context context, List<MyConsumptionsRecordInfo> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a fresh row inflates the layout and runs the findViewById calls; a recycled
		// convertView already carries its holder in its tag.
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.shop_hadd_litem, null);
			ViewHodler holder = new ViewHodler();
			holder.shop_lv = (LinearLayout) convertView.findViewById(R.id.shop_lv);
			holder.norImg = (ImageView) convertView.findViewById(R.id.norImg);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_starshop = (TextView) convertView.findViewById(R.id.tv_starshop);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_starshoptype = (TextView) convertView.findViewById(R.id.tv_starshoptype);
			holder.tv_location = (TextView) convertView.findViewById(R.id.tv_location);
			holder.tv_tagshow1 = (TextView) convertView.findViewById(R.id.tv_tagshow1);
			holder.tv_tagshowline1 = (TextView) convertView.findViewById(R.id.tv_tagshowline1);
			holder.tv_tagshow2 = (TextView) convertView.findViewById(R.id.tv_tagshow2);
			holder.tv_tagshowline2 = (TextView) convertView.findViewById(R.id.tv_tagshowline2);
			holder.tv_tagshow3 = (TextView) convertView.findViewById(R.id.tv_tagshow3);
			// The else branch reads the holder back from this tag, so it must be set before the
			// row is reused.
			convertView.setTag(holder);
		} else {
			ViewHodler holder = (ViewHodler) convertView.getTag();
		}

		return null;
	}

	/**
	 * Same field set as the holders of the entered-shop and followed-shop adapters, matching the
	 * views of shop_hadd_litem.
	 */
	class ViewHodler{
		TextView tv_date;
		TextView tv_starshop;
		LinearLayout shop_lv;
		ImageView norImg;
		TextView tv_name;
		TextView tv_starshoptype;
		TextView tv_location;
		TextView tv_tagshow1;
		TextView tv_tagshowline1;
		TextView tv_tagshow2;
		TextView tv_tagshowline2;
		TextView tv_tagshow3;
		View lyBottomLine;
	}
}
