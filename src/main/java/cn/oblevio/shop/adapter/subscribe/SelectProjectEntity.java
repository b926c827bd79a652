/*
 * Plain data object that serves both as a project category node and as a bookable project item.
 * The category part holds an id, a display name, a parent id and a nested list of the same type.
 * The item part holds prices, duration, flags and a per-role bonus list. The id, name and
 * parent-id fields carry the tree package's id, label and parent-id annotations. All behaviour is
 * getters and setters, and unlike the customer and room entities it is not Parcelable, so it
 * cannot be put into a Bundle as a Parcelable.
 */
package cn.oblevio.shop.adapter.subscribe;

import cn.oblevio.shop.adapter.subscribe.tree.TreeNodeId;
import cn.oblevio.shop.adapter.subscribe.tree.TreeNodeLabel;
import cn.oblevio.shop.adapter.subscribe.tree.TreeNodePid;

import java.util.List;

/**
 * 类描述: 项目分类及项目Entity
 */
public class SelectProjectEntity {
    /**
     * Defaults to false; apart from setSelect, the four-argument constructor is the only code that
     * sets it.
     */
    private boolean isSelect;//选中标记

    //type
    @TreeNodeId
    private int massage_type_id; // id
    /**
     * The category id above and this name stay 0 and null on objects built without category data,
     * since fields keep their defaults.
     */
    @TreeNodeLabel
    private String massage_type_name; // name
    /**
     * The self-typed list allows categories nested to any depth; it is null until set, so code
     * walking it must check for null.
     */
    private List<SelectProjectEntity> massage_type_list; // 子分类的集合
    /**
     * Parent category id; note that the four-argument constructor takes it second, before the
     * name.
     */
    @TreeNodePid
    private int parent_id; // 上一级的ID

    //item中的
    private double first_price; // 首次价格
    /**
     * This id is separate from massage_id and massage_type_id; nothing here links the three.
     */
    private int id;
    /**
     * Stored as raw ints; no range or 0/1 rule is enforced here.
     */
    private int if_sell; // 是否起售
    private int is_show; // 是否显示
    private String massage_code;
    private int massage_id;
    private String massage_img;
    private String massage_img_url; //网络图片
    private String massage_name; //项目名称
    private double massage_price; //项目原价
    private int massage_sell_num;
    /**
     * Duration as an int; the unit is not fixed by this class.
     */
    private int massage_time; //  时间
    private int remind_flag;
    private int sell_flag;
    private int specify_flag;
    private int staff_num;
    /**
     * Null until set; each BonusListBean names its role in role_name.
     */
    private List<BonusListBean> bonus_list; // 提成列表

    /**
     * Leaves every numeric field 0, isSelect false and every String and list null, for filling
     * through setters.
     */
    public SelectProjectEntity() {
    }

