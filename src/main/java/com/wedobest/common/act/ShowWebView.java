/*
 * Opened through start, which packs the title and url into the intent. onCreate reads them back
 * and builds the screen in code with no layout resource: a title line over a WebView that fills
 * the rest.
 */
package com.wedobest.common.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows a title above a WebView with the url.
 */
public class ShowWebView extends Activity {

    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_URL = "url";

    public static void start(Context ctx, String title, String url) {
        Intent intent = new Intent(ctx, ShowWebView.class)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_URL, url);
        // Starting an activity from a non-activity context, such as the application, requires a
        // new task.
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(this);
        titleView.setText(getIntent().getStringExtra(EXTRA_TITLE));
        layout.addView(titleView);
        WebView webView = new WebView(this);
        // A MATCH_PARENT height in a vertical LinearLayout lets the WebView take the space left
        // under the title.
        layout.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
        setContentView(layout);
    }
}
