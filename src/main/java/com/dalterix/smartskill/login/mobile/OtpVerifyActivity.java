/*
 * Verifies the one-time code sent to the user's number, then drives the steps after login:
 * optional language choice, optional registration, a metadata sync dialog and finally the home
 * screen. An SMS receiver from the view model is registered in onStart and unregistered in onStop;
 * it can fill the code in for the user (state 1), and any entry of exactly 4 characters starts
 * verification. Two view-model streams feed the screen: login states control the progress bar and
 * toasts, and flow states choose the next step. onActivityResult chains registration to language
 * selection and language selection to the sync dialog, and the sync callbacks lead either to home
 * or to a failure dialog that closes the screen.
 */
package com.dalterix.smartskill.login.mobile;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;

import com.dalterix.smartskill.R;
import com.dalterix.smartskill.activity.ActivitySelectLanguage;
import com.dalterix.smartskill.activity.BaseLocaleActivity;
import com.dalterix.smartskill.activity.HomeActivity;
import com.dalterix.smartskill.databinding.SkActivityVerifyOtpBinding;
import com.dalterix.smartskill.di.KoinViewModelHelper;
import com.dalterix.smartskill.sync.MetaSyncDialogFragment;
import com.dalterix.smartskill.util.DialogUtil;
import com.dalterix.smartskill.util.LocaleManager;
import com.dalterix.smartskill.util.PushUtil;
import com.dalterix.smartskill.util.Utility;
import com.smartskill.viewmodel.OtpVerifyActivityViewModel;
import com.smartskill.viewmodel.pojo.LanguageViewPoJo;
import com.smartskill.viewmodel.pojo.QuizUnitPojo;

import kotlin.Lazy;

public class OtpVerifyActivity extends BaseLocaleActivity implements MetaSyncDialogFragment.SyncListener {
    /**
     * Request code for the language screen. That screen returns its choice under
     * LANGUAGE_VIEW_POJO.
     */
    public static final int GO_TO_LANGUAGE_SELECTION = 7113;
    /**
     * Request code for the registration screen, handled in onActivityResult.
     */
    private static final int GO_TO_REGISTRATION = 7114;
    public static final String LANGUAGE_VIEW_POJO = "language_view_pojo";

