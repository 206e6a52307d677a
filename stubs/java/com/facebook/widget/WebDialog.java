// Stand-in for com.facebook.widget.WebDialog of the Facebook Android SDK 3.x (the feed dialog):
// only the members the app calls. It shows the post and a Share and a Cancel button.
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;

/**
 * Share reports completion with a "post_id"; Cancel (or backing out) reports
 * FacebookOperationCanceledException.
 */
public class WebDialog extends Dialog {
	private static int postCount;
	/**
	 * params and the two buttons are public here; the SDK's WebDialog has no such fields and shows
	 * a web page instead.
	 */
	public final Bundle params;
	public final Button shareButton;
	public final Button cancelButton;
	private final OnCompleteListener listener;

	WebDialog(Context context, Bundle params, OnCompleteListener listener) {
		super(context);
		this.params = params;
		this.listener = listener;
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView text = new TextView(context);
		text.setText(params.getString("name") + "\n" + params.getString("description") + "\n" + params.getString("link"));
		shareButton = new Button(context);
		shareButton.setText("Share");
		cancelButton = new Button(context);
		cancelButton.setText("Cancel");
		layout.addView(text);
		layout.addView(shareButton);
		layout.addView(cancelButton);
		setContentView(layout);
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle values = new Bundle();
				values.putString("post_id", "post_" + (++postCount));
				dismiss();
				complete(values, null);
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				complete(null, new FacebookOperationCanceledException("User canceled the dialog"));
			}
		});
	}

	private void complete(Bundle values, FacebookException error) {
		if (listener != null)
			listener.onComplete(values, error);
	}

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	public static class FeedDialogBuilder {
		private final Context context;
		private final Bundle params;
		private OnCompleteListener listener;

		public FeedDialogBuilder(Context context, Session session, Bundle params) {
			// The session is not kept, whereas the SDK's builder uses its access token for the
			// dialog.
			this.context = context;
			this.params = params;
		}

		public FeedDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(context, params, listener);
		}
	}
}
