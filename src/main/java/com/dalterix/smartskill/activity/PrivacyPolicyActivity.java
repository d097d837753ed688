/*
 * Fills the screen with a WebView and loads the privacy policy page at the build's
 * SK_PRIVACY_POLICY_URL.
 */
package com.dalterix.smartskill.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.dalterix.smartskill.BuildConfig;

public class PrivacyPolicyActivity extends BaseLocaleActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(BuildConfig.SK_PRIVACY_POLICY_URL);
    }
}
