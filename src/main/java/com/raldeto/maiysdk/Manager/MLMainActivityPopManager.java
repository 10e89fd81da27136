/*
 * Runs the SDK's main panel as a full-screen dialog anchored to the bottom of the screen. A nav
 * bar (a grid in portrait, left and right vertical lists in landscape) switches between main tab
 * pages in the "fl" container, and extra pages can be stacked on top. mListFragment works as a
 * stack whose last entry is the visible page; setTabSelection, addFragment, removeLastFragment and
 * popOverlayFragments all keep that order. The dialog is hidden rather than dismissed: hideDialog
 * makes the window invisible and untouchable and brings the floatballs back, and showDialog
 * reverses this. Jump requests made before onViewCreated are stored in pending fields and replayed
 * once the view exists.
 */
package com.raldeto.maiysdk.Manager;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gmspace.gminputdetection.GmtTool;
import com.raldeto.maiysdk.bean.GetGameInfo;
import com.raldeto.maiysdk.bean.NavBean;
import com.raldeto.maiysdk.interfaces.OnCallBackListener;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.ui.BaseConstants;
import com.raldeto.maiysdk.ui.adapter.MLMainNavAdapter;
import com.raldeto.maiysdk.ui.fragment.MLChatTeamFragment;
import com.raldeto.maiysdk.ui.fragment.MLDiyTabFragment;
import com.raldeto.maiysdk.ui.fragment.MLMainActivityAndOpenServerFragment;
import com.raldeto.maiysdk.ui.fragment.MLMainCommunicationFragment;
import com.raldeto.maiysdk.ui.fragment.MLMainMineFragment;
import com.raldeto.maiysdk.ui.fragment.MLWelfareFragment;
import com.raldeto.maiysdk.util.ClickUtils;
import com.raldeto.maiysdk.util.DataRequestUtil;
import com.raldeto.maiysdk.util.DealViewUtil;
import com.raldeto.maiysdk.util.DisplayUtil;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.SetThemeColorUtil;
import com.raldeto.maiysdk.util.window.EasyWindowManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Uses the platform DialogFragment from android.app and handles clicks on the backdrop rl, the
 * panel ll and the landscape side-switch arrow.
 */
