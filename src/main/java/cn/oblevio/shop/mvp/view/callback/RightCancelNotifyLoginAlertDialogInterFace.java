/*
 * Callback with a single method, alertView, for showing an alert.
 */
package cn.oblevio.shop.mvp.view.callback;

public interface RightCancelNotifyLoginAlertDialogInterFace {
    void alertView();
}
