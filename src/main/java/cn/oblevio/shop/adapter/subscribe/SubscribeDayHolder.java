/*
 * Caches the views of one reservation-slot row so that SubscribeDayAdapter can fill them on each
 * bind without searching the layout again. Each field is looked up once by its id in
 * item_subscribe_day. llBox is the outer slot container, shown or hidden and given margins by the
 * adapter. llContent is the inner area whose background follows the slot status.
 */
package cn.oblevio.shop.adapter.subscribe;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oblevio.shop.R;

public class SubscribeDayHolder extends RecyclerView.ViewHolder {

    ImageView ivTime;
    TextView tvTime;
    View viewColor;
    LinearLayout llBox;
    LinearLayout llContent;
    TextView tvCusName;
    ImageView ivGender;
    TextView tvPhone;
    ImageView ivNote;
    TextView tvContent;

    public SubscribeDayHolder(View itemView) {
        super(itemView);

        ivTime = (ImageView) itemView.findViewById(R.id.iv_subcribe_day_time);
        tvTime = (TextView) itemView.findViewById(R.id.tv_subcribe_day_time);
        viewColor = itemView.findViewById(R.id.view_subscribe_day_color);
        llBox = (LinearLayout) itemView.findViewById(R.id.ll_subscribe_day_box);
        llContent = (LinearLayout) itemView.findViewById(R.id.ll_subscribe_day_content);
        tvCusName = (TextView) itemView.findViewById(R.id.tv_item_day_cus_name);
        ivGender = (ImageView) itemView.findViewById(R.id.iv_subcribe_day_gender);
        tvPhone = (TextView) itemView.findViewById(R.id.tv_item_day_staff_phone);
        ivNote = (ImageView) itemView.findViewById(R.id.iv_subcribe_day_note);
        tvContent = (TextView) itemView.findViewById(R.id.tv_item_day_subscribe);
    }
}
