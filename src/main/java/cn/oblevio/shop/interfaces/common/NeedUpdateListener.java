/*
 * Single no-argument callback telling the implementer to refresh.
 */
package cn.oblevio.shop.interfaces.common;

public interface NeedUpdateListener {
    void onUpdate();
}
