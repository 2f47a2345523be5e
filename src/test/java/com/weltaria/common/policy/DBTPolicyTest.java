/*
 * Robolectric tests for DBTPolicy's policy dialog. setUp puts privacy and terms URLs into the
 * app's metadata, and the dialog's two links are expected to open ShowWebView with those URLs and
 * matching titles. A counter tracks the accept listener. checkPolicyIsShowed is expected to turn
 * true only when accept is pressed while a listener is set. Once accepted, showing the policy
 * again creates no new dialog.
 */
package com.weltaria.common.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.wedobest.common.act.ShowWebView;
import com.weltaria.common.R;
import com.weltaria.common.UserApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DBTPolicyTest {
    private Activity activity;
    /**
     * JUnit creates a new test instance for each test, so each test starts with a fresh policy and
     * a zero counter.
     */
    private final DBTPolicy policy = new DBTPolicy();
    private int accepted;

    @Before
    public void setUp() {
        UserApp app = UserApp.curApp();
        Bundle meta = new Bundle();
        meta.putString("PrivacyPolicyUrl", "http://127.0.0.1/privacy");
        meta.putString("TermsServiceUrl", "http://127.0.0.1/terms");
        // The metadata is set on the package info so the app's application info returns these
        // URLs.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        // A set-up activity hosts the dialog and records the activities started from it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    // Job: the dialog is not cancelable, its links open ShowWebView, accept stores the flag once.
    @Test
    public void dialogLinksAndAccept() {
        assertFalse(policy.checkPolicyIsShowed(activity));
        policy.setAcceptListener(() -> accepted++);
        policy.showPolocyDilog(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Pressing back must neither dismiss nor cancel the dialog.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());

        openLink(dialog, R.id.dbt_policy_policy_tv, "隐私政策", "http://127.0.0.1/privacy");
        openLink(dialog, R.id.dbt_policy_terms_tv, "用户协议", "http://127.0.0.1/terms");
        // Opening either link must not count as accepting.
        assertEquals(0, accepted);

        dialog.findViewById(R.id.dbt_policy_accept_btn).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, accepted);
        assertTrue(policy.checkPolicyIsShowed(activity));
        policy.showPolocyDilog(activity);
        // The latest dialog is still the old one, so no dialog is shown after acceptance.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    // Without a listener accept only closes the dialog and the policy is offered again.
    @Test
    public void acceptWithoutListenerStoresNothing() {
        policy.showPolocyDilog(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dbt_policy_accept_btn).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(policy.checkPolicyIsShowed(activity));
        policy.showPolocyDilog(activity);
        // A new dialog is shown, because accepting without a listener stored nothing.
        assertTrue(ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
    }

    private void openLink(Dialog dialog, int id, String title, String url) {
        TextView link = dialog.findViewById(id);
        // Each link must be drawn underlined with anti-aliasing.
        assertTrue((link.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0 && link.getPaint().isAntiAlias());
        link.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowWebView.class.getName(), intent.getComponent().getClassName());
        // Launches ShowWebView with the captured intent and takes the first child of its content
        // root. A title TextView is expected at index 0 and a WebView at index 1.
        ViewGroup page = (ViewGroup) ((ViewGroup) Robolectric.buildActivity(ShowWebView.class, intent).setup().get()
                .findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(title, ((TextView) page.getChildAt(0)).getText().toString());
        assertEquals(url, shadowOf((WebView) page.getChildAt(1)).getLastLoadedUrl());
    }
}
