package com.raldeto.maiysdk.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.raldeto.maiysdk.util.ResourceUtil;

/**
 * Description: a full-screen web page (a pop-up ad or a web link) with a close button.
 */
public class MLPopAdWebViewActivity extends Activity {
    private WebView webView;

    /** The context may not be an Activity, so the page starts in a new task. */
    public static void startAction(Context context, String url) {
        Intent intent = new Intent(context, MLPopAdWebViewActivity.class);
        intent.putExtra("url", url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(ResourceUtil.getLayoutId(this, "ml_activity_pop_ad_webview"));
        findViewById(ResourceUtil.getId(this, "tv_close")).setOnClickListener(v -> finish());
        webView = (WebView) findViewById(ResourceUtil.getId(this, "webView"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
