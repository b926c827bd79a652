/*
 * Holds the three views of one staff-list row, looked up once from item_subscribe_day_staffs: the
 * clickable root, the name text and the selection marker.
 */
package cn.oblevio.shop.adapter.subscribe;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oblevio.shop.R;

public class SubscribeDayStaffsHolder extends RecyclerView.ViewHolder {

    LinearLayout llRoot;
    TextView tvStaffName;
    View viewSelect;

    public SubscribeDayStaffsHolder(View itemView) {
        super(itemView);
        llRoot = (LinearLayout) itemView.findViewById(R.id.ll_item_day_staffs_root);
        tvStaffName = (TextView) itemView.findViewById(R.id.tv_item_day_staff_name);
        viewSelect = itemView.findViewById(R.id.view_item_day_staff_select);
    }
}
