/*
 * Resolves the OTP layout into the base binding: one walk of the view tree finds the views by id,
 * and the constructor casts them out of fixed slots.
 */
package com.dalterix.smartskill.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.dalterix.smartskill.R;

public class SkActivityVerifyOtpBindingImpl extends SkActivityVerifyOtpBinding {
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot numbers for each id. Slot 0 is the root, so the array below has six slots for five
        // views.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.otp_verify_mobile_number, 1);
        sViewsWithIds.put(R.id.tv_wrong_number, 2);
        sViewsWithIds.put(R.id.sk_otp, 3);
        sViewsWithIds.put(R.id.sk_tv_resend_otp, 4);
        sViewsWithIds.put(R.id.otp_progress_bar, 5);
    }

    public SkActivityVerifyOtpBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }

    private SkActivityVerifyOtpBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields, so no observable values are bound. Each cast assumes the view under
        // that id has the type shown; otherwise construction throws a ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.EditText) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ProgressBar) bindings[5]
            );
        // Swaps the tree walk's root tag for this binding, then marks all bindings dirty.
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
