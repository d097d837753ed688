/*
 * One unit of a topic, carrying its topic and course ids so completion can be recorded per course.
 * Every field is fixed at construction except completed, which starts false.
 */
package com.smartskill.viewmodel.pojo;

public class SubTopic {
    private final long id;
    private final int topicId;
    private final int courseId;
    private final String name;
    private final String description;
    /**
     * HomeActivityViewModel counts a unit as done only when this is true.
     */
    private boolean completed;

    public SubTopic(long id, int topicId, int courseId, String name, String description) {
        this.id = id;
        this.topicId = topicId;
        this.courseId = courseId;
        this.name = name;
        this.description = description;
    }

    public long getId() {
        return id;
    }

    public int getTopicId() {
        return topicId;
    }

    public int getCourseId() {
        return courseId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }
}
