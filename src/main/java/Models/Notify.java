package Models;

/**
 * What App's observer sends: type 1 is a connectivity change, with the hotspot tab showing.
 */
public class Notify {
    private int type;
    private int tabIndex;
    private boolean connected;

    /**
     * No setters; the tab index travels with the connectivity flag.
     */
    public Notify(int type, int tabIndex, boolean connected) {
        this.type = type;
        this.tabIndex = tabIndex;
        this.connected = connected;
    }

    public int getType() {
        return type;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public boolean isConnected() {
        return connected;
    }
}
