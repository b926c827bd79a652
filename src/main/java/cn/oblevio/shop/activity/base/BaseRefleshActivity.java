/*
 * Turns an ordinary page into a pull-to-refresh page. Whatever view or layout is set as content
 * becomes the header of an XListView whose adapter has no rows, so only that header is shown and
 * pulling down calls onReflesh. Subclasses override onReflesh to reload and then call stopReflesh;
 * the default stops the animation at once.
 */
package cn.oblevio.shop.activity.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import cn.oblevio.shop.R;

import me.maxwin.view.XListView;

public class BaseRefleshActivity extends BaseActivity {
    private XListView refleshView;
    private View contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void setContentView(int layoutResID) {
        contentView = getLayoutInflater().inflate(layoutResID, null);
        initSetContentView(contentView);

    }

    @Override
    public void setContentView(View view) {

        initSetContentView(view);
    }

    private void initSetContentView(View contentView) {
        this.contentView = contentView;
        refleshView = (XListView) getLayoutInflater().inflate(R.layout.xlistview, null);
        super.setContentView(refleshView);
        refleshView.setPullLoadEnable(false, "");
        // The list height is fixed to the value getScreenHeight returns instead of wrapping the
        // header.
        int h = getScreenHeight(getBaseActivity());
        FrameLayout.LayoutParams parms = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, h);
        refleshView.setLayoutParams(parms);
        refleshView.addHeaderView(contentView);
        refleshView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                onReflesh();
            }

            @Override
            public void onLoadMore() {
            }
        });
        // The list needs an adapter before its header is displayed; this one reports zero items,
        // so no rows appear under the content.
        refleshView.setAdapter(new BaseAdapter() {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public int getCount() {
                return 0;
            }
        });

    }


    @Override
    public View findViewById(int id) {
        // Once content exists, lookups search only inside it, so views of the surrounding list are
        // not found this way. Before content is set, the normal window lookup is used.
        return contentView == null ? super.findViewById(id) : contentView.findViewById(id);
    }

    /**
     * Only valid after setContentView, because refleshView is created there.
     */
    public void stopReflesh() {
        refleshView.stopRefresh();
    }

    public void onReflesh() {
        stopReflesh();
    }
}
