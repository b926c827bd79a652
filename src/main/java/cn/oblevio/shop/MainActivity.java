/*
 * Hosts the four main tabs (forum, surroundings, messages, user) as keyed content classes in the
 * BaseGroup container: tabSel highlights a tab's icon and label, and setCur swaps the content
 * shown. onCreate can send the user to login, or restart itself from scratch when a MAIN_FORCE
 * flag was saved with instance state. Otherwise it builds the tabs, registers event handlers and
 * starts background threads for service checks and a new-app tag event. A static instance lets
 * other code reach the live activity. The add button opens a popup whose entries come back through
 * onClick, and onActivityResult handles picked images and scan results.
 */
package cn.oblevio.shop;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.oblevio.shop.frament.MainStaffFra;
import cn.oblevio.shop.service.MsgTagService;
import cn.oblevio.shop.service.NotifyService;
import cn.oblevio.shop.utils.BadgeViewUtils;
import cn.oblevio.shop.utils.DateSaveCheck;
import cn.oblevio.shop.utils.LogUtils;
import cn.oblevio.shop.utils.TBWechatReadUtil;
import cn.oblevio.shop.utils.UsedUtils;
import cn.oblevio.shop.utils.UserConnRom;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.SelectPicPopupWindow;

import com.cyvirel.utils.baidu.MyBaiDuUtils;
import com.zf.iosdialog.widget.AlertDialog;
import com.zxing.android.CaptureActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.duohuo.dhroid.activity.ActivityTack;
import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.util.PhotoUtil;

public class MainActivity extends BaseGroup implements View.OnClickListener {
    /**
     * Intent extra; when true, onCreate opens LoginActivity and finishes without building any UI.
     */
    public static final String IS_TO_LOGIN = "IS_TO_LOGIN";
    /**
     * Intent extra read by the delayed startup thread in onCreate.
     */
    public final static String RUNPUSH = "RUNPUSH";
    private boolean isToLogin;

    /**
     * Most recently created activity. It is set at the start of onCreate and cleared in onDestroy
     * only if it still points at this object; getInstance also clears it once the activity is
     * finishing.
     */
    private static MainActivity instance;

    /**
     * Colour resource ids, not colour values; tabSel resolves them through
     * getResources().getColor.
     */
    private int norColor;
    private int selColor;
    /**
     * Per-tab drawables, indexed 0..3 as home, surround, msg, user; imgs and tvs must use the same
     * order because tabSel walks all four arrays with one index.
     */
    private int[] imgsNor;
    private int[] imgsSel;
    private View[] imgs;
    private TextView[] tvs;

    /**
     * Each tab container's click is injected to tabClick, which passes its view id to onMyClick.
     */
    @InjectView(click = "tabClick", id = R.id.ly_home)
    View ly_home;
    @InjectView(click = "tabClick", id = R.id.ly_surround)
    View ly_sorround;
    @InjectView(click = "tabClick", id = R.id.ly_msg)
    View ly_msg;
    @InjectView(click = "tabClick", id = R.id.ly_usr)
    View ly_user;


    /**
     * Opens the add popup; iv_add is its icon, switched to the pressed drawable while the popup is
     * shown.
     */
    @InjectView(click = "tabClick", id = R.id.fl_add)
    View fl_add;
    @InjectView(id = R.id.iv_add)
    private ImageView iv_add;
    private PopupWindow popup;


    /**
     * The add popup currently shown, rebuilt on each press of fl_add; onClick dismisses it after
     * handling an entry.
     */
    private SelectPicPopupWindow menuWindow;
    /**
     * Request code for picking a photo, matched in onActivityResult.
     */
    private final static int CODE_SELPIC = 300;
    /**
     * Absolute path of the temp file prepared for a new photo, replaced by the picked image's real
     * path on result.
     */
    private String path;

