/*
 * Classifies each staff share record of an order into handle and sell shares and works out the
 * amounts they split. setSelItemForCalEntity runs CalEntity.initCal, which turns the order money
 * and item settings into a handle amount, a sell amount and a sell switch, and copies that switch
 * into first_cost_msg_is_open. resetCal then walks orderExses, wraps each record in an
 * OrderExsInner flagged by dealItemDataBeforeShow, and groups the flagged copies by staff id into
 * dataHandle and dataSell. dealShowLogic later uses the sizes of those maps as head counts. For
 * order types 0 and 2 resetCal reads first_cost_msg_is_open, so setSelItemForCalEntity has to run
 * before it. getDataFromWebService separately loads candidate staff into orderExsInnerForSel,
 * leaving out anyone already in orderExses, for the selection list.
 */
package cn.oblevio.shop.utils;

import android.content.Context;

import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.entity.OrderExs;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.duohuo.dhroid.net.Response;

/**
 * 从哪个页面新建的员工分成,或者订单页面 以哪种方式选择员工处理分成和提成
 * 主要用于计算数据
 */
public class StaffFromOperator {
    private static final int FLAG_HANDLE_CLOSE = 0; // 处理 禁止分成
    private static final int FLAG_HANDLE_TC = 1; // 处理 固定金额提成 --- 比例(全部 除以 人数)
    private static final int FLAG_HANDLE_YJ = 2;// 处理 业绩提成
    private static final int FLAG_SELL_YJ = 3; // 销售 业绩提成
    private static final int FLAG_SELL_TC = 4;// 销售 固定金额提成 --- 比例(全部 除以 人数)
    private static final int FLAG_SELL_CLOSE = 5;// 销售 禁止分成
    private static final int FLAG_HANDLE_OPEN_DIENABLE = 6;// 操作分成 可编辑/ 不可编辑

    /**
     * Order type read by dealItemDataBeforeShow, using the same codes (0 to 8) that
     * CalEntity.initCal branches on.
     */
    private int order_type; // 单据类型
    /**
     * Share records of the current order as parsed by setOrderExsesByOrder_exsStr; also the set of
     * staff that trimDataFromSel removes from search results.
     */
    private List<OrderExsInner> orderExses;// 集合数据 关联保存
    /**
     * Rebuilt by resetCal and keyed by the staff id as a string, so a repeated staff id overwrites
     * the earlier entry and size() counts distinct sell staff, which dealShowLogic uses as a
     * divisor.
     */
    private Map<String, StaffFromOperator.OrderExsInner> dataSell;// 销售员工数据 ---
    // 业绩提成使用
    private Map<String, StaffFromOperator.OrderExsInner> dataHandle;// 按照比例 或者
    // 固定金额使用
    private CalEntity selItemForCalEntity;
    private int staff_id;// 员工id
    private SelItemEntity selItemEntity;
    /**
     * Search results from getDataFromWebService; each entry's isSel marks whether it is picked,
     * and getSelOrderExses and clearOrderExsesForSel work only on these marks.
     */
    private List<OrderExsInner> orderExsInnerForSel;// 集合数据 关联保存
    /**
     * 1 when CalEntity reports sell shares enabled, else 0; set only in setSelItemForCalEntity and
     * read by dealItemDataBeforeShow for order types 0 and 2.
     */
    private int first_cost_msg_is_open;// 是否开启销售提成
    private boolean is_edit_enable;// 编辑员工 是否禁用判断
    private int user_type;

    /**
     * Number of records in orderExses at the last resetCal; passed as the count to the per-share
     * helpers in dealShowLogic.
     */
    private int totalCount;

    public boolean is_edit_enable() {
        return is_edit_enable;
    }

    public void setIs_edit_enable(boolean is_edit_enable) {
        this.is_edit_enable = is_edit_enable;
    }

    public List<OrderExsInner> getOrderExses() {
        return orderExses;
    }

    public void setOrderExses(List<OrderExsInner> orderExses) {
        this.orderExses = orderExses;

    }

    public boolean isOrderExsesNull() {

        return orderExses == null || orderExses.size() == 0;
    }

    /**
     * Assumes orderExses is set; check isOrderExsesNull first when the list may be null.
     */
    public int getorderExsesSize() {

        return orderExses.size();
    }

    public OrderExsInner getOrderExsesByPosition(int position) {
        return orderExses.get(position);
    }

