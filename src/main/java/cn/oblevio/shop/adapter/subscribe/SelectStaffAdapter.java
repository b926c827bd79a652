/*
 * Shows a list of staff entries in a RecyclerView, colouring the search text inside each name and
 * marking selected rows with a check image. Each row is bound from the list passed to the
 * constructor. A tap flips that entry's selection flag in place, redraws the row, then reports the
 * position to the registered listener. Because the flag lives on the entity objects, the caller's
 * list sees every change.
 */
package cn.oblevio.shop.adapter.subscribe;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.oblevio.shop.R;

import java.util.List;

public class SelectStaffAdapter extends RecyclerView.Adapter<SelectStaffHolder>{
    private Context mContext;
    private List<SelectStaffEntity> mDatas;
    private String mInputText; //搜索内容
    private RecyclerViewClickListener mOnClickListener;

    public SelectStaffAdapter(Context context, List<SelectStaffEntity> mDatas, String inputText) {
        this.mContext = context;
        this.mDatas = mDatas;
        this.mInputText = inputText;
    }

    @Override
    public SelectStaffHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectStaffHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_staff,parent, false));
    }

    @Override
    public void onBindViewHolder(SelectStaffHolder holder, final int position) {
        final SelectStaffEntity roomEntity = mDatas.get(position);
        /**填充控件内容*/
        String staffName = roomEntity.getStaff_name();
        if(TextUtils.isEmpty(mInputText)){
            holder.tvStaffName.setText(staffName);
        } else {
            if(staffName.contains(mInputText)){
                int index = staffName.indexOf(mInputText);
                // Only the first match is coloured: for the name "Anna Lee" and the input "Lee",
                // index is 5, so the text is "Anna " plus the coloured "Lee" plus substring(8, 8),
                // which is empty.
                holder.tvStaffName.setText(Html.fromHtml(staffName.substring(0,index)+"<font color='#fc49ad'>"+mInputText+"</font>"+staffName.substring(mInputText.length()+index,staffName.length())));

            }else{
                holder.tvStaffName.setText(staffName);
            }
        }
        /**当前是否选中*/
        if(roomEntity.isSelect()){
            holder.ivChoose.setVisibility(View.VISIBLE);
        }else{
            // GONE removes the image's space as well as hiding it.
            holder.ivChoose.setVisibility(View.GONE);
        }
        /**监听*/
        holder.llRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing until setOnRvClickListener is called. The flag is flipped before
                // notifyItemChanged so that the rebind shows the new check state.
                if (mOnClickListener != null) {
                    roomEntity.setSelect(!roomEntity.isSelect());
                    notifyItemChanged(position);
                    mOnClickListener.onClick(position);
                }
            }
        });
    }



    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * 设置点击监听
     */
    public void setOnRvClickListener(RecyclerViewClickListener listener) {
        mOnClickListener = listener;
    }

}
