/*
 * Lets the user choose mobile or email login. Each button starts that flow's first screen, and
 * this screen stays beneath it.
 */
package com.dalterix.smartskill.login.mobile;

import android.content.Intent;
import android.os.Bundle;

import com.dalterix.smartskill.R;
import com.dalterix.smartskill.activity.BaseLocaleActivity;
import com.dalterix.smartskill.login.email.EmailLoginActivity;

public class LoginSelectionActivity extends BaseLocaleActivity {
    /**
     * Static and public, so one value is shared across the process. Nothing in this class reads or
     * writes it.
     */
    public static boolean isTermsAndConditionChecked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sk_activity_login_selection);
        findViewById(R.id.login_with_mobile).setOnClickListener(v -> startActivity(new Intent(this, LoginActivity.class)));
        findViewById(R.id.login_with_email).setOnClickListener(v -> startActivity(new Intent(this, EmailLoginActivity.class)));
    }
}