    /**
     * Builds a new list of the search results whose isSel is true, in list order;
     * orderExsInnerForSel is expected to be filled by getDataFromWebService beforehand.
     */
    public List<OrderExsInner> getSelOrderExses() {
        List<OrderExsInner> valuessel = new ArrayList<OrderExsInner>();

        for (OrderExsInner staffEntity : orderExsInnerForSel) {
            boolean sel = staffEntity.isSel();
            if (sel) {
                valuessel.add(staffEntity);
            }
        }
        return valuessel;
    }

    public int getOrderExsesForSelSize() {
        return orderExsInnerForSel == null ? 0 : orderExsInnerForSel.size();
    }

    public OrderExsInner getOrderExsesForSelByPosition(int position) {
        return orderExsInnerForSel.get(position);
    }

    /**
     * Unmarks every search result without removing any, so the same list can serve a new
     * selection.
     */
    public void clearOrderExsesForSel() {

        for (OrderExsInner inner : orderExsInnerForSel) {
            inner.setIsSel(false);

        }
    }

    public void removeOrderExses(int position) {

        orderExses.remove(position);
    }

    public void replaceOrderExs(OrderExsInner fromOrderExs,
                                OrderExsInner toOrderExs) {

    }

    public void setSelItemForCalEntity(CalEntity selItemForCalEntity) {
        this.selItemForCalEntity = selItemForCalEntity;

        // initCal has to run here before the next line, because innerDataEntity is only created
        // inside initCal; the boolean is then stored as 1 or 0.
        this.selItemForCalEntity.initCal();
        this.first_cost_msg_is_open = this.selItemForCalEntity.getInnerDataEntity()
                .isFirst_cost_msg_is_open() ? 1 : 0;
    }

    /**
     * Replaces orderExses with the list parsed from a JSON array through JsonModelUtils and a Gson
     * TypeToken; the maps built by resetCal are left as they were, so call resetCal afterwards.
     */
    public void setOrderExsesByOrder_exsStr(String order_exsStr) {
        orderExses = (List<OrderExsInner>) JsonModelUtils.getListEntityFrom(
                order_exsStr, new TypeToken<ArrayList<OrderExsInner>>() {
                }.getType());
    }

    public List<OrderExsInner> getListViewData() {
        return orderExses;
    }

    /**
     * Creates new maps instead of clearing the old ones so that staff removed from orderExses drop
     * out of the counts; with orderExses null the maps and totalCount keep their earlier values.
     */
    public void resetCal() {
        if (orderExses != null) {
            dataHandle = new HashMap<String, StaffFromOperator.OrderExsInner>();
            dataSell = new HashMap<String, StaffFromOperator.OrderExsInner>();
            for (int i = 0; i < orderExses.size(); i++) {
                OrderExs orderExs = orderExses.get(i);
                // The returned flagged copy is not stored back in orderExses; it reaches later
                // code only through the two maps.
                dealItemDataBeforeShow(orderExs, dataSell, dataHandle);
            }
            totalCount = orderExses.size();
        }
    }

    public interface CalLogicCallBack {
        void onResult();
    }


