/*
 * Walks the login flows from the splash: which screen it opens for each stored state, meta sync,
 * mobile number entry and checks, OTP by SMS broadcast or typing, registering a name, choosing a
 * language, and the email routes with a password or a code. Results between screens are handed
 * back through the shadows with receiveResult. Where a test must see the progress dialog before
 * results arrive, a TestScheduler replaces RxAndroid's main thread, and resetMainThread undoes
 * that after every test.
 */
package com.dalterix.smartskill.login.mobile;

import static android.app.Activity.RESULT_OK;
import static android.view.View.*;
import static com.dalterix.smartskill.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowDialog.getLatestDialog;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.app.*;
import android.content.Intent;
import android.view.*;
import android.widget.*;
import com.dalterix.app.AppTestBase;
import com.dalterix.init.di.KoinDIKt;
import com.dalterix.smartskill.R;
import com.dalterix.smartskill.activity.*;
import com.dalterix.smartskill.login.email.*;
import com.smartskill.common.pojo.RunTimeAppConfig;
import com.smartskill.data.db_handler.ContentDbHandler;
import com.smartskill.data.network.LoginUtility;
import com.smartskill.viewmodel.pojo.LanguageViewPoJo;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.schedulers.TestScheduler;
import org.junit.*;

public class LoginFlowTest extends AppTestBase {
  /**
   * Package prefix of the SMS retriever action and extra names, completed with their suffixes
   * where used.
   */
  static final String SMS_RETRIEVER = "com.google.android.gms.auth.api.phone.";

  @After public void resetMainThread() {
    // Undoes any main-thread scheduler a test installed so the next test runs with the normal one.
    RxAndroidPlugins.reset();
  }

  static void splashOpens(Class<?> type) {
    assertStarted(open(BaseSplashActivity.class, null), type);
  }

  static String dialogText(int id) {
    // Reads a view from the newest dialog; throws if there is none or it lacks the id.
    return ((TextView) getLatestDialog().findViewById(id)).getText().toString();
  }

  static Intent languagePicked(int idLanguage, String shortName) {
    return new Intent().putExtra(OtpVerifyActivity.LANGUAGE_VIEW_POJO, new LanguageViewPoJo(idLanguage, shortName));
  }

