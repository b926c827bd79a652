/*
 * Sets the text size of a TimePicker's wheels by walking its view tree recursively. Each EditText
 * whose direct parent is a NumberPicker is set to 14 sp, and every ViewGroup it meets is descended
 * into.
 */
package cn.oblevio.shop.utils;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TimePicker;

/**
 * TimePicker 的滚轮字号
 */
public class TimePickerUtil {

	/** 字号 (sp) */
	private static final float TEXT_SIZE = 14f;

	/** 把 TimePicker 里所有滚轮的文字设为 TEXT_SIZE */
	public static void setNumberPickerTextSize(TimePicker timePicker) {
		setTextSize(timePicker);
	}

	private static void setTextSize(View view) {
		// Only EditTexts inside a NumberPicker are resized. An EditText anywhere else is neither
		// changed nor searched further, and plain views end the walk.
		if (view instanceof EditText && view.getParent() instanceof NumberPicker) {
			((EditText) view).setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				setTextSize(group.getChildAt(i));
			}
		}
	}
}
