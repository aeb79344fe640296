/*
 * Moves this vertical layout's own scroll position to open a gap when the user drags past the top
 * or bottom of the wrapped content. onInterceptTouchEvent takes a gesture only when no gap is
 * open, the move passes the touch slop, and the content is at that edge. onTouchEvent then scrolls
 * by half the drag. On release it either springs back or holds the gap at the threshold and calls
 * the matching listener. mLastY from the down event is the start point for every drag.
 */
package com.rallavan.library.ui.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 下拉刷新、上拉加载：包住一个列表或ScrollView。内容到顶时下拉、到底时上拉超过阈值后松手，
 * 通知监听器，并留出空白直到对应的 onXxxFinish() 被调用。
 */
public class AbPullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(AbPullToRefreshView view);
	}

	public interface OnFooterLoadListener {
		void onFooterLoad(AbPullToRefreshView view);
	}

	private OnHeaderRefreshListener mHeaderListener;
	private OnFooterLoadListener mFooterListener;
	private final int mTouchSlop, mThreshold;
	private float mLastY;

	public AbPullToRefreshView(Context context) {
		this(context, null);
	}

	public AbPullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// The release threshold is 60 dp, e.g. 180 px at density 3.0.
		mThreshold = (int) (60 * getResources().getDisplayMetrics().density);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mHeaderListener = listener;
	}

	public void setOnFooterLoadListener(OnFooterLoadListener listener) {
		mFooterListener = listener;
	}

	/**
	 * Clears only a header gap (negative scroll); a footer gap stays until onFooterLoadFinish.
	 */
	public void onHeaderRefreshFinish() {
		if (getScrollY() < 0) {
			scrollTo(0, 0);
		}
	}

	public void onFooterLoadFinish() {
		if (getScrollY() > 0) {
			scrollTo(0, 0);
		}
	}

	/** 内容是否已到顶（direction<0）或到底（direction>0） */
	private boolean atEdge(int direction) {
		// The first list or scroll view among the children decides; with neither present, the
		// content counts as at both edges, so any drag can pull.
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if (v instanceof AbsListView) {
				return !((AbsListView) v).canScrollList(direction);
			}
			if (v instanceof ScrollView) {
				return !v.canScrollVertically(direction);
			}
		}
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mLastY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && getScrollY() == 0) {
			float dy = ev.getY() - mLastY;
			// A downward finger move (dy > 0) checks the top edge, direction -1, and an upward
			// move checks the bottom.
			return Math.abs(dy) > mTouchSlop && atEdge(dy > 0 ? -1 : 1);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float dy = ev.getY() - mLastY;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The layout claims the gesture only when no gap is open, so touches that reach it
			// during a pending refresh or load are not taken.
			return getScrollY() == 0;
		case MotionEvent.ACTION_MOVE:
			// Scrolls half the distance from the down point with the sign flipped: a 300 px pull
			// down gives -150. If the content has left the edge, it snaps back to 0.
			scrollTo(0, atEdge(dy > 0 ? -1 : 1) ? (int) (-dy / 2) : 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The offset is read before resetting, because the decision below depends on how far
			// the user pulled; a cancel only resets.
			int y = getScrollY();
			scrollTo(0, 0);
			if (ev.getAction() == MotionEvent.ACTION_UP) {
				// With a 180 px threshold, releasing at -200 holds the gap at -180 and calls the
				// header listener; releasing at -150 just springs back.
				if (y <= -mThreshold && mHeaderListener != null) {
					scrollTo(0, -mThreshold);
					mHeaderListener.onHeaderRefresh(this);
				} else if (y >= mThreshold && mFooterListener != null) {
					scrollTo(0, mThreshold);
					mFooterListener.onFooterLoad(this);
				}
			}
			break;
		}
		return true;
	}
}