    /**
     * Makes an OrderExsInner copy of one record and sets its handle flag from is_section_cut and
     * its sell flag from sell_deduct_flag, both per order_type. For each share that is open it
     * registers the copy under its staff id in dataHandle or dataSell, then returns it. Example:
     * type 0, is_section_cut 2, sell_deduct_flag 1 and first_cost_msg_is_open 1 give
     * FLAG_HANDLE_YJ and FLAG_SELL_TC and put the copy into both maps.
     */
    private OrderExsInner dealItemDataBeforeShow(OrderExs orderExs,
                                                 Map<String, StaffFromOperator.OrderExsInner> dataSell,
                                                 Map<String, StaffFromOperator.OrderExsInner> dataHandle) {


        int is_section_cut = orderExs.getIs_section_cut();
        int sell_deduct_flag = orderExs.getSell_deduct_flag();
        orderExs.getOrder_id();
        int from_type = this.order_type;

        // Both flags start closed, so unlisted values of is_section_cut or sell_deduct_flag and
        // the default order type leave the copy closed and outside both maps.
        int handle_open_flag = FLAG_HANDLE_CLOSE;
        int sell_open_flag = FLAG_SELL_CLOSE;
        int staff_id = orderExs.getStaff_id();

        OrderExsInner orderExsInner = new OrderExsInner(orderExs);

        switch (from_type) {
            // Types 0 and 2 can open both kinds of share: is_section_cut 1 maps to the TC flag and
            // 2 to the YJ flag, while a sell share also needs first_cost_msg_is_open set to 1.
            case 0:
            case 2: {
                if (is_section_cut == 0) {
                    handle_open_flag = FLAG_HANDLE_CLOSE;
                } else if (is_section_cut == 1) {
                    handle_open_flag = FLAG_HANDLE_TC;
                    dataHandle.put(staff_id + "", orderExsInner);

                } else if (is_section_cut == 2) {
                    handle_open_flag = FLAG_HANDLE_YJ;
                    dataHandle.put(staff_id + "", orderExsInner);

                }

                if (first_cost_msg_is_open == 1) {
                    if (sell_deduct_flag == 0) {
                        sell_open_flag = FLAG_SELL_CLOSE;

                    } else {
                        if (sell_deduct_flag == 2) {
                            sell_open_flag = FLAG_SELL_YJ;
                            dataSell.put(staff_id + "", orderExsInner);

                        } else if (sell_deduct_flag == 1) {
                            sell_open_flag = FLAG_SELL_TC;
                            dataSell.put(staff_id + "", orderExsInner);

                        }

                    }
                } else {
                    sell_open_flag = FLAG_SELL_CLOSE;
                }
            }
            break;
            // Types 1 and 3 never open a handle share; the sell share follows sell_deduct_flag
            // alone, without checking first_cost_msg_is_open.
            case 1:
            case 3:

            {
                handle_open_flag = FLAG_HANDLE_CLOSE;
                if (sell_deduct_flag == 0) {
                    sell_open_flag = FLAG_SELL_CLOSE;

                } else {
                    if (sell_deduct_flag == 2) {
                        sell_open_flag = FLAG_SELL_YJ;
                        dataSell.put(staff_id + "", orderExsInner);

                    } else if (sell_deduct_flag == 1) {
                        sell_open_flag = FLAG_SELL_TC;
                        dataSell.put(staff_id + "", orderExsInner);

                    }

                }
            }
            break;
            // Types 4 and 6 open only handle shares, using the same is_section_cut mapping as
            // types 0 and 2.
            case 4:
            case 6: {
                if (is_section_cut == 0) {
                    handle_open_flag = FLAG_HANDLE_CLOSE;
                } else if (is_section_cut == 1) {
                    handle_open_flag = FLAG_HANDLE_TC;
                    dataHandle.put(staff_id + "", orderExsInner);

                } else if (is_section_cut == 2) {
                    handle_open_flag = FLAG_HANDLE_YJ;
                    dataHandle.put(staff_id + "", orderExsInner);

                }
                sell_open_flag = FLAG_SELL_CLOSE;
            }
            break;
            // Type 5 maps is_section_cut 1 to FLAG_HANDLE_OPEN_DIENABLE instead of the TC flag,
            // but the copy still goes into dataHandle and counts there.
            case 5: {
                if (is_section_cut == 2) {
                    handle_open_flag = FLAG_HANDLE_YJ;
                    dataHandle.put(staff_id + "", orderExsInner);

                } else if (is_section_cut == 1) {
                    handle_open_flag = FLAG_HANDLE_OPEN_DIENABLE;
                    dataHandle.put(staff_id + "", orderExsInner);

                } else if (is_section_cut == 0) {
                    handle_open_flag = FLAG_HANDLE_CLOSE;
                }
                sell_open_flag = FLAG_SELL_CLOSE;

            }
            break;
            // Types 7 and 8 follow the same sell-only rules as types 1 and 3.
            case 7:
            case 8: {

                handle_open_flag = FLAG_HANDLE_CLOSE;
                if (sell_deduct_flag == 0) {
                    sell_open_flag = FLAG_SELL_CLOSE;

                } else {
                    if (sell_deduct_flag == 2) {
                        sell_open_flag = FLAG_SELL_YJ;
                        dataSell.put(staff_id + "", orderExsInner);

                    } else if (sell_deduct_flag == 1) {
                        sell_open_flag = FLAG_SELL_TC;
                        dataSell.put(staff_id + "", orderExsInner);

                    }

                }

            }
            break;
            // Any other order type keeps both flags closed and adds nothing to the maps.
            default:
            {

            }
            break;
        }

        // The flags are written after the switch so that every path, including default, stores a
        // value on the copy.
        orderExsInner.setSell_open_flag(sell_open_flag);

        orderExsInner.setHandle_open_flag(handle_open_flag);
        return orderExsInner;
    }

