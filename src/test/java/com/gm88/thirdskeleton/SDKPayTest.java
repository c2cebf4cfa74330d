/*
 * Tests of the pay path: the toast when not logged in, both order forms reaching
 * OperateCenter.recharge, and the two ways the server can refuse an order. Each logged-in test
 * first waits for status 200 so that a session exists. It then polls the main looper until the
 * expected status or started activity appears.
 */
package com.gm88.thirdskeleton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SDKPayTest extends SDKTestBase {

    /**
     * Only price and name are set; other order keys stay absent.
     */
    private static Map<String, String> order(String price) {
        Map<String, String> order = new HashMap<>();
        order.put("productPrice", price);
        order.put("productName", "60 gems");
        return order;
    }

    private void loggedIn() {
        initLoggedIn("20001", "state-a");
        await(200);
    }

    /** Recharges of 6 for "60 gems" that 4399 answered, as the game hears them. */
    private long recharges() {
        // Counts 401 messages whose text is recharge's unpaid answer for je=6 and 60 gems; mark
        // must be digits, so "unpaid: je=6 mark=123 productName=60 gems" matches. The cast assumes
        // every 401 carries a String.
        return messages.stream().filter(m -> m.what == 401
                && ((String) m.obj).matches("unpaid: je=6 mark=\\d+ productName=60 gems")).count();
    }

    @Test
    public void payWhileNotLoggedInOnlyToasts() {
        SDKCentral.getInstance().setListener(listener);
        SDKCentral.getInstance().init(game);
        SDKCentral.getInstance().pay(order("6"));
        // The toast text must match exactly, and no getOrderID line may appear in the log.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertFalse(logged("getOrderID"));
    }

    @Test
    public void payByMapAndByJsonStartTheRecharge() {
        loggedIn();
        SDKCentral.getInstance().pay(order("6"));
        // The recharge answer arrives through the main looper after the order request, so the test
        // polls until it is counted.
        idleUntil(() -> recharges() == 1);
        assertEquals(1, recharges());

        // The same order as JSON, so the count must reach 2.
        SDKCentral.getInstance().pay("{\"productPrice\":\"6\",\"productName\":\"60 gems\"}");
        idleUntil(() -> recharges() == 2);
        assertEquals(2, recharges());
    }

    @Test
    public void orderRefusedWithoutMessageGives401() {
        loggedIn();
        // The server refuses an unknown sid without a message, which gives the 401 text with order
        // id 0.
        SDKUser.getInstance().getUserInfo().setSessionId("unknown");
        SDKCentral.getInstance().pay(order("6"));
        assertEquals("pay failed, order_id is 0   and message is null:", await(401).obj);
    }

    @Test
    public void orderRefusedWithMessageOpensThatPage() {
        loggedIn();
        // Price 0 makes the server refuse with a notice page, and that page's URL opens in
        // WebViewActivity.
        SDKCentral.getInstance().pay(order("0"));
        idleUntil(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        String url = intent.getStringExtra("url");
        assertEquals("http://127.0.0.1:18088/notice", url);

        // Starts the page from the captured intent and checks that its WebView, the only child of
        // the content view, loaded that URL.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
    }
}
