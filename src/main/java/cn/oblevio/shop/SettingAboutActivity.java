/*
 * An about screen that shows "v" plus the installed version name and a coloured check-for-update
 * label; tapping that line starts an update check. When ConstUrl.LOG_ENABLE is set, the same line
 * also gets the channel type, a signature check result, the density string and the version code.
 */
package cn.oblevio.shop;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.LogUtils;
import cn.oblevio.shop.utils.Utils;

public class SettingAboutActivity extends BaseActivity{

    /**
     * Stays null if the package lookup fails, and string concatenation then shows "vnull".
     */
    private String version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setScrollVEnable(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_about);
        setTitle("关于示例应用");
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            version = info.versionName;//对用户显示的版本名
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        TextView verson_name = (TextView) findViewById(R.id.verson_name);
        // Html.fromHtml renders the font tag, so only the update label is coloured.
        String htmlstr = "v"+version+"        <font color='#0088CC'>检查更新</font> ";
        if(ConstUrl.LOG_ENABLE){//如果是测试版
            htmlstr +="    渠道:"+Utils.getChannelType(getBaseActivity())+" ";

            String str =Utils.getAPPSecretString(this);
            LogUtils.log("getAPPSecretString",str);
            // Compares the string from Utils.getAPPSecretString with a fixed value and appends
            // "签名正确" (signature correct) or "签名错误" (signature wrong).
            if(str.equals("b6b84a568794dd5df323d2ae36121c18")){
                htmlstr+="签名：签名正确";
            }else{
                htmlstr+="签名：签名错误";
            }
            htmlstr+=" 密度："+getResources().getString(R.string.dpistr);

            // The package is looked up again to get versionCode. If that lookup fails, the code is
            // simply left out of the text.
            PackageManager manager = this.getPackageManager();
            try {
                PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
                String versionName = info.versionName;
                int versionCode = info.versionCode;

                htmlstr+= "  versionCode：" +versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        verson_name.setText(Html.fromHtml(htmlstr));
        verson_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping anywhere on the version line calls Utils.checkUpdate.
                Utils.checkUpdate(getBaseActivity(), 0, true);
            }
        });
    }

    /**
     * Started from an existing activity, so no new-task flag is added.
     */
    public static void startActivity(BaseActivity act) {
        Intent intent = new Intent(act, SettingAboutActivity.class);
        act.startActivity(intent);
    }
}
