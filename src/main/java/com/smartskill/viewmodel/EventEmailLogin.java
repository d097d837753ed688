/*
 * Immutable pair of a stored email and its registered flag, which the splash view model posts for
 * email login.
 */
package com.smartskill.viewmodel;

public class EventEmailLogin {
    private final String email;
    private final boolean registered;

    public EventEmailLogin(String email, boolean registered) {
        this.email = email;
        this.registered = registered;
    }

    public String getEmail() {
        return email;
    }

    public boolean isRegistered() {
        return registered;
    }
}
