/*
 * Binds one SCMonth per RecyclerView row: the title shows the month number followed by 月, and the
 * row's MonthView draws its days through a CustomDayViewInflater. The subscribe list is passed by
 * reference to every inflater, so changes the caller makes to it show up on rows bound afterwards.
 */
package cn.oblevio.shop.adapter.subscribe;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.oblevio.shop.R;

import com.tubb.calendarselector.library.SCMonth;

import java.util.ArrayList;
import java.util.List;

public class CalMonthAdapter extends RecyclerView.Adapter<CalMonthViewHolder>{
    private Context mContext;
    private List<SCMonth> monthEntities;
    /**
     * The empty list is replaced by the constructor argument, which is stored as given rather than
     * copied.
     */
    private List<String> mSubscribeList = new ArrayList<>();

    public CalMonthAdapter(Context context, List<SCMonth> entities,List<String> subscribeList) {
        mContext = context;
        monthEntities = entities;
        mSubscribeList = subscribeList;
    }

    @Override
    public CalMonthViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CalMonthViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_subscribe_month,parent,false));
    }

    @Override
    public void onBindViewHolder(CalMonthViewHolder holder, int position) {
        holder.setIsRecyclable(true);
        SCMonth scMonth = monthEntities.get(position);
        holder.tvMonthTitle.setText(String.format("%d",scMonth.getMonth()) + "月");
        // A fresh inflater is made for each bind, each holding the same subscribe list.
        CustomDayViewInflater inflater = new CustomDayViewInflater(mContext,mSubscribeList);
        holder.monthView.setSCMonth(scMonth, inflater);
    }

    @Override
    public int getItemCount() {
        return monthEntities.size();
    }

}
