/*
 * Shows the bookings of one staff member for one day. The factory puts the staff entity and the
 * day into the fragment's arguments. Once the view exists, the fragment reads both back and gives
 * them to a vertical list adapter.
 */
package cn.oblevio.shop.activity.subscribe;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.oblevio.shop.R;
import cn.oblevio.shop.adapter.subscribe.SubscribeDayAdapter;
import cn.oblevio.shop.adapter.subscribe.SubscribeStaffEntity;
import cn.oblevio.shop.frament.BaseFrament;

import com.tubb.calendarselector.library.FullDay;

public class SubscribeDayFragment extends BaseFrament {
    public static final String CUR_FULL_DAY = "CUR_FULL_DAY";
    public static final String ARG_PARAM = "ARG_PARAM";
    private SubscribeStaffEntity entity;
    private FullDay curFullDay;
    private RecyclerView rvDaySubscribe;

    /**
     * Both values go into the argument Bundle rather than into fields, so the fragment gets them
     * back if the system recreates it.
     */
    public static SubscribeDayFragment newInstance(SubscribeStaffEntity param, FullDay fullDay) {
        SubscribeDayFragment fragment = new SubscribeDayFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM, param);
        args.putParcelable(CUR_FULL_DAY, fullDay);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setContentView(R.layout.fragment_subscribe_day);
        Bundle bundle = getArguments();
        // The fragment must be built through newInstance. Without setArguments, getArguments
        // returns null and this line throws.
        entity = bundle.getParcelable(ARG_PARAM);
        curFullDay = bundle.getParcelable(CUR_FULL_DAY);
        rvDaySubscribe = (RecyclerView) findViewById(R.id.rv_subscribe_day);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rvDaySubscribe.setLayoutManager(manager);
        rvDaySubscribe.setItemAnimator(new DefaultItemAnimator());
        // The entity and the day are passed to the adapter as they come out of the Bundle, so the
        // adapter decides what rows the day has.
        rvDaySubscribe.setAdapter(new SubscribeDayAdapter(getActivity(), entity, curFullDay));
    }
}
