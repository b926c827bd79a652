/*
 * Shows the customer search history as a list and starts a customer search from a typed keyword or
 * a tapped history entry. onCreate builds the list and the search box, then asks the presenter to
 * fetch the saved entries. The presenter answers through showSearchLog, which refills the adapter,
 * and an adapter observer shows the header and footer only while entries exist. Searching or
 * tapping an entry records it through the presenter before CustomerSearchActivity opens. Tapping
 * an entry's close view deletes that entry, and tapping the footer deletes all of them.
 */
package cn.oblevio.shop.mvp.view;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.mvp.model.entity.LogItemEntity;
import cn.oblevio.shop.mvp.presenter.SearchLogPresenter;
import cn.oblevio.shop.mvp.view.callback.SearchLogViewInterface;
import cn.oblevio.shop.view.CustomerSearchView;

import java.util.List;

import net.duohuo.dhroid.adapter.BeanAdapter;
import net.duohuo.dhroid.ioc.annotation.InjectView;


/*
    客户页面
 */
public class SearchLogActivity extends MVPBaseActivity<SearchLogViewInterface,SearchLogPresenter>implements SearchLogViewInterface,View.OnClickListener{
    /**
     * Empty container; initListView creates the ListView in code and adds it here to fill the
     * container.
     */
    @InjectView(id= R.id.listViewContent)LinearLayout listViewContent;
    @InjectView(id = R.id.v_customerSearchView)
    CustomerSearchView v_customerSearchView;
    /*ListView 部分*/
    BeanAdapter<LogItemEntity> beanAdapter = null;


    /**
     * Inflated in onCreate before initListView runs, because initListView attaches both views and
     * its observer reads them.
     */
    private View listViewHead;
    private View listViewFoot;
    @Override
    protected SearchLogPresenter createPresenter() {
        return new SearchLogPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTitleEnable(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_search_log);
        // Both views are inflated with no parent, because the ListView adopts them as header and
        // footer in initListView.
        listViewHead = getLayoutInflater().inflate(R.layout.activity_custom_search_log_item_head,null);
        listViewFoot = getLayoutInflater().inflate(R.layout.activity_custom_search_log_item_bottom,null);
        setSystemActBackgraound(R.color.bg);
        initListView();
        initEdtextView();

        // Runs last so the adapter already exists when results reach showSearchLog.
        getmPresenter().fetchSearchLogs();


    }


    private void initEdtextView() {
        v_customerSearchView.setSearchViewCallBack(new CustomerSearchView.SearchViewCallBack() {
            @Override
            public void onCancelClick() {
                finish();
                // The keyboard is closed through the search view's window token so it does not
                // stay open after the screen finishes.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v_customerSearchView.getWindowToken(),0);
            }

            @Override
            public void onSearch(String key_word) {
                // A typed keyword is wrapped in a new entry, recorded as history and then
                // searched, the same path a tapped entry takes.
                LogItemEntity itemEntity = new LogItemEntity();
                itemEntity.setName(key_word);
                getmPresenter().addLogListItem(itemEntity);
                toSearch(itemEntity);
            }
        });
    }




    private void initListView(){
        // The helper assigns the field itself and also returns it, so this assignment stores the
        // same adapter.
        beanAdapter = newAdapterAndBindItemView();
        ListView listView = new ListView(this);
        listViewContent.addView(listView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        beanAdapter.setmResource(R.layout.activity_custom_search_log_item);
        // getCount here counts only adapter rows, not the header and footer, so clearing every
        // entry hides both views.
        beanAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                int count = beanAdapter.getCount();
                if(count!=0){
                    listViewHead.setVisibility(View.VISIBLE);
                    listViewFoot.setVisibility(View.VISIBLE);
                }else {
                    listViewHead.setVisibility(View.GONE);
                    listViewFoot.setVisibility(View.GONE);

                }
            }
        });
        // Header and footer are added before setAdapter, which older Android ListView versions
        // require.
        listView.addHeaderView(listViewHead);
        listView.addFooterView(listViewFoot);
        listView.setAdapter(beanAdapter);
        // Built-in dividers are turned off because each row draws its own separator line
        // (ly_line).
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listViewHead.setOnClickListener(this);
        listViewFoot.setOnClickListener(this);
    }

    private BeanAdapter newAdapterAndBindItemView() {
        beanAdapter  = new BeanAdapter<LogItemEntity>(this){
            /**  如果子类没有覆盖是不能绑定数据的
             * 子类绑定抽象出来的绑定数据*/
            @Override
            public void bindView(View itemView, int position, LogItemEntity item) {
                // The entry for this position is kept in a final local so the close listener
                // deletes that exact entry.
                final LogItemEntity itemEntity = (LogItemEntity) beanAdapter.getItem(position);
                BaseActivity.bv(itemView.findViewById(R.id.tv_itemName),itemEntity.getName());
                // The last row hides its separator; with 3 rows, position 2 is INVISIBLE, which
                // keeps its space. Other rows reset it to VISIBLE because row views are reused.
                if(position==getCount() - 1 ){
                    itemView.findViewById(R.id.ly_line).setVisibility(View.INVISIBLE);
                }else {
                    itemView.findViewById(R.id.ly_line).setVisibility(View.VISIBLE);
                }
                // Listeners are set again on every bind, so a reused row view always acts on its
                // current entry.
                itemView.findViewById(R.id.v_colse).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getmPresenter().deleteOneItem(itemEntity);

                    }
                });
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final LogItemEntity itemEntity = item;
                        getmPresenter().addLogListItem(itemEntity);
                        toSearch(itemEntity);
                    }
                });
            }
        };
        return beanAdapter;
    }

    /**
     * Opens the customer search for the entry's name and shows that name in a debug toast.
     */
    private void toSearch(LogItemEntity itemEntity) {
        CustomerSearchActivity.startActivity(getBaseActivity(), itemEntity);
        toastDebug(itemEntity.getName());
    }


    /**
     * 展示数据
     *
     * @param result
     */
    @Override
    public void showSearchLog(List<LogItemEntity> result) {
        // Replaces the whole list rather than appending, and the change fires the observer that
        // shows or hides the header and footer.
        beanAdapter.clear();
        beanAdapter.addAll(result);
    }

    @Override
    public void showDataLoading() {
        showLoading();
    }

    @Override
    public void hideDataLoading() {
        dismissLoading();
    }

    /**
     * Starts the screen with no extras, because it loads its own data through the presenter.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context,SearchLogActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Matches by identity against the two views from onCreate; a header tap does nothing.
        if(v==listViewFoot){
            getmPresenter().deleteAllItem();
        }else if(v==listViewHead){

        }
    }
}
