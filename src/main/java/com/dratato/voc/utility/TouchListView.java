/*
 * A drag starts in onInterceptTouchEvent when a down event lands on a row's grabber: startDrag
 * snapshots the row into a bitmap and records the drag state. From then on, onTouchEvent takes
 * every event until up or cancel. It moves the target row, scrolls when the finger is near the top
 * or bottom edge, and on release calls the remove or drop listener. dispatchDraw paints the
 * snapshot above the rows at the finger's position. dragPos equal to INVALID_POSITION means no
 * drag is in progress, and endDrag runs before either listener so rows are restored before the
 * data changes.
 */
package com.dratato.voc.utility;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dratato.voc.R;

/**
 * ListView whose rows can be dragged by their grabber view (attribute grabber) to reorder them,
 * and removed by the gesture attribute remove_mode names. A floating copy of the dragged row
 * follows the finger; the row under it is stretched to expanded_height to show where it will go.
 */
public class TouchListView extends ListView {

    public interface DropListener {
	void drop(int from, int to);
    }

    public interface RemoveListener {
	void remove(int which);
    }

    // remove_mode values, as attrs.xml gives them
    private static final int FLING = 1, SLIDE = 2, SLIDE_RIGHT = 3, SLIDE_LEFT = 4;

    private DropListener dropListener;
    private RemoveListener removeListener;
    /**
     * Read once from XML attributes. A normalHeight of 0 turns off the height changes in
     * layoutRows, and expandedHeight defaults to normalHeight, which makes the gap invisible.
     */
    private final int normalHeight, expandedHeight, grabberId, dragBackground, removeMode;
    private final int minFlingVelocity;

    private int dragPos = INVALID_POSITION; // row being dragged, INVALID_POSITION when none
    private int targetPos;
    private Bitmap dragBitmap;
    /**
     * downX is the x of the first touch, kept so slide gestures measure total horizontal travel.
     * grabOffsetY is how far below the row's top the finger pressed, so the floating copy keeps
     * that offset under the finger.
     */
    private int downX, touchX, touchY, grabOffsetY;
    private VelocityTracker velocityTracker;

    public TouchListView(Context context, AttributeSet attrs) {
	this(context, attrs, 0);
    }

