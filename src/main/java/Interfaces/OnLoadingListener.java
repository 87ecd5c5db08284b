/*
 * Parcelable pair of callbacks marking when loading starts and finishes.
 */
package Interfaces;

import android.os.Parcelable;

public interface OnLoadingListener extends Parcelable {
    void OnLoading();
    void OnLoadingFinished();

}
