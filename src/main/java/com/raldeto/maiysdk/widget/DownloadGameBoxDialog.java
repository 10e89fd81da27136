/*
 * Shows a dialog that cannot be cancelled, promoting an app described by a stored game box record,
 * and downloads and installs its APK. onCreate inflates the layout, binds views by resource name,
 * wires clicks and fills the texts, with the explain title rendered by a small inline-span parser
 * that falls back to Html.fromHtml. A download click either installs a complete APK already in the
 * install directory or streams it with OkHttp on a background thread. Progress, failure and
 * completion reach a main-looper Handler as message codes 1, 2 and 3, which update the bar and
 * buttons or dismiss and install. apkName is set before downLoadAPK and read again by writeFile
 * and the handler, so it must not change while a download runs.
 */
package com.raldeto.maiysdk.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.raldeto.maiysdk.bean.GameBoxBean;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.util.Configurations;
import com.raldeto.maiysdk.util.Constants;
import com.raldeto.maiysdk.util.FileUtil;
import com.raldeto.maiysdk.util.ImageLoaderUtils;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.SetThemeColorUtil;
import com.raldeto.maiysdk.util.StringUtil;
import com.raldeto.maiysdk.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Acts as its own click listener: every clickable view shares onClick, which dispatches by
 * comparing view ids.
 */
public class DownloadGameBoxDialog extends AlertDialog implements View.OnClickListener {

    ImageView img_icon;
    TextView tv_content, tv_name, tv_desc, tv_versionName, tv_corporation, tv_policy, tv_limits, tv_download, tv_dismiss;
    /**
     * Group 1 is the style attribute value in single or double quotes; group 2 is the inner text,
     * matched lazily so each match stops at the first closing span tag, and DOTALL lets that text
     * cross line breaks.
     */
    private static final Pattern SPAN_PATTERN = Pattern.compile(
                    "<span\\s+style=['\"]([^'\"]*)['\"]>(.*?)</span>",
                    Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    ProgressBar update_bar;
    RelativeLayout rl_download;
    Context mContext;
    String apkName;
    /**
     * Stays null until setData runs; onClick refuses every action except closing while it is null.
     */
    GameBoxBean gameBoxBean;

    /**
     * Both cancel paths are switched off here, so the dialog closes only through dismiss calls in
     * onClick and the handler.
     */
    public DownloadGameBoxDialog(Context context) {
        super(context);
        this.mContext = context;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(mContext, "ml_dialog_download_game_box"));
        init();
        initView();
        initEvent();
        setData();
    }

