/*
 * Hooks SmartSkill into the app lifecycle: the base context passes through
 * SmartSkill.setBaseContext before it is attached, and onCreate starts SmartSkill with the
 * run-time base URL and analytics settings.
 */
package com.dalterix.app;

import android.app.Application;
import android.content.Context;

import com.dalterix.init.SmartSkill;
import com.dalterix.init.SmartSkillConfig;

public class SettleInApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(SmartSkill.setBaseContext(base));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SmartSkill.init(this, new SmartSkillConfig(RunTimeAppConfigValues.BASE_URL,
                RunTimeAppConfigValues.ANALYTICS_ENABLED, RunTimeAppConfigValues.ANALYTICS_APP_ID));
    }
}
