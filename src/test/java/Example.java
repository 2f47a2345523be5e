/*
 * Drives a single Robolectric run in which the controller is only built inside the privacy accept
 * listener, so nothing loads until the dialog's accept button is clicked. Listener callbacks are
 * printed and also appended to a list. Later steps poll that list or the controller with waitFor
 * instead of asserting, so the result is a printed trace. The order matters: show waits for
 * isLoaded, the close click needs the view tagged close that the shown ad puts in the window, and
 * the last wait counts report requests on the local server.
 */
import static testkit.TestKit.plat;
import static testkit.TestKit.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.jh.config.DAUInterstitialConfig;
import com.jh.controllers.DAUInterstitialController;
import com.jh.listenser.DAUInterstitialListener;
import com.jh.sdk.DAUConstant;
import com.weltaria.common.R;
import com.weltaria.common.policy.DBTPolicy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.AdStandIn;
import testkit.TestKit;

/**
 * The library's start, as a host app uses it: accept the privacy dialog, then load, show and close
 * an interstitial. Reports and the native image are served on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    private final List<String> callbacks = new ArrayList<>();
    private DAUInterstitialController controller;

    @Test
    public void run() throws Exception {
        // Reports go to the local test server so they can be counted at the end; this is set
        // before any controller exists.
        DAUConstant.REPORT_URL = TestKit.serverUrl() + "/report";
        AdStandIn.setImageUrl(TestKit.servePng());
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        DBTPolicy policy = new DBTPolicy();
        policy.setAcceptListener(() -> {
            DAUInterstitialConfig config = new DAUInterstitialConfig();
            config.adzType = 1;
            config.adzId = "inters-1";
            config.reqOutTime = 9;
            config.skipOutTime = 3;
            // Three platforms with priority 1, 2 and 3, each at percent 0.5; load starts from the
            // lowest priority value, so 635 is tried first and the others only if it does not
            // fill.
            config.adPlatDistribConfigs = Arrays.asList(
                    plat(635, 1, 0.5, "5001,tt-inters"),
                    plat(667, 2, 0.5, "1101,gdt-native-inters"),
                    plat(649, 3, 0.5, "5001,tt-fullscreen-video"));
            controller = new DAUInterstitialController(config, activity, new DAUInterstitialListener() {
                public void onReceiveAdSuccess() { print("onReceiveAdSuccess"); }
                public void onReceiveAdFailed(String reason) { print("onReceiveAdFailed " + reason); }
                public void onShowAd() { print("onShowAd"); }
                public void onClickAd() { print("onClickAd"); }
                public void onCloseAd() { print("onCloseAd"); }
            });
            controller.load();
        });
        // Shows the privacy dialog, then takes it from ShadowDialog so its accept button can be
        // clicked directly.
        policy.showPolocyDilog(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("privacy dialog shown: " + dialog.isShowing());
        // Clicking accept runs the listener above, which creates the controller and calls load;
        // until then controller is null and the waits below would fail.
        dialog.findViewById(R.id.dbt_policy_accept_btn).performClick();

        waitFor(() -> controller.isLoaded());
        controller.show();
        waitFor(() -> callbacks.contains("onShowAd"));
        // The shown ad puts a view tagged close into the activity's window, and clicking it should
        // lead to onCloseAd.
        View close = activity.getWindow().getDecorView().findViewWithTag("close");
        close.performClick();
        waitFor(() -> callbacks.contains("onCloseAd"));
        // Waits for at least four report requests before printing how many arrived.
        waitFor(() -> TestKit.requestsTo("/report").size() >= 4);
        System.out.println("reports received on 127.0.0.1: " + TestKit.requestsTo("/report").size());
    }

    private void print(String callback) {
        callbacks.add(callback);
        System.out.println("callback: " + callback);
    }
}
