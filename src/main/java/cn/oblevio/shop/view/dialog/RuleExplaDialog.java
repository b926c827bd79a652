/*
 * Shows a dialog explaining rules, with a single acknowledge view. builder() inflates the layout
 * and creates the Dialog; setPositiveButton then makes the acknowledge view close it. The dismiss
 * listener sets the dialog field to null, so dismiss(), show() and setCanceledOnTouchOutside need
 * a fresh builder() call after any dismissal.
 */
package cn.oblevio.shop.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.oblevio.shop.R;

public class RuleExplaDialog {

    private Context context;
    private Dialog dialog;
    private TextView i_konw;
    private final WindowManager windowManager;
    private final Display display;
    private View view;

    public RuleExplaDialog(Context context) {
        this.context = context;
        windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Must precede every other call, since it creates the Dialog and finds the acknowledge view.
     */
    public RuleExplaDialog builder() {

        view = LayoutInflater.from(context).inflate(R.layout.dialog_rule_explanation, null);
        i_konw = (TextView) view.findViewById(R.id.i_know);

        dialog = new Dialog(context, R.style.Translucent);

        dialog.setContentView(view);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog2) {
                // Clearing the field means later calls on this wrapper need builder() to run again
                // first.
                dialog = null;
            }
        });

        return this;
    }

    /**
     * Until this is called, tapping the acknowledge view does nothing.
     */
    public RuleExplaDialog setPositiveButton() {

        i_konw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return this;
    }
    public void dismiss() {
        dialog.dismiss();
    }

    public void show() {
        dialog.show();
    }
    public void setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
    }
}
