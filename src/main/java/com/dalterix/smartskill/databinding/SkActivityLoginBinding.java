/*
 * Abstract binding for the login layout: it holds the seven login screen views (country code,
 * mobile number, terms and the two buttons) as public final fields, so screens use them without
 * findViewById. The constructor only stores the views it receives and passes the binding
 * component, root and local field count on to ViewDataBinding.
 */
package com.dalterix.smartskill.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class SkActivityLoginBinding extends ViewDataBinding {
    @NonNull public final Spinner skSpCountryCode;
    @NonNull public final TextView tvSkErrorCountryCode;
    @NonNull public final EditText loginInputMobile;
    @NonNull public final CheckBox cbTermsCondition;
    @NonNull public final TextView tvTermsCondition;
    @NonNull public final Button buttonLogin;
    @NonNull public final Button buttonCancel;

    protected SkActivityLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
            Spinner skSpCountryCode, TextView tvSkErrorCountryCode, EditText loginInputMobile,
            CheckBox cbTermsCondition, TextView tvTermsCondition, Button buttonLogin, Button buttonCancel) {
        super(_bindingComponent, _root, _localFieldCount);
        this.skSpCountryCode = skSpCountryCode;
        this.tvSkErrorCountryCode = tvSkErrorCountryCode;
        this.loginInputMobile = loginInputMobile;
        this.cbTermsCondition = cbTermsCondition;
        this.tvTermsCondition = tvTermsCondition;
        this.buttonLogin = buttonLogin;
        this.buttonCancel = buttonCancel;
    }
}
