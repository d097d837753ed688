/*
 * Splash screen that routes the user from the view model's outcomes. Observers for email login,
 * phone login, intro slides and sync requirement are attached before the view model starts. Phone
 * login goes to a login-selection or login screen in a fresh task, and email login goes to email,
 * password or security verification. If sync is needed, a dialog runs it and leads to home on
 * success or a toast and exit on failure. Back presses are ignored while that dialog shows.
 */
package com.dalterix.smartskill.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.dalterix.smartskill.di.KoinViewModelHelper;
import com.dalterix.smartskill.login.email.EmailLoginActivity;
import com.dalterix.smartskill.login.email.PasswordVerificationActivity;
import com.dalterix.smartskill.login.email.SecurityVerificationActivity;
import com.dalterix.smartskill.login.mobile.LoginActivity;
import com.dalterix.smartskill.login.mobile.LoginSelectionActivity;
import com.dalterix.smartskill.sync.MetaSyncDialogFragment;
import com.dalterix.smartskill.util.Utility;
import com.smartskill.viewmodel.AppConfig;
import com.smartskill.viewmodel.BaseSplashActivityViewModel;
import com.smartskill.viewmodel.EventEmailLogin;

import kotlin.Lazy;

import org.koin.java.standalone.KoinJavaComponent;

public class BaseSplashActivity extends BaseLocaleActivity implements MetaSyncDialogFragment.SyncListener {
  /**
   * Set only when sync is required. onBackPressed finds the dialog by its "sync_dialog" tag rather
   * than through this field.
   */
  private MetaSyncDialogFragment syncDialogFragment;
  private Lazy<BaseSplashActivityViewModel> splashViewModel =
      KoinViewModelHelper.injectViewModel(BaseSplashActivityViewModel.class, this);

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // getting the appconfig object initiates the app config
    KoinJavaComponent.get(AppConfig.class);

    // Runs after AppConfig has been fetched from Koin, which the comment above says initialises
    // the app config.
    start();
  }

  private void start() {
    // All observers are attached before start() so the results start() publishes reach them. The
    // phone-login observer ignores its value.
    splashViewModel.getValue().getLoginTypeEmail().observe(this, this::loginEmail);
    splashViewModel.getValue().getLoginTypePhone().observe(this, isLogin->loginOtp());
    splashViewModel.getValue().getShowIntroSlides().observe(this, showIntro -> {
      if (showIntro) {
        startIntroSlidesActivity();
      }
    });

    // The tag here must match the one looked up in onBackPressed, or back presses would no longer
    // be blocked during sync.
    splashViewModel.getValue().getSyncRequired().observe(this, syncRequired -> {
      if (syncRequired) {
        syncDialogFragment = MetaSyncDialogFragment.newInstance(false, false);
        syncDialogFragment.setSyncListener(this);

        syncDialogFragment.show(getSupportFragmentManager(), "sync_dialog");
      } else {
        startHomeActivity();
      }
    });

    splashViewModel.getValue().start();
  }

  /**
   * The selection screen is used only when changing the login method is enabled. The flags clear
   * the current task, so the splash is removed.
   */
  private void loginOtp() {
    Intent i;
    if (splashViewModel.getValue().isChangeLoginMethodEnabled()) {
      i = new Intent(this, LoginSelectionActivity.class);
    }else {
      i = new Intent(this, LoginActivity.class);
    }
    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
            Intent.FLAG_ACTIVITY_NEW_TASK |
            Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivityForResult(i, 100);
  }

  /**
   * Picks a screen from the event: an empty email opens email login and clears the task, a
   * registered email goes to password verification, and anything else goes to security
   * verification. The last two leave the splash in the back stack.
   */
  private void loginEmail(EventEmailLogin eventEmailLogin) {
    if (TextUtils.isEmpty(eventEmailLogin.getEmail())) {
      Intent i = new Intent(this, EmailLoginActivity.class);
      i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
              Intent.FLAG_ACTIVITY_NEW_TASK |
              Intent.FLAG_ACTIVITY_CLEAR_TOP);
      startActivity(i);
    } else if (eventEmailLogin.isRegistered()) {
      startActivity(new Intent(BaseSplashActivity.this,
              PasswordVerificationActivity.class));
    } else {
      // Security Activity
      Intent i = new Intent(BaseSplashActivity.this, SecurityVerificationActivity.class);
      startActivity(i);
    }
  }

  /**
   * Calls finish after starting the next screen so back does not return to the splash.
   * startHomeActivity does the same.
   */
  private void startIntroSlidesActivity() {
    startActivity(new Intent(this, ActivityIntroSlides.class));
    finish();
  }

  private void startHomeActivity() {
    startActivity(new Intent(this, HomeActivity.class));
    finish();
  }

  @Override public void onSyncComplete() {
    startHomeActivity();
  }

  /**
   * Shows the failure message and then closes the splash without navigating anywhere.
   */
  @Override public void onSyncFailed(String errorMessage) {
    Utility.showToast(this, errorMessage, Toast.LENGTH_LONG);
    finish();
  }

  /**
   * Back is swallowed only while the sync dialog exists and is showing; otherwise default back
   * handling runs.
   */
  @Override public void onBackPressed() {
    MetaSyncDialogFragment fragment =
        (MetaSyncDialogFragment) getSupportFragmentManager().findFragmentByTag("sync_dialog");
    if (fragment != null
        && fragment.getDialog() != null
        && fragment.getDialog().isShowing()) {
      // if it is sync dialog, then don't do anything
    } else {
        super.onBackPressed();
    }
  }
}
