/*
 * Resolves the topics layout into the base binding. One walk of the view tree fills four slots,
 * and the constructor casts the toolbar, the branding binding and the list out of them.
 */
package com.dalterix.smartskill.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalterix.smartskill.R;

public class SkActivityTopicsBindingImpl extends SkActivityTopicsBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Four slots: 0 is the root, 1 the branding include, 2 the toolbar, 3 the list. The
        // include sits directly under slot 0.
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0, new String[] {"sk_layout_branding"}, new int[] {1}, new int[] {R.layout.sk_layout_branding});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.activity_topics_recycler_view, 3);
    }

    public SkActivityTopicsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private SkActivityTopicsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field here, where the bindings without an include pass 0.
        super(bindingComponent, root, 1
            , (androidx.appcompat.widget.Toolbar) bindings[2]
            , (com.dalterix.smartskill.databinding.SkLayoutBrandingBinding) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            );
        // Clears the layout tag the tree walk used to find the root, then tags the root with this
        // binding so it can be looked up from the view. invalidateAll marks everything dirty for
        // the first bind.
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
