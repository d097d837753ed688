/*
 * Immutable course row with id, display name and intro text, as the content database returns it
 * for the home and topics screens.
 */
package com.smartskill.viewmodel.pojo;

public class CoursePOJO {
    private final int id;
    private final String name;
    private final String introText;

    public CoursePOJO(int id, String name, String introText) {
        this.id = id;
        this.name = name;
        this.introText = introText;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIntroText() {
        return introText;
    }
}
