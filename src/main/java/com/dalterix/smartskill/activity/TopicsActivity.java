/*
 * Shows one course's topics and their subtopics in a list. onCreate starts the view model with the
 * course id from the intent and observes its LiveData. The branding flag toggles a logo band, the
 * voiceover flag creates the speech helper, and each topics emission sets the title, may show a
 * course intro dialog and rebuilds the list adapter. Subtopic completions published on
 * UnitDisplayActivityViewModel's static observable mark the matching subtopic completed in place
 * and refresh that row. The subscription lives in a CompositeDisposable that onDestroy disposes;
 * onDestroy also releases the speaker when voiceover is on.
 */
package com.dalterix.smartskill.activity;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.dalterix.smartskill.R;
import com.dalterix.smartskill.adapter.TopicsAdapter;
import com.dalterix.smartskill.databinding.SkActivityTopicsBinding;
import com.dalterix.smartskill.di.KoinViewModelHelper;
import com.dalterix.smartskill.fragments.CourseIntroDialog;
import com.dalterix.smartskill.pojo.CourseIntroPojo;
import com.dalterix.smartskill.util.DescriptionSpeaker;
import com.dalterix.smartskill.util.Utility;
import com.smartskill.viewmodel.TopicsActivityViewModel;
import com.smartskill.viewmodel.UnitDisplayActivityViewModel;
import com.smartskill.viewmodel.pojo.CoursePOJO;
import com.smartskill.viewmodel.pojo.SubTopic;
import com.smartskill.viewmodel.pojo.SubTopicPojo;
import com.smartskill.viewmodel.pojo.TopicWithSubTopicPojo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import kotlin.Lazy;

public class TopicsActivity extends BaseLocaleActivity {

    private SkActivityTopicsBinding binding;
    private ArrayList<TopicWithSubTopicPojo> itemList;
    private TopicsAdapter adapter;
    private CoursePOJO metaCourse;
    private int courseId;

    /**
     * A kotlin Lazy: the view model is resolved on the first getValue(), which happens in
     * onCreate.
     */
    private Lazy<TopicsActivityViewModel> viewModel = KoinViewModelHelper.injectViewModel(TopicsActivityViewModel.class, this);

    /**
     * Holds the single completion subscription; it is cleared on each list rebuild and disposed in
     * onDestroy.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (viewModel.getValue().isScreenShotBlocked()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
        // Data binding inflates the layout, and every binding field used below is valid from this
        // point on.
        binding = DataBindingUtil.setContentView(this, R.layout.sk_activity_topics);
        setSupportActionBar(binding.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        binding.toolbar.setTitleTextColor(Color.WHITE);

        // The navigation icon exists only because setDisplayHomeAsUpEnabled(true) set the up arrow
        // above; it is tinted white to match the title.
        binding.toolbar.getNavigationIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        viewModel.getValue().getBrandingEnabled().observe(this, aBoolean -> {
            if (aBoolean) {
                Glide.with(this).load(viewModel.getValue().getBrandBandLogo()).into(binding.branding.layoutBrandingImage);
                binding.branding.layoutBranding.setVisibility(View.VISIBLE);
            } else {
                binding.branding.layoutBranding.setVisibility(View.GONE);
            }
        });

        viewModel.getValue().getVoiceoverEnabled().observe(this, aBoolean -> {
            if (aBoolean) {
                // Only touches the singleton so that it is created with the application context
                // before anything is spoken; onDestroy releases it under the same flag.
                DescriptionSpeaker.getsInstance(getApplicationContext());
            }
        });

        // Each emission rebuilds the list from scratch. setItemList may call finish() when the
        // course is missing, and setRecyclerView still runs afterwards for that emission.
        viewModel.getValue().getTopicsWithSubTopics().observe(this, topics -> {
            metaCourse = viewModel.getValue().getCoursePOJO();
            itemList = topics;
            setItemList();
            setRecyclerView();
        });

        // Falls back to course id 1 when the extra is missing; the same id is handed to the
        // adapter.
        courseId = getIntent().getIntExtra("course_id", 1);
        viewModel.getValue().start(courseId);

    }

    @Override
    public boolean onSupportNavigateUp() {
        // onBackPressed closes this screen; the superclass result is returned unchanged.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        compositeDisposable.dispose();
        // Releases the speaker only under the same voiceover flag that created it in the observer.
        if (viewModel.getValue().getVoiceoverEnabled().getValue()) {
            DescriptionSpeaker.release();
        }
    }

    private void setItemList() {
        // A missing course shows an error toast and closes the screen before any title or dialog
        // is set.
        if (metaCourse == null) {
            Utility.showToast(this, R.string.sk_error, 0);
            finish();
            return;
        }
        // The intro dialog appears only when the view model asks for it and CourseIntroPojo.from
        // returns non-null for the course's intro text.
        if (viewModel.getValue().isShowCourseIntroDialog()) {
            CourseIntroPojo courseIntroPojo = CourseIntroPojo.from(metaCourse.getIntroText());
            if (courseIntroPojo != null) {
                CourseIntroDialog.newInstance(metaCourse.getName(), courseIntroPojo).show(getSupportFragmentManager(), "CourseIntroDialog");
            }
        }
        // The default title is kept when the course name is null or empty, since TextUtils.isEmpty
        // covers both.
        if (!TextUtils.isEmpty(metaCourse.getName())) {
            getSupportActionBar().setTitle(metaCourse.getName());
        }
    }

    private void setRecyclerView() {
        // Replaces the last emission's subscription; disposed in onDestroy. Completions arrive
        // on the main thread because they update the adapter. Ids are narrowed from long to int.
        compositeDisposable.clear();
        compositeDisposable.add(UnitDisplayActivityViewModel.subTopicCompleteObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subTopicId -> onSubTopicComplete(subTopicId.intValue())));
        // Header colours come from a string array resource and are passed to the adapter along
        // with the course id.
        final String[] colors = getResources().getStringArray(R.array.sk_topics_header_colors);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        binding.activityTopicsRecyclerView.setLayoutManager(layoutManager);
        // Declares that item changes never resize the RecyclerView itself, so single-row updates
        // avoid a full relayout.
        binding.activityTopicsRecyclerView.setHasFixedSize(true);
        adapter = new TopicsAdapter(itemList, courseId, colors);
        binding.activityTopicsRecyclerView.setAdapter(adapter);

    }

    private void onSubTopicComplete(int subTopicId) {
        // Linear scan of every subtopic, with each entry cast to SubTopicPojo. The break leaves
        // only the inner loop, so later topics are still scanned. Example: id 7 found at topic 1,
        // child 2 is marked completed and notifyChildItemChange(1, 2) redraws that row.
        for (int i = 0; i < itemList.size(); i++) {
            for (int j = 0; j < itemList.get(i).getSubTopicList().size(); j++) {
                SubTopic subTopic = ((SubTopicPojo) itemList.get(i).getSubTopicList().get(j)).getSubTopic();
                if (subTopic.getId() == subTopicId) {
                    subTopic.setCompleted(true);
                    adapter.notifyChildItemChange(i, j);
                    break;
                }
            }
        }
    }
}
