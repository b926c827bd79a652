/*
 * Shows a full-width popup with three tappable rows (today, total, relate), keeps exactly one of
 * them highlighted, and reports the chosen row to a registered callback as a 1-based type. The
 * constructor inflates the layout and looks up the views. It then highlights the row for the type
 * it was given, and only after that attaches the click handlers. The parallel lists group and
 * bgGroup let one 0-based position pick out both a row's text view and its background layout.
 */
package cn.oblevio.shop.view.wechat;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.oblevio.shop.R;

import java.util.ArrayList;
import java.util.List;

public class WechatSearchPopWindow extends PopupWindow implements
		View.OnClickListener {

	private View contentView;
	private Activity mContext;
	private CallBackListener listener;

	private LinearLayout ly_today;
	private LinearLayout ly_total;
	private LinearLayout ly_relate;
	private TextView tv_today;
	private TextView tv_total;
	private TextView tv_relate;
	private int curType;

	// 用于控制颜色等的改变
	private List<Integer> group = new ArrayList<Integer>();
	/**
	 * Parallel to group: index i here is the background layout of the row whose text view is group
	 * index i.
	 */
	private List<Integer> bgGroup = new ArrayList<Integer>();
	public WechatSearchPopWindow(Activity context,int type) {
		super(context);
		mContext=context;
		curType=type;
		init();
		addListener();
	}

	private void addListener() {
		ly_today.setOnClickListener(this);
		ly_total.setOnClickListener(this);
		ly_relate.setOnClickListener(this);
	}

	private void init() {
		// Escape以及键盘挤压界面尺寸导致的背景不会消失问题，同时也解决了点击非背景区域dismiss问题。
		this.setFocusable(true);

		// 可被mActivity之外的事件点击
		this.setBackgroundDrawable(new BitmapDrawable()); // 此行为PopupWindow设置背景
		this.setOutsideTouchable(true);

		contentView = LayoutInflater.from(mContext).inflate(
				R.layout.wechat_allfans_activity, null);
		this.setContentView(contentView);

		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		ly_today = (LinearLayout) contentView.findViewById(R.id.ly_today);
		ly_total = (LinearLayout) contentView.findViewById(R.id.ly_total);
		ly_relate = (LinearLayout) contentView.findViewById(R.id.ly_relate);

		tv_today = (TextView) contentView.findViewById(R.id.tv_today);
		tv_total = (TextView) contentView.findViewById(R.id.tv_total);
		tv_relate = (TextView) contentView.findViewById(R.id.tv_relate);
		
		// The order of these adds fixes positions 0, 1 and 2, which onClick passes to resetGroup.
		group.add(R.id.tv_today);
		group.add(R.id.tv_total);
		group.add(R.id.tv_relate);
		
		bgGroup.add(R.id.ly_today);
		bgGroup.add(R.id.ly_total);
		bgGroup.add(R.id.ly_relate);
		// type is 1-based, group positions are 0-based
		resetGroup(curType-1);
	}

	@Override
	public void onClick(View v) {
		// Each case highlights position n-1 and reports n; for example, tapping ly_total
		// highlights index 1 and calls back with 2.
		switch (v.getId()) {
		case R.id.ly_today:
			resetGroup(0);
			listener.onCallBack(1);
			break;
		case R.id.ly_total:
			resetGroup(1);
			listener.onCallBack(2);
			break;
		case R.id.ly_relate:
			resetGroup(2);
			listener.onCallBack(3);
			break;
		}

	}

	/**
	 * Must be set before any row is tapped, because onClick calls the listener without checking
	 * for null.
	 */
	public void setListener(CallBackListener listener) {
		this.listener = listener;
	}

	public interface CallBackListener {
		void onCallBack(int type);
	}
	/**
	 * Walks all three positions, giving the selected one blue text and the pressed background, and
	 * every other one grey text and the normal background. A position outside 0 to 2, such as -1
	 * from a type of 0, leaves every row in the normal style.
	 */
	private void resetGroup(int position) {
		for (int i = 0; i < group.size(); i++) {
			if (i == position) {
				((TextView)contentView.findViewById(group.get(i))).setTextColor(mContext.getResources().getColor(R.color.c_40B2F9));
				contentView.findViewById(bgGroup.get(i)).setBackgroundResource(R.drawable.wechat_search_press);
			}else{
				((TextView)contentView.findViewById(group.get(i))).setTextColor(mContext.getResources().getColor(R.color.c_7C7C7C));
				contentView.findViewById(bgGroup.get(i)).setBackgroundResource(R.drawable.wechat_search_normal);
			}
		}
	}
	
}
