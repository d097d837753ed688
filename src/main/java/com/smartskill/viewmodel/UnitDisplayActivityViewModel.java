/*
 * Loads one subtopic for display and records its completion in the user database, then emits the
 * id on a shared static subject so any subscriber can update.
 */
package com.smartskill.viewmodel;

import androidx.lifecycle.ViewModel;

import com.smartskill.data.db_handler.ContentDbHandler;
import com.smartskill.data.db_handler.UserSpecificDbHandler;
import com.smartskill.viewmodel.pojo.CoursePOJO;
import com.smartskill.viewmodel.pojo.SubTopic;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class UnitDisplayActivityViewModel extends ViewModel {
    /** Emits the id of each subtopic the user completes. */
    public static final Subject<Long> subTopicCompleteObservable = PublishSubject.<Long>create().toSerialized();

    private final AppConfig appConfig;
    private final ContentDbHandler contentDbHandler;
    private final UserSpecificDbHandler userSpecificDbHandler;
    private SubTopic subTopic;

    public UnitDisplayActivityViewModel(AppConfig appConfig, ContentDbHandler contentDbHandler, UserSpecificDbHandler userSpecificDbHandler) {
        this.appConfig = appConfig;
        this.contentDbHandler = contentDbHandler;
        this.userSpecificDbHandler = userSpecificDbHandler;
    }

    /** Loads the subtopic; -1 stands for the topic's first. Null when it isn't there. */
    public SubTopic start(long subTopicId, int topicId) {
        subTopic = contentDbHandler.getSubTopic(subTopicId, topicId);
        return subTopic;
    }

    public CoursePOJO getCourse(int courseId) {
        return contentDbHandler.getCourse(courseId);
    }

    /**
     * start must have returned a non-null subtopic first; the database write comes before the
     * emit, so a subscriber that queries again sees the unit as completed.
     */
    public void markComplete() {
        userSpecificDbHandler.markCompleted(subTopic.getId(), subTopic.getCourseId());
        subTopicCompleteObservable.onNext(subTopic.getId());
    }

    public boolean isVoiceoverEnabled() {
        return appConfig.isVoiceoverEnabled();
    }
}
