/*
 * Stand-in for the QR-code scanner activity com.zxing.android.CaptureActivity (a camera module
 * the app shipped; there is no camera here). It "scans" the text a test gives with
 * setScanResult(text) (taken once) and returns it as the scanner does: result RESULT_OK with the
 * text in the extra DECODED_CONTENT_KEY, and to the callback of startActivity(...) if one was
 * given. With no text given, nothing is scanned: RESULT_CANCELED and no callback.
 */
package com.zxing.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity extends Activity {

    public static final String DECODED_CONTENT_KEY = "codedContent";

    private static String scanResult;
    private static ScanErWeiMaResultCallBack resultCallBack;

    public interface ScanErWeiMaResultCallBack {
        void onResult(String result);
    }

    /** Test hook: the text the next scan reads. */
    public static synchronized void setScanResult(String text) {
        scanResult = text;
    }

    private static synchronized String takeScanResult() {
        String text = scanResult;
        scanResult = null;
        return text;
    }

    /** Starts a scan whose text goes to callBack. */
    public static void startActivity(Activity activity, ScanErWeiMaResultCallBack callBack) {
        resultCallBack = callBack;
        activity.startActivity(new Intent(activity, CaptureActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = takeScanResult();
        ScanErWeiMaResultCallBack callBack = resultCallBack;
        resultCallBack = null;
        if (text == null) {
            setResult(RESULT_CANCELED);
        } else {
            Intent data = new Intent();
            data.putExtra(DECODED_CONTENT_KEY, text);
            setResult(RESULT_OK, data);
            if (callBack != null) {
                callBack.onResult(text);
            }
        }
        finish();
    }
}
