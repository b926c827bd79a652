/*
 * Holds the month title and MonthView of one row, found once per inflated row so that
 * CalMonthAdapter can bind without searching the views again.
 */
package cn.oblevio.shop.adapter.subscribe;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.R;

import com.tubb.calendarselector.library.MonthView;

public class CalMonthViewHolder extends RecyclerView.ViewHolder {
    TextView tvMonthTitle;
    MonthView monthView;
    public CalMonthViewHolder(View itemView) {
        super(itemView);
        tvMonthTitle = (TextView) itemView.findViewById(R.id.tv_item_month_title);
        monthView = (MonthView) itemView.findViewById(R.id.mv_item_month);

    }
}
