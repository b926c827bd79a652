/*
 * Shows one day of the week view as a vertical RecyclerView list, one row per staff member with
 * that day's appointments. SubscribeWeekActivity creates it through newInstance with the day
 * entity, which can be null when the day had no data. The entity is stored in the arguments and
 * read back in onViewCreated, then handed to SubscribeWeekDayAdapter.
 */
package cn.oblevio.shop.activity.subscribe;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.oblevio.shop.R;
import cn.oblevio.shop.adapter.subscribe.SubscribeWeekDayAdapter;
import cn.oblevio.shop.adapter.subscribe.SubscribeWeekDayEntity;
import cn.oblevio.shop.frament.BaseFrament;

/**
 * 预约周视图
 */

public class SubscribeWeekDayFragment extends BaseFrament {
    public static final String ARG_PARAM = "ARG_PARAM";
    private RecyclerView rvDaySubscribe;
    private SubscribeWeekDayEntity entity;

    /**
     * The entity goes into the arguments instead of a field so that a fragment recreated by the
     * system can read it again.
     */
    public static SubscribeWeekDayFragment newInstance(SubscribeWeekDayEntity entity) {
        SubscribeWeekDayFragment fragment = new SubscribeWeekDayFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM, entity);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setContentView(R.layout.fragment_subscribe_week_day);
        // This can be null when the day's request failed or returned empty content; the adapter
        // receives it as it is.
        entity = getArguments().getParcelable(ARG_PARAM);
        rvDaySubscribe = (RecyclerView) findViewById(R.id.rv_subscribe_day);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvDaySubscribe.setLayoutManager(linearLayoutManager);
        rvDaySubscribe.setItemAnimator(new DefaultItemAnimator());
        rvDaySubscribe.setAdapter(new SubscribeWeekDayAdapter(getActivity(), entity));
    }
}
