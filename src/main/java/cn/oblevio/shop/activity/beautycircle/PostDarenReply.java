/*
 * Screen for writing a reply to a question identified by the ask_id extra, with emoji input and
 * one optional picture. The right-hand publish menu item either posts the text alone, or first
 * uploads a compressed copy of the picked picture and then posts the text with the returned image
 * id. The picture path and the imgadd view's Boolean tag are shared state: the camera and gallery
 * buttons start a pick, onActivityResult fills path and marks the tag, and the publish handler
 * reads both. A successful post sets RESULT_CODE and closes the screen.
 */
package cn.oblevio.shop.activity.beautycircle;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.oblevio.shop.App;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.callback.NetCallBack;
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
 * 回复达人
 *
 */
public class PostDarenReply extends BaseActivity implements
        EmojiconGridFragment.OnEmojiconClickedListener,
        EmojiconsFragment.OnEmojiconBackspaceClickedListener {

    /**
     * Intent extra key for the int id sent as ask_id; a missing extra leaves it 0.
     */
    public static final String ASK_ID = "ASK_ID";
    /**
     * Menu id of the publish item, added in onCreateMenu and matched in onMenuItemClick.
     */
    private static final int ADD_POST = 200;
    private int ask_id;

    private boolean is_msg_reply;
    /**
     * Read from the Intent before onCreate; when the comment flag is true, publishing hides the
     * two reply-tag layouts and sends text only, ignoring any picked picture.
     */
    private boolean is_msg_reply_comment;
    protected static final String MSG_REPLY_COMMENT = "MSG_REPLY_COMMENT";
    protected static final String MSG_REPLY = "MSG_REPLY";


    private EmoUtils emoUtils;
    private MyEmoEdit ed_content;

    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        super.beforeOnCreate(savedInstanceState);

        is_msg_reply = getIntent().getBooleanExtra(MSG_REPLY, false);
        is_msg_reply_comment = getIntent().getBooleanExtra(MSG_REPLY_COMMENT, false);
    }

    @Override
    protected void onMenuItemClick(MenuItem item) {
        super.onMenuItemClick(item);
        final int id = item.getId();
        // Acts only on the publish item, and only while the base class reports no loading in
        // progress.
        if (id == ADD_POST && !isLoading()) {
            if (is_msg_reply_comment) {
                findViewById(R.id.ly_reply_tag1).setVisibility(View.GONE);
                findViewById(R.id.ly_reply_tag2).setVisibility(View.GONE);
                // When check() on the editor returns false, nothing is sent.
                if (ed_content.check()) {
                    addPost(null);
                }
            } else {
                // With no picture path the reply is text only. With a path, the picture is
                // uploaded only if its preview was decoded (tag true) and compression returned a
                // file; otherwise this falls back to text only.
                if (path != null) {
                    Utils.FileDesc fileDesc = Utils.comPressAll(path, 800, 99999);

                    // The tag is still null if no picture result ever arrived, so it is
                    // null-checked before unboxing.
                    Boolean isAdd = (Boolean) imgadd.getTag();
                    if (isAdd != null && isAdd && fileDesc != null) {
                        String user_nick = null;
                        if (UserDataUtils.getInstance() != null) {
                            user_nick = UserDataUtils.getInstance().getUser_other_name();
                        }
                        // The upload name is the fixed prefix plus the current year and month
                        // joined by an underscore, and the nickname stays null when there is no
                        // user data instance. The reply is sent only from the finish callback,
                        // using the id field of the returned JSON, so the text goes out after the
                        // upload answers.
                        Utils.uploadFile(PostDarenReply.this,
                                "faqs_reply_image_" + new SimpleDateFormat("yyyy_MM").format(new Date()), fileDesc.getFile(), new Utils.OnUploadFileCallBack() {

                                    @Override
                                    public void finish(JSONObject jo) {

                                        PostDarenReply.this.addPost(JSONUtil.getString(jo, "id"));

                                    }
                                }, fileDesc.getWidth(), fileDesc.getHeight(), user_nick);

                    } else {
                        if (ed_content.check()) {
                            addPost(null);
                        }
                    }
                } else {
                    if (ed_content.check()) {
                        addPost(null);
                    }
                }

            }

        }

    }

    private DhNet dhNet;

    /**
     * Builds the request from the shared parameter map plus ask_id, the editor text and, when
     * given, the uploaded picture id. The dhNet field acts as an in-flight guard: a request starts
     * only while it is null, and the callback sets it back to null after any response, so repeated
     * calls during a request are dropped.
     */
    protected void addPost(String img_id) {

        Map<String, Object> par = UserDataUtils.getPar();
        par.put("ask_id", ask_id);
        par.put("text", ed_content.getText().toString());
        if (img_id != null) {

            par.put("img_id", img_id);
        }

        if (dhNet == null) {
            dhNet = getDhNet(ConstUrl.get("/forum/faqs/ask/reply/add", 2), par);

            dhNet.doPostInDialog(new NetCallBack(this) {
                @Override
                public void doInUI(Response response, Integer transfer) {
                    // On success it toasts, returns RESULT_CODE and finishes. Code 300 is reported
                    // as a duplicate reply and 305 as content rejected for sensitive words; any
                    // other failure shows the server message only when ConstUrl.LOG_ENABLE is set.
                    // On failure the screen stays open so the text can be edited and sent again.
                    if (response.isSuccess()) {
                        toast("发布成功");
                        setResult(RESULT_CODE);
                        finish();
                    } else if (response.code == 300) {
                        toast("重复回复");
                    } else if (response.code == 305) {
                        toast("sorry，亲，由于您的帖子包含敏感信息，发布失败啦，赶快删掉重新发一次吧！");
                    } else if (ConstUrl.LOG_ENABLE) {
                        App.toast(response.msg);
                    }
                    dhNet = null;
                }


            });
            // 取消对话框
            dhNet.setLoadingCallBack(null);

        }
    }

    @Override
    protected void onCreateMenu(MenuItems items) {
        super.onCreateMenu(items);
        items.add("发布", ADD_POST, MenuItem.Graty.Right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setScrollVEnable(true);
        // ask_id is read from the Intent before super.onCreate runs, so it is set before any
        // publish tap can reach addPost.
        ask_id = getIntent().getIntExtra(ASK_ID, 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_reply);
        setTitle("回复问达");
        initView();
    }

    /**
     * Sets up the emoji panel in fl_emo, bound to ed_content, and the emoji toggle button. It also
     * caps the editor at 2000 characters, and tv_hint shows the remaining count that the editor
     * reports after each change.
     */
    private void initView() {
        emoUtils = new EmoUtils(this, getSupportFragmentManager(), R.id.fl_emo, findViewById(R.id.fl_emo));
        ed_content = (MyEmoEdit) findViewById(R.id.ed_content);
        final TextView tv_hint = (TextView) findViewById(R.id.tv_hint);
        tv_hint.setText("还能输入2000字");
        ed_content.setmaxLength(2000, new MyEmoEdit.LastCallBack() {
            @Override
            public void getLastCount(int lastCount ) {
                tv_hint.setText("还能输入"+lastCount+"字");
            }
        });

        emoUtils.bind(null, ed_content);
        findViewById(R.id.iv_emoji).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        emoUtils.togle();
                    }
                });
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        // Emoji input and backspace both go to whichever editor emoUtils reports as current.
        EmojiconsFragment.input(emoUtils.getEdCur(), emojicon);
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        EmojiconsFragment.backspace(emoUtils.getEdCur());
    }

    /**
     * Result code given to the caller after a successful post; it has the same value 200 as
     * ADD_POST, but the two are used in different places.
     */
    public static final int RESULT_CODE = 200;


    /**
     * Preview of the picked picture. Its tag holds Boolean true when a preview bitmap was decoded
     * and false otherwise, and the publish handler reads that tag.
     */
    @InjectView(id = R.id.imgadd)
    ImageView imgadd;
    /**
     * The click attribute names the handler method, onTakeClick here and onSelClick below, so
     * those method names must match these strings.
     */
    @InjectView(click = "onTakeClick", id = R.id.iv_camera)
    View iv_camera;
    @InjectView(click = "onSelClick", id = R.id.iv_picsel)
    View iv_picsel;


    /**
     * Local file path of the picked picture; it is null until a pick happens and is read by the
     * publish handler.
     */
    protected String path;
    /**
     * Path held before the latest camera start, put back when that capture result is not OK.
     */
    private String prevPath;


    /**
     * Stores the path returned by Utils.selPhoto right away, before any result arrives; prevPath
     * keeps the old value for onActivityResult to restore.
     */
    public void onTakeClick(View v) {
        prevPath = path;
        path = Utils.selPhoto(this, true);
        emoUtils.hide();
    }

    /**
     * Leaves path unchanged; the chosen picture's path arrives later in onActivityResult under
     * REQUEST_ADD.
     */
    public void onSelClick(View v) {
        Utils.selPhoto(this, false);
        emoUtils.hide();
    }

    /**
     * Request code whose result carries a content URI in the Intent data.
     */
    public static final int REQUEST_ADD = 100;

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_ADD:
                    // The URI is turned into a file path and passed through Utils.dealPath before
                    // the preview is built; PhotoUtil then decodes a preview within 600 by 600.
                    path = PhotoUtil.getRealPathFromURI(this, data.getData());
                    path = Utils.dealPath(path);

                    Bitmap bitmap = PhotoUtil.getLocalImage(PhotoUtil.onPhotoZoom(path, 600, 600, 30), 600, 600);
                    if (bitmap != null) {
                        imgadd.setImageBitmap(bitmap);
                        imgadd.setTag(true);
                    } else {
                        imgadd.setTag(false);
                    }
                    break;

                // This case reads no Intent data. It builds the preview from the path already
                // stored by onTakeClick, sized 225 and 125 times 2.8, which the int casts give as
                // 630 by 350.
                case 101:
                    double pei = 2.8;
                    Bitmap bitmap2 = Utils.comPressBitmap(path, (int) (225 * pei), (int) (125 * pei));
                    if (bitmap2 != null) {
                        imgadd.setImageBitmap(bitmap2);
                        imgadd.setTag(true);
                    } else {
                        imgadd.setTag(false);
                    }
                    break;
                // Any other OK result marks the preview as unusable, so publishing will skip the
                // picture.
                default:
                    imgadd.setTag(false);
                    break;
            }
        } else if (requestCode == 101) {
            path = prevPath;
        }
    }
}
