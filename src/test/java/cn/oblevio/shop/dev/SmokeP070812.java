package cn.oblevio.shop.dev;

import android.app.Activity;
import android.content.Intent;
import cn.oblevio.shop.activity.others.ShopKeeper;
import java.nio.file.*;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SmokeP070812 {
    @Test
    public void smoke() throws Exception {
        int shop = ShopKeeper.login();
        List<String> names = Files.readAllLines(Paths.get(System.getProperty("smoke.list", "/tmp/p07/list.txt")));
        StringBuilder out = new StringBuilder();
        for (String n : names) {
            if (n.trim().isEmpty()) continue;
            Class<?> c;
            try { c = Class.forName(n.trim()); } catch (Throwable t) { continue; }
            if (!Activity.class.isAssignableFrom(c) || java.lang.reflect.Modifier.isAbstract(c.getModifiers())) continue;
            Intent i = new Intent(RuntimeEnvironment.getApplication(), c).putExtra("SHOP_ID", shop);
            try {
                @SuppressWarnings("unchecked")
                Activity a = Robolectric.buildActivity((Class<? extends Activity>) c, i).setup().get();
                for (int k = 0; k < 10; k++) { ShadowLooper.idleMainLooper(); Thread.sleep(50); }
                out.append("OK ").append(n).append('\n');
            } catch (Throwable t) {
                Throwable r = t; while (r.getCause() != null) r = r.getCause();
                StackTraceElement at = null;
                for (StackTraceElement e : r.getStackTrace()) if (e.getClassName().startsWith("cn.oblevio")) { at = e; break; }
                out.append("FAIL ").append(n).append(" : ").append(r).append(" at ").append(at).append('\n');
            }
        }
        Files.write(Paths.get("/tmp/p07/smoke.txt"), out.toString().getBytes());
    }
}
