package io.vov.vitamio;

/** Stand-in for the Vitamio video renderer's MediaPlayer: its quality constant and listener types. */
public class MediaPlayer {

	public static final int VIDEOQUALITY_HIGH = 16;

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	public interface OnErrorListener {
		boolean onError(MediaPlayer mp, int what, int extra);
	}
}
