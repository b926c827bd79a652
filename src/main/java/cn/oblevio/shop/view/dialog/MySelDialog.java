/*
 * Shows a centered dialog listing strings, reports the tapped row's position and text through a
 * callback, and then closes. setData hands the array to the inner adapter, which builds one row
 * per string. The adapter colors the row at curPosition with the highlight color and every other
 * row with the normal color. curPosition is shared by the dialog and the adapter: setPosition sets
 * it before show, and a tap updates it and recolors the rows on screen.
 */
package cn.oblevio.shop.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.oblevio.shop.App;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;

public class MySelDialog {
	public static abstract class DialogSelCallBack {
		public abstract void onSel(int position, String name);
	}

	private DialogSelCallBack callBack;
	private ListView list;
	private Context context;
	private Dialog myDialog;
	private View contentView;
	private MyAdapter adapter;
	private String[] data;
	/**
	 * Index of the highlighted row; the adapter reads it to color rows, and show reads it to
	 * scroll near that row.
	 */
	private int curPosition;

	public String[] getData() {
		return data;
	}

	public void setData(String[] data) {
		this.data = data;
		adapter.addAll(data);
	}

	public MySelDialog setCallBack(DialogSelCallBack callBack) {
		this.callBack = callBack;
		return this;
	}

	private TextView tv_content;

	private TextView tv_title;

	public static MySelDialog getInstance(Context context) {
		return new MySelDialog(context);
	}

	private int cSel, cNor;

	private MySelDialog(Context context) {
		this.context = context;
		// Both colors are resolved once here and passed to the adapter, which keeps its own
		// copies.
		cSel = context.getResources().getColor(R.color.tclrTipRed);
		cNor = context.getResources().getColor(R.color.c_text_gray);
		init();
	}


	private void init()
	{
		contentView = LayoutInflater.from(context).inflate(R.layout.dialog_sel, null);
		myDialog = new Dialog(context, R.style.MyDialog);
		myDialog.setContentView(contentView);
		myDialog.getWindow().setGravity(Gravity.CENTER);
		WindowManager.LayoutParams mp = myDialog.getWindow().getAttributes();
		mp.width = BaseActivity.dip2px(context, 300);
		mp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		myDialog.getWindow().setAttributes(mp);
		list = (ListView) contentView.findViewById(R.id.listView);

		adapter = new MyAdapter(cSel, cNor);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				String name = (String) adapter.getItem(position);

				if (callBack != null) {

					callBack.onSel(position, name);
				}
				curPosition = position;
				// Child views exist only for visible rows, so child i is list position
				// getFirstVisiblePosition() + i; with 5 as the first visible row, child 2 is row
				// 7.
				for (int i = 0; i < parent.getChildCount(); i++) {

					TextView text = (TextView) parent.getChildAt(i).findViewById(R.id.tv_name);
					if (parent.getFirstVisiblePosition() + i == curPosition) {
						text.setTextColor(cSel);
					} else {
						text.setTextColor(cNor);
					}
				}
				myDialog.dismiss();
			}
		});

	}

	public void show() {
		myDialog.show();
		// Scrolls so that the current row sits about three rows below the top; position 10 puts
		// row 7 first.
		list.setSelection(curPosition - 3);

	}

	public void setTitle(String title) {
		TextView tv_title = (TextView) contentView.findViewById(R.id.tv_title);
		tv_title.setText(title);
	}

	public void setPosition(int curPosition) {
		this.curPosition = curPosition;
	}

	private class MyAdapter extends BaseAdapter {
		private String[] data;
		private int cSel, cNor;

		public MyAdapter(int cSel, int cNor) {
			this.cSel = cSel;
			this.cNor = cNor;
		}

		@Override
		public int getCount() {
			// Before setData is called, the count is 0 and the list shows no rows.
			return data != null ? data.length : 0;
		}

		public void addAll(String[] data) {
			this.data = data;
			notifyDataSetChanged();
		}

		@Override
		public Object getItem(int potition) {
			return data[potition];
		}

		@Override
		public long getItemId(int arg0) {
			// Every row id is 0; the click listener works from position, not from id.
			return 0;
		}

		@Override
		public View getView(int position, View contVert, ViewGroup parent) {

			// A new row view is inflated from the application context on every call, and its color
			// and text are set from curPosition and data each time.
			View item = LayoutInflater.from(App.get()).inflate(R.layout.dialog_sel_item, null);
			TextView text = (TextView) item.findViewById(R.id.tv_name);

			if (position == curPosition) {
				text.setTextColor(cSel);
			} else {
				text.setTextColor(cNor);
			}
			text.setText(data[position]);
			return item;
		}

	}

}
