package com.smartskill.data.network.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** A course (with topics), a topic (with sub_topics) or a subtopic (with a description). */
public class MetaItem {
    public int id;
    public String name;
    public String description;
    @SerializedName("intro_text")
    public String introText;
    public List<MetaItem> topics;
    @SerializedName("sub_topics")
    public List<MetaItem> subTopics;
}
