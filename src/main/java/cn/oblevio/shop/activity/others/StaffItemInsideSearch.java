/*
 * Loads one customer's card from the server and lets staff search the items in it by name or code,
 * then opens a follow-up screen for the item they pick. The card response is parsed with Gson, and
 * its massage_tree and product_tree are flattened into two filtered lists. search_data points at
 * one of these two lists, and the popup swaps between them. Each text change cancels the previous
 * SearchAsyncTask and starts a new one over the current search_data. The adapter and the click
 * handler tell the lists apart by reference, so search_data must always be one of these two list
 * objects. Searches typed before the card loads find a null list and show the no-result text.
 */
package cn.oblevio.shop.activity.others;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.merchandise.Card;
import cn.oblevio.shop.entity.merchandise.Item;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.TimeUtils;
import cn.oblevio.shop.utils.UserDataUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONObject;

/**
 * Both listener interfaces are served here: onClick dispatches on view id across the header views
 * and the popup buttons, and onItemClick handles the result rows.
 */
public class StaffItemInsideSearch extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    @InjectView(id = R.id.ed_name)
    EditText ed_name;
    @InjectView(id = R.id.ed_rightdel)
    TextView ed_rightdel;
    @InjectView(id = R.id.tv_del)
    TextView tv_del;
    @InjectView(id = R.id.xlist)
    ListView xList;
    @InjectView(id = R.id.ll_type)
    View ll_type;
    @InjectView(id = R.id.type_text)
    TextView type_text;
    @InjectView(id = R.id.show_pb)
    View show_pb;
    @InjectView(id = R.id.n_text)
    TextView n_text;
    @InjectView(id = R.id.down_arrow)
    View down_arrow;

    /**
     * A value of 0 starts the screen on the massage list; any other value starts it on the product
     * list.
     */
    private int type2;
    private static final String TYPE2 = "TYPE2";
    private static final String TYPE = "TYPE";
    private static final String CUSTOM_ID = "CUSTOM_ID";
    private static final String CARD_ID = "CARD_ID";
    /**
     * A value of 0 hides the arrow, blocks the popup, drops zero-count items in getData and routes
     * clicks to StaffCountCard. A value of 1 routes clicks to StaffSaveCardCustomAdd. Any other
     * value opens nothing on click.
     */
    private int card_type;
    /**
     * Created up front so the text watcher can call setData before the network reply arrives; it
     * is attached to xList only after the card loads.
     */
    private ListAdapter listAdapter = new ListAdapter();
    private int card_id;
    private int custom_id;
    private Activity context;
    private PopupWindow popupWindow;
    /**
     * The raw card response is kept because onItemClick parses it again through
     * StaffItemSelSaveCard and also passes it on as a string.
     */
    private JSONObject jo;
    private Card card;
    private List<Item> massage_data;
    private List<Item> product_data;
    private List<Item> search_data;
    /**
     * Holds the newest search only; older tasks are cancelled before this is replaced, and
     * onCancelled compares against it.
     */
    private SearchAsyncTask searchAsyncTask;

    /**
     * Every argument goes into the intent under a private key that onCreate reads back, so callers
     * must use this method rather than build the intent themselves.
     */
    public static void startActivity(Context context, int cardid, int customid, int type, int type2) {
        Intent intent = new Intent(context, StaffItemInsideSearch.class);
        intent.putExtra(CARD_ID, cardid);
        intent.putExtra(CUSTOM_ID, customid);
        intent.putExtra(TYPE, type);
        intent.putExtra(TYPE2, type2);
        context.startActivity(intent);
    }

    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        super.beforeOnCreate(savedInstanceState);
        isTitleEnable(false);
        isSetTintColor(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.staff_item_inside_search);
        // A missing extra reads as 0, which means a count-style card and the massage list.
        card_id = getIntent().getIntExtra(CARD_ID, 0);
        custom_id = getIntent().getIntExtra(CUSTOM_ID, 0);
        card_type = getIntent().getIntExtra(TYPE, 0);
        type2 = getIntent().getIntExtra(TYPE2, 0);
        context = getActivity();
        initView();
        initData();
        // The keyboard action only hides the keyboard and consumes the event, because searching
        // already happens on every text change.
        ed_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                InputMethodManager systemService = (InputMethodManager) (getSystemService(Context.INPUT_METHOD_SERVICE));
                systemService.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return true;
            }
        });
        ed_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field clears the results with setData(null), which stores an empty
                // list. It hides the no-result text and starts no task.
                if ("".equals(s.toString())) {
                    ed_rightdel.setVisibility(View.GONE);
                    listAdapter.setData(null);
                    listAdapter.notifyDataSetChanged();
                    n_text.setVisibility(View.GONE);
                } else {
                    ed_rightdel.setVisibility(View.VISIBLE);
                    searchList(s);

                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * cancel(true) may interrupt the running filter, and a cancelled task gets onCancelled instead
     * of onPostExecute, so only the newest query can fill the list.
     */
    private void searchList(CharSequence s) {
        if (searchAsyncTask != null) {
            searchAsyncTask.cancel(true);
        }
        searchAsyncTask = new SearchAsyncTask(s);
        searchAsyncTask.execute();

    }

    private void initView() {
        // The hint and label set here must match the list that initData later assigns to
        // search_data for the same type2 value.
        if (type2 == 0) {
            ed_name.setHint("搜索项目");
            type_text.setText("项目");
        } else {
            ed_name.setHint("搜索产品");
            type_text.setText("产品");
        }
        ll_type.setOnClickListener(this);
        ed_rightdel.setOnClickListener(this);
        tv_del.setOnClickListener(this);
        xList.setOnItemClickListener(this);
        // This mirrors the card_type check in the ll_type click handler, so the arrow is shown
        // only when the popup can open.
        if (card_type == 0) {
            down_arrow.setVisibility(View.INVISIBLE);
        }
        // Any scroll state change hides the keyboard, so it gets out of the way when the user
        // starts browsing results.
        xList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(ed_name.getWindowToken(), 0);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // The popup is inflated once and reused. top_bt and bottom_bt switch lists, and a tap on
        // p_window dismisses the popup.
        View popwindow = LayoutInflater.from(getActivity()).inflate(R.layout.select_popwindow, null);
        View top_bt = popwindow.findViewById(R.id.top_bt);
        View bottom_bt = popwindow.findViewById(R.id.bottom_bt);
        View p_window = popwindow.findViewById(R.id.p_window);
        top_bt.setOnClickListener(this);
        bottom_bt.setOnClickListener(this);
        p_window.setOnClickListener(this);
        popupWindow = new PopupWindow(popwindow, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

    }

    /**
     * Posts shop_id, card_id and custom_id in a dialog. Nothing in this method runs on failure, so
     * search_data stays null and every search shows the no-result text.
     */
    private void initData() {
        String url = ConstUrl.get("/custom/card/info", 6);
        DhNet dhNet = getDhNet();
        dhNet.setUrl(url);
        dhNet.addParam("shop_id", UserDataUtils.getInstance().getShop_id());
        dhNet.addParam("card_id", card_id);
        dhNet.addParam("custom_id", custom_id);
        dhNet.doPostInDialog(new NetCallBack(this) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    jo = response.jSONObj();
                    Gson gson = new Gson();
                    card = gson.fromJson(jo.toString(), Card.class);

                    List<Item> massage_tree = card.getMassage_tree();

                    List<Item> product_tree = card.getProduct_tree();


                    List<Item> massage_items = new ArrayList<>();
                    List<Item> product_items = new ArrayList<>();

                    // card must already be assigned at this point, because getData reads
                    // card.getNow_time() for the expiry check.
                    massage_data = getData(massage_tree, massage_items);

                    product_data = getData(product_tree, product_items);

                    if (type2 == 0) {
                        search_data = massage_data;
                    } else {
                        search_data = product_data;
                    }

                    xList.setAdapter(listAdapter);
                }

            }
        });
    }

    /**
     * Walks the tree depth first and uses items as the accumulator, returning the same list it was
     * given. Nodes of type 0 are groups whose children are visited, and every other node is a
     * leaf. A leaf is kept unless it has expired, has run out on a count card, or is preferential
     * with item_num 0. Example: a group holding one expired leaf and one valid leaf adds only the
     * valid leaf.
     */
    private List<Item> getData(List<Item> massage_tree, List<Item> items) {
        if (massage_tree != null) {
            for (Item item : massage_tree) {
                int type = item.getType();
                if (type == 0) {
                    List<Item> item_child = item.getItem_child();
                    getData(item_child, items);
                } else {
                    //判断这个项目是不是过期了
                    if (!isOutOfDate(card.getNow_time(), item.getItem_data())
                            && !outOfCount(item, card_type)
                            && !(item.getIf_preferential() == 1 && item.getItem_num() == 0)) {
                        items.add(item);
                    }
                }
            }
        }
        return items;
    }

    /**
     * Only count cards (type 0) drop items whose item_num is 0. On other cards such items stay,
     * unless getData's preferential check removes them.
     */
    private boolean outOfCount(Item item, int type) {
        if (type == 0 && item.getItem_num() == 0) {
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //清楚输入框的内容
            case R.id.ed_rightdel:
                if (!"".equals(ed_name.getText().toString())) {
                    ed_name.setText("");
                }
                break;
            case R.id.tv_del:
                finish();
                break;
            case R.id.p_window:
                popupWindow.dismiss();
                break;
            case R.id.top_bt:
                // Re-setting the same text fires the text watcher, which reruns the search against
                // the newly chosen list or clears it when empty. The explicit setData(null) covers
                // the empty case again before notifying.
                search_data = massage_data;
                Editable text = ed_name.getText();
                ed_name.setText(text);
                if ("".equals(text.toString())) {
                    listAdapter.setData(null);
                }
                listAdapter.notifyDataSetChanged();
                popupWindow.dismiss();
                type_text.setText("项目");
                ed_name.setHint("搜索项目");
                n_text.setVisibility(View.GONE);

                break;
            case R.id.bottom_bt:
                // Same as the top button but for the product list; b in onItemClick becomes true
                // because search_data now is product_data.
                search_data = product_data;
                Editable text2 = ed_name.getText();
                ed_name.setText(text2);
                if ("".equals(text2.toString())) {
                    listAdapter.setData(null);
                }
                listAdapter.notifyDataSetChanged();
                popupWindow.dismiss();
                type_text.setText("产品");
                ed_name.setHint("搜索卡内产品");
                n_text.setVisibility(View.GONE);

                break;
            case R.id.ll_type:
                //判断是否是计次卡
                if (card_type != 0) {
                    // The isShowing check stops a second tap from reopening the popup; the offset
                    // is -20 and 20 pixels from ll_type.
                    if (!popupWindow.isShowing()) {
                        popupWindow.showAsDropDown(ll_type, -20, 20);
                    }
                }
                break;
            default:
                break;

        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows are read straight from the adapter's list by position, because the adapter's
        // getItem returns null.
        List<Item> list = listAdapter.list;
        Item item = list.get(position);
        // b is a reference check that is true only while the product list is active, and it is
        // passed to StaffSaveCardCustomAdd.
        boolean b = search_data == product_data ? true : false;


        //转换成存储的itembean
        StaffItemSelSaveCard.ItemBean itemBean = new StaffItemSelSaveCard.ItemBean();
        itemBean.type = item.getType();
        itemBean.itemNum = item.getItem_num();
        itemBean.itemId = item.getItem_id();
        itemBean.itemName = item.getItem_name();
        itemBean.itemUrl = item.getItem_url();
        itemBean.itemPrice = item.getItem_price();
        itemBean.itemData = item.getItem_data();
        itemBean.itemDrawType = item.getItem_draw_type();
        itemBean.itemPercentage = item.getItem_percentage();
        itemBean.ifPreferential = item.getIf_preferential();
        itemBean.produceNetcontent = item.getProduce_netcontent();
        itemBean.productBrand = item.getProduct_brand();
        itemBean.massageTime = item.getMassage_time();
        // The activity's Gson Card is shadowed here by the card model that StaffItemSelSaveCard
        // builds from the same JSON; this.card is still used below for the card name.
        StaffItemSelSaveCard.Card card = StaffItemSelSaveCard.parseCard(jo);

        // The screen opened depends on card_type: 0 opens StaffCountCard and 1 opens
        // StaffSaveCardCustomAdd, each with the original intent and the raw JSON.
        if (card_type == 0) {
            StaffCountCard.startActivity(getBaseActivity(), itemBean, getIntent(), card, jo + "");
        } else {
            if (card_type == 1) {
                StaffSaveCardCustomAdd.startActivity(getBaseActivity(), itemBean, card, b, getIntent(), this.card.getCard_name(), card_id, jo + "");
            }
        }
    }

    /**
     * Copies the query to a String in the constructor so later edits to the field cannot change a
     * search that is already running.
     */
    private class SearchAsyncTask extends AsyncTask<List<Item>, Integer, List<Item>> {

        private final CharSequence s;

        public SearchAsyncTask(CharSequence s) {
            this.s = s.toString();
        }

        @Override
        protected List<Item> doInBackground(List<Item>... params) {
            // search_data is read when the task runs, so a list switch made before that point
            // applies to this search.
            return searchItem(s, search_data);
        }

        @Override
        protected void onPostExecute(List<Item> list) {
            // null means the query was empty or the card has not loaded; both cases, and zero
            // matches, show the no-result text.
            if (list == null || list.size() == 0) {
                n_text.setVisibility(View.VISIBLE);
            } else {
                n_text.setVisibility(View.GONE);
            }
            show_pb.setVisibility(View.GONE);
            listAdapter.setData(list);
            listAdapter.notifyDataSetChanged();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            show_pb.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onCancelled(List<Item> list) {
            // By the time this runs, searchList has already stored the replacement task, so a
            // cancelled older task does not hide the spinner its successor showed.
            if (searchAsyncTask == this) {
                show_pb.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Fills a row only for items of type 1. i is 1 for the massage list, which shows minutes and
     * the limit label. Any other value shows brand and net content and hides the label.
     * Preferential items also show their remaining count, with a fixed label when item_num is -1,
     * and the price turns gray.
     */
    protected void showItem(ViewHolder holder, Item item, int i) {
        if (item.getType() == 1) {
            ViewUtil.bindView(holder.ivImage, item.getItem_url());
            holder.tvName.setText(item.getItem_name());
            holder.tvPrice.setText(item.getItem_price() + "元");
            if (i == 1) //项目
            {
                holder.tvTimeLimit.setText(item.getMassage_time() + "分钟");
                holder.limitText.setVisibility(View.VISIBLE);
            } else  //产品
            {
                String str = String.format("品牌：%s(%s)", item.getProduct_brand(), item.getProduce_netcontent());
                holder.tvTimeLimit.setText(str);
                holder.limitText.setVisibility(View.GONE);
            }
            if (item.getIf_preferential() == 1) {
                holder.tvRemainNum.setVisibility(View.VISIBLE);
                holder.tvRemainTip.setVisibility(View.VISIBLE);
                holder.tvRemainNum.setText(item.getItem_num() == -1.0f ? "无限次" : item.getItem_num() + "次");
                holder.ivDonateTip.setVisibility(View.VISIBLE);
                holder.tvPrice.setTextColor(context.getResources().getColor(R.color.c_text_gray));
            }
        }

    }

    /**
     * A stamp of "-1" means the item never expires. Otherwise both strings are parsed by
     * TimeUtils, and the item counts as expired only when its date is strictly before the server
     * time, so an equal time still counts as valid.
     */
    private static boolean isOutOfDate(String serverTimeStr, String time_stamp) {
        boolean outofDate = false;
        if (!"-1".equals(time_stamp)) {
            Date beanDate = TimeUtils.getDateFromTimeStr(time_stamp);
            Date serverTime = TimeUtils.getDateFromTimeStr(serverTimeStr);
            if (beanDate.before(serverTime)) {
                //已过期
                outofDate = true;
            }
        }
        return outofDate;
    }

    //搜索项目
    public List<Item> searchItem(CharSequence k, List<Item> list) {
        List<Item> sList = new ArrayList<>();
        if ("".equals(k) || list == null) {
            sList = null;
        } else {
            for (Item item : list) {
                String item_name = item.getItem_name();

                String item_code = item.getItem_code();

                boolean nameMatches = false;
                boolean codeMatches = false;
                if (item_name != null) {
                    nameMatches = item_name.contains(k);
                }
                if (item_code != null) {
                    codeMatches = item_code.contains(k);
                }
                if (nameMatches || codeMatches) {
                    sList.add(item);
                }
            }
        }

        return sList;
    }

    /**
     * Caches the row's views so recycled rows skip findViewById; init resets their state before
     * each bind.
     */
    protected class ViewHolder {
        public ViewHolder(View view) {
            limitText = ((TextView) view.findViewById(R.id.time_limit_text));
            lyItem = view.findViewById(R.id.ly_item);
            ivImage = ((ImageView) view.findViewById(R.id.iv_image));
            tvName = ((TextView) view.findViewById(R.id.tv_name));
            ivDonateTip = ((TextView) view.findViewById(R.id.iv_donate_tip));
            tvPrice = ((TextView) view.findViewById(R.id.tv_price));
            lyTimeLimit = view.findViewById(R.id.ly_time_limit_tip);
            tvTimeLimit = ((TextView) view.findViewById(R.id.tv_time_limit));
            tvRemainTip = ((TextView) view.findViewById(R.id.tv_remain_tip));
            tvRemainNum = ((TextView) view.findViewById(R.id.tv_remain_num));
            tvAllowanceTip = ((TextView) view.findViewById(R.id.tv_allowance_tip));
            tvUseCard = ((TextView) view.findViewById(R.id.haoca));
            viewMask = view.findViewById(R.id.view_mask);
        }

        /**
         * Because rows are recycled, this resets everything showItem may change. Without it, for
         * example, the gray price and remaining count of a preferential row would carry over to
         * the next item bound to that view.
         */
        public void init() {
            lyItem.setVisibility(View.VISIBLE);
            ivDonateTip.setVisibility(View.GONE);
            ivDonateTip.setBackgroundResource(R.drawable.staffcs);
            tvRemainTip.setVisibility(View.GONE);
            tvRemainNum.setVisibility(View.GONE);
            tvName.setTextColor(context.getResources().getColor(R.color.tclrNormal));
            tvPrice.setTextColor(context.getResources().getColor(R.color.tclrTipRed));
            tvRemainNum.setTextColor(context.getResources().getColor(R.color.tclrTipRed));
            tvUseCard.setText("选择");
            tvUseCard.setTextColor(context.getResources().getColor(R.color.tclrBlue));
            tvUseCard.setBackgroundResource(R.drawable.blue_bt);
            viewMask.setVisibility(View.GONE);
            tvAllowanceTip.setVisibility(View.GONE);

        }

        View lyItem;
        ImageView ivImage;
        TextView tvName;
        TextView ivDonateTip;
        TextView tvPrice;
        View lyTimeLimit;
        TextView tvTimeLimit;
        TextView tvRemainTip;
        TextView tvRemainNum;
        TextView tvAllowanceTip;
        TextView tvUseCard;
        View viewMask;
        TextView limitText;
    }

    /**
     * list stays null until the first setData call, so getCount treats null as zero rows.
     */
    class ListAdapter extends BaseAdapter {
        public List<Item> list;

        /**
         * A null argument is stored as an empty list, so later getView and onItemClick calls never
         * see a null list.
         */
        public void setData(List<Item> list) {

            if (list != null) {
                this.list = list;
            } else {
                this.list = new ArrayList<>();
            }

        }

        @Override
        public int getCount() {
            return list != null ? list.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates and tags a new holder only when no view can be recycled; a recycled view
            // reuses the holder stored in its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.usr_staff_item_search_msg_litem_2, null);
                ViewHolder holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }

            ViewHolder holder = (ViewHolder) convertView.getTag();

            holder.init();
            Item item = list.get(position);

            // Like b in onItemClick, this is a reference check: rows show massage layout only
            // while search_data is the massage list itself.
            int i = search_data == massage_data ? 1 : 2;

            showItem(holder, item, i);

            return convertView;
        }
    }

}
