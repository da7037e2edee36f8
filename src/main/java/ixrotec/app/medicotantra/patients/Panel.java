package ixrotec.app.medicotantra.patients;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

/**
 * A sliding panel, used by Advance, holding a handle (R.id.panelHandle)
 * and a content layout (R.id.panelContent). Open shows the content and closed hides it (GONE).
 * Tapping the handle toggles it; with animation the content slides up or down and the listener is
 * told when the slide ends.
 */
public class Panel extends LinearLayout {

	/**
	 * Told when the panel has finished opening or closing.
	 */
	public interface OnPanelListener {
		void onPanelClosed(Panel panel);
		void onPanelOpened(Panel panel);
	}

	// Slide time in milliseconds
	private static final int DURATION = 400;

	private View mHandle;
	private View mContent;
	private boolean isOpen;
	private OnPanelListener panelListener;
	private Interpolator mInterpolator;

	public Panel(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mHandle = findViewById(R.id.panelHandle);
		mContent = findViewById(R.id.panelContent);
		// The starting state is whatever the layout shows
		isOpen = mContent.getVisibility() == VISIBLE;
		mHandle.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				setOpen(!isOpen, true);
			}
		});
	}

	public void setOnPanelListener(OnPanelListener onPanelListener) {
		panelListener = onPanelListener;
	}

	/**
	 * Sets the easing of the slide; null gives the default.
	 */
	public void setInterpolator(Interpolator interpolator) {
		mInterpolator = interpolator;
	}

	/**
	 * Opens or closes the panel. Without animate the content and the listener change at once.
	 * With animate the content is shown before it slides down, or hidden after it slides up, and
	 * the listener is told when the slide ends. The current state again does nothing.
	 */
	public void setOpen(boolean open, boolean animate) {
		if (open == isOpen) {
			return;
		}
		isOpen = open;
		// A slide still running is stopped; its end action is then not run
		mContent.animate().cancel();
		if (!animate) {
			finishSlide();
			return;
		}
		mContent.setVisibility(VISIBLE);
		int height = mContent.getHeight();
		if (height == 0) {
			// Not laid out yet (e.g. still in onCreate), so it is measured against the screen width
			int width = getResources().getDisplayMetrics().widthPixels;
			mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			height = mContent.getMeasuredHeight();
		}
		// Open slides down from above the panel; close slides back up
		if (open) {
			mContent.setTranslationY(-height);
		}
		ViewPropertyAnimator animator = mContent.animate().translationY(open ? 0 : -height).setDuration(DURATION);
		if (mInterpolator != null) {
			animator.setInterpolator(mInterpolator);
		}
		animator.withEndAction(new Runnable() {
			public void run() {
				finishSlide();
			}
		});
	}

	/**
	 * Puts the content in its final state and tells the listener.
	 */
	private void finishSlide() {
		mContent.setTranslationY(0);
		mContent.setVisibility(isOpen ? VISIBLE : GONE);
		if (panelListener != null) {
			if (isOpen) {
				panelListener.onPanelOpened(this);
			} else {
				panelListener.onPanelClosed(this);
			}
		}
	}
}
