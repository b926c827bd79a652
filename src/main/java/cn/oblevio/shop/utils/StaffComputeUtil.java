/*
 * Fills in each chosen staff member's commission (deduct), labour achievement and sell achievement
 * for an order by writing straight into the StaffBean objects. The per-person formulas live in
 * each bean's StaffHandleUtil. These methods choose which formula and price apply, scale the
 * results by the item count and decide which beans may be overwritten. A formula result of -1
 * marks an amount that could not be computed and is kept as -1 rather than scaled, except in the
 * open-card and recharge paths, which turn it into 0. The two list methods walk a map from
 * OrderItem to its staff list and call the matching single-item method once per entry.
 */
package cn.oblevio.shop.utils;

import cn.oblevio.shop.activity.others.StaffFromStaffList2;
import cn.oblevio.shop.entity.BonusInfoBean;
import cn.oblevio.shop.entity.Card;
import cn.oblevio.shop.entity.CardInfoBean;
import cn.oblevio.shop.entity.ItemBean;
import cn.oblevio.shop.entity.MassageItemBean;
import cn.oblevio.shop.entity.OrderItem;
import cn.oblevio.shop.entity.ProductItemBean;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 分配员工界面集合计算逻辑的工具类
 */

public class StaffComputeUtil {
    /**
     * 单个服务的计算
     * @param beanList 分配的员工
     * @param itemBean 服务基本信息
     * @param itemPrice  服务单价
     * @param count  服务个数
     * @param staffBeanList 本服务下选定的员工列表（重点：有些提成与其他员工情况相关）
     */
    public static void computeSingleOrderItem(List<StaffFromStaffList2.StaffBean> beanList
            , ItemBean itemBean , float itemPrice, int count , List<StaffFromStaffList2.StaffBean> staffBeanList) {
        // Beans of type 1 are left untouched, and type 2 beans are skipped when the item sells at
        // its original price. Only type 0 beans receive the computed deduct, achievements and
        // isSpecify. For other beans the formulas still run, so a -1 labour or sell result is
        // written into them as the not-computed marker.
        if(beanList != null){
            //当前计算的员工
            int curStaffIndex = -1;

            StaffFromStaffList2.StaffBean bean;
            float deduct;
            float labourAchievement;
            float sellAchievement;
            for(Iterator<StaffFromStaffList2.StaffBean> it = beanList.iterator(); it.hasNext();){
                bean = it.next();
                ++curStaffIndex;
                // The default role name is filled in before the type checks, so even skipped beans
                // get it.
                if( bean.roleName == null || "".equals(bean.roleName)){
                    bean.roleName = "经手员工";
                }
                if( bean.type == 1){
                    continue;
                }
                if( bean.type == 2){

                    // Only product and massage items have a list price here. Any other ItemBean
                    // keeps 0, so its type 2 beans are skipped only when itemPrice is also 0.
                    float originalPrice = 0;
                    if( itemBean instanceof ProductItemBean){//商品
                        ProductItemBean pBean= (ProductItemBean) itemBean;
                        originalPrice = pBean.getProductPrice();
                    }else if( itemBean instanceof MassageItemBean){//服务
                        MassageItemBean mBean = (MassageItemBean) itemBean;
                        originalPrice = mBean.getMassagePrice();
                    }
                    // Exact float comparison: a massage listed at 98 and sold at 98 skips the
                    // bean, while one sold at 88 is computed.
                    if(originalPrice == itemPrice){  //原价不显示为分成
                        continue;
                    }
                }
                // Each bean carries its own StaffHandleUtil, so beans in one list can use
                // different formulas; bean.util must be non-null for every bean that gets this
                // far.
                StaffHandleUtil util = bean.util;
                deduct = util.getSingleDeduct(itemBean ,itemPrice ,staffBeanList);
                labourAchievement = util.getSingleLabourAchievement(itemBean,itemPrice, curStaffIndex);
                sellAchievement = util.getSingleSellAchievement(itemBean,itemPrice,staffBeanList, curStaffIndex);
                // Scaling leaves the -1 marker alone: a deduct of 5 with count 3 becomes 15, while
                // -1 stays -1 for any count.
                if (deduct != -1) {
                    deduct *= count;
                }
                if (labourAchievement != -1) {
                    labourAchievement *= count;
                }else {
                    // The marker is written into the bean before the type check below, so beans
                    // that are not type 0 also record that a value was not computed.
                    bean.labourAchievement = -1;
                }
                if (sellAchievement != -1) {
                    sellAchievement *= count;
                }else {
                    bean.sellAchievement = -1;
                }
                // Only type 0 beans take the computed values; a deduct left at -1 is stored as -1.
                if( bean.type == 0 && bean.type != 2){ //允许编辑
                    bean.deduct = deduct;
                    bean.labourAchievement = labourAchievement;
                    bean.sellAchievement = sellAchievement;
                    bean.isSpecify = util.isSpecify();
                    continue;
                }
            }
        }
    }

