/*
 * Concrete binding for the home fragment layout. It maps the inflated view tree into an array
 * addressed by slot index, passes those views to the parent constructor, and then manages the
 * included branding binding. The layout has no variables or expressions of its own. Its only
 * binding work is passing invalidation, the lifecycle owner and execution on to the nested
 * binding. A single dirty-flag word, guarded by the instance monitor, records whether a rebind is
 * pending. A change reported by the child sets bit 0, a full invalidation sets bit 1, and
 * executeBindings clears both before running the child.
 */
package com.dalterix.smartskill.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dalterix.smartskill.BR;
import com.dalterix.smartskill.R;

public class SkFragmentHomeBindingImpl extends SkFragmentHomeBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // 26 binding slots: slot 0 is the root, slot 1 is the LinearLayout that holds the include,
        // and slot 2 receives the included branding binding.
        sIncludes = new ViewDataBinding.IncludedLayouts(26);
        sIncludes.setIncludes(1, 
            new String[] {"sk_layout_branding"},
            new int[] {2},
            new int[] {R.layout.sk_layout_branding});
        // Maps each view id to its slot, so mapBindings stores the view with id toolbar_layout at
        // bindings[3], and so on up to slot 25; slots 0 and 1 have no id entry here.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar_layout, 3);
        sViewsWithIds.put(R.id.toolbar, 4);
        sViewsWithIds.put(R.id.home_toolbar_image, 5);
        sViewsWithIds.put(R.id.ib_search, 6);
        sViewsWithIds.put(R.id.dummy_overflow_menu, 7);
        sViewsWithIds.put(R.id.coordinator_layout, 8);
        sViewsWithIds.put(R.id.appBarLayout, 9);
        sViewsWithIds.put(R.id.layout_header, 10);
        sViewsWithIds.put(R.id.home_fragment_character, 11);
        sViewsWithIds.put(R.id.tv_welcome_heading, 12);
        sViewsWithIds.put(R.id.tv_suggested_course_text, 13);
        sViewsWithIds.put(R.id.btn_continue, 14);
        sViewsWithIds.put(R.id.tv_spotlight, 15);
        sViewsWithIds.put(R.id.spotlight_view_pager, 16);
        sViewsWithIds.put(R.id.spotlight_dots, 17);
        sViewsWithIds.put(R.id.type1_course_container, 18);
        sViewsWithIds.put(R.id.tv_powered_by, 19);
        sViewsWithIds.put(R.id.sk_live_stream_layout, 20);
        sViewsWithIds.put(R.id.sk_live_stream_hint_layout, 21);
        sViewsWithIds.put(R.id.sk_cb_do_not_show_live_stream, 22);
        sViewsWithIds.put(R.id.sk_fab_background, 23);
        sViewsWithIds.put(R.id.sk_live_stream_list, 24);
        sViewsWithIds.put(R.id.sk_fab_live_stream, 25);
    }
    // views
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    private final LinearLayout mboundView1;

    public SkFragmentHomeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root once and returns the 26-element array; its indices must match
        // the casts in the private constructor below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }
    private SkFragmentHomeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 reserves local field id 0 for the branding binding. Each cast reads the slot
        // registered for that view above, for example bindings[9] is the view with id appBarLayout
        // and bindings[2] is the included binding.
        super(bindingComponent, root, 1
            , (com.google.android.material.appbar.AppBarLayout) bindings[9]
            , (android.widget.Button) bindings[14]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[8]
            , (android.view.View) bindings[7]
            , (android.widget.ImageView) bindings[11]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[5]
            , (android.widget.ImageButton) bindings[6]
            , (com.dalterix.smartskill.databinding.SkLayoutBrandingBinding) bindings[2]
            , (android.widget.RelativeLayout) bindings[10]
            , (android.widget.CheckBox) bindings[22]
            , (android.view.View) bindings[23]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[25]
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.RelativeLayout) bindings[20]
            , (android.widget.LinearLayout) bindings[24]
            , (android.widget.LinearLayout) bindings[17]
            , (androidx.viewpager.widget.ViewPager) bindings[16]
            , (androidx.appcompat.widget.Toolbar) bindings[4]
            , (android.widget.FrameLayout) bindings[3]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[12]
            , (android.widget.LinearLayout) bindings[18]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // The root and the include's container are found by their binding tags rather than by id;
        // the tags are cleared once the views are held in fields.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        // Tags the root with this binding, so a later DataBindingUtil lookup on the same view
        // returns this instance.
        setRootTag(root);
        // Starts fully dirty, so the first pass also executes the child binding.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment, not OR: any pending child-change bit is replaced by the
                // full-invalidation bit 0x2, which still counts as dirty.
                mDirtyFlags = 0x2L;
        }
        // The child is invalidated as well so its own bindings rerun, and then a rebind of this
        // binding is scheduled.
        layoutBottomBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending if this binding has any flag set, or if the nested branding binding has
            // pending work of its own.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (layoutBottomBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // This binding holds no variables, so the id and value are not stored.
        return true;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so that the nested binding observes with the same lifecycle owner as this one.
        layoutBottomBar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field id 0, the branding binding, is the only observed field; any other id reports
        // no change.
        switch (localFieldId) {
            case 0 :
                return onChangeLayoutBottomBar((com.dalterix.smartskill.databinding.SkLayoutBrandingBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLayoutBottomBar(com.dalterix.smartskill.databinding.SkLayoutBrandingBinding LayoutBottomBar, int fieldId) {
        // Only a BR._all notification, meaning the whole child changed, sets bit 0x1 and returns
        // true to request a rebind; notifications for specific field ids are ignored.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Flags are cleared before the child runs, so a change that arrives during execution
            // sets them again instead of being lost.
            mDirtyFlags = 0;
        }
        // executeBindingsOn runs the child's pending bindings now, within this binding's pass.
        executeBindingsOn(layoutBottomBar);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): layoutBottomBar
        flag 1 (0x2L): null
    flag mapping end*/
}
