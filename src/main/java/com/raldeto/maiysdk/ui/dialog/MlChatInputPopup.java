/*
 * Runs a full-screen chat input popup that lifts its panel above the soft keyboard itself and
 * closes once the keyboard goes away. onShow stops the host window from resizing, resets all
 * keyboard state and posts three main-thread runnables: one that requests the keyboard with
 * retries, one that arms auto-dismiss after 480 ms, and a watcher that polls the keyboard height
 * every 160 ms. The watcher and onKeyboardHeightChange share these flags and call
 * liftAboveKeyboard and dismissByKeyboardHidden. Sending goes through DataRequestUtil; a dismiss
 * without a send hands the text back as a draft.
 */
package com.raldeto.maiysdk.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.raldeto.maiysdk.interfaces.ObjectCallBack;
import com.raldeto.maiysdk.interfaces.OnCallBackListener;
import com.raldeto.maiysdk.util.DataRequestUtil;
import com.raldeto.maiysdk.util.OnNoDoubleClickListener;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.SetThemeColorUtil;
import com.raldeto.maiysdk.util.StringUtil;
import com.raldeto.maiysdk.util.UploadEventUtil;
import com.raldeto.maiysdk.util.xpopup.XPopup;
import com.raldeto.maiysdk.util.xpopup.impl.FullScreenPopupView;
import com.raldeto.maiysdk.util.xpopup.interfaces.XPopupCallback;
import com.raldeto.maiysdk.util.xpopup.util.KeyboardUtils;

public class MlChatInputPopup extends FullScreenPopupView {
    /**
     * Poll period of watchImeRunnable. Two gone polls in a row mean about 320 ms of a hidden
     * keyboard before the popup closes itself.
     */
    private static final int IME_WATCH_INTERVAL_MS = 160;
    /** 高于此高度视为停靠键盘已弹出 */
    private static final int DOCKED_KEYBOARD_MIN_HEIGHT = 200;
    /** 低于此高度视为键盘已收起 */
    private static final int KEYBOARD_HIDDEN_MAX_HEIGHT = 80;

    Activity activity;
    EditText et_window_input;
    ObjectCallBack sentCallBack;
    ObjectCallBack draftCallBack;
    String tid;
    /**
     * Holds the draft passed in, then the text being sent, and finally the text reported as a
     * draft on dismiss.
     */
    String edtContent;
    /**
     * Set by the send callback. Once it is true, beforeDismiss reports no draft for this popup,
     * even for text typed after the send.
     */
    boolean isFaSong = false;

    private final Handler imeHandler = new Handler(Looper.getMainLooper());
    /**
     * Counts the retries of showImeRunnable. The watcher also waits for this to reach 3 before it
     * treats the keyboard as floating.
     */
    private int imeRetryCount = 0;

    /**
     * The last offset applied, so liftAboveKeyboard can skip calls that would set the same offset
     * again.
     */
    private int lastLiftOffset = 0;
    /**
     * The largest docked height seen since onShow. getKeyboardHeight uses half of it as the point
     * below which a shrunken occupied area counts as closed.
     */
    private int peakKeyboardHeight = 0;
    /**
     * Becomes true once a docked height above 200 px or floating mode has been seen. Auto-dismiss
     * only happens after this is set.
     */
    private boolean softInputConfirmedVisible = false;
    /** 打开稳定后才允许因键盘收起自动关闭 */
    private boolean dismissOnKeyboardHideArmed = false;
    /** inset=0 但输入仍聚焦：通知栏小键盘 / overlay，全程保持浮动 */
    private boolean floatingKeyboardMode = false;
    /** 键盘已消失时累计次数，降低抖动误关 */
    private int keyboardGonePolls = 0;

    private final Runnable showImeRunnable = new Runnable() {
        @Override
        public void run() {
            // Stops when the popup is no longer shown or the input view has not been built yet.
            if (et_window_input == null || !isShow()) {
                return;
            }
            forceShowSoftInput();
            // One call at once plus up to three retries 120 ms apart, so each onShow requests the
            // keyboard at most four times.
            if (imeRetryCount < 3) {
                imeRetryCount++;
                imeHandler.postDelayed(this, 120);
            }
        }
    };

