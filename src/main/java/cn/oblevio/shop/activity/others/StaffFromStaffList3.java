/*
 * Shows a read-only list of the staff who handled one order, with each person's deduction, labour
 * commission and sales commission. startActivity passes the order id as an extra. onCreate
 * installs an empty adapter and then posts the order id and shop id to the order-info endpoint. On
 * success the JSON is parsed with Gson into an OrderDetailEntity and given to the adapter, which
 * draws one row per entry of the order's staff list. Each row applies the order's flag, card type
 * and the staff entry's settings to choose between a number and the "未启用" placeholder. Numbers are
 * masked as "***" unless the viewer's rights allow seeing them.
 */
package cn.oblevio.shop.activity.others;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.OrderDetailEntity;
import cn.oblevio.shop.entity.OrderExs;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.RightsCentre;
import cn.oblevio.shop.utils.UserDataUtils;

import com.google.gson.Gson;

import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;

public class StaffFromStaffList3 extends BaseActivity {

    /**
     * Bound to R.id.lv_staff through the InjectView annotation; init uses it right after
     * setContentView.
     */
    @InjectView(id = R.id.lv_staff)
    ListView lvStaff;
    private StaffAdapter staffAdapter;

    /**
     * Read from the "ORDER_ID" extra; a missing extra gives 0, which is still sent in the request.
     */
    private int orderId;

