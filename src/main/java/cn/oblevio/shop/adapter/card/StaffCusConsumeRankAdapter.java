/*
 * Lists consumption items as a ranking, each row showing a rank number, a project name and a
 * project count. The first three ranks get their own circle backgrounds. The rank is taken from
 * the row position, so the list must already be in rank order. Rows are recycled through a
 * ViewHolder kept in the view's tag.
 */
package cn.oblevio.shop.adapter.card;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.others.StaffCustomerConsumeDetail;

import java.util.List;

import net.duohuo.dhroid.util.ViewUtil;

public class StaffCusConsumeRankAdapter extends BaseAdapter {

    private Activity context;
    private List<StaffCustomerConsumeDetail.ConsumptionItemBean> list;

    public StaffCusConsumeRankAdapter(List<StaffCustomerConsumeDetail.ConsumptionItemBean> list, Activity context) {
        this.list = list;
        this.context = context;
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_staff_cus_consume_rank, null);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_item_staff_cus_consume_name);
            holder.tvNum = (TextView) convertView.findViewById(R.id.tv_item_staff_cus_consume_num);
            holder.tvCount = (TextView) convertView.findViewById(R.id.tv_item_staff_cus_consume_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        StaffCustomerConsumeDetail.ConsumptionItemBean item = list.get(position);
        // Positions 0, 1 and 2 get red, brown and yellow circles, and every later position gets
        // grey. The background is set on every bind, so a recycled row never keeps the colour of
        // an earlier rank.
        if (position == 0) {
            holder.tvNum.setBackgroundResource(R.drawable.circle_red_shape);
        } else if (position == 1) {
            holder.tvNum.setBackgroundResource(R.drawable.circle_brown_shape);
        } else if (position == 2) {
            holder.tvNum.setBackgroundResource(R.drawable.circle_yellow_shape);
        } else {
            holder.tvNum.setBackgroundResource(R.drawable.circle_gray_shape);
        }
        ViewUtil.bindView(holder.tvName, item.getProjectName());
        // Appending an empty string turns the numeric count into text, so the String overload of
        // bindView receives it.
        ViewUtil.bindView(holder.tvCount, item.getProjectNum() + "");
        // The rank shown is position plus one, so the first row shows "1" and the tenth shows
        // "10".
        ViewUtil.bindView(holder.tvNum, (position + 1) + "");
        return convertView;
    }

    final class ViewHolder {
        TextView tvNum;
        TextView tvName;
        TextView tvCount;
    }
}
