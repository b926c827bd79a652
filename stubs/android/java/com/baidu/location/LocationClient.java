/*
 * Stand-in for the Baidu location SDK's LocationClient (com.baidu.location): the positioning
 * service can't be had here. It reports the location given by setLocation(...) (a setting of the
 * launcher or a test), else a report of type BDLocation.TypeServerError (no location).
 * Reports reach the registered listeners on the main thread, as the SDK's do.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private static BDLocation given;

    /** Sets the location every client reports from now on (what a real fix would give). */
    public static synchronized void setLocation(double latitude, double longitude, String city, String addr) {
        BDLocation location = new BDLocation();
        location.setLocType(BDLocation.TypeNetWorkLocation);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setCity(city);
        location.setAddrStr(addr);
        given = location;
    }

    /** From now on no location can be had. */
    public static synchronized void clearLocation() {
        given = null;
    }

    private static synchronized BDLocation report() {
        return given != null ? new BDLocation(given) : new BDLocation();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        // the stand-in needs nothing from the context
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /** Starts the client; its first report follows. */
    public void start() {
        if (!started) {
            started = true;
            post();
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacksAndMessages(null);
    }

    public boolean isStarted() {
        return started;
    }

    /** Asks for a report: 0 when asked, 1 when the client is not started. */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        post();
        return 0;
    }

    private void post() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation location = report();
                List<BDLocationListener> copy;
                synchronized (listeners) {
                    copy = new ArrayList<BDLocationListener>(listeners);
                }
                for (BDLocationListener l : copy) {
                    l.onReceiveLocation(location);
                }
            }
        });
    }
}
