/*
 * Runs a screen that either creates a new reservation or edits an existing one, chosen by the
 * "tag" extra, where 1 means edit. After the views are wired, downloadData sets the default time
 * and then either loads the existing record into the form or fetches a fresh reservation id from
 * the server. Customer, project, room and staff choices are made on separate selection screens and
 * come back through the named @OnEvent handlers at the end of the class, which store them in the
 * entity fields. Saving sends all of this state to SubscribeApi; on success, toNoticeRefresh fires
 * a refresh event matching "from_type" and the screen closes.
 */
package cn.oblevio.shop.activity.subscribe;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.oblevio.shop.App;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.NewBaseActivity;
import cn.oblevio.shop.adapter.subscribe.SelectCusEntity;
import cn.oblevio.shop.adapter.subscribe.SelectProjectEntity;
import cn.oblevio.shop.adapter.subscribe.SelectRoomEntity;
import cn.oblevio.shop.adapter.subscribe.SelectStaffEntity;
import cn.oblevio.shop.adapter.subscribe.SubscribeCusEntity;
import cn.oblevio.shop.network.api.SubscribeApi;
import cn.oblevio.shop.network.base.SaasShopService;
import cn.oblevio.shop.utils.DialogUtils;
import cn.oblevio.shop.utils.FastjsonUtil;
import cn.oblevio.shop.utils.LogUtils;
import cn.oblevio.shop.utils.NumberUtil;
import cn.oblevio.shop.utils.TimePickerUtil;
import cn.oblevio.shop.utils.TimeUtils;
import cn.oblevio.shop.utils.ToastUtil;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.view.ActionSheetDialog;

import com.alibaba.fastjson.JSONObject;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.eventbus.ann.OnEvent;

/**
 * 新增预约
 */

public class AddSubscribeActivity extends NewBaseActivity implements View.OnClickListener {

    public final static int REQUEST_SELECT_CUS = 1001;

