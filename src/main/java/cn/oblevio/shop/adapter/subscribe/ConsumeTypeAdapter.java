/*
 * Single-choice list of consume types in which the selected state lives in each bean's isSelect
 * flag. A tap clears the flag on the last tapped row, sets it on the tapped row, asks both rows to
 * rebind so that the check mark moves, and then reports the position. Taps are ignored until
 * setOnRvClickListener has been called.
 */
package cn.oblevio.shop.adapter.subscribe;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.oblevio.shop.R;

import java.util.List;

public class ConsumeTypeAdapter extends RecyclerView.Adapter<ConsumeTypeViewHolder> {
    private RecyclerViewClickListener mOnClickListener;
    private Context mContext;
    private List<ConsumeTypeBean> mEntities;
    /**
     * Starts at 0, so the first tap clears row 0's flag even if the data arrived with another row
     * selected.
     */
    private int mPreSelectPos = 0;      //最近点击位置

    public ConsumeTypeAdapter(Context context, List<ConsumeTypeBean> entities) {
        mContext = context;
        mEntities = entities;
    }

    @Override
    public ConsumeTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ConsumeTypeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_consume_type, parent, false));
    }

    @Override
    public void onBindViewHolder(final ConsumeTypeViewHolder holder, final int position) {
        final ConsumeTypeBean entity = mEntities.get(position);
        String typeName = entity.getCard_name();
        if (typeName != null) {
            holder.tvTypeName.setText(typeName);
        }
        if (entity.isSelect()) {
            holder.ivChoose.setVisibility(View.VISIBLE);
        } else {
            holder.ivChoose.setVisibility(View.INVISIBLE);
        }
        holder.rlRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the selection does not change.
                if (mOnClickListener != null) {
                    //消除选中位置
                    if (mPreSelectPos >= 0) {
                        // notifyItemChanged only schedules a rebind, so the flag cleared on the
                        // next line is already false when that row redraws.
                        notifyItemChanged(mPreSelectPos);
                        mEntities.get(mPreSelectPos).setSelect(false);
                    }

                    //设置当前选中位置
                    entity.setSelect(true);

                    //刷新当前position
                    notifyItemChanged(position);
                    mPreSelectPos = position;
                    // position is the value captured when this row was bound.
                    mOnClickListener.onClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mEntities.size();
    }

    public void setOnRvClickListener(RecyclerViewClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

}
