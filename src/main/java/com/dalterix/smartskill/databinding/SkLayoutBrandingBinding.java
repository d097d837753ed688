/*
 * Typed handles to the branding layout: a linear container and its image, passed in by a subclass.
 * The topics screen includes this layout and holds this binding as a contained child.
 */
package com.dalterix.smartskill.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class SkLayoutBrandingBinding extends ViewDataBinding {
    @NonNull public final LinearLayout layoutBranding;
    @NonNull public final ImageView layoutBrandingImage;

    protected SkLayoutBrandingBinding(Object _bindingComponent, View _root, int _localFieldCount,
            LinearLayout layoutBranding, ImageView layoutBrandingImage) {
        super(_bindingComponent, _root, _localFieldCount);
        this.layoutBranding = layoutBranding;
        this.layoutBrandingImage = layoutBrandingImage;
    }
}
