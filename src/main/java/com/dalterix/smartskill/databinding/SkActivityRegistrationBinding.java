/*
 * Abstract binding for the registration layout: it holds the name input, its character count text
 * and the enter button as public final fields, and its constructor only stores them and forwards
 * the rest to ViewDataBinding.
 */
package com.dalterix.smartskill.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class SkActivityRegistrationBinding extends ViewDataBinding {
    @NonNull public final EditText skEtLoginInputName;
    @NonNull public final TextView skTvNameCharCount;
    @NonNull public final Button skBtnEnter;

    protected SkActivityRegistrationBinding(Object _bindingComponent, View _root, int _localFieldCount,
            EditText skEtLoginInputName, TextView skTvNameCharCount, Button skBtnEnter) {
        super(_bindingComponent, _root, _localFieldCount);
        this.skEtLoginInputName = skEtLoginInputName;
        this.skTvNameCharCount = skTvNameCharCount;
        this.skBtnEnter = skBtnEnter;
    }
}
