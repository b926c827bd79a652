/*
 * Caches the four views of one customer row so SelectCusAdapter can bind them without repeated
 * lookups.
 */
package cn.oblevio.shop.adapter.subscribe;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oblevio.shop.R;

/**
 * 类描述: 预约选择客户ViewHolder
 */
public class SelectCusHolder extends RecyclerView.ViewHolder {

    /**
     * Package-private so the adapter in this package reads them directly; each is null if its id
     * is missing from the inflated layout.
     */
    LinearLayout llRoot;
    TextView tvCusName;
    TextView tvCusPhone;
    ImageView ivChoose;

    public SelectCusHolder(View itemView) {
        super(itemView);
        llRoot = (LinearLayout) itemView.findViewById(R.id.ll_select_cus_root);
        tvCusName = (TextView) itemView.findViewById(R.id.tv_select_cus_name);
        tvCusPhone = (TextView) itemView.findViewById(R.id.tv_select_cus_phone);
        ivChoose = (ImageView) itemView.findViewById(R.id.iv_select_cus_choose);
    }
}
