/*
 * A plain holder pairing a title with an arbitrary data object; the three constructors differ only
 * in where the title comes from.
 */
package cn.oblevio.shop.view;

import android.content.Context;

public class ActionItem {

    public CharSequence mTitle;// 标题
    public Object data;//数据存储

    public ActionItem(CharSequence title, Object data) {
        mTitle = title;
        this.data = data;
    }

    public ActionItem(Context context, int titleId, Object data) {
        // Looks up the title text by resource id through the context's resources.
        mTitle = context.getResources().getText(titleId);
        this.data = data;
    }

    public ActionItem(Context context, CharSequence title, Object data) {
        mTitle = title;
        this.data = data;
    }

}
