package ixrotec.app.medicotantra.controls.wheel;

/**
 * Wheel scrolled listener interface.
 * <p>The onScrollingStarted() method is called whenever the user
 * just has started wheel scrolling.<br>
 * And the onScrollingFinished() method is called
 * when wheel scrolling is finished.</p>
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     *
     * wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * Callback method to be invoked when scrolling ended.
     *
     * wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(WheelView wheel);
}
