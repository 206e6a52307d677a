package com.minodex.ektab.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.minodex.ektab.R;

import java.io.IOException;

/**
 * Full-screen dialog that plays one video file on a SurfaceView, with play, pause, close and a
 * 0-100 seek bar. Playback waits for the surface and starts only in surfaceCreated. The framework
 * re-creates fragments through the no-argument constructor, and the video path comes back from
 * the arguments; the other constructor still needs the lint suppression.
 */
@SuppressLint("ValidFragment")
public class VideoPlayerDialogFragment extends DialogFragment implements
    SurfaceHolder.Callback
{
  private String videoPath;

  private SurfaceHolder surfaceHolder;

  private Dialog dialog;

  ImageView playButton;
  ImageView pauseButton;

  SeekBar seekBar;
  private ImageView closeButton;

  private SurfaceView surfaceView;

  MediaPlayer mediaPlayer;

  final DoublePageFragment fragment;

  public VideoPlayerDialogFragment()
  {
    super();
    this.fragment = null;
  }

  public VideoPlayerDialogFragment(final DoublePageFragment f,
      final String path)
  {
    super();
    this.fragment = f;
    this.videoPath = path;
    final Bundle arguments = new Bundle();
    arguments.putString("videoPath", path);
    this.setArguments(arguments);
  }

  /**
   * Any exception is printed and swallowed, so fields assigned after the failing step stay null.
   */
  private void setupDialog()
  {
    try
    {
      this.dialog = new Dialog(this.getActivity());
      // The window feature must be requested before setContentView adds content, or the request
      // throws.
      this.dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);// to
                                                                      // reove
                                                                      // title
      // bar at top
      this.dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
          WindowManager.LayoutParams.FLAG_FULLSCREEN);// to full screen
      this.dialog.setContentView(R.layout.dialog_fixedlayout_video_player);// video
                                                                           // layout
      this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
      this.getActivity().getWindow().setFormat(PixelFormat.UNKNOWN);

      this.closeButton = (ImageView) this.dialog.findViewById(R.id.ivCloseVideo);
      this.pauseButton = (ImageView) this.dialog.findViewById(R.id.ivVideoPause);
      this.playButton = (ImageView) this.dialog.findViewById(R.id.ivVideoPlay);
      this.seekBar = (SeekBar) this.dialog.findViewById(R.id.sbVideoTimeline);

      this.surfaceView = (SurfaceView) this.dialog.findViewById(R.id.svVideoSpace);
      this.surfaceHolder = this.surfaceView.getHolder();
      // Registering the callback is what starts playback, through surfaceCreated.
      this.surfaceHolder.addCallback(this);
      // Older Android versions needed this type for video surfaces; newer ones ignore it.
      this.surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
      // The player is created before the surface exists, so surfaceCreated finds it ready to
      // attach.
      this.mediaPlayer = new MediaPlayer();
      final Window window = this.getDialog().getWindow();
      final WindowManager.LayoutParams lp = window.getAttributes();
      lp.dimAmount = 0.0f;
      window.addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
      window.setAttributes(lp);
    }
    catch (final Exception e)
    {
      e.printStackTrace();
    }
  }

  private void setupListeners()
  {
    this.closeButton.setOnClickListener(new VideoCloseClickListener(this));
    this.playButton.setOnClickListener(new VideoPlayClickListener(
        this));
    this.pauseButton.setOnClickListener(new VideoPauseClickListener(
        this));
    this.seekBar.setOnSeekBarChangeListener(new VideoSeekBarListener(
        this));
  }

  @Override
  public Dialog onCreateDialog(final Bundle savedInstanceState)
  {
    this.videoPath = this.getArguments().getString("videoPath");
    // The views must exist before listeners are attached, so setup runs first.
    this.setupDialog();
    this.setupListeners();

    this.dialog.show();
    return this.dialog;
  }

  @Override
  public void onDismiss(final DialogInterface dialogInterface)
  {
    super.onDismiss(dialogInterface);
    // Back closes the dialog without the close button, so the player is released here as well.
    if (this.mediaPlayer != null)
    {
      this.mediaPlayer.release();
      this.mediaPlayer = null;
    }
  }

  @Override
  public void surfaceChanged(final SurfaceHolder holder, final int format,
      final int width, final int height)
  {
  }

  @Override
  public void surfaceCreated(final SurfaceHolder holder)
  {
    // The display is attached before prepare, so frames are drawn on this surface.
    this.mediaPlayer.setDisplay(this.surfaceHolder);
    try
    {
      this.mediaPlayer.setDataSource(this.videoPath);
      // prepare blocks until the file is ready, so start and the progress thread begin only after
      // it returns.
      this.mediaPlayer.prepare();
      this.mediaPlayer.start();
      new Thread(new VideoProgressRunnable(this)).start();
      // The progress thread and seek bar read a hidden play button as "playing", so these
      // visibilities also hold the play state.
      this.playButton.setVisibility(View.INVISIBLE);
      this.pauseButton.setVisibility(View.VISIBLE);

    }
    catch (final IllegalArgumentException e)
    {
      e.printStackTrace();
    }
    catch (final SecurityException e)
    {
      e.printStackTrace();
    }
    catch (final IllegalStateException e)
    {
      e.printStackTrace();
    }
    catch (final IOException e)
    {
      e.printStackTrace();
      // The file is missing or cannot be played: the dialog closes rather than stay without
      // playback over a player that cannot start, pause or stop.
      this.mediaPlayer.release();
      this.mediaPlayer = null;
      this.dismiss();
    }

  }

  @Override
  public void surfaceDestroyed(final SurfaceHolder holder)
  {
  }
}
