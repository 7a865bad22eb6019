/*
 * An Application subclass whose attachBaseContext only forwards to the superclass.
 */
package com.calnelor.pack;

import android.app.Application;
import android.content.Context;

public class YokaApplication extends Application {
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
	}
}