    private final Runnable armDismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismissOnKeyboardHideArmed = true;
        }
    };

    private final Runnable watchImeRunnable = new Runnable() {
        @Override
        public void run() {
            // Each tick sorts the keyboard into docked, floating or gone, then schedules the next
            // tick. A tick does not reschedule when the popup is not shown or when it has just
            // dismissed the popup.
            if (!isShow()) {
                return;
            }
            int keyboardHeight = getKeyboardHeight();
            boolean keyboardShown = keyboardHeight > DOCKED_KEYBOARD_MIN_HEIGHT;

            // Any height above 200 px confirms a docked keyboard, ends floating mode and clears
            // the gone count.
            if (keyboardShown) {
                softInputConfirmedVisible = true;
                floatingKeyboardMode = false;
                peakKeyboardHeight = Math.max(peakKeyboardHeight, keyboardHeight);
                keyboardGonePolls = 0;
                liftAboveKeyboard(keyboardHeight);
            } else if (isInputFocused() && dismissOnKeyboardHideArmed && !softInputConfirmedVisible
                    && imeRetryCount >= 3) {
                // 输入框聚焦但始终未检测到键盘高度，视为通知栏浮动键盘/overlay
                floatingKeyboardMode = true;
                // This branch is reached only after arming at 480 ms and all three retries with no
                // docked height seen. The panel then stays unlifted, and gone detection switches
                // to the focus and accepting-text checks.
                softInputConfirmedVisible = true;
                keyboardGonePolls = 0;
                liftAboveKeyboard(0);
            } else if (softInputConfirmedVisible && dismissOnKeyboardHideArmed) {
                if (floatingKeyboardMode) {
                    if (isInputFocused() && isAcceptingText()) {
                        keyboardGonePolls = 0;
                    } else {
                        keyboardGonePolls++;
                    }
                } else {
                    if (keyboardHeight < KEYBOARD_HIDDEN_MAX_HEIGHT) {
                        keyboardGonePolls++;
                        liftAboveKeyboard(0);
                    } else {
                        keyboardGonePolls = 0;
                        liftAboveKeyboard(keyboardHeight);
                    }
                }
                // Two gone ticks in a row are needed, so one noisy reading cannot close the popup.
                // Returning here ends the polling.
                if (keyboardGonePolls >= 2) {
                    dismissByKeyboardHidden();
                    return;
                }
            } else {
                if (keyboardShown) {
                    liftAboveKeyboard(keyboardHeight);
                }
                // Before confirmation and arming nothing can dismiss the popup, so the gone count
                // stays at zero.
                keyboardGonePolls = 0;
            }
            imeHandler.postDelayed(this, IME_WATCH_INTERVAL_MS);
        }
    };

    public MlChatInputPopup(Activity activity, String tid, String edtContent, ObjectCallBack sentCallBack, ObjectCallBack draftCallBack) {
        super(activity);
        this.activity = activity;
        this.sentCallBack = sentCallBack;
        this.draftCallBack = draftCallBack;
        this.tid = tid;
        this.edtContent = edtContent;
    }

    /**
     * Builds a new popup and shows it through XPopup. moveUpToKeyboard(false) leaves all lifting
     * to liftAboveKeyboard.
     */
    public static MlChatInputPopup show(Activity context, String tid, String edtContent, ObjectCallBack sentCallBack, ObjectCallBack draftCallBack, XPopupCallback popupCallback) {
        return (MlChatInputPopup) new XPopup.Builder(context)
                .isDestroyOnDismiss(true)
                .moveUpToKeyboard(false)
                .hasStatusBar(true)
                .hasShadowBg(false)
                .autoOpenSoftInput(true)
                .hasNavigationBar(true)
                .autoFocusEditText(true)
                .setPopupCallback(popupCallback)
                .asCustom(new MlChatInputPopup(context, tid, edtContent, sentCallBack, draftCallBack))
                .show();
    }

    @Override
    protected int getImplLayoutId() {
        return ResourceUtil.getLayoutId(activity, "ml_window_input");
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        et_window_input = (EditText) findViewById(ResourceUtil.getId(activity, "et_window_input"));
        TextView tv_fasong = (TextView) findViewById(ResourceUtil.getId(activity, "tv_fasong"));
        SetThemeColorUtil.setCircle(activity, tv_fasong);
        // Restores a draft that was passed in and puts the cursor at its end.
        if (!StringUtil.isEmpty(edtContent)) {
            et_window_input.setText(edtContent);
            et_window_input.setSelection(et_window_input.getText().length());
        }
        et_window_input.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Tapping the field asks for the keyboard again, using the same path as the retry
                // runnable.
                forceShowSoftInput();
            }
        });
        et_window_input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus after the keyboard was confirmed runs a watcher tick 80 ms later
                // and replaces the pending tick, so the focus loss is checked without waiting a
                // full interval.
                if (!hasFocus && dismissOnKeyboardHideArmed && softInputConfirmedVisible && isShow()) {
                    imeHandler.removeCallbacks(watchImeRunnable);
                    imeHandler.postDelayed(watchImeRunnable, 80);
                }
            }
        });
        tv_fasong.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                UploadEventUtil.getInstance(activity).createEvents("D-1-2");
                edtContent = et_window_input.getText().toString();
                // Empty input shows a toast and sends nothing.
                if (StringUtil.isEmpty(edtContent)) {
                    Toast.makeText(activity, "请输入群聊内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                DataRequestUtil.getInstance(activity).sendMsg(tid, edtContent, new OnCallBackListener() {
                    @Override
                    public void callBack(Object msg) {
                        // When sendMsg calls back, its result goes to sentCallBack, the field is
                        // cleared and isFaSong stops the draft report on dismiss.
                        if (sentCallBack != null) {
                            sentCallBack.getCallBack(msg);
                        }
                        et_window_input.setText("");
                        edtContent = "";
                        isFaSong = true;
                    }
                });
            }
        });
    }

    @Override
    protected void onShow() {
        super.onShow();
        // ADJUST_NOTHING keeps the host window from resizing or panning for the keyboard, which
        // would otherwise work against the manual translation.
        setHostSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        // Drops any leftover lift while lastLiftOffset still holds the old value; resetting that
        // value first would make this call a no-op.
        liftAboveKeyboard(0);
        imeRetryCount = 0;
        lastLiftOffset = 0;
        peakKeyboardHeight = 0;
        softInputConfirmedVisible = false;
        dismissOnKeyboardHideArmed = false;
        floatingKeyboardMode = false;
        keyboardGonePolls = 0;
        // Removes runnables left from an earlier show before posting new ones, so only one chain
        // of each runs.
        imeHandler.removeCallbacks(showImeRunnable);
        imeHandler.removeCallbacks(armDismissRunnable);
        imeHandler.removeCallbacks(watchImeRunnable);
        imeHandler.post(showImeRunnable);
        // Auto-dismiss stays off for the first 480 ms so the popup does not close while the
        // keyboard is still coming up.
        imeHandler.postDelayed(armDismissRunnable, 480);
        imeHandler.postDelayed(watchImeRunnable, 120);
    }

    @Override
    protected void onKeyboardHeightChange(int height) {
        super.onKeyboardHeightChange(height);
        // Height reports from the base class follow the watcher's docked rule. A drop below 80 px
        // closes the popup at once, without the two-tick wait. This happens only in docked mode,
        // after arming and confirmation.
        if (height > DOCKED_KEYBOARD_MIN_HEIGHT) {
            softInputConfirmedVisible = true;
            floatingKeyboardMode = false;
            peakKeyboardHeight = Math.max(peakKeyboardHeight, height);
            keyboardGonePolls = 0;
            liftAboveKeyboard(height);
        } else if (dismissOnKeyboardHideArmed && softInputConfirmedVisible && !floatingKeyboardMode
                && height < KEYBOARD_HIDDEN_MAX_HEIGHT) {
            liftAboveKeyboard(0);
            dismissByKeyboardHidden();
        }
    }

    private void dismissByKeyboardHidden() {
        // Stops the poll and retry chains first, so they cannot lift the panel again or request
        // the keyboard while the popup is dismissing.
        imeHandler.removeCallbacks(watchImeRunnable);
        imeHandler.removeCallbacks(showImeRunnable);
        liftAboveKeyboard(0);
        if (isShow()) {
            dismiss();
        }
    }

    private void setHostSoftInputMode(int mode) {
        Window window = getHostWindow();
        if (window != null) {
            window.setSoftInputMode(mode);
        }
    }

    /**
     * Moves the content view up by the amount the panel's bottom goes past the visible frame's
     * bottom, clamped between 0 and the keyboard height. A height up to 200 px, or a panel not yet
     * laid out, gives no lift. Example: an untranslated top of 1500, a height of 300, a visible
     * bottom of 1400 and a keyboard of 350 give an overflow of 400. This is clamped to 350, so the
     * view animates to translationY -350.
     */
    private void liftAboveKeyboard(int keyboardHeight) {
        View rootView = getPopupContentView();
        View implView = getPopupImplView();
        if (rootView == null) {
            return;
        }
        int liftOffset = 0;
        if (keyboardHeight <= DOCKED_KEYBOARD_MIN_HEIGHT || implView == null || implView.getHeight() <= 0) {
            liftOffset = 0;
        } else {
            Rect visibleFrame = getVisibleFrameForAlign();
            int[] location = new int[2];
            implView.getLocationOnScreen(location);
            // Adds back the current translation so the overflow is measured from the untranslated
            // position. For example, a screen top of 1200 with translationY -300 gives 1500, so
            // repeated calls do not keep raising the lift.
            int currentTop = location[1] - (int) rootView.getTranslationY();
            int bottom = currentTop + implView.getHeight();
            liftOffset = bottom - visibleFrame.bottom;
            if (liftOffset < 0) {
                liftOffset = 0;
            }
            if (liftOffset > keyboardHeight) {
                liftOffset = keyboardHeight;
            }
        }
        if (liftOffset == lastLiftOffset) {
            return;
        }
        lastLiftOffset = liftOffset;
        // Cancels any running animation so the new target starts from the current state. A target
        // of zero is applied at once, without animation.
        rootView.animate().cancel();
        if (liftOffset == 0) {
            rootView.setTranslationY(0);
            // Records in the inherited hasMoveUp flag whether the panel is currently lifted.
            hasMoveUp = false;
        } else {
            rootView.animate()
                    .translationY(-liftOffset)
                    .setDuration(120)
                    .setInterpolator(new DecelerateInterpolator())
                    .start();
            hasMoveUp = true;
        }
    }

    /**
     * 取 IME inset 与可见区域被占用高度中的较大值。
     * 已确认停靠键盘后，若 IME inset 为 0 且占用高度不足峰值一半，则视为已关闭。
     */
    private int getKeyboardHeight() {
        int globalIme = getImeInsetBottom();
        int taskOccupy = getVisibleOccupyHeight();
        // Example: with a peak of 900, an inset of 0 and an occupied height of 300, which is below
        // 450, the result is 0, so the watcher can count the keyboard as gone.
        if (softInputConfirmedVisible && !floatingKeyboardMode && peakKeyboardHeight > DOCKED_KEYBOARD_MIN_HEIGHT
                && globalIme == 0 && taskOccupy < peakKeyboardHeight / 2) {
            return 0;
        }
        // An inset above 200 px is used on its own. Otherwise the occupied area can show a
        // keyboard that the inset misses; for example, an inset of 0 with 700 occupied gives 700.
        if (globalIme > DOCKED_KEYBOARD_MIN_HEIGHT) {
            return globalIme;
        }
        return Math.max(globalIme, taskOccupy);
    }

    /**
     * 取 Activity 窗口与弹窗宿主窗口 IME inset 的较大值。
     */
    private int getImeInsetBottom() {
        WindowInsetsCompat appInsets = ViewCompat.getRootWindowInsets(activity.getWindow().getDecorView());
        int bottom = 0;
        if (appInsets != null) {
            // Negative inset values are read as 0.
            bottom = Math.max(0, appInsets.getInsets(WindowInsetsCompat.Type.ime()).bottom);
        }
        Window popupWindow = getHostWindow();
        if (popupWindow == null) {
            return bottom;
        }
        WindowInsetsCompat popupInsets = ViewCompat.getRootWindowInsets(popupWindow.getDecorView());
        if (popupInsets == null) {
            return bottom;
        }
        return Math.max(bottom, popupInsets.getInsets(WindowInsetsCompat.Type.ime()).bottom);
    }

    /**
     * Picks the visible frame with the higher bottom edge from the activity window and the popup
     * host window, falling back to the other window's frame when one has no height. Both the lift
     * and the occupied height are measured against this frame.
     */
    private Rect getVisibleFrameForAlign() {
        Rect appFrame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(appFrame);
        Window popupWindow = getHostWindow();
        if (popupWindow == null) {
            return appFrame;
        }
        Rect taskFrame = new Rect();
        popupWindow.getDecorView().getWindowVisibleDisplayFrame(taskFrame);
        if (taskFrame.height() <= 0) {
            return appFrame;
        }
        if (appFrame.height() <= 0 || appFrame.bottom > taskFrame.bottom) {
            return taskFrame;
        }
        return appFrame;
    }

    private int getVisibleOccupyHeight() {
        Rect visibleFrame = getVisibleFrameForAlign();
        // The occupied height is a window's root height minus the visible bottom; for example,
        // 2400 minus 1500 gives 900. A negative value is clamped to 0, and the larger value of the
        // two windows is used.
        int appOccupy = activity.getWindow().getDecorView().getRootView().getHeight() - visibleFrame.bottom;
        if (appOccupy < 0) {
            appOccupy = 0;
        }
        Window popupWindow = getHostWindow();
        if (popupWindow == null) {
            return appOccupy;
        }
        int popupRootHeight = popupWindow.getDecorView().getHeight();
        int popupOccupy = popupRootHeight - visibleFrame.bottom;
        if (popupOccupy < 0) {
            popupOccupy = 0;
        }
        return Math.max(appOccupy, popupOccupy);
    }

    private boolean isInputFocused() {
        return et_window_input != null && et_window_input.hasFocus();
    }

    private boolean isAcceptingText() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Floating mode uses this together with the focus check to tell whether the input method
        // is still attached to a text field.
        return imm != null && imm.isAcceptingText();
    }

    private void forceShowSoftInput() {
        if (et_window_input == null) {
            return;
        }
        // Makes the field focusable before requesting focus, because requestFocus does nothing on
        // a view that cannot take focus. KeyboardUtils is used only when no InputMethodManager is
        // available.
        et_window_input.setFocusable(true);
        et_window_input.setFocusableInTouchMode(true);
        et_window_input.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(et_window_input, InputMethodManager.SHOW_IMPLICIT);
        } else {
            KeyboardUtils.showSoftInput(et_window_input);
        }
    }

    @Override
    protected void beforeDismiss() {
        // Clears the runnables and the lift, and hides the keyboard, before the base dismiss runs.
        // After that it reports the current text as a draft, but only if nothing was sent.
        imeHandler.removeCallbacks(showImeRunnable);
        imeHandler.removeCallbacks(armDismissRunnable);
        imeHandler.removeCallbacks(watchImeRunnable);
        liftAboveKeyboard(0);
        KeyboardUtils.hideSoftInput(this);
        super.beforeDismiss();
        if (!isFaSong && draftCallBack != null && et_window_input != null) {
            edtContent = et_window_input.getText().toString();
            draftCallBack.getCallBack(edtContent);
        }
    }

    @Override
    public void onDestroy() {
        // Empties the handler queue so no posted runnable touches the popup after it is destroyed.
        imeHandler.removeCallbacks(showImeRunnable);
        imeHandler.removeCallbacks(armDismissRunnable);
        imeHandler.removeCallbacks(watchImeRunnable);
        super.onDestroy();
    }
}
