/*
 * Parcelable click callback that hands over the clicked item as an untyped Object.
 */
package Interfaces;

import android.os.Parcelable;

public interface OnClickListener  extends Parcelable {
    void OnClick(Object object);
}
