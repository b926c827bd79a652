/*
 * Collects a new shop customer's name, phone, note, member number and birthday, plus an ID card
 * and introducer when a positive tenant id is stored, then saves it in two network steps. Saving
 * first gets a custom id from the server (fetched once, then reused), posts the form to
 * /custom/add, and on success hands the returned JSON and local state to StaffCustomAddStep2. For
 * distribution managers, typing an 11-character phone starts a server check and
 * VerifyPhonePresenter dialogs that can lock the introducer row, or, after SMS code verification,
 * copy an existing agent's introducer and agent type into the form. The fields isMerge,
 * isPopAgent, agentTypeId and parentMemberId are written by these callbacks and the phone watcher,
 * and read by toSave.
 */
package cn.oblevio.shop.activity.others;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.activity.workbench.ModifyIntroducerActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.customer.AgentInfo;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.presenter.distribution.PhoneVerifyCodePresenter;
import cn.oblevio.shop.presenter.distribution.VerifyPhonePresenter;
import cn.oblevio.shop.utils.JsonModelUtils;
import cn.oblevio.shop.utils.RightsCentre;
import cn.oblevio.shop.utils.SharePreferencesUtils;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.CheckEdit;
import cn.oblevio.shop.view.MyEmoEdit;
import cn.oblevio.shop.view.dialog.MyDateDialog1;

import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONObject;

