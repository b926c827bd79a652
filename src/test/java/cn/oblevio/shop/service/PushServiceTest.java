package cn.oblevio.shop.service;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import cn.oblevio.component.util.EncryptUtils;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.message.MsgShopActivity;
import cn.oblevio.shop.network.callback.PushDataCallBackDeal;
import cn.oblevio.shop.utils.UserDataUtils;
import org.jivesoftware.smack.XMPPConnection;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static cn.oblevio.shop.RegActivityTest.waitFor;
import static org.junit.Assert.*;

/** A shop notice pushed over XMPP lands in the shop message list with its unread mark. */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {

    @Test
    public void shopNoticeReachesShopMessages() throws Exception {
        UserDataUtils u = new UserDataUtils();
        u.setUser_key("push-user-1");
        u.setSecret_key("push-secret-1");
        u.setAccess_token("push-token-1");
        UserDataUtils.save(u);
        PushService.start(RuntimeEnvironment.getApplication(), new PushDataCallBackDeal(), true);
        Robolectric.buildService(PushService.class, new Intent().setAction("LOGIN_ACTION")).create().startCommand(0, 1);
        waitFor(() -> PushService.getInstance().getConn() != null && PushService.getInstance().getConn().isAuthenticated(), 50);

        JSONObject notice = new JSONObject().put("shop_id", 7).put("shop_name", "丽人店")
                .put("notice_content", "周末护理八折").put("send_time", "2026-12-14 10:00:00");
        String body = new JSONObject().put("type", "1").put("data", notice.toString()).toString();
        assertEquals(1, XMPPConnection.deliverIncoming("<message id='m1'><body>" + EncryptUtils.toBase64(body) + "</body></message>"));

        MsgShopActivity list = Robolectric.buildActivity(MsgShopActivity.class).setup().get();
        ListView lv = list.getListView();
        waitFor(() -> lv.getAdapter().getCount() > lv.getHeaderViewsCount() + lv.getFooterViewsCount(), 50);
        View row = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
        assertEquals("周末护理八折", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("丽人店", ((TextView) row.findViewById(R.id.tv_shopname)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.msgTag).getVisibility());
    }
}
