/*
 * Abstract base for dialogs that subclasses open and close.
 */
package Utils;

public abstract class CustomDialog {

    public CustomDialog() {
    }

    public abstract void open();

    public abstract void close();
}
