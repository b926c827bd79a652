/*
 * Wraps a translucent Dialog holding a title, a content text and one button. builder() must be
 * called first: it inflates the layout, finds the views and creates the Dialog that every setter,
 * show and dismiss use. Setters return this for chaining. The dismiss listener clears dialog, so
 * isShow reports false after closing, and showing again needs a fresh builder() call.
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

public class CommonDialog {
    private final WindowManager windowManager;
    private final Display display;
    private Context context;
    private Dialog dialog;
    private View view;
    private TextView tv_title;
    private TextView tv_content;
    private TextView i_konw;

    public interface ClickDialog {
        void onClickDialog();
    }

    public CommonDialog(Context context) {
        this.context = context;
        windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public CommonDialog builder() {
        view = LayoutInflater.from(context).inflate(
                R.layout.dialog_common, null);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_content = (TextView) view.findViewById(R.id.tv_content);
        i_konw = (TextView) view.findViewById(R.id.i_know);
        dialog = new Dialog(context, R.style.Translucent);
        dialog.setContentView(view);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface _dialog) {
                dialog = null;
            }
        });
        return this;
    }

    /**
     * The click only runs the callback; the dialog stays open unless the callback calls dismiss.
     */
    public CommonDialog setPositiveButton(String text, final ClickDialog clikDialog) {
        i_konw.setText(text);
        i_konw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clikDialog.onClickDialog();
            }
        });
        return this;
    }

    public CommonDialog setContent(String text) {
        tv_content.setText(text);
        return this;
    }

    public CommonDialog setTitle(String text) {
        // The visibility is set here, so the title shows once a text is given, whatever state the
        // layout starts it in.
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

    public CommonDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * dialog is null before builder() and after a dismiss, and both cases count as not showing.
     */
    public boolean isShow() {
        return dialog != null ? dialog.isShowing() : false;
    }

    /**
     * Changes only the button text and leaves any click handler in place.
     */
    public CommonDialog setI_konw(String text) {
        i_konw.setText(text);
        return this;
    }
}
