/*
 * Collects a country and mobile number, keeps the login button enabled only while they and the
 * terms checkbox pass validation, and hands them to the view model to start a login. onCreate
 * wires the listeners, observes login states and the country list, and seeds the country list with
 * a placeholder so spinner positions index straight into it. validateLogin reruns on each
 * keystroke, each checkbox toggle and each real country pick. Login state 2 opens OTP verification
 * for a result, and result codes 1001 and 1002 coming back are passed to this screen's caller
 * before it finishes.
 */
package com.dalterix.smartskill.login.mobile;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;

import com.dalterix.smartskill.R;
import com.dalterix.smartskill.activity.BaseLogoutActivity;
import com.dalterix.smartskill.activity.PrivacyPolicyActivity;
import com.dalterix.smartskill.databinding.SkActivityLoginBinding;
import com.dalterix.smartskill.di.KoinViewModelHelper;
import com.dalterix.smartskill.util.DialogUtil;
import com.dalterix.smartskill.util.Utility;
import com.smartskill.common.pojo.CountryCode;
import com.smartskill.viewmodel.LoginActivityViewModel;

import java.util.ArrayList;
import java.util.List;

import kotlin.Lazy;

public class LoginActivity extends BaseLogoutActivity {

    /**
     * Resolved lazily through the Koin helper; every getValue() call returns the same Lazy-held
     * instance.
     */
    private Lazy<LoginActivityViewModel> viewModel = KoinViewModelHelper.injectViewModel(LoginActivityViewModel.class, this);

    private SkActivityLoginBinding binding;

    /**
     * Set only in beginLogin, and later sent as the "user_id" extra when request access is
     * confirmed.
     */
    private String mobile_number;

