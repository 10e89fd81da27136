package com.raldeto.maiysdk.ui.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.raldeto.maiysdk.Manager.MaiySDKManager;
import com.raldeto.maiysdk.interfaces.OnCallBackListener;
import com.raldeto.maiysdk.ui.activity.MLLoginActivity;
import com.raldeto.maiysdk.util.ResourceUtil;

/**
 * Description: a web page under a title bar with a back button. It is pushed into the panel, or,
 * with a callback, into MLLoginActivity (LoginReadPop's agreement links), whose back fires the
 * callback so the hidden dialog shows again. A null title hides the bar, for pages shown as tabs.
 */
public class MLWebviewFragment extends Fragment implements View.OnClickListener {
    private String url;
    private String title;
    private OnCallBackListener onCallBackListener;
    private WebView webView;

    public MLWebviewFragment(String url, String title) {
        this(url, title, null);
    }

    public MLWebviewFragment(String url, String title, OnCallBackListener onCallBackListener) {
        this.url = url;
        this.title = title;
        this.onCallBackListener = onCallBackListener;
    }

    /**
     * The address loaded. Pages that build it from the API base override this, since the base
     * needs a context.
     */
    protected String getUrl() {
        return url;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_fragment_webview"), container, false);
        if (title == null) {
            rootView.findViewById(ResourceUtil.getId(getActivity(), "rl_title")).setVisibility(View.GONE);
        } else {
            ((TextView) rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_title"))).setText(title);
        }
        rootView.findViewById(ResourceUtil.getId(getActivity(), "img_back")).setOnClickListener(this);
        webView = (WebView) rootView.findViewById(ResourceUtil.getId(getActivity(), "webView"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Links open inside this page rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getUrl());
        return rootView;
    }

    @Override
    public void onClick(View v) {
        Activity activity = getActivity();
        if (activity instanceof MLLoginActivity) {
            ((MLLoginActivity) activity).removeLastFragment();
        } else {
            MaiySDKManager.getInstance(activity).drawerPopupView.removeLastFragment();
        }
        if (onCallBackListener != null) {
            onCallBackListener.callBack(title);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        webView.destroy();
        webView = null;
    }
}
