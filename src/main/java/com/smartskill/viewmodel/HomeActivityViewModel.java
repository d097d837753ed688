/*
 * Backs the home screen by wrapping preferences, the sync utility and both databases, and joins
 * course content with per-user completion to compute progress. start must run before
 * isAppFirstOpen is read, because start captures the first-open flag and then clears it. Analytics
 * events go out only while the runtime config allows them.
 */
package com.smartskill.viewmodel;

import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.smartskill.common.pojo.RunTimeAppConfig;
import com.smartskill.data.SmartSkillSharedPreferencesNew;
import com.smartskill.data.db_handler.ContentDbHandler;
import com.smartskill.data.db_handler.UserSpecificDbHandler;
import com.smartskill.data.network.SyncDataUtility;
import com.smartskill.viewmodel.pojo.CoursePOJO;
import com.smartskill.viewmodel.pojo.SubTopicPojo;
import com.smartskill.viewmodel.pojo.TopicWithSubTopicPojo;

import java.util.List;
import java.util.Set;

public class HomeActivityViewModel extends ViewModel {
    private final SmartSkillSharedPreferencesNew prefs;
    private final SyncDataUtility syncDataUtility;
    private final AppConfig appConfig;
    private final ContentDbHandler contentDbHandler;
    private final UserSpecificDbHandler userSpecificDbHandler;
    private final Gson gson = new Gson();
    /**
     * A snapshot taken in start, because the stored flag is cleared right after it is read.
     */
    private boolean appFirstOpen;

    public HomeActivityViewModel(SmartSkillSharedPreferencesNew prefs, SyncDataUtility syncDataUtility, AppConfig appConfig,
                                 ContentDbHandler contentDbHandler, UserSpecificDbHandler userSpecificDbHandler) {
        this.prefs = prefs;
        this.syncDataUtility = syncDataUtility;
        this.appConfig = appConfig;
        this.contentDbHandler = contentDbHandler;
        this.userSpecificDbHandler = userSpecificDbHandler;
    }

    public void start() {
        appFirstOpen = prefs.isAppFirstOpen();
        // Cleared at once, so only the first home launch sees true; a later start reads false.
        prefs.setAppFirstOpen(false);
    }

    public boolean isAppFirstOpen() {
        return appFirstOpen;
    }

    public String getSharedPrefFcm() {
        return prefs.getFcm();
    }

    public void uploadFcm(String token) {
        syncDataUtility.uploadFcmTokenToServer(token);
    }

    public void sendEvent(String name) {
        sendEvent(name, null, null);
    }

    /**
     * key and value may be null, as the one-argument overload passes them; the runtime check runs
     * on every call, so turning analytics on or off applies to the next event.
     */
    public void sendEvent(String name, String key, String value) {
        if (RunTimeAppConfig.getInstance().isAnalyticsEnabled()) {
            syncDataUtility.sendEvent(name, key, value);
        }
    }

    public Gson getGson() {
        return gson;
    }

    public boolean isScreenShotBlocked() {
        return appConfig.isScreenShotBlocked();
    }

    public boolean isVideoChallengesEnabled() {
        return appConfig.isVideoChallengesEnabled();
    }

    public String getUserName() {
        return prefs.getUserName();
    }

    public String getUserMobile() {
        return prefs.getUserMobile();
    }

    public List<CoursePOJO> getCourses() {
        return contentDbHandler.getCourses();
    }

    /** {completed units, all units} of the course. */
    public int[] getCourseProgress(int courseId) {
        // The completed ids go into the content query, and the loop then reads each subtopic's
        // isCompleted flag rather than the set itself.
        Set<Long> completedIds = userSpecificDbHandler.getCompletedSubTopicIds();
        int[] progress = new int[2];
        for (TopicWithSubTopicPojo topic : contentDbHandler.getTopicsWithSubTopics(courseId, completedIds)) {
            for (SubTopicPojo subTopic : topic.getSubTopicList()) {
                progress[0] += subTopic.getSubTopic().isCompleted() ? 1 : 0;
                // Example: two topics with 3 and 2 subtopics, 4 of them completed, give {4, 5}; a
                // course with no subtopics gives {0, 0}, so a caller that divides must guard
                // against zero.
                progress[1]++;
            }
        }
        return progress;
    }
}
