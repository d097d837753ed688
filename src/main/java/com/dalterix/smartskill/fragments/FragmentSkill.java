/*
 * Shows the user's name and mobile, then each course's name above a horizontal bar of its
 * completed units out of its total. The page stays empty until animateScores is called, and that
 * needs onCreateView to have run and the fragment to be attached.
 */
package com.dalterix.smartskill.fragments;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalterix.smartskill.di.KoinViewModelHelper;
import com.smartskill.viewmodel.HomeActivityViewModel;
import com.smartskill.viewmodel.pojo.CoursePOJO;

public class FragmentSkill extends Fragment {
    private LinearLayout profile;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        profile = new LinearLayout(getContext());
        profile.setOrientation(LinearLayout.VERTICAL);
        return profile;
    }

    /** Rebuilds the page; each bar grows from 0 to the course's completed units. */
    public void animateScores() {
        HomeActivityViewModel viewModel = KoinViewModelHelper.injectViewModel(HomeActivityViewModel.class, requireActivity()).getValue();
        profile.removeAllViews();
        // The name and mobile come first, one text line each.
        for (String line : new String[]{viewModel.getUserName(), viewModel.getUserMobile()}) {
            TextView text = new TextView(getContext());
            text.setText(line);
            profile.addView(text);
        }
        for (CoursePOJO course : viewModel.getCourses()) {
            int[] progress = viewModel.getCourseProgress(course.getId());
            TextView name = new TextView(getContext());
            name.setText(course.getName());
            profile.addView(name);
            // The style attribute turns the default spinner into a horizontal bar.
            ProgressBar bar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
            // The total is the maximum. With a total of 0 the bar stays empty, because progress is
            // clamped to the max.
            bar.setMax(progress[1]);
            profile.addView(bar);
            // Animates through setProgress from 0 to the completed count over 800 ms. With {3, 4}
            // the bar ends three quarters full.
            ObjectAnimator.ofInt(bar, "progress", 0, progress[0]).setDuration(800).start();
        }
    }
}
