/*
 * Drives the dialog that records a customer's agent type, channel type and note, then either hands
 * the choice straight back or registers the customer as a distribution member on the server.
 * showDialog wires the dialog buttons. The agent and channel buttons fetch options for the tenant
 * and open a scrolling picker, and each pick is stored in this presenter's fields. Save checks
 * those fields and then picks a path by fromType, isMerge and a shop flag. Selections, the note
 * and the ids set beforehand live in fields, so they must be set before save and survive reopening
 * the dialog.
 */
package cn.oblevio.shop.presenter.distribution;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import cn.oblevio.shop.App;
import cn.oblevio.shop.entity.RefereeEntity;
import cn.oblevio.shop.entity.distribute.AgentTypeEntity;
import cn.oblevio.shop.entity.distribute.ChannelTypeEntity;
import cn.oblevio.shop.entity.distribute.IntroducerEntity;
import cn.oblevio.shop.interfaces.distribution.AgentUpdateListener;
import cn.oblevio.shop.network.api.AddDistributionMemberApi;
import cn.oblevio.shop.network.api.GetAgentTypeApi;
import cn.oblevio.shop.network.api.GetChannelTypeApi;
import cn.oblevio.shop.network.api.GetDistributeMemberIdApi;
import cn.oblevio.shop.network.base.BaseResponse;
import cn.oblevio.shop.network.base.ShopClientService;
import cn.oblevio.shop.utils.SharePreferencesUtils;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.dialog.RefereeDialog;
import cn.oblevio.shop.view.dialog.ScrollSelectDialog;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DistributionShowDialogPresenter {
    private Context context;
    private GetAgentTypeApi agentTypeApi;
    private GetChannelTypeApi channelTypeApi;
    private GetDistributeMemberIdApi memberIdApi;
    private AddDistributionMemberApi addApi;
    private RefereeDialog dialog;
    private ScrollSelectDialog agentTypeDialog;
    private ScrollSelectDialog channelTypeDialog;
    /**
     * Holds the referee; its member id, set through setMemberId, is posted as parent_member_id.
     */
    private RefereeEntity refereeEntity;
    /**
     * Chosen agent type; it stays null until the user picks one, and save checks this field to
     * decide whether an agent type was given.
     */
    private AgentTypeEntity agentTypeEntity;
    private ChannelTypeEntity channelTypeEntity;
    private int tenantId;
    /**
     * Customer id, name and phone are posted as customer_id, member_name and member_mobile; the
     * phone is also where the verification code is sent.
     */
    private int custom_id;
    private String custom_name;
    private String custom_phone;
    /**
     * 1 means the choice is only returned to the listener, with no server request and no phone
     * check; any other value registers on the server.
     */
    private int fromType;
    /**
     * Filled by queryMemberId and posted as member_id, separate from the referee's member id; it
     * stays 0 if that query never delivers a value.
     */
    private int memberId;
    /**
     * Note text posted to the server, kept current by the dialog's note-change callback; starts
     * empty rather than null.
     */
    private String note;
    private AgentUpdateListener listener;
    /**
     * -1 means no agent type chosen; postIntroducerInfo recomputes it from agentTypeEntity before
     * sending.
     */
    private int agent_type_id = -1;
    /**
     * -1 means no channel chosen, and save checks for this value; postIntroducerInfo writes 0 over
     * -1 before sending.
     */
    private int channelTypeId = -1;
    /**
     * When true, save skips the phone verification step even if the shop flag asks for it.
     */
    private boolean isMerge;
    /**
     * Note kept after a local fromType 1 save so that showDialog can refill the note box when it
     * is opened again.
     */
    private String agentNote;
    private String idCard;
    private String agentTypeName;
    private String channelTypeName;

    /**
     * Leaves tenant, customer and fromType at 0 or null; of these, only the phone and id card can
     * be set afterwards through setters.
     */
    public DistributionShowDialogPresenter(Context context) {
        agentTypeApi = new ShopClientService().creatGetAgentTypeApi();
        channelTypeApi = new ShopClientService().creatGetChannelTypeApi();
        memberIdApi = new ShopClientService().creatGetMenmberIdApi();
        addApi = new ShopClientService().creatAddDistributionMemberApi();
        refereeEntity = new RefereeEntity();
        note = "";
        this.context = context;
    }

    /**
     * formtype is stored as fromType and decides at save time between returning the choice locally
     * and registering on the server; isMerge turns off the phone check.
     */
    public DistributionShowDialogPresenter(Context context, int formtype, int tenantId, int customerId, String customerName
            , String customerPhone, boolean isMerge) {
        agentTypeApi = new ShopClientService().creatGetAgentTypeApi();
        channelTypeApi = new ShopClientService().creatGetChannelTypeApi();
        memberIdApi = new ShopClientService().creatGetMenmberIdApi();
        addApi = new ShopClientService().creatAddDistributionMemberApi();
        refereeEntity = new RefereeEntity();
        note = "";
        this.context = context;
        this.fromType = formtype;
        this.tenantId = tenantId;
        this.custom_id = customerId;
        this.custom_name = customerName;
        this.custom_phone = customerPhone;
        this.isMerge = isMerge;
    }

    public void setListener(AgentUpdateListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the referee's member id, not memberId; it becomes parent_member_id in the registration
     * request.
     */
    public void setMemberId(int memberId) {
        refereeEntity.setMember_id(memberId);
    }

    /**
     * Builds a new RefereeDialog on every call; selections already held by this presenter are
     * written onto it after it is shown.
     */
    public void showDialog() {
        dialog = new RefereeDialog(context);
        dialog.setView(new EditText(context));
        dialog.setCancelable(true);
        dialog.setListener(new RefereeDialog.RefereeButtonClickListener() {
            @Override
            public void onSaveClick() {
                // Checks run in order: agent type, then channel type, then phone. The first
                // missing value shows a toast and nothing is sent.
                if (agentTypeEntity == null) {
                    App.toast("请填写代理类型");
                    return;
                } else if (channelTypeId == -1) {
                    App.toast("请填写渠道类型");
                    return;
                } else if (TextUtils.isEmpty(custom_phone)) {
                    App.toast("手机号为空");
                } else {
                    int isVerifyFlag = new SharePreferencesUtils(context).getInt("is_agent_verify_mobile_flag");// 是否需要验证 1需要
                    // Verification applies only to server registrations of a customer who is not
                    // being merged. For example, fromType 0 with isMerge false and flag 1 sends a
                    // code first, while flag 0 posts directly.
                    if (fromType != 1 && !isMerge && isVerifyFlag == 1) {
                        toVerifyCode();
                    } else {
                        // fromType 1 never calls the server: the selection is packaged and handed
                        // to the listener right away.
                        if (fromType == 1) {
                            IntroducerEntity introducerEntity = new IntroducerEntity();
                            introducerEntity.setAgent_type_id(agent_type_id);
                            introducerEntity.setChannel_type(channelTypeId);
                            introducerEntity.setChannelTypeName(channelTypeName);
                            introducerEntity.setAgentTypeName(agentTypeName);
                            introducerEntity.setAgentNote(dialog.getAgentNote());

                            // Remembered so that a later showDialog call refills the note.
                            agentNote = dialog.getAgentNote();
                            listener.onUpdate(introducerEntity);
                            dialog.dismiss();
                        } else {
                            postIntroducerInfo();
                        }
                    }
                }
            }

            @Override
            public void onCloseClick() {
                dialog.dismiss();
            }

            @Override
            public void onAgentClick() {
                queryAgentType();
            }

            @Override
            public void onChannelClick() {
                queryChannelType();
            }

            @Override
            public void onNoteChange(String agentNote) {
                note = agentNote;
            }
        });
        if (!dialog.isShowing()) {
            dialog.show();
        }
        // Each showDialog builds a fresh dialog, so earlier picks are written back onto its labels
        // here.
        if (agentTypeEntity != null && !TextUtils.isEmpty(agentTypeEntity.getAgent_type_name())) {
            dialog.setTv_agent(agentTypeEntity.getAgent_type_name());
        }
        if (channelTypeEntity != null && !TextUtils.isEmpty(channelTypeEntity.getName())) {
            dialog.setTv_channel(channelTypeEntity.getName());
        }
        if (!TextUtils.isEmpty(agentNote)) {
            dialog.setEd_note(agentNote);
        }
    }

    /**
     * Requests the tenant's member id asynchronously and parses the reply text into memberId; the
     * request must complete before save for that id to be sent. A failed request leaves memberId
     * unchanged.
     */
    public void queryMemberId() {
        memberIdApi.getMenmberId(tenantId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        memberId = Integer.valueOf(s);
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
     * Opens the code dialog for custom_phone; registration runs only after the server accepts the
     * code, through the submit callback.
     */
    private void toVerifyCode() {
        PhoneVerifyCodePresenter verifyCodePresenter = new PhoneVerifyCodePresenter(context);
        verifyCodePresenter.setOnSubmitVerifyCodeListener(new PhoneVerifyCodePresenter.onSubmitVerifyCodeListener() {
            @Override
            public void onSubmitListener() {
                postIntroducerInfo();
            }
        });
        verifyCodePresenter.pupPhoneCodeDialog(custom_phone);
    }

    /**
     * Builds the registration request from this presenter's fields and posts it. On status 200 the
     * listener and dialog are handled as in the local save path; any other status toasts the
     * server message and keeps the dialog open.
     */
    private void postIntroducerInfo() {
        int parent_member_id;
        // parent_member_id falls back to 0 when there is no referee entity.
        if (refereeEntity == null) {
            parent_member_id = 0;
        } else {
            parent_member_id = refereeEntity.getMember_id();
        }
        // Recomputed from the chosen entity, so the id sent is 0 when no agent type is set.
        agent_type_id = agentTypeEntity == null ? 0 : agentTypeEntity.getAgent_type_id();
        // Writes 0 into the field itself, so the -1 marker is gone for any later save.
        if (channelTypeId == -1) {
            channelTypeId = 0;
        }
        Map<String, Object> par = new HashMap<>();
        par.put("agent_type_id", agent_type_id);
        par.put("parent_member_id", parent_member_id);
        par.put("shop_id", UserDataUtils.getInstance().getShop_id());
        par.put("customer_id", custom_id);
        par.put("channel_type", channelTypeId);
        par.put("member_id", memberId);
        par.put("member_mobile", custom_phone);
        par.put("member_name", custom_name);
        par.put("note", note);
        par.put("tenant_id", tenantId);
        // id_card_no is included only when an id card has been set and is non-empty.
        if (!TextUtils.isEmpty(idCard)) {
            par.put("id_card_no", idCard);
        }
        addApi.getResult(par)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        if (baseResponse.getStatus() == 200) {
                            IntroducerEntity introducerEntity = new IntroducerEntity();
                            introducerEntity.setAgent_type_id(agent_type_id);
                            introducerEntity.setChannel_type(channelTypeId);
                            introducerEntity.setChannelTypeName(channelTypeName);
                            introducerEntity.setAgentTypeName(agentTypeName);
                            introducerEntity.setAgentNote(dialog.getAgentNote());
                            listener.onUpdate(introducerEntity);
                            dialog.dismiss();
                        } else {
                            App.toast(baseResponse.getErrorMessage());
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
     * Loads agent types for the tenant and opens a new picker each time. Names are added in list
     * order, so a picker position indexes agentTypeEntities directly.
     */
    private void queryAgentType() {
        agentTypeApi.getAgenType(tenantId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<AgentTypeEntity>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(final List<AgentTypeEntity> agentTypeEntities) {
                        agentTypeDialog = new ScrollSelectDialog(context).builder();
                        List<String> list = new ArrayList<>();
                        for (int i = 0; i < agentTypeEntities.size(); i++) {
                            list.add(agentTypeEntities.get(i).getAgent_type_name());
                        }
                        agentTypeDialog.setList(list);
                        agentTypeDialog.setTitle("代理类型");
                        agentTypeDialog.show();
                        agentTypeDialog.setListener(new ScrollSelectDialog.TypeSelectedListener() {
                            @Override
                            public void onItemSelected(int position) {
                                // For example, choosing position 2 shows the third name and stores
                                // the third entity along with its id and name.
                                dialog.setTv_agent(list.get(position));
                                agentTypeEntity = agentTypeEntities.get(position);

                                if (agentTypeEntity != null) {
                                    agent_type_id = agentTypeEntity.getAgent_type_id();
                                    agentTypeName = agentTypeEntity.getAgent_type_name();
                                }
                            }
                        });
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
     * Loads channel types as an id-to-name map and reorders it with Utils.sortMapByKeyIsInt. It
     * then fills two parallel lists in that order, so a picker position finds the matching entity.
     */
    private void queryChannelType() {
        channelTypeApi.getChannelType(tenantId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Map<String, String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Map<String, String> map) {
                        channelTypeDialog = new ScrollSelectDialog(context).builder();
                        final ArrayList<ChannelTypeEntity> channelTypeList = new ArrayList<>();
                        final ArrayList<String> channelTypeNameList = new ArrayList<>();
                        Map<String, String> resultMap = Utils.sortMapByKeyIsInt(map);
                        for (Map.Entry<String, String> entry : resultMap.entrySet()) {
                            System.out.println("key= " + entry.getKey() + " and value= " + entry.getValue());
                            String key = String.valueOf(entry.getKey());
                            ChannelTypeEntity channelTypeEntity = new ChannelTypeEntity();
                            channelTypeEntity.setId(key);
                            channelTypeEntity.setName(entry.getValue());
                            channelTypeNameList.add(entry.getValue());
                            channelTypeList.add(channelTypeEntity);
                        }
                        channelTypeDialog.setList(channelTypeNameList);
                        channelTypeDialog.setTitle("渠道类型");
                        channelTypeDialog.show();
                        channelTypeDialog.setListener(new ScrollSelectDialog.TypeSelectedListener() {
                            @Override
                            public void onItemSelected(int position) {
                                dialog.setTv_channel(channelTypeNameList.get(position));
                                channelTypeEntity = channelTypeList.get(position);

                                if (channelTypeEntity != null) {
                                    // The map key is the channel id as text and is parsed here;
                                    // for example, key "3" sets channelTypeId to 3.
                                    channelTypeId = Integer.valueOf(channelTypeEntity.getId());
                                    channelTypeName = channelTypeEntity.getName();
                                }
                            }
                        });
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
     * Optional; when set and non-empty it is posted as id_card_no.
     */
    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    /**
     * Replaces the phone used for the empty check, the verification code and member_mobile.
     */
    public void setCustom_phone(String custom_phone) {
        this.custom_phone = custom_phone;
    }
}
