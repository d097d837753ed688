/*
 * Base activity for the sync screens; it adds nothing to BaseLocaleActivity.
 */
package com.dalterix.smartskill.sync.activity;

import com.dalterix.smartskill.activity.BaseLocaleActivity;

public class BaseSyncActivity extends BaseLocaleActivity {
}
