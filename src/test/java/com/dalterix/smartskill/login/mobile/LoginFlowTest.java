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
import com.smartskill.data.SmartSkillSharedPreferencesNew;
import com.smartskill.data.db_handler.ContentDbHandler;
import com.smartskill.data.network.LoginUtility;
import com.smartskill.viewmodel.pojo.LanguageViewPoJo;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.schedulers.TestScheduler;
import org.junit.*;

public class LoginFlowTest extends AppTestBase {
  static final String G = "com.google.android.gms.auth.api.phone.";
  SmartSkillSharedPreferencesNew p = get(SmartSkillSharedPreferencesNew.class);

  @After public void reset() { RxAndroidPlugins.reset(); }
  static String t() { return getTextOfLatestToast(); }
  static <T extends Activity> T go(Class<T> c) { T a = org.robolectric.Robolectric.buildActivity(c).setup().get(); idle(); return a; }
  static void is(Activity a, Class<?> c) { assertEquals(c.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName()); }
  static void sp(Class<?> c) { is(go(BaseSplashActivity.class), c); }
  static String tx(Activity a, int id) { return "" + ((TextView) a.findViewById(id)).getText(); }
  static void ty(Activity a, int id, String s) { ((TextView) a.findViewById(id)).setText(s); idle(); }
  static void c(Activity a, int id) { a.findViewById(id).performClick(); idle(); }
  static String dlg(int id) { return "" + ((TextView) getLatestDialog().findViewById(id)).getText(); }
  static Intent lang(int id, String s) { return new Intent().putExtra(OtpVerifyActivity.LANGUAGE_VIEW_POJO, new LanguageViewPoJo(id, s)); }
  OtpVerifyActivity otp(String m, String cc) { get(LoginUtility.class).sendOtp(m, cc).subscribe(); idle(); p.setUserMobile(m); return go(OtpVerifyActivity.class); }

  @Test public void splashBranches() throws Exception {
    sp(LoginActivity.class);
    setConfig("changeLoginMethodEnabled", true);
    sp(LoginSelectionActivity.class);
    setConfig("loginTypeEmail", true);
    sp(EmailLoginActivity.class);
    p.setUserEmail("a@b.co");
    sp(SecurityVerificationActivity.class);
    p.setEmailRegistered(true);
    sp(PasswordVerificationActivity.class);
    signIn();
    sp(HomeActivity.class);
    p.setIntroSlidesShown(false);
    ActivityIntroSlides a = next(go(BaseSplashActivity.class));
    for (int i = 0; i < 3; i++) c(a, intro_next);
    is(a, HomeActivity.class);
  }

  @Test // nothing synced: meta sync (back ignored), then home; no content: toast, close
  public void splashSyncsMeta() {
    signIn();
    var db = get(ContentDbHandler.class);
    ContentDbHandler.clearAllTablesData(db.getWritableDatabase());
    p.setCurrentLanguage(9, "xx");
    var ts = new TestScheduler();
    RxAndroidPlugins.setMainThreadSchedulerHandler(x -> ts);
    BaseSplashActivity s = go(BaseSplashActivity.class);
    ts.triggerActions();
    idle();
    assertEquals("No content for language 9", t());
    assertTrue(s.isFinishing());
    p.setCurrentLanguage(1, "en");
    s = go(BaseSplashActivity.class);
    assertTrue(getLatestDialog().isShowing());
    s.onBackPressed();
    assertFalse(s.isFinishing());
    ts.triggerActions();
    idle();
    is(s, HomeActivity.class);
    assertEquals(2, db.getCourses().size());
  }

  @Test public void mobileLoginSendsOtp() throws Exception {
    setConfig("changeLoginMethodEnabled", true);
    LoginSelectionActivity ls = next(go(BaseSplashActivity.class));
    c(ls, login_with_mobile);
    LoginActivity l = next(ls);
    Spinner sc = l.findViewById(sk_sp_country_code);
    assertEquals("India (+91)", sc.getItemAtPosition(1).toString());
    c(l, tv_terms_condition);
    is(l, PrivacyPolicyActivity.class);
    sc.setSelection(1);
    c(l, cb_terms_condition);
    ty(l, login_input_mobile, "98765a3210");
    ((TextView) l.findViewById(login_input_mobile)).onEditorAction(6); // Done
    idle();
    assertEquals("Invalid number", dlg(alertTitle));
    assertEquals("Enter a mobile number of 10 digits for India", dlg(android.R.id.message));
    ty(l, login_input_mobile, "9876543210");
    c(l, button_login);
    var d = getLatestDialog();
    assertTrue(d instanceof ProgressDialog && !d.isShowing());
    assertEquals("9876543210", tx(next(l), otp_verify_mobile_number));
    c(l, button_cancel);
    is(l, LoginSelectionActivity.class);
    RunTimeAppConfig.getInstance().setBaseUrl(server.url().replaceFirst(":\\d+/", ":1/"));
    KoinDIKt.start(l.getApplication());
    go(LoginActivity.class);
    assertEquals(l.getString(R.string.sk_no_internet), t());
  }