    /**
     * 单个次卡项目卡(包含儿童卡,有些提成与其他员工或者项目选择有关)的计算
     * @param beanList 分配的员工
     * @param card 卡的基本信息
     * @param itemBean 本次卡服务的消费基本信息
     * @param discountPrice 折扣金额（计算折扣用规则）
     * @param count  服务次数
     * @param staffBeanList  本服务下选定的员工列表（重点：有些提成与其他员工情况相关）
     */
    public static void computeCardOrderItem(List<StaffFromStaffList2.StaffBean> beanList, Card card,
                                            Card.ItemBean itemBean, BonusInfoBean bonusInfoBean,
                                            float discountPrice , int count , List<StaffFromStaffList2.StaffBean> staffBeanList) {
        // Follows the same skip and write rules as computeSingleOrderItem, with two differences.
        // Type 2 beans are skipped outright unless card.cardType is 0. The -1 markers for beans
        // that are not type 0 are applied after the formulas, in a separate branch. Which formula
        // set runs depends on the card type and the item type.
        if(beanList != null){
            int curStaffIndex = -1;
            StaffFromStaffList2.StaffBean bean;
            float deduct;
            float labourAchievement;
            float sellAchievement;
            for(Iterator<StaffFromStaffList2.StaffBean> it = beanList.iterator(); it.hasNext();){
                bean = it.next();
                ++curStaffIndex;
                if( bean.roleName == null || "".equals(bean.roleName)){
                    bean.roleName = "经手员工";
                }
                if( bean.type == 1){
                    continue;
                }
                if( bean.type == 2){
                    if(card.cardType != 0){
                        continue;
                    }
                    // The list price is unit price times quantity: 30 per visit with itemNum 2
                    // gives 60, so a discountPrice of 60 skips the bean and 50 does not.
                    float originalPrice = itemBean.itemPrice * itemBean.itemNum;
                    if(originalPrice == discountPrice){  //原价不显示为分成
                        continue;
                    }
                }
                StaffHandleUtil util = bean.util;
                //单独计算合并上
                if(card.cardType == 2){ //儿童卡
                    if(UserDataUtils.getInstance().getResults_type() == 0){
                        deduct = util.getSingleDeduct(itemBean.itemPrice,card,itemBean,bonusInfoBean, beanList);
                        labourAchievement =util.getSingleLabourAchievement(card,itemBean,itemBean.itemPrice,beanList, bonusInfoBean, curStaffIndex);
                        sellAchievement = util.getSingleSellAchievement( card,itemBean,beanList,itemBean.itemPrice,bonusInfoBean, curStaffIndex);
                    }else {


                        deduct = util.getSingleDeduct(discountPrice,card,itemBean,bonusInfoBean, beanList);
                        labourAchievement =util.getSingleLabourAchievement(card,itemBean,discountPrice,beanList, bonusInfoBean, curStaffIndex);
                        sellAchievement = util.getSingleSellAchievement( card,itemBean,beanList,discountPrice,bonusInfoBean, curStaffIndex);
                    }
                }else {
                    // For other card types, item types 3, 4 and 5 use the single-item formulas on
                    // discountPrice, with the sell formula taking no staff index. Every other item
                    // type uses the card formulas, which are told whether cardType is 1.
                    if((itemBean.itemType ==3 || itemBean.itemType ==4 || itemBean.itemType == 5)  ){
                        deduct = util.getSingleDeduct(discountPrice,card,itemBean,bonusInfoBean, beanList);
                        labourAchievement =util.getSingleLabourAchievement(card,itemBean,discountPrice,beanList, bonusInfoBean, curStaffIndex);
                        sellAchievement = util.getSingleSellAchievement( card,itemBean,beanList,discountPrice,bonusInfoBean);
                    }else {
                        deduct = util.getCardDeduct(card, itemBean, bonusInfoBean, card.cardType == 1,discountPrice);
                        // This call passes staffBeanList where the others pass beanList;
                        // computeCardOrderItemList supplies the same list for both.
                        labourAchievement =util.getCardLabourAchievement( card,itemBean,card.cardType == 1,discountPrice, staffBeanList, bonusInfoBean, curStaffIndex);
                        sellAchievement = util.getCardSellAchievement( card,itemBean,card.cardType == 1,discountPrice);
                    }
                }
                // Scaling by count happens only for type 0 beans, so the computed values for other
                // beans are discarded apart from the -1 markers.
                if( bean.type == 0 && bean.type != 2){
                    if (deduct != -1) {
                        deduct *= count;
                    }
                    if (labourAchievement != -1) {
                        labourAchievement *= count;
                    }else {
                        bean.labourAchievement = -1;
                    }
                    if (sellAchievement != -1) {
                        sellAchievement *= count;
                    }else {
                        bean.sellAchievement = -1;
                    }
                    bean.deduct = deduct;
                    bean.labourAchievement = labourAchievement;
                    bean.sellAchievement = sellAchievement;
                    bean.isSpecify = util.isSpecify();
                }else{
                    /**
                     * 下面包含bean.type == 0   并且不是特殊情况的也包含   不允许编辑的   上面计算是否成功
                     */
                    if (labourAchievement == -1) {
                        bean.labourAchievement = -1;
                    }
                    if (sellAchievement == -1) {
                        bean.sellAchievement = -1;
                    }
                }
            }

        }

    }

