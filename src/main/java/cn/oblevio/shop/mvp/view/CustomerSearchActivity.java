/*
 * Shows a paged list of customers whose notes match a keyword, starting from the name in the
 * LogItemEntity passed in the Intent. The CustomerSearchView callback stores the keyword, resets
 * page when the keyword changes, and asks the presenter for that page. The presenter answers
 * through showCustomerList, which replaces or appends rows and advances page. Pull-to-refresh and
 * load-more on the XListView both call setSearchText with the current keyword rather than calling
 * the presenter directly. Matches inside each note are coloured with an HTML font tag.
 */
package cn.oblevio.shop.mvp.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.activity.others.StaffCustomListDetail;
import cn.oblevio.shop.mvp.model.entity.CustomerListItemEntity;
import cn.oblevio.shop.mvp.model.entity.LogItemEntity;
import cn.oblevio.shop.mvp.presenter.CustomerSearchPresenter;
import cn.oblevio.shop.mvp.view.callback.CustomerSearchViewInterface;
import cn.oblevio.shop.view.CustomerSearchView;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.adapter.BeanAdapter;
import net.duohuo.dhroid.ioc.annotation.InjectView;

/**
 * 客户搜索
 */
public class CustomerSearchActivity extends MVPBaseActivity<CustomerSearchViewInterface, CustomerSearchPresenter> implements CustomerSearchViewInterface {
    /**
     * The Intent extra key shared by startActivity and onCreate. onCreate expects this extra to
     * hold a LogItemEntity.
     */
    private static final String ITEM_DATA_KEY = "LogItemEntity";
    //activity View

    @InjectView(id = R.id.v_customerSearchView)
    CustomerSearchView v_customerSearchView;

    @InjectView(id = R.id.listViewContent)
    LinearLayout listViewContent;
    @InjectView(id = R.id.tv_emptyText)
    TextView tv_emptyText;

    //Data
    BeanAdapter<CustomerListItemEntity> beanAdapter = null;
    /**
     * Created in code in initListView and added into listViewContent, not inflated from the
     * layout.
     */
    private XListView listView;
    /**
     * The last keyword searched. bindView reads it to highlight matches, and onSearch compares
     * against it to decide whether to restart at page 0.
     */
    private String key_word;
    /**
     * The next page index to request. It is reset to 0 for a new keyword or a refresh, and
     * incremented in showCustomerList when more rows exist.
     */
    private int page;

    //Controller
    @Override
    protected CustomerSearchPresenter createPresenter() {
        return new CustomerSearchPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTitleEnable(false);
        super.onCreate(savedInstanceState);
        setSystemActBackgraound(R.color.bg);
        LogItemEntity itemEntity = (LogItemEntity) getIntent().getSerializableExtra(ITEM_DATA_KEY);
        // The list and adapter are built before the search view is wired, because showCustomerList
        // and the list listeners use listView and beanAdapter.
        setContentView(R.layout.activity_custom_search_log);
        initListView();
        initEdtextView(itemEntity.getName());
    }

    private void initEdtextView(String key_word) {
        v_customerSearchView.setSearchViewCallBack(new CustomerSearchView.SearchViewCallBack() {
            @Override
            public void onCancelClick() {
                CustomerSearchActivity.this.finish();
            }

            @Override
            public void onSearch(String key_word) {
                // The same keyword keeps the current page, so a load-more request continues from
                // the page that showCustomerList advanced to.
                if (!TextUtils.equals(key_word, CustomerSearchActivity.this.key_word)) {
                    page = 0;
                }
                CustomerSearchActivity.this.key_word = key_word;
                // A new keyword or a refresh starts from page 0; otherwise the search sends the page
                // the list has reached.
                getmPresenter().fetchCustomerListByKeyWord(key_word, page);
            }
        });
        // Puts the keyword from the Intent into the search box after the callback is attached.
        v_customerSearchView.setSearchText(key_word);
    }

