/*
 * Builds the concrete login binding from an inflated root: a static table assigns each id a slot,
 * mapBindings fills an eight-slot array from the root, and the private constructor casts slots 1
 * to 7 into the parent's typed fields in order.
 */
package com.dalterix.smartskill.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.dalterix.smartskill.R;

public class SkActivityLoginBindingImpl extends SkActivityLoginBinding {
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slot numbers must match the cast order in the private constructor, or a view is cast to
        // the wrong widget type and construction throws.
        sViewsWithIds.put(R.id.sk_sp_country_code, 1);
        sViewsWithIds.put(R.id.tv_sk_error_country_code, 2);
        sViewsWithIds.put(R.id.login_input_mobile, 3);
        sViewsWithIds.put(R.id.cb_terms_condition, 4);
        sViewsWithIds.put(R.id.tv_terms_condition, 5);
        sViewsWithIds.put(R.id.button_login, 6);
        sViewsWithIds.put(R.id.button_cancel, 7);
    }

    public SkActivityLoginBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Array size 8 is one more than the highest slot, 7.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
    }

    private SkActivityLoginBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Spinner) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.EditText) bindings[3]
            , (android.widget.CheckBox) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.Button) bindings[6]
            , (android.widget.Button) bindings[7]
            );
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
