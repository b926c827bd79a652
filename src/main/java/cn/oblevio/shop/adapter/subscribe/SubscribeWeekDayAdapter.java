/*
 * Shows one day's bookings as a list with one row per staff member. Each row has the staff name
 * and one line per customer booking, marked with a colored dot for its status. The rows come from
 * the subscribe list of a SubscribeWeekDayEntity, and SubscribeWeekDayHolder holds the views of
 * each row. Tapping a staff name opens SubscribeDayActivity with the day and that staff entity
 * passed as parcelables under the two bundle keys.
 */
package cn.oblevio.shop.adapter.subscribe;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.subscribe.SubscribeDayActivity;

import java.util.ArrayList;
import java.util.List;

public class SubscribeWeekDayAdapter extends RecyclerView.Adapter<SubscribeWeekDayHolder> {

    /**
     * Extra key for the day's FullDay, which SubscribeDayActivity reads back from the intent.
     */
    public static final String DAY_BUNDLE="DAY_BUNDLE";

    /**
     * Extra key for the tapped SubscribeStaffEntity.
     */
    public static final String STAFF_BUNDLE="STAFF_BUNDLE";
    private Context mContext;

    private List<SubscribeStaffEntity> mDatas;

    /**
     * The click handler reads the day from this entity. It can be null only when mDatas is empty,
     * so no row, and no click, can reach it then.
     */
    private SubscribeWeekDayEntity mEntity; // this entity for get day info

    @Override
    public SubscribeWeekDayHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SubscribeWeekDayHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_subscribe_week_day, parent, false));
    }

    /**
     * The staff list is taken from the entity once, so binding and getItemCount read the same
     * list. A null entity (a day whose answer gave no entry) shows no rows; otherwise its
     * subscribe list must not be null.
     */
    public SubscribeWeekDayAdapter(Context context, SubscribeWeekDayEntity entity) {
        mContext = context;
        mEntity=entity;
        mDatas = entity == null ? new ArrayList<SubscribeStaffEntity>() : entity.getSubscribeList();
    }

    @Override
    public void onBindViewHolder(SubscribeWeekDayHolder holder, int position) {

        // Declared final because the click listener below captures it, so each row opens the staff
        // that was bound to it.
        final SubscribeStaffEntity staffEntity=mDatas.get(position);

        String staffName=staffEntity.getStaffName();
        // A null or empty name shows a fixed placeholder label instead of a blank row.
        if(TextUtils.isEmpty(staffName)){
            holder.tvStaffName.setText("未指定员工");
        }else{
            holder.tvStaffName.setText(staffName);
        }

        List<SubscribeCusEntity>cusEntities=staffEntity.getCusEntities();

        // The staff entity's customer list must not be null, or size() throws while binding.
        int size=cusEntities.size();

        // Holders are recycled, so the booking lines of a row bound earlier must be cleared first.
        // Without this step, lines from other staff would pile up in the row.
        holder.llSubscribe.removeAllViews();

        for(int i=0;i<size;i++){

            SubscribeCusEntity cusEntity=cusEntities.get(i);

            TextView textView=new TextView(mContext);
            String projectName=cusEntity.getProject_name();
            if(TextUtils.isEmpty(projectName)){
                // Each line reads start time, two spaces, customer name. When a project name is
                // present it is added after two more spaces.
                textView.setText(cusEntity.getPre_start()+"  "+cusEntity.getCustomer_name());
            }else {
                textView.setText(cusEntity.getPre_start() + "  " + cusEntity.getCustomer_name()+"  "+projectName);
            }
            textView.setTextSize(12);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setLineSpacing(2,1);

            LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The 10 is in pixels, because setMargins does not convert dp.
            layoutParams.setMargins(0,10,0,0);

            textView.setLayoutParams(layoutParams);

            int status=cusEntity.getStatus();
            Drawable drawable=null;
            // Status 0 shows green and 1 shows purple. Every other value, negative ones included,
            // falls to gray.
            if(status==0){
                drawable=mContext.getResources().getDrawable(R.drawable.circle_green);
            }else if(status==1){
                drawable=mContext.getResources().getDrawable(R.drawable.circle_purple);
            }else{
                drawable=mContext.getResources().getDrawable(R.drawable.circle_gray);
            }

            // setCompoundDrawables draws the drawable at its own bounds, unlike the
            // WithIntrinsicBounds variant. Without this call the dot would have zero size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

            textView.setCompoundDrawablePadding(5);

            textView.setCompoundDrawables(drawable, null, null, null);

            holder.llSubscribe.addView(textView);

        }

        // The listener is replaced on every bind, so a recycled name view never keeps the listener
        // of its previous staff.
        holder.tvStaffName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 点击员工查看该员工当日的日程详情
                Intent intent=new Intent(mContext, SubscribeDayActivity.class);
                Bundle bundle=new Bundle();
                bundle.putParcelable(DAY_BUNDLE,mEntity.getFullDay());
                bundle.putParcelable(STAFF_BUNDLE,staffEntity);
                intent.putExtras(bundle);
                mContext.startActivity(intent);

            }
        });

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

}