    public TouchListView(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
	TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TouchListView, 0, 0);
	normalHeight = a.getDimensionPixelSize(R.styleable.TouchListView_normal_height, 0);
	expandedHeight = a.getDimensionPixelSize(R.styleable.TouchListView_expanded_height, normalHeight);
	grabberId = a.getResourceId(R.styleable.TouchListView_grabber, View.NO_ID);
	dragBackground = a.getColor(R.styleable.TouchListView_dragndrop_background, 0);
	removeMode = a.getInt(R.styleable.TouchListView_remove_mode, 0);
	a.recycle();
	// Four times the platform's minimum fling speed, in pixels per second, so a remove fling needs
	// a clearly fast swipe.
	minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity() * 4;
    }

    public void setDropListener(DropListener l) {
	dropListener = l;
    }

    public void setRemoveListener(RemoveListener l) {
	removeListener = l;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
	// Only a down on a grabber is taken; every other event goes to the ListView, so normal
	// scrolling and clicks still work.
	if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && startDrag((int) ev.getX(), (int) ev.getY())) {
	    return true;
	}
	return super.onInterceptTouchEvent(ev);
    }

    /** Starts a drag when (x, y) falls on a row's grabber view. */
    private boolean startDrag(int x, int y) {
	int pos = pointToPosition(x, y);
	// With neither listener set a drag could have no effect, so none is started.
	if (pos == INVALID_POSITION || (dropListener == null && removeListener == null)) {
	    return false;
	}
	// Only visible rows exist as children, so the child index is the adapter position minus the
	// first visible position.
	View row = getChildAt(pos - getFirstVisiblePosition());
	View grabber = row.findViewById(grabberId);
	if (grabber == null) {
	    return false;
	}
	Rect r = new Rect(0, 0, grabber.getWidth(), grabber.getHeight());
	// Converts the grabber's bounds from its own coordinates into the list's, the same space as
	// the touch point.
	offsetDescendantRectToMyCoords(grabber, r);
	if (!r.contains(x, y)) {
	    return false;
	}
	// Each size is at least 1 because createBitmap rejects a zero width or height, which a row not
	// yet laid out can have.
	dragBitmap = Bitmap.createBitmap(Math.max(row.getWidth(), 1), Math.max(row.getHeight(), 1),
		Bitmap.Config.ARGB_8888);
	Canvas c = new Canvas(dragBitmap);
	c.drawColor(dragBackground);
	// Draws the row now to capture it before layoutRows hides it.
	row.draw(c);
	dragPos = targetPos = pos;
	downX = touchX = x;
	touchY = y;
	grabOffsetY = y - row.getTop();
	// Obtained for each drag and recycled in endDrag, so every path that ends a drag must go
	// through endDrag.
	velocityTracker = VelocityTracker.obtain();
	return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
	if (dragPos == INVALID_POSITION) {
	    return super.onTouchEvent(ev);
	}
	velocityTracker.addMovement(ev);
	touchX = (int) ev.getX();
	touchY = (int) ev.getY();
	switch (ev.getActionMasked()) {
	case MotionEvent.ACTION_MOVE:
	    // In the top or bottom sixth of the list, each move scrolls a quarter row plus one pixel,
	    // so the list still moves when normalHeight is 0. For example, normalHeight 80 scrolls 21
	    // pixels.
	    if (touchY < getHeight() / 6) {
		scrollListBy(-normalHeight / 4 - 1);
	    } else if (touchY > getHeight() * 5 / 6) {
		scrollListBy(normalHeight / 4 + 1);
	    }
	    targetPos = positionAt(touchY);
	    layoutRows();
	    invalidate();
	    break;
	case MotionEvent.ACTION_UP:
	    velocityTracker.computeCurrentVelocity(1000);
	    float vx = velocityTracker.getXVelocity(), vy = velocityTracker.getYVelocity();
	    // from and to are read before endDrag resets dragPos.
	    int from = dragPos, to = positionAt(touchY);
	    endDrag();
	    // Remove is checked first, so a release that counts as a remove gesture is never also
	    // treated as a drop.
	    if (removeListener != null && isRemoveGesture(touchX - downX, vx, vy)) {
		removeListener.remove(from);
	    } else if (dropListener != null && to != INVALID_POSITION) {
		dropListener.drop(from, to);
	    }
	    break;
	case MotionEvent.ACTION_CANCEL:
	    endDrag();
	    break;
	}
	return true;
    }

    private boolean isRemoveGesture(int dx, float vx, float vy) {
	int half = getWidth() / 2;
	switch (removeMode) {
	case FLING:
	    // Needs horizontal speed above the threshold and more than twice the vertical speed. For
	    // example, vx 3000 with vy 1200 passes if the threshold is below 3000, while vy 1600
	    // fails.
	    return Math.abs(vx) > minFlingVelocity && Math.abs(vx) > 2 * Math.abs(vy);
	case SLIDE:
	    // Slides compare total horizontal travel since the down event with half the list width. On
	    // a 720 pixel list, dx 400 removes and dx 300 does not; the right and left modes also
	    // require the matching sign.
	    return Math.abs(dx) > half;
	case SLIDE_RIGHT:
	    return dx > half;
	case SLIDE_LEFT:
	    return -dx > half;
	default:
	    return false;
	}
    }

    /** The position of the row under y (the first above the list, the last below it). */
    private int positionAt(int y) {
	int n = getChildCount();
	if (n == 0) {
	    return INVALID_POSITION;
	}
	// The loop stops before the last child and before the adapter's last position, so a y below
	// every checked row falls through to the clamp.
	for (int i = 0; i < n - 1 && getFirstVisiblePosition() + i < getCount() - 1; i++) {
	    if (y < getChildAt(i).getBottom()) {
		return getFirstVisiblePosition() + i;
	    }
	}
	// Returns the smaller of the last visible position and the adapter's last position, so a y
	// past the bottom still maps to a real item.
	return Math.min(getFirstVisiblePosition() + n - 1, getCount() - 1);
    }

    /** Hides the dragged row and stretches the target row while dragging; restores them after. */
    private void layoutRows() {
	int first = getFirstVisiblePosition();
	for (int i = 0; i < getChildCount(); i++) {
	    View row = getChildAt(i);
	    int pos = first + i;
	    // Hiding the original row leaves an empty slot where it was, so only the floating bitmap
	    // shows it.
	    row.setVisibility(pos == dragPos ? INVISIBLE : VISIBLE);
	    if (normalHeight > 0) {
		// The dragged row keeps normal height even when it is the target, so hovering over the
		// starting position opens no extra gap.
		int h = (pos == targetPos && pos != dragPos) ? expandedHeight : normalHeight;
		ViewGroup.LayoutParams lp = row.getLayoutParams();
		// Layout params are set only when the height actually changes, which avoids a relayout on
		// every move.
		if (lp != null && lp.height != h) {
		    lp.height = h;
		    row.setLayoutParams(lp);
		}
	    }
	}
    }

    private void endDrag() {
	dragPos = targetPos = INVALID_POSITION;
	layoutRows();
	dragBitmap = null;
	velocityTracker.recycle();
	velocityTracker = null;
	invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
	super.dispatchDraw(canvas);
	if (dragBitmap != null) {
	    // For SLIDE and higher modes the copy follows the finger sideways; for fling or no mode it
	    // stays at the left edge. Its top is the finger's y minus grabOffsetY.
	    int left = removeMode >= SLIDE ? touchX - downX : 0;
	    canvas.drawBitmap(dragBitmap, left, touchY - grabOffsetY, null);
	}
    }
}