public  class MLMainActivityPopManager extends DialogFragment implements View.OnClickListener {
    private static final String TAG = "MLMainActivityPopManager";
    private RelativeLayout rl;
    private LinearLayout ll;
    private FragmentTransaction transaction;
    private Dialog dialog;
    private RecyclerView rv_nav;
    private RecyclerView rv_navLeft;
    private RecyclerView rv_navRight;
    private ImageView img_switch;
    private ImageView img_emptyGuide;
    private MLDiyTabFragment mlDiyTabFragment;
    private MLWelfareFragment mlWelfareFragment;
    private MLMainMineFragment mineFragment;
    private MLMainCommunicationFragment mlMainCommunicationFragment;
    private MLMainActivityAndOpenServerFragment activityFragment;
    /**
     * The last element is treated as the current page by onResumes, switchNavUI, addFragment and
     * removeLastFragment, so each show moves a page to the end. cleanup sets this field to null.
     */
    private List<Fragment> mListFragment = new ArrayList<>();
    /**
     * Time of the last accepted side-switch click. onClick ignores clicks that come within
     * BaseConstants.animDuration of it, so a slide animation is not restarted partway through.
     */
    private long clickTime = 0;
    /**
     * Nav position last reported by an adapter callback or set by switchMainTab; it is -1 until
     * the first selection.
     */
    private int index = -1;
    private Handler handler = new Handler();
    /**
     * Set to false by hideDialog and hideDialogs and to true by showDialog. onPause and onResume
     * hide the dialog again while it is false, so a lifecycle resume does not bring the panel
     * back.
     */
    boolean isDialogVisible = true; 
    private MLMainNavAdapter navAdapter, navAdapterLeft, navAdapterRight;
    /**
     * Loaded in onViewCreated. When it is non-null, an extra custom tab is inserted at position 1,
     * which moves welfare to 2, community to 3 and the activity page to 4.
     */
    private GetGameInfo.DiyMenuBean diyMenuBean;
    private View rootView;
    private Activity activity;
    private MaiySDKManager maiySDKManager;
    /** 初始化 Dialog UI 前挂起的悬浮球 type（用于用户先点悬浮球再 jumpByFloatToastType） */
    private String pendingFloatToastType;
    /** 初始化 Dialog UI 前挂起的领取金币跳转标识 */
    private boolean pendingOpenReceiveGoldCoin;
    /** 切换到福利 tab 前写入的子选项卡，-1 表示无 */
    private int pendingWelfareChildTab = -1;
    /** Registered while the view exists. */
    private DisplayManager.DisplayListener displayListener;
    /**
     * Takes no arguments; every setting arrives later through the setters and jump methods.
     */
    public static MLMainActivityPopManager newInstance() {
        return new MLMainActivityPopManager();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The pages it shows take constructor arguments, so none is rebuilt from saved state;
        // onViewCreated opens the default tab again.
        super.onCreate(null);
        // The theme and window animation are resolved by name at runtime through ResourceUtil
        // rather than through R constants.
        setStyle(ResourceUtil.getStyleId(getActivity(), "BottomSheetDialogTheme"),
                ResourceUtil.getStyleId(getActivity(), "BottomSheetAnimation"));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is kept in a field so that showDialog and hideDialog can toggle this one
        // instance instead of going through the fragment's show and dismiss.
        dialog = super.onCreateDialog(savedInstanceState);
        setStyle(ResourceUtil.getStyleId(getActivity(), "BottomSheetDialogTheme"),
                ResourceUtil.getStyleId(getActivity(), "BottomSheetAnimation"));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window fills the screen; onCreateView then sets its gravity to the bottom.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // On API 21 and above, the content is laid out under a transparent status bar. Older
        // versions fall back to the translucent-status flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //去掉半透明状态栏
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            dialog.getWindow().setStatusBarColor(Color.TRANSPARENT);
            dialog.getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Only the key-up of Back is consumed. The key-down event returns false and passes
        // through.
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                //按返回键抬起时隐藏弹窗
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    // hideDialog is used instead of dismiss so the fragment and its child pages
                    // stay alive for the next showDialog.
                    hideDialog();
                    return true;
                }
                return false;
            }
        });
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Other methods read this cached activity; the jump methods treat a null value as "UI not
        // built yet" and store their request instead.
        activity = getActivity();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        // The layout is looked up by name and inflated without a parent, because the dialog window
        // hosts it.
        rootView = inflater.inflate(ResourceUtil.getLayoutId(activity, "ml_activity_main"), null);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The menu must be loaded before initView, because both nav builders and the tab mapping
        // depend on whether it is null.
        diyMenuBean = DataUtil.getDiyMenu(activity);
        initView();
        // Replays pending requests. A pending float type takes precedence over a pending gold-coin
        // jump; with neither, the welfare tab opens, which is position 2 with a custom menu and 1
        // without.
        if (!TextUtils.isEmpty(pendingFloatToastType)) {
            final String type = pendingFloatToastType;
            pendingFloatToastType = null;
            jumpByFloatToastType(type);
        } else if (pendingOpenReceiveGoldCoin) {
            pendingOpenReceiveGoldCoin = false;
            jumpToReceiveGoldCoin();
        } else {
            int tab = diyMenuBean != null ? 2 : 1;
            setTabSelection(tab);
        }
        // Runs after the first tab selection, so the stack already holds at least one page for
        // onResumes to show.
        onResumes();
        requestUnid();
    }

    private void initView() {
        initViews();
        initEvent();
    }

    /**
     * The landscape and portrait layouts expose different view ids, so only the matching set is
     * looked up. The other views stay null, which switchUI, bringSwitchViewsToFront and
     * hideRunnable check for.
     */
    private void initViews() {
        maiySDKManager = MaiySDKManager.getInstance(activity);
        img_emptyGuide = rootView.findViewById(ResourceUtil.getId(activity, "img_emptyGuide"));
        rl = rootView.findViewById(ResourceUtil.getId(activity, "rl"));
        ll = rootView.findViewById(ResourceUtil.getId(activity, "ll"));
        int orientation = activity.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            img_switch = rootView.findViewById(ResourceUtil.getId(activity, "img_switch"));
            rv_navLeft = rootView.findViewById(ResourceUtil.getId(activity, "rv_navLeft"));
            rv_navRight = rootView.findViewById(ResourceUtil.getId(activity, "rv_navRight"));
            initNavLand();
        } else {
            rv_nav = rootView.findViewById(ResourceUtil.getId(activity, "rv_nav"));
            initNav();
        }
    }

    private void initEvent() {
        rl.setOnClickListener(this);
        ll.setOnClickListener(this);
        int orientation = activity.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // img_switch exists only in the landscape layout, so its listener is attached only
            // there.
            img_switch.setOnClickListener(this);
        }

        // On a display change, a rotation of 90 or 270 degrees re-lays the panel for the stored
        // side, while 0 and 180 do nothing. onDestroyView unregisters this listener.
        displayListener = new DisplayManager.DisplayListener() {
            @Override
            public void onDisplayAdded(int displayId) {
            }

            @Override
            public void onDisplayRemoved(int displayId) {
            }

            @Override
            public void onDisplayChanged(int displayId) {
                if (activity != null) {
                    WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                    Display display = windowManager.getDefaultDisplay();
                    int rotation = display.getRotation();
                    switch (rotation) {
                        case Surface.ROTATION_90:
                            //屏幕旋转起作用
                            switchUI();
                            break;
                        case Surface.ROTATION_180:
                            break;
                        case Surface.ROTATION_270:
                            //屏幕旋转起作用
                            switchUI();
                            break;
                        case Surface.ROTATION_0:
                            break;
                    }
                }
            }
        };
        DisplayManager displayManager = (DisplayManager) activity.getSystemService(Context.DISPLAY_SERVICE);
        // The Handler is created on the calling thread, which is the main thread here, so display
        // callbacks arrive on the UI thread.
        displayManager.registerDisplayListener(displayListener, new Handler());
    }




    private void requestUnid() {
        DataRequestUtil.getInstance(activity).requestUnid(activity);
    }

    /**
     * Hides every stacked page, then adds the chosen tab's page on first use or shows it, moving
     * it to the end of mListFragment so it becomes the top. Without a custom menu the positions
     * are 0 mine, 1 welfare, 2 community and 3 activity. With one they are 0 mine, 1 custom, 2
     * welfare, 3 community and 4 activity.
     */
    private void setTabSelection(int index) {
        hideFragments();
        transaction = getChildFragmentManager().beginTransaction();
        if (diyMenuBean == null) {
            switch (index) {
                case 0:
                    if (mineFragment == null) {
                        mineFragment = new MLMainMineFragment();
                        transaction.add(ResourceUtil.getId(activity, "fl"), mineFragment);
                        mListFragment.add(mineFragment);
                    } else {
                        transaction.show(mineFragment);
                        // Only a page that is shown again is asked to refresh here; a newly
                        // created page is only added.
                        mineFragment.requestData();
                        mListFragment.remove(mineFragment);
                        mListFragment.add(mineFragment);
                    }
                    break;
                case 1:
                    ensureWelfareFragmentInTransaction(transaction);
                    break;
                case 2:
                    if (mlMainCommunicationFragment == null) {
                        mlMainCommunicationFragment = new MLMainCommunicationFragment();
                        transaction.add(ResourceUtil.getId(activity, "fl"), mlMainCommunicationFragment);
                        mListFragment.add(mlMainCommunicationFragment);
                    } else {
                        transaction.show(mlMainCommunicationFragment);
                        mListFragment.remove(mlMainCommunicationFragment);
                        mListFragment.add(mlMainCommunicationFragment);
                    }
                    break;
                case 3:
                    if (activityFragment == null) {
                        activityFragment = new MLMainActivityAndOpenServerFragment();
                        transaction.add(ResourceUtil.getId(activity, "fl"), activityFragment);
                        mListFragment.add(activityFragment);
                    } else {
                        transaction.show(activityFragment);
                        mListFragment.remove(activityFragment);
                        mListFragment.add(activityFragment);
                    }
                    break;
                default:
                    break;
            }
        } else {
            switch (index) {
                case 0:
                    if (mineFragment == null) {
                        mineFragment = new MLMainMineFragment();
                        transaction.add(ResourceUtil.getId(activity, "fl"), mineFragment);
                        mListFragment.add(mineFragment);
                    } else {
                        transaction.show(mineFragment);
                        mineFragment.requestData();
                        mListFragment.remove(mineFragment);
                        mListFragment.add(mineFragment);
                    }
                    break;
                case 1:
                    if (mlDiyTabFragment == null) {
                        mlDiyTabFragment = new MLDiyTabFragment();
                        transaction.add(ResourceUtil.getId(activity, "fl"), mlDiyTabFragment);
                        mListFragment.add(mlDiyTabFragment);
                    } else {
                        transaction.show(mlDiyTabFragment);
                        mListFragment.remove(mlDiyTabFragment);
                        mListFragment.add(mlDiyTabFragment);
                    }
                    break;
                case 2:
                    ensureWelfareFragmentInTransaction(transaction);
                    break;
                case 3:
                    if (mlMainCommunicationFragment == null) {
                        mlMainCommunicationFragment = new MLMainCommunicationFragment();
                        transaction.add(ResourceUtil.getId(activity, "fl"), mlMainCommunicationFragment);
                        mListFragment.add(mlMainCommunicationFragment);
                    } else {
                        transaction.show(mlMainCommunicationFragment);
                        mListFragment.remove(mlMainCommunicationFragment);
                        mListFragment.add(mlMainCommunicationFragment);
                    }
                    break;
                case 4:
                    if (activityFragment == null) {
                        activityFragment = new MLMainActivityAndOpenServerFragment();
                        transaction.add(ResourceUtil.getId(activity, "fl"), activityFragment);
                        mListFragment.add(activityFragment);
                    } else {
                        transaction.show(activityFragment);
                        mListFragment.remove(activityFragment);
                        mListFragment.add(activityFragment);
                    }
                    break;
                default:
                    break;
            }
        }
        // commitAllowingStateLoss lets a jump run even after the host has saved its state.
        // executePendingTransactions applies the change at once, so callers such as
        // openWelfareChildTab can reach the page right away; any exception it throws is swallowed.
        transaction.commitAllowingStateLoss();
        try {
            getChildFragmentManager().executePendingTransactions();
        } catch (Exception ignored) {
        }
        // Gives focus to the backdrop and raises it above its siblings after the page change.
        rl.requestFocus();
        rl.bringToFront();
    }

    /**
     * Shared by both tab mappings. A pending welfare child tab is applied before the page is added
     * or shown. The contains check keeps the stack from holding the page twice when it is added
     * again.
     */
    private void ensureWelfareFragmentInTransaction(FragmentTransaction tx) {
        if (mlWelfareFragment == null) {
            mlWelfareFragment = new MLWelfareFragment();
        }
        if (pendingWelfareChildTab >= 0) {
            mlWelfareFragment.selectChildTab(pendingWelfareChildTab);
        }
        if (!mlWelfareFragment.isAdded()) {
            tx.add(ResourceUtil.getId(activity, "fl"), mlWelfareFragment);
            if (!mListFragment.contains(mlWelfareFragment)) {
                mListFragment.add(mlWelfareFragment);
            }
        } else {
            tx.show(mlWelfareFragment);
            mListFragment.remove(mlWelfareFragment);
            mListFragment.add(mlWelfareFragment);
        }
    }

    /**
     * Re-lays ll, the arrow and the tip image for the side stored in BaseConstants.getPosition(),
     * then updates which landscape nav list is visible. Nothing happens while ll is null, for
     * example after cleanup.
     */
    private void switchUI() {
        if (BaseConstants.getPosition()) {
            if (ll != null) {
                DealViewUtil.setView(activity, ll, true);
                if (img_switch != null) {
                    DealViewUtil.setViewArrow(activity, ll, img_switch, true);
                    SetThemeColorUtil.setActivitySwitch(activity, img_switch, true);
                }
                if (img_emptyGuide != null) {
                    DealViewUtil.setTipsView(activity, img_emptyGuide, true);
                }
                switchNavUI();

            }
        } else {
            if (ll != null) {
                DealViewUtil.setView(activity, ll, false);
                if (img_switch != null) {
                    DealViewUtil.setViewArrow(activity, ll, img_switch, false);
                    SetThemeColorUtil.setActivitySwitch(activity, img_switch, false);
                }
                if (img_emptyGuide != null) {
                    DealViewUtil.setTipsView(activity, img_emptyGuide, false);
                }
                switchNavUI();
            }
        }
    }


    /**
     * Each page is hidden in its own transaction committed with commit, separate from the
     * transaction the caller opens next.
     */
    private void hideFragments() {
        for (Fragment f : mListFragment) {
            transaction = getChildFragmentManager().beginTransaction();
            transaction.hide(f).commit();
        }
    }

    /**
     * Marks the SDK panel as open, applies the stored side in landscape, and shows whichever page
     * is on top of the stack.
     */
    private void onResumes() {
        maiySDKManager.isOpen = true;
        int orientation = activity.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            switchUI();
        }
        if (mListFragment != null && !mListFragment.isEmpty() && getChildFragmentManager() != null) {
            transaction = getChildFragmentManager().beginTransaction();
            transaction.show(mListFragment.get(mListFragment.size() - 1));
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View v) {
        // The arrow branch only runs in landscape because img_switch is null in portrait. It flips
        // the shared side flag before togglePosition, which reads the new value.
        int orientation = activity.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (img_switch.getId() == v.getId()) {
                if (System.currentTimeMillis() - clickTime > BaseConstants.animDuration) {
                    clickTime = System.currentTimeMillis();
                    BaseConstants.setPosition(!BaseConstants.getPosition());
                    togglePosition();
                }
            }
        }
        if (rl.getId() == v.getId()) {
            // The panel is collapsed only when ClickUtils.isClickAllowed() returns true.
            if (!ClickUtils.isClickAllowed()) {
                return;
            }
            putAway(0, "");
        }
    }


    /**
     * Only from == 0 hides the dialog; any other value, and the close argument, are ignored.
     */
    public void putAway(int from, String close) {
        if (from == 0) {
            hideDialog();
        }
    }

    /**
     * Landscape only. When one of the five main page types is on top, a true position shows the
     * right list and a false one shows the left list. When an overlay page is on top, both lists
     * are hidden. Exceptions, such as one from an empty stack, are caught and printed.
     */
    private void switchNavUI() {
        try {
            int orientation = activity.getResources().getConfiguration().orientation;
            if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
                return;
            }
            if (mListFragment.get(mListFragment.size() - 1) instanceof MLMainMineFragment
                    || mListFragment.get(mListFragment.size() - 1) instanceof MLWelfareFragment
                    || mListFragment.get(mListFragment.size() - 1) instanceof MLDiyTabFragment
                    || mListFragment.get(mListFragment.size() - 1) instanceof MLMainCommunicationFragment
                    || mListFragment.get(mListFragment.size() - 1) instanceof MLMainActivityAndOpenServerFragment) {
                if (BaseConstants.getPosition()) {
                    rv_navLeft.setVisibility(View.GONE);
                    rv_navRight.setVisibility(View.VISIBLE);
                } else {
                    rv_navLeft.setVisibility(View.VISIBLE);
                    rv_navRight.setVisibility(View.GONE);
                }
            } else {
                rv_navLeft.setVisibility(View.GONE);
                rv_navRight.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Both lists receive the same items, and each callback updates both adapters, so the highlight
     * stays correct on whichever side becomes visible. Position 1 appears only when a custom menu
     * exists.
     */
    private void initNavLand() {
        List<NavBean> list = new ArrayList<>();
        list.add(new NavBean("我的", 0));
        if (diyMenuBean != null) {
            list.add(new NavBean(diyMenuBean.getTitle(), 1));
        }
        list.add(new NavBean("福利", 2));
        list.add(new NavBean("社区", 3));
        list.add(new NavBean("返利", 4));

        LinearLayoutManager leftLayoutManager = new LinearLayoutManager(activity);
        leftLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_navLeft.setLayoutManager(leftLayoutManager);
        navAdapterLeft = new MLMainNavAdapter(activity, list, true, new OnCallBackListener() {
            @Override
            public void callBack(Object obj) {
                index = (int) obj;
                navAdapterRight.updata(index);
                navAdapterLeft.updata(index);
                setTabSelection(index);
            }
        });
        rv_navLeft.setAdapter(navAdapterLeft);

        LinearLayoutManager rightLayoutManager = new LinearLayoutManager(activity);
        rightLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_navRight.setLayoutManager(rightLayoutManager);
        navAdapterRight = new MLMainNavAdapter(activity, list, true, new OnCallBackListener() {
            @Override
            public void callBack(Object obj) {
                index = (int) obj;
                navAdapterRight.updata(index);
                navAdapterLeft.updata(index);
                setTabSelection(index);
            }
        });
        rv_navRight.setAdapter(navAdapterRight);


    }

    private void initNav() {
        List<NavBean> list = new ArrayList<>();
        list.add(new NavBean("我的", 0));
        if (diyMenuBean != null) {
            list.add(new NavBean(diyMenuBean.getTitle(), 1));
        }
        list.add(new NavBean("福利", 2));
        list.add(new NavBean("社区", 3));
        list.add(new NavBean("返利", 4));

        // The column count matches the item count, 5 with a custom menu and 4 without, so every
        // nav item fits in one row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, diyMenuBean != null ? 5 : 4);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_nav.setLayoutManager(gridLayoutManager);
        navAdapter = new MLMainNavAdapter(activity, list, false, new OnCallBackListener() {
            @Override
            public void callBack(Object obj) {
                index = (int) obj;
                navAdapter.updata(index);
                setTabSelection(index);
            }
        });
        rv_nav.setAdapter(navAdapter);
    }

    /**
     * Called after the side flag has been flipped. The slide distance is the screen width minus
     * 400dp, positive when moving right and negative when moving left. For example, if dip2px(400)
     * gives 1200px on a 2400px-wide screen, the panel slides 1200px.
     */
    private void togglePosition() {
        int width;
        if (BaseConstants.getPosition()) {
            width = DisplayUtil.getScreenWidth(activity) - DisplayUtil.dip2px(400, activity);
        } else {
            width = -(DisplayUtil.getScreenWidth(activity) - DisplayUtil.dip2px(400, activity));
        }
        switchNavUI();
        // A TranslateAnimation only moves the drawn image, not the layout. At the end the
        // animation is therefore cleared, and switchUI re-lays ll at its new side.
        Animation slideAnimation = new TranslateAnimation(0f, width, 0f, 0f);
        slideAnimation.setDuration(BaseConstants.animDuration);
        slideAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        ll.startAnimation(slideAnimation);
        slideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ll.clearAnimation();
                switchUI();
                bringSwitchViewsToFront();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Pushes an overlay page. It first releases the WebView surface of the current top, then hides
     * all pages, adds the new one to "fl" and appends it to the stack. The stack must not be
     * empty, because the top entry is read unguarded. In portrait, the bottom nav is hidden 100 ms
     * later.
     */
    public void addFragment(Fragment fragment) {
        Fragment currentFragment = null;
        if (!mListFragment.isEmpty()) {
            currentFragment = mListFragment.get(mListFragment.size() - 1);
        }
        releaseWebViewSurfaceInFragment(currentFragment);

        hideFragments();
        transaction = getChildFragmentManager().beginTransaction();
        transaction.hide(mListFragment.get(mListFragment.size() - 1)).add(ResourceUtil.getId(activity, "fl"), fragment).commit();
        mListFragment.add(fragment);
        switchNavUI();
        bringSwitchViewsToFront();
        int orientation = activity.getResources().getConfiguration().orientation;
        if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
            handler.postDelayed(hideRunnable, 100);
        }
    }


    /**
     * Landscape only. Raises the arrow and tip image over newly added pages and re-enables the
     * arrow for clicks.
     */
    private void bringSwitchViewsToFront() {
        if (activity == null) {
            return;
        }
        int orientation = activity.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (img_switch != null) {
                img_switch.bringToFront();
                img_switch.setClickable(true);
                img_switch.setEnabled(true);
            }
            if (img_emptyGuide != null) {
                img_emptyGuide.bringToFront();
            }
        }
    }

    /**
     * Only chat-team and community pages have their WebView surface released; any other page is
     * left unchanged.
     */
    private void releaseWebViewSurfaceInFragment(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        if (fragment instanceof MLChatTeamFragment) {
            ((MLChatTeamFragment) fragment).releaseWebViewSurface();
        } else if (fragment instanceof MLMainCommunicationFragment) {
            ((MLMainCommunicationFragment) fragment).releaseChatWebViewSurface();
        }
    }

    /**
     * Does nothing once the fragment is detached or in landscape, where rv_nav is null. cleanup
     * removes any pending run of it.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            if (getActivity() != null && rv_nav != null) {
                rv_nav.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Pops the top overlay page and shows the one below it. With fewer than two entries this does
     * nothing, so the bottom page is never removed.
     */
    public void removeLastFragment() {
        if (mListFragment.size() < 2) {
            return;
        }
        
        Fragment currentFragment = mListFragment.get(mListFragment.size() - 1);
        Fragment newFragment = mListFragment.get(mListFragment.size() - 2);
        
        transaction = getChildFragmentManager().beginTransaction();
        transaction.remove(currentFragment).show(newFragment).commit();
        mListFragment.remove(mListFragment.size() - 1);
        // Posted so it runs in a later main-thread message instead of inside this call.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // 将切换按钮等移到最前，避免被遮挡
                bringSwitchViewsToFront();
                
            }
        });

        switchNavUI();
        // In portrait the bottom nav comes back only when the new top's class name contains one of
        // the DataUtil.getMainTabNames() entries.
        for (int i = 0; i < mListFragment.size(); i++) {
            for (int k = 0; k < DataUtil.getMainTabNames().size(); k++) {
                if (mListFragment.get(mListFragment.size() - 1).getClass().getName().contains(DataUtil.getMainTabNames().get(k))) {
                    int orientation = activity.getResources().getConfiguration().orientation;
                    if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
                        rv_nav.setVisibility(View.VISIBLE);
                    }
                    Log.e(TAG, "removeLastFragment: " + mListFragment.get(i).getClass().getName());
                    break;
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Hides the dialog again after a pause while it is meant to be hidden.
        if (!isDialogVisible) {
            hideDialog();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Hides the dialog again after a resume while it is meant to be hidden, so the system does
        // not show the window again.
        if (!isDialogVisible) {
            hideDialog();
        }
    }

    /**
     * 显示Dialog（替代show方法）
     */
    public void showDialog() {
        // Does nothing until onCreateDialog has created the dialog. It restores alpha and touch
        // before show(), then stops GmtTool monitoring and hides the floatballs while the panel is
        // open; hideDialog reverses these steps.
        if (dialog != null) {
            isDialogVisible = true;
            setupDialogWindow(true);
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (maiySDKManager != null) {
                GmtTool.stopMonitor();
                maiySDKManager.hideFloatballs();
            }
        }
    }


    /**
     * 初始化 UI 前调用，挂起的类型在 {@link #onViewCreated} 中处理。
     */
    public void setPendingFloatToastType(String floatToastType) {
        this.pendingFloatToastType = floatToastType;
    }

    /**
     * Read once in onViewCreated, and only when no float type is pending.
     */
    public void setPendingOpenReceiveGoldCoin(boolean pendingOpenReceiveGoldCoin) {
        this.pendingOpenReceiveGoldCoin = pendingOpenReceiveGoldCoin;
    }

    /**
     * 跳转到福利页的领取金币子选项卡；UI 未初始化时先挂起。
     */
    public void jumpToReceiveGoldCoin() {
        // Child tab 2 of the welfare page is the gold-coin tab. Before the view exists, only the
        // flag is stored.
        if (activity == null || rootView == null) {
            pendingOpenReceiveGoldCoin = true;
            return;
        }
        openWelfareChildTab(2);
    }

    /**
     * 按悬浮提示类型跳转到对应 tab；UI 未初始化时先挂起。
     */
    public void jumpByFloatToastType(String floatToastType) {
        // Null or empty types are ignored, and the type is trimmed before it is stored or used.
        if (TextUtils.isEmpty(floatToastType)) {
            return;
        }
        String type = floatToastType.trim();
        if (activity == null || rootView == null) {
            pendingFloatToastType = type;
            return;
        }
        pendingFloatToastType = null;
        // Overlay pages are popped first, so the following tab switch lands on a main page instead
        // of under an overlay.
        popOverlayFragments();
        performFloatToastJump(type);
    }

    /**
     * "float_game_sign" opens welfare child tab 0 and "float_auto_voucher" opens child tab 1. The
     * save-card and daily-sign types open the mine tab. Any other type opens the welfare tab
     * without choosing a child tab.
     */
    private void performFloatToastJump(String type) {
        if (type == null) {
            return;
        }
        switch (type.trim()) {
            case "float_game_sign":
                openWelfareChildTab(0);
                return;
            case "float_auto_voucher":
                openWelfareChildTab(1);
                return;
            case "float_save_card":
            case "float_daily_sign":
                openMineTab();
                return;
            default:
                setTabSelection(diyMenuBean != null ? 2 : 1);
        }
    }

    /**
     * 依次弹出所有叠加页，直到回到某个主 tab。
     */
    private void popOverlayFragments() {
        // Pops from the top until it reaches a main tab page, and never removes the bottom entry.
        // For example, the stack [welfare, chatPage, detailPage] loses detailPage and chatPage,
        // welfare is shown, and in portrait the bottom nav reappears. If a main page is already on
        // top, nothing is committed.
        if (mListFragment == null || mListFragment.size() <= 1 || getChildFragmentManager() == null) {
            return;
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        boolean removed = false;
        while (mListFragment.size() > 1) {
            Fragment top = mListFragment.get(mListFragment.size() - 1);
            // Compares by identity against the cached tab instances, so a second instance of a tab
            // class would count as an overlay.
            if (isMainTabFragment(top)) {
                break;
            }
            transaction.remove(top);
            mListFragment.remove(mListFragment.size() - 1);
            removed = true;
        }
        if (removed && !mListFragment.isEmpty()) {
            transaction.show(mListFragment.get(mListFragment.size() - 1));
            transaction.commitAllowingStateLoss();
            try {
                getChildFragmentManager().executePendingTransactions();
            } catch (Exception ignored) {
            }
            switchNavUI();
            if (rv_nav != null && activity != null && activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                rv_nav.setVisibility(View.VISIBLE);
            }
        } else if (removed) {
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * After cleanup all five fields are null, so only a null argument would match.
     */
    private boolean isMainTabFragment(Fragment fragment) {
        return fragment == mineFragment
                || fragment == mlWelfareFragment
                || fragment == mlDiyTabFragment
                || fragment == mlMainCommunicationFragment
                || fragment == activityFragment;
    }

    private void openMineTab() {
        switchMainTab(0);
    }

    /**
     * The child index is stored so that ensureWelfareFragmentInTransaction applies it during the
     * tab switch. It is applied again once pending transactions have run and once more in a posted
     * runnable. The stored value is then reset to -1 so that later plain tab switches keep the
     * user's own child tab.
     */
    private void openWelfareChildTab(final int childIndex) {
        popOverlayFragments();
        pendingWelfareChildTab = childIndex;
        switchMainTab(diyMenuBean != null ? 2 : 1);
        try {
            getChildFragmentManager().executePendingTransactions();
        } catch (Exception ignored) {
        }
        if (mlWelfareFragment != null) {
            mlWelfareFragment.selectChildTab(childIndex);
        }
        pendingWelfareChildTab = -1;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mlWelfareFragment != null) {
                    mlWelfareFragment.selectChildTab(childIndex);
                }
            }
        });
    }

    /**
     * Only the adapters built for the current orientation exist (navAdapter in portrait, left and
     * right in landscape), so each one is null-checked before the highlight is updated.
     */
    private void switchMainTab(int tab) {
        index = tab;
        if (navAdapter != null) {
            navAdapter.updata(index);
        }
        if (navAdapterLeft != null) {
            navAdapterLeft.updata(index);
        }
        if (navAdapterRight != null) {
            navAdapterRight.updata(index);
        }
        setTabSelection(index);
    }

    /**
     * 隐藏Dialog（替代hide方法）
     */
    public void hideDialog() {
        // Runs only while the dialog is showing, so repeated calls do nothing. Focus is cleared
        // and the window is made transparent and untouchable before hide(). GmtTool monitoring
        // then restarts, the floatballs return, and the floating window tagged MLChatTeamFragment
        // is shown.
        if (dialog != null && dialog.isShowing()) {
            isDialogVisible = false;
            // 在hide前，先清除所有焦点
            releaseDialogFocus();
            // 然后设置窗口不可见
            setupDialogWindow(false);
            // 使用hide而不是dismiss来保持Dialog存在
            dialog.hide();
            // 显示浮动球
            if (maiySDKManager != null) {
                GmtTool.startMonitor();
                maiySDKManager.showFloatballs();
            }
            EasyWindowManager.showWindowByTag("MLChatTeamFragment");
        }
    }

    public void hideDialogs() {
        // Same steps as hideDialog, but without the isShowing check, so they run even when the
        // dialog is already hidden.
        if (dialog != null) {
            isDialogVisible = false;
            // 释放焦点
            releaseDialogFocus();
            // 设置窗口隐藏
            setupDialogWindow(false);
            // 使用hide而不是dismiss
            dialog.hide();
            // 显示浮动球
            if (maiySDKManager != null) {
                GmtTool.startMonitor();
                maiySDKManager.showFloatballs();
            }
            EasyWindowManager.showWindowByTag("MLChatTeamFragment");
        }
    }

    /**
     * 释放Dialog中的所有焦点
     */
    private void releaseDialogFocus() {
        // Clears focus on the decor view and then on any view that still holds focus, so nothing
        // inside the hidden window keeps focus.
        if (dialog != null && dialog.getWindow() != null) {
            View decorView = dialog.getWindow().getDecorView();
            if (decorView != null) {
                // 方法1：清除整个View树的焦点
                decorView.clearFocus();
                // 方法2：查找并清除当前获得焦点的View
                View focusedView = decorView.findFocus();
                if (focusedView != null) {
                    focusedView.clearFocus();
                }
            }
        }
    }

    /**
     * 设置Dialog窗口的可见性
     */
    private void setupDialogWindow(boolean visible) {
        // When hiding, the alpha is set to 0 and three flags are set: not focusable, not
        // touchable, and alt-focusable for the IME. Touches and keys then reach the window
        // beneath. Showing clears the same three flags and restores the alpha to 1.
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();

            if (visible) {
                lp.alpha = 1.0f;
                lp.flags &= ~(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            } else {
                lp.alpha = 0.0f;       // 降到最低可视
                lp.flags |= (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            }

            window.setAttributes(lp);
        }
    }


    /**
     * Callers of dismiss hide the panel instead of removing the fragment.
     */
    @Override
    public void dismiss() {
        hideDialog();
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e(TAG, "onStop: ");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e(TAG, "onDestroyView: ");
        ((DisplayManager) activity.getSystemService(Context.DISPLAY_SERVICE)).unregisterDisplayListener(displayListener);
        // 清理所有Fragment及引用
        cleanup();


    }

    /**
     * 移除所有子Fragment并释放视图引用，避免内存泄漏
     */
    public void cleanup() {
        // 移除列表中所有已添加的Fragment
        if (mListFragment != null && getChildFragmentManager() != null) {
            // Removes every added page in one transaction and runs it at once before clearing the
            // list. After this, mListFragment is null, so the stack and tab methods must not be
            // called on this instance again.
            FragmentTransaction cleanupTransaction = getChildFragmentManager().beginTransaction();
            for (Fragment fragment : mListFragment) {
                if (fragment != null && fragment.isAdded()) {
                    cleanupTransaction.remove(fragment);
                }
            }
            cleanupTransaction.commitAllowingStateLoss();
            getChildFragmentManager().executePendingTransactions();
            mListFragment.clear();
        }
        
        // 清理各个Fragment
        if (mineFragment != null && mineFragment.isAdded()) {
                // Detaches any page view that is still attached to a parent.
                View fragmentView = mineFragment.getView();
                if (fragmentView != null && fragmentView.getParent() != null) {
                    ((ViewGroup) fragmentView.getParent()).removeView(fragmentView);
                }
            mineFragment = null;
        }
        
        if (mlDiyTabFragment != null && mlDiyTabFragment.isAdded()) {
                View fragmentView = mlDiyTabFragment.getView();
                if (fragmentView != null && fragmentView.getParent() != null) {
                    ((ViewGroup) fragmentView.getParent()).removeView(fragmentView);
                }
            mlDiyTabFragment = null;
        }
        
        if (mlWelfareFragment != null && mlWelfareFragment.isAdded()) {
            View fragmentView = mlWelfareFragment.getView();
            if (fragmentView != null && fragmentView.getParent() != null) {
                ((ViewGroup) fragmentView.getParent()).removeView(fragmentView);
            }
            mlWelfareFragment = null;
        }
        
        if (mlMainCommunicationFragment != null && mlMainCommunicationFragment.isAdded()) {
            View fragmentView = mlMainCommunicationFragment.getView();
            if (fragmentView != null && fragmentView.getParent() != null) {
                ((ViewGroup) fragmentView.getParent()).removeView(fragmentView);
            }
            mlMainCommunicationFragment = null;
        }
        
        if (activityFragment != null && activityFragment.isAdded()) {
            View fragmentView = activityFragment.getView();
            if (fragmentView != null && fragmentView.getParent() != null) {
                ((ViewGroup) fragmentView.getParent()).removeView(fragmentView);
            }
            activityFragment = null;
        }
        
        // 清理Handler
        handler.removeCallbacks(hideRunnable);
        
        // 清理引用
        rl = null;
        ll = null;
        img_switch = null;
        img_emptyGuide = null;
        rv_navLeft = null;
        rv_navRight = null;
        rv_nav = null;
        if (navAdapterLeft != null) {
            navAdapterLeft = null;
        }
        if (navAdapterRight != null) {
            navAdapterRight = null;
        }
        if (navAdapter != null) {
            navAdapter = null;
        }
        mListFragment = null;
        transaction = null;
        // Cancels the dialog, which the hide methods never do; this ends its use for this
        // fragment.
        dialog.cancel();
        System.gc();
    }
}
