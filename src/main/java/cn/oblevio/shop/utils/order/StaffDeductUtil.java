/*
 * Turns the staff assigned to each order item into two stored fields on that item: a JSON array of
 * OrderExModel entries and a string of the staff names. Each overload first passes the whole map
 * to StaffComputeUtil (the card version also passes the card and the bonus map). It then walks
 * only the items in noSelectOrder, reading each item's staff list from that same map. Items
 * missing from the map are skipped and keep their previous values.
 */
package cn.oblevio.shop.utils.order;

import cn.oblevio.shop.activity.others.StaffFromStaffList2;
import cn.oblevio.shop.entity.BonusInfoBean;
import cn.oblevio.shop.entity.Card;
import cn.oblevio.shop.entity.OrderExModel;
import cn.oblevio.shop.entity.OrderItem;
import cn.oblevio.shop.utils.StaffComputeUtil;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 员工提成操作类
 */
public class StaffDeductUtil {

    /**
     * 有会员卡的情况
     */
    public static void computeOrder(Card card, HashMap<OrderItem, List<StaffFromStaffList2.StaffBean>> orderItemListMap,
                                    ArrayList<OrderItem> noSelectOrder, Map<OrderItem, BonusInfoBean> orderBonusMap) {
        // This runs before the loop because the loop reads the deduct and achievement values from
        // the same StaffBean objects held in the map.
        StaffComputeUtil.computeCardOrderItemList(card, orderItemListMap, orderBonusMap);

        for (OrderItem orderItem : noSelectOrder) {
            ArrayList<OrderExModel> orderExModels = new ArrayList<>();
            String names = "";
            List<StaffFromStaffList2.StaffBean> staffBeens = orderItemListMap.get(orderItem);
            if (staffBeens == null) {
                continue;
            }
            for (StaffFromStaffList2.StaffBean staffBean : staffBeens) {//前面初始化为-1计算后如果还是-1则皆为0
                OrderExModel exModel = new OrderExModel();
                exModel.setStaff_id(staffBean.staffId);
                exModel.setStaff_name(staffBean.staffName);
                // A value of -1 means it was never computed; it is written as 0 so the JSON holds
                // no negative placeholder.
                exModel.setPay_cut(staffBean.deduct == -1 ? 0 : staffBean.deduct);
                exModel.setLabour_result(staffBean.labourAchievement == -1 ? 0 : staffBean.labourAchievement);
                exModel.setSell_result(staffBean.sellAchievement == -1 ? 0 : staffBean.sellAchievement);
                exModel.setSpecify_flag(staffBean.isSpecify ? 1 : 0);
                orderExModels.add(exModel);
                // A null role name falls back to a fixed label for handling staff.
                exModel.setRole_name(staffBean.roleName != null ? staffBean.roleName : "经手员工");//扩张后 经手员工为角色名称为 null
                names = names + " " + staffBean.staffName;
            }
            Gson gson = new Gson();
            // An empty staff list gives the JSON "[]" and an empty names string.
            String exsSt = gson.toJson(orderExModels);
            orderItem.setOrder_exs(exsSt);
            // Each name was added with a leading space, so substring(1) drops only the first one:
            // staff "A" and "B" build " A B" and store "A B".
            String s = names.isEmpty() ? "" : names.substring(1);//得到 以 ” “ 分隔的操作人员名称字段
            orderItem.setOrder_exs_name(s);
        }

    }

    /**
     * 没有会员卡的情况
     */
    public static void computeOrder(HashMap<OrderItem, List<StaffFromStaffList2.StaffBean>> orderItemListMap,
                                    ArrayList<OrderItem> noSelectOrder) {
        StaffComputeUtil.computeSingleOrderItemList(orderItemListMap);

        for (OrderItem orderItem : noSelectOrder) {
            String names = "";
            List<StaffFromStaffList2.StaffBean> staffBeens = orderItemListMap.get(orderItem);
            if (staffBeens == null) {
                continue;
            }
            ArrayList<OrderExModel> orderExModels = new ArrayList<>();
            for (StaffFromStaffList2.StaffBean staffBean : staffBeens) {//前面初始化为-1计算后如果还是-1则皆为0
                OrderExModel exModel = new OrderExModel();
                exModel.setStaff_id(staffBean.staffId);
                exModel.setStaff_name(staffBean.staffName);
                exModel.setPay_cut(staffBean.deduct == -1 ? 0 : staffBean.deduct);
                exModel.setLabour_result(staffBean.labourAchievement == -1 ? 0 : staffBean.labourAchievement);
                exModel.setSell_result(staffBean.sellAchievement == -1 ? 0 : staffBean.sellAchievement);
                exModel.setSpecify_flag(staffBean.isSpecify ? 1 : 0);
                orderExModels.add(exModel);
                exModel.setRole_name(staffBean.roleName != null ? staffBean.roleName : "经手员工");//扩张后 经手员工为角色名称为 null
                // This overload joins the names with commas instead of spaces: "A" and "B" build
                // ",A,B", and substring(1) then stores "A,B".
                names = names + "," + staffBean.staffName;
            }
            Gson gson = new Gson();
            String exsSt = gson.toJson(orderExModels);
            orderItem.setOrder_exs(exsSt);
            orderItem.setOrder_exs_name(names.isEmpty() ? "" : names.substring(1));
        }
    }
}
