/*
 * Checks that a room picked in SelectRoomActivity, directly or through SearchRoomActivity, appears
 * in the new appointment's room field. Each test stores bed records and opens AddSubscribeActivity
 * for a new appointment. It clicks the room row and opens each next screen from the intent the
 * previous one started. await polls the field until its text matches. The first test also reads
 * the loading dialog's text, and runs with native graphics so that text has real pixels.
 */
package cn.oblevio.shop.activity.subscribe;

import static cn.oblevio.shop.activity.others.ShopKeeper.await;
import static cn.oblevio.shop.activity.others.ShopKeeper.put;
import static cn.oblevio.shop.activity.others.ShopKeeper.shows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import cn.oblevio.shop.DialogWord;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.others.OpenedScreens;
import cn.oblevio.shop.activity.others.ShopKeeper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SelectRoomTest {
	@Rule
	public OpenedScreens screens = new OpenedScreens();

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void roomPickedIsShownInTheNewAppointment() throws Exception {
		ShopKeeper.login();
		// Stored without an id, so the server assigns one.
		put("shop.bed", "bedName", "3号房间", "bedStatus", 1);

		AddSubscribeActivity add = screens.open(AddSubscribeActivity.class,
				new Intent().putExtra("tag", 0).putExtra("from_type", 2));
		add.findViewById(R.id.rl_add_subscribe_room).performClick();
		SelectRoomActivity select = screens.open(SelectRoomActivity.class, shadowOf(add).getNextStartedActivity());
		// Taken right after the screen opens, while the rooms are still loading.
		Dialog loading = ShadowDialog.getLatestDialog();
		DialogWord.reads(loading, (TextView) loading.findViewById(R.id.textView1)); // 加载中.., as it was shown
		RecyclerView rooms = (RecyclerView) select.findViewById(R.id.rv_select_room);
		await(() -> rooms.getChildCount() >= 1); // 最新的房间在前
		// The newest room is listed first, so row 0 must be the room just stored.
		assertEquals("3号房间", ((TextView) rooms.getChildAt(0).findViewById(R.id.tv_select_room_name)).getText().toString());
		// Clicking the row root selects it, and confirm then carries the selection back.
		rooms.getChildAt(0).findViewById(R.id.ll_select_room_root).performClick();
		select.findViewById(R.id.iv_select_room_confirm).performClick();
		await(() -> "3号房间".equals(((TextView) add.findViewById(R.id.tv_add_subscribe_room)).getText().toString()));
	}

	@Test
	public void roomFoundBySearchIsShownInTheNewAppointment() throws Exception {
		ShopKeeper.login();
		put("shop.bed", "bedName", "玫瑰云床", "bedStatus", 1);
		put("shop.bed", "bedName", "8号房间", "bedStatus", 1);

		AddSubscribeActivity add = screens.open(AddSubscribeActivity.class,
				new Intent().putExtra("tag", 0).putExtra("from_type", 2));
		add.findViewById(R.id.rl_add_subscribe_room).performClick();
		SelectRoomActivity select = screens.open(SelectRoomActivity.class, shadowOf(add).getNextStartedActivity());
		select.findViewById(R.id.tv_select_room_search).performClick();
		SearchRoomActivity search = screens.open(SearchRoomActivity.class, shadowOf(select).getNextStartedActivity());
		ShopKeeper.settle();
		((EditText) search.findViewById(R.id.et_select_room_search)).setText("玫瑰");
		RecyclerView rooms = (RecyclerView) search.findViewById(R.id.rv_search_room);
		// One child shows that 玫瑰 filtered out the other bed.
		await(() -> rooms.getChildCount() == 1 && shows(search, "玫瑰云床"));
		rooms.getChildAt(0).findViewById(R.id.ll_select_room_root).performClick();
		search.findViewById(R.id.iv_search_room_confirm).performClick();
		await(() -> "玫瑰云床".equals(((TextView) add.findViewById(R.id.tv_add_subscribe_room)).getText().toString()));
	}
}