    private void initListView() {
        //使用beanAdapter
        beanAdapter = new BeanAdapter<CustomerListItemEntity>(this) {
            @Override
            public void bindView(View itemV, int position, final CustomerListItemEntity jo) {
                // Reads the row by position from the adapter. jo holds the same row and is what
                // the click handler uses.
                CustomerListItemEntity itemEntity = (CustomerListItemEntity) beanAdapter.getItem(position);
                BaseActivity.bv(itemV.findViewById(R.id.tv_name), itemEntity.getCustom_name());
                BaseActivity.bv(itemV.findViewById(R.id.tv_phone), itemEntity.getCustom_mobile());
                // The note text goes through dealHightLine with the current keyword, so rows bound
                // after a new search show the new highlight.
                BaseActivity.bv(itemV.findViewById(R.id.tv_content), dealHightLine(key_word, itemEntity.getNote()));
                itemV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomerListItemEntity itemEntity = jo;
                        StaffCustomListDetail.startActivity(getBaseActivity(), itemEntity.getCustom_id());
                        BaseActivity.toastDebug(itemEntity.getCustom_id() + "");
                    }
                });
            }
        };
        beanAdapter.setmResource(R.layout.activity_custom_search_list_item);
        listView = new XListView(this);
        listViewContent.addView(listView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        listView.setAdapter(beanAdapter);//设置适配器
        listView.setDivider(null);
        listView.setDividerHeight(0);
        // Load-more starts disabled. Only showCustomerList turns it on, when the server reports
        // more rows.
        setXlistViewPullEnable(false);//设置是否可以接下来拉加载--加载完成后再进行初始化
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts from the first page, so showCustomerList clears the adapter
                // before adding rows.
                page = 0;
                v_customerSearchView.setSearchText(key_word);
            }

            @Override
            public void onLoadMore() {
                // Leaves page as advanced, so the next request asks for the following page.
                v_customerSearchView.setSearchText(key_word);
            }
        });
    }

    private void setXlistViewPullEnable(boolean b) {
        listView.setPullLoadEnable(b, "");
    }

    private Spanned dealHightLine(String key_word, String content) {
        // the keyword is matched literally, not as a regular expression
        String newStrString = content.replaceAll(Pattern.quote(key_word), Matcher.quoteReplacement("<font  color=\"#fc49ad\">" + key_word + "</font>"));
        // Html.fromHtml turns the font tag into a colour span, and it also interprets any other
        // markup already in the note.
        return Html.fromHtml(newStrString);
    }

    //View Interface
    @Override
    public void showCustomerList(List<CustomerListItemEntity> result, boolean hasMore) {
        // Page 0 means a fresh result set: old rows are dropped and the empty-state text is
        // toggled. Later pages only append.
        if (page == 0) {
            //新数据
            beanAdapter.clear();
            if (result == null || result.size() == 0) {
                listViewContent.setVisibility(View.INVISIBLE);
                tv_emptyText.setVisibility(View.VISIBLE);
            } else {
                listViewContent.setVisibility(View.VISIBLE);
                tv_emptyText.setVisibility(View.INVISIBLE);
            }
        }
        // Example: page 0 with 20 rows and hasMore true sets page to 1 and enables load-more. The
        // next search asks for page 1, and its rows are appended.
        beanAdapter.addAll(result);
        //可否下拉
        if (hasMore) {
            // page is advanced after the page == 0 check above.
            page++;
            setXlistViewPullEnable(true);
        } else {
            setXlistViewPullEnable(false);
        }
        // Both stop calls run every time, so neither the refresh header nor the load-more footer
        // stays spinning.
        listView.stopLoadMore();
        listView.stopRefresh();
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
     * Entry point for other screens. The entity goes in as an extra under ITEM_DATA_KEY, and
     * onCreate casts it back.
     */
    public static void startActivity(Context context, LogItemEntity itemEntity) {
        Intent intent = new Intent(context, CustomerSearchActivity.class);
        intent.putExtra(ITEM_DATA_KEY, itemEntity);
        context.startActivity(intent);
    }
}
