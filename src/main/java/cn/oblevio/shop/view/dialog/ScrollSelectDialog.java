package cn.oblevio.shop.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import cn.oblevio.shop.R;
import cn.oblevio.shop.view.wheel.WheelView;
import cn.oblevio.shop.view.wheel.adapters.ArrayWheelAdapter;

/**
 * 底部滚轮单选框: builder().setList().setTitle().show(), 点 "确定" 以所选序号回调 TypeSelectedListener。
 */
public class ScrollSelectDialog {
	private Context context;
	private Dialog dialog;
	private TextView tvTitle;
	private WheelView wheelView;
	private TypeSelectedListener listener;

	public interface TypeSelectedListener {
		void onItemSelected(int position);
	}

	public ScrollSelectDialog(Context context) {
		this.context = context;
	}

	public ScrollSelectDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.view_scroll_select_dialog, null);
		tvTitle = (TextView) view.findViewById(R.id.view_select_title);
		wheelView = (WheelView) view.findViewById(R.id.view_select_wheel);
		wheelView.setVisibleItems(5);
		view.findViewById(R.id.view_select_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		view.findViewById(R.id.view_select_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null && wheelView.getViewAdapter() != null && wheelView.getViewAdapter().getItemsCount() > 0) {
					listener.onItemSelected(wheelView.getCurrentItem());
				}
			}
		});
		dialog = new Dialog(context, R.style.ViewsActionSheet);
		dialog.setContentView(view);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return this;
	}

	public void setList(List<String> list) {
		wheelView.setViewAdapter(new ArrayWheelAdapter<String>(context, list.toArray(new String[0])));
		wheelView.setCurrentItem(0);
	}

	public void setTitle(String title) {
		tvTitle.setText(title);
	}

	public void setListener(TypeSelectedListener listener) {
		this.listener = listener;
	}

	public void show() {
		dialog.show();
	}
}
