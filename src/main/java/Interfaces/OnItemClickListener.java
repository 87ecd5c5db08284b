/*
 * Plain item-click callback; unlike OnClickListener, it is not Parcelable.
 */
package Interfaces;

public interface OnItemClickListener {
    void onItemClick(Object object);
}
