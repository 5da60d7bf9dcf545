/*
 * Lays the children out as full-size pages in a row and moves them by changing its own horizontal
 * scroll offset. Touch handling steals a gesture once it passes the touch slop, drags the offset
 * within the pages' range, and on release calls snapToPage for the nearest page. snapToPage starts
 * the Scroller and posts settle, which advances the offset one animation frame at a time.
 * currentPage changes only when settle finishes, and only then is the listener called.
 */
package com.qihoo360.launcher.theme.ic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import unnamed.SlideScrollListener;

/**
 * Lays its pages side by side, each as large as itself. A horizontal drag moves them; on release
 * they settle on a page, and the listener is told of it (scroll state 4: settled).
 */
public class MySlideView2 extends ViewGroup {
	private final Scroller scroller;
	private final int touchSlop;
	private SlideScrollListener listener;
	private int currentPage = 0;
	/**
	 * -1 means no settle is pending; settle reports a page only while this is 0 or more.
	 */
	private int targetPage = -1;
	private float downX;
	private float lastX;
	private boolean dragging;

	public MySlideView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		// Distance in pixels that a finger must move from its down point before a move counts as a
		// drag.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnScrollListener(SlideScrollListener listener) {
		this.listener = listener;
	}

	public void removeAllPages() {
		removeAllViews();
		// Drops a pending settle frame, so no page of the removed children is reported.
		removeCallbacks(settle);
		scroller.forceFinished(true);
		scrollTo(0, 0);
		currentPage = 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Each child gets exactly this view's measured size, which is what makes every page fill
		// the view.
		int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); ++i) {
			getChildAt(i).measure(width, height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); ++i) {
			// Page i spans i*width to (i+1)*width; with width 480, page 2 covers 960 to 1440.
			getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
		}
		// Realigns to currentPage, for example after a width change, but only when no settle
		// scroll is running, so an animation is not cut short.
		if (scroller.isFinished()) {
			scrollTo(currentPage * width, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = lastX = event.getX();
			// A down while pages are still settling counts as a drag at once, so the finger
			// catches the moving pages.
			dragging = !scroller.isFinished();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE
				&& Math.abs(event.getX() - downX) > touchSlop) {
			dragging = true;
		}
		// True takes the rest of the gesture from the children and sends it to onTouchEvent.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Stops any settle scroll so the finger takes over from the current offset.
				scroller.forceFinished(true);
				downX = lastX = event.getX();
				break;
			case MotionEvent.ACTION_MOVE:
				// Last page's offset, for example 960 for 3 pages of width 480; 0 when there are
				// no children.
				int maxX = Math.max(0, (getChildCount() - 1) * getWidth());
				// Finger moving left (x falling) raises the scroll offset, so the pages follow the
				// finger.
				int x = getScrollX() + (int) (lastX - event.getX());
				scrollTo(Math.max(0, Math.min(maxX, x)), 0);
				lastX = event.getX();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				dragging = false;
				// At least 1 so an unmeasured view does not divide by zero.
				int width = Math.max(1, getWidth());
				// Rounds to the nearest page: scrollX 700 at width 480 gives (700+240)/480 = 1.
				snapToPage((getScrollX() + width / 2) / width);
				break;
		}
		return true;
	}

	/** Moves the pages to the given one, which is told to the listener once they settle. */
	public void snapToPage(int page) {
		// Clamps into the pages; with no children the inner min gives -1 and the outer max makes
		// it 0.
		page = Math.max(0, Math.min(page, getChildCount() - 1));
		targetPage = page;
		int dx = page * getWidth() - getScrollX();
		// Duration in ms equals the distance in pixels, capped at 400; a zero distance gives a
		// zero-length scroll that settles on the first frame.
		scroller.startScroll(getScrollX(), 0, dx, 0, Math.min(Math.abs(dx), 400));
		// Removing first keeps only one chain of settle frames running.
		removeCallbacks(settle);
		postOnAnimation(settle);
	}

	// One animation frame of the settling scroll; the last one tells the listener.
	private final Runnable settle = new Runnable() {
		public void run() {
			if (scroller.computeScrollOffset()) {
				scrollTo(scroller.getCurrX(), 0);
				// Reposts itself each frame until the Scroller reports it has finished.
				postOnAnimation(this);
			} else if (targetPage >= 0) {
				currentPage = targetPage;
				// Reset so later frames with no new snap report nothing.
				targetPage = -1;
				if (listener != null) {
					listener.onPageScrolled(MySlideView2.this, 4, currentPage);
					listener.onPageSelected(MySlideView2.this, currentPage);
				}
			}
		}
	};
}