    /**
     * 单个服务服务的集合， 如果有的单个服务的提成与其他服务有关，则重点处理
     * @param orderStaffBeanMap 单个服务下选中的员工
     */
    public static void computeSingleOrderItemList(Map<OrderItem, List<StaffFromStaffList2.StaffBean>> orderStaffBeanMap) {
        // Each entry is computed on its own: the item's order money is the price and its num is
        // the count. Its staff list is passed both as the list to fill and as the list the
        // formulas consult. A null map does nothing.
        if(orderStaffBeanMap != null){

            Iterator<Map.Entry<OrderItem, List<StaffFromStaffList2.StaffBean>>> it = orderStaffBeanMap.entrySet().iterator();
            Map.Entry<OrderItem, List<StaffFromStaffList2.StaffBean>> entry;
            OrderItem orderItem;
            List<StaffFromStaffList2.StaffBean> staffBeenList;
            while (it.hasNext()) {
                entry = it.next();
                orderItem = entry.getKey();
                staffBeenList = entry.getValue();
                computeSingleOrderItem(staffBeenList, orderItem.getItemBean(), orderItem.getOrder_money(),orderItem.getNum(),staffBeenList);
            }
        }
    }


    /**
     * 单个会员卡服务集合， 如果有的单个服务的提成与其他服务有关， 则重点处理
     * @param card  会员卡信息
     * @param orderStaffBeanMap 单个次卡服务项目下的选定员工
     * @param orderBonusMap 单个次卡服务项目的提成信息
     */
    public static void computeCardOrderItemList(Card card, Map<OrderItem, List<StaffFromStaffList2.StaffBean>> orderStaffBeanMap,
                                                Map<OrderItem,BonusInfoBean> orderBonusMap) {
        if(orderStaffBeanMap != null  ){
            Iterator<Map.Entry<OrderItem, List<StaffFromStaffList2.StaffBean>>> it
                    = orderStaffBeanMap.entrySet().iterator();
            Map.Entry<OrderItem, List<StaffFromStaffList2.StaffBean>> entry;
            OrderItem orderItem;
            Iterator<Map.Entry<OrderItem,BonusInfoBean>> itt;
            List<StaffFromStaffList2.StaffBean> staffBeenList;
            BonusInfoBean bonusInfoBean;
            while (it.hasNext()) {
                entry = it.next();
                orderItem = entry.getKey();
                OrderItem orderItem1;
                staffBeenList = entry.getValue();
                // A new empty bean is created for each entry, so an item with no bonus match never
                // inherits the previous item's bonus info.
                bonusInfoBean = new BonusInfoBean();
                // Linear scan of orderBonusMap for entries with the same item id; if several
                // match, the last one wins. orderBonusMap is read for every staff entry, so it
                // must be non-null whenever orderStaffBeanMap has entries.
                itt = orderBonusMap.entrySet().iterator();
                while (itt.hasNext()) {
                    Map.Entry<OrderItem,BonusInfoBean> entry1 = itt.next();
                    orderItem1 = entry1.getKey();
                    if(orderItem1.getItem_id()== orderItem.getItem_id()){
                        bonusInfoBean = entry1.getValue();
                    }

                }
                // The card variant takes the item's C_itemBean and passes order money as
                // discountPrice and num as count.
                computeCardOrderItem(staffBeenList, card, orderItem.getC_itemBean(), bonusInfoBean, orderItem.getOrder_money(),orderItem.getNum(),staffBeenList);

            }
        }
    }

