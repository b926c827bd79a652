/*
 * Runs a one-to-one chat with another user. The message list is loaded from the local database,
 * filtered by the current user's key and by a conversation key built from both users' keys. New
 * messages go out through PushService. Text messages and code_came pictures wait as pending until
 * result() gets an acknowledgement with the matching send id, which stores them, updates the
 * conversation summary row and appends them to the list, while code_photo pictures are stored as
 * soon as the send call succeeds. Incoming messages arrive through listeners registered one second
 * after onCreate and removed in onDestroy. When a shop id is present, each acknowledged message is
 * also posted to the shop reply endpoint.
 */
package cn.oblevio.shop.activity.others;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;

import cn.oblevio.shop.App;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.beautycircle.ForumUsr;
import cn.oblevio.shop.adapter.NormalAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.UserMsgEntiy;
import cn.oblevio.shop.entity.UserMsgListEntiy;
import cn.oblevio.shop.entity.push.ResultStat;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.service.DataCenterUtils;
import cn.oblevio.shop.service.MsgTagService;
import cn.oblevio.shop.service.PushService;
import cn.oblevio.shop.utils.ChatViewUtils2;
import cn.oblevio.shop.utils.DbHelper;
import cn.oblevio.shop.utils.LogUtils;
import cn.oblevio.shop.utils.SelDialogUtils;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.ActionSheetDialog;
import cn.oblevio.shop.view.MyAlertDialog;

import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.PhotoUtil;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONObject;

/**
 * 用户聊天
 */
