/*
 * Shows, moves, animates and removes floating views through the system WindowManager, tracking
 * each view's WindowViewHolder by tag. show attaches a view with freshly built layout params and
 * makes its holder currentInfo, which the drag, snap, size and move methods act on by default.
 * Touches go from onTouch to a GestureDetector whose GestureHandler records touch-down, drags on
 * scroll and reports taps, while a release that the detector does not consume snaps the window to
 * the nearer side edge. showAnimated places a window just outside a screen edge and, three seconds
 * after scheduling its edge animation, runs it again and removes the view. Every event is reported
 * through FloatViewListener, and the screen size is read once and cached.
 */
package tap.coin.make.money.online.take.surveys.view.floatview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import app.animation.AnimatorGroup;
import app.animation.AnimatorHelper;
import app.animation.ValueAnimatorHelper;
import app.base.AppLog;

import tap.coin.make.money.online.take.surveys.utils.DisplayUtils;

import java.util.HashMap;

import viewstate.WindowViewHolder;

public class FloatWindowManager implements View.OnTouchListener {
    /**
     * Pixel size of the default display, cached by initScreenSize; zero means not read yet, and
     * once both are nonzero they are never refreshed.
     */
    public int screenWidth;
    public int screenHeight;
    /**
     * When this is 1, updateX and dragWindow overwrite every computed x with dockX, so the window
     * can only move vertically.
     */
    public int dockMode;
    /**
     * x used while docked; initDockX replaces a zero value with -223 dp.
     */
    public int dockX;
    /**
     * Screen coordinates of the previous touch point; dragWindow measures each move as the
     * difference from these and then stores the new point.
     */
    public int lastRawX;
    public int lastRawY;
    public FloatViewListener listener;
    /**
     * Holders by tag: show adds to it, remove reads it, and destroy only clears the map without
     * detaching views.
     */
    public final HashMap<String, WindowViewHolder> windowInfos = new HashMap<>();
    /**
     * Runs the delayed auto-hide on the main thread, where window and animator calls must happen.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public Context context;
    /**
     * Receives every non-outside touch from onTouch; the GestureHandler callbacks drive dragging,
     * tap reporting and the fling fade.
     */
    public final GestureDetector gestureDetector = new GestureDetector(context, new GestureHandler());
    /**
     * Gates dragging in onScroll and snapping in onTouch; each call to show overwrites it with its
     * own argument.
     */
    public boolean draggable = false;
    /**
     * Holder of the most recently shown window and the default target when a method gets a null
     * holder.
     */
    public WindowViewHolder currentInfo;
    public WindowManager windowManager;
    //临时动画
    public ValueAnimator snapAnimator = null;
    /**
     * Replaced on every scheduleAutoHide call; read later by the delayed removal, by onFling and
     * by destroy.
     */
    public AnimatorGroup fadeAnimator = null;

    /**
     * Update listener of snapAnimator: writes the animated x into the layout params, then forces
     * dockX back in dock mode, and pushes the change only while the view is attached to the window
     * manager.
     */
    private void updateX(ValueAnimator animator) {
        if (currentInfo == null) {
            return;
        }
        int x = (Integer) animator.getAnimatedValue();
        if (currentInfo.layoutParams != null) {
            currentInfo.layoutParams.x = x;
            if (dockMode == 1) {
                currentInfo.layoutParams.x = dockX;
            }
        }
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        if (currentInfo.isAttached()) {
            windowManager.updateViewLayout(currentInfo.view, currentInfo.layoutParams);
        }
    }

    /**
     * Runs three seconds after scheduleAutoHide; starts the current fadeAnimator and, on the end
     * of its first child, removes the view. With no animator (no edge bit in the option, or after
     * destroy) the view stays shown.
     */
    private void fadeOutAndRemove(final WindowViewHolder info) {
        if (fadeAnimator == null) {
            return;
        }
        fadeAnimator.start();
        fadeAnimator.getChild(0).setListener(new AnimatorHelper.AnimatorAdapter(){
            @Override
            public void onAnimationEnd2(Animator animation) {
                removeView(info);
            }
        });
    }


