/*
 * Shows a dialog on the current activity telling the user their rights to the shop were removed
 * and they must log in again. The work is handed to App.dealSearch along with 1000 and runs in its
 * callback. It does nothing when a dialog is already held or a LoginActivity exists that is not
 * finishing. Confirming reads the user key, fires a clear event to the main screen, disconnects
 * the push service and opens LoginActivity with ONLY_CLOSE set.
 */
package cn.oblevio.shop.mvp.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import cn.oblevio.shop.App;
import cn.oblevio.shop.LoginActivity;
import cn.oblevio.shop.activity.others.MainActivity;
import cn.oblevio.shop.mvp.view.callback.RightCancelNotifyLoginAlertDialogInterFace;
import cn.oblevio.shop.service.PushService;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.view.MyAlertDialog;

import net.duohuo.dhroid.activity.ActivityTack;

public class RightCancelNotifyLoginAlertDialog implements RightCancelNotifyLoginAlertDialogInterFace {

    /**
     * Non-null while a dialog from this class is open. The dismiss listener resets it so a later
     * alert can be shown.
     */
    private MyAlertDialog alertTimeOut;
    @Override
    public void alertView() {
        App.dealSearch(new App.searchDelayCallBack("") {
            @Override
            public void callback(String strsearch) {
                if (alertTimeOut == null) {
                    LoginActivity loginPage = (LoginActivity) LoginActivity.getInstance(LoginActivity.class);
                    // A LoginActivity that is finishing is treated like none, so the alert still
                    // appears while the login screen closes.
                    if (loginPage == null || loginPage !=null && loginPage.isFinishing()) {
                        // A dialog needs a live activity window, so a missing or finishing current
                        // activity means no dialog is shown.
                        final Activity cur = ActivityTack.getInstanse().getCur();
                        if (cur != null && !cur.isFinishing()) {
                            if (alertTimeOut != null && alertTimeOut.isShowing()) {
                                alertTimeOut.dismiss();
                            }
                            alertTimeOut = new MyAlertDialog(cur).builder();
                            alertTimeOut.setTitle("温馨提示").setMsg("你已经被取消该店铺权限，请重新登录").setPositiveButton("确定",
                                    new View.OnClickListener() {
                                        // Read at click time, so the key belongs to whoever is
                                        // logged in when the button is pressed.
                                        private String user_key;

                                        @Override
                                        public void onClick(View v) {
                                            if (UserDataUtils.getInstance() != null) {
                                                this.user_key = UserDataUtils.getInstance()
                                                        .getUser_key();
                                            }
                                            if (MainActivity.getInstance() != null) {
                                                // The clear event is sent only when a MainActivity
                                                // instance exists. It carries the user key, which
                                                // stays null if UserDataUtils had no instance.
                                                App.fireEvent("ev_main_clearAll",
                                                        this.user_key);
                                            }

                                            if (PushService.getInstance() != null) {
                                                PushService.getInstance().disconnect();
                                            }
                                            Intent intent = new Intent(cur, LoginActivity.class);
                                            intent.putExtra("ONLY_CLOSE", true);
                                            cur.startActivity((intent));
                                        }
                                    }).show();
                            // The listener is set after show(). Clearing the field on dismiss
                            // reopens the guard at the top of the callback.
                            alertTimeOut.setOnDissMiss(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    alertTimeOut = null;
                                }
                            });
                        }
                    }
                }
            }
        }, 1000);
    }
}