    private LinearLayout llBack;
    private TextView tvTitle;
    private TextView tvSave;
    private TextView tvCancel;
    private Button btnSave;
    private Button btnCancel;
    private TextView tvTime;
    private TextView tvRoom;
    private TagFlowLayout tfStaff;
    private TextView tvStaffHint;
    private LinearLayout llDateTime;
    private DialogUtils mDialogUtils;
    /**
     * Reservation id. In edit mode it comes from the "reservation_id" extra. In add mode
     * getSubscribeId replaces it with the id the server returns, which addSubscribe then sends.
     */
    private String mSubId;
    /**
     * Tells toNoticeRefresh which calendar view to refresh: 0 for month, 1 for week, 2 for day.
     * Any other value fires no event.
     */
    private int mFromType;
    private TextView tvCus;
    private TextView tvProject;
    private EditText etNote;
    /**
     * Current note length in chars, shown in the "n/100" counter beside the note field.
     */
    private int mNoteLength = 0;
    private RelativeLayout rlCus;
    private RelativeLayout rlProject;
    private ImageView ivAdd;
    private ImageView ivSub;
    /**
     * Project count sent as "project_num". The minus button never takes it below 1, and in edit
     * mode setCurSubscribe overwrites it with the stored count.
     */
    private int mNum = 1;
    private TextView tvNum;
    /**
     * 1 puts the screen in edit mode; any other value, including the default 0 when the extra is
     * absent, means add mode.
     */
    private int mCurTag;
    /**
     * Reservation time being edited. It stays null until downloadData sets it, and the picker
     * listeners skip updates while it is null.
     */
    private Calendar mSubTime;
    /**
     * Selected staff ids joined with commas, with no trailing comma, for example "7,12". It is
     * empty when no staff is chosen, and it is rebuilt by selectStaffs and by tag clicks.
     */
    private String mStaffParam = "";
    private ImageView ivCusClick;
    private ImageView ivProjectClick;
    /**
     * Record loaded from the server in edit mode; it is used only to fill the form in
     * setCurSubscribe.
     */
    private SubscribeCusEntity mSubCusEntity;
    private SelectCusEntity mCusEntity;
    private SelectProjectEntity mProjectEntity;
    private SelectRoomEntity mRoomEntity;

    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden when the screen opens, even though the note field can
        // take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Each getIntExtra falls back to the field's current value, which is 0 when the extra is
        // missing.
        mCurTag = getIntent().getIntExtra("tag", mCurTag);
        mFromType = getIntent().getIntExtra("from_type", mFromType);
        mSubId = getIntent().getStringExtra("reservation_id");
    }

    @Override
    protected void initView() {
        // Passes this activity to EventInjectUtil, whose @OnEvent annotation marks the selection
        // handlers at the end of this class.
        EventInjectUtil.inject(this);
        // Hides the base activity's action bar, because this layout draws its own title row and
        // back or save controls.
        act_fl_actionbar.setVisibility(View.GONE);
        setContentView(R.layout.activity_add_subscribe);
        mDialogUtils = new DialogUtils(this);
    }

    @Override
    protected void initBundle() {

    }

    @Override
    protected void findViewsById() {
        llBack = (LinearLayout) findViewById(R.id.ll_back);
        tvTitle = (TextView) findViewById(R.id.tv_add_subscribe_title);
        tvSave = (TextView) findViewById(R.id.iv_add_subscribe_save);
        tvCancel = (TextView) findViewById(R.id.tv_add_subscribe_cancel);
        btnSave = (Button) findViewById(R.id.btn_add_subscribe_save);
        btnCancel = (Button) findViewById(R.id.btn_add_subscribe_cancel);
        llDateTime = (LinearLayout) findViewById(R.id.ll_add_subscribe_date_time);
        // Sets up the pickers before the other views are looked up. This is harmless because their
        // listeners only touch tvTime through setTime once mSubTime is set.
        setDateTime();
        // Edit mode shows the top save and cancel texts plus a bottom button that cancels the
        // reservation itself. The top cancel text only closes the screen. Add mode shows a back
        // row and a bottom save button instead.
        if (mCurTag == 1) {
            tvTitle.setText("修改预约");
            tvSave.setVisibility(View.VISIBLE);
            tvCancel.setVisibility(View.VISIBLE);
            llBack.setVisibility(View.GONE);
            tvCancel.setOnClickListener(this);
            tvSave.setOnClickListener(this);
            btnSave.setVisibility(View.GONE);
            btnCancel.setVisibility(View.VISIBLE);
            btnCancel.setOnClickListener(this);
        } else {
            tvTitle.setText("新增预约");
            tvSave.setVisibility(View.GONE);
            tvCancel.setVisibility(View.GONE);
            llBack.setVisibility(View.VISIBLE);
            llBack.setOnClickListener(this);
            btnSave.setVisibility(View.VISIBLE);
            btnCancel.setVisibility(View.GONE);
            btnSave.setOnClickListener(this);
        }

        tvCus = (TextView) findViewById(R.id.tv_add_subscribe_cus);
        tvRoom = (TextView) findViewById(R.id.tv_add_subscribe_room);
        tvStaffHint = (TextView) findViewById(R.id.iv_add_subscribe_staff_hint);
        tfStaff = (TagFlowLayout) findViewById(R.id.tf_add_subscribe_staff);
        tvTime = (TextView) findViewById(R.id.tv_add_subscribe_time);
        tvProject = (TextView) findViewById(R.id.tv_add_subscribe_project);
        // Must run after tvCus and the other fields are found, since it looks up its own note
        // views and attaches the length watcher.
        initEditNote();


        rlCus = (RelativeLayout) findViewById(R.id.rl_add_subscribe_cus);
        rlProject = (RelativeLayout) findViewById(R.id.rl_add_subscribe_project);

        ivCusClick = (ImageView) findViewById(R.id.iv_add_subscribe_cus_click);
        ivProjectClick = (ImageView) findViewById(R.id.iv_add_subscribe_project_click);

        ivAdd = (ImageView) findViewById(R.id.iv_add_subscribe_add);
        ivSub = (ImageView) findViewById(R.id.iv_add_subscribe_sub);
        // These four listeners may later be cleared by setCurSubscribe when a loaded reservation
        // is locked.
        rlCus.setOnClickListener(this);
        rlProject.setOnClickListener(this);
        ivAdd.setOnClickListener(this);
        ivSub.setOnClickListener(this);

        findViewById(R.id.rl_add_subscribe_time).setOnClickListener(this);
        findViewById(R.id.rl_add_subscribe_room).setOnClickListener(this);
        findViewById(R.id.rl_add_subscribe_staff).setOnClickListener(this);
        tvNum = (TextView) findViewById(R.id.tv_add_subscribe_num);
    }

    private void setDateTime() {
        // The date and time pickers sit in llDateTime, which setTimePicker shows or hides. Their
        // changes are copied into mSubTime rather than read back at save time.
        DatePicker dpDate = (DatePicker) findViewById(R.id.dp_add_subscribe_date);
        TimePicker tpTime = (TimePicker) findViewById(R.id.tp_add_subscribe_time);

        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        // Adding 1 to DATE lets Calendar roll over month and year ends, so the last day of a month
        // becomes the 1st of the next.
        selectedDate.set(Calendar.DATE, selectedDate.get(Calendar.DATE) + 1);//明天，在selectedate里面

        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // The upper bound keeps today's month, day and time but moves the year to 2050. The lower
        // bound is the current moment.
        endDate.set(Calendar.YEAR, 2050);

        dpDate.init(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH),
                selectedDate.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker datePicker, int year, int month, int day) {
                        // Only year, month and day are copied, so the chosen hour and minute
                        // survive a date change.
                        if (mSubTime != null) {
                            mSubTime.set(Calendar.YEAR, year);
                            mSubTime.set(Calendar.MONTH, month);
                            mSubTime.set(Calendar.DAY_OF_MONTH, day);
                            setTime();
                        }
                    }
                });
        dpDate.setMinDate(startDate.getTimeInMillis());
        dpDate.setMaxDate(endDate.getTimeInMillis());

        tpTime.setIs24HourView(true);
        TimePickerUtil.setNumberPickerTextSize(tpTime);
        tpTime.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker timePicker, int hourOfDay, int minute) {
                // Snaps any minute other than 0 up or down to 30: picking 10:15 or 10:45 both
                // store 10:30, while 10:00 stays 10:00. The picker itself still shows the minute
                // the user picked.
                if (minute != 0) {
                    minute = 30;
                }
                if (mSubTime != null) {
                    mSubTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    mSubTime.set(Calendar.MINUTE, minute);
                    setTime();
                }
            }
        });
    }


    private void initEditNote() {
        //print char num
        final TextView tvLimit = (TextView) findViewById(R.id.tv_add_subscribe_note_limit);
        // Renders the typed count in dark gray followed by "/100". At start mNoteLength is 0, so
        // this shows "0/100".
        tvLimit.setText(Html.fromHtml("<font color='#333333'>" + mNoteLength + "/</font>100"));
        etNote = (EditText) findViewById(R.id.et_add_subscribe_note);
        etNote.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (charSequence != null) {
                    // Counts UTF-16 chars of the whole text after each edit, so pasting 12 chars
                    // into 5 existing ones shows "17/100".
                    int length = charSequence.toString().length();
                    mNoteLength = length;
                    tvLimit.setText(Html.fromHtml("<font color='#333333'>" + mNoteLength + "/</font>100"));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    protected void addViewListen() {

    }

    @Override
    protected void downloadData() {
        // Default time is tomorrow at the current hour with minutes forced to 30. For example,
        // opening the screen at 16:05 gives tomorrow 16:30. In edit mode setCurSubscribe later
        // replaces this with the stored time.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DATE, cal.get(Calendar.DATE) + 1);
        cal.set(Calendar.MINUTE, 30);
        mSubTime = cal;
        setTime();
        // The edit branch needs mSubId from the intent. The add branch has no id yet and asks the
        // server for one.
        if (mCurTag == 1) {
            getSubscribeInfo();
        } else {
            getSubscribeId();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                this.finish();
                break;
            case R.id.tv_add_subscribe_cancel:
                this.finish();
                break;
            case R.id.iv_add_subscribe_save:
                save();
                break;
            case R.id.rl_add_subscribe_cus:
                // Selection screens are started without a result request. Their choices arrive
                // later through the "SUBSCRIBE_ADD_*" events handled below.
                Intent selectCusIntent = new Intent(this, SelectCusActivity.class);
                startActivity(selectCusIntent);
                break;
            case R.id.rl_add_subscribe_time:
                setTimePicker();
                break;
            case R.id.rl_add_subscribe_project:
                Intent selectPojectIntent = new Intent(this, SelectProjectActivity.class);
                startActivity(selectPojectIntent);
                break;
            case R.id.iv_add_subscribe_sub:
                // Keeps the count at least 1: pressing minus at 1 does nothing, while plus at 1
                // gives 2.
                if (mNum > 1) {
                    mNum--;
                    tvNum.setText(mNum + "");
                }
                break;
            case R.id.iv_add_subscribe_add:
                mNum++;
                tvNum.setText(mNum + "");
                break;
            case R.id.rl_add_subscribe_room:
                Intent selectRoomIntent = new Intent(this, SelectRoomActivity.class);
                startActivity(selectRoomIntent);
                break;
            case R.id.rl_add_subscribe_staff:
                Intent selectStaffIntent = new Intent(this, SelectStaffActivity.class);
                startActivity(selectStaffIntent);
                break;
            case R.id.btn_add_subscribe_save:
                save();
                break;
            case R.id.btn_add_subscribe_cancel:
                cancel();
                break;
            default:
                break;
        }
    }

    private void save() {
        // The note is trimmed before sending, so a note of only spaces is sent as an empty string.
        String note = etNote.getText().toString().trim();
        // A customer is the only field checked before sending. Room and project may be missing, in
        // which case their keys are simply left out of the request.
        if (mCusEntity == null) {
            ToastUtil.showToast(this, "请选择顾客");
        } else {
            if (mCurTag == 1) {
                modifySubscribe(note);
            } else {
                addSubscribe(note);
            }
        }
    }

    private void cancel() {
        // Shows a one-item sheet with a red confirm entry. Only choosing that entry sends the
        // cancel request; dismissing the sheet does nothing.
        ActionSheetDialog dialog = new ActionSheetDialog(this).builder();
        String title = "确定取消预约";
        dialog.addSheetItem(title, ActionSheetDialog.SheetItemColor.Red,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        updateSubscribeStatus();
                    }
                });
        dialog.show();
    }


    private void setTimePicker() {
        // Toggles the inline date and time pickers on each tap of the time row.
        if (llDateTime.getVisibility() == View.GONE) {
            llDateTime.setVisibility(View.VISIBLE);
        } else {
            llDateTime.setVisibility(View.GONE);
        }
    }

    private void setTime() {
        int year = mSubTime.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 1 is added. Month index 2 is shown as 3. Hour and
        // minute go through NumberUtil.addZero before being joined with a colon.
        int mouth = mSubTime.get(Calendar.MONTH) + 1;
        int date = mSubTime.get(Calendar.DAY_OF_MONTH);
        int hour = mSubTime.get(Calendar.HOUR_OF_DAY);
        int min = mSubTime.get(Calendar.MINUTE);
        tvTime.setText(year + "年" + mouth + "月" + date + "日  " + NumberUtil.addZero(hour) + ":" + NumberUtil.addZero(min));
    }

    //update subscribe status: cancel
    private void updateSubscribeStatus() {
        mDialogUtils.showLoad();
        String shopSid = UserDataUtils.getInstance().getStaffInfo().getShop_sid();
        int shopId = UserDataUtils.getInstance().getShop_id();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("shop_id", shopId);
        params.put("shop_Sid", shopSid);
        // Status 3 is the value sent to cancel the reservation identified by mSubId.
        params.put("status", 3);
        SubscribeApi subscribeApi = new SaasShopService().createSubscribeApi();
        subscribeApi.updateSubscribeStatus(shopSid, mSubId, params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {
                // Only a server "status" of 200 counts as success. Any other status shows the
                // server's "errorMessage" and keeps the screen open.
                if (FastjsonUtil.parseObject(s).getInteger("status") == 200) {
                    toNoticeRefresh();
                    finish();
                } else {
                    String error = FastjsonUtil.parseObject(s).getString("errorMessage");
                    ToastUtil.showErrorToast(AddSubscribeActivity.this, error);
                }
            }

            @Override
            public void onError(Throwable e) {
                // On a network failure the error is only logged and the loading dialog hidden; no
                // message is shown to the user.
                LogUtils.e("cancel subscribe subscribeId" + mSubId, e.getMessage());
                mDialogUtils.hideLoad();
            }

            @Override
            public void onComplete() {
                mDialogUtils.hideLoad();
            }
        });
    }

    private void toNoticeRefresh() {
        // Each value maps to one refresh event for the list screen that opened this one, so it
        // reloads after a change.
        switch (mFromType) {
            case 0:
                App.fireEvent("SUBSCRIBE_MONTH_REFRESH", "");
                break;
            case 1:
                App.fireEvent("SUBSCRIBE_WEEK_REFRESH", "");
                break;
            case 2:
                App.fireEvent("SUBSCRIBE_DAY_REFRESH", "");
                break;
            default:
                break;
        }
    }

    //get subscribe id
    private void getSubscribeId() {
        String shopSid = UserDataUtils.getInstance().getStaffInfo().getShop_sid();
        int shopId = UserDataUtils.getInstance().getShop_id();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("shop_id", shopId);
        SubscribeApi subscribeApi = new SaasShopService().createSubscribeApi();
        subscribeApi.getSubscribeId(shopSid, params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {
                // Stores the "content" field of the response as the new reservation id. If the
                // user saves before this arrives, addSubscribe sends whatever mSubId held before.
                mSubId = FastjsonUtil.parseObject(s).getString("content");
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.showErrorToast(AddSubscribeActivity.this, e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    //get subscribe info
    private void getSubscribeInfo() {
        mDialogUtils.showLoad();
        String shopSid = UserDataUtils.getInstance().getStaffInfo().getShop_sid();
        int shopId = UserDataUtils.getInstance().getShop_id();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("shop_id", shopId);
        SubscribeApi subscribeApi = new SaasShopService().createSubscribeApi();
        subscribeApi.getSubscribeInfo(shopSid, mSubId, params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {
                // The record arrives as a JSON string inside "content" and is parsed a second time
                // into SubscribeCusEntity.
                String content = FastjsonUtil.parseObject(s).getString("content");
                mSubCusEntity = FastjsonUtil.parseObject(content, SubscribeCusEntity.class);
                // setCurSubscribe hides the loading dialog itself when it finishes, so only the
                // empty case hides it here.
                if (mSubCusEntity != null) {
                    setCurSubscribe();
                } else {
                    mDialogUtils.hideLoad();
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.e("edit get subcribe info", e.getMessage());
                mDialogUtils.hideLoad();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void setCurSubscribe() {
        // Rebuilds customer, project and room entities from the loaded record. This lets save and
        // modifySubscribe treat the stored values the same way as fresh picks from the selection
        // screens.
        mCusEntity = new SelectCusEntity();
        mCusEntity.setCustom_id(mSubCusEntity.getCustomer_id());
        mCusEntity.setCustom_mobile(mSubCusEntity.getCustomer_mobile());

        String cusName = mSubCusEntity.getCustomer_name();
        String cusPhone = mSubCusEntity.getCustomer_mobile();
        if (cusName != null && cusPhone != null) {
            tvCus.setText(Html.fromHtml("<font color='#373737'>" + cusName + "</font>/" + cusPhone));
        }

        //lock customer, project and count when status and pay way are both 1
        if (mSubCusEntity.getStatus() == 1 && mSubCusEntity.getPay_way() == 1) {
            rlCus.setOnClickListener(null);
            rlProject.setOnClickListener(null);
            ivAdd.setOnClickListener(null);
            ivSub.setOnClickListener(null);
            btnCancel.setBackgroundResource(R.drawable.shape_gray_btn);
            btnCancel.setEnabled(false);

            // Shrinks both arrow icons to 1 by 15 px at the right edge and hides them, so the rows
            // no longer hint that they are clickable. The two views share one params object.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(1, 15);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            ivCusClick.setLayoutParams(params);
            ivProjectClick.setLayoutParams(params);
            ivCusClick.setVisibility(View.INVISIBLE);
            ivProjectClick.setVisibility(View.INVISIBLE);
        }

        Calendar cal = Calendar.getInstance();
        // The stored time is a string of epoch milliseconds. Long.parseLong throws on a null or
        // non-numeric value.
        cal.setTimeInMillis(Long.parseLong(mSubCusEntity.getReservation_time()));
        mSubTime = cal;
        setTime();

        mProjectEntity = new SelectProjectEntity();
        mProjectEntity.setMassage_type_id(mSubCusEntity.getProject_id());
        tvProject.setText(mSubCusEntity.getProject_name());

        mNum = mSubCusEntity.getProject_num();
        tvNum.setText(mNum + "");

        mRoomEntity = new SelectRoomEntity();
        mRoomEntity.setId(mSubCusEntity.getBed_id());
        tvRoom.setText(mSubCusEntity.getBed_num());

        List<SubscribeCusEntity.StaffListBean> array = mSubCusEntity.getStaff_list();
        LinkedHashMap<Integer, SelectStaffEntity> choosedStaffMap = new LinkedHashMap<>();
        if (array != null) {
            // Staff are keyed by id and the first entry for each id wins, so a list with ids 7, 7,
            // 12 shows two tags.
            for (SubscribeCusEntity.StaffListBean bean : array) {
                SelectStaffEntity entity = new SelectStaffEntity();
                entity.setStaff_name(bean.getStaff_name());
                int staffId = bean.getStaff_id();
                entity.setStaff_id(staffId);
                if (!choosedStaffMap.containsKey(staffId)) {
                    choosedStaffMap.put(bean.getStaff_id(), entity);
                }
            }
            // Reuses the staff event handler to fill the tags and mStaffParam. An empty list
            // leaves the staff hint visible, because selectStaffs ignores empty maps.
            selectStaffs(choosedStaffMap);
        }

        String note = mSubCusEntity.getNote();
        if (!TextUtils.isEmpty(note)) {
            etNote.setText(note);
        }
        mDialogUtils.hideLoad();
    }

    //modify subscribe
    private void modifySubscribe(String note) {
        // Builds the same request as addSubscribe, calling modifySubscribe instead. The
        // reservation is identified by the existing mSubId.
        mDialogUtils.showLoad();
        String shopSid = UserDataUtils.getInstance().getStaffInfo().getShop_sid();
        int shopId = UserDataUtils.getInstance().getShop_id();
        HashMap<String, Object> params = new HashMap<>();
        params.put("shop_id", shopId);
        params.put("shop_sid", shopSid);
        if (mRoomEntity != null) {
            params.put("bed_id", mRoomEntity.getId());
        }
        // Status 0 is sent on every save, whether the reservation is new or edited.
        params.put("status", 0);
        params.put("note", note);
        params.put("reservation_id", mSubId);
        params.put("project_num", mNum);
        params.put("staff_ids", mStaffParam);
        // Sends the time as formatted by TimeUtils.getTime from mSubTime, including any minute
        // snapping done by the time picker.
        params.put("reservation_time", TimeUtils.getTime(mSubTime));
        if (mCusEntity != null) {
            params.put("customer_id", mCusEntity.getCustom_id());
            params.put("customer_mobile", mCusEntity.getCustom_mobile());
        }
        if (mProjectEntity != null) {
            params.put("project_id", mProjectEntity.getMassage_type_id());
        }

        SubscribeApi subscribeApi = new SaasShopService().createSubscribeApi();
        subscribeApi.modifySubscribe(shopSid, params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {
                JSONObject jsonObject = FastjsonUtil.parseObject(s);
                int status = jsonObject.getInteger("status");
                // The loading dialog is hidden before checking the status, so it closes on both
                // success and server-side failure.
                mDialogUtils.hideLoad();
                if (status == 200) {
                    ToastUtil.showToast(AddSubscribeActivity.this, "修改成功");
                    toNoticeRefresh();
                    AddSubscribeActivity.this.finish();
                } else {
                    String error = jsonObject.getString("errorMessage");
                    ToastUtil.showToast(AddSubscribeActivity.this, error);
                }
            }

            @Override
            public void onError(Throwable e) {
                mDialogUtils.hideLoad();
                LogUtils.e("subscribe add", e.getMessage());
                ToastUtil.showErrorToast(AddSubscribeActivity.this, e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    //add subscribe
    private void addSubscribe(String note) {
        // Builds the create request from the current form state. bed_id and project_id are only
        // included when a room or project has been picked.
        mDialogUtils.showLoad();
        String shopSid = UserDataUtils.getInstance().getStaffInfo().getShop_sid();
        int shopId = UserDataUtils.getInstance().getShop_id();
        HashMap<String, Object> params = new HashMap<>();
        params.put("shop_id", shopId);
        params.put("shop_sid", shopSid);
        if (mRoomEntity != null) {
            params.put("bed_id", mRoomEntity.getId());
        }
        params.put("status", 0);
        params.put("note", note);
        params.put("reservation_id", mSubId);
        params.put("project_num", mNum);
        // mStaffParam is empty when no staff is chosen, so "staff_ids" is then sent as an empty
        // string.
        params.put("staff_ids", mStaffParam);
        params.put("reservation_time", TimeUtils.getTime(mSubTime));
        if (mCusEntity != null) {
            params.put("customer_id", mCusEntity.getCustom_id());
            params.put("customer_mobile", mCusEntity.getCustom_mobile());
        }
        if (mProjectEntity != null) {
            params.put("project_id", mProjectEntity.getMassage_type_id());
        }

        SubscribeApi subscribeApi = new SaasShopService().createSubscribeApi();
        subscribeApi.addSubscribe(shopSid, params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {
                JSONObject jsonObject = FastjsonUtil.parseObject(s);
                int status = jsonObject.getInteger("status");
                mDialogUtils.hideLoad();
                // On success, the matching calendar view is refreshed and the screen is closed;
                // otherwise the server's "errorMessage" is shown as a toast.
                if (status == 200) {
                    ToastUtil.showToast(AddSubscribeActivity.this, "新增成功");
                    toNoticeRefresh();
                    AddSubscribeActivity.this.finish();
                } else {
                    String error = jsonObject.getString("errorMessage");
                    ToastUtil.showToast(AddSubscribeActivity.this, error);
                }
            }

            @Override
            public void onError(Throwable e) {
                mDialogUtils.hideLoad();
                LogUtils.e("subscribe add", e.getMessage());
                ToastUtil.showErrorToast(AddSubscribeActivity.this, e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Receives the customer picked on SelectCusActivity. A null entity is ignored and the previous
     * choice kept.
     */
    @OnEvent(name = "SUBSCRIBE_ADD_CUS", ui = true, onBefore = false, autoUnRegist = true)
    public void selectCus(SelectCusEntity entity) {
        if (entity != null) {
            mCusEntity = entity;
            String cusName = entity.getCustom_name();
            String cusPhone = entity.getCustom_mobile();
            // The customer is stored even when its name or phone is null; only the label update is
            // skipped in that case.
            if (cusName != null && cusPhone != null) {
                tvCus.setText(Html.fromHtml("<font color='#373737'>" + cusName + "</font>/" + cusPhone));
            }
        }
    }

    /**
     * Receives the room picked on SelectRoomActivity. It is ignored unless a bed name is present,
     * so the label never becomes null.
     */
    @OnEvent(name = "SUBSCRIBE_ADD_ROOM", ui = true, onBefore = false, autoUnRegist = true)
    public void selectRoom(SelectRoomEntity entity) {
        if (entity != null && entity.getBedName() != null) {
            mRoomEntity = entity;
            tvRoom.setText(entity.getBedName());
        }
    }

    /**
     * Receives the chosen staff map, either from SelectStaffActivity or from setCurSubscribe. A
     * null or empty map leaves the current tags and mStaffParam untouched.
     */
    @OnEvent(name = "SUBSCRIBE_ADD_STAFF", ui = true, onBefore = false, autoUnRegist = true)
    public void selectStaffs(LinkedHashMap<Integer, SelectStaffEntity> choosedStaffMap) {
        if (choosedStaffMap != null && choosedStaffMap.size() > 0) {
            // The id string is rebuilt from scratch, so a new selection replaces the old one
            // rather than adding to it.
            mStaffParam = "";
            tvStaffHint.setVisibility(View.GONE);

            final List<SelectStaffEntity> staffList = new ArrayList<>();
            Iterator<Map.Entry<Integer, SelectStaffEntity>> it = choosedStaffMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Integer, SelectStaffEntity> entry = it.next();
                SelectStaffEntity entity = entry.getValue();
                // Appends each id with a comma in map order. Ids 7 then 12 give "7,12," and the
                // substring below drops the final comma. That step cannot fail here, because the
                // map holds at least one entry.
                mStaffParam += entity.getStaff_id() + ",";
                staffList.add(entity);
            }
            mStaffParam = mStaffParam.substring(0, mStaffParam.length() - 1);

            final TagAdapter tagAdapter = new TagAdapter<SelectStaffEntity>(staffList) {
                @Override
                public View getView(FlowLayout parent, int position, SelectStaffEntity entity) {
                    View rootView = LayoutInflater.from(AddSubscribeActivity.this).inflate(R.layout.item_add_subscribe_staffs, tfStaff, false);
                    TextView tvItem = (TextView) rootView.findViewById(R.id.tv_item_staff_name);
                    tvItem.setText(entity.getStaff_name());
                    return rootView;
                }

                @Override
                public boolean setSelected(int position, SelectStaffEntity entity) {
                    return false;
                }
            };
            tfStaff.setAdapter(tagAdapter);

            tfStaff.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    // Tapping a tag removes that staff member from the list shown by the adapter
                    // and rebuilds mStaffParam from what remains. Removing 7 from "7,12" leaves
                    // "12".
                    staffList.remove(position);
                    mStaffParam = "";
                    if (staffList.size() > 0) {
                        for (SelectStaffEntity entity : staffList) {
                            mStaffParam += entity.getStaff_id() + ",";
                        }
                        mStaffParam = mStaffParam.substring(0, mStaffParam.length() - 1);
                    }
                    tagAdapter.notifyDataChanged();
                    // Once the last tag is removed, mStaffParam is already empty and the hint text
                    // reappears.
                    if (staffList.size() <= 0) {
                        tvStaffHint.setVisibility(View.VISIBLE);
                    }

                    return true;
                }
            });
        }
    }

    /**
     * Receives the project picked on SelectProjectActivity. It is ignored unless the project has a
     * name.
     */
    @OnEvent(name = "SUBSCRIBE_ADD_PROJECT", ui = true, onBefore = false, autoUnRegist = true)
    public void selectProject(SelectProjectEntity entity) {
        if (entity != null && entity.getMassage_type_name() != null) {
            mProjectEntity = entity;
            tvProject.setText(entity.getMassage_type_name());
        }
    }
}
