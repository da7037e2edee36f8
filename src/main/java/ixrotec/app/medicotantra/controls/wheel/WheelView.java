package ixrotec.app.medicotantra.controls.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

/**
 * A vertical picker, used by Profile, ProfileSelection and AddAppointment.
 * It shows VISIBLE_ROWS rows with the current item in the middle one, over a highlight band. The
 * rows are the adapter's item views, kept as the children of this layout and rebuilt on every
 * change. Dragging moves one item per row height; tapping a row makes it current.
 */
public class WheelView extends LinearLayout {

	// Rows shown at once; the current item is in the middle row
	private static final int VISIBLE_ROWS = 5;
	// Row height in dp
	private static final int ROW_HEIGHT = 36;
	// Colour of the band behind the current item, over a light background that keeps the dark
	// item text readable
	private static final int BAND_COLOR = 0x4080A0F0;
	private static final int BACKGROUND_COLOR = 0xFFF4F4F4;

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();

	private int rowHeight;
	private int touchSlop;
	private Paint bandPaint = new Paint();

	// Drag state: where the finger went down, where it was last, and the drag not yet turned into items
	private float downY;
	private float lastY;
	private float dragDistance;
	private boolean isDragging;

	// Redraws the rows when the adapter's items change
	private DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			refreshRows();
		}

		@Override
		public void onInvalidated() {
			refreshRows();
		}
	};

	// A click on a row view makes that row's item current
	private OnClickListener rowClickListener = new OnClickListener() {
		public void onClick(View v) {
			selectRow(indexOfChild(v));
		}
	};

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		rowHeight = (int) (ROW_HEIGHT * context.getResources().getDisplayMetrics().density + 0.5f);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		bandPaint.setColor(BAND_COLOR);
		setBackgroundColor(BACKGROUND_COLOR);
		refreshRows();
	}

	/**
	 * Sets the adapter. The current index is kept as it is, even if the new adapter is shorter.
	 */
	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		if (this.viewAdapter != null) {
			this.viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		this.viewAdapter = viewAdapter;
		if (viewAdapter != null) {
			viewAdapter.registerDataSetObserver(dataObserver);
		}
		// The old adapter's views are not handed to the new one
		removeAllViews();
		refreshRows();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/**
	 * Makes index current and tells the changing listeners. An index outside the adapter's range,
	 * or the current one, is ignored. The change is immediate, animated or not.
	 */
	public void setCurrentItem(int index, boolean animated) {
		if (viewAdapter == null || index < 0 || index >= viewAdapter.getItemsCount() || index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		refreshRows();
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, currentItem);
		}
	}

	/**
	 * Fills the rows from the adapter, reusing each row's old view, with blank rows past the ends.
	 */
	private void refreshRows() {
		int first = currentItem - VISIBLE_ROWS / 2;
		for (int row = 0; row < VISIBLE_ROWS; row++) {
			View cached = row < getChildCount() ? getChildAt(row) : null;
			int index = first + row;
			View item = null;
			if (viewAdapter != null) {
				if (index >= 0 && index < viewAdapter.getItemsCount()) {
					item = viewAdapter.getItem(index, cached, this);
				} else {
					item = viewAdapter.getEmptyItem(null, this);
				}
			}
			if (item == null) {
				item = new View(getContext());
			}
			if (item != cached) {
				if (cached != null) {
					removeViewAt(row);
				}
				addView(item, row, new LayoutParams(LayoutParams.MATCH_PARENT, rowHeight));
			}
			item.setOnClickListener(rowClickListener);
		}
		invalidate();
	}

	/**
	 * Makes the item shown in the given row current.
	 */
	private void selectRow(int row) {
		if (row >= 0 && row < VISIBLE_ROWS) {
			setCurrentItem(currentItem - VISIBLE_ROWS / 2 + row, true);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The band goes under the middle row, then the rows are drawn on top
		int top = getPaddingTop() + rowHeight * (VISIBLE_ROWS / 2);
		canvas.drawRect(0, top, getWidth(), top + rowHeight, bandPaint);
		super.dispatchDraw(canvas);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// The wheel handles every touch itself, taps and drags alike
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || viewAdapter == null) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = lastY = event.getY();
			dragDistance = 0;
			isDragging = false;
			break;

		case MotionEvent.ACTION_MOVE:
			if (!isDragging && Math.abs(event.getY() - downY) > touchSlop) {
				isDragging = true;
			}
			if (isDragging) {
				// Dragging up shows later items
				dragDistance += lastY - event.getY();
				lastY = event.getY();
				dragBy();
			}
			break;

		case MotionEvent.ACTION_UP:
			if (!isDragging) {
				selectRow((int) ((event.getY() - getPaddingTop()) / rowHeight));
			}
			isDragging = false;
			break;

		case MotionEvent.ACTION_CANCEL:
			isDragging = false;
			break;
		}
		return true;
	}

	/**
	 * Moves one item for each full row height dragged. At the ends the rest of the drag is dropped.
	 */
	private void dragBy() {
		while (Math.abs(dragDistance) >= rowHeight) {
			int step = dragDistance > 0 ? 1 : -1;
			int index = currentItem + step;
			if (index < 0 || index >= viewAdapter.getItemsCount()) {
				dragDistance = 0;
				return;
			}
			dragDistance -= step * rowHeight;
			setCurrentItem(index);
		}
	}
}