    /**
     * Sets the container that receives tab content, then sets up user data, notifications, the
     * connection helper (only if not yet initialised) and a location refresh; exceptions are
     * printed so startup goes on.
     */
    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        try {
            setContentTabRes(R.id.tabContent);
            UserDataUtils.init();
            NotifyService.init(this);

            if (!UserConnRom.isInit()) {
                UserConnRom.init(this, null);
            }
            MyBaiDuUtils.reflesh();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
 protected void onSaveInstanceState(Bundle outState) {
 super.onSaveInstanceState(outState);
 SharedPreferences pro = Utils.getPropertyInstance();
 if (pro != null)
 pro.edit().putBoolean("MAIN_FORCE", true).commit();
 LogUtils.log("logintest", "pro.edit().putBoolean(\"MAIN_FORCE\", true).commit();" + hashCode());
 }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.log("logintest", "onNewIntent" + hashCode());
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtils.log("logintest", "onRestart" + hashCode());
    }

    /**
     * instance is assigned before anything else so getInstance works during setup. The login
     * redirect and the MAIN_FORCE restart both return early, which skips tab setup and
     * initNewInstanceCount.
     */
    @Override

    public void onCreate(Bundle savedInstanceState) {
        try {
            LogUtils.log("logintest", "onCreate" + hashCode());
            instance = this;
            super.onCreate(savedInstanceState);
            isToLogin = getIntent().getBooleanExtra(IS_TO_LOGIN, false);
            if (isToLogin) {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                finish();
                return;
            }
            SharedPreferences pro = Utils.getPropertyInstance();
            boolean main_force = false;
            if (pro != null) {
                main_force = pro.getBoolean("MAIN_FORCE", false);
            }
            // The flag is cleared before the restart; otherwise the new MainActivity would read
            // true and restart itself again in a loop. All tracked activities are exited first,
            // then a fresh MainActivity is started and this one finishes.
            if (main_force) {
                try {
                    if (pro != null)
                        pro.edit().putBoolean("MAIN_FORCE", false).commit();
                    ActivityTack.getInstanse().exit();
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(intent);
                    LogUtils.log("logintest", "this.finish(); ");
                    finish();
                    return;
                } catch (RuntimeException e) {
                } catch (Exception e) {
                }

            }
            // Order matters: initTab must run before tabSel, which reads imgs and tvs. tabSel(3)
            // matches the "usr" content chosen in initFrament.
            setContentView(R.layout.main);
            initFrament();
            initTab();
            tabSel(3);
            // Registers the @OnEvent methods below; onDestroy unregisters them.
            EventInjectUtil.inject(this);
            Utils.checkUpdate(this, 5000, false);
            // Background thread that waits 5 s, then asks App to check its service if a user is
            // loaded.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (getIntent().getBooleanExtra(RUNPUSH, false)) {
                    }
                    UserDataUtils usr = UserDataUtils.getInstance();
                    if (usr != null) {
                        App.get().checkService(true);
                    }
                }
            } ).start();
        } catch (RuntimeException e) {
        } catch (Exception e) {
        }
        // Runs after the main try block, so it still starts if tab setup threw.
        initNewInstanceCount();
        try {
            if (getInstance() != null) {
                UserDataUtils user = UserDataUtils.getInstance();
                if (user != null) {
                    // Anonymous users (getIsAnyOne() == 1) start on the forum tab instead of the
                    // user tab.
                    if (user.getIsAnyOne() == 1) {
                        tabSel(0);
                        setCur("forum");
                    }
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After a 500 ms delay on a background thread, fires USR_NEW_APP_TAG_PAR_SRT_APPNAME with
     * "app1". This happens only for a loaded user whose type is not 2, whose isWechatRead check
     * for their id is false, and whose new-app tag count is 0.
     */
    private void initNewInstanceCount() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                UserDataUtils user = UserDataUtils.getInstance();
                if (user != null) {
                    if (user.getUser_type() != 2) {
                        boolean is_wx_read = TBWechatReadUtil.getInstance().isWechatRead(user.getUser_id() + "");
                        if (!is_wx_read) {
                            int size = MsgTagService.sizeUsrNewApp();
                            if (0 == size) {
                                App.get();
                                App.fireEvent("USR_NEW_APP_TAG_PAR_SRT_APPNAME", "app1");
                            }
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Keys given here are the names setCur uses in tabSel callers; content starts on "usr".
     */
    private void initFrament() {
        add("forum", MainForum.class).add("sur", MainSur.class).add("msg", MainMsg.class).add("usr", MainUsrNew.class).setCur("usr");
    }


    private void initTab() {
        norColor = R.color.tclrTip1;
        selColor = R.color.tclrSel;
        imgsNor = new int[]{R.drawable.channel_home_normal, R.drawable.channel_surround_normal
                , R.drawable.channel_msg_normal, R.drawable.channel_user_normal};
        imgsSel = new int[]{R.drawable.channel_home_press, R.drawable.channel_surround_press
                , R.drawable.channel_msg_press, R.drawable.channel_user_press};

        imgs = new View[4];
        imgs[0] = findViewById(R.id.iv_home);
        imgs[1] = findViewById(R.id.iv_surround);
        imgs[2] = findViewById(R.id.iv_msg);
        imgs[3] = findViewById(R.id.iv_usr);

        tvs = new TextView[4];
        tvs[0] = (TextView) findViewById(R.id.tv_home);
        tvs[1] = (TextView) findViewById(R.id.tv_surround);
        tvs[2] = (TextView) findViewById(R.id.tv_msg);
        tvs[3] = (TextView) findViewById(R.id.tv_usr);
    }


    /**
     * Example: position 2 gives index 2 the pressed drawable and selColor, and indices 0, 1 and 3
     * the normal ones; a position outside 0..3 leaves every tab normal.
     */
    public void tabSel(int position) {
        for (int i = 0; i < imgs.length; i++) {
            if (i == position) {
                imgs[i].setBackgroundResource(imgsSel[i]);
                tvs[i].setTextColor(getResources().getColor(selColor));
            } else {
                imgs[i].setBackgroundResource(imgsNor[i]);
                tvs[i].setTextColor(getResources().getColor(norColor));
            }
        }
    }


    public void tabClick(View v) {
        onMyClick(v.getId());
    }

    /**
     * Refreshes both badges on each resume. For a loaded user it then runs DateSaveCheck with the
     * user key; its onAlert callback may fire later.
     */
    @Override
    public void onResume() {
        LogUtils.log("logintest", "onResume" + hashCode());
        super.onResume();
        onMsgTag();
        onUsrTag();
        if (UserDataUtils.getInstance() != null) {
            DateSaveCheck.checkNextDate(UserDataUtils.getInstance().getUser_key(), new DateSaveCheck.DateSaveCallBack() {
                @Override
                public void onAlert(String key) {

                    try {
                        LogUtils.log("reginfo", "MainActivity.getInstance()=" + MainActivity.getInstance());
                        // When getInstance() is null (activity finishing or gone), the callback
                        // switches to the forum tab.
                        if (MainActivity.getInstance() != null) {
                            UserDataUtils user = UserDataUtils.getInstance();
                            if (user != null) {
                                if (user.getIsAnyOne() != 1) {
                                    try {
                                        if (tabContent != null) {
                                            tabContent.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                }
                                            }, 2000);
                                        }
                                    } catch (RuntimeException e) {
                                        e.printStackTrace();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            }
                        } else {
                            LogUtils.log("匿名用户不用检测 ");
                            tabSel(0);
                            setCur("forum");
                        }
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }


    }

    /**
     * Called through the event bus registered in onCreate; it re-runs the message badge refresh on
     * the UI thread.
     */
    @OnEvent(name = "On_Main_MSG_Tag_Reflesh", onBefore = false, autoUnRegist = true, ui = true)
    public boolean On_Main_MSG_Tag_Reflesh() {
        onMsgTag();
        return true;
    }

    /**
     * Same as above for the user badge.
     */
    @OnEvent(name = "On_Main_USR_Tag_Reflesh", onBefore = false, autoUnRegist = true, ui = true)
    public boolean On_Main_USR_Tag_Reflesh() {
        onUsrTag();
        return true;
    }


    /**
     * A positive count is shown on the user badge, and 0 passes null to clear it; for example,
     * sizeUsr() = 3 shows 3. If the user screen is visible, its onResume is called so its own
     * counts refresh too.
     */
    public void onUsrTag() {
        int allCount = MsgTagService.sizeUsr();
        if (allCount > 0) {
            BadgeViewUtils.bindstatic(findViewById(R.id.tv_usrtag), allCount);
        } else {
            BadgeViewUtils.bindstatic(findViewById(R.id.tv_usrtag), null);
        }
        if (MainUsrNew.getInstance() != null && MainUsrNew.getInstance().getContentView().isShown()) {
            MainUsrNew.getInstance().onResume();
        }
    }

    /**
     * Same as onUsrTag for the message badge and the MainMsg screen.
     */
    public void onMsgTag() {
        int allCount = MsgTagService.sizeMsg();
        if (allCount > 0) {
            BadgeViewUtils.bindstatic(findViewById(R.id.tv_msgtag), allCount);
        } else {
            BadgeViewUtils.bindstatic(findViewById(R.id.tv_msgtag), null);
        }
        if (MainMsg.getInstance() != null && MainMsg.getInstance().getContentView().isShown()) {
            MainMsg.getInstance().onResume();
        }
    }


    /**
     * instance is cleared only when it is still this object, because the restart path starts a new
     * MainActivity that may already have replaced it.
     */
    @Override
    protected void onDestroy() {
        try {
            LogUtils.log("logintest", "onDestroy" + hashCode());
            super.onDestroy();
            EventInjectUtil.unInject(this);
            UsedUtils.destroy(null);
            if (instance != null && instance.hashCode() == this.hashCode()) {
                instance = null;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Handles the add-popup entries. Post, picture and circle proceed only when checkIsAnyOneUsr
     * returns false; otherwise they return early and the popup stays open. Camera, people nearby
     * and shop work for everyone; every case that breaks dismisses the popup.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_post:
                if (!Utils.checkIsAnyOneUsr(this)) {
                    Intent intent = new Intent(getApplicationContext(), PostAdd.class);
                    intent.putExtra("FROM_FAST", true);
                    startActivity(intent);
                    break;
                }
                return;
            case R.id.rl_pic:// 图片
                if (!Utils.checkIsAnyOneUsr(this)) {
                    File dir = Utils.getSDCardDir("oblevio");
                    // The temp file name is "tmp" plus a 14-digit timestamp, so each capture gets
                    // a new file.
                    File file = new File(dir, "tmp" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
                    path = file.getAbsolutePath();
                    PhotoUtil.getPhoto(this, false, 101, CODE_SELPIC, file);
                    break;
                }
                return;
            case R.id.rl_circle:
                if (!Utils.checkIsAnyOneUsr(this)) {
                    Intent intent = new Intent(this, ForumAdd.class);
                    startActivityForResult(intent, 100);
                    break;
                }
                return;
            case R.id.rl_camera:// 拍摄
                Intent intent = new Intent(getApplicationContext(), CaptureActivity.class);
                // The scan result comes back through onActivityResult, which passes every result
                // to Utils.dealNurseCodeResult.
                startActivityForResult(intent, 500);
                break;
            case R.id.rl_fr:// 周围的人
                intent = new Intent(this, SurLirenActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_shop:// 商铺
                intent = new Intent(this, SurShopActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }

        if (menuWindow != null) {
            menuWindow.dismiss();
        }
    }

    /**
     * Maps each tab id to a tab index and content key. For an anonymous user the user tab opens
     * login instead and leaves the current tab selected.
     */
    public void onMyClick(int id) {
        switch (id) {
            case R.id.ly_home:
                tabSel(0);
                setCur("forum");
                break;
            case R.id.ly_surround:
                tabSel(1);
                setCur("sur");
                break;
            case R.id.ly_msg:
                tabSel(2);
                setCur("msg");
                break;
            case R.id.ly_usr:
                if (Utils.checkIsAnyOneUsr()) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                    break;
                } else {
                    tabSel(3);
                    setCur("usr");
                }
                break;
            // A new popup is built on each press. Its dismiss listener restores the icon, its own
            // iv_add closes it, and its six entries route to onClick.
            case R.id.fl_add:
                iv_add.setBackgroundResource(R.drawable.channel_add_h);
                menuWindow = new SelectPicPopupWindow(this, R.layout.window_forum_add);
                menuWindow.showAtLocation(fl_add, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        iv_add.setBackgroundResource(R.drawable.channel_add_v);
                    }
                });
                menuWindow.findViewById(R.id.iv_add).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        v.setBackgroundResource(R.drawable.channel_add_v);
                        menuWindow.dismiss();
                    }
                });
                menuWindow.findViewById(R.id.rl_post).setOnClickListener(this);
                menuWindow.findViewById(R.id.rl_pic).setOnClickListener(this);
                menuWindow.findViewById(R.id.rl_camera).setOnClickListener(this);
                menuWindow.findViewById(R.id.rl_fr).setOnClickListener(this);
                menuWindow.findViewById(R.id.rl_circle).setOnClickListener(this);
                menuWindow.findViewById(R.id.rl_shop).setOnClickListener(this);
                break;

            default:
                break;
        }
    }

    /**
     * Every result is first forwarded to MainStaffFra if it exists. A successful photo pick opens
     * PostAdd with the resolved PATH. Finally every result goes to dealNurseCodeResult.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (MainStaffFra.getInstance() != null) {
            MainStaffFra.getInstance().onActivityResult(requestCode, resultCode, data);
        }
        if (resultCode == RESULT_OK)
            switch (requestCode) {
                case CODE_SELPIC:
                    if (data != null) {
                        if (data.getData() != null) {
                            path = PhotoUtil.getRealPathFromURI(this, data.getData());
                            path = Utils.dealPath(path);
                            Intent intent = new Intent(getApplicationContext(), PostAdd.class);
                            intent.putExtra("PATH", path);
                            intent.putExtra("FROM_FAST", true);
                            startActivity(intent);
                        }
                    }
                    break;

                default:
                    break;
            }

        Utils.dealNurseCodeResult(this, requestCode, resultCode, data, new Utils.ScanAddShopCallBack() {
            @Override
            public void callback(int shop_id, boolean isComstomer) {
                // For a non-customer scan, the current user becomes shop staff: shop id set, type
                // 1, is_pass 1. A data-changed event is then fired for "/custom/order/off" and the
                // staff screen refreshed.
                if (!isComstomer) {
                    try {
                        UserDataUtils usertmp = UserDataUtils.getInstance();
                        usertmp.setShop_id(shop_id);
                        usertmp.setUser_type(1);
                        usertmp.setIs_pass(1);
                        Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
                        if (MainStaffFra.getInstance() != null) {
                            MainStaffFra.getInstance().onResume();
                        }
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });


    }

    /**
     * Back on any action other than ACTION_UP (press and repeats) shows an exit confirmation and
     * is consumed; only "confirm" finishes. Other keys go to the default dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean bool = false;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_UP) {
            new AlertDialog(this).builder().setTitle("提示").setMsg("确认退出美丽加？").setPositiveButton("确定", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).show();
            bool = true;
        } else {
            bool = super.dispatchKeyEvent(event);
        }
        return bool;
    }

    /**
     * Returns null as soon as the stored activity is finishing, and clears the field so later
     * calls skip the check.
     */
    public static MainActivity getInstance() {
        if (instance != null && instance.isFinishing()) {
            instance = null;
            return instance;
        }
        return instance;
    }
}
