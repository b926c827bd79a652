/*
 * Shows the handling staff for an opened card or a recharge, lets the user add, replace or delete
 * staff and edit each one's deduction and achievements, then returns the list to the caller.
 * Callers use startActivityForResult with a card bean, a fromType and an optional staff list,
 * which onCreate reads before init builds the adapter. getView computes values for untouched beans
 * through each bean's util and stores them in the bean. onExit reads the row fields back into the
 * beans, marks changed ones type 2, numbers role names by position and returns the list with
 * RESULT_SUCCESS. RightsCentre decides whether the values are editable, read-only or masked as
 * "***".
 */
package cn.oblevio.shop.activity.others;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.entity.CardInfoBean;
import cn.oblevio.shop.entity.StaffInfoBean;
import cn.oblevio.shop.utils.RightsCentre;
import cn.oblevio.shop.utils.StaffHandleUtil;
import cn.oblevio.shop.utils.StaffInfoUtil;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.MyAlertDialog;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.ioc.annotation.InjectView;

public class StaffFromStaffListOpenCard extends BaseActivity implements View.OnClickListener {

    /** 返回码 选择跳转 */
    public static final int RESULT_SUCCESS = 0x10;

    /**
     * Extra key of the result Intent, carrying the final ArrayList of StaffBean set in onExit.
     */
    public static final String RESULT_STAFF_LIST = "result_staff_list";

    /** 请求码 选择 */
    private static final int REQUEST_CODE_CHOOSE = 0;
    /**
     * Passed to the choose dialog when a staff name is tapped; the callback then swaps the bean at
     * replaceIndex.
     */
    private static final int REQUEST_CODE_REPLACE = 1;
    private static final int REQUEST_CODE_ROLE = 2;
    @InjectView(id = R.id.lv_staff)
    ListView lvStaff;
    @InjectView(id = R.id.ly_empty)
    View lyEmpty;

    private StaffAdapter staffAdapter;
    private CardInfoBean cardInfoBean;
    /**
     * 0 computes open-card values and 1 recharge values; any other value leaves deduct and sell
     * achievement at 0.
     */
    private int fromType;
    /** 替换 */
    private int replaceIndex;
    /**
     * The same List instance is handed to the adapter, so adapter edits show up through this field
     * too.
     */
    private List<StaffFromStaffList2.StaffBean> staffBeanList;
    private int loan_status;

    /**
     * The extra keys must match those read in onCreate; staffBeanList may be null or empty, in
     * which case init supplies a default staff.
     */
    public static void startActivityForResult(Activity activity, CardInfoBean cardInfoBean, int fromType,
            ArrayList<StaffFromStaffList2.StaffBean> staffBeanList, int requestCode) {
        Intent intent = new Intent(activity, StaffFromStaffListOpenCard.class);
        intent.putExtra("CARD_INFO_BEAN", cardInfoBean);
        intent.putExtra("FROM_TYPE", fromType);
        intent.putExtra("STAFF_BEAN_LIST", staffBeanList);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        super.beforeOnCreate(savedInstanceState);
        setActionBarView(R.layout.usr_staff_handle_choose_action_bar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usr_staff_handle_choose);
        // loan_status has to be read before init, which uses it to decide whether a default staff
        // is added.
        StaffInfoBean staffInfoBean = StaffInfoUtil.getInstance().getStaffInfoBean();
        loan_status = staffInfoBean.getLoan_status();
        cardInfoBean = (CardInfoBean) getIntent().getSerializableExtra("CARD_INFO_BEAN");
        fromType = getIntent().getIntExtra("FROM_TYPE", 0);
        // Unchecked cast; the extra was put as an ArrayList by startActivityForResult.
        staffBeanList = (List<StaffFromStaffList2.StaffBean>) getIntent().getSerializableExtra("STAFF_BEAN_LIST");
        init();
        addListener();
    }

    private void init() {
        // The role list in the shared layout is not used here.
        findViewById(R.id.lv_role).setVisibility(View.GONE);
        // The list is shown even when it will be empty; with loan_status 1 and no passed staff the
        // list stays empty and lyEmpty stays hidden.
        showList();
        // A missing or empty list gets a new ArrayList with one default staff, except when
        // loan_status is 1, where it stays empty.
        if (staffBeanList == null || staffBeanList.size() == 0) {
            StaffFromStaffList2.StaffBean defaultStaff =  StaffFromStaffList2.getDefaultStaffBean();
            staffBeanList = new ArrayList<>();
            if(loan_status!=1){//不是资金贷
                staffBeanList.add(defaultStaff);
            }
        }
        staffAdapter = new StaffAdapter(this, staffBeanList);
        lvStaff.setAdapter(staffAdapter);
        // Goes through the adapter's override, so the list height is also adjusted.
        staffAdapter.notifyDataSetChanged();
    }

