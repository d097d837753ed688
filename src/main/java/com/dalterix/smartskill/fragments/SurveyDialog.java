/*
 * Asks one survey question with a free-text answer, posts the answer on submit and toasts the
 * outcome. The form travels as JSON in the fragment arguments, so a recreated dialog can read it
 * back.
 */
package com.dalterix.smartskill.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.dalterix.smartskill.R;
import com.dalterix.smartskill.util.Utility;
import com.google.gson.Gson;
import com.smartskill.data.network.SyncDataUtility;
import com.smartskill.viewmodel.pojo.FeedbackFormPojo;

import org.koin.java.standalone.KoinJavaComponent;

public class SurveyDialog extends DialogFragment {

    public static SurveyDialog newInstance(FeedbackFormPojo feedbackFormPojo) {
        SurveyDialog dialog = new SurveyDialog();
        Bundle args = new Bundle();
        args.putString("form", new Gson().toJson(feedbackFormPojo));
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FeedbackFormPojo form = new Gson().fromJson(requireArguments().getString("form"), FeedbackFormPojo.class);
        EditText answer = new EditText(requireContext());
        // A fixed id lets the framework save and restore the typed answer when the dialog is
        // recreated.
        answer.setId(R.id.survey_answer);
        // The reply can arrive after the dialog has closed, when requireContext would throw, so
        // the toasts use the application context taken here.
        Context appContext = requireContext().getApplicationContext();
        // The answer is sent untrimmed with the form's id. A successful reply toasts the thanks
        // string, a failed reply toasts its message, and an error toasts the no-internet string.
        return new AlertDialog.Builder(requireContext())
                .setTitle(form.title)
                .setMessage(form.question)
                .setView(answer)
                .setPositiveButton(R.string.sk_submit, (dialog, which) -> KoinJavaComponent.get(SyncDataUtility.class)
                        .submitSurvey(form.formId, answer.getText().toString())
                        .subscribe(response -> Utility.showToast(appContext,
                                        response.success ? appContext.getString(R.string.sk_survey_thanks) : response.message, Toast.LENGTH_SHORT),
                                error -> Utility.showToast(appContext, R.string.sk_no_internet, Toast.LENGTH_SHORT)))
                .create();
    }
}
