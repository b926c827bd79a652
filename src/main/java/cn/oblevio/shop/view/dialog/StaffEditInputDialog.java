/*
 * An AlertDialog with a single text field for a decimal value and tappable OK and cancel areas. A
 * tap on either area first calls the matching listener and then dismisses the dialog, so the
 * positive listener can still read the value through getInputDecimal. show also clears window
 * flags so the field can take focus and the soft keyboard opens.
 */
package cn.oblevio.shop.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import cn.oblevio.shop.R;

public class StaffEditInputDialog extends AlertDialog implements View.OnClickListener {

    private View lyCancel, lyOk;
    private EditText editYeji;


    private View.OnClickListener positiveListener, negativeListener;
    private Context context;


    public StaffEditInputDialog(Context context) {
        super(context);
        this.context = context;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.staff_edit_input_dialog);
        lyCancel = findViewById(R.id.ly_cancel);
        lyOk = findViewById(R.id.ly_ok);
        editYeji = (EditText) findViewById(R.id.edit_yeji);

        lyOk.setOnClickListener(this);
        lyCancel.setOnClickListener(this);


    }

    public void show() {
        super.show();
        // let the dialog take focus and show the soft keyboard
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }


    /**
     * The listener runs before dismiss, and both areas dismiss even when no listener is set.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_cancel:
                if (negativeListener != null) {
                    negativeListener.onClick(v);
                }
                this.dismiss();
                break;
            case R.id.ly_ok:
                if (positiveListener != null) {
                    positiveListener.onClick(v);
                }
                this.dismiss();
                break;
        }
    }

    public void setPositiveListener(View.OnClickListener positiveListener) {
        this.positiveListener = positiveListener;
    }

    public void setNegativeListener(View.OnClickListener negativeListener) {
        this.negativeListener = negativeListener;
    }

    /**
     * Parses the field as a float, falling back to 0 on unparseable text: "12.5" gives 12.5, while
     * "" or "abc" give 0, the same as a typed "0". It needs onCreate to have run, because editYeji
     * is assigned there.
     */
    public float getInputDecimal() {
        try {
            return Float.parseFloat(editYeji.getText().toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

}
