/*
 * Shows allowance income records as a flat list in which a month header appears above the first
 * record of each month. A record gets a header when it is at position 0 or when its month string
 * differs from the previous record's. Records of one month must therefore be adjacent in the list.
 * The header shows only the month; the total field is hidden.
 */
package cn.oblevio.shop.adapter.beautyBell;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.entity.beautybell.BillsAllowanceInfo;
import cn.oblevio.shop.utils.Utils;

import java.util.List;

/**
 * 津贴收益
 */
public class BillsAllowanceAdapter3 extends BaseAdapter {
    private Context mContext;
    private List<BillsAllowanceInfo> mList;

    public BillsAllowanceAdapter3(Context context, List<BillsAllowanceInfo> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // The list must be non-null, because getCount does not guard against null.
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bills, null);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_item_bills_expand_child_title);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_item_bills_expand_child_time);
            holder.tvCash = (TextView) convertView.findViewById(R.id.tv_item_bills_expand_child_cash);
            holder.tvMonth = (TextView) convertView.findViewById(R.id.tv_item_bills_expand_group_month);
            holder.tvTotalCash = (TextView) convertView.findViewById(R.id.tv_item_bills_expand_group_total_cash);
            holder.layoutGroup = (RelativeLayout) convertView.findViewById(R.id.layout_item_bills_expand_group);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        BillsAllowanceInfo info = mList.get(position);
        holder.tvTitle.setText(info.getTitle());
        holder.tvTime.setText(info.getDate());
        // Every amount is shown as income with a plus sign.
        holder.tvCash.setText("+" + Utils.formatDouble2(info.getCash()));
        holder.tvTotalCash.setVisibility(View.GONE);


        String month = info.getMonth();
        // The month string is expected as year and month joined by a hyphen: part 0 becomes the
        // year before 年 and part 1 the month before 月. A value without a hyphen throws on
        // monthInfo[1].
        String[] monthInfo = month.split("-");
        holder.tvMonth.setText(monthInfo[0] + "年" + monthInfo[1] + "月");

        // The header is set to both VISIBLE and GONE here because a recycled view may carry either
        // state.
        if (position == 0) {
            holder.layoutGroup.setVisibility(View.VISIBLE);
        } else {
            String preMonth = mList.get(position - 1).getMonth();
            if (TextUtils.equals(preMonth, month)) {
                holder.layoutGroup.setVisibility(View.GONE);
            } else {
                holder.layoutGroup.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    static class ViewHolder {
        RelativeLayout layoutGroup;
        TextView tvMonth;
        TextView tvTotalCash;
        TextView tvTitle;
        TextView tvTime;
        TextView tvCash;
    }
}
