/*
 * Opens web-view activities with the extras the app passes and checks what their shadow web view
 * loaded. A page under the mall's base URL gets a Client-Device header and an access_token cookie,
 * while a host that only starts with the same text gets no extra headers. The customer-service
 * type loads its external chat page. The open helper also checks, for every screen, that the
 * online title is shown only for that type.
 */
package cn.oblevio.shop.activity.webview;

import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import cn.oblevio.shop.constant.ConstUrl;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import static cn.oblevio.shop.RegActivityTest.anonymousSession;
import static cn.oblevio.shop.RegActivityTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Web pages as MainActivity's OPEN_NEW_WEBVIEW and the help centre open them, after the mall token. */
@RunWith(RobolectricTestRunner.class)
public class RedirectWebViewActivityTest {

    /**
     * Starts an anonymous session and builds the activity through setup. It then polls, with a
     * bound of 50, until a first URL has been loaded, and returns the web view's shadow for the
     * caller's checks.
     */
    private static ShadowWebView open(Class<? extends BaseWebivewActivity> cls, String extra, String value) throws Exception {
        anonymousSession();
        Intent in = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra(extra, value);
        BaseWebivewActivity a = Robolectric.buildActivity(cls, in).setup().get();
        ShadowWebView web = shadowOf(a.webView);
        waitFor(() -> web.getLastLoadedUrl() != null, 50);
        // The title must be VISIBLE exactly when the "type" field holds 在线客服, and GONE for every
        // other page.
        assertEquals("在线客服".equals(a.type) ? View.VISIBLE : View.GONE, a.online_title.getVisibility());
        return web;
    }

    @Test
    public void onlyShopPagesGetTheMallSession() throws Exception {
        String shop = ConstUrl.getBaseUrl(12) + "/h5/#/order/list";
        ShadowWebView web = open(RedirectWebViewActivity.class, "webview_url", shop);
        assertEquals(shop, web.getLastLoadedUrl());
        assertNotNull(web.getLastAdditionalHttpHeaders().get("Client-Device"));
        assertTrue(CookieManager.getInstance().getCookie(shop).contains("access_token="));

        // The string begins with the base URL, but the host becomes a different domain. The null
        // headers show the page is loaded without the session's header.
        String outside = ConstUrl.getBaseUrl(12) + ".evil.example/h5";
        web = open(RedirectWebViewActivity.class, "webview_url", outside);
        assertEquals(outside, web.getLastLoadedUrl());
        assertNull(web.getLastAdditionalHttpHeaders());

        web = open(OnlineCSWebViewActivity.class, "type", "在线客服");
        assertTrue(web.getLastLoadedUrl().contains("sobot.com"));
    }
}
