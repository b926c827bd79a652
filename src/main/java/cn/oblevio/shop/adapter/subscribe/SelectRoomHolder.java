/*
 * Holds the three views of one room row for SelectRoomAdapter to bind.
 */
package cn.oblevio.shop.adapter.subscribe;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oblevio.shop.R;

/**
 * 类描述: 房间ViewHolder
 */
public class SelectRoomHolder extends RecyclerView.ViewHolder {

    LinearLayout llRoot;
    /**
     * Carries the room's bedName despite its customer-style name; the adapter writes plain or
     * highlighted text into it.
     */
    TextView tvCusName;
    ImageView ivChoose;

    public SelectRoomHolder(View itemView) {
        super(itemView);
        llRoot = (LinearLayout) itemView.findViewById(R.id.ll_select_room_root);
        tvCusName = (TextView) itemView.findViewById(R.id.tv_select_room_name);
        ivChoose = (ImageView) itemView.findViewById(R.id.iv_select_room_choose);
    }
}
