/*
 * Debounces taps with one static timestamp shared by both methods and all callers: a tap is
 * rejected while less than the window (500 ms, or the given time) has passed since the last
 * accepted tap.
 */
package cn.oblevio.shop.utils;

public class ClickDelayedUtils {
    private static long          lastClickTime;

    public static synchronized boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime < 500) {
            return true;
        }else {
            // Only accepted taps move the timestamp, so with taps at 0, 400 and 600 ms the middle
            // one is rejected and the last is accepted.
            lastClickTime = currentTime;
            return false;
        }
    }

    public static synchronized boolean isFastClick(int time) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime < time) {
            return true;
        }else {
            lastClickTime = currentTime;
            return false;
        }
    }

}
