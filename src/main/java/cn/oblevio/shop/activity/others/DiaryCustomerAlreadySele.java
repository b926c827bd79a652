/*
 * Lets the user review the customers already linked and uncheck any to drop them. The list arrives
 * as a Parcelable extra through startActivity. Two lists share the work: retList is a fixed copy
 * that decides which rows are shown, and cList is the live selection that row taps and checkbox
 * taps add to or remove from. Every row starts checked because cList initially holds the same
 * customers. Confirm fires the "custom_list" bus event with cList and closes the screen. The left
 * action reopens DiaryCustomerSelect with cList and closes this screen.
 */
package cn.oblevio.shop.activity.others;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.entity.CustomerBean;
import cn.oblevio.shop.utils.StringUtils;
import cn.oblevio.shop.utils.UserDataUtils;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.ioc.annotation.InjectView;

public class DiaryCustomerAlreadySele extends BaseActivity implements View.OnClickListener {

    private static final String CUSTOMER_LIST = "customer_list";

    @InjectView(id = R.id.act_tv_title)
    TextView act_tv_title;
    @InjectView(id = R.id.tv_right_text)
    TextView tv_right_text;
    @InjectView(id = R.id.ly_act_left)
    View ly_act_left;
    @InjectView(id = R.id.ly_act_right)
    View ly_act_right;

    @InjectView(id = R.id.lv_list)
    ListView lv_list;

    /**
     * Current selection. It starts as the list read from the extras, or a new list if none was
     * passed, and is changed only by checkboxStatusChange.
     */
    private ArrayList<CustomerBean> cList;
    /**
     * Rows to display. It is filled once from cList and never changed here, so unchecked customers
     * stay visible and can be checked again.
     */
    private ArrayList<CustomerBean> retList;

    /**
     * The cast needs the given list to be an ArrayList at runtime; any other List implementation
     * throws ClassCastException.
     */
    public static void startActivity(Context context, List<CustomerBean> cList) {
        Intent intent = new Intent(context, DiaryCustomerAlreadySele.class);
        Bundle mBundle = new Bundle();
        mBundle.putParcelableArrayList(CUSTOMER_LIST, (ArrayList<? extends Parcelable>) cList);
        intent.putExtras(mBundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_diary_customer_already_sele);
        act_tv_title.setText("已关联顾客");
        tv_right_text.setText("确定");
        ly_act_left.setOnClickListener(DiaryCustomerAlreadySele.this);
        ly_act_right.setOnClickListener(DiaryCustomerAlreadySele.this);

        Bundle mBundle = getIntent().getExtras();
        ArrayList<CustomerBean> customers = mBundle.getParcelableArrayList(CUSTOMER_LIST);
        // A missing or empty extra gives a fresh empty list, so later contains/add/remove calls
        // have a list to work on.
        if (customers == null || customers.size() == 0) {
            cList = new ArrayList<>();
        } else {
            cList = customers;
        }
        retList = new ArrayList<>();
        // A copy rather than the same reference, so removing a customer from cList does not remove
        // its row.
        retList.addAll(cList);
        lv_list.setAdapter(new LsAdapter());
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CheckBox rd_item = (CheckBox) view.findViewById(R.id.rd_item);
                CustomerBean customer = retList.get(position);
                rd_item.setChecked(!rd_item.isChecked());
                checkboxStatusChange(rd_item, customer);
            }
        });
    }

    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        super.beforeOnCreate(savedInstanceState);
        setActionBarView(R.layout.actionbar_diary_customer_select);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_act_left:
                // Passes the edited selection back to the selection screen instead of returning a
                // result.
                DiaryCustomerSelect.startActivity(this, cList);
                finish();
                break;
            case R.id.ly_act_right:
                bus.fireEvent("custom_list", cList);  //发送已选择的顾客列表
                finish();
                break;
        }
    }

    /**
     * Reads the checkbox state after it has changed. A checked box adds the customer unless cList
     * already contains an equal one, so repeated checks add no duplicates. An unchecked box
     * removes the first equal entry.
     */
    private void checkboxStatusChange(CompoundButton buttonView, CustomerBean customer) {
        boolean isChecked = buttonView.isChecked();
        if (isChecked) {
            if (cList.contains(customer) == false) {
                cList.add(customer);
            }
        } else {
            cList.remove(customer);
        }
    }


    class LsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return retList != null ? retList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return retList != null ? retList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click listener uses position, not id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getBaseContext()).inflate(R.layout.item_diary_customer_select, null);
                holder.rd_item = (CheckBox) convertView.findViewById(R.id.rd_item);
                holder.tv_item_name = (TextView) convertView.findViewById(R.id.tv_item_name);
                holder.tv_item_phone_number = (TextView) convertView.findViewById(R.id.tv_item_phone_number);
                holder.item_line = convertView.findViewById(R.id.item_line);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Hides the divider under the last row only; for 3 rows, position 2 gets INVISIBLE.
            holder.item_line.setVisibility(position == retList.size() - 1 ? View.INVISIBLE : View.VISIBLE);
            CustomerBean customer = (CustomerBean) getItem(position);
            if (customer != null) {
                // The checked state is rebuilt from cList on every bind, so a recycled row shows
                // the right state for its new customer.
                holder.rd_item.setChecked(cList.contains(customer));
                holder.tv_item_name.setText(customer.getCustom_name());
                if (UserDataUtils.getInstance().getUser_type() == 3) {
                    holder.tv_item_phone_number.setText(customer.getCustom_mobile());
                } else {
                    // Users other than type 3 see the number after StringUtils.convertToHiden,
                    // matching the full-or-masked rule used on the phone screen.
                    holder.tv_item_phone_number.setText(StringUtils.convertToHiden(customer.getCustom_mobile()));
                }
                // A new listener is set on each bind, replacing the old one, so a recycled
                // checkbox acts on the customer it now shows.
                holder.rd_item.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        checkboxStatusChange((CompoundButton) v, customer);
                    }
                });
            }
            return convertView;
        }

    }

    private static class ViewHolder {
        public CheckBox rd_item;
        public TextView tv_item_name;
        public TextView tv_item_phone_number;
        public View item_line;
    }
}
