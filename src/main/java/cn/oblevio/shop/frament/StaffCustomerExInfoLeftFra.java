/*
 * Shows a store customer's profile in an editable form and gathers the edited values for saving.
 * getCustomerInfo posts to "/custom/info", fills the views and the shared params map, then calls
 * queryMemberInfo. That distribution query runs only when a tenant id is stored and the
 * distribution-manager right is held, and it attaches the agent and introducer row listeners.
 * Those rows lead through VerifyPhonePresenter, PhoneVerifyCodePresenter and
 * DistributionShowDialogPresenter into introducerEntity. Child screens report back through
 * onActivityResult by request code. getParams merges the views, customPhone and any agent changes
 * into params, and getPathToUpload exposes the cropped avatar file.
 */
package cn.oblevio.shop.frament;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.others.CustomerManageAddPhone;
import cn.oblevio.shop.activity.others.CustomerManageAddress;
import cn.oblevio.shop.activity.others.CustomerManagePhone;
import cn.oblevio.shop.activity.others.StaffCustomerEditBox;
import cn.oblevio.shop.activity.workbench.ModifyIntroducerActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.customer.AgentInfo;
import cn.oblevio.shop.entity.distribute.IntroducerEntity;
import cn.oblevio.shop.interfaces.distribution.AgentUpdateListener;
import cn.oblevio.shop.network.api.QueryDistributeMemberInfoApi;
import cn.oblevio.shop.network.base.ShopClientService;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.presenter.distribution.DistributionShowDialogPresenter;
import cn.oblevio.shop.presenter.distribution.PhoneVerifyCodePresenter;
import cn.oblevio.shop.presenter.distribution.VerifyPhonePresenter;
import cn.oblevio.shop.utils.ClickDelayedUtils;
import cn.oblevio.shop.utils.JsonModelUtils;
import cn.oblevio.shop.utils.RightsCentre;
import cn.oblevio.shop.utils.SharePreferencesUtils;
import cn.oblevio.shop.utils.ToastUtil;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.ActionSheetDialog;
import cn.oblevio.shop.view.MyEmoEdit;
import cn.oblevio.shop.view.dialog.MyDateDialog1;
import cn.oblevio.shop.view.dialog.MySelDialog;

import com.yanzhenjie.permission.AndPermission;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.PhotoUtil;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONObject;

/**
 * The fragment is its own click listener. onClick checks the modify-customer right before any row
 * acts, so a user without it gets a toast instead of a dialog or screen.
 */
public class StaffCustomerExInfoLeftFra extends BaseFrament implements View.OnClickListener {
    /**
     * Each dialog is created on its first click and reused after that. Only its callback, and for
     * the sex and date dialogs its title, is set again on every click.
     */
    private MySelDialog sexDialog, heightDialog, weightDialog;
    private MyDateDialog1 dateDialog;

    private TextView tv_sex, tv_date, tv_location, tv_height, tv_weight, ed_nick, ed_phone;
    /**
     * Absolute path of the temporary photo file set in picSel or onRequestPermissionsResult.
     * onActivityResult reads it again for the camera, album and crop results, so it must not
     * change between launching a picker and receiving its result.
     */
    protected String path;
    private ImageView userImg;

    public static final String CUSTOM_ID = "CUSTOM_ID";
    public static final String SHOP_ID = "SHOP_ID";
    public static final String CUSTOM_NAME = "CUSTOM_NAME";
    public static final String CUSTOM_IMG = "CUSTOM_IMG";
    public static final String CUSTOM_HEIGHT = "CUSTOM_HEIGHT";
    public static final String CUSTOM_WEIGHT = "CUSTOM_WEIGHT";
    public static final String CUSTOM_PHONE = "CUSTOM_PHONE";

    // 隐藏顾客手机号(1:隐藏 0：不隐藏)
    public static final String IS_HIDDEN_PHONE = "IS_HIDDEN_PHONE";
    /**
     * Affects only what ed_phone shows. customPhone and getParams always keep the full number.
     */
    private int isHiddenCustomerMobileInfo;

    public static final String IS_EDIT = "IS_EDIT";
    /**
     * The photo request codes 100–102 stay apart from 1–4, used by toModification and the phone
     * screens, and from introducer (103). This lets onActivityResult tell every result apart with
     * one switch.
     */
    public static final int code_photo = 100;
    public static final int code_came = 101;
    public static final int code_zoom = 102;
    /**
     * Stays null until a crop result arrives under code_zoom. It then holds the compressed file's
     * absolute path.
     */
    private String pathToUpload;

