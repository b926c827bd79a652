package cn.oblevio.shop.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.oblevio.shop.utils.LogUtils;

/**
 * 百度地图SDK广播接收者（key 校验、网络错误等），只记录收到的广播
 */
public class BdMapSDKReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.log("BdMapSDKReceiver", "action=" + intent.getAction());
    }
}
