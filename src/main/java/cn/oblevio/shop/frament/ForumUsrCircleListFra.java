/*
 * Lists forum themes, with themes used within the last seven days moved to the front and an add
 * tile at the end. The adapter's data builder sorts each successful response through
 * sortJsonArrayByUsed, which reads per-theme last-use dates from DateUsedSorted. It then appends a
 * sentinel object with isLast set, and the theme_name FieldMap turns that object into the add
 * tile. A static instance reference lets other code call setBackEnable, so the next onResume
 * refreshes the list once; the ev_main_forum_reflesh event also triggers a refresh. Loading starts
 * in afterOnCreate through adapter.first().
 */
package cn.oblevio.shop.frament;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.beautycircle.ForumAdd;
import cn.oblevio.shop.activity.beautycircle.ForumDetail;
import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.DateUsedSorted;
import cn.oblevio.shop.utils.UsedUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 美业圈列表界面；
 */
public class ForumUsrCircleListFra extends JsonListFrament {

    /**
     * Most recently created instance. onCreate sets it, and onDestroy clears it only if it still
     * points to the fragment being destroyed, so an older fragment's destroy does not clear a
     * newer one.
     */
    private static ForumUsrCircleListFra instance;

    public static ForumUsrCircleListFra getInstance() {
        return instance;
    }

    public boolean isBackRefleshEnable() {
        return backRefleshEnable;
    }

    public void setBackRefleshEnable(boolean backRefleshEnable) {
        this.backRefleshEnable = backRefleshEnable;
    }

    /**
     * Static entry point for other screens: it does nothing while no instance exists, and
     * otherwise flags a refresh for the next onResume.
     */
    public static void setBackEnable(boolean backReflesh) {
        ForumUsrCircleListFra fra = getInstance();
        if (fra != null) {
            fra.setBackRefleshEnable(backReflesh);
        }
    }

    /**
     * One-shot flag: onResume refreshes once and then resets it to false.
     */
    private boolean backRefleshEnable = false;

