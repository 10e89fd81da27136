/*
 * Shows a dialog that cannot be cancelled. It fills one promotional section, picked by the tips
 * key, from the shared Constants.popUpInfo, and lets the user download and install a game box APK.
 * onCreate sets the layout and then runs init, initView, initEvent and setData in that order.
 * setData loads the GameBoxBean that onClick later needs for the download URL and the file name. A
 * download tap either installs an intact APK already in the install directory or starts an OkHttp
 * download, asking for storage permission first below Android 11. The network thread reports
 * progress, failure and success to the main-thread handler as message codes 1, 2 and 3, and all of
 * these steps share the apkName field.
 */
package com.raldeto.maiysdk.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.raldeto.maiysdk.bean.GameBoxBean;
import com.raldeto.maiysdk.bean.PopUpInfo;
import com.raldeto.maiysdk.interfaces.ObjectCallBack;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.ui.adapter.MLHonorPrivilegeAdapter;
import com.raldeto.maiysdk.ui.adapter.MLMoneySavingCardAdapter;
import com.raldeto.maiysdk.ui.adapter.MLSignPrivilegeAdapter;
import com.raldeto.maiysdk.ui.adapter.MLVipAdapter;
import com.raldeto.maiysdk.ui.adapter.MLVipPrivilegeAdapter;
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

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Implements View.OnClickListener itself, so both buttons go through one onClick that tells them
 * apart by view id.
 */
public class DownloadGameBoxTipsDialog extends AlertDialog implements View.OnClickListener {
    Context mContext;
    GameBoxBean gameBoxBean;
    String apkName;
    TextView tv_title;
    TextView tv_download;
    TextView tv_dismiss;
    TextView tv_tps;
    TextView tv_down_tps;
    RelativeLayout rl_download;
    ProgressBar update_bar;
    TextView tv_jibi,tv_lifan,tv_fuli_day,tv_djj_gj,tv_jinbi_gj,tv_content,tv_vip_content,tv_vip_tqtitle,tv_honor_value,tv_honor_lv,tv_honor_desc,tv_honor_tqtitle;
    ImageView img_honor;
    RecyclerView rlv_month_card,rlv_vip,rlv_sign,rlv_vip_tq,rlv_honor_tq;
    RelativeLayout ll_month_card;
    LinearLayout ll_vip,ll_honor;
    /**
     * Key from the caller that selects the section initView shows. For "honor" and for unknown
     * keys it is overwritten with a display string once the switch has matched it.
     */
    String tips;
    int space=0;
    /**
     * Set from Constants.popUpInfo in onCreate before initView reads it. For the four known keys
     * initView dereferences it, so that static must hold data before the dialog is shown.
     */
    PopUpInfo popUpInfo;

    public DownloadGameBoxTipsDialog(Context context, String tips) {
        super(context);
        this.mContext = context;
        this.tips=tips;
        // Together with the key listener and the empty onBackPressed, this leaves tv_dismiss (or a
        // finished install) as the way the dialog closes.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
    /**
     * Index of the selected card or VIP tier, where -1 means none. The adapter click callbacks
     * overwrite it, and it is copied into the adapter before binding so the first bind can mark
     * the selection.
     */
    int num=-1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resources are looked up by name through ResourceUtil rather than by R constants, so the
        // layout and every view id must exist under these exact names.
        setContentView(ResourceUtil.getLayoutId(mContext, "ml_dialog_download_tips_game_box"));
        // Must run before init/initView, because initView reads popUpInfo while choosing the
        // section.
        popUpInfo = Constants.popUpInfo;
        init();
        initView();
        initEvent();
        setData();
    }

