/*
 * Defines shared constants: five string keys and nine int codes naming which screen opened the
 * card or product selection.
 */
package cn.oblevio.shop.entity;

public class ENUM_FROM_TYPE {
    /**
     * Each key's value is its own constant name, so the five keys are distinct strings.
     */
    public static final String ITEM_SEL_FROM_TYPE_KEY = "ITEM_SEL_FROM_TYPE_KEY";
    public static final String ITEM_SEL_TC_KEY = "ITEM_SEL_TC_KEY";
    public static final String ITEM_SEL_YJ_KEY = "ITEM_SEL_YJ_KEY";
    public static final String ITEM_SEL_IS_OPEN_KEY = "ITEM_SEL_IS_OPEN_KEY";
    public static final String ITEM_SEL_ITEM_PRICE_KEY = "ITEM_SEL_ITEM_PRICE_KEY";

    /**
     * 开卡产品 卡类 选择的时候判断是从哪个界面跳过来的
     */
    public static final int  FROM_FIRST_COST_MSG = 0;
    /**
     * The codes run from 0 to 8 with no gaps or repeats, so each one names a single screen.
     */
    public static final int  FROM_FIRST_COST_PRODUCT = 1;
    public static final int  FROM_SINGLE_COST_MSG = 2;
    public static final int  FROM_SINGLE_COST_PRODUCT = 3;
    public static final int  FROM_SAVE_CARD_MSG = 4;
    public static final int  FROM_SAVE_CARD_PRODUCT = 5;
    public static final int  FROM_COUNT_CARD_MSG = 6;
    public static final int  FROM_OPEN_CARD = 7;
    public static final int  FROM_SAVE_CARD = 8;
}
