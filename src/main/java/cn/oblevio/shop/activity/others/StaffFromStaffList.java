/*
 * Lets the user view and edit the staff attached to one order item, with a TC total, a handle YJ
 * total and a sell YJ total for each staff row. All state lives in static fields: the data list of
 * staff rows, the dataHandle and dataSell sets, and innerDataEntity with the item amounts. Static
 * entry points (initDeFaultData, resetDataDefault, resetData and the startActvity variants) fill
 * that state before or without the screen, and getOrder_exs reads it back afterwards, so it
 * outlives the activity until onDestroyCall clears it. Each recount runs dealSellAndHandleCount,
 * which tags every row with open flags and fills the sets, then bindItemViewLogicAdd computes
 * missing totals, with or without an item view. Staff are picked in a bottom dialog backed by
 * SelectStaffAdapter, and leaving through confirm or back reports the chosen names to a
 * SelCallBack.
 */
package cn.oblevio.shop.activity.others;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.oblevio.shop.App;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.Card;
import cn.oblevio.shop.entity.ItemBean;
import cn.oblevio.shop.entity.MassageItemBean;
import cn.oblevio.shop.entity.OrderExsSel;
import cn.oblevio.shop.entity.ProductItemBean;
import cn.oblevio.shop.entity.StaffInfoBean;
import cn.oblevio.shop.entity.order.SurchargeItemBean;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.ItemParseUtil;
import cn.oblevio.shop.utils.JsonModelUtils;
import cn.oblevio.shop.utils.StaffInfoUtil;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.MyAlertDialog;
import cn.oblevio.shop.view.PriceEditTextEdit;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 经手员工
 */
public class StaffFromStaffList extends BaseActivity {
    /**
     * The content view of the staff picker dialog. initSelView inflates it again each time picSel
     * opens the dialog.
     */
    private View contentViewInitSel;
    private ListView listView;
    /**
     * Holds the last JSON string parsed by make_Order_exs. Both onDestroy and onDestroyCall reset
     * it to null.
     */
    private static String inner_order_exs;
    /**
     * The role group whose bottom button opened the single-select dialog. onPopUpWindowOk reads it
     * for the new row's role, the search callback reads it when filtering results, and
     * setFlagDefault clears it.
     */
    private JobGroupEntiy cur_jobGroupEntiy;
    /**
     * The shared list of selected staff rows. A row can carry staff_id, staff_name, role_name,
     * specify_flag, is_section_cut and sell_deduct_flag, plus the three total keys and the two
     * open-flag keys. It is static so callers can read it after the activity finishes. The list
     * adapter works on this list directly.
     */
    private static List<JSONObject> data = new ArrayList<JSONObject>();
    private AlertDialog myDialog;
    private SelectStaffAdapter adapterJson;
    /**
     * -1 means the dialog adds a row. Any other value is the index in data of the row being
     * replaced; the dialog title, the result filter and onPopUpWindowOk all read it.
     */
    private int change_position = -1;
    /**
     * The staff row last tapped in single-select mode, or null if none was tapped yet.
     */
    private JSONObject cur_staffList_jsonobj;
    /**
     * The amounts and CalEntity for the current item. Many methods dereference it and its
     * CalEntity without a check, so it must be set before the list binds or any recount runs.
     */
    public static InnerDataEntity innerDataEntity;
    private SelCallBack call_back;
    /**
     * Read-only mode, taken from the IS_SHOW_ONLY intent extra. In this mode fields are disabled,
     * the menu button and bottom bar are hidden, and no snapshot is taken.
     */
    private boolean is_show_only;
    private MyBaseAdapter adapter;
    /**
     * Rows whose sell side is open, rebuilt on every dealSellAndHandleCount pass. When from_type
     * is not one of 0, 2, 4 or 6, its size is the divisor used to split sell amounts between rows.
     */
    private static Set<JSONObject> dataSell = new HashSet<JSONObject>();
    /**
     * Rows whose handle side is open. Like dataSell, it is rebuilt on each pass, and its size
     * divides handle amounts for from_type values outside 0, 2, 4 and 6.
     */
    private static Set<JSONObject> dataHandle = new HashSet<JSONObject>();
    private View ly_botomtag;
    private ViewGroup ly_botomtag_content;
    private View head;
    /**
     * A deep copy of data taken in onCreate. checkIsNotChanged compares against it, and
     * dealBackAlert puts it back when the user discards edits.
     */
    private List<JSONObject> old_data;
    /**
     * Reset to 0 by onDestroyCall and returned by getHuman_cost.
     */
    private static float human_cost; // 人员成本
    /**
     * Internal row key for the handle YJ total. getOrder_exs writes it out as labour_result, and
     * make_Order_exs fills it from labor_result.
     */
    private static final String HANDLE_YJ_TOTAL_KEY = "HANDLE_YJ_TOTAL_KEY";
    /**
     * Internal row key for the sell YJ total. It maps to sell_result in both directions.
     */
    private static final String SELL_YJ_TOTAL_KEY = "SELL_YJ_TOTAL_KEY";
    /**
     * Internal row key for the TC total. It maps to pay_cut in both directions.
     */
    private static final String TC_TOTAL_KEY = "TC_TOTAL_KEY";

    /**
     * Row key for the handle flag chosen by dealSellAndHandleCount. bindItemViewLogicAdd switches
     * on it.
     */
    private static final String CONST_HANDLE_OPEN_FLAG = "CONST_HANDLE_OPEN_FLAG";
    /**
     * Row key for the sell flag chosen by dealSellAndHandleCount. bindItemViewLogicAdd switches on
     * it.
     */
    private static final String CONST_SELL_OPEN_FLAG = "CONST_SELL_OPEN_FLAG";

    /**
     * Flag values stored under the two open-flag keys. A row in neither set keeps FLAG_CLOSE (0)
     * on both sides.
     */
    private static final int FLAG_CLOSE = 0;
    private static final int FLAG_HANDLE_TC = 1;
    private static final int FLAG_HANDLE_YJ = 2;
    private static final int FLAG_SELL_TC = 3;
    private static final int FLAG_SELL_YJ = 4;
    private static final int FLAG_HANDLE_CLOSE = 5;
    private static final int FLAG_SELL_CLOSE = 6;
    /**
     * The handle side is counted in dataHandle, but its field stays disabled and adds nothing to
     * the TC total. dealSellAndHandleCount uses this for from_type 5 with is_section_cut 1.
     */
    private static final int FLAG_HANDLE_OPEN_DIENABLE = 7;
    private static final int FLAG_SELL_OPEN_DIENABLE = 8;

    private static final String IS_SHOW_ONLY = "IS_SHOW_ONLY";
    private static final String KEY_CALL_BACK = "KEY_CALL_BACK";
    private int loan_status;
    /**
     * Non-zero only when the logged-in user has user_type 1. In read-only mode, rows of other
     * staff then show *** in place of their amounts.
     */
    private int staff_id;

    /**
     * 销毁静态数据，在页面退出之后需要手动调用
     */
    public static void onDestroyCall() {
        // Each collection is emptied before its reference is dropped. When a caller passed its own
        // list through startActvity or startActvityShowOnly, data points at that list, so the
        // caller's list is emptied too. Afterwards getOrder_exs returns "" and
        // checkIsOrder_exsNull reports an empty selection.
        if (data != null)
            data.clear();
        if (dataSell != null)
            dataSell.clear();
        if (dataHandle != null)
            dataHandle.clear();
        data = null;
        dataSell = null;
        dataHandle = null;
        innerDataEntity = null;
        inner_order_exs = null;
        human_cost = 0;
    }

    /**
     * 获取经手员工的数据
     * 
     * @return
     */
    public static String getOrder_exs() {
        // Converts each row to the server shape. The three internal totals become labour_result,
        // sell_result and pay_cut, and role_name is written only when it is not blank. For
        // example, a row holding 50 under the handle key and 20 under the TC key becomes
        // {"labour_result":50.0,...,"pay_cut":20.0,...}. It returns "" when data is null and "[]"
        // when data is empty.
        JSONArray array = new JSONArray();
        if (data == null)
            return "";
        for (int i = 0; i < data.size(); i++) {
            JSONObject jo = data.get(i);
            JSONObject jotmp = new JSONObject();
            JSONUtil.put(jotmp, "labour_result",
                    JSONUtil.getFloat(jo, HANDLE_YJ_TOTAL_KEY));
            JSONUtil.put(jotmp, "sell_result",
                    JSONUtil.getFloat(jo, SELL_YJ_TOTAL_KEY));
            JSONUtil.put(jotmp, "pay_cut", JSONUtil.getFloat(jo, TC_TOTAL_KEY));
            JSONUtil.put(jotmp, "order_id", JSONUtil.getInt(jo, "order_id"));
            JSONUtil.put(jotmp, "staff_id", JSONUtil.getInt(jo, "staff_id"));
            String role_name = JSONUtil.getString(jo, "role_name");
            if (role_name != null && !role_name.trim().equals("")) {
                JSONUtil.put(jotmp, "role_name", role_name);
            }
            JSONUtil.put(jotmp, "specify_flag",
                    JSONUtil.getInt(jo, "specify_flag"));
            JSONUtil.put(jotmp, "staff_name",
                    JSONUtil.getString(jo, "staff_name"));
            array.put(jotmp);
        }
        return array.toString();
    }

    public static String getOrder_exs_with_staffname() {
        // Builds the same server shape as getOrder_exs but leaves out role_name and specify_flag.
        JSONArray array = new JSONArray();
        for (int i = 0; i < data.size(); i++) {
            JSONObject jo = data.get(i);
            JSONObject jotmp = new JSONObject();
            JSONUtil.put(jotmp, "labour_result",
                    JSONUtil.getFloat(jo, HANDLE_YJ_TOTAL_KEY));
            JSONUtil.put(jotmp, "sell_result",
                    JSONUtil.getFloat(jo, SELL_YJ_TOTAL_KEY));
            JSONUtil.put(jotmp, "pay_cut", JSONUtil.getFloat(jo, TC_TOTAL_KEY));
            JSONUtil.put(jotmp, "order_id", JSONUtil.getInt(jo, "order_id"));
            JSONUtil.put(jotmp, "staff_id", JSONUtil.getInt(jo, "staff_id"));
            JSONUtil.put(jotmp, "staff_name",
                    JSONUtil.getString(jo, "staff_name"));
            array.put(jotmp);
        }
        return array.toString();
    }

    public static List<JSONObject> getOrder_exs_data() {
        // Returns a new list holding the same JSONObject rows, so edits to a returned row also
        // reach data.
        return data != null ? new ArrayList<JSONObject>(data)
                : new ArrayList<JSONObject>();
    }

    public static float getHuman_cost() {
        return human_cost;
    }

    public static InnerDataEntity getInnerDataEntity() {
        return innerDataEntity;
    }

    /**
     * 来源类型为 0、2、4、6 时返回 true
     * 
     * @return
     */
    public static boolean getBooleanChage(int from_type) {
        // Marks the from_type values where each open row gets the full amount instead of an equal
        // share. setFrom_type also copies this result into is_msg_fag. For example, from_type 4
        // gives true, so a handle amount of 30 goes to every handle row; from_type 5 gives false,
        // so two handle rows get 15 each.
        return from_type == 0 || from_type == 2 || from_type == 4
                || from_type == 6;
    }

    @Override
    protected void onDestroy() {
        // Only the snapshot and the parsed string are dropped here. The static rows stay, so the
        // caller can read them through getOrder_exs once the screen closes; the full reset is
        // onDestroyCall.
        super.onDestroy();
        inner_order_exs = null;
        old_data = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StaffInfoBean staffInfoBean = StaffInfoUtil.getInstance()
                .getStaffInfoBean();
        // Staff and user data are read before super.onCreate. loan_status is copied into the field
        // here.
        loan_status = staffInfoBean.getLoan_status();
        // staff_id stays 0 for other user types, and 0 turns off the *** masking in read-only
        // rows.
        if (UserDataUtils.getInstance().getUser_type() == 1) {
            staff_id = UserDataUtils.getInstance().getstaff_id();
        }
        is_show_only = getIntent().getBooleanExtra(IS_SHOW_ONLY, false);
        // Creates the shared containers on first entry, or after onDestroyCall or clearDefaultData
        // set data to null.
        if (data == null) {
            data = new ArrayList<JSONObject>();
            dataSell = new HashSet<JSONObject>();
            dataHandle = new HashSet<JSONObject>();
        }
        // The snapshot is a deep copy. Edits made to rows in data therefore leave old_data
        // unchanged, which checkIsNotChanged and dealBackAlert rely on.
        if (!is_show_only) {
            old_data = new ArrayList<JSONObject>();
            old_data.addAll(copoyNewInstance(data));
        }
        // The callback comes from getExtras under the key startActvity passes to putExtras. If
        // none is found, call_back stays null and dealBackLogic does nothing.
        SelCallBack call_backtmp = (SelCallBack) getExtras(KEY_CALL_BACK);
        if (call_backtmp != null) {
            call_back = call_backtmp;
        }
        super.onCreate(savedInstanceState);
        setTitle("经手员工");
        setContentView(R.layout.usr_staff_from_staff);
        listView = (ListView) findViewById(R.id.listview);
        adapter = new MyBaseAdapter();
        // bindListItem adds the header and footer and sets the adapter. ly_head is found during
        // that step, before the adapter's notifyDataSetChanged uses it.
        bindListItem(adapter, listView);
    }