    private void init() {
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Returning true for KEYCODE_BACK consumes the key before default dialog handling, so back
        // never dismisses. Other keys return false and continue normally.
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        return true;
                }
                return false;
            }
        });
    }

    /**
     * 控件id初始化
     */
    private void initView() {
        tv_title = findViewById(ResourceUtil.getId(mContext, "tv_title"));
        tv_download = findViewById(ResourceUtil.getId(mContext, "tv_download"));
        tv_dismiss = findViewById(ResourceUtil.getId(mContext, "tv_dismiss"));
        tv_tps = findViewById(ResourceUtil.getId(mContext, "tv_tps"));
        tv_down_tps = findViewById(ResourceUtil.getId(mContext, "tv_down_tps"));
        rl_download = findViewById(ResourceUtil.getId(mContext, "rl_download"));
        update_bar = findViewById(ResourceUtil.getId(mContext, "update_bar"));
        // Tints the progress bar with the theme color right after it is found, before any download
        // can update it.
        SetThemeColorUtil.setProgressBarBg(mContext, update_bar);

        tv_jibi = findViewById(ResourceUtil.getId(mContext, "tv_jibi"));
        tv_lifan = findViewById(ResourceUtil.getId(mContext, "tv_lifan"));
        tv_fuli_day = findViewById(ResourceUtil.getId(mContext, "tv_fuli_day"));
        tv_djj_gj = findViewById(ResourceUtil.getId(mContext, "tv_djj_gj"));
        tv_jinbi_gj = findViewById(ResourceUtil.getId(mContext, "tv_jinbi_gj"));
        tv_content = findViewById(ResourceUtil.getId(mContext, "tv_content"));

        ll_month_card=findViewById(ResourceUtil.getId(mContext, "ll_month_card"));
        rlv_month_card=findViewById(ResourceUtil.getId(mContext, "rlv_month_card"));

        tv_vip_content= findViewById(ResourceUtil.getId(mContext, "tv_vip_content"));
        tv_vip_tqtitle= findViewById(ResourceUtil.getId(mContext, "tv_vip_tqtitle"));

        rlv_vip= findViewById(ResourceUtil.getId(mContext, "rlv_vip"));
        rlv_vip_tq= findViewById(ResourceUtil.getId(mContext, "rlv_vip_tq"));
        ll_vip= findViewById(ResourceUtil.getId(mContext, "ll_vip"));

        rlv_sign= findViewById(ResourceUtil.getId(mContext, "rlv_sign"));

        rlv_honor_tq= findViewById(ResourceUtil.getId(mContext, "rlv_honor_tq"));
        ll_honor= findViewById(ResourceUtil.getId(mContext, "ll_honor"));
        tv_honor_value= findViewById(ResourceUtil.getId(mContext, "tv_honor_value"));
        tv_honor_lv= findViewById(ResourceUtil.getId(mContext, "tv_honor_lv"));
        tv_honor_desc= findViewById(ResourceUtil.getId(mContext, "tv_honor_desc"));
        tv_honor_tqtitle= findViewById(ResourceUtil.getId(mContext, "tv_honor_tqtitle"));
        img_honor= findViewById(ResourceUtil.getId(mContext, "img_honor"));
        // Each case fills the title and tip texts from its part of popUpInfo and toggles section
        // visibility. Because this is a String switch, a null tips throws NullPointerException
        // before any case runs.
        switch (tips){
            case "month_card":
                tv_title.setText(popUpInfo.getCard().getTitle());
                tv_tps.setText("购买省钱卡可享以下权益：");
                tv_down_tps.setText(popUpInfo.getCard().getTips());
                ll_month_card.setVisibility(View.VISIBLE);
                ll_vip.setVisibility(View.GONE);
                // The loop keeps the last item whose isActive() is true, so items [false, true,
                // true] give num = 2. It runs while num is still -1; if no item is active, num
                // stays -1.
                if (num<0){
                    for (int i=0;i<popUpInfo.getCard().getItems().size();i++){
                        if (popUpInfo.getCard().getItems().get(i).isActive()){
                            num=i;
                        }
                    }
                }
                // Tiers are laid out in a vertical three-column grid.
                GridLayoutManager cardLayoutManager = new GridLayoutManager(mContext, 3);
                cardLayoutManager.setOrientation(RecyclerView.VERTICAL);
                rlv_month_card.setLayoutManager(cardLayoutManager);
                // The adapter passes the tapped position as an Object, which is cast to int. It is
                // stored in num and then used to refresh the card detail texts.
                MLMoneySavingCardAdapter cardAdapter = new MLMoneySavingCardAdapter(mContext, popUpInfo.getCard().getItems(), new ObjectCallBack() {
                    @Override
                    public void getCallBack(Object o) {
                        num= (int) o;
                        switchTab((int) o);
                    }
                });
                // Setting num before setAdapter lets the adapter highlight the preselected tier on
                // its first bind.
                cardAdapter.num=num;
                rlv_month_card.setAdapter(cardAdapter);
                // With no active item nothing is selected until one is tapped.
                if (num>=0){
                    switchTab(num);
                }
                break;
            case "vip":
                tv_title.setText(popUpInfo.getVip().getTitle());
                tv_tps.setText("购买超级会员可享以下权益：");
                tv_down_tps.setText(popUpInfo.getVip().getTips());
                ll_month_card.setVisibility(View.GONE);
                ll_vip.setVisibility(View.VISIBLE);
                tv_vip_tqtitle.setText(popUpInfo.getVip().getDesc());
                if (num<0){
                    for (int i=0;i<popUpInfo.getVip().getItems().size();i++){
                        if (popUpInfo.getVip().getItems().get(i).isActive()){
                            num=i;
                        }
                    }
                }
                // VIP tiers follow the same selection rules as the card section, but switchVipTab
                // only refreshes the buy tips text.
                GridLayoutManager vipLayoutManager = new GridLayoutManager(mContext, 3);
                vipLayoutManager.setOrientation(RecyclerView.VERTICAL);
                rlv_vip.setLayoutManager(vipLayoutManager);
                MLVipAdapter vipAdapter = new MLVipAdapter(mContext, popUpInfo.getVip().getItems(), new ObjectCallBack() {
                    @Override
                    public void getCallBack(Object o) {
                        num= (int) o;
                        switchVipTab((int) o);
                    }
                });
                // Copied before setAdapter, for the same reason as the card adapter.
                vipAdapter.num=num;
                rlv_vip.setAdapter(vipAdapter);
                if (num>=0){
                    switchVipTab(num);
                }
                // The privilege list uses a four-column grid, and its empty callback means taps on
                // privileges do nothing here.
                GridLayoutManager vipPrivilegeLayoutManager = new GridLayoutManager(mContext, 4);
                vipPrivilegeLayoutManager.setOrientation(RecyclerView.VERTICAL);
                rlv_vip_tq.setLayoutManager(vipPrivilegeLayoutManager);
                MLVipPrivilegeAdapter vipPrivilegeAdapter = new MLVipPrivilegeAdapter(mContext, popUpInfo.getVip().getPrivilegeList(), new ObjectCallBack() {
                    @Override
                    public void getCallBack(Object o) {
                    }
                });
                rlv_vip_tq.setAdapter(vipPrivilegeAdapter);
                break;
            // The sign section shows rlv_sign and uses its desc text for tv_tps instead of a fixed
            // heading.
            case "sign":
                tv_title.setText(popUpInfo.getSign().getTitle());
                tv_tps.setText(popUpInfo.getSign().getDesc());
                tv_down_tps.setText(popUpInfo.getSign().getTips());
                rlv_sign.setVisibility(View.VISIBLE);
                ll_month_card.setVisibility(View.GONE);
                ll_vip.setVisibility(View.GONE);
                // Sign privileges are laid out in two columns, and taps on them are ignored
                // through the empty callback.
                GridLayoutManager signLayoutManager = new GridLayoutManager(mContext, 2);
                signLayoutManager.setOrientation(RecyclerView.VERTICAL);
                rlv_sign.setLayoutManager(signLayoutManager);
                MLSignPrivilegeAdapter signAdapter = new MLSignPrivilegeAdapter(mContext, popUpInfo.getSign().getItems(), new ObjectCallBack() {
                    @Override
                    public void getCallBack(Object o) {
                    }
                });
                rlv_sign.setAdapter(signAdapter);
                break;
            case "honor":
                // tips is replaced after the case has matched, so later reads see a heading string
                // instead of the key "honor".
                tips="荣耀成长等级";
                tv_title.setText(popUpInfo.getHonor().getTitle());
                tv_down_tps.setText(popUpInfo.getHonor().getTips());
                ll_honor.setVisibility(View.VISIBLE);
                // The honor section hides tv_tps and shows ll_honor in place of the card and VIP
                // blocks.
                tv_tps.setVisibility(View.GONE);
                ll_month_card.setVisibility(View.GONE);
                ll_vip.setVisibility(View.GONE);
                tv_honor_value.setText("当前荣耀值："+popUpInfo.getHonor().getHonorNum());
                tv_honor_lv.setText("等级："+popUpInfo.getHonor().getHonorLevel());
                // Shows the honor icon with rounded corners, passing a local mipmap id alongside
                // the icon value.
                ImageLoaderUtils.displayCorners(mContext, img_honor, popUpInfo.getHonor().getIcon(), ResourceUtil.getMipapId(mContext, "ic_honor_zhan"));
                tv_honor_desc.setText(popUpInfo.getHonor().getContent());
                tv_honor_tqtitle.setText(popUpInfo.getHonor().getDesc());
                // Honor privileges use a four-column grid with an empty click callback.
                GridLayoutManager honorLayoutManager = new GridLayoutManager(mContext, 4);
                honorLayoutManager.setOrientation(RecyclerView.VERTICAL);
                rlv_honor_tq.setLayoutManager(honorLayoutManager);
                MLHonorPrivilegeAdapter honorAdapter = new MLHonorPrivilegeAdapter(mContext, popUpInfo.getHonor().getPrivilegeList(), new ObjectCallBack() {
                    @Override
                    public void getCallBack(Object o) {
                    }
                });
                rlv_honor_tq.setAdapter(honorAdapter);
                break;
            // An unknown key changes no section visibility and only replaces tips with a generic
            // heading string.
            default:
                tips="温馨提示";
                break;
        }
    }


    /**
     * 给控件添加事件监听
     */
    private void initEvent() {
        tv_download.setOnClickListener(this);
        tv_dismiss.setOnClickListener(this);
    }

    /**
     * 读取游戏盒子数据
     */
    public void setData() {
        // Reads the stored game box data. A null result leaves gameBoxBean null, which onClick
        // checks before using it.
        gameBoxBean = DataUtil.getGameBox(mContext);

        if (gameBoxBean == null) {
            return;
        }

        if (StringUtil.isEmpty(gameBoxBean.getGenreValue())) {
        }
    }
    /**
     * Fills the card detail texts for the tier at position. Positions 0, 1 and 2 set fixed welfare
     * texts for 7, 30 and 90 days, and any other position leaves tv_fuli_day unchanged. The
     * remaining fields come from items.get(position), which throws if position is outside the
     * list.
     */
    private void switchTab(int position) {

        switch (position){
            case 0:
                tv_fuli_day.setText("每日福利2角1×7天");
                break;
            case 1:
                tv_fuli_day.setText("每日福利2角1×30天");
                break;
            case 2:
                tv_fuli_day.setText("每日福利2角1×90天");
                break;
        }
        // The same balance description feeds two views, once with a "金币" suffix and once also with
        // a "立返" prefix.
        tv_jibi.setText(popUpInfo.getCard().getItems().get(position).getBalanceDesc()+"金币");
        tv_lifan.setText("立返"+popUpInfo.getCard().getItems().get(position).getBalanceDesc()+"金币");
        tv_djj_gj.setText(popUpInfo.getCard().getItems().get(position).getSumVoucherDesc());
        tv_jinbi_gj.setText(popUpInfo.getCard().getItems().get(position).getSumBalanceDesc());
        tv_content.setText(popUpInfo.getCard().getItems().get(position).getComment());
    }
    /**
     * Shows the buy tips of the tapped VIP tier; position must be a valid index into the VIP
     * items.
     */
    private void switchVipTab(int position) {
        tv_vip_content.setText(popUpInfo.getVip().getItems().get(position).getBuyTips());
    }

    @Override
    public void onClick(View view) {
        // Without stored game box data there is nothing to download; only closing works.
        if (gameBoxBean == null && tv_dismiss.getId() != view.getId()) {
            return;
        }
        // Uses the same file name for the existence check, the download target and the installer,
        // so it is computed once here and kept in apkName.
        if (tv_download.getId() == view.getId()) {
            apkName = getApkName();
            // The download URL is the bean's genre value.
            String downloadUrl = gameBoxBean.getGenreValue();

            // From Android 11 (API 30) the storage permission is not requested, and the install
            // directory is used directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // The path is built by string concatenation, while installation uses File(dir,
                // name). The two point at the same file when getInstallDirectoryPath ends with a
                // separator.
                String filePathAndName = Configurations.getInstallDirectoryPath(mContext) + apkName;

                File file = new File(filePathAndName);
                // A file that exists and passes FileUtil.apkIsIntegrity skips the network: the
                // dialog is dismissed and the installer starts at once.
                if (file.exists() && FileUtil.apkIsIntegrity(mContext, filePathAndName)) {              // 已经下载过APK
                    dismiss();
                    FileUtil.installApk(mContext, new File(Configurations.getInstallDirectoryPath(mContext), apkName));
                } else {                                                                                // 重新下载APK
                    // Locks the UI while downloading. Dismiss is hidden and disabled and download
                    // is disabled, so a second tap cannot start another request. Handler code 2
                    // restores both buttons.
                    update_bar.setVisibility(View.VISIBLE);
                    tv_dismiss.setVisibility(View.INVISIBLE);
                    tv_dismiss.setEnabled(false);
                    tv_download.setEnabled(false);
                    downLoadAPK(downloadUrl);
                }
            } else {
                // Below API 30, reading or writing the install directory depends on the storage
                // permissions listed in Constants.storagePermissions.
                if (XXPermissions.isGranted(mContext, Constants.storagePermissions)){       // 有读写手机存储的权限
                    String filePathAndName = Configurations.getInstallDirectoryPath(mContext) + apkName;

                    File file = new File(filePathAndName);
                    if (file.exists() && FileUtil.apkIsIntegrity(mContext, filePathAndName)) {              // 已经下载过APK

                        dismiss();
                        FileUtil.installApk(mContext, new File(Configurations.getInstallDirectoryPath(mContext), apkName));

                    } else {                                                                                // 重新下载APK
                        update_bar.setVisibility(View.VISIBLE);
                        tv_dismiss.setVisibility(View.INVISIBLE);
                        tv_dismiss.setEnabled(false);
                        tv_download.setEnabled(false);
                        downLoadAPK(downloadUrl);
                    }
                }else {       // 没有读写手机存储的权限
                    // Without permission, the request is made first, and the download starts from
                    // its grant callback.
                    applyPermission(downloadUrl);
                }
            }
        } else if (tv_dismiss.getId() == view.getId()) {
            dismiss();
        }
    }

    /**
     * 获取APK文件名
     *
     */
    private String getApkName() {
        // The name is a prefix chosen by DataUtil.getAgentFlag plus "_channel_version.apk". Flags
        // 0 to 5 map to fixed prefixes and any other flag maps to "default". For example, flag 9
        // with channel "abc" and version "2" gives "default_abc_2.apk".
        String postfix = "_" + Util.getChannel(mContext) + "_" + gameBoxBean.getVersion();
        switch (DataUtil.getAgentFlag(mContext)) {
            case 0:
                return "miluBox" + postfix + ".apk";
            case 1:
                return "52wanBox" + postfix + ".apk";
            case 2:
                return "heiguBox" + postfix + ".apk";
            case 3:
                return "huiZhuaBox" + postfix + ".apk";
            case 4:
                return "lingLingWuBox" + postfix + ".apk";
            case 5:
                return "lingLingYiBox" + postfix + ".apk";
            default:
                return "default" + postfix + ".apk";
        }
    }

    /**
     * 下载APK
     */
    private void downLoadAPK(final String downloadUrl) {
        // Targets the same path onClick checked, so a finished download overwrites the stale or
        // partial file.
        final String filePathAndName = Configurations.getInstallDirectoryPath(mContext) + apkName;

        //该文件夹路径如果不存在 先创建文件夹
        File installDirectory = new File(Configurations.getInstallDirectoryPath(mContext));
        // mkdirs creates any missing parent directories; its boolean result is not checked.
        if (!installDirectory.exists()) {
            installDirectory.mkdirs();
        }

        //路径文件是否存在
        if (FileUtil.fileIsExists(filePathAndName)) {
            //删除文件
            FileUtil.deleteFile(filePathAndName);
        }

        // A new client is built per download. enqueue runs the callbacks on an OkHttp background
        // thread, so views are touched only through the main-looper handler.
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(downloadUrl).build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("myTag", "下载失败");
                // A network failure is reported as code 2, which restores the buttons and shows a
                // retry toast.
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A successful response streams the body on this background thread. Any other
                // status closes the response and reports code 2.
                if (response.isSuccessful()) {
                    writeFile(response);
                } else {
                    response.close();
                    handler.sendEmptyMessage(2);
                }
            }
        });
    }

    /**
     * Copies the response body into the install directory in 1024-byte chunks, posting a code 1
     * progress message after each chunk, then posts code 3 or 2 once the streams are closed.
     */
    private void writeFile(Response response) {
        InputStream inputStream = null;
        byte[] buf = new byte[1024];
        int len = 0;
        FileOutputStream fileOutputStream = null;
        boolean sucess = false;
        try {
            File file = new File(Configurations.getInstallDirectoryPath(mContext), apkName);

            inputStream = response.body().byteStream();
            fileOutputStream = new FileOutputStream(file);                                          //文件存储
            // contentLength is -1 when the server sends no length, which the progress branch below
            // handles.
            long total = response.body().contentLength();                                           //文件总大小

            long current = 0;
            int progress = 0;

            while ((len = inputStream.read(buf)) != -1) {
                fileOutputStream.write(buf, 0, len);
                current += len;

                // With a known length, progress is a whole percent: 1500 of 2000 bytes gives 75.
                // It is capped at 99 so that 100% appears only with code 3. An unknown length
                // reports a fixed 50.
                if (total > 0) {
                    progress = (int) (current * 100f / total);
                    if (progress > 99) {
                        progress = 99;
                    }
                } else {
                    progress = 50;
                }

                Message msg = handler.obtainMessage(1);
                msg.arg1 = progress;
                handler.sendMessage(msg);
            }

            fileOutputStream.flush();
            // Success needs the loop to finish without an exception and at least one byte written.
            // Any exception skips this line and leaves it false.
            sucess = current > 0;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed even after an error. Close failures are only logged and do
            // not change the result.
            try {
                if (inputStream != null)
                    inputStream.close();
                if (fileOutputStream != null)
                    fileOutputStream.close();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The result is posted after the streams are closed, so the installer started by code 3
        // sees the complete file.
        handler.sendEmptyMessage(sucess ? 3 : 2);
    }

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread even though the messages
     * come from the OkHttp thread. The codes are 1 for progress (percent in arg1), 2 for failure
     * and 3 for success.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Code 1 mirrors the percent on both the bar and the download button text.
                update_bar.setProgress(msg.arg1);
                tv_download.setText(msg.arg1 + "%");
            } else if (msg.what == 2) {
                // Code 2 undoes the lock from the download start and relabels the button so that
                // tapping it retries.
                tv_download.setEnabled(true);
                tv_dismiss.setEnabled(true);
                tv_dismiss.setVisibility(View.VISIBLE);
                tv_download.setText("重新下载");
                Toast.makeText(mContext, "下载失败，请重试", Toast.LENGTH_SHORT).show();
            } else if (msg.what == 3) {
                // 下载成功，安装APK
                update_bar.setProgress(100);
                // Code 3 shows completion, closes the dialog and hands the saved file to
                // FileUtil.installApk.
                tv_download.setText("100%");
                dismiss();
                FileUtil.installApk(mContext, new File(Configurations.getInstallDirectoryPath(mContext), apkName));
            }
        }
    };

    /**
     * 申请权限
     */
    private void applyPermission(String downloadUrl) {
        // Requests the storage permissions through XXPermissions; the result arrives in the
        // callbacks below.
        XXPermissions.with(mContext)
                .permission(Constants.storagePermissions)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // The download starts only when every requested permission is granted. A
                        // partial grant leaves the dialog unchanged.
                        if (all) {
                            update_bar.setVisibility(View.VISIBLE);
                            tv_dismiss.setVisibility(View.INVISIBLE);
                            tv_dismiss.setEnabled(false);
                            tv_download.setEnabled(false);
                            downLoadAPK(downloadUrl);
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // A permanent denial opens PermissionsDialog; any other denial shows a
                        // toast, and the user can tap download again.
                        if (never) {
                            // 被永久拒绝时弹出权限引导对话框
                            PermissionsDialog dialog = new PermissionsDialog(mContext);
                            dialog.show();
                        } else {
                            Toast.makeText(mContext, "权限获取失败！", Toast.LENGTH_SHORT).show();
                        }
                        rl_download.setEnabled(true);
                    }
                });
    }

    /**
     * 重写此方法，拦截返回键事件，不执行任何操作，禁用返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses that reach onKeyDown go to the empty onBackPressed and are consumed, so the
        // dialog stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//拦截返回键
            onBackPressed();
            return true;
        }
        // Other keys get the default AlertDialog handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 拦截Back建的处理，不调用super
     */
    @Override
    public void onBackPressed() {

    }
}
