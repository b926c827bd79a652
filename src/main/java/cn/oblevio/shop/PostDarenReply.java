/*
 * Lets the user write an answer to a question, identified by the ASK_ID extra, with an optional
 * picture, and posts it to the forum reply endpoint. A picture reaches the path field in one of
 * two ways: onTakeClick stores a path up front, or the REQUEST_ADD result supplies one.
 * onActivityResult then decodes a preview into imgadd and marks its tag true. On the publish menu
 * item, onMenuItemClick either posts text only or first uploads the compressed picture and passes
 * the returned id to addPost. The dhNet field is shared between addPost and its callback, and
 * keeps a second request from starting before the first is answered.
 */
package cn.oblevio.shop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.oblevio.shop.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.EmoUtils;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.MyEmoEdit;

import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.PhotoUtil;

import org.json.JSONObject;

/**
 * 达人回复
 */
public class PostDarenReply extends BaseActivity implements
        EmojiconGridFragment.OnEmojiconClickedListener,
        EmojiconsFragment.OnEmojiconBackspaceClickedListener {

    /**
     * Menu id registered in onCreateMenu and matched in onMenuItemClick; it only identifies the
     * "发布" item.
     */
    private static final int ADD_POST = 200;
    private MyEmoEdit ed_content;

    /**
     * Request code whose OK result carries a picked image URI in the Intent data.
     */
    public static final int REQUEST_ADD = 100;
    /**
     * Activity result set just before finishing, and only when the server reports success.
     */
    public static final int RESULT_CODE = 200;

    private EmoUtils emoUtils;
    private boolean flagin;
    @InjectView(id = R.id.imgadd)
    ImageView imgadd;
    @InjectView(click = "onTakeClick", id = R.id.iv_camera)
    View iv_camera;
    @InjectView(click = "onSelClick", id = R.id.iv_picsel)
    View iv_picsel;
    /**
     * Local file of the picture to upload; while it is null, submitting sends text only.
     */
    protected String path;
    /**
     * The path in effect before onTakeClick replaced it, so a non-OK result for request code 101
     * can restore it.
     */
    private String prevPath;

    /**
     * 问题id
     */
    public static final String ASK_ID = "ASK_ID";
    /**
     * 问题id
     */
    private int ask_id = 0;
    private boolean is_msg_reply;
    protected static final String MSG_REPLY = "MSG_REPLY";
    /**
     * When set, submission ignores any selected picture and both reply tag rows are hidden.
     */
    private boolean is_msg_reply_comment;
    protected static final String MSG_REPLY_COMMENT = "MSG_REPLY_COMMENT";

    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        super.beforeOnCreate(savedInstanceState);
        is_msg_reply = getIntent().getBooleanExtra(MSG_REPLY, false);
        is_msg_reply_comment = getIntent().getBooleanExtra(MSG_REPLY_COMMENT,
                false);
    }

    @Override
    protected void onMenuItemClick(MenuItem item) {
        super.onMenuItemClick(item);
        if (item.getId() == ADD_POST) {
            // A request already running makes the tap a no-op, so one tap cannot stack a second
            // post.
            if (isLoading()) {
                return;
            }
            // Comment-reply mode is text only: the content must pass ed_content.check(), and
            // addPost(0) omits img_id.
            if (is_msg_reply_comment) {
                findViewById(R.id.ly_reply_tag1).setVisibility(View.GONE);
                findViewById(R.id.ly_reply_tag2).setVisibility(View.GONE);
                if (ed_content.check()) {
                    addPost(0);
                }
            } else {
                // No picture chosen: validate the text, post without an image and stop before any
                // compression.
                if (path == null) {
                    if (ed_content.check()) {
                        addPost(0);
                    }
                    return;
                }
                // Compresses the picture with the limits 800 and 99999; a null result is treated
                // like no picture below.
                Utils.FileDesc fdesc = Utils.comPressAll(path, 800, 99999);
                // The tag is true only after onActivityResult decoded a preview, so a null or
                // false tag falls back to a text-only post even though path is set.
                Boolean tag = (Boolean) imgadd.getTag();
                if (tag != null && tag && fdesc != null) {
                    String user_nick = null;
                    if (UserDataUtils.getInstance() != null) {
                        user_nick = UserDataUtils.getInstance()
                                .getUser_other_name();
                    }
                    // The uploaded file name is the prefix plus the current year and month in
                    // yyyy_MM form. When the upload finishes, the "id" from its JSON becomes
                    // img_id for the reply.
                    Utils.uploadFile(this, "faqs_reply_image_"
                                    + new SimpleDateFormat("yyyy_MM")
                                    .format(new Date()), fdesc.getFile(),
                            new Utils.OnUploadFileCallBack() {

                                @Override
                                public void finish(JSONObject jo) {
                                    addPost(JSONUtil.getInt(jo, "id"));
                                }
                            }, fdesc.getWidth(), fdesc.getHeight(), user_nick);
                } else {
                    if (ed_content.check()) {
                        addPost(0);
                    }
                }
            }
        }

    }

    private DhNet dhNet;

    /**
     * Builds the request from UserDataUtils.getPar() plus ask_id and the text, and adds img_id
     * only when it is non-zero. While dhNet is non-null, a request is in flight and this call
     * sends nothing.
     */
    protected void addPost(int img_id) {
        Map<String, Object> par = UserDataUtils.getPar();
        par.put("ask_id", ask_id);
        par.put("text", ed_content.getText().toString());
        if (img_id != 0) {
            par.put("img_id", img_id);
        }
        if (dhNet == null) {
            dhNet = this.getDhNet(ConstUrl.get("/forum/faqs/ask/reply/add",
                    ConstUrl.TYPE.Forum), par);
            dhNet.doPostInDialog(new NetCallBack(this) {
                @Override
                public void doInUI(Response response, Integer transfer) {
                    // Success toasts, returns RESULT_CODE and closes. Code 300 shows a
                    // duplicate-reply toast and code 305 a sensitive-content toast. Any other
                    // failure shows the server message only when ConstUrl.LOG_ENABLE is on.
                    if (response.isSuccess()) {
                        BaseActivity.toast("发布成功");
                        PostDarenReply.this.setResult(RESULT_CODE);
                        PostDarenReply.this.finish();
                    } else if (response.code == 300) {
                        BaseActivity.toast("重复回复");
                    } else if (response.code == 305) {
                        BaseActivity.toast("sorry，亲，由于您的帖子包含敏感信息，发布失败啦，赶快删掉重新发一次吧！");
                    } else if (ConstUrl.LOG_ENABLE) {
                        App.toast(response.msg);
                    }
                    // Cleared on every outcome, so after a failure the next publish tap builds a
                    // fresh request.
                    PostDarenReply.this.dhNet = null;
                }
            });
            // 不使用加载回调
            dhNet.setLoadingCallBack(null);
        }
    }

    @Override
    protected void onCreateMenu(MenuItems menus) {
        super.onCreateMenu(menus);
        menus.add("发布", PostDarenReply.ADD_POST, MenuItem.Graty.Right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These run before super.onCreate. ask_id comes from the ASK_ID extra and stays 0 when the
        // extra is absent.
        setScrollVEnable(true);
        setBackFinishEnable(false);
        ask_id = getIntent().getIntExtra(ASK_ID, 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_reply);
        setTitle("回复问达");
        initView();
    }

    private void initView() {
        emoUtils = new EmoUtils(this, getSupportFragmentManager(),
                R.id.fl_emo, findViewById(R.id.fl_emo));
        ed_content = (MyEmoEdit) findViewById(R.id.ed_content);
        final TextView tv_hint = (TextView) findViewById(R.id.tv_hint);
        // The hint starts at the full 2000 so the count shows before the first keystroke; the
        // callback then reports what remains.
        tv_hint.setText("还能输入2000");
        ed_content.setmaxLength(2000, new MyEmoEdit.LastCallBack() {

            @Override
            public void getLastCount(int size) {
                tv_hint.setText("还能输入" + size);
            }
        });
        // Binds the editor to the emoji panel in fl_emo; getEdCur() later returns the editor that
        // emoji input goes to.
        emoUtils.bind(null, ed_content);
        this.findViewById(R.id.iv_emoji).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        emoUtils.togle();
                    }
                });
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(emoUtils.getEdCur(), emojicon);
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        EmojiconsFragment.backspace(emoUtils.getEdCur());
    }

    public void onTakeClick(View v) {
        // Saved before selPhoto returns the new target path, so cancelling can roll back to it.
        prevPath = path;
        path = Utils.selPhoto(this, true);
        emoUtils.hide();
    }

    public void onSelClick(View v) {
        // No path is stored here; the REQUEST_ADD branch of onActivityResult sets it from the
        // returned URI.
        Utils.selPhoto(this, false);
        emoUtils.hide();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            Bitmap target = null;
            switch (requestCode) {
                case REQUEST_ADD:
                    // The picked URI is resolved to a file path, normalised by dealPath, then
                    // zoomed with the arguments 600, 600 and 30 and decoded at 600x600 for the
                    // preview.
                    path = PhotoUtil.getRealPathFromURI(this,
                            data.getData());
                    path = Utils.dealPath(path);
                    String targetpath = PhotoUtil.onPhotoZoom(path, 600, 600,
                            30);
                    target = PhotoUtil.getLocalImage(targetpath, 600, 600);
                    if (target != null) {
                        imgadd.setImageBitmap(target);
                        imgadd.setTag(true);
                    } else {
                        imgadd.setTag(false);
                    }
                    break;
                case 101:
                    // Preview size is 225*2.8 by 125*2.8, which truncates to 630x350. It is
                    // decoded from the path field, not from the Intent.
                    int swth = 225;
                    double rate = 2.8;
                    target = Utils.comPressBitmap(path, (int) (swth * rate),
                            (int) (125 * rate));
                    if (target != null) {
                        imgadd.setImageBitmap(target);
                        imgadd.setTag(true);
                    } else {
                        imgadd.setTag(false);
                    }
                    break;
                default:
                    // Any other OK result clears the tag, so a later submit skips the upload.
                    imgadd.setTag(false);
                    break;
            }
        } else if (requestCode == 101) {
            // A non-OK result for request 101 puts back the path saved by onTakeClick.
            path = prevPath;
        }
    }

}