    /**
     * True for order types 0, 2, 4 and 6; for these, dealShowLogic gives each open staff member
     * the full fixed amount instead of an equal part of it.
     */
    public static boolean getBooleanChage(int from_type) {

        return from_type == 0
                || from_type == 2
                || from_type == 4
                || from_type == 6;
    }

    /**
     * Works out one record's share: it starts from the record's pay_cut, adds the fixed sell and
     * handle parts chosen by its flags, and passes the sum to dealTc. Performance (YJ) parts go to
     * their own helpers instead. Divisors are the sizes of dataSell and dataHandle from the last
     * resetCal, and the amounts and order type come from selItemEntity.
     */
    private void dealShowLogic(OrderExsInner orderExs) {

        int handle_open_flag = orderExs.getHandle_open_flag();
        int sell_open_flag = orderExs.getSell_open_flag();
        int count = totalCount;

        float money_total = selItemEntity.getMoney_total();
        float handle_money_tc = selItemEntity.getHandle_money_tc();
        float sell_money_tc = selItemEntity.getSell_money_tc();
        int from_type = selItemEntity.getFrom_type();

        float sell_result = orderExs.getSell_result();
        float labor_result = orderExs.getLabor_result();

        // pay_cut is the starting value, so fixed parts are added on top of what the record
        // already holds.
        float total_tc = orderExs.getPay_cut();
        int sell_open_count = 0;
        int handl_open_count = 0;

        if (dataHandle != null) {
            handl_open_count = dataHandle.size();
        }

        if (dataSell != null) {

            sell_open_count = dataSell.size();
        }
        // 销售
        switch (sell_open_flag) {
            case FLAG_SELL_CLOSE:
                break;
            case FLAG_SELL_YJ:

                // A performance sell share is an equal split of the order money: 300 over 3
                // distinct sell staff gives 100 each.
                float sell_yj = money_total / sell_open_count;
                dealSellYjEnable(orderExs, sell_yj, count);
                break;
            case FLAG_SELL_TC:

                // For types 0, 2, 4 and 6 each staff member gets the whole fixed sell amount;
                // otherwise it is split, so 60 among 3 sell staff adds 20.
                boolean booleanChage = getBooleanChage(from_type);

                if (booleanChage) {
                    total_tc += sell_money_tc;
                } else {
                    total_tc += sell_money_tc / sell_open_count;

                }

                break;
        }
        // 处理
        switch (handle_open_flag) {
            // Records flagged FLAG_HANDLE_OPEN_DIENABLE match no case in this switch and add no
            // handle part.
            case FLAG_HANDLE_CLOSE:
                break;
            case FLAG_HANDLE_TC:

                // The same rule applies to the fixed handle amount: 50 with 2 handle staff adds 50
                // each for type 0, or 25 each for type 5.
                boolean booleanChage = getBooleanChage(from_type);

                if (booleanChage) {
                    total_tc += handle_money_tc;
                } else {
                    total_tc += +handle_money_tc / handl_open_count;
                }
                break;
            case FLAG_HANDLE_YJ:

                // A performance handle share is money_total divided by the number of distinct
                // staff in dataHandle.
                float handle_yj = money_total / handl_open_count;
                dealHandleYjEnable(orderExs, handle_yj, count);
                break;
        }

        // Runs once after both switches, so dealTc receives the sell and handle fixed parts
        // already combined.
        dealTc(orderExs, total_tc);

    }

    private void dealTc(OrderExsInner orderExs, float total_tc) {
    }

    private void dealHandleYjEnable(OrderExsInner orderExs, float handle_yj, int count) {
    }

    private void dealSellYjEnable(OrderExsInner orderExs, float sell_yj, int count) {
    }

    /**
     * Copies staff id, name, pay_cut, is_section_cut and labor_result onto orderExsInner, and
     * fills its sell_result from the source's sell_getresult; order id, sell_deduct_flag, both
     * flags and the selection mark stay as they were.
     */
    private static void copyStaffEntity(OrderExsInner staffEntity,
                                        OrderExsInner orderExsInner) {
        orderExsInner.setStaff_id(staffEntity.getStaff_id());
        orderExsInner.setStaff_name(staffEntity.getStaff_name());
        orderExsInner.setPay_cut(staffEntity.getPay_cut());
        orderExsInner.setIs_section_cut(staffEntity.getIs_section_cut());
        orderExsInner.setLabor_result(staffEntity.getLabor_result());
        orderExsInner.setSell_result(staffEntity.getSell_getresult());
    }

