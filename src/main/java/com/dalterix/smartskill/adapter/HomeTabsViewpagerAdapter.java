/*
 * Supplies three home tabs in a fixed order, home, progress and skill, and records each fragment
 * the pager instantiates by position so callers can reach the live instances.
 */
package com.dalterix.smartskill.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dalterix.smartskill.fragments.FragmentHome;
import com.dalterix.smartskill.fragments.FragmentProgress;
import com.dalterix.smartskill.fragments.FragmentSkill;

import java.util.HashMap;
import java.util.Map;

public class HomeTabsViewpagerAdapter extends FragmentPagerAdapter {
    private final boolean isAppFirstOpen;
    /**
     * Filled in instantiateItem, which also runs when the pager reuses an already added fragment,
     * so each entry is the instance currently in use at that position.
     */
    private final Map<Integer, Fragment> dynamicFragmentsMap = new HashMap<>();

    public HomeTabsViewpagerAdapter(FragmentManager fm, int behavior, boolean isAppFirstOpen, boolean isVideoChallengesEnabled) {
        super(fm, behavior);
        this.isAppFirstOpen = isAppFirstOpen;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return FragmentHome.newInstance(isAppFirstOpen);
            case 1:
                return new FragmentProgress();
            default:
                // Any position besides 0 and 1 yields FragmentSkill; getCount limits positions to
                // 0 through 2.
                return new FragmentSkill();
        }
    }

    @Override
    public int getCount() {
        return 3;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        dynamicFragmentsMap.put(position, fragment);
        return fragment;
    }

    public Map<Integer, Fragment> getDynamicFragmentsMap() {
        return dynamicFragmentsMap;
    }

    /** Back on home: a finished upload or unit may have changed the progress. */
    public void updateVideoChallengeFragment() {
        Fragment fragment = dynamicFragmentsMap.get(1);
        // Skips the refresh when tab 1 has not been instantiated yet or its view is gone.
        if (fragment instanceof FragmentProgress && fragment.getView() != null) {
            ((FragmentProgress) fragment).refreshData();
        }
    }
}
