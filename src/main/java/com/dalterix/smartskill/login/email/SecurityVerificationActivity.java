/*
 * Reveals the code and password fields and asks the server for a code as soon as the screen is
 * created.
 */
package com.dalterix.smartskill.login.email;

import android.os.Bundle;

import com.dalterix.smartskill.R;

/** An unregistered email: the server mails a code, which with a new password gives the session. */
public class SecurityVerificationActivity extends EmailSessionActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        field(R.id.email_code);
        field(R.id.email_password);
        // The outcome only shows a message; nothing else waits on it.
        loginUtility.sendEmailCode(prefs.getUserEmail()).subscribe(
                response -> showMessage(response.success ? getString(R.string.sk_code_sent) : response.message), this::onError);
    }

    @Override
    protected void submit() {
        // field trims both values. The reply goes to onSession like the password login's.
        loginUtility.verifyEmailCode(prefs.getUserEmail(), field(R.id.email_code), field(R.id.email_password))
                .subscribe(this::onSession, this::onError);
    }
}
