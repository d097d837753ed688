/*
 * Abstract binding for the settings layout: it holds the toolbar, the notification, privacy policy
 * and change language rows as plain views, and the language label text, all as public final
 * fields; the constructor only stores them and forwards the rest to ViewDataBinding.
 */
package com.dalterix.smartskill.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

public abstract class SkActivitySettingsBinding extends ViewDataBinding {
    @NonNull public final Toolbar toolbar;
    @NonNull public final View notification;
    @NonNull public final View privacyPolicy;
    @NonNull public final View changeLanguage;
    @NonNull public final TextView changeLanguageTv;

    protected SkActivitySettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
            Toolbar toolbar, View notification, View privacyPolicy, View changeLanguage,
            TextView changeLanguageTv) {
        super(_bindingComponent, _root, _localFieldCount);
        this.toolbar = toolbar;
        this.notification = notification;
        this.privacyPolicy = privacyPolicy;
        this.changeLanguage = changeLanguage;
        this.changeLanguageTv = changeLanguageTv;
    }
}
