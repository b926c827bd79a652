/*
 * Stand-in for com.zf.iosdialog.widget.AlertDialogNew (iOS-style dialog library, not served by any
 * registry): the same dialog as AlertDialog, used by the lucky-draw screen. Written from its one
 * call: new AlertDialogNew(context).builder().setTitle().setMsg().setPositiveButton()
 * .setNegativeButton().show().
 */
package com.zf.iosdialog.widget;

import android.content.Context;

public class AlertDialogNew extends AlertDialog {

	public AlertDialogNew(Context context) {
		super(context);
	}

	@Override
	public AlertDialogNew builder() {
		super.builder();
		return this;
	}
}
