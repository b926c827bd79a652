/*
 * Shows a daily sign-in dialog. A static entry point posts to the sign-in info endpoint, builds a
 * Registration that holds the inflated layout and its Dialog, and loads eight images into it. Only
 * after every image has reported, whether loaded or failed, does the callback wire the register
 * button and show the dialog. Tapping that button posts the add request and reloads the images,
 * and that second round then takes the success path. The static field dialoga is shared by all
 * these callbacks, and showForce also keeps the response code so that a 300 response opens the
 * dialog with a close-only button.
 */
package cn.oblevio.shop.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.oblevio.shop.App;
import cn.oblevio.shop.R;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.view.MyAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;

public class Registration {
    /**
     * Keeps the context, used for inflating the layout and creating the dialog, and the default
     * display, whose width builder() uses to size the panel.
     */
    public Registration(Context c) {
        context = c;
        WindowManager wm = (WindowManager) c
                .getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
    }

    /**
     * The instance the network callbacks act on. It is set when an info response opens a dialog
     * and set to null by the onOk callback after dismissing. Because it is static, a later show
     * call replaces it for any callbacks still pending.
     */
    protected static Registration dialoga;
    /**
     * Response code of the info request. Only showForce stores it, and a value of 300 makes the
     * first image round bind the button to just close the dialog.
     */
    protected int code;

