/*
 * Stand-in for com.rockerhieu.emojicon.EmojiconGridView, a view-based addition to the emojicon
 * library that the served com.rockerhieu.emojicon:library:1.3.1 lacks: a grid of the library's
 * emojicons (emoji.People) that reports the tapped one to OnEmojiconClickedListener. Used inside
 * EmojiconsView; the app calls only the listener type.
 */
package com.rockerhieu.emojicon;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.rockerhieu.emojicon.emoji.Emojicon;
import com.rockerhieu.emojicon.emoji.People;

public class EmojiconGridView extends GridView {

	public interface OnEmojiconClickedListener {
		void onEmojiconClicked(Emojicon emojicon);
	}

	private OnEmojiconClickedListener listener;

	public EmojiconGridView(Context context) {
		super(context);
		setNumColumns(AUTO_FIT);
		setColumnWidth((int) (40 * context.getResources().getDisplayMetrics().density));
		setAdapter(new EmojiAdapter(context, People.DATA));
		setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listener != null) {
					listener.onEmojiconClicked((Emojicon) parent.getItemAtPosition(position));
				}
			}
		});
	}

	void setOnEmojiconClickedListener(OnEmojiconClickedListener listener) {
		this.listener = listener;
	}
}
