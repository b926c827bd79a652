/*
 * Binds one staff member's reservation slots for a chosen calendar day to rows in a RecyclerView.
 * The constructor takes the staff entity's slot list and works out once whether the chosen day is
 * today. Each bind then picks the clock icon, colours the slot box by status, fills in the
 * customer details for real reservations, and wires a tap that opens AddSubscribeActivity for that
 * reservation when the user has write rights. The rows hold their views in SubscribeDayHolder.
 */
package cn.oblevio.shop.adapter.subscribe;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.subscribe.AddSubscribeActivity;
import cn.oblevio.shop.utils.RightCenterToast;
import cn.oblevio.shop.utils.RightsCentre;
import cn.oblevio.shop.utils.TimeUtils;

import com.tubb.calendarselector.library.FullDay;
import com.tubb.calendarselector.library.SCDateUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Slot rows come straight from SubscribeStaffEntity.getCusEntities(), so the list must be non-null
 * when this adapter is built.
 */
public class SubscribeDayAdapter extends RecyclerView.Adapter<SubscribeDayHolder> {

    private Context mContext;
    private SubscribeStaffEntity mEntity;
    /**
     * This is the same list object that the staff entity returns, so changes made to it through
     * the entity show up here after a notify call.
     */
    private List<SubscribeCusEntity> mCusEntities;
    /**
     * Captured once in the constructor. The "now" icon reflects that moment and does not advance
     * until the adapter is rebuilt.
     */
    private long curTime;
    /**
     * True only when the FullDay passed in matches the device's current date. It gates the "now"
     * icon.
     */
    private boolean isToday;

    public SubscribeDayAdapter(Context context, SubscribeStaffEntity entity, FullDay fullDay) {
        mContext = context;
        mEntity = entity;
        mCusEntities = entity.getCusEntities();
        curTime = System.currentTimeMillis();

        Calendar curCal = Calendar.getInstance();
        int year = curCal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so one is added before comparing with FullDay's month. For
        // example, March gives 2 + 1 = 3.
        int month = curCal.get(Calendar.MONTH) + 1;
        int day = curCal.get(Calendar.DAY_OF_MONTH);

        if (year == fullDay.getYear() && month == fullDay.getMonth() && day == fullDay.getDay()) {
            isToday = true;
        }

    }

