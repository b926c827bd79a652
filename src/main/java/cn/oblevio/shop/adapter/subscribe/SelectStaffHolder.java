/*
 * Caches the three views of one staff row, looked up once from item_select_staff, so
 * SelectStaffAdapter can bind them and attach click handling without searching the layout again.
 */
package cn.oblevio.shop.adapter.subscribe;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oblevio.shop.R;

public class SelectStaffHolder extends RecyclerView.ViewHolder {
    LinearLayout llRoot;
    TextView tvStaffName;
    ImageView ivChoose;

    public SelectStaffHolder(View itemView) {
        super(itemView);
        llRoot = (LinearLayout) itemView.findViewById(R.id.ll_select_staff_root);
        tvStaffName = (TextView) itemView.findViewById(R.id.tv_select_staff_name);
        ivChoose = (ImageView) itemView.findViewById(R.id.iv_select_staff_choose);
    }

}