    private SkActivityVerifyOtpBinding binding;
    private Lazy<OtpVerifyActivityViewModel> viewModel = KoinViewModelHelper.injectViewModel(OtpVerifyActivityViewModel.class, this);
    private BroadcastReceiver receiver;
    private ProgressDialog dialog;
    private MetaSyncDialogFragment syncDialogFragment;
    /**
     * Set only when language selection returns RESULT_OK; startHomeActivity applies its locale
     * when it is non-null.
     */
    private LanguageViewPoJo languageViewPoJo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.sk_activity_verify_otp);
        setActivityElements();
        setEventListeners();
        viewModel.getValue().getLoginStateData().observe(this, this::handleLoginState);

        SpannableString wrong_number = new SpannableString(binding.tvWrongNumber.getText());
        wrong_number.setSpan(new UnderlineSpan(), 0, wrong_number.length(), 0);
        binding.tvWrongNumber.setText(wrong_number);

        SpannableString resend = new SpannableString(binding.skTvResendOtp.getText());
        resend.setSpan(new UnderlineSpan(), 0, resend.length(), 0);
        binding.skTvResendOtp.setText(resend);

        binding.skTvResendOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks the view model to send the code again.
                viewModel.getValue().resentOTP(OtpVerifyActivity.this);
            }
        });

        // Flow states: 1 fill the received code, 2 ask for manual entry, 3 show progress, 4
        // verified so pick a language or sync, 5 show an error, 6 wait dialog, 7 and 8 close it
        // and go home, 9 open registration.
        viewModel.getValue().getState().observe(this, integer -> {
            switch (integer) {
                case 1:
                    // The code is trimmed before it is filled in, so a received "1234 " becomes 4
                    // characters and the watcher starts verification.
                    binding.skOtp.setText(viewModel.getValue().getReceivedOtp().trim());
                    break;

                case 2:
                    Utility.showToast(this, R.string.sk_enter_otp_manually_toast, Toast.LENGTH_LONG);
                    break;

                case 3:
                    binding.otpProgressBar.setVisibility(View.VISIBLE);
                    break;

                case 4:
                    // With more than one language, the user picks one first and the sync starts
                    // from onActivityResult. Otherwise the sync dialog opens at once without a
                    // language argument.
                    if (viewModel.getValue().isMoreThanOneLanguage()) {
                        ActivitySelectLanguage.Companion.startActivityForResult(this, true, GO_TO_LANGUAGE_SELECTION);
                    } else {
                        binding.otpProgressBar.setVisibility(View.GONE);
                        syncDialogFragment = MetaSyncDialogFragment.newInstance(true, false);
                        syncDialogFragment.setSyncListener(this);
                        syncDialogFragment.show(getSupportFragmentManager(), "sync_dialog");
                    }
                    break;

                case 5:
                    binding.otpProgressBar.setVisibility(View.GONE);
                    Utility.showToast(this, viewModel.getValue().getMessage(), Toast.LENGTH_LONG);
                    break;

                case 6:
                    dialog = DialogUtil.showGenricIntermediateProgressDialog(this, getString(R.string.sk_please_wait));
                    break;

                case 8:
                    DialogUtil.closeDialogSafely(this, dialog);
                    startHomeActivity();
                    break;

                case 7:
                    DialogUtil.closeDialogSafely(this, dialog);
                    startQuizOnBoardActivity(viewModel.getValue().getOnBoardQuizPojo());
                    break;

                case 9:
                    RegistrationActivty.startActivityForResult(this, GO_TO_REGISTRATION);
                    break;
            }
        });
    }

    /**
     * Goes to the home screen, the same destination as state 8.
     */
    private void startQuizOnBoardActivity(QuizUnitPojo onBoardQuizPojo) {
        startHomeActivity();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered in onStart to pair with the unregister in onStop.
        setSmsListner(this);
    }

    @Override
    protected void onStop() {
        // The null check covers onStop running before any receiver was created.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        super.onStop();
    }

    TextWatcher otp_input_watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Fires only when the length is exactly 4, for example on typing the fourth digit. It
            // hides the keyboard and verifies against the number shown on screen.
            if (charSequence.length() == 4) {
                hideKeyboard();
                viewModel.getValue().verifyOtp(binding.otpVerifyMobileNumber.getText().toString(), charSequence.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    private void setActivityElements() {
        String mobileNumber = viewModel.getValue().getUserMobile();
        binding.otpVerifyMobileNumber.setText(mobileNumber);
    }

    private void setEventListeners() {
        binding.skOtp.addTextChangedListener(otp_input_watcher);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == GO_TO_LANGUAGE_SELECTION) {
            if (resultCode == RESULT_OK) {
                // Builds the sync dialog with the chosen language's short name and id; cancelling
                // language selection closes this screen.
                languageViewPoJo = (LanguageViewPoJo) data.getSerializableExtra(LANGUAGE_VIEW_POJO);
                binding.otpProgressBar.setVisibility(View.GONE);
                syncDialogFragment = MetaSyncDialogFragment.newInstance(true, false, languageViewPoJo.getShortName(), languageViewPoJo.getIdLanguage());
                syncDialogFragment.setSyncListener(this);
                syncDialogFragment.show(getSupportFragmentManager(), "sync_dialog");
            } else {
                finish();
            }
        } else if (requestCode == GO_TO_REGISTRATION) {
            // After registration succeeds, language selection follows. Any other result except
            // 1002 finishes here; 1002 is handled by the forwarding below.
            if (resultCode == RESULT_OK) {
                ActivitySelectLanguage.Companion.startActivityForResult(this, true, GO_TO_LANGUAGE_SELECTION);
            } else if (resultCode != 1002) {
                finish();
            }
        }
        // For every request code, 1001 and 1002 are passed to LoginActivity, which forwards them
        // in turn.
        if (resultCode == 1001) {
            setResult(1001);
            finish();
        } else if (resultCode == 1002) {
            setResult(1002);
            finish();
        }
    }

    public void hideKeyboard() {
        // Only hide when a view currently has focus
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null)
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void setSmsListner(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        // The view model supplies both the SMS action and the receiver, and the receiver is kept
        // so onStop can unregister it.
        intentFilter.addAction(viewModel.getValue().getSmsRetrieverAction());
        receiver = viewModel.getValue().getSmsBroadcastReceiver(this);
        context.registerReceiver(receiver, intentFilter);
    }

    /**
     * Click Listeners
     **/
    public void backButtonClicked(View view) {
        onBackPressed();
    }

    public void nextButtonClicked(View view) {
        // Verifies whatever is typed; unlike the watcher, it does not check the length.
        viewModel.getValue().verifyOtp(binding.otpVerifyMobileNumber.getText().toString(), binding.skOtp.getText().toString());
    }

    public void wrong_number_clicked(View view) {
        onBackPressed();
    }

    @Override
    public void onSyncComplete() {
        // The view model is told about the finished sync first, and push setup starts after that.
        viewModel.getValue().onSyncComplete();
        PushUtil.initialize();
    }

    private void startHomeActivity() {
        if (languageViewPoJo != null) {
            LocaleManager.setNewLocale(this, languageViewPoJo.getIdLanguage(), languageViewPoJo.getShortName());
        }
        Intent intent = new Intent(this, HomeActivity.class);
        // These flags clear the task, so home becomes its root and Back cannot return to the login
        // screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onSyncFailed(String errorMessage) {
        // Closes the sync dialog and shows the failure alert; its OK button finishes this screen.
        syncDialogFragment.dismiss();
        DialogUtil.showGenricAlerDialog(this, getString(R.string.sk_initialization_failed),
                getString(R.string.sk_content_download_failed), getString(R.string.sk_ok), false, (alertDialog, which) -> {
                    finish();
                    alertDialog.dismiss();
                });
    }

    /**
     * State 1 shows the progress bar and any other state hides it; state 3 also shows the view
     * model's message.
     */
    public void handleLoginState(int state) {
        if (state != 1) {
            binding.otpProgressBar.setVisibility(View.GONE);
        }

        switch (state) {
            case 1:
                binding.otpProgressBar.setVisibility(View.VISIBLE);
                break;

            case 3:
                Utility.showToast(this, viewModel.getValue().getMessage(), Toast.LENGTH_SHORT);
                break;

            case 2:
                binding.otpProgressBar.setVisibility(View.GONE);
                break;
        }
    }
}
