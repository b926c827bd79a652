/*
 * Collapsible panel built from its first two inflated children: child 0 is the handle and child 1
 * the content. onFinishInflate wires a click on the handle to an animated setOpen. setOpen is the
 * one place that changes the open flag, sets the content's visibility and notifies the listener.
 * The panel starts closed, so the content is hidden once inflation finishes.
 */
package cn.oblevio.shop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 可收起的面板: 第一个子视图是把手, 第二个是内容。点把手在展开/收起间切换,
 * 状态变化回调 OnPanelListener。
 */
public class Panel extends LinearLayout {
	private View handle;
	private View content;
	private boolean open = false;
	private OnPanelListener panelListener;

	public interface OnPanelListener {
		void onPanelClosed(Panel panel);

		void onPanelOpened(Panel panel);
	}

	public Panel(Context context) {
		super(context);
	}

	public Panel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		handle = getChildAt(0);
		content = getChildAt(1);
		// Missing children are tolerated; with no content child, setOpen only changes the flag and
		// calls the listener.
		if (content != null) {
			content.setVisibility(open ? VISIBLE : GONE);
		}
		if (handle != null) {
			handle.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setOpen(!open, true);
				}
			});
		}
	}

	public void setOnPanelListener(OnPanelListener panelListener) {
		this.panelListener = panelListener;
	}

	public boolean isOpen() {
		return open;
	}

	/** animate 为 true 时渐显/渐隐内容, 否则直接切换。 */
	public void setOpen(boolean open, boolean animate) {
		// Repeated calls with the same state return early, so listeners hear only real changes.
		if (this.open == open) {
			return;
		}
		this.open = open;
		if (content != null) {
			content.setVisibility(open ? VISIBLE : GONE);
			// Only opening fades in, over 200 ms from fully transparent; closing hides the content
			// at once.
			if (animate && open) {
				content.setAlpha(0f);
				content.animate().alpha(1f).setDuration(200).start();
			}
		}
		if (panelListener != null) {
			if (open) {
				panelListener.onPanelOpened(this);
			} else {
				panelListener.onPanelClosed(this);
			}
		}
	}
}