public class StaffCustomAddStep1 extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra keys: SHOP_ID is read in onCreate and forwarded to step two, while PHONE only
     * prefills the phone field.
     */
    public static final String SHOP_ID = "SHOP_ID";
    public static final String PHONE = "PHONE";
    private CheckEdit ed_name, ed_phone;
    private MyEmoEdit ed_note;

    private TextView tv_hint, tv_height, tv_weight, tv_right_text;
    private MyDateDialog1 dateDialog;
    /**
     * Stays empty until a date is picked in dateCick; toSave sends it only when non-empty.
     */
    private String birthday = "";

    /**
     * Zero means no id has been fetched yet; getCustomIdToSave fetches one and caches it here so
     * later saves reuse it.
     */
    private int custom_id = 0;

    private int shop_id;
    private String note;

    private CheckEdit etIDCard;
    private TextView tvIntroducer;
    private TextView tvIntroducerArrow;
    private LinearLayout llDistribution;
    private LinearLayout llIntroducer;
    /**
     * Read from shared preferences with a default of -1; only a positive value binds the ID card
     * and introducer views, which otherwise stay null.
     */
    private int tenantId;
    /**
     * -1 means no introducer; toSave only sends values above zero.
     */
    private int parentMemberId = -1;

    private AgentInfo agentInfo;
    private boolean isChooseInstroducer;//是否选择介绍人
    private boolean isPopAgent; //是否弹出确认代言商的提示框
    /**
     * True once a verified phone's agent data has been copied into this form; shortening the phone
     * below 11 characters clears it.
     */
    private boolean isMerge;
    /**
     * -1 means no agent type; toSave sends 0 in that case.
     */
    private int agentTypeId = -1;
    private String idCard;

    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        super.beforeOnCreate(savedInstanceState);
        setActionBarView(R.layout.staff_manage_list_actionbar_2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setScrollVEnable(true);
        super.onCreate(savedInstanceState);
        setTitle("添加顾客");
        setContentView(R.layout.usr_staff_customeradd_new3);
        // Falls back to 0 when the extra is absent.
        this.shop_id = this.getIntent().getIntExtra(SHOP_ID, 0);
        ed_note = (MyEmoEdit) findViewById(R.id.ed_note);
        tv_hint = (TextView) findViewById(R.id.tv_hint);

        ed_phone = (CheckEdit) findViewById(R.id.ed_phone);
        ed_phone.setEditType(CheckEdit.EditType.Phone);
        // The text watchers are attached after this prefill, so a prefilled phone neither enables
        // the buttons nor starts the phone check.
        ed_phone.setText(getIntent().getStringExtra(PHONE));
        ed_name = (CheckEdit) findViewById(R.id.ed_name);
        View btn_next = findViewById(R.id.btn_next);
        tv_height = (TextView) findViewById(R.id.tv_height);
        tv_height.setOnClickListener(this);
        tv_weight = (TextView) findViewById(R.id.tv_weight);
        tv_right_text = (TextView) findViewById(R.id.tv_right_text);

        tv_right_text.setText("保存");
        tv_right_text.setTextColor(getResources().getColor(R.color.Grey));
        tv_right_text.setOnClickListener(this);
        findViewById(R.id.ly_act_left).setOnClickListener(this);

        // Save and next start disabled; inputTextChanged turns them on with the first non-empty
        // text.
        tv_right_text.setClickable(false);
        ed_name.addTextChangedListener(new RequiredWatcher());
        // The phone field gets its own watcher because, besides toggling the buttons, it drives
        // the registration and agent checks.
        ed_phone.addTextChangedListener(new IntroducerWatcher());
        ed_note.addTextChangedListener(new RequiredWatcher());
        tv_weight.setOnClickListener(this);
        // The callback shows how many of the 500 allowed characters remain.
        ed_note.setmaxLength(500, new MyEmoEdit.LastCallBack() {

            @Override
            public void getLastCount(int count) {
                tv_hint.setText("还能输入" + count + "字");
            }
        });
        btn_next.setOnClickListener(this);

        btn_next.setClickable(false);
        // The stored value is cast to Integer, with Integer -1 as the default when the key is
        // missing.
        tenantId = (Integer) SharePreferencesUtils.get(StaffCustomAddStep1.this, "TENANTID", Integer.valueOf(-1));
        if (tenantId > 0) {
            etIDCard = (CheckEdit) findViewById(R.id.et_add_customer_id_card);
            etIDCard.setEditType(CheckEdit.EditType.IDCARD);
            tvIntroducer = (TextView) findViewById(R.id.tv_add_customer_introducer);
            tvIntroducerArrow = (TextView) findViewById(R.id.tv_add_customer_introducer_arrow);
            llDistribution = (LinearLayout) findViewById(R.id.ll_add_customer_distribution);
            llIntroducer = (LinearLayout) findViewById(R.id.ll_add_customer_introducer);
            llDistribution.setVisibility(View.VISIBLE);
            llIntroducer.setOnClickListener(this);
        }

        // The distribution section is hidden for non-managers even with a positive tenant id; the
        // null check covers the case where it was never bound.
        if (!RightsCentre.getInstance().isDistributionManager()) {
            if (null != llDistribution) {
                llDistribution.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ly_act_left:
            finish();
            break;

        case R.id.tv_right_text:
        case R.id.btn_next:
            getCustomIdToSave();
            break;

        case R.id.tv_height:
            dateCick(v);
            break;

        case R.id.tv_weight:
            toMemberNo();
            break;
        // The introducer picker needs exactly 11 characters; for example, a 10-character number
        // only shows the "enter a correct phone" toast.
        case R.id.ll_add_customer_introducer:
            String phoneStr = ed_phone.getText().toString();
            if (TextUtils.isEmpty(phoneStr)) {
                toast("请输入手机号");
            } else {
                if (phoneStr.length() == 11) {
                    toModifyIntroduer();
                } else {
                    toast("请输入正确的手机号");
                }
            }

            break;
        default:
            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            // 103 is the request code used by toModifyIntroduer; the result carries the chosen
            // name and id, with the id defaulting to -1.
            case 103://修改介绍人
                String name = data.getStringExtra("name");
                tvIntroducer.setText(name);
                parentMemberId = data.getIntExtra("id", -1);
                break;

            default:
                break;
            }
        }
    }

    /**
     * Opens an edit box for the member number, shown in tv_weight; empty input leaves the previous
     * value unchanged.
     */
    private void toMemberNo() {
        String weight = tv_weight.getText().toString();
        StaffCustomerEditBox.startActivity(getActivity(), weight, "会员号", "请输入会员号", 15, 1, new StaffCustomerEditBox.NetAdapTextBack() {

            @Override
            public DhNet back(String text) {
                if (!"".equals(text)) {
                    tv_weight.setText(text);
                }
                return null;
            }
        });
    }

    /**
     * The phone must be empty or exactly 11 characters, the name must pass its check, and the ID
     * card is checked only when something was typed; any failure stops before the request.
     */
    private void toSave(int customId) {
        String phone = ed_phone.getText().toString();
        if ("".equals(phone) || phone.length() == 11) {
            if (!ed_name.check()) {
                return;
            }

            // etIDCard is null when the tenant id was not positive.
            if(null != etIDCard && etIDCard.getText().length() > 0) {
                if (!etIDCard.check()) {
                    return;
                }
            }

            final String weight = tv_weight.getText().toString();
            note = ed_note.getText().toString();
            Map<String, Object> par = UserDataUtils.getPar();
            par.put("custom_id", customId);
            par.put("shop_id", shop_id);
            par.put("custom_name", ed_name.getText() + "");
            par.put("custom_mobile", ed_phone.getText() + "");
            par.put("custom_member_id", weight + "");
            par.put("note", note);

            // id_card_no is sent whenever the field exists, even as an empty string.
            if (null != etIDCard) {
                idCard = etIDCard.getText() + "";
                par.put("id_card_no", idCard);
            }

            if (parentMemberId > 0) {
                par.put("parent_member_id", parentMemberId);
            }

            // agent_type_id is always sent, as 0 when no agent type was copied from a merge.
            if (agentTypeId > 0) {
                par.put("agent_type_id", agentTypeId);
            } else {
                par.put("agent_type_id", 0);
            }

            if (!birthday.equals("")) {
                par.put("birthday", birthday);
            }
            DhNet dhNet = getDhNet(getBaseActivity(), ConstUrl.get("/custom/add", 6), par);
            dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
                @Override
                public void doInUI(Response response, Integer transfer) {
                    super.doInUI(response, transfer);
                    // The returned object has the name, phone, member number (custom_weight) and
                    // birthday (custom_height) overwritten with local values before being
                    // serialised as JOBJ for step two, along with the merge flags, introducer id
                    // and ID card.
                    if (response.isSuccess()) {
                        Intent intent = new Intent(getApplicationContext(), StaffCustomAddStep2.class);
                        JSONObject jo = response.jSONObj();
                        ViewUtil.bindView(findViewById(R.id.tv_name), JSONUtil.getString(jo, "custom_name"));
                        ViewUtil.bindView(findViewById(R.id.tv_phone), JSONUtil.getString(jo, "custom_phone"));
                        ViewUtil.bindView(findViewById(R.id.tv_weight), JSONUtil.getString(jo, "custom_weight"));
                        ViewUtil.bindView(findViewById(R.id.tv_height), JSONUtil.getString(jo, "custom_height"));
                        JSONUtil.put(jo, "custom_name", ed_name.getText() + "");
                        JSONUtil.put(jo, "custom_phone", ed_phone.getText() + "");
                        JSONUtil.put(jo, "custom_weight", weight + "");
                        JSONUtil.put(jo, "custom_height", birthday);
                        intent.putExtra("JOBJ", jo + "");
                        intent.putExtra(SHOP_ID, shop_id);
                        intent.putExtra("isPopAgent", isPopAgent);
                        intent.putExtra("isMerge", isMerge);
                        intent.putExtra("parentMemberId", parentMemberId);
                        intent.putExtra("idCard", idCard);
                        startActivity(intent);
                        finish();
                    } else if (response.code == 303) {
                        BaseActivity.toast("昵称已存在");
                        ed_name.setError(Html.fromHtml("<font color='red'>昵称已存在</font>"));
                        ed_name.requestFocus();
                    } else if (response.code == 302) {
                        BaseActivity.toast("手机号已存在");
                        ed_phone.setError(Html.fromHtml("<font color='red'>手机号已存在</font>"));
                    } else {
                        String msg = response.getMsg();
                        BaseActivity.toast(msg);
                    }
                }
            });
        } else {
            toast("请输入正确的手机号");
        }
    }

    /**
     * 选择日期
     * 
     * @param v
     */
    public void dateCick(View v) {
        // The dialog is created once and reused, but its callback is replaced on every open.
        if (dateDialog == null) {
            dateDialog = MyDateDialog1.getInstance(getBaseActivity());
        }
        dateDialog.setTitle("请选择生日");
        dateDialog.setCallBack(new MyDateDialog1.DialogDateSelCallBack() {
            @Override
            public void onSel(int year, int mouth, int day) {
                String time = "";
                // For year 1904 the label shows only month and day, but birthday is still stored
                // with the year.
                if (year == 1904) {
                    time = Utils.addPreSero(mouth) + "-" + Utils.addPreSero(day);
                } else {
                    time = year + "-" + Utils.addPreSero(mouth) + "-" + Utils.addPreSero(day);
                }
                tv_height.setText(time);
                birthday = year + "-" + Utils.addPreSero(mouth) + "-" + Utils.addPreSero(day);
            }
        });
        dateDialog.show();
    }

    /**
     * When the introducer view exists and the tenant id is positive, saving is blocked while the
     * introducer text is empty; "无", set by setNotInAgentView, counts as a valid choice. It then
     * saves with the cached id or fetches one first.
     */
    public void getCustomIdToSave() {
        if (null != tvIntroducer) {
            String instroducerStr = tvIntroducer.getText().toString();
            if (tenantId > 0 && TextUtils.isEmpty(instroducerStr) && !TextUtils.equals("无", instroducerStr)) {
                toast("请选择介绍人");
                return;
            }
        }
        if (custom_id != 0) {
            toSave(custom_id);
        } else {
            DhNet dhNet = new DhNet();
            dhNet.setUrl(ConstUrl.get("/custom/get/id", 6));
            dhNet.addParam("shop_id", shop_id);
            // On a failed fetch nothing follows here, so custom_id stays 0 and the next tap
            // fetches again.
            dhNet.doPost(new NetCallBack(getActivity()) {
                @Override
                public void doInUI(Response response, Integer transfer) {
                    super.doInUI(response, transfer);
                    if (response.isSuccess()) {
                        JSONObject jo = response.jSONObj();
                        // Cached so repeated saves skip this request.
                        custom_id = JSONUtil.getInt(jo, "custom_id");
                        toSave(custom_id);
                    }
                }
            });
        }

    }

    // required
    public class RequiredWatcher implements TextWatcher {
        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            inputTextChanged(s);
        }
    }

    /**
     * Toggles the buttons like RequiredWatcher and also drives the phone verification flow.
     */
    public class IntroducerWatcher implements TextWatcher {
        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            inputTextChanged(s);

            final String phoneStr = s.toString();
            // Runs on every change that leaves exactly 11 characters, so editing one digit in
            // place starts a new check.
            if (tenantId > 0 && phoneStr.length() == 11 && RightsCentre.getInstance().isDistributionManager()) {
                //判断手机号是否注册
                phoneIsInSaas(phoneStr);
            }

            // Any length under 11 undoes a merge: the agent type goes back to -1 and the popup
            // flag is set. parentMemberId is cleared only if it came from a merge, so an
            // introducer picked by hand survives.
            if (phoneStr.length() < 11) {
                isPopAgent = true;
                if (isMerge) {
                    parentMemberId = -1;
                }
                agentTypeId = -1;
                isMerge = false;
            }

        }
    }

    /**
     * Uses the shop id from UserDataUtils rather than the SHOP_ID extra, and custom_id 0; a 200
     * code moves on to verifyPhone, anything else shows the server message.
     */
    private void phoneIsInSaas(final String phone) {
        DhNet dhNet = new DhNet();
        dhNet.addParam("shop_id", UserDataUtils.getInstance().getShop_id());//门店id
        dhNet.addParam("custom_mobile", phone);//手机号
        dhNet.addParam("custom_id", 0);
        dhNet.setUrl(ConstUrl.get("/custom/check/mobile", 6));
        dhNet.doPost(new NetCallBack(getBaseActivity()) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);

                if (response.getCode() == 200) {
                    //验证是否是代言商
                    verifyPhone(phone);
                } else {
                    BaseActivity.toast(response.msg);
                }
            }
        });
    }

    /**
     * The agent "yes" answer leads to code verification with flag 1 and the introducer "yes"
     * answer with flag 2; the "no" answers drop any merge.
     */
    private void verifyPhone(final String phone) {
        final VerifyPhonePresenter verifyPhonePresenter = new VerifyPhonePresenter(this);
        verifyPhonePresenter.setOnAgentListener(new VerifyPhonePresenter.OnAgentListener() {
            @Override
            public void onAgentYesListener() {
                toVerifyCode(1);
            }

            @Override
            public void onAgentNoListener() {
                isMerge = false;
            }
        });
        verifyPhonePresenter.setOnIntroducerListener(new VerifyPhonePresenter.OnIntroducerListener() {
            @Override
            public void onIntroducerYesListener() {
                toVerifyCode(2);
            }

            @Override
            public void onIntroducerNoListener() {
                isPopAgent = false;
                isMerge = false;
            }
        });
        verifyPhonePresenter.setOnVerifyPhoneListener(new VerifyPhonePresenter.OnVerifyPhoneListener() {
            @Override
            public void onVerifyPhoneListener(String result) {
                // A result of two characters or fewer is treated as carrying no agent data,
                // leaving the introducer row open with "无".
                if (result.length() > 2) {
                    agentInfo = JsonModelUtils.getEntityFrom(result, AgentInfo.class);
                    // These locals shadow the fields, which stay unchanged until the SMS code is
                    // verified in toVerifyCode.
                    int agentTypeId = agentInfo.getAgent_type_id();
                    int parentMemberId = agentInfo.getParent_member_id();

                    // A positive agent type shows the agent dialog and locks the introducer row;
                    // type 0 with a non-zero parent shows the introducer dialog and locks the row;
                    // every other case leaves the row open.
                    if (agentTypeId > 0) { //是代言商，可以合并
                        verifyPhonePresenter.pupAgentDialog();
                        isPopAgent = false;
                        isMerge = false;

                        setInAgentView();
                    } else if (agentTypeId == 0 && parentMemberId != 0) { //不是代言商，不可以修改
                        verifyPhonePresenter.pupIntroducerDialog();
                        setInAgentView();
                    } else {
                        setNotInAgentView();
                    }

                } else { //没有代言商信息
                    setNotInAgentView();
                }
            }
        });
        verifyPhonePresenter.verifyPhone(phone);
    }

    /**
     * Locks the introducer row: removes its click handler and greys the text, so onSubmitListener
     * takes the merge branch.
     */
    private void setInAgentView() {
        llIntroducer.setOnClickListener(null);
        isChooseInstroducer = false;
        tvIntroducer.setTextColor(getResources().getColor(R.color.c_text_gray));
        tvIntroducerArrow.setVisibility(View.GONE);
    }

    /**
     * Reopens the introducer row and sets "无", which lets getCustomIdToSave pass its introducer
     * check.
     */
    private void setNotInAgentView() {
        llIntroducer.setOnClickListener(this);
        tvIntroducer.setText("无");
        tvIntroducer.setTextColor(getResources().getColor(R.color.c_ff333333));
        tvIntroducerArrow.setVisibility(View.VISIBLE);
        isChooseInstroducer = true;
    }

    /**
     * After the code is submitted, an open row sends the user to pick an introducer; otherwise the
     * agent data is merged. Flag 1 copies the agent type, flag 2 sets isPopAgent, and both copy
     * the parent id and name.
     */
    private void toVerifyCode(final int flag) {
        PhoneVerifyCodePresenter phoneVerifyCodePresenter = new PhoneVerifyCodePresenter(this);
        phoneVerifyCodePresenter.setOnSubmitVerifyCodeListener(new PhoneVerifyCodePresenter.onSubmitVerifyCodeListener() {
            @Override
            public void onSubmitListener() {
                if (isChooseInstroducer) {
                    toModifyIntroduer();
                } else {
                    isMerge = true;

                    if (flag == 1) {
                        agentTypeId = agentInfo.getAgent_type_id();
                    }

                    if (flag == 2) {
                        isPopAgent = true;
                    }

                    parentMemberId = agentInfo.getParent_member_id();
                    if (null != agentInfo && !TextUtils.isEmpty(agentInfo.getParent_member_name())) {
                        tvIntroducer.setText(agentInfo.getParent_member_name().trim());
                    }
                }
            }
        });
        phoneVerifyCodePresenter.pupPhoneCodeDialog(ed_phone.getText().toString().trim());
    }

    /**
     * custom_id is passed as cached, so it is 0 if no save attempt has fetched an id yet.
     */
    private void toModifyIntroduer() {
        Intent intent = new Intent(getActivity(), ModifyIntroducerActivity.class);
        intent.putExtra("TENANTID", tenantId);
        intent.putExtra("CUSTOMID", custom_id);
        intent.putExtra("CUSTOMNAME", ed_name.getText() + "");
        intent.putExtra("CUSTOMPHONE", ed_phone.getText() + "");
        startActivityForResult(intent, 103);
    }

    /**
     * Any non-empty change enables both buttons; an empty change disables them only when name,
     * phone, note and member number are all empty, so clearing the note while a name remains keeps
     * them enabled.
     */
    private void inputTextChanged(CharSequence s) {
        View btn_next = findViewById(R.id.btn_next);
        if (!s.toString().equals("")) {
            btn_next.setBackgroundDrawable(getResources().getDrawable(R.drawable.new_login_btn));
            btn_next.setClickable(true);
            tv_right_text.setTextColor(Color.WHITE);
            tv_right_text.setClickable(true);
        } else {
            String text_name = ed_name.getText().toString();
            String text_phone = ed_phone.getText().toString();
            String text_note = ed_note.getText().toString();
            String text_weight = tv_weight.getText().toString();
            if (text_name.equals("") && text_phone.equals("") && text_note.equals("") && text_weight.equals("")) {
                btn_next.setBackgroundDrawable(getResources().getDrawable(R.drawable.new_login_btn2));
                btn_next.setClickable(false);
                tv_right_text.setTextColor(getResources().getColor(R.color.Grey));
                tv_right_text.setClickable(false);
            }
        }
    }

}
