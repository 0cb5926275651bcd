package com.elvirio.sdk.core.internal;

/**
 * Js bridge used for interaction between java and js code
 */
public interface JsBridge {

    @android.webkit.JavascriptInterface
    void click();//点击

    @android.webkit.JavascriptInterface
    void resetPage(long delay);//重置页面

    @android.webkit.JavascriptInterface
    void loadUrl(String url, long delay);//加载url

    @android.webkit.JavascriptInterface
    void openBrowser(String url);//浏览器打开

    @android.webkit.JavascriptInterface
    void wvClick();//点击回调

    @android.webkit.JavascriptInterface
    void refreshAd(long delay);//刷新广告

    @android.webkit.JavascriptInterface
    void addEvent(String events);//添加事件


}
