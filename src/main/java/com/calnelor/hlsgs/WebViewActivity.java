/*
 * An activity that shows the page from the "url" intent extra in a full-display web view, with a
 * close button in its top-right corner. onCreate hides the system bars, then calls showWebView.
 * showWebView lazily builds the container, web view and button on the UI thread and places them
 * from x, y, w and h multiplied by gameScale. closeWebView tears all three down. onStop always
 * calls it, and onRestart rebuilds at the current display size, so the page loads again each time
 * the activity returns. Both showWebView and the close button's handler reach the activity through
 * the static _instance.
 */
package com.calnelor.hlsgs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import h5.sgs.plugin.BaseWebView;

public class WebViewActivity extends Activity {
	/**
	 * Set in onCreate and cleared in onDestroy. showWebView dereferences it, so it must be called
	 * between those two.
	 */
	private static WebViewActivity _instance;

	public RelativeLayout webViewLayout2;
	public WebView webview2;
	public ImageView imgCloseWebView;

	public RelativeLayout videoLayout;
	public LinearLayout webViewLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		_instance = this;

		// The window feature has to be requested before any content is added, which happens later
		// in showWebView.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

		hideNavBar();
		controlNavBarState();

		Display display = getWindowManager().getDefaultDisplay();
		Point outSize = new Point();
		display.getSize(outSize);

		double x,y,dw,dh;
		x=0;y=0;
		dw=outSize.x;
		dh=outSize.y;

		Intent intent = getIntent();
		// 接收数据
		String url = intent.getStringExtra("url");

