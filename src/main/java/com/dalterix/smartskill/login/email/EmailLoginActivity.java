/*
 * The email entry step of the email login. The answer from checkEmail decides which screen comes
 * next.
 */
package com.dalterix.smartskill.login.email;

import android.content.Intent;
import android.os.Bundle;

import com.dalterix.smartskill.R;

/** A registered email opens password verification, any other security verification. */
public class EmailLoginActivity extends EmailSessionActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only reveals the email input; its text is not needed yet.
        field(R.id.email_input);
    }

    @Override
    protected void submit() {
        String email = field(R.id.email_input);
        loginUtility.checkEmail(email).subscribe(response -> {
            if (!response.success) {
                showMessage(response.message);
                return;
            }
            // Both values are stored before the next screen starts, because both next screens read
            // the email back from prefs.
            prefs.setUserEmail(email);
            prefs.setEmailRegistered(response.registered);
            startActivity(new Intent(this, response.registered ? PasswordVerificationActivity.class : SecurityVerificationActivity.class));
        }, this::onError);
    }
}
