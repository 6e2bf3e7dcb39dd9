// Stand-in for the Zoom SDK's us.zoom.androidlib.widget.ZMSimpleMenuItem (not served by Maven).
package us.zoom.androidlib.widget;

/**
 * A menu entry: its action code and its label.
 */
public class ZMSimpleMenuItem {

    private final int action;
    private final String label;

    public ZMSimpleMenuItem(int action, String label) {
        this.action = action;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
