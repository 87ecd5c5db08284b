package Interfaces;

/**
 * Receives the zero-based position of the selected tab.
 */
public interface OnTapClickListener {
    /**
     * Called when a tab is selected.
     * @param position the position of the tab which was selected
     */
    void onTabSelected(int position);
}
