/*
 * Gson-mapped feedback form; form_id maps to formId, and title and question map by name.
 */
package com.smartskill.viewmodel.pojo;

import com.google.gson.annotations.SerializedName;

public class FeedbackFormPojo {
    @SerializedName("form_id")
    public int formId;
    public String title;
    public String question;
}
