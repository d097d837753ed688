/*
 * Hosts the main tabbed screen: a view pager with swiping turned off, which moves only when code
 * calls setCurrentItem from the bottom menu, the back button or the start-page intent extra. Each
 * show method moves the pager and marks one menu group's children selected and the others
 * unselected. The skills and profile variants defer that work through two posted runnables and
 * send a view event through the shared view model. Selecting a page animates scores on a skill
 * fragment, and each resume asks the adapter to update its video challenge page. After the first
 * layout, the four menu labels are pinned to the smallest text size among them.
 */
package com.dalterix.smartskill.activity;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.TextViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalterix.smartskill.R;
import com.dalterix.smartskill.adapter.HomeTabsViewpagerAdapter;
import com.dalterix.smartskill.fragments.FragmentProgress;
import com.dalterix.smartskill.fragments.FragmentSkill;
import com.dalterix.smartskill.view.CustomSwipeViewPager;

public class HomeActivity extends BaseHomeActivity implements View.OnClickListener {

    /**
     * Intent extra key read in onCreate; its int value picks the first page shown, falling back to
     * PAGE_HOME when absent.
     */
    public static final String EXTRA_PAGE_TO_SHOW = "page_to_show";

    /**
     * Pager positions passed straight to setCurrentItem, so they have to match the order of pages
     * in the adapter.
     */
    public static final int PAGE_HOME = 0;
    public static final int PAGE_PERFORMANCE = 1;
    public static final int PAGE_PROFILE = 2;

    HomeTabsViewpagerAdapter homeTabsViewpagerAdapter;

    private CustomSwipeViewPager viewPager;
    private View bottomMenu;
    private TextView homeTv, performanceTv, profileTv, challengesTv;

