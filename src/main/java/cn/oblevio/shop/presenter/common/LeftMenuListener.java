/*
 * Implements all four open and close callbacks of the sliding menu with empty bodies, so
 * registering it reacts to none of those events.
 */
package cn.oblevio.shop.presenter.common;

import com.slidingmenu.SlidingMenu;

public class LeftMenuListener implements SlidingMenu.OnOpenListener, SlidingMenu.OnOpenedListener, SlidingMenu.OnClosedListener, SlidingMenu.OnCloseListener {
    @Override
    public void onClose() {

    }

    @Override
    public void onClosed() {

    }

    @Override
    public void onOpen() {

    }

    @Override
    public void onOpened() {

    }
}
