/*
 * Stand-in for XListView (me.maxwin.view), a copied-in widget that no registry serves, in the
 * customised form this app calls: a ListView with a pull-to-refresh header and a load-more footer.
 * Written from the app's calls: setXListViewListener (IXListViewListener.onRefresh/onLoadMore),
 * setPullRefreshEnable, setPullLoadEnable(boolean) and (boolean, footer text), stopRefresh,
 * stopLoadMore, setXlistview_header_hint_normal/ready/loading, getHeadViewCount, getFooterView,
 * setMarginBottom, and OnXScrollListener.onXScrolling.
 */
package me.maxwin.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import cn.oblevio.shop.R;

public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** A scroll listener that is also told while the header or footer is being pulled. */
	public interface OnXScrollListener extends AbsListView.OnScrollListener {
		void onXScrolling(View view);
	}

	private static final float OFFSET_RADIO = 1.8f; // 拉动阻尼
	private static final int PULL_LOAD_MORE_DELTA = 50; // 上拉超过此像素松手即加载
	private static final String FOOTER_NORMAL = "查看更多";
	private static final String FOOTER_LOADING = "正在加载...";

	private IXListViewListener listener;
	private OnScrollListener scrollListener;
	private float lastY = -1;

	private View header;
	private View headerContent;
	private TextView headerHint;
	private TextView headerTime;
	private ProgressBar headerProgress;
	private int headerHeight;
	private boolean enablePullRefresh = true;
	private boolean refreshing;
	private long lastRefreshTime;
	private String hintNormal = "下拉刷新";
	private String hintReady = "松开刷新数据";
	private String hintLoading = "正在加载...";

	private View footer;
	private View footerContent;
	private TextView footerHint;
	private ProgressBar footerProgress;
	private boolean footerAdded;
	private boolean enablePullLoad;
	private boolean loading;
	private String footerText = "";
	private int marginBottom;
	private int footerPull;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		super.setOnScrollListener(this);
		LayoutInflater inflater = LayoutInflater.from(context);
		header = inflater.inflate(R.layout.maxwin_xlistview_header, null);
		headerContent = header.findViewById(R.id.maxwin_xlistview_header_content);
		headerHint = (TextView) header.findViewById(R.id.maxwin_xlistview_header_hint_textview);
		headerTime = (TextView) header.findViewById(R.id.maxwin_xlistview_header_time);
		headerProgress = (ProgressBar) header.findViewById(R.id.maxwin_xlistview_header_progressbar);
		headerHeight = headerContent.getLayoutParams().height;
		header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(header);
		updateHeader();

		footer = inflater.inflate(R.layout.maxwin_xlistview_footer, null);
		footerContent = footer.findViewById(R.id.maxwin_xlistview_footer_content);
		footerHint = (TextView) footer.findViewById(R.id.maxwin_xlistview_footer_hint_textview);
		footerProgress = (ProgressBar) footer.findViewById(R.id.maxwin_xlistview_footer_progressbar);
		footerContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (enablePullLoad && !loading) {
					startLoadMore();
				}
			}
		});
		updateFooter();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部只加一次, 且在调用方自己加的 footer 之后
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footer);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		enablePullRefresh = enable;
		if (!enable) {
			refreshing = false;
			setHeaderVisibleHeight(0);
		}
		updateHeader();
	}

	public void setPullLoadEnable(boolean enable) {
		setPullLoadEnable(enable, enable ? FOOTER_NORMAL : "");
	}

	/** text: what the footer shows while idle ("" hides it when loading is off). */
	public void setPullLoadEnable(boolean enable, String text) {
		enablePullLoad = enable;
		loading = false;
		footerText = TextUtils.isEmpty(text) && enable ? FOOTER_NORMAL : text;
		updateFooter();
	}

	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			lastRefreshTime = System.currentTimeMillis();
			setHeaderVisibleHeight(0);
			updateHeader();
		}
	}

	public void stopLoadMore() {
		if (loading) {
			loading = false;
			updateFooter();
		}
	}

	public void setXlistview_header_hint_normal(String hint) {
		hintNormal = hint;
		updateHeader();
	}

	public void setXlistview_header_hint_ready(String hint) {
		hintReady = hint;
		updateHeader();
	}

	public void setXlistview_header_hint_loading(String hint) {
		hintLoading = hint;
		updateHeader();
	}

	/** Header views, the pull-to-refresh header included. */
	public int getHeadViewCount() {
		return getHeaderViewsCount();
	}

	public View getFooterView() {
		return footer;
	}

	/** Space under the footer, e.g. for a bar that covers the bottom of the list. */
	public void setMarginBottom(int marginBottom) {
		this.marginBottom = marginBottom;
		setFooterPull(footerPull);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		scrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (lastY == -1) {
				lastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			if (enablePullRefresh && getFirstVisiblePosition() == 0
					&& (header.getLayoutParams().height > 0 || deltaY > 0)) {
				setHeaderVisibleHeight((int) (header.getLayoutParams().height + deltaY / OFFSET_RADIO));
				xScrolling();
			} else if (enablePullLoad && getLastVisiblePosition() == getCount() - 1
					&& (footerPull > 0 || deltaY < 0)) {
				setFooterPull((int) (footerPull - deltaY / OFFSET_RADIO));
				xScrolling();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			if (getFirstVisiblePosition() == 0 && enablePullRefresh) {
				if (!refreshing && header.getLayoutParams().height > headerHeight) {
					refreshing = true;
					updateHeader();
					if (listener != null) {
						listener.onRefresh();
					}
				}
				setHeaderVisibleHeight(refreshing ? headerHeight : 0);
			}
			if (getLastVisiblePosition() == getCount() - 1) {
				if (enablePullLoad && !loading && footerPull > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				setFooterPull(0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void xScrolling() {
		if (scrollListener instanceof OnXScrollListener) {
			((OnXScrollListener) scrollListener).onXScrolling(this);
		}
	}

	private void startLoadMore() {
		loading = true;
		updateFooter();
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	/**
	 * In this stub the header height is set at once, so a released pull snaps shut or open in one
	 * step, unlike the maxwin XListView, which scrolls the header back with a Scroller animation.
	 */
	private void setHeaderVisibleHeight(int height) {
		ViewGroup.LayoutParams lp = header.getLayoutParams();
		lp.height = Math.max(0, height);
		header.setLayoutParams(lp);
		if (!refreshing) {
			updateHeader();
		}
	}

	private void updateHeader() {
		headerContent.setVisibility(enablePullRefresh && header.getLayoutParams().height > 0 ? VISIBLE : GONE); // 收起时不占位: ListView 把高度 0 当不限高来量
		headerProgress.setVisibility(refreshing ? VISIBLE : GONE);
		if (refreshing) {
			headerHint.setText(hintLoading);
		} else {
			headerHint.setText(header.getLayoutParams().height > headerHeight ? hintReady : hintNormal);
		}
		if (lastRefreshTime == 0) {
			headerTime.setVisibility(GONE);
		} else {
			headerTime.setVisibility(VISIBLE);
			headerTime.setText("上次更新: "
					+ new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(lastRefreshTime)));
		}
	}

	/**
	 * In this stub the footer pull is also dropped at once on release, where the maxwin XListView
	 * scrolls the footer's bottom margin back with a Scroller.
	 */
	private void setFooterPull(int pull) {
		footerPull = Math.max(0, pull);
		footer.setPadding(0, 0, 0, marginBottom + footerPull);
	}

	private void updateFooter() {
		footerContent.setVisibility(enablePullLoad || !TextUtils.isEmpty(footerText) ? VISIBLE : GONE);
		footerProgress.setVisibility(loading ? VISIBLE : GONE);
		footerHint.setText(loading ? FOOTER_LOADING : footerText);
	}
}
