package com.smartskill.viewmodel.pojo;

/**
 * A subtopic row of a topic's list.
 */
public class SubTopicPojo {
    private final SubTopic subTopic;

    public SubTopicPojo(SubTopic subTopic) {
        this.subTopic = subTopic;
    }

    public SubTopic getSubTopic() {
        return subTopic;
    }
}
