// Replacement for the dhroid library (net.duohuo.dhroid), written from the app's calls.
package net.duohuo.dhroid.dialog;

import android.app.Dialog;
import android.content.Context;

/** The app's dialogs; its implementation is bound in the IocContainer. */
public interface IDialog {
	Dialog showProgressDialog(Context context);

	Dialog showProgressDialog(Context context, String msg);

	void showToastShort(Context context, String msg);
}
