/*
 * Lazily created singleton that holds a status code and a dialog view. The holder class is
 * initialized on the first getInstance() call, and class initialization runs only once, so only
 * one instance is built even when first calls overlap.
 */
package cn.oblevio.shop.mvp.presenter;

import cn.oblevio.shop.mvp.view.RightCancelNotifyLoginAlertDialog;
import cn.oblevio.shop.mvp.view.callback.RightCancelNotifyLoginAlertDialogInterFace;

public class RigthCancelNotifyLogin {
    private int code;
    RightCancelNotifyLoginAlertDialogInterFace refView = null;
    private RigthCancelNotifyLogin(){
        refView = new RightCancelNotifyLoginAlertDialog();
    }

    public static RigthCancelNotifyLogin getInstance(){
        return RigthCancelNotifyLogin.TmpInnerClass.instance;
    }

    private static class TmpInnerClass{
        public static final RigthCancelNotifyLogin instance = new RigthCancelNotifyLogin();
    }

    /**
     * Returns this so that setCode can be chained straight into notityReflesh().
     */
    public RigthCancelNotifyLogin setCode(int code){
        this.code = code;
        return this;
    }

    public void notityReflesh(){
        switch (code) {
            case 105:
                break;
            case 103:
                break;
            default:
                break;
        }
    }
}
