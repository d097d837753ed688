/*
 * Shared base of the email screens. Each subclass reveals its fields and implements submit, and a
 * successful login reply passed to onSession drives the rest of the flow through activity results.
 * Registration, for new users, leads to language selection, whose result starts a meta sync dialog
 * with this activity as listener. The chosen language is kept in a field until the sync completes,
 * when it becomes the app locale and home replaces the whole task.
 */
package com.dalterix.smartskill.login.email;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dalterix.smartskill.R;
import com.dalterix.smartskill.activity.ActivitySelectLanguage;
import com.dalterix.smartskill.activity.BaseLocaleActivity;
import com.dalterix.smartskill.activity.HomeActivity;
import com.dalterix.smartskill.login.mobile.OtpVerifyActivity;
import com.dalterix.smartskill.login.mobile.RegistrationActivty;
import com.dalterix.smartskill.sync.MetaSyncDialogFragment;
import com.dalterix.smartskill.util.LocaleManager;
import com.dalterix.smartskill.util.Utility;
import com.smartskill.data.SmartSkillSharedPreferencesNew;
import com.smartskill.data.network.LoginUtility;
import com.smartskill.data.network.pojo.ApiResponse;
import com.smartskill.viewmodel.pojo.LanguageViewPoJo;

import org.koin.java.standalone.KoinJavaComponent;

/**
 * The email screens: one layout whose fields each screen shows as it needs. A session goes on, as
 * after the OTP, to the registration of a new user, the language, the meta sync and home.
 */
public abstract class EmailSessionActivity extends BaseLocaleActivity implements MetaSyncDialogFragment.SyncListener {
    /**
     * Request codes that tell onActivityResult which screen answered.
     */
    private static final int GO_TO_LANGUAGE_SELECTION = 7115;
    private static final int GO_TO_REGISTRATION = 7116;
    protected final LoginUtility loginUtility = KoinJavaComponent.get(LoginUtility.class);
    protected final SmartSkillSharedPreferencesNew prefs = KoinJavaComponent.get(SmartSkillSharedPreferencesNew.class);
    /**
     * Set only by a successful language result, before the sync dialog that leads to
     * onSyncComplete is shown.
     */
    private LanguageViewPoJo language;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sk_activity_email);
        findViewById(R.id.email_submit).setOnClickListener(v -> submit());
    }

    protected abstract void submit();

    /**
     * Reveals the input as a side effect and returns its text trimmed. Subclasses call it in
     * onCreate just to show a field.
     */
    protected String field(int id) {
        EditText input = findViewById(id);
        input.setVisibility(View.VISIBLE);
        return input.getText().toString().trim();
    }

    protected void showMessage(String message) {
        Utility.showToast(this, message, Toast.LENGTH_LONG);
    }

    /**
     * Every failed request shows the no-internet message, whatever the cause.
     */
    protected void onError(Throwable error) {
        Utility.showToast(this, R.string.sk_no_internet, Toast.LENGTH_LONG);
    }

    protected void onSession(ApiResponse response) {
        if (!response.success) {
            showMessage(response.message);
            return;
        }
        // The session is stored before moving on, whichever screen comes next.
        loginUtility.saveSession(response);
        if (response.isNewUser) {
            RegistrationActivty.startActivityForResult(this, GO_TO_REGISTRATION);
        } else {
            ActivitySelectLanguage.Companion.startActivityForResult(this, true, GO_TO_LANGUAGE_SELECTION);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result matches neither branch, so the user stays on this screen.
        if (requestCode == GO_TO_REGISTRATION && resultCode == RESULT_OK) {
            ActivitySelectLanguage.Companion.startActivityForResult(this, true, GO_TO_LANGUAGE_SELECTION);
        } else if (requestCode == GO_TO_LANGUAGE_SELECTION && resultCode == RESULT_OK) {
            language = (LanguageViewPoJo) data.getSerializableExtra(OtpVerifyActivity.LANGUAGE_VIEW_POJO);
            // A first sync, not cancelable, for the chosen language.
            MetaSyncDialogFragment dialog = MetaSyncDialogFragment.newInstance(true, false, language.getShortName(), language.getIdLanguage());
            dialog.setSyncListener(this);
            dialog.show(getSupportFragmentManager(), "sync_dialog");
        }
    }

    @Override
    public void onSyncComplete() {
        // The logged-in flag is set only here, after the sync has succeeded.
        prefs.setLoggedIn(true);
        LocaleManager.setNewLocale(this, language.getIdLanguage(), language.getShortName());
        // NEW_TASK with CLEAR_TASK leaves home as the only activity, so back cannot return to the
        // login screens.
        startActivity(new Intent(this, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }

    @Override
    public void onSyncFailed(String errorMessage) {
        // The user stays on this screen, and the logged-in flag stays unset.
        showMessage(errorMessage);
    }
}
