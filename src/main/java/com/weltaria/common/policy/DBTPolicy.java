/*
 * Shows a one-time privacy and terms consent dialog and records acceptance in shared preferences
 * under the key "DBTPolicyIsShow", where "1" means accepted and a missing value counts as "0". A
 * caller can check the flag, register a DBTPolicyAcceptListener, and then call showPolocyDilog,
 * which builds the dialog only while the flag is not "1". The dialog's two underlined links open a
 * web view without closing it. Its accept button closes the dialog, notifies the listener and only
 * then stores the flag, so acceptance persists only when a listener was registered.
 */
package com.weltaria.common.policy;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.weltaria.common.ContantReader;
import com.weltaria.common.R;
import com.weltaria.common.UserApp;
import com.wedobest.common.act.ShowWebView;

/**
 * dbt隐私条例配置界面
 */
public class DBTPolicy implements View.OnClickListener {

    /**
     * Holds the dialog built by the last showPolocyDilog call; it stays null until then, which
     * makes onClick ignore every click.
     */
    private Dialog selectDialog;
    /**
     * Receives the accept callback; when it is null, accepting closes the dialog but leaves the
     * stored flag at "0".
     */
    private DBTPolicyAcceptListener acceptListener;

    /**************
     * dbt隐私协议记录参数
     *****************/
    private static final String DBTPolicy_ISShow_ParamKey = "DBTPolicyIsShow";
    /**
     * Stored value meaning the user accepted; only an exact match with this string counts as
     * accepted.
     */
    private static final String DBTPolicy_ISShow_ParamValue_Yes = "1";
    /**
     * Default passed to the preference lookup, so a first launch with no stored value reads as not
     * accepted.
     */
    private static final String DBTPolicy_ISShow_ParamValue_No = "0";

    /**
     * 检测是否显示过隐私政策
     */
    public boolean checkPolicyIsShowed(Context context) {
        boolean showed = false;
        // Any stored value other than "1", including the default "0", yields false.
        showed = DBTPolicy_ISShow_ParamValue_Yes.equals(UserApp
                .getSharePrefParamValue(context, DBTPolicy_ISShow_ParamKey,
                        DBTPolicy_ISShow_ParamValue_No));

        return showed;
    }

    /**
     * 显示dbt隐私条例协议
     */
    public void showPolocyDilog(Context context) {
        // Repeats the flag check so calling this after acceptance does nothing and never creates a
        // second dialog.
        boolean showed = DBTPolicy_ISShow_ParamValue_Yes.equals(UserApp
                .getSharePrefParamValue(context, DBTPolicy_ISShow_ParamKey,
                        DBTPolicy_ISShow_ParamValue_No));
        if (!showed) {
            selectDialog = new Dialog(context, R.style.dbtPolicy_dialog_style);
            // The dialog cannot be closed with the back key or an outside touch, so the accept
            // button is the only way to close it.
            selectDialog.setCancelable(false);
            selectDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            selectDialog.setContentView(R.layout.dbtpolicy_dialog_select);

            Window dialogWindow = selectDialog.getWindow();
            dialogWindow.setGravity(Gravity.CENTER);
            WindowManager wm = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);

            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Uses the display's full pixel width as the dialog window's layout width.
            lp.width = dm.widthPixels;


            TextView policyTV = selectDialog
                    .findViewById(R.id.dbt_policy_policy_tv);
            // Setting the paint flags to UNDERLINE_TEXT_FLAG alone replaces any other paint flags,
            // which is why anti-aliasing is set again on the next line.
            policyTV.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            policyTV.getPaint().setAntiAlias(true);
            // All three clickable views share this object as their listener, and onClick tells
            // them apart by view id.
            policyTV.setOnClickListener(this);

            TextView termsTV = selectDialog
                    .findViewById(R.id.dbt_policy_terms_tv);
            termsTV.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            termsTV.getPaint().setAntiAlias(true);
            termsTV.setOnClickListener(this);

            selectDialog.findViewById(R.id.dbt_policy_accept_btn)
                    .setOnClickListener(this);
            selectDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until showPolocyDilog has created a dialog.
        if (selectDialog != null) {
            if (v.getId() == R.id.dbt_policy_policy_tv) {
                // Opens the privacy page, titled from a string resource, at the configured
                // "PrivacyPolicyUrl"; an unconfigured key gives an empty URL, and the consent
                // dialog stays open underneath.
                ShowWebView.start(
                        v.getContext(),
                        v.getContext()
                                .getString(R.string.com_policy_context_privacy),
                        ContantReader.getAdsContantValueString("PrivacyPolicyUrl",
                                ""));// 隐私政策
            } else if (v.getId() == R.id.dbt_policy_terms_tv) {
                // Same as the privacy link, but for the terms page at "TermsServiceUrl".
                ShowWebView.start(v.getContext(),
                        v.getContext().getString(
                                R.string.com_policy_context_terms),
                        ContantReader.getAdsContantValueString("TermsServiceUrl",""));
            } else if (v.getId() == R.id.dbt_policy_accept_btn) {
                // The dialog is dismissed even when no listener is set, but the flag below is then
                // not saved, so the next showPolocyDilog call shows it again.
                selectDialog.dismiss();
                if (acceptListener != null) {
                    acceptListener.accept();
                    // Runs after accept() returns, so the flag is saved only once the listener has
                    // been notified.
                    UserApp.setSharePrefParamValue(v.getContext(),
                            DBTPolicy_ISShow_ParamKey,
                            DBTPolicy_ISShow_ParamValue_Yes);
                }
            }
        }
    }

    /**
     * Implemented by the caller to continue once the user taps accept.
     */
    public interface DBTPolicyAcceptListener {
        void accept();
    }

    /**
     * Must be called before the user taps accept for that acceptance to be saved.
     */
    public void setAcceptListener(DBTPolicyAcceptListener acceptListener) {
        this.acceptListener = acceptListener;
    }
}