  // answers the name screen with OK and the language list with this pick; returns the list's request
  static Intent registerThenPick(Activity activity, Intent language) {
    // The first activity started for a result is the name screen; answering it with OK makes the
    // activity start the language list, which is then answered with the pick.
    shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, RESULT_OK, null);
    assertStarted(activity, ActivitySelectLanguage.class);
    Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
    shadowOf(activity).receiveResult(request, RESULT_OK, language);
    idle();
    return request;
  }

  OtpVerifyActivity openOtpScreen(String mobile, String countryCode) {
    get(LoginUtility.class).sendOtp(mobile, countryCode).subscribe();
    idle();
    preferences.setUserMobile(mobile);
    return open(OtpVerifyActivity.class, null);
  }

  @Test public void splashBranches() throws Exception {
    // With email login on, the splash route follows the stored email state: none, an email, a
    // registered email, then signed in.
    setConfig("loginTypeEmail", true);
    splashOpens(EmailLoginActivity.class);
    preferences.setUserEmail("a@b.co");
    splashOpens(SecurityVerificationActivity.class);
    preferences.setEmailRegistered(true);
    splashOpens(PasswordVerificationActivity.class);
    signIn();
    splashOpens(HomeActivity.class);
    // Signed in without having seen the slides opens the intro; three nexts reach home.
    preferences.setIntroSlidesShown(false);
    ActivityIntroSlides introSlides = next(open(BaseSplashActivity.class, null));
    for (int i = 0; i < 3; i++) {
      click(introSlides, intro_next);
    }
    assertStarted(introSlides, HomeActivity.class);
  }

  @Test // nothing synced: meta sync (back ignored), then home; no content: toast, close
  public void splashSyncsMeta() {
    signIn();
    ContentDbHandler contentDbHandler = get(ContentDbHandler.class);
    // Empty content tables make the splash sync meta.
    ContentDbHandler.clearAllTablesData(contentDbHandler.getWritableDatabase());
    preferences.setCurrentLanguage(9, "xx");
    TestScheduler mainThread = new TestScheduler();
    // The TestScheduler holds main-thread deliveries until triggerActions, so the dialog can be
    // seen while the sync waits.
    RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> mainThread);
    BaseSplashActivity splash = open(BaseSplashActivity.class, null);
    mainThread.triggerActions();
    idle();
    // Language 9 has no content, so the splash shows a toast and finishes.
    assertEquals("No content for language 9", getTextOfLatestToast());
    assertTrue(splash.isFinishing());
    preferences.setCurrentLanguage(1, "en");
    splash = open(BaseSplashActivity.class, null);
    assertTrue(getLatestDialog().isShowing());
    // Back during the sync leaves the splash open.
    splash.onBackPressed();
    assertFalse(splash.isFinishing());
    mainThread.triggerActions();
    idle();
    assertStarted(splash, HomeActivity.class);
    assertEquals(2, contentDbHandler.getCourses().size());
  }

  @Test public void mobileLoginSendsOtp() throws Exception {
    setConfig("changeLoginMethodEnabled", true);
    // With switching on, the splash opens login selection.
    LoginSelectionActivity loginSelection = next(open(BaseSplashActivity.class, null));
    click(loginSelection, login_with_mobile);
    LoginActivity login = next(loginSelection);
    click(login, tv_terms_condition);
    assertStarted(login, PrivacyPolicyActivity.class);
    // Position 1 is India, the country whose rule the error dialog below names.
    login.<Spinner>findViewById(sk_sp_country_code).setSelection(1);
    click(login, cb_terms_condition);
    // A letter in the number; pressing Done shows an error dialog.
    typeText(login, login_input_mobile, "98765a3210");
    ((TextView) login.findViewById(login_input_mobile)).onEditorAction(6); // Done
    idle();
    assertEquals("Invalid number", dialogText(alertTitle));
    assertEquals("Enter a mobile number of 10 digits for India", dialogText(android.R.id.message));
    typeText(login, login_input_mobile, "9876543210");
    click(login, button_login);
    Dialog progressDialog = getLatestDialog();
    // The latest dialog is a progress dialog, already dismissed by the time the OTP screen starts.
    assertTrue(progressDialog instanceof ProgressDialog && !progressDialog.isShowing());
    assertEquals("9876543210", textOf(next(login), otp_verify_mobile_number));
    click(login, button_cancel);
    assertStarted(login, LoginSelectionActivity.class);
    // Swaps the port for 1 so requests can't connect, e.g. "host:40123/" becomes "host:1/"; Koin
    // is restarted so the login screen uses that URL and toasts no internet.
    RunTimeAppConfig.getInstance().setBaseUrl(server.url().replaceFirst(":\\d+/", ":1/"));
    KoinDIKt.start(login.getApplication());
    open(LoginActivity.class, null);
    assertEquals(login.getString(R.string.sk_no_internet), getTextOfLatestToast());
  }

  @Test public void validateLoginRules() {
    LoginActivity login = open(LoginActivity.class, null);
    Spinner countryCode = login.findViewById(sk_sp_country_code);
    View countryError = login.findViewById(tv_sk_error_country_code), loginButton = login.findViewById(button_login);
    typeText(login, login_input_mobile, "9876543210");
    click(login, cb_terms_condition);
    // With no country chosen, validation fails, the button stays off and the country error shows.
    assertFalse(login.validateLogin() || loginButton.isEnabled());
    assertEquals(VISIBLE, countryError.getVisibility());
    countryCode.setSelection(1);
    idle();
    assertTrue(login.validateLogin() && loginButton.isEnabled());
    assertEquals(GONE, countryError.getVisibility());
    // Unticking the terms disables the button; ticking again restores it.
    click(login, cb_terms_condition);
    assertFalse(loginButton.isEnabled());
    click(login, cb_terms_condition);
    // Nine digits are too few for India.
    typeText(login, login_input_mobile, "987654321");
    assertFalse(loginButton.isEnabled());
    // Country 2 caps input at nine digits: the tenth typed digit is dropped, and nine are enough.
    countryCode.setSelection(2);
    idle();
    typeText(login, login_input_mobile, "7123456789");
    assertEquals("712345678", textOf(login, login_input_mobile));
    assertTrue(loginButton.isEnabled());
    // Country 3 accepts ten digits.
    countryCode.setSelection(3);
    idle();
    typeText(login, login_input_mobile, "7123456789");
    assertTrue(loginButton.isEnabled());
  }

  @Test // existing user: SMS code, language pick, sync, home in that language, logged in only then
  public void otpThenLanguageThenHome() throws Exception {
    OtpVerifyActivity otpVerify = openOtpScreen("9876543210", "+91");
    String code = server.codeFor("9876543210");
    // The broadcast's message holds the code; the screen fills it in and moves on to the language
    // list.
    otpVerify.sendBroadcast(new Intent(SMS_RETRIEVER + "SMS_RETRIEVED").putExtra(SMS_RETRIEVER + "EXTRA_SMS_MESSAGE", "Code " + code));
    idle();
    assertEquals(code, textOf(otpVerify, sk_otp));
    ActivitySelectLanguage selectLanguage = next(otpVerify);
    ListView languages = contentView(selectLanguage);
    assertEquals("हिन्दी", languages.getItemAtPosition(1));
    shadowOf(languages).performItemClick(1);
    assertEquals(RESULT_OK, shadowOf(selectLanguage).getResultCode());
    // Picking a language alone doesn't log the user in.
    assertFalse(preferences.isLoggedIn());
    // The pick's result is handed back to the OTP screen, which syncs the language and opens home.
    shadowOf(otpVerify).receiveResult(selectLanguage.getIntent(), RESULT_OK, shadowOf(selectLanguage).getResultIntent());
    idle();
    assertStarted(otpVerify, HomeActivity.class);
    assertTrue(preferences.isLoggedIn());
    assertEquals("बोलचाल की अंग्रेज़ी", get(ContentDbHandler.class).getCourses().get(0).getName());
    // The app's string resources now resolve in Hindi.
    assertEquals("हिन्दी", otpVerify.getApplication().getString(R.string.sk_hindi));
  }

  @Test // SMS time-out, wrong code, resend; a new user's name; a failed sync leaves the user logged out
  public void otpStatesAndRegistration() throws Exception {
    OtpVerifyActivity otpVerify = openOtpScreen("712000401", "+254");
    // A retrieved broadcast with no message makes the screen ask for manual entry.
    otpVerify.sendBroadcast(new Intent(SMS_RETRIEVER + "SMS_RETRIEVED"));
    idle();
    assertEquals(otpVerify.getString(R.string.sk_enter_otp_manually_toast), getTextOfLatestToast());
    // A wrong four-digit code gives an error toast.
    typeText(otpVerify, sk_otp, "0000");
    assertEquals("The OTP is incorrect", getTextOfLatestToast());
    click(otpVerify, sk_tv_resend_otp);
    assertEquals(otpVerify.getString(R.string.sk_otp_resent), getTextOfLatestToast());
    // The right code for a new number opens registration, prefilled with the stored name.
    typeText(otpVerify, sk_otp, server.codeFor("712000401"));
    preferences.setUserName("Al");
    RegistrationActivty registration = next(otpVerify);
    View enterButton = registration.findViewById(sk_btn_enter);
    assertEquals("Al", textOf(registration, sk_et_login_input_name));
    // The counter shows the length over the maximum of 40.
    assertEquals("2/40", textOf(registration, sk_tv_name_char_count));
    assertFalse(enterButton.isEnabled());
    // Two letters are too short to submit.
    registration.updateInfo();
    assertEquals(registration.getString(R.string.sk_name_length_error), getTextOfLatestToast());
    // 41 letters exceed the limit and disable enter; 40 enable it.
    typeText(registration, sk_et_login_input_name, "A".repeat(41));
    assertEquals("41/40", textOf(registration, sk_tv_name_char_count));
    assertFalse(enterButton.isEnabled());
    typeText(registration, sk_et_login_input_name, "A".repeat(40));
    assertTrue(enterButton.isEnabled());
    // A blank name is rejected on submit.
    typeText(registration, sk_et_login_input_name, "   ");
    click(registration, sk_btn_enter);
    assertEquals("A name is needed", getTextOfLatestToast());
    registration.onBackPressed();
    // Back sets result code 1002 on registration.
    assertEquals(1002, shadowOf(registration).getResultCode());
    typeText(registration, sk_et_login_input_name, "Ravi");
    click(registration, sk_btn_enter);
    assertEquals(RESULT_OK, shadowOf(registration).getResultCode());
    assertEquals("Ravi", preferences.getUserName());
    assertEquals("Ravi", server.userField("712000401", "name"));
    // Language 9 makes the sync fail and shows the initialization failed dialog.
    Intent request = registerThenPick(otpVerify, languagePicked(9, "xx"));
    assertEquals(otpVerify.getString(R.string.sk_initialization_failed), dialogText(alertTitle));
    // Answering the language request with 1001 finishes the OTP screen with that code.
    shadowOf(otpVerify).receiveResult(request, 1001, null);
    assertEquals(1001, shadowOf(otpVerify).getResultCode());
    assertTrue(otpVerify.isFinishing());
    // The user never got logged in, so the splash opens mobile login.
    splashOpens(LoginActivity.class);
  }

  @Test // registered: password, then language; new: code, name, language, sync, home
  public void emailRoute() throws Exception {
    setConfig("changeLoginMethodEnabled", true);
    LoginSelectionActivity loginSelection = next(open(BaseSplashActivity.class, null));
    click(loginSelection, login_with_email);
    EmailLoginActivity emailLogin = next(loginSelection);
    // A registered email leads to the password screen.
    typeText(emailLogin, email_input, "asha@example.com");
    click(emailLogin, email_submit);
    PasswordVerificationActivity passwordVerification = next(emailLogin);
    typeText(passwordVerification, email_password, "wrong");
    click(passwordVerification, email_submit);
    assertEquals("The email or password is wrong", getTextOfLatestToast());
    typeText(passwordVerification, email_password, "secret1");
    click(passwordVerification, email_submit);
    assertStarted(passwordVerification, ActivitySelectLanguage.class);
    // As with the OTP, a correct password alone doesn't log the user in.
    assertFalse(preferences.isLoggedIn());
    // A new address on the same email screen leads to the code screen instead.
    typeText(emailLogin, email_input, "new4@example.com");
    click(emailLogin, email_submit);
    SecurityVerificationActivity securityVerification = next(emailLogin);
    typeText(securityVerification, email_code, server.codeFor("new4@example.com"));
    typeText(securityVerification, email_password, "secret2");
    click(securityVerification, email_submit);
    assertStarted(securityVerification, RegistrationActivty.class);
    // Naming the user and picking English complete the sync, so home starts and the user is logged
    // in.
    registerThenPick(securityVerification, languagePicked(1, "en"));
    assertStarted(securityVerification, HomeActivity.class);
    assertTrue(preferences.isLoggedIn());
  }
}
