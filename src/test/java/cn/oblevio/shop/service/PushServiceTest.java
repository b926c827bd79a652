/*
 * Tests the push path from an incoming chat-server message to the message centre's lists, badges
 * and chat screen, and the chat's send path back out to a receiver. connected saves a user with
 * push keys and starts PushService, then waits until its connection is authenticated. push wraps a
 * type and a data string in JSON, Base64-encodes it and delivers it as one incoming message.
 * firstRow waits until a list screen holds a data row and then builds that row. Type 1 carries a
 * shop notice as plain JSON, and type 2 carries a private message whose data is itself Base64
 * JSON. The send test logs a second connection in as the receiver and decodes what it gets.
 */
package cn.oblevio.shop.service;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import cn.oblevio.component.util.EncryptUtils;
import cn.oblevio.shop.R;
import cn.oblevio.shop.ShopSession;
import cn.oblevio.shop.activity.base.BaseListActivity;
import cn.oblevio.shop.activity.message.MsgShopActivity;
import cn.oblevio.shop.activity.message.MsgShopNoticeActivity;
import cn.oblevio.shop.activity.message.MsgUsrPrivateActivity;
import cn.oblevio.shop.activity.others.ImgLook;
import cn.oblevio.shop.activity.others.MsgUsrChat;
import cn.oblevio.shop.entity.UserMsgEntiy;
import cn.oblevio.shop.network.callback.PushDataCallBackDeal;
import cn.oblevio.shop.utils.JsonModelUtils;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static cn.oblevio.shop.RegActivityTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Pushes handed over by the XMPP stand-in reach the message centre's lists, badges and chat; a chat text sent is acknowledged and reaches the receiver, a picture with its thumbnail. */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {

    /** A logged-in user whose push connection is up, as App.checkService starts it after login. */
    public static void connected() throws Exception {
        // The saved user is what startPush connects with, so saving must come before starting.
        UserDataUtils u = new UserDataUtils();
        u.setUser_key("push-user-1");
        u.setSecret_key("push-secret-1");
        u.setAccess_token("push-token-1");
        UserDataUtils.save(u);
        startPush();
    }

    /** Starts the push connection of the saved user, as App.checkService does after login. */
    public static void startPush() throws Exception {
        // start is given the push data handler. The service is then created and handed a
        // LOGIN_ACTION command directly, since Robolectric only records a service start and does
        // not run it.
        PushService.start(RuntimeEnvironment.getApplication(), new PushDataCallBackDeal(), true);
        Robolectric.buildService(PushService.class, new Intent().setAction("LOGIN_ACTION")).create().startCommand(0, 1);
        // Login completes asynchronously, so the test polls, with a limit of 50, until the
        // connection exists and reports itself authenticated.
        waitFor(() -> PushService.getInstance().getConn() != null && PushService.getInstance().getConn().isAuthenticated(), 50);
    }

    public static void push(String type, String data) throws Exception {
        // The whole body is Base64-encoded here; the private-message tests have already encoded
        // their data string once more before calling.
        String body = new JSONObject().put("type", type).put("data", data).toString();
        // Every push sends the same message id, and the assertion expects deliverIncoming to
        // report exactly 1.
        assertEquals(1, XMPPConnection.deliverIncoming("<message id='m1'><body>" + EncryptUtils.toBase64(body) + "</body></message>"));
    }

    /** The first row of a list screen once it has loaded. */
    public static View firstRow(BaseListActivity<?> screen) throws Exception {
        ListView lv = screen.getListView();
        // Waits until the adapter holds more than its header and footer rows. For example, with
        // one header and no footer, the count must reach 2.
        waitFor(() -> lv.getAdapter().getCount() > lv.getHeaderViewsCount() + lv.getFooterViewsCount(), 50);
        // The first data row sits just after the headers, position 1 in that example. A null
        // convertView makes a fresh row on each call, so a later call shows the current state.
        return lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
    }

    /**
     * Reads a TextView by id inside a row; an id missing from the row throws.
     */
    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void shopNoticeReachesShopMessages() throws Exception {
        connected();

        JSONObject notice = new JSONObject().put("shop_id", 7).put("shop_name", "丽人店")
                .put("notice_content", "周末护理八折").put("send_time", "2026-12-14 10:00:00");
        // A shop notice goes as type 1 with the notice JSON as plain text in data.
        push("1", notice.toString());
        MsgShopActivity shops = Robolectric.buildActivity(MsgShopActivity.class).setup().get();
        View row = firstRow(shops);
        assertEquals("周末护理八折", text(row, R.id.tv_content));
        assertEquals("丽人店", text(row, R.id.tv_shopname));
        // The unread badge is kept as a tag on the view: set while the notice is unread.
        assertNotNull(row.findViewById(R.id.msgTag).getTag()); // the "new" badge

        // The row's start is read from the application's started activities and must carry the
        // notice's shop id.
        row.performClick();
        Intent notices = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(7, notices.getIntExtra("SHOP_ID", 0));
        View said = firstRow(Robolectric.buildActivity(MsgShopNoticeActivity.class, notices).setup().get());
        assertEquals("周末护理八折", text(said, R.id.tv_chatcontentLeft));
        // firstRow builds a fresh row, so it shows the state after the notice screen opened, with
        // the tag cleared.
        assertNull(firstRow(shops).findViewById(R.id.msgTag).getTag()); // read: no badge
    }

    @Test
    public void privateMessageReachesStrangersAndChat() throws Exception {
        connected();
        JSONObject msg = new JSONObject().put("senderKey", "u-88").put("senderUserName", "小丽")
                .put("content", "明天有空位吗").put("create_date", "2026-12-14 11:00:00");
        // Private messages are Base64-encoded once more inside the body, unlike shop notices.
        push("2", EncryptUtils.toBase64(msg.toString()));
        View row = firstRow(Robolectric.buildActivity(MsgUsrPrivateActivity.class).setup().get());
        assertEquals("小丽", text(row, R.id.tv_user));
        assertEquals("明天有空位吗", text(row, R.id.tv_content));

        row.performClick();
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The chat is opened for the sender's key from the pushed message.
        assertEquals("u-88", chat.getStringExtra("TO_USER_KEY"));
        View said = firstRow(Robolectric.buildActivity(MsgUsrChat.class, chat).setup().get());
        assertEquals("明天有空位吗", text(said, R.id.tv_chatcontentLeft));
    }

    @Test
    public void messageWhileTheChatIsPausedKeepsItsSendersRow() throws Exception {
        connected();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MsgUsrChat.class);
        i.putExtra("TO_USER_KEY", "u-91");
        i.putExtra("TO_USER_NAME", "小雪");
        ActivityController<MsgUsrChat> chat = Robolectric.buildActivity(MsgUsrChat.class, i).setup();
        // Without this idle, the pause below would come before the chat starts listening, and the
        // paused case would not be covered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the chat listens a second after it opens
        chat.pause(); // the user has left the chat for another screen
        JSONObject msg = new JSONObject().put("senderKey", "u-91").put("senderUserName", "小雪")
                .put("content", "我到店了").put("create_date", "2026-12-14 11:10:00");
        // Pushed while the chat is paused, the message must still reach the private list under its
        // sender.
        push("2", EncryptUtils.toBase64(msg.toString()));
        View row = firstRow(Robolectric.buildActivity(MsgUsrPrivateActivity.class).setup().get());
        assertEquals("我到店了", text(row, R.id.tv_content));
        row.performClick();
        assertEquals("u-91", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("TO_USER_KEY"));
        // After resume the chat must show the message that arrived while it was paused; firstRow
        // waits for the row.
        chat.resume(); // back in the chat, the message is in it
        assertEquals("我到店了", text(firstRow(chat.get()), R.id.tv_chatcontentLeft));
        chat.pause().stop().destroy();
    }

    @Test
    public void privateChatSendIsAcknowledgedAndHandedToTheReceiver() throws Exception {
        connected();
        // A second connection logs in as the receiver u-90. Its listener keeps every Message it
        // gets in a list that can be added to from another thread.
        XMPPConnection peer = new XMPPConnection(new ConnectionConfiguration("127.0.0.1", 5222)); // u-90's phone
        peer.connect();
        peer.login("u-90", "pw", "phone");
        List<Message> got = new CopyOnWriteArrayList<>();
        peer.addPacketListener(p -> got.add((Message) p), p -> p instanceof Message);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MsgUsrChat.class);
        i.putExtra("TO_USER_KEY", "u-90");
        i.putExtra("TO_USER_NAME", "小丽");
        MsgUsrChat chat = Robolectric.buildActivity(MsgUsrChat.class, i).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the chat listens for receipts a second after it opens

        ((EditText) chat.findViewById(R.id.ed_content)).setText("明天见");
        chat.findViewById(R.id.btn_send).performClick();
        // The toast reports the send as acknowledged, and the own text then shows on the
        // right-hand side of the chat.
        assertTrue(ShopSession.waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("明天见", text(firstRow(chat), R.id.tv_chatcontentRight));
        // Exactly one message has reached the receiver. Its body decodes to a type 2 push whose
        // data, decoded again, holds the sender's own user key and the text.
        assertEquals(1, got.size());
        JSONObject body = new JSONObject(EncryptUtils.decodeBase64(got.get(0).getBody()));
        JSONObject said = new JSONObject(EncryptUtils.decodeBase64(body.getString("data")));
        assertEquals("2", body.getString("type"));
        assertEquals("push-user-1", said.getString("senderKey"));
        assertEquals("明天见", said.getString("content"));

        // A 40 by 30 PNG is written to the app's tmp directory, and those sizes come back later as
        // the thumbnail width and height.
        File pic = new File(Utils.getSDCardDir("tmp"), "chat.png"); // a picture from the gallery
        FileOutputStream out = new FileOutputStream(pic);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // Picking goes through a choice dialog. The gallery choice starts an activity, whose
        // result is fed back with the file's URI, and a confirm dialog then sends the picture.
        chat.findViewById(R.id.btn_sel).performClick();
        assertTrue(ShopSession.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择"));
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
        assertTrue(ShopSession.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认"));
        // The picture is sent asynchronously, so the test waits for the receiver's second message.
        assertTrue(ShopSession.waitFor(() -> got.size() == 2));
        body = new JSONObject(EncryptUtils.decodeBase64(got.get(1).getBody()));
        UserMsgEntiy shown = JsonModelUtils.modelFrom(new JSONObject(EncryptUtils.decodeBase64(body.getString("data"))), UserMsgEntiy.class);
        // The thumbnail URL must lie under the test server's image path, and its width and height
        // must match the written bitmap, 40 and 30.
        assertTrue(shown.getThumbnails().startsWith(ShopSession.base() + "/stand-in/img/"));
        assertEquals(40, shown.getThumbnailWidth()); // the receiver's row shows it as a thumbnail
        assertEquals(30, shown.getThumbnailHeight());
        ListView lv = chat.getListView();
        // Data rows are the count minus headers and footers, so 2 means the text plus a single
        // picture row.
        assertEquals(2, lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount()); // the text and the picture, once
        peer.disconnect();
    }

    @Test
    public void pictureInTheChatOpensTheViewer() throws Exception {
        connected();
        JSONObject msg = new JSONObject().put("senderKey", "u-89").put("senderUserName", "小美")
                .put("content", "[图片]").put("create_date", "2026-12-14 11:05:00")
                .put("thumbnails", ShopSession.base() + "/stand-in/img/1").put("thumbnailWidth", 120).put("thumbnailHeight", 90)
                .put("bigPic", ShopSession.base() + "/stand-in/img/2");
        // The message carries both a thumbnail and a big picture URL; the chat row shows the
        // thumbnail, but the viewer must get the big one.
        push("2", EncryptUtils.toBase64(msg.toString()));
        View row = firstRow(Robolectric.buildActivity(MsgUsrPrivateActivity.class).setup().get());
        row.performClick();
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MsgUsrChat talk = Robolectric.buildActivity(MsgUsrChat.class, chat).setup().get();
        View said = firstRow(talk);
        said.findViewById(R.id.img_chatcontentLeft).performClick();
        Intent look = shadowOf(talk).getNextStartedActivity();
        assertEquals(ImgLook.class.getName(), look.getComponent().getClassName());
        // The viewer must get bigPic, not the thumbnail URL.
        assertEquals(ShopSession.base() + "/stand-in/img/2", look.getStringExtra("URL"));
        ImgLook viewer = Robolectric.buildActivity(ImgLook.class, look).setup().get();
        // isShown needs the view and all its ancestors visible and attached, so this checks that
        // the viewer's image is on screen after setup.
        assertTrue(viewer.findViewById(R.id.img).isShown());
    }
}
