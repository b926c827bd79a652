/*
 * Lists the staff entries a StaffFromOperator holds for selection inside the picker dialog and
 * toggles each entry's selected flag on tap. bindListView must run before the list draws, since it
 * sets the operator that every count and lookup reads. refresh asks the operator to load entries,
 * redraws at once and redraws again when the callback returns. In change mode a tap clears all
 * other selections first, giving a single choice; in add mode taps toggle independently.
 */
package cn.oblevio.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.utils.StaffFromOperator;
import cn.oblevio.shop.utils.StaffFromOperator.OrderExsInner;

import java.util.List;

import me.maxwin.view.XListView;

public class StaffFromListSelAdapter extends BaseAdapter{


    private final Context context;
    private LayoutInflater layoutInflater;
    private       String        key_word     = "";
    /**
     * false means change mode, where at most one entry stays selected.
     */
    private       boolean       isForAddFlag = false;

    private StaffFromListAdapter staffFromListAdapter;
    private StaffFromOperator operator;

    public StaffFromListSelAdapter(Context context) {
        this.context = context;
        init();
    }

    private void init() {
        layoutInflater = LayoutInflater.from(context);
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        return operator.getOrderExsesForSelSize();
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // Rows are recycled through convertView with the ViewHolder in its tag; init clears
        // leftover text before the new entry is bound.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.usr_staff_from_staff_head_popwindow_litem, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.init();
        bindListItemView(viewHolder, operator.getOrderExsesForSelByPosition(position));
        return convertView;
    }

    private void clearJsonListSelect() {
        operator.clearOrderExsesForSel();
    }

    private void bindListItemView(ViewHolder viewHolder, final OrderExsInner staffEntity) {
        String staff_mobile = staffEntity.getStaff_mobile();
        // A null or blank mobile shows only the name; otherwise the row reads name(mobile).
        if (staff_mobile != null && !staff_mobile.trim().equals(""))
            BaseActivity.bv(viewHolder.tv_content, staffEntity.getStaff_name() + "(" + staff_mobile + ")");
        else
            BaseActivity.bv(viewHolder.tv_content, staffEntity.getStaff_name());
        // Selection is drawn from the entry's flag, so a recycled row shows the state of its new
        // entry.
        viewHolder.tv_name.setSelected(staffEntity.isSel());
        viewHolder.tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onListItemClick(v, staffEntity);
            }
        });
    }

    private void onListItemClick(View v, OrderExsInner staffEntity) {
        TextView tv = (TextView) v;
        // Clearing comes before reading the view state: in change mode, tapping an unselected row
        // leaves just that one selected, and tapping the selected row leaves none selected.
        if (!isForAddFlag)
            clearJsonListSelect();/*多选单选处理*/
        // The new state is taken from the tapped view rather than the entry, then written to both.
        boolean isSelected = !tv.isSelected();
        staffEntity.setIsSel(isSelected);
        tv.setSelected(isSelected);
        notifyDataSetChanged();
    }

    public void setKey_word(String key_word) {
        this.key_word = key_word;
    }

    public void bindListView(final XListView list, final StaffFromListAdapter staffFromListAdapter, final boolean isForAddFlag, final StaffFromOperator operator) {
        this.staffFromListAdapter = staffFromListAdapter;
        this.isForAddFlag = isForAddFlag;
        this.operator = operator;
        // operator is assigned before setAdapter because the list may call getCount straight away.
        list.setAdapter(this);

        // Load-more is turned off and both list callbacks do nothing, so pulling the list does not
        // fetch again.
        list.setPullLoadEnable(false, "");
        list.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
            }
        });
    }

    private void initHeadView(View contentViewInitSel) {
    }

    public void cancel() {
    }

    public void refresh() {
        // Passes an empty keyword; the callback only redraws, since the loaded entries are kept in
        // the operator.
        operator.getDataFromWebService(context, "", new StaffFromOperator.GetDataFromWebServiceCallBack() {
            @Override
            public void onResult(List<OrderExsInner> orderExsInnerForSel) {
                notifyDataSetChanged();
            }
        });
        // This immediate redraw shows whatever the operator already holds before the response
        // arrives.
        notifyDataSetChanged();
    }

    class ViewHolder {
        private final TextView tv_content;
        private final TextView tv_name;

        public ViewHolder(View convertView) {
            this.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            this.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        }

        /**
         * Clears text and the content selection so a recycled row shows nothing from its previous
         * entry.
         */
        public void init() {
            this.tv_name.setText("");
            this.tv_content.setText("");
            this.tv_content.setSelected(false);
        }
    }
}
