/*
 * Checks whether a newer build is available and, if so, downloads the APK and hands it to the
 * system installer. Constructing with an Activity starts run() on a new thread, which compares the
 * server's version code with the installed one. run then opens an optional dialog for flag "0" or
 * a forced one for flag "1", both on the UI thread. The optional path downloads through
 * onUpdateCall and the forced path through the static downloadAppAndRun; each saves to
 * oblevio.apk, shows progress in notification id 0 and calls openFile when done.
 */
package cn.oblevio.shop.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import cn.oblevio.shop.App;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.others.MainActivity;

import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

import net.duohuo.dhroid.activity.ActivityTack;

/**
 * Implements Runnable so the constructor can run the version check off the UI thread.
 */
public class UpdateManager implements Runnable {
    /**
     * Activity used for dialogs, runOnUiThread and the package lookup. The no-argument constructor
     * leaves it null, in which case showUpdateMsg throws.
     */
    private Activity context;
    /**
     * When true, run also reports that the installed version is already current; when false, that
     * case stays silent.
     */
    private boolean isShow;

    public UpdateManager() {
    }

    /**
     * Guard for downloadAppAndRun only: set in the download's onStart and cleared on success or
     * failure, so a call made while a download runs returns at once. onUpdateCall neither reads
     * nor sets it.
     */
    private static boolean is_down_loading = false;