		// A scale of 1 with origin 0,0 makes the web view cover the whole display in pixels.
		_instance.showWebView(url, x, y, dw, dh, 1);
	}

	public void showWebView(final String toUrl, final double x, final double y,
							final double w, final double h, final double gameScale) {
		float d = _instance.getResources().getDisplayMetrics().density;
		float scaledDensity = _instance.getResources().getDisplayMetrics().scaledDensity;
		float dpi = _instance.getResources().getDisplayMetrics().densityDpi;
		float xdpi = _instance.getResources().getDisplayMetrics().xdpi;
		float ydpi = _instance.getResources().getDisplayMetrics().ydpi;
		final float scrw = _instance.getResources().getDisplayMetrics().widthPixels;
		float scrh = _instance.getResources().getDisplayMetrics().heightPixels;
		Log.v("laya", "---showWebView 1 url=" + toUrl + " x=" + x + " y=" + y + " w=" + w + " h=" + h
				+ " density=" + d + " scaledDensity=" + scaledDensity
				+ " dpi=" + dpi + " xdpi=" + xdpi + " ydpi=" + ydpi
				+ " size=" + scrw + "x" + scrh + " gameScale=" + gameScale);
		// A null or empty URL returns before any view is built.
		if (toUrl == null || "".equals(toUrl)) {
			Log.v("laya", "---showWebView 1.1 videoId null");
			return;
		}
		_instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The container, web view and button are created once and reused on later calls
				// until closeWebView clears them.
				if (webViewLayout2 == null) {
					webViewLayout2 = new RelativeLayout(_instance);
					_instance.addContentView(webViewLayout2,
							new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
									ViewGroup.LayoutParams.MATCH_PARENT));
				}
				double s = gameScale;

				if (webview2 == null) {
					webview2 = new BaseWebView(_instance);
					webViewLayout2.addView(webview2);
				}
				// The cast holds because addView without params gives the child the
				// RelativeLayout's default layout params.
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) webview2.getLayoutParams();
				lp.leftMargin = (int) (x * s);
				lp.topMargin = (int) (y * s);
				lp.width = (int) (w * s);
				lp.height = (int) (h * s);

				// 超出屏幕宽度时收窄并左右留边
				if(lp.leftMargin + lp.width >= scrw){
					if(lp.leftMargin < 1){
						lp.leftMargin = 1;
					}
					lp.width = (int) (scrw - lp.leftMargin * 2);
				}

				webview2.setLayoutParams(lp);

				webview2.setBackgroundColor(0xffffffff);
				webview2.getSettings().setJavaScriptEnabled(true);
				webview2.getSettings().setMediaPlaybackRequiresUserGesture(false);
				webview2.loadUrl(toUrl);

				Log.v("laya", "---showWebView 3");

				if (imgCloseWebView == null) {
					imgCloseWebView = new ImageView(_instance);
					imgCloseWebView.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
					webViewLayout2.addView(imgCloseWebView);
				}
				RelativeLayout.LayoutParams set = (RelativeLayout.LayoutParams) imgCloseWebView.getLayoutParams();
				// The button is an 80*s pixel square aligned to the web view's top-right corner.
				// In the example above its left is 1 + 1078 - 80 = 999.
				set.width = set.height = (int) (80 * s);
				set.leftMargin = (lp.leftMargin + lp.width - set.width);
				set.topMargin = lp.topMargin;
				imgCloseWebView.setLayoutParams(set);

				// The listener is replaced on each call.
				imgCloseWebView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Views are torn down before finish, so onStop's own closeWebView finds
						// nothing left to remove.
						closeWebView();
						_instance.finish();
					}
				});
			}
		});
		Log.v("laya", "---showWebView 2");
	}

	/**
	 * The web view is removed and then destroyed before the layout reference is dropped, because the
	 * removals use that layout.
	 */
	public void closeWebView() {
		if (webview2 != null) {
			webview2.setVisibility(View.INVISIBLE);
			webViewLayout2.removeView(webview2);
			webview2.destroy();
			webview2 = null;
		}
		if (imgCloseWebView != null) {
			imgCloseWebView.setVisibility(View.INVISIBLE);
			webViewLayout2.removeView(imgCloseWebView);
			imgCloseWebView = null;
		}
		if (webViewLayout2 != null) {
			webViewLayout2 = null;
		}
		Log.v("layawebview", "--closeVideo 2 video removed");
	}


	public void hideNavBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Log.v("laya", "device manufactor=" + Build.MANUFACTURER + " model=" + Build.MODEL);
			// The bars stay as they are only when both the manufacturer and the model match. Any
			// other device gets a transparent, hidden navigation bar.
			if(!"HUAWEI".equalsIgnoreCase(Build.MANUFACTURER) || !"VTR-AL00".equalsIgnoreCase(Build.MODEL)){
				// 设置导航栏颜色为透明
				getWindow().setNavigationBarColor(ContextCompat.getColor(this, android.R.color.transparent));
				// 隐藏状态栏和导航栏
				getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN
						| View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
			}
		}
		// 对刘海屏的手机进行兼容处理
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			// This lets the window draw into a short-edge display cutout.
			final WindowManager.LayoutParams attributes = getWindow().getAttributes();
			//9.0 WindowManager.LayoutParams.layoutInDisplayCutoutMode
			attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			getWindow().setAttributes(attributes);
		}

	}

	public void controlNavBarState() {
		// Android 11 以下在布局变化时重新隐藏导航栏
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
			FrameLayout contentView = findViewById(android.R.id.content);
			// The flags are applied again after each layout pass, because a layout change can show
			// the bars again.
			contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					hideNavBar();
				}
			});
		}
	}

	@Override
	protected void onStop() {
		Log.v("layawebview", "--closeVideo 2 video onStop");
		// The web view is torn down on every stop, and onRestart shows the page again on return.
		closeWebView();

		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The display is measured again here rather than reusing the size from onCreate.
		Point outSize = new Point();
		getWindowManager().getDefaultDisplay().getSize(outSize);
		showWebView(getIntent().getStringExtra("url"), 0, 0, outSize.x, outSize.y, 1);
	}

	@Override
	protected void onDestroy() {
		// Clearing the static reference keeps the destroyed activity from being held past its
		// life.
		_instance = null;
		super.onDestroy();
	}

}
