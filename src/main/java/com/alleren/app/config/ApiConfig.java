package com.alleren.app.config;

/**
 * Addresses of outside services.
 */
public class ApiConfig {
    /** The redirect URI registered for the Instagram sign-in; the OAuth code arrives on it. */
    public static final String INSTAGRAM_REDIRECT_URI = "https://api.example/instagram/callback";
}