    /**
     * An OrderExs record extended with the flags from dealItemDataBeforeShow, a selection mark for
     * the staff search list and extra staff fields; Gson builds it from both the order JSON and
     * the staff search response.
     */
    public static class OrderExsInner extends OrderExs implements Serializable {

        /**
         * One of the FLAG_HANDLE_* values; 0, which is FLAG_HANDLE_CLOSE, until it is set.
         */
        private int handle_open_flag;
        private float sell_getresult;
        /**
         * One of the FLAG_SELL_* values; until it is set it stays 0, which matches no sell case in
         * dealShowLogic, so no sell part is added.
         */
        private int sell_open_flag;
        private boolean isSel;
        private String staff_mobile;

        public String getStaff_mobile() {
            return staff_mobile;
        }

        public void setStaff_mobile(String staff_mobile) {
            this.staff_mobile = staff_mobile;
        }

        public boolean isSel() {
            return isSel;
        }

        public void setIsSel(boolean isSel) {

            this.isSel = isSel;

        }

        public float getSell_getresult() {
            return sell_getresult;
        }

        public void setSell_getresult(float sell_getresult) {
            this.sell_getresult = sell_getresult;
        }

        /**
         * No-argument constructor, which Gson can use when it builds entries from JSON.
         */
        public OrderExsInner() {

        }

        /**
         * Copies the seven fields that the OrderExs constructor takes; the flags, selection mark
         * and extra fields start at their defaults.
         */
        public OrderExsInner(OrderExs orderExs) {
            super(orderExs.getOrder_id(), orderExs.getStaff_id(), orderExs
                    .getPay_cut(), orderExs.getLabor_result(), orderExs
                    .getStaff_name(), orderExs.getIs_section_cut(), orderExs
                    .getSell_deduct_flag());
        }

        public void setHandle_open_flag(int handle_open_flag) {
            this.handle_open_flag = handle_open_flag;
        }

        public int getHandle_open_flag() {

            return this.handle_open_flag;
        }

        public void setSell_open_flag(int sell_open_flag) {
            this.sell_open_flag = sell_open_flag;
        }

        public int getSell_open_flag() {
            return this.sell_open_flag;
        }
        /**
         * Overwrites this entry's staff fields with those of another entry through
         * copyStaffEntity, keeping this entry's order id and flags.
         */
        public void replaceFromEntity(OrderExsInner staffEntity) {
            copyStaffEntity(staffEntity, this);
        }
    }

    /**
     * Order and item settings from which initCal derives the amounts; set them before passing the
     * object to setSelItemForCalEntity, which runs initCal.
     */
    public static class CalEntity {
        private int order_type;
        private int order_count;
        private float order_money;
        private int item_draw_type;
        private float item_percentage;
        private int sell_flag;
        private float sell_cut;
        private float sell_ratio;
        /**
         * Null until initCal runs; getInnerDataEntity returns it as it is.
         */
        private InnerDataEntity innerDataEntity;


        public InnerDataEntity getInnerDataEntity() {
            return innerDataEntity;
        }

        public float getOrder_money() {
            return order_money;
        }

        public void setOrder_money(float order_money) {
            this.order_money = order_money;
        }

        public int getOrder_count() {
            return order_count;
        }

        public void setOrder_count(int order_count) {
            this.order_count = order_count;
        }

        public int getOrder_type() {
            return order_type;
        }

        public void setOrder_type(int order_type) {
            this.order_type = order_type;
        }

        public int getItem_draw_type() {
            return item_draw_type;
        }

        public void setItem_draw_type(int item_draw_type) {
            this.item_draw_type = item_draw_type;
        }

        public float getItem_percentage() {
            return item_percentage;
        }

        public void setItem_percentage(float item_percentage) {
            this.item_percentage = item_percentage;
        }

        public int getSell_flag() {
            return sell_flag;
        }

        public void setSell_flag(int sell_flag) {
            this.sell_flag = sell_flag;
        }

        public float getSell_cut() {
            return sell_cut;
        }

