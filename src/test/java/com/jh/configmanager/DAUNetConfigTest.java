/*
 * Tests DAUNetConfig against the local test server. The Volley RequestQueue is built with a
 * HurlStack whose URL rewriter keeps only the part from getAdzCfg.do onward, so every config
 * request lands on the server. The queue's finish listener counts finished requests and keeps the
 * last one, which tests poll and whose retry policy they inspect. setUp seeds DAUAdzManager with
 * appId app1 and cfgVer 5 and sets a Channel meta-data value. The tests then check the params
 * sent, the stored config file, the DAUAdzManager fields and how often the change listener ran.
 */
package com.jh.configmanager;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testkit.TestKit.waitFor;

import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.StringRequest;
import com.jh.sdk.DAUAdzManager;
import com.jh.sdk.DAUConstant;
import com.weltaria.common.UserApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.ScheduledExecutorService;

import testkit.TestKit;

@RunWith(RobolectricTestRunner.class)
public class DAUNetConfigTest {
    private static final String CFG = "/getAdzCfg.do";
    private UserApp app;
    private String base;
    private RequestQueue queue;
    private DAUNetConfig netConfig;
    private int changes;
    private int finished;
    private Request<?> last;

    @Before
    public void setUp() throws Exception {
        app = UserApp.curApp();
        base = TestKit.serverUrl() + "/";
        // Any scheme and host in the real URL are replaced by the test server's base, while the
        // path and query are kept.
        queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack(
                url -> base + url.substring(url.indexOf("getAdzCfg.do")))));
        queue.addRequestFinishedListener(request -> {
            finished++;
            last = request;
        });
        queue.start();
        // requests is the server's shared record of received request lines; clearing it keeps the
        // counts local to each test.
        TestKit.requests.clear();
        DAUAdzManager.getInstance().appId = "app1";
        DAUAdzManager.getInstance().cfgVer = "5";
        DAUAdzManager.getInstance().adsUpMoreDtl = null;
        // The channel value contains a space, so the decoded params show chnl=ch 1 only after URL
        // decoding in params.
        meta("Channel", "ch 1");
        netConfig = new DAUNetConfig(app, queue);
        netConfig.setConfigChangeListener(() -> changes++);
    }

    @After
    public void tearDown() {
        netConfig.onDestroy();
    }

    // Job: the fetch sends its params, asks again under the server's appId, stores the valid answer.
    @Test
    public void fetchStoresValidAnswer() throws Exception {
        String body = "{\"code\":\"10\",\"appId\":\"app2\",\"cfgVer\":\"7\",\"adsUpMoreDtl\":\"1\"}";
        TestKit.answer(CFG, body);
        netConfig.ReqRotaConfig();
        waitFor(() -> changes == 1);
        // The LinkedHashSet drops repeated identical lines and keeps their order. That leaves two
        // distinct requests: the first under app1 and the repeat under the server's app2.
        List<String> sent = new ArrayList<>(new LinkedHashSet<>(TestKit.requestsTo(CFG)));
        assertEquals(2, sent.size());
        // cfgVer travels as a plain query parameter, while the other fields are packed into
        // ENCODE_DATA, which params unpacks.
        assertTrue(sent.get(0).startsWith("GET " + CFG + "?cfgVer=5&ENCODE_DATA="));
        assertEquals("{apiVer=2.0, appId=app1, appVer=1.0, chnl=ch 1, constantVer=4.22, devType=1, deviceModel="
                + Build.MODEL + ", osVer=" + Build.VERSION.RELEASE + ", pkg=" + app.getPackageName()
                + ", sdkVer=1.1, upVer=2.0}", params(sent.get(0)).toString());
        assertEquals("app2", params(sent.get(1)).get("appId"));
        assertEquals("app2", DAUAdzManager.getInstance().appId);
        // The config file holds the server body byte for byte, and cfgVer and adsUpMoreDtl are
        // taken from it.
        assertEquals(body, new String(Files.readAllBytes(configFile().toPath()), UTF_8));
        assertEquals("7", DAUAdzManager.getInstance().cfgVer);
        assertEquals("1", DAUAdzManager.getInstance().adsUpMoreDtl);
        // A timed-out request is retried with the same 2 s timeout, not one grown without bound.
        RetryPolicy retry = last.getRetryPolicy();
        retry.retry(new TimeoutError());
        assertEquals(2000, retry.getCurrentTimeout());
    }

    // Design mode 1 sends nothing; invalid, unparsable or failed answers store nothing; onDestroy stops.
    @Test
    public void badAnswersAndDesignModeChangeNothing() throws Exception {
        // With DesignMode 1, ReqRotaConfig must add no request to the queue.
        meta("DesignMode", "1");
        // Volley's getSequenceNumber increments on every call, so seq + 1 on the next read means
        // no request took a number in between.
        int seq = queue.getSequenceNumber();
        netConfig.ReqRotaConfig();
        // Waiting on an empty task submitted to service gives work already queued there a chance
        // to run before the sequence number is read.
        netConfig.service.submit(() -> { }).get();
        assertEquals(seq + 1, queue.getSequenceNumber());
        // Four answers that must store nothing: two JSON bodies the config does not accept, a body
        // that is not JSON, and an empty body with HTTP 500. Each round waits for its own finished
        // count.
        String[] bodies = {"{\"code\":\"1\",\"appId\":\"app1\",\"cfgVer\":\"7\"}",
                "{\"code\":\"0\",\"appId\":\"app1\"}", "not json", ""};
        for (int i = 0; i < bodies.length; i++) {
            TestKit.answer(CFG, i == 3 ? 500 : 200, bodies[i].getBytes(UTF_8));
            netConfig.startReqCfg();
            int n = i + 1;
            waitFor(() -> finished == n);
        }
        assertEquals(0, changes);
        assertFalse(configFile().exists());
        assertEquals("5", DAUAdzManager.getInstance().cfgVer);
        // The service reference is taken before onDestroy so its shutdown can be checked
        // afterwards.
        ScheduledExecutorService service = netConfig.service;
        netConfig.onDestroy();
        assertTrue(service.isShutdown());
        int sent = TestKit.requestsTo(CFG).size();
        // stop() only interrupts the dispatchers: let them end, so the request below does not race them.
        Thread.sleep(300);
        // A request added after onDestroy must not reach the server, which shows that the queue
        // was stopped.
        queue.add(new StringRequest(base + "getAdzCfg.do", null, null));
        Thread.sleep(300);
        assertEquals(sent, TestKit.requestsTo(CFG).size());
    }

    // Job: DAUConstant.reportSever sends its param to the report URL.
    @Test
    public void reportReachesServer() throws Exception {
        DAUConstant.REPORT_URL = TestKit.serverUrl() + "/report";
        DAUConstant.reportSever("upType=7&appId=app1");
        waitFor(() -> TestKit.requests.contains("GET /report?upType=7&appId=app1 "));
    }

    private File configFile() {
        return new File(app.getFilesDir(), DAUConfigFileManger.CONFIG_FILE);
    }

    private void meta(String key, String value) {
        // Robolectric's package info is changed in place, so the code under test reads the new
        // meta-data through the PackageManager.
        ApplicationInfo info = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        if (info.metaData == null) {
            info.metaData = new Bundle();
        }
        info.metaData.putString(key, value);
    }

    private static TreeMap<String, String> params(String request) throws Exception {
        // Takes the text after ENCODE_DATA= (12 characters) up to the last space, the space that
        // ends each recorded request line.
        String data = request.substring(request.indexOf("ENCODE_DATA=") + 12, request.lastIndexOf(' '));
        TreeMap<String, String> map = new TreeMap<>();
        // The payload is URL-safe Base64 of key=value pairs joined by &, with each value
        // URL-encoded. The TreeMap sorts the keys, so the toString comparison in
        // fetchStoresValidAnswer is stable.
        for (String pair : new String(Base64.getUrlDecoder().decode(data), UTF_8).split("&")) {
            // A limit of 2 keeps any '=' inside a value.
            String[] kv = pair.split("=", 2);
            map.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
        }
        return map;
    }
}
