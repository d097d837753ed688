/*
 * Typed handles to the OTP verification screen's five views: the number shown, the wrong-number
 * and resend texts, the code input and a progress bar. A subclass finds the views and passes them
 * to the constructor, which stores them unchanged. No data is bound here.
 */
package com.dalterix.smartskill.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class SkActivityVerifyOtpBinding extends ViewDataBinding {
    @NonNull public final TextView otpVerifyMobileNumber;
    @NonNull public final TextView tvWrongNumber;
    @NonNull public final EditText skOtp;
    @NonNull public final TextView skTvResendOtp;
    @NonNull public final ProgressBar otpProgressBar;

    protected SkActivityVerifyOtpBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView otpVerifyMobileNumber, TextView tvWrongNumber, EditText skOtp, TextView skTvResendOtp,
            ProgressBar otpProgressBar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.otpVerifyMobileNumber = otpVerifyMobileNumber;
        this.tvWrongNumber = tvWrongNumber;
        this.skOtp = skOtp;
        this.skTvResendOtp = skTvResendOtp;
        this.otpProgressBar = otpProgressBar;
    }
}
