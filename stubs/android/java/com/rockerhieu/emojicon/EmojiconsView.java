/*
 * Stand-in for com.rockerhieu.emojicon.EmojiconsView, a view-based addition to the emojicon
 * library that the served com.rockerhieu.emojicon:library:1.3.1 lacks (it has EmojiconsFragment):
 * an emoji keyboard to put in a layout, an EmojiconGridView with a backspace key under it.
 * Written from the app's calls (PopChatView, ChatViewUtils2): setOnEmojiconClickedListener,
 * setmOnEmojiconBackspaceClickedListener and OnEmojiconBackspaceClickedListener.
 */
package com.rockerhieu.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

public class EmojiconsView extends LinearLayout {

	public interface OnEmojiconBackspaceClickedListener {
		void onEmojiconBackspaceClicked(View v);
	}

	private final EmojiconGridView grid;
	private OnEmojiconBackspaceClickedListener backspaceListener;

	public EmojiconsView(Context context) {
		this(context, null);
	}

	public EmojiconsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		grid = new EmojiconGridView(context);
		addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		ImageButton backspace = new ImageButton(context);
		backspace.setImageResource(R.drawable.sym_keyboard_delete_holo_dark);
		backspace.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (backspaceListener != null) {
					backspaceListener.onEmojiconBackspaceClicked(v);
				}
			}
		});
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.END;
		addView(backspace, lp);
	}

	public void setOnEmojiconClickedListener(EmojiconGridView.OnEmojiconClickedListener listener) {
		grid.setOnEmojiconClickedListener(listener);
	}

	public void setmOnEmojiconBackspaceClickedListener(OnEmojiconBackspaceClickedListener listener) {
		backspaceListener = listener;
	}
}
