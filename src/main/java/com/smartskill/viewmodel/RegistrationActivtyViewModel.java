/*
 * Supports the name screen after login: it sends the name to the server and reports success or an
 * error text through two LiveData fields. Apart from that, it can store the name locally or wipe
 * the user tables.
 */
package com.smartskill.viewmodel;

import android.app.Activity;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dalterix.smartskill.R;
import com.smartskill.data.SmartSkillSharedPreferencesNew;
import com.smartskill.data.TableOperations;
import com.smartskill.data.db_handler.UserSpecificDbHandler;
import com.smartskill.data.network.LoginUtility;

public class RegistrationActivtyViewModel extends ViewModel {
    private final LoginUtility loginUtility;
    private final SmartSkillSharedPreferencesNew prefs;
    private final UserSpecificDbHandler userSpecificDbHandler;
    private final MutableLiveData<Boolean> updateInfoStatusData = new MutableLiveData<>();
    private final MutableLiveData<String> errorMsg = new MutableLiveData<>();

    public RegistrationActivtyViewModel(LoginUtility loginUtility, SmartSkillSharedPreferencesNew prefs,
                                        UserSpecificDbHandler userSpecificDbHandler) {
        this.loginUtility = loginUtility;
        this.prefs = prefs;
        this.userSpecificDbHandler = userSpecificDbHandler;
    }

    public String getUserName() {
        return prefs.getUserName();
    }

    /**
     * Writes only to preferences and makes no server call; updateUserInfo is the call that informs
     * the server.
     */
    public void saveUserInfo(String userName) {
        prefs.setUserName(userName);
    }

    public void clearUserData() {
        TableOperations.clearUserTables(userSpecificDbHandler.getWritableDatabase());
    }

    public void updateUserInfo(String userName, Activity activity) {
        // Only success sets updateInfoStatusData, and always to true; a refusal posts the server
        // message and a failed request posts the no-internet text whatever the error, both on
        // errorMsg.
        loginUtility.updateUserName(userName).subscribe(response -> {
            if (response.success) {
                updateInfoStatusData.setValue(true);
            } else {
                errorMsg.setValue(response.message);
            }
        }, error -> errorMsg.setValue(activity.getString(R.string.sk_no_internet)));
    }

    public LiveData<Boolean> getUpdateInfoStatusData() {
        return updateInfoStatusData;
    }

    public LiveData<String> getErrorMsg() {
        return errorMsg;
    }
}
