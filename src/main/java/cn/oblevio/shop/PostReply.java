/*
 * Posts a reply to a forum topic, with an optional picture, to the topic reply endpoint. Launch
 * extras supply the topic id, a theme id and two reply-mode flags. The flags pick the screen title
 * and whether pictures are offered. A picture path comes from onTakeClick or from the REQUEST_ADD
 * result; onActivityResult decodes a preview and sets imgadd's tag to true. onMenuItemClick then
 * posts text alone, or uploads first and passes the returned image id to addPost. The dhNet field,
 * set in addPost and cleared in its callback, keeps overlapping submissions from being sent.
 */
package cn.oblevio.shop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.constant.Const;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.EmoUtils;
import cn.oblevio.shop.utils.UsedUtils;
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
 * 回复动态
 */
public class PostReply extends BaseActivity implements
        EmojiconGridFragment.OnEmojiconClickedListener,
        EmojiconsFragment.OnEmojiconBackspaceClickedListener {

    /**
     * Id of the publish menu item; it shares the value 200 with RESULT_CODE, but the two are used
     * in unrelated places.
     */
    private static final int ADD_POST = 200;
    private MyEmoEdit ed_content;
    /**
     * Request code whose OK result carries the picked image as a URI in the Intent data.
     */
    public static final int REQUEST_ADD = 100;
    /**
     * Returned to the caller only after the server accepts the reply.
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
     * Picture file for upload; null means the reply goes out as text only.
     */
    protected String path;
    /**
     * Path held before onTakeClick overwrote it, restored when the camera request comes back not
     * OK.
     */
    private String prevPath;

    /**
     * 动态id
     */
    public static final String POST_ID = "POST_ID";
    /**
     * Extra key for theme_id, which is passed to UsedUtils.put in onCreate.
     */
    protected static final String THEME_ID = "THEME_ID";

    /**
     * 动态id
     */
    private int topic_id = 0;
    private int theme_id;
    /**
     * Together with is_msg_reply_comment, selects the "回复评论" title and hides the reply tag rows in
     * onCreate.
     */
    private boolean is_msg_reply;
    protected static final String MSG_REPLY = "MSG_REPLY";
    /**
     * Also makes onMenuItemClick skip the picture entirely and post text only.
     */
    private boolean is_msg_reply_comment;
    protected static final String MSG_REPLY_COMMENT = "MSG_REPLY_COMMENT";

    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        super.beforeOnCreate(savedInstanceState);
        // Both ids default to 0 when the launcher omits the extra.
        topic_id = getIntent().getIntExtra(POST_ID, 0);
        theme_id = getIntent().getIntExtra(THEME_ID, 0);
        is_msg_reply = getIntent().getBooleanExtra(MSG_REPLY, false);
        is_msg_reply_comment = getIntent().getBooleanExtra(MSG_REPLY_COMMENT,
                false);
    }

    @Override
    protected void onMenuItemClick(MenuItem item) {
        super.onMenuItemClick(item);
        if (item.getId() == ADD_POST) {
            // Returns while a request is loading, so repeated taps do not queue extra posts.
            if (isLoading()) {
                return;
            }
            if (is_msg_reply_comment) {
                findViewById(R.id.ly_reply_tag1).setVisibility(View.GONE);
                findViewById(R.id.ly_reply_tag2).setVisibility(View.GONE);
                if (ed_content.check()) {
                    addPost(0);
                }
            } else {
                // Without a picture, only the text check gates the post, and the method returns
                // before compressing anything.
                if (path == null) {
                    if (ed_content.check()) {
                        addPost(0);
                    }
                    return;
                }
                // Compression can yield null; that case, like a false or missing tag on imgadd,
                // drops to a text-only post after check().
                Utils.FileDesc fdesc = Utils.comPressAll(path, 800, 99999);
                Boolean tag = (Boolean) imgadd.getTag();
                if (tag != null && tag && fdesc != null) {
                    String user_nick = null;
                    if (UserDataUtils.getInstance() != null) {
                        user_nick = UserDataUtils.getInstance()
                                .getUser_other_name();
                    }
                    // The upload name joins the "topic_reply_image_" prefix with the current year
                    // and month. The callback feeds the "id" from the upload's JSON into addPost
                    // as img_id.
                    Utils.uploadFile(this, "topic_reply_image_"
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
     * Parameters are UserDataUtils.getPar() plus topic_id and the text; img_id is added only when
     * non-zero. Nothing is sent while a previous dhNet is still set.
     */
    protected void addPost(int img_id) {
        Map<String, Object> par = UserDataUtils.getPar();
        par.put("topic_id", topic_id);
        par.put("text", ed_content.getText().toString());
        if (img_id != 0) {
            par.put("img_id", img_id);
        }
        if (dhNet == null) {
            dhNet = this.getDhNet(ConstUrl.get("/forum/topic/reply/add",
                    ConstUrl.TYPE.Forum), par);
            dhNet.doPostInDialog(new NetCallBack(this) {
                @Override
                public void doInUI(Response response, Integer transfer) {
                    // On success the result is set and MainUsrNew, if an instance exists, is told
                    // to refresh before the activity closes. Codes 300 and 305 get fixed toasts,
                    // and other failures surface the server message only with logging on.
                    if (response.isSuccess()) {
                        BaseActivity.toast("发布成功");
                        PostReply.this.setResult(RESULT_CODE);
                        MainUsrNew usr = MainUsrNew.getInstance();
                        if (usr != null) {
                            usr.setRefleshEnable(true);
                        }
                        PostReply.this.finish();
                    } else if (response.code == 300) {
                        BaseActivity.toast("重复回复");
                    } else if (response.code == 305) {
                        BaseActivity.toast("sorry，亲，由于您的帖子包含敏感信息，发布失败啦，赶快删掉重新发一次吧！");
                    } else if (ConstUrl.LOG_ENABLE) {
                        App.toast(response.msg);
                    }
                    // Reset after every response so a failed reply can be resubmitted.
                    PostReply.this.dhNet = null;
                }
            });
        }
    }

    @Override
    protected void onCreateMenu(MenuItems menus) {
        super.onCreateMenu(menus);
        menus.add("发布", PostReply.ADD_POST, MenuItem.Graty.Right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setScrollVEnable(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_reply);
        // The mode flags read in beforeOnCreate choose the title; comment replies also hide both
        // tag rows.
        if (is_msg_reply || is_msg_reply_comment) {
            setTitle("回复评论");
            findViewById(R.id.ly_reply_tag1).setVisibility(View.GONE);
            findViewById(R.id.ly_reply_tag2).setVisibility(View.GONE);
        } else {
            setTitle("回复帖子");
        }
        initView();
        // Records theme_id with the value 3; theme_id is 0 when the THEME_ID extra was absent.
        UsedUtils.put(theme_id, 3);
        pro_loading = null;
    }

    private void initView() {
        emoUtils = new EmoUtils(this, getSupportFragmentManager(),
                R.id.fl_emo, findViewById(R.id.fl_emo));
        ed_content = (MyEmoEdit) findViewById(R.id.ed_content);
        final TextView tv_hint = (TextView) findViewById(R.id.tv_hint);
        tv_hint.setText("还能输入2000");
        // Caps input at 2000 characters; the initial hint matches the cap and the callback updates
        // it as the user types.
        ed_content.setmaxLength(2000, new MyEmoEdit.LastCallBack() {

            @Override
            public void getLastCount(int size) {
                tv_hint.setText("还能输入" + size);
            }
        });
        // Links ed_content to the emoji panel, whose current editor is what the emoji click and
        // backspace handlers modify.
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

    /**
     * The returned path is kept because the Const.CODE_CAMERA branch of onActivityResult decodes from this
     * field, not from the result intent.
     */
    public void onTakeClick(View v) {
        // Keeps the old value so a cancelled capture does not leave path pointing at a file that
        // was never written.
        prevPath = path;
        path = Utils.selPhoto(this, true);
        emoUtils.hide();
    }

    public void onSelClick(View v) {
        // Gallery selection stores nothing now; path is filled from the returned URI in the
        // REQUEST_ADD branch.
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
                    // The URI's file path is normalised, then zoomed with 600, 600 and 30, and
                    // decoded at 600x600 for the preview thumbnail.
                    path = PhotoUtil.getRealPathFromURI(this,
                            data.getData());
                    path = Utils.dealPath(path);
                    java.io.File targetpath = PhotoUtil.onPhotoZoom(path, 600, 600,
                            30);
                    target = PhotoUtil.getLocalImage(targetpath, 600, 600);
                    if (target != null) {
                        imgadd.setImageBitmap(target);
                        imgadd.setTag(true);
                    } else {
                        imgadd.setTag(false);
                    }
                    break;
                case Const.CODE_CAMERA:
                    // The target size is 225*2.8 by 125*2.8, which truncates to 630 by 350 pixels.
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
                    // Any other successful request marks the tag false, which disables the upload
                    // on submit.
                    imgadd.setTag(false);
                    break;
            }
        } else if (requestCode == Const.CODE_CAMERA) {
            // Any non-OK camera result restores the previous path.
            path = prevPath;
        }
    }
}
