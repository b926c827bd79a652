/*
 * Shows the installed app version and asks the update API whether a newer one exists. onCreate
 * binds the views, starts checkUpdate, then reads versionName from PackageManager into version and
 * shows it with a "V" prefix. The request runs on an IO thread and delivers on the main thread.
 * There onNext compares the server version string with version through getVersionCode, and either
 * turns show into a clickable upgrade label with the red dot, or shows the up-to-date text. The
 * Disposable kept from onSubscribe is released in onDestroy.
 */
package cn.oblevio.shop.activity.mine;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.entity.AppUpdateInfoEntity;
import cn.oblevio.shop.network.api.CheckUpdateApi;
import cn.oblevio.shop.network.base.AppService;
import cn.oblevio.shop.utils.CallUtils;
import cn.oblevio.shop.utils.Utils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class SettingAboutActivity extends BaseActivity {
    private RelativeLayout ly_check;
    private LinearLayout ly_phone;
    private PackageInfo packInfo;
    private TextView show;
    private String version;
    /**
     * The update API client is created when the field is initialized, once per activity instance.
     */
    private CheckUpdateApi checkUpdateApi=new AppService().creatUpadateApi() ;
    private ImageView redpoint;
    /**
     * Holds the last entity received from the server; it is only assigned here and read in onNext.
     */
    private AppUpdateInfoEntity versionInfo;
    private Disposable updateDisposable;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the flag is in place while the base class's onCreate runs.
        setScrollVEnable(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_about);
        setTitle("APP版本");
        ly_check = (RelativeLayout) findViewById(R.id.ly_check);
        ly_phone = (LinearLayout) findViewById(R.id.ly_phone);
        show = (TextView) findViewById(R.id.show);
        redpoint = (ImageView) findViewById(R.id.redpoint);
        // Started before version is read, which works because results are delivered on the main
        // thread, and that thread is busy in onCreate until version has been set.
        checkUpdate();
        try {
            PackageManager packageManager = getPackageManager();
            //getPackageName()是你当前类的包名
            packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            version = packInfo.versionName;//版本名
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        // If the package lookup failed, version is still null and string concatenation makes the
        // label read "Vnull".
        TextView verson_name = (TextView) findViewById(R.id.verson_name);
        verson_name.setText("V" + version);

        ly_phone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the dialer through CallUtils with a tel: URI built from a fixed number.
                CallUtils.CallPhone(getBaseActivity(), Uri.parse("tel:"+String.valueOf(4001234567L)));
            }
        });
    }

    private void checkUpdate() {
        checkUpdateApi.getUpdateInfo("oblevio_shop").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<AppUpdateInfoEntity>() {
            @Override
            public void onSubscribe(Disposable d) {
                updateDisposable = d;
            }

            @Override
            public void onNext(AppUpdateInfoEntity entity) {
                versionInfo = entity;
                // Both strings go through getVersionCode, so "2.4.0" from the server beats a local
                // "2.3.15" (20400 > 20315) and shows the upgrade label.
                if (getVersionCode(versionInfo.getVersion_code())>getVersionCode(version)){
                    show.setText("升级");
                    show.setTextColor(Color.parseColor("#fc49ad"));
                    show.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Utils.checkUpdate(getBaseActivity(),0,true);
                        }
                    });
                    redpoint.setVisibility(View.VISIBLE);
                }else {
                    show.setText("当前为最新版本");
                    show.setTextColor(Color.parseColor("#B3B3B3"));
                    // Clears any click handler, so a tap no longer starts an update once the
                    // latest version is shown.
                    show.setOnClickListener(null);
                    redpoint.setVisibility(View.GONE);
                }

            }


            @Override
            public void onError(Throwable e) {
                show.setText("当前为最新版本");
                show.setTextColor(Color.parseColor("#B3B3B3"));
                show.setOnClickListener(null);
                redpoint.setVisibility(View.GONE);
            }

            @Override
            public void onComplete() {

            }
        });
    }
    /**
     * Packs "major.minor.patch" into one int as major*10000 + minor*100 + patch, so "2.3.15" gives
     * 20315. A part of 100 or more carries into the next slot ("1.0.100" and "1.1.0" both give
     * 10100). Fewer than three parts throws when indexing, and non-numeric parts throw
     * NumberFormatException.
     */
    private int getVersionCode(String version) {
        String [] strVersionCode =  version.split("\\.");
        return Integer.parseInt(strVersionCode[2])*1+Integer.parseInt(strVersionCode[1])*100+Integer.parseInt(strVersionCode[0])*10000;
    }

    @Override
    protected void onDestroy() {
        // Disposing stops a late response from writing to views of a destroyed activity.
        if (updateDisposable != null) {
            updateDisposable.dispose();
        }
        super.onDestroy();
    }
}
