/*
 * Composes a question to the user named by TO_USER_KEY: text of up to 2000 characters, with emoji
 * and an optional image from the camera or gallery. The file of the image is kept in path, and the
 * Boolean tag on imgadd marks whether a usable image is attached. The publish menu item either
 * compresses and uploads the image first, then calls addPost with the returned id, or checks the
 * text and calls addPost without an image. On a successful post, addPost opens PostDarenDetail for
 * the new ask_id. It also sets isSucess, so finish() closes without asking for confirmation.
 */
package cn.oblevio.shop.activity.beautycircle;

import android.annotation.SuppressLint;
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
import cn.oblevio.shop.view.MyAlertDialog;
import cn.oblevio.shop.view.MyEmoEdit;

import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.PhotoUtil;

import org.json.JSONObject;

@SuppressLint("ResourceAsColor")
public class PostDarenAdd extends BaseActivity implements
		EmojiconGridFragment.OnEmojiconClickedListener,
		EmojiconsFragment.OnEmojiconBackspaceClickedListener {
	/**
	 * Menu id given to the "发布" item in onCreateMenu and matched in onMenuItemClick.
	 */
	private static final int ADD_POST = 100;
	private EmoUtils emoUtils;
	private MyEmoEdit ed_content;
	View iv_camera;
	View iv_picsel;
	ImageView imgadd;
	public static final String USER_NAME = "USER_NAME";
	public static final String TO_USER_KEY = "TO_USER_KEY";
	public static final String PATH = "PATH";
	protected String path;
	private String prevPath;
	private String to_user;
	private DhNet dhNet;
	/**
	 * Remaining character count last reported by the editor. It starts at the 2000 limit and is
	 * shown again whenever the editor is touched.
	 */
	protected int lastContentCount = 2000;

	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		super.beforeOnCreate(savedInstanceState);
		// Read before onCreate so that initView can already preview an image the caller passed in.
		path = getIntent().getStringExtra(PATH);
	}

	@Override
	protected void onMenuItemClick(MenuItem item) {
		super.onMenuItemClick(item);
		if (item.getId() == ADD_POST) {
			if (!isLoading()) {
				if (path != null) {
					// If compression returns null, the attached branch is skipped and the post
					// falls back to the text-only path below.
					Utils.FileDesc fileDesc = Utils.comPressAll(this.path, 800,
							99999);
					Boolean isAdd = (Boolean) imgadd.getTag();
					// Attached images skip ed_content.check(), so the text is not validated when
					// an image is uploaded. A path whose tag is false is posted as text only.
					if (isAdd != null && isAdd && fileDesc != null) {
						String user_nick = null;
						if (UserDataUtils.getInstance() != null) {
							user_nick = UserDataUtils.getInstance()
									.getUser_other_name();
						}
						// The upload name ends with the current year and month, formatted as
						// yyyy_MM.
						Utils.uploadFile(
								this,
								"faqs_ask_image_"
										+ new SimpleDateFormat("yyyy_MM")
												.format(new Date()), fileDesc
										.getFile(),
								new Utils.OnUploadFileCallBack() {
									@Override
									public void finish(JSONObject jo) {
										addPost(JSONUtil.getString(jo, "id"));
									}
								}, fileDesc.getWidth(), fileDesc.getHeight(),
								user_nick);
					} else {
						if (ed_content.check()) {// 没有图片也需要检查文字
							addPost(null);
						}
					}
				} else {
					if (ed_content.check()) {// 没有图片也需要检查文字
						addPost(null);
					}
				}
			}
		}
	}

	protected void addPost(String img_id) {
		Map<String, Object> par = UserDataUtils.getPar();
		par.put("to_user", to_user);
		par.put("text", ed_content.getText().toString());
		if (img_id != null) {
			par.put("img_id", img_id);
		}
		// A non-null dhNet means a request is in flight, so further calls are ignored until doInUI
		// sets it back to null.
		if (dhNet == null) {
			dhNet = getDhNet(ConstUrl.get("/forum/faqs/ask/add", 2), par);

			dhNet.doPostInDialog(new NetCallBack(this) {

				@Override
				public void doInUI(Response response, Integer transitData) {
					if (response.isSuccess()) {
						int ask_id = JSONUtil.getInt(response.jSONObj(),
								"ask_id");
						Intent intent = new Intent(getApplicationContext(),
								PostDarenDetail.class);
						intent.putExtra("ASK_ID", ask_id);
						startActivity(intent);

						toast("提交成功");
						// Must be set before finish(), because the finish() override checks it to
						// skip the exit dialog.
						isSucess = true;
						finish();
					} else if (response.code == 300) {
						toast("重复发帖");
					} else if (response.code == 305) {
						toast("sorry，亲，由于您的帖子包含敏感信息，发布失败啦，赶快删掉重新发一次吧！");
					} else if (ConstUrl.LOG_ENABLE && ConstUrl.LOG_ENABLE) {
						App.toast(response.msg);
					}
					// Cleared on every response, success or failure, so the user can publish again
					// after an error.
					dhNet = null;
				}

			});
			dhNet.setLoadingCallBack(null);

		}
	}

	private boolean isSucess;

	@Override
	protected void onCreateMenu(MenuItems items) {
		super.onCreateMenu(items);
		items.add("发布", ADD_POST, MenuItem.Graty.Right);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setScrollVEnable(true);
		super.onCreate(savedInstanceState);
		to_user = getIntent().getStringExtra(TO_USER_KEY);
		setContentView(R.layout.post_adkdaren_add);
		iv_camera = findViewById(R.id.iv_camera);
		iv_camera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onTakeClick(v);
			}
		});
		iv_picsel = findViewById(R.id.iv_picsel);
		iv_picsel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onSelClick(v);
			}
		});
		imgadd = (ImageView) findViewById(R.id.imgadd);
		String userName = getIntent().getStringExtra(USER_NAME);
		// If the USER_NAME extra is missing, Java string concatenation makes the title "咨询null".
		setTitle("咨询" + userName);

		initView();
	}

	private void initView() {
		emoUtils = new EmoUtils(this, getSupportFragmentManager(),
				R.id.fl_emo, findViewById(R.id.fl_emo));

		ed_content = (MyEmoEdit) findViewById(R.id.ed_content);
		final TextView tv_hint = (TextView) findViewById(R.id.tv_hint);
		tv_hint.setText("还能输入2000字");
		// The callback receives the number of characters still allowed and keeps both the hint and
		// lastContentCount up to date.
		ed_content.setmaxLength(2000, new MyEmoEdit.LastCallBack() {

			@Override
			public void getLastCount(int size) {

				tv_hint.setText("还能输入" + size + "字");
				lastContentCount = size;
			}
		});
		// When the editor is touched, the hint is restored from lastContentCount rather than
		// recounted.
		emoUtils.bind(new EmoUtils.TouchCallBack() {

			@Override
			public void onTouch(View v) {
				if (v == ed_content) {
					tv_hint.setText("还能输入" + lastContentCount + "字");
				}
			}
		}, ed_content);

		findViewById(R.id.iv_emoji).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				emoUtils.togle();
			}

		});
		// An image passed in at launch is previewed at 600 by 600 and marked as attached. Without
		// one, the tag is set to false, so the cast in onMenuItemClick always finds a Boolean.
		if (path != null) {
			imgadd.setImageBitmap(PhotoUtil.getLocalImage(
					PhotoUtil.onPhotoZoom(this.path, 600, 600, 30), 600, 600));
			imgadd.setTag(true);
		} else {
			imgadd.setTag(false);
		}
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
		// For the camera, path is set here and read back in case 101, and the previous path is
		// kept for a cancelled capture. For the gallery, path comes from the returned URI in case 100.
		prevPath = path;
		path = Utils.selPhoto(PostDarenAdd.this, true);
		emoUtils.hide();
	}

	public void onSelClick(View v) {
		Utils.selPhoto(PostDarenAdd.this, false);
		emoUtils.hide();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK leaves path and the attached flag as they were.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 100:
				// Gallery result: the URI from the intent becomes the new path. The preview is
				// decoded at about 405 by 225 (225×1.8 and 125×1.8).
				path = Utils.dealPath(PhotoUtil.getRealPathFromURI(this, data.getData()));
				double pei = 1.8;
				Bitmap bitmap = Utils.comPressBitmap(path,
						(int) (225.0 * pei), (int) (125.0 * pei));
				// The tag follows whether the preview decoded. A null bitmap clears the attached
				// flag even though path now points at the new file.
				if (bitmap != null) {
					imgadd.setImageBitmap(bitmap);
					imgadd.setTag(true);
				} else {
					imgadd.setTag(false);
				}

				break;

			// The camera writes to the path chosen in onTakeClick, so the result intent is not
			// read here.
			case 101:
				double size = 1.8;
				Bitmap bitmap2 = Utils.comPressBitmap(path,
						(int) (225.0 * size), (int) (125.0 * size));
				if (bitmap2 != null) {
					imgadd.setImageBitmap(bitmap2);
					imgadd.setTag(true);
				} else {
					imgadd.setTag(false);
				}

				break;
			default:
				// A successful result with an unknown request code clears the attached flag.
				imgadd.setTag(false);
				break;
			}
		} else if (requestCode == 101) {
			// A cancelled capture puts back the previous path and leaves the tag alone, so an
			// image attached earlier stays usable.
			path = prevPath;
		}

	}

	@Override
	public void finish() {
		// Unless a post has succeeded, a confirm dialog is shown. Confirm calls super.finish()
		// directly to avoid asking again, and cancel just closes the dialog.
		if (!isSucess) {
			new MyAlertDialog(getBaseActivity())
					.builder()
					.setTitle("温馨提示")
					.setMsg("确定退出页面？")
					.setPositiveButton("确认", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							PostDarenAdd.super.finish();
						}
					})
					.setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).show();
		} else {
			super.finish();
		}
	}
}