    /**
     * 下载apk并运行安装
     *
     * @param context
     * @param url
     */
    public static void downloadAppAndRun(final Context context, final String url) {
        if (is_down_loading) {
            return;
        }
        // onLoading fills this custom RemoteViews layout with the size text and progress bar.
        // FLAG_NO_CLEAR keeps the user from dismissing it, so only cancel(0) removes it.
        final NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        final Notification notif = new Notification();
        notif.icon = R.drawable.com_tencent_open_notice_dl_icon;
        notif.tickerText = "更新下载中...";
        notif.contentView = new RemoteViews(context.getPackageName(),
                R.layout.content_view);
        notif.flags |= Notification.FLAG_NO_CLEAR;

        boolean isBelowHC = false;
        // Below API 11 the notification is never posted, neither here nor in progress updates. A
        // version that cannot be read comes back as 0 and lands in this branch too.
        if (getAndroidSDKVersion() < 11) {
            isBelowHC = true;
        } else {
            isBelowHC = false;
        }
        if (!isBelowHC) {
            manager.notify(0, notif);
        }
        final boolean flag = isBelowHC;
        RequestCallBack<File> callback = new RequestCallBack<File>() {
            int len = 0;
            int step = 0;

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
                // The total in KB is taken from the first callback that gives a nonzero value and
                // stays fixed after that.
                if (len == 0) {
                    len = (int) (total / 1024);
                }
                long curL = current / 1024;
                // The tiny addend turns the long into a double, so the division does not truncate
                // to 0 before the end. Example: a total of 2,048,000 bytes gives len 2000, and a
                // current of 512,000 gives curL 500; 500.000001 / 2000 * 100 truncates to 25. A
                // total under 1 KB or not positive keeps step at 0.
                step = len > 0 ? (int) ((curL + 0.000001) / len * 100) : 0;
                notif.contentView.setTextViewText(R.id.content_view_text1,
                        "大小：" + len + "k" + "\t当前：" + curL + "k" + "\t进度：" + step
                                + "%");
                notif.contentView.setProgressBar(R.id.content_view_progress,
                        100, step, false);
                if (!flag) {
                    manager.notify(0, notif);
                }

                Utils.Log("total=" + len + "current=" + curL);
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                Utils.Log("success");
                App.toast("下载成功");
                // Cancelling id 0 clears the progress notification before the installer opens.
                manager.cancel(0);
                if (responseInfo.result != null)
                    Utils.Log("file=" + responseInfo.result.getAbsolutePath());
                openFile(context, responseInfo.result);
                is_down_loading = false;
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                App.toast("下载失败");
                manager.cancel(0);
                is_down_loading = false;
            }

            @Override
            public void onStart() {
                super.onStart();
                is_down_loading = true;
            }
        };
        // If the file cannot be created, the notification already posted is cancelled and no
        // download starts. The guard stays false, because onStart never fires.
        File file = Utils.createSDCardFile("oblevio.apk");
        if (file != null) {
            HttpUtils_2 util = new HttpUtils_2();
            util.download(url, file.getAbsolutePath(), callback);
        } else {
            manager.cancel(0);
        }
    }

    public UpdateManager(Activity context, boolean isShow) {
        this.context = context;
        this.isShow = isShow;

        // The fields are assigned before the thread starts, so run always sees them.
        new Thread(this).start();
    }

    /**
     * 获取本地版本信息
     *
     * @return
     */
    private VersonInfo getLocalVersonInfo() {
        // Reads the installed package's versionCode and versionName. It returns null only when the
        // package manager cannot find this app's own package, which run treats as an update error.
        PackageManager manager = context.getPackageManager();
        PackageInfo info;
        VersonInfo versionInfo = null;
        try {
            info = manager.getPackageInfo(context.getPackageName(), 0);
            versionInfo = new VersonInfo();
            versionInfo.setVersionCode(info.versionCode);
            versionInfo.setVersionName(info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionInfo;
    }

    public void showUpdateMsg(final VersonInfo info) {
        if (context == null) {
            throw new RuntimeException("update manager context不能为空");
        }
        // run calls this from a background thread, so the dialog is built on the UI thread.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int size = info.appSize;
                double ms = ((double) size + 0.000001) / 1024 / 1024;

                final Dialog alertDialog = new AlertDialog.Builder(context).create();
                // The custom layout is set after show(), so it replaces the default AlertDialog
                // content installed when the dialog is first shown.
                alertDialog.show();
                View dialogView = LayoutInflater.from(context)
                        .inflate(R.layout.unforce_update_dialog, null);
                alertDialog.setContentView(dialogView);
                TextView tvContent = (TextView) dialogView.findViewById(R.id.txt_msg);
                Button btnUpdate = (Button) dialogView.findViewById(R.id.btn_pos);
                Button btn_cancel = (Button) dialogView.findViewById(R.id.btn_cancel);

                // Back presses and outside touches cannot close the dialog; only its two buttons
                // do.
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.setCancelable(false);
                tvContent.setText(info.updateContent);
                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });
                btnUpdate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The download starts before the dialog closes. It uses this manager's
                        // Activity and does not pass through the downloadAppAndRun guard.
                        onUpdateCall(info);
                        alertDialog.dismiss();
                        Toast.makeText(context, "下载中...", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Same notification and progress logic as downloadAppAndRun, including the percent formula
     * (500 of 2000 KB gives 25). The URL is read from info and this manager's Activity is used. It
     * writes the same oblevio.apk and notification id 0, has no onStart override and does not
     * touch is_down_loading.
     */
    private void onUpdateCall(VersonInfo info) {
        final NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        final Notification notif = new Notification();
        notif.icon = R.drawable.com_tencent_open_notice_dl_icon;
        notif.tickerText = "更新下载中...";
        notif.contentView = new RemoteViews(context.getPackageName(),
                R.layout.content_view);
        notif.flags |= Notification.FLAG_NO_CLEAR;

        boolean isBelowHC = false;
        if (getAndroidSDKVersion() < 11) {
            isBelowHC = true;
        } else {
            isBelowHC = false;
        }
        if (!isBelowHC) {
            manager.notify(0, notif);
        }
        final boolean flag = isBelowHC;
        RequestCallBack<File> callback = new RequestCallBack<File>() {
            int len = 0;
            int step = 0;

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
                if (len == 0) {
                    len = (int) (total / 1024);
                }
                long curL = current / 1024;
                step = len > 0 ? (int) ((curL + 0.000001) / len * 100) : 0;
                notif.contentView.setTextViewText(R.id.content_view_text1,
                        "大小：" + len + "k" + "\t当前：" + curL + "k" + "\t进度：" + step
                                + "%");
                notif.contentView.setProgressBar(R.id.content_view_progress,
                        100, step, false);
                if (!flag) {
                    manager.notify(0, notif);
                }

                Utils.Log("total=" + len + "current=" + curL);
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                Utils.Log("success");
                App.toast("下载成功");
                manager.cancel(0);
                if (responseInfo.result != null)
                    Utils.Log("file=" + responseInfo.result.getAbsolutePath());
                openFile(context, responseInfo.result);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                App.toast("下载失败");
                manager.cancel(0);
            }
        };
        File file = Utils.createSDCardFile("oblevio.apk");
        if (file != null) {
            HttpUtils_2 util = new HttpUtils_2();
            util.download(info.getAppUrl(), file.getAbsolutePath(), callback);
        } else {
            manager.cancel(0);
        }
    }

    /**
     * 获取android版本号
     *
     * @return sdk版本号
     */
    private static int getAndroidSDKVersion() {
        // Parses the string field Build.VERSION.SDK. A parse failure is caught and leaves 0, which
        // callers treat as below API 11.
        int version = 0;
        try {
            version = Integer.valueOf(android.os.Build.VERSION.SDK);
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Runs on the thread started by the constructor. A null server or local info ends with an
     * error toast. An update is offered only when the server versionCode is strictly higher, e.g.
     * 12 against an installed 11; equal codes count as current.
     */
    public void run() {
        VersonInfo infoServer = getServerVersonInfo();
        if (infoServer == null) {
            App.toast("更新出错");
            return;
        }
        VersonInfo infoLocal = getLocalVersonInfo();
        if (infoLocal == null) {
            App.toast("更新出错");
            return;
        }
        if (infoServer.versionCode > infoLocal.versionCode) {
            // 弹出更新提示
            if ("0".equals(infoServer.getFlag())) {
                // Flag "0", which is also the VersonInfo default, gives the optional dialog. "1"
                // forces the update, and any other value only shows a toast.
                showUpdateMsg(infoServer);
            } else if ("1".equals(infoServer.getFlag())) {
                updateForce(infoServer);
            } else {
                App.toast("未知升级方式,无法升级");
            }
        } else {
            if (isShow) {
                App.toast("当前已经是最新版本");
            }
        }
    }


    private static void openFile(Context context, File local_file) {
        //Android7.0 以上获取Uri的方法
        if (Build.VERSION.SDK_INT >= 24) {
            Uri apkUri = FileProvider.getUriForFile(context, "cn.oblevio.shop.fileprovider", local_file);
            //设置intent的action为安装
            Intent install = new Intent(Intent.ACTION_VIEW);
            // 由于没有在Activity环境下启动Activity,设置下面的标签
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);  //添加这一句表示对目标应用临时授权该Uri所代表的文件
            //读取路径、设置类型
            install.setDataAndType(apkUri, "application/vnd.android.package-archive");
            context.startActivity(install); //安装  
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse("file://" + local_file.getAbsolutePath()),
                    "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Returns null in this class, so run stops with an error toast unless a subclass overrides it
     * to supply the server's version data.
     */
    protected VersonInfo getServerVersonInfo() {
        return null;
    }


    /**
     * Holder for version data: run compares versionCode, the dialogs show updateContent and the
     * downloads read appUrl.
     */
    public static class VersonInfo {
        /**
         * Defaults to "0", so info without an explicit flag gets the optional dialog.
         */
        String flag = "0";
        public String getAppUrl() {
            return appUrl;
        }

        public String getFlag() {
            return flag;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

        public void setAppUrl(String appUrl) {
            this.appUrl = appUrl;
        }

        int versionCode;
        String versionName;
        String updateContent;
        int appSize;
        String appUrl;

        public int getAppSize() {
            return appSize;
        }

        public void setAppSize(int appSize) {
            this.appSize = appSize;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public void setVersionCode(int versionCode) {
            this.versionCode = versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }

        public String getUpdateContent() {
            return updateContent;
        }

        public void setUpdateContent(String updateContent) {
            this.updateContent = updateContent;
        }

        @Override
        public String toString() {
            return "VersonInfo [versionCode=" + versionCode + ", versionName="
                    + versionName + ", updateContent=" + updateContent
                    + ", appUrl=" + appUrl + "]";
        }

    }


    /**
     * Returns without a dialog if versionInfo or its URL is null. Otherwise it shows a dialog with
     * only an update button, which back presses and outside touches cannot close.
     */
    public void updateForce(final VersonInfo versionInfo) {
        if (versionInfo == null || versionInfo.appUrl == null) {
            return;
        }

        final String downloadUrl = versionInfo.appUrl;
        final String introduce = versionInfo.updateContent;
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog dialog = new AlertDialog.Builder(context).create();
                dialog.show();
                View dialogView = LayoutInflater.from(context)
                        .inflate(R.layout.view_update_dialog, null);
                TextView tvContent = (TextView) dialogView.findViewById(R.id.txt_msg);
                Button btnUpdate = (Button) dialogView.findViewById(R.id.btn_pos);

                dialog.setContentView(dialogView);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                tvContent.setText(introduce);
                btnUpdate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // downloadAppAndRun is static and receives the Activity as its context.
                        // The exit calls follow at once, without waiting for the download.
                        downloadAppAndRun(context, downloadUrl);
                        // 退出程序
                        if (ActivityTack.getInstanse() != null)
                            ActivityTack.getInstanse().exit();
                        if (MainActivity.getInstance() != null) {
                            MainActivity.getInstance().finish();
                        }
                    }
                });
            }
        });
    }
}
