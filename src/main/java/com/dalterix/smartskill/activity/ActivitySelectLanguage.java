/*
 * Fetches the language list once in onCreate through LoginUtility with the stored access and
 * refresh tokens, fills a ListView with the names, and saves the short name of any entry flagged
 * as default. A tap wraps the Language in a LanguageViewPoJo kept in picked. The from_login extra,
 * false when absent, chooses between returning that pick through setResult and opening
 * MetaSyncDialogFragment, whose SyncListener callbacks land back in this activity.
 */
package com.dalterix.smartskill.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.dalterix.smartskill.R;
import com.dalterix.smartskill.login.mobile.OtpVerifyActivity;
import com.dalterix.smartskill.sync.MetaSyncDialogFragment;
import com.dalterix.smartskill.sync.activity.BaseSyncActivity;
import com.dalterix.smartskill.util.LocaleManager;
import com.dalterix.smartskill.util.Utility;
import com.smartskill.data.SmartSkillSharedPreferencesNew;
import com.smartskill.data.network.LoginUtility;
import com.smartskill.data.network.pojo.Language;
import com.smartskill.viewmodel.pojo.LanguageViewPoJo;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

import org.koin.java.standalone.KoinJavaComponent;

/**
 * Lists the server's languages. From login a pick is returned to the caller; from settings the
 * content is synced in that language, which is then applied and home restarts in it.
 */
public class ActivitySelectLanguage extends BaseSyncActivity implements MetaSyncDialogFragment.SyncListener {
    private static final String FROM_LOGIN = "from_login";
    /**
     * The one instance callers use, as in ActivitySelectLanguage.Companion.startActivity(activity,
     * true); the private constructor prevents others.
     */
    public static final Companion Companion = new Companion();

    /**
     * Kept in step with the adapter: row n shows languages.get(n).getName(), which lets the click
     * listener map a position back to its Language.
     */
    private final List<Language> languages = new ArrayList<>();
    /**
     * Replaced on every tap and read in onSyncComplete, so the last pick made before the sync
     * completes is the one applied.
     */
    private LanguageViewPoJo picked;
    private Disposable disposable;

    public static final class Companion {
        private Companion() {
        }

        public void startActivity(Activity activity, boolean fromLogin) {
            activity.startActivity(new Intent(activity, ActivitySelectLanguage.class).putExtra(FROM_LOGIN, fromLogin));
        }

        public void startActivityForResult(Activity activity, boolean fromLogin, int requestCode) {
            activity.startActivityForResult(new Intent(activity, ActivitySelectLanguage.class).putExtra(FROM_LOGIN, fromLogin), requestCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.sk_select_language);
        ListView list = new ListView(this);
        setContentView(list);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> onLanguagePicked(languages.get(position)));
        SmartSkillSharedPreferencesNew prefs = KoinJavaComponent.get(SmartSkillSharedPreferencesNew.class);
        disposable = KoinJavaComponent.get(LoginUtility.class).getLanguageList(prefs.getAccessToken(), prefs.getRefreshToken())
                .subscribe(response -> {
                    // A null list is treated as an error: the response message is toasted and the
                    // list stays empty.
                    if (response.getLanguageList() == null) {
                        Utility.showToast(this, response.message, Toast.LENGTH_LONG);
                        return;
                    }
                    languages.addAll(response.getLanguageList());
                    for (Language language : languages) {
                        adapter.add(language.getName());
                        // Only a value of exactly 1 counts as default; if several entries carry
                        // it, the last one written wins.
                        if (language.isDefault() == 1) {
                            prefs.setDefaultLanguage(language.getShortName());
                        }
                    }
                }, error -> Utility.showToast(this, R.string.sk_no_internet, Toast.LENGTH_LONG));
    }

    private void onLanguagePicked(Language language) {
        picked = new LanguageViewPoJo(language.getIdLanguage(), language.getShortName());
        if (getIntent().getBooleanExtra(FROM_LOGIN, false)) {
            // The caller reads the pick from the result intent under
            // OtpVerifyActivity.LANGUAGE_VIEW_POJO.
            setResult(RESULT_OK, new Intent().putExtra(OtpVerifyActivity.LANGUAGE_VIEW_POJO, picked));
            finish();
        } else {
            MetaSyncDialogFragment dialog = MetaSyncDialogFragment.newInstance(false, false, picked.getShortName(), picked.getIdLanguage());
            // Registering this activity as the listener routes the dialog's outcome to
            // onSyncComplete or onSyncFailed.
            dialog.setSyncListener(this);
            dialog.show(getSupportFragmentManager(), "sync_dialog");
        }
    }

    @Override
    public void onSyncComplete() {
        // The locale changes only here, so a failed sync never reaches setNewLocale.
        LocaleManager.setNewLocale(this, picked.getIdLanguage(), picked.getShortName());
        // NEW_TASK with CLEAR_TASK empties the task, so no screen built in the old language stays
        // on the back stack.
        startActivity(new Intent(this, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }

    @Override
    public void onSyncFailed(String errorMessage) {
        Utility.showToast(this, errorMessage, Toast.LENGTH_LONG);
    }

    @Override
    protected void onDestroy() {
        // Disposing ends the list subscription, so a late response is no longer delivered to this
        // finished activity.
        disposable.dispose();
        super.onDestroy();
    }
}