        public void setSell_cut(float sell_cut) {
            this.sell_cut = sell_cut;
        }

        public float getSell_ratio() {
            return sell_ratio;
        }

        public void setSell_ratio(float sell_ratio) {
            this.sell_ratio = sell_ratio;
        }

        /**
         * Derives handle_money_tc and sell_money_tc for the order type and stores them, together
         * with the order money, count and sell switch, in a new InnerDataEntity that replaces any
         * earlier one.
         */
        public void initCal() {

            float fl_total = this.order_money;
            int count = this.order_count;
            int from_type = this.order_type;
            this.innerDataEntity = new InnerDataEntity();
            float handle_money_tc = 0f;
            float sell_money_tc = 0f;
            boolean first_cost_msg_is_open = false;


            // 开单
            if (from_type == 0 || from_type == 2) {
                float item_percentage = getItem_percentage();
                int item_draw_type = getItem_draw_type();

                // Draw type 1 means a percentage of the order money and any other value means a
                // fixed amount: money 200 with item_percentage 10 gives 20 for type 1, or 10
                // otherwise.
                if (item_draw_type == 1) {
                    handle_money_tc = (fl_total * item_percentage) / 100;
                } else {

                    handle_money_tc = item_percentage;
                }
                int sell_flag = getSell_flag();
                float sell_cut = getSell_cut();
                float sell_ratio = getSell_ratio();

                // sell_flag 0 turns sell shares off; 2 takes sell_ratio percent of the order money
                // and any other value uses sell_cut as a fixed amount, so 200 with ratio 5 gives
                // 10.
                if (sell_flag == 0) {
                    first_cost_msg_is_open = false;
                    sell_money_tc = 0f;
                } else {
                    first_cost_msg_is_open = true;
                    if (sell_flag == 2) {
                        sell_money_tc = (fl_total * sell_ratio) / 100;
                    } else {
                        sell_money_tc = sell_cut;
                    }
                }

            } else if (from_type == 1 || from_type == 3
                    || from_type == 8 || from_type == 7) {
                // For types 1, 3, 7 and 8 the item settings feed the sell amount instead of the
                // handle amount, and sell shares are always switched on.
                handle_money_tc = 0f;
                float item_percentage = getItem_percentage();
                int item_draw_type = getItem_draw_type();
                if (item_draw_type == 1) {
                    sell_money_tc = (fl_total * item_percentage) / 100;
                } else {
                    sell_money_tc = item_percentage;
                }
                first_cost_msg_is_open = true;
            } else if (from_type == 5 || from_type == 4 || from_type == 6) {
                float item_percentage = getItem_percentage();
                int item_draw_type = getItem_draw_type();

                if (item_draw_type == 1) {
                    handle_money_tc = (fl_total * item_percentage) / 100;
                } else {
                    handle_money_tc = item_percentage;
                }
                // Types 4, 5 and 6 have only a handle amount, and sell shares stay off.
                sell_money_tc = 0f;
                first_cost_msg_is_open = false;
            }

            // Order types not listed above arrive here with both amounts 0 and sell shares off.
            innerDataEntity.setMoney_total(fl_total);
            innerDataEntity.setHandle_money_tc(handle_money_tc);
            innerDataEntity.setSell_money_tc(sell_money_tc);

            innerDataEntity.setCount(count);
            innerDataEntity.setFirst_cost_msg_is_open(first_cost_msg_is_open);
        }

        /**
         * Result of initCal, read back through getInnerDataEntity; initCal does not fill order_id.
         */
        public static class InnerDataEntity {
            private float money_total;
            private int count;
            private float handle_money_tc;
            private float sell_money_tc;
            private boolean first_cost_msg_is_open;
            private int order_id;

            public float getMoney_total() {
                return money_total;
            }


            public int getOrder_id() {
                return order_id;
            }

            public void setOrder_id(int order_id) {
                this.order_id = order_id;
            }

            public float getSell_money_tc() {
                return sell_money_tc;
            }


            public void setSell_money_tc(float sell_money_tc) {
                this.sell_money_tc = sell_money_tc;
            }


            public float getHandle_money_tc() {
                return handle_money_tc;
            }

            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }


            public void setHandle_money_tc(float handle_money_tc) {
                this.handle_money_tc = handle_money_tc;
            }

            public boolean isFirst_cost_msg_is_open() {
                return first_cost_msg_is_open;
            }

