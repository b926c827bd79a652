/*
 * Binds each SelectCardBean to a list row that shows the card name and price. Rows are recycled
 * through a ViewHolder stored in the row's tag, so findViewById runs only when a row is first
 * inflated.
 */
package cn.oblevio.shop.adapter.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.entity.order.SelectCardBean;

import java.util.List;

import net.duohuo.dhroid.util.ViewUtil;

/**
 * 开卡时可选的卡类型列表：卡名和售价。列表对象由页面持有，页面刷新后调用 notifyDataSetChanged。
 */
public class SelectCardAdapter extends BaseAdapter {

    private Context context;
    private List<SelectCardBean> list;

    public SelectCardAdapter(Context context, List<SelectCardBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a different card once the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated against parent but not attached (false), because the ListView
        // attaches it itself. A recycled row reuses its tagged holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_select_card, parent, false);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_item_select_card_name);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_item_select_card_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SelectCardBean bean = list.get(position);
        ViewUtil.bindView(holder.tvName, bean.getCard_name());
        // A price of 0 or below shows as empty text. A positive price gets a ¥ prefix, so 99 shows
        // as ¥99.
        ViewUtil.bindView(holder.tvPrice, bean.getCard_price() > 0 ? "¥" + bean.getCard_price() : "");
        return convertView;
    }

    /**
     * Caches the two TextViews of one row.
     */
    final class ViewHolder {
        TextView tvName;
        TextView tvPrice;
    }
}
