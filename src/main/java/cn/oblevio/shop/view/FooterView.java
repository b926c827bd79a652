/*
 * Builds a footer row in code from a small ProgressBar and a TextView side by side, both hidden at
 * first through endLoading(""). Every later state goes through startLoading or endLoading.
 */
package cn.oblevio.shop.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 列表底部的加载提示: startLoading 显示转圈和 "加载中...", endLoading 收起转圈只留给定文字
 * (空文字则什么都不显示)。firstExistData / firstNoData 按一页 PAGE_SIZE 条判断是否已到底。
 */
public class FooterView extends LinearLayout {
	public static final int PAGE_SIZE = 20;
	public static final String END_TEXT = "亲，看完了";
	private final ProgressBar progressBar;
	private final TextView textView;

	public FooterView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		// Adds 10dp of padding on every side (20px at density 2) and uses the same size for the
		// gap between spinner and text.
		int pad = (int) (10 * getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		textView = new TextView(context);
		textView.setPadding(pad, 0, 0, 0);
		addView(progressBar);
		addView(textView);
		endLoading("");
	}

	public void startLoading() {
		progressBar.setVisibility(VISIBLE);
		textView.setVisibility(VISIBLE);
		textView.setText("加载中...");
	}

	public void endLoading(String text) {
		progressBar.setVisibility(GONE);
		textView.setText(text);
		textView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
	}

	/** 第 page 页取到 size 条: 不满一页即已到底。 */
	public void firstExistData(int page, int size) {
		// page is not used. 15 rows gives 亲，看完了, while a full 20 leaves the footer blank because
		// more may follow.
		endLoading(size < PAGE_SIZE ? END_TEXT : "");
	}

	/** 第 page 页没有数据: 第一页就没有则隐藏列表、显示空数据视图, 否则提示已到底。 */
	public void firstNoData(int page, ListView listView, View noDataView) {
		// Page 0 is treated like page 1.
		if (page <= 1) {
			listView.setVisibility(GONE);
			noDataView.setVisibility(VISIBLE);
			endLoading("");
		} else {
			endLoading(END_TEXT);
		}
	}
}
