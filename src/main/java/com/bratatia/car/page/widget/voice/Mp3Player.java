/*
 * A text button that plays, pauses and resumes the audio at one url through a MediaPlayer built on
 * the first tap, and its own label (play or pause) is the state that toggle reads. setDataSource
 * swaps the url and drops any player. Finished playback and detaching from the window also release
 * the player and reset the label to play.
 */
package com.bratatia.car.page.widget.voice;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.TextView;

import java.io.IOException;

/** Play/pause of one audio url, released off the window. */
public class Mp3Player extends TextView {

	private String mUrl;
	private MediaPlayer mPlayer;

	public Mp3Player(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("播放");
		setOnClickListener(v -> toggle());
	}

	public void setDataSource(String url) {
		// A null or unchanged url leaves the current player and its position alone.
		if (url != null && !url.equals(mUrl)) {
			release();
			mUrl = url;
		}
	}

	private void toggle() {
		if (mPlayer == null) {
			mPlayer = new MediaPlayer();
			try {
				mPlayer.setDataSource(mUrl);
			} catch (IOException e) {
				release();
				return;
			}
			mPlayer.setOnPreparedListener(MediaPlayer::start);
			mPlayer.setOnCompletionListener(mp -> release());
			mPlayer.prepareAsync();
			setText("暂停");
		} else if (getText().equals("暂停")) {
			mPlayer.pause();
			setText("播放");
		} else {
			mPlayer.start();
			setText("暂停");
		}
	}

	private void release() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		setText("播放");
	}

	@Override
	protected void onDetachedFromWindow() {
		release();
		super.onDetachedFromWindow();
	}
}
