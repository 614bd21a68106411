package io.vov.vitamio.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import io.vov.vitamio.MediaPlayer;

/**
 * Stand-in for the Vitamio video renderer's VideoView: a plain view that decodes and draws
 * nothing. It keeps its source, position, playing state, layout mode and full-screen image; as
 * the app never calls start(), playing begins when a source is set.
 */
public class VideoView extends View {

	private Uri uri;
	private long position;
	private boolean playing;
	private int videoQuality;
	private int videoLayout;
	private float aspectRatio;
	private int fullScreenImg;
	private MediaController mediaController;
	private MediaPlayer.OnPreparedListener onPreparedListener;
	private MediaPlayer.OnErrorListener onErrorListener;

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setVideoQuality(int quality) {
		videoQuality = quality;
	}

	public void setMediaController(MediaController controller) {
		mediaController = controller;
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
		onPreparedListener = listener;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
		onErrorListener = listener;
	}

	public void setVideoURI(Uri uri) {
		this.uri = uri;
		position = 0;
		playing = true;
	}

	public void setVideoPath(String path) {
		setVideoURI(Uri.parse(path));
	}

	public Uri getVideoURI() {
		return uri;
	}

	public void seekTo(long msec) {
		position = msec;
	}

	public long getCurrentPosition() {
		return position;
	}

	public boolean isPlaying() {
		return playing;
	}

	public void setVideoLayout(int layout, float aspectRatio) {
		videoLayout = layout;
		this.aspectRatio = aspectRatio;
	}

	public int getVideoLayout() {
		return videoLayout;
	}

	public void setFullScreenImg(int img) {
		fullScreenImg = img;
	}

	public int getFullScreenImg() {
		return fullScreenImg;
	}
}
