/*
 * Stand-in for the Baidu map SDK's MKSearch (not served): the geocoding service can't be had,
 * so a reverse-geocoding request is answered, on the main thread, with the error
 * ERROR_RESULT_NOT_FOUND and no address.
 */
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKSearch {

    public static final int ERROR_RESULT_NOT_FOUND = 100;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MKSearchListener listener;

    public boolean init(BMapManager manager, MKSearchListener listener) {
        this.listener = listener;
        return true;
    }

    /** Returns 0 when the request is taken, -1 without a listener. */
    public int reverseGeocode(final GeoPoint point) {
        if (listener == null) {
            return -1;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                MKAddrInfo info = new MKAddrInfo();
                info.type = MKAddrInfo.MK_REVERSEGEOCODE;
                info.geoPt = point;
                listener.onGetAddrResult(info, ERROR_RESULT_NOT_FOUND);
            }
        });
        return 0;
    }

    public void destory() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