  @Test public void validateLoginRules() {
    LoginActivity l = go(LoginActivity.class);
    Spinner sc = l.findViewById(sk_sp_country_code);
    View err = l.findViewById(tv_sk_error_country_code), b = l.findViewById(button_login);
    ty(l, login_input_mobile, "9876543210");
    c(l, cb_terms_condition);
    assertFalse(l.validateLogin() || b.isEnabled());
    assertEquals(VISIBLE, err.getVisibility());
    sc.setSelection(1);
    idle();
    assertTrue(l.validateLogin() && b.isEnabled());
    assertEquals(GONE, err.getVisibility());
    c(l, cb_terms_condition);
    assertFalse(b.isEnabled());
    c(l, cb_terms_condition);
    ty(l, login_input_mobile, "987654321");
    assertFalse(b.isEnabled());
    sc.setSelection(2);
    idle();
    ty(l, login_input_mobile, "7123456789");
    assertEquals("712345678", tx(l, login_input_mobile));
    assertTrue(b.isEnabled());
  }

  @Test // existing user: SMS code, language pick, sync, home in that language
  public void otpThenLanguageThenHome() throws Exception {
    OtpVerifyActivity o = otp("9876543210", "+91");
    var code = server.codeFor("9876543210");
    o.sendBroadcast(new Intent(G + "SMS_RETRIEVED").putExtra(G + "EXTRA_SMS_MESSAGE", "Code " + code));
    idle();
    assertEquals(code, tx(o, sk_otp));
    ActivitySelectLanguage a = next(o);
    var lv = (ListView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
    assertEquals("हिन्दी", lv.getItemAtPosition(1));
    shadowOf(lv).performItemClick(1);
    assertEquals(RESULT_OK, shadowOf(a).getResultCode());
    shadowOf(o).receiveResult(a.getIntent(), RESULT_OK, shadowOf(a).getResultIntent());
    idle();
    is(o, HomeActivity.class);
    assertEquals("बोलचाल की अंग्रेज़ी", get(ContentDbHandler.class).getCourses().get(0).getName());
    assertEquals("हिन्दी", o.getApplication().getString(R.string.sk_hindi));
  }

  @Test public void otpStates() {
    OtpVerifyActivity o = otp("712000401", "+254");
    o.sendBroadcast(new Intent(G + "SMS_RETRIEVED"));
    idle();
    assertEquals(o.getString(R.string.sk_enter_otp_manually_toast), t());
    ty(o, sk_otp, "0000");
    assertEquals("The OTP is incorrect", t());
    c(o, sk_tv_resend_otp);
    assertEquals(o.getString(R.string.sk_otp_resent), t());
    ty(o, sk_otp, server.codeFor("712000401"));
    is(o, RegistrationActivty.class);
    var r = shadowOf(o).getNextStartedActivityForResult();
    shadowOf(o).receiveResult(r.intent, RESULT_OK, null);
    is(o, ActivitySelectLanguage.class);
    r = shadowOf(o).getNextStartedActivityForResult();
    shadowOf(o).receiveResult(r.intent, RESULT_OK, lang(9, "xx"));
    idle();
    assertEquals(o.getString(R.string.sk_initialization_failed), dlg(alertTitle));
    shadowOf(o).receiveResult(r.intent, 1001, null);
    assertEquals(1001, shadowOf(o).getResultCode());
    assertTrue(o.isFinishing());
  }

  @Test // a new user, from the OTP screen
  public void registrationSavesName() throws Exception {
    OtpVerifyActivity o = otp("712000402", "+254");
    ty(o, sk_otp, server.codeFor("712000402"));
    p.setUserName("Al");
    RegistrationActivty r = next(o);
    View b = r.findViewById(sk_btn_enter);
    assertEquals("Al", tx(r, sk_et_login_input_name));
    assertEquals("2/40", tx(r, sk_tv_name_char_count));
    assertFalse(b.isEnabled());
    r.updateInfo();
    assertEquals(r.getString(R.string.sk_name_length_error), t());
    ty(r, sk_et_login_input_name, "A".repeat(41));
    assertEquals("41/40", tx(r, sk_tv_name_char_count));
    assertFalse(b.isEnabled());
    ty(r, sk_et_login_input_name, "A".repeat(40));
    assertTrue(b.isEnabled());
    ty(r, sk_et_login_input_name, "   ");
    c(r, sk_btn_enter);
    assertEquals("A name is needed", t());
    r.onBackPressed();
    assertEquals(1002, shadowOf(r).getResultCode());
    ty(r, sk_et_login_input_name, "Ravi");
    c(r, sk_btn_enter);
    assertEquals(RESULT_OK, shadowOf(r).getResultCode());
    assertEquals("Ravi", p.getUserName());
    assertTrue(server.log().contains("POST /v1/user/name {\"name\":\"Ravi\"}"));
  }

  @Test public void emailRoute() throws Exception {
    setConfig("changeLoginMethodEnabled", true);
    LoginSelectionActivity ls = next(go(BaseSplashActivity.class));
    c(ls, login_with_email);
    EmailLoginActivity e = next(ls);
    ty(e, email_input, "asha@example.com");
    c(e, email_submit);
    PasswordVerificationActivity pv = next(e);
    ty(pv, email_password, "wrong");
    c(pv, email_submit);
    assertEquals("The email or password is wrong", t());
    ty(pv, email_password, "secret1");
    c(pv, email_submit);
    assertTrue(p.isLoggedIn());
    is(pv, ActivitySelectLanguage.class);
    ty(e, email_input, "new4@example.com");
    c(e, email_submit);
    SecurityVerificationActivity sv = next(e);
    ty(sv, email_code, server.codeFor("new4@example.com"));
    ty(sv, email_password, "secret2");
    c(sv, email_submit);
    is(sv, ActivitySelectLanguage.class);
    shadowOf(sv).receiveResult(shadowOf(sv).getNextStartedActivityForResult().intent, RESULT_OK, lang(1, "en"));
    idle();
    is(sv, HomeActivity.class);
  }
}