    /**
     * Builds a category-only node with arguments in the order id, parent id, name: new
     * SelectProjectEntity(3, 1, "Head", false) is category 3 under parent 1, with all item fields
     * left at their defaults.
     */
    public SelectProjectEntity(int projectTypeId, int parentId, String projectTypeName, boolean isSelect) {
        this.massage_type_id = projectTypeId;
        this.massage_type_name = projectTypeName;
        this.parent_id = parentId;
        this.isSelect = isSelect;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public int getMassage_type_id() {
        return massage_type_id;
    }

    public void setMassage_type_id(int massage_type_id) {
        this.massage_type_id = massage_type_id;
    }

    public String getMassage_type_name() {
        return massage_type_name;
    }

    public void setMassage_type_name(String massage_type_name) {
        this.massage_type_name = massage_type_name;
    }

    public int getParent_id() {
        return parent_id;
    }

    public void setParent_id(int parent_id) {
        this.parent_id = parent_id;
    }

    /**
     * Returns the stored list itself, so adding or removing through it changes this node's
     * children.
     */
    public List<SelectProjectEntity> getMassage_type_list() {
        return massage_type_list;
    }

    public void setMassage_type_list(List<SelectProjectEntity> massage_type_list) {
        this.massage_type_list = massage_type_list;
    }

    public double getFirst_price() {
        return first_price;
    }

    public void setFirst_price(double first_price) {
        this.first_price = first_price;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIf_sell() {
        return if_sell;
    }

    public void setIf_sell(int if_sell) {
        this.if_sell = if_sell;
    }

    public int getIs_show() {
        return is_show;
    }

    public void setIs_show(int is_show) {
        this.is_show = is_show;
    }

    public String getMassage_code() {
        return massage_code;
    }

    public void setMassage_code(String massage_code) {
        this.massage_code = massage_code;
    }

    public int getMassage_id() {
        return massage_id;
    }

    public void setMassage_id(int massage_id) {
        this.massage_id = massage_id;
    }

    public String getMassage_img() {
        return massage_img;
    }

    public void setMassage_img(String massage_img) {
        this.massage_img = massage_img;
    }

    public String getMassage_img_url() {
        return massage_img_url;
    }

    public void setMassage_img_url(String massage_img_url) {
        this.massage_img_url = massage_img_url;
    }

    public String getMassage_name() {
        return massage_name;
    }

    public void setMassage_name(String massage_name) {
        this.massage_name = massage_name;
    }

    public double getMassage_price() {
        return massage_price;
    }

    public void setMassage_price(double massage_price) {
        this.massage_price = massage_price;
    }

    public int getMassage_sell_num() {
        return massage_sell_num;
    }

    public void setMassage_sell_num(int massage_sell_num) {
        this.massage_sell_num = massage_sell_num;
    }

    public int getMassage_time() {
        return massage_time;
    }

    public void setMassage_time(int massage_time) {
        this.massage_time = massage_time;
    }

    public int getRemind_flag() {
        return remind_flag;
    }

    public void setRemind_flag(int remind_flag) {
        this.remind_flag = remind_flag;
    }

    public int getSell_flag() {
        return sell_flag;
    }

    public void setSell_flag(int sell_flag) {
        this.sell_flag = sell_flag;
    }

    public int getSpecify_flag() {
        return specify_flag;
    }

    public void setSpecify_flag(int specify_flag) {
        this.specify_flag = specify_flag;
    }

    public int getStaff_num() {
        return staff_num;
    }

    public void setStaff_num(int staff_num) {
        this.staff_num = staff_num;
    }

    /**
     * Returns the stored list, not a copy; edits made through it change this item's bonus data.
     */
    public List<BonusListBean> getBonus_list() {
        return bonus_list;
    }

    public void setBonus_list(List<BonusListBean> bonus_list) {
        this.bonus_list = bonus_list;
    }

    /**
     * Per-role bonus settings for an item: three labour amounts and three sell amounts, each a
     * double paired with its own int flag that is set independently of it.
     */
    public static class BonusListBean {

        /**
         * The labour_cut_specify pair sits beside labour_cut as a separate value; nothing here
         * derives one from the other.
         */
        private double labour_achievement;
        private int labour_achievement_flag;
        private double labour_cut;
        private int labour_cut_flag;
        private double labour_cut_specify;
        private int labour_cut_specify_flag;
        /**
         * The only String field here; null until set.
         */
        private String role_name;
        /**
         * The sell fields mirror the labour fields one for one: achievement, cut and cut_specify,
         * each with a flag.
         */
        private double sell_achievement;
        private int sell_achievement_flag;
        private double sell_cut;
        private int sell_cut_flag;
        private double sell_cut_specify;
        private int sell_cut_specify_flag;

        public double getLabour_achievement() {
            return labour_achievement;
        }

        public void setLabour_achievement(double labour_achievement) {
            this.labour_achievement = labour_achievement;
        }

        /**
         * Flags are plain ints with default 0; no getter combines a flag with its amount.
         */
        public int getLabour_achievement_flag() {
            return labour_achievement_flag;
        }

        public void setLabour_achievement_flag(int labour_achievement_flag) {
            this.labour_achievement_flag = labour_achievement_flag;
        }

        public double getLabour_cut() {
            return labour_cut;
        }

        public void setLabour_cut(double labour_cut) {
            this.labour_cut = labour_cut;
        }

        public int getLabour_cut_flag() {
            return labour_cut_flag;
        }

        public void setLabour_cut_flag(int labour_cut_flag) {
            this.labour_cut_flag = labour_cut_flag;
        }

        public double getLabour_cut_specify() {
            return labour_cut_specify;
        }

        public void setLabour_cut_specify(double labour_cut_specify) {
            this.labour_cut_specify = labour_cut_specify;
        }

        public int getLabour_cut_specify_flag() {
            return labour_cut_specify_flag;
        }

        public void setLabour_cut_specify_flag(int labour_cut_specify_flag) {
            this.labour_cut_specify_flag = labour_cut_specify_flag;
        }

        public String getRole_name() {
            return role_name;
        }

        public void setRole_name(String role_name) {
            this.role_name = role_name;
        }

        public double getSell_achievement() {
            return sell_achievement;
        }

        public void setSell_achievement(double sell_achievement) {
            this.sell_achievement = sell_achievement;
        }

        public int getSell_achievement_flag() {
            return sell_achievement_flag;
        }

        public void setSell_achievement_flag(int sell_achievement_flag) {
            this.sell_achievement_flag = sell_achievement_flag;
        }

        public double getSell_cut() {
            return sell_cut;
        }

        public void setSell_cut(double sell_cut) {
            this.sell_cut = sell_cut;
        }

        public int getSell_cut_flag() {
            return sell_cut_flag;
        }

        public void setSell_cut_flag(int sell_cut_flag) {
            this.sell_cut_flag = sell_cut_flag;
        }

        public double getSell_cut_specify() {
            return sell_cut_specify;
        }

        public void setSell_cut_specify(double sell_cut_specify) {
            this.sell_cut_specify = sell_cut_specify;
        }

        public int getSell_cut_specify_flag() {
            return sell_cut_specify_flag;
        }

        public void setSell_cut_specify_flag(int sell_cut_specify_flag) {
            this.sell_cut_specify_flag = sell_cut_specify_flag;
        }
    }
}
