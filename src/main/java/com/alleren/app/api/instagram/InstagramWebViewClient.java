/*
 * Watches navigation in the Instagram sign-in WebView and catches the redirect that carries the
 * authorization code. On a match it hides the WebView and starts AccessTokenTask with that code;
 * every other URL is left for the WebView to load.
 */
package com.alleren.app.api.instagram;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alleren.app.config.ApiConfig;

public class InstagramWebViewClient extends WebViewClient {
    String authCode;
    Context context;

    public InstagramWebViewClient(Context context) {
        this.context = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        //check if its the callback url, if yes, no need to load the url, just process it
        if (url.startsWith(ApiConfig.INSTAGRAM_REDIRECT_URI)) {
            System.out.println(url);
            // Takes the text between the first and second '=': for a redirect ending in
            // ?code=abc123 this is abc123.
            this.authCode = url.split("=")[1];


            view.setVisibility(View.GONE);
            new AccessTokenTask(this.authCode, this.context).execute();

            // Returning true stops the WebView from loading the redirect URL itself.
            return true;

        }

        return false;
    }

}
