/*
 * Shows Instagram's authorization page in a WebView and leaves the result to
 * InstagramWebViewClient. onCreate builds the authorization URL, inflates the layout, enables
 * JavaScript and installs the client before loading the page, so the redirect carrying the code is
 * intercepted rather than displayed; the client then starts the token exchange with this activity
 * as its context.
 */
package com.alleren.app.api.instagram;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.alleren.app.R;
import com.alleren.app.config.ApiConfig;

public class InstagramOAuth extends FragmentActivity {
    private WebView webView;
    private String authUrl;

    private void buildAuthUrl() {
        // response_type=code makes the redirect carry an authorization code; the redirect URI is
        // the same constant the client checks URLs against.
        authUrl = "https://api.instagram.com/oauth/authorize/?client_id=YOUR_INSTAGRAM_CLIENT_ID&redirect_uri=" + ApiConfig.INSTAGRAM_REDIRECT_URI + "&response_type=code&display=touch&scope=likes+comments+relationships";

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.buildAuthUrl();
        setContentView(R.layout.activity_instagram_oauth);
        //get reference to the webview component
        this.webView = (WebView) this.findViewById(R.id.webview);

        WebSettings webSettings = this.webView.getSettings();
        //enable JS
        webSettings.setJavaScriptEnabled(true);
        // Must be set before loadUrl; this activity is passed because AccessTokenTask later casts
        // its context to Activity and finishes it.
        this.webView.setWebViewClient(new InstagramWebViewClient(this));

        //load the Instagram authorization page
        this.webView.loadUrl(this.authUrl);
    }
}
