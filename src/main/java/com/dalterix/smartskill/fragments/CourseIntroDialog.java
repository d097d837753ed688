/*
 * A one-button alert showing a course's name and intro description, both carried in the fragment
 * arguments.
 */
package com.dalterix.smartskill.fragments;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.dalterix.smartskill.R;
import com.dalterix.smartskill.pojo.CourseIntroPojo;

public class CourseIntroDialog extends DialogFragment {

    /**
     * courseIntroPojo must not be null. CourseIntroPojo.from returns null for text that is empty
     * or doesn't parse.
     */
    public static CourseIntroDialog newInstance(String courseName, CourseIntroPojo courseIntroPojo) {
        CourseIntroDialog dialog = new CourseIntroDialog();
        Bundle args = new Bundle();
        args.putString("course_name", courseName);
        args.putString("description", courseIntroPojo.getDescription());
        // Arguments survive recreation, so onCreateDialog can rebuild the dialog from them alone.
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The OK button has a null listener, so it only dismisses the dialog.
        return new AlertDialog.Builder(requireContext())
                .setTitle(requireArguments().getString("course_name"))
                .setMessage(requireArguments().getString("description"))
                .setPositiveButton(R.string.sk_ok, null)
                .create();
    }
}
