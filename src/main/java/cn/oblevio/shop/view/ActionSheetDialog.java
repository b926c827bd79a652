/*
 * Builds a bottom sheet of tappable rows. builder inflates the layout and creates the Dialog, the
 * setters adjust it, addSheetItem only records rows, and show turns the recorded rows into views.
 * builder must run before setTitle, setCancelable, setCanceledOnTouchOutside and show, because
 * they use the views and dialog it creates. addSheetItem works at any time, since the list exists
 * from construction.
 */
package cn.oblevio.shop.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.oblevio.shop.R;

/**
 * iOS 风格的底部操作菜单: builder().setTitle().addSheetItem(...).show()。
 * 点击某项先关闭菜单, 再以 1 起始的序号回调该项的监听。
 */
public class ActionSheetDialog {
	private Context context;
	private Dialog dialog;
	private TextView txt_title;
	private LinearLayout lLayout_content;
	/**
	 * Rows are kept in the order added, and show reads the list each time it is called.
	 */
	private List<SheetItem> sheetItemList = new ArrayList<SheetItem>();

	public ActionSheetDialog(Context context) {
		this.context = context;
	}

	public ActionSheetDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.view_action_sheet, null);
		txt_title = (TextView) view.findViewById(R.id.view_sheet_title);
		lLayout_content = (LinearLayout) view.findViewById(R.id.view_sheet_content);
		// The cancel row only closes the sheet; no item listener is called.
		view.findViewById(R.id.view_sheet_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog = new Dialog(context, R.style.ViewsActionSheet);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		// The sheet is pinned to the bottom at full screen width and is as tall as its content.
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return this;
	}

	public ActionSheetDialog setTitle(String title) {
		txt_title.setVisibility(View.VISIBLE);
		txt_title.setText(title);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color, OnSheetItemClickListener listener) {
		sheetItemList.add(new SheetItem(strItem, color, listener));
		return this;
	}

	public void show() {
		// Cleared first so that a second show does not repeat the rows.
		lLayout_content.removeAllViews();
		for (int i = 0; i < sheetItemList.size(); i++) {
			// Numbering starts at 1: with three rows, tapping the second calls onClick(2).
			final int index = i + 1;
			final SheetItem item = sheetItemList.get(i);
			TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.view_action_sheet_item, lLayout_content, false);
			textView.setText(item.name);
			// Red rows use views_red; Blue rows, and a null color, use views_blue.
			textView.setTextColor(context.getResources().getColor(item.color == SheetItemColor.Red ? R.color.views_red : R.color.views_blue));
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The sheet is already dismissed when the listener runs, and a null listener
					// just closes it.
					dialog.dismiss();
					if (item.itemClickListener != null) {
						item.itemClickListener.onClick(index);
					}
				}
			});
			lLayout_content.addView(textView);
		}
		dialog.show();
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	private static class SheetItem {
		String name;
		OnSheetItemClickListener itemClickListener;
		SheetItemColor color;

		SheetItem(String name, SheetItemColor color, OnSheetItemClickListener itemClickListener) {
			this.name = name;
			this.color = color;
			this.itemClickListener = itemClickListener;
		}
	}

	public enum SheetItemColor {
		Blue, Red
	}
}
