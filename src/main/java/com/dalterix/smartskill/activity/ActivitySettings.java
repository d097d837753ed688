/*
 * Builds the settings screen: it binds the layout, sets the activity as click handler for the
 * notification, privacy-policy and change-language rows, and styles the toolbar. It also fills the
 * language label with the current language's name shown two ways, once through ordinary resources
 * and once looked up with the default language code. Each row click opens another activity, and
 * toolbar up-navigation is routed to back handling.
 */
package com.dalterix.smartskill.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.dalterix.smartskill.R;
import com.dalterix.smartskill.databinding.SkActivitySettingsBinding;
import com.dalterix.smartskill.sync.activity.BaseSyncActivity;
import com.dalterix.smartskill.util.CoreUtil;
import com.smartskill.viewmodel.SharedModel;

import org.koin.java.standalone.KoinJavaComponent;

public class ActivitySettings extends BaseSyncActivity implements View.OnClickListener {

  /**
   * Set once in onCreate and read by every later method, so nothing may touch it before
   * setContentView has run.
   */
  private SkActivitySettingsBinding binding;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The click listeners and setupToolbar dereference views from this binding, so this assignment
    // must come first.
    binding = DataBindingUtil.setContentView(this, R.layout.sk_activity_settings);
    binding.notification.setOnClickListener(this);
    binding.privacyPolicy.setOnClickListener(this);
    binding.changeLanguage.setOnClickListener(this);

    setupToolbar();

    // The format string takes two values in order: the current language name from
    // getLanguageInCurrent, then the one from getLanguageInDefault.
    binding.changeLanguageTv.setText(
        String.format(getString(R.string.sk_change_language_value), getLanguageInCurrent(),
            getLanguageInDefault()));
  }

  /**
   * Maps the current language code to its display-name resource, resolved in the activity's own
   * locale. For example "ta" gives sk_tamil, while any code not listed, such as "fr", falls back
   * to sk_english. The code must be non-null, because a switch on a null String throws
   * NullPointerException.
   */
  private String getLanguageInCurrent() {
    switch (KoinJavaComponent.get(SharedModel.class).getCurrentLanguage()) {
      case "en":
        return getString(R.string.sk_english);
      case "hi":
        return getString(R.string.sk_hindi);
      case "te":
        return getString(R.string.sk_telugu);
      case "ta":
        return getString(R.string.sk_tamil);
      case "kn":
        return getString(R.string.sk_kannada);
      case "ml":
        return getString(R.string.sk_malayalam);
      case "bn":
        return getString(R.string.sk_bengali);
      case "gu":
        return getString(R.string.sk_gujarati);
      case "mr":
        return getString(R.string.sk_marati);
      default:
        return getString(R.string.sk_english);
    }
  }

  /**
   * Uses the same code-to-resource mapping as getLanguageInCurrent, but resolves each name through
   * CoreUtil.getStringByLocal with the default language code. For example, current "hi" passes
   * sk_hindi together with that default code. Unknown codes again fall back to sk_english.
   */
  private String getLanguageInDefault() {
    String currentLanguage = KoinJavaComponent.get(SharedModel.class).getCurrentLanguage();
    String defaultLanguage = KoinJavaComponent.get(SharedModel.class).getDefaultLanguage();
    switch (currentLanguage) {
      case "en":
        return CoreUtil.getStringByLocal(this, R.string.sk_english, defaultLanguage);
      case "hi":
        return CoreUtil.getStringByLocal(this, R.string.sk_hindi, defaultLanguage);
      case "te":
        return CoreUtil.getStringByLocal(this, R.string.sk_telugu, defaultLanguage);
      case "ta":
        return CoreUtil.getStringByLocal(this, R.string.sk_tamil, defaultLanguage);
      case "kn":
        return CoreUtil.getStringByLocal(this, R.string.sk_kannada, defaultLanguage);
      case "ml":
        return CoreUtil.getStringByLocal(this, R.string.sk_malayalam, defaultLanguage);
      case "bn":
        return CoreUtil.getStringByLocal(this, R.string.sk_bengali, defaultLanguage);
      case "gu":
        return CoreUtil.getStringByLocal(this, R.string.sk_gujarati, defaultLanguage);
      case "mr":
        return CoreUtil.getStringByLocal(this, R.string.sk_marati, defaultLanguage);
      default:
        return CoreUtil.getStringByLocal(this, R.string.sk_english, defaultLanguage);
    }
  }

  /**
   * Must run after the binding exists and the toolbar is set as the support action bar, because
   * getSupportActionBar depends on setSupportActionBar.
   */
  private void setupToolbar() {
    setSupportActionBar(binding.toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowTitleEnabled(true);

    binding.toolbar.setTitleTextColor(Color.WHITE);
    // Tints the up arrow white to match the title. This relies on setDisplayHomeAsUpEnabled above
    // having given the toolbar a navigation icon.
    binding.toolbar.getNavigationIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
  }

  /**
   * Up-navigation runs onBackPressed first, so the toolbar arrow leaves the screen the same way
   * the back key does.
   */
  @Override public boolean onSupportNavigateUp() {
    onBackPressed();
    return super.onSupportNavigateUp();
  }

  /**
   * Picks the action by comparing the clicked view's identity with the three bound rows. A view
   * that matches none of them does nothing.
   */
  @Override public void onClick(View view) {
    if (view == binding.notification) {
      startActivity(new Intent(this, ActivityInAppNotificationSettings.class));
    } else if (view == binding.privacyPolicy) {
      startActivity(new Intent(this, PrivacyPolicyActivity.class));
    } else if (view == binding.changeLanguage) {
      ActivitySelectLanguage.Companion.startActivity(this, false);
    }
  }
}
