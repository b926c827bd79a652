package cn.oblevio.shop.view;

/**
 * Indicator interface can be used with {@link ViewFlow}.
 * 
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {
    /**
     * Set the current ViewFlow.
     * 
     * @param view
     */
    public void setViewFlow(ViewFlow view);

    /**
     * <p>
     * The scroll position has changed. The view can update the internal state
     * of the indicator.
     * </p>
     * <p>
     * It is done similar to a OnScrollListener. See
     * {@link android.widget.AbsListView.OnScrollListener#onScroll}
     * 
     * @param h
     *            Current horizontal scroll origin.
     * @param v
     *            Current vertical scroll origin.
     * @param oldh
     *            Previous horizontal scroll origin.
     * @param oldv
     *            Previous vertical scroll origin.
     */
    public void onScrolled(int h, int v, int oldh, int oldv);
}
