/*
 * Watches the pages loaded in TwitterLoginTask's authorization dialog. When a finished URL
 * contains oauth_verifier, it stores the verifier on the login task, closes the dialog and starts
 * TwitterAccessTokenTask. A URL containing "denied" closes the dialog and shows a toast. It reads
 * and writes the login task's fields directly.
 */
package com.minodex.ektab.download;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

public class OAuthWebViewClient extends WebViewClient {
    final TwitterLoginTask loginTask;
    // Guards against handling the verifier callback more than once
    boolean verifierHandled = false;
    private TextView loadingView;

    public OAuthWebViewClient(TwitterLoginTask loginTask, TextView loading) {
        this.loginTask = loginTask;
        this.loadingView = loading;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Hidden after every finished page, including redirects, not only the first one.
        loadingView.setVisibility(View.GONE);
        try {
            if (url.contains("oauth_verifier") && !verifierHandled) {
                verifierHandled = true;
                Log.e("Url", url);
                Uri uri = Uri.parse(url);
                // getQueryParameter returns the decoded value, which TwitterAccessTokenTask then
                // exchanges for an access token.
                loginTask.oauthVerifier = uri.getQueryParameter("oauth_verifier");
                loginTask.authDialog.dismiss();
                new TwitterAccessTokenTask(loginTask).execute();
            } else if (url.contains("denied")) {
                loginTask.authDialog.dismiss();
                Toast.makeText(loginTask.context, "Sorry !, Permission Denied", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Closes the login task's "Loading" dialog on every page start; dismissing a dialog that
        // is already closed does nothing.
        loginTask.progressDialog.dismiss();
        super.onPageStarted(view, url, favicon);
    }
}
