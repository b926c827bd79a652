/*
 * Opens the card remark screen the way a caller does, through its static startActivity and the
 * intent it fires, with a note already kept by setNote. The test checks the prefilled note and the
 * counter, then edits the note and saves it. It expects the callback and the app extra to hold the
 * new text.
 */
package cn.oblevio.shop.activity.others;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import cn.oblevio.shop.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 会员卡备注: the kept note prefilled, 保存 hands the edited note back to the caller and keeps it for the next opening. */
@RunWith(RobolectricTestRunner.class)
public class RemarkCardAddTest {

	@After
	public void tearDown() {
		// Drops the kept note after each test, so the note saved here does not prefill a later
		// opening.
		RemarkCardAdd.onRemoveData();
	}

	@Test
	public void savedNoteGoesBackToTheCaller() throws Exception {
		// Two slots, because the anonymous callback can only write through an effectively final
		// reference.
		final String[] back = new String[2];
		RemarkCardAdd.setNote("周末来店");
		android.app.Activity caller = ScreenClicks.caller();
		RemarkCardAdd.startActivity(caller, new RemarkCardAdd.SelResultCallBack() {
			@Override
			public void onResult(String resultname, String remark) {
				back[0] = resultname;
				back[1] = remark;
			}
		});
		Intent in = ScreenClicks.next(caller, RemarkCardAdd.class);
		RemarkCardAdd a = Robolectric.buildActivity(RemarkCardAdd.class, in).setup().get();
		TextView note = a.findViewById(R.id.ed_content);
		assertEquals("周末来店", note.getText().toString());
		// The prefilled note is four characters long, so the counter shows 46 left.
		assertEquals("还能输入46字", ((TextView) a.findViewById(R.id.tv_hint)).getText().toString());
		note.setText("周末来店，需停车位");
		ScreenClicks.clickText(a, "保存");
		assertEquals("周末来店，需停车位", back[0]);
		assertEquals("周末来店，需停车位", back[1]);
		assertEquals("周末来店，需停车位", cn.oblevio.shop.App.get().getExtra("EXTRA_REMARK_CARD_ADD_DATA_KEY"));
	}
}
