/*
 * First step of Twitter sign-in. In the background it gets a request token and builds the
 * authenticate URL; onPostExecute then shows a full-screen dialog whose WebView loads that URL and
 * is watched by OAuthWebViewClient. If "MyPref" already records a Twitter login, the OAuth step is
 * skipped and LoginTask is started, unless the app's own "login" flag is set. Package-private
 * fields let OAuthWebViewClient and TwitterAccessTokenTask share the context, dialogs, Twitter
 * client and verifier. requestToken and userName are static and shared by every instance.
 */
package com.minodex.ektab.download;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.minodex.ektab.R;
import com.minodex.ektab.activity.LoginFragment;
import com.minodex.ektab.activity.LoginTask;
import com.minodex.ektab.util.AelUtils;
import com.minodex.ektab.util.AppConfig;

import java.util.Objects;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterLoginTask extends AsyncTask<String, Void, String> {
    Context context;
    ProgressDialog progressDialog;
    Dialog authDialog;
    Twitter twitter;
    SharedPreferences preferences;
    SharedPreferences twitterPrefs;
    String oauthVerifier;
    private String authUrl;
    private String callbackUrl;
    /**
     * Static, so starting a new login overwrites the token that TwitterAccessTokenTask would use
     * for an earlier one.
     */
    static RequestToken requestToken;
    static String userName;

    public TwitterLoginTask(Context context, String callbackUrl) {
        this.context = context;
        this.callbackUrl = callbackUrl;
        AppConfig.loadLanguage(context);
        twitterPrefs = context.getSharedPreferences("twitter", Context.MODE_PRIVATE);
    }

    private String requestAuthUrl() {
        try {
            ConfigurationBuilder builder = new ConfigurationBuilder();
            builder.setDebugEnabled(true)
                    .setOAuthConsumerKey("YOUR_TWITTER_CONSUMER_KEY")
                    .setOAuthConsumerSecret("YOUR_TWITTER_CONSUMER_SECRET")
                    .setOAuthAccessToken(null)
                    .setOAuthAccessTokenSecret(null);
            Configuration configuration = builder.build();
            twitter = new TwitterFactory(configuration).getInstance();
            // Cleared first so a failed request leaves null rather than a token from an earlier
            // instance.
            requestToken = null;
            requestToken = twitter.getOAuthRequestToken(callbackUrl);
            authUrl = "https://api.twitter.com/oauth/authenticate?force_login=true&oauth_token=" + requestToken.getToken();
            System.out.println("OuthToken" + authUrl);
        } catch (Exception ignore) {
            System.out.println("exception" + ignore.getLocalizedMessage());
        }
        // Stays null on any exception, because an AsyncTask runs once and nothing else sets
        // authUrl; onPostExecute treats null as a failure.
        return authUrl;
    }

    @Override
    protected String doInBackground(String... params) {
        return requestAuthUrl();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onPostExecute(String val) {
        super.onPostExecute(val);
        cancel(true);
        preferences = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        // Takes the already-logged-in branch when the flag written by TwitterAccessTokenTask is
        // true.
        if (!preferences.getBoolean("isTwitterLogedIn", false)) {
            if (val != null) {
                authDialog = new Dialog(context, android.R.style.Theme_Light);
                authDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                authDialog.setContentView(R.layout.auth_dialog);
                WebView web = authDialog.findViewById(R.id.webview);
                TextView loading = authDialog.findViewById(R.id.loading);
                // JavaScript is enabled for the authorization page, and clearCache(true) also
                // removes cached files on disk before loading.
                web.getSettings().setJavaScriptEnabled(true);
                web.clearCache(true);
                web.loadUrl(val);
                authDialog.show();

                web.setWebViewClient(new OAuthWebViewClient(this, loading));
                // Cancelling with the back key only closes the dialog; no access-token task is
                // started.
                authDialog.setCancelable(true);
            } else {
                // On failure the "Loading" dialog is closed here, because no page will start to
                // trigger OAuthWebViewClient's dismiss.
                progressDialog.dismiss();
                Toast.makeText(context, "Sorry !, Network Error or Invalid Credentials", Toast.LENGTH_SHORT).show();
            }
        } else {
            cancel(true);
            progressDialog.dismiss();

            // "login" is the app preference that BookListTask sets after saving books; when it is
            // already set, no new LoginTask is started.
            boolean login = AelUtils.getPrefs(context).getBoolean("login", false);
            if (login) {
                Toast.makeText(context, "Already Logged In", Toast.LENGTH_SHORT).show();
            } else {
                Fragment fragmentById = ((Activity) context).getFragmentManager().findFragmentById(R.id.fragmentContainer);
                if (fragmentById != null && fragmentById instanceof LoginFragment) {
                    LoginFragment loginFragment = new LoginFragment();
                    new LoginTask(Objects.requireNonNull(loginFragment), context,
                            twitterPrefs.getString("twitt_user", ""), "",
                            "Twitter", "1",
                            twitterPrefs.getString("twitt_name", "")).execute();
                }
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Loading ...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        // Shown before the background step; it is closed by OAuthWebViewClient.onPageStarted or by
        // one of onPostExecute's other branches.
        progressDialog.show();
    }
}
