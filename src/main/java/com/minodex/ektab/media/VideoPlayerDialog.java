/*
 * Hosts a translucent, nearly full-width dialog that plays a book video on a SurfaceView, with
 * Play, Pause and Close buttons and a percentage timeline. The constructor builds the views, one
 * MediaPlayer and one ProgressUpdater, and wires up the listener classes. Those listeners all read
 * and write this dialog's package-private fields, and paused, prepared and hasError track the
 * player state between them. getOpsPath supplies the folder prefix when no chapter folder is
 * known.
 */
package com.minodex.ektab.media;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.minodex.ektab.R;
import com.minodex.ektab.database.DatabaseHelper;
import com.minodex.ektab.util.AppUtils;

//Dialog that plays a video of the book
public class VideoPlayerDialog extends Dialog implements SurfaceHolder.Callback {

	/**
	 * Created once in the constructor and shared by all the listeners. CompletionListener resets
	 * it so it can be reused.
	 */
	MediaPlayer player = null;

	Button playButton, pauseButton;

	boolean paused = false;
	/**
	 * prepared is true only between a successful prepare and either completion or the error alert,
	 * and both the progress loop and seeking depend on it.
	 */
	boolean prepared = false;
	boolean hasError = false;

	SharedPreferences preferences;
	Context context;
	int position = 0;
	int duration;
	String videoId;

	DatabaseHelper database;

	String videoPath = "";

	ProgressUpdater progressUpdater;

	/**
	 * Static, so it holds the progress thread of the most recent play across all dialog instances.
	 */
	static Thread playbackThread;

	SurfaceView surfaceView;
	SurfaceHolder surfaceHolder;
	SeekBar timeline;
	RelativeLayout layout;

	SeekListener seekListener = new SeekListener(this);

	/** Constructor method */
	public VideoPlayerDialog(Context context, String videoId) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
		this.videoId = videoId;
		// The content view must be set before the findViewById calls below, or they find nothing.
		setContentView(R.layout.dialog_video);
		preferences = AppUtils.getPrefs(context);
		playButton = (Button) this.findViewById(R.id.playvideoplayer);
		pauseButton = (Button) this.findViewById(R.id.pausevideoplayer);
		Button closeButton = (Button) this.findViewById(R.id.cancelBtn);
		layout = (RelativeLayout) this.findViewById(R.id.mainLayout);
		ViewGroup.LayoutParams params = layout.getLayoutParams();
		DisplayMetrics _displayMetrics = this.context.getResources()
				.getDisplayMetrics();
		int height = _displayMetrics.heightPixels;
		int width = _displayMetrics.widthPixels;
		// The layout is made square from the screen width, so on a 720-pixel-wide screen it
		// becomes 620 by 620.
		params.width = width - 100;
		params.height = width - 100;
		layout.setLayoutParams(params);
		database = new DatabaseHelper(this.context, "eKTab", null, 1);

		getWindow().setFormat(PixelFormat.UNKNOWN);

		surfaceView = (SurfaceView) findViewById(R.id.surfaceview);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		player = new MediaPlayer();

		timeline = (SeekBar) this.findViewById(R.id.timeline);
		timeline.setOnSeekBarChangeListener(seekListener);

		progressUpdater = new ProgressUpdater(this);

		pauseButton.setEnabled(false);
		playButton.setEnabled(true);
		pauseButton.setVisibility(View.INVISIBLE);

		playButton.setOnClickListener(new PlayClickListener(this));

		pauseButton.setOnClickListener(new PauseClickListener(this));

		player.setOnCompletionListener(new CompletionListener(this));

		closeButton.setOnClickListener(new CancelClickListener(this));
	}

	/**
	 * Get ops path
	 * 
	 * @param bookFileName
	 * 
	 */
	public String getOpsPath(String bookFileName, String bookId) {
		String path = null;
		int i = 0;
		SQLiteDatabase mDatabase = database.getReadableDatabase();
		try {
			String query = "select opspath from videopathopsdetails where book_id=?";
			Cursor cursor = mDatabase.rawQuery(query,
					new String[] { String.valueOf(bookId) });
			// If several rows match, the loop leaves the last row's path, and no match returns
			// null. The query filters only on the second argument.
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					path = cursor.getString(0);
					++i;
				} while (cursor.moveToNext());

			} else {
				path = null;
			}
			cursor.close();
			mDatabase.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return path;
	}

	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder arg0) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {

	}
}
