/*
 * Keeps one object per simple class name in a process-wide static map, for handing data between
 * screens; a later put for the same name replaces the earlier one, and getParam returns null when
 * nothing is stored.
 */
package cn.oblevio.shop.utils;

import java.util.HashMap;
import java.util.Map;

public class ActivityParamUtils {
    public static Map<Object, Object> tmpParam = new HashMap<Object, Object>();

    /**
     * 保存跳转页面 取消 临时变量
     */
    public static void putParam(Object object) {
        object.getClass().getSimpleName();
        ActivityParamUtils.tmpParam.put(object.getClass().getSimpleName(),
                object);

    }
    @SuppressWarnings("unchecked")
    public static <T> T getParam(Class<T> clss) {
        return (T) ActivityParamUtils.tmpParam.get(clss.getSimpleName());
    }
}