    /**
     * 开卡 的时候 使用
     * 计算逻辑：
     * 金额； 金额元
     * 提成类型:
     * 0（不提成）
     * 1（金额）
     * 2（比例） ;
     * 按规则 : 0 不计提成
     * 1 提成 = 金额
     * 2 提成 = 金额 * 比例
     * 任数结果都是金额，返回给调用者
     * @param cardInfoBean  开卡信息
     * @param staffBeanList  员工列表
     */
    public static void computerOpenCardOrder(CardInfoBean cardInfoBean, List<StaffFromStaffList2.StaffBean> staffBeanList) {
        // Unlike the service paths, every bean is overwritten regardless of type. Deduct and sell
        // achievement come from the open-card formulas, and labour achievement is always set to 0.
        // A -1 result becomes 0, so no not-computed marker survives here.
        if(cardInfoBean != null && staffBeanList != null){
            StaffFromStaffList2.StaffBean bean;
            float deduct;
            float sellAchievement;
            StaffHandleUtil util;
            for (int i = 0; i < staffBeanList.size(); i++) {
                bean = staffBeanList.get(i);
                util =  bean.util;
                 // The deduct formula receives the bean's index i; the achievement formula
                 // receives only the whole list.
                 deduct = util.computeOpenCardSellDeduct(cardInfoBean, staffBeanList, i);
                 sellAchievement = util.computeOpenCardSellAchievement(cardInfoBean, staffBeanList);
                if(deduct == -1){
                    deduct=0;
                }
                if(sellAchievement == -1){
                    sellAchievement=0;
                }
                bean.deduct = deduct;
                bean.labourAchievement = 0;
                bean.sellAchievement = sellAchievement;
            }
        }
    }

    /**
     * 卡充值 的时候 使用
     * 计算逻辑：
     * 金额； 金额元
     * 提成类型:
     * 0（不提成）
     * 1（金额）
     * 2（比例） ;
     * 按规则 : 0 不计提成
     * 1 提成 = 金额
     * 2 提成 = 金额 * 比例
     * 任数结果都是金额，返回给调用者
     * @param cardInfoBean  开卡信息
     * @param staffBeanList  员工列表
     */
    public static void computerRechargeOrder(CardInfoBean cardInfoBean, List<StaffFromStaffList2.StaffBean> staffBeanList) {
        // Same shape as computerOpenCardOrder, but using the recharge formulas. Every bean gets
        // deduct and sell achievement with -1 turned into 0, and labour achievement set to 0.
        if(cardInfoBean != null && staffBeanList != null){
            StaffFromStaffList2.StaffBean bean;
            float deduct;
            float sellAchievement;
            StaffHandleUtil util;
            for (int i = 0; i < staffBeanList.size(); i++) {
                bean = staffBeanList.get(i);
                util =  bean.util;
                deduct = util.computeRechargeDeduct(cardInfoBean, staffBeanList, i);
                sellAchievement = util.computeRechargeAchievement(cardInfoBean, staffBeanList);
                // Because -1 becomes 0 here, getOrderExs later sends pay_cut 0 for such a bean
                // rather than -1.
                if(deduct == -1){
                    deduct=0;
                }
                if(sellAchievement == -1){
                    sellAchievement=0;
                }
                bean.deduct = deduct;
                bean.labourAchievement = 0;
                bean.sellAchievement = sellAchievement;
            }
        }
    }

}