    private void addListener() {
        findViewById(R.id.ly_add_staff).setOnClickListener(this);
        findViewById(R.id.ly_menu_left).setOnClickListener(this);
        findViewById(R.id.ly_menu_right).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_menu_left:
                backItemClick();
                break;
            case R.id.ly_menu_right:
                onExit();
                break;
            /** 添加员工 */
            case R.id.ly_add_staff:
                // Multi-choice with request code 0 (REQUEST_CODE_CHOOSE), so every picked staff is
                // appended.
                showChooseDialog(false, 0);
                break;
        }
    }

    /**
     * 生成选择员工Dialog
     */
    private void showChooseDialog(boolean isSingleChoose, int requestCode) {
        // The dialog hands back the requestCode it was built with, which the callback uses to
        // choose between replace and append.
        StaffFromStaffListChooseDialog dialog = new StaffFromStaffListChooseDialog(this, isSingleChoose, requestCode);
        dialog.setCallBack(new StaffFromStaffListChooseDialog.CallBack() {
            @Override
            public void onCallBack(List<StaffFromStaffList2.StaffBean> beanList, int requestCode) {
                // A cancelled or empty pick leaves the list unchanged.
                if (beanList == null || beanList.size() == 0) {
                    return;
                }
                // Removing then inserting at replaceIndex keeps the row's position; only the first
                // picked bean is used.
                if (requestCode == REQUEST_CODE_REPLACE) {
                    staffAdapter.getBeanList().remove(replaceIndex);
                    staffAdapter.getBeanList().add(replaceIndex, beanList.get(0));
                    staffAdapter.notifyDataSetChanged();
                } else if (requestCode == REQUEST_CODE_CHOOSE) {
                    staffAdapter.getBeanList().addAll(beanList);
                    staffAdapter.notifyDataSetChanged();
                }
                // Brings the list back in case deleting the last row had switched to the empty
                // view.
                showList();
            }
        });
        dialog.show();
    }

    private void showEmpty() {
        lyEmpty.setVisibility(View.VISIBLE);
        lvStaff.setVisibility(View.GONE);
    }

    private void showList() {
        lyEmpty.setVisibility(View.GONE);
        lvStaff.setVisibility(View.VISIBLE);
    }

    @Override
    public void backItemClick() {
        // Asks before leaving: the "不返回" listener does nothing, while "返回" finishes without
        // setResult, so the caller gets RESULT_CANCELED and no list.
        MyAlertDialog dialog = new MyAlertDialog(getActivity()).builder();
        dialog.setTitle("提示");
        dialog.setMsg("放弃修改直接返回？");
        dialog.setPositiveButton("不返回", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss
            }
        });
        dialog.setNegativeButton("返回", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }).show();
    }

    /**
     * Binds StaffBean rows; edits go straight into the beans and the list shared with the
     * activity.
     */
    private class StaffAdapter extends BaseAdapter {
        private List<StaffFromStaffList2.StaffBean> beanList;
        private Context context;

        public StaffAdapter(Context context, List<StaffFromStaffList2.StaffBean> beanList) {
            this.context = context;
            this.beanList = beanList;
        }

        @Override
        public int getCount() {
            return beanList == null ? 0 : beanList.size();
        }

        /**
         * Not used by the row logic, which reads beanList by position directly.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.usr_staff_handle_choose_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A lone row is labelled as the single handler; with two or more rows each gets an
            // ordinal role label from getRoleName.
            final StaffFromStaffList2.StaffBean bean = beanList.get(position);
            //经手员工
            if (beanList.size() == 1) {
                holder.tvNameTip.setText("经手员工:");
            } else {
                holder.tvNameTip.setText(getRoleName(position) + ":");
            }
            holder.tvName.setText(bean.staffName);
            // labourAchievement -1 means "not enabled", so type 0 rows always show the labour
            // field as 未启用.
            float deduct = 0;
            float labourAchievement = -1;
            float sellAchievement = 0;
            // Type 0 values are recomputed on every bind from the whole beanList and the row
            // position, so adding or deleting staff changes them; storing them in the bean lets
            // onExit compare edits against them.
            if (bean.type == 0) { //没改过员工
                StaffHandleUtil util = bean.util;
                if (fromType == 0) { //开卡
                    if (cardInfoBean != null) {
                        deduct = util.computeOpenCardSellDeduct(cardInfoBean, beanList, position);
                        sellAchievement = util.computeOpenCardSellAchievement(cardInfoBean, beanList);
                    }
                } else if (fromType == 1) { //充值
                    if (cardInfoBean != null) {
                        deduct = util.computeRechargeDeduct(cardInfoBean, beanList, position);
                        sellAchievement = util.computeRechargeAchievement(cardInfoBean, beanList);
                    }
                }
                bean.deduct = deduct;
                bean.labourAchievement = labourAchievement;
                bean.sellAchievement = sellAchievement;
            } else {
                deduct = bean.deduct;
                labourAchievement = bean.labourAchievement;
                sellAchievement = bean.sellAchievement;
            }
            // A deduction of -1 is shown as "0" rather than as 未启用.
            if (deduct == -1) {
                holder.edDeduct.setText("0");
                holder.edDeduct.setEnabled(true);
            } else {
                holder.edDeduct.setText(deduct + "");
                holder.edDeduct.setEnabled(true);
            }
            // -1 shows 未启用 and disables the field; that exact text is later checked in the rights
            // block and onExit.
            if (labourAchievement == -1) {
                holder.edLabourYj.setText("未启用");
                holder.edLabourYj.setEnabled(false);
            } else {
                holder.edLabourYj.setText(labourAchievement + "");
                holder.edLabourYj.setEnabled(true);
            }
            if (sellAchievement == -1) {
                holder.edSellYj.setText("未启用");
                holder.edSellYj.setEnabled(false);
            } else {
                holder.edSellYj.setText(sellAchievement + "");
                holder.edSellYj.setEnabled(true);
            }
            // Listeners are set on every bind because convertView is recycled; removal is by bean
            // object, and deleting the last row switches to the empty view.
            holder.tvDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    beanList.remove(bean);
                    if (beanList.size() == 0) {
                        StaffFromStaffListOpenCard.this.showEmpty();
                    }
                    notifyDataSetChanged();
                }
            });
            holder.tvName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //替换员工
                    replaceIndex = position;
                    showChooseDialog(true, REQUEST_CODE_REPLACE);
                }
            });
            //权限
            RightsCentre rightsCentre = RightsCentre.getInstance();
            if (rightsCentre.isOrderLookDetuct()) {
                if (rightsCentre.isOrderEditDetuct()) {
                    holder.edDeduct.setEnabled(true);
                    // Fields showing 未启用 stay disabled even with edit rights.
                    if (!holder.edLabourYj.getText().toString().equals("未启用")) {
                        holder.edLabourYj.setEnabled(true);
                    }
                    if (!holder.edSellYj.getText().toString().equals("未启用")) {
                        holder.edSellYj.setEnabled(true);
                    }
                    holder.tvDeductArray.setVisibility(View.VISIBLE);
                    holder.tvLabourYjArray.setVisibility(View.VISIBLE);
                    holder.tvSellYjArray.setVisibility(View.VISIBLE);
                } else {
                    holder.edDeduct.setEnabled(false);
                    holder.edLabourYj.setEnabled(false);
                    holder.edSellYj.setEnabled(false);
                    holder.tvDeductArray.setVisibility(View.GONE);
                    holder.tvLabourYjArray.setVisibility(View.GONE);
                    holder.tvSellYjArray.setVisibility(View.GONE);
                }
            } else {
                // Without the view right every value is masked with "***"; onExit skips parsing
                // "***" for the achievement fields.
                holder.edDeduct.setText("***");
                if (!holder.edLabourYj.getText().toString().equals("未启用")) {
                    holder.edLabourYj.setText("***");
                }
                if (!holder.edSellYj.getText().toString().equals("未启用")) {
                    holder.edSellYj.setText("***");
                }
                holder.edDeduct.setEnabled(false);
                holder.edLabourYj.setEnabled(false);
                holder.edSellYj.setEnabled(false);
                holder.tvDeductArray.setVisibility(View.GONE);
                holder.tvLabourYjArray.setVisibility(View.GONE);
                holder.tvSellYjArray.setVisibility(View.GONE);
            }
            return convertView;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            Utils.setListViewChardHeight(lvStaff);
        }

        /**
         * Holds one row's views, stored as the convertView tag so recycled rows skip findViewById.
         */
        class ViewHolder {
            TextView tvNameTip;
            TextView tvName;
            TextView tvSpecial;
            TextView tvDel;

            EditText edDeduct;
            TextView tvDeductArray;
            EditText edLabourYj;
            TextView tvLabourYjArray;
            EditText edSellYj;
            TextView tvSellYjArray;

            public ViewHolder(View v) {
                tvNameTip = (TextView) v.findViewById(R.id.tv_item_group_name);
                tvName = (TextView) v.findViewById(R.id.tv_staff_name);
                tvSpecial = (TextView) v.findViewById(R.id.tv_checkbox);
                tvDel = (TextView) v.findViewById(R.id.tv_del);

                edDeduct = (EditText) v.findViewById(R.id.ed_deduct);
                tvDeductArray = (TextView) v.findViewById(R.id.tv_deduct_array);
                edLabourYj = (EditText) v.findViewById(R.id.ed_labour_yj);
                tvLabourYjArray = (TextView) v.findViewById(R.id.tv_labour_yj_array);
                edSellYj = (EditText) v.findViewById(R.id.ed_sell_yj);
                tvSellYjArray = (TextView) v.findViewById(R.id.tv_sell_yj_array);
                tvSpecial.setVisibility(View.GONE);
            }
        }

        /**
         * Returns the live list; the dialog callback and onExit mutate it directly.
         */
        public List<StaffFromStaffList2.StaffBean> getBeanList() {
            return beanList;
        }

        public void setBeanList(List<StaffFromStaffList2.StaffBean> beanList) {
            this.beanList = beanList;
        }
    }

    /**
     * Positions 0 to 4 map to the five ordinal handler labels; any other index, say 5, keeps the
     * default "经手员工".
     */
    private String getRoleName(int index) {
        String str = "经手员工";
        switch (index) {
            case 0:
                str = "经手人一";
                break;
            case 1:
                str = "经手人二";
                break;
            case 2:
                str = "经手人三";
                break;
            case 3:
                str = "经手人四";
                break;
            case 4:
                str = "经手人五";
                break;
            default:
                break;
        }
        return str;
    }

    private void onExit() {
        // The cast holds because the list is either the ArrayList from init or the one passed in
        // the Intent; an ArrayList is needed for the Serializable extra.
        ArrayList<StaffFromStaffList2.StaffBean> staffBeanList = (ArrayList<StaffFromStaffList2.StaffBean>) staffAdapter
                .getBeanList();
        // With no staff the toast is shown and the screen stays open.
        if (staffBeanList == null || staffBeanList.size() == 0) {
            toast("请至少选择一个经手员工");
        } else {
            int i;
            //设置提成
            for (i = 0; i < lvStaff.getChildCount(); i++) {
                View childView = lvStaff.getChildAt(i);
                StaffFromStaffList2.StaffBean staffBean = staffBeanList.get(i);
                // ListView holder
                EditText edDeduct = (EditText) childView.findViewById(R.id.ed_deduct);
                EditText edLabourYj = (EditText) childView.findViewById(R.id.ed_labour_yj);
                EditText edSellYj = (EditText) childView.findViewById(R.id.ed_sell_yj);
                float deduct = 0;
                float labourYj = 0;
                float sellYj = 0;
                // An unparsable deduction, such as "***", leaves deduct at 0.
                try {
                    deduct = Float.parseFloat(edDeduct.getText().toString());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // Placeholder texts are skipped so they are not parsed as numbers.
                if (!"未启用".equals(edLabourYj.getText().toString()) && !"***".equals(edLabourYj.getText().toString())) {
                    try {
                        labourYj = Float.parseFloat(edLabourYj.getText().toString());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                if (!"未启用".equals(edSellYj.getText().toString()) && !"***".equals(edSellYj.getText().toString())) {
                    try {
                        sellYj = Float.parseFloat(edSellYj.getText().toString());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                RightsCentre rightsCentre = RightsCentre.getInstance();
                // Values are written back only with both view and edit rights, so masked "***"
                // input never reaches the beans. Any change sets type 2, which stops getView from
                // recomputing that row. Comparison is exact: a stored 12.5 shown as "12.5" parses
                // back equal and stays type 0. A labour field showing "未启用" is not written back.
                if (rightsCentre.isOrderLookDetuct() && rightsCentre.isOrderEditDetuct()) {
                    if(staffBean.deduct!=deduct){
                        staffBean.type = 2;
                        staffBean.deduct=deduct;
                    }
                    if(!"未启用".equals(edLabourYj.getText().toString()) && staffBean.labourAchievement!=labourYj){
                        staffBean.type = 2;
                        staffBean.labourAchievement=labourYj;
                    }
                    if(staffBean.sellAchievement!=sellYj){
                        staffBean.type = 2;
                        staffBean.sellAchievement=sellYj;
                    }
                }
            }
            //RoleName
            for (i = 0; i < staffBeanList.size(); i++) {
                staffBeanList.get(i).roleName = getRoleName(i);
            }
            //跳转
            Intent data = new Intent();
            data.putExtra(RESULT_STAFF_LIST, staffBeanList);
            // The caller identifies success by 0x10 (16) together with the RESULT_STAFF_LIST
            // extra.
            setResult(RESULT_SUCCESS, data);
            finish();
        }
    }
}
