/*
 * A full-screen popup that lists items of any type and reports the tapped one through
 * SelectCallBack. Both constructors build the view through initView, then make the window
 * focusable with a translucent dark background and a drop-down animation. It is dismissed on
 * touches that reach the content view below the top of pop_layout. The private MyAdapter turns
 * each item into text through the overridable bindView, which defaults to toString. It highlights
 * the row at its current position. Items come from the constructor list or from later addAll
 * calls, which share the adapter's list.
 */
package cn.oblevio.shop.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.utils.LogUtils;

import java.util.List;

import net.duohuo.dhroid.util.ViewUtil;

public class DownSelctWindow<T> extends PopupWindow {
	private MyAdapter<T> adpater;
	private Activity context;
	private View mMenuView;
	private SelectCallBack callBack;
	/**
	 * When true, a row tap that reaches a callback also closes the popup.
	 */
	private boolean isDismiss = true;

	public DownSelctWindow(Activity context, SelectCallBack callBack) {
		super(context);
		this.context = context;
		this.callBack = callBack;

		// initView must run before setContentView and the touch listener, since both use
		// mMenuView, which initView creates.
		initView(null);
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(RelativeLayout.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);

		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.PopupAnimationDown);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

		// 单击弹出窗口外部区域关闭弹出窗口
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			// The touch y is compared with pop_layout's getTop: with a top of 200, a touch at y
			// 150 leaves the window open and one at y 600 dismisses it. The listener always
			// returns true, so the touch is consumed.
			public boolean onTouch(View v, MotionEvent event) {

				int height = mMenuView.findViewById(R.id.pop_layout).getTop();

				int y = (int) event.getY();

				if (y > height) {

					dismiss();
				}
				return true;
			}
		});

	}

	public DownSelctWindow(Activity context, List<T> names,
			SelectCallBack callBack) {
		super(context);
		this.context = context;
		this.callBack = callBack;

		initView(names);
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(RelativeLayout.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);

		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.PopupAnimationDown);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

		// 单击弹出窗口外部区域关闭弹出窗口
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				int height = mMenuView.findViewById(R.id.pop_layout).getTop();

				int y = (int) event.getY();

				if (y > height) {

					dismiss();
				}
				return true;
			}
		});

	}

	public boolean isDismiss() {
		return isDismiss;
	}

	public void setDismiss(boolean isDismiss) {
		this.isDismiss = isDismiss;
	}

	public void setCur(int curPosition) {
		// Only records the position; the new highlight appears when getView next rebinds the rows,
		// since no data change is signalled here.
		this.adpater.setCurPosition(curPosition);
	}

	/**
	 * 功能描述：init
	 * 
	 * @param names
	 * 
	 */
	private void initView(List<T> names) {
		mMenuView = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.pop_select, null);
		// This calls the overridden findViewById below, so it searches mMenuView and depends on
		// the inflate just above.
		ListView list = (ListView) findViewById(R.id.listView);
		// The anonymous subclass routes MyAdapter.bind to the outer bindView, so subclasses of the
		// window can change row text by overriding bindView.
		adpater = new MyAdapter<T>(context) {
			@Override
			protected String bind(T t) {
				return bindView(t);
			}
		};
		if (names != null) {
			adpater.setNames(names);
		}
		list.setAdapter(adpater);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View arg1,
					int potition, long arg3) {

				// The tapped item comes from the adapter's list by position; with no callback set,
				// the popup stays open whatever isDismiss holds.
				T name = adpater.getData().get(potition);
				if (callBack != null) {
					callBack.select(potition, name);
					if (isDismiss)
						dismiss();
				}
				// Repaints only the rows on screen: child i shows adapter position
				// getFirstVisiblePosition() + i, so with the first visible at 3, child 2 is
				// position 5. Rows off screen take their colour from curPosition in getView.
				for (int i = 0; i < parent.getChildCount(); i++) {
					TextView view = (TextView) parent.getChildAt(i)
							.findViewById(R.id.tv_name);
					View ly_name = parent.getChildAt(i).findViewById(
							R.id.ly_name);
					if (parent.getFirstVisiblePosition() + i == potition) {
						ly_name.setBackgroundColor(context.getResources()
								.getColor(R.color.toppopclr));
						adpater.setCurPosition(potition);
					} else {
						ly_name.setBackgroundColor(context.getResources()
								.getColor(R.color.tclrW));
					}
				}
			}
		});
	}

	public String bindView(T t) {
		return t.toString();
	}

	public View findViewById(int id) {
		return mMenuView.findViewById(id);
	}

	@Override
	public void dismiss() {
		LogUtils.log("dismiss");
		super.dismiss();
	}

	/**
	 * @功能描述： 显示在指定view的下方
	 * 
	 */
	public void showAsDropDown(View anchor, boolean isWidAuto) {
		// setWidth persists, so after one call with true, later calls with false keep the anchor's
		// width rather than returning to full width.
		if (isWidAuto)
			setWidth(anchor.getWidth());
		super.showAsDropDown(anchor);
	}

	/**
	 * @功能描述： isEmpty
	 * @return
	 * 
	 */
	public boolean isEmpty() {
		// BaseAdapter.isEmpty relies on getCount, which is 0 while no list has been set.
		return adpater.isEmpty();
	}

	/**
	 * @功能描述：addAll
	 * @param ones
	 * 
	 */
	public void addAll(List<T> ones) {
		adpater.addAll(ones);
	}

	private static class MyAdapter<T> extends BaseAdapter {
		private Context context;
		private LayoutInflater inflater;
		/**
		 * Defaults to 0, so the first row is highlighted until a position is set.
		 */
		private int curPosition;
		private List<T> names;

		public MyAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.Adapter#getView(int, android.view.View,
		 * android.view.ViewGroup)
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			// Rows are recycled, so the background is set in both branches below to clear any
			// highlight left from an earlier position.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.forum_detail_sel_item,
						null);
			}

			ViewUtil.bindView(convertView.findViewById(R.id.tv_name),
					bind(names.get(position)));

			TextView view = (TextView) convertView.findViewById(R.id.tv_name);
			View ly_name = convertView.findViewById(R.id.ly_name);
			if (position == curPosition) {
				ly_name.setBackgroundColor(context.getResources().getColor(
						R.color.toppopclr));
			} else {
				ly_name.setBackgroundColor(context.getResources().getColor(
						R.color.tclrW));
			}
			return convertView;

		}

		/**
		 * 
		 * @功能描述 view的绑定 为了实现可继承的
		 * @param t
		 * @return
		 * 
		 */
		protected String bind(T t) {
			return t.toString();
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.Adapter#getItemId(int)
		 */
		@Override
		public long getItemId(int arg0) {
			// Every row reports id 0.
			return 0;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.Adapter#getItem(int)
		 */
		@Override
		public Object getItem(int position) {
			return names.get(position);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.Adapter#getCount()
		 */
		@Override
		public int getCount() {
			// ListView calls getView and getItem, which read names directly, only for positions
			// below this count.
			return names != null ? names.size() : 0;

		}

		/**
		 * 
		 * 获取curPosition.
		 * 
		 * @return 返回 curPosition.
		 */
		public int getCurPosition() {
			return curPosition;
		}

		/**
		 * 
		 * 设置curPosition.
		 * 
		 * @param curPosition
		 *            curPosition.
		 */
		public void setCurPosition(int curPosition) {
			this.curPosition = curPosition;
		}

		/**
		 * 
		 * 获取names.
		 * 
		 * @return 返回 names.
		 */
		public List<T> getNames() {
			return names;
		}

		/**
		 * 
		 * 设置names.
		 * 
		 * @param names
		 *            names.
		 */
		public void setNames(List<T> names) {
			this.names = names;
		}

		/**
		 * @功能描述：addAll
		 * @param ones
		 * 
		 */
		public void addAll(List<T> ones) {
			// The first call adopts the caller's list by reference, and later calls with another
			// list clear it and copy into it. Passing that same list back keeps its contents.
			if (names == null) {
				names = ones;
			} else if (names != ones) {
				names.clear();
				names.addAll(ones);
			}

			notifyDataSetChanged();
		}

		public List<T> getData() {
			return names;
		}
	}

	public static interface SelectCallBack<T> {
		public void select(int position, T item);
	}
}
