/*
 * Tests the WeChat pay round trip under Robolectric. pay() builds a TransparentActivity and tells
 * WXAPIFactory which answer code the next pay gets. It then sends a pay request through
 * WXPayManager, built from a parsed WXPayResponseBean, checks that the caller started
 * WXPayEntryActivity, and builds that activity from the captured intent. The test runs one OK pay
 * and one cancelled pay against a local receiver for ACTION_WX_PAY_SUCCESS.
 */
package cn.oblevio.shop.wxapi;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import cn.oblevio.shop.activity.others.TransparentActivity;
import cn.oblevio.shop.constant.Const;
import cn.oblevio.shop.entity.WXPayResponseBean;
import cn.oblevio.shop.utils.JsonModelUtils;
import cn.oblevio.shop.utils.WXPayManager;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** WeChat's answer to a pay request WXPayManager sent: broadcast to the paying screen, entry closes. */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    private WXPayEntryActivity pay(Integer answer) {
        Activity caller = Robolectric.buildActivity(TransparentActivity.class).setup().get();
        // Set before requestWXPay so the request it sends is answered with this code.
        WXAPIFactory.answerNextPay(answer);
        new WXPayManager(caller).requestWXPay(JsonModelUtils.getEntityFrom(
                "{\"status\":200,\"data\":{\"appid\":\"wx-app\",\"prepayid\":\"p1\",\"sign\":\"s\"}}",
                WXPayResponseBean.class).getData());
        // The pay request must have made the caller start WXPayEntryActivity. That same intent
        // builds the entry activity, so it sees what the request produced.
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), started.getComponent().getClassName());
        // setup() drives the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(WXPayEntryActivity.class, started).setup().get();
    }

    @Test
    public void paidAndCancelledBothTellThePayingScreen() {
        List<Intent> got = new ArrayList<>();
        // Registered before either pay, so both broadcasts are caught.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        }, new IntentFilter(Const.ACTION_WX_PAY_SUCCESS));
        assertTrue(pay(BaseResp.ERR_OK).isFinishing());
        // APP_ID is static and carries over from the first pay, so the cancelled pay must be the
        // one that resets it to null.
        assertEquals("wx-app", WXPayManager.APP_ID);
        assertTrue(pay(BaseResp.ERR_USER_CANCEL).isFinishing());
        assertNull(WXPayManager.APP_ID);
        // LocalBroadcastManager delivers through the main looper, so idling it hands both
        // broadcasts to the receiver before the count.
        ShadowLooper.idleMainLooper();
        // Two intents: the filter only names the success action, yet the cancelled pay must send
        // it too.
        assertEquals(2, got.size());
    }
}
