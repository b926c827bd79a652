/*
 * Caches the staff-name label and the booking container of one row. The fields are package-private
 * so SubscribeWeekDayAdapter can fill them directly.
 */
package cn.oblevio.shop.adapter.subscribe;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oblevio.shop.R;

public class SubscribeWeekDayHolder extends RecyclerView.ViewHolder {
    TextView tvStaffName;
    LinearLayout llSubscribe;

    public SubscribeWeekDayHolder(View itemView) {
        super(itemView);
        tvStaffName = (TextView) itemView.findViewById(R.id.tv_item_day_staff_name);
        // Booking lines are added to this container at bind time, so the layout only has to supply
        // an empty LinearLayout.
        llSubscribe = (LinearLayout) itemView.findViewById(R.id.ll_item_day_subscribe);
    }
}
