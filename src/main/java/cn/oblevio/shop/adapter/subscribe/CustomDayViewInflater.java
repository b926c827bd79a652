/*
 * Supplies the calendar library's MonthView with custom day cells. A current-month cell shows its
 * day number, highlights today with a white-on-selected style and a bounce scale animation, and
 * shows a dot when the date string built from its year, month and day is in the subscribe list.
 * Tapping a current-month cell gives it a bordered background unless it is today, and then opens
 * SubscribeDayActivity with the FullDay in the extras. Cells of the previous and next month only
 * get their number and a gray or theme color, with no dot logic and no tap handling.
 */
package cn.oblevio.shop.adapter.subscribe;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.subscribe.SubscribeDayActivity;
import cn.oblevio.shop.utils.Utils;

import com.tubb.calendarselector.custom.DayViewHolder;
import com.tubb.calendarselector.custom.DayViewInflater;
import com.tubb.calendarselector.library.FullDay;
import com.tubb.calendarselector.library.SCDateUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomDayViewInflater extends DayViewInflater {
    private Context mContext;
    /**
     * Replaced by the constructor argument, which is shared with the caller, not copied.
     */
    private List<String> mSubscribeList = new ArrayList<>();

    public CustomDayViewInflater(Context context, List<String> subscribeList) {
        super(context);
        mContext = context;
        mSubscribeList = subscribeList;
    }

    @Override
    public DayViewHolder inflateDayView(ViewGroup container) {
        // mLayoutInflater comes from DayViewInflater; attachToRoot is false so that the library
        // can add the cell itself.
        View dayView = mLayoutInflater.inflate(R.layout.view_subscribe_month_day,container,false);
        return new CustomDayViewHolder(dayView);
    }

    public class CustomDayViewHolder extends DayViewHolder {
        protected LinearLayout llViewDay;
        protected TextView tvDay;
        protected ImageView ivDot;
        /**
         * Resolved once per cell so that the adjacent-month setters do not look the colors up on
         * every bind.
         */
        private int mPrevMonthDayTextColor;
        private int mNextMonthDayTextColor;

        public CustomDayViewHolder(View dayView) {
            super(dayView);

            llViewDay = (LinearLayout) dayView.findViewById(R.id.ll_subcribe_monthview_day);
            tvDay = (TextView) dayView.findViewById(R.id.tv_subcribe_monthview_day);
            ivDot = (ImageView) dayView.findViewById(R.id.iv_subcribe_monthview_dot);

            mPrevMonthDayTextColor = mContext.getResources().getColor(R.color.c_999999);
            mNextMonthDayTextColor = mContext.getResources().getColor(R.color.app_theme_color);
        }

        @Override
        public void setCurrentMonthDayText(final FullDay fullDay, boolean isSelected) {
            tvDay.setText(String.valueOf(fullDay.getDay()));

            //今天  日子 默认是选中状态
            if (SCDateUtils.getCurrentYear() == fullDay.getYear() && SCDateUtils.getCurrentMonth() == fullDay.getMonth() && SCDateUtils.getCurrentDay() == fullDay.getDay()) {
                setSelectAnim();
            } else {
                // Sets the text color, dot and background explicitly, because setSelectAnim leaves
                // them white and selected.
                tvDay.setTextColor(mContext.getResources().getColor(R.color.c_000000));
                ivDot.setBackground(mContext.getResources().getDrawable(R.drawable.dot_circle_gray));
                llViewDay.setBackground(mContext.getResources().getDrawable(R.drawable.shape_dayview_normal));
            }
            // Year, month and day are joined with hyphens, with month and day passed through
            // Utils.addPreSero; only an exact string match in the subscribe list shows the dot.
            String curDay = fullDay.getYear()+"-"+Utils.addPreSero(fullDay.getMonth())+"-"+Utils.addPreSero(fullDay.getDay());
            if(mSubscribeList.contains(curDay)){
                ivDot.setVisibility(View.VISIBLE);
            }else{
                ivDot.setVisibility(View.INVISIBLE);
            }

            llViewDay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Today keeps its selected background; any other day switches to the bordered
                    // selector before the new screen opens.
                    if (SCDateUtils.getCurrentYear() != fullDay.getYear() || SCDateUtils.getCurrentMonth() != fullDay.getMonth() || SCDateUtils.getCurrentDay() != fullDay.getDay()) {
                        //点击其他日期,点击的变成有边框的
                        llViewDay.setBackground(mContext.getResources().getDrawable(R.drawable.selector_click_day_view));
                    }
                    Intent intent = new Intent(mContext, SubscribeDayActivity.class);
                    Bundle bundle = new Bundle();
                    // The receiving activity must read the FullDay back under the key DAY_BUNDLE.
                    bundle.putParcelable("DAY_BUNDLE",fullDay);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            });
        }

        private void setSelectAnim() {
            tvDay.setTextColor(mContext.getResources().getColor(R.color.white));
            ivDot.setBackground(mContext.getResources().getDrawable(R.drawable.dot_circle_white));
            llViewDay.setBackground(mContext.getResources().getDrawable(R.drawable.shape_dayview_selected));

            //添加动画
            AnimatorSet animatorSet = new AnimatorSet();
            // The cell scales from half size to full size on both axes together over 500 ms, with
            // the bounce interpolator giving the springy finish.
            animatorSet.setInterpolator(AnimationUtils.loadInterpolator(mContext,android.R.anim.bounce_interpolator));
            animatorSet.play(ObjectAnimator
                    .ofFloat(llViewDay, "scaleX", 0.5f, 1.0f)).with(ObjectAnimator
                    .ofFloat(llViewDay, "scaleY", 0.5f, 1.0f));
            animatorSet.setDuration(500).start();
        }

        @Override
        public void setPrevMonthDayText(FullDay day) {
            // Previous-month days get the gray color resolved in the constructor.
            tvDay.setTextColor(mPrevMonthDayTextColor);
            tvDay.setText(String.valueOf(day.getDay()));
        }

        @Override
        public void setNextMonthDayText(FullDay day) {
            // Next-month days use the app theme color instead of gray.
            tvDay.setTextColor(mNextMonthDayTextColor);
            tvDay.setText(String.valueOf(day.getDay()));
        }



    }
}
