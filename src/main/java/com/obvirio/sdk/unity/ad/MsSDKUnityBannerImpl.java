package com.obvirio.sdk.unity.ad;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.obvirio.sdk.tool.GlobalSettings;
import com.obvirio.sdk.unity.MsBaseProxy;
import com.obvirio.sdk.unity.MsPolyProxy;
import com.obvirio.sdk.unity.MsPolyProxyCallback;
import com.obvirio.sdk.util.BaseHelper;
import com.obvirio.sdk.util.LogHelper;
import com.obvirio.sdk.wrapper.banner.BannerAdListener;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 横幅实现
 */
public class MsSDKUnityBannerImpl {
    /**
     * 横幅布局位置：下
     */
    public static final int Banner_Layout_Bottom = 1;
    /**
     * 横幅布局位置：上
     */
    public static final int Banner_Layout_Top = 0;
    /**
     * app是否获得焦点
     */
    public static boolean isAppFocus;
    /**
     * 是否隐藏了下banner
     */
    private boolean isHideBottomBanner;
    /**
     * 是否顶部banner隐藏了
     */
    private boolean isHideTopBanner;
    /**
     * 是否正在更新下banner的布局
     */
    private boolean isUpdatingBottomBannerLayout;
    /**
     * 是否正在更新顶部banner的布局
     */
    private boolean isUpdatingTopBannerLayout;
    /**
     * 游戏的Activity
     */
    private WeakReference<Activity> mGameActivity;
    /**
     * 底部帧布局
     */
    private FrameLayout bottomFrameLayout;
    /**
     * 多次等待更新bottom布局的次数
     */
    private int mDelayRunnerCount;
    /**
     * 多次等待更新bottom布局的逻辑对象
     */
    private Runnable mDelayRunner;
    /**
     * 顶部内间距
     */
    private int mTopPadding;
    /**
     * 顶部帧布局
     */
    private FrameLayout topFrameLayout;
    /**
     * Holds one wrapper per placement id: showBanner adds it on first use, and removeBanner drops
     * it. ConcurrentHashMap throws on a null key in get, containsKey and put, so a null placement
     * id cannot be shown or removed.
     */
    private final Map<String, UpInnerBannerWrapper> mWrappers = new ConcurrentHashMap<String, UpInnerBannerWrapper>(2);
    /**
     * Every Unity message is sent behind a null check, so events are dropped until
     * setPolyProxyCallback runs. The reference is also handed to each new wrapper when it is
     * created, and setting it later does not reach wrappers that already exist.
     */
    private MsPolyProxyCallback polyProxyCallback;
    /**
     * 内部加载广告回调
     */
    private UpInnerBannerWrapper.InnerCallback innerCallback = new UpInnerBannerWrapper.InnerCallback() {
        // Answers true only while mWrappers still holds the id. A wrapper that removeBanner has
        // dropped, but that still gets SDK callbacks, therefore never reaches onBannerDisplayed.
        // The pid null check avoids the exception ConcurrentHashMap.get throws on a null key.
        @Override
        public boolean existWrapperByPlaceid(String pid) {
            boolean existWrapper = false;
            if (mWrappers != null && pid != null) {
                UpInnerBannerWrapper wrapper = mWrappers.get(pid);
                if (wrapper != null) {
                    existWrapper = true;
                }
            }
            if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) {
                MsPolyProxy.unityLogi("banner ====>", "exist cpPlaceId:" + pid + ",exist: " + existWrapper);
            }
            return existWrapper;
        }

        // Forwards a click to Unity, with the placement id appended to the log text and also
        // passed as the payload.
        @Override
        public void onBannerClick(UpInnerBannerWrapper bannerWrapper) {
            if (polyProxyCallback != null) {
                polyProxyCallback.invokeUnitySendMessage(GlobalSettings.Function_Banner_DidClick, GlobalSettings.UNITY_Banner_CLICK_LOG + bannerWrapper.cpPlaceId, bannerWrapper.cpPlaceId);
            }
        }

