/*
 * Shows a single main staff record as one list row, reusing StaffRecordAdapter's main-row
 * ViewHolder and binding code, with the title, button and cost areas hidden. Each child view in
 * the record's content area is paired by index with the record's sub-record list and made
 * clickable. Taps are passed to an OnSubOrderItemClickListener if one has been set.
 */
package cn.oblevio.shop.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.oblevio.shop.R;
import cn.oblevio.shop.adapter.StaffRecordAdapter.ViewHolderMain;
import cn.oblevio.shop.entity.StaffMainRecordBean;
import cn.oblevio.shop.entity.StaffRecordBean;

import java.util.List;

import me.maxwin.view.XListView;

/**
 * 详细记录adapter，只显示一条主记录，其子项可点击
 */
public class StaffRecordDetailAdapter extends BaseAdapter {
    private Context context;
    private StaffMainRecordBean mainRecordBean;
    private List<StaffRecordBean> beanList;
    private XListView xListView;
    private StaffRecordAdapter adapter;


    public StaffRecordDetailAdapter(Activity context, XListView xListView, StaffMainRecordBean mainRecordBean) {
        this.context = context;
        this.mainRecordBean = mainRecordBean;
        this.xListView = xListView;
        // Used only for its holder lookup, reset and binding helpers, on the same XListView.
        adapter = new StaffRecordAdapter(context, xListView);
    }

    @Override
    public int getCount() {
        // The list is empty when the record or its sub-record list is null; otherwise it has
        // exactly one row.
        if (mainRecordBean == null || mainRecordBean.getRecordBeanList() == null)
            return 0;
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolderMain holder = null;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.usr_staff_home_record_litem_3, null);
            holder = adapter.getViewHolderMain(view);
            // The bottom divider is hidden once at inflation, and a recycled view keeps it hidden.
            View view_bottom_line = view.findViewById(R.id.view_bottom_line);
            view_bottom_line.setVisibility(View.GONE);
            view.setTag(holder);
        } else {
            holder = (ViewHolderMain) view.getTag();
        }
        // resetView runs before binding so a recycled row starts from a clean state.
        adapter.resetView(holder);
        adapter.bindMainOrderDataToView(holder, mainRecordBean);
        //不显示标题、按钮和费用信息
        holder.lyTitle.setVisibility(View.GONE);
        holder.lyButton.setVisibility(View.GONE);
        holder.lyCost.setVisibility(View.GONE);
        if (holder.lyContent != null){
        // Child i is matched with sub-record i, so the content area must not hold more children
        // than the sub-record list has entries, or get(pos) throws IndexOutOfBoundsException.
        for (int i = 0; i < holder.lyContent.getChildCount(); i++) {
            final int pos = i;
            /*设置子项的点击事件*/
            final View subView = holder.lyContent.getChildAt(i);
            final StaffRecordBean bean = mainRecordBean.getRecordBeanList().get(pos);
            View iv_arrow_more = subView.findViewById(R.id.iv_arrow_more);
            // Each sub-row hides iv_arrow_more and shows iv_arrow_more_2, marking it as tappable
            // in this view.
            iv_arrow_more.setVisibility(View.GONE);
            View iv_arrow_more_2 = subView.findViewById(R.id.iv_arrow_more_2);
            iv_arrow_more_2.setVisibility(View.VISIBLE);
            subView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is read at click time, so it can be set after the rows are
                    // bound; with none set, taps do nothing.
                    if (listener != null) {
                        listener.onSubViewItemClick(subView, pos, bean);
                    }
                }
            });
        }
        }
        return view;
    }


    private OnSubOrderItemClickListener listener;

    public void setOnSubOrderItemClickListener(OnSubOrderItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnSubOrderItemClickListener {
        void onSubViewItemClick(View view, int pos, StaffRecordBean bean);
    }
}
