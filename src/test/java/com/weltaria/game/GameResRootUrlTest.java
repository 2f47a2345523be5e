/*
 * Robolectric tests for GameResRootUrl, which fetches a resource root URL over Volley from
 * TestKit's local HTTP server. A finished-request listener counts completed requests whose URL
 * ends in "/res". waitFor runs the main looper until that count reaches the target, so each reply
 * has been handled before the next assertion. While the reply is pending getDownloadUrl returns
 * "0"; after a failed reply it asks again; a code 0 reply gives "1".
 */
package com.weltaria.game;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testkit.TestKit.waitFor;

import android.os.Bundle;

import com.android.volley.RequestQueue;
import com.android.volley.VolleySingleton;
import com.weltaria.common.UserApp;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;

import testkit.TestKit;

@RunWith(RobolectricTestRunner.class)
public class GameResRootUrlTest {
    private int finished;
    /**
     * The queue is the shared Volley singleton, so the listener is added per test and removed in
     * tearDown to keep counts from leaking between tests.
     */
    private final RequestQueue.RequestFinishedListener<Object> done = request -> {
        if (request.getUrl().endsWith("/res")) {
            finished++;
        }
    };
    private UserApp app;
    private RequestQueue queue;

    @Before
    public void setUp() {
        app = UserApp.curApp();
        queue = VolleySingleton.getInstance(app).getRequestQueue();
        queue.addRequestFinishedListener(done);
        // The recorded requests are static and shared, so they are cleared to make the request
        // counts per test.
        TestKit.requests.clear();
    }

    @After
    public void tearDown() {
        queue.removeRequestFinishedListener(done);
    }

    // Job: the first call posts the device info and returns "0"; the reply sets the root, fetched once.
    @Test
    public void downloadUrlComesFromReply() throws Exception {
        TestKit.answer("/res", "{\"code\":1,\"msg\":\"cdn/res\"}");
        GameResRootUrl res = fresh();
        assertEquals("0", res.getDownloadUrl(app));
        // A second call while the request is pending still returns "0" and sends no new request;
        // only one request is recorded below.
        assertEquals("0", res.getDownloadUrl(app));
        waitFor(() -> finished == 1);
        // The reply's msg "cdn/res" comes back with a trailing slash: "cdn/res/".
        assertEquals("cdn/res/", res.getDownloadUrl(app));
        List<String> sent = TestKit.requestsTo("/res");
        assertEquals(1, sent.size());
        HashMap<String, String> form = new HashMap<>();
        // The request is recorded as "POST /res body"; the body is split into form pairs and
        // URL-decoded.
        for (String pair : sent.get(0).substring("POST /res ".length()).split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
        }
        assertEquals("1.0", form.get("pver"));
        // ENCODE_DATA is Base64 of a JSON object carrying the package name and app version.
        JSONObject json = new JSONObject(new String(Base64.getDecoder().decode(form.get("ENCODE_DATA")), UTF_8));
        assertEquals(app.getPackageName(), json.getString("pkg"));
        assertEquals("1.0", json.getString("appver"));
        TestKit.answer("/res", "{\"code\":0}");
        // A new object fetches again; the code 0 reply yields "1", and two requests are recorded
        // in all.
        res = fresh();
        res.getDownloadUrl(app);
        waitFor(() -> finished == 2);
        assertEquals("1", res.getDownloadUrl(app));
        assertEquals(2, TestKit.requestsTo("/res").size());
    }

    // AppLocation 1 picks the foreign base; an error, an empty body or code 1 without msg ask again.
    @Test
    public void failedReplyAsksAgain() throws Exception {
        Bundle meta = new Bundle();
        meta.putString("AppLocation", "1");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = meta;
        GameResRootUrl res = new GameResRootUrl();
        // Construction sets the static URL from the AppLocation metadata; with "1" it is the
        // foreign base plus the action path.
        assertEquals(GameResRootUrl.webUrlBase_foreign + GameResRootUrl.actionUrl, GameResRootUrl.URL);
        GameResRootUrl.URL = TestKit.serverUrl() + "/res";
        // The replies are a 500 with an empty body, an empty 200, code 1 without msg, then code 0.
        // Each of the first three returns "0" and triggers one more request, so four requests are
        // recorded.
        String[] replies = {"", "", "{\"code\":1}", "{\"code\":0}"};
        for (int i = 0; i < replies.length; i++) {
            TestKit.answer("/res", i == 0 ? 500 : 200, replies[i].getBytes(UTF_8));
            assertEquals("0", res.getDownloadUrl(app));
            // The copy is effectively final so the lambda can capture it.
            int n = i + 1;
            waitFor(() -> finished == n);
        }
        assertEquals("1", res.getDownloadUrl(app));
        assertEquals(4, TestKit.requestsTo("/res").size());
    }

    private static GameResRootUrl fresh() throws Exception {
        GameResRootUrl res = new GameResRootUrl();
        // URL is static and set by the constructor, so it is redirected to the local server only
        // after construction.
        GameResRootUrl.URL = TestKit.serverUrl() + "/res";
        return res;
    }
}
