/*
 * A LinearLayout that inflates a search-entry layout into itself and opens the search log screen
 * when its ly_searchNote child is tapped. Both constructors call init, which adds the inflated
 * view at full width and wrap-content height and makes this view that child's click listener.
 */
package cn.oblevio.shop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.oblevio.shop.R;
import cn.oblevio.shop.mvp.view.SearchLogActivity;

public class SearchNoteView extends LinearLayout implements View.OnClickListener {

    private View contentView;

    public SearchNoteView(Context context) {
        super(context);
        init();
    }

    public SearchNoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The layout is inflated with a null parent, so its root layout params are dropped and the
        // addView call below supplies the size.
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.common_custom_search_log_enter, null);
        addView(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        contentView.findViewById(R.id.ly_searchNote).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // 转入搜索记录界面
        SearchLogActivity.startActivity(getContext());
    }
}
