/*
 * Drop-down menu of ActionItem entries shown under an anchor view. The constructor puts an
 * ArrayAdapter, backed directly by the actionItems list, into a ListView that becomes the popup
 * content. That is why addAction only has to append and notify. Tapping an entry dismisses the
 * popup, then passes the item and its index to the listener.
 */
package cn.oblevio.shop.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.oblevio.shop.R;

/**
 * 标题下拉菜单: addAction 加入选项, show(anchor) 在 anchor 下方弹出列表,
 * 点选一项后关闭并回调 OnItemOnClickListener。
 */
public class TitlePopup extends PopupWindow {
	private final List<ActionItem> actionItems = new ArrayList<ActionItem>();
	/**
	 * Shares the actionItems list, so list indexes and adapter positions are the same.
	 */
	private final ArrayAdapter<ActionItem> adapter;
	private OnItemOnClickListener itemOnClickListener;

	public interface OnItemOnClickListener {
		void onItemClick(ActionItem item, int position);
	}

	public TitlePopup(Context context, int width, int height) {
		super(context);
		setWidth(width);
		setHeight(height);
		setFocusable(true);
		setOutsideTouchable(true);
		// A background drawable is set so an outside touch can dismiss the popup.
		setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.views_white)));
		adapter = new ArrayAdapter<ActionItem>(context, android.R.layout.simple_list_item_1, actionItems) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView view = (TextView) super.getView(position, convertView, parent);
				// Replaces the adapter's default toString text with the item's mTitle.
				view.setText(getItem(position).mTitle);
				return view;
			}
		};
		ListView listView = new ListView(context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Dismissed first, so the popup is already closed when the listener runs.
				dismiss();
				if (itemOnClickListener != null) {
					itemOnClickListener.onItemClick(actionItems.get(position), position);
				}
			}
		});
		setContentView(listView);
	}

	public void addAction(ActionItem action) {
		// Null items are ignored; duplicates are kept as separate entries.
		if (action != null) {
			actionItems.add(action);
			adapter.notifyDataSetChanged();
		}
	}

	public void show(View anchor) {
		// The list appears just under the anchor, using the width and height given to the
		// constructor.
		showAsDropDown(anchor);
	}

	public void setItemOnClickListener(OnItemOnClickListener onItemOnClickListener) {
		this.itemOnClickListener = onItemOnClickListener;
	}
}
