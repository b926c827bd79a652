// Stand-in for the SlidingMenu of package com.slidingmenu (a renamed copy of jfeinstein's
// SlidingMenu, not on Maven Central): the app never builds a SlidingMenu; it only implements the
// four open/close listener interfaces (presenter/common/LeftMenuListener), so only those are here.
package com.slidingmenu;

public class SlidingMenu {

    public interface OnOpenListener {
        void onOpen();
    }

    public interface OnOpenedListener {
        void onOpened();
    }

    public interface OnCloseListener {
        void onClose();
    }

    public interface OnClosedListener {
        void onClosed();
    }
}
