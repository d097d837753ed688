/*
 * Wrapper holding one SubTopic, as listed under each topic in TopicWithSubTopicPojo.
 */
package com.smartskill.viewmodel.pojo;

public class SubTopicPojo {
    private final SubTopic subTopic;

    public SubTopicPojo(SubTopic subTopic) {
        this.subTopic = subTopic;
    }

    public SubTopic getSubTopic() {
        return subTopic;
    }
}
