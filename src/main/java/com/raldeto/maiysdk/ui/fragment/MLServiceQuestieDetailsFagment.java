/*
 * Shows one frequently-asked-question answer: a title bar and a WebView that loads the question
 * page for the given id from the SDK API host. The request carries a set of device and account
 * headers. The type passed in picks which host activity is cast in initViews and which host's
 * removeLastFragment closes this page on back. A loading dialog shows from initView until the page
 * reports 80% progress.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldeto.maiysdk.Manager.MaiySDKManager;
import com.raldeto.maiysdk.net.BasesFragment;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.net.LoadingDialog;
import com.raldeto.maiysdk.net.SPUtils;
import com.raldeto.maiysdk.ui.activity.MLLoginActivity;
import com.raldeto.maiysdk.ui.activity.MLServiceActivity;
import com.raldeto.maiysdk.util.Constants;
import com.raldeto.maiysdk.util.DeviceUtil;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * Description:常见问题详情界面
 */

public class MLServiceQuestieDetailsFagment extends BasesFragment implements View.OnClickListener {
    private View rootView;
    private TextView tv_title;
    private WebView webView;
    private ImageView img_back;
    String id="";
    String title="";
    int type=0;
    //type 0.登录主界面进入 1.悬浮窗界面 2.客服中心进入
    public MLServiceQuestieDetailsFagment(int type,String id,String title) {
        this.type=type;
        this.id=id;
        this.title=title;
    }
    /**
     * Keeps the field defaults, so type is 0 and back goes through the login activity.
     */
    public MLServiceQuestieDetailsFagment() {
    }
    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_fragment_service_questie_details"), container, false);
        isPrepared = true;
        isVisible = true;
        isFirstLoad = true;
        return rootView;
    }

    @Override
    protected void initView() {
        // Shown here and dismissed only by the progress callback set in initWebView.
        LoadingDialog.showDialogForLoading((Activity)mContext, "", false);
        initViews();
        initEvent();
        initWebView();
    }
    MLServiceActivity  mlServiceActivity;
    MLLoginActivity loginActivity;
    private void initViews() {
        // Only the host used for back navigation is cast; type 1 keeps both references null
        // because the drawer popup is reached through MaiySDKManager instead.
        if (type==0){
            loginActivity = (MLLoginActivity) getActivity();
        }else if (1 == type){

        }else {
            mlServiceActivity = (MLServiceActivity) getActivity();
        }
        tv_title = (TextView) rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_title"));
        tv_title.setText(title);
        img_back = (ImageView) rootView.findViewById(ResourceUtil.getId(getActivity(), "img_back"));
        webView = (WebView) rootView.findViewById(ResourceUtil.getId(getActivity(), "webView"));
    }
    private void initEvent() {
        img_back.setOnClickListener(this);
    }
    private void initWebView() {
        // Turns on hardware acceleration for the whole host window, not just this WebView, before
        // the page loads.
        getActivity().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        // Colour 0 is fully transparent, so the layout behind shows through the page.
        webView.setBackgroundColor(0);
        // Example: with id "12" the request is the API base followed by getFrequentlyQuest?id=12.
        String url = Util.getApi(getActivity())+"getFrequentlyQuest?id=" + id;
        webView.loadUrl(url, getHeader());
        // The client is set after loadUrl; the dialog is cancelled on every progress report of 80
        // or more, so the cancel can run several times per load.
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress >= 80) {
                    LoadingDialog.cancelDialogForLoading();
                }
                super.onProgressChanged(view, newProgress);
            }
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
    }
    /**
     * Builds the headers sent with the page request: game, channel and app ids, device identifiers
     * and addresses, the login token and alternate username, fixed SDK identifiers, and the user
     * agent.
     */
    private Map<String, String> getHeader() {
        Map<String, String> map = new HashMap<>();
        String token = DataUtil.getToken(mContext);
        String username = DataUtil.getAltUsername(mContext);
        map.put("content-type", "text/html");
        map.put("gameid", DeviceUtil.getGameId(mContext));
        map.put("sdk-theme","0");
        map.put("agent", Util.getChannel(mContext));
        map.put("device-type", "2");
        map.put("device-version", DeviceUtil.getSystemVersion());
        map.put("imei", DataUtil.getDeviceId(mContext));
        map.put("andridid", DataUtil.getAndroidId(mContext));
        map.put("mac", DataUtil.getMacAddres(mContext));
        map.put("ip", DataUtil.getIPAddress(mContext));
        map.put("appid", Util.getAppId(mContext));
        // An unset token or username is sent as an empty value rather than left out.
        map.put("token", TextUtils.isEmpty(token)?"":token);
        map.put("sdk-version", "3.4.9");
        map.put("sdk-code", "18");
        map.put("oaid",DeviceUtil.getOaid(mContext));
        // "tt" marks a promotional package; otherwise the header is sent empty.
        map.put("sdk-type", Util.IsPromotionalPackage(mContext)?"tt":"");
        map.put("xh-username", TextUtils.isEmpty(username) ? "" : username);
        // The value is "2" only when the stored flag exactly equals the cloud-phone text, and
        // empty otherwise.
        map.put("cloud-vcode", "云手机".equals(SPUtils.getSharedStringData(mContext,"sp_key_is_yun")) ? "2" : "");
        map.put("cloud-name", Constants.cloudName);
        map.put("device-model",DeviceUtil.getPhoneModel());
        map.put("ua",DataUtil.getUserAgent(mContext));
        map.put("Referer","http://www.referer.example");
        map.put("update-version",Util.getUpdateVersion(mContext));
        return map;
    }


    @Override
    public void onClick(View v) {
        // Back closes this page through the same host that initViews chose for this type.
        if (img_back.getId() == v.getId()) {
            if (type==0){
                loginActivity.removeLastFragment();
            }else if (1 == type){
                MaiySDKManager.getInstance(getActivity()).drawerPopupView.removeLastFragment();
            } else {
                mlServiceActivity.removeLastFragment();
            }

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed before recycling clears the reference to it.
        if (webView != null) {
            webView.destroy();
        }
        recycling();
    }

    private void recycling() {
        rootView = null;
        tv_title = null;
        img_back = null;
        webView = null;
        mlServiceActivity = null;
        loginActivity = null;
    }
}
