/*
 * Displays one unit: the view model turns the intent's sub_topic_id and topic_id, each -1 when
 * absent, into a SubTopic, and a null result ends the screen with an error toast. Otherwise it
 * shows the unit's name and description, offers read-aloud only when voiceover is enabled, marks
 * the unit complete on done, and can open a course intro dialog.
 */
package com.dalterix.smartskill.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalterix.smartskill.R;
import com.dalterix.smartskill.di.KoinViewModelHelper;
import com.dalterix.smartskill.fragments.CourseIntroDialog;
import com.dalterix.smartskill.pojo.CourseIntroPojo;
import com.dalterix.smartskill.util.DescriptionSpeaker;
import com.dalterix.smartskill.util.Utility;
import com.smartskill.viewmodel.UnitDisplayActivityViewModel;
import com.smartskill.viewmodel.pojo.CoursePOJO;
import com.smartskill.viewmodel.pojo.SubTopic;

import kotlin.Lazy;

public class UnitDisplayActivity extends BaseLocaleActivity {
    /**
     * Resolved on the first getValue call in onCreate and then reused by the click listeners.
     */
    private final Lazy<UnitDisplayActivityViewModel> viewModel = KoinViewModelHelper.injectViewModel(UnitDisplayActivityViewModel.class, this);

    /** A subTopicId of -1 opens the topic's first unit. */
    public static Intent getIntentUnitDisplayActivity(Context context, int subTopicId, int topicId, int courseId) {
        return new Intent(context, UnitDisplayActivity.class)
                .putExtra("sub_topic_id", subTopicId)
                .putExtra("topic_id", topicId)
                .putExtra("course_id", courseId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SubTopic subTopic = viewModel.getValue().start(getIntent().getIntExtra("sub_topic_id", -1), getIntent().getIntExtra("topic_id", -1));
        if (subTopic == null) {
            Utility.showToast(this, R.string.sk_error, 0);
            finish();
            return;
        }
        setContentView(R.layout.sk_activity_unit_display);
        ((TextView) findViewById(R.id.unit_name)).setText(subTopic.getName());
        ((TextView) findViewById(R.id.unit_description)).setText(subTopic.getDescription());
        View speak = findViewById(R.id.unit_speak);
        if (viewModel.getValue().isVoiceoverEnabled()) {
            speak.setOnClickListener(v -> DescriptionSpeaker.getsInstance(this).speak(subTopic.getDescription()));
        } else {
            speak.setVisibility(View.GONE);
        }
        findViewById(R.id.unit_done).setOnClickListener(v -> {
            viewModel.getValue().markComplete();
            finish();
        });
        // A null savedInstanceState means first creation, so rotation does not reopen the dialog;
        // can_show_course_intro is false when absent and getIntentUnitDisplayActivity does not set
        // it, so callers add it themselves.
        if (savedInstanceState == null && getIntent().getBooleanExtra("can_show_course_intro", false)) {
            CoursePOJO course = viewModel.getValue().getCourse(subTopic.getCourseId());
            // The dialog shows only if the course is found and CourseIntroPojo.from gives a
            // non-null result for its intro text.
            CourseIntroPojo intro = course == null ? null : CourseIntroPojo.from(course.getIntroText());
            if (intro != null) {
                CourseIntroDialog.newInstance(course.getName(), intro).show(getSupportFragmentManager(), "CourseIntroDialog");
            }
        }
    }
}
