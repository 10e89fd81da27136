/*
 * Shows a team chat page inside the host drawer, plus an optional floating mini window that
 * mirrors chat messages. initViews calls initTeam, which asks for the member's record and either
 * shows a join prompt or opens the chat, through joinchat directly or through the presenter's join
 * and joinTeamsSuccess. joinchat fetches team info and hands a built URL to initChatWebView, which
 * configures the WebView, registers the JsToJava bridge, loads the page and installs a keyboard
 * listener on the host window. Shared flags coordinate this: waitingChatWebLoad guards the loading
 * dialog, suppressKeyboardLayout pauses the keyboard spacer while the surface is released, and
 * forceReloadChatWebView bypasses the join debounce. handleExitChatGroup tears the page down and
 * calls initTeam again.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.raldeto.maiysdk.Manager.MaiySDKManager;
import com.raldeto.maiysdk.bean.JoinTeamInfo;
import com.raldeto.maiysdk.bean.MemberInfo;
import com.raldeto.maiysdk.bean.MlChatMessage;
import com.raldeto.maiysdk.bean.MlChatWebViewMessage;
import com.raldeto.maiysdk.bean.TeamBulletinInfo;
import com.raldeto.maiysdk.interfaces.MemberInfoCallBack;
import com.raldeto.maiysdk.interfaces.ObjectCallBack;
import com.raldeto.maiysdk.interfaces.OnCallBackListener;
import com.raldeto.maiysdk.net.BasesNoFragment;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.net.LoadingDialog;
import com.raldeto.maiysdk.ui.adapter.MLChatMessageAdapter;
import com.raldeto.maiysdk.ui.contract.MLChatTeamContract;
import com.raldeto.maiysdk.ui.dialog.MlChatInputPopup;
import com.raldeto.maiysdk.ui.imui.TeamBulletinDetailsFragment;
import com.raldeto.maiysdk.ui.imui.TeamBulletinFragment;
import com.raldeto.maiysdk.ui.imui.TeamSettingFragment;
import com.raldeto.maiysdk.ui.imui.TeamUserListFragment;
import com.raldeto.maiysdk.ui.presenter.MLChatTeamPresenter;
import com.raldeto.maiysdk.util.Constants;
import com.raldeto.maiysdk.util.CustomWebView;
import com.raldeto.maiysdk.util.DataRequestUtil;
import com.raldeto.maiysdk.util.DialogUtil;
import com.raldeto.maiysdk.util.DisplayUtil;
import com.raldeto.maiysdk.util.JumpGameBoxUtil;
import com.raldeto.maiysdk.util.OnNoDoubleClickListener;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.SetThemeColorUtil;
import com.raldeto.maiysdk.util.StringUtil;
import com.raldeto.maiysdk.util.UploadEventUtil;
import com.raldeto.maiysdk.util.window.EasyWindow;
import com.raldeto.maiysdk.util.window.EasyWindowManager;
import com.raldeto.maiysdk.util.window.OnWindowLifecycleCallback;
import com.raldeto.maiysdk.util.window.OnWindowViewClickListener;
import com.raldeto.maiysdk.util.window.draggable.ChatMessageDraggable;
import com.raldeto.maiysdk.util.window.draggable.ResizeDraggable;
import com.raldeto.maiysdk.util.xpopup.core.BasePopupView;
import com.raldeto.maiysdk.util.xpopup.interfaces.XPopupCallback;
import com.raldeto.maiysdk.util.xpopup.util.KeyboardUtils;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.HashMap;

public class MLChatTeamFragment extends BasesNoFragment<MLChatTeamPresenter> implements MLChatTeamContract.View {
    /**
     * While true, the keyboard listener leaves the spacer alone. releaseWebViewSurface,
     * restoreWebViewSurface and handleExitChatGroup set it; restoreWebViewRunnable's finally block
     * and initChatWebView clear it.
     */
    private boolean suppressKeyboardLayout;
    /**
     * True from showChatPageLoading until the first dismissChatPageLoading. Several triggers can
     * call dismiss (progress, page finish, missing team info, exit, destroy), and this flag makes
     * only the first one cancel the dialog.
     */
    private boolean waitingChatWebLoad;
    /**
     * Set after a failed join or an exit so the next joinchat call skips the 1000 ms debounce;
     * joinchat clears it once it proceeds.
     */
    private boolean forceReloadChatWebView = false;
    /**
     * Null means nothing is saved. The first applyChatSoftInputMode stores the host window's
     * original mode and restoreHostSoftInputMode writes it back and clears it. Repeated applies
     * therefore never overwrite the original with ADJUST_NOTHING.
     */
    private Integer hostSoftInputModeBackup;
    /**
     * At most one listener is attached to the host decor view. initChatWebView replaces it on each
     * load, and onDestroy removes it, because the host window can outlive this fragment.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;

    ImageView tv_setup;
    private TextView tv_joinTeam;
    private LinearLayout ll_no_chat;
    private RelativeLayout rl_yes_chat;
    private View rootView;
    private CustomWebView wv_view;
    TextView tv_top;
    TextView tv_jianpan;
    /**
     * Set when the user taps the announcement banner; onPageFinished then keeps the banner hidden
     * on later loads. handleExitChatGroup resets it.
     */
    boolean istopview = false;
    TeamBulletinInfo teamBulletinInfo;
    /**
     * Pending file-chooser callbacks; onActivityResult delivers a value to whichever is set and
     * then nulls it.
     */
    private ValueCallback<Uri> uploadFile;
    private ValueCallback<Uri[]> uploadFiles;
    /**
     * Static, so it is shared by every instance of this fragment; it holds the time of the last
     * accepted joinchat call, and handleExitChatGroup resets it to 0.
     */
    public static long lastClickTime;
    public static final int MIN_CLICK_DELAY_TIME = 1000;
    Bundle bundle;
    private static final int CHOOSE_REQUEST_CODE = 0x9001;
    private static final String TAG = "MLChatTeamFragment";
    MLChatMessageAdapter mlChatMessageAdapter;
    RecyclerView rlv_messagr;
    EasyWindow easyWindowc;
    EditText et_window_input;
    Gson gson;
    ChatMessageDraggable chatMessageDraggable;
    ResizeDraggable chatResizeDraggable;
    MlChatInputPopup mlChatInputPopup;
    boolean isPopshow = false;
    /**
     * Server id of the last message mirrored into the floating window. A bridge message with the
     * same id is dropped, and this includes two empty ids in a row, since a missing id is stored
     * as an empty string.
     */
    String idService = "";
    /**
     * edtContent keeps the input popup's unsent text so it is handed back when the popup is opened
     * again.
     */
    String tid, edtContent;
    /**
     * These three fields and imUrl come from the member record in initTeam and are joined into the
     * chat page URL in joinchat.
     */
    String Yx_account;
    String imUrl;
    String Yx_token;
    private ProgressBar parentPanel;

    /**
     * The given icon is only used as the anchor for the menu popup in showTypeDialog.
     */
    public MLChatTeamFragment(ImageView tv_setup) {
        this.tv_setup = tv_setup;
    }

    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layouts and ids are looked up by resource name through ResourceUtil at runtime rather
        // than through generated constants.
        rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_fragment_chatteam"), container, false);
        return rootView;
    }

    @Override
    protected void initView() {
        initViews();
    }

    private void initViews() {
        tv_joinTeam = rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_jointeam"));
        ll_no_chat = rootView.findViewById(ResourceUtil.getId(getActivity(), "ll_no_chat"));
        rl_yes_chat = rootView.findViewById(ResourceUtil.getId(getActivity(), "rl_yes_chat"));
        // Writes the screen height into a global field in Constants for other code to read.
        Constants.ScreenHeights = DisplayUtil.getScreenHeights(getActivity());
        SetThemeColorUtil.setCircle(mContext, tv_joinTeam);
        initTeam();
        // The join button goes through load, that is, the presenter's join request, not straight
        // to joinchat.
        tv_joinTeam.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                load();
            }
        });

    }

    /**
     * A null record changes nothing. For a member, the chat panel is shown and opened with the
     * record's tid, or joined through load when no tid is present. For a non-member, the prompt is
     * shown, the floating window is closed and the soft keyboard is hidden.
     */
    private void initTeam() {
        DataRequestUtil.getInstance(getActivity()).getMemberInfo(new MemberInfoCallBack() {
            @Override
            public void getCallBack(MemberInfo memberInfo) {
                if (memberInfo != null) {
                    imUrl = memberInfo.getImUrl();
                    Yx_account = memberInfo.getYx_account();
                    Yx_token = memberInfo.getYx_token();
                    tid = memberInfo.getTid();
                    if (memberInfo.isIs_join_cluster()) {
                        // Other event-bus subscribers receive this string to reflect whether the
                        // user is in the group chat.
                        EventBus.getDefault().post("Ingroupchat");
                        ll_no_chat.setVisibility(View.GONE);
                        rl_yes_chat.setVisibility(View.VISIBLE);
                        if (!StringUtil.isEmpty(memberInfo.getTid())) {
                            joinchat(memberInfo.getTid());
                        } else {
                            load();
                        }
                    } else {
                        EventBus.getDefault().post("Notingroupchat");
                        rl_yes_chat.setVisibility(View.GONE);
                        ll_no_chat.setVisibility(View.VISIBLE);
                        // The floating mini window is found by this tag throughout the class;
                        // closing it here keeps it from outliving membership.
                        EasyWindowManager.recycleWindowByTag("MLChatTeamFragment");
                        KeyboardUtils.hideSoftInput(MaiySDKManager.getInstance().getActivity().getWindow());
                    }
                }
            }
        });
    }

    /**
     * Switches to the chat panel before the request, so joinTeamsFail has a visible panel to
     * switch back from.
     */
    private void load() {
        ll_no_chat.setVisibility(View.GONE);
        rl_yes_chat.setVisibility(View.VISIBLE);
        mPresenter.joinTeams();
    }

    /**
     * The event bus delivers string events here on the main thread. One fixed string runs the same
     * exit handling as the page's exitChatGroup bridge call; a second fixed string opens the
     * member list for the current team.
     */
    public void onEventMainThread(String message) {
        if (message.equals("退出群聊")) {
            handleExitChatGroup();
        }
        if ("艾特你了".equals(message)) {
            MaiySDKManager.getInstance(getActivity()).drawerPopupView.addFragment(new TeamUserListFragment(teamBulletinInfo.getTid(), false, true));
        }
    }

    @Override
    public void joinTeamsSuccess(JoinTeamInfo joinTeamInfo) {
        EventBus.getDefault().post("Ingroupchat");
        joinchat(joinTeamInfo.getTid());
    }

    @Override
    public void joinTeamsFail() {
        // Without this flag, a retry within 1000 ms of the last attempt would be swallowed by
        // joinchat's debounce.
        forceReloadChatWebView = true;
        if (rl_yes_chat != null) {
            rl_yes_chat.setVisibility(View.GONE);
        }
        if (ll_no_chat != null) {
            ll_no_chat.setVisibility(View.VISIBLE);
        }
        EventBus.getDefault().post("Notingroupchat");
    }

    /**
     * Debounce example: with lastClickTime at 10,000 ms, a call at 10,800 ms returns since 800 <=
     * 1000, while a call at 11,001 ms goes ahead and stores 11,001. forceReloadChatWebView
     * bypasses the check once.
     */
    private void joinchat(String tid) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        if (!forceReloadChatWebView && currentTime - lastClickTime <= MIN_CLICK_DELAY_TIME) {
            return;
        }
        lastClickTime = currentTime;
        forceReloadChatWebView = false;

        // The dialog stays up until the page reports progress or finishes, or until the team info
        // turns out to be null below.
        showChatPageLoading();
        DataRequestUtil.getInstance(mContext).getClusterInfo(tid, false, new OnCallBackListener() {
            @Override
            public void callBack(Object value) {
                // The listener hands back an Object, which is cast to the team info type here.
                teamBulletinInfo = (TeamBulletinInfo) value;
                if (teamBulletinInfo != null) {
                    // A non-empty pack serial code triggers the group gift popup before the page
                    // loads.
                    if (!StringUtil.isEmpty(teamBulletinInfo.getPack_serialcode())) {
                        DialogUtil.lmGroupGiftPop(teamBulletinInfo.getPack_serialcode(), mContext);
                    }
                    // The chat web app reads the team id, account, token and user name from the
                    // query part after the hash route.
                    String url = imUrl + "/#/?tid=" + tid + "&account=" + Yx_account + "&token=" + Yx_token + "&username=" + DataUtil.getUserName(mContext);
                    initChatWebView(url);

                } else {
                    // No page will load in this case, so nothing else would close the loading
                    // dialog.
                    dismissChatPageLoading();
                }
            }
        });

    }

    private void showChatPageLoading() {
        waitingChatWebLoad = true;
        // Failures to show the dialog are swallowed, so the join flow carries on without it.
        try {
            Activity activity = getActivity();
            if (activity != null) {
                LoadingDialog.showDialogForLoading(activity, "", false);
            }
        } catch (Exception ignored) {
        }
    }

    private void dismissChatPageLoading() {
        // Makes repeated dismiss calls harmless; only the first one after showChatPageLoading
        // cancels the dialog.
        if (!waitingChatWebLoad) {
            return;
        }
        waitingChatWebLoad = false;
        try {
            LoadingDialog.cancelDialogForLoading();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onDestroy() {
        // Order matters: the pending restore is cancelled before the WebView is destroyed, so it
        // cannot run on a destroyed view. The listener is taken off the host window, the host's
        // input mode is restored, and only then are the surface, the floating window and the
        // WebView released.
        dismissChatPageLoading();
        if (wv_view != null) {
            wv_view.removeCallbacks(restoreWebViewRunnable);
        }
        if (keyboardLayoutListener != null) {
            View decorView = getChatHostDecorView();
            if (decorView != null) {
                decorView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
            }
            keyboardLayoutListener = null;
        }
        restoreHostSoftInputMode();
        releaseWebViewSurface();
        EasyWindowManager.recycleWindowByTag("MLChatTeamFragment");
        if (wv_view != null) {
            wv_view.destroy();
        }
        super.onDestroy();
        // Field references are dropped only after super.onDestroy has run, since the code above
        // still uses them.
        recycling();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding gives the host window back its own soft-input mode and pauses the WebView;
        // showing reapplies ADJUST_NOTHING and schedules the surface restore.
        if (hidden) {
            restoreHostSoftInputMode();
            releaseWebViewSurface();
        } else {
            applyChatSoftInputMode();
            restoreWebViewSurface();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // releaseWebViewSurface sets the layer type to NONE, so a non-hardware layer here marks a
        // surface that was released and must be restored on resume.
        if (!isHidden() && wv_view != null && wv_view.getLayerType() != View.LAYER_TYPE_HARDWARE) {
            restoreWebViewSurface();
        }
    }

    public void releaseWebViewSurface() {
        if (wv_view == null) {
            return;
        }
        try {
            // Cancels any queued restore so it cannot resume the WebView right after this pause.
            wv_view.removeCallbacks(restoreWebViewRunnable);
            // Keeps the keyboard listener from resizing the spacer while the WebView is paused.
            suppressKeyboardLayout = true;
            wv_view.onPause();
            wv_view.setLayerType(View.LAYER_TYPE_NONE, null);
        } catch (Exception ignored) {
        }
    }

    /**
     * Does nothing when the chat panel is not visible, for example after an exit. The restore
     * itself runs 64 ms later through restoreWebViewRunnable, and any earlier queued restore is
     * replaced.
     */
    public void restoreWebViewSurface() {
        if (wv_view == null) {
            return;
        }
        if (rl_yes_chat != null && rl_yes_chat.getVisibility() != View.VISIBLE) {
            return;
        }
        try {
            suppressKeyboardLayout = true;
            // Collapses any spacer height left from an earlier keyboard, so the page does not come
            // back with a stale gap at the bottom.
            if (tv_jianpan != null) {
                ViewGroup.LayoutParams lp = tv_jianpan.getLayoutParams();
                if (lp != null && lp.height != 0) {
                    lp.height = 0;
                    tv_jianpan.setLayoutParams(lp);
                }
            }
            wv_view.removeCallbacks(restoreWebViewRunnable);
            wv_view.postDelayed(restoreWebViewRunnable, 64L);
        } catch (Exception ignored) {
        }
    }

    /**
     * Checks the fragment's state again at run time, because it may have been hidden or detached
     * during the delay. An early return does not reach the finally block, so
     * suppressKeyboardLayout stays true until a later restore or load clears it.
     */
    private final Runnable restoreWebViewRunnable = new Runnable() {
        @Override
        public void run() {
            if (wv_view == null) {
                return;
            }
            if (isHidden() || !isAdded()) {
                return;
            }
            if (rl_yes_chat != null && rl_yes_chat.getVisibility() != View.VISIBLE) {
                return;
            }
            try {
                wv_view.setBackgroundColor(Color.WHITE);
                wv_view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                wv_view.onResume();
            } catch (Exception ignored) {
            } finally {
                suppressKeyboardLayout = false;
            }
        }
    };

    private void recycling() {
        // Drops view and data references at the end of onDestroy.
        rootView = null;
        bundle = null;
        tv_joinTeam = null;
        teamBulletinInfo = null;
        wv_view = null;
        tv_top = null;
        tv_jianpan = null;
        uploadFile = null;
        uploadFiles = null;
        parentPanel = null;
    }

    /**
     * Clears only the team data; handleExitChatGroup calls this before re-querying membership.
     */
    private void recyclings() {
        bundle = null;
        teamBulletinInfo = null;
    }

    /**
     * Called for every load. It looks up the page views, hides the progress bar and shows the
     * banner when the first announcement is unread. It then configures the WebView, resets its
     * state, loads the URL, and installs the keyboard listener on the host window.
     */
    private void initChatWebView(String url) {
        tv_jianpan = rootView.findViewById(ResourceUtil.getId(mContext, "tv_jianpan"));
        wv_view = rootView.findViewById(ResourceUtil.getId(mContext, "wv_view"));
        tv_top = rootView.findViewById(ResourceUtil.getId(mContext, "tv_top"));
        parentPanel = rootView.findViewById(ResourceUtil.getId(mContext, "parentPanel"));
        if (parentPanel != null) {
            parentPanel.setVisibility(View.GONE);
        }
        if (teamBulletinInfo != null) {
            // Only the first announcement in the list is checked.
            if (teamBulletinInfo.getAnnouncement().getList().size() > 0) {
                if (!teamBulletinInfo.getAnnouncement().getList().get(0).isIs_read()) {
                    tv_top.setVisibility(View.VISIBLE);
                    tv_top.setText(teamBulletinInfo.getAnnouncement().getList().get(0).getTitle());
                }
            }
        }
        // Tapping the banner opens the first announcement's details in the drawer, sets istopview
        // so later page loads keep the banner hidden, and hides the banner.
        tv_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (teamBulletinInfo != null) {
                    if (teamBulletinInfo.getAnnouncement().getList().size() > 0) {
                        TeamBulletinDetailsFragment teamBulletinDetailsFragment = new TeamBulletinDetailsFragment(teamBulletinInfo.getAnnouncement().getList().get(0), false);
                        MaiySDKManager.getInstance(getActivity()).drawerPopupView.addFragment(teamBulletinDetailsFragment);
                    }
                }
                istopview = true;
                tv_top.setVisibility(View.GONE);
            }
        });
        handleSetting();
        initWebView();
        // Re-enables keyboard handling for the new page, since a previous release or exit may have
        // left it suppressed.
        suppressKeyboardLayout = false;
        try {
            // The WebView may still be paused or showing the previous team's page, so it is
            // stopped, resumed and put back on a hardware layer, and its history is cleared before
            // the new URL loads.
            wv_view.stopLoading();
            wv_view.onResume();
            wv_view.resumeTimers();
            wv_view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            wv_view.clearHistory();
        } catch (Exception ignored) {
        }
        wv_view.loadUrl(url);
        // Without a host window there is no keyboard handling; the page still loads.
        View decorView = getChatHostDecorView();
        if (decorView == null) {
            return;
        }
        // With ADJUST_NOTHING the window does not resize for the keyboard; the listener below adds
        // the keyboard's height as a spacer under the page instead.
        applyChatSoftInputMode();
        // Each load installs a new listener, so the old one is removed first to keep them from
        // stacking.
        if (keyboardLayoutListener != null) {
            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
        }
        keyboardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            private final Rect visibleRect = new Rect();
            private final int[] pageLoc = new int[2];
            // Starts at MIN_VALUE so the first real measurement always differs by 8 px or more and
            // is applied.
            private int lastOccupyHeight = Integer.MIN_VALUE;
            private final int MIN_KEYBOARD_DP = 120;

            @Override
            public void onGlobalLayout() {
                // Skips work while the fragment is not visible and resumed, or while the surface
                // is released.
                if (getActivity() == null || rootView == null || !isAdded() || isHidden() || !isResumed() || suppressKeyboardLayout) {
                    return;
                }
                if (tv_jianpan == null) {
                    return;
                }

                int occupyHeight = computeChatKeyboardPadding(visibleRect, pageLoc);
                // A change under 8 px in either direction is ignored, and lastOccupyHeight is left
                // as it was.
                if (Math.abs(occupyHeight - lastOccupyHeight) < 8) return;

                int minKb = (int) (MIN_KEYBOARD_DP * (getResources().getDisplayMetrics().density));
                ViewGroup.LayoutParams lp = tv_jianpan.getLayoutParams();
                // Example at density 2.75: minKb is 330 px, so an overlap of 800 px gives an 800
                // px spacer, while an overlap of 100 px is treated as no keyboard and the spacer
                // stays at 0.
                int target = (occupyHeight > minKb) ? occupyHeight : 0;
                if (lp.height != target) {
                    lp.height = target;
                    tv_jianpan.setLayoutParams(lp);
                    tv_jianpan.requestLayout();
                }
                lastOccupyHeight = occupyHeight;
            }
        };
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
    }

    /**
     * Targets the same window that the keyboard listener watches, either the drawer's dialog
     * window or the activity window.
     */
    private void applyChatSoftInputMode() {
        Window window = getChatHostWindow();
        if (window == null) {
            return;
        }
        if (hostSoftInputModeBackup == null) {
            hostSoftInputModeBackup = window.getAttributes().softInputMode;
        }
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }

    private void restoreHostSoftInputMode() {
        Window window = getChatHostWindow();
        if (window != null && hostSoftInputModeBackup != null) {
            // The saved mode is cleared after it is written back, so the next apply saves a fresh
            // original.
            window.setSoftInputMode(hostSoftInputModeBackup);
            hostSoftInputModeBackup = null;
        }
    }

    /**
     * Prefers the drawer popup's dialog window when it exists and falls back to the activity's
     * window. Exceptions while reaching the drawer also fall back.
     */
    private Window getChatHostWindow() {
        try {
            if (MaiySDKManager.getInstance() != null
                    && MaiySDKManager.getInstance().drawerPopupView != null
                    && MaiySDKManager.getInstance().drawerPopupView.getDialog() != null) {
                Window dialogWindow = MaiySDKManager.getInstance().drawerPopupView.getDialog().getWindow();
                if (dialogWindow != null) {
                    return dialogWindow;
                }
            }
        } catch (Exception ignored) {
        }
        return getActivity() != null ? getActivity().getWindow() : null;
    }

    private View getChatHostDecorView() {
        Window window = getChatHostWindow();
        return window != null ? window.getDecorView() : null;
    }

    /**
     * Measures how far the bottom of rootView lies below the bottom of the visible window frame.
     * Example: rootView at screen y 200 with height 1800 ends at 2000; a visible bottom of 1200
     * gives 800. If the IME inset reports 760, the result is capped at 760. A zero or missing
     * inset keeps 800, and an overlap of 0 or less gives 0.
     */
    private int computeChatKeyboardPadding(Rect visibleRect, int[] pageLoc) {
        View decorView = getChatHostDecorView();
        if (decorView == null || rootView == null) {
            return 0;
        }

        decorView.getWindowVisibleDisplayFrame(visibleRect);
        rootView.getLocationOnScreen(pageLoc);
        int occupyHeight = pageLoc[1] + rootView.getHeight() - visibleRect.bottom;
        if (occupyHeight <= 0) {
            return 0;
        }

        WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(decorView);
        if (insets != null) {
            int imeBottom = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
            if (imeBottom > 0 && occupyHeight > imeBottom) {
                return imeBottom;
            }
        }
        return occupyHeight;
    }

    /**
     * Returns the bottom navigation-bar inset of the activity's window, or 0 when the activity,
     * its window or its insets are missing.
     */
    public static int getNavigationBarHeight(Activity activity) {
        if (activity == null || activity.getWindow() == null) return 0;
        View decor = activity.getWindow().getDecorView();
        WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(decor);
        if (insets != null) {
            return insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
        }
        return 0;
    }

    /**
     * Enables JavaScript, DOM storage and the database for the chat web app, turns off zoom, and
     * keeps file-URL cross access off. The layout algorithm and mixed-content mode depend on the
     * SDK level.
     */
    private void handleSetting() {

        WebSettings settings = wv_view.getSettings();
        settings.setSaveFormData(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
        settings.setBlockNetworkImage(false);
        settings.setDomStorageEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setAllowContentAccess(true);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setSavePassword(true);
        settings.setSupportMultipleWindows(true);
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setDefaultTextEncodingName("utf-8");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // A bridge added with addJavascriptInterface applies to the pages loaded after it.
        // initChatWebView calls this before loadUrl, so the chat page can reach JsToJava.
        wv_view.addJavascriptInterface(new JsToJava(), "raldeto");
    }

// Posts to the WebView, else the root view, else the main looper
private void postToUiThread(Runnable runnable) {
    // A null runnable is ignored; the view posts only reach the main thread while that view is
    // alive, and the main-looper handler is used when neither view is left.
    if (runnable == null) return;
    if (wv_view != null) {
        wv_view.post(runnable);
    } else if (rootView != null) {
        rootView.post(runnable);
    } else {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}

    /**
     * The page calls these methods on a WebView background thread, not the main thread, so methods
     * that touch views post their work through postToUiThread or runOnUiThread.
     */
    public class JsToJava {
        @JavascriptInterface
        public void trade(String id) {
            // Passes the trade id under the key tradeId to JumpGameBoxUtil, together with a route
            // key and a target activity class name.
            HashMap<String, Object> map = new HashMap<>();
            map.put("tradeId", id);
            JumpGameBoxUtil.jumpGameBox(mContext, "trade_detail", "com.gznb.game.ui.main.activity.TradeDetailActivity", map);
        }

        @JavascriptInterface
        public void getChatItemMessage(String json) {
            // Messages are mirrored only while the floating window is open. That window is created
            // in getxiaochuang together with gson, so gson exists whenever this branch runs.
            if (EasyWindowManager.findWindowInstanceByTag("MLChatTeamFragment") != null) {
                Log.e(TAG, "getChatItemMessage: " + json);
                MlChatWebViewMessage mlChatWebViewMessage = gson.fromJson(json, MlChatWebViewMessage.class);
                if (!idService.equals(mlChatWebViewMessage.getIdServer())) {
                    MlChatMessage.ListBean mlChatMessage = new MlChatMessage.ListBean();
                    mlChatMessage.setBody(mlChatWebViewMessage.getText());
                    // An empty ext gives an empty icon string rather than a null.
                    mlChatMessage.setIcon(StringUtil.isEmpty(mlChatWebViewMessage.getExt()) ? "" : mlChatWebViewMessage.getExt());
                    mlChatMessage.setFrom_nick(mlChatWebViewMessage.getFromNick());
                    idService = !StringUtil.isEmpty(mlChatWebViewMessage.getIdServer()) ? mlChatWebViewMessage.getIdServer() : "";

                    // The adapter belongs to the RecyclerView, so the update must run on the UI
                    // thread; the scroll is posted again to run after the new item is laid out.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mlChatMessageAdapter.update(mlChatMessage);
                            rlv_messagr.post(new Runnable() {
                                @Override
                                public void run() {
                                    int position = mlChatMessageAdapter.getItemCount() - 1;
                                    // An empty adapter gives position -1, and no scroll takes
                                    // place.
                                    if (position >= 0) {
                                        rlv_messagr.smoothScrollToPosition(position);
                                    }
                                }
                            });

                        }
                    });
                }
            }
        }

        @JavascriptInterface
        public void activity(String id) {
            // Opens the activity details fragment in the drawer. strategy below does the same with
            // a different second argument.
            postToUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) {
                        return;
                    }
                    MLActivityDetailsFragment mlActivityDetailsFragment = new MLActivityDetailsFragment(0, "4", id);
                    MaiySDKManager.getInstance(getActivity()).drawerPopupView.addFragment(mlActivityDetailsFragment);
                }
            });
        }

        @JavascriptInterface
        public void strategy(String id) {
            postToUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) {
                        return;
                    }
                    MLActivityDetailsFragment mlActivityDetailsFragment = new MLActivityDetailsFragment(0, "0", id);
                    MaiySDKManager.getInstance(getActivity()).drawerPopupView.addFragment(mlActivityDetailsFragment);
                }
            });
        }


        @JavascriptInterface
        public void boxStrategy(String titleType, String id, String community_id, String circles_type) {
            // Passes the four page arguments under fixed keys to JumpGameBoxUtil with the
            // community details route.
            HashMap<String, Object> map = new HashMap<>();
            map.put("titleType", titleType);
            map.put("id", id);
            map.put("communityId", community_id);
            map.put("circles_type", circles_type);
            JumpGameBoxUtil.jumpGameBox(mContext, "comment_details", "com.gznb.game.ui.manager.activity.CommunityDetails", map);
        }

        @JavascriptInterface
        public void exitChatGroup() {
            // handleExitChatGroup changes views and the WebView, so it is posted to the UI thread.
            postToUiThread(new Runnable() {
                @Override
                public void run() {
                    handleExitChatGroup();
                }
            });
        }

        @JavascriptInterface
        public void jumpGameBoxWebview(String url) {
            // Asks JumpGameBoxUtil to open the given URL through its web view route.
            HashMap<String, Object> map = new HashMap<>();
            map.put("url", url);
            JumpGameBoxUtil.jumpGameBox(mContext, "ad_webview", "com.gznb.game.ui.manager.activity.AdWebViewActivity", map);
        }

        @JavascriptInterface
        public void sendMessages() {
            // Records an analytics event each time the page reports sending a message.
            UploadEventUtil.getInstance(mContext).createEvents("D-1-2");
        }
    }


    /**
     * Resets the join debounce so the next join loads immediately. It blanks and pauses the page,
     * collapses the spacer, closes the floating window, hides the keyboard and shows the join
     * prompt. It then re-queries membership through initTeam, which reopens the chat if the server
     * still reports the user as a member.
     */
    private void handleExitChatGroup() {
        dismissChatPageLoading();
        forceReloadChatWebView = true;
        lastClickTime = 0L;
        istopview = false;
        suppressKeyboardLayout = true;
        releaseWebViewSurface();
        if (wv_view != null) {
            try {
                wv_view.stopLoading();
                // Loading a blank page drops the previous team's content from the WebView;
                // onPageFinished skips the loading-dialog step for it.
                wv_view.loadUrl("about:blank");
            } catch (Exception ignored) {
            }
        }
        if (tv_jianpan != null) {
            ViewGroup.LayoutParams lp = tv_jianpan.getLayoutParams();
            if (lp != null && lp.height != 0) {
                lp.height = 0;
                tv_jianpan.setLayoutParams(lp);
            }
        }
        EasyWindowManager.recycleWindowByTag("MLChatTeamFragment");
        if (MaiySDKManager.getInstance().getActivity() != null
                && MaiySDKManager.getInstance().getActivity().getWindow() != null) {
            KeyboardUtils.hideSoftInput(MaiySDKManager.getInstance().getActivity().getWindow());
        }
        if (rl_yes_chat != null) {
            rl_yes_chat.setVisibility(View.GONE);
        }
        if (ll_no_chat != null) {
            ll_no_chat.setVisibility(View.VISIBLE);
        }
        EventBus.getDefault().post("Notingroupchat");
        recyclings();
        initTeam();
    }


    /**
     * Returning false from the long-click listener lets the WebView keep its default long-press
     * handling. The clients below route links, refuse pages with certificate errors, close the
     * loading dialog, restore the banner state, and forward file choosing.
     */
    public void initWebView() {
        wv_view.setBackgroundColor(Color.WHITE);
        wv_view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        wv_view.setDrawingCacheEnabled(false);
        wv_view.setLongClickable(true);
        wv_view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });

        wv_view.setScrollbarFadingEnabled(true);
        wv_view.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        wv_view.setOverScrollMode(WebView.OVER_SCROLL_IF_CONTENT_SCROLLS);
        wv_view.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only the chat app's own pages load here, where the bridge is attached; any other
                // link opens outside.
                Uri target = Uri.parse(url);
                // Scheme and authority are compared with imUrl's; a different port counts as a
                // different authority and sends the link outside. When no app can open the link,
                // it is dropped, and true is still returned so the WebView does not load it.
                Uri chat = Uri.parse(imUrl);
                if (!TextUtils.equals(target.getScheme(), chat.getScheme())
                        || !TextUtils.equals(target.getAuthority(), chat.getAuthority())) {
                    try {
                        view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, target));
                    } catch (ActivityNotFoundException ignored) {
                    }
                    return true;
                }
                view.loadUrl(url);
                return false;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling refuses the load for any page with a certificate error.
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The blank page loaded on exit also finishes here and is skipped, so it cannot
                // close a dialog meant for a chat page.
                if (url != null && !url.startsWith("about:")) {
                    dismissChatPageLoading();
                }
                if (wv_view != null) {
                    wv_view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                }
                if (tv_top == null) {
                    return;
                }
                // After each load the banner shows only while the first announcement is unread and
                // the user has not tapped the banner.
                if (istopview) {
                    tv_top.setVisibility(View.GONE);
                } else {
                    if (teamBulletinInfo != null) {
                        if (teamBulletinInfo.getAnnouncement().getList().size() > 0) {
                            if (!teamBulletinInfo.getAnnouncement().getList().get(0).isIs_read()) {
                                tv_top.setVisibility(View.VISIBLE);
                                tv_top.setText(teamBulletinInfo.getAnnouncement().getList().get(0).getTitle());
                            } else {
                                tv_top.setVisibility(View.GONE);
                            }
                        } else {
                            tv_top.setVisibility(View.GONE);
                        }
                    } else {
                        tv_top.setVisibility(View.GONE);
                    }
                }
            }
        });

        wv_view.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // May close the loading dialog before onPageFinished; the waitingChatWebLoad flag
                // makes the later call a no-op.
                if (newProgress >= 95) {
                    dismissChatPageLoading();
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                openFileChooseProcess(filePathCallback);
                // Returning true tells the WebView that this fragment owns the callback and will
                // answer it from onActivityResult.
                return true;
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CHOOSE_REQUEST_CODE && grantResults.length > 0) {
            int status = grantResults[0];
        }
    }

    private void openFileChooseProcess(ValueCallback<Uri[]> filePathCallback) {
        uploadFiles = filePathCallback;
        Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
        pickIntent.addCategory(Intent.CATEGORY_OPENABLE);
        pickIntent.setType("*/*");
        String[] mimeTypes = {"image/*", "video/*"};
        pickIntent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        try {
            startActivityForResult(pickIntent, CHOOSE_REQUEST_CODE);
        } catch (ActivityNotFoundException ex) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On success, the single Uri returned by the picker is wrapped in a one-element array for
        // the multi-file callback. On cancel, both callbacks receive null so the page's file input
        // can finish.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CHOOSE_REQUEST_CODE) {
                if (uploadFile != null) {
                    Uri result = (data == null || resultCode != Activity.RESULT_OK) ? null : data.getData();
                    uploadFile.onReceiveValue(result);
                    uploadFile = null;
                }
                if (uploadFiles != null) {
                    Uri result = (data == null || resultCode != Activity.RESULT_OK) ? null : data.getData();
                    uploadFiles.onReceiveValue(new Uri[]{result});
                    uploadFiles = null;
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            if (uploadFile != null) {
                uploadFile.onReceiveValue(null);
                uploadFile = null;
            }
            if (uploadFiles != null) {
                uploadFiles.onReceiveValue(null);
                uploadFiles = null;
            }
        }
    }

    /**
     * Does nothing until team info has loaded. Each of the three menu items records an event, then
     * opens the bulletin list, opens team settings, or toggles the floating window, and dismisses
     * the popup. Focusable and outside-touchable let a tap outside close it.
     */
    public void showTypeDialog() {

        if (teamBulletinInfo == null) {
            return;
        }
        View inflate = View.inflate(mContext, ResourceUtil.getLayoutId(mContext, "ml_chat_other"), null);
        TextView tv_gonggao = inflate.findViewById(ResourceUtil.getId(mContext, "tv_gonggao"));
        TextView tv_shezhi = inflate.findViewById(ResourceUtil.getId(mContext, "tv_shezhi"));
        TextView tv_xiaochuang = inflate.findViewById(ResourceUtil.getId(mContext, "tv_xiaochuang"));
        PopupWindow mPopWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopWindow.setFocusable(true);
        mPopWindow.setOutsideTouchable(true);
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1f;
                getActivity().getWindow().setAttributes(lp);
            }
        });
        tv_gonggao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UploadEventUtil.getInstance(mContext).createEvents("D-1-3");
                TeamBulletinFragment teamBulletinFragment = new TeamBulletinFragment(teamBulletinInfo.getTid(), false);
                MaiySDKManager.getInstance(getActivity()).drawerPopupView.addFragment(teamBulletinFragment);
                mPopWindow.dismiss();
            }
        });
        tv_shezhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UploadEventUtil.getInstance(mContext).createEvents("D-1-4");
                TeamSettingFragment teamSettingFragment = new TeamSettingFragment(teamBulletinInfo.getTid());
                MaiySDKManager.getInstance(getActivity()).drawerPopupView.addFragment(teamSettingFragment);
                mPopWindow.dismiss();
            }
        });
        tv_xiaochuang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UploadEventUtil.getInstance(mContext).createEvents("D-1-5");
                getxiaochuang();
                mPopWindow.dismiss();
            }
        });
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 1f;
        getActivity().getWindow().setAttributes(lp);
        // The popup drops below the settings icon, shifted 120 px left and 20 px down.
        mPopWindow.showAsDropDown(tv_setup, -120, 20);
    }


    /**
     * When the floating window is not open, recent team messages are fetched and the window is
     * built around them. When it is already open, only the drawer is collapsed.
     */
    private void getxiaochuang() {
        if (EasyWindowManager.findWindowInstanceByTag("MLChatTeamFragment") == null) {
            DataRequestUtil.getInstance(mContext).getClusterMsg(teamBulletinInfo.getTid(), new OnCallBackListener() {
                @Override
                public void callBack(Object value) {

                    MlChatMessage mlChatMessage = (MlChatMessage) value;
                    // The bridge's getChatItemMessage depends on this Gson instance being set
                    // before the floating window exists.
                    gson = new Gson();
                    chatMessageDraggable = new ChatMessageDraggable();
                    // Both callbacks rescale the window's contents. The second one also leaves
                    // resize mode through xianshi, which restores the move rule.
                    chatResizeDraggable = new ResizeDraggable(new ObjectCallBack() {
                        @Override
                        public void getCallBack(Object o) {
                            EasyWindow easyWindow = (EasyWindow) o;
                            applyChatWindowTextScale(easyWindow);
                        }
                    }, new ObjectCallBack() {
                        @Override
                        public void getCallBack(Object o) {
                            EasyWindow easyWindow = (EasyWindow) o;
                            applyChatWindowTextScale(easyWindow);
                            ImageView iv_draggable = (ImageView) easyWindow.findViewById(ResourceUtil.getId(getActivity(), "iv_draggable"));
                            xianshi(easyWindow, iv_draggable);
                        }
                    });
                    // The window tag is how every other method finds this window. It starts at the
                    // top-start corner with a y offset of 150. A new ChatMessageDraggable is set
                    // here; xianshi later switches to the chatMessageDraggable field instance.
                    EasyWindow.with(getActivity())
                            .setContentView(ResourceUtil.getLayoutId(getActivity(), "ml_window_chat"))
                            .setWindowAnim(ResourceUtil.getStyleId(getActivity(), "MlGiftDialogAnimStyle"))
                            .setWindowTag("MLChatTeamFragment")
                            .setWindowLocation(Gravity.START | Gravity.TOP, 0, 150)
                            .setWindowDraggableRule(new ChatMessageDraggable())
                            .setOnClickListenerByView(ResourceUtil.getId(getActivity(), "iv_close"), new OnWindowViewClickListener<ImageView>() {
                                @Override
                                public void onClick(EasyWindow<?> window, ImageView view) {
                                    // Closing the window also recycles easyWindowc when that field
                                    // has been set.
                                    if (easyWindowc != null) {
                                        easyWindowc.recycle();
                                    }
                                    window.recycle();
                                }
                            })
                            .setOnClickListenerByView(ResourceUtil.getId(getActivity(), "tv_input"), new OnWindowViewClickListener<TextView>() {
                                @Override
                                public void onClick(EasyWindow<?> window, TextView view) {
                                    // The floating window ignores touches while the input popup is
                                    // open; the popup's onDismiss finds the window by tag and
                                    // clears the flag.
                                    window.addWindowFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                    isPopshow = false;
                                    mlChatInputPopup = MlChatInputPopup.show(getActivity(), teamBulletinInfo.getTid(), edtContent,
                                            null, new ObjectCallBack() {
                                                @Override
                                                public void getCallBack(Object o) {
                                                    // The popup reports its current text here, and the
                                                    // text is passed back in the next time the popup
                                                    // opens.
                                                    edtContent = (String) o;
                                                }
                                            }, new XPopupCallback() {
                                                @Override
                                                public void onCreated(BasePopupView popupView) {

                                                }

                                                @Override
                                                public void beforeShow(BasePopupView popupView) {

                                                }

                                                @Override
                                                public void onShow(BasePopupView popupView) {

                                                }

                                                @Override
                                                public void onDismiss(BasePopupView popupView) {
                                                    isPopshow = false;
                                                    EasyWindow easyWindow = EasyWindowManager.findWindowInstanceByTag("MLChatTeamFragment");
                                                    if (easyWindow != null) {
                                                        easyWindow.removeWindowFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                                    }
                                                }

                                                @Override
                                                public boolean onBackPressed(BasePopupView popupView) {
                                                    return false;
                                                }

                                                @Override
                                                public void onDrag(BasePopupView popupView, int value, float percentPerValue, boolean upOrLeft) {

                                                }

                                                @Override
                                                public void beforeDismiss(BasePopupView popupView) {

                                                }

                                                @Override
                                                public void onClickOutside(BasePopupView popupView) {

                                                }

                                                @Override
                                                public void onKeyBoardStateChanged(BasePopupView popupView, int height) {

                                                }
                                            });

                                }
                            })
                            .setOnClickListenerByView(ResourceUtil.getId(getActivity(), "iv_draggable"), new OnWindowViewClickListener<ImageView>() {
                                @Override
                                public void onClick(EasyWindow<?> window, ImageView view) {
                                    // The visible top edge marks resize mode: a tap there leaves
                                    // it through xianshi. Otherwise resize mode starts: the touch
                                    // layer widens to full width, the edges take the theme color,
                                    // the transparent corner handles come to the front, input is
                                    // disabled, tips are shown, and the resize rule takes over.
                                    if (window.findViewById(ResourceUtil.getId(getActivity(), "drag_top")).getVisibility() == View.VISIBLE) {
                                        xianshi(window, view);
                                    } else {
                                        LinearLayout ll_touch_true = (LinearLayout) window.findViewById(ResourceUtil.getId(getActivity(), "ll_touch_true"));
                                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ll_touch_true.getLayoutParams();
                                        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                        ll_touch_true.setLayoutParams(layoutParams);
                                        String themeColorStr = SetThemeColorUtil.getThemeColorStr(mContext);
                                        window.findViewById(ResourceUtil.getId(getActivity(), "drag_top")).setBackgroundColor(Color.parseColor(themeColorStr));
                                        window.findViewById(ResourceUtil.getId(getActivity(), "drag_bottom")).setBackgroundColor(Color.parseColor(themeColorStr));
                                        window.findViewById(ResourceUtil.getId(getActivity(), "drag_right_j")).setBackgroundColor(Color.parseColor(themeColorStr));
                                        window.findViewById(ResourceUtil.getId(getActivity(), "drag_left_j")).setBackgroundColor(Color.parseColor(themeColorStr));
                                        window.findViewById(ResourceUtil.getId(getActivity(), "drag_top")).setVisibility(View.VISIBLE);
                                        window.findViewById(ResourceUtil.getId(getActivity(), "drag_bottom")).setVisibility(View.VISIBLE);
                                        window.findViewById(ResourceUtil.getId(getActivity(), "drag_right_j")).setVisibility(View.VISIBLE);
                                        window.findViewById(ResourceUtil.getId(getActivity(), "drag_left_j")).setVisibility(View.VISIBLE);
                                        View drag_bottom_left = window.findViewById(ResourceUtil.getId(getActivity(), "drag_bottom_left"));
                                        View drag_bottom_right = window.findViewById(ResourceUtil.getId(getActivity(), "drag_bottom_right"));
                                        View tv_input = window.findViewById(ResourceUtil.getId(getActivity(), "tv_input"));
                                        if (tv_input != null) {
                                            tv_input.setClickable(false);
                                            tv_input.setEnabled(false);
                                        }
                                        if (drag_bottom_left != null) {
                                            drag_bottom_left.setBackgroundColor(Color.TRANSPARENT);
                                            drag_bottom_left.setVisibility(View.VISIBLE);
                                            drag_bottom_left.bringToFront();
                                        }
                                        if (drag_bottom_right != null) {
                                            drag_bottom_right.setBackgroundColor(Color.TRANSPARENT);
                                            drag_bottom_right.setVisibility(View.VISIBLE);
                                            drag_bottom_right.bringToFront();
                                        }
                                        TextView tv_tips = (TextView) window.findViewById(ResourceUtil.getId(getActivity(), "tv_tips"));
                                        tv_tips.setVisibility(View.VISIBLE);
                                        SetThemeColorUtil.setCircle(mContext, tv_tips);
                                        SetThemeColorUtil.setChatIcon(mContext, view);
                                        window.setWindowDraggableRule(chatResizeDraggable);
                                        chatResizeDraggable.start(window);
                                    }
                                }
                            })
                            .show();
                    // Runs after show, because showChatMessages finds the window by its tag.
                    showChatMessages(mlChatMessage, true);
                }
            });
        } else {
            MaiySDKManager.getInstance(getActivity()).drawerPopupView.putAway(0, "");
        }
    }

    /**
     * With initList true, it creates the list's layout manager and adapter; then it appends the
     * messages and scrolls to the last one after layout. It registers a lifecycle callback that
     * rescales the contents, and it collapses the drawer even when the window is not found.
     */
    private void showChatMessages(MlChatMessage chatMessage, boolean initList) {
        EasyWindow easyWindow = EasyWindowManager.findWindowInstanceByTag("MLChatTeamFragment");
        if (easyWindow != null) {
            if (initList) {
                rlv_messagr = (RecyclerView) easyWindow.findViewById(ResourceUtil.getId(getActivity(), "rlv_messagr"));
                LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                rlv_messagr.setLayoutManager(manager);
                mlChatMessageAdapter = new MLChatMessageAdapter(getActivity(),
                        new OnCallBackListener() {
                            @Override
                            public void callBack(Object value) {
                            }
                        });
                rlv_messagr.setAdapter(mlChatMessageAdapter);
            }
            mlChatMessageAdapter.addData(chatMessage.getList());
            rlv_messagr.post(new Runnable() {
                @Override
                public void run() {
                    int position = mlChatMessageAdapter.getItemCount() - 1;
                    if (position >= 0) {
                        rlv_messagr.scrollToPosition(position);
                    }
                }
            });
            easyWindow.setOnWindowLifecycleCallback(new OnWindowLifecycleCallback() {
                @Override
                public void onWindowShow(EasyWindow<?> w) {
                    applyChatWindowTextScale(w);
                }

                @Override
                public void onWindowUpdate(EasyWindow<?> w) {
                    // While the resize gesture is moving, rescaling is left to the resize rule's
                    // callbacks.
                    if (chatResizeDraggable != null && chatResizeDraggable.isTouchMoving()) {
                        return;
                    }
                    applyChatWindowTextScale(w);
                }
            });
        }
        MaiySDKManager.getInstance(getActivity()).drawerPopupView.putAway(0, "");
    }

    /**
     * Nothing happens until the adapter exists or when the scale is 0 or less. The scale comes
     * from the resize rule when present, else from the width relative to 220 dp: at density 3, 220
     * dp is 660 px, so a 990 px wide window gives 1.5, and a name size of 12 px becomes 18 px.
     */
    private void applyChatWindowTextScale(EasyWindow<?> easyWindow) {
        if (mlChatMessageAdapter == null || mContext == null) {
            return;
        }
        int currentWidth = easyWindow.getWindowViewWidth();
        float scale = chatResizeDraggable != null
                ? chatResizeDraggable.contentScaleForWidth(mContext, currentWidth)
                : (float) currentWidth / (float) DisplayUtil.dp2px(mContext, 220);
        if (scale <= 0) {
            return;
        }

        float baseNameTextsize = mlChatMessageAdapter.NameTextsize();
        float baseContentTextsize = mlChatMessageAdapter.contentNewSize();
        float scaledNameTextsize = baseNameTextsize * scale;
        float scaledContentTextsize = baseContentTextsize * scale;
        mlChatMessageAdapter.update(scaledNameTextsize, scaledContentTextsize, scale);

        TextView tv_input = (TextView) easyWindow.findViewById(ResourceUtil.getId(getActivity(), "tv_input"));
        if (tv_input != null) {
            if (scaledContentTextsize > 0) {
                tv_input.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaledContentTextsize);
            }
            // Argument order after the scale is width, height, left, right, bottom, top, all in
            // dp; here the input gets a height of 40 dp with 15 dp side margins and a 60 dp bottom
            // margin.
            applyScaledSize(tv_input, scale, ViewGroup.LayoutParams.MATCH_PARENT, 40, 15, 60, 15, 0);
        }

        // MATCH_PARENT is negative, so this call leaves the touch layer's width alone, including
        // the 0 set by xianshi, and only scales its 55 dp top margin.
        applyScaledSize(easyWindow.findViewById(ResourceUtil.getId(getActivity(), "ll_touch_true")), scale, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, 0, 0, 55);

        View flFrame = easyWindow.findViewById(ResourceUtil.getId(getActivity(), "fl_frame"));
        applyScaledSize(flFrame, scale, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 15, 15, 15, 15);
        // The frame's first child and that child's first child are reached by position, so
        // reordering these views in the layout would scale the wrong views.
        if (flFrame instanceof ViewGroup) {
            ViewGroup flFrameGroup = (ViewGroup) flFrame;
            if (flFrameGroup.getChildCount() > 0) {
                View drawerLayout = flFrameGroup.getChildAt(0);
                applyScaledSize(drawerLayout, scale, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, 0, 45, 0);
                if (drawerLayout instanceof ViewGroup) {
                    ViewGroup drawerLayoutGroup = (ViewGroup) drawerLayout;
                    if (drawerLayoutGroup.getChildCount() > 0) {
                        View headView = drawerLayoutGroup.getChildAt(0);
                        applyScaledSize(headView, scale, ViewGroup.LayoutParams.MATCH_PARENT, 40, 0, 0, 0, 0);
                        if (headView instanceof ViewGroup) {
                            ViewGroup headViewGroup = (ViewGroup) headView;
                            int iv_draggable_id = ResourceUtil.getId(getActivity(), "iv_draggable");
                            int iv_close_id = ResourceUtil.getId(getActivity(), "iv_close");
                            for (int i = 0; i < headViewGroup.getChildCount(); i++) {
                                View child = headViewGroup.getChildAt(i);
                                int childId = child.getId();
                                // The drag and close icons are 40 dp wide with 13 dp padding. Any
                                // other TextView in the header is 3 dp high and 25 to 35 dp wide,
                                // all scaled.
                                if (childId == iv_draggable_id || childId == iv_close_id) {
                                    applyScaledSize(child, scale, 40, ViewGroup.LayoutParams.MATCH_PARENT, 0, 0, 0, 0);
                                    int padding = Math.round(DisplayUtil.dp2px(mContext, 13) * scale);
                                    child.setPadding(padding, padding, padding, padding);
                                } else if (child instanceof TextView) {
                                    applyScaledSize(child, scale, ViewGroup.LayoutParams.MATCH_PARENT, 3, 0, 0, 0, 0);
                                    ((TextView) child).setMinimumWidth(Math.round(DisplayUtil.dp2px(mContext, 25) * scale));
                                    ((TextView) child).setMaxWidth(Math.round(DisplayUtil.dp2px(mContext, 35) * scale));
                                }
                            }
                        }
                    }
                }
            }
        }

        // Resize edges are 5 dp thick and the two corner handles are 56 dp squares, all scaled
        // with the window.
        applyScaledSize(easyWindow.findViewById(ResourceUtil.getId(getActivity(), "drag_top")), scale, ViewGroup.LayoutParams.MATCH_PARENT, 5, 0, 0, 0, 0);
        applyScaledSize(easyWindow.findViewById(ResourceUtil.getId(getActivity(), "drag_bottom")), scale, ViewGroup.LayoutParams.MATCH_PARENT, 5, 0, 0, 0, 0);
        applyScaledSize(easyWindow.findViewById(ResourceUtil.getId(getActivity(), "drag_left_j")), scale, 5, ViewGroup.LayoutParams.MATCH_PARENT, 0, 0, 0, 0);
        applyScaledSize(easyWindow.findViewById(ResourceUtil.getId(getActivity(), "drag_right_j")), scale, 5, ViewGroup.LayoutParams.MATCH_PARENT, 0, 0, 0, 0);
        applyScaledSize(easyWindow.findViewById(ResourceUtil.getId(getActivity(), "drag_bottom_left")), scale, 56, 56, 0, 0, 0, 0);
        applyScaledSize(easyWindow.findViewById(ResourceUtil.getId(getActivity(), "drag_bottom_right")), scale, 56, 56, 0, 0, 0, 0);

        TextView tv_tips = (TextView) easyWindow.findViewById(ResourceUtil.getId(getActivity(), "tv_tips"));
        if (tv_tips != null) {
            if (scaledContentTextsize > 0) {
                tv_tips.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaledContentTextsize);
            }
            applyScaledSize(tv_tips, scale, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, 0, 20, 0);
            // The tips label gets 10 dp horizontal and 5 dp vertical padding, scaled.
            int hPadding = Math.round(DisplayUtil.dp2px(mContext, 10) * scale);
            int vPadding = Math.round(DisplayUtil.dp2px(mContext, 5) * scale);
            tv_tips.setPadding(hPadding, vPadding, hPadding, vPadding);
        }
    }

    /**
     * Converts each dp value to px and multiplies it by scale, rounding the result: 40 dp at
     * density 3 with scale 1.5 gives 180 px. A negative width or height such as MATCH_PARENT or
     * WRAP_CONTENT leaves that side unchanged. Margins are overwritten whenever the params support
     * them, so 0 clears a margin. Views without layout params are skipped.
     */
    private void applyScaledSize(View view, float scale, int width, int height, int leftMargin, int rightMargin, int bottomMargin, int topMargin) {
        if (view == null || mContext == null || scale <= 0) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        if (width >= 0) {
            layoutParams.width = Math.round(DisplayUtil.dp2px(mContext, width) * scale);
        }
        if (height >= 0) {
            layoutParams.height = Math.round(DisplayUtil.dp2px(mContext, height) * scale);
        }
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            marginLayoutParams.leftMargin = Math.round(DisplayUtil.dp2px(mContext, leftMargin) * scale);
            marginLayoutParams.rightMargin = Math.round(DisplayUtil.dp2px(mContext, rightMargin) * scale);
            marginLayoutParams.bottomMargin = Math.round(DisplayUtil.dp2px(mContext, bottomMargin) * scale);
            marginLayoutParams.topMargin = Math.round(DisplayUtil.dp2px(mContext, topMargin) * scale);
        }
        view.setLayoutParams(layoutParams);
    }

    /**
     * Leaves resize mode and goes back to the normal view. The edges and corner handles are
     * hidden, with their touch listeners removed from the corners. Input is re-enabled, the tips
     * and icon are reset, and the list scrolls to its last item. The touch layer's width is set to
     * 0, and the window goes back to the move rule.
     */
    private void xianshi(EasyWindow<?> window, ImageView view) {
        window.findViewById(ResourceUtil.getId(getActivity(), "drag_right_j")).setVisibility(View.GONE);
        window.findViewById(ResourceUtil.getId(getActivity(), "drag_left_j")).setVisibility(View.GONE);
        window.findViewById(ResourceUtil.getId(getActivity(), "drag_top")).setVisibility(View.GONE);
        window.findViewById(ResourceUtil.getId(getActivity(), "drag_bottom")).setVisibility(View.GONE);
        View drag_bottom_left = window.findViewById(ResourceUtil.getId(getActivity(), "drag_bottom_left"));
        View drag_bottom_right = window.findViewById(ResourceUtil.getId(getActivity(), "drag_bottom_right"));
        if (drag_bottom_left != null) {
            drag_bottom_left.setVisibility(View.GONE);
            drag_bottom_left.setOnTouchListener(null);
        }
        if (drag_bottom_right != null) {
            drag_bottom_right.setVisibility(View.GONE);
            drag_bottom_right.setOnTouchListener(null);
        }
        View tv_input = window.findViewById(ResourceUtil.getId(getActivity(), "tv_input"));
        if (tv_input != null) {
            tv_input.setClickable(true);
            tv_input.setEnabled(true);
        }
        window.findViewById(ResourceUtil.getId(getActivity(), "tv_tips")).setVisibility(View.GONE);
        view.setImageResource(ResourceUtil.getMipapId(getActivity(), "ml_chat_draggable_w"));

        rlv_messagr.post(new Runnable() {
            @Override
            public void run() {
                if (mlChatMessageAdapter != null) {
                    int position = mlChatMessageAdapter.getItemCount() - 1;
                    if (position >= 0) {
                        rlv_messagr.scrollToPosition(position);
                    }
                }
            }
        });
        LinearLayout ll_touch_true = (LinearLayout) window.findViewById(ResourceUtil.getId(getActivity(), "ll_touch_true"));
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ll_touch_true.getLayoutParams();
        layoutParams.width = 0;
        ll_touch_true.setLayoutParams(layoutParams);
        window.setWindowDraggableRule(chatMessageDraggable);
    }

}