    @Override
    public SubscribeDayHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SubscribeDayHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_subscribe_day, parent, false));
    }

    @Override
    public void onBindViewHolder(SubscribeDayHolder holder, int position) {
        final SubscribeCusEntity cusEntity = mCusEntities.get(position);
        holder.tvTime.setText(cusEntity.getTime());

        // Only the time of day from the parsed slot time is kept. The date fields are overwritten
        // just below.
        Date date = TimeUtils.getDateFromTimeStr3(cusEntity.getTime());
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // 设置成当月的当前日
        cal.set(Calendar.YEAR, SCDateUtils.getCurrentYear());
        // The -1 fits Calendar's zero-based MONTH field.
        cal.set(Calendar.MONTH, SCDateUtils.getCurrentMonth() - 1);
        cal.set(Calendar.DAY_OF_MONTH, SCDateUtils.getCurrentDay());

        long sTime = cal.getTimeInMillis();
        // Each slot spans 30 minutes. A 10:00 slot covers 10:00 up to but not including 10:30, so
        // a curTime of 10:15 matches and 10:30 does not.
        long eTime = sTime + 30 * 60 * 1000;

        // On any day other than today every slot gets the plain clock icon, whatever the time
        // comparison would give.
        if (isToday) {
            if (curTime >= sTime && curTime < eTime) {
                // 显示当前时间
                holder.ivTime.setImageResource(R.drawable.ic_now);
            } else {
                holder.ivTime.setImageResource(R.drawable.ic_time);
            }
        } else {
            holder.ivTime.setImageResource(R.drawable.ic_time);
        }

        // New layout params are built on every bind, because the top margin differs between the
        // two branches below.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Rows flagged isNull show only the status colour box. The note icon is hidden, and the
        // name, phone and content views are not written in this branch.
        if (cusEntity.isNull()) {
            int status = cusEntity.getStatus();
            lp.setMargins(25, 0, 25, 0);
            holder.llBox.setVisibility(View.VISIBLE);
            holder.llBox.setLayoutParams(lp);
            // Status 0 and 1 each have a stripe colour and a content background. Every other
            // value, including the default -1, gets a neutral stripe and no content background.
            if (status == 0) {
                holder.viewColor.setBackgroundColor(mContext.getResources().getColor(R.color.c_5bd08c));
                holder.llContent.setBackgroundColor(mContext.getResources().getColor(R.color.c_d4eee0));
            } else if (status == 1) {
                holder.viewColor.setBackgroundColor(mContext.getResources().getColor(R.color.c_c382df));
                holder.llContent.setBackgroundColor(mContext.getResources().getColor(R.color.c_f5eaf9));
            } else {
                holder.viewColor.setBackgroundColor(mContext.getResources().getColor(R.color.c_f0f1f2));
                holder.llContent.setBackground(null);
            }
            holder.ivNote.setVisibility(View.GONE);
        } else {
            // Real reservation rows get a 10-pixel top margin; isNull rows get none.
            lp.setMargins(25, 10, 25, 0);
            holder.llBox.setLayoutParams(lp);
            // A row with no reservation id is hidden entirely with GONE, so it takes no space in
            // the list.
            if (cusEntity.getReservation_id() == null) {
                holder.llBox.setVisibility(View.GONE);
            } else {
                holder.llBox.setVisibility(View.VISIBLE);
                int status = cusEntity.getStatus();
                if (status == 0) {
                    holder.viewColor.setBackgroundColor(mContext.getResources().getColor(R.color.c_5bd08c));
                    holder.llContent.setBackgroundColor(mContext.getResources().getColor(R.color.c_d4eee0));
                } else if (status == 1) {
                    holder.viewColor.setBackgroundColor(mContext.getResources().getColor(R.color.c_c382df));
                    holder.llContent.setBackgroundColor(mContext.getResources().getColor(R.color.c_f5eaf9));
                } else {
                    holder.viewColor.setBackgroundColor(mContext.getResources().getColor(R.color.c_f0f1f2));
                    holder.llContent.setBackground(null);
                }

                // TextUtils.isEmpty treats both null and "" as no note.
                if (TextUtils.isEmpty(cusEntity.getNote())) {
                    holder.ivNote.setVisibility(View.GONE);
                } else {
                    holder.ivNote.setVisibility(View.VISIBLE);
                }

                if (cusEntity.getCustomer_sex() == 1) {
                    // 女性
                    holder.ivGender.setImageResource(R.drawable.ic_woman);
                } else {
                    holder.ivGender.setImageResource(R.drawable.ic_man);
                }

                holder.tvCusName.setText(cusEntity.getCustomer_name());
                holder.tvPhone.setText(cusEntity.getCustomer_mobile());
                String projectName = cusEntity.getProject_name();
                if (projectName != null) {
                    // Example: name "Facial", num 2, duration 60 and bed "B3" give "Facial x 2
                    // (60M)" with "B3" on a second line. The text is cleared when no project name
                    // is present.
                    holder.tvContent.setText(projectName + " x " + cusEntity.getProject_num() + "  (" + cusEntity.getProject_duration() + "M)\n" + cusEntity.getBed_num());
                } else {
                    holder.tvContent.setText("");
                }
            }
        }

        // The listener is attached on every bind, including rows whose box is hidden. cusEntity is
        // final so that the listener holds the entity for this row.
        holder.llBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RightsCentre rightsCentre = RightsCentre.getInstance();
                // With write rights, the tap opens the add screen with tag 1, from_type 2 and this
                // row's reservation id. Without them, RightCenterToast explains the refusal.
                if (rightsCentre.isWriteSubscribe()) {
                    Intent intent = new Intent(mContext, AddSubscribeActivity.class);
                    intent.putExtra("tag", 1);
                    intent.putExtra("from_type", 2);
                    intent.putExtra("reservation_id", cusEntity.getReservation_id());
                    mContext.startActivity(intent);
                } else {
                    // 没有权限
                    RightCenterToast.toast(mContext, rightsCentre);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mCusEntities.size();
    }
}
