/*
 * Builds the home page from the activity-scoped view model: a welcome line, one row per course
 * that opens its topics, a continue button and a settings shortcut. Course rows and the continue
 * button both go through openCourse, which starts the topics screen with a course id. For the
 * continue button, continueCourseId picks that id at click time from each course's progress pair.
 */
package com.dalterix.smartskill.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalterix.smartskill.R;
import com.dalterix.smartskill.activity.ActivitySettings;
import com.dalterix.smartskill.activity.TopicsActivity;
import com.dalterix.smartskill.databinding.SkFragmentHomeBinding;
import com.dalterix.smartskill.di.KoinViewModelHelper;
import com.smartskill.viewmodel.HomeActivityViewModel;
import com.smartskill.viewmodel.pojo.CoursePOJO;

import java.util.List;

public class FragmentHome extends Fragment {
    private static final String IS_APP_FIRST_OPEN = "is_app_first_open";

    public static FragmentHome newInstance(boolean isAppFirstOpen) {
        FragmentHome fragment = new FragmentHome();
        Bundle args = new Bundle();
        args.putBoolean(IS_APP_FIRST_OPEN, isAppFirstOpen);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SkFragmentHomeBinding binding = SkFragmentHomeBinding.inflate(inflater, container, false);
        // Scoped to the host activity, so this page shares one view model with the activity's
        // other pages that ask for it the same way.
        HomeActivityViewModel viewModel = KoinViewModelHelper.injectViewModel(HomeActivityViewModel.class, requireActivity()).getValue();
        // The first-open flag picks the greeting, and the user name fills its placeholder.
        binding.tvWelcomeHeading.setText(getString(requireArguments().getBoolean(IS_APP_FIRST_OPEN)
                ? R.string.sk_welcome_first : R.string.sk_welcome_back, viewModel.getUserName()));
        List<CoursePOJO> courses = viewModel.getCourses();
        for (CoursePOJO course : courses) {
            // The course item layout's root must be a TextView. It is inflated unattached and then
            // added by hand.
            TextView row = (TextView) inflater.inflate(R.layout.sk_item_course, binding.type1CourseContainer, false);
            row.setText(course.getName());
            row.setOnClickListener(v -> openCourse(course.getId()));
            binding.type1CourseContainer.addView(row);
        }
        // With no courses the button is hidden, since continueCourseId would read courses.get(0)
        // of an empty list.
        if (courses.isEmpty()) {
            binding.btnContinue.setVisibility(View.GONE);
        } else {
            // The target is worked out on each click, so it follows any progress made since the
            // page was built.
            binding.btnContinue.setOnClickListener(v -> openCourse(continueCourseId(viewModel, courses)));
        }
        binding.dummyOverflowMenu.setOnClickListener(v -> startActivity(new Intent(getActivity(), ActivitySettings.class)));
        return binding.getRoot();
    }

    /** The first unfinished course as the progress stands now, else the first. */
    private static int continueCourseId(HomeActivityViewModel viewModel, List<CoursePOJO> courses) {
        for (CoursePOJO course : courses) {
            int[] progress = viewModel.getCourseProgress(course.getId());
            // progress is read as completed and total. With A at {3, 3} and B at {1, 4}, A is
            // skipped and B is returned.
            if (progress[0] < progress[1]) {
                return course.getId();
            }
        }
        return courses.get(0).getId();
    }

    private void openCourse(int courseId) {
        startActivity(new Intent(getActivity(), TopicsActivity.class).putExtra("course_id", courseId));
    }
}
