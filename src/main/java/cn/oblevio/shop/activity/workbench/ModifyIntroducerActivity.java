/*
 * Lets the user search for and pick an introducer for a customer, then returns the chosen entry to
 * the calling screen. Each edit of the search box disposes any running search, clears the shared
 * result list and queries by tenant id, the staff member's shop id and the typed text, and the
 * adapter renders whatever lands in that list. Tapping a row sends the entry's name and member id
 * back as RESULT_OK. The base class lifecycle hooks must bind views and create the adapter in
 * findViewsById before any search runs, because searchIntroducer notifies the adapter directly.
 */
package cn.oblevio.shop.activity.workbench;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.oblevio.shop.App;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.NewBaseActivity;
import cn.oblevio.shop.entity.RefereeEntity;
import cn.oblevio.shop.entity.workbench.StaffInfo;
import cn.oblevio.shop.network.api.GetDistributeMemberIdApi;
import cn.oblevio.shop.network.api.GetDistributionListFromWordApi;
import cn.oblevio.shop.network.api.ModifyDistributionIntroducerApi;
import cn.oblevio.shop.network.base.BaseResponse;
import cn.oblevio.shop.network.base.ShopClientService;
import cn.oblevio.shop.utils.UserDataUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 修改介绍人
 */
public class ModifyIntroducerActivity extends NewBaseActivity {
    private EditText auto_tv;
    /**
     * One list instance is shared with RefereeAdapter, so clearing or filling it here and calling
     * notifyDataSetChanged is all it takes to change the rows shown.
     */
    private List<RefereeEntity> list = new ArrayList<>();
    private GetDistributionListFromWordApi api = new ShopClientService().creatGetListApi();
    private ModifyDistributionIntroducerApi modifyApi = new ShopClientService().creatModifyApi();
    private RefereeAdapter adapter;
    private ListView lv;
    private RefereeEntity refereeEntity;
    private int tenantId;
    private String introducer;
    private String custom_name;
    private String custom_phone;
    /**
     * Starts empty, so the first search in downloadData runs with an empty keyword.
     */
    private String key = "";
    private int custom_id;
    private TextView tv_search;
    private int parent_member_id = 0;
    private int memberId;
    /**
     * Holds the subscription of the latest search so it can be cancelled when a newer search
     * starts or the screen is destroyed.
     */
    private Disposable searchDisposable;

    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        setContentView(R.layout.introducer_autocompelete_activity);
    }

    @Override
    protected void initBundle() {
        Intent intent = getIntent();
        tenantId = intent.getIntExtra("TENANTID", 0);
        custom_id = intent.getIntExtra("CUSTOMID", 0);
        introducer = intent.getStringExtra("INTRODUCER");
        custom_name = intent.getStringExtra("CUSTOMNAME");
        custom_phone = intent.getStringExtra("CUSTOMPHONE");
        // A missing or empty INTRODUCER extra means the customer has none yet, giving the "select"
        // title; any other value gives the "modify" title.
        if (introducer == null || introducer.length() == 0) {
            setTitle("选择介绍人");
        } else setTitle("修改介绍人");
    }

    @Override
    protected void findViewsById() {
        auto_tv = (EditText) findViewById(R.id.auto_tv);
        lv = (ListView) findViewById(R.id.lv);
        tv_search = (TextView) findViewById(R.id.tv_search);
        adapter = new RefereeAdapter(this, list);
        lv.setAdapter(adapter);
    }

    @Override
    protected void addViewListen() {
        auto_tv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every character change, so typing "ab" starts a search for "a" and then
                // one for "ab", which cancels the first.
                key = s.toString();
                searchIntroducer(key);
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.i("edit", s.toString());
            }
        });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads straight from the shared list, because the position indexes the same list
                // the adapter draws from.
                refereeEntity = list.get(position);
                parent_member_id = refereeEntity == null ? 0 : refereeEntity.getMember_id();
                setResultToAgent();
            }
        });

        auto_tv.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isEnt = false;
                // 3 is the value of EditorInfo.IME_ACTION_SEARCH, the keyboard's search key; other
                // actions return false and keep their default handling.
                if (actionId == 3) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    // Repeats the search for the current keyword even if the text has not changed
                    // since the last search.
                    searchIntroducer(key);
                    isEnt = true;
                }
                return isEnt;
            }
        });
    }

    @Override
    protected void downloadData() {
        searchIntroducer(key);
        // Only an absent extra triggers the member id lookup; an empty string skips it, although
        // the title logic treats null and empty alike.
        if (introducer == null) {
            queryMemberId();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops a late response from touching the list and views after the
        // activity is gone.
        if (searchDisposable != null) {
            searchDisposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * Relies on refereeEntity having been set by a row tap; the caller reads the "name" and "id"
     * extras from the result.
     */
    private void setResultToAgent() {
        Intent intent = new Intent();
        intent.putExtra("name", refereeEntity.getMember_name());
        intent.putExtra("id", refereeEntity.getMember_id());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void searchIntroducer(String s) {
        // Clearing before the request empties the rows right away, so results for an older keyword
        // never stay on screen; if the request fails, the list stays empty.
        list.clear();
        adapter.notifyDataSetChanged();
        // Expects the stored staff info to be present, since its shop id is part of every search.
        StaffInfo staffInfo = UserDataUtils.getInstance().getStaffInfo();
        // Disposing the previous subscription means a slow reply for an older keyword cannot be
        // appended after this clear.
        if (searchDisposable != null) {
            searchDisposable.dispose();
        }
        api.getId(tenantId, staffInfo.getShop_sid(), s).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<RefereeEntity>>() {
            @Override
            public void onSubscribe(Disposable d) {
                searchDisposable = d;
            }

            @Override
            public void onNext(List<RefereeEntity> refereeList) {
                list.addAll(refereeList);
                adapter.notifyDataSetChanged();
                // The tv_search view is shown only when a reply brings no entries and is hidden as
                // soon as any arrive.
                if (list.size() == 0) {
                    tv_search.setVisibility(View.VISIBLE);
                } else {
                    tv_search.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Failures only show the error message as a toast; the list stays cleared.
                App.toast(e.getMessage());
            }

            @Override
            public void onComplete() {
                adapter.notifyDataSetChanged();
            }
        });
    }


    private void modifyIntroducer() {
        Map<String, Object> par = new HashMap<>();
        par.put("parent_member_id", parent_member_id);
        par.put("shop_id", UserDataUtils.getInstance().getShop_id());
        par.put("customer_id", custom_id);
        par.put("tenant_id", tenantId);
        modifyApi.getResult(par).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseResponse response) {
                if (response.getStatus() == 200) {
                    App.toast("修改成功");
                    Intent intent = new Intent();
                    intent.putExtra("name", refereeEntity.getMember_name());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    App.toast(response.getErrorMessage());
                }

            }

            @Override
            public void onError(Throwable e) {
                App.toast(e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Fetches a member id for the tenant and parses the text reply into memberId.
     */
    private void queryMemberId() {
        GetDistributeMemberIdApi memberIdApi = new ShopClientService().creatGetMenmberIdApi();
        memberIdApi.getMenmberId(tenantId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String integerGetId) {
                // A non-numeric reply makes Integer.valueOf throw, RxJava passes that to the empty
                // onError, and memberId keeps its previous value.
                memberId = Integer.valueOf(integerGetId);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Renders each entry as a name row and a phone row.
     */
    class RefereeAdapter extends BaseAdapter {
        private List<RefereeEntity> list;
        private Context context;

        public RefereeAdapter(Context context, List<RefereeEntity> list) {
            this.list = list;
            this.context = context;
        }

        @Override
        public int getCount() {
            return list.size();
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
            ViewHolder holder;
            // Reuses a recycled row together with the holder stored in its tag, so findViewById
            // runs only when a new row is inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.referee_item, null);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.phone = (TextView) convertView.findViewById(R.id.phone);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.name.setText(list.get(position).getMember_name());
            // The mobile number is shown wrapped in parentheses after the name.
            holder.phone.setText("(" + list.get(position).getMember_mobile() + ")");
            return convertView;
        }

        class ViewHolder {
            TextView name, phone;
        }

    }

}
