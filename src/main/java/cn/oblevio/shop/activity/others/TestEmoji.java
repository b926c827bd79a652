/*
 * Tries emoji entry in a title field. Tapping the field opens a pop_frament popup beneath it, and
 * the emoji fragment callbacks implemented here insert the chosen emoji or delete backwards
 * through EmojiView.
 */
package cn.oblevio.shop.activity.others;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.view.EmojiView;
import cn.oblevio.shop.view.Show4Bottom;

import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;

public class TestEmoji extends BaseActivity implements
EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener{
	private EditText ed_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_frament);
		
		// Created once in onCreate and reused for every tap on the title field.
		final Show4Bottom bt = new Show4Bottom(this, R.layout.pop_frament);
		ed_title = (EditText) findViewById(R.id.ed_title);
		
		ed_title.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {				
				bt.showAsDropDown(v);
				
				
			}
		});
	}

	public void onEmojiconClicked(Emojicon emojicon) {
		EmojiView.input(ed_title, emojicon);
	}

	public void onEmojiconBackspaceClicked(View v) {
		EmojiView.backspace(ed_title);
	}
	
}
