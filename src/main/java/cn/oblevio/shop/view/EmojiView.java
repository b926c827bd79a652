/*
 * Static helpers that pass straight to EmojiconsFragment.input and backspace for the given
 * EditText.
 */
package cn.oblevio.shop.view;

import android.widget.EditText;

import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;

/**
 * 表情输入: 在输入框光标处插入表情 / 删除光标前一个字符或表情。
 */
public class EmojiView {

	public static void input(EditText editText, Emojicon emojicon) {
		EmojiconsFragment.input(editText, emojicon);
	}

	public static void backspace(EditText editText) {
		EmojiconsFragment.backspace(editText);
	}
}