    private ProgressDialog loginDialog;
    /**
     * Index 0 is always the placeholder, and fetched countries follow in adapter order, so a
     * spinner position is also an index into this list.
     */
    private List<CountryCode> countryCode=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.sk_activity_login);
        addMobileInputTextWatcher();
        addImeActionListener();
        setupPrivacyPolicy();
        viewModel.getValue().getLoginStateData().observe(this, this::handleLoginState);

        viewModel.getValue().start(this);

        // Underlines the whole terms text to mark it as a tappable link to the privacy policy.
        SpannableString content=new SpannableString(binding.tvTermsCondition.getText());
        content.setSpan(new UnderlineSpan(),0,content.length(),0);
        binding.tvTermsCondition.setText(content);

        // The placeholder has an empty code; validateLogin treats position 0 as no country chosen,
        // so it can never pass validation.
        CountryCode placeholder=new CountryCode();
        placeholder.name = "Select Country";
        placeholder.code = "";
        countryCode.add(placeholder);

        // Each emission appends to the list after the placeholder and sets a fresh adapter on the
        // spinner.
        viewModel.getValue().getCountryList().observe(this, it -> {
            countryCode.addAll(it);
            ArrayAdapter adapter=new ArrayAdapter(this,R.layout.sk_country_code_item,countryCode);
            binding.skSpCountryCode.setAdapter(adapter);
        });

        if(viewModel.getValue().isChangeLoginMethodEnabled()){
            binding.buttonCancel.setVisibility(View.VISIBLE);
        }else{
            binding.buttonCancel.setVisibility(View.GONE);
        }
    }

    private void setupPrivacyPolicy() {

        binding.tvTermsCondition.setOnClickListener(view -> startActivity(new Intent(LoginActivity.this, PrivacyPolicyActivity.class)));

        // Revalidates first, then records the checked state in a static field on
        // LoginSelectionActivity, where other screens can read it.
        binding.cbTermsCondition.setOnCheckedChangeListener((compoundButton, checked) -> {
            validateLogin();
            LoginSelectionActivity.isTermsAndConditionChecked=checked;
        });

        binding.skSpCountryCode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Picking the placeholder at position 0 does not revalidate, so the button keeps
                // its last computed state.
                if(position>0)
                    validateLogin();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    /**
     * Any state other than 1 first closes the progress dialog. State 1 opens it with the view
     * model's message, 2 opens OTP entry, 3 shows a toast, and 4 and 5 show an alert with title
     * and message.
     */
    public void handleLoginState(int state) {
        if (state != 1) {
            DialogUtil.closeDialogSafely(this, loginDialog);
        }

        switch (state) {
            case 1:
                loginDialog = DialogUtil.showGenricIntermediateProgressDialogWithText(this, viewModel.getValue().getMessage());
                break;

            case 2:
                startOtpVerifyActivity();
                break;
            case 3:
                Utility.showToast(this, viewModel.getValue().getMessage(), Toast.LENGTH_SHORT);
                break;

            case 4:
                DialogUtil.showGenricAlerDialog(this, viewModel.getValue().getMessageTitle(), viewModel.getValue().getMessage(), null, true, null);
                break;

            case 5:
                DialogUtil.showGenricAlerDialog(this, viewModel.getValue().getMessageTitle(), viewModel.getValue().getMessage(), null, true, null);
                break;
        }
    }

    /**
     * Opens the request-access screen for the entered number with access type 1. Request code 100
     * routes its result through onActivityResult.
     */
    private void onRequestAccessConfirmed(DialogInterface alertDialog, int which) {
        Intent intent = new Intent(this, RequestAccessActivty.class);
        intent.putExtra("user_id", mobile_number);
        intent.putExtra("request_access_type", 1);
        startActivityForResult(intent, 100);
    }


    private void addImeActionListener() {
        binding.loginInputMobile.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            // The keyboard Done action only tries to log in when the field holds exactly 10
            // characters and the terms are checked; for example 9 characters returns false, so the
            // keyboard's default Done handling runs.
            if (actionId == EditorInfo.IME_ACTION_DONE && textView.getText().length() == 10 && binding.cbTermsCondition.isChecked()) {
                if (validateLogin()) {
                    beginLogin(textView);
                }
                // The action counts as handled even when validateLogin fails and no login starts.
                return true;
            }
            return false;
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1001 and 1002 from child screens are forwarded to this screen's caller and the screen
        // closes, so the whole login chain unwinds together.
        if (resultCode == 1001) {
            setResult(1001);
            finish();
        } else if (resultCode == 1002) {
            setResult(1002);
            finish();
        }
    }

    TextWatcher textWatcher= new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Each keystroke revalidates, which also reapplies the length filter for the selected
            // country.
            validateLogin();
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    private void addMobileInputTextWatcher() {
        binding.loginInputMobile.addTextChangedListener(textWatcher);
    }

    private void startOtpVerifyActivity() {
        startActivityForResult(new Intent(this, OtpVerifyActivity.class), 100);
    }

    public void beginLogin(View view) {
        // Rechecked because this method is also a click target, not only the Done-key path. The
        // country is looked up by the spinner's position in countryCode.
        if (validateLogin()) {
            mobile_number = binding.loginInputMobile.getText().toString();
            CountryCode country = countryCode.get(binding.skSpCountryCode.getSelectedItemPosition());
            viewModel.getValue().beginLogin(mobile_number, country.code, this);
        }
    }

    /**
     * Finishes after launching so this screen does not stay on the back stack behind the login
     * selection screen.
     */
    public void selectLoginMethod(View view) {
        startActivity(new Intent(this, LoginSelectionActivity.class));
        finish();
    }

    /**
     * Returns true only when a real country is selected, the terms are checked and the length
     * fits; it also toggles the country error text, the length filter and the login button.
     */
    boolean validateLogin() {
        boolean valid = false;
        int pos = binding.skSpCountryCode.getSelectedItemPosition();

        int len = binding.loginInputMobile.getText().toString().length();
        if (pos > 0) {
            binding.tvSkErrorCountryCode.setVisibility(View.GONE);
            valid = true;
        } else {
            binding.tvSkErrorCountryCode.setVisibility(View.VISIBLE);
        }

        if (pos > 0) {
            CountryCode country = countryCode.get(pos);
            // setFilters replaces any filters already on the field, capping typing at the
            // country's maximum when it is positive.
            binding.loginInputMobile.setFilters(country.getMax() > 0 ? new InputFilter[]{new InputFilter.LengthFilter(country.getMax())} : new InputFilter[0]);

            // With both bounds positive, the length must lie in [min, max]: with min 8 and max 10,
            // 9 checked characters pass but 7 fail. Otherwise any non-empty input passes.
            if (country.getMin() > 0 && country.getMax() > 0) {
                if (!binding.cbTermsCondition.isChecked() || len < country.getMin() || len > country.getMax()) {
                    binding.buttonLogin.setEnabled(false);
                    valid = false;
                } else {
                    binding.buttonLogin.setEnabled(true);
                }
            } else {
                if (len <= 0 || !binding.cbTermsCondition.isChecked()) {
                    binding.buttonLogin.setEnabled(false);
                    valid = false;
                } else {
                    binding.buttonLogin.setEnabled(true);
                }
            }
        }else{
            // With no country, the button is disabled and valid stays false.
            binding.buttonLogin.setEnabled(false);
        }
        return valid;
    }
}
