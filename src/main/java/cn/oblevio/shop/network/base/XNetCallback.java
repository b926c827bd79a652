/*
 * Network listener with two hooks: success with the content string, failure with a message.
 */
package cn.oblevio.shop.network.base;

public interface XNetCallback {

    public abstract void onInterSuccess(String content);

    public abstract void onFailure(String msg);

}
