package com.dalterix.smartskill.login.mobile;

import com.dalterix.smartskill.activity.BaseLocaleActivity;

/** Started only by LoginActivity's unused onRequestAccessConfirmed. */
public class RequestAccessActivty extends BaseLocaleActivity {
}
