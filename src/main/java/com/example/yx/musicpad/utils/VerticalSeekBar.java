/*
 * A SeekBar shown vertically, with its minimum at the bottom and its maximum at the top. Measuring
 * and sizing pass width and height to the horizontal superclass swapped, and onDraw rotates the
 * canvas so the bar appears upright. onTouchEvent maps the touch's Y position to progress. Inside
 * a scrolling container, dragging starts only after the finger passes the touch slop, so the
 * parent can still scroll. After each progress change, onSizeChanged runs again so the superclass
 * recomputes its drawables' positions for the swapped size.
 */
package com.example.yx.musicpad.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.SeekBar;

@SuppressLint("AppCompatCustomView")
public class VerticalSeekBar extends SeekBar {
    /**
     * Set by the owner when the bar sits in a scrolling parent; it makes ACTION_DOWN wait for
     * movement instead of dragging at once.
     */
    private boolean inScrollingContainer = false;
    private int touchSlop;//触发滑动的最短距离
    /**
     * Y of the ACTION_DOWN, used only in scrolling-container mode to compare movement with
     * touchSlop.
     */
    private float touchStartY;
    // 记录当前拖动状态
    private boolean dragging;
    /**
     * Added to the computed progress only when the touch falls inside the track; touches beyond
     * either end ignore it.
     */
    float offset;

    public VerticalSeekBar(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }
    public boolean getInScrollingContainer() {
        return inScrollingContainer;
    }

    public void setInScrollingContainer(boolean inScrollingContainer) {
        this.inScrollingContainer = inScrollingContainer;
    }
    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The superclass sees the height as its width, matching the swapped measure.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The specs are swapped so the superclass measures as if horizontal: a 40x300 slot is
        // measured as 300x40, and swapping the result back gives 40x300.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // 交换测得的宽和高
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // 将进度条旋转90度。
        // 结合setProgress和onSizeChanged理解
        canvas.rotate(-90);
        // 需要合理的移动位置
        canvas.translate(-getHeight(), 0);
        // Together the rotation and shift put the start of the track at the bottom edge, so
        // progress grows upward, as setProgressFromTouch expects.
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar consumes no touches, so they go to the parent.
        if (!isEnabled()) {
            return false;
        }

        // Every other path returns true, so the bar consumes the whole gesture.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // In a scrolling container no progress is set yet, because the gesture may still
                // become a scroll of the parent.
                if (getInScrollingContainer()) {
                    touchStartY = event.getY();
                } else {
                    setPressed(true);
                    invalidate();
                    beginDrag();
                    setProgressFromTouch(event);
                    disallowParentIntercept();
                    onSizeChanged(getWidth(), getHeight(), 0, 0);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    setProgressFromTouch(event);
                } else {
                    float y = event.getY();
                    // A drag starts only after vertical movement beyond touchSlop; with a slop of
                    // 16 px, a 10 px move changes nothing.
                    if (Math.abs(y - touchStartY) > touchSlop) {
                        setPressed(true);
                        invalidate();
                        beginDrag();
                        setProgressFromTouch(event);
                        disallowParentIntercept();
                    }
                }
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                break;

            case MotionEvent.ACTION_UP:
                if (dragging) {
                    setProgressFromTouch(event);
                    endDrag();
                    setPressed(false);
                } else {
                    // 当用户通过手指点击将进度条定位到某个点时，在此处执行
                    beginDrag();
                    setProgressFromTouch(event);
                    endDrag();
                }
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                invalidate();
                break;

            case MotionEvent.ACTION_CANCEL:
                // The parent took the gesture over: the bar stops dragging where it is.
                if (dragging) {
                    endDrag();
                    setPressed(false);
                }
                break;

            default:
                break;
        }
        return true;
    }
    /**
     * 设置进度条的拖动进度
     *
     * @param event
     *      拖动事件，用来得到定位点
     */
    private void setProgressFromTouch(MotionEvent event) {
        // Maps Y to a fraction measured from the bottom of the padded track. With height 200 and
        // top and bottom padding of 10, available is 180; y 100 gives (180 + 10 - 100) / 180 =
        // 0.5, so with max 100 progress becomes 50 plus offset. Y below the track gives 0, and
        // above it gives max.
        int height = getHeight();
        int top = getPaddingTop();
        int bottom = getPaddingBottom();
        int available = height - top - bottom;
        int y = (int)event.getY();

        float scale;

        float progress = 0;
        if (y > height - bottom) {
            scale = 0.0f;
        } else if (y < top) {
            scale = 1.0f;
        } else {
            scale = (float) (available + top - y) / available;
            progress = offset;
        }

        // The cast truncates, so 49.9 becomes 49.
        setProgress((int) (progress + scale * getMax()));
    }
    void beginDrag() {
        dragging = true;
    }

    /**
     * 停止拖动进度条
     */
    void endDrag() {
        dragging = false;
    }
    private void disallowParentIntercept() {
        // 父控件（例如ScrollView或者ViewPager）不拦截滑动事件
        final ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Runs for every progress change, including those set from code.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

}