    public static void startActivity(Context context, int orderId) {
        Intent intent = new Intent(context, StaffFromStaffList3.class);
        intent.putExtra("ORDER_ID", orderId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("经手员工");
        setContentView(R.layout.usr_staff_handle_choose_showonly);
        orderId = getIntent().getIntExtra("ORDER_ID", 0);
        init();
        queryOrderInfo();
    }

    private void init() {
        // The adapter starts with no order, so getCount returns 0 and the list stays empty until
        // the request succeeds.
        staffAdapter = new StaffAdapter(this, null);
        lvStaff.setAdapter(staffAdapter);
    }

    private void queryOrderInfo() {
        String url = ConstUrl.get("/custom/order/info", 6);
        DhNet dhNet = getDhNet();
        dhNet.setUrl(url);
        dhNet.addParam("shop_id", UserDataUtils.getInstance().getShop_id());
        dhNet.addParam("order_id", orderId);
        // The request runs behind a progress dialog. Only a successful response changes the list;
        // on failure the list stays empty.
        dhNet.doPostInDialog(new NetCallBack(this) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                // The parent callback runs first, before the success check and the list update.
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    JSONObject jo = response.jSONObj();
                    Gson gson = new Gson();
                    OrderDetailEntity entity = gson.fromJson(jo.toString(), OrderDetailEntity.class);
                    // Swapping the order object alone does not redraw the list, so
                    // notifyDataSetChanged must follow.
                    staffAdapter.setOrderBean(entity);
                    staffAdapter.notifyDataSetChanged();
                }
            }
        });
    }


    private class StaffAdapter extends BaseAdapter {
        private Context context;
        private OrderDetailEntity orderBean;

        public StaffAdapter(Context context,OrderDetailEntity orderBean){
            this.context=context;
            this.orderBean=orderBean;
        }

        @Override
        public int getCount() {
            // Null-safe in both steps: no order, or an order without a staff list, gives 0 rows.
            return (orderBean == null || orderBean.getOrder_exs() == null) ? 0 : orderBean.getOrder_exs().size();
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
            ViewHolder holder;
            if (convertView == null) {
                convertView= LayoutInflater.from(context).inflate(R.layout.usr_staff_handle_choose_item,null);
                holder= new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Recycled rows may still carry a role label from an earlier position, so the label is
            // reset to the default before this row is filled.
            holder.init();

            OrderExs ex = orderBean.getOrder_exs().get(position);
            int orderType = orderBean.getFlag();
            // Numbered role labels are used only for order flags 3 and 4 when more than one staff
            // member is listed; for example position 1 of a two-person flag-4 order reads "经手人二:".
            if ((orderType == 3 || orderType == 4) && orderBean.getOrder_exs().size() > 1) {
                holder.tvNameTip.setText(getRoleName(position) + ":");
            }
            holder.tvName.setText(ex.getStaff_name());
            holder.tvSpecial.setSelected(ex.getSpecify_flag() == 1 ? true : false);

            float laborResult = ex.getLabor_result();
            float sellResult = ex.getSell_result();

            // The "specified" marker is shown only for flag 0 orders; its selected state is set
            // above either way.
            if (orderBean.getFlag() == 0) {
                holder.tvSpecial.setVisibility(View.VISIBLE);
            } else {
                holder.tvSpecial.setVisibility(View.GONE);
            }

            // pay_cut is passed on as is; modifyIsOpenDeduct treats -1 as "show 0".
            float deduct = ex.getPay_cut(); // 这里必须取出真实的钱
            modifyIsOpenDeduct(orderBean, orderType, ex, holder, laborResult, sellResult, deduct);

            return convertView;
        }

        public OrderDetailEntity getOrderBean() {
            return orderBean;
        }

        public void setOrderBean(OrderDetailEntity orderBean) {
            this.orderBean = orderBean;
        }

        /**
         * Fills the three amount fields and then may mask them. Floats become text by
         * concatenation, so 12.5f shows "12.5" and 0f shows "0.0". Labour or sales shows the "未启用"
         * placeholder unless its flag is 1, 2 or 3 and further checks pass.
         */
        private void modifyIsOpenDeduct(OrderDetailEntity data, int flag, OrderExs ex, ViewHolder holder, float laborResult, float sellResult, float deduct) {
            if (deduct == -1) {
                holder.edDeduct.setText("0");
            } else {
                holder.edDeduct.setText(ex.getPay_cut() + "");
            }

            // Card type 1 with flag 6 shows both commissions directly and skips every flag check
            // below.
            if (data.getCard_type() == 1 && (flag == 6)) {
                holder.edLabourYj.setText(laborResult + "");
                holder.edSellYj.setText(sellResult + "");
            } else {
                if (ex.getIs_section_cut() != 1 && ex.getIs_section_cut() != 2 && ex.getIs_section_cut() != 3) { // 人工提成 a:不是分段扣率
                    holder.edLabourYj.setText("未启用");
                } else { // 人工提成 b:如果是分段扣率可能要显示，接着判断
                    // A positive labour amount is shown. A zero or negative amount is shown only
                    // for an unnamed or "经手员工" role when the order's bonus list has more than one
                    // entry.
                    if (laborResult > 0) { // 判断是否给了具体的数值
                        holder.edLabourYj.setText(laborResult + "");
                    } else { // 可能有某些异常情况，他也在分段扣率表里面，此经手员工是正常的经手员工，我们的需求就是要显示了
                        String roleName = ex.getRole_name();
                        if ((TextUtils.isEmpty(roleName) || TextUtils.equals("经手员工", roleName)) && data.getBonus_list() != null && data.getBonus_list().size() > 1) {
                            holder.edLabourYj.setText(laborResult + "");
                        } else {
                            holder.edLabourYj.setText("未启用");
                        }
                    }
                }

                if (ex.getSell_deduct_flag() != 1 && ex.getSell_deduct_flag() != 2 && ex.getSell_deduct_flag() != 3) {
                    holder.edSellYj.setText("未启用");
                } else {
                    // A positive sales amount is shown. Otherwise the "个性卡" card always gets the
                    // placeholder.
                    if (sellResult > 0) {
                        holder.edSellYj.setText(sellResult + "");
                    } else {
                        if (TextUtils.equals("个性卡", data.getCard_name())) {
                            holder.edSellYj.setText("未启用");
                        } else {
                            String roleName = ex.getRole_name();
                            if ((TextUtils.isEmpty(roleName) || TextUtils.equals("经手员工", roleName)) && data.getBonus_list() != null && data.getBonus_list().size() > 1) {
                                // For the generic handler role, an order tied to a card (card_id
                                // not 0) gets the placeholder. Without a card, the value is shown
                                // only for flag 0 with mas_deduct_flag above 0.
                                if (data.getCard_id() != 0) {
                                    holder.edSellYj.setText("未启用");
                                } else {
                                    if (data.getFlag() == 0 && data.getMas_deduct_flag() > 0) { // 单项服务,美容师经手必须显示，其他条件逻辑不变
                                        holder.edSellYj.setText(sellResult + "");
                                    } else {
                                        holder.edSellYj.setText("未启用");
                                    }
                                }

                            } else {
                                // Other named roles show the sales value only on flag 1 orders.
                                if (data.getFlag() == 1) { // 销售经手员工有数据就显示，不用判断
                                    holder.edSellYj.setText(sellResult + "");
                                } else {
                                    holder.edSellYj.setText("未启用");
                                }
                            }
                        }
                    }
                }
            }

            int indexStaffId = ex.getStaff_id();
            int myStaffId = 0;
            // If there is no user data, myStaffId stays 0, and the row counts as the viewer's own
            // only when its staff id is also 0.
            if (UserDataUtils.getInstance() != null) {
                myStaffId = UserDataUtils.getInstance().getStaffInfo().getStaff_id();
            }
            boolean self = myStaffId == indexStaffId;
            RightsCentre rightCentre = RightsCentre.getInstance();

            // Masking applies when the viewer lacks the deduction-view right, or when the row
            // belongs to someone else and isIgnor is false. For example, viewer 7 looking at staff
            // 9 with the view right but isIgnor false gets "***". Placeholder fields stay
            // readable. The deduction field never holds the placeholder, so it is always masked in
            // these cases.
            if (!rightCentre.isOrderLookDetuct() || (!self && !rightCentre.isIgnor())) { // 如果没查看权限并且是具体的数字就要* 起来哟
                if (!holder.edDeduct.getText().toString().equals("未启用")) {
                    holder.edDeduct.setText("***");
                }
                if (!holder.edLabourYj.getText().toString().equals("未启用")) {
                    holder.edLabourYj.setText("***");
                }
                if (!holder.edSellYj.getText().toString().equals("未启用")) {
                    holder.edSellYj.setText("***");
                }
            }
        }


        private String format(float flo) {
            String numStr = String.valueOf(flo);
            return numStr.replaceAll("\\d", "*");
        }





        /**
         * The row layout is shared with an editable staff list; the constructor turns it
         * read-only.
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


                // The delete button, its divider and the three choice-list triggers are hidden
                // because this screen only displays values.
                tvDel.setVisibility(View.GONE);
                v.findViewById(R.id.ly_line_btdel).setVisibility(View.GONE);
                v.findViewById(R.id.tv_deduct_array).setVisibility(View.GONE);
                v.findViewById(R.id.tv_labour_yj_array).setVisibility(View.GONE);
                v.findViewById(R.id.tv_sell_yj_array).setVisibility(View.GONE);

                // 只读展示，禁止编辑
                v.findViewById(R.id.ed_deduct).setEnabled(false);
                v.findViewById(R.id.ed_labour_yj).setEnabled(false);
                v.findViewById(R.id.ed_sell_yj).setEnabled(false);
            }

            /**
             * Called on every getView so a reused row returns to the generic label before any role
             * label is applied.
             */
            public void init() {
                tvNameTip.setText("经手员工:");
            }
        }
    }

    /**
     * Positions 0 to 4 map to the five numbered handler labels; any other position falls back to
     * "经手员工".
     */
    private String getRoleName(int i) {
        String roleName = "经手员工";
        switch (i) {
            case 0:
                roleName = "经手人一";
                break;
            case 1:
                roleName = "经手人二";
                break;
            case 2:
                roleName = "经手人三";
                break;
            case 3:
                roleName = "经手人四";
                break;
            case 4:
                roleName = "经手人五";
                break;
            default:
                break;
        }
        return roleName;
    }


    private float getDeduct(OrderDetailEntity orderBean, int position) {
        float deduct = 0;
        int flag = orderBean.getFlag();
        int info_type = orderBean.getInfo_type();
        OrderExs ex = orderBean.getOrder_exs().get(position);

        if (!(flag == 2 || flag == 3)) {
            if (flag == 0 && (info_type == 0 || info_type == 1)) {
                if (orderBean.getMas_deduct_flag() > 0) {
                    if (ex.getIs_section_cut() == 1 || ex.getSell_deduct_flag() == 1) {
                        // pass
                    } else {
                        deduct = -1;
                    }
                } else {
                    if (ex.getIs_section_cut() == 1) {
                        // pass
                    } else {
                        deduct = -1;
                    }
                }
            } else if (flag == 1 && (info_type == 0 || info_type == 1)) {
                if (ex.getSell_deduct_flag()==1) {
                    // pass
                } else {
                    deduct = -1;
                }
            } else {
                if (orderBean.getCard_type() == 1) {
                    if (flag == 4) {
                        deduct = -1;// 无限次卡这样显示
                    } else if (flag == 0) {
                        if (ex.getIs_section_cut() != 1) {
                            deduct = -1;
                        }
                    }
                } else {
                    if (flag == 4) {// 产品销售
                        deduct = -1;
                    } else if (orderBean.getCard_type() == 2) {// 计次卡项目
                        if (flag == 4) {
                            deduct = -1;
                        }
                    } else {// 单项活动
                        if (flag == 0) {
                            if (ex.getIs_section_cut() != 1) {
                                deduct = -1;
                            }
                        }

                    }
                }
            }
        } else {
            if (ex.getSell_deduct_flag()==1) {
                // pass
            } else {
                deduct = -1;
            }
        }
        return deduct;
    }
}