    /**
     * Sizes of the recent group and the remaining group from the last sort.
     */
    private int listPreCount;
    private int listFollowCount;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // Paired with unInject in onDestroy.
        EventInjectUtil.inject(this);
    }

    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        super.beforeOnCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventInjectUtil.unInject(this);
        if (instance == this) {
            instance = null;
        }
    }


    @Override
    protected void bindListItem(JsonAdapter adapter, XListView listView) {
        super.bindListItem(adapter, listView);

        // This builder delegates to onDeal. A second builder is set further down, and that one
        // also appends the isLast sentinel.
        adapter.setDataBulider(new JsonAdapter.DataBulider() {
            @Override
            public JSONArray onDate(Response response) {
                return onDeal(response);
            }
        });
        adapter.setmResource(R.layout.forum_user_circle_litem1);
        adapter.seturl(ConstUrl.get("/forum/theme/list2",2));
        adapter.addField("img_url", R.id.connerImg, "Default");
        adapter.addField("follow_count", R.id.tv_add, "TYPE_COUNT");
        adapter.addField("topic_count", R.id.tv_topic, "TYPE_COUNT");
        adapter.addField("essence_count", R.id.tv_big, "TYPE_COUNT");
        adapter.addField("expert_count", R.id.tv_daren, "TYPE_COUNT");
        adapter.addField("intro", R.id.tv_desc);
        // The theme_name value is returned unchanged; fix switches the row between a normal theme
        // row and the add tile.
        adapter.addField(new FieldMap("theme_name", R.id.tv_name)
        {
            @Override
            public Object fix(View itemV, Integer position, Object o, final Object jobj1)
            {
                // Opens ForumDetail with the row's theme_id as THEME_ID.
                itemV.findViewById(R.id.tv_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0)
                    {

                        Intent intent =new Intent(getActivity(),ForumDetail.class);
                        intent.putExtra("THEME_ID", JSONUtil.getInt(((JSONObject)jobj1), "theme_id"));
                        startActivity(intent);
                    }
                });

                // The sentinel appended by the data builder is the only object given isLast here.
                boolean isLast = JSONUtil.getBoolean(((JSONObject)jobj1), "isLast");
                View addMore =  itemV.findViewById(R.id.addMore);
                View tv_item =  itemV.findViewById(R.id.tv_item);

                if(isLast) {
                    addMore.setVisibility(View.VISIBLE);
                    tv_item.setVisibility(View.GONE);
                    addMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0)
                        {
                            Intent intent =new Intent(getActivity(),ForumAdd.class);
                            // Started through the activity with request code 100, so the result
                            // goes to the activity's onActivityResult.
                            getActivity().startActivityForResult(intent, 100);
                        }
                    });
                    return o;
                } else {
                    // Both views are set on every bind, so the row does not depend on what it
                    // showed before.
                    addMore.setVisibility(View.GONE);
                    tv_item.setVisibility(View.VISIBLE);
                }

                return o;
            }
        });
        // A page size of 99999 rows is requested for the theme list.
        adapter.setPageSize(99999);
        adapter.setDataBulider(new JsonAdapter.DataBulider() {
            @Override
            public JSONArray onDate(Response response) {
                // On success, e.g. 5 themes become 6 entries: the 5 sorted themes followed by
                // {isLast: true}. On failure it returns null.
                if (response.isSuccess()) {
                    JSONArray array = response.jSONArray();
                    UsedUtils.init();
                    array = sortJsonArrayByUsed(array);
                    JSONObject jo = new JSONObject();
                    JSONUtil.put(jo, "isLast", true);
                    array.put(jo);
                    return array;
                }else{
                    return null;
                }

            }
        });
    }


    @OnEvent(name = "ev_main_forum_reflesh", ui = true)
    public boolean onEvenReflesh() {
        refresh();
        return false;
    }


    @Override
    public void onResume() {
        // The refresh runs before super.onResume and the flag is cleared, so one
        // setBackEnable(true) causes one refresh.
        if(backRefleshEnable) {
            refresh();
            backRefleshEnable = false;
        }
        super.onResume();

    }
    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        super.afterOnCreate(savedInstanceState);
        onCreate1(savedInstanceState);
        // Starts the first load once creation has finished.
        adapter.first();
    }

    protected void onCreate1(Bundle savedInstanceState) {
        setContentView(0);

    }

    /**
     * Sorts a successful response without adding the sentinel; returns null on failure.
     */
    public JSONArray onDeal(Response response) {

        if (response.isSuccess()) {
            UsedUtils.init();
            JSONArray array = response.jSONArray();
            return sortJsonArrayByUsed(array);
        } else{
            return null;
        }

    }

    /**
     * Splits themes into those used within the last 7 days and the rest, keeps the response order
     * inside each group, and puts the recent group first.
     */
    protected JSONArray sortJsonArrayByUsed(JSONArray mJSONArray) {
        List<JSONObject> listpre = new ArrayList<JSONObject>();
        List<JSONObject> listfollow = new ArrayList<JSONObject>();

        // Stored use dates must match this pattern. An entry whose date fails to parse throws
        // inside the try, lands in neither list, and is left out of the result.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date datenow;
        datenow = new Date();
        for (int i = 0; i < mJSONArray.length(); i++) {
            JSONObject jsonObj = JSONUtil.getJSONObjectAt(mJSONArray, i);
            try {
                int theme_id = JSONUtil.getInt(jsonObj,"theme_id");

                String datetmp= DateUsedSorted.getDate(theme_id);
                // A theme with no stored date always goes to the second group.
                if(datetmp!=null){
                    Date dateold = df.parse(datetmp);
                    // Whole days since last use, truncated by integer division: used 7 days 20
                    // hours ago gives 7 and stays recent, while 8 days gives 8 and goes to the
                    // rest. A future date gives a negative value and counts as recent.
                    long datediff=(datenow.getTime() - dateold.getTime()) / (1000 * 60 * 60 * 24);
                    if(7>=datediff)
                        listpre.add(jsonObj);
                    else
                        listfollow.add(jsonObj);
                }else
                    listfollow.add(jsonObj);
            } catch (RuntimeException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        JSONArray mJSONArray1 = new JSONArray();
        for (int i = 0; i < listpre.size(); i++) {
            JSONObject jsonObj = listpre.get(i);
            mJSONArray1.put(jsonObj);
        }
        for (int i = 0; i < listfollow.size(); i++) {
            JSONObject jsonObj = listfollow.get(i);
            mJSONArray1.put(jsonObj);
        }
        listPreCount = listpre.size();
        listFollowCount = listfollow.size();

        return mJSONArray1;
    }

}
