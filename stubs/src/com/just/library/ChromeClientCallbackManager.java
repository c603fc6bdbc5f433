// Stand-in for AgentWeb 1.x (not served by any registry): the page callbacks AgentWeb passes on.
package com.just.library;

import android.webkit.WebView;

public final class ChromeClientCallbackManager {

    private ChromeClientCallbackManager() {
    }

    /** 收到网页标题 */
    public interface ReceivedTitleCallback {
        void onReceivedTitle(WebView view, String title);
    }
}
