/*
 * Declares nothing of its own; all behaviour comes from BaseLocaleActivity.
 */
package com.dalterix.smartskill.activity;

public class BaseLogoutActivity extends BaseLocaleActivity {
}