    /**
     * option carries the same edge and alignment bits as computePoint; the animation lasts 300 ms
     * with a 100 px margin. The group is reversed at once, and the delayed task reads the
     * fadeAnimator field at run time, so a later call replaces the animator it will use.
     */
    private void scheduleAutoHide(final int option, final WindowViewHolder info) {
        fadeAnimator = createAnimator(option, info, 300, 100);
        if (fadeAnimator != null) {
            fadeAnimator.reverse();
        }

        mainHandler.postDelayed(() -> fadeOutAndRemove(info), 3000);
    }
    /**
     * Copies the measured width and height into posX and posY; createLayoutParams, alignOffset,
     * the edge animations and snapping all read these sizes.
     */
    private void updateSize() {
        currentInfo.posX = currentInfo.view.getWidth();
        currentInfo.posY = currentInfo.view.getHeight();
    }

    /**
     * Edge animation adapters: top and bottom move only y, left and right only x, passing null so
     * moveTo keeps the other coordinate; the animated value must unbox to an Integer.
     */
    private void animateTop(WindowViewHolder info, Object value) {
        moveTo(info, null, (int) value);
    }

    private void animateBottom(WindowViewHolder info, Object value) {
        moveTo(info, null, (int) value);
    }

    private void animateLeft(WindowViewHolder info, Object value) {
        moveTo(info, (int) value, null);
    }

    private void animateRight(WindowViewHolder info, Object value) {
        moveTo(info, (int) value, null);
    }


    /**
     * Called from onDown so the first scroll delta is measured from the touch-down point and not
     * from a previous gesture.
     */
    public final void recordTouchDown(MotionEvent event) {
        lastRawX = (int) event.getRawX();
        lastRawY = (int) event.getRawY();
    }


    /**
     * Moves currentInfo by the finger delta since the last event, then clamps x to [left, limitX]
     * and y to [0, screenHeight - height - navigation bar]. Example: screenWidth 1080, width 200
     * gives limitX 880; a move to x 900 is clamped to 880. A bounds rectangle from the listener
     * can raise the left limit or lower the right one, depending on which side of the window it
     * lies.
     */
    public final void dragWindow(final MotionEvent event) {

        final int rawX = (int) event.getRawX();
        final int rawY = (int) event.getRawY();
        int dx = rawX - lastRawX;
        int dy = rawY - lastRawY;
        // Returning here leaves lastRawX and lastRawY unchanged, so the next delta still spans
        // from the older point.
        if (currentInfo == null) {
            return;
        }
        final WindowManager.LayoutParams params = currentInfo.layoutParams;
        //移动窗口
        params.x += dx;
        params.y += dy;
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        int limitX = screenWidth - params.width;
        int limitY = screenHeight - params.height - getNavigationBarHeight(context);
        // The listener sees the raw delta and the params already shifted by it; a null result
        // keeps the plain screen limits.
        final WindowManager.LayoutParams bound = listener != null ? listener.computeBounds(dx, dy, screenWidth, screenHeight, currentInfo.layoutParams) : null;
        int left = 0;
        if (bound != null) {
            if (bound.x < params.x) {
                left = bound.width - params.width / 2;
            } else if (bound.x > params.x) {
                limitX = screenWidth - (params.width / 2 + bound.width);
            }
        }
        if (params.x < left) params.x = left;
        if (params.x > limitX) params.x = limitX;
        if (params.y < 0) params.y = 0;
        if (params.y > limitY) params.y = limitY;
        if (dockMode == 1) {
            initDockX();
            params.x = dockX;
        }
        windowManager.updateViewLayout(currentInfo.view, currentInfo.layoutParams);
        // Stored only after the layout update so each delta is relative to the position just
        // applied.
        lastRawX = rawX;
        lastRawY = rawY;
    }

