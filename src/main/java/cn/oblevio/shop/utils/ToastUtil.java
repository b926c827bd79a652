/*
 * Shows short toasts. showErrorToast reuses one static Toast built from the application context,
 * so repeated messages replace its text. showToast with a Toast argument updates that toast and
 * falls back to the shared one when it is null.
 */
package cn.oblevio.shop.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    private static Toast mToast;

    public static void showToast(Toast mToast, Context mContext, String content) {
        if (mToast == null) {
            showErrorToast(mContext, content);
            return;
        } else {
            mToast.setText(content);
        }
        mToast.show();
    }

    public static void showToast(Context context, String content) {
        Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
    }

    public static void showErrorToast(Context mContext, String content) {
        if (mToast == null) {
            mToast = Toast.makeText(mContext.getApplicationContext(), content, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(content);
        }
        mToast.show();
    }
}
