/*
 * Shows the staff members of a day as a selectable list. It renders each name, or a placeholder
 * when the name is empty, and emphasises the selected entry with a marker, larger text and fake
 * bold. Taps are passed to DayStaffCallback with the row position. The callback is then expected
 * to change the selection flags and refresh the list.
 */
package cn.oblevio.shop.adapter.subscribe;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.oblevio.shop.R;

import java.util.List;

public class SubscribeDayStaffsAdapter extends RecyclerView.Adapter<SubscribeDayStaffsHolder>{

    private Context mContext;
    private List<SubscribeStaffEntity> mDatas;
    private DayStaffCallback mCallback;

    public SubscribeDayStaffsAdapter(Context context, List<SubscribeStaffEntity> datas, DayStaffCallback callBack) {
        mContext = context;
        mDatas = datas;
        mCallback = callBack;
    }

    @Override
    public SubscribeDayStaffsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SubscribeDayStaffsHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_subscribe_day_staffs, parent, false));
    }

    @Override
    public void onBindViewHolder(SubscribeDayStaffsHolder holder, final int position) {
        SubscribeStaffEntity staffEntity = mDatas.get(position);
        String staffName = staffEntity.getStaffName();
        // An empty or null name shows the fixed placeholder label instead of a blank row.
        if (TextUtils.isEmpty(staffName)) {
            holder.tvStaffName.setText("未指定员工");
        } else {
            holder.tvStaffName.setText(staffName);
        }

        // Every bind sets the marker, size and bold state in both branches, so a recycled row
        // never keeps the look of a previously selected one.
        if (staffEntity.isSelect()) {
            holder.viewSelect.setVisibility(View.VISIBLE);
            holder.tvStaffName.setTextSize(16f);
            holder.tvStaffName.getPaint().setFakeBoldText(true);
        } else {
            holder.viewSelect.setVisibility(View.GONE);
            holder.tvStaffName.setTextSize(14f);
            holder.tvStaffName.getPaint().setFakeBoldText(false);
        }

        holder.llRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured when this row was bound. This adapter does not
                // change isSelect itself.
                mCallback.onClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }
}
