/*
 * Lists each course with its completed and total units as plain text rows, in a vertical layout
 * built in code. refreshData redraws the list from the activity-scoped view model.
 */
package com.dalterix.smartskill.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalterix.smartskill.R;
import com.dalterix.smartskill.di.KoinViewModelHelper;
import com.smartskill.viewmodel.HomeActivityViewModel;
import com.smartskill.viewmodel.pojo.CoursePOJO;

public class FragmentProgress extends Fragment {
    private LinearLayout courseList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        courseList = new LinearLayout(getContext());
        courseList.setOrientation(LinearLayout.VERTICAL);
        refreshData();
        return courseList;
    }

    /**
     * Can be called again at any time after onCreateView. Before that, courseList is null.
     */
    public void refreshData() {
        HomeActivityViewModel viewModel = KoinViewModelHelper.injectViewModel(HomeActivityViewModel.class, requireActivity()).getValue();
        // Clears the old rows first, so repeated calls don't stack duplicates.
        courseList.removeAllViews();
        for (CoursePOJO course : viewModel.getCourses()) {
            int[] progress = viewModel.getCourseProgress(course.getId());
            TextView row = new TextView(getContext());
            row.setText(getString(R.string.sk_course_progress, course.getName(), progress[0], progress[1]));
            courseList.addView(row);
        }
    }
}