    /**
     * Set from the intent in onCreate and read later inside a posted runnable.
     */
    private int pageToShow = PAGE_HOME;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sk_activity_home);


        viewPager = findViewById(R.id.viewpager);


        // When the view model asks for it, FLAG_SECURE keeps this window's content out of
        // screenshots and screen recordings.
        if (viewModel.getValue().isScreenShotBlocked()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }

        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible page's fragment reach the
        // resumed state; the first-open and video flags are passed through to the adapter.
        homeTabsViewpagerAdapter = new HomeTabsViewpagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, viewModel.getValue().isAppFirstOpen(), viewModel.getValue().isVideoChallengesEnabled());
        viewPager.setAdapter(homeTabsViewpagerAdapter);

        // The video entry is hidden when the feature is off; when shown, clicking it opens a
        // separate activity rather than a pager page.
        if (viewModel.getValue().isVideoChallengesEnabled()) {
            findViewById(R.id.bottom_menu_video).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.bottom_menu_video).setVisibility(View.GONE);
        }
        // Keeps up to three pages on each side of the current one alive, so switching tabs within
        // that range does not recreate their fragments; swiping is off in both directions so only
        // the menu and code move the pager.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setLeft_swipe_enabled(false);
        viewPager.setRight_swipe_enabled(false);
        bottomMenu = findViewById(R.id.bottom_menu);
        homeTv = bottomMenu.findViewById(R.id.home_text_view);
        performanceTv = bottomMenu.findViewById(R.id.performance_text_view);
        profileTv = bottomMenu.findViewById(R.id.profile_text_view);
        challengesTv = bottomMenu.findViewById(R.id.challenges_text_view);

        // Example: an extra of 2 opens the profile page, 1 the performance page, and any other
        // value, including a missing extra, falls to the default branch and shows home.
        pageToShow = getIntent().getIntExtra(EXTRA_PAGE_TO_SHOW, PAGE_HOME);
        // Posted so the first page switch runs after the pager has been attached and laid out, not
        // in the middle of onCreate.
        viewPager.post(() -> {
            switch (pageToShow) {
                case PAGE_PERFORMANCE:
                    showSkillsPage(1);
                    break;
                case PAGE_PROFILE:
                    showProfile();
                    break;
                default:
                    showHome();
                    break;
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // The adapter's fragment map is keyed by pager position and may be null; only a
                // FragmentSkill page animates its scores, other pages are ignored.
                if (homeTabsViewpagerAdapter.getDynamicFragmentsMap() != null) {
                    Fragment fragment = homeTabsViewpagerAdapter.getDynamicFragmentsMap().get(viewPager.getCurrentItem());
                    if (fragment instanceof FragmentSkill) {
                        ((FragmentSkill) fragment).animateScores();
                    }
                }
            }
        });

        profileTv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the resize runs on the first layout pass only; changing text
                // sizes triggers another layout, which would otherwise call this again.
                profileTv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Global layout is complete: now you can safely work with the sizes of the views.
                // For example, resize all text views to the minimum font size possible

                float minSize = Math.min(Math.min(homeTv.getTextSize(), challengesTv.getTextSize()), Math.min(performanceTv.getTextSize(), profileTv.getTextSize()));

                // Auto-sizing is turned off before each explicit size, since TextView ignores
                // setTextSize while auto-size is on. Example: label sizes of 30, 28, 26 and 32 px
                // all become 26 px, so the labels match.
                TextViewCompat.setAutoSizeTextTypeWithDefaults(homeTv, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE);
                homeTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, minSize);

                TextViewCompat.setAutoSizeTextTypeWithDefaults(performanceTv, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE);
                performanceTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, minSize);

                TextViewCompat.setAutoSizeTextTypeWithDefaults(profileTv, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE);
                profileTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, minSize);

                TextViewCompat.setAutoSizeTextTypeWithDefaults(challengesTv, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE);
                challengesTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, minSize);
            }
        });

    }

    @Override
    protected void onResume() {
        // Runs on every resume, before the superclass call.
        homeTabsViewpagerAdapter.updateVideoChallengeFragment();
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Back from any page other than home returns to home; only on the home page does back
        // leave the activity.
        if (viewPager.getCurrentItem() > 0) {
            showHome();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        // Menu group ids map to pages; the video entry launches another activity and leaves the
        // pager position and the selection state unchanged.
        int id = view.getId();
        if (id == R.id.bottom_menu_home) {
            showHome();
        } else if (id == R.id.bottom_menu_skill) {
            showSkillsPage(1);
        } else if (id == R.id.bottom_menu_profile) {
            showProfile();
        } else if (id == R.id.bottom_menu_video) {
            showVideoChallenges();
        }
    }

    private void showVideoChallenges() {
        VideoChallengeActivity.moveToWhatsNew(this);
    }

    /**
     * Switches at once, unlike the skills and profile methods, which post their work; it sends no
     * view event.
     */
    public void showHome() {
        viewPager.setCurrentItem(PAGE_HOME, true);
        toggleSelection(bottomMenu.findViewById(R.id.bottom_menu_skill), false);
        toggleSelection(bottomMenu.findViewById(R.id.bottom_menu_profile), false);
        toggleSelection(bottomMenu.findViewById(R.id.bottom_menu_home), true);
        toggleSelection(bottomMenu.findViewById(R.id.bottom_menu_video), false);
    }

    @Override
    public void showSkillsPage(final int subTab) {
        // Two nested posts, on the decor view and then on the pager, put the switch at least two
        // message-loop turns later. The performance fragment may not exist yet, in which case only
        // the tab and selection change.
        getWindow().getDecorView().post(() -> viewPager.post(() -> {
            viewPager.setCurrentItem(PAGE_PERFORMANCE, true);
            FragmentProgress fragment = (FragmentProgress) homeTabsViewpagerAdapter.getDynamicFragmentsMap().get(PAGE_PERFORMANCE);
            if (fragment != null) {
                fragment.refreshData();
            }
            toggleSelection(bottomMenu.findViewById(R.id.bottom_menu_profile), false);
            toggleSelection(bottomMenu.findViewById(R.id.bottom_menu_home), false);
            toggleSelection(bottomMenu.findViewById(R.id.bottom_menu_skill), true);
            toggleSelection(bottomMenu.findViewById(R.id.bottom_menu_video), false);
            // Sent on every switch to this page, including the one triggered at startup by the
            // intent extra.
            viewModel.getValue().sendEvent("Viewed Performance");
        }));
    }

    @Override
    public void showProfile() {
        getWindow().getDecorView().post(() -> viewPager.post(() -> {
            viewPager.setCurrentItem(PAGE_PROFILE, true);
            toggleSelection(bottomMenu.findViewById(R.id.bottom_menu_skill), false);
            toggleSelection(bottomMenu.findViewById(R.id.bottom_menu_home), false);
            toggleSelection(bottomMenu.findViewById(R.id.bottom_menu_profile), true);
            toggleSelection(bottomMenu.findViewById(R.id.bottom_menu_video), false);
            viewModel.getValue().sendEvent("Viewed Profile");
        }));
    }

    /**
     * Sets the selected state on each child of the menu group rather than on the group itself, so
     * its icon and label views can reflect selection; null children are skipped.
     */
    private void toggleSelection(@NonNull final ViewGroup viewGroup, final boolean select) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            final View view = viewGroup.getChildAt(i);
            if (view != null) {
                view.setSelected(select);
            }
        }
    }
}
