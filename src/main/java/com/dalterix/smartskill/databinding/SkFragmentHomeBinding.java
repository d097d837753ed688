/*
 * Gives typed references to the views of the home fragment layout and to its nested branding
 * binding. It also offers static ways to get a binding, either by inflating that layout or by
 * binding a view tree already inflated from it. The concrete subclass hands the views to the
 * protected constructor in a fixed parameter order. Each overload without a component argument
 * passes the process-wide default binding component to the matching overload that takes one.
 * Callers get a binding from one of these entry points and then read the public final fields
 * directly.
 */
package com.dalterix.smartskill.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.dalterix.smartskill.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Abstract, so the subclass can own the dirty flags and rebind logic while callers depend only on
 * these fields and the static entry points.
 */
public abstract class SkFragmentHomeBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final Button btnContinue;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final View dummyOverflowMenu;

  @NonNull
  public final ImageView homeFragmentCharacter;

  @NonNull
  public final AppCompatImageView homeToolbarImage;

  @NonNull
  public final ImageButton ibSearch;

  /**
   * Unlike the other fields, this holds a whole binding for the included branding layout, not a
   * single view, and the constructor registers it as contained in this binding.
   */
  @NonNull
  public final SkLayoutBrandingBinding layoutBottomBar;

  @NonNull
  public final RelativeLayout layoutHeader;

  @NonNull
  public final CheckBox skCbDoNotShowLiveStream;

  @NonNull
  public final View skFabBackground;

  @NonNull
  public final FloatingActionButton skFabLiveStream;

  @NonNull
  public final LinearLayout skLiveStreamHintLayout;

  @NonNull
  public final RelativeLayout skLiveStreamLayout;

  @NonNull
  public final LinearLayout skLiveStreamList;

  @NonNull
  public final LinearLayout spotlightDots;

  @NonNull
  public final ViewPager spotlightViewPager;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final FrameLayout toolbarLayout;

  @NonNull
  public final TextView tvPoweredBy;

  @NonNull
  public final TextView tvSpotlight;

  @NonNull
  public final TextView tvSuggestedCourseText;

  @NonNull
  public final TextView tvWelcomeHeading;

  @NonNull
  public final LinearLayout type1CourseContainer;

  protected SkFragmentHomeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBarLayout, Button btnContinue, CoordinatorLayout coordinatorLayout,
      View dummyOverflowMenu, ImageView homeFragmentCharacter,
      AppCompatImageView homeToolbarImage, ImageButton ibSearch,
      SkLayoutBrandingBinding layoutBottomBar, RelativeLayout layoutHeader,
      CheckBox skCbDoNotShowLiveStream, View skFabBackground, FloatingActionButton skFabLiveStream,
      LinearLayout skLiveStreamHintLayout, RelativeLayout skLiveStreamLayout,
      LinearLayout skLiveStreamList, LinearLayout spotlightDots, ViewPager spotlightViewPager,
      Toolbar toolbar, FrameLayout toolbarLayout, TextView tvPoweredBy, TextView tvSpotlight,
      TextView tvSuggestedCourseText, TextView tvWelcomeHeading,
      LinearLayout type1CourseContainer) {
    // The local field count tells the base class how many observed slots to reserve; the subclass
    // passes 1 and uses slot 0 for this branding binding.
    super(_bindingComponent, _root, _localFieldCount);
    this.appBarLayout = appBarLayout;
    this.btnContinue = btnContinue;
    this.coordinatorLayout = coordinatorLayout;
    this.dummyOverflowMenu = dummyOverflowMenu;
    this.homeFragmentCharacter = homeFragmentCharacter;
    this.homeToolbarImage = homeToolbarImage;
    this.ibSearch = ibSearch;
    this.layoutBottomBar = layoutBottomBar;
    // Marks the branding binding as contained in this one; the subclass relies on this when it
    // invalidates, executes and passes the lifecycle owner to the child from its own overrides.
    setContainedBinding(this.layoutBottomBar);
    this.layoutHeader = layoutHeader;
    this.skCbDoNotShowLiveStream = skCbDoNotShowLiveStream;
    this.skFabBackground = skFabBackground;
    this.skFabLiveStream = skFabLiveStream;
    this.skLiveStreamHintLayout = skLiveStreamHintLayout;
    this.skLiveStreamLayout = skLiveStreamLayout;
    this.skLiveStreamList = skLiveStreamList;
    this.spotlightDots = spotlightDots;
    this.spotlightViewPager = spotlightViewPager;
    this.toolbar = toolbar;
    this.toolbarLayout = toolbarLayout;
    this.tvPoweredBy = tvPoweredBy;
    this.tvSpotlight = tvSpotlight;
    this.tvSuggestedCourseText = tvSuggestedCourseText;
    this.tvWelcomeHeading = tvWelcomeHeading;
    this.type1CourseContainer = type1CourseContainer;
  }

  @NonNull
  public static SkFragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With a null root or attachToRoot false, the inflated view is returned without being added to
    // a parent; the default component is whatever was installed globally and may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.sk_fragment_home, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static SkFragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.sk_fragment_home and builds the binding through the
    // library's layout mapper; attachToRoot only has an effect when root is non-null.
    return ViewDataBinding.<SkFragmentHomeBinding>inflateInternal(inflater, R.layout.sk_fragment_home, root, attachToRoot, component);
  }

  @NonNull
  public static SkFragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a detached inflation that uses the default binding component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.sk_fragment_home, null, false, component)
   */
  @NonNull
  @Deprecated
  public static SkFragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the returned root has no parent and gets no layout params
    // from a container.
    return ViewDataBinding.<SkFragmentHomeBinding>inflateInternal(inflater, R.layout.sk_fragment_home, null, false, component);
  }

  public static SkFragmentHomeBinding bind(@NonNull View view) {
    // Binds a view that was inflated from this layout elsewhere, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static SkFragmentHomeBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the library which layout the view came from, so its mapper can pick the
    // binding class; the result is cast to this type.
    return (SkFragmentHomeBinding)bind(component, view, R.layout.sk_fragment_home);
  }
}
