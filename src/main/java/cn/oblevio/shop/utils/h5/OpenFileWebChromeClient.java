/*
 * Lets a page's file input open the system picker. onShowFileChooser keeps the page's callback and
 * starts the chooser activity. The hosting activity must forward its result to onActivityResult,
 * which answers the page and clears the callback.
 */
package cn.oblevio.shop.utils.h5;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 支持H5页面选择文件的 WebChromeClient：页面的 input file 打开系统文件选择器
 */
public class OpenFileWebChromeClient extends WebChromeClient {

    /**
     * Results are matched on this request code, so any other result with code 1 in the same
     * activity would also be taken as a file pick.
     */
    public static final int REQUEST_FILE_PICKER = 1;

    private Activity activity;
    private ValueCallback<Uri[]> filePathCallback;

    public OpenFileWebChromeClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // 上一次未完成的选择先取消，否则页面不会再弹出选择器
        if (this.filePathCallback != null) {
            this.filePathCallback.onReceiveValue(null);
        }
        this.filePathCallback = filePathCallback;
        activity.startActivityForResult(fileChooserParams.createIntent(), REQUEST_FILE_PICKER);
        // Returning true tells the WebView the chooser is handled, so it waits for the callback.
        return true;
    }

    /** 由所在 Activity 的 onActivityResult 调用: 把选中的文件交给页面 (取消时为 null) */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_FILE_PICKER && filePathCallback != null) {
            filePathCallback.onReceiveValue(resultCode == Activity.RESULT_OK && data != null && data.getData() != null ? new Uri[]{data.getData()} : null);
            // Cleared so that the next chooser does not cancel a callback that has already been
            // answered.
            filePathCallback = null;
        }
    }
}
