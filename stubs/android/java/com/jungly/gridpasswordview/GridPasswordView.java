// Stand-in for Jungly's GridPasswordView (com.jungly.gridpasswordview, not on Maven Central): a
// six-digit pay-password box drawn as a row of cells with a dot per digit typed; the pay dialog reads
// the digits with getPassWord() and brings up the keyboard with forceInputViewGetFocus().
package com.jungly.gridpasswordview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Unlike the library's GridPasswordView, which is a LinearLayout holding one text cell per digit,
 * this stub is itself one EditText painted as cells.
 */
public class GridPasswordView extends EditText {
    /**
     * The length is fixed here, whereas the library takes it from a layout attribute that defaults
     * to six.
     */
    private static final int PASSWORD_LENGTH = 6;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GridPasswordView(Context context) {
        this(context, null);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        setCursorVisible(false);
        setBackground(null);
        setLongClickable(false);
    }

    public String getPassWord() {
        return getText().toString();
    }

    public void forceInputViewGetFocus() {
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float d = getResources().getDisplayMetrics().density;
        float w = getWidth() - d, h = getHeight() - d, cell = w / PASSWORD_LENGTH;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.WHITE);
        canvas.drawRect(0, 0, w, h, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(d);
        mPaint.setColor(Color.LTGRAY);
        canvas.drawRect(d / 2, d / 2, w, h, mPaint);
        for (int i = 1; i < PASSWORD_LENGTH; i++) {
            canvas.drawLine(i * cell, 0, i * cell, h, mPaint);
        }
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.BLACK);
        for (int i = 0; i < length(); i++) {
            canvas.drawCircle(i * cell + cell / 2, h / 2, 5 * d, mPaint);
        }
    }
}
