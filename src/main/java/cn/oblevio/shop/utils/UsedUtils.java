/*
 * Static pass-through to DateUsedSorted for init and destroy, recording a theme id only when its
 * count equals 1.
 */
package cn.oblevio.shop.utils;

public class UsedUtils {
    public static void destroy(String user_key) {
        DateUsedSorted.destroy(user_key);
    }

    public static void init() {
        DateUsedSorted.init();
    }

    public static void put(int theme_id, int count) {
        if (count == 1) { //只记录次数为1的推荐
            DateUsedSorted.put(theme_id);
        }
    }
}
