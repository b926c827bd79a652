/*
 * Shows the staff entries held by a StaffFromOperator as rows of a ListView. A header appears only
 * while that list is empty, and a footer opens a picker to add staff. bindListView must run after
 * construction and before any notifyDataSetChanged, because the override toggles the header view
 * that bindListView stores. The footer and each row's change button open a bottom dialog backed by
 * StaffFromListSelAdapter, which shares the same operator; confirming reads the operator's
 * selected entries and either appends them or swaps one in for the tapped row, then redraws. Edit
 * fields write parsed numbers back into the row's entry through TextWatcher and focus listeners
 * kept in view tags.
 */
package cn.oblevio.shop.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.oblevio.shop.App;
import cn.oblevio.shop.R;
import cn.oblevio.shop.utils.LogUtils;
import cn.oblevio.shop.utils.StaffFromOperator;
import cn.oblevio.shop.utils.StaffFromOperator.OrderExsInner;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.view.PriceEditTextEdit;

import java.util.List;

import me.maxwin.view.XListView;

/**
 * Every count and row lookup goes through the operator, so the operator is the only store of the
 * list contents.
 */
public class StaffFromListAdapter extends BaseAdapter {

    private final Context context;
    private LayoutInflater layoutInflater;
    /**
     * Header view toggled by notifyDataSetChanged; it stays null until bindListView runs.
     */
    private View              ly_head;

    /**
     * Filled from UserDataUtils in the constructor when it has an instance, otherwise left at 0.
     */
    private int user_type;
    private int staff_id;

    /**
     * Created lazily by getInstance and shared across the process; it is a separate object from
     * the operator passed to each adapter.
     */
    private static StaffFromOperator staffFromOperator;
    /**
     * Holds the rows, the picker's selected entries and the edit flag; every count, lookup and
     * change in this adapter goes through it.
     */
    private StaffFromOperator operator;

    /**
     * Header and footer are added before setAdapter because ListView on older Android releases
     * rejects header views added after an adapter is set. The final notifyDataSetChanged sets the
     * header's first visibility from the current data.
     */
    public void bindListView(ListView listView) {
        View head = layoutInflater.inflate(R.layout.usr_staff_from_staff_head, null);
        View bottom = layoutInflater.inflate(R.layout.usr_staff_from_staff_bottom, null);
        initListHead(head);
        initListbottom(bottom);
        listView.addFooterView(bottom);
        listView.addHeaderView(head);
        listView.setAdapter(this);
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // The header is the prompt to add at least one staff entry, so it shows exactly when the
        // operator's list is empty, e.g. right after the last row is deleted.
        if (operator.isOrderExsesNull()) {
            // 列表为空，显示必须输入一个的view配置
            showMustAddStaffView();
        } else {
            // 列表不为空，隐藏必须输入一个的view配置
            hideMustAddStaffView();
        }
    }

