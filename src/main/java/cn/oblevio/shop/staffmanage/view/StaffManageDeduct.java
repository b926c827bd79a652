/*
 * An Android screen for editing a staff member's commission settings. It handles two kinds, labour
 * and sell, and each kind has a mode flag from 0 to 3 plus segment lists. One of two launchers
 * starts it, and onCreate turns the intent extras into flags and Gson-decoded SectionListEntity
 * lists, then passes them to the presenter, which calls back through getSuccessd and
 * deductTypeShow. Two adapters draw the segments of the kind in deduct_type and write each edit
 * straight into the shared entities. The presenter reads the result back through the flag and JSON
 * getters. The save button stays disabled until the first change.
 */
package cn.oblevio.shop.staffmanage.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.staffmanage.bean.SectionListEntity;
import cn.oblevio.shop.staffmanage.presenter.StaffManageDeductPresenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Acts both as the view the presenter drives and as the click listener for every tappable header,
 * option row and footer control.
 */
public class StaffManageDeduct extends BaseActivity implements View.OnClickListener, IStaffManageDeduct {
    /**
     * This key and STAFF_ID are written only by the first launcher, so the second launcher always
     * leaves way and staff_id at 0.
     */
    private static final String WAY = "WAY";
    private static final String STAFF_ID = "STAFF_ID";
    /**
     * Same value the first launcher stores under WAY; when way is 1, leaving the screen also calls
     * toStaffInfo on the presenter.
     */
    public static final int INFO_WAY = 1;
    public static final String DEDUCT_TYPE = "DEDUCT_TYPE";// 提成类型
    public static final String DEDUCT_CONTENT = "DEDUCT_CONTENT";// 工作提成内容sectionList
    public static final String DEDUCT_CONTENT_SELL = "DEDUCT_CONTENT_SELL";// 销售提成内容sectionList_sell
    public static final String IS_SECTION_CUT = "IS_SECTION_CUT";// 工作提成单选
    public static final String SELL_DEDUCT_FLAG = "SELL_DEDUCT_FLAG";// 销售提成单选
    public static final String SOURCE_SHOP_SID = "source_shop_sid";
    public static final String LOAN_STATUS = "loan_status";
    public final static int DEDUCT_LABOUR = 0;// 劳动提成
    public final static int DEDUCT_SELL = 1;// 销售提成

    /**
     * deduct_type picks which kind is on screen, and so which of the two flags and list pairs the
     * UI and the adapters use.
     */
    private int deduct_type, is_section_cut, sell_deduct_flag;
    /**
     * onCreate decodes only one list of each pair, chosen by that kind's flag; getSuccessd later
     * replaces all four lists.
     */
    List<SectionListEntity> sectionList,  sectionList_sell;// 新建劳动提成总业绩,销售提成总业绩
    List<SectionListEntity> ladder_list, ladder_list_sell;// 新建劳动提成，销售提成阶梯分段
    /**
     * Shared pointer to the list being edited, reassigned by each adapter's getCount and by the
     * add button, so row listeners act on whichever list was counted last.
     */
    List<SectionListEntity> listDate;

    private TextView v_card_text, c_card_text, text_base, text_achievement, text_achievement3, tv_title;
    private View tv_hook1, tv_hook2, tv_hook3;
    private View v_card_line, c_card_line;
    private View deduct_footer;
    private View act_right;
    private ListView lv_deduct;
    /**
     * loan_status of 1 or a nonzero source_shop_sid locks modes 2 and 3; a click on those rows is
     * then ignored with no feedback.
     */
    private int way,loan_status,source_shop_sid;

    private Gson gson;
    private MBaseAdapter mBaseAdapter;
    private MLadderAdapter mLadderAdapter;
    private TextView tv_right_text;
    private static final String TAG = "ssssssssssssssssssssssssssssssss";

    /**
     * Static, but no presenter is reused: each onCreate replaces it with a fresh one bound to the
     * new instance, and finish() nulls it.
     */
    private static StaffManageDeductPresenter staffManageDeductPresenter;

