/*
 * Shows SelectRoomEntity rows by bed name, tinting the first match of the search text when one was
 * given, and keeps a single selection. The constructor seeds mPreSelectPos from the incoming
 * isSelect flags. Each row click clears the previous row, marks the clicked one, asks both rows to
 * rebind, then reports the position through RecyclerViewClickListener. That listener must be set
 * first.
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

/**
 * 类描述: 房间Adapter
 */
public class SelectRoomAdapter extends RecyclerView.Adapter<SelectRoomHolder> {

    /**
     * -1 means no row is selected; set from the list's selection and then by the click handler.
     */
    private int mPreSelectPos = -1;//上一次选择的item索引
    private Context mContext;
    private List<SelectRoomEntity> mDatas;
    private String mInputText;
    private RecyclerViewClickListener mOnClickListener;

    public SelectRoomAdapter(Context context, List<SelectRoomEntity> datas, String inputText) {
        mContext = context;
        mDatas = datas;
        mInputText = inputText;
        // If several entities arrive selected, the last one wins: flags at indexes 1 and 3 leave
        // mPreSelectPos at 3, and an empty list leaves -1.
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).isSelect()) {
                mPreSelectPos = i;
            }
        }
    }

    @Override
    public SelectRoomHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectRoomHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_room, parent, false));
    }

    @Override
    public void onBindViewHolder(SelectRoomHolder holder, final int position) {
        final SelectRoomEntity roomEntity = mDatas.get(position);
        String cusName = roomEntity.getBedName();
        // When search text is set, bedName must be non-null, because contains is called on it.
        if (TextUtils.isEmpty(mInputText)) {
            //默认，没有高亮字体
            holder.tvCusName.setText(cusName);
        } else {
            //查询过后，有高亮字体显示
            if (cusName.contains(mInputText)) {
                //包含需要查询的内容
                int index = cusName.indexOf(mInputText);
                // Only the first match is tinted: "Room 12" with input "12" gives index 5, so the
                // result is "Room " + tinted "12" + "".
                holder.tvCusName.setText(Html.fromHtml(
                        cusName.substring(0, index) + "<font color='#fc49ad'>" + mInputText
                                + "</font>" + cusName.substring(mInputText.length() + index, cusName.length())));
            } else {
                holder.tvCusName.setText(cusName);
            }
        }
        if (roomEntity.isSelect()) {
            holder.ivChoose.setVisibility(View.VISIBLE);
        } else {
            holder.ivChoose.setVisibility(View.GONE);
        }
        holder.llRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the click changes nothing, neither the flags nor
                // mPreSelectPos.
                if (mOnClickListener != null) {
                    if (mPreSelectPos >= 0) {
                        notifyItemChanged(mPreSelectPos);
                        mDatas.get(mPreSelectPos).setSelect(false);
                    }
                    roomEntity.setSelect(true);
                    notifyItemChanged(position);
                    // Recorded so the next click can clear this row.
                    mPreSelectPos = position;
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
     * 设置监听
     */
    public void setOnRvClickListener(RecyclerViewClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }
}
