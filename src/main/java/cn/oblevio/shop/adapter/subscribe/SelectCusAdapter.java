/*
 * Shows SelectCusEntity rows in a RecyclerView with each customer's name and a '/'-prefixed phone,
 * tinting the first match of the search text when one was given. Single selection lives in the
 * entities' isSelect flags plus mPreSelectPos. A row click clears the previous row, marks the
 * clicked one, asks both rows to rebind, then passes the position to the
 * RecyclerViewClickListener. setOnRvClickListener must be called first, because while the listener
 * is null a click changes no state.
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
 * 类描述: 预约选择客户Adapter
 */
public class SelectCusAdapter extends RecyclerView.Adapter<SelectCusHolder> {

    /**
     * Starts at -1 and is changed only by the click handler.
     */
    private int mPreSelectPos = -1;//上一次选择的item索引
    private Context mContext;
    private List<SelectCusEntity> mDatas;
    /**
     * Search text used for highlighting; null or empty shows plain text.
     */
    private String mInputText;
    private RecyclerViewClickListener mOnClickListener;

    public SelectCusAdapter(Context context, List<SelectCusEntity> datas, String inputText) {
        mContext = context;
        mDatas = datas;
        mInputText = inputText;
    }

    @Override
    public SelectCusHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectCusHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_cus, parent, false));
    }

    @Override
    public void onBindViewHolder(SelectCusHolder holder, final int position) {
        // Non-recyclable holders keep each bound row's view and its click listener, which captures
        // this position.
        holder.setIsRecyclable(false);
        final SelectCusEntity cusEntity = mDatas.get(position);
        String cusName = cusEntity.getCustom_name();
        String cusPhone = cusEntity.getCustom_mobile();
        if (TextUtils.isEmpty(mInputText)) {
            //默认，没有高亮字体
            if (TextUtils.isEmpty(cusName)) {
                holder.tvCusName.setText("");
            } else {
                holder.tvCusName.setText(cusName);
            }
            if (TextUtils.isEmpty(cusPhone)) {
                holder.tvCusPhone.setText("");
            } else {
                holder.tvCusPhone.setText("/" + cusPhone);
            }
        } else {
            //查询过后，有高亮字体显示
            if (TextUtils.isEmpty(cusName)) {
                holder.tvCusName.setText("");
            } else {
                // Only the first occurrence is tinted: name "Li Lili" with input "Li" gives index
                // 0, so the result is "" + tinted "Li" + " Lili".
                if (cusName.contains(mInputText)) {
                    //包含需要查询的内容
                    int index = cusName.indexOf(mInputText);
                    holder.tvCusName.setText(Html.fromHtml(
                            cusName.substring(0, index) + "<font color='#fc49ad'>" + mInputText
                                    + "</font>" + cusName.substring(mInputText.length() + index, cusName.length())));
                } else {
                    holder.tvCusName.setText(cusName);
                }
            }
            if (TextUtils.isEmpty(cusPhone)) {
                holder.tvCusPhone.setText("");
            } else {
                // Same split as the name, with '/' put before the HTML so the separator stays
                // untinted.
                if (cusPhone.contains(mInputText)) {
                    //包含需要查询的内容
                    int index = cusPhone.indexOf(mInputText);
                    holder.tvCusPhone.setText(Html.fromHtml(
                            "/" + cusPhone.substring(0, index) + "<font color='#fc49ad'>" + mInputText
                                    + "</font>" + cusPhone.substring(mInputText.length() + index, cusPhone.length())
                    ));
                } else {
                    holder.tvCusPhone.setText("/" + cusPhone);
                }
            }
        }
        if (cusEntity.isSelect()) {
            holder.ivChoose.setVisibility(View.VISIBLE);
        } else {
            holder.ivChoose.setVisibility(View.GONE);
        }
        holder.llRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    // Clicking the row that is already selected clears and then re-sets the same
                    // entity, so it stays selected.
                    if (mPreSelectPos >= 0) {
                        notifyItemChanged(mPreSelectPos);
                        mDatas.get(mPreSelectPos).setSelect(false);
                    }
                    cusEntity.setSelect(true);
                    notifyItemChanged(position);
                    mPreSelectPos = position;
                    // Runs after the flags change, so a caller reading the same list sees the new
                    // selection.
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
