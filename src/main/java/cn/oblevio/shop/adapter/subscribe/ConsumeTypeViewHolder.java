/*
 * Holds the root layout, name text and check mark of one consume-type row, found once per inflated
 * row so that ConsumeTypeAdapter can set the text, toggle the mark and attach the tap listener.
 */
package cn.oblevio.shop.adapter.subscribe;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oblevio.shop.R;

public class ConsumeTypeViewHolder extends RecyclerView.ViewHolder{
    /**
     * The whole row is the tap target, not just the name.
     */
    RelativeLayout rlRoot;
    TextView tvTypeName;
    ImageView ivChoose;

    public ConsumeTypeViewHolder(View itemView) {
        super(itemView);
        rlRoot= (RelativeLayout) itemView.findViewById(R.id.rl_item_consume_type_root);
        tvTypeName = (TextView) itemView.findViewById(R.id.tv_item_consume_type_name);
        ivChoose = (ImageView) itemView.findViewById(R.id.iv_item_consume_type_choose);
    }
}
