/*
 * Builds the concrete registration binding: a static table gives each id a slot, mapBindings fills
 * a four-slot array from the root, and the private constructor casts slots 1 to 3 into the
 * parent's fields.
 */
package com.dalterix.smartskill.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.dalterix.smartskill.R;

public class SkActivityRegistrationBindingImpl extends SkActivityRegistrationBinding {
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slots must match the cast order below; a mismatch casts a view to the wrong type and
        // throws.
        sViewsWithIds.put(R.id.sk_et_login_input_name, 1);
        sViewsWithIds.put(R.id.sk_tv_name_char_count, 2);
        sViewsWithIds.put(R.id.sk_btn_enter, 3);
    }

    public SkActivityRegistrationBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Size 4 covers slots up to 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    private SkActivityRegistrationBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.EditText) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.Button) bindings[3]
            );
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