    /**
     * Fields to submit. getCustomerInfo seeds it from the server, the sex, height, weight and date
     * dialogs update it, and getParams adds the rest. Keys are never removed, so a value put once
     * stays until it is overwritten.
     */
    private Map<String, Object> params = new HashMap<String, Object>();
    private TextView ed_member_id, tvIdCard;
    private TextView tv_hint;
    private MyEmoEdit ed_note;
    private TextView tv_introducer, arrow, tvAgent;
    /**
     * The "content" extra of the latest result of any request code. onActivityResult reads it only
     * for the text-edit codes 1–4.
     */
    private String content = "";
    private String custom_name;
    /**
     * custom_id and shop_id are assigned inside getCustomerInfo, so they hold 0 until that method
     * runs.
     */
    private int custom_id;
    private int shop_id;
    /**
     * Read from shared preferences under "TENANTID". With 0, the introducer and ID-card rows are
     * hidden and queryMemberInfo makes no request.
     */
    private int tenant_id;//可以判断是否加入了分销


    /**
     * Request code for ModifyIntroducerActivity, handled in the introducer case of
     * onActivityResult.
     */
    public static final int introducer = 103;

    /**
     * Assigned only in queryMemberInfo's onNext. The agent and introducer flows write their
     * choices into this object before getParams reads it.
     */
    private IntroducerEntity introducerEntity;//根据会员ID请求的数据
    /**
     * Non-null only after a phone lookup returns a result longer than two characters. verifyPhone
     * clears it again on the agent path when the record is neither an agent nor has a parent.
     */
    private AgentInfo agentInfo;//根据手机号查询的代理信息

    /**
     * Created when the fragment is constructed and used only by queryMemberInfo.
     */
    private QueryDistributeMemberInfoApi api = new ShopClientService().creatGetMenmberInfoApi();
    private View lineIntroducer;
    private LinearLayout llIdCard;
    private LinearLayout llIntroducer;
    private LinearLayout llAgent;

