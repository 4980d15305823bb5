package com.dalnonor.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalnonor.R;

/**
 * Shows the web page of a message's news link, given in the "url_str" extra.
 */
public class NewsWebViewActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_web_view);
        getSupportActionBar().setTitle(getString(R.string.title_news));
        webView = (WebView) findViewById(R.id.webview_news);
        // Links on the page open here rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url_str"));
    }
}
