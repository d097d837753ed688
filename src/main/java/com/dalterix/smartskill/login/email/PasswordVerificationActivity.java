/*
 * Password step for a registered email: the stored email and the typed password are sent, and the
 * reply goes to the shared session handling.
 */
package com.dalterix.smartskill.login.email;

import android.os.Bundle;

import com.dalterix.smartskill.R;

public class PasswordVerificationActivity extends EmailSessionActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        field(R.id.email_password);
    }

    @Override
    protected void submit() {
        loginUtility.emailLogin(prefs.getUserEmail(), field(R.id.email_password)).subscribe(this::onSession, this::onError);
    }
}
