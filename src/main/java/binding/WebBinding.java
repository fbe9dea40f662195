/*
 * Wraps a web layout made of a FrameLayout root, a RelativeLayout overlay and a MyWebView. Each
 * view is stored twice, once in an Object-typed field and once in a typed field, so both sets of
 * fields refer to the same three objects.
 */
package binding;

import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.dalsaria.screencast.widget.MyWebView;

public final class WebBinding {
    public final Object rootView;

    public final Object contentLayout;

    public final Object webView;

    /** The layout root (web.xml). */
    public final FrameLayout root;

    /** The loading overlay over the page (R.id.rl_loading). */
    public final RelativeLayout rlLoading;

    /** The page view (R.id.webview). */
    public final MyWebView webview;

    public WebBinding(FrameLayout rootView1, RelativeLayout contentLayout1, MyWebView webView1) {
        this.rootView = rootView1;
        this.contentLayout = contentLayout1;
        this.webView = webView1;
        this.root = rootView1;
        this.rlLoading = contentLayout1;
        this.webview = webView1;
    }
}
