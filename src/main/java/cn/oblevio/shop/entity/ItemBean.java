/*
 * Abstract Serializable base for selection-dialog items: subclasses supply an id and a type, and
 * the isAdd flag starts false.
 */
package cn.oblevio.shop.entity;

import java.io.Serializable;

/**
 * 选择弹窗Item Bean
 */
public abstract class ItemBean implements Serializable {

    public static final int  TYPE_MASSAGE = 0;
    public static final int  TYPE_PRODUCT = 1;
    public static final int  TYPE_SUR = 2;

    private boolean isAdd;

    public boolean isAdd() {
        return isAdd;
    }

    public void setAdd(boolean add) {
        isAdd = add;
    }

    public abstract int getId();
    public abstract int getType();
}
