/*
 * Shows one switch bound to the in-app notification preference: it starts from the stored value,
 * and every toggle writes straight back to the shared preferences with no save step.
 */
package com.dalterix.smartskill.activity;

import android.os.Bundle;

import androidx.appcompat.widget.SwitchCompat;

import com.dalterix.smartskill.R;
import com.smartskill.data.SmartSkillSharedPreferencesNew;

import org.koin.java.standalone.KoinJavaComponent;

public class ActivityInAppNotificationSettings extends BaseLocaleActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SmartSkillSharedPreferencesNew prefs = KoinJavaComponent.get(SmartSkillSharedPreferencesNew.class);
        SwitchCompat notificationSwitch = new SwitchCompat(this);
        notificationSwitch.setId(R.id.in_app_notification_switch);
        notificationSwitch.setText(R.string.sk_in_app_notification);
        notificationSwitch.setChecked(prefs.isInAppNotificationEnabled());
        // The listener is attached after setChecked, so setting the initial value does not trigger
        // a write back.
        notificationSwitch.setOnCheckedChangeListener((button, checked) -> prefs.setInAppNotificationEnabled(checked));
        setContentView(notificationSwitch);
    }
}
