/*
 * Builds the concrete settings binding: a static table gives each id a slot, mapBindings fills a
 * six-slot array from the root, and the private constructor casts slots 1 to 5 into the parent's
 * fields.
 */
package com.dalterix.smartskill.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.dalterix.smartskill.R;

public class SkActivitySettingsBindingImpl extends SkActivitySettingsBinding {
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slot order must match the casts below; only slots 1 and 5 need a specific type, since
        // slots 2 to 4 are cast to View.
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.notification, 2);
        sViewsWithIds.put(R.id.privacy_policy, 3);
        sViewsWithIds.put(R.id.change_language, 4);
        sViewsWithIds.put(R.id.change_language_tv, 5);
    }

    public SkActivitySettingsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Size 6 covers slots up to 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }

    private SkActivitySettingsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            , (android.view.View) bindings[2]
            , (android.view.View) bindings[3]
            , (android.view.View) bindings[4]
            , (android.widget.TextView) bindings[5]
            );
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
