/*
 * A full-screen dialog that plays a bundled splash video and hides a mask view once the first
 * frame is drawn. showSplash shows the dialog, which triggers onCreate to set the layout, then
 * starts a once-per-second handler tick and wires the video listeners. When playback completes,
 * dismissSplash is tried. dismissSplash closes the dialog only when both playend and canClose are
 * set, and message 1 on the handler does the actual dismiss. The back key is swallowed while the
 * dialog is up.
 */
package com.calnelor.hlsgs;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.VideoView;

import com.sgs.utils.SimulatorCheck;

public class SplashDialog extends Dialog{
	private Context mContext;
	private View mLayout;
	private TextView mTipsView;
	private long mleastShowTime=2;

	private String[] mTips=new String[]{};
	private int mIndex=0;
	private long mStartTime;
	private int mPercent=0;
	private int mFontColor;
	private VideoView videoView;

	public SplashDialog(Context context){
		super(context, R.style.Splash);
		mContext=context;

	}

	public void setTips(String[] tipslist){
		mTips=tipslist;
	}

	public void setPercent(int p){
		mPercent=p;
	}

	public void setBackgroundColor(int rgb){
	}

	public void setFontColor(int rgb){
	}

	public void showTextInfo(boolean b){
	}

	public void showSplash()
	{
		// show() must run first: onCreate, which sets the content view, runs on the first show, so
		// findViewById below would otherwise return null.
		show();
		mStartTime=System.currentTimeMillis();
		// Message 0 reschedules itself every 1000 ms until message 1 removes it.
		mSplashHandler.sendEmptyMessage(0);
		videoView = findViewById(R.id.videoView);
		Uri uri = Uri.parse("android.resource://" + MainActivity._instance.getPackageName() + "/" + R.raw.splash);
		videoView.setVideoURI(uri);
		// Off an emulator the video is enlarged by 1.3 in each direction, so its edges fall
		// outside the dialog.
		if (!SimulatorCheck.isCpuEmulator()){
			videoView.setScaleX(1.3f);
			videoView.setScaleY(1.3f);
		}

		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// The flag is set before the call so that dismissSplash sees the finished video.
				playend=true;
				dismissSplash();
			}

		});
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			//当视频文件加载完成时触发
			@Override
			public void onPrepared(MediaPlayer mp) {
				//开始播放
				videoView.start();

				mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
					@Override
					public boolean onInfo(MediaPlayer mp, int what, int extra) {
						// 视频首帧开始渲染后隐藏遮罩
						if (what==MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
							// The mask is hidden 30 ms after the first rendered frame, and
							// returning true marks the info event as handled.
							new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
								public void run() {
									findViewById(R.id.logomask).setVisibility(View.GONE);
								}

							}, 30);
						}
						return true;
					}
				});
			}
		});
	}

	private boolean playend=false;
	private boolean canClose=false;
	/**
	 * This only sets the flag and closes nothing by itself. If the video already ended,
	 * dismissSplash must be called again for the dialog to close.
	 */
	public void readyClose(){
		canClose=true;
	}
	public void dismissSplash(){
		// Both conditions are required. For example, if the video ends before readyClose, this
		// call does nothing.
		if(canClose==true&&playend==true) {
			videoView=null;
			mSplashHandler.sendEmptyMessage(1);
		}
	}

	Handler mSplashHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			switch(msg.what)
			{
				case 1:
					// Pending ticks are removed so that none fire after the dialog is gone.
					mSplashHandler.removeMessages(0);
					mSplashHandler.removeMessages(1);
					dismiss();
					break;

				case 0:
					mSplashHandler.removeMessages(0);
					mSplashHandler.sendEmptyMessageDelayed(0,1000);
					break;
			}
		}

	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
	    setContentView(R.layout.splash_video);
		hideNavigationBar();
		adjustFullScreen(getWindow());
	}
	// 屏蔽返回键
	@Override
	public boolean dispatchKeyEvent(final KeyEvent event) {
		int keyCode = event.getKeyCode();
		// Returning true consumes the back key, so the dialog cannot be cancelled with it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	private void hideNavigationBar() {
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
	}
	/**
	 * A null window is ignored. On API 28 and above the content may extend into a short-edge
	 * display cutout.
	 */
	public static void adjustFullScreen(Window window) {
		//对刘海屏的手机进行兼容处理
		if (window == null) {
			return;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			final WindowManager.LayoutParams attributes = window.getAttributes();
			// Android 9.0 WindowManager.LayoutParams.layoutInDisplayCutoutMode
			attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			window.setAttributes(attributes);
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		}
	}
}