    private void initListbottom(View bottom) {
        View ly_botomtag = bottom.findViewById(R.id.ly_botomtag);
        // 是编辑情况不可编辑则隐藏
        if (!operator.is_edit_enable()) {
            ly_botomtag.setVisibility(View.GONE);
        } else {
            // A tap on the add row opens the picker in add mode; this listener is only attached
            // when editing is enabled.
            ly_botomtag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAddItemClick(v);
                }
            });
        }
    }

    private void initListHead(View head) {
        ly_head = head.findViewById(R.id.ly_head);
    }

    public void showMustAddStaffView() {
        ly_head.setVisibility(View.VISIBLE);
    }

    public void hideMustAddStaffView() {
        ly_head.setVisibility(View.GONE);
    }

    public int getScreenHeight() {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public List<OrderExsInner> getListViewData() {
        return operator.getListViewData();
    }

    public void getDataFromWebServiceAndRefleshListView() {

    }

    /**
     * Creates the shared static operator on the first call and returns that same object
     * afterwards.
     */
    public static StaffFromOperator getInstance() {
        if (staffFromOperator == null)
            staffFromOperator = new StaffFromOperator();
        return staffFromOperator;
    }

    /**
     * User type and staff id are read before the fields are stored; init needs context and
     * operator already set, so it runs last.
     */
    public StaffFromListAdapter(Context context, StaffFromOperator operator){
        if(UserDataUtils.getInstance()!=null){
            this.user_type = UserDataUtils.getInstance().getUser_type();
            this.staff_id = UserDataUtils.getInstance().getstaff_id();
        }

        this.context = context;
        this.operator = operator;
        init();
    }

    private void init() {
        layoutInflater = LayoutInflater.from(context);
        // resetCal is called here and again after every deletion.
        operator.resetCal();
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        // Only the operator's entries are counted; the ListView accounts for header and footer
        // itself.
        return operator.getorderExsesSize();
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        // Rows are looked up through the operator by position, so no item object is handed out
        // here.
        return null;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so each row gets a
        // fresh ViewHolder and fresh click listeners.
        View view = layoutInflater.inflate(R.layout.usr_staff_from_staff_litem, null);
        ViewHolder viewHolder = new ViewHolder(view);
        view.setTag(viewHolder);
        // init resets the row to its defaults before bindListItemViewCommon sets the name;
        // reversing the two would blank the name again.
        viewHolder.init();
        OrderExsInner orderExsInner = operator.getOrderExsesByPosition(position);
        bindListItemViewCommon(viewHolder, orderExsInner, position);
        bindListItemView(viewHolder, orderExsInner, position);
        return view;
    }

    /**
     * 绑定listitem的view并进行一些设置
     * @param viewHolder
     * @param orderExsInner
     * @param position
     */
    private void bindListItemViewCommon(ViewHolder viewHolder, final OrderExsInner orderExsInner, final int position) {
        // 删除，更改
        viewHolder.tv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDeleteItemClick(v, orderExsInner, position);
            }
        });
        // The entry and position are captured when the row is bound; each change ends in
        // notifyDataSetChanged, which rebinds the rows, so the captured values match the current
        // list.
        viewHolder.tv_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onChangeItemClick(v, orderExsInner, position);
            }
        });
        viewHolder.tv_staff_name.setText(orderExsInner.getStaff_name());
    }

    /**
     * 删除操作
     * @param v
     * @param orderExsInner
     * @param position
     */
    private void onDeleteItemClick(View v, OrderExsInner orderExsInner, int position) {
        // Removal is by the position captured at bind time, while replacement goes by the entry
        // object.
        removeItem(orderExsInner, position);
        // resetCal runs after the removal and before the redraw, so the redraw and the header
        // check see the smaller list.
        operator.resetCal();
        notifyDataSetChanged();
    }

    /**
     * 添加操作
     * @param v
     */
    private void onAddItemClick(View v) {
        // Add mode passes no entry and position -1, since no existing row is involved.
        onChangeListItemPop(v, true, null, -1);
    }

    /**
     * 更改操作
     * @param v
     * @param orderExsInner
     * @param position
     */
    private void onChangeItemClick(View v, OrderExsInner orderExsInner, int position) {
        onChangeListItemPop(v, false, orderExsInner, position);
    }

    public void onChangeListItemPop(View view, boolean isForAddFlag, final OrderExsInner orderExsInner,
                                    final int position) {
        final AlertDialog myDialog = new AlertDialog.Builder(context).create();
        View contentView = initonChangeListItemPop(myDialog, isForAddFlag, orderExsInner, position);
        // show() comes before setContentView because an AlertDialog builds its own layout when
        // first shown, which would replace content set earlier; the window settings below apply to
        // the shown window.
        myDialog.show();
        myDialog.getWindow().setContentView(contentView);
        myDialog.getWindow().setWindowAnimations(R.style.PopupAnimation);
        myDialog.getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = myDialog.getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        int height = getScreenHeight();
        // Height is half the screen plus 200 pixels; on a 1920-pixel-high screen that is 960 + 200
        // = 1160.
        layoutParams.height = height / 2 + 200;
        myDialog.getWindow().setAttributes(layoutParams);
        myDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);// 让窗口可获取焦点，以便弹出输入法
        myDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);// 显示软键盘
    }

    private View initonChangeListItemPop(final AlertDialog myDialog, final boolean isForAddFlag,
                                         final OrderExsInner orderExsInner, final int position) {
        // A fresh picker adapter is made for each dialog and shares this adapter's operator, so
        // selections made in the picker are the ones onStaffSelOkClick reads.
        final StaffFromListSelAdapter adapterJson = new StaffFromListSelAdapter(context);
        View contentViewInitSel = layoutInflater.inflate(R.layout.usr_staff_from_staff_head_popwindow, null);
        XListView list = (XListView) contentViewInitSel.findViewById(R.id.list);
        // bindListView must run before the dialog is shown, because the show listener calls
        // refresh, which uses the operator set there.
        adapterJson.bindListView(list, this, isForAddFlag, operator);
        initSelView(list, contentViewInitSel, myDialog, adapterJson, isForAddFlag, orderExsInner, position);
        return contentViewInitSel;
    }

    private void initSelView(final XListView listView, View contentViewInitSel, final AlertDialog myDialog,
                             final StaffFromListSelAdapter adapterJson, final boolean isForAddFlag,
                             final OrderExsInner orderExsInner, final int position) {
        TextView act_tv_title = (TextView) contentViewInitSel.findViewById(R.id.act_tv_title);
        if (isForAddFlag)
            act_tv_title.setText("增加经手员工");
        else
            act_tv_title.setText("更换经手员工");
        // Data is requested each time the dialog appears, and stopRefresh is called on the list
        // right after the request starts.
        myDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                adapterJson.refresh();
                listView.stopRefresh();
            }
        });
        // Any dismissal, whether from a button or otherwise, calls cancel on the picker adapter.
        myDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                adapterJson.cancel();
            }
        });
        contentViewInitSel.findViewById(R.id.ly_act_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStaffSelOkClick(v, myDialog, adapterJson, isForAddFlag, orderExsInner, position);
            }
        });
        // The left button only closes the dialog; the staff list is left unchanged.
        contentViewInitSel.findViewById(R.id.ly_act_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
    }

    // 确认员工选择，刷新列表视图
    private void onStaffSelOkClick(View v, AlertDialog myDialog, StaffFromListSelAdapter adapterJson,
                                   boolean isForAddFlag, OrderExsInner orderExsInner, int position) {
        // Reads the selected entries from the shared operator, not from the picker adapter.
        List<OrderExsInner> values = operator.getSelOrderExses();
        if (!isForAddFlag) {// 非添加，更换操作
            // Change mode: more than one selection shows a toast and keeps the dialog open,
            // exactly one replaces the tapped row's entry, and none does nothing, so the dialog
            // also stays open.
            if (values.size() > 1) {
                App.toast("只能选择一个员工");
            } else if (values.size() == 1) {
                replaceListViewItem(position, values.get(0), orderExsInner);
                myDialog.dismiss();
                notifyDataSetChanged();
            }
        } else {// 添加操作
            // Add mode appends every selected entry, even when there are none, and always closes
            // the dialog; entries already in the list are appended again as they are.
            addItemsToListView(values);
            notifyDataSetChanged();
            myDialog.dismiss();
        }
    }

    private void addItemsToListView(List<OrderExsInner> valuessel) {
        operator.getOrderExses().addAll(valuessel);
    }

    private void replaceListViewItem(int position, OrderExsInner staffEntity, OrderExsInner orderExsInner) {
        // The old entry object identifies which row gets the new entry.
        operator.replaceOrderExs(staffEntity, orderExsInner);
    }

    private void removeItem(OrderExsInner orderExsInner, int position) {
        operator.removeOrderExses(position);
    }

    /**
     * 在列表中自定义的绑定数据
     * @param viewHolder
     * @param orderExsInner
     * @param position
     */
    private void bindListItemView(ViewHolder viewHolder, final OrderExsInner orderExsInner, final int position) {

    }

    /**
     * 提成
     * @param orderExs
     * @param total_tc
     */

    private void dealTc(OrderExsInner orderExs, float total_tc, ViewHolder viewHolder) {
        // With a ViewHolder the value is shown in ed_tc and listeners are attached so later edits
        // write back; without one the value goes straight into the entry.
        if (viewHolder != null) {
            viewHolder.ed_tc.setText("" + total_tc);// 不用家千分符
            bindOnTextChangeRecycle(orderExs, viewHolder.ed_tc);
            bindOnFocusChangeRecycle(orderExs, viewHolder.ed_tc_array, viewHolder.ed_tc);
        } else
            changeDataTotalTc(orderExs, total_tc);
    }

    /**
     * Looks up a row's views once; ed_tc_array, ed_handle_array and ed_sell_array sit beside
     * ed_tc, ed_handle_yj and ed_sell_yj.
     */
    private class ViewHolder {
        private final PriceEditTextEdit ed_sell_yj;
        public final View               tv_del;
        public final View               tv_change;
        private final TextView          tv_staff_name;
        private final PriceEditTextEdit ed_tc;
        private final PriceEditTextEdit ed_handle_yj;
        private final View              ed_sell_array;
        private final View              ed_handle_array;
        private final View              ed_tc_array;

        public ViewHolder(View convertView) {
            tv_staff_name = (TextView) convertView.findViewById(R.id.tv_staff_name);
            ed_tc = (PriceEditTextEdit) convertView.findViewById(R.id.ed_tc);
            ed_handle_yj = (PriceEditTextEdit) convertView.findViewById(R.id.ed_handle_yj);
            ed_sell_yj = (PriceEditTextEdit) convertView.findViewById(R.id.ed_sell_yj);

            ed_sell_array = convertView.findViewById(R.id.tv_array3);
            ed_handle_array = convertView.findViewById(R.id.tv_array2);
            ed_tc_array = convertView.findViewById(R.id.tv_array1);

            tv_del = convertView.findViewById(R.id.tv_del);
            tv_change = convertView.findViewById(R.id.tv_change);
        }

        /**
         * Default row state: ed_handle_yj and ed_sell_yj are disabled and show "--" with their
         * arrows hidden, ed_tc shows "0.0", and every arrow shows the plain arrow icon with no
         * click action.
         */
        public void init() {
            toChangeViewDisEnable(ed_handle_yj, ed_handle_array);
            toChangeViewDisEnable(ed_sell_yj, ed_sell_array);
            // 初始值
            tv_staff_name.setText("");
            ed_tc.setText("0.0");// 提成默认为0

            // 右侧的箭头 点击事件
            toChangeArray(ed_handle_array);
            toChangeArray(ed_sell_array);
            toChangeArray(ed_tc_array);
        }

        /**
         * This is the same reset MyOnFocusChangeListener applies when a field loses focus.
         */
        private void toChangeArray(View array) {
            array.setBackgroundResource(R.drawable.staff_from_icon_arrow);
            array.setOnClickListener(null);
        }

        private void toChangeViewDisEnable(PriceEditTextEdit ed_yj, View array) {
            ed_yj.setEnabled(false);
            ed_yj.setText("--");
            // INVISIBLE rather than GONE keeps the arrow's space, so the row layout does not
            // shift.
            array.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 总提成
     *
     * @param orderExsInner
     * @param total_tc
     */
    private void changeDataTotalTc(OrderExsInner orderExsInner, float total_tc) {
        // Stores the value as the entry's pay cut and logs it.
        orderExsInner.setPay_cut(total_tc);
        LogUtils.log("total_tc=" + total_tc);
    }

    /**
     * 手工业绩
     * 
     * @param orderExsInner
     * @param fl_value
     */
    private void changeDataHandleYj(OrderExsInner orderExsInner, float fl_value) {
        // Stores the value as the entry's labor result.
        orderExsInner.setLabor_result(fl_value);
    }

    /**
     * 销售业绩
     * 
     * @param orderExsInner
     * @param fl_value
     */
    private void changeDataSellYj(OrderExsInner orderExsInner, float fl_value) {
        // Stores the value as the entry's sell result.
        orderExsInner.setSell_result(fl_value);
    }

    /**
     * 手工业绩
     * 
     * @param orderExsInner
     * @param handle_yj
     * @param stateFlag
     */
    private void dealHandleYjEnable(OrderExsInner orderExsInner, float handle_yj, int stateFlag, ViewHolder viewHolder) {
        // Works like dealTc for ed_handle_yj: with a holder the field shows the value and gets the
        // recycled listeners; without one the value is written to the entry's labor result.
        if (viewHolder != null) {
            viewHolder.ed_handle_yj.setText("" + handle_yj);
            bindOnTextChangeRecycle(orderExsInner, viewHolder.ed_handle_yj);
            bindOnFocusChangeRecycle(orderExsInner, viewHolder.ed_handle_array, viewHolder.ed_tc);
        } else
            changeDataHandleYj(orderExsInner, handle_yj);
    }

    /**
     * Keeps one TextWatcher per field in the field's tag and creates it only when the tag is
     * empty. setTag must happen before initData, since initData removes whatever watcher the tag
     * holds and then adds this one, so the same watcher is never registered twice.
     */
    private void bindOnTextChangeRecycle(OrderExsInner orderExsInner, PriceEditTextEdit ed) {
        MyTextChangeListener textChangeListener = null;
        // 回收textChangeListener
        if (ed.getTag() == null) {
            textChangeListener = new MyTextChangeListener();
            ed.setTag(textChangeListener);
        } else {
            textChangeListener = (MyTextChangeListener) ed.getTag();
        }
        textChangeListener.initData(orderExsInner, ed);// 把数据传给他,并绑定其value一些固定的值
    }

    /**
     * Focus listeners are recycled the same way but stored in the arrow view's tag;
     * setOnFocusChangeListener replaces any earlier listener on the field, so no removal step is
     * needed.
     */
    private void bindOnFocusChangeRecycle(OrderExsInner orderExsInner, View array, PriceEditTextEdit ed) {
        MyOnFocusChangeListener onFocusChangeListener = null;
        // 回收onFocusChangeListener
        if (array.getTag() == null) {
            onFocusChangeListener = new MyOnFocusChangeListener();
            array.setTag(onFocusChangeListener);
        } else {
            onFocusChangeListener = (MyOnFocusChangeListener) array.getTag();
        }
        onFocusChangeListener.initData(orderExsInner, array, ed);// 把数据传给他,并绑定其value一些固定的值
    }

    /**
     * 赋值感知类，视图复用时重新绑定数据
     * 
     */
    class MyTextChangeListener implements TextWatcher {
        /**
         * The entry and field currently bound; both are replaced by initData each time the row is
         * rebound.
         */
        private OrderExsInner     orderExs;
        private PriceEditTextEdit ed;

        /**
         * @param s
         * @param start
         * @param count
         * @param after
         */
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        /**
         * @param s
         * @param start
         * @param before
         * @param count
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Text that does not parse, such as "" after clearing, "--" or a lone "-", throws
            // NumberFormatException and is ignored, so the entry keeps its previous value; "12.5"
            // is stored as 12.5f.
            try {
                float fl_value = Float.parseFloat(s.toString());
                // The field's id picks which value of the entry is updated; any other id changes
                // nothing.
                switch (ed.getId()) {
                    case R.id.ed_tc:
                        changeDataTotalTc(orderExs, fl_value);
                        break;
                    case R.id.ed_handle_yj:
                        changeDataHandleYj(orderExs, fl_value);
                        break;
                    case R.id.ed_sell_yj:
                        changeDataSellYj(orderExs, fl_value);
                        break;
                }
            } catch (RuntimeException e) {
            }
        }

        /**
         * @param s
         */
        @Override
        public void afterTextChanged(Editable s) {

        }

        public void initData(OrderExsInner orderExsInnerYuangong, PriceEditTextEdit ed) {
            orderExs = orderExsInnerYuangong;
            this.ed = ed;
            // Once bindOnTextChangeRecycle has stored it, the tag holds this same watcher, so any
            // earlier registration is removed before re-adding and each change fires it once.
            ed.removeTextChangedListener((TextWatcher) ed.getTag());// 移除注册的监听器

            ed.addTextChangedListener(this);
        }
    }

    /**
     * While a field has focus its arrow becomes a clear button, and it turns back into a plain
     * arrow when focus leaves.
     */
    static class MyOnFocusChangeListener implements View.OnFocusChangeListener {
        private View              array;
        private OrderExsInner     orderExs;

        /**
         * @param v
         * @param hasFocus
         */
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // The cast relies on initData attaching this listener only to PriceEditTextEdit
            // fields.
            final PriceEditTextEdit ed = (PriceEditTextEdit) v;
            if (hasFocus) {
                array.setBackgroundResource(R.drawable.staff_from_icon_del);
                array.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing the text leaves "" for the text watcher, which fails to parse
                        // it, so the matching entry value is set to 0 here by field id.
                        ed.setText("");
                        if (ed.getId() == R.id.ed_tc) {
                            orderExs.setPay_cut(0);
                        } else if (ed.getId() == R.id.ed_handle_yj) {
                            orderExs.setLabor_result(0);
                        } else if (ed.getId() == R.id.ed_sell_yj) {
                            orderExs.setSell_result(0);
                        }
                    }
                });
            } else {
                // Losing focus restores the arrow icon and drops the clear action, the same state
                // ViewHolder.toChangeArray sets.
                array.setBackgroundResource(R.drawable.staff_from_icon_arrow);
                array.setOnClickListener(null);
            }
        }

        /**
         * The field gets this listener, and the arrow is kept so it can be restyled on each focus
         * change.
         */
        public void initData(OrderExsInner orderExsInnerYuangong, View array, PriceEditTextEdit ed) {
            this.array = array;
            orderExs = orderExsInnerYuangong;
            ed.setOnFocusChangeListener(this);
        }
    }

}
