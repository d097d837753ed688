/*
 * Holds one topic's id and name with a list of its subtopics; the getter hands out the list
 * itself, not a copy, so callers fill it by adding to what getSubTopicList returns, as there is no
 * setter.
 */
package com.smartskill.viewmodel.pojo;

import java.util.ArrayList;

public class TopicWithSubTopicPojo {
    private final int id;
    private final String name;
    private final ArrayList<SubTopicPojo> subTopicList = new ArrayList<>();

    public TopicWithSubTopicPojo(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ArrayList<SubTopicPojo> getSubTopicList() {
        return subTopicList;
    }
}
