/*
 * Plays a single video with the Vitamio library and shows its title and description under it.
 * onCreate checks the native Vitamio libraries, reads the intent extras, builds the player through
 * intLayout and then starts loading through mVideoViewSetting, closing the screen when no address
 * was passed. fullScreen flips the requested orientation and then calls setFullScreenImg, which
 * hides or shows the top panel and the text scroll area to match, so the player fills the screen
 * only in landscape.
 */
package com.bribetor.jzfp.ui.video;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.jzfp.client.sys.SysClient;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

public class VideoPlayActivity extends BaseActivity{
	
	private VideoView mVideoView;
	private SysClient sysClient=new SysClient();
	private int screenHeight, screenWidth;
	private String newsUrl;
	private String title;
	private String vedioConternt;
	private TextView vedioTitle;
	private TextView videoContent;
	private String videoTitle;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		activity=this;  
		// When the library check fails nothing else in onCreate runs, so no layout or player is
		// set up.
		if(LibsChecker.checkVitamioLibs(this)){
			setContentView(R.layout.activity_video_play);
			newsUrl = getIntent().getStringExtra("news_url");
			title = getIntent().getStringExtra("title");
			vedioConternt=getIntent().getStringExtra("vedio_content");
			videoTitle=getIntent().getStringExtra("vedio_title");
			if (title == null || title.equals(""))
				title = "视频播放";
			initTopPanel(R.id.topPanel, "视频播放", 0, 2);
			
			intLayout();
			// A missing or empty news_url ends the screen with a toast; the text views below are
			// still filled before finish takes effect.
			if (newsUrl == null || newsUrl.equals("")) {
				showToast("未获取到播放地址，请稍后再试");
				this.finish();
			}else{
				mVideoViewSetting(newsUrl);
			}
			vedioTitle=(TextView)findViewById(R.id.vedio_title);
			videoContent=(TextView)findViewById(R.id.vedio_content);
			vedioTitle.setText(videoTitle);
			videoContent.setText(vedioConternt);
		}
	}

	private void intLayout(){
		mVideoView = (VideoView) findViewById(R.id.surface_view);
		mVideoView.setVideoQuality(MediaPlayer.VIDEOQUALITY_HIGH);
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		Rect frame = new Rect();
		this.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		screenHeight = wm.getDefaultDisplay().getHeight();
		// The controller is given the full display height read from the default display.
		mVideoView.setMediaController(new MediaController(this,	screenHeight));
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
			}
		});
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			public boolean onError(MediaPlayer mp, int what, int extra) {
				return false;
			}
		});
		mVideoView.requestFocus();
		setFullScreenImg();
	}
	private void mVideoViewSetting(String videoUrl){
		try {
			// This is reached only when news_url is non-empty, yet a data URI on the launching
			// intent takes precedence over that address.
			Uri pathUri = getIntent().getData();
			//本地视频
			if (pathUri != null) {
				mVideoView.setVideoURI(pathUri);
			} else {
				//网络视频
				mVideoView.setVideoPath(videoUrl);
			}
			// Resumes from the position held in the shared Cache, then zeroes it so the next video
			// opened starts from the beginning; any exception while setting the source is only
			// logged.
			mVideoView.seekTo(Cache.VIDEO_START_TIME);
			Cache.VIDEO_START_TIME = 0L;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void setFullScreenImg(){
		if(mVideoView!=null){
			// Reads the requested orientation, not the current one, so after
			// setRequestedOrientation it already reflects the new mode.
			if(this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
				findViewById(R.id.topPanel).setVisibility(View.GONE);
				findViewById(R.id.scroll_view_vedio).setVisibility(View.GONE);
				mVideoView.setFullScreenImg(1);
			}else{
				mVideoView.setFullScreenImg(0);
				findViewById(R.id.topPanel).setVisibility(View.VISIBLE);
				findViewById(R.id.scroll_view_vedio).setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * Returns true when switching into landscape and false when going back to portrait.
	 */
	public boolean fullScreen() {
		if(this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			setFullScreenImg();

			// In portrait only the width is forced to match the parent, so the height stays as the
			// layout defines it.
			mVideoView.setVideoLayout(0, (float) 1.44);
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mVideoView.getLayoutParams();
			linearParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
			mVideoView.setLayoutParams(linearParams);
			return !true;
		} else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			setFullScreenImg();
			mVideoView.setVideoLayout(0, (float) 1.44);
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mVideoView.getLayoutParams();
			linearParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
			linearParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
			mVideoView.setLayoutParams(linearParams);
			return true;
		}
	}
}
