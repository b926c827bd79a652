/*
 * Lets the user pick a card, either by searching the shop's cards by keyword or from a per-user
 * search history, and returns the choice to the calling activity. Typing a non-empty keyword hides
 * the history and reloads the inherited result list with a key_word parameter; clearing the text
 * shows the history again. Picking a result appends it to the history, kept as JSON in
 * SharedPreferences under a key built from shop and staff ids, and ends the activity with
 * RESULT_OK and the card's fields as extras. Picking a history entry fetches the card again from
 * /card/message and returns the same extras, or drops the entry if the server answers with another
 * code.
 */
package cn.oblevio.shop;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.view.CheckEdit;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;

public class OpenCardSearchCard extends JsonListActivity {

    private View ll_history;
    private TextView tv_nameright;
    private TextView ed_rightdel;
    private ListView lv_history;
    private LinearLayout listContent;
    private FrameLayout ly_search;
    private CheckEdit ed_input;
    private Gson gson;
    private TextView tv_del;
    /**
     * In-memory history, oldest first; every change is written back as JSON through editor under
     * sp_id before the views refresh.
     */
    private List<Mcard> hist_list;
    private SharedPreferences.Editor editor;
    private SharedPreferences sp_history;
    private String sp_id;
    private View history_f;
    private View histoty_h;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.open_card_selectsearch);
        setTitle("搜索");

        // initView and initData must both run before bindView, which reads hist_list and the views
        // found here.
        initView();
        initData();
        bindView();

    }


    private void initView() {
        ly_search = (FrameLayout) findViewById(R.id.ly_search);
        ed_input = (CheckEdit) findViewById(R.id.ed_input);
        tv_nameright = (TextView) findViewById(R.id.tv_nameright);
        ed_rightdel = (TextView) findViewById(R.id.ed_rightdel);
        tv_del = (TextView) findViewById(R.id.tv_del);
        listContent = (LinearLayout) findViewById(R.id.listContent);
        lv_history = (ListView) findViewById(R.id.lv_history);
        ll_history = findViewById(R.id.ll_history);
        histoty_h = findViewById(R.id.history_h);
        history_f = findViewById(R.id.history_f);

    }

    private void initData() {
        gson = new Gson();
        sp_history = getSharedPreferences("OpenCardSearchHistory", 0);
        editor = sp_history.edit();
        int shop_id = UserDataUtils.getInstance().getShop_id();
        int staff_id = UserDataUtils.getInstance().getstaff_id();
        // search history is kept per shop and staff member
        sp_id = shop_id + "histsp" + staff_id;
        // When nothing is stored, fromJson yields null and the check below swaps in an empty list,
        // so hist_list is never null afterwards.
        String hist = sp_history.getString(sp_id, "");
        hist_list = gson.fromJson(hist, new TypeToken<List<Mcard>>() {
        }.getType());
        if (hist_list == null) {
            hist_list = new ArrayList<>();
        }

    }

    private void bindView() {
        // The result list starts hidden because the input starts empty; the history shows only
        // when it has entries.
        listContent.setVisibility(View.GONE);
        final HistAdapter hadapter = new HistAdapter();
        lv_history.setAdapter(hadapter);
        if(hist_list.size()==0){
            ll_history.setVisibility(View.GONE);
        }

        // Clears the whole history and stores an empty JSON array under sp_id, so the cleared
        // state survives a restart.
        history_f.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hist_list.clear();
                String s = gson.toJson(hist_list);
                editor.putString(sp_id, s);
                editor.commit();
                hadapter.notifyDataSetChanged();
                ll_history.setVisibility(View.GONE);
            }
        });
        tv_del.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
        // Clearing the text fires onTextChanged with an empty string, which switches back to the
        // history view.
        ed_rightdel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ed_input.setText("");

            }
        });
        ed_input.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke empties the current rows and calls first again; with text present
                // the keyword parameter is set to the whole current input, so every request
                // searches the full text.
                adapter.clear();
                if (s.toString().equals("")) {
                    ed_rightdel.setVisibility(View.GONE);
                    listContent.setVisibility(View.GONE);
                    ll_history.setVisibility(View.VISIBLE);
                } else {
                    ed_rightdel.setVisibility(View.VISIBLE);
                    listContent.setVisibility(View.VISIBLE);
                    ll_history.setVisibility(View.GONE);
                    adapter.clear();
                    adapter.addparam("key_word", s.toString());
                }
                first();

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }
    /**
     * After the inherited handling, an empty result hides the list area, since isNull(0) is true
     * when index 0 holds no value.
     */
    @Override
    public void callBack(Response response) {
        super.callBack(response);
        boolean b = response.jSONArray().isNull(0);
        if(b){
            listContent.setVisibility(View.GONE);
        }
    }

    @Override
    protected void bindListItem(JsonAdapter adapter, XListView listView) {
        super.bindListItem(adapter, listView);

        // shop_id is added once here and goes with every search; key_word is set later by the text
        // watcher.
        adapter.addparam("shop_id", UserDataUtils.getInstance().getShop_id());
        adapter.seturl(ConstUrl.get("/card/search", ConstUrl.TYPE.SHOP_CLIENT));
        adapter.setmResource(R.layout.open_card_select_item);
        adapter.addField(new FieldMap("card_name", R.id.card_name) {
            @Override
            public Object fix(View itemV, Integer position, Object o, Object jO) {
                // All card fields are read into finals up front so the click listener can return
                // them; the returned value is the label shown in card_name.
                JSONObject jo = (JSONObject) jO;
                final String card_name = JSONUtil.getString(jo, "card_name");
                final int card_type = JSONUtil.getInt(jo, "card_type");
                final int card_type_id = JSONUtil.getInt(jo, "card_type_id");
                final float card_price = JSONUtil.getFloat(jo, "card_price");
                final float card_cut = JSONUtil.getFloat(jo, "card_cut");
                final float card_cost = JSONUtil.getFloat(jo, "card_cost");
                final float card_store_money = JSONUtil.getFloat(jo, "card_store_money");
                itemV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // keep at most 10 history entries, dropping the oldest
                        if (hist_list.size() >= 10) {
                            hist_list.remove(0);
                        }
                        // Only name, type and type id are stored, so a history click must fetch
                        // the other fields again. The same card chosen twice is stored twice; with
                        // 10 entries, dropping index 0 and appending keeps the size at 10.
                        Mcard mcard = new Mcard();
                        mcard.setCard_name(card_name);
                        mcard.setCard_type(card_type);
                        mcard.setCard_type_id(card_type_id);
                        hist_list.add(mcard);
                        String s = gson.toJson(hist_list);
                        editor.putString(sp_id, s);
                        editor.commit();

                        // The caller receives these seven extras; the history path sets the same
                        // keys, so callers can treat both kinds of pick alike.
                        Intent intent = new Intent();
                        intent.putExtra("card_name", card_name);
                        intent.putExtra("card_type", card_type);
                        intent.putExtra("card_type_id", card_type_id);
                        intent.putExtra("card_price", card_price);
                        intent.putExtra("card_store_money", card_store_money);
                        intent.putExtra("card_cut", card_cut);
                        intent.putExtra("card_cost", card_cost);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
                // Type 0 gets the (次卡) suffix, type 1 gets (值卡), and any other type keeps the bare
                // name; HistAdapter labels history rows the same way.
                if (card_type == 0) {
                    o = o + "(次卡)";
                } else if (card_type == 1) {
                    o = o + "(值卡)";
                }
                return o;
            }
        });

    }

    /**
     * Binds hist_list to lv_history in reverse order, and makes each row fetch its card again
     * before returning it.
     */
    class HistAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return hist_list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not an Mcard; getView reads hist_list directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v_item = getLayoutInflater().inflate(R.layout.open_card_select_item, null);
            TextView v_card_name = (TextView) v_item.findViewById(R.id.card_name);
            final int size = hist_list.size();
            // newest entries are shown first
            final Mcard mcard = hist_list.get(size - position - 1);
            final String card_name = mcard.getCard_name();
            final int card_type_id = mcard.getCard_type_id();
            final int card_type = mcard.getCard_type();
            String v = "";
            if (card_type == 0) {
                v = card_name + "(次卡)";
            } else if (card_type == 1) {
                v = card_name + "(值卡)";
            } else {
                v = card_name;
            }
            v_card_name.setText(v);
            // The bottom row hides its divider line.
            if (position == size - 1) {
                v_item.findViewById(R.id.card_name_line).setVisibility(View.GONE);
            }
            v_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Posts shop_id and card_type_id to /card/message; the reply, not the stored
                    // entry, supplies the extras returned to the caller.
                    DhNet dhNet = new DhNet();
                    dhNet.addParam("shop_id", UserDataUtils.getInstance().getShop_id());
                    dhNet.addParam("card_type_id", card_type_id);
                    dhNet.setUrl(ConstUrl.get("/card/message", ConstUrl.TYPE.SHOP_CLIENT));
                    dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
                        public void doInUI(Response response, Integer transfer) {
                            super.doInUI(response, transfer);
                            JSONObject jo = response.jSONObj();
                            jo.toString();
                            // A 200 code returns the server's current card fields under the same
                            // keys as a search pick, which is why stored entries need only the id.
                            if (response.getCode() == 200) {
                                String card_name = JSONUtil.getString(jo, "card_name");
                                final int card_type = JSONUtil.getInt(jo, "card_type");
                                final int card_type_id = JSONUtil.getInt(jo, "card_type_id");
                                final float card_price = JSONUtil.getFloat(jo, "card_price");
                                final float card_cut = JSONUtil.getFloat(jo, "card_cut");
                                final float card_cost = JSONUtil.getFloat(jo, "card_cost");
                                final float card_store_money = JSONUtil.getFloat(jo, "card_store_money");
                                Intent intent = new Intent();
                                intent.putExtra("card_name", card_name);
                                intent.putExtra("card_type", card_type);
                                intent.putExtra("card_type_id", card_type_id);
                                intent.putExtra("card_price", card_price);
                                intent.putExtra("card_store_money", card_store_money);
                                intent.putExtra("card_cut", card_cut);
                                intent.putExtra("card_cost", card_cost);
                                setResult(RESULT_OK, intent);
                                finish();

                            } else {
                                BaseActivity.toast(response.getMsg());
                                // Removes the bound card, not a stale index. The card is
                                // dropped from history, the shortened list is saved, and both the
                                // history and the search list reload.
                                hist_list.remove(mcard);
                                String s1 = gson.toJson(hist_list);
                                editor.putString(sp_id, s1);
                                editor.commit();
                                HistAdapter.this.notifyDataSetChanged();
                                first();
                            }


                        }
                    });

                }
            });


            return v_item;
        }

    }

    /**
     * Gson model for stored history entries; only name, type and type id are set here, so price,
     * cut, cost and store money serialise as zero.
     */
    public class Mcard {
        private String card_name;
        private int card_type;
        private int card_type_id;
        private float card_price;
        private float card_cut;
        private float card_cost;
        private float card_store_money;

        public void setCard_name(String card_name) {
            this.card_name = card_name;
        }

        public void setCard_type(int card_type) {
            this.card_type = card_type;
        }

        public String getCard_name() {
            return card_name;
        }

        public int getCard_type() {
            return card_type;
        }

        public int getCard_type_id() {
            return card_type_id;
        }

        public void setCard_type_id(int card_type_id) {
            this.card_type_id = card_type_id;
        }

        public float getCard_price() {
            return card_price;
        }

        public void setCard_price(float card_price) {
            this.card_price = card_price;
        }

        public float getCard_cut() {
            return card_cut;
        }

        public void setCard_cut(float card_cut) {
            this.card_cut = card_cut;
        }

        public float getCard_cost() {
            return card_cost;
        }

        public void setCard_cost(float card_cost) {
            this.card_cost = card_cost;
        }

        public float getCard_store_money() {
            return card_store_money;
        }

        public void setCard_store_money(float card_store_money) {
            this.card_store_money = card_store_money;
        }
    }

}
