/*
 * Loads one course and its topics for the topics screen, with each subtopic marked by the user's
 * completion; start must run before getCoursePOJO is read, because the course is null until then.
 * The branding and voiceover flags are wrapped in LiveData set at construction, and the other
 * settings pass straight through from AppConfig.
 */
package com.smartskill.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.smartskill.data.db_handler.ContentDbHandler;
import com.smartskill.data.db_handler.UserSpecificDbHandler;
import com.smartskill.viewmodel.pojo.CoursePOJO;
import com.smartskill.viewmodel.pojo.TopicWithSubTopicPojo;

import java.util.ArrayList;

public class TopicsActivityViewModel extends ViewModel {
    private final AppConfig appConfig;
    private final ContentDbHandler contentDbHandler;
    private final UserSpecificDbHandler userSpecificDbHandler;
    /**
     * Its value comes from AppConfig in the constructor, and nothing here changes it afterwards.
     */
    private final MutableLiveData<Boolean> brandingEnabled;
    private final MutableLiveData<Boolean> voiceoverEnabled;
    private final MutableLiveData<ArrayList<TopicWithSubTopicPojo>> topicsWithSubTopics = new MutableLiveData<>();
    private CoursePOJO coursePOJO;

    public TopicsActivityViewModel(AppConfig appConfig, ContentDbHandler contentDbHandler, UserSpecificDbHandler userSpecificDbHandler) {
        this.appConfig = appConfig;
        this.contentDbHandler = contentDbHandler;
        this.userSpecificDbHandler = userSpecificDbHandler;
        brandingEnabled = new MutableLiveData<>(appConfig.isBrandingEnabled());
        voiceoverEnabled = new MutableLiveData<>(appConfig.isVoiceoverEnabled());
    }

    public void start(int courseId) {
        coursePOJO = contentDbHandler.getCourse(courseId);
        // Completed ids are read afresh on each start, so calling start again after a unit is
        // finished refreshes the marks.
        topicsWithSubTopics.setValue(contentDbHandler.getTopicsWithSubTopics(courseId, userSpecificDbHandler.getCompletedSubTopicIds()));
    }

    public boolean isScreenShotBlocked() {
        return appConfig.isScreenShotBlocked();
    }

    public boolean isShowCourseIntroDialog() {
        return appConfig.isShowCourseIntro();
    }

    public LiveData<Boolean> getBrandingEnabled() {
        return brandingEnabled;
    }

    public int getBrandBandLogo() {
        return appConfig.getBrandLogo();
    }

    public LiveData<Boolean> getVoiceoverEnabled() {
        return voiceoverEnabled;
    }

    public LiveData<ArrayList<TopicWithSubTopicPojo>> getTopicsWithSubTopics() {
        return topicsWithSubTopics;
    }

    public CoursePOJO getCoursePOJO() {
        return coursePOJO;
    }
}
