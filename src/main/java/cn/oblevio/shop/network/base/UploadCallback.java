/*
 * Upload listener with a start hook, success or error each carrying a code and message, and a
 * message-only failure.
 */
package cn.oblevio.shop.network.base;

public interface UploadCallback {
    public abstract void onStart();

    public abstract void onInterSuccess(String code, String msg);

    public abstract void onInterError(String code, String msg);

    public abstract void onFailure(String msg);
}
