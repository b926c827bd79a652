/*
 * Hosts a pull-to-refresh XListView inside any layout. setContentView wraps the list and an
 * optional empty view in a FrameLayout, places that frame in a container, and routes the list's
 * refresh, load-more and item-click events back to this activity. Pulling down goes through
 * onRefresh to refresh(), and loading more goes through onLoadMore to more(); each first records
 * actionType. The adapter, empty view, click listener, container id and firstEnable are all read
 * inside setContentView, so they must be set before it is called.
 */
package cn.oblevio.shop.activity.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import cn.oblevio.shop.App;
import cn.oblevio.shop.R;
import cn.oblevio.shop.utils.UserDataUtils;

import me.maxwin.view.XListView;

import org.json.JSONObject;

public class BaseListActivity<T extends ListAdapter> extends BaseActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener {

    public enum ActionType {
        Reflesh, More
    }

    /**
     * Set just before refresh() or more() runs, so a subclass can read it when its data arrives
     * and decide whether to replace rows or append them.
     */
    protected BaseListActivity.ActionType actionType = BaseListActivity.ActionType.Reflesh;

    /**
     * When true, setContentView ends by calling first() for the initial load; set it false to skip
     * that call.
     */
    private boolean firstEnable = true;

    /**
     * Added to the frame after the list, so it draws on top of it. It is hidden on layout and on
     * each refresh; showing it is left to subclasses.
     */
    private View emptyView;

    public BaseListActivity() {
    }

    protected XListView listView;

    protected T adapter;
    private AdapterView.OnItemClickListener itemClickListener;
    /**
     * Container that receives the list frame, resolved from lact_listContentRes, or from
     * R.id.listContent when that is 0.
     */
    private ViewGroup lact_listContentView;
    private int lact_listContentRes;
    /**
     * 账号
     */
    public String user_id;

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume, so a change of account made on another screen is picked up when
        // returning here.
        if (UserDataUtils.getInstance() != null) {
            user_id = UserDataUtils.getInstance().getUser_id();
        }
    }


    public XListView getListView() {
        return listView;
    }

    public void setListView(XListView listView) {
        this.listView = listView;
    }

    public void setFirstEnable(boolean firstEnable) {
        this.firstEnable = firstEnable;
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    public View getEmptyView() {
        return emptyView;
    }

    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        FrameLayout frameLayout = new FrameLayout(this);
        // A list supplied through setListView before this call is kept; otherwise the default
        // xlistview layout is inflated.
        if (listView == null) {
            listView = (XListView) getLayoutInflater().inflate(R.layout.xlistview, null);
        }
        listView.setPullLoadEnable(false, "");

        listView.setOnScrollListener(App.getListScollListener());

        frameLayout.addView(listView);
        if (emptyView != null) {
            frameLayout.addView(emptyView);
            emptyView.setVisibility(View.GONE);
        }
        listView.setXlistview_header_hint_loading("给力加载中...");
        listView.setXlistview_header_hint_normal("轻轻下拉刷新精彩");
        listView.setXlistview_header_hint_ready("放手吧，我要刷新啦");
        listView.setPullLoadEnable(false, "");
        // The subclass hook gets the current adapter before it is attached, so the adapter must
        // already be set by this point.
        bindListItem(adapter, listView);
        listView.setAdapter(adapter);
        // A listener given through setOnItemClickListener beforehand takes precedence; otherwise
        // clicks reach this activity's onItemClick, which does nothing unless overridden.
        if (itemClickListener != null) {
            listView.setOnItemClickListener(itemClickListener);
        } else {
            listView.setOnItemClickListener(this);
        }

        listView.setXListViewListener(this);
        listView.setPullLoadEnable(false, "");
        // With a layout, the frame replaces all children of the container. If the layout has no
        // such container, or layoutResID is 0, the frame is passed to super.setContentView
        // instead.
        if (layoutResID != 0) {
            if (lact_listContentRes == 0) {
                lact_listContentView = (ViewGroup) findViewById(R.id.listContent);
            } else {
                lact_listContentView = (ViewGroup) findViewById(lact_listContentRes);
            }
            if (lact_listContentView != null) {
                lact_listContentView.removeAllViews();
                lact_listContentView.addView(frameLayout);
            } else {
                super.setContentView(frameLayout);
            }
        } else {
            super.setContentView(frameLayout);
        }
        if (firstEnable) {
            first();
        }

    }

    public int getListContentRes() {
        return lact_listContentRes;
    }

    public void setListContentRes(int lact_listContentRes) {
        this.lact_listContentRes = lact_listContentRes;
    }

    protected void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    @Override
    public void onRefresh() {
        // Hidden before reloading so it does not cover rows the refresh may bring back.
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        actionType = ActionType.Reflesh;
        refresh();
    }

    protected void refresh() {
    }

    ;

    protected void first() {
    }

    ;

    @Override
    public void onLoadMore() {
        actionType = ActionType.More;
        more();
    }

    protected void more() {

    }


    protected void bindListItem(T adapter, XListView listView2) {
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }


    public T getAdapter() {
        return adapter;
    }

    public void setAdapter(T adapter) {
        this.adapter = adapter;
    }


    /**
     * 获取列表中指定位置的数据
     */
    public JSONObject getListItem(int position) {
        // Requires the adapter to be set and to hold JSONObject items; any other item type makes
        // this cast throw ClassCastException.
        return (JSONObject) this.adapter.getItem(position);
    }
}