    /**
     * Starts from the CUSTOM_PHONE argument. It is then replaced by the server's custom_mobile,
     * and later by the phone-edit result when that differs. It is passed to the phone lookups, the
     * code dialog and the agent dialog.
     */
    private String customPhone;
    private boolean isMerge;
    /**
     * Set once the agent type, channel or introducer has been changed. getParams sends the
     * distribution fields only when this is true.
     */
    private boolean isModifyAgent = false;
    /**
     * The most recent agent dialog presenter. pupAgentDialog replaces it on every call.
     * queryMemberInfo passes it the parent member id only when a dialog was opened before the
     * query answered.
     */
    private DistributionShowDialogPresenter presenter;
    /**
     * Becomes true after a verification code is submitted, so later agent or introducer changes on
     * this screen skip the code dialog. A changed phone number (result code 2) resets it to false.
     */
    private boolean isSendVerifyCode = false;
    /**
     * ID card number from the server response. pupAgentDialog hands it to the agent dialog
     * presenter.
     */
    private String idCard;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onMyCreate(savedInstanceState);
    }

    protected void onMyCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.staff_customer_exinfo_left);
        // Read before the distribution check at the end of this method and before getCustomerInfo,
        // whose response chains into queryMemberInfo, which uses the same value.
        tenant_id = new SharePreferencesUtils(getActivity()).getInt("TENANTID");
        tv_sex = (TextView) this.findViewById(R.id.tv_sex);
        tv_introducer = (TextView) findViewById(R.id.tv_introducer);
        arrow = (TextView) findViewById(R.id.arrow);
        llIdCard = (LinearLayout) findViewById(R.id.ll_id_card);
        llIntroducer = (LinearLayout) findViewById(R.id.ll_introducer);
        llAgent = (LinearLayout) findViewById(R.id.ll_agent);
        tvAgent = (TextView) findViewById(R.id.tv_agent);
        lineIntroducer = findViewById(R.id.line_id);
        //会员——编辑备注限制
        ed_note = (MyEmoEdit) this.findViewById(R.id.ed_note);
        // Only the note field is disabled here. The other rows stay clickable, and onClick rejects
        // them with the limits toast.
        if (!RightsCentre.getInstance().IsModifyCustomer()) {
            ed_note.setEnabled(false);
        }
        tv_hint = (TextView) this.findViewById(R.id.tv_hint);
        tv_sex.setOnClickListener(this);
        tv_height = (TextView) this.findViewById(R.id.tv_height);
        tv_height.setOnClickListener(this);
        // Height and weight arguments are shown until the server response replaces them with
        // values carrying a unit suffix.
        tv_height.setText(getArguments().getString(CUSTOM_HEIGHT));
        tv_weight = (TextView) this.findViewById(R.id.tv_weight);
        tv_weight.setOnClickListener(this);
        tv_weight.setText(getArguments().getString(CUSTOM_WEIGHT));
        tv_date = (TextView) this.findViewById(R.id.tv_date);
        ed_member_id = (TextView) this.findViewById(R.id.ed_member_id);
        tvIdCard = (TextView) this.findViewById(R.id.tv_id_card);
        this.findViewById(R.id.ll_name).setOnClickListener(this);
        this.findViewById(R.id.ll_phone).setOnClickListener(this);
        this.findViewById(R.id.ll_member).setOnClickListener(this);
        this.findViewById(R.id.ll_id_card).setOnClickListener(this);
        this.findViewById(R.id.ll_address).setOnClickListener(this);

        // The note is capped at 300 characters, and the callback writes the remaining count into
        // tv_hint on each change.
        ed_note.setmaxLength(300, new MyEmoEdit.LastCallBack() {
            @Override
            public void getLastCount(int Count) {
                tv_hint.setText("还剩余" + Count + "个字符");
            }
        });
        tv_date.setOnClickListener(this);
        tv_location = (TextView) this.findViewById(R.id.tv_location);
        userImg = (ImageView) this.findViewById(R.id.userImg);
        ed_phone = (TextView) this.findViewById(R.id.ed_phone);
        customPhone = getArguments().getString(CUSTOM_PHONE);
        isHiddenCustomerMobileInfo = getArguments().getInt(IS_HIDDEN_PHONE);
        String hide_number = "";
        // Masks only 11-character numbers, keeping the first three and last four characters:
        // "12345678901" becomes "123****8901". For any other length, or a null phone, hide_number
        // stays an empty string.
        if (customPhone != null && customPhone.length() == 11) {
            hide_number = customPhone.substring(0, 3) + "****" + customPhone.substring(7, customPhone.length());
        }
        /*** 0：不隐藏，1：隐藏*/
        if (isHiddenCustomerMobileInfo == 1) {
            ed_phone.setText(hide_number);
        } else {
            ed_phone.setText(customPhone);
        }


        ed_nick = (TextView) this.findViewById(R.id.ed_nick);
        custom_name = getArguments().getString(CUSTOM_NAME);
        ed_nick.setText(getArguments().getString(CUSTOM_NAME));
        // Only starts the network request. The lines after this run before the response arrives.
        getCustomerInfo();
        setTitle("编辑资料");
        // Registers the fragment for event injection. onDestroy undoes this with unInject.
        EventInjectUtil.inject(this);
        // The same condition gates queryMemberInfo. When it holds, the introducer, its divider and
        // the ID-card row are hidden, and no agent or introducer listeners are ever attached.
        if (tenant_id == 0 || !RightsCentre.getInstance().isDistributionManager()) {
            lineIntroducer.setVisibility(View.GONE);
            llIntroducer.setVisibility(View.GONE);
            llIdCard.setVisibility(View.GONE);
        }

    }

    /**
     * 获取会员信息
     */
    private void getCustomerInfo() {
        // The assignments inside the two put calls store the ids in fields. queryMemberInfo,
        // toAddOrModifyIntroducer and pupAgentDialog read them there later.
        Map<String, Object> par = getPar();
        par.put("custom_id", custom_id = getArguments().getInt(CUSTOM_ID));
        par.put("shop_id", shop_id = getArguments().getInt(SHOP_ID));
        String url = ConstUrl.get("/custom/info", 6);
        DhNet dhNet = getDhNet();
        dhNet.setUrl(url);
        dhNet.addParams(par);
        // The callback runs on the UI thread, and every view and params update below happens only
        // when the response reports success.
        dhNet.doPost(new NetCallBack(getBaseActivity()) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    JSONObject jo = response.jSONObj();
                    // A sex value of 1 shows 女 and any other value shows 男. This matches the 男→0,
                    // otherwise 1 mapping in sexClick.
                    int sex = JSONUtil.getInt(jo, "sex");
                    params.put("sex", sex);
                    if (sex == 1) {
                        tv_sex.setText("女");
                    } else {
                        tv_sex.setText("男");
                    }
                    ed_member_id.setText(JSONUtil.getString(jo, "custom_member_id"));
                    idCard = JSONUtil.getString(jo, "id_card_no");
                    tvIdCard.setText(idCard);
                    params.put("custom_member_id", JSONUtil.getString(jo, "custom_member_id"));
                    // The view gets the unit appended, while params keeps the bare value. The
                    // height and weight dialogs later store values stripped of the unit the same
                    // way.
                    tv_height.setText(JSONUtil.getString(jo, "custom_height") + "cm");
                    params.put("custom_height", JSONUtil.getString(jo, "custom_height"));
                    tv_weight.setText(JSONUtil.getString(jo, "custom_weight") + "kg");
                    params.put("custom_weight", JSONUtil.getString(jo, "custom_weight"));
                    // The birthday is split on "-". When the first part is exactly "1904", only
                    // month and day are shown: "1904-05-06" displays as "05-06". params always
                    // keep the full server string.
                    String[] birthday = JSONUtil.getString(jo, "birthday").split("-");
                    if (birthday[0].equals("1904")) {
                        tv_date.setText(birthday[1] + "-" + birthday[2]);
                    } else {
                        tv_date.setText(JSONUtil.getString(jo, "birthday"));
                    }
                    params.put("birthday", JSONUtil.getString(jo, "birthday"));
                    tv_location.setText(JSONUtil.getString(jo, "address"));
                    params.put("address", JSONUtil.getString(jo, "address"));
                    customPhone = JSONUtil.getString(jo, "custom_mobile");
                    if (isHiddenCustomerMobileInfo == 1) {
                        // Here masking goes through Utils.hiddenPhone, unlike the inline
                        // 11-character masking in onMyCreate.
                        ed_phone.setText(Utils.hiddenPhone(customPhone));
                    } else {
                        ed_phone.setText(customPhone);
                    }
                    params.put("custom_mobile", customPhone = JSONUtil.getString(jo, "custom_mobile"));
                    params.put("custom_name", JSONUtil.getString(jo, "custom_name"));
                    ed_nick.setText(custom_name = JSONUtil.getString(jo, "custom_name"));
                    params.put("note", JSONUtil.getString(jo, "note"));
                    ed_note.setText(JSONUtil.getString(jo, "note"));
                    // The avatar listeners are attached only after a successful load, so before
                    // then the image and its select label do nothing when tapped.
                    ViewUtil.bindView(userImg, JSONUtil.getString(jo, "img_url"), "USER_IMG_TYPE");
                    userImg.setOnClickListener(StaffCustomerExInfoLeftFra.this);
                    findViewById(R.id.tv_selimg).setOnClickListener(StaffCustomerExInfoLeftFra.this);
                    // Chained after success so that custom_id and shop_id are already assigned
                    // when the member query uses them.
                    queryMemberInfo();
                }
            }
        });
    }

    /**
     * Runs the API call on the IO scheduler and delivers results on the main thread, so onNext may
     * touch views. onError and onComplete do nothing, and the Disposable is not kept.
     */
    private void queryMemberInfo() {
        if (tenant_id != 0 && RightsCentre.getInstance().isDistributionManager()) {
            api.getMenmberInfo(shop_id, custom_id, tenant_id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<IntroducerEntity>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(final IntroducerEntity introducerInfoEntity) {
                            introducerEntity = introducerInfoEntity;
                            // There are three cases. A positive agent type means the customer
                            // already is an agent: the introducer row is locked, its arrow hidden
                            // and the agent row removed. Zero shows the agent row, which opens the
                            // agent dialog directly. A negative value shows the agent row too, but
                            // it first runs verifyPhone when the parent id is below zero.
                            int agent_type_id = introducerInfoEntity.getAgent_type_id();
                            if (agent_type_id > 0) {
                                arrow.setVisibility(View.GONE);
                                llIntroducer.setOnClickListener(null);
                                llAgent.setVisibility(View.GONE);
                            } else if (agent_type_id == 0) {//不是代理
                                llAgent.setVisibility(View.VISIBLE);
                                llAgent.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (!ClickDelayedUtils.isFastClick()) {
                                            pupAgentDialog(true);
                                        }
                                    }
                                });
                                llIntroducer.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (!ClickDelayedUtils.isFastClick()) {
                                            toAddOrModifyIntroducer();
                                        }
                                    }
                                });
                            } else {
                                llAgent.setVisibility(View.VISIBLE);
                                llAgent.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (!ClickDelayedUtils.isFastClick()) {
                                            // introducerInfoEntity is the final value captured
                                            // when the listener was created, not the field. Later
                                            // changes to introducerEntity's parent id do not
                                            // change this branch.
                                            if (introducerInfoEntity.getParent_member_id() < 0) {
                                                verifyPhone(customPhone, 1);
                                            } else {
                                                pupAgentDialog(true);
                                            }
                                        }
                                    }
                                });

                                llIntroducer.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (!ClickDelayedUtils.isFastClick()) {
                                            toAddOrModifyIntroducer();
                                        }
                                    }
                                });
                            }

                            // A positive parent id shows the introducer's name and, if an agent
                            // dialog already exists, passes it the id. Zero or a negative id shows
                            // "无".
                            if (introducerInfoEntity.getParent_member_id() > 0) {
                                tv_introducer.setText(introducerInfoEntity.getParent_member_name());
                                if (presenter != null) {
                                    presenter.setMemberId(introducerEntity.getParent_member_id());
                                }

                            } else {
                                tv_introducer.setText("无");
                            }

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }


    /**
     * 验证手机号
     *
     * @param phone
     */
    private void verifyPhone(String phone, final int type) {
        final VerifyPhonePresenter verifyPhonePresenter = new VerifyPhonePresenter(getActivity());
        verifyPhonePresenter.setOnAgentListener(new VerifyPhonePresenter.OnAgentListener() {
            @Override
            public void onAgentYesListener() {
                toVerifyCode(type, null);
            }

            @Override
            public void onAgentNoListener() {
                tv_introducer.setText("无");
                tv_introducer.setTextColor(getResources().getColor(R.color.c_ff333333));
            }
        });

        verifyPhonePresenter.setOnIntroducerListener(new VerifyPhonePresenter.OnIntroducerListener() {
            @Override
            public void onIntroducerYesListener() {
                toVerifyCode(type, null);
            }

            @Override
            public void onIntroducerNoListener() {
                tv_introducer.setText("无");
                tv_introducer.setTextColor(getResources().getColor(R.color.c_ff333333));
            }
        });

        verifyPhonePresenter.setOnVerifyPhoneListener(new VerifyPhonePresenter.OnVerifyPhoneListener() {
            @Override
            public void onVerifyPhoneListener(String result) {
                // A result of two characters or fewer is treated as no record and goes to the else
                // branch below. Longer results are parsed into agentInfo.
                if (result.length() > 2) {
                    agentInfo = JsonModelUtils.getEntityFrom(result, AgentInfo.class);
                    int agentTypeId = agentInfo.getAgent_type_id();
                    int parentId = agentInfo.getParent_member_id();
                    // An existing agent record brings up the presenter's agent dialog. A non-agent
                    // with a parent brings up its introducer dialog. In both cases the user's Yes
                    // continues to toVerifyCode with the looked-up agentInfo still set.
                    if (agentTypeId > 0) {
                        verifyPhonePresenter.pupAgentDialog();
                    } else if (agentTypeId == 0 && parentId != 0) {
                        verifyPhonePresenter.pupIntroducerDialog();
                    } else {
                        if (type == 1) {//代理
                            // agentInfo is cleared on this path so that chooseAgentInfo later
                            // copies the agent dialog's entity rather than the looked-up record.
                            agentInfo = null;
                            pupAgentDialog(true);
                        } else {//介绍人
                            toVerifyCode(type, null);
                        }
                        tv_introducer.setText("无");
                        tv_introducer.setTextColor(getResources().getColor(R.color.c_ff333333));
                    }
                } else {
                    if (type == 1) {//代理
                        pupAgentDialog(true);
                    } else {//介绍人
                        toVerifyCode(type, null);
                    }
                    tv_introducer.setText("无");
                    tv_introducer.setTextColor(getResources().getColor(R.color.c_ff333333));
                }
            }
        });

        // With an empty phone only a toast is shown. The listeners registered above are never
        // called.
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(getActivity(), "手机号为空");
        } else {
            verifyPhonePresenter.verifyPhone(phone);
        }
    }


    /**
     * The code dialog for customPhone is shown only while no code has been submitted on this
     * screen. After a submit, or when one was already submitted, the choice is applied through
     * chooseAgentInfo, with entity passed through unchanged.
     */
    private void toVerifyCode(final int type, final IntroducerEntity entity) {
        new SharePreferencesUtils(getActivity());
        if (!isSendVerifyCode) {
            final PhoneVerifyCodePresenter phoneVerifyCodePresenter = new PhoneVerifyCodePresenter(getActivity());
            phoneVerifyCodePresenter.setOnSubmitVerifyCodeListener(new PhoneVerifyCodePresenter.onSubmitVerifyCodeListener() {
                @Override
                public void onSubmitListener() {
                    chooseAgentInfo(type, entity);
                    isSendVerifyCode = true;
                }
            });
            phoneVerifyCodePresenter.pupPhoneCodeDialog(customPhone);
        } else {
            chooseAgentInfo(type, entity);
        }
    }

    /**
     * Marks the distribution data as modified. A looked-up agentInfo takes precedence and is
     * copied by setAgentInfo. Otherwise the agent flow copies the dialog entity's type, channel
     * and note, while the introducer flow opens the introducer screen.
     */
    private void chooseAgentInfo(int type, IntroducerEntity entity) {
        isModifyAgent = true;
        if (type == 1) {//代理
            if (agentInfo != null) {
                setAgentInfo();
            } else {
                isModifyAgent = true;
                introducerEntity.setAgent_type_id(entity.getAgent_type_id());
                introducerEntity.setChannel_type(entity.getChannel_type());
                introducerEntity.setAgentNote(entity.getAgentNote());
                if (entity.getAgentTypeName() != null) {
                    tvAgent.setText(entity.getAgentTypeName());
                }
            }
        } else {//介绍人
            if (agentInfo != null) {
                setAgentInfo();
            } else {
                toAddOrModifyIntroducer();
            }
        }
    }

    /**
     * Copies the looked-up record's agent type, channel and parent into introducerEntity. It then
     * locks the introducer row, shows the parent name in gray, and hides the agent row when the
     * record is already an agent.
     */
    private void setAgentInfo() {
        introducerEntity.setAgent_type_id(agentInfo.getAgent_type_id());
        introducerEntity.setChannel_type(agentInfo.getChannel_type());
        introducerEntity.setParent_member_id(agentInfo.getParent_member_id());
        llIntroducer.setOnClickListener(null);
        tv_introducer.setText(agentInfo.getParent_member_name());
        tv_introducer.setTextColor(getResources().getColor(R.color.c_text_gray));
        if (agentInfo.getAgent_type_id() > 0) {
            llAgent.setVisibility(View.GONE);
        }

    }

    /**
     * The chosen introducer comes back under the introducer request code. onActivityResult writes
     * its id and name into introducerEntity.
     */
    private void toAddOrModifyIntroducer() {
        Intent intent = new Intent(getActivity(), ModifyIntroducerActivity.class);
        intent.putExtra("TENANTID", tenant_id);
        intent.putExtra("CUSTOMID", custom_id);
        intent.putExtra("CUSTOMNAME", custom_name);
        intent.putExtra("CUSTOMPHONE", customPhone);
        intent.putExtra("INTRODUCER", introducerEntity.getParent_member_name());
        startActivityForResult(intent, introducer);
    }


    /**
     * Builds a new presenter on every call and stores it in the field, so queryMemberInfo's
     * setMemberId reaches the latest one. When isNeedVerifyCode is set and the
     * "is_agent_verify_mobile_flag" preference equals 1, the selection goes through toVerifyCode.
     * Otherwise it is copied into introducerEntity at once.
     */
    private void pupAgentDialog(final boolean isNeedVerifyCode) {
        presenter = new DistributionShowDialogPresenter(getContext(), 1, tenant_id, custom_id, getArguments().getString(CUSTOM_NAME), customPhone, false);
        presenter.setIdCard(idCard);
        presenter.setCustom_phone(customPhone);
        presenter.queryMemberId();
        presenter.showDialog();
        presenter.setListener(new AgentUpdateListener() {
            @Override
            public void onUpdate(IntroducerEntity entity) {
                SharePreferencesUtils spUtils = new SharePreferencesUtils(getActivity());
                int isNeedFlag = spUtils.getInt("is_agent_verify_mobile_flag");
                if (isNeedVerifyCode && isNeedFlag == 1) {
                    toVerifyCode(1, entity);
                } else {
                    isModifyAgent = true;
                    introducerEntity.setAgent_type_id(entity.getAgent_type_id());
                    introducerEntity.setChannel_type(entity.getChannel_type());
                    introducerEntity.setAgentNote(entity.getAgentNote());
                    if (entity.getAgentTypeName() != null) {
                        tvAgent.setText(entity.getAgentTypeName());
                    }

                }
            }
        });
    }

    public String getPathToUpload() {
        return pathToUpload;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        Bitmap bitmap = null;
        if (data != null && data.getExtras() != null) {
            content = data.getExtras().getString("content");
        }
        switch (requestCode) {
            case code_came:
                // Camera and album results both go on to the crop step under code_zoom, using the
                // same path that was prepared before launching.
                PhotoUtil.onPhotoFromCamera(getBaseActivity(), code_zoom, path, 300, 300, 1);
                break;
            case code_photo:
                PhotoUtil.onPhotoFromPick(getBaseActivity(), code_zoom, path, data, 300, 300, 1);
                break;
            case code_zoom:
                // Compresses the cropped photo at path, shows it in userImg and records its file
                // for getPathToUpload.
                File file = PhotoUtil.onPhotoZoom(path, 300, 300, 30);
                bitmap = PhotoUtil.getLocalImage(file, 300, 300);
                userImg.setImageBitmap(bitmap);
                pathToUpload = file.getAbsolutePath();
                break;
            // The address and member-number results update only their views. getParams reads those
            // views later, so they are still submitted.
            case 1:// 地址
                tv_location.setText(content);
                break;
            case 2:// 手机号
                // Acts only when the number actually changed. Clearing isSendVerifyCode means the
                // next agent or introducer change asks for a code for the new number.
                if (!TextUtils.equals(customPhone, content)) {
                    ed_phone.setText(content);
                    customPhone = content;
                    isSendVerifyCode = false;
                }
                break;
            case 3:// 会员号
                ed_member_id.setText(content);
                break;
            case 4// 昵称
                    :
                ed_nick.setText(content);
                break;

            case introducer:
                if (data == null || data.getExtras() == null) {
                    return;
                }
                // The id defaults to -1 when the extra is missing, which getParams treats as no
                // parent because only ids above 0 are sent.
                int id = data.getIntExtra("id", -1);
                String name = data.getStringExtra("name");
                introducerEntity.setParent_member_name(name);
                introducerEntity.setParent_member_id(id);
                isModifyAgent = true;
                tv_introducer.setText(name);

                break;
            default:
                break;
        }
    }

    /**
     * The camera choice first checks the CAMERA permission. When it is missing, the permission is
     * requested with code_came and onRequestPermissionsResult repeats the file setup below. Both
     * choices name the temporary file "tmp" plus a yyyyMMddHHmmss timestamp in the "oblevio" card
     * directory.
     */
    public void picSel() {
        new ActionSheetDialog(getBaseActivity()).builder().setTitle("请选择操作").setCancelable(false).setCanceledOnTouchOutside(false)
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        int hasCameraPermission = ContextCompat.checkSelfPermission(getActivity(),
                                Manifest.permission.CAMERA);
                        if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
                            AndPermission.with(getActivity())
                                    .requestCode(code_came)
                                    .permission(Manifest.permission.CAMERA)
                                    .send();
                        } else {
                            File dir = Utils.getSDCardDir("oblevio");
                            File out = new File(dir, "tmp" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()).toString());
                            path = out.getAbsolutePath();
                            PhotoUtil.getPhoto(getBaseActivity(), true, code_came, code_photo, out);
                        }
                    }
                }).addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                File dir = Utils.getSDCardDir("oblevio");
                File out = new File(dir, "tmp" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
                path = out.getAbsolutePath();
                PhotoUtil.getPhoto(getBaseActivity(), false, code_came, code_photo, out);
            }
        }).show();
    }

    /**
     * Options are 女 then 男. The selection maps 男 to 0 and anything else to 1, the same encoding
     * getCustomerInfo reads.
     */
    public void sexClick() {
        if (sexDialog == null) {
            sexDialog = MySelDialog.getInstance(getBaseActivity());
        }
        sexDialog.setTitle("请选择性别");
        sexDialog.setData(new String[]{"女", "男"});
        sexDialog.setCallBack(new MySelDialog.DialogSelCallBack() {
            @Override
            public void onSel(int positon, String name) {
                tv_sex.setText(name);
                int sex;
                if (name.equals("男")) {
                    sex = 0;
                } else {
                    sex = 1;
                }
                params.put("sex", sex);
            }
        });
        sexDialog.show();
    }

    /**
     * Title and option list are set only when the dialog is first created, while the callback is
     * replaced on each click. The selected label loses its "cm" before going into params: "170cm"
     * is stored as "170".
     */
    public void heightClick() {
        if (heightDialog == null) {
            heightDialog = MySelDialog.getInstance(getBaseActivity());
            heightDialog.setTitle("请选择身高");
            heightDialog.setData(Utils.makeData(80, 120, "cm"));
        }
        heightDialog.setCallBack(new MySelDialog.DialogSelCallBack() {
            @Override
            public void onSel(int positon, String name) {
                tv_height.setText(name);
                params.put("custom_height", name.replace("cm", ""));
            }
        });
        heightDialog.show();
    }

    /**
     * Works like heightClick with the "kg" suffix: a choice of "60kg" is stored as "60".
     */
    public void weightClick() {
        if (weightDialog == null) {
            weightDialog = MySelDialog.getInstance(getBaseActivity());
            weightDialog.setTitle("请选择体重");
            weightDialog.setData(Utils.makeData(100, 40, "kg"));
        }
        weightDialog.setCallBack(new MySelDialog.DialogSelCallBack() {

            @Override
            public void onSel(int positon, String name) {
                tv_weight.setText(name);
                params.put("custom_weight", name.replace("kg", ""));
            }
        });
        weightDialog.show();
    }

    /**
     * A month of 0 clears the displayed date and returns early, leaving any earlier birthday in
     * params. Otherwise params always get year-month-day, while the display drops the year when it
     * is 1904, matching how getCustomerInfo shows loaded birthdays.
     */
    public void dateClick() {
        if (dateDialog == null) {
            dateDialog = MyDateDialog1.getInstance(getBaseActivity());
        }
        dateDialog.setTitle("请选择生日");
        dateDialog.setCallBack(new MyDateDialog1.DialogDateSelCallBack() {
            @Override
            public void onSel(int date, int mouth, int day) {
                if (mouth == 0) {
                    tv_date.setText("");
                    return;
                }
                String time;
                if (date == 1904) {
                    time = Utils.addPreSero(mouth) + "-" + Utils.addPreSero(day);
                } else {
                    time = date + "-" + Utils.addPreSero(mouth) + "-" + Utils.addPreSero(day);
                }

                tv_date.setText(time);
                params.put("birthday", date + "-" + Utils.addPreSero(mouth) + "-" + Utils.addPreSero(day));
            }
        });
        dateDialog.show();
    }

    /**
     * Must be called after editing, as it copies the current views and customPhone into the shared
     * map and returns that same map. custom_name is stored as the view's CharSequence, not a
     * String.
     */
    public Map<String, Object> getParams() {
        params.put("custom_name", ed_nick.getText());
        params.put("custom_mobile", customPhone);
        params.put("custom_member_id", ed_member_id.getText().toString());
        params.put("id_card_no", tvIdCard.getText().toString());
        params.put("address", tv_location.getText().toString());
        String note = ed_note.getText().toString();
        // An emptied note is written as an empty string, so it replaces the note loaded from the
        // server in getCustomerInfo.
        params.put("note", note);
        // Distribution fields are added only after an agent or introducer change and once the
        // member query has answered. Values put on an earlier call stay in the map.
        if (isModifyAgent && introducerEntity != null) {
            String agentNote = introducerEntity.getAgentNote();
            if (!TextUtils.isEmpty(agentNote)) {
                params.put("agent_note", agentNote);
            }

            int parentId = introducerEntity.getParent_member_id();
            int agentTypeId = introducerEntity.getAgent_type_id();

            // The parent and agent fields are paired so the other side is always filled. For
            // example, parent 12 with agent type 0 sends parent_member_id 12 and agent_type_id 0.
            // Parent -1 with agent type 3 sends agent_type_id 3 and parent_member_id 0. When
            // neither is positive, neither key is added.
            if (parentId > 0) {
                params.put("parent_member_id", introducerEntity.getParent_member_id());
                if (agentTypeId <= 0) {
                    params.put("agent_type_id", 0);
                }
            }

            if (introducerEntity.getChannel_type() > 0) {
                params.put("channel_type", introducerEntity.getChannel_type());
            }

            if (agentTypeId > 0) {
                params.put("agent_type_id", agentTypeId);
                if (parentId <= 0) {
                    params.put("parent_member_id", 0);
                }
            }
        }

        return params;
    }

    @Override
    public void onClick(View v) {
        if (!RightsCentre.getInstance().IsModifyCustomer()) {
            toast(getResources().getString(R.string.limits_text));
            return;
        }
        // Holds the current text of whichever row was tapped, handed to the child screen as its
        // starting value.
        String content;
        switch (v.getId()) {
            // 性别
            case R.id.tv_sex:
                sexClick();
                break;
            // 姓名
            case R.id.ll_name:
                content = ed_nick.getText().toString();
                toModification(4, content);
                break;
            // 手机号
            case R.id.ll_phone:
                // An empty or null phone opens the add-phone screen and an existing one opens the
                // manage-phone screen. Both report back under request code 2, handled in
                // onActivityResult.
                if (customPhone == null || customPhone.length() <= 0) {
                    Intent intent = new Intent(getActivity(), CustomerManageAddPhone.class);
                    startActivityForResult(intent, 2);
                } else {
                    Intent intent = new Intent(getActivity(), CustomerManagePhone.class);
                    intent.putExtra("content", customPhone);
                    startActivityForResult(intent, 2);
                }
                break;
            // 身高
            case R.id.tv_height:
                heightClick();
                break;
            // 体重
            case R.id.tv_weight:
                weightClick();
                break;
            // 生日
            case R.id.tv_date:
                dateClick();
                break;
            // 地址
            case R.id.ll_address:
                content = tv_location.getText().toString();
                toModification(1, content);
                break;
            // 上传头像
            case R.id.tv_selimg:
            case R.id.userImg:
                picSel();
                break;

            // 会员号
            case R.id.ll_member:
                content = ed_member_id.getText().toString();
                // The member number and ID card are edited through StaffCustomerEditBox with
                // length limits 15 and 18. The callback writes the text straight into the view and
                // returns no request, and getParams picks the value up from the view.
                StaffCustomerEditBox.startActivity(getActivity(), content, "会员号", "请输入会员号", 15,
                        1, new StaffCustomerEditBox.NetAdapTextBack() {
                            @Override
                            public DhNet back(String ex) {
                                ed_member_id.setText(ex);
                                return null;
                            }
                        });
                break;
            case R.id.ll_id_card:
                content = tvIdCard.getText().toString();
                StaffCustomerEditBox.startActivity(getActivity(), content, "身份证号", "请输入身份证号", 18,
                        1, new StaffCustomerEditBox.NetAdapTextBack() {
                            @Override
                            public DhNet back(String ex) {
                                tvIdCard.setText(ex);
                                return null;
                            }
                        });
                break;

            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the inject call in onMyCreate.
        EventInjectUtil.unInject(this);
    }

    /**
     * q is both the WAY extra and the request code. The name (4) and address (1) edits therefore
     * share one screen, yet land in different onActivityResult cases.
     */
    private void toModification(int q, String content) {
        Intent intent = new Intent(getActivity(), CustomerManageAddress.class);
        intent.putExtra("content", content);
        intent.putExtra("WAY", q);
        startActivityForResult(intent, q);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checks only the first grant result, whatever the request code. When granted, it prepares
        // a new temporary file and opens the camera exactly as picSel does.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            File dir = Utils.getSDCardDir("oblevio");
            File out = new File(dir, "tmp" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()).toString());
            path = out.getAbsolutePath();
            PhotoUtil.getPhoto(getBaseActivity(), true, code_came, code_photo, out);
        }
    }
}
