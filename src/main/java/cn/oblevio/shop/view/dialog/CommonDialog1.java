/*
 * Two-button form of the same builder pattern. builder() inflates dialog_common1, finds the title,
 * the content and the i_know and i_no views, and creates the Dialog that all later calls use, so
 * it must run before any setter, show or dismiss. Setters return this for chaining. Dismissing
 * clears dialog, so showing again needs a fresh builder() call.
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

public class CommonDialog1 {
    private final WindowManager windowManager;
    private final Display display;
    private Context context;
    private Dialog dialog;
    private View view;
    private TextView tv_title;
    private TextView tv_content;
    private TextView i_konw;
    private TextView i_no;

    public interface ClickDialog {
        void onClickDialog();
    }

    public CommonDialog1(Context context) {
        this.context = context;
        windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public CommonDialog1 builder() {
        view = LayoutInflater.from(context).inflate(
                R.layout.dialog_common1, null);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_content = (TextView) view.findViewById(R.id.tv_content);
        i_konw = (TextView) view.findViewById(R.id.i_know);
        i_no = (TextView) view.findViewById(R.id.i_no);
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface _dialog) {
                dialog = null;
            }
        });
        return this;
    }

    /**
     * The positive text and handler go on the i_no view, while setNegativeButton uses i_know; the
     * layout decides where each one sits.
     */
    public CommonDialog1 setPositiveButton(String text, final ClickDialog clikDialog) {
        i_no.setText(text);
        i_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Neither button closes the dialog by itself; a callback that should close it has
                // to call dismiss.
                clikDialog.onClickDialog();
            }
        });
        return this;
    }

    public CommonDialog1 setNegativeButton(String text, final ClickDialog clikDialog) {
        i_konw.setText(text);
        i_konw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clikDialog.onClickDialog();
            }
        });
        return this;
    }

    public CommonDialog1 setContent(String text) {
        tv_content.setText(text);
        return this;
    }

    public CommonDialog1 setTitle(String text) {
        // The visibility is set here, so the title shows whatever initial state the layout gives
        // it.
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText(text);
        return this;
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void show() {
        dialog.show();
    }

    public CommonDialog1 setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }
}