        // Runs after the wrapper's onDisplayed has set loadedView to true. The view is attached
        // only when its position is not hidden and the frame's tag still names this placement;
        // attaching clears loadedView. DidShow is sent only in that case. The early returns skip
        // it, and so does the case where the frame for the wrapper's type does not exist yet,
        // because loadedView then stays true.
        @Override
        public void onBannerDisplayed(UpInnerBannerWrapper bannerWrapper) {
            if (bannerWrapper.loadedView) {
                if (bannerWrapper.type == Banner_Layout_Top && topFrameLayout != null) {
                    // The game asked for this position to be hidden. If the frame or any
                    // descendant is visible, it is hidden again by force. loadedView stays true,
                    // so the next showBanner call for this id attaches the view.
                    if (isHideTopBanner) {
                        if (isVisibleOf(topFrameLayout)) {
                            hideBanner(Banner_Layout_Top, true);
                        }
                        if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) {
                            MsPolyProxy.unityLogi("banner ====>", "top banner is hidden, don't to show it, cpid:" + bannerWrapper.cpPlaceId);
                        }
                        return;
                    } else {
                        // The tag names the placement that last claimed this frame, through
                        // createFrameView, addAdView or showBanner. A different id means another
                        // placement now owns the top slot, so this ad is not attached.
                        Object resetTag = topFrameLayout.getTag();
                        if (resetTag != null && resetTag instanceof String) {
                            String resetId = (String) resetTag;
                            if (resetId.equals(bannerWrapper.cpPlaceId)) {
                                bannerWrapper.loadedView = false;
                                // addAdView posts the attach to the UI thread, and
                                // updateWindowViewToTop repositions the window 200 ms later, after
                                // that post has run.
                                addAdView(topFrameLayout, bannerWrapper.getBannerView(), Banner_Layout_Top, bannerWrapper.cpPlaceId);
                                updateWindowViewToTop(topFrameLayout, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                            } else {
                                if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) {
                                    MsPolyProxy.unityLogi("banner ====>", "onBannerDisplayed don't addAdView tagid" + resetId + " unequals  cpid:" + bannerWrapper.cpPlaceId);
                                }
                                return;
                            }
                        } else {
                            if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) {
                                MsPolyProxy.unityLogi("banner ====>", "onBannerDisplayed not exist tag value at cpid:" + bannerWrapper.cpPlaceId);
                            }
                            return;
                        }
                    }
                } else if (bannerWrapper.type == Banner_Layout_Bottom && bottomFrameLayout != null) {
                    if (isHideBottomBanner) {
                        if (isVisibleOf(bottomFrameLayout)) {
                            hideBanner(Banner_Layout_Bottom, true);
                        }
                        if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) {
                            MsPolyProxy.unityLogi("banner ====>", "bottom banner is hidden, don't to show it, cpid:" + bannerWrapper.cpPlaceId);
                        }
                        return;
                    } else {
                        Object resetTag = bottomFrameLayout.getTag();
                        if (resetTag != null && resetTag instanceof String) {
                            String resetId = (String) resetTag;
                            if (resetId.equals(bannerWrapper.cpPlaceId)) {
                                bannerWrapper.loadedView = false;
                                addAdView(bottomFrameLayout, bannerWrapper.getBannerView(), Banner_Layout_Bottom, bannerWrapper.cpPlaceId);
                                updateWindowViewToBottom(bottomFrameLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                            } else {
                                if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) {
                                    MsPolyProxy.unityLogi("banner ====>", "onBannerDisplayed don't addAdView tagid" + resetId + " unequals  cpid:" + bannerWrapper.cpPlaceId);
                                }
                                return;
                            }
                        } else {
                            if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) {
                                MsPolyProxy.unityLogi("banner ====>", "onBannerDisplayed not exist tag value at cpid:" + bannerWrapper.cpPlaceId);
                            }
                            return;
                        }
                    }
                }
                // loadedView is false here only when one of the two branches above attached the
                // view, so Unity hears DidShow once for each attach.
                if (polyProxyCallback != null && !bannerWrapper.loadedView) {
                    polyProxyCallback.invokeUnitySendMessage(GlobalSettings.Function_Banner_DidShow, GlobalSettings.UNITY_Banner_SHOW_LOG + bannerWrapper.cpPlaceId, bannerWrapper.cpPlaceId);
                }
            }
        }
    };

    /**
     * 创建布局视图。
     */
    private void addAdView(final ViewGroup groupView, final View adView, final int type, final String cpid) {
        // Replaces the frame's content with adView on the UI thread and retags the frame with
        // cpid. When the tag already matches cpid, or cpid is null, and adView is already a direct
        // child, nothing is done. This keeps removeAllViews from detaching and re-adding the same
        // view.
        if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) {
            MsPolyProxy.unityLogi("banner ====>", "addAdView adView is null:" + (adView == null) + " at cpId:" + cpid);
        }
        if (mGameActivity == null || mGameActivity.get() == null) {
            return;
        }
        boolean isInsert = false;
        if (adView != null && groupView != null) {
            Object tagobj = groupView.getTag();
            if (tagobj instanceof String) {
                String tagid = (String) tagobj;
                // A null cpid counts as a match, so only the child scan decides whether the frame
                // is skipped.
                if (cpid == null || tagid.equals(cpid)) {
                    int childCounts = groupView.getChildCount();
                    int index = 0;
                    while (index < childCounts) {
                        View v = groupView.getChildAt(index);
                        if (v == adView) {
                            isInsert = true;
                            if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) {
                                MsPolyProxy.unityLogi("banner ====>", "adView is exist in parent view, type:" + type);
                            }
                            break;
                        }
                        index++;
                    }
                }
            }
        }
        // The view is already in place, so there is nothing to re-add and the frame's visibility
        // is left as it is.
        if (isInsert) {
            return;
        }
        // 获取Activity
        final Activity activity = mGameActivity.get();
        // Both views are needed before anything is posted. The activity was checked at the top of
        // the method.
        if (groupView == null || adView == null || mGameActivity == null) {
            return;
        }
        // WRAP_CONTENT with horizontal centring inside the frame. The centring matters only when
        // the frame is wider than the ad, for example after updateTopViewLayout sets the window to
        // the full screen width.
        final FrameLayout.LayoutParams adViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        adViewLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        activity.runOnUiThread(new Runnable() {
            @SuppressWarnings("ResultOfMethodCallIgnored")
            @Override
            public void run() {
                if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) {
                    MsPolyProxy.unityLogi("banner ====>", "addAdView groupView removeAllViews, type:" + type);
                }
                try {
                    //重设tag
                    groupView.setTag(cpid);
                    groupView.removeAllViews();
                    // 修改可见
                    int curVisibility = groupView.getVisibility();
                    if (curVisibility == View.INVISIBLE || curVisibility == View.GONE) {
                        groupView.setVisibility(View.VISIBLE);
                    }
                    groupView.addView(adView, adViewLayoutParams);
                    // Asks for a new layout pass so the WRAP_CONTENT window can resize to fit the
                    // new child.
                    groupView.requestLayout();//force layout
                    groupView.postInvalidate();
                    if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) {
                        MsPolyProxy.unityLogi("banner ====>", "addAdView into groupView type:" + type);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 添加到窗口
     */
    private void addToWindow(View view, int gravity) {
        // Adds the view as its own window through the activity's WindowManager, using
        // createWindowParams for the given gravity. windowManager.addView can throw. Both callers
        // in createFrameView catch the throw and set their frame back to null.
        if (mGameActivity == null || mGameActivity.get() == null) {
            return;
        }
        Activity activity = mGameActivity.get();
        if (activity == null) {
            return;
        }
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams params = createWindowParams(gravity);
        windowManager.addView(view, params);
    }

    /**
     * 创建帧布局
     */
    private void createFrameView(final int type, final String cpId) {
        // Builds each position's frame only once. Later calls do nothing, even with a different
        // cpId, so the tag is set here only when the frame is created, and showBanner retags it
        // afterwards. When called on the UI thread, runOnUiThread runs the block at once and the
        // frame exists on return. From another thread it is created later, and showBanner's reads
        // that follow still see null.
        if (mGameActivity == null || mGameActivity.get() == null) {
            return;
        }
        if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) {
            MsPolyProxy.unityLogi("banner ====>", "createFrameView  type:" + type);
        }
        final Activity gameActivity = mGameActivity.get();
        if (type == Banner_Layout_Top) {
            if (topFrameLayout != null) {
                //top banner is already added.
            } else {
                gameActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The field is assigned before the window add, so the catch can reset it
                        // to null and the position can be created again on a later call.
                        topFrameLayout = new FrameLayout(gameActivity);
                        try {
                            addToWindow(topFrameLayout, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                            //reset tag ,avoid remove failed.
                            topFrameLayout.setTag(cpId);
                        } catch (Throwable e) {
                            topFrameLayout = null;
                            e.printStackTrace();
                        } finally {
                            // A new frame always starts GONE, and only addAdView or showBannerView
                            // makes it visible.
                            if (topFrameLayout != null) {
                                topFrameLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                });
            }
        } else if (type == Banner_Layout_Bottom) {
            if (bottomFrameLayout != null) {
                //bottom banner is already added.
            } else {
                // 独立布局
                gameActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Assigned before the window add for the same reason as the top frame: a
                        // failed add resets it to null, so the next showBanner call retries
                        // creation.
                        bottomFrameLayout = new FrameLayout(gameActivity);
                        try {
                            if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) {
                                MsPolyProxy.unityLogi("banner ====>", "will addAdView bottomview ");
                            }
                            addToWindow(bottomFrameLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                            bottomFrameLayout.setTag(cpId);
                            if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) {
                                MsPolyProxy.unityLogi("banner ====>", "did addAdView bottomview ");
                            }
                        } catch (Throwable e) {
                            MsPolyProxy.unityLogi("banner ====>", "addAdView bottomview Throwable \uff1a" + e);
                            bottomFrameLayout = null;
                            e.printStackTrace();
                        } finally {
                            if (bottomFrameLayout != null) {
                                bottomFrameLayout.setVisibility(View.GONE);
                            }
                            if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) {
                                MsPolyProxy.unityLogi("banner ====>", "did addAdView bottomFrameLayout: " + bottomFrameLayout);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * 创建窗口参数
     */
    private WindowManager.LayoutParams createWindowParams(int gravity) {
        // Builds a WRAP_CONTENT panel window with a translucent pixel format. FLAG_NOT_FOCUSABLE
        // keeps key input with the game window, FLAG_NOT_TOUCH_MODAL lets touches outside the
        // banner reach the windows behind it, and FLAG_LAYOUT_IN_SCREEN places it within the whole
        // screen. The gravity decides which edge the x and y offsets are measured from.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.format = PixelFormat.TRANSLUCENT;
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = gravity;
        return params;
    }

    /**
     * 获取实际屏幕大小
     */
    private Point getRealScreenSize(Context context) {
        // Returns the full physical display size, system bars included. API 17 and later use
        // getRealSize, and API 14 to 16 read getRawWidth and getRawHeight by reflection. Below API
        // 14, or if the reflection fails, the point stays at 0 by 0.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point point = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(point);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            try {
                Method method = Display.class.getMethod("getRawWidth");
                point.x = (Integer) method.invoke(display);
                method = Display.class.getMethod("getRawHeight");
                point.y = (Integer) method.invoke(display);
            } catch (Throwable e) {
            }
        }
        return point;
    }

    /**
     * 获取nav高度
     */
    private int getNavBarHeight(Context context) {
        // Returns 0 when the device reports a permanent menu key or a hardware back key. Otherwise
        // it reads the system dimen resource by name: portrait uses navigation_bar_height, tablets
        // in landscape use navigation_bar_height_landscape, and phones in landscape use
        // navigation_bar_width.
        boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

        if (hasMenuKey || hasBackKey) {
            return 0;
        }

        Resources resources = context.getResources();
        int navBarHeightResourceId;
        int orientation = resources.getConfiguration().orientation;
        if (isTablet(context)) {
            navBarHeightResourceId = resources.getIdentifier(
                    orientation == Configuration.ORIENTATION_PORTRAIT
                            ? "navigation_bar_height"
                            : "navigation_bar_height_landscape", "dimen", "android");
        } else {
            navBarHeightResourceId = resources.getIdentifier(
                    orientation == Configuration.ORIENTATION_PORTRAIT
                            ? "navigation_bar_height"
                            : "navigation_bar_width", "dimen", "android");
        }

        // getIdentifier returns 0 when the name is unknown, so the result is never negative.
        return navBarHeightResourceId > 0 ? resources.getDimensionPixelSize(navBarHeightResourceId) : 0;
    }

    /**
     * 隐藏横幅
     */
    private void hideBanner(final int type, final boolean closeForce) {
        // The hidden flag is recorded before anything else, so the request is remembered even when
        // the frame does not exist yet, and later display callbacks respect it. With closeForce
        // false, a frame that is not VISIBLE is left alone. The public hideBanner always passes
        // true.
        if (type == Banner_Layout_Top && topFrameLayout != null) {
            isHideTopBanner = true;
            boolean isShowing = (topFrameLayout.getVisibility() == View.VISIBLE);
            if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) {
                MsPolyProxy.unityLogi("banner ====>", "hide top Banner, view is shown: " + isShowing + ", force: " + closeForce);
            }
            if (isShowing || closeForce) {
                hideBannerView(topFrameLayout, closeForce);
            } else {
                return;
            }
        } else if (type == Banner_Layout_Bottom && bottomFrameLayout != null) {
            isHideBottomBanner = true;
            boolean isShowing = (bottomFrameLayout.getVisibility() == View.VISIBLE);
            if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) {
                MsPolyProxy.unityLogi("banner ====>", "hide bottom Banner, view is shown: " + isShowing + ", force: " + closeForce);
            }
            if (isShowing || closeForce) {
                hideBannerView(bottomFrameLayout, closeForce);
            } else {
                return;
            }
        } else {
            // No frame exists for this position yet. The flag is kept, and Unity is told the
            // banner will be hidden. A type other than 0 or 1 only logs.
            if (type == Banner_Layout_Bottom) {
                isHideBottomBanner = true;
                if (polyProxyCallback != null) {
                    polyProxyCallback.invokeUnitySendMessage(GlobalSettings.Function_Banner_BOTTOMVIEW__WILL_HIDE, "BottomBanner will be invisible", "");
                }
            } else if (type == Banner_Layout_Top) {
                isHideTopBanner = true;
                if (polyProxyCallback != null) {
                    polyProxyCallback.invokeUnitySendMessage(GlobalSettings.Function_Banner_TOPVIEW_WILL_HIDE, "TopBanner will be invisible", "");
                }
            }
            if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) {
                MsPolyProxy.unityLogi("banner ====>", "hideBanner do nothing, maybe the parent view is null.");
            }
            return;
        }
    }

    /**
     * 隐藏横幅视图
     */
    private void hideBannerView(final ViewGroup groupView, final boolean force) {
        // Tells the owning wrapper, found through the frame's tag, that it is hidden. On the UI
        // thread it then sets the first child GONE at once and the frame GONE 50 ms later. Unity
        // receives the HIDDEN message right away, before the frame itself is GONE.
        if (mGameActivity == null || mGameActivity.get() == null) {
            return;
        }
        Object resetTag = groupView.getTag();
        if (resetTag instanceof String) {
            String tagId = (String) resetTag;
            UpInnerBannerWrapper inner = mWrappers.get(tagId);
            if (inner != null) {
                inner.setHiden(true);
            }
        }
        final Activity activity = mGameActivity.get();
        if (groupView == null || activity == null) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean shown = (groupView.getVisibility() == View.VISIBLE);
                if (shown || force) {
                    groupView.clearAnimation();
                    if (groupView.getChildCount() > 0) {
                        View childAt = groupView.getChildAt(0);
                        boolean childShown = (childAt.getVisibility() == View.VISIBLE);
                        if (childShown) {
                            childAt.clearAnimation();
                            childAt.setVisibility(View.GONE);
                        }
                    }
                    groupView.requestLayout();
                    // 延迟50ms后设置为GONE, unless the banner was shown again meanwhile
                    BaseHelper.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // Any frame other than topFrameLayout is read against the bottom flag.
                            // If showBanner cleared the flag during the 50 ms, the frame stays
                            // VISIBLE, and showBannerView has already restored the child.
                            if (groupView == topFrameLayout ? isHideTopBanner : isHideBottomBanner) {
                                groupView.setVisibility(View.GONE);
                            }
                        }
                    }, 50);
                    if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) {
                        MsPolyProxy.unityLogi("banner ====>", "hideBannerView() did set view GONE, force: " + force);
                    }
                    if (polyProxyCallback != null) {
                        if (groupView == topFrameLayout) {
                            polyProxyCallback.invokeUnitySendMessage(GlobalSettings.Function_Banner_TOPVIEW_HIDDEN, GlobalSettings.UNITY_Banner_TOPSHOW_LOG, "");
                            if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) {
                                MsPolyProxy.unityLogi("banner ====>", "TopBanner is invisible:" + groupView.getVisibility());
                            }
                        } else {
                            polyProxyCallback.invokeUnitySendMessage(GlobalSettings.Function_Banner_BOTTOMVIEW_HIDDEN, GlobalSettings.UNITY_Banner_BOTTOMSHOW_LOG, "");
                            if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) {
                                MsPolyProxy.unityLogi("banner ====>", "BottomBanner is invisible:" + groupView.getVisibility());
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 是否全屏幕
     */
    private boolean isFullScreen(Activity activity) {
        // True when the activity window's flags include FLAG_FULLSCREEN.
        if ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
            return true;
        }
        return false;
    }

    /**
     * 是否是Pad
     */
    private boolean isTablet(Context context) {
        // Masks out the screen size class. Size classes are numbered in increasing order, so LARGE
        // and XLARGE both count as tablets.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * viewgroup是否在展示，如果是视图有一个在展示就为true。
     */
    private boolean isVisibleOf(ViewGroup viewGroup) {
        // Recursive test. It is true if the group is VISIBLE, else if any direct child is VISIBLE,
        // else if a child group passes the same test. Ancestors are never checked, so a GONE frame
        // whose banner child is still VISIBLE counts as visible. onApplicationFocus relies on that
        // to find frames that need hiding again.
        if (viewGroup == null) {
            return false;
        }
        if (viewGroup.getVisibility() == View.VISIBLE) {
            if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) {
                MsPolyProxy.unityLogi("banner ====>", "viewGroup isvisible ");
            }
            return true;
        }
        int childCounts = viewGroup.getChildCount();
        if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) {
            MsPolyProxy.unityLogi("banner ====>", "viewGroup child size " + childCounts);
        }
        for (int i = 0; i < childCounts; i++) {
            View childView = viewGroup.getChildAt(i);
            if (childView.getVisibility() == View.VISIBLE) {
                if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) {
                    MsPolyProxy.unityLogi("banner ====>", "viewGroup child at " + i + " " + childView.getClass().getSimpleName() + "] is visible");
                }
                return true;
            }
            if (childView instanceof ViewGroup) {
                ViewGroup childGroup = (ViewGroup) childView;
                int childCt = childGroup.getChildCount();
                if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) {
                    MsPolyProxy.unityLogi("banner ====>", "viewGroup child2 size " + childCt);
                }
                if (childCt > 0 && isVisibleOf(childGroup)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 从视图中移除广告视图
     */
    private void removeAdViewFrom(final ViewGroup groupView) {
        // Clears the frame on the UI thread. It drops the background from API 16 on, removes every
        // child, and sets the frame GONE 50 ms later. Unlike hideBannerView, it does not check the
        // hidden flag before going GONE, and it leaves the tag naming the removed placement.
        if (groupView == null || mGameActivity == null) {
            return;
        }
        Activity activity = mGameActivity.get();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) {
                        MsPolyProxy.unityLogi("banner ====>", "removeAdViewFrom getChildCount:" + groupView.getChildCount());
                    }
                    groupView.clearAnimation();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        groupView.setBackground(null);
                    }
                    groupView.removeAllViews();
                    groupView.requestLayout();//force layout
                    // 延迟50ms后设置为GONE
                    BaseHelper.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            groupView.setVisibility(View.GONE);
                            if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) {
                                MsPolyProxy.unityLogi("banner ====>", "removeAdViewFrom did setVisibility(GONE) ");
                            }
                        }
                    }, 50);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 展示横幅
     */
    private void showBanner(final int type, final boolean forceRemove) {
        // The reverse of hideBanner. It clears the hidden flag first, then shows the frame if it
        // is not VISIBLE or forceRemove is set. The public showBanner always passes true, so the
        // first child is restored even on a frame that is already VISIBLE.
        if (type == Banner_Layout_Top && topFrameLayout != null) {
            isHideTopBanner = false;
            boolean isShowing = (topFrameLayout.getVisibility() == View.VISIBLE);
            if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) {
                MsPolyProxy.unityLogi("banner ====>", "show top Banner, view is shown: " + isShowing + ", force: " + forceRemove);
            }
            if (!isShowing || forceRemove) {
                showBannerView(topFrameLayout);
            } else {
                return;
            }
        } else if (type == Banner_Layout_Bottom && bottomFrameLayout != null) {
            isHideBottomBanner = false;
            boolean isShowing = (bottomFrameLayout.getVisibility() == View.VISIBLE);
            if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) {
                MsPolyProxy.unityLogi("banner ====>", "show bottom Banner, view is shown: " + isShowing + ", force: " + forceRemove);
            }
            if (!isShowing || forceRemove) {
                showBannerView(bottomFrameLayout);
            } else {
                return;
            }
        } else {
            // Without a frame only the flag is cleared, so a later onBannerDisplayed for this
            // position is not blocked.
            if (type == Banner_Layout_Bottom) isHideBottomBanner = false;
            else if (type == Banner_Layout_Top) isHideTopBanner = false;
            if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) {
                MsPolyProxy.unityLogi("banner ====>", "showBanner do nothing, maybe the parent view is null.");
            }
            return;
        }
    }

    /**
     * 展示横幅视图。
     */
    private void showBannerView(final ViewGroup groupView) {
        // Tells the owning wrapper, found through the tag, that it is no longer hidden. It then
        // posts a UI-thread step that makes the first child and the frame VISIBLE.
        if (mGameActivity == null || mGameActivity.get() == null) {
            return;
        }
        Object resetTag = groupView.getTag();
        if (resetTag instanceof String) {
            String tagId = (String) resetTag;
            UpInnerBannerWrapper inner = mWrappers.get(tagId);
            if (inner != null) {
                inner.setHiden(false);
            }
        }
        Activity activity = mGameActivity.get();
        if (groupView == null || mGameActivity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int curVisibility = groupView.getVisibility();
                // The first child is restored even while the frame is still VISIBLE, because
                // hideBannerView sets it GONE at once and the frame only 50 ms later.
                if (groupView.getChildCount() > 0) {
                    groupView.getChildAt(0).setVisibility(View.VISIBLE);
                }
                if (curVisibility == View.INVISIBLE || curVisibility == View.GONE) {
                    // 修改可见
                    groupView.setVisibility(View.VISIBLE);
                    if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) {
                        MsPolyProxy.unityLogi("banner ====>", "showBannerView is call invisible:" + groupView.getVisibility());
                    }
                }
            }
        });
    }

    /**
     * 尝试延迟更新下视图布局
     */
    private void tryToDelayUpdateBottomViewLayout(final View bottomFrameLayout) {
        // Retries positioning the bottom window every 600 ms while the screen and the recorded
        // orientation disagree. Without focus it only marks the update as pending and resets the
        // counter; onApplicationFocus(true) then starts it again through updateWindowViewToBottom.
        if (!isAppFocus) { // APP不在焦点时，需要等待直到获取焦点，再更新视图的布局位置。
            isUpdatingBottomBannerLayout = true;
            mDelayRunnerCount = 0;
            return;
        }
        // 最多等待[30 * 600]ms
        if (mDelayRunnerCount > 30) {
            return;
        }
        mDelayRunnerCount++;
        // Any retry already waiting is cancelled first, so at most one is ever queued.
        if (mDelayRunner != null) {
            BaseHelper.removeOnMainThread(mDelayRunner);
            mDelayRunner = null;
        }
        mDelayRunner = new Runnable() {
            @Override
            public void run() {
                try {
                    mDelayRunner = null;
                    updateBottomViewLayout(bottomFrameLayout);
                } catch (Throwable e) {
                }
            }
        };
        BaseHelper.runOnMainThread(mDelayRunner, 600);
    }

    /**
     * 更新下試圖布局
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    private void updateBottomViewLayout(View updateWindowView) {
        // Places the bottom window so its lower edge meets the bottom of the real screen.
        // Positioning is skipped and retried when the real screen shape disagrees with
        // MsBaseProxy.sActivityOrentation, meaning a rotation has not settled yet.
        // updateViewLayout is called only when the new x or y differs from where the view now sits
        // on screen.
        if (mGameActivity == null || mGameActivity.get() == null) {
            return;
        }
        Activity activity = mGameActivity.get();
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

        // 判断是不是横屏
        Point size = getRealScreenSize(activity);
        // 是否竖屏
        if (MsBaseProxy.sActivityOrentation == Configuration.ORIENTATION_PORTRAIT) {
            // Example: portrait is expected, but the real size is 1920 by 1080, wider than tall,
            // so the layout is retried later. Any other orientation value skips both checks.
            if (size.x > size.y) { // 为横屏模式
                tryToDelayUpdateBottomViewLayout(updateWindowView);
                if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) {
                    MsPolyProxy.unityLogi("banner ====>", "updateWindowViewToBottom, Screen is not portrait.");
                }
                return;
            }
        } else if (MsBaseProxy.sActivityOrentation == Configuration.ORIENTATION_LANDSCAPE) {
            if (size.x < size.y) {
                tryToDelayUpdateBottomViewLayout(updateWindowView);
                if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) {
                    MsPolyProxy.unityLogi("banner ====>", "updateWindowViewToBottom, Screen is not landscape.");
                }
                return;
            }
        }

        // 获取nav高度
        int navheight = getNavBarHeight(activity);

        if (navheight >= 0) {
            // TOP gravity makes y an offset from the top edge. The BOTTOM gravity used when the
            // window was added is replaced here.
            WindowManager.LayoutParams params = createWindowParams(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            int updateViewheight = updateWindowView.getHeight();
            if (updateViewheight == 0) {
                // 尚未布局时改用测量高度
                updateViewheight = updateWindowView.getMeasuredHeight();
            }
            // view高度为0的时候。
            if (updateViewheight == 0) {
                if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) {
                    MsPolyProxy.unityLogi("banner ====>", "updateWindowViewToBottom, params.y:" + params.y + ", view ht is 0");
                    MsPolyProxy.unityLogi("banner ====>", "updateWindowViewToBottom, wd:" + size.x + ",view wd: " + updateWindowView.getWidth());
                }
                return;
            }

            // 默认底部
            params.y = size.y - updateViewheight;
            // A view wider than the screen is clamped to the screen width, and x then stays 0
            // under centred gravity.
            if (updateWindowView.getWidth() > size.x) {
                params.width = size.x;
            }
            int[] screenPosition = new int[2];
            // The current on-screen position is used only to decide whether updateViewLayout is
            // needed.
            updateWindowView.getLocationOnScreen(screenPosition);
            try {
                boolean haveChanged = false;
                if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) {
                    MsPolyProxy.unityLogi("banner ====>", "updateWindowViewToBottom, screenPosition[0]:" + screenPosition[0] + ", screenPosition[1]: " + screenPosition[1]);
                }
                // Example: with a screen width of 1080 and a banner width of 720, x = (1080 - 720)
                // >> 1 = 180. x is set only when the view is narrower than the screen; otherwise
                // it stays 0. It is counted from the left edge then, as centred gravity would
                // count it from the middle.
                if (updateWindowView.getWidth() > 0 && size.x > updateWindowView.getWidth()) {
                    int dis = size.x - updateWindowView.getWidth();
                    dis = dis >> 1;
                    haveChanged = dis != screenPosition[0];
                    params.gravity = Gravity.TOP | Gravity.LEFT;
                    params.x = dis;
                    if (haveChanged) {
                        screenPosition[0] = dis;
                    }
                }
                // When x needs no change, y alone decides. Example: the view's top is already at
                // 1770 and y is 1770, so no update is sent.
                if (!haveChanged) {
                    haveChanged = params.y != screenPosition[1];
                }
                if (haveChanged) {
                    try {
                        wm.updateViewLayout(updateWindowView, params);
                        if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) {
                            MsPolyProxy.unityLogi("banner ====>", "updateWindowViewToBottom ok");
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) {
                MsPolyProxy.unityLogi("banner ====>", "updateWindowViewToBottom bottomFrameLayout: " + bottomFrameLayout);
                MsPolyProxy.unityLogi("banner ====>", "updateWindowViewToBottom, params.y:" + params.y);
                MsPolyProxy.unityLogi("banner ====>", "updateWindowViewToBottom, wd:" + size.x + ",view wd: " + updateWindowView.getWidth());
                MsPolyProxy.unityLogi("banner ====>", "updateWindowViewToBottom, measureht:" + updateWindowView.getHeight());
                MsPolyProxy.unityLogi("banner ====>", "updateWindowViewToBottom, screenPosition[1]:" + screenPosition[1]);
            }
        }
        if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) {
            MsPolyProxy.unityLogi("banner ====>", "updateWindowViewToBottom, screenHt:" + size.y + ", navht: " + navheight);
        }
        // Debug-only output of the view's tag and its current top on screen.
        if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) {
            Object resetTag = updateWindowView.getTag();
            String tag = null;
            if (resetTag instanceof String) {
                tag = (String) resetTag;
            }
            int[] screenPosition = new int[2];
            updateWindowView.getLocationOnScreen(screenPosition);

            LogHelper.d(tag + "updateBottomViewLayout(),screenHeight: " + size.y + ", top: " + screenPosition[1]);
        }
    }

    /**
     * 更新上方法布局
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    private void updateTopViewLayout(View updateWindowView) {
        // Sizes and offsets the top window. In portrait, the top padding comes from MsBangsHelper,
        // and its status-bar check runs only until isCheckedBangs reports it done; in other
        // orientations the padding is reset to 0. That replaces any value from
        // setTopBannerTopPadding in both cases.
        if (mGameActivity == null || mGameActivity.get() == null) {
            return;
        }
        Activity activity = mGameActivity.get();
        if (activity == null) {
            return;
        }
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

        // 判断是不是横屏
        Point size = getRealScreenSize(activity);

        // 刘海屏幕检测
        int orintation = activity.getResources().getConfiguration().orientation;
        if (orintation == Configuration.ORIENTATION_PORTRAIT) {
            if (!MsBangsHelper.isCheckedBangs()) {
                // check bangs
                boolean hasBangsInStatusBar = MsBangsHelper.hasBangsInStatusBar(activity);
                if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) {
                    MsPolyProxy.unityLogi("banner ====>", "updateTopViewLayout hasBangsInStatusBar: " + hasBangsInStatusBar + ", height: " + MsBangsHelper.getBangsHeight());
                }
            }
            mTopPadding = MsBangsHelper.getBangsHeight();
        } else if (mTopPadding != 0) {
            mTopPadding = 0;
        }

        // 顶部内间距改变
        boolean topPaddingChanged = mTopPadding != 0;

        if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) {
            MsPolyProxy.unityLogi("banner ====>", "updateTopViewLayout mTopPadding: " + mTopPadding + ", y: " + size.y);
        }
        // Example: a 1080-wide screen with 80 px of padding gives a window 1080 wide at y = 80.
        // With no padding and a view that fits, nothing is updated, and the window keeps the TOP
        // gravity it was added with.
        if (updateWindowView.getWidth() > size.x || topPaddingChanged) {
            WindowManager.LayoutParams params = createWindowParams(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            // 1 确保顶部宽度顶格使用
            params.width = size.x;
            // 适配水滴屏
            if (topPaddingChanged) {
                params.y = mTopPadding;
            }
            try {
                wm.updateViewLayout(updateWindowView, params);
                if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) {
                    MsPolyProxy.unityLogi("banner ====>", "updateTopViewLayout ok, topPaddingChanged: " + topPaddingChanged);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) {
            MsPolyProxy.unityLogi("banner ====>", "updateTopViewLayout, screen:" + size.x + ", view wd: " + updateWindowView.getWidth());
        }
    }

    /**
     * 更新底部自定义视图位置到底部
     *
     * @param updateWindowView
     *         自定义视图
     * @param gravity
     *         位置布局,现阶段未使用
     */
    private void updateWindowViewToBottom(final View updateWindowView, final int gravity) {
        // Marks the update as pending, then on the main thread 300 ms later lays out the bottom
        // window, but only if the app has focus. Without focus the flag stays set, and
        // onApplicationFocus(true) calls this again. The gravity argument is not read.
        isUpdatingBottomBannerLayout = true;
        BaseHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isAppFocus) {
                        isUpdatingBottomBannerLayout = false;
                        updateBottomViewLayout(updateWindowView);
                    }
                } catch (Throwable e) {
                }
            }
        }, 300);
    }

    /**
     * 更新顶部自定义视图位置
     *
     * @param updateWindowView
     *         自定义视图
     * @param gravity
     *         位置布局
     */
    private void updateWindowViewToTop(final View updateWindowView, final int gravity) {
        // Same scheme as the bottom variant, but it waits 200 ms and posts through the view itself
        // rather than BaseHelper. The gravity argument is not read either, since
        // updateTopViewLayout builds its own TOP parameters.
        isUpdatingTopBannerLayout = true;
        updateWindowView.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isAppFocus) {
                        isUpdatingTopBannerLayout = false;
                        updateTopViewLayout(updateWindowView);
                    }
                } catch (Throwable e) {
                }
            }
        }, 200);
    }

    /**
     * 隐藏横幅。
     *
     * @param type
     *         横幅所在布局位置类型
     */
    public void hideBanner(int type) {
        // Public entry point, always forced, so even a frame that is not VISIBLE has its child set
        // GONE and Unity receives the HIDDEN message.
        if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) {
            MsPolyProxy.unityLogi("banner ====>", "call hideBanner(" + type + ") ");
        }
        hideBanner(type, true);
    }

    /**
     * 应用焦点改变。
     *
     * @param hasFocus
     *         焦点
     */
    public void onApplicationFocus(boolean hasFocus) {
        // isAppFocus is static and shared by every instance. On gaining focus, any layout update
        // left pending while unfocused is run again, unless that position is hidden.
        isAppFocus = hasFocus;
        if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) {
            MsPolyProxy.unityLogi("banner ====>", "onApplicationFocus hasfocus: " + hasFocus);
        }
        if (isAppFocus) {
            if (isUpdatingBottomBannerLayout) {
                isUpdatingBottomBannerLayout = false;
                if (bottomFrameLayout != null && !isHideBottomBanner) {
                    updateWindowViewToBottom(bottomFrameLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                }
            }
            if (isUpdatingTopBannerLayout) {
                isUpdatingTopBannerLayout = false;
                if (topFrameLayout != null && !isHideTopBanner) {
                    // The BOTTOM gravity passed here is ignored by updateWindowViewToTop.
                    updateWindowViewToTop(topFrameLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                }
            }
            if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) {
                MsPolyProxy.unityLogi("banner ====>", "topFrameLayout    is hide:" + isHideTopBanner + ", visibility: " + (topFrameLayout == null ? -10000 : topFrameLayout.getVisibility()));
                MsPolyProxy.unityLogi("banner ====>", "bottomFrameLayout is hide:" + isHideBottomBanner + ", visibility: " + (bottomFrameLayout == null ? -10000 : bottomFrameLayout.getVisibility()));
            }
            // 已隐藏的横幅若仍可见，重新隐藏
            if (isHideTopBanner && topFrameLayout != null) {
                boolean visible = isVisibleOf(topFrameLayout);
                if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) {
                    MsPolyProxy.unityLogi("banner ====>", "topFrameLayout visible: " + visible + ", SDK_INT: " + Build.VERSION.SDK_INT);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (visible) {
                        if (topFrameLayout.getChildCount() > 0 && topFrameLayout.getVisibility() != View.VISIBLE) {
                            topFrameLayout.setVisibility(View.VISIBLE);
                        }
                        hideBanner(Banner_Layout_Top, true);
                    }
                } else {
                    // With force false, hideBanner acts only if the frame itself is VISIBLE.
                    hideBanner(Banner_Layout_Top, visible);
                }
            }
            if (isHideBottomBanner && bottomFrameLayout != null) {
                boolean visible = isVisibleOf(bottomFrameLayout);
                if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) {
                    MsPolyProxy.unityLogi("banner ====>", "bottomFrameLayout visible: " + visible + ", SDK_INT: " + Build.VERSION.SDK_INT);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (visible) {
                        if (bottomFrameLayout.getChildCount() > 0 && bottomFrameLayout.getVisibility() != View.VISIBLE) {
                            bottomFrameLayout.setVisibility(View.VISIBLE);
                        }
                        hideBanner(Banner_Layout_Bottom, true);
                    }
                } else {
                    hideBanner(Banner_Layout_Bottom, visible);
                }
            }
        }
    }

    /**
     * 移除横幅
     *
     * @param cpPlaceId
     *         cp拆分广告位id
     */
    public void removeBanner(final String cpPlaceId) {
        // Removal runs on the main thread. It drops the wrapper from mWrappers, destroys it, marks
        // its position hidden, and clears that position's frame. The frame is cleared even if its
        // tag names another placement, because removeAdViewFrom does not check the tag. Unity
        // always receives DidRemove, with a success or a failure log depending on whether the id
        // was present.
        if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) {
            MsPolyProxy.unityLogi("banner ====>", "will removeBanner cpPlaceId:" + cpPlaceId);
        }
        if (mWrappers == null) {
            if (polyProxyCallback != null) {
                polyProxyCallback.invokeUnitySendMessage(GlobalSettings.Function_Banner_DidRemove, GlobalSettings.UNITY_Banner_REMOVE_FAIL_LOG + cpPlaceId, cpPlaceId);
            }
            return;
        }
        BaseHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                UpInnerBannerWrapper bannerWrapper = null;
                // 存在
                if (mWrappers.containsKey(cpPlaceId)) {
                    bannerWrapper = mWrappers.remove(cpPlaceId);
                    if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) {
                        MsPolyProxy.unityLogi("banner ====>", "did removeBanner :" + (bannerWrapper != null));
                    }
                }
                if (bannerWrapper != null) {
                    bannerWrapper.destroy();
                    if (bannerWrapper.type == Banner_Layout_Top) {
                        isHideTopBanner = true;
                        removeAdViewFrom(topFrameLayout);
                    } else if (bannerWrapper.type == Banner_Layout_Bottom) {
                        isHideBottomBanner = true;
                        removeAdViewFrom(bottomFrameLayout);
                    }
                    if (polyProxyCallback != null) {
                        polyProxyCallback.invokeUnitySendMessage(GlobalSettings.Function_Banner_DidRemove, GlobalSettings.UNITY_Banner_REMOVE_SUCCESS_LOG + cpPlaceId, cpPlaceId);
                    }
                    if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) {
                        LogHelper.d("removeBanner() success");
                    }
                } else {
                    if (polyProxyCallback != null) {
                        polyProxyCallback.invokeUnitySendMessage(GlobalSettings.Function_Banner_DidRemove, GlobalSettings.UNITY_Banner_REMOVE_FAIL_LOG + cpPlaceId, cpPlaceId);
                    }
                    if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) {
                        LogHelper.d("removeBanner() fail, bannerWrapper is null.");
                    }
                }
            }
        });
    }

    /**
     * 设置游戏的Activity
     */
    public void setGameActivity(Activity gameActivity) {
        // A weak reference keeps this object from holding the activity alive. When the activity is
        // collected, every public call returns early until a new one is set.
        if (mGameActivity != null) {
            mGameActivity.clear();
        }
        mGameActivity = new WeakReference<Activity>(gameActivity);
    }

    /**
     * 设置Unity消息回调函数
     */
    public void setPolyProxyCallback(MsPolyProxyCallback polyProxyCallback) {
        // Only this field is updated; wrappers created earlier keep the callback they were given.
        this.polyProxyCallback = polyProxyCallback;
    }

    /**
     * 设置顶部广告栏内边距
     */
    public void setTopBannerTopPadding(int topPadding) {
        // The value is stored only when Build.DEVICE, BRAND and MODEL all equal the literal values
        // checked here; on any other device it is ignored apart from the log. In portrait,
        // updateTopViewLayout later overwrites it with the detected cutout height.
        if (mTopPadding != topPadding) {
            // 仅对特定华为机型生效
            if (Build.DEVICE.equals("HWEML") && Build.BRAND.equals("HUAWEI") && Build.MODEL
                    .equals("EML-AL00")) {
                mTopPadding = topPadding;
            }

            if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) {
                MsPolyProxy.unityLogi("banner ====>", "mTopPadding:" + mTopPadding);
            }
        }
    }

    /**
     * 显示Banner
     *
     * @param cpPlaceId
     *         cp拆分广告位id
     * @param type
     *         布局
     */
    public void showBanner(String cpPlaceId, int type) {
        // Main entry point: find or create the wrapper, make sure the frame exists, claim the
        // frame for this placement if needed, then attach a view that is ready or simply show the
        // frame again. DidShow is not sent from here; it comes from onBannerDisplayed.
        if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) {
            MsPolyProxy.unityLogi("banner ====>", "call showBanner(" + type + ") ");
        }
        if (mGameActivity == null || mGameActivity.get() == null) {
            return;
        }
        UpInnerBannerWrapper bannerWrapper = null;
        if (mWrappers.containsKey(cpPlaceId)) {
            bannerWrapper = mWrappers.get(cpPlaceId);
        }
        if (bannerWrapper == null) {
            if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) {
                MsPolyProxy.unityLogi("banner ====>", "create bannerWrapper cpPlaceId:" + cpPlaceId + ", type: " + type);
            }
            // The type is stored only when the wrapper is first made. Later calls use the argument
            // for frame creation and retagging, and use the stored type for attaching.
            bannerWrapper = new UpInnerBannerWrapper(mGameActivity.get(), cpPlaceId);
            bannerWrapper.setPolyProxyCallback(polyProxyCallback);
            bannerWrapper.cpPlaceId = cpPlaceId;
            bannerWrapper.type = type;
            bannerWrapper.callback = innerCallback;
            mWrappers.put(cpPlaceId, bannerWrapper);
        } else {
            if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) {
                MsPolyProxy.unityLogi("banner ====>", "showBanner() at cpPlaceId:" + cpPlaceId + ", type: " + type);
            }
        }

        // 创建视图
        createFrameView(type, cpPlaceId);
        // If createFrameView was called from a thread other than the UI thread, the frame may
        // still be null here, so no tag is read and no takeover happens on this call.
        Object resetTag = null;
        // 与当前tag对比,不是当前tag对应的广告,不对其操作
        if (type == Banner_Layout_Top && topFrameLayout != null) {
            resetTag = topFrameLayout.getTag();
        } else if (type == Banner_Layout_Bottom && bottomFrameLayout != null) {
            resetTag = bottomFrameLayout.getTag();
        }
        if (resetTag instanceof String) {
            String tagId = (String) resetTag;
            // Another placement owns the frame, and this wrapper has no pending view. Example: the
            // bottom frame is tagged A, and showBanner for B runs while B's view already exists.
            // The tag becomes B, loadedView becomes true, and the block below replaces A's view
            // with B's. If B has no view yet, only the tag changes, and B's onDisplayed attaches
            // it later.
            if (!tagId.equals(cpPlaceId) && !bannerWrapper.loadedView) {
                if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) {
                    MsPolyProxy.unityLogi("banner ====>", "show bannerWrapper from cpid:" + tagId + ", changed to : " + cpPlaceId);
                }
                if (type == Banner_Layout_Top) {
                    topFrameLayout.setTag(cpPlaceId);
                } else {
                    bottomFrameLayout.setTag(cpPlaceId);
                }
                // 已有横幅视图时标记为待添加
                bannerWrapper.loadedView = bannerWrapper.getBannerView() != null;
            }
        }
        // 重新添加横幅视图
        if (bannerWrapper.loadedView) {
            bannerWrapper.loadedView = false;
            if (bannerWrapper.type == Banner_Layout_Top) {
                isHideTopBanner = false;
                addAdView(topFrameLayout, bannerWrapper.getBannerView(), Banner_Layout_Top, cpPlaceId);
                updateWindowViewToTop(topFrameLayout, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            } else if (bannerWrapper.type == Banner_Layout_Bottom) {
                isHideBottomBanner = false;
                addAdView(bottomFrameLayout, bannerWrapper.getBannerView(), Banner_Layout_Bottom, cpPlaceId);
                updateWindowViewToBottom(bottomFrameLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            }
        } else {
            if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) {
                MsPolyProxy.unityLogi("banner ====>", "call showBanner at cpid:" + cpPlaceId + ", type : " + type);
            }
            // Nothing is pending, so the frame's current content is shown by force. Without a
            // frame, only the hidden flag is cleared.
            showBanner(type, true);
        }
    }

    /**
     * Wraps one placement's banner and registers itself as its listener, forwarding displays and
     * clicks to this class through InnerCallback. Its fields are package-visible and are set by
     * showBanner right after construction.
     */
    private static class UpInnerBannerWrapper extends MsBannerWrapper implements BannerAdListener {

        /**
         * True while a rendered view is waiting to be attached. onDisplayed sets it, and an attach
         * in onBannerDisplayed or showBanner clears it.
         */
        boolean loadedView;
        /**
         * Banner_Layout_Top (0) or Banner_Layout_Bottom (1), fixed when showBanner creates the
         * wrapper.
         */
        int type;
        String cpPlaceId;
        /**
         * If onDisplayed arrives while this is still null, only loadedView is set, and the next
         * showBanner call for this id attaches the view.
         */
        InnerCallback callback;

        public UpInnerBannerWrapper(Activity context, String cpPlaceId) {
            super(context, cpPlaceId);
            // 填充代理
            setBannerAdListener(this);
        }

        @Override
        public void onClicked() {
            if (callback != null)
                callback.onBannerClick(this);
        }

        @Override
        public void onDisplayed() {
            // The flag is set before the existence check, so a wrapper already dropped by
            // removeBanner keeps it set but is never attached.
            loadedView = true;
            if (callback != null && callback.existWrapperByPlaceid(cpPlaceId))
                callback.onBannerDisplayed(this);
        }

        /**
         * Lets the wrapper reach the outer instance's frames and state; innerCallback is the only
         * implementation shown.
         */
        protected interface InnerCallback {
            public boolean existWrapperByPlaceid(String pid);

            public void onBannerDisplayed(UpInnerBannerWrapper bannerWrapper);

            public void onBannerClick(UpInnerBannerWrapper bannerWrapper);

        }
    }
}
