package com.dalterix.smartskill.pojo;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/** A course's intro, kept as JSON in the course's intro text. */
public class CourseIntroPojo {
    private String description;

    public String getDescription() {
        return description;
    }

    /** Null when the text is empty or doesn't parse. */
    public static CourseIntroPojo from(String introText) {
        try {
            return new Gson().fromJson(introText, CourseIntroPojo.class);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
