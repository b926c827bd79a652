/*
 * Binds the name of each SelectCityBean into a recycled row. getCount treats a null list as empty.
 */
package cn.oblevio.shop.adapter.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.entity.mine.SelectCityBean;

import java.util.List;

/**
 * 店铺城市选择适配器（省/市/区列表共用），每行显示地区名称
 */
public class SelectShopCityAdapter extends BaseAdapter {

	private Context context;
	private List<SelectCityBean> list;

	/**
	 * The caller's list is kept as is: the caller refills it and calls notifyDataSetChanged.
	 */
	public SelectShopCityAdapter(Context context, List<SelectCityBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list gives 0 rows, so the ListView never asks the other methods for an item.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the bean's own id instead of the position, so an id stays with its region when the
		// list is refilled.
		return list.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when none is recycled. The name view is looked up again on every
		// bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_select_shop_city, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_city_name)).setText(list.get(position).getName());
		return convertView;
	}
}
