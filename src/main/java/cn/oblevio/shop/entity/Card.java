/*
 * Models the data used when opening a card. The card's ids, amounts and counts sit in public
 * fields, and each service or product is an ItemBean grouped under an ItemTree. Two ItemBeans are
 * equal when their itemId and ifPreferential match, so sets and maps keep the original-price entry
 * and the preferential entry for the same item apart. An ItemTree is built by copying an existing
 * ItemBean and then holds child beans in beanList. Nothing here computes totals.
 */
package cn.oblevio.shop.entity;

import cn.oblevio.shop.activity.others.StaffFromStaffList2;

import java.io.Serializable;
import java.util.List;

/**
 * 开卡界面所用的会员卡信息
 * 还包括一些通用ItemBean类型
 */
public class Card implements Serializable{

    public int cardId;                                      //送的卡的id
    public String cardName;
    public String cardDate;
    public int cardType;                                    //卡类型
    public float onceResult;                                //一次性赠送项目
    public float cardMoney;                                 //本金
    public float left_money;
    public float left_given_money;
    public float cardOpenPrice;                            //充值本金
    public String nowTime;                                 //当前时间
    public int leftNum;                                    //其他的剩余项目次数
    public int totalNum;                                    //总的项目次数
    public int openType;                                    //0，次 卡；1，折扣卡；
    public List<ItemTree> massageTree;                     //一般表示红棕色按钮的内容,即服务的项目列表
    public List<ItemTree> productTree;                     //一般表示绿色按钮的内容
    public List<ItemTree> offCardMassageTree;              //非赠送卡项目下service部分
    public List<ItemTree> offProductTree;                  //非赠送卡项目下goods部分
    public List<ItemTree> surTree;                         //红棕色赠项项目列表
    public List<ItemTree> countCardTree;                   //绿色的次卡列表

    /**
     * Every field except staffBeanList is public, so those fields are read and written directly,
     * without accessors.
     */
    public static class ItemBean implements Serializable{      //开卡项目说明的一项
        public int type;                                //1：项目（红棕色 没选中前的内容）；2：产品（绿色 没选中前的内容）
        public int itemId;                      //项目id
        public String itemName;                 //项目名称
        public String itemUrl;                  //项目url
        public float itemPrice;                 //项目的单价
        public float itemNum;                   //选中的项目数量
        public String itemData;                 //项目简介
        public int itemDrawType;                //选中的赠送规则；1：折扣卡规则；2：次卡规则；
        public float itemPercentage;            //选中项目所占的百分比；选中项目只有项目的百分比比较有用
        public int ifPreferential;              //1：是原价赠送；2：是第二项或者优惠价赠送
        public String produceNetcontent;        //产品的净含量
        public String productBrand;             //产品的品牌
        public int massageTime;                 //项目的时间
        public String itemCode;                 //项目的分类编码
        public int ifSell;                      //搓澡时候的产品时 左边的 1表示是销售，2表示是耗材
        public int itemType;                    //开卡在1：项目里面，2：次卡规则里面，3：折扣卡规则里面
        public int open_card_type_id;           //售卖所用
        public int count;
        public float sms_price;
        public int staff_num;                   //选中的项目下有可以提成的员工人数
        private List<StaffFromStaffList2.StaffBean> staffBeanList; //当前项目涉及到的姐妹
        public boolean isSelected;

        public void setStaffBeanList(List<StaffFromStaffList2.StaffBean> staffBeanList) {
            this.staffBeanList = staffBeanList;
        }

        public List<StaffFromStaffList2.StaffBean> getStaffBeanList() {

            return staffBeanList;
        }
        /**
         * Accepts any ItemBean, including an ItemTree, and compares only itemId and
         * ifPreferential. Name, price, counts and isSelected are ignored, so two beans that differ
         * only in selection are equal.
         */
        @Override
        public boolean equals(Object o) {
            if(o instanceof ItemBean) {
                return this.itemId == ((ItemBean) o).itemId && this.ifPreferential == ((ItemBean) o).ifPreferential;
            }else
                return false;
        }

        /**
         * Hashes the same two fields that equals compares: itemId 5 with ifPreferential 2 gives 31
         * * 5 + 2 = 157. Different pairs can collide, for example (0, 31) and (1, 0) both give 31,
         * and equals then tells them apart.
         */
        @Override
        public int hashCode() {
            return 31 * itemId + ifPreferential;
        }
    }

    public static class ItemTree extends ItemBean{             //开卡项目说明一项里面的树状结构
        /**
         * The constructor does not set beanList, so it stays null until a caller assigns it.
         */
        public List<ItemBean> beanList;

        /**
         * Copies the listed fields from bean. count, staff_num, staffBeanList and isSelected are
         * not copied and keep their defaults of 0, null and false. Because equality depends only
         * on itemId and ifPreferential, the new tree equals the bean it was built from, in both
         * directions.
         */
        public ItemTree(ItemBean bean) {
            this.type = bean.type;
            this.itemId = bean.itemId;
            this.itemName = bean.itemName;
            this.itemUrl = bean.itemUrl;
            this.itemPrice = bean.itemPrice;
            this.itemNum = bean.itemNum;
            this.itemData = bean.itemData;
            this.itemDrawType = bean.itemDrawType;
            this.itemPercentage = bean.itemPercentage;
            this.ifPreferential = bean.ifPreferential;
            this.produceNetcontent = bean.produceNetcontent;
            this.productBrand = bean.productBrand;
            this.massageTime = bean.massageTime;
            this.itemCode = bean.itemCode;
            this.ifSell = bean.ifSell;
            this.itemType = bean.itemType;
            this.open_card_type_id = bean.open_card_type_id;
            this.sms_price = bean.sms_price;
        }
    }

}
