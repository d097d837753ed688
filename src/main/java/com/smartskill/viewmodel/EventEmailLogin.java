package com.smartskill.viewmodel;

/**
 * The email a login was started with, and whether the server knows it.
 */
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