    /**
     * 拷贝对象的新的非引用的对象
     * 
     * @param data
     */
    private List<JSONObject> copoyNewInstance(List<JSONObject> data) {
        // Each row is turned into a map by JSONUtil.jsonToMap and rebuilt as a new JSONObject. If
        // any row throws, the rows copied so far are returned.
        List<JSONObject> tmp = new ArrayList<JSONObject>();
        try {
            for (int i = 0; i < data.size(); i++) {
                JSONObject objtmp = data.get(i);
                Map<String, Object> mapold = JSONUtil.jsonToMap(objtmp);
                JSONObject obj = new JSONObject(mapold);
                tmp.add(obj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tmp;
    }

    /**
     * 清除默认的数据
     */
    public static void clearDefaultData() {
        // data must be non-null when this is called. Unlike onDestroyCall, it leaves dataSell,
        // dataHandle and innerDataEntity as they are.
        data.clear();
        data = null;
    }

    /**
     * 检查是不是没有经手员工
     * 
     * @return true 没有
     */
    public static boolean checkIsOrder_exsNull() {
        // Returns true and shows a toast when data is null or empty; otherwise it returns false
        // and shows nothing.
        boolean z = false;
        if (data == null || data.size() == 0) {
            App.toast("请选择至少一名经手员工");
            z = true;
        }
        return z;
    }

    /**
     * item的绑定
     * 
     * @param position
     * @param item
     */
    private void bindView(final JSONObject jsonObject, final int position,
            View item) {
        ViewUtil.bindView(item.findViewById(R.id.tv_staff_name),
                JSONUtil.getString(jsonObject, "staff_name"));
        // A blank or missing role is shown with the default role label, the same label the picker
        // filter treats as having no named role.
        String role_name = JSONUtil.getString(jsonObject, "role_name");
        if (role_name == null || role_name.trim().equals("")) {
            role_name = "经手员工";
        }
        ViewUtil.bindView(item.findViewById(R.id.tv_item_group_name),
                role_name + ":");
        // Fields are filled and defaults computed before the watchers below are attached. The
        // setText calls in setYJText therefore do not pass through these three watchers.
        bindItemViewLogic(item, position, jsonObject, data.size());

        final PriceEditTextEdit ed_tc = (PriceEditTextEdit) item
                .findViewById(R.id.ed_tc);
        final PriceEditTextEdit ed_handle_yj = (PriceEditTextEdit) item
                .findViewById(R.id.ed_handle_yj);
        final PriceEditTextEdit ed_sell_yj = (PriceEditTextEdit) item
                .findViewById(R.id.ed_sell_yj);

        // Each keystroke writes the text, converted by Utils.getFlStr, into this row object.
        // bindItemViewLogicAdd attaches a second watcher that writes the same key after looking
        // the row up by position in data.
        ed_tc.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                JSONUtil.put(jsonObject, TC_TOTAL_KEY,
                        Utils.getFlStr(s + ""));

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ed_handle_yj.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                JSONUtil.put(jsonObject, HANDLE_YJ_TOTAL_KEY,
                        Utils.getFlStr(s + ""));

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        ed_sell_yj.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                JSONUtil.put(jsonObject, SELL_YJ_TOTAL_KEY,
                        Utils.getFlStr(s + ""));

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

        item.findViewById(R.id.tv_del).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removal is followed by a recount with recalculation, which drops the
                        // stored totals of the remaining rows so the rebind computes them again.
                        // dealStaffItemDel then clears the removed row's role and rebuilds the
                        // role buttons, so that role can be added again.
                        adapter.remove(jsonObject);
                        dealSellAndHandleCount(data, true);
                        adapter.notifyDataSetChanged();
                        dealStaffItemDel(jsonObject);
                    }
                });
        final TextView tvitem = (TextView) item.findViewById(R.id.tv_checkbox);
        final TextView tvitemreadonly = (TextView) item
                .findViewById(R.id.tv_checkbox_readonly);
        View ly_line_btdel = item.findViewById(R.id.ly_line_btdel);

        // is_msg_fag is true for from_type 0, 2, 4 and 6 when set through setFrom_type. Only then
        // are the specify check box and its divider shown.
        if (innerDataEntity.is_msg_fag()) {
            tvitem.setVisibility(View.VISIBLE);
            ly_line_btdel.setVisibility(View.VISIBLE);
            int specify_flag = JSONUtil.getInt(jsonObject, "specify_flag");
            boolean is_seltmp = false;
            // specify_flag 1 shows as checked. Any other value, including a missing key, shows as
            // unchecked.
            if (specify_flag == 1) {
                is_seltmp = true;
            }

            if (is_show_only) {
                tvitem.setVisibility(View.GONE);
                tvitemreadonly.setVisibility(View.VISIBLE);
                tvitemreadonly.setSelected(is_seltmp);
            } else {
                // A tap flips the mark, writes 1 or 0 to specify_flag and calls onCheckBoxChange.
                // That method recounts and rebinds the list, so the row's totals can be recomputed
                // from the specify amounts.
                tvitem.setSelected(is_seltmp);
                item.findViewById(R.id.tv_checkbox).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TextView tv = (TextView) v;
                                boolean is_sel = false;
                                if (!tv.isSelected()) {
                                    is_sel = true;
                                } else {
                                    is_sel = false;
                                }
                                tv.setSelected(is_sel);
                                int flag_check = 0;
                                if (is_sel) {
                                    flag_check = 1;
                                }
                                JSONUtil.put(jsonObject, "specify_flag",
                                        flag_check);
                                onCheckBoxChange(jsonObject, is_sel);

                            }
                        });
            }
        } else {
            tvitem.setVisibility(View.GONE);
            ly_line_btdel.setVisibility(View.GONE);
        }

        // Tapping the name opens the single-select picker in replace mode for this position. In
        // read-only mode the listener is removed again just below.
        item.findViewById(R.id.tv_staff_name).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onChageStaffFromListItem(v, position, jsonObject);
                    }
                });
        // Read-only binding removes the click handlers, hides the operation area and the arrow
        // icons, and disables the three amount fields.
        if (is_show_only) {
            item.findViewById(R.id.tv_staff_name).setOnClickListener(null);
            item.findViewById(R.id.ly_operation).setVisibility(View.GONE);
            item.findViewById(R.id.ed_tc).setEnabled(false);
            item.findViewById(R.id.ed_handle_yj).setEnabled(false);
            item.findViewById(R.id.ed_sell_yj).setEnabled(false);
            item.findViewById(R.id.tv_checkbox).setOnClickListener(null);
            item.findViewById(R.id.tv_array1).setVisibility(View.INVISIBLE);
            item.findViewById(R.id.tv_array2).setVisibility(View.INVISIBLE);
            item.findViewById(R.id.tv_array3).setVisibility(View.INVISIBLE);
            int staff_idtmp = JSONUtil.getInt(jsonObject, "staff_id");
            // When the logged-in user (user_type 1) is not this row's staff, the three amounts are
            // shown as *** in place of their values.
            if (staff_id != 0 && staff_id != staff_idtmp) {
                ViewUtil.bindView(item.findViewById(R.id.ed_tc), "***");
                ViewUtil.bindView(item.findViewById(R.id.ed_handle_yj), "***");
                ViewUtil.bindView(item.findViewById(R.id.ed_sell_yj), "***");
            }

        } else {
            final TextView tv_array1 = (TextView) item
                    .findViewById(R.id.tv_array1);
            final TextView tv_array2 = (TextView) item
                    .findViewById(R.id.tv_array2);
            final TextView tv_array3 = (TextView) item
                    .findViewById(R.id.tv_array3);

            // Each field gets its own focus listener paired with the arrow icon beside it.
            ed_tc.setOnFocusChangeListener(new MyOnFocusChangeListener(
                    tv_array1, jsonObject));
            ed_handle_yj.setOnFocusChangeListener(new MyOnFocusChangeListener(
                    tv_array2, jsonObject));
            ed_sell_yj.setOnFocusChangeListener(new MyOnFocusChangeListener(
                    tv_array3, jsonObject));

        }

    }

    /**
     * While its field has focus, the arrow icon turns into a delete icon. Clicking it empties the
     * field and stores 0 under the key that matches the field id. When focus is lost, the arrow
     * icon comes back and the click handler is removed. The field named tv_array1 holds whichever
     * icon belongs to the field.
     */
    static class MyOnFocusChangeListener implements View.OnFocusChangeListener {
        private final TextView tv_array1;
        private final JSONObject jsonObject;

        public MyOnFocusChangeListener(TextView tv_array1, JSONObject jsonObject) {
            this.tv_array1 = tv_array1;
            this.jsonObject = jsonObject;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            final PriceEditTextEdit ed = (PriceEditTextEdit) v;
            if (hasFocus) {
                tv_array1.setBackgroundResource(R.drawable.staff_from_icon_del);
                tv_array1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing the text fires the field's watchers first. The explicit 0
                        // written after that replaces whatever they stored for the empty text.
                        ed.setText("");
                        if (ed.getId() == R.id.ed_tc) {
                            JSONUtil.put(jsonObject, TC_TOTAL_KEY, 0);
                        } else if (ed.getId() == R.id.ed_handle_yj) {
                            JSONUtil.put(jsonObject, HANDLE_YJ_TOTAL_KEY, 0);
                        } else if (ed.getId() == R.id.ed_sell_yj) {
                            JSONUtil.put(jsonObject, SELL_YJ_TOTAL_KEY, 0);
                        }

                    }
                });

            } else {
                tv_array1
                        .setBackgroundResource(R.drawable.staff_from_icon_arrow);
                tv_array1.setOnClickListener(null);
            }

        }
    }

    /**
     * 根据不同的状态来逻辑绑定显示在item上
     * 
     * @param itemV
     * @param position
     * @param jsonObject
     * @param totalCount
     */
    private static void bindItemViewLogic(View itemV, int position,
            final JSONObject jsonObject, int totalCount) {
        // totalCount is not used; the work is done by bindItemViewLogicAdd.
        bindItemViewLogicAdd(itemV, position, jsonObject);
    }

    /**
     * 内部计算方法抽取方法 会默认设置默认值
     * 
     * @param itemV
     * @param position
     * @param jsonObject
     */
    private static void bindItemViewLogicAdd(View itemV, int position,
            final JSONObject jsonObject) {
        // With a null view, which is how the static setup calls it, this only stores missing
        // totals in the row. With a view, it also enables or disables each field, sets hints and
        // icons, and shows the stored values.
        PriceEditTextEdit ed_tc = null;
        PriceEditTextEdit ed_handle_yj = null;
        PriceEditTextEdit ed_sell_yj = null;
        View tv_array2 = null;
        View tv_array3 = null;
        if (itemV != null) {
            ed_tc = (PriceEditTextEdit) itemV.findViewById(R.id.ed_tc);
            ed_handle_yj = (PriceEditTextEdit) itemV
                    .findViewById(R.id.ed_handle_yj);
            ed_sell_yj = (PriceEditTextEdit) itemV
                    .findViewById(R.id.ed_sell_yj);
            tv_array2 = itemV.findViewById(R.id.tv_array2);
            tv_array3 = itemV.findViewById(R.id.tv_array3);
        }

        String role_name = JSONUtil.getString(jsonObject, "role_name");
        int specify_flag = JSONUtil.getInt(jsonObject, "specify_flag");

        // If the row's role has an entry in the bonus list, resetTcLogic rewrites the shared
        // handle and sell amounts, and the reads below use them. The next row sets them again.
        // Without an entry, missing totals are set to 0 first, so the isNull checks and setYJText
        // below keep 0 for that row.
        if (innerDataEntity.getCalEntity().getStaff_num() >= 1) {
            if (role_name == null || role_name.trim().equals("")) {
                role_name = "经手员工";
            }
            CalEntity.BonusListItem itemBonus = innerDataEntity.getCalEntity()
                    .getBonusListItemByRoleName(role_name);
            if (itemBonus == null) {
                if (jsonObject.isNull(HANDLE_YJ_TOTAL_KEY)) {
                    JSONUtil.put(jsonObject, HANDLE_YJ_TOTAL_KEY, 0);
                }
                if (jsonObject.isNull(SELL_YJ_TOTAL_KEY)) {
                    JSONUtil.put(jsonObject, SELL_YJ_TOTAL_KEY, 0);
                }
                if (jsonObject.isNull(TC_TOTAL_KEY)) {
                    JSONUtil.put(jsonObject, TC_TOTAL_KEY, 0);
                }
            } else {
                innerDataEntity.resetTcLogic(role_name, specify_flag);
            }

        }
        int count = innerDataEntity.getCount();
        innerDataEntity.getOrder_id();
        float money_total = innerDataEntity.getMoney_total();
        float handle_money_tc = innerDataEntity.getHandle_money_tc(); // 经手
        float sell_money_tc = innerDataEntity.getSell_money_tc(); // 销售
        int from_type = innerDataEntity.getFrom_type();
        float total_tc = 0; // 总提成

        int handle_open_flag = JSONUtil.getInt(jsonObject,
                CONST_HANDLE_OPEN_FLAG);
        int sell_open_flag = JSONUtil.getInt(jsonObject, CONST_SELL_OPEN_FLAG);

        // The sizes come from the sets built by dealSellAndHandleCount, so a recount must run
        // before rows are bound. A row has FLAG_SELL_TC or FLAG_SELL_YJ only when that pass also
        // added it to dataSell, so the divisor is at least 1 while flags and sets come from the
        // same pass.
        int sell_open_count = 0;
        int handl_open_count = 0;
        if (dataHandle != null) {
            handl_open_count = dataHandle.size();
        }

        if (dataSell != null) {
            sell_open_count = dataSell.size();
        }

        // 销售提成
        switch (sell_open_flag) {
        // The sell amount is added to this row's TC total, either in full or as an equal share.
        // For example, with sell_money_tc 30, from_type 1 and two rows in dataSell, each row adds
        // 15.
        case FLAG_SELL_TC:
            if (getBooleanChage(from_type)) {
                total_tc += sell_money_tc;
            } else {
                total_tc += sell_money_tc / sell_open_count;
            }
            if (ed_sell_yj != null) {
                ed_sell_yj.setEnabled(false);
                ed_sell_yj.setHint("未启用");
                tv_array3.setVisibility(View.INVISIBLE);
            }
            break;
        // The sell YJ per unit is money_total, or an equal share of it, and setYJText stores count
        // times that value. For example, with money_total 200, from_type 3, two sell rows and
        // count 1, each row gets 100.
        case FLAG_SELL_YJ:
            float sell_yj;
            if (getBooleanChage(from_type)) {
                sell_yj = money_total;
            } else {
                sell_yj = money_total / sell_open_count;
            }
            if (ed_sell_yj != null) {
                ed_sell_yj.setEnabled(true);
                setYJText(ed_sell_yj, jsonObject, sell_yj, SELL_YJ_TOTAL_KEY,
                        count);
                tv_array3.setVisibility(View.VISIBLE);
            } else {
                if (jsonObject.isNull(SELL_YJ_TOTAL_KEY)) {
                    JSONUtil.put(jsonObject, SELL_YJ_TOTAL_KEY, count * sell_yj);
                }
            }
            break;
        case FLAG_CLOSE:
        case FLAG_SELL_CLOSE:
        case FLAG_HANDLE_CLOSE:
        case FLAG_HANDLE_OPEN_DIENABLE:
        case FLAG_SELL_OPEN_DIENABLE:
        default:
            if (ed_sell_yj != null) {
                ed_sell_yj.setEnabled(false);
                ed_sell_yj.setHint("未启用");
                tv_array3.setVisibility(View.INVISIBLE);
            }
            break;
        }

        // 经手提成
        switch (handle_open_flag) {
        // Adds the handle amount to the TC total in the same way as the sell side. With a view,
        // the handle YJ field stays disabled.
        case FLAG_HANDLE_TC:

            if (getBooleanChage(from_type)) {
                total_tc += handle_money_tc;
            } else {
                total_tc += handle_money_tc / handl_open_count;
            }
            if (ed_handle_yj != null) {
                ed_handle_yj.setEnabled(false);
                ed_handle_yj.setHint("未启用");
                tv_array2.setVisibility(View.INVISIBLE);
            } else {
                if (jsonObject.isNull(HANDLE_YJ_TOTAL_KEY)) {
                }
            }

            break;
        // The handle YJ per unit is money_total, or an equal share of it over the rows in
        // dataHandle. For example, with money_total 90, from_type 5, three handle rows and count
        // 2, each row stores 2 × 30 = 60 if no value was stored yet.
        case FLAG_HANDLE_YJ:
            float handle_yj;
            if (getBooleanChage(from_type)) {
                handle_yj = money_total;
            } else {
                handle_yj = money_total / handl_open_count;
            }
            if (ed_handle_yj != null) {
                ed_handle_yj.setEnabled(true);
                setYJText(ed_handle_yj, jsonObject, handle_yj,
                        HANDLE_YJ_TOTAL_KEY, count);
                tv_array2.setVisibility(View.VISIBLE);
            } else {
                if (jsonObject.isNull(HANDLE_YJ_TOTAL_KEY)) {
                    JSONUtil.put(jsonObject, HANDLE_YJ_TOTAL_KEY, count
                            * handle_yj);
                }
            }
            break;
        case FLAG_HANDLE_CLOSE:
            if (ed_handle_yj != null) {
                ed_handle_yj.setEnabled(false);
                ed_handle_yj.setHint("未启用");
                tv_array2.setVisibility(View.INVISIBLE);
            }
            break;
        // The row is counted in dataHandle, so it takes part in the divisors of the other handle
        // rows. Its own handle YJ field stays disabled and it adds nothing to total_tc.
        case FLAG_HANDLE_OPEN_DIENABLE:
            if (ed_handle_yj != null) {
                ed_handle_yj.setEnabled(false);
                ed_handle_yj.setHint("未启用");
                tv_array2.setVisibility(View.INVISIBLE);
            } else {
                if (jsonObject.isNull(HANDLE_YJ_TOTAL_KEY)) {
                }

            }
            break;
        case FLAG_SELL_CLOSE:
        case FLAG_SELL_OPEN_DIENABLE:
        case FLAG_CLOSE:
        default:
            if (ed_handle_yj != null) {
                ed_handle_yj.setEnabled(false);
                ed_handle_yj.setHint("未启用");
                tv_array2.setVisibility(View.INVISIBLE);
            }
            break;
        }
        // The TC field shows count times the summed total. New watchers are attached on each bind,
        // but getView inflates a fresh item view every time, so watchers do not build up on one
        // view. Without a view, the same product is stored only when the key is missing; for
        // example, count 2 and total_tc 15 store 30.
        if (ed_tc != null) {
            setYJText(ed_tc, jsonObject, total_tc, TC_TOTAL_KEY, count);
            ed_tc.addTextChangedListener(new OnTextChangeListener(data,
                    position, handl_open_count, sell_open_flag, ed_tc));
            ed_handle_yj.addTextChangedListener(new OnTextChangeListener(data,
                    position, handl_open_count, sell_open_flag, ed_handle_yj));
            ed_sell_yj.addTextChangedListener(new OnTextChangeListener(data,
                    position, handl_open_count, sell_open_flag, ed_sell_yj));
        } else {
            if (jsonObject.isNull(TC_TOTAL_KEY)) {
                JSONUtil.put(jsonObject, TC_TOTAL_KEY, count * total_tc);
            }

        }
    }

    /**
     * The computed value is stored only when the key is missing. Values the user typed, or values
     * parsed from the server, therefore survive a rebind unless a recount has removed the key. For
     * example, with item_count 3 and value 10, the field shows "30.0".
     */
    private static void setYJText(PriceEditTextEdit ed_handle_yj,
            final JSONObject jsonObject, float handle_yj, String key,
            int item_count) {
        if (jsonObject.isNull(key)) {
            JSONUtil.put(jsonObject, key, item_count * handle_yj);
        }
        ed_handle_yj.setText(JSONUtil.getFloat(jsonObject, key) + "");
    }

    /**
     * A text watcher that parses the field text as a float and stores it in data at the given
     * position, under the key that matches the view id.
     */
    public static class OnTextChangeListener implements TextWatcher {

        private final List<JSONObject> data;
        private int position;
        private int handl_open_count;
        private int sell_open_flag;
        private final View v;

        public OnTextChangeListener(List<JSONObject> data, int position,
                int handl_open_count, int sell_open_flag, View v) {
            this.data = data;
            this.position = position;
            this.handl_open_count = handl_open_count;
            this.sell_open_flag = sell_open_flag;
            this.v = v;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {

            // Empty or non-numeric text makes Float.parseFloat throw. The exception is caught and
            // printed, so the row keeps its previous value.
            try {
                float price = Float.parseFloat(s.toString());
                JSONObject jo = data.get(position);
                if (v.getId() == R.id.ed_tc) {
                    JSONUtil.put(jo, TC_TOTAL_KEY, price);
                } else if (v.getId() == R.id.ed_handle_yj) {
                    JSONUtil.put(jo, HANDLE_YJ_TOTAL_KEY, price);
                } else if (v.getId() == R.id.ed_sell_yj) {
                    JSONUtil.put(jo, SELL_YJ_TOTAL_KEY, price);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }

    private View ly_head;

    /**
     * 初始化bottom
     * 
     * @param bottom
     */
    private void initbottom(View bottom) {
        // In edit mode, the bottom tag opens the multi-select picker and the role buttons are
        // built. In read-only mode, both are hidden.
        ly_botomtag_content = (ViewGroup) (bottom
                .findViewById(R.id.ly_botomtag_content));
        ly_botomtag = bottom.findViewById(R.id.ly_botomtag);
        if (is_show_only) {
            bottom.findViewById(R.id.ly_botomtag).setVisibility(View.GONE);
            ly_botomtag_content.setVisibility(View.GONE);
        } else {
            bottom.findViewById(R.id.ly_botomtag).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            picSel(v, false);
                        }
                    });
            initBottomContentView(ly_botomtag_content, innerDataEntity);
        }
    }

    @Override
    protected void onCreateMenu(MenuItems items) {
        super.onCreateMenu(items);
        // The button id 500 is handled in onMenuItemClick.
        if (!is_show_only)
            items.add("确定", 500, MenuItem.Graty.Right);
    }

    /**
     * 返回点击
     */
    @Override
    public void backItemClick() {
        // If the plan allows more than one staff and no row is selected, the callback is called
        // (it receives "" in that case) and the screen closes without a prompt. Otherwise the
        // screen closes directly when nothing changed, and asks first when something did.
        if (!is_show_only) {
            // 是否没有员工数据
            if (innerDataEntity.getCalEntity().getStaff_num() > 1
                    && (data == null || data.size() == 0)) {
                dealBackLogic(call_back);
                super.backItemClick();
            } else {
                // 是否改变过
                if (checkIsNotChanged()) {
                    super.backItemClick();
                } else {
                    dealBackAlert();
                }
            }
        } else {
            super.backItemClick();
        }
    }

    /**
     * 判断是否没有改变过，只比较第一条数据
     * 
     * @return true 没有改变
     */
    private boolean checkIsNotChanged() {
        // Returns false when there is no snapshot or when the sizes differ, so adding or removing
        // a row counts as a change. Two empty lists also return false, because the comparison
        // inside the if never runs, which makes an empty list lead to the discard prompt.
        boolean z = false;
        if (old_data == null || data == null) {
            return z;
        }
        if (old_data.size() == data.size()) {
            int i = 0;
            if (i < old_data.size()) {
                JSONObject tmp1 = old_data.get(i);
                JSONObject tmp2 = data.get(i);
                z = compareJobjEqual(tmp1, tmp2);
            }
        }

        return z;
    }

    private boolean compareJobjEqual(JSONObject tmp1, JSONObject tmp2) {
        // Compares only the three float totals, with exact equality. A row whose staff or role
        // changed but whose totals match counts as unchanged.
        float old_handle_yj = JSONUtil.getFloat(tmp1, HANDLE_YJ_TOTAL_KEY);
        float old_sell_yj = JSONUtil.getFloat(tmp1, SELL_YJ_TOTAL_KEY);
        float old_tc = JSONUtil.getFloat(tmp1, TC_TOTAL_KEY);
        float new_handle_yj = JSONUtil.getFloat(tmp2, HANDLE_YJ_TOTAL_KEY);
        float new_sell_yj = JSONUtil.getFloat(tmp2, SELL_YJ_TOTAL_KEY);
        float new_tc = JSONUtil.getFloat(tmp2, TC_TOTAL_KEY);

        return old_handle_yj == new_handle_yj && old_sell_yj == new_sell_yj
                && old_tc == new_tc;
    }

    /**
     * 处理返回警告
     */
    private void dealBackAlert() {
        // The positive button keeps the user on the screen. The negative button puts the snapshot
        // back in place of data and closes the screen without calling the callback.
        MyAlertDialog dialog = new MyAlertDialog(getActivity()).builder();
        dialog.setTitle("提示");
        dialog.setMsg("放弃修改直接返回？");
        dialog.setPositiveButton("不返回", new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        dialog.setNegativeButton("返回", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                data = old_data;
                StaffFromStaffList.super.backItemClick();
            }
        }).show();
    }

    /**
     * 回调
     * 
     * @param call_back
     */
    private static void dealBackLogic(SelCallBack call_back) {
        // Does nothing without a callback, and passes "" when there is no CalEntity. Names are
        // joined in first-seen order without repeats; for example, rows for A, B and A give "A、B".
        // An empty list under a multi-staff plan gives "". An empty list otherwise builds a
        // default row for the current user and runs dealDefaultDataGetLogic again, which comes
        // back here with one row and reports that name.
        if (call_back != null) {
            if (innerDataEntity.getCalEntity() == null) {
                call_back.result("");
            } else {
                StringBuilder staffNamesb = new StringBuilder();
                List<String> tmpSetTrim = new ArrayList<String>();
                if (data != null && data.size() > 0) {

                    for (int i = 0; i < data.size(); i++) {
                        String name = JSONUtil
                                .getString(data.get(i), "staff_name");
                        if (!tmpSetTrim.contains(name)) {
                            tmpSetTrim.add(name);
                        }
                    }
                    for (int i = 0; i < tmpSetTrim.size(); i++) {
                        String name = tmpSetTrim.get(i);
                        staffNamesb.append(name);
                        if (i != tmpSetTrim.size() - 1) {
                            staffNamesb.append("、");
                        }
                    }
                    call_back.result(staffNamesb.toString());

                } else if (innerDataEntity.getCalEntity().getStaff_num() > 1) {
                    // 如果不是一个员工的情况
                    call_back.result("");
                } else {
                    if (data != null) {
                        data.clear();
                    }
                    if (dataHandle == null)
                        dataHandle = new HashSet<JSONObject>();
                    if (dataSell == null)
                        dataSell = new HashSet<JSONObject>();
                    data = make_Order_exs_Default();
                    dealDefaultDataGetLogic(innerDataEntity, call_back);
                }

            }
        }
    }

    /**
     * 弹出选择经手员工的窗口
     * 
     * @param view
     */
    public void picSel(View view, boolean is_single_sel) {
        // The content is set on the window after show(), because an AlertDialog sets up its own
        // layout when it is first shown and would replace anything set earlier. The height is half
        // the screen plus 200; for example, a 1920 screen gives 1160.
        myDialog = new AlertDialog.Builder(this).create();
        View contentView = initSelView(is_single_sel);
        myDialog.show();
        myDialog.getWindow().setContentView(contentView);
        myDialog.getWindow().setWindowAnimations(R.style.PopupAnimation);
        myDialog.getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = myDialog.getWindow()
                .getAttributes();
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        int height = getScreenHeight(getBaseActivity());
        layoutParams.height = height / 2 + 200;
        myDialog.getWindow().setAttributes(layoutParams);
        // Clearing these window flags lets the search field in the dialog receive focus and the
        // soft keyboard.
        myDialog.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        myDialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // This dismiss listener replaces the one initSelView set earlier, so dismissing resets the
        // selection state and does not call adapterJson.cancel.
        myDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                setFlagDefault();
            }
        });
        myDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                setFlagDefault();
            }
        });
    }

    /**
     * 初始化sel的UI
     * 
     * @return
     */
    private View initSelView(boolean is_single_sel) {
        // A new adapter is created for each dialog, and its selection mode follows the caller.
        // initHeadView reads change_position, so a caller in replace mode sets it before calling
        // picSel.
        adapterJson = new SelectStaffAdapter(getBaseActivity(), is_single_sel);
        contentViewInitSel = this.getLayoutInflater().inflate(
                R.layout.usr_staff_from_staff_head_popwindow, null);
        initHeadView(contentViewInitSel, is_single_sel);
        initHeadSearch(contentViewInitSel);

        XListView list = (XListView) (contentViewInitSel.findViewById(R.id.list));
        list.setAdapter(adapterJson);
        
        // Paging is off, because one request fetches up to 999 staff. Pull-to-refresh reloads with
        // the current keyword.
        list.setPullLoadEnable(false,"");
        list.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                adapterJson.refresh();
            }
            @Override
            public void onLoadMore() {
                
            }
        });
        // The first load starts when the dialog is shown, not when it is built.
        myDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                adapterJson.refresh();
            }
        });

        myDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                adapterJson.cancel();
                setFlagDefault();
            }
        });
        return contentViewInitSel;
    }

    /**
     * 初始化头部的内容
     * 
     * @param contentViewInitSel
     * @param is_single_sel
     */
    private void initHeadView(View contentViewInitSel,
            final boolean is_single_sel) {
        // change_position decides whether the title reads as replace or add.
        if (change_position != -1) {
            bv(contentViewInitSel.findViewById(R.id.act_tv_title), "更换经手员工");
        } else {
            bv(contentViewInitSel.findViewById(R.id.act_tv_title), "增加经手员工");
        }
        // The right action confirms the picked staff. The left action closes the dialog and resets
        // the selection state.
        contentViewInitSel.findViewById(R.id.ly_act_right).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onPopUpWindowOk(v, is_single_sel);
                    }
                });
        contentViewInitSel.findViewById(R.id.ly_act_left).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myDialog.dismiss();
                        setFlagDefault();
                    }
                });
    }

    /**
     * 初始化搜索
     * 
     * @param contentViewInitSel
     */
    private void initHeadSearch(View contentViewInitSel) {
        final EditText ed_name = (EditText) contentViewInitSel
                .findViewById(R.id.ed_search);
        ed_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // Each change hands the text to App.dealSearch with a 1000 ms delay. Its callback
                // stores the keyword and reloads the list.
                final String str = s.toString();
                App.dealSearch(new App.searchDelayCallBack(str) {
                    @Override
                    public void callback(String strsearch) {
                        String str = strsearch;
                        adapterJson.setKey_word(str);
                        adapterJson.refresh();
                    }
                }, 1000);

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                    int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        ed_name.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the field requests focus and forces the soft keyboard to open.
                ed_name.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(ed_name, InputMethodManager.SHOW_FORCED);
            }
        });

    }

    /**
     * 初始化head
     * 
     * @param head
     */
    private void initHead(View head) {
        // This header area is shown only in edit mode while no row is selected; the adapter's
        // notifyDataSetChanged switches it.
        ly_head = head.findViewById(R.id.ly_head);
    }

    /**
     * 绑定Item下的 需要adapter 和 listview的对象
     * 
     * @param adapter
     * @param listView
     */
    protected void bindListItem(MyBaseAdapter adapter, ListView listView) {
        // The header and footer are added before setAdapter, which older ListView versions
        // require.
        head = (this.getLayoutInflater().inflate(R.layout.usr_staff_from_staff_head, null));
        View bottom = (this.getLayoutInflater().inflate(R.layout.usr_staff_from_staff_bottom, null));
        initHead(head);
        initbottom(bottom);
        listView.addFooterView(bottom);
        listView.addHeaderView(head);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }

    /**
     * An adapter that reads the static data list directly. getItem returns null and getItemId
     * returns 0, so all actions go through per-view listeners. getView inflates a new view on each
     * call and ignores convertView, so every bind starts from a fresh view.
     */
    class MyBaseAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return data.size();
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
            View view = StaffFromStaffList.this.getLayoutInflater().inflate(
                    R.layout.usr_staff_from_staff_litem, null);
            bindView(data.get(position), position, view);
            return view;
        }

        @Override
        public void notifyDataSetChanged() {
            // Besides the normal refresh, this shows the empty header only in edit mode and only
            // while data is empty.
            super.notifyDataSetChanged();
            if (is_show_only) {
                ly_head.setVisibility(View.GONE);
            } else {
                if (data.size() > 0) {
                    ly_head.setVisibility(View.GONE);
                } else {
                    ly_head.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * add does not recount flags or refresh the list. Callers such as onPopUpWindowOk recount
         * and notify afterwards.
         */
        public void add(JSONObject jo) {
            addItem(jo);
        }

        public void addNotify(JSONObject jo) {
            addItem(jo);
            dealSellAndHandleCount(data, true);
            this.notifyDataSetChanged();
        }

        public void remove(JSONObject jo) {
            data.remove(jo);
        }

        public void removeNotify(JSONObject jo) {
            data.remove(jo);
            dealSellAndHandleCount(data, true);
            this.notifyDataSetChanged();
        }

        /**
         * A position outside the list is ignored. Otherwise the new row takes the old row's index,
         * dealReplaceStaffItem copies the role and specify_flag across, and the recount drops
         * stored totals so they are computed again.
         */
        public void replace(int position, JSONObject new_jo) {
            if (position < data.size()) {
                JSONObject jo_old = data.get(position);
                data.remove(position);
                addItem(position, new_jo);
                dealReplaceStaffItem(jo_old, new_jo);
                dealSellAndHandleCount(data, true);
                this.notifyDataSetChanged();
            }
        }

        public void addItem(int position, JSONObject jo) {
            data.add(position, jo);
        }

        public void addItem(JSONObject jo) {
            data.add(jo);
        }

    }

    /**
     * 默认数据设置
     */
    public static void initDeFaultData(String order_exs_par,
            InnerDataEntity innerDataEntity_par, SelCallBack callback) {

        // A given order_exs string replaces data with a newly parsed list. Without one, the
        // current rows stay. Defaults are then computed and the callback is given the names.
        if (data == null) {
            data = new ArrayList<JSONObject>();
            dataSell = new HashSet<JSONObject>();
            dataHandle = new HashSet<JSONObject>();
        }
        if (null != order_exs_par) {
            data = make_Order_exs(order_exs_par);
        }
        dealDefaultDataGetLogic(innerDataEntity_par, callback);
    }

    /**
     * 默认数据设置
     */
    private static void dealDefaultDataGetLogic(
            InnerDataEntity innerDataEntity_par, SelCallBack callback) {
        // The order of these steps matters: the entity is set first, then the flags and sets are
        // built, then each row's missing totals are filled without a view, and only then is the
        // callback called. The recount keeps existing totals, so values parsed from the server are
        // kept.
        innerDataEntity = innerDataEntity_par;
        dealSellAndHandleCount(data, false);
        for (int i = 0; i < data.size(); i++) {
            JSONObject jsonObject = data.get(i);
            bindItemViewLogic(null, i, jsonObject, data.size());
        }
        dealBackLogic(callback);
    }

    /**
     * 销售提成处理 重新设置经手和销售提成处理
     */
    private static void dealSellAndHandleCount(List<JSONObject> data,
            boolean isRecal) {
        dealSellAndHandleCount(data, isRecal, -1);

    }

    /**
     * 销售提成处理 重新设置经手和销售提成处理 ， 处理掉指定员工id 经手和销售提成提成
     */
    private static void dealSellAndHandleCount(List<JSONObject> data,
            boolean isRecal, int staff_id_new) {
        // Both sets are rebuilt from scratch on every pass. With isRecal, stored totals are
        // removed from every row, except that under a multi-staff plan rows without a role keep
        // theirs. A staff_id_new other than -1 removes the totals of that staff only. The flags
        // are then set from from_type and the row's own settings.
        if (data == null)
            return;
        if (dataHandle != null) {
            dataHandle.clear();
        } else {
            dataHandle = new HashSet<JSONObject>();
        }
        if (dataSell != null) {
            dataSell.clear();
        } else {
            dataSell = new HashSet<JSONObject>();
        }
        int sell_open_flag;
        int handle_open_flag;
        for (int i = 0; i < data.size(); i++) {
            JSONObject jo = data.get(i);
            int staff_id_tmp = JSONUtil.getInt(jo, "staff_id");
            // innerDataEntity and its CalEntity must be non-null here, because they are read for
            // every row.
            int staff_num = innerDataEntity.getCalEntity().getStaff_num();
            String role_name = JSONUtil.getString(jo, "role_name");
            if (isRecal) {
                if (staff_num > 1) {
                    if (role_name == null || role_name.trim().equals("")) {
                        // 没有角色时保留原值
                    } else {
                        // 数据回收
                        jo.remove(HANDLE_YJ_TOTAL_KEY);
                        jo.remove(SELL_YJ_TOTAL_KEY);
                        jo.remove(TC_TOTAL_KEY);
                    }
                } else {
                    // 数据回收
                    jo.remove(HANDLE_YJ_TOTAL_KEY);
                    jo.remove(SELL_YJ_TOTAL_KEY);
                    jo.remove(TC_TOTAL_KEY);
                }
            }
            // 处理掉指定员工id 的标记
            if (staff_id_new != -1) {
                if (staff_id_tmp == staff_id_new) {
                    // 数据回收
                    jo.remove(HANDLE_YJ_TOTAL_KEY);
                    jo.remove(SELL_YJ_TOTAL_KEY);
                    jo.remove(TC_TOTAL_KEY);
                }
            }
            // Flags start at 0, which is FLAG_CLOSE, for each row. A from_type outside the cases
            // below, or a setting value outside 0 to 2, leaves that side at 0 and out of the sets.
            sell_open_flag = 0;
            handle_open_flag = 0;
            int from_type = innerDataEntity.getFrom_type();
            boolean first_cost_msg_is_open = innerDataEntity
                    .isFirst_cost_msg_is_open(); // 判断销售提成是不是开启了
            int is_section_cut = JSONUtil.getInt(jo, "is_section_cut");
            int sell_deduct_flag = JSONUtil.getInt(jo, "sell_deduct_flag");
            int order_id = JSONUtil.getInt(jo, "order_id");
            switch (from_type) {
            // For example, with from_type 0, is_section_cut 2, sell_deduct_flag 1 and the sell
            // side open, the row gets FLAG_HANDLE_YJ and FLAG_SELL_TC and goes into both sets. If
            // the sell side is not open, or sell_deduct_flag is 0, the sell flag is
            // FLAG_SELL_CLOSE.
            case 0:
            case 2:
                if (is_section_cut == 0) {
                    handle_open_flag = FLAG_HANDLE_CLOSE;
                } else if (is_section_cut == 1) {
                    handle_open_flag = FLAG_HANDLE_TC;
                    dataHandle.add(jo);
                } else if (is_section_cut == 2) {
                    handle_open_flag = FLAG_HANDLE_YJ;
                    dataHandle.add(jo);
                }
                if (first_cost_msg_is_open && sell_deduct_flag != 0) {
                    if (sell_deduct_flag == 2) {
                        sell_open_flag = FLAG_SELL_YJ;
                        dataSell.add(jo);
                    } else if (sell_deduct_flag == 1) {
                        sell_open_flag = FLAG_SELL_TC;
                        dataSell.add(jo);
                    }

                } else {
                    sell_open_flag = FLAG_SELL_CLOSE;
                }
                break;
            // The handle side is always closed here, and sell_deduct_flag alone picks the sell
            // flag. Unlike case 0, first_cost_msg_is_open is not checked.
            case 1:
            case 3:
                handle_open_flag = FLAG_HANDLE_CLOSE;
                if (sell_deduct_flag == 0) {
                    sell_open_flag = FLAG_SELL_CLOSE;
                } else if (sell_deduct_flag == 2) {
                    sell_open_flag = FLAG_SELL_YJ;
                    dataSell.add(jo);
                } else if (sell_deduct_flag == 1) {
                    sell_open_flag = FLAG_SELL_TC;
                    dataSell.add(jo);
                }
                break;
            // The handle flag follows is_section_cut and the sell side is closed.
            case 4:
            case 6:
                if (is_section_cut == 0) {
                    handle_open_flag = FLAG_HANDLE_CLOSE;
                } else if (is_section_cut == 1) {
                    handle_open_flag = FLAG_HANDLE_TC;
                    dataHandle.add(jo);
                } else if (is_section_cut == 2) {
                    handle_open_flag = FLAG_HANDLE_YJ;
                    dataHandle.add(jo);
                }
                sell_open_flag = FLAG_SELL_CLOSE;
                break;
            // is_section_cut 1 gives FLAG_HANDLE_OPEN_DIENABLE. The row still counts in dataHandle
            // but takes no handle amount.
            case 5:
                if (is_section_cut == 2) {
                    handle_open_flag = FLAG_HANDLE_YJ;
                    dataHandle.add(jo);
                } else if (is_section_cut == 1) {
                    handle_open_flag = FLAG_HANDLE_OPEN_DIENABLE;
                    dataHandle.add(jo);
                } else if (is_section_cut == 0) {
                    handle_open_flag = FLAG_HANDLE_CLOSE;
                }
                sell_open_flag = FLAG_SELL_CLOSE;
                break;
            case 7:
            case 8:
                handle_open_flag = FLAG_HANDLE_CLOSE;
                if (sell_deduct_flag == 0) {
                    sell_open_flag = FLAG_SELL_CLOSE;
                } else if (sell_deduct_flag == 2) {
                    sell_open_flag = FLAG_SELL_YJ;
                    dataSell.add(jo);
                } else if (sell_deduct_flag == 1) {
                    sell_open_flag = FLAG_SELL_TC;
                    dataSell.add(jo);
                }
                break;
            default:
                break;
            }
            JSONUtil.put(jo, CONST_HANDLE_OPEN_FLAG, handle_open_flag);
            JSONUtil.put(jo, CONST_SELL_OPEN_FLAG, sell_open_flag);

            JSONUtil.put(jo, "order_id", order_id);

        }
    }

    /**
     * 重新设置默认值，没有提成方案时先从服务器获取
     */
    public static void resetDataDefault(
            final InnerDataEntity innerDataEntity_par, final SelCallBack callback,
            final int loan_status) {
        // data is emptied in place, so a list that a caller handed in earlier is emptied too.
        if (data != null) {
            data.clear();
        } else {
            data = new ArrayList<JSONObject>();
        }
        if (dataHandle == null) {
            dataHandle = new HashSet<JSONObject>();
        }
        if (dataSell == null) {
            dataSell = new HashSet<JSONObject>();
        }

        final CalEntity entity = innerDataEntity_par.getCalEntity();
        // With is_msg_fag set and no bonus_list yet, the plan is fetched from /massage/bonus/info
        // by shop id and item id. specify_flag, bonus_list, staff_num and sell_flag are copied
        // into the CalEntity, and setBonus_list also fills the role map. The rows are built in the
        // response handler, so data stays empty until then; on a failed response nothing further
        // happens.
        if (innerDataEntity_par.is_msg_fag()
                && (entity.getBonus_list() == null || entity.getBonus_list()
                        .trim().equals(""))) {
            int shop_id = UserDataUtils.getInstance().getShop_id();
            int massage_id = entity.getItem_id();
            String url = ConstUrl.get("/massage/bonus/info", 6);
            Map<String, Object> par = UserDataUtils.getPar();
            par.put("shop_id", shop_id);
            par.put("massage_id", massage_id);
            DhNet dhnet = BaseActivity.getDhNet(App.get(), url, par);
            dhnet.doPost(new NetCallBack(App.get()) {
                @Override
                public void doInUI(Response response, Integer transfer) {
                    super.doInUI(response, transfer);
                    if (response.isSuccess()) {
                        JSONObject jotmp = response.jSONObj();
                        entity.setSpecify_flag(JSONUtil.getInt(jotmp,
                                "specify_flag"));
                        entity.setBonus_list(JSONUtil.getString(jotmp,
                                "bonus_list"));
                        entity.setStaff_num(JSONUtil.getInt(jotmp, "staff_num"));
                        entity.setSell_flag(JSONUtil.getInt(jotmp, "sell_flag"));
                        int staff_num = entity.getStaff_num();
                        // More than one staff starts with an empty list. Otherwise a default row
                        // for the current user is made, but only when loan_status is not 1; with
                        // loan_status 1, data stays empty and the callback is not called.
                        if (staff_num > 1) {
                            data = new ArrayList<JSONObject>();
                            dealDefaultDataGetLogic(innerDataEntity_par,
                                    callback);
                        } else if (staff_num <= 1 && loan_status != 1) {
                            data = make_Order_exs_Default();
                            dealDefaultDataGetLogic(innerDataEntity_par,
                                    callback);
                        }
                    }

                }
            });
        } else {
            int staff_num = entity.getStaff_num();
            if (staff_num > 1) {
                data = new ArrayList<JSONObject>();
                dealDefaultDataGetLogic(innerDataEntity_par, callback);
            } else if (staff_num <= 1 && loan_status != 1) {
                data = make_Order_exs_Default();
                dealDefaultDataGetLogic(innerDataEntity_par, callback);
            }
        }

    }

    /**
     * 重新设置默认值，直接解析
     */
    public static void resetData(InnerDataEntity innerDataEntity_par) {

        // Sets the entity directly, without a callback.
        innerDataEntity = innerDataEntity_par;

        // An empty or null list gets a default row for the current user unless the plan allows
        // more than one staff. All rows are then recounted with recalculation and their totals
        // refilled.
        if (data == null || data.size() == 0) {
            boolean is_staff_over_one = false;
            if (innerDataEntity.getCalEntity() == null) {
                is_staff_over_one = false;
            } else if (innerDataEntity.getCalEntity().getStaff_num() > 1) {
                is_staff_over_one = true;
            } else {
                is_staff_over_one = false;
            }
            if (!is_staff_over_one) {
                data = make_Order_exs_Default();
            }
        }
        dealSellAndHandleCount(data, true);
        // 为下面的Item设置默认值
        for (int i = 0; i < data.size(); i++) {
            JSONObject jsonObject = data.get(i);
            bindItemViewLogic(null, i, jsonObject, data.size());
        }

    }

    /**
     * 解析数据的处理
     * 
     * @return
     */
    private static List<JSONObject> make_Order_exs(String order_exs) {
        // Copies the server fields labor_result, sell_result and pay_cut into the internal keys.
        // The parsed objects themselves become the rows. If parsing fails, the rows read so far
        // are returned, which may be none.
        inner_order_exs = order_exs;
        ArrayList<JSONObject> list = new ArrayList<JSONObject>();
        try {
            JSONArray array = new JSONArray(inner_order_exs);
            for (int i = 0; i < array.length(); i++) {
                JSONObject jo = array.optJSONObject(i);
                JSONUtil.put(jo, HANDLE_YJ_TOTAL_KEY,
                        JSONUtil.getFloat(jo, "labor_result"));
                JSONUtil.put(jo, SELL_YJ_TOTAL_KEY,
                        JSONUtil.getFloat(jo, "sell_result"));
                JSONUtil.put(jo, TC_TOTAL_KEY, JSONUtil.getFloat(jo, "pay_cut"));
                list.add(jo);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 该用户作为第一经手员工
     * 
     * @return
     */
    private static List<JSONObject> make_Order_exs_Default() {
        // The empty row is added before it is filled, so the list holds exactly one row even if
        // Utils.getStaffJsonObj throws partway through.
        ArrayList<JSONObject> list = new ArrayList<JSONObject>();
        try {
            JSONObject jotmp = new JSONObject();
            list.add(jotmp);
            OrderExsSel jsonObject = Utils.getStaffJsonObj();
            JSONUtil.put(jotmp, "order_id", jsonObject.getOrder_id());
            JSONUtil.put(jotmp, "staff_id", jsonObject.getStaff_id());
            JSONUtil.put(jotmp, "staff_name", jsonObject.getStaff_name());
            JSONUtil.put(jotmp, "is_section_cut",
                    jsonObject.getIs_section_cut());
            JSONUtil.put(jotmp, "sell_deduct_flag",
                    jsonObject.getSell_deduct_flag());
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public static void startActvity(BaseActivity baseActivity, SelCallBack callBack) {
        Intent intent = new Intent(baseActivity, StaffFromStaffList.class);
        // The callback is stored with putExtras before the check, so it is stored even when the
        // screen does not open. The screen opens only when an item entity with a CalEntity is
        // present; otherwise a toast is shown.
        putExtras(StaffFromStaffList.class, "KEY_CALL_BACK", callBack);
        // 已选择项目时才可以进入
        if (innerDataEntity != null && innerDataEntity.getCalEntity() != null) {
            baseActivity.startActivity(intent);
        } else {
            toast("请先选择项目");
        }

    }

    /**
     * 只显示内容
     * 
     * @param baseActivity
     */
    public static void startActvity(BaseActivity baseActivity,
            String order_exs_par, InnerDataEntity innerDataEntity_par) {

        // Read-only entry from a JSON string. Totals come from the parsed server fields, and no
        // callback is involved.
        if (data == null) {
            data = new ArrayList<JSONObject>();
            dataSell = new HashSet<JSONObject>();
            dataHandle = new HashSet<JSONObject>();
        }
        if (null != order_exs_par) {
            data = make_Order_exs(order_exs_par);
        }
        dealDefaultDataGetLogic(innerDataEntity_par, null);
        Intent intent = new Intent(baseActivity, StaffFromStaffList.class);
        intent.putExtra(IS_SHOW_ONLY, true);
        baseActivity.startActivity(intent);

    }

    /**
     * 只显示内容
     * 
     * @param baseActivity
     * @param data_par
     * @param innerDataEntity_par
     */
    public static void startActvity(BaseActivity baseActivity,
            List<JSONObject> data_par, InnerDataEntity innerDataEntity_par) {
        // data now points at the caller's list, so later edits, recounts and clears act on that
        // list.
        data = data_par;
        checkDataIsNullAndCreate();
        dealDefaultDataGetLogic(innerDataEntity_par, null);
        Intent intent = new Intent(baseActivity, StaffFromStaffList.class);
        intent.putExtra(IS_SHOW_ONLY, true);
        baseActivity.startActivity(intent);
    }

    /**
     * 检查data的数据，为空则创建
     */
    private static void checkDataIsNullAndCreate() {
        if (data == null)
            data = new ArrayList<JSONObject>();
        if (dataSell == null)
            dataSell = new HashSet<JSONObject>();
        if (dataHandle == null)
            dataHandle = new HashSet<JSONObject>();
    }

    /**
     * 只显示对象数据
     * 
     * @param baseActivity
     * @param data_par
     * @param innerDataEntity_par
     */
    public static void startActvityShowOnly(BaseActivity baseActivity,
            List<JSONObject> data_par, InnerDataEntity innerDataEntity_par) {
        // Works the same way as the list form of startActvity.
        data = data_par;
        checkDataIsNullAndCreate();
        dealDefaultDataGetLogic(innerDataEntity_par, null);
        Intent intent = new Intent(baseActivity, StaffFromStaffList.class);
        intent.putExtra(IS_SHOW_ONLY, true);
        baseActivity.startActivity(intent);
    }

    /**
     * 只显示，按来源类型构造默认的计算对象
     * 
     * @param baseActivity
     * @param order_exs
     * @param from_type
     */
    public static void startActvityShowOnly(BaseActivity baseActivity,
            String order_exs, int from_type) {
        // Builds an empty plan with total 0 and count 0, so computed amounts are 0. Only the flags
        // and totals already stored in the rows affect what is shown.
        StaffFromStaffList.CalEntity joItemObj = new StaffFromStaffList.CalEntity();
        StaffFromStaffList.InnerDataEntity innerDataEntity = initItemSel(0, 0,
                from_type, joItemObj);
        startActvity(baseActivity, order_exs, innerDataEntity);
    }

    /**
     * 只显示，按来源类型构造默认的计算对象
     * 
     * @param baseActivity
     * @param order_exs_data
     * @param from_type
     */
    public static void startActvityShowOnly(BaseActivity baseActivity,
            List<JSONObject> order_exs_data, int from_type) {
        StaffFromStaffList.CalEntity joItemObj = new StaffFromStaffList.CalEntity();
        StaffFromStaffList.InnerDataEntity innerDataEntity = initItemSel(0, 0,
                from_type, joItemObj);
        startActvity(baseActivity, order_exs_data, innerDataEntity);
    }

    /**
     * 辅助设置入口，按来源类型计算经手提成和销售提成
     * 
     * @param fl_total_price
     *            总金额
     * @param count
     * @param from_type
     * @param joItemSel
     * @return InnerDataEntity
     */
    public static InnerDataEntity initItemSel(float fl_total_price, int count,
            int from_type, CalEntity joItemSel) {
        // A null CalEntity gives an entity with from_type 0 and all amounts 0; is_msg_fag stays
        // false because setFrom_type is not called. Otherwise from_type picks which side gets the
        // item amount: item_draw_type 1 takes item_percentage as a percent of the total, and any
        // other value takes it as a fixed amount. For example, with total 200 and item_percentage
        // 10, draw type 1 gives 20 and draw type 0 gives 10.
        InnerDataEntity innerDataEntity = null;
        if (joItemSel == null) {
            innerDataEntity = new InnerDataEntity();
            innerDataEntity.setCalEntity(joItemSel);
        } else {
            final float fl_total = fl_total_price;
            final int int_count = count;
            innerDataEntity = new InnerDataEntity();
            innerDataEntity.setCalEntity(joItemSel);
            innerDataEntity.setFrom_type(from_type);
            float item_sel_handle_tc = 0;
            float item_sel_sell_tc = 0;
            boolean is_open_sell = false;
            if (from_type == 0 || from_type == 2) {
                float item_percentage = joItemSel.getItem_percentage();
                if (joItemSel.getItem_draw_type() == 1) {
                    item_sel_handle_tc = fl_total * item_percentage / 100;
                } else {
                    item_sel_handle_tc = item_percentage;
                }
                int sell_flag = joItemSel.getSell_flag();
                float sell_cut = joItemSel.getSell_cut();
                float sell_ratio = joItemSel.getSell_ratio();
                // sell_flag 0 leaves the sell side closed, and 2 takes sell_ratio percent of the
                // total; for example, 5 percent of 200 is 10. Any other value uses sell_cut as a
                // fixed amount.
                if (sell_flag == 0) {

                } else if (sell_flag == 2) {
                    is_open_sell = true;
                    item_sel_sell_tc = fl_total * sell_ratio / 100;
                } else {
                    is_open_sell = true;
                    item_sel_sell_tc = sell_cut;
                }
            } else if (from_type == 1 || from_type == 3 || from_type == 8
                    || from_type == 7) {
                float item_percentage = joItemSel.getItem_percentage();
                if (joItemSel.getItem_draw_type() == 1) {
                    item_sel_sell_tc = fl_total * item_percentage / 100;
                } else {
                    item_sel_sell_tc = item_percentage;
                }
                is_open_sell = true;
            } else if (from_type == 5 || from_type == 4 || from_type == 6) {
                float item_percentage = joItemSel.getItem_percentage();
                if (joItemSel.getItem_draw_type() == 1) {
                    item_sel_handle_tc = fl_total * item_percentage / 100;
                } else {
                    item_sel_handle_tc = item_percentage;
                }
            }
            innerDataEntity.setMoney_total(fl_total);
            innerDataEntity.setHandle_money_tc(item_sel_handle_tc);
            innerDataEntity.setSell_money_tc(item_sel_sell_tc);
            innerDataEntity.setCount(int_count);
            innerDataEntity.setFirst_cost_msg_is_open(is_open_sell);
        }
        return innerDataEntity;
    }

    /**
     * Holds the item amounts used when binding rows. During binding, resetTcLogic rewrites its
     * handle and sell amounts for each row that has a role plan.
     */
    public static class InnerDataEntity {
        private CalEntity calEntity;
        private int order_id;
        private int from_type;
        private boolean is_msg_fag;

        private float money_total;
        private float handle_money_tc; // 经手
        private float sell_money_tc; // 销售
        private int count;
        private boolean first_cost_msg_is_open;

        public boolean is_msg_fag() {
            return is_msg_fag;
        }

        public void setIs_msg_fag(boolean is_msg_fag) {
            this.is_msg_fag = is_msg_fag;
        }

        public CalEntity getCalEntity() {
            return calEntity;
        }

        public int getOrder_id() {
            return order_id;
        }

        public void setOrder_id(int order_id) {
            this.order_id = order_id;
        }

        public int getFrom_type() {
            return from_type;
        }

        public void setFrom_type(int from_type) {
            this.from_type = from_type;
            // is_msg_fag follows from_type each time it is set. A later setIs_msg_fag call can
            // still override it.
            this.is_msg_fag = getBooleanChage(from_type);
        }

        public float getSell_money_tc() {
            return sell_money_tc;
        }

        public void setSell_money_tc(float sell_money_tc) {
            this.sell_money_tc = sell_money_tc;
        }

        public float getMoney_total() {
            return money_total;
        }

        public void setMoney_total(float money_total) {
            this.money_total = money_total;
        }

        public float getHandle_money_tc() {
            return handle_money_tc;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setHandle_money_tc(float handle_money_tc) {
            this.handle_money_tc = handle_money_tc;
        }

        public boolean isFirst_cost_msg_is_open() {
            return first_cost_msg_is_open;
        }

        public void setFirst_cost_msg_is_open(boolean first_cost_msg_is_open) {
            this.first_cost_msg_is_open = first_cost_msg_is_open;
        }

        public void setCalEntity(CalEntity calEntity) {
            this.calEntity = calEntity;
        }

        /**
         * 按角色的提成方案重新计算经手和销售提成
         */
        public void resetTcLogic(String role_name, int specify_flag) {
            // The role must have an entry in the plan; bindItemViewLogicAdd checks this before
            // calling. specify_flag 1 uses the specify fields, any other value the normal ones. A
            // flag of 1 means a fixed amount, 2 means a percent of money_total, and anything else
            // gives 0. For example, sell_cut_flag 2 with sell_cut 8 and money_total 250 gives 20.
            CalEntity.BonusListItem itemBonusList = calEntity
                    .getBonusListItemByRoleName(role_name);
            float sell_money_tctmp = 0;
            float handle_money_tctmp = 0;
            if (specify_flag == 1) {
                int sell_cut_specify_flag = itemBonusList
                        .getSell_cut_specify_flag();
                int labour_cut_specify_flag = itemBonusList
                        .getLabour_cut_specify_flag();
                if (sell_cut_specify_flag == 1) {
                    sell_money_tctmp = itemBonusList.getSell_cut_specify();
                } else if (sell_cut_specify_flag == 2) {
                    sell_money_tctmp = itemBonusList.getSell_cut_specify()
                            * getMoney_total() / 100;
                }
                if (labour_cut_specify_flag == 1) {
                    handle_money_tctmp = itemBonusList.getLabour_cut_specify();
                } else if (labour_cut_specify_flag == 2) {
                    handle_money_tctmp = itemBonusList.getLabour_cut_specify()
                            * getMoney_total() / 100;
                }

            } else {
                int sell_cut_flag = itemBonusList.getSell_cut_flag(); // 项目销售提成标记
                int labour_cut_flag = itemBonusList.getLabour_cut_flag();// 项目经手提成标记

                if (sell_cut_flag == 1) {
                    sell_money_tctmp = itemBonusList.getSell_cut();
                } else if (sell_cut_flag == 2) {
                    sell_money_tctmp = itemBonusList.getSell_cut()
                            * getMoney_total() / 100;
                }
                if (labour_cut_flag == 1) {
                    handle_money_tctmp = itemBonusList.getLabour_cut();// 项目的经手提成
                } else if (labour_cut_flag == 2) {
                    handle_money_tctmp = itemBonusList.getLabour_cut()
                            * getMoney_total() / 100;
                }
            }
            // These values overwrite the amounts shared by all rows, so each row bound after this
            // reads this role's values until the next role resets them.
            setSell_money_tc(sell_money_tctmp);
            setHandle_money_tc(handle_money_tctmp);
        }
    }

    private void dealDataMap(JSONObject jsonObject, String role_name) {
        // Sets the new row's role, then rebuilds the buttons so that role no longer shows as
        // addable.
        JSONUtil.put(jsonObject, "role_name", role_name);
        // 重新生成底部的角色按钮
        initBottomContentView(ly_botomtag_content, innerDataEntity);
    }

    private void dealStaffItemDel(JSONObject jsonObject) {
        // Clears the role of a removed row before the role buttons are rebuilt.
        JSONUtil.put(jsonObject, "role_name", null);
        // 重新生成底部的角色按钮
        initBottomContentView(ly_botomtag_content, innerDataEntity);
    }

    /**
     * 初始化底部的内容
     * 
     * @param ly_botomtag_content
     * @param innerDataEntity
     */
    private void initBottomContentView(ViewGroup ly_botomtag_content,
            InnerDataEntity innerDataEntity) {
        // Buttons appear only when the plan allows more than one staff. There is one button for
        // each bonus_list role that no row holds yet; for example, plan roles A, B and C with a
        // row already in B give buttons for A and C. A missing or unparsable bonus_list leaves the
        // buttons built up to that point.
        ly_botomtag_content.removeAllViews();
        if (innerDataEntity.getCalEntity() != null) {
            String bonus_list = innerDataEntity.getCalEntity().getBonus_list();
            if (innerDataEntity.getCalEntity().getStaff_num() > 1) {
                try {
                    Set<String> roleNameSet = new HashSet<String>();
                    if (data != null) {
                        for (JSONObject object : data) {
                            String role_name = JSONUtil.getString(object,
                                    "role_name");
                            roleNameSet.add(role_name);

                        }
                    }
                    JSONArray array_bonus_list = new JSONArray(bonus_list);
                    for (int i = 0; i < array_bonus_list.length(); i++) {
                        JSONObject jotmp = JSONUtil.getJSONObjectAt(
                                array_bonus_list, i);
                        final JobGroupEntiy jobGroupEntiy = JsonModelUtils
                                .getEntityFrom(jotmp, JobGroupEntiy.class);
                        String role_name = jobGroupEntiy.getRole_name();
                        if (!roleNameSet.contains(role_name)) {
                            View itemView = this.getLayoutInflater().inflate(
                                    R.layout.usr_staff_from_staff_bottom_item,
                                    null);
                            bv(itemView.findViewById(R.id.tv_group_name), "添加"
                                    + jobGroupEntiy.getRole_name());
                            itemView.findViewById(R.id.ly_group_name)
                                    .setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            onGroupNameClick(v, jobGroupEntiy);
                                        }
                                    });
                            ly_botomtag_content.addView(itemView);
                        }
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 点击更换员工
     * 
     * @param v
     * @param position
     * @param jsonObject
     */
    private void onChageStaffFromListItem(View v, int position,
            JSONObject jsonObject) {
        // change_position is set before the dialog opens, so the title and the result filter both
        // see replace mode.
        change_position = position;
        picSel(v, true);
    }

    /**
     * 点击角色分组，添加员工
     * 
     * @param v
     * @param jobGroupEntiy
     */
    private void onGroupNameClick(View v, final JobGroupEntiy jobGroupEntiy) {
        // The group is recorded after the dialog opens. Its readers, onPopUpWindowOk and the
        // search response handler, run later.
        this.picSel(v, true);
        cur_jobGroupEntiy = jobGroupEntiy;
    }

    private void onFromStaffItemCheckBoxClickForSingleSel(View v,
            final JSONObject curItemJo) {
        // Only records the tapped row. The list change happens when the dialog is confirmed.
        cur_staffList_jsonobj = curItemJo;
    }

    private void onPopUpWindowOk(View v, boolean is_single_sel) {
        // In single-select replace mode, the old row's role is saved and blanked before replace.
        // dealReplaceStaffItem then copies the blank, and dealDataMap writes the saved role onto
        // the new row. In add mode, the row is appended with the clicked group's role, so
        // single-select add must come from a role button. A single-select confirm with nothing
        // tapped just closes.
        String role_name;
        if (is_single_sel) {
            if (cur_staffList_jsonobj == null) {

            } else {

                if (change_position != -1) {
                    JSONObject jo_old = data.get(change_position);
                    role_name = JSONUtil.getString(jo_old, "role_name");
                    JSONUtil.put(jo_old, "role_name", "");
                    adapter.replace(change_position, cur_staffList_jsonobj);

                } else {
                    adapter.add(cur_staffList_jsonobj);
                    role_name = cur_jobGroupEntiy.getRole_name();
                }
                dealDataMap(cur_staffList_jsonobj, role_name);
                // 选择完成之后则处理,销售提成和经手提成
                if (innerDataEntity.getCalEntity().getStaff_num() > 1) {
                    dealSellAndHandleCount(data, false);
                } else {
                    dealSellAndHandleCount(data, true);
                }

            }
        } else {
            // Multi-select appends every search result marked sel. The result objects themselves
            // become rows, with all their fields, and the totals are then recomputed.
            List<JSONObject> values = adapterJson.getData();
            List<JSONObject> valuessel = new ArrayList<JSONObject>();
            for (JSONObject jo : values) {
                boolean sel = JSONUtil.getBoolean(jo, "sel");
                if (sel) {
                    valuessel.add(jo);
                }
            }

            for (JSONObject jo : valuessel) {
                adapter.add(jo);
            }
            dealSellAndHandleCount(data, true);
        }
        adapter.notifyDataSetChanged();
        myDialog.dismiss();
        setFlagDefault();
    }

    /**
     * 设置默认值
     */
    private void setFlagDefault() {
        // Puts the dialog back into add mode with nothing picked. It runs when the dialog is
        // confirmed, closed with the left action, or dismissed.
        cur_jobGroupEntiy = null;
        cur_staffList_jsonobj = null;
        change_position = -1;
    }

    /**
     * 替换员工
     * 
     * @param jo_old
     * @param new_jo
     */
    private void dealReplaceStaffItem(JSONObject jo_old, JSONObject new_jo) {
        // The new row takes over the old row's role and specify_flag, and the old row loses its
        // role.
        String role_name = JSONUtil.getString(jo_old, "role_name");
        JSONUtil.put(jo_old, "role_name", null);
        JSONUtil.put(new_jo, "role_name", role_name);
        JSONUtil.put(new_jo, "specify_flag",
                JSONUtil.getInt(jo_old, "specify_flag"));
    }

    /**
     * 复选框改变 ,重新计算方法
     * 
     * @param jsonObject
     */
    private void onCheckBoxChange(JSONObject jsonObject, boolean is_sel) {
        // Acts only when the plan's specify_flag is 1. Under a multi-staff plan, a row with a
        // named role has only its own totals dropped, so the rebind computes them from the specify
        // amounts; rows without a role or with the default role keep their totals. A single-staff
        // plan drops and recomputes every total.
        int specify_flag = innerDataEntity.getCalEntity().getSpecify_flag();
        if (specify_flag == 1) {
            // 多个员工
            if (innerDataEntity.getCalEntity().getStaff_num() > 1) {
                String role_name = JSONUtil.getString(jsonObject, "role_name");
                if (role_name == null || role_name.trim().equals("")
                        || role_name.trim().equals("经手员工")) {
                    dealSellAndHandleCount(data, false);
                } else {
                    dealSellAndHandleCount(data, false,
                            JSONUtil.getInt(jsonObject, "staff_id"));
                }
            } else {
                dealSellAndHandleCount(data, true);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 经手员工点击确定
     * 
     * @param item
     */
    @Override
    protected void onMenuItemClick(MenuItem item) {
        super.onMenuItemClick(item);
        // Requires at least one row under a multi-staff plan. Otherwise it reports the names and
        // closes without the change prompt.
        if (item.getId() == 500) {
            // 多个员工时必须至少选择一名
            if (innerDataEntity.getCalEntity().getStaff_num() > 1
                    && (data == null || data.size() == 0)) {
                toast("请选择至少一名经手员工");
            } else {
                dealBackLogic(call_back);
                super.backItemClick();
            }
        }
    }

    /**
     * 通过 item对象构造需要传入StaffFromStaffList的对象
     * 
     * @param itemBean
     */
    public static CalEntity getSelItemEntityDataByItemBean(ItemBean itemBean,
            boolean isFromItemSel) {
        // Massage, product and surcharge beans are turned into JSON by ItemParseUtil. Any other
        // type passes a null object on to getSelItemEntityData.
        JSONObject jo = null;
        if (itemBean instanceof MassageItemBean) {
            MassageItemBean bean = (MassageItemBean) itemBean;
            jo = ItemParseUtil.deparseMassageItemToJson(bean);
        } else if (itemBean instanceof ProductItemBean) {
            ProductItemBean bean = (ProductItemBean) itemBean;
            jo = ItemParseUtil.deparseProductItemToJson(bean);
        } else if (itemBean instanceof SurchargeItemBean) {
            SurchargeItemBean bean = (SurchargeItemBean) itemBean;
            jo = ItemParseUtil.deparseSurchargeItemToJson(bean);
        }
        return getSelItemEntityData(jo, isFromItemSel);
    }

    /**
     * @param card
     * @param isFromItemSel 是否是点项目
     * @return
     */
    public static CalEntity getSelItemEntityDataByCard(Card card,
            Card.ItemBean bean, boolean isFromItemSel) {
        // Only the item fields are copied. sell_flag, bonus_list, specify_flag and staff_num are
        // left out, so the built entity gets whatever JSONUtil returns for a missing key.
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("item_name", bean.itemName);
            jobj.put("massage_time", bean.massageTime);
            jobj.put("item_num", bean.itemNum);
            jobj.put("produce_netcontent", bean.produceNetcontent);

            jobj.put("item_draw_type", bean.itemDrawType);
            jobj.put("item_percentage", bean.itemPercentage);
            jobj.put("item_price", bean.itemPrice);
            jobj.put("is_preferential", bean.ifPreferential);
            jobj.put("item_id", bean.itemId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getSelItemEntityData(jobj, isFromItemSel);
    }

    /**
     * 根据Json对象解析
     * 
     * @param jo
     *            {item_draw_type 1按比例提成 item_percentage比例或金额 sell_flag
     *            sell_cut销售提成,sell_ratio销售提成的比例 }
     */
    public static CalEntity getSelItemEntityData(JSONObject jo,
            boolean isFromItemSel) {
        // Item selection reads sell_flag, sell_cut, sell_ratio and item_id directly. The other
        // path reads mas_deduct_flag as sell_flag and stores mas_deduct_info as sell_cut when the
        // flag is 1, or as sell_ratio when it is 2, and leaves item_id unset.
        CalEntity entity = new CalEntity();
        if (isFromItemSel) {
            entity.setItem_draw_type(JSONUtil.getInt(jo, "item_draw_type"));
            entity.setItem_percentage(JSONUtil.getFloat(jo, "item_percentage"));
            entity.setSell_flag(JSONUtil.getInt(jo, "sell_flag"));
            entity.setSell_cut(JSONUtil.getFloat(jo, "sell_cut"));
            entity.setSell_ratio(JSONUtil.getFloat(jo, "sell_ratio"));
            entity.setBonus_list(JSONUtil.getString(jo, "bonus_list"));
            entity.setSpecify_flag(JSONUtil.getInt(jo, "specify_flag"));
            entity.setStaff_num(JSONUtil.getInt(jo, "staff_num"));
            entity.setItem_id(JSONUtil.getInt(jo, "item_id"));
        } else {
            entity.setItem_draw_type(JSONUtil.getInt(jo, "item_draw_type"));
            entity.setItem_percentage(JSONUtil.getFloat(jo, "item_percentage"));
            entity.setSell_flag(JSONUtil.getInt(jo, "mas_deduct_flag"));
            if (entity.getSell_flag() == 1) {
                entity.setSell_cut(JSONUtil.getFloat(jo, "mas_deduct_info"));
            } else if (entity.getSell_flag() == 2) {
                entity.setSell_ratio(JSONUtil.getFloat(jo, "mas_deduct_info"));
            }
            entity.setBonus_list(JSONUtil.getString(jo, "bonus_list"));
            entity.setSpecify_flag(JSONUtil.getInt(jo, "specify_flag"));
            entity.setStaff_num(JSONUtil.getInt(jo, "staff_num"));
        }

        return entity;
    }

    /**
     * 从充值信息获取提成
     * 
     * @return
     */
    public static CalEntity getSelItemEntityDataForCardList(JSONObject jo) {
        CalEntity entity = new CalEntity();
        // A non-zero recharge_cut gives draw type 1, so initItemSel takes it as a percent of the
        // total; for example, 5 on a total of 300 gives 15. Otherwise recharge_cost is used as a
        // fixed amount.
        Float card_cut = JSONUtil.getFloat(jo, "recharge_cut");
        Float card_cost = JSONUtil.getFloat(jo, "recharge_cost");
        if (card_cut.floatValue() != 0) {
            entity.setItem_draw_type(1);
            entity.setItem_percentage(card_cut);
        } else {
            entity.setItem_draw_type(0);
            entity.setItem_percentage(card_cost);
        }
        return entity;
    }

    /**
     * 从开卡信息获取提成
     * 
     * @param jo
     * @return
     */
    public static CalEntity getSelItemEntityDataForCardListForOpenCard(
            JSONObject jo) {
        CalEntity entity = new CalEntity();
        // Same rule as the recharge case, using card_cut and card_cost.
        Float card_cut = JSONUtil.getFloat(jo, "card_cut");
        Float card_cost = JSONUtil.getFloat(jo, "card_cost");
        if (card_cut.floatValue() != 0) {
            entity.setItem_draw_type(1);
            entity.setItem_percentage(card_cut);
        } else {
            entity.setItem_draw_type(0);
            entity.setItem_percentage(card_cost);
        }
        return entity;
    }

    /**
     * The plan for one item. It is Serializable, and its role map is filled only by setBonus_list.
     */
    public static class CalEntity implements Serializable {
        private int item_id;
        private String bonus_list;
        private int specify_flag;
        private int staff_num;
        private int item_draw_type;
        private float item_percentage;
        private int sell_flag; // 销售提成标记
        private float sell_cut; // 项目销售提成
        private float sell_ratio; // 项目销售提成的比例
        private Map<String, BonusListItem> bonusListItemMap = new HashMap<String, BonusListItem>();

        public int getItem_id() {
            return item_id;
        }

        public void setItem_id(int item_id) {
            this.item_id = item_id;
        }

        public String getBonus_list() {
            return bonus_list;
        }

        public void setBonus_list(String bonus_list) {
            this.bonus_list = bonus_list;
            // Blank input leaves the map as it is. Parsed entries are added without clearing older
            // ones, and a role name that appears twice keeps its last entry.
            if (bonus_list != null && !bonus_list.trim().equals("")) {
                List<BonusListItem> bonusListItems = (List) JsonModelUtils
                        .getListEntityFrom(this.bonus_list,
                                new TypeToken<List<BonusListItem>>() {
                                }.getType());
                if (bonusListItems != null) {
                    for (BonusListItem item : bonusListItems) {
                        bonusListItemMap.put(item.getRole_name(), item);
                    }
                }
            }
        }

        public BonusListItem getBonusListItemByRoleName(String role_name) {
            // Returns null for a role that is not in the plan, and callers check for that before
            // using the result.
            return bonusListItemMap.get(role_name);
        }

        public int getSpecify_flag() {
            return specify_flag;
        }

        public void setSpecify_flag(int specify_flag) {
            this.specify_flag = specify_flag;
        }

        public int getStaff_num() {
            return staff_num;
        }

        public void setStaff_num(int staff_num) {
            this.staff_num = staff_num;
        }

        public int getItem_draw_type() {
            return item_draw_type;
        }

        public void setItem_draw_type(int item_draw_type) {
            this.item_draw_type = item_draw_type;
        }

        public float getItem_percentage() {
            return item_percentage;
        }

        public void setItem_percentage(float item_percentage) {
            this.item_percentage = item_percentage;
        }

        public int getSell_flag() {
            return sell_flag;
        }

        public void setSell_flag(int sell_flag) {
            this.sell_flag = sell_flag;
        }

        public float getSell_cut() {
            return sell_cut;
        }

        public void setSell_cut(float sell_cut) {
            this.sell_cut = sell_cut;
        }

        public float getSell_ratio() {
            return sell_ratio;
        }

        public void setSell_ratio(float sell_ratio) {
            this.sell_ratio = sell_ratio;
        }

        /**
         * One role entry from the bonus_list JSON, filled by field name. The cut flags use 1 for a
         * fixed amount and 2 for a percent of the item total, as resetTcLogic reads them.
         */
        public static class BonusListItem implements Serializable {

            private int labour_cut_flag; // 项目经手提成标记，1 按金额，2 按比例
            private float labour_cut; // 项目的经手提成
            private int sell_cut_flag; // 项目销售提成标记，1 按金额，2 按比例
            private float sell_cut; // 项目销售提成
            private int labour_cut_specify_flag; // 指定时的经手提成标记

            private int sell_cut_specify_flag; // 指定时的销售提成标记
            private float sell_cut_specify; // 指定时的销售提成
            private float labour_cut_specify; // 指定时的经手提成
            private float labour_achievement; // 项目的经手业绩
            private float sell_achievement; // 项目销售业绩
            private int labour_achievement_flag; // 项目经手业绩标记
            private int sell_achievement_flag; // 项目销售业绩标记
            private String role_name; // 角色名

            public int getLabour_achievement_flag() {
                return labour_achievement_flag;
            }

            public void setLabour_achievement_flag(int labour_achievement_flag) {
                this.labour_achievement_flag = labour_achievement_flag;
            }

            public float getLabour_achievement() {
                return labour_achievement;
            }

            public void setLabour_achievement(float labour_achievement) {
                this.labour_achievement = labour_achievement;
            }

            public int getSell_achievement_flag() {
                return sell_achievement_flag;
            }

            public void setSell_achievement_flag(int sell_achievement_flag) {
                this.sell_achievement_flag = sell_achievement_flag;
            }

            public float getSell_achievement() {
                return sell_achievement;
            }

            public void setSell_achievement(float sell_achievement) {
                this.sell_achievement = sell_achievement;
            }

            public String getRole_name() {
                return role_name;
            }

            public void setRole_name(String role_name) {
                this.role_name = role_name;
            }

            public int getLabour_cut_flag() {
                return labour_cut_flag;
            }

            public void setLabour_cut_flag(int labour_cut_flag) {
                this.labour_cut_flag = labour_cut_flag;
            }

            public int getSell_cut_flag() {
                return sell_cut_flag;
            }

            public void setSell_cut_flag(int sell_cut_flag) {
                this.sell_cut_flag = sell_cut_flag;
            }

            public int getLabour_cut_specify_flag() {
                return labour_cut_specify_flag;
            }

            public void setLabour_cut_specify_flag(
                    int labour_cut_specify_flag) {
                this.labour_cut_specify_flag = labour_cut_specify_flag;
            }

            public int getSell_cut_specify_flag() {
                return sell_cut_specify_flag;
            }

            public void setSell_cut_specify_flag(int sell_cut_specify_flag) {
                this.sell_cut_specify_flag = sell_cut_specify_flag;
            }

            public float getLabour_cut() {
                return labour_cut;
            }

            public void setLabour_cut(float labour_cut) {
                this.labour_cut = labour_cut;
            }

            public float getLabour_cut_specify() {
                return labour_cut_specify;
            }

            public void setLabour_cut_specify(float labour_cut_specify) {
                this.labour_cut_specify = labour_cut_specify;
            }

            public float getSell_cut() {
                return sell_cut;
            }

            public void setSell_cut(float sell_cut) {
                this.sell_cut = sell_cut;
            }

            public float getSell_cut_specify() {
                return sell_cut_specify;
            }

            public void setSell_cut_specify(float sell_cut_specify) {
                this.sell_cut_specify = sell_cut_specify;
            }

        }

    }

    /**
     * 职位分组
     */
    public static class JobGroupEntiy {
        private int labour_cut_flag; // 项目经手提成标记
        private float labour_cut; // 项目的经手提成
        private int sell_cut_flag; // 项目销售提成标记
        private float sell_cut; // 项目销售提成
        private float labour_cut_specify; // 指定时的经手提成

        private float sell_cut_specify; // 指定时的销售提成
        private float sell_ratio;
        private float labour_ratio;
        private float sell_ratio_specify;
        private String role_name; // 角色名

        public String getRole_name() {
            return role_name;
        }

        public void setRole_name(String role_name) {
            this.role_name = role_name;
        }

        public int getLabour_cut_flag() {
            return labour_cut_flag;
        }

        public void setLabour_cut_flag(int labour_cut_flag) {
            this.labour_cut_flag = labour_cut_flag;
        }

        public int getSell_cut_flag() {
            return sell_cut_flag;
        }

        public void setSell_cut_flag(int sell_cut_flag) {
            this.sell_cut_flag = sell_cut_flag;
        }

        public float getLabour_cut() {
            return labour_cut;
        }

        public void setLabour_cut(float labour_cut) {
            this.labour_cut = labour_cut;
        }

        public float getLabour_cut_specify() {
            return labour_cut_specify;
        }

        public void setLabour_cut_specify(float labour_cut_specify) {
            this.labour_cut_specify = labour_cut_specify;
        }

        public float getLabour_ratio() {
            return labour_ratio;
        }

        public void setLabour_ratio(float labour_ratio) {
            this.labour_ratio = labour_ratio;
        }

        public float getSell_cut() {
            return sell_cut;
        }

        public void setSell_cut(float sell_cut) {
            this.sell_cut = sell_cut;
        }

        public float getSell_cut_specify() {
            return sell_cut_specify;
        }

        public void setSell_cut_specify(float sell_cut_specify) {
            this.sell_cut_specify = sell_cut_specify;
        }

        public float getSell_ratio() {
            return sell_ratio;
        }

        public void setSell_ratio(float sell_ratio) {
            this.sell_ratio = sell_ratio;
        }

        public float getSell_ratio_specify() {
            return sell_ratio_specify;
        }

        public void setSell_ratio_specify(float sell_ratio_specify) {
            this.sell_ratio_specify = sell_ratio_specify;
        }

    }

    /**
     * 经手员工的adapter 对象
     * 
     */
    public class SelectStaffAdapter extends BaseAdapter {
        private List<JSONObject> dataInner;
        private String key_word = "";
        private final BaseActivity baseActivity;
        private final boolean is_single_sel;

        public SelectStaffAdapter(BaseActivity baseActivity, boolean is_single_sel) {
            super();
            this.baseActivity = baseActivity;
            this.is_single_sel = is_single_sel;
        }

        @Override
        public int getCount() {
            // dataInner is null while a load is in progress, which shows an empty list.
            return dataInner == null ? 0 : dataInner.size();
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
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = baseActivity.getLayoutInflater().inflate(
                        R.layout.usr_staff_from_staff_head_popwindow_litem,
                        null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            bindViewLogic(viewHolder, dataInner.get(position));
            return convertView;
        }

        /**
         * Marks every result as not selected.
         */
        private void clearJsonListSelect() {
            for (JSONObject jo : dataInner) {
                JSONUtil.put(jo, "sel", false);
            }
        }

        private void bindViewLogic(ViewHolder viewHolder,
                final JSONObject jsonObject) {
            String staff_mobile = JSONUtil.getString(jsonObject, "staff_mobile");
            // The mobile number is added in brackets only when it is not blank.
            if (staff_mobile == null || staff_mobile.trim().equals("")) {
                bv(viewHolder.tv_content,
                        JSONUtil.getString(jsonObject, "staff_name"));
            } else {
                bv(viewHolder.tv_content,
                        JSONUtil.getString(jsonObject, "staff_name")
                                + "("
                                + JSONUtil.getString(jsonObject,
                                        "staff_mobile") + ")");
            }
            viewHolder.tv_name.setSelected(JSONUtil.getBoolean(jsonObject,
                    "sel"));
            viewHolder.tv_name.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    TextView tv = (TextView) v;
                    // In single-select mode, all marks are cleared and the tapped row is recorded
                    // as the choice before this row's own mark is toggled and stored.
                    if (is_single_sel) {
                        clearJsonListSelect();
                        onFromStaffItemCheckBoxClickForSingleSel(v, jsonObject);
                        adapterJson.notifyDataSetChanged();
                        adapterJson.notifyDataSetInvalidated();
                    }
                    boolean z = false;
                    if (!tv.isSelected()) {
                        z = true;
                    } else {
                        z = false;
                    }
                    tv.setSelected(z);
                    JSONUtil.put(jsonObject, "sel", z);
                }

            });

        }

        public void setKey_word(String key_word) {
            this.key_word = key_word;

        }

        public List<JSONObject> getData() {
            return dataInner;
        }

        /**
         * 员工列表的自动刷新
         */
        private void initStaffFromAdapterData() {
            // Requests up to 999 staff matching the keyword on page 1 for the current shop. The
            // results are then filtered against the rows already in data.
            Map<String, Object> pars = baseActivity.getPar();
            pars.put("shop_id", UserDataUtils.getInstance().getShop_id());
            pars.put("key_word", key_word);
            pars.put("rows", 999);
            pars.put("page", 1);
            doPostInDialog(baseActivity, "/staff/search", 6, pars,
                    new DhNetCallBack() {
                        @Override
                        public void doInUi(Response response) {
                            if (response.isSuccess()) {
                                JSONArray arrayresult = new JSONArray();
                                try {
                                    JSONArray array = response.jSONArray();
                                    Set<Integer> datas = new HashSet<Integer>();
                                    boolean ignore_flag = false;
                                    // ignore_flag is on under a multi-staff plan while adding for
                                    // a role or replacing a row. While on, only staff whose rows
                                    // have no role or the default role are excluded, so a staff
                                    // member who holds one named role can still be picked for
                                    // another. For example, with staff 7 in role A and staff 9
                                    // with the default role, adding role B lists 7 and hides 9.
                                    if (innerDataEntity != null
                                            && innerDataEntity.getCalEntity() != null) {
                                        if (innerDataEntity.getCalEntity()
                                                .getStaff_num() > 1
                                                && (cur_jobGroupEntiy != null || change_position != -1)) {
                                            ignore_flag = true;
                                        } else {
                                            ignore_flag = false;
                                        }
                                    }

                                    // Replacing a row whose role is missing or the default turns
                                    // the flag off again, so every staff member already in data is
                                    // hidden.
                                    if (change_position != -1) {
                                        JSONObject tmpChange = data
                                                .get(change_position);
                                        if (tmpChange != null) {
                                            String role_name = JSONUtil
                                                    .getString(tmpChange,
                                                            "role_name");
                                            if (role_name == null
                                                    || role_name
                                                            .equals("经手员工")) {
                                                ignore_flag = false;
                                            }
                                        }
                                    }

                                    for (JSONObject jo : data) {
                                        int staff_id = JSONUtil.getInt(jo,
                                                "staff_id");
                                        String role_name = JSONUtil.getString(
                                                jo, "role_name");
                                        if (ignore_flag) {
                                            if (role_name == null
                                                    || role_name
                                                            .equals("经手员工"))
                                                datas.add(staff_id);
                                        } else {
                                            datas.add(staff_id);
                                        }

                                    }

                                    // 排除掉已经添加了的员工
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject jo = JSONUtil
                                                .getJSONObjectAt(array, i);
                                        int staff_id = JSONUtil.getInt(jo,
                                                "staff_id");
                                        if (!datas.contains(staff_id)) {
                                            arrayresult.put(jo);
                                        }

                                    }
                                } catch (RuntimeException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // The filtered list replaces the old one even when filtering
                                // stopped early on an error.
                                SelectStaffAdapter.this.setData(arrayresult);
                                SelectStaffAdapter.this.notifyDataSetChanged();
                            }

                        }

                    });
        }

        /**
         * 按角色和更换状态决定是否加入结果
         * 
         * @param staff_id
         * @param datas
         * @param arrayresult
         * @param jo
         */
        private void dealContainsSaff(int staff_id, Collection<Integer> datas,
                JSONArray arrayresult, JSONObject jo) {
            String role_name_sel = JSONUtil.getString(jo, "role_name");
            if (cur_jobGroupEntiy != null) {
                if (role_name_sel == null || role_name_sel.equals("经手员工")) {
                    if (!datas.contains(staff_id)) {
                        arrayresult.put(jo);
                    }
                } else {
                    // 如果是更换状态
                    if (change_position != -1) {
                        String role_name_sel_change = JSONUtil.getString(
                                data.get(change_position), "role_name");
                        if (role_name_sel_change == null
                                || role_name_sel_change.equals("经手员工")) {
                            if (!datas.contains(staff_id)) {
                                arrayresult.put(jo);
                            }

                        } else {
                            arrayresult.put(jo);
                        }
                    }
                    arrayresult.put(jo);
                }

            } else {
                if (!datas.contains(staff_id)) {
                    arrayresult.put(jo);
                }
            }
        }

        public void setData(JSONArray data) {
            // If reading fails, the objects read so far are kept.
            ArrayList<JSONObject> datatmp = new ArrayList<JSONObject>();
            try {
                for (int i = 0; i < data.length(); i++) {
                    datatmp.add(data.getJSONObject(i));
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.dataInner = datatmp;
        }

        public void cancel() {

        }

        public void refresh() {
            // The list is cleared first, so it shows empty while the new request runs.
            dataInner = null;
            notifyDataSetChanged();
            initStaffFromAdapterData();
        }

        class ViewHolder {

            private final TextView tv_content;
            private final TextView tv_name;

            public ViewHolder(View convertView) {
                tv_content = (TextView) convertView
                        .findViewById(R.id.tv_content);
                tv_name = (TextView) convertView.findViewById(R.id.tv_name);

            }
        }

    }

    /**
     * Receives the chosen staff names joined by 、, or "" when there are none.
     */
    public interface SelCallBack {

        void result(String string);
    }

}
