/*
 * A WebView subclass with only the Context constructor, adding no behaviour.
 */
package h5.sgs.plugin;

import android.content.Context;
import android.webkit.WebView;

/**
 * 游戏中打开网页用的 WebView
 */
public class BaseWebView extends WebView {
    public BaseWebView(Context context) {
        super(context);
    }
}