            public void setFirst_cost_msg_is_open(boolean first_cost_msg_is_open) {
                this.first_cost_msg_is_open = first_cost_msg_is_open;
            }

            public void setMoney_total(float money_total) {
                this.money_total = money_total;
            }

        }
    }

    /**
     * Amounts and order type read by dealShowLogic, mirroring InnerDataEntity; from_type decides
     * through getBooleanChage whether fixed amounts are split.
     */
    public static class SelItemEntity {
        private float money_total;
        private int count;
        private float handle_money_tc;
        private float sell_money_tc;

        public int getFrom_type() {
            return from_type;
        }

        public void setFrom_type(int from_type) {
            this.from_type = from_type;
        }

        private int from_type;
        private boolean first_cost_msg_is_open;

        public float getSell_money_tc() {
            return sell_money_tc;
        }

        public void setSell_money_tc(float sell_money_tc) {
            this.sell_money_tc = sell_money_tc;
        }

        public float getMoney_total() {
            return money_total;
        }

        public void setMoney_total(float money_total) {
            this.money_total = money_total;
        }


        public float getHandle_money_tc() {
            return handle_money_tc;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }


        public void setHandle_money_tc(float handle_money_tc) {
            this.handle_money_tc = handle_money_tc;
        }

        public boolean isFirst_cost_msg_is_open() {
            return first_cost_msg_is_open;
        }

        public void setFirst_cost_msg_is_open(boolean first_cost_msg_is_open) {
            this.first_cost_msg_is_open = first_cost_msg_is_open;
        }

    }

    /**
     * Removes in place every entry of dataInner whose staff id already appears in orderExses and
     * returns the same list; with orderExses null or empty, dataInner comes back unchanged.
     */
    private List<OrderExsInner> trimDataFromSel(
            List<OrderExsInner> dataInner) {
        List<OrderExsInner> datatmp = orderExses;

        Set<Integer> datas = new HashSet<Integer>();

        if (datatmp != null) {
            for (OrderExsInner orderExsInner : datatmp) {
                int staff_id = orderExsInner.getStaff_id();
                datas.add(staff_id);
            }
        }

        int staff_id;
        OrderExsInner staffEntity;
        if (datas.size() > 0) {

            for (int i = 0; i < dataInner.size(); i++) {
                staffEntity = dataInner.get(i);
                staff_id = staffEntity.getStaff_id();
                if (datas.contains(staff_id)) {
                    dataInner.remove(i);
                    // Steps back after each removal so the element that shifted into slot i is
                    // also checked; without this, the second of two adjacent matches would stay.
                    i--;
                }
            }
        }

        return dataInner;
    }

    public interface GetDataFromWebServiceCallBack {
        void onResult(List<OrderExsInner> orderExsInner);
    }

    /**
     * Searches the shop's staff by keyword through a dialog-backed POST to /staff/search, asking
     * for page 1 with up to 999 rows; on success it replaces orderExsInnerForSel with the trimmed
     * result.
     */
    public void getDataFromWebService(final Context context,
                                      String key_word, final GetDataFromWebServiceCallBack getDataFromWebServiceCallBack) {
        // 过滤本身

        Map<String, Object> pars = UserDataUtils.getPar();
        pars.put("shop_id", UserDataUtils.getInstance().getShop_id());
        pars.put("key_word", key_word);

        pars.put("rows", 999);
        pars.put("page", 1);

        BaseActivity.doPostInDialog(context, "/staff/search",
                6, pars, new BaseActivity.DhNetCallBack() {
                    @Override
                    public void doInUi(Response response) {
                        // On a failed response nothing is stored and the callback is not called.
                        if (response.isSuccess()) {
                            try {
                                orderExsInnerForSel = (List<OrderExsInner>) JsonModelUtils
                                        .getListEntityFrom(
                                                response.content,
                                                new TypeToken<ArrayList<OrderExsInner>>() {
                                                }.getType());
                                // Staff already on the order are dropped before the list is stored
                                // and passed on, so the callback receives the same list this class
                                // keeps.
                                orderExsInnerForSel = trimDataFromSel(orderExsInnerForSel);
                                if (getDataFromWebServiceCallBack != null) {
                                    getDataFromWebServiceCallBack.onResult(orderExsInnerForSel);
                                }
                            } catch (RuntimeException e) {
                                // An exception from parsing, trimming or the callback is only
                                // printed, so the callback may not run.
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                });
    }
}
