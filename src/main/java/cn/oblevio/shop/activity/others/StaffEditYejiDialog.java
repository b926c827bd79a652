/*
 * Builds a dialog with a number field and custom cancel and OK areas. Each area calls its optional
 * listener and then dismisses the dialog. show forces the soft keyboard up for the field, and
 * getInputDecimal reads the entry as a float.
 */
package cn.oblevio.shop.activity.others;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import cn.oblevio.shop.R;

public class StaffEditYejiDialog extends AlertDialog implements View.OnClickListener{

    private EditText editYeji;
    private View lyCancel, lyOk;
    /**
     * Both listeners are optional. When one is null, its button only dismisses the dialog.
     */
    private View.OnClickListener negativeListener, positiveListener;
    private Context context;

    public StaffEditYejiDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.staff_edit_yeji_dialog);

        lyCancel = findViewById(R.id.ly_cancel);
        lyOk = findViewById(R.id.ly_ok);
        editYeji = (EditText) findViewById(R.id.edit_yeji);

        lyOk.setOnClickListener(this);
        lyCancel.setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();
        // These flags are cleared after super.show(), once the window exists. This lets the dialog
        // window take focus and the input method, so the keyboard can open for editYeji.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
       /*
        *显示软键盘
        */
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

       // This second call replaces the mode set just above, so the window ends with
       // ALWAYS_VISIBLE.
       getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // The caller's listener runs before dismiss, so a positive listener can still read
        // getInputDecimal while the dialog is showing.
        switch (view.getId()){
            case R.id.ly_cancel:
                if(negativeListener != null)
                    negativeListener.onClick(view);
                this.dismiss();
                break;
            case R.id.ly_ok:
                if(positiveListener != null)
                    positiveListener.onClick(view);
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
     * Empty text gives 0. Otherwise the text is parsed, e.g. "12.5" gives 12.5f. Text that is not
     * a number, such as "." alone, also gives 0.
     */
    public float getInputDecimal(){
        try {
            return Float.parseFloat(editYeji.getText().toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
