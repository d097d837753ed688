/*
 * Typed handles to the topics screen: its toolbar, its list and the binding of the included
 * branding layout. A subclass resolves all three and passes them in once.
 */
package com.dalterix.smartskill.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class SkActivityTopicsBinding extends ViewDataBinding {
    @NonNull public final Toolbar toolbar;
    @NonNull public final SkLayoutBrandingBinding branding;
    @NonNull public final RecyclerView activityTopicsRecyclerView;

    protected SkActivityTopicsBinding(Object _bindingComponent, View _root, int _localFieldCount,
            Toolbar toolbar, SkLayoutBrandingBinding branding, RecyclerView activityTopicsRecyclerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.toolbar = toolbar;
        this.branding = branding;
        // Links the branding binding to this one as its container, so its rebinds run through this
        // binding.
        setContainedBinding(this.branding);
        this.activityTopicsRecyclerView = activityTopicsRecyclerView;
    }
}
