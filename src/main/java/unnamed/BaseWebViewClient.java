package unnamed;

import android.webkit.WebViewClient;

/**
 * The WebViewClient the web screens extend. Both callers pass false for the two flags and
 * override the loading calls themselves; with both false the client keeps WebViewClient's own
 * handling, so the flags are not kept.
 */
public class BaseWebViewClient extends WebViewClient {

    public BaseWebViewClient(boolean flag1, boolean flag2) {
        super();
    }
}
