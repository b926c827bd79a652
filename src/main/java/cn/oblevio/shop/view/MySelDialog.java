/*
 * Shows a centered single-choice list dialog of strings and reports a tap through a callback.
 * Create it with getInstance, then call setData to fill the adapter, and optionally setPosition
 * and setTitle, before show. A tap calls the callback, records the new position, recolors the
 * visible rows and closes the dialog. The adapter reads the outer curPosition, so the list and the
 * click handler agree on which row is highlighted.
 */
package cn.oblevio.shop.view;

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
import cn.oblevio.shop.BaseActivity;
import cn.oblevio.shop.R;

public class MySelDialog {

	private Dialog myDialog;
	private View contentView;
	private Context context;
	private ListView list;
	private MyAdapter adapter;
	private String[] data;
	/**
	 * Index of the highlighted row, shared with MyAdapter.getView; it starts at 0.
	 */
	private int curPosition;
	private TextView tv_title;
	private TextView tv_content;
	private int cSel;
	private int cNor;
	private DialogSelCallBack callBack;

	public String[] getData() {
		return data;
	}

	/**
	 * The adapter already exists once the constructor has run, so this can be called any time
	 * after getInstance; null shows an empty list.
	 */
	public void setData(String[] data) {
		this.data = data;
		adapter.addAll(data);
	}

	public MySelDialog setCallBack(DialogSelCallBack callBack) {
		this.callBack = callBack;
		return this;
	}

	public static MySelDialog getInstance(Context context) {
		return new MySelDialog(context);
	}

	private MySelDialog(Context context) {
		this.context = context;
		// Colors are resolved once here and handed to the adapter: cSel for the current row, cNor
		// for all others.
		cSel = context.getResources().getColor(R.color.tclrTipRed);
		cNor = context.getResources().getColor(R.color.tclrTip1);
		init();
	}

	private void init() {
		contentView = LayoutInflater.from(context).inflate(R.layout.dialog_sel, null);
		myDialog = new Dialog(context, R.style.MyDialog);
		myDialog.setContentView(contentView);
		myDialog.getWindow().setGravity(Gravity.CENTER);
		WindowManager.LayoutParams attr = myDialog.getWindow().getAttributes();
		attr.width = BaseActivity.dip2px(context, 300);
		attr.height = WindowManager.LayoutParams.WRAP_CONTENT;
		myDialog.getWindow().setAttributes(attr);
		list = (ListView) contentView.findViewById(R.id.listView);
		adapter = new MyAdapter(cSel, cNor);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String name = (String) adapter.getItem(position);
				if (callBack != null) {
					// The callback runs before the highlight changes and before the dialog is
					// dismissed.
					callBack.onSel(position, name);
				}
				curPosition = position;
				for (int i = 0; i < parent.getChildCount(); i++) {
					TextView text = (TextView) parent.getChildAt(i).findViewById(R.id.tv_name);
					// Children exist only for visible rows, so the child index plus the first
					// visible position gives the adapter position.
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
		// Scrolls so the current row sits about three rows below the top, e.g. position 10 puts
		// row 7 first.
		list.setSelection(curPosition -3);
	}
	
	public void setTitle(String title){
		((TextView)contentView.findViewById(R.id.tv_title)).setText(title);
	}
	public void setPosition(int position){
		curPosition = position;
	}
	public abstract static class DialogSelCallBack {
		public abstract void onSel(int position, String name);
	}

	private class MyAdapter extends BaseAdapter {
		private String[] data;
		private int cSel;
		private int cNor;

		public MyAdapter(int cSel, int cNor) {
			super();
			this.cSel = cSel;
			this.cNor = cNor;
		}

		@Override
		public int getCount() {
			return data != null ? data.length : 0;
		}

		public void addAll(String[] d) {
			data = d;
			notifyDataSetChanged();
		}

		@Override
		public Object getItem(int position) {
			return data[position];
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call, so its color is always set from the current
			// curPosition.
			View v = LayoutInflater.from(App.get()).inflate(R.layout.dialog_sel_item, null);
			TextView tv = (TextView) v.findViewById(R.id.tv_name);
			if (position == curPosition) {
				tv.setTextColor(cSel);
			} else {
				tv.setTextColor(cNor);
			}
			tv.setText(data[position]);
			return v;
		}
	}
}