    /**
     * Posts the parameters from UserDataUtils.getPar() to the sign-in info endpoint. Everything
     * after that runs in the anonymous callback, so nothing is shown unless the response is a
     * success.
     */
    public static void show(final Context context) {
        Map<String, Object> par = UserDataUtils.getPar();
        DhNet dhNet = new DhNet(ConstUrl.get("/forum/sign/info",2), par);

        dhNet.doPostInDialog(new NetCallBack(context) {
            private boolean flag_showfore;
            private Registration reg;
            // URIs still waiting for a result, one entry per image, so a URL that several images
            // share stays until each of them has reported.
            private List<String> regUrisSet = new ArrayList<String>();
            // One listener is shared by all eight image loads. A failure counts the same as a
            // success, so the dialog still opens when an image cannot be loaded.
            private App.BitmapLoadCallBack callBack = new App.BitmapLoadCallBack() {
                @Override
                public void onLoadFailed(ImageView container, String uri) {
                    regUrisSet.remove(uri);
                    // The list reaching zero signals that this round of bindView has finished. For
                    // example, with 8 entries the eighth report takes the size from 1 to 0 and
                    // runs onLoadSussess once.
                    if (regUrisSet.size() == 0) {
                        onLoadSussess();
                    }
                }

                @Override
                public void onLoadCompleted(ImageView container, String uri) {
                    Utils.Log("uri=" + uri);
                    regUrisSet.remove(uri);
                    if (regUrisSet.size() == 0) {
                        onLoadSussess();
                    }
                }
            };
            // Tells onLoadSussess which round finished: true for the images of the info response,
            // false once the add request has succeeded and bindView has run again.
            private boolean flagFirst = true;

            private void onLoadSussess() {

                // Passed to Utils.checkIsAnyOneUsr. When its onOk fires, the dialog is dismissed
                // and the shared reference cleared, so it no longer points at a closed dialog.
                Utils.CheckIsAnyCallBack callback = new Utils.CheckIsAnyCallBack() {
                    public void onOk() {
                        if (dialoga != null) {
                            dialoga.dialog.dismiss();
                            dialoga = null;
                        }
                    }
                };

                // Success round: the dialog is already open from the first round, so this branch
                // only restores the panel, reports success and rebinds the button, without calling
                // show again.
                if (!flagFirst) {
                    dialoga.lLayout_bg_bd.setVisibility(View.VISIBLE);
                    App.toast("签到成功");
                    // The event carries the user key, so it is fired only when user data exists.
                    if(UserDataUtils.getInstance() != null){
                        App.fireEvent("REG_SUCCESS", UserDataUtils.getInstance().getUser_key());
                    }
	                // Replaces the sign-in handler, so a second tap only closes the dialog instead
	                // of posting another add request.
	                reg.btn_register.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            if (dialoga.dialog != null) {
                                dialoga.dialog.dismiss();
                            }
                        }
                    });
                    // Lets the close button dismiss without asking for confirmation. The dismiss
                    // listener set in show() clears this flag again.
                    dialoga.regSuccessFlag = true;
                } else {
                    if(dialoga.regSuccessFlag) {
                        reg.btn_register.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                if (dialoga.dialog != null) {
                                    dialoga.dialog.dismiss();
                                }
                            }
                        });
                    }else{
	                    reg.btn_register.setOnClickListener(new View.OnClickListener() {
		                    @Override
		                    public void onClick(View view) {
			                    // context is cast to Activity here, so show must be given an
			                    // Activity context or the tap throws ClassCastException. The add
			                    // request is sent only when checkIsAnyOneUsr returns false.
			                    if (!Utils.checkIsAnyOneUsr((Activity) context,
					                    callback)) {
				                    // Stays hidden until the rebound images report, and the
				                    // success branch makes it visible again, or the add fails.
				                    dialoga.lLayout_bg_bd.setVisibility(View.INVISIBLE);

				                    // Parameters are read again at tap time rather than reusing
				                    // those of the info request.
				                    Map<String, Object> par = UserDataUtils.getPar();
				                    DhNet dhNet = new DhNet(ConstUrl.get(
						                    "/forum/sign/add",2), par);

				                    dhNet.doPostInDialog(new NetCallBack(
						                    context) {
					                    public void doInUI(
							                    Response response,
							                    Integer transfer) {
						                    if (response.isSuccess()) {
							                    JSONObject joi = response
									                    .jSONObj();
							                    // flagFirst must change before bindView, so that
							                    // once the reloaded images all report, onLoadSussess
							                    // takes the success branch.
							                    flagFirst = false;
							                    bindView(joi);
						                    } else {
							                    // On failure no images are reloaded, so the panel
							                    // hidden before the request is shown again here. The
							                    // button keeps its sign-in handler for another try.
							                    dialoga.lLayout_bg_bd.setVisibility(View.VISIBLE);
							                    App.toast("签到失败");

						                    }
					                    }

				                    });
			                    }
		                    }
	                    });
                    }
	                // Reached only on the first round, after the images are in place, which is why
	                // the dialog does not appear until all eight loads have reported.
	                dialoga.show();

                }
            }

            public void doInUI(Response response, Integer transfer) {
                // Debug output of the user key and response code, shown only when
                // ConstUrl.LOG_ENABLE is set.
                if (ConstUrl.LOG_ENABLE) {
                    Toast.makeText(
                            context,
                            "userkey=" + par.get("user_key") + "  code="
                                    + response.code, Toast.LENGTH_LONG).show();
                    LogUtils.log("=======================================userkey=" + par.get("user_key") + "  code="
                            + response.code);
                }

                if (response.isSuccess()) {

                    JSONObject jo = response.jSONObj();
                    reg = new Registration(context);
                    // builder() and setCancelable both return the same instance, so dialoga and
                    // reg refer to one object. Because it is not cancelable, the back key does not
                    // close it.
                    dialoga = reg.builder().setCancelable(false);
                    flagFirst = true;
                    bindView(jo);

                    dialoga.regSuccessFlag = false;

                }

            }

            @SuppressWarnings("unused")
            private void bindView(JSONObject jo) {
                regUrisSet.add(JSONUtil.getString(jo, "sign_img_url_1"));
                regUrisSet.add(JSONUtil.getString(jo, "sign_img_url_2"));
                regUrisSet.add(JSONUtil.getString(jo, "sign_img_url_3"));
                regUrisSet.add(JSONUtil.getString(jo, "sign_img_url_4"));
                regUrisSet.add(JSONUtil.getString(jo, "sign_img_url_5"));
                regUrisSet.add(JSONUtil.getString(jo, "sign_img_url_6"));
                regUrisSet.add(JSONUtil.getString(jo, "sign_img_url_7"));
                regUrisSet.add(JSONUtil.getString(jo, "sign_img_url_end"));

                App.display(reg.r_day1,
                        JSONUtil.getString(jo, "sign_img_url_1"), callBack);
                App.display(reg.r_day2,
                        JSONUtil.getString(jo, "sign_img_url_2"), callBack);
                App.display(reg.r_day3,
                        JSONUtil.getString(jo, "sign_img_url_3"), callBack);
                App.display(reg.r_day4,
                        JSONUtil.getString(jo, "sign_img_url_4"), callBack);
                App.display(reg.r_day5,
                        JSONUtil.getString(jo, "sign_img_url_5"), callBack);
                App.display(reg.r_day6,
                        JSONUtil.getString(jo, "sign_img_url_6"), callBack);
                App.display(reg.r_day7,
                        JSONUtil.getString(jo, "sign_img_url_7"), callBack);
                // The register button is an ImageView, so its image is loaded and counted like the
                // seven day images.
                App.display(reg.btn_register,
                        JSONUtil.getString(jo, "sign_img_url_end"), callBack);

            }
        });
    }

    /**
     * Package-private so the static callbacks can set it. True means sign-in is done or not
     * needed, and the close button then skips confirmation.
     */
    boolean regSuccessFlag = false;
    private Context context;
    private Dialog dialog;
    private LinearLayout lLayout_bg;
    /**
     * Inner panel that stays hidden while an add request and its image reload are running.
     */
    private LinearLayout lLayout_bg_bd;
    private View btn_close;
    private ImageView btn_register;
    private Display display;

    private ImageView r_day1;
    private ImageView r_day2;
    private ImageView r_day3;
    private ImageView r_day4;
    private ImageView r_day5;
    private ImageView r_day6;
    private ImageView r_day7;

    /**
     * Inflates view_registration, caches its views in the fields and wraps it in a new Dialog. It
     * must run before any method that touches dialog or the views. The panel width is 85% of the
     * display width; for example, 1080 px gives (int)(1080 * 0.85) = 918, with the height wrapping
     * its content.
     */
    public Registration builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.view_registration, null);

        // 获取自定义Dialog布局中的控件
        lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        lLayout_bg_bd = (LinearLayout) view.findViewById(R.id.lLayout_bg_bd);
        btn_close = view.findViewById(R.id.btn_close);
        btn_register = (ImageView) view.findViewById(R.id.btn_register);

        r_day1 = (ImageView) view.findViewById(R.id.r_day1);
        r_day2 = (ImageView) view.findViewById(R.id.r_day2);
        r_day3 = (ImageView) view.findViewById(R.id.r_day3);
        r_day4 = (ImageView) view.findViewById(R.id.r_day4);
        r_day5 = (ImageView) view.findViewById(R.id.r_day5);
        r_day6 = (ImageView) view.findViewById(R.id.r_day6);
        r_day7 = (ImageView) view.findViewById(R.id.r_day7);

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        // 调整dialog背景大小
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (display.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));

        return this;
    }

    /**
     * Only valid after builder() has created the dialog.
     */
    public Window getWindow() {
        return dialog.getWindow();
    }

    /**
     * Returns this so it can be chained after builder().
     */
    public Registration setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    /**
     * Binds only the close button; the network callbacks wire the register button.
     */
    private void setLayout() {

        btn_close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                try {
                    // Before sign-in succeeds, closing asks for confirmation through
                    // MyAlertDialog; afterwards it dismisses at once.
                    if (!regSuccessFlag) {
                        new MyAlertDialog(context).builder().setTitle("提示")
                                .setMsg("确定关闭？")
                                .setPositiveButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if(dialog != null){
                                            dialog.dismiss();
                                        }
                                    }
                                })
                                .setNegativeButton("取消", new View.OnClickListener() {
                                    // Cancel leaves the sign-in dialog open.
                                    @Override
                                    public void onClick(View v) {
                                        return;
                                    }
                                })
                                .show();
                    } else {
                        if(dialog != null){
                            dialog.dismiss();
                        }
                    }

                } catch (RuntimeException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Same flow as show, but the dialog also opens for a 300 response, and the code is stored on
     * the instance for onLoadSussess to check.
     */
    public static void showForce(final Context context) {

        Map<String, Object> par = UserDataUtils.getPar();
        DhNet dhNet = new DhNet(ConstUrl.get(
                "/forum/sign/info",2), par);

        dhNet.doPostInDialog(new NetCallBack(context) {
            private Registration reg;
            private List<String> regUrisSet = new ArrayList<String>();
            private App.BitmapLoadCallBack callBack = new App.BitmapLoadCallBack() {
                @Override
                public void onLoadFailed(ImageView container, String uri) {
                    regUrisSet.remove(uri);
                    if (regUrisSet.size() == 0) {
                        onLoadSussess();
                    }
                }

                @Override
                public void onLoadCompleted(ImageView container, String uri) {
                    Utils.Log("uri=" + uri);
                    regUrisSet.remove(uri);
                    if (regUrisSet.size() == 0) {
                        onLoadSussess();
                    }
                }
            };

            private boolean flagFirst = true;

            private void onLoadSussess() {

                Utils.CheckIsAnyCallBack callback = new Utils.CheckIsAnyCallBack() {
                    public void onOk() {

                        if (dialoga != null) {
                            dialoga.dialog.dismiss();
                            dialoga = null;
                        }
                    }
                };

                if (!flagFirst) {
                    dialoga.lLayout_bg_bd.setVisibility(View.VISIBLE);
                    App.toast("签到成功");
                    if(UserDataUtils.getInstance() != null){
                        App.fireEvent("REG_SUCCESS", UserDataUtils.getInstance().getUser_key());
                    }
	                reg.btn_register.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            if (dialoga.dialog != null) {
                                dialoga.dialog.dismiss();
                            }
                        }
                    });
                    dialoga.regSuccessFlag = true;
                } else {
                    // Either marker from the 300 path makes the button only close the dialog.
                    if(dialoga.regSuccessFlag || dialoga.code == 300) {
                        reg.btn_register.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                if (dialoga.dialog != null) {
                                    dialoga.dialog.dismiss();
                                }
                            }
                        });
                    }else{
	                    reg.btn_register.setOnClickListener(new View.OnClickListener() {
		                    @Override
		                    public void onClick(View view) {
			                    if (!Utils.checkIsAnyOneUsr((Activity) context,
					                    callback)) {
				                    dialoga.lLayout_bg_bd.setVisibility(View.INVISIBLE);

				                    Map<String, Object> par = UserDataUtils.getPar();
				                    DhNet dhNet = new DhNet(ConstUrl.get(
						                    "/forum/sign/add",2), par);

				                    dhNet.doPostInDialog(new NetCallBack(
						                    context) {
					                    public void doInUI(
							                    Response response,
							                    Integer transfer) {
						                    if (response.isSuccess()) {
							                    JSONObject joi = response
									                    .jSONObj();
							                    flagFirst = false;
							                    bindView(joi);
						                    } else {
							                    dialoga.lLayout_bg_bd.setVisibility(View.VISIBLE);
							                    App.toast("签到失败");
						                    }
					                    }

				                    });
			                    }
		                    }
	                    });
                    }
                    // Unlike in show, this is reached for both the success path and the 300 path
                    // of the info response.
                    dialoga.show();
                }
            }

            // A success response opens the dialog with the sign-in button active, and a 300
            // response opens it with regSuccessFlag already true. Any other code shows nothing.
            public void doInUI(Response response, Integer transfer) {
                if (ConstUrl.LOG_ENABLE) {
                    Toast.makeText(
                            context,
                            "userkey=" + par.get("user_key") + "  code="
                                    + response.code, Toast.LENGTH_LONG).show();
                    LogUtils.log("=======================================userkey=" + par.get("user_key") + "  code="
                            + response.code);
                }

                if (response.isSuccess()) {

                    JSONObject jo = response.jSONObj();
                    reg = new Registration(context);
                    dialoga = reg.builder().setCancelable(false);
                    // Stored so onLoadSussess can tell the two paths apart.
                    dialoga.code = response.code;
                    flagFirst = true;
                    bindView(jo);
                }else if (response.code == 300){
                    // 300: already signed in today, show the dialog in read-only mode
                    JSONObject jo = response.jSONObj();
                    reg = new Registration(context);
                    dialoga = reg.builder().setCancelable(false);
                    dialoga.code = response.code;
                    // Set before the image round, so the close button skips confirmation and the
                    // register button only closes.
                    dialoga.regSuccessFlag = true;
                    flagFirst = true;
                    bindView(jo);
                }

            }

            // Same image binding as in show, but against this callback's own list and listener.
            private void bindView(JSONObject jo) {
                regUrisSet.add(JSONUtil.getString(jo, "sign_img_url_1"));
                regUrisSet.add(JSONUtil.getString(jo, "sign_img_url_2"));
                regUrisSet.add(JSONUtil.getString(jo, "sign_img_url_3"));
                regUrisSet.add(JSONUtil.getString(jo, "sign_img_url_4"));
                regUrisSet.add(JSONUtil.getString(jo, "sign_img_url_5"));
                regUrisSet.add(JSONUtil.getString(jo, "sign_img_url_6"));
                regUrisSet.add(JSONUtil.getString(jo, "sign_img_url_7"));
                regUrisSet.add(JSONUtil.getString(jo, "sign_img_url_end"));

                App.display(reg.r_day1, JSONUtil.getString(jo, "sign_img_url_1"),
                        callBack);
                App.display(reg.r_day2, JSONUtil.getString(jo, "sign_img_url_2"),
                        callBack);
                App.display(reg.r_day3, JSONUtil.getString(jo, "sign_img_url_3"),
                        callBack);
                App.display(reg.r_day4, JSONUtil.getString(jo, "sign_img_url_4"),
                        callBack);
                App.display(reg.r_day5, JSONUtil.getString(jo, "sign_img_url_5"),
                        callBack);
                App.display(reg.r_day6, JSONUtil.getString(jo, "sign_img_url_6"),
                        callBack);
                App.display(reg.r_day7, JSONUtil.getString(jo, "sign_img_url_7"),
                        callBack);
                App.display(reg.btn_register,
                        JSONUtil.getString(jo, "sign_img_url_end"), callBack);
            }

        });
    }

    /**
     * Binds the close button, dismisses the dialog if it is already visible, and shows it again.
     * Any exception is caught and dropped, so a failed show leaves no trace.
     */
    public void show() {

        try {
            setLayout();

            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            // Every dismissal clears regSuccessFlag, so after reopening, closing asks for
            // confirmation again.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface arg0) {
                    regSuccessFlag = false;
                }
            });

            dialog.show();
        } catch (RuntimeException e) {
        } catch (Exception e) {
        }
    }

    /**
     * Like setCancelable, this can only be used after builder().
     */
    public void setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
    }

}
