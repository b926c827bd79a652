package cn.oblevio.shop.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;

import com.yanzhenjie.permission.AndPermission;

public class CallUtils {

    /***
     * 拨打电话
     *
     * @param context
     * @param uri  电话号
     */
    public static void CallPhone(Activity context, Uri uri){

        // ACTION_CALL is started only when the permission is already granted. Otherwise it
        // requests the permission (code 100) without calling, so the call must be made again after
        // the grant.
        if(AndPermission.hasPermission(context, Manifest.permission.CALL_PHONE)){
            Intent intent =new Intent(Intent.ACTION_CALL, uri);
            context.startActivity(intent);
        }else{
            AndPermission.with(context)
                    .requestCode(100)
                    .permission(Manifest.permission.CALL_PHONE)
                    .send();
        }
    }

    /**
     * 请求拨打电话权限
     *
     * @param context
     */
    public static void requestCallPermission(Activity context) {
        // Provide an additional rationale to the user. This would happen if the user denied the
        // request previously, but didn't check the "Don't ask again" checkbox.
        if (ActivityCompat.shouldShowRequestPermissionRationale(context,
                Manifest.permission.CALL_PHONE)) {
            // For example if the user has previously denied the request.
        } else {
            // Request the permission. The result will be received in onRequestPermissionResult().
            ActivityCompat.requestPermissions(context,
                    new String[]{Manifest.permission.CALL_PHONE},
                    REQUEST_CALL_PHONE);
            // Nothing is requested when a rationale is due. This request's result arrives with
            // REQUEST_CALL_PHONE (1), not the 100 used by CallPhone.
            return;
        }
    }

    /**
     * 拨打电话权限请求的响应code.
     */
    private static final int REQUEST_CALL_PHONE = 1;

}