    /**
     * Opens the screen for an existing staff member with WAY set to 1 but no flags or JSON, so
     * onCreate sees both flags as 0 and null strings. FLAG_ACTIVITY_NEW_TASK allows starting from
     * a context that is not an Activity.
     */
    public static void startActivity(Context context, int staff_id, int loan_status, int source_shop_sid, int type) {
        Intent intent = new Intent(context, StaffManageDeduct.class);
        intent.putExtra(STAFF_ID, staff_id);
        intent.putExtra(DEDUCT_TYPE, type);
        intent.putExtra(LOAN_STATUS, loan_status);
        intent.putExtra(SOURCE_SHOP_SID, source_shop_sid);
        intent.putExtra(WAY, 1);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * @param context
     * @param type        0为劳动提成，1为销售提成
     * @param isWDeduct   提成单选 0为都没选 1为基础提成 2为总额分段 3为阶梯分段
     * @param isSDeduct   销售提成单选 0为都没选 1为基础提成 2为总额分段 3为阶梯分段
     * @param work        工作提成内容链表
     * @param sell        销售提成内容链表
     */
    public static void startActivity(Context context, int type, int isWDeduct, int isSDeduct, String work, String sell) {
        // This launcher sets no WAY or STAFF_ID, so way stays 0, and the save path and back path
        // skip toStaffInfo.
        Intent intent = new Intent(context, StaffManageDeduct.class);
        // A type other than 0 or 1 adds no DEDUCT_TYPE extra, and onCreate then falls back to
        // DEDUCT_LABOUR.
        if (type == 0) {
            intent.putExtra(DEDUCT_TYPE, DEDUCT_LABOUR);
        } else if (type == 1) {
            intent.putExtra(DEDUCT_TYPE, DEDUCT_SELL);
        }
        intent.putExtra(IS_SECTION_CUT, isWDeduct);
        intent.putExtra(SELL_DEDUCT_FLAG, isSDeduct);
        // JSON is attached only for modes 2 and 3; for modes 0 and 1 the extra is absent,
        // getStringExtra returns null and Gson decodes it to a null list.
        if (isWDeduct == 2 || isWDeduct == 3) {
            intent.putExtra(DEDUCT_CONTENT, work);
        }
        if (isSDeduct == 2 || isSDeduct == 3) {
            intent.putExtra(DEDUCT_CONTENT_SELL, sell);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because every findViewById there depends on it.
        setContentView(R.layout.deduct_add1);
        initView();
        gson = new Gson();
        way = getIntent().getIntExtra(WAY, 0);
        int staff_id = getIntent().getIntExtra(STAFF_ID, 0);
        deduct_type = getIntent().getIntExtra(DEDUCT_TYPE, DEDUCT_LABOUR);// 0为劳动提成，1为销售提成
        is_section_cut = getIntent().getIntExtra(IS_SECTION_CUT, 0);
        sell_deduct_flag = getIntent().getIntExtra(SELL_DEDUCT_FLAG, 0);
        source_shop_sid = getIntent().getIntExtra(SOURCE_SHOP_SID, 0);
        loan_status = getIntent().getIntExtra(LOAN_STATUS, 0);
        String section_list = getIntent().getStringExtra(DEDUCT_CONTENT);
        String section_list_sell = getIntent().getStringExtra(DEDUCT_CONTENT_SELL);
        // Example: with is_section_cut 3 the JSON goes into ladder_list and sectionList stays
        // null; with any other value it goes into sectionList and ladder_list stays null.
        if (is_section_cut == 3) {
            ladder_list = gson.fromJson(section_list, new TypeToken<List<SectionListEntity>>() {
            }.getType());
        } else {
            sectionList = gson.fromJson(section_list, new TypeToken<List<SectionListEntity>>() {
            }.getType());
        }
        if (sell_deduct_flag == 3) {
            ladder_list_sell = gson.fromJson(section_list_sell, new TypeToken<List<SectionListEntity>>() {
            }.getType());
        } else {
            sectionList_sell = gson.fromJson(section_list_sell, new TypeToken<List<SectionListEntity>>() {
            }.getType());
        }
        // Each instance, including one recreated without finish(), binds a fresh presenter.
        staffManageDeductPresenter = new StaffManageDeductPresenter(this);
        // Both adapters are built before the presenter call, so any callback into getSuccessd or
        // deductTypeShow finds them ready to notify.
        mBaseAdapter = new MBaseAdapter();
        mLadderAdapter = new MLadderAdapter();
        staffManageDeductPresenter.getDeductInfo(staff_id, way, is_section_cut, sell_deduct_flag, sectionList, sectionList_sell, ladder_list, ladder_list_sell);
        // The footer is added before any setAdapter call; older ListView versions accept footers
        // only before an adapter is set.
        lv_deduct.addFooterView(deduct_footer);
        // This chooses the initial adapter from either kind's flag. Example: labour 0 and sell 2
        // selects mBaseAdapter. Labour 2 and sell 3 also selects it, because the mode-2 check
        // comes first; isCut later swaps the adapter to match the kind on screen.
        if (is_section_cut == 2 || sell_deduct_flag == 2) {
            lv_deduct.setAdapter(mBaseAdapter);
        } else if (is_section_cut == 3 || sell_deduct_flag == 3) {
            lv_deduct.setAdapter(mLadderAdapter);
        }
    }

    //这一部分是界面初始化
    private void initView() {
        View ll_v_card = findViewById(R.id.ll_v_card);
        View ll_c_card = findViewById(R.id.ll_c_card);
        v_card_text = (TextView) findViewById(R.id.v_card_text);
        c_card_text = (TextView) findViewById(R.id.c_card_text);
        v_card_line = findViewById(R.id.v_card_line);
        c_card_line = findViewById(R.id.c_card_line);
        tv_hook1 = findViewById(R.id.tv_hook1);
        tv_hook2 = findViewById(R.id.tv_hook2);
        tv_hook3 = findViewById(R.id.tv_hook3);
        text_base = (TextView) findViewById(R.id.text_base);
        text_achievement = (TextView) findViewById(R.id.text_achievement);
        text_achievement3 = (TextView) findViewById(R.id.text_achievement3);
        tv_right_text = (TextView) findViewById(R.id.tv_right_text);
        tv_title = (TextView) findViewById(R.id.act_tv_title);
        act_right = findViewById(R.id.ly_act_right);
        View act_left = findViewById(R.id.ly_act_left);
        lv_deduct = (ListView) findViewById(R.id.lv_deduct);
        findViewById(R.id.tv_arrow).setVisibility(View.GONE);
        // Save starts grey and disabled; changeSavabtColor turns it white and clickable on the
        // first edit.
        tv_right_text.setText("保存");
        tv_right_text.setTextColor(Color.GRAY);
        // Inflated with no parent and added to the list in onCreate; it holds the tv_plus control
        // that appends a segment.
        deduct_footer = getLayoutInflater().inflate(R.layout.deduct_footer, null);
        View ll_sele1 = findViewById(R.id.ll_sele1);
        View ll_sele2 = findViewById(R.id.ll_sele2);
        View ll_sele3 = findViewById(R.id.ll_sele3);
        act_left.setOnClickListener(this);
        act_right.setOnClickListener(this);
        act_right.setClickable(false);
        ll_sele1.setOnClickListener(this);
        ll_sele2.setOnClickListener(this);
        ll_sele3.setOnClickListener(this);
        ll_v_card.setOnClickListener(this);
        ll_c_card.setOnClickListener(this);
        deduct_footer.findViewById(R.id.tv_plus).setOnClickListener(this);
    }

    @Override
    public void finish() {
        // Drops the static reference so it does not keep this finished instance alive.
        staffManageDeductPresenter = null;
        super.finish();
    }

    @Override
    public void showToast(String msg) {
        // Implements the view-interface toast by forwarding to the base activity's toast.
        toast(msg);
    }

    @Override
    public void deductTypeShow(int is_section_cut, int sell_deduct_flag) {
        if (deduct_type == DEDUCT_LABOUR) {// 劳动提成
            isCut(is_section_cut);
            text_base.setText("基础劳动提成");
            text_achievement.setText("劳动业绩提成 (总业绩达标)");
            text_achievement3.setText("劳动业绩提成 (阶梯分段)");
            tv_title.setText("劳动提成");
            v_card_text.setTextColor(Color.parseColor("#fc49ad"));
            c_card_text.setTextColor(Color.parseColor("#7C7C7C"));
            v_card_line.setBackgroundResource(R.color.tclrTipRed1);
            c_card_line.setBackgroundResource(R.color.linebg);
        }
        if (deduct_type == DEDUCT_SELL) {// 销售提成
            isCut(sell_deduct_flag);
            text_base.setText("基础销售提成");
            text_achievement.setText("销售业绩提成 (总业绩达标)");
            text_achievement3.setText("销售业绩提成 (阶梯分段)");
            tv_title.setText("销售提成");
            c_card_text.setTextColor(Color.parseColor("#fc49ad"));
            v_card_text.setTextColor(Color.parseColor("#7C7C7C"));
            v_card_line.setBackgroundResource(R.color.linebg);
            c_card_line.setBackgroundResource(R.color.tclrTipRed1);
        }
    }

    /**
     * Turns a mode into UI state: the selected option gets bt_ios_o and the others bt_ios_c. Modes
     * 2 and 3 show the list and switch to the matching adapter, 0 and 1 hide it, and values
     * outside 0 to 3 change nothing.
     */
    private void isCut(int is_cut) {
        if (is_cut == 2) {// 显示总分段
            tv_hook1.setBackgroundResource(R.drawable.bt_ios_c);
            tv_hook2.setBackgroundResource(R.drawable.bt_ios_o);
            tv_hook3.setBackgroundResource(R.drawable.bt_ios_c);
            // Setting the adapter again runs getCount, which points listDate at the total list of
            // the current kind.
            lv_deduct.setVisibility(View.VISIBLE);
            lv_deduct.setAdapter(mBaseAdapter);
            mBaseAdapter.notifyDataSetChanged();
        } else if (is_cut == 1) {
            tv_hook1.setBackgroundResource(R.drawable.bt_ios_o);
            tv_hook2.setBackgroundResource(R.drawable.bt_ios_c);
            tv_hook3.setBackgroundResource(R.drawable.bt_ios_c);
            lv_deduct.setVisibility(View.GONE);
        } else if (is_cut == 0) {
            tv_hook1.setBackgroundResource(R.drawable.bt_ios_c);
            tv_hook2.setBackgroundResource(R.drawable.bt_ios_c);
            tv_hook3.setBackgroundResource(R.drawable.bt_ios_c);
            lv_deduct.setVisibility(View.GONE);
        } else if (is_cut == 3) {
            tv_hook1.setBackgroundResource(R.drawable.bt_ios_c);
            tv_hook2.setBackgroundResource(R.drawable.bt_ios_c);
            tv_hook3.setBackgroundResource(R.drawable.bt_ios_o);
            lv_deduct.setVisibility(View.VISIBLE);
            // Setting the ladder adapter repoints listDate at the ladder list of the current kind.
            lv_deduct.setAdapter(mLadderAdapter);
            mLadderAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        super.beforeOnCreate(savedInstanceState);
        // Sets the custom action bar layout before onCreate calls initView, since initView looks
        // up its title and left and right controls.
        setActionBarView(R.layout.staff_manage_list_actionbar);
    }

    @Override
    public void onBackPressed() {
        // Mirrors the left action-bar button: when opened by the first launcher, the presenter is
        // told to return to staff info before the activity closes.
        if (way == 1) {
            staffManageDeductPresenter.toStaffInfo();
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Each branch changes the local flags and UI only; nothing is sent until save calls
        // modifyDeduct.
        switch (v.getId()) {
            case R.id.ly_act_left://返回单击事件监听
                if (way == 1) {
                    staffManageDeductPresenter.toStaffInfo();
                }
                // finish runs after toStaffInfo because finish clears the static presenter.
                finish();
                break;
            case R.id.ly_act_right:// 保存单击事件监听
                // The save control only receives clicks after changeSavabtColor has made it
                // clickable.
                clickSave();
                break;
            case R.id.ll_v_card:// 劳动提成切换
                // Acts only on a real switch. It restores the other kind's stored mode through
                // isCut and counts the switch as a change that enables save.
                if (deduct_type != DEDUCT_LABOUR) {
                    v_card_text.setTextColor(Color.parseColor("#fc49ad"));
                    c_card_text.setTextColor(Color.parseColor("#7C7C7C"));
                    v_card_line.setBackgroundResource(R.color.tclrTipRed1);
                    c_card_line.setBackgroundResource(R.color.linebg);
                    deduct_type = DEDUCT_LABOUR;
                    isCut(is_section_cut);
                    changeSavabtColor();
                    tv_title.setText("劳动提成");
                    text_base.setText("基础劳动提成");
                    text_achievement.setText("劳动业绩提成 (总业绩达标)");
                    text_achievement3.setText("劳动业绩提成 (阶梯分段)");
                }
                break;
            case R.id.ll_c_card:// 销售提成切换
                if (deduct_type != DEDUCT_SELL) {
                    c_card_text.setTextColor(Color.parseColor("#fc49ad"));
                    v_card_text.setTextColor(Color.parseColor("#7C7C7C"));
                    v_card_line.setBackgroundResource(R.color.linebg);
                    c_card_line.setBackgroundResource(R.color.tclrTipRed1);
                    deduct_type = DEDUCT_SELL;
                    isCut(sell_deduct_flag);
                    changeSavabtColor();
                    tv_title.setText("销售提成");
                    text_base.setText("基础销售提成");
                    text_achievement.setText("销售业绩提成 (总业绩达标)");
                    text_achievement3.setText("销售业绩提成 (阶梯分段)");
                }
                break;
            // Toggles base mode for the current kind. Example: labour flag 1 becomes 0 and hook 1
            // is cleared again; any other value, such as 2, becomes 1. In both cases the list is
            // hidden.
            case R.id.ll_sele1:// 基础提成切换
                tv_hook1.setBackgroundResource(R.drawable.bt_ios_o);
                tv_hook2.setBackgroundResource(R.drawable.bt_ios_c);
                tv_hook3.setBackgroundResource(R.drawable.bt_ios_c);
                lv_deduct.setVisibility(View.GONE);
                if (deduct_type == DEDUCT_LABOUR) {
                    if (is_section_cut == 1) {
                        is_section_cut = 0;
                        tv_hook1.setBackgroundResource(R.drawable.bt_ios_c);
                    } else {
                        is_section_cut = 1;
                    }
                } else if (deduct_type == DEDUCT_SELL) {
                    if (sell_deduct_flag == 1) {
                        sell_deduct_flag = 0;
                        tv_hook1.setBackgroundResource(R.drawable.bt_ios_c);
                    } else {
                        sell_deduct_flag = 1;
                    }
                }
                changeSavabtColor();
                break;
            case R.id.ll_sele2:// 总额分段切换 贷款人不能编辑
                // Total-achievement mode can only be changed when the staff member is not locked
                // by loan_status or source_shop_sid.
                if (loan_status != 1 && source_shop_sid == 0) {
                    tv_hook1.setBackgroundResource(R.drawable.bt_ios_c);
                    tv_hook2.setBackgroundResource(R.drawable.bt_ios_o);
                    tv_hook3.setBackgroundResource(R.drawable.bt_ios_c);
                    lv_deduct.setVisibility(View.VISIBLE);
                    // Example: a labour flag already 2 toggles to 0, which clears hook 2 and hides
                    // the list; any other value becomes 2 and the list stays visible.
                    if (deduct_type == DEDUCT_LABOUR) {
                        if (is_section_cut == 2) {
                            is_section_cut = 0;
                            tv_hook2.setBackgroundResource(R.drawable.bt_ios_c);
                            lv_deduct.setVisibility(View.GONE);
                        } else {
                            is_section_cut = 2;
                        }
                    } else if (deduct_type == DEDUCT_SELL) {
                        if (sell_deduct_flag == 2) {
                            sell_deduct_flag = 0;
                            tv_hook2.setBackgroundResource(R.drawable.bt_ios_c);
                            lv_deduct.setVisibility(View.GONE);
                        } else {
                            sell_deduct_flag = 2;
                        }
                    }
                    // The base adapter is attached even when the toggle turns the mode off; the
                    // list is hidden in that case anyway.
                    lv_deduct.setAdapter(mBaseAdapter);
                    mBaseAdapter.notifyDataSetChanged();
                    changeSavabtColor();
                }
                break;
            case R.id.ll_sele3:// 阶梯分段切换 贷款人不能编辑
                // Same lock rule as the total-achievement option, applied to ladder mode.
                if (loan_status != 1 && source_shop_sid == 0) {
                    tv_hook1.setBackgroundResource(R.drawable.bt_ios_c);
                    tv_hook2.setBackgroundResource(R.drawable.bt_ios_c);
                    tv_hook3.setBackgroundResource(R.drawable.bt_ios_o);
                    lv_deduct.setVisibility(View.VISIBLE);
                    if (deduct_type == DEDUCT_LABOUR) {
                        if (is_section_cut == 3) {
                            is_section_cut = 0;
                            tv_hook3.setBackgroundResource(R.drawable.bt_ios_c);
                            lv_deduct.setVisibility(View.GONE);
                        } else {
                            is_section_cut = 3;
                        }
                    } else if (deduct_type == DEDUCT_SELL) {
                        if (sell_deduct_flag == 3) {
                            sell_deduct_flag = 0;
                            tv_hook3.setBackgroundResource(R.drawable.bt_ios_c);
                            lv_deduct.setVisibility(View.GONE);
                        } else {
                            sell_deduct_flag = 3;
                        }
                    }
                    // Attaching the ladder adapter repoints listDate at the current kind's ladder
                    // list before the rows redraw.
                    lv_deduct.setAdapter(mLadderAdapter);
                    mLadderAdapter.notifyDataSetChanged();
                    changeSavabtColor();
                }
                break;
            case R.id.tv_plus:
                // Picks the list to grow: the ladder list of the current kind when its flag is 3,
                // and otherwise its total list.
                if (deduct_type == DEDUCT_LABOUR) {
                    if (is_section_cut == 3) {
                        listDate = ladder_list;
                    } else {
                        listDate = sectionList;
                    }
                } else if (deduct_type == DEDUCT_SELL) {
                    if (sell_deduct_flag == 3) {
                        listDate = ladder_list_sell;
                    } else {
                        listDate = sectionList_sell;
                    }
                }
                // Caps a list at 8 segments. Example with 3 segments: the third segment's
                // end_result becomes -1 (shown blank), and a fourth is appended with blank start
                // and cut values, giving size 4.
                if (listDate.size() < 8) {
                    SectionListEntity sectionBean = new SectionListEntity();
                    listDate.get(listDate.size() - 1).setEnd_result(-1);
                    sectionBean.setStart_result(-1);
                    sectionBean.setEnd_result(100000000);
                    sectionBean.setCut_per(-1);
                    listDate.add(sectionBean);
                    // Both adapters are notified because either one may be attached and showing
                    // this same list.
                    mBaseAdapter.notifyDataSetChanged();
                    mLadderAdapter.notifyDataSetChanged();
                    changeSavabtColor();
                    // ListView.getCount includes the footer, so this scrolls to the footer and the
                    // new row becomes visible just above it.
                    lv_deduct.smoothScrollToPosition(lv_deduct.getCount() - 1);
                } else {
                    toast("只能添加8段");
                }
                break;
        }
    }

    private void clickSave() {
        // Moves focus onto the ll_sele2 row so any EditText in the list loses focus before the
        // presenter reads values through the getters.
        View viewById = findViewById(R.id.ll_sele2);
        viewById.setFocusable(true);
        viewById.setFocusableInTouchMode(true);
        viewById.requestFocus();
        // The presenter pulls flags and JSON back through getIsWDeduct, getIsSDeduct,
        // getWdeductData and getSdeductData.
        staffManageDeductPresenter.modifyDeduct(way);
    }

    @Override
    public void saveFailed(String msg) {
        // The presenter's message is not shown; the same fixed text appears for every save
        // failure.
        toast("网络请求失败");
    }

    @Override
    public void saveSuccessd() {
        // toStaffInfo runs whatever the value of way, and it must come before finish, which nulls
        // the static presenter.
        toast("保存成功");
        staffManageDeductPresenter.toStaffInfo();
        finish();
    }

    @Override
    public void getFailed(String msg) {
        // Load failures also show fixed text and leave the intent-decoded values in place.
        toast("网络请求失败");
    }

    @Override
    public void getSuccessd(int iw, int is, List w, List s, List lw, List ls) {
        // Replaces both flags and all four lists with the presenter's values; the lists are raw
        // List types and are assigned unchecked.
        is_section_cut = iw;
        sell_deduct_flag = is;
        ladder_list = lw;
        ladder_list_sell = ls;
        sectionList = w;
        sectionList_sell = s;
        // Notifying re-runs getCount, which points listDate at the new list for the current kind.
        mBaseAdapter.notifyDataSetChanged();
        mLadderAdapter.notifyDataSetChanged();
    }

    @Override
    public int getIsWDeduct() {
        // Returns the labour mode as last set by the intent, the presenter or the option rows.
        return is_section_cut;
    }

    @Override
    public int getIsSDeduct() {
        return sell_deduct_flag;
    }

    @Override
    public String getWdeductData() {
        if (is_section_cut == 2) {
            return gson.toJson(sectionList);
        } else if (is_section_cut == 3) {
            return gson.toJson(ladder_list);
        }
        return null;
    }

    @Override
    public String getSdeductData() {
        // Same rule for the sell kind: mode 2 gives sectionList_sell, mode 3 gives
        // ladder_list_sell, and any other mode gives null.
        if (sell_deduct_flag == 2) {
            return gson.toJson(sectionList_sell);
        } else if (sell_deduct_flag == 3) {
            return gson.toJson(ladder_list_sell);
        }
        return null;
    }

    private void changeSavabtColor() {
        // A one-way switch: once save is clickable it stays clickable, and the colour is set only
        // on that first change.
        if (!act_right.isClickable()) {
            act_right.setClickable(true);
            tv_right_text.setTextColor(Color.WHITE);
        }
    }

    //  焦点改变监听
    public class mFocusChange implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Runs on gaining and on losing focus, so merely tapping into a field enables save.
            changeSavabtColor();
        }
    }

    //总额

    class MBaseAdapter extends BaseAdapter {

        /**
         * Has a side effect: it points listDate at the total list of the current kind. getView and
         * the row listeners then use that list.
         */
        @Override
        public int getCount() {
            if (deduct_type == DEDUCT_LABOUR) {
                listDate = sectionList;
            } else if (deduct_type == DEDUCT_SELL) {
                listDate = sectionList_sell;
            }
            return listDate != null ? listDate.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself; the rows read their entity from listDate directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated for every call and convertView is ignored. Each EditText
            // therefore carries only this row's watchers and never stacks watchers from an earlier
            // position.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.deduct_add_item, null);
            TextView tv_achievement_text = (TextView) view.findViewById(R.id.tv_achievement_text);
            EditText ed_achievement = (EditText) view.findViewById(R.id.ed_achievement);
            EditText ed_proportion = (EditText) view.findViewById(R.id.ed_proportion);
            TextView delete = (TextView) view.findViewById(R.id.delete);

            // Row 0 has a disabled achievement field labelled "业绩大于" and no delete control. Row 1
            // has no delete control and keeps the layout's defaults. Rows from 2 on are editable
            // and deletable. Example: with three rows, only row 2 shows delete.
            if (position != 0 && position != 1) {
                ed_achievement.setEnabled(true);
                delete.setVisibility(View.VISIBLE);
                tv_achievement_text.setText("业绩达到");
            } else {
                delete.setVisibility(View.GONE);
                if (position == 0) {
                    ed_achievement.setEnabled(false);
                    tv_achievement_text.setText("业绩大于");
                }
            }
            // 删除item监听
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 删除数据条
                    listDate.remove(position);
                    // Removal uses the position captured when the row was bound and acts on
                    // listDate; both adapters are notified because either may be attached.
                    mBaseAdapter.notifyDataSetChanged();
                    mLadderAdapter.notifyDataSetChanged();
                    changeSavabtColor();
                }
            });

            //业绩达到输入框变化监听
            ed_achievement.setOnFocusChangeListener(new mFocusChange());
            // Writes the typed number into start_result. Empty text stores -1, and text such as
            // "1500" stores 1500.0. Text that does not parse, such as ".", throws inside the try
            // and leaves the entity unchanged.
            ed_achievement.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    float i = -1;
                    try {
                        if (!s.toString().equals("")) {
                            i = Float.parseFloat(s.toString());
                        }
                        SectionListEntity sectionBean = listDate.get(position);
                        sectionBean.setStart_result(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            ed_proportion.setOnFocusChangeListener(new mFocusChange());
            //提成比例输入框变化监听
            ed_proportion.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                // Writes the commission ratio into cut_per, using the same rule: empty text gives
                // -1, and text that does not parse leaves the value as it was.
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    float i = -1;
                    try {
                        if (!s.toString().equals("")) {
                            i = Float.parseFloat(s.toString());
                        }
                        SectionListEntity sectionBean = listDate.get(position);
                        sectionBean.setCut_per(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            // Text is set after the watchers are attached, so binding fires them. They write the
            // same value back: a start_result of 2000.0 shows as "2000.0" and parses back to
            // 2000.0, while -1 shows as "" and is stored as -1 again.
            SectionListEntity sectionBean = listDate.get(position);
            float start_result = sectionBean.getStart_result();
            float cut_per = sectionBean.getCut_per();
            // -1 is the blank marker for every field, both when displaying and when storing.
            ed_achievement.setText(start_result == -1 ? "" : start_result + "");
            ed_proportion.setText(cut_per == -1 ? "" : cut_per + "");
            return view;
        }
    }

    // 阶梯
    class MLadderAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Side effect: points listDate at the ladder list of the current kind for the rows
            // drawn after it.
            if (deduct_type == DEDUCT_LABOUR) {
                listDate = ladder_list;
            } else if (deduct_type == DEDUCT_SELL) {
                listDate = ladder_list_sell;
            }
            return listDate != null ? listDate.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            // Also inflated fresh on every call. The start field is tagged with its position so
            // the previous row's watcher can find it among the visible children.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.deduct_add_item2, null);
            TextView ed_s_achievement = (TextView) view.findViewById(R.id.ed_s_achievement);
            ed_s_achievement.setTag(position);
            EditText ed_achievement = (EditText) view.findViewById(R.id.ed_achievement);
            EditText ed_proportion = (EditText) view.findViewById(R.id.ed_proportion);
            TextView delete = (TextView) view.findViewById(R.id.delete);
            View arrow = view.findViewById(R.id.arrow);
            View line = view.findViewById(R.id.line);
            // The first and last rows cannot be deleted. Example: with four rows, only rows 1 and
            // 2 show delete.
            if (position == 0 || position == listDate.size() - 1) {
                delete.setVisibility(View.GONE);
            } else {
                ed_achievement.setEnabled(true);
                delete.setVisibility(View.VISIBLE);
            }
            // The last row hides its end field and shows the arrow instead, so it is the only
            // segment with no editable end.
            if (position == listDate.size() - 1) {
                ed_achievement.setVisibility(View.GONE);
                arrow.setVisibility(View.VISIBLE);
                line.setVisibility(View.GONE);
            } else {
                ed_achievement.setVisibility(View.VISIBLE);
                arrow.setVisibility(View.GONE);
                line.setVisibility(View.VISIBLE);
            }
            //阶梯删除
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listDate.remove(position);
                    // 删除数据条
                    mBaseAdapter.notifyDataSetChanged();
                    // Deleting a middle row leaves the neighbours' start and end values as they
                    // were.
                    mLadderAdapter.notifyDataSetChanged();
                    changeSavabtColor();
                }
            });
            ed_achievement.setOnFocusChangeListener(new mFocusChange());
            //阶梯业绩输入框变化监听
            ed_achievement.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Empty text stores -1. Unlike the other watchers, text that does not parse
                    // returns early and leaves the entity unchanged.
                    float i = -1;
                    if (!s.toString().equals("")) {
                        try {
                            i = Float.parseFloat(s.toString());
                        } catch (NumberFormatException e) {
                            return;
                        }
                    }
                    SectionListEntity sectionBean = listDate.get(position);
                    sectionBean.setEnd_result(i);
                    // Each end value becomes the next row's start. Example: typing "5000" in row 0
                    // sets row 0's end and row 1's start to 5000.0, and row 1's start field shows
                    // "5000.0".
                    if (position <= listDate.size() - 2) {
                        listDate.get(position + 1).setStart_result(i);
                        // Only a next row that is currently on screen can be found. If it is
                        // scrolled off, getTextView returns null, and the stored start_result
                        // appears the next time that row is drawn.
                        TextView nextTextView = getTextView();// end_result是下一个start_result
                        if (nextTextView != null) {
                            nextTextView.setText(i == -1 ? "" : i + "");
                        }
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {
                }

                //获取下一个s_achievement
                private TextView getTextView() {
                    // Scans only the children the ListView currently holds, which are the visible
                    // rows and possibly the footer.
                    for (int i = 0; i < parent.getChildCount(); i++) {
                        View childAt = parent.getChildAt(i);
                        if (childAt != null) {
                            View ed = childAt.findViewById(R.id.ed_s_achievement);
                            // The footer and any row with no start field or no tag are skipped, so
                            // the cast below only sees Integer tags set in getView.
                            if (ed != null&&ed.getTag()!=null) {
                                int tag = (Integer) ed.getTag();
                                if (tag == position + 1) {
                                    return (TextView) ed;
                                }
                            }
                        }
                    }
                    return null;
                }
            });
            ed_proportion.setOnFocusChangeListener(new mFocusChange());
            //阶梯提成比例输入框变化监听
            ed_proportion.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Same rule as the total list's ratio field: empty text gives -1, and text
                    // that does not parse leaves cut_per unchanged.
                    float i = -1;
                    try {
                        if (!s.toString().equals("")) {
                            i = Float.parseFloat(s.toString());
                        }
                        SectionListEntity sectionBean = listDate.get(position);
                        sectionBean.setCut_per(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            // Fields are filled after the watchers exist. Setting the end text on a row that has a
            // next row therefore also rewrites that next row's start_result with this row's
            // end_result.
            SectionListEntity sectionBean = listDate.get(position);
            float start_result = sectionBean.getStart_result();
            float end_result = sectionBean.getEnd_result();
            float cut_per = sectionBean.getCut_per();
            // The start value appears in a TextView that the user cannot type into; it changes
            // only through the previous row's end field.
            ed_s_achievement.setText(start_result == -1 ? "" : start_result + "");
            ed_achievement.setText(end_result == -1 ? "" : end_result + "");
            ed_proportion.setText(cut_per == -1 ? "" : cut_per + "");
            return view;
        }
    }

}