    /**
     * Target x is the right edge (screenWidth - viewWidth) when the release point is past the
     * middle, otherwise 0. Example: screen 1080, view 200; release at raw x 700 gives 880, release
     * at 400 gives 0. The animation runs for 150 ms from the current x.
     */
    public final void snapToEdge(MotionEvent event, final int screenWidth, int viewWidth) {
        if (currentInfo == null || !currentInfo.hasLayoutParams()) {
            return;
        }
        final int posX;
        if ((int) event.getRawX() > (screenWidth / 2)) {
            posX = (screenWidth - viewWidth);
        } else {
            posX = 0;
        }
        if (snapAnimator == null) {
            snapAnimator = ValueAnimator.ofInt(currentInfo.layoutParams.x, posX);
            snapAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            snapAnimator.setDuration(150);
            snapAnimator.addUpdateListener(animation -> updateX(animation));
            snapAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Also runs after cancel(); destroy clears the listener before cancelling, so
                    // a cancelled snap is not reported from there.
                    if (listener != null) {
                        // the listener is created once, so read the target of the current run
                        int endX = (Integer) ((ValueAnimator) animation).getAnimatedValue();
                        listener.onSnapped(endX, currentInfo);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        // Needed on every call because the lazily built animator would otherwise replay the values
        // from its first snap.
        snapAnimator.setIntValues(currentInfo.layoutParams.x, posX);
        snapAnimator.start();
    }

    /**
     * Clears the listener before cancelling so end callbacks fired by cancel() reach nobody; views
     * already attached are left in place.
     */
    public void destroy() {
        windowInfos.clear();
        context = null;
        listener = null;
        if (snapAnimator != null) {
            snapAnimator.cancel();
            snapAnimator = null;
        }
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
            fadeAnimator = null;
        }
    }

    /**
     * Skips when both sizes are cached; a null manager or display leaves them at zero, so a later
     * call tries again.
     */
    public final void initScreenSize(WindowManager wm) {
        if (screenWidth != 0 && screenHeight != 0) {
            return;
        }
        if (wm != null) {
            DisplayMetrics displayMsg = new DisplayMetrics();
            if (wm.getDefaultDisplay() != null) {
                wm.getDefaultDisplay().getMetrics(displayMsg);
                screenWidth = displayMsg.widthPixels;
                screenHeight = displayMsg.heightPixels;
            }
        }
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public void setListener(FloatViewListener listener) {
        this.listener = listener;
    }

    public void setDockMode(int dockMode, int dockX) {
        this.dockMode = dockMode;
        this.dockX = dockX;
    }

    /**
     * Only fills in a zero dockX, placing the docked window 223 dp left of the screen edge; any
     * exception leaves dockX at 0.
     */
    public final void initDockX() {
        try {
            if (dockX == 0) {
                dockX = -DisplayUtils.dp2px(context, 223.0F);
            }
        } catch (Exception e) {
            //ignore
        }

    }

    /**
     * Shows the window just outside the edge named by flag, as a system-level, non-focusable,
     * non-draggable window. The context is stored first because computePoint reads it, and the
     * auto-hide is posted to the view after show has posted its size update, so createAnimator
     * runs with the measured posX and posY.
     */
    public void showAnimated(Context context, String tag, WindowViewHolder info, final int flag, boolean isPortrait) {
        info = info != null ? info : windowInfos.get(tag);
        if (info == null || info.view == null) {
            return;
        }
        this.context = context;
        Point point = computePoint(flag, info, 0, isPortrait);
        if (AppLog.isLoggable()) {
            AppLog.debug("floatWindow: " + point.x + ", " + point.y);
        }

        show(context, tag, info, point.x, point.y, false, true, true, false);
        final WindowViewHolder finalInfo = info;
        info.view.post(() -> scheduleAutoHide(flag, finalInfo));
    }

    /**
     * @param tag            当前界面的标签
     * @param info           当前对应窗口的相关信息
     * @param x              当前窗口的X坐标，null表示不改变原来的X坐标
     * @param y              当前窗口的Y坐标，null表示不改变原来的Y坐标
     * @param draggable      当前窗口是否可以拖动（如果是可以拖动，则松开手指后，会贴靠在屏幕的左侧或者右侧）
     * @param isSystemWindow 当前窗口是否是系统级别窗口（如果是系统级别窗口，则不会随着当前应用的关闭而消失）
     * @param notFocusable   当前窗口是否需要接收事件（如果不需要接收事件，则需要传递true）
     * @param immersive      当前窗口是否启用沉浸式（如果启用沉浸式，则当前窗口能覆盖在状态栏上面，仅在当前参数notFocusable为true时有效果）
     */
    public void show(final Context context, String tag, WindowViewHolder info, Integer x, Integer y, final boolean draggable, final boolean isSystemWindow, final boolean notFocusable, final boolean immersive) {
        // A null holder falls back to the one stored under tag; hidden holders and holders without
        // a view are ignored.
        info = info != null ? info : windowInfos.get(tag);
        if (info == null) {
            if (AppLog.isLoggable()) {
                AppLog.debug("floatWindow: there is no view to show, please creating the right WindowInfo object");
            }
            return;
        }
        if (!info.visible) {
            return;
        }
        if (info.view == null) {
            return;
        }
        // Null coordinates reuse the holder's existing params, so this path needs layoutParams to
        // be set already.
        if (x == null) {
            x = info.layoutParams.x;
        }
        if (y == null) {
            y = info.layoutParams.y;
        }
        this.currentInfo = info;
        this.draggable = draggable;
        // currentInfo is set before createLayoutParams runs, so the new params take this window's
        // measured posX and posY as their size.
        windowInfos.put(tag, info);
        info.view.setOnTouchListener(this);

        // System UI flags let the view lay out under the status and navigation bars, matching
        // FLAG_FULLSCREEN in createLayoutParams.
        if (notFocusable && immersive) {
            info.view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        this.context = context;
        // New params are built on every call, but they reach the window manager only through
        // addView here or a later updateViewLayout.
        info.layoutParams = createLayoutParams(x, y, isSystemWindow, notFocusable, immersive);
        // Only the first show of an attached view adds it, posts the size read and fires onShown.
        if (!info.isAttached()) {
            if (windowManager == null) {
                windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            }
            initScreenSize(windowManager);
            windowManager.addView(info.view, info.layoutParams);
            postSizeUpdate();
            if (listener != null) {
                listener.onShown();
            }
        }
    }

    /**
     * Re-places currentInfo after a rotation: a negative x becomes dockX, and y is scaled by the
     * ratio of the cached screen sides. Example: width 1080, height 2340, y 500, portrait gives
     * 500 * 1080 / 2340 = 230, with the multiplication done first so integer division keeps
     * precision.
     */
    public void resetPosition(boolean isPortrait) {
        if (currentInfo == null) {
            return;
        }
        if (currentInfo.layoutParams == null) {
            return;
        }
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        initScreenSize(windowManager);
        if (AppLog.isLoggable()) {
            AppLog.debug("floatWindow: " + screenWidth + ", " + screenHeight);
        }
        int x = currentInfo.layoutParams.x;
        if (x < 0) {
            initDockX();
            x = dockX;
        }
        int y = isPortrait ? currentInfo.layoutParams.y * screenWidth / screenHeight : currentInfo.layoutParams.y * screenHeight / screenWidth;
        moveTo(null, x, y);
    }

    /**
     * A null coordinate keeps the current one; when the view is not attached the call does
     * nothing, so even the params stay as they were.
     */
    public void moveTo(WindowViewHolder info, Integer x, Integer y) {
        info = info != null ? info : currentInfo;
        if (info == null) {
            return;
        }
        x = x != null ? x : info.layoutParams.x;
        y = y != null ? y : info.layoutParams.y;
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        if (info.isAttached()) {
            info.layoutParams.x = x;
            info.layoutParams.y = y;
            windowManager.updateViewLayout(info.view, info.layoutParams);
        }
    }

    /**
     * Posted to the view's queue so the width and height are read after the pending layout pass.
     */
    public final void postSizeUpdate() {
        if (currentInfo == null || currentInfo.view == null) {
            return;
        }
        currentInfo.view.post(() -> updateSize());
    }

    // 创建浮动View的参数
    public final WindowManager.LayoutParams createLayoutParams(int x, int y, boolean isSystemWindow, boolean notFocusable, boolean immersive) {
        // Without a context this returns default params and ignores every argument.
        if (context == null) {
            return new WindowManager.LayoutParams();
        }
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // System windows use the overlay type required from API 26 and the system alert type
        // before it; both need the draw-over-other-apps permission.
        if (isSystemWindow) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        }
        layoutParams.format = PixelFormat.TRANSLUCENT;
        // Every branch keeps FLAG_NOT_FOCUSABLE and FLAG_LAYOUT_NO_LIMITS. The notFocusable
        // branches add FLAG_WATCH_OUTSIDE_TOUCH, which delivers the ACTION_OUTSIDE events that
        // onTouch reports, and immersive adds FLAG_FULLSCREEN. The other branch uses
        // FLAG_DIM_BEHIND.
        if (notFocusable) {
            if (immersive) {
                layoutParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            } else {
                layoutParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            }
        } else {
            layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        }

        // Zero dim amount means FLAG_DIM_BEHIND does not darken the content behind the window.
        layoutParams.dimAmount = 0f;
        // Top-left gravity makes x and y plain pixel offsets from the screen's top-left corner,
        // which all position math here assumes.
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        layoutParams.width = currentInfo == null ? 0 : currentInfo.posX;
        layoutParams.height = currentInfo == null ? 0 : currentInfo.posY;
        layoutParams.x = x;
        layoutParams.y = y;
        return layoutParams;
    }

    /**
     * 事件交给GestureDetector处理。这样：单击事件和滑动事件就能分开了（单击事件交给系统处理吧）
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Outside touches are consumed and reported only; the gesture detector never sees them.
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            if (listener != null) {
                listener.onTouchOutside();
            }
            return true;
        }
        // On ACTION_UP the detector returns the result of onSingleTapUp or onFling, so a release
        // consumed as a tap or fling is not snapped. Returning true on every path keeps the rest
        // of the gesture coming to this view.
        if (!gestureDetector.onTouchEvent(event)) {
            // 贴靠在左侧还是右侧
            if (draggable && event.getAction() == MotionEvent.ACTION_UP) {
                int width = currentInfo == null ? 0 : currentInfo.posX;
                snapToEdge(event, screenWidth, width);
            }
        }
        return true;
    }

    /**
     * An unknown tag yields null, which removeView treats as currentInfo; the map entry is kept.
     */
    public void remove(String tag) {
        removeView(windowInfos.get(tag));
    }

    /**
     * A null holder means currentInfo. removeViewImmediate detaches synchronously, and onRemoved
     * fires only when a view was actually attached.
     */
    public final void removeView(WindowViewHolder info) {
        info = info != null ? info : currentInfo;
        if (info == null) {
            return;
        }
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        if (windowManager == null || !info.isAttached()) {
            return;
        }
        windowManager.removeViewImmediate(info.view);
        if (listener != null) {
            listener.onRemoved();
        }
    }

    /**
     * Looks up the platform dimension by name and converts it to pixels.
     */
    public final int getNavigationBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return context.getResources().getDimensionPixelSize(resourceId);
    }


    /**
     * Edge bits are tested in the order top, bottom, left, right, and the first match wins; with
     * none set the result is null. Top animates y to margin, bottom animates y up by posY + margin
     * (y 2277, posY 150, margin 100 ends at 2027), left animates x to margin, and right animates x
     * left by width + margin.
     */
    public final AnimatorGroup createAnimator(int gravity, WindowViewHolder info, long duration, int margin) {
        //top
        if ((gravity & 0x10) != 0) {
            AnimatorGroup as = new AnimatorGroup();
            as.setDuration(duration);
            as.setInterpolator(new LinearInterpolator());
            ValueAnimatorHelper va = as.createChild();
            va.setValue(new int[]{info.layoutParams.y, margin});//y
            va.addUpdateListener(value -> {
                animateTop(info, value);
            });
            return as;
        }
        //bottom
        if ((gravity & 0x80) != 0) {
            AnimatorGroup as = new AnimatorGroup();
            as.setDuration(duration);
            as.setInterpolator(new LinearOutSlowInInterpolator());
            ValueAnimatorHelper va = as.createChild();
            va.setValue(new int[]{info.layoutParams.y, info.layoutParams.y - info.posY - margin});//y
            va.addUpdateListener(value -> {
                animateBottom(info, value);
            });
            return as;
        }
        //left
        if ((gravity & 0x20) != 0) {
            AnimatorGroup as = new AnimatorGroup();
            as.setDuration(duration);
            as.setInterpolator(new LinearOutSlowInInterpolator());
            ValueAnimatorHelper va = as.createChild();
            va.setValue(new int[]{info.layoutParams.x, margin});//x
            va.addUpdateListener(value -> {
                animateLeft(info, value);
            });
            return as;
        }
        //right
        if ((gravity & 0x40) != 0) {
            AnimatorGroup as = new AnimatorGroup();
            as.setDuration(duration);
            as.setInterpolator(new LinearOutSlowInInterpolator());
            ValueAnimatorHelper va = as.createChild();
            va.setValue(new int[]{info.layoutParams.x, info.layoutParams.x - info.layoutParams.width - margin});
            va.addUpdateListener(value -> {
                animateRight(info, value);
            });
            return as;
        }
        return null;
    }

    /**
     * Status bar height in pixels, read by name from the platform resources like the navigation
     * bar height.
     */
    public final int getStatusBarHeight() {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return context.getResources().getDimensionPixelSize(resourceId);
    }

    /**
     * Computes a start point just outside an edge: above the top (-posY - status bar), at the
     * bottom (screenHeight - status bar), left of the screen (-posX) or at screenWidth on the
     * right. The position along that edge comes from alignOffset plus margin. Example: left edge,
     * center bit, landscape, screenHeight 2340, posY 200 gives y = (2340 - 200) / 2 = 1070. With
     * no edge bit the result is (0, 0).
     */
    public final Point computePoint(int option, WindowViewHolder windowViewHolder, int margin, boolean isPortrait) {
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        initScreenSize(windowManager);
        if ((option & 0x10) != 0) {
            int posY = -windowViewHolder.posY - getStatusBarHeight();
            int posX = alignOffset(option, isPortrait ? screenHeight : screenWidth, windowViewHolder.posX) + margin;
            return new Point(posX, posY);
        }
        if ((option & 0x80) != 0) {
            int posY = screenHeight - getStatusBarHeight();
            int posX = alignOffset(option, isPortrait ? screenHeight : screenWidth, windowViewHolder.posX) + margin;
            return new Point(posX, posY);
        }
        if ((option & 0x20) != 0) {
            int posX = -windowViewHolder.posX;
            int posY = alignOffset(option, isPortrait ? screenWidth : screenHeight, windowViewHolder.posY) + margin;
            return new Point(posX, posY);
        }
        if ((option & 0x40) != 0) {
            int posX = screenWidth;
            int posY = alignOffset(option, isPortrait ? screenWidth : screenHeight, windowViewHolder.posY) + margin;
            return new Point(posX, posY);
        }
        return new Point(0, 0);
    }

    /**
     * Same along-edge offset as computePoint, without margin, for currentInfo and the cached
     * screen size; -1 means no current window or no edge bit.
     */
    public int getGravityOffset(int option, boolean isPortrait) {
        if (currentInfo == null) {
            return -1;
        }
        if ((option & 0x10) != 0) {
            return alignOffset(option, isPortrait ? screenHeight : screenWidth, currentInfo.posX);
        }
        if ((option & 0x80) != 0) {
            return alignOffset(option, isPortrait ? screenHeight : screenWidth, currentInfo.posX);
        }
        if ((option & 0x20) != 0) {
            return alignOffset(option, isPortrait ? screenWidth : screenHeight, currentInfo.posY);
        }
        if ((option & 0x40) != 0) {
            return alignOffset(option, isPortrait ? screenWidth : screenHeight, currentInfo.posY);
        }
        return -1;
    }

    // bit 1: start, bit 2: center, bit 4: end
    public final int alignOffset(int option, int parentSize, int myHalfSize) {
        if ((option & 1) != 0) {
            return 0;
        }
        if ((option & 2) != 0) {
            return (parentSize - myHalfSize) / 2;
        }
        if ((option & 4) != 0) {
            return parentSize - myHalfSize;
        }
        return 0;
    }

    /**
     * Callbacks from the manager. A true result from onChildTouched consumes a tap, and
     * computeBounds may return params whose x and width narrow the drag range, or null for the
     * plain screen limits.
     */
    public interface FloatViewListener {
        void onShown();

        void onRemoved();

        void onTouchOutside();

        void onDragStart();

        boolean onChildTouched(View view, WindowViewHolder info);

        void onSnapped(int x, WindowViewHolder info);

        WindowManager.LayoutParams computeBounds(float dx, float dy, int screenWidth, int screenHeight, WindowManager.LayoutParams src);
    }

    /**
     * Empty defaults for every callback except onRemoved, which subclasses must still implement.
     */
    public static abstract class FloatWindowAdapter implements FloatViewListener {
        @Override
        public void onShown() {

        }

        @Override
        public void onTouchOutside() {

        }

        @Override
        public void onDragStart() {

        }

        @Override
        public boolean onChildTouched(View view, WindowViewHolder info) {
            return false;
        }

        @Override
        public void onSnapped(int x, WindowViewHolder info) {

        }

        @Override
        public WindowManager.LayoutParams computeBounds(float dx, float dy, int screenWidth, int screenHeight, WindowManager.LayoutParams src) {
            return null;
        }
    }

    public class GestureHandler implements GestureDetector.OnGestureListener {

        /**
         * Reused for every child hit test to avoid allocating a Rect per tap.
         */
        public Rect hitRect;

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning false from onDown does not lose the gesture, because onTouch returns true
            // and the view keeps receiving the following events.
            recordTouchDown(e);
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {

            // A visible child under the point gets the first chance; if no child matches or its
            // handler declines, the listener is called again with the root view.
            if (isTouchOnChild((int) e.getX(), (int) e.getY())) {
                return true;
            }
            if (currentInfo != null && currentInfo.view != null && listener != null) {
                return listener.onChildTouched(currentInfo.view, currentInfo);
            }

            return false;
        }

        /**
         * Children are tested in index order and the first visible one whose hit rect holds the
         * point decides the result, so later overlapping children are not checked. The coordinates
         * are view-local, which matches the parent-relative hit rects.
         */
        public final boolean isTouchOnChild(int x, int y) {
            if (hitRect == null) {
                hitRect = new Rect();
            }
            if (currentInfo != null && currentInfo.view != null && currentInfo.view instanceof ViewGroup && listener != null) {
                int count = ((ViewGroup) currentInfo.view).getChildCount();
                for (int i = 0; i < count; i++) {
                    View view = ((ViewGroup) currentInfo.view).getChildAt(i);
                    if (view.getVisibility() == View.VISIBLE) {
                        view.getHitRect(hitRect);
                        if (hitRect.contains(x, y)) {
                            return listener.onChildTouched(view, currentInfo);
                        }
                    }
                }
            }
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Uses only the current event, because dragWindow computes its own delta from lastRawX
            // and lastRawY instead of distanceX and distanceY.
            if (draggable) {
                dragWindow(e2);
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A fling fires onDragStart and starts the current fadeAnimator; starting it here
            // removes nothing unless fadeOutAndRemove has already attached its end listener. The
            // fling counts as consumed only when both the listener and the animator are present.
            if (listener != null) {
                listener.onDragStart();
                if (fadeAnimator != null) {
                    fadeAnimator.start();
                    return true;
                }
            }
            return false;
        }
    }
}
