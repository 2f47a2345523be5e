// Stand-in helper shared by the ad SDK stand-ins under stubs/: the settings a test or run sets
// (no-fill placements, native image URL) and the full-screen view that every show puts up.
package standin;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AdStandIn {
    private static final Map<String, Integer> noFillCodes = new ConcurrentHashMap<>();
    private static volatile String imageUrl;

    private AdStandIn() {
    }

    /** Later loads for this placement id fail, reporting errorCode. */
    public static void setNoFill(String placementId, int errorCode) {
        noFillCodes.put(placementId, errorCode);
    }

    /** The URL that native ads give as their image; see iconUrl. */
    public static void setImageUrl(String url) {
        imageUrl = url;
    }

    /** Clears the no-fill marks and the image URL. */
    public static void reset() {
        noFillCodes.clear();
        imageUrl = null;
    }

    /** The error code set for this placement id, or null when it fills. */
    public static Integer noFillCode(String placementId) {
        return placementId == null ? null : noFillCodes.get(placementId);
    }

    public static String imageUrl() {
        return imageUrl;
    }

    /** The icon: the same picture, its URL marked with the query "icon". */
    public static String iconUrl() {
        return imageUrl == null ? null : imageUrl + "?icon";
    }

    /** How a load reports no fill: the error code and a message. */
    public interface NoFill {
        void report(int code, String msg);
    }

    /**
     * Answers a load later on the main looper: with noFill when the placement id is marked (looked
     * up now), else with fill. A null listener gets nothing.
     */
    public static void answerLoad(String placementId, Object listener, NoFill noFill, Runnable fill) {
        final Integer code = noFillCode(placementId);
        postToMain(() -> {
            if (listener == null) {
                return;
            }
            if (code != null) {
                noFill.report(code, "No fill for " + placementId);
            } else {
                fill.run();
            }
        });
    }

    /** Runs the task later on the main looper, whatever thread calls this. */
    public static void postToMain(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    /**
     * Puts a full-screen view on the activity. A click on its body (tag "ad_body") runs onBodyClick;
     * a click on its close word (tag and content description "close") removes the view and runs
     * onClose.
     */
    public static void showFullScreen(Activity activity, String title, final Runnable onBodyClick,
                                      final Runnable onClose) {
        final FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(Color.WHITE);

        TextView body = new TextView(activity);
        body.setTag("ad_body");
        body.setText(title);
        body.setGravity(Gravity.CENTER);
        body.setOnClickListener(v -> onBodyClick.run());
        root.addView(body, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        TextView close = new TextView(activity);
        close.setTag("close");
        close.setContentDescription("close");
        close.setText("关闭");
        close.setOnClickListener(v -> {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
                onClose.run();
            }
        });
        root.addView(close, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));

        activity.addContentView(root, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
