package testkit;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jh.config.DAUAdPlatDistribConfig;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * Shared test helpers: a small HTTP server on 127.0.0.1 that records every request and answers
 * from a table of paths, a wait that runs the main looper, and a platform entry builder.
 */
public final class TestKit {
    /** "METHOD path?query body" of every request, in arrival order. */
    public static final List<String> requests = new CopyOnWriteArrayList<>();
    private static final Map<String, byte[]> answers = new ConcurrentHashMap<>();
    private static final Map<String, Integer> statuses = new ConcurrentHashMap<>();
    private static HttpServer server;

    private TestKit() {
    }

    /** Starts the server once and returns its base URL, e.g. http://127.0.0.1:34567 */
    public static synchronized String serverUrl() throws Exception {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                String path = exchange.getRequestURI().getPath();
                String query = exchange.getRequestURI().getRawQuery();
                byte[] body;
                try (InputStream in = exchange.getRequestBody()) {
                    body = in.readAllBytes();
                }
                requests.add(exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query)
                        + " " + new String(body, StandardCharsets.UTF_8));
                byte[] answer = answers.getOrDefault(path, new byte[0]);
                exchange.sendResponseHeaders(statuses.getOrDefault(path, 200), answer.length == 0 ? -1 : answer.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(answer);
                }
            });
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Answers the path with this status and body from now on. */
    public static void answer(String path, int status, byte[] body) {
        statuses.put(path, status);
        answers.put(path, body);
    }

    public static void answer(String path, String body) {
        answer(path, 200, body.getBytes(StandardCharsets.UTF_8));
    }

    /** Serves a small PNG at /ad.png and returns its URL. */
    public static String servePng() throws Exception {
        BufferedImage image = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        answer("/ad.png", 200, out.toByteArray());
        return serverUrl() + "/ad.png";
    }

    /** The recorded requests whose path starts with the prefix. */
    public static List<String> requestsTo(String pathPrefix) {
        List<String> found = new CopyOnWriteArrayList<>();
        for (String request : requests) {
            if (request.substring(request.indexOf(' ') + 1).startsWith(pathPrefix)) {
                found.add(request);
            }
        }
        return found;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static DAUAdPlatDistribConfig plat(int platId, int priority, double percent, String adIdVals) {
        DAUAdPlatDistribConfig plat = new DAUAdPlatDistribConfig();
        plat.platId = platId;
        plat.priority = priority;
        plat.percent = percent;
        plat.adIdVals = adIdVals;
        return plat;
    }
}
