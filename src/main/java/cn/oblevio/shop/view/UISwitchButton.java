/*
 * CheckBox that copies its checked state into its selected state, so selector drawables keyed on
 * either state follow the switch. A click's toggle goes through setChecked, so both states change
 * together.
 */
package cn.oblevio.shop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * 开关按钮: 点击在开/关之间切换 (isChecked/setChecked/setOnCheckedChangeListener); 选中状态 (isSelected) 随开/关。
 */
public class UISwitchButton extends CheckBox {

	public UISwitchButton(Context context) {
		super(context);
	}

	public UISwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UISwitchButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setChecked(boolean checked) {
		// Selected is set only after the superclass has updated checked and notified its listener.
		super.setChecked(checked);
		setSelected(checked);
	}
}
