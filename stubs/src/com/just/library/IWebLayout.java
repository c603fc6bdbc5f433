// Stand-in for AgentWeb 1.x (not served by any registry): a layout that holds the WebView.
package com.just.library;

import android.view.ViewGroup;
import android.webkit.WebView;

public interface IWebLayout {

    /** 放入父布局的整个布局 */
    ViewGroup getLayout();

    /** 布局中的WebView */
    WebView getWeb();
}
