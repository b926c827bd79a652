package cn.oblevio.shop.activity.others;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import cn.oblevio.shop.R;
import cn.oblevio.shop.entity.LogEntity;
import cn.oblevio.shop.utils.DbHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static cn.oblevio.shop.RegActivityTest.waitFor;
import static org.junit.Assert.*;

/** The request log App opens on a shake: newest request first. */
@RunWith(RobolectricTestRunner.class)
public class ShowDebugLogActivityTest {

    @Test
    public void newestRequestFirst() throws Exception {
        // App.onCreate trims this table on a thread of its own: let it end before adding rows.
        waitFor(() -> Thread.getAllStackTraces().values().stream().noneMatch(stack ->
                java.util.Arrays.stream(stack).anyMatch(f -> f.getClassName().startsWith("cn.oblevio.shop.App$"))
                        && java.util.Arrays.stream(stack).noneMatch(f -> f.getMethodName().equals("sleep"))), 50);
        for (String m : new String[] {"/user/shop/login", "/user/sendsms"}) {
            LogEntity e = new LogEntity();
            e.setTitle("POST");
            e.setMothed(m);
            e.setGetUrl("http://127.0.0.1/auth" + m);
            DbHelper.save(e);
        }
        Intent in = new Intent(RuntimeEnvironment.getApplication(), ShowDebugLogActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ListView lv = Robolectric.buildActivity(ShowDebugLogActivity.class, in).setup().get().getListView();
        waitFor(() -> lv.getAdapter().getCount() >= lv.getHeaderViewsCount() + 2, 50);
        View row = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
        assertEquals("POST  /user/sendsms", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("http://127.0.0.1/auth/user/sendsms", ((TextView) row.findViewById(R.id.tv_url)).getText().toString());
    }
}
