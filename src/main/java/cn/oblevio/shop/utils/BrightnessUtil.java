/*
 * Temporarily overrides one activity window's brightness and then puts it back. The constructor
 * reads the system brightness (0 to 255). autoSetBrightness starts a background thread that sends
 * rising values to a main-looper Handler, which applies each one to the window, and
 * restoreBrightness sends the saved value through the same Handler. Only the window attribute
 * changes, not the system setting.
 */
package cn.oblevio.shop.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

public class BrightnessUtil {

    public static String TAG = "BrightnessUtil";
    private Activity activity;
    private int currentBrightness;
    private BrightnessAdjustThread thread;
    /**
     * Bound to the main looper, so window attributes are changed on the UI thread whichever thread
     * posts the value.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            changeBrightness((Integer) msg.obj);
        }
    };

    public BrightnessUtil(Activity activity) {
        this.activity = activity;

        // 获取当前屏幕亮度值，用于还原亮度
        getCurrentBrightness();
    }

    /**
     * 获取当前屏幕亮度值
     */
    private void getCurrentBrightness() {
        try {
            // If the setting is missing, the exception is printed and currentBrightness stays 0,
            // which changeBrightness later raises to 1.
            currentBrightness = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 默认时间内让屏幕亮度由当前亮度渐变到最大亮度
     */
    public void autoSetBrightness() {
        autoSetBrightness(800);
    }

    /**
     * 在milliSeconds时间内让屏幕亮度由当前亮度渐变到最大亮度
     *
     * @param milliSeconds
     */
    public void autoSetBrightness(int milliSeconds) {
        // Each call starts a new thread; an earlier one still running is not stopped, and both
        // keep posting values.
        thread = new BrightnessAdjustThread(handler, currentBrightness, milliSeconds);
        thread.start();
    }

    /**
     * 还原线程中为当前屏幕亮度
     */
    public void restoreBrightness() {
        // 发送还原亮度值消息
        Message msg = Message.obtain();
        msg.obj = currentBrightness;
        // The adjust thread is not interrupted here, so its messages that are still queued or sent
        // later are applied after this one.
        handler.sendMessage(msg);
    }

    /**
     * 改变亮度
     *
     * @param brightness
     */
    private void changeBrightness(int brightness) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        //当亮度等于-1（默认值）时，此时屏幕亮度值取决于系统的背景灯光强度
        if (brightness == -1) {
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        } else {
            //0-255调整为0-1
            if (brightness <= 0) {
                brightness = 1;
            }
            // For example, 128 gives about 0.502, and 255 gives 1.0.
            lp.screenBrightness = brightness / 255f;
        }
        window.setAttributes(lp);
    }

    private class BrightnessAdjustThread extends Thread {

        public int MAX_BRIGHTNESS = 255;//屏幕最大亮度
        public int REFRESH_TIME = 50;   //调节亮度时间间隔

        private int start;
        private int milliseconds;   //需要time时间完成 0->255 亮度变化
        private Handler handler;

        public BrightnessAdjustThread(Handler handler, int start, int milliseconds) {
            super();
            this.handler = handler;
            this.start = start;
            this.milliseconds = milliseconds;
        }

        @Override
        public void run() {

            int count = milliseconds / REFRESH_TIME;
            if (count <= 0) {
                count = 1;
            }
            // For example, start 100 over 800 ms: count is 16 and step is 155 / 16 = 9, so values
            // 100, 109 and up to 253 are sent 50 ms apart, about 0.9 s in all.
            int step = (MAX_BRIGHTNESS - start) / count;//调节亮度的运动步长
            if (step <= 0) {
                // 剩余亮度差小于步数时至少每次加1，避免死循环
                step = 1;
            }
            // A start of 255 or more sends nothing.
            for (int i = start; i < MAX_BRIGHTNESS; i += step) {
                Message msg = Message.obtain();
                msg.obj = i;
                handler.sendMessage(msg);

                try {
                    Thread.sleep(REFRESH_TIME);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
