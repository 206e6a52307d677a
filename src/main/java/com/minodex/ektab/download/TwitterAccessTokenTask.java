/*
 * Second step of Twitter sign-in: it exchanges the request token and verifier for an access token,
 * stores the token in "MyPref" and looks up the user. onPostExecute greets the user and, if a
 * LoginFragment is showing, starts LoginTask with the saved names. State is shared through the
 * given TwitterLoginTask's fields and its static requestToken and userName.
 */
package com.minodex.ektab.download;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.Html;
import android.widget.Toast;

import com.minodex.ektab.R;
import com.minodex.ektab.activity.LoginFragment;
import com.minodex.ektab.activity.LoginTask;

import java.util.Objects;

import twitter4j.User;
import twitter4j.auth.AccessToken;

public class TwitterAccessTokenTask extends AsyncTask<String, Void, Boolean> {
    final TwitterLoginTask twitterTask;

    public TwitterAccessTokenTask(TwitterLoginTask twitterTask) {
        this.twitterTask = twitterTask;
    }

    @Override
    protected Boolean doInBackground(final String... args) {
        twitterTask.preferences = twitterTask.context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        // When "MyPref" already records a login, no exchange happens and true is returned, so the
        // greeting uses whatever userName already holds.
        if (!twitterTask.preferences.getBoolean("isTwitterLogedIn", false)) {
            try {
                AccessToken accessToken = twitterTask.twitter.getOAuthAccessToken(TwitterLoginTask.requestToken, twitterTask.oauthVerifier);
                SharedPreferences.Editor e = twitterTask.preferences.edit();
                e.putString("oauth_token", accessToken.getToken());
                e.putString("oauth_token_secret", accessToken.getTokenSecret());
                e.putBoolean("isTwitterLogedIn", true);
                long userID = accessToken.getUserId();
                final User user = twitterTask.twitter.showUser(userID);
                // Stored only once the user is known, so a failed lookup leaves no login behind.
                e.commit();
                TwitterLoginTask.userName = user.getScreenName();
                ((Activity) twitterTask.context).runOnUiThread(new SaveTwitterUserRunnable(this, user));
            } catch (Exception e) {
                System.out.println("exceptionToast" + e.getLocalizedMessage());
                return false;
            }
        }
        // False only after an exception; onPostExecute dismisses the progress dialog either way.
        return true;
    }

    @Override
    protected void onPostExecute(Boolean response) {
        super.onPostExecute(response);
        cancel(true);
        if (!response) {
            twitterTask.progressDialog.dismiss();
            Toast.makeText(twitterTask.context, "Sorry !, Network Error or Invalid Credentials", Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(twitterTask.context, Html.fromHtml("<b>Welcome " + TwitterLoginTask.userName + "</b>"), Toast.LENGTH_LONG).show();
        twitterTask.progressDialog.dismiss();
        Fragment fragmentById = ((Activity) twitterTask.context).getFragmentManager().findFragmentById(R.id.fragmentContainer);
        // LoginTask starts only when the fragment container currently holds a LoginFragment. It is
        // handed a new LoginFragment, not the one found here.
        if (fragmentById != null && fragmentById instanceof LoginFragment) {
            LoginFragment loginFragment = new LoginFragment();
            new LoginTask(Objects.requireNonNull(loginFragment), twitterTask.context,
                    twitterTask.twitterPrefs.getString("twitt_user", ""), "",
                    "Twitter", "1",
                    twitterTask.twitterPrefs.getString("twitt_name", "")).execute();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Replaces the login task's dialog, so later dismiss calls on twitterTask.progressDialog
        // close this "Fetching Data" dialog.
        twitterTask.progressDialog = new ProgressDialog(twitterTask.context);
        twitterTask.progressDialog.setMessage("Fetching Data ...");
        twitterTask.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        twitterTask.progressDialog.setIndeterminate(true);
        twitterTask.progressDialog.show();
    }
}