public class MsgUsrChat
        extends BeanListActivity<UserMsgEntiy> {

    /**
     * Intent extra names for the other user's key, display name and avatar URL, read in onCreate
     * and again in onResume and bindListItem.
     */
    public static final String TO_USER_KEY = "TO_USER_KEY";
    public static final String TO_USER_NAME = "TO_USER_NAME";
    public static final String TO_USER_URL = "TO_USER_URL";
    /**
     * This is static, so it is shared by every instance. onPause sets it to null. onResume and
     * bindListItem read it again from the intent, and while it is null no incoming message is
     * added to the list: it is stored as for a closed chat, and onResume reloads the list.
     */
    public static String to_user_key;
    /**
     * Extra names for the shop context. Absent int extras read as 0, and a shop_id of 0 turns off
     * the shop reply post in result().
     */
    protected final static String SHOP_NAME = "SHOP_NAME";
    protected final static String TO_USER_ID = "TO_USER_ID";
    protected final static String SHOP_ID = "SHOP_ID";
    protected final static String MESSAGE_ID = "MESSAGE_ID";
    /**
     * Request codes: code_photo selects the first branch of onActivityResult, and code_came
     * selects the second branch and is also the request code of the camera permission request.
     */
    public static final int code_photo = 100;
    public static final int code_came = 101;
    public static final int code_zoom = 102;
    private String to_user_name;
    /**
     * Current user's name and key, set in onCreate and again in bindListItem. Sent messages are
     * stamped with them, and bindView compares senders against localUserKey to choose the side.
     */
    protected String localUserName;
    protected String localUserKey;
    /**
     * Conversation key from Utils.getChatMyKey over both user keys. Every stored message gets it,
     * and the list filter matches on it.
     */
    private String myKey;
    private String to_user_url;
    private String shop_name;
    /**
     * Ids sent only in the shop reply parameters of sendQuient.
     */
    private int to_user_id;
    private int shop_id;
    private int message_id;
    private String user_name;
    private String user_img_url;
    /**
     * Last text message waiting for its acknowledgement. A newer send replaces it, so an older
     * acknowledgement no longer finds its message.
     */
    protected UserMsgEntiy curDataPri;
    private EditText ed_content;
    /**
     * File path of the picture being sent. picSel sets it to a temporary file, and the code_photo
     * branch replaces it with the path resolved from the returned URI.
     */
    protected String path;
    /**
     * One loading dialog, created on first use and reused by text and picture sends. result() and
     * the 10 second timeout both dismiss it.
     */
    private Dialog dialog;
    private String youKey;
    /**
     * Last code_came picture waiting for its acknowledgement, paired with curIdPic.
     */
    private UserMsgEntiy curDataPic;
    private String localUserUrl;
    /**
     * Maps a push send id to the text passed to sendQuient on acknowledgement: the typed text, or
     * a fixed placeholder for pictures. result() removes the entry once it is handled.
     */
    private Map<String, String> mapcontent = new HashMap<String, String>();
    private String curIdPri;
    private String curIdPic;
    /**
     * Set in onDestroy so that the listener registration delayed in onCreate does not run after
     * teardown.
     */
    private boolean destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fires the app event before super.onCreate, so it runs even when the user check below
        // finishes the activity.
        App.fireEvent("ev_clear_notify", "信息");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.msg_user);
        to_user_key = getIntent().getStringExtra(TO_USER_KEY);
        to_user_name = getIntent().getStringExtra(TO_USER_NAME);
        to_user_url = getIntent().getStringExtra(TO_USER_URL);
        shop_name = getIntent().getStringExtra(SHOP_NAME);
        to_user_id = getIntent().getIntExtra(TO_USER_ID, 0);
        shop_id = getIntent().getIntExtra(SHOP_ID, 0);
        message_id = getIntent().getIntExtra(MESSAGE_ID, 0);
        // With no logged-in user instance the activity finishes at once and skips the remaining
        // setup, including listener registration.
        if (UserDataUtils.getInstance() == null) {
            finish();
            toast("错误，用户不存在");
            return;
        }
        user_id = UserDataUtils.getInstance().getUser_id();
        user_name = UserDataUtils.getInstance().getUser_other_name();
        user_img_url = UserDataUtils.getInstance().getUser_img_url();
        UserDataUtils usr = UserDataUtils.getInstance();
        localUserKey = usr.getUser_key();

        localUserName = usr.getUser_other_name();
        localUserUrl = usr.getUser_img_url();
        // Must come after both keys are read. It is recomputed in bindListItem from the same
        // sources.
        myKey = Utils.getChatMyKey(localUserKey, to_user_key);

        setTitle("与" + to_user_name + "聊天中");

        // ChatViewUtils2 wraps the input area of the content view and calls back send with the
        // typed text and onTogle when the input switches between keyboard and face panel.
        ChatViewUtils2 msgChat = new ChatViewUtils2(getContentView(), new ChatViewUtils2.CallBackView() {

            @Override
            public void send(String text) {
                // Blank input, whitespace only included, is refused before anything is built or
                // sent.
                if (text == null || text.toString().trim().equals("")) {
                    toast("内容不能为空");
                    return;
                }
                UserMsgEntiy data = new UserMsgEntiy();
                data.setContent(text);
                data.setSenderUserName(localUserName);
                data.setSenderKey(localUserKey);
                data.setReceiverKey(to_user_key);
                data.setReceiverUserName(to_user_name);
                data.setHeadPic(localUserUrl);
                data.setCreate_date(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                // The key set here is replaced by myKey in onSendSucessPri before the message is
                // stored.
                data.setKey(youKey);
                data.setLocalUser(localUserKey);
                // The returned SendStat carries the send id used to match the later
                // acknowledgement, and a flag that tells whether the push was handed off.
                PushService.SendStat flag = PushService.getInstance().send(Utils.makeChatStr(data), to_user_key, localUserKey);

                String curIdSend = flag.getId();
                // Registered before the flag check, so an acknowledgement for this id is
                // recognised by result() as soon as it arrives.
                mapcontent.put(curIdSend, text);
                if (flag.isStat()) {
                    if (dialog == null) {
                        dialog = Utils.createLoadDialog(getBaseActivity(), "正在发送...");
                    }

                    dialog.show();

                    // Timeout after 10000 ms, which is 10 seconds: if the dialog is still up, no
                    // acknowledgement dismissed it, so failure is reported. A late acknowledgement
                    // can still store the message afterwards.
                    getContentView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (dialog != null && dialog.isShowing()) {
                                toast("发送失败");
                                dialog.dismiss();
                            }
                        }
                    }, 10000);
                    // Held until result() sees curIdPri acknowledged, which then stores and shows
                    // it.
                    curDataPri = data;
                    curIdPri = curIdSend;
                } else {
                    toast("发送失败");
                }

            }

            @Override
            public void onTogle(boolean isKeyBord, View btn_face) {
                // Swaps the face button image to match the current input mode.
                if (isKeyBord)
                    btn_face.setBackgroundResource(R.drawable.inputsmile);
                else
                    btn_face.setBackgroundResource(R.drawable.inputkeyborad);

            }
        });

        ed_content = msgChat.getEd_content();

        findViewById(R.id.btn_sel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                picSel(view);
            }
        });

        // Registration waits 1000 ms, one second. The destroyed check stops this delayed run from
        // re-registering listeners that onDestroy already cleared.
        getContentView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                //注册私聊监听
                DataCenterUtils.setMsgUserPri(new DataCenterUtils.MsgUserPri() {

                    @Override
                    public void save(final UserMsgEntiy obj) {
                        // Locks the listener object itself, not the activity.
                        synchronized (this) {

                            // Stamping the incoming message with myKey and localUserKey makes it
                            // match the list filter from bindListItem, so it appears on the next
                            // reload even if it isn't added below.
                            obj.setKey(myKey);
                            obj.setLocalUser(localUserKey);
                            DbHelper.save(obj);
                            //更新聊天列表
                            final UserMsgListEntiy userList = new UserMsgListEntiy();
                            userList.setContent(obj.getContent());
                            userList.setDate(obj.getCreate_date());
                            userList.setUrl(to_user_url);
                            userList.setUser_name(to_user_name);
                            userList.setUser_key(to_user_key);
                            userList.setLocalUserKey(localUserKey);
                            // Upsert on the user_key and localUserKey pair keeps one summary row
                            // per conversation and replaces its last content and date.
                            DbHelper.saveOrUdate(userList, WhereBuilder.b().and("user_key", "=", to_user_key).and("localUserKey", "=", localUserKey));
                            MsgUsrChat.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    String sender = obj.getSenderKey();
                                    // Only messages from the user currently chatted with are
                                    // appended, and the list scrolls to its end.
                                    if (sender != null && sender.equals(to_user_key)) {
                                        adapter.add(obj);
                                        listView.setSelection(adapter.getValues().size());
                                    }
                                }
                            });
                        }
                    }
                }, new DataCenterUtils.MsgUserResult() {
                    // Acknowledgements are moved to the UI thread because result() touches the
                    // dialog, the input field and the adapter.
                    @Override
                    public void result(final ResultStat obj) {
                        MsgUsrChat.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MsgUsrChat.this.result(obj);
                            }
                        });
                    }
                });
            }
        }, 1000);


    }

    /**
     * Posts the message text as a shop reply, built on the base parameters from
     * UserDataUtils.getPar() plus the shop, user and message ids. Only success is logged here, and
     * any other handling is left to NetCallBack.
     */
    public void sendQuient(String text) {

        Map<String, Object> par = UserDataUtils.getPar();
        par.put("shop_id", shop_id);
        par.put("user_id", user_id);
        par.put("user_name", user_name);
        par.put("user_img_url", user_img_url);
        par.put("to_user_id", to_user_id);
        par.put("to_user_name", to_user_name);
        par.put("message_id", message_id);
        par.put("message_content", text);

        DhNet dhNet = getDhNet();
        dhNet.setUrl(ConstUrl.get("/shop/reply/message", 1));
        dhNet.setParams(par);
        dhNet.doPost(new NetCallBack(getBaseActivity()) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    LogUtils.log("发送成功");
                }
            }
        });

    }

    /**
     * Stores an acknowledged text message and shows it. The avatar is re-read from the current
     * user instance, and the message gets the same keys as incoming ones so later reloads keep it.
     */
    protected void onSendSucessPri(final UserMsgEntiy data) {
        synchronized (this) {
            data.setLocalUser(localUserKey);
            data.setKey(myKey);
            data.setHeadPic(UserDataUtils.getInstance().getUser_img_url());
            DbHelper.save(data);
            UserMsgListEntiy userList = new UserMsgListEntiy();
            userList.setContent(data.getContent());
            userList.setDate(data.getCreate_date());
            userList.setUrl(to_user_url);
            userList.setUser_name(to_user_name);
            userList.setUser_key(to_user_key);
            userList.setLocalUserKey(localUserKey);
            // Same one-row-per-conversation upsert as for incoming messages, here with the sent
            // text as the last content.
            DbHelper.saveOrUdate(userList, WhereBuilder.b().and("user_key", "=", to_user_key).and("localUserKey", "=", localUserKey));

            adapter.add(data);
            listView.setSelection(adapter.getValues().size());

        }
    }

    /**
     * An acknowledgement whose id is in mapcontent saves the pending message that send belongs
     * to, the picture in curDataPic or the text in curDataPri, which is then cleared. Ids not in
     * the map are only logged, and the method always returns true.
     */
    public boolean result(ResultStat obj) {
        // Trace: a text send gets id "a1", so mapcontent holds "a1" mapped to the text and
        // curIdPri is "a1". The acknowledgement for "a1" stores curDataPri, dismisses the dialog,
        // clears the input, posts to the shop if shop_id is non-zero, and removes "a1".
        String idRecv = obj.getId();
        final String text = mapcontent.get(idRecv);
        if (text != null) {
            toast("发送成功");
            // A single acknowledgement can complete the pending picture, the pending text, or
            // neither when a newer send has replaced the pending id. The toast and the shop post
            // still happen in that last case.
            if (curDataPic != null && idRecv != null && idRecv.equals(curIdPic)) {
                onSendSucessPic(curDataPic);
                curDataPic = null;
            }
            if (curDataPri != null && idRecv != null && idRecv.equals(curIdPri)) {
                onSendSucessPri(curDataPri);
                curDataPri = null;
            }

            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            if (ed_content != null) {
                ed_content.setText(null);
            }

            if (shop_id != 0) {
                // For pictures the text is the placeholder stored in mapcontent, not the image
                // URL.
                sendQuient(text);
            }

            mapcontent.remove(idRecv);
        }
        Utils.Log("ResultStat=" + obj);
        return true;
    }

    /**
     * Stores an acknowledged code_came picture. Of the two setUrl calls below the later one wins,
     * so the summary row ends with to_user_url, and hasImg marks its last message as a picture.
     */
    private void onSendSucessPic(final UserMsgEntiy data) {
        synchronized (this) {
            data.setLocalUser(localUserKey);
            data.setKey(myKey);
            DbHelper.save(data);
            //更新聊天列表
            UserMsgListEntiy userList = new UserMsgListEntiy();
            userList.setContent(data.getContent());
            userList.setDate(data.getCreate_date());
            userList.setUrl(data.getHeadPic());
            userList.setUser_name(to_user_name);
            userList.setUser_key(to_user_key);
            userList.setUrl(to_user_url);
            userList.setLocalUserKey(localUserKey);
            userList.setHasImg(true);
            DbHelper.saveOrUdate(userList, WhereBuilder.b().and("user_key", "=", to_user_key).and("localUserKey", "=", localUserKey));
            adapter.add(data);
            listView.setSelection(adapter.getValues().size());
        }
    }

    @Override
    public void callBack(List datas) {

        try {
            super.callBack(datas);
            listView.setSelection(adapter.getValues().size());
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }


    @Override
    protected void onResume() {
        super.onResume();

        // Restores the key that onPause cleared, so incoming messages are appended again. The
        // refresh then reloads from the database the messages stored while paused.
        to_user_key = getIntent().getStringExtra(TO_USER_KEY);
        adapter.refresh();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the named message tags in MsgTagService whenever the chat leaves the foreground.
        MsgTagService.clearAll("MsgUsrFollow", "MsgUsrPri");


        to_user_key = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        // Unregisters both listeners, so incoming messages and acknowledgements no longer reach
        // this activity.
        DataCenterUtils.setMsgUserPri(null, null);

    }


    @Override
    protected void bindListItem(NormalAdapter adapter, XListView listView) {
        // Reads the extras and user keys itself, so the filter below does not depend on whether
        // onCreate has set the fields yet.
        to_user_key = getIntent().getStringExtra(TO_USER_KEY);
        to_user_name = getIntent().getStringExtra(TO_USER_NAME);
        UserDataUtils usr = UserDataUtils.getInstance();
        localUserKey = usr.getUser_key();
        localUserName = usr.getUser_other_name();
        myKey = Utils.getChatMyKey(localUserKey, to_user_key);
        adapter.setmResource(R.layout.msg_user_litem);
        // Loads only this user's copy of this conversation, the same two columns every save path
        // sets.
        adapter.where("localUser", "=", localUserKey).and("key", "=", myKey);
        // A page size of 10000 loads up to 10000 messages in one page, so the whole history of a
        // typical chat comes in at once.
        adapter.setPageSize(10000);
    }

    @Override
    public List<UserMsgEntiy> doInBackground(Class<UserMsgEntiy> clazz, WhereBuilder where, int pageNo, int rows) {

        return super.doInBackground(clazz, where, pageNo, rows);
    }

    @Override
    public void bindView(View itemV, final int position, final UserMsgEntiy jo) {
        // With no local key the row is left as the recycled view had it.
        if (localUserKey == null)
            return;
        // Messages sent by the current user go on the right-hand layout and all others on the
        // left.
        final boolean isMin = localUserKey.equals(jo.getSenderKey());

        if (isMin) {
            itemV.findViewById(R.id.ly_right).setVisibility(View.VISIBLE);
            itemV.findViewById(R.id.ly_left).setVisibility(View.GONE);
            ViewUtil.bindView(itemV.findViewById(R.id.userImgRight), jo.getHeadPic(),
                    "USER_IMG_TYPE");
            ViewUtil.bindView(itemV.findViewById(R.id.tv_sendtimeRight),
                    jo.getCreate_date());
            ViewUtil.bindView(itemV.findViewById(R.id.tv_chatcontentRight), jo.getContent());
            itemV.findViewById(R.id.tv_chatcontentRight)
                    .setOnLongClickListener(new View.OnLongClickListener() {
                        // Long press opens the selection dialog on the message text. Returning
                        // false leaves the event unconsumed.
                        @Override
                        public boolean onLongClick(View view) {
                            new SelDialogUtils().show((Activity) view.getContext(),
                                    jo.getContent());
                            return false;
                        }
                    });

            // A message counts as a picture only when both thumbnail dimensions are non-zero. Text
            // messages are built with no thumbnail size, which keeps them on the text view.
            if (jo.getThumbnailWidth()!=0&&jo.getThumbnailHeight()!=0){
                itemV.findViewById(R.id.tv_chatcontentRight).setVisibility(View.GONE);
                itemV.findViewById(R.id.img_chatcontentRight).setVisibility(View.VISIBLE);
                itemV.findViewById(R.id.img_chatcontentRight)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Tapping the thumbnail opens the full-size image URL.
                                ImgLook.look(getBaseActivity(),jo.getBigPic());
                            }
                        });


                ViewUtil.bindView(itemV.findViewById(R.id.img_chatcontentRight), jo.getThumbnails(),
                        "POST_IMG_TYPE");
            }else{
                itemV.findViewById(R.id.tv_chatcontentRight).setVisibility(View.VISIBLE);
                itemV.findViewById(R.id.img_chatcontentRight).setVisibility(View.GONE);
            }
            // Avatar tap opens the user page. On this branch isMin is true, so it passes the local
            // user's key.
            itemV.findViewById(R.id.userImgRight).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(getApplicationContext(), ForumUsr.class);
                    UserMsgEntiy entiy = jo;
                    if (isMin) {
                        intent.putExtra("USER_KEY", localUserKey);
                    } else {
                        intent.putExtra("USER_KEY", to_user_key);
                    }
                    startActivity(intent);
                }
            });

        } else {
            // Mirror of the right-hand branch on the left views. Here isMin is false, so the
            // avatar tap passes to_user_key.
            itemV.findViewById(R.id.ly_right).setVisibility(View.GONE);
            itemV.findViewById(R.id.ly_left).setVisibility(View.VISIBLE);
            ViewUtil.bindView(itemV.findViewById(R.id.userImgLeft), jo.getHeadPic(),
                    "USER_IMG_TYPE");
            ViewUtil.bindView(itemV.findViewById(R.id.tv_sendtimeLeft),
                    jo.getCreate_date());
            ViewUtil.bindView(itemV.findViewById(R.id.tv_chatcontentLeft), jo.getContent());
            itemV.findViewById(R.id.tv_chatcontentLeft)
                    .setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            new SelDialogUtils().show((Activity) view.getContext(),
                                    jo.getContent());
                            return false;
                        }
                    });

            // Same picture test as the right side: both thumbnail dimensions must be non-zero.
            if (jo.getThumbnailWidth()!=0&&jo.getThumbnailHeight()!=0){
                itemV.findViewById(R.id.tv_chatcontentLeft).setVisibility(View.GONE);
                itemV.findViewById(R.id.img_chatcontentLeft).setVisibility(View.VISIBLE);
                itemV.findViewById(R.id.img_chatcontentLeft)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                ImgLook.look(getBaseActivity(),jo.getBigPic());
                            }
                        });
                ViewUtil.bindView(itemV.findViewById(R.id.img_chatcontentLeft), jo.getThumbnails(),
                        "POST_IMG_TYPE");
            }else{
                itemV.findViewById(R.id.tv_chatcontentLeft).setVisibility(View.VISIBLE);
                itemV.findViewById(R.id.img_chatcontentLeft).setVisibility(View.GONE);
            }
            itemV.findViewById(R.id.userImgLeft).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(getApplicationContext(), ForumUsr.class);
                    UserMsgEntiy entiy = jo;
                    if (isMin) {
                        intent.putExtra("USER_KEY", localUserKey);
                    } else {
                        intent.putExtra("USER_KEY", to_user_key);
                    }
                    startActivity(intent);
                }
            });
        }

    }


    public void picSel(View view) {
        // The sheet cannot be dismissed by touching outside it, and with setCancelable(false) not
        // by cancel either. Each item prepares a temporary file and starts PhotoUtil.getPhoto with
        // both request codes.
        new ActionSheetDialog(getBaseActivity()).builder().setTitle("请选择操作").setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // Without the CAMERA permission it only requests it and returns,
                                // so the user has to choose the item again after granting it.
                                int checkPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
                                if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                                    AndPermission.with(getActivity())
                                            .requestCode(code_came)
                                            .permission(Manifest.permission.CAMERA).send();
                                    return;
                                }


                                // The temporary name is "tmp" plus a timestamp to the second,
                                // under the directory from Utils.getSDCardDir. path keeps it for
                                // the code_came result branch.
                                File dir = Utils.getSDCardDir("oblevio");
                                File file = new File(dir,
                                        "tmp" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date
                                                ()).toString());

                                path = file.getAbsolutePath();

                                PhotoUtil.getPhoto(getBaseActivity(), true, code_came, code_photo, file);

                            }
                        })
                .addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {

                                // Prepares a file just as the camera item does. The code_photo
                                // result branch replaces path with the path resolved from the
                                // returned URI.
                                File dir = Utils.getSDCardDir("oblevio");
                                File file = new File(dir,
                                        "tmp" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date
                                                ()).toString());

                                path = file.getAbsolutePath();

                                PhotoUtil.getPhoto(getBaseActivity(), false, code_came, code_photo, file);
                            }
                        })

                .show();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled: code_photo here, code_came in the else branch.
        // Cancelled results and other codes do nothing.
        if (resultCode == RESULT_OK && requestCode == code_photo) {
            new MyAlertDialog(getBaseActivity()).builder().setTitle("温馨提示")
                    .setMsg("是否发送图片？").setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            synchronized (this) {
                                // Resolves the returned content URI to a file path and normalises
                                // it through Utils.dealPath before compressing.
                                path = PhotoUtil.getRealPathFromURI(getBaseActivity(), data.getData());

                                path = Utils.dealPath(path);

                                // Compresses to a 350 by 350 bound, and the upload call passes the
                                // same bound. A null result means compression failed, which ends
                                // in the failure toast.
                                File tmpfile = Utils.comPress(path, 350, 350);
                                if (tmpfile != null) {
                                    // Upload folder name is "message_" plus year and month. The
                                    // callback reads width, height, small_url and url from the
                                    // server's JSON.
                                    Utils.uploadFile(getBaseActivity(), "message_" + new SimpleDateFormat("yyyy_MM").format
                                            (new Date()).toString(), tmpfile, new Utils.OnUploadFileCallBack() {

                                        @Override
                                        public void finish(JSONObject jo) {
                                            int thumbnailWidth = JSONUtil.getInt(jo, "width");
                                            int thumbnailHeight = JSONUtil.getInt(jo, "height");
                                            String thumbnails = JSONUtil.getString(jo, "small_url");
                                            String bigPic = JSONUtil.getString(jo, "url");
                                            UserMsgEntiy data = new UserMsgEntiy();
                                            // Empty content with non-zero thumbnail dimensions
                                            // makes bindView show the thumbnail. Data type 1 is
                                            // set on every picture message.
                                            data.setContent("");
                                            data.setThumbnailWidth(thumbnailWidth);
                                            data.setThumbnailHeight(thumbnailHeight);
                                            data.setThumbnails(thumbnails);
                                            data.setBigPic(bigPic);
                                            data.setSenderUserName(localUserName);
                                            data.setSenderKey(localUserKey);
                                            data.setReceiverKey(to_user_key);
                                            data.setReceiverUserName(to_user_name);
                                            data.setCreate_date(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                                                    .format(new Date()));
                                            data.setHeadPic(localUserUrl);
                                            data.setDataType(1);

                                            // The gallery path stores and shows the message as
                                            // soon as the push send succeeds. Nothing is put into
                                            // mapcontent, and it does not wait for an
                                            // acknowledgement or show the sending dialog.
                                            PushService.SendStat flag = PushService.getInstance().send(Utils.makeChatStr(data), to_user_key, localUserKey);
                                            if (!flag.isStat()) {
                                                toast("发送失败");
                                                return;
                                            }
                                            data.setLocalUser(localUserKey);
                                            data.setKey(myKey);
                                            DbHelper.save(data);
                                            //更新聊天列表
                                            UserMsgListEntiy userList = new UserMsgListEntiy();
                                            userList.setContent(data.getContent());
                                            userList.setDate(data.getCreate_date());
                                            userList.setUser_name(to_user_name);
                                            userList.setUser_key(to_user_key);
                                            userList.setUrl(to_user_url);
                                            userList.setHasImg(true);
                                            userList.setLocalUserKey(localUserKey);
                                            // Same conversation upsert as the other save paths,
                                            // marked as holding an image.
                                            DbHelper.saveOrUdate(userList, WhereBuilder.b().and("user_key", "=", to_user_key).and("localUserKey", "=", localUserKey));
                                            adapter.add(data);
                                            listView.setSelection(adapter.getValues().size());
                                        }

                                    }, 350, 350);
                                } else {
                                    App.toast("发送失败");
                                }
                            }
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        // Cancel only closes the dialog, and nothing is uploaded.
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();

        } else if (resultCode == RESULT_OK) {
            if (requestCode == code_came) {
                new MyAlertDialog(getBaseActivity()).builder().setTitle("温馨提示")
                        .setMsg("是否发送图片？").setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //上传
                                if (path != null) {
                                    // Uses the path that picSel stored for the camera file. If
                                    // path is null, confirming does nothing.
                                    File tmpfile = Utils.comPress(path, 350, 350);


                                    if (tmpfile != null) {
                                        Utils.Log("压缩后：" + tmpfile.length());
                                        //上传服务器
                                        Utils.uploadFile(getBaseActivity(), "message_" + new SimpleDateFormat("yyyy_MM").format
                                                (new Date()), tmpfile, new Utils.OnUploadFileCallBack() {

                                            @Override
                                            public void finish(JSONObject jo) {
                                                int thumbnailWidth = JSONUtil.getInt(jo, "width");
                                                int thumbnailHeight = JSONUtil.getInt(jo, "height");
                                                String thumbnails = JSONUtil.getString(jo, "small_url");
                                                String bigPic = JSONUtil.getString(jo, "url");
                                                UserMsgEntiy data = new UserMsgEntiy();
                                                data.setContent("");
                                                data.setThumbnailWidth(thumbnailWidth);
                                                data.setThumbnailHeight(thumbnailHeight);
                                                data.setThumbnails(thumbnails);
                                                data.setBigPic(bigPic);
                                                data.setSenderUserName(localUserName);
                                                data.setSenderKey(localUserKey);
                                                data.setReceiverKey(to_user_key);
                                                data.setReceiverUserName(to_user_name);
                                                data.setCreate_date(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                                                        .format(new Date()));
                                                data.setHeadPic(localUserUrl);
                                                data.setDataType(1);
                                                PushService.SendStat flag = PushService.getInstance().send(Utils.makeChatStr(data), to_user_key, localUserKey);
                                                String curIdSend = flag.getId();
                                                // A fixed placeholder goes into mapcontent so
                                                // result() recognises this send id and passes that
                                                // text to the shop reply.
                                                mapcontent.put(curIdSend, "[图片]");
                                                if (flag.isStat()) {
                                                    if (dialog == null) {
                                                        dialog = Utils.createLoadDialog(getBaseActivity(), "正在发送...");
                                                    }

                                                    dialog.show();

                                                    // Same 10 second timeout as text sends, sharing the
                                                    // one dialog.
                                                    getContentView().postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (dialog != null && dialog.isShowing()) {
                                                                toast("发送失败");
                                                                dialog.dismiss();
                                                            }
                                                        }
                                                    }, 10000);
                                                    // Only the latest pending picture is kept. result()
                                                    // saves it on its own acknowledgement.
                                                    curDataPic = data;
                                                    curIdPic = curIdSend;
                                                } else {
                                                    toast("发送失败");
                                                }
                                            }
                                        }, 350, 350);
                                    } else {
                                        // Compression failure here is only logged, and no toast is
                                        // shown.
                                        Utils.Log("压缩失败：");
                                    }
                                }
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            // Cancel only closes the dialog, and the photo is neither uploaded nor
                            // sent.
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
            }
        }
    }

}
