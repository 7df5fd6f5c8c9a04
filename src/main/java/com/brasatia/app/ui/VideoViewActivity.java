/*
 * Plays one video whose address comes from the "video_url" intent extra, shown in a VideoView with
 * a standard MediaController. Playback starts in onStart and again when the placeholder image is
 * tapped. Each start shows a loading dialog, which the prepared listener dismisses. onPause
 * records the current position and stops playback. onResume reloads the stream and seeks back to
 * that position, using mPositionWhenPaused and mStoppedInPause as the state carried between the
 * two.
 */
package com.brasatia.app.ui;

import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.brasatia.app.R;
import com.brasatia.app.ui.base.BaseHeaderActivity;
import com.brasatia.app.ui.dialog.LoadingDialog;

public class VideoViewActivity extends BaseHeaderActivity implements
		MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {
	public static final String TAG = "VideoViewActivity";

	private String video_url;
	private Uri mUri;
	private VideoView mVideoView;
	private MediaController mMediaController;
	/**
	 * -1 means no saved position; onResume seeks only when the value is 0 or more, then resets it
	 * to -1.
	 */
	private int mPositionWhenPaused = -1;
	private boolean mStoppedInPause = false;
	private LoadingDialog loading;
	private ImageView videoImg;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_view);
		video_url = getIntent().getStringExtra("video_url");
		initView();
		addListener();
		// The dialog is created before onStart, which calls loading.show(). The prepared listener
		// set in initView reads it only when the callback fires.
		loading = new LoadingDialog(context);
	}

	private void initView() {
		videoImg = (ImageView) findViewById(R.id.videoImg);
		this.mVideoView = (VideoView) findViewById(R.id.videoview);
		this.mUri = Uri.parse(video_url);
		mMediaController = new MediaController(this);
		mVideoView.setMediaController(mMediaController);
		mVideoView
				.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						loading.dismiss();
					}
				});

		videoImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				videoImg.setVisibility(View.GONE);
				mVideoView.setVisibility(View.VISIBLE);
				mVideoView.setVideoURI(mUri);
				mVideoView.requestFocus();
				mVideoView.start();
				loading.show();
			}
		});
	};

	private void addListener() {
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		return false;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		finish();
	}

	@Override
	public void onStart() {
		// Playback begins as soon as the activity starts, so the placeholder image is hidden even
		// if the user never taps it.
		videoImg.setVisibility(View.GONE);
		mVideoView.setVisibility(View.VISIBLE);
		mVideoView.setVideoURI(mUri);
		mVideoView.requestFocus();
		mVideoView.start();
		loading.show();
		mStoppedInPause = false;
		super.onStart();
	}

	@Override
	public void onPause() {
		// Read before stopPlayback, because stopping releases the player and its position.
		mPositionWhenPaused = mVideoView.getCurrentPosition();
		mVideoView.stopPlayback();
		mStoppedInPause = true;
		Log.d(TAG, "OnStop: mPositionWhenPaused = " + mPositionWhenPaused);
		Log.d(TAG, "OnStop: getDuration  = " + mVideoView.getDuration());
		super.onPause();
	}

	@Override
	public void onResume() {
		// Re-setting the URI is needed because stopPlayback released the player. When the activity
		// was stopped and restarted, onStart has already reloaded and cleared this flag, so only
		// the seek below runs. For example, a pause at 42000 ms followed by a plain resume reloads
		// the stream and seeks to 42000.
		if (mStoppedInPause) {
			mVideoView.setVideoURI(mUri);
			mVideoView.requestFocus();
			mVideoView.start();
			loading.show();
			mStoppedInPause = false;
		}
		if (mPositionWhenPaused >= 0) {
			mVideoView.seekTo(mPositionWhenPaused);
			mPositionWhenPaused = -1;
		}
		super.onResume();
	}
}
