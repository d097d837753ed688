/*
 * The download starts in onCreate, before the dialog is drawn, and its result lands in finish,
 * which closes the dialog and tells the listener if one is set. On success, the received courses
 * are saved to the content database first. The arguments carry the first-sync and cancelable flags
 * and optionally a language id; without an id, the current language from prefs is synced. The
 * subscription is disposed in onDestroy.
 */
package com.dalterix.smartskill.sync;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.dalterix.smartskill.R;
import com.smartskill.data.SmartSkillSharedPreferencesNew;
import com.smartskill.data.db_handler.ContentDbHandler;
import com.smartskill.data.network.SyncDataUtility;

import io.reactivex.disposables.Disposable;

import org.koin.java.standalone.KoinJavaComponent;

/** Downloads a language's courses, topics and subtopics while a progress dialog shows. */
public class MetaSyncDialogFragment extends DialogFragment {
    private static final String FIRST_SYNC = "first_sync";
    private static final String CANCELABLE = "cancelable";
    private static final String ID_LANGUAGE = "id_language";

    /**
     * Set by the caller after newInstance. While it is null, a result only closes the dialog.
     */
    private SyncListener syncListener;
    private Disposable disposable;

    public interface SyncListener {
        void onSyncComplete();

        void onSyncFailed(String errorMessage);
    }

    public static MetaSyncDialogFragment newInstance(boolean isFirstSync, boolean isCancelable) {
        MetaSyncDialogFragment fragment = new MetaSyncDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean(FIRST_SYNC, isFirstSync);
        args.putBoolean(CANCELABLE, isCancelable);
        fragment.setArguments(args);
        return fragment;
    }

    /** Syncs the given language; the caller applies it afterwards. */
    public static MetaSyncDialogFragment newInstance(boolean isFirstSync, boolean isCancelable, String shortName, int idLanguage) {
        MetaSyncDialogFragment fragment = newInstance(isFirstSync, isCancelable);
        // Adds to the arguments the base factory has just set, so requireArguments cannot fail
        // here.
        fragment.requireArguments().putInt(ID_LANGUAGE, idLanguage);
        return fragment;
    }

    public void setSyncListener(SyncListener syncListener) {
        this.syncListener = syncListener;
    }

    @NonNull
    @Override
    @SuppressWarnings("deprecation")
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // When not cancelable, back presses and outside touches leave the dialog open until
        // finish.
        setCancelable(requireArguments().getBoolean(CANCELABLE));
        ProgressDialog dialog = new ProgressDialog(requireContext());
        dialog.setIndeterminate(true);
        dialog.setMessage(getString(requireArguments().getBoolean(FIRST_SYNC) ? R.string.sk_sync_first : R.string.sk_sync_update));
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int idLanguage = requireArguments().getInt(ID_LANGUAGE,
                KoinJavaComponent.get(SmartSkillSharedPreferencesNew.class).getCurrentLanguageId());
        disposable = KoinJavaComponent.get(SyncDataUtility.class).getMeta(idLanguage).subscribe(response -> {
            if (response.success) {
                // Saved before finish, so the listener runs with the new content already stored.
                KoinJavaComponent.get(ContentDbHandler.class).saveMeta(response.courses);
                finish(null);
            } else {
                finish(response.message);
            }
        }, error -> finish(error.getMessage()));
    }

    private void finish(String errorMessage) {
        // Allows state loss because the reply can come after the host has saved its state, when a
        // plain dismiss would throw.
        dismissAllowingStateLoss();
        if (syncListener == null) {
            return;
        }
        // A null message means success.
        if (errorMessage == null) {
            syncListener.onSyncComplete();
        } else {
            syncListener.onSyncFailed(errorMessage);
        }
    }

    @Override
    public void onDestroy() {
        // Stops a pending request from calling finish after the fragment is gone.
        disposable.dispose();
        super.onDestroy();
    }
}
