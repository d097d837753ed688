/*
 * Collects a display name of 3 to 40 characters and submits it through the view model, returning
 * RESULT_OK once the update succeeds. The text watcher updates a character counter and the enter
 * button's enabled state on every change. Back returns result 1002, which the OTP screen passes up
 * the chain.
 */
package com.dalterix.smartskill.login.mobile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;

import com.dalterix.smartskill.R;
import com.dalterix.smartskill.databinding.SkActivityRegistrationBinding;
import com.dalterix.smartskill.di.KoinViewModelHelper;
import com.dalterix.smartskill.sync.activity.BaseSyncActivity;
import com.dalterix.smartskill.util.DialogUtil;
import com.dalterix.smartskill.util.Utility;
import com.smartskill.viewmodel.RegistrationActivtyViewModel;

import kotlin.Lazy;

public class RegistrationActivty extends BaseSyncActivity implements View.OnClickListener {
    private SkActivityRegistrationBinding binding;
    private Lazy<RegistrationActivtyViewModel> viewModel = KoinViewModelHelper.injectViewModel(RegistrationActivtyViewModel.class, this);
    private ProgressDialog dialog;

    /**
     * Launch helper; the OTP screen calls it with its registration request code.
     */
    public static void startActivityForResult(Activity activity, int code) {
        Intent intent = new Intent(activity, RegistrationActivty.class);
        activity.startActivityForResult(intent, code);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.sk_activity_registration);

        // The watcher is attached before the stored name is set, so prefilling also updates the
        // counter and the button state.
        binding.skEtLoginInputName.addTextChangedListener(name_length_watcher);
        binding.skEtLoginInputName.setText(viewModel.getValue().getUserName());

        binding.skBtnEnter.setOnClickListener(v -> {
            updateInfo();
        });

        // Only a success closes the screen with RESULT_OK; failures keep it open, and their
        // message comes through getErrorMsg.
        viewModel.getValue().getUpdateInfoStatusData().observe(this, (updateInfoSuccess) -> {
            DialogUtil.closeDialogSafely(this, dialog);
            if (updateInfoSuccess) {
                setResult(RESULT_OK, new Intent());
                finish();
            }
        });

        viewModel.getValue().getErrorMsg().observe(this, (errorMessage) -> {
            DialogUtil.closeDialogSafely(this, dialog);
            Utility.showToast(this, errorMessage, Toast.LENGTH_LONG);
        });
    }

    @Override
    public void onBackPressed() {
        // 1002 tells callers to close as well, not just this screen.
        setResult(1002);
        super.onBackPressed();
    }

    TextWatcher name_length_watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Shows the current length against the 40-character limit, e.g. "12/40".
            binding.skTvNameCharCount.setText(charSequence.length() + "/40");
            validateInputs(false);
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    public void updateInfo() {
        String userName = binding.skEtLoginInputName.getText().toString();
        boolean inputsValid = validateInputs(true);

        if (!inputsValid) {
            return;
        }

        // Any earlier progress dialog is closed first, so the field refers to only one open
        // dialog.
        DialogUtil.closeDialogSafely(this, dialog);
        dialog = DialogUtil.showGenricIntermediateProgressDialog(this, getString(R.string.sk_please_wait));
        // Saves the name, clears user data, then sends the update, in that order.
        viewModel.getValue().saveUserInfo(userName);
        viewModel.getValue().clearUserData();
        viewModel.getValue().updateUserInfo(userName, this);
    }

    /**
     * Lengths below 3 or above 40 fail, so a name of 2 characters disables the button. The flag
     * only decides whether a toast is shown.
     */
    private boolean validateInputs(boolean showErrorAndFocus) {
        String userName = binding.skEtLoginInputName.getText().toString();

        boolean nameValid = false;
        if (userName.length() < 3 || userName.length() > 40) {
            if (showErrorAndFocus) {
                Utility.showToast(this, R.string.sk_name_length_error, Toast.LENGTH_SHORT);
            }
        } else {
            nameValid = true;
        }

        binding.skBtnEnter.setEnabled(nameValid);
        return nameValid;
    }

    public void showLocationDialog(View view) {
        DialogUtil.showLocationDialog(this);
    }

    public void backButtonClicked(View view) {
        onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Only button_update_info is routed here; the enter button has its own listener set in
        // onCreate.
        switch (v.getId()) {
            case R.id.button_update_info:
                updateInfo();
                break;
        }
    }
}
