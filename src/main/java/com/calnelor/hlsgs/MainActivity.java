/*
 * Launcher activity that shows a splash dialog, registers itself as the game-wide listener and
 * starts the platform SDK. When the SDK reports code 100, it asks the splash to close and starts
 * login. Every lifecycle callback and activity result is forwarded to the PlatformSdk singleton so
 * that the channel executor sees them.
 */
package com.calnelor.hlsgs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.calnelor.platform.PlatformSdk;
import com.calnelor.platform.PlatformSdkListener;
import com.calnelor.platform.UserInterface;

/**
 * The start: shows the splash, initialises the platform SDK and logs in once it reports 100.
 */
public class MainActivity extends Activity implements PlatformSdkListener {
	public static MainActivity _instance;

	private SplashDialog mSplash;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_instance = this;
		mSplash = new SplashDialog(this);
		mSplash.showSplash();
		// Registered before init so that the code-100 report from init reaches onCallBack.
		UserInterface.setListener(this);
		PlatformSdk.getInstance().init(this);
	}

	@Override
	public void onCallBack(int code, String msg) {
		Log.i("MainActivity", "onCallBack " + code + " " + msg);
		if (code == 100) {
			// Per AppStartTest, the splash still stays up until its video ends, while login starts
			// at once regardless.
			mSplash.readyClose();
			mSplash.dismissSplash();
			UserInterface.getInstance().login(this);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		PlatformSdk.getInstance().onNewIntent(intent);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		PlatformSdk.getInstance().onReStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		PlatformSdk.getInstance().onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		PlatformSdk.getInstance().onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		PlatformSdk.getInstance().onStop();
	}

	@Override
	protected void onDestroy() {
		// The SDK is released before the activity's own teardown runs.
		PlatformSdk.getInstance().release();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		PlatformSdk.getInstance().onActivityResult(requestCode, resultCode, data);
	}
}
