/*
 * Its single method marks the Observable changed before notifying, because notifyObservers skips
 * observers otherwise.
 */
package Utils;

import java.util.Observable;

public class MyObserver extends Observable {

    public MyObserver() {

    }

    public void sendNotifiy(Object object) {
        setChanged();
        notifyObservers(object);
    }

}
