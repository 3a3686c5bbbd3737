/*
 * A ViewPager that passes touch events to its paging logic only when the current TouchImageView
 * allows it. Each event first goes through handleMotionEvent, which stores the down point in last
 * and returns the offset from it on move or up. Both onInterceptTouchEvent and onTouchEvent call
 * the superclass if mCurrentView.pagerCanScroll() is true, or if the image is at an edge and the
 * drag points away from that edge. mCurrentView must be set before any touch arrives.
 */
package com.calbedor.jike.view.imageshow;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ImageShowViewPager extends ViewPager{

	PointF last;
	
	public TouchImageView mCurrentView;
	
	public ImageShowViewPager(Context context) {
		super(context);
	}
	
	public ImageShowViewPager(Context context,AttributeSet attrs){
		super(context,attrs);
	}

	/**
	 * Needs a prior ACTION_DOWN so that last is set. Returns {dx, dy} of the first pointer on move
	 * or up; for example, a down at (100,50) then a move to (80,55) gives {-20, 5}. Returns null
	 * for every other action.
	 */
	private float[] handleMotionEvent(MotionEvent ev){
		float[] diff = null;

		switch (ev.getAction() & MotionEvent.ACTION_MASK){
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			PointF curr = new PointF(ev.getX(0),ev.getY(0));
			diff = new float[]{curr.x-last.x, curr.y-last.y};
			break;

		case MotionEvent.ACTION_DOWN:
			last = new PointF(ev.getX(0),ev.getY(0));
			break;
		}

		return diff;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev){

		// Every up reaches the superclass at least once, so the pager sees each gesture end even
		// when the checks below reject it.
		if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP){
			super.onTouchEvent(ev);
		}

		float[] diff = handleMotionEvent(ev);
		boolean res = false;

		if(mCurrentView.pagerCanScroll()) {
			res = super.onTouchEvent(ev);
		} else {
			// A negative dx at the right edge, such as -20, hands the drag to the pager, and a
			// positive dx at the left edge does the same. With no offset, being at either edge is
			// enough.
			if (diff!=null&&mCurrentView.onRightSide&&diff[0]<0){
				res = super.onTouchEvent(ev);
			} else if (diff!=null&&mCurrentView.onLeftSide&&diff[0]>0){
				res = super.onTouchEvent(ev);
			} else if(diff == null && (mCurrentView.onLeftSide || mCurrentView.onRightSide)) {
				res = super.onTouchEvent(ev);
			}
		}

		return res;

	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev){

		if ((ev.getAction() & MotionEvent.ACTION_MASK)== MotionEvent.ACTION_UP){
			super.onInterceptTouchEvent(ev);
		}

		float[] diff = handleMotionEvent(ev);
		boolean res = false;

		if(mCurrentView.pagerCanScroll()) {
			res = super.onInterceptTouchEvent(ev);
		} else { 

			if (diff!=null&&mCurrentView.onRightSide&&diff[0]<0){
				res = super.onInterceptTouchEvent(ev);
			} else if (diff!=null&&mCurrentView.onLeftSide&&diff[0]>0){
				res = super.onInterceptTouchEvent(ev);
			} else if(diff == null && (mCurrentView.onLeftSide || mCurrentView.onRightSide)) {
				res = super.onInterceptTouchEvent(ev);
			}
		}
		return res;

	}
}
