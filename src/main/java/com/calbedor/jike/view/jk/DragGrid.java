package com.calbedor.jike.view.jk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.calbedor.jike.adapter.jike.DragAdapter;
import com.calbedor.jike.bean.jike.ChannelItem;

/**
 * The grid of the user's channels. A long press picks a channel up; it follows the finger, and
 * each cell it passes over takes its place, the others moving along. Fixed channels neither move
 * nor give way. The grid is as tall as all its cells, for the page around it to scroll.
 */
public class DragGrid extends GridView {

    /** ChannelItem.ischange of a channel that keeps its place. */
    private static final int FIXED = 2;

    private final Paint dragPaint = new Paint();
    private boolean dragging;
    private int dragPosition = INVALID_POSITION;
    private Bitmap dragBitmap;
    private float downX;
    private float downY;
    private float dragX;
    private float dragY;
    private float offsetX;
    private float offsetY;

    public DragGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The carried copy is drawn at alpha 200 of 255, so it is partly see-through.
        dragPaint.setAlpha(200);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return startDrag(view, position);
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with the largest size a spec can hold (its top two bits are the mode) lets the
        // grid take the height of all its rows instead of scrolling.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    private DragAdapter dragAdapter() {
        // Null for any other adapter, and then nothing is movable.
        return getAdapter() instanceof DragAdapter ? (DragAdapter) getAdapter() : null;
    }

    private boolean movable(int position) {
        DragAdapter adapter = dragAdapter();
        // Out-of-range positions, INVALID_POSITION among them, are never movable.
        return adapter != null && position >= 0 && position < adapter.getCount()
                && adapter.getItem(position).getIschange() != FIXED;
    }

    private boolean startDrag(View cell, int position) {
        // A cell with no size cannot be copied, because createBitmap rejects a 0 width or height.
        if (!movable(position) || cell.getWidth() == 0 || cell.getHeight() == 0) {
            return false;
        }
        dragBitmap = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
        cell.draw(new Canvas(dragBitmap));
        // downX and downY are the press that led to the long click; the offset keeps the finger on
        // the same spot of the copy.
        offsetX = downX - cell.getLeft();
        offsetY = downY - cell.getTop();
        dragX = downX;
        dragY = downY;
        dragPosition = position;
        dragging = true;
        cell.setVisibility(View.INVISIBLE);
        performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        if (getParent() != null) {
            // This keeps a scrolling parent from taking the moves while a channel is carried.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // The grid's own press and scroll handling of this touch ends here.
        MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, downX, downY, 0);
        super.onTouchEvent(cancel);
        cancel.recycle();
        invalidate();
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Recorded whether or not dragging, because the long click comes later and carries no
        // coordinates.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        }
        if (!dragging) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                dragX = ev.getX();
                dragY = ev.getY();
                int target = pointToPosition((int) dragX, (int) dragY);
                // A fixed target is skipped, so fixed channels keep their positions.
                if (target != INVALID_POSITION && target != dragPosition && movable(target)) {
                    moveChannel(dragPosition, target);
                    dragPosition = target;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                break;
            default:
                break;
        }
        // While dragging, every event stays with the grid and no child sees it.
        return true;
    }

    /** Takes the channel out of from and puts it in at to; the adapter notes the change. */
    private void moveChannel(int from, int to) {
        DragAdapter adapter = dragAdapter();
        ChannelItem channel = adapter.getItem(from);
        adapter.setRemove(from);
        adapter.remove();
        // The channel is inserted after the removal, so it lands at to whether it moved forward or
        // back. For example, carrying 2 over 5 puts it at 5 and shifts 3 to 5 back by one.
        adapter.getChannnelLst().add(to, channel);
        adapter.notifyDataSetChanged();
    }

    private void endDrag() {
        dragging = false;
        dragPosition = INVALID_POSITION;
        if (dragBitmap != null) {
            // The copy is no longer drawn, and recycling frees its pixels at once.
            dragBitmap.recycle();
            dragBitmap = null;
        }
        DragAdapter adapter = dragAdapter();
        if (adapter != null) {
            // The adapter shows every cell again.
            adapter.notifyDataSetChanged();
        }
        invalidate();
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        if (dragging) {
            // The cell under the picked-up channel stays empty while it is carried.
            int first = getFirstVisiblePosition();
            for (int i = 0; i < getChildCount(); i++) {
                // first + i turns a child index into an adapter position.
                if (first + i == dragPosition) {
                    getChildAt(i).setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dragging && dragBitmap != null) {
            // Drawn after the children, so the carried copy is on top.
            canvas.drawBitmap(dragBitmap, dragX - offsetX, dragY - offsetY, dragPaint);
        }
    }
}