    private void init() {
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//消除边角
        }
        // Consuming the back key here, together with onKeyDown and the empty onBackPressed, keeps
        // back presses from closing the dialog.
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
    }

    private void initView() {
        // Ids are looked up by name through ResourceUtil instead of R constants, so the layout
        // ml_dialog_download_game_box must define each of these names.
        tv_content = findViewById(ResourceUtil.getId(mContext, "tv_content"));
        tv_name = findViewById(ResourceUtil.getId(mContext, "tv_name"));
        tv_desc = findViewById(ResourceUtil.getId(mContext, "tv_desc"));
        tv_versionName = findViewById(ResourceUtil.getId(mContext, "tv_versionName"));
        tv_corporation = findViewById(ResourceUtil.getId(mContext, "tv_corporation"));
        tv_policy = findViewById(ResourceUtil.getId(mContext, "tv_policy"));
        tv_limits = findViewById(ResourceUtil.getId(mContext, "tv_limits"));
        tv_download = findViewById(ResourceUtil.getId(mContext, "tv_download"));
        tv_dismiss = findViewById(ResourceUtil.getId(mContext, "tv_dismiss"));
        rl_download = findViewById(ResourceUtil.getId(mContext, "rl_download"));
        update_bar = findViewById(ResourceUtil.getId(mContext, "update_bar"));
        // Styled only after the lookup, since the bar must already be bound.
        SetThemeColorUtil.setProgressBarBg(mContext, update_bar);
        img_icon = findViewById(ResourceUtil.getId(mContext, "img_icon"));
    }

    private void initEvent() {
        tv_policy.setOnClickListener(this);
        tv_limits.setOnClickListener(this);
        tv_download.setOnClickListener(this);
        tv_dismiss.setOnClickListener(this);
    }

    //设置内容
    public void setData() {
        // Texts and icon are filled only when a record exists and its getGenreValue, the URL later
        // passed to downLoadAPK, is non-empty; otherwise the layout's own defaults stay on screen.
        gameBoxBean = DataUtil.getGameBox(mContext);
        if (gameBoxBean != null &&!StringUtil.isEmpty(gameBoxBean.getGenreValue())) {
            try {
                // 当前是主线程，直接操作 UI
                if (Looper.myLooper() == Looper.getMainLooper()){
                    // Concatenating with an empty string turns a null icon into the text "null"
                    // instead of passing null to the loader.
                    ImageLoaderUtils.displayRound(mContext, img_icon, "" + gameBoxBean.getIcon(), ResourceUtil.getMipapId(mContext, "ml_ic_zhan"));
                }else {
                    //将到UI线程执行
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            ImageLoaderUtils.displayRound(mContext, img_icon, "" + gameBoxBean.getIcon(), ResourceUtil.getMipapId(mContext, "ml_ic_zhan"));
                        }
                    });
                }
            } catch (Exception e) {
                Log.e("-------yun-------","setData: " + e.getMessage());
                e.printStackTrace();
            }
            tv_content.setText(parseExplainTitle(gameBoxBean.getExplain_title()));
            tv_name.setText(gameBoxBean.getAppname());
            tv_desc.setText(gameBoxBean.getDesc());
            tv_versionName.setText("版本：" + gameBoxBean.getVersion());
            tv_corporation.setText("厂商：" + gameBoxBean.getCompany());
        }
    }

    /**
     * Example: "Get <span style='color:#FF0000;font-size:16px'>VIP</span> now" gives "Get " as
     * plain text, then "VIP" at positions 4 to 7 with a red ForegroundColorSpan and a 16 dip
     * AbsoluteSizeSpan, then " now".
     */
    private CharSequence parseExplainTitle(String raw) {
        if (TextUtils.isEmpty(raw)) {
            return "";
        }
        // Without any span tag the whole string goes to Html.fromHtml, which handles other tags
        // such as bold or line breaks.
        if (!raw.contains("<span")) {
            return fromHtmlFallback(raw);
        }
        try {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            Matcher matcher = SPAN_PATTERN.matcher(raw);
            int lastEnd = 0;
            boolean matched = false;
            while (matcher.find()) {
                matched = true;
                // Text between matches is added with tags stripped and entities decoded, so other
                // tags mixed in with spans are dropped rather than rendered.
                if (matcher.start() > lastEnd) {
                    builder.append(stripHtmlTags(raw.substring(lastEnd, matcher.start())));
                }
                String style = matcher.group(1);
                String content = stripHtmlTags(matcher.group(2));
                // The start is recorded before appending so the style span covers exactly the
                // inserted content.
                int start = builder.length();
                builder.append(content);
                applySpanStyle(builder, style, start, builder.length());
                lastEnd = matcher.end();
            }
            // A span without a quoted style attribute never matches the pattern; if nothing
            // matched, or all content was empty, the raw string is rendered by Html.fromHtml
            // instead.
            if (!matched || builder.length() == 0) {
                return fromHtmlFallback(raw);
            }
            // Appends whatever follows the last matched span, for example " now" in the example
            // above.
            if (lastEnd < raw.length()) {
                builder.append(stripHtmlTags(raw.substring(lastEnd)));
            }
            return builder;
        } catch (Exception e) {
            Log.e("DownloadGameBoxDialog", "parseExplainTitle failed, fallback Html.fromHtml", e);
            return fromHtmlFallback(raw);
        }
    }

    /**
     * API 24 and later take the two-argument form with FROM_HTML_MODE_LEGACY; older releases only
     * have the single-argument form.
     */
    private CharSequence fromHtmlFallback(String raw) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(raw, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(raw);
    }

    /**
     * An empty style or empty content range adds no span. Each property is parsed on its own, so a
     * bad color still lets a valid font-size apply.
     */
    private void applySpanStyle(SpannableStringBuilder builder, String style, int start, int end) {
        if (TextUtils.isEmpty(style) || start >= end) {
            return;
        }
        String color = extractStyleValue(style, "color");
        if (!TextUtils.isEmpty(color)) {
            try {
                // Color.parseColor accepts forms such as #RRGGBB, #AARRGGBB or a color name;
                // anything else is logged and skipped.
                builder.setSpan(new ForegroundColorSpan(Color.parseColor(color.trim())), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (IllegalArgumentException e) {
                Log.e("DownloadGameBoxDialog", "invalid color: " + color);
            }
        }
        String fontSize = extractStyleValue(style, "font-size");
        if (!TextUtils.isEmpty(fontSize)) {
            try {
                // "16px" and "14sp" both become 16 and 14 and are applied as dip; a value like
                // "1.5em" fails parseInt and is only logged.
                int size = Integer.parseInt(fontSize.replace("px", "").replace("sp", "").trim());
                builder.setSpan(new AbsoluteSizeSpan(size, true), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (NumberFormatException e) {
                Log.e("DownloadGameBoxDialog", "invalid font-size: " + fontSize);
            }
        }
    }

    /**
     * The key is inserted into the regex unescaped; the callers pass "color" and "font-size",
     * which hold no metacharacters outside a class. Example: "font-size: 16px ;color:red" with key
     * "font-size" returns "16px".
     */
    private String extractStyleValue(String style, String key) {
        // Anchored at the start or after ";", so "color" does not match inside "background-color".
        Matcher matcher = Pattern.compile("(?:^|;)\\s*" + key + "\\s*:\\s*([^;]+)", Pattern.CASE_INSENSITIVE).matcher(style);
        if (matcher.find()) {
            return matcher.group(1).trim();
        }
        return null;
    }

    /**
     * Tags are removed before entities are decoded, so an encoded "&lt;b&gt;" survives as the
     * literal text "<b>". Because "&lt;" is decoded before "&amp;", "&amp;lt;" is decoded once, to
     * "&lt;".
     */
    private String stripHtmlTags(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return text.replaceAll("<[^>]+>", "")
                .replace("&nbsp;", " ")
                .replace("&lt;", "<")
                .replace("&gt;", ">")
                .replace("&amp;", "&")
                .replace("&quot;", "\"");
    }

    //跳转外部浏览器
    private void jump(String url) {
        // Opens the URL with ACTION_VIEW, letting the system choose a handling app.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri data = Uri.parse(url);
        intent.setData(data);
        mContext.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Without stored game box data there is nothing to open or download; only closing works.
        if (gameBoxBean == null && tv_dismiss.getId() != v.getId()) {
            return;
        }
        //隐私政策
        if (tv_policy.getId() == v.getId()) {
            jump(gameBoxBean.getPrivacyUrl());
        }
        //权限说明
        else if (tv_limits.getId() == v.getId()) {
            jump(gameBoxBean.getAuthorityUrl());
        }
        //下载
        else if (tv_download.getId() == v.getId()) {
            // Computed before either branch so the integrity check, the download target and the
            // later install all use the same file name.
            apkName = getApkName();
            String downUrl = gameBoxBean.getGenreValue();
            //Android 11 及以上不申请存储权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                String apkFilePath = Configurations.getInstallDirectoryPath(mContext) + apkName;
                File file = new File(apkFilePath);
                // A file that exists and passes FileUtil.apkIsIntegrity is installed straight away
                // with no network request.
                if (file.exists() && FileUtil.apkIsIntegrity(mContext, apkFilePath)) {
                    dismiss();
                    FileUtil.installApk(mContext, new File(Configurations.getInstallDirectoryPath(mContext), apkName));
                } else {
                    // Showing the bar and disabling both buttons keeps a second download from
                    // starting while one runs; handler message 2 is what re-enables them.
                    update_bar.setVisibility(View.VISIBLE);
                    //隐藏不更新
                    tv_dismiss.setVisibility(View.INVISIBLE);
                    tv_dismiss.setEnabled(false);
                    tv_download.setEnabled(false);
                    downLoadAPK(downUrl);
                }
            } else if (XXPermissions.isGranted(mContext, Constants.storagePermissions)) {
                String apkFilePath = Configurations.getInstallDirectoryPath(mContext) + apkName;
                File file1 = new File(apkFilePath);
                if (file1.exists() && FileUtil.apkIsIntegrity(mContext, apkFilePath)) {
                    dismiss();
                    FileUtil.installApk(mContext, new File(Configurations.getInstallDirectoryPath(mContext), apkName));
                } else {
                    //直接下载
                    update_bar.setVisibility(View.VISIBLE);
                    //隐藏不更新
                    tv_dismiss.setVisibility(View.INVISIBLE);
                    tv_dismiss.setEnabled(false);
                    tv_download.setEnabled(false);
                    downLoadAPK(downUrl);
                }
            } else {
                //申请权限
                applyPermission(downUrl);
            }

        }
        //不更新
        else if (tv_dismiss.getId() == v.getId()) {
            dismiss();
        }
    }

    //实现安装包的名称
    private String getApkName() {
        // Example: channel "abc", version "2.1" and agent flag 1 give "52wanBox_abc_2.1.apk". Any
        // flag outside 0 to 5 uses the "default" prefix. The version in the name keeps a new
        // version from reusing an old file.
        String postfix = "_" + Util.getChannel(mContext) + "_" + gameBoxBean.getVersion();
        int agentFlag = DataUtil.getAgentFlag(mContext);
        String apkName;
        switch (agentFlag) {
            case 0:
                apkName = "miluBox" + postfix;
                break;
            case 1:
                apkName = "52wanBox" + postfix;
                break;
            case 2:
                apkName = "heiguBox" + postfix;
                break;
            case 3:
                apkName = "huiZhuaBox" + postfix;
                break;
            case 4:
                apkName = "lingLingWuBox" + postfix;
                break;
            case 5:
                apkName = "lingLingYiBox" + postfix;
                break;
            default:
                apkName = "default" + postfix;
                break;
        }
        apkName += ".apk";
        return apkName;
    }

    //下载APP
    private void downLoadAPK(String url) {
        // This path is built by concatenation, which only matches the new File(dir, apkName) used
        // by writeFile and the installs if the directory path ends with a separator.
        String saveFileName = Configurations.getInstallDirectoryPath(mContext) + apkName;
        File saveFile = new File(Configurations.getInstallDirectoryPath(mContext));
        if (!saveFile.exists()) {
            saveFile.mkdirs();
        }
        // A leftover file is deleted before each attempt so a partial earlier download is never
        // mixed into the new one.
        if (FileUtil.fileIsExists(saveFileName)) FileUtil.deleteFile(saveFileName);
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        // enqueue runs the callbacks on an OkHttp background thread, so every UI change goes
        // through handler.
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("myTag", "下载失败");
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx response is closed and reported as failure; a successful body is
                // consumed by writeFile on the same background thread.
                if (response.isSuccessful()) {
                    writeFile(response);
                } else {
                    response.close();
                    handler.sendEmptyMessage(2);
                }
            }
        });
    }

    //写入数据文件
    private void writeFile(Response response) {
        // Writes the body in 1024-byte chunks and posts one progress message per chunk. Example:
        // 512000 of 1024000 bytes gives 50; values are capped at 99 until completion, and an
        // unknown length (contentLength not above 0) always shows 50.
        InputStream is = null;
        FileOutputStream fos = null;
        boolean downLoadSuccess = false;
        try {
            final File file = new File(Configurations.getInstallDirectoryPath(mContext), apkName);
            byte[] buff = new byte[1024];
            int len = 0;
            is = response.body().byteStream();
            fos = new FileOutputStream(file);
            long current = 0;
            long total = response.body().contentLength();
            while ((len = is.read(buff)) != -1) {
                fos.write(buff, 0, len);
                current += len;
                //下载完成前进度最多显示99
                int maxProgress = 99;
                int currentProgress;
                if (total > 0) {
                    currentProgress = (int) (current * 100.0F / total);
                    if (currentProgress > maxProgress) {
                        currentProgress = maxProgress;
                    }
                } else {
                    currentProgress = 50;
                }
                Message msg = handler.obtainMessage(1);
                msg.arg1 = currentProgress;
                handler.sendMessage(msg);
            }
            fos.flush();
            // Success needs at least one byte written and no exception; any exception leaves it
            // false, so the handler gets failure code 2.
            downLoadSuccess = current > 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) is.close();
                if (fos != null) fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Sent only after both streams are closed, so the install started by code 3 reads a
        // complete file.
        handler.sendEmptyMessage(downLoadSuccess ? 3 : 2);
    }

    //更改下载进度条
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                update_bar.setProgress(msg.arg1);
                tv_download.setText(msg.arg1 + "%");
            } else if (msg.what == 2) {
                tv_download.setEnabled(true);
                tv_dismiss.setEnabled(true);
                tv_dismiss.setVisibility(View.VISIBLE);
                tv_download.setText("重新下载");
                Toast.makeText(mContext, "下载失败，请重试", Toast.LENGTH_SHORT).show();
            } else if (msg.what == 3) {
                update_bar.setProgress(100);
                tv_download.setText("100%");
                //直接安装并关闭弹框
                dismiss();
                FileUtil.installApk(mContext, new File(Configurations.getInstallDirectoryPath(mContext), apkName));
            }
        }
    };

    //申请存储权限
    private void applyPermission(final String apkUrl) {
        // Only a full grant starts the download; a partial grant leaves the dialog unchanged.
        XXPermissions.with(mContext).permission(Constants.storagePermissions).request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                if (all) {
                    //直接下载
                    update_bar.setVisibility(View.VISIBLE);
                    //隐藏不更新
                    tv_dismiss.setVisibility(View.INVISIBLE);
                    tv_dismiss.setEnabled(false);
                    tv_download.setEnabled(false);
                    downLoadAPK(apkUrl);
                }
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                // When never is true, a PermissionsDialog is shown instead of the short failure
                // toast.
                if (never) {
                    PermissionsDialog permissionsDialog = new PermissionsDialog(mContext);
                    permissionsDialog.show();
                } else {
                    Toast.makeText(mContext, "权限获取失败！", Toast.LENGTH_SHORT).show();
                }
                rl_download.setEnabled(true);
            }
        });
    }

    /**
     * 按键监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed to the empty onBackPressed and consumed, so it never reaches the default
        // handling that would close the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {

    }
}
