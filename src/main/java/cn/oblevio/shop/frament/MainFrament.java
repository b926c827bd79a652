/*
 * Sets up a paged list of forum themes, loaded as JSON from a forum URL and shown eight items per
 * page. It loads the first page only while the adapter is missing or empty. When
 * setAutoFirstEnable(true) is called before the view is created, that load starts as soon as
 * onCreateView finishes building the base view.
 */
package cn.oblevio.shop.frament;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.oblevio.shop.App;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.R;
import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;

import me.maxwin.view.XListView;

public class MainFrament extends JsonListFrament {

    @SuppressWarnings("rawtypes")
    @Override
    protected void bindListItem(JsonAdapter adapter, XListView listView) {
        // A plain Button is added as the list header before the adapter is configured.
        listView.addHeaderView(new Button(App.get()));
        adapter.seturl(ConstUrl.get("/forum/theme/list", ConstUrl.TYPE.Forum));
        adapter.setmResource(R.layout.activity_main_item);
        adapter.addField("theme_name", R.id.name);
        adapter.setPageSize(8);
        // This mapping binds theme_name to the image view as well, and fix returns the value
        // unchanged.
        adapter.addField(new FieldMap("theme_name", R.id.img) {

            @Override
            public Object fix(View itemV, Integer position, Object value, Object jo_json) {
                return value;
            };
        });
        // The 60dp bottom margin is converted to pixels for the current screen density.
        listView.setMarginBottom(BaseActivity.dip2px(App.get(), 60));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        // autoFirstEnable defaults to false, so the automatic load only happens if the setter ran
        // before this point.
        if (autoFirstEnable) {
            first();
        }
        return root;
    }

    @Override
    public void first() {
        // The load runs when there is no adapter or it has zero items, so a list that already has
        // data is not reloaded.
        if (getAdapter() == null || (getAdapter() != null && getAdapter().getCount() == 0)) {
            super.first();
        }

    };

    private boolean autoFirstEnable = false;

    public void setAutoFirstEnable(boolean autoFirstEnable) {
        this.autoFirstEnable = autoFirstEnable;
    }

}
