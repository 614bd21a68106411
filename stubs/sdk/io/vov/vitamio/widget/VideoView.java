package io.vov.vitamio.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import io.vov.vitamio.MediaPlayer;

/**
 * Stand-in for the Vitamio video renderer's VideoView: a plain view that decodes and draws
 * nothing. It keeps its source and playing state; as the app never calls start(), playing begins
 * when a source is set.
 */
public class VideoView extends View {

	private Uri uri;
	private boolean playing;

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setVideoQuality(int quality) {
	}

	public void setMediaController(MediaController controller) {
	}

	/**
	 * Dropped, so onPrepared is never called here, whereas Vitamio calls it once the source is
	 * ready.
	 */
	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
	}

	public void setVideoURI(Uri uri) {
		this.uri = uri;
		playing = true;
	}

	public void setVideoPath(String path) {
		setVideoURI(Uri.parse(path));
	}

	public Uri getVideoURI() {
		return uri;
	}

	public void seekTo(long msec) {
	}

	public boolean isPlaying() {
		return playing;
	}

	public void setVideoLayout(int layout, float aspectRatio) {
	}

	public void setFullScreenImg(int img) {
	}
}
