/*
 * A test screen for emoji input into a single EditText. Tapping the field opens a bottom popup
 * built from the pop_frament layout. This activity implements the emoji click and backspace
 * listener interfaces. Chosen emoji are inserted into the field, and backspace deletes from it.
 */
package cn.oblevio.shop;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.oblevio.shop.view.EmojiView;
import cn.oblevio.shop.view.Show4Bottom;

import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;

public class TestEmoji extends BaseActivity implements EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {

	private EditText ed_title;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_frament);

		final Show4Bottom bt = new Show4Bottom(this,R.layout.pop_frament);
		ed_title = (EditText) findViewById(R.id.ed_title);
		ed_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is anchored below the tapped field.
				bt.showAsDropDown(v);
			}
		});


	}
	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		EmojiView.input(ed_title, emojicon);
	}

	@Override
	public void onEmojiconBackspaceClicked(View v) {
		EmojiView.backspace(ed_title);
	}
}
