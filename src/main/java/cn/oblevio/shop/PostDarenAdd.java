/*
 * Screen for writing a question to one user, with text of up to 2000 characters, emoji and an
 * optional image. The publish menu item either uploads the current image and then posts with the
 * returned image id, or posts the text alone. path holds the current image file and prevPath
 * restores it if a camera capture is cancelled. The Boolean tag on imgadd records whether a usable
 * preview was loaded. finish() asks for confirmation unless a post has succeeded.
 */
package cn.oblevio.shop;

import android.annotation.SuppressLint;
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
import com.zf.iosdialog.widget.AlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.PhotoUtil;

import org.json.JSONObject;

@SuppressLint("ResourceAsColor")
public class PostDarenAdd extends BaseActivity implements EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {
	private static final int ADD_POST = 100;
	public static final String TO_USER_KEY="TO_USER_KEY";
	public static final String USER_NAME="USER_NAME";
	private DhNet dhNet;
	private MyEmoEdit ed_content;
	private EmoUtils emoUtils;
	public static final String PATH = "PATH";
	ImageView imgadd;
	/**
	 * Set only after a successful post, so finish() then closes without the confirmation dialog.
	 */
	private boolean isSucess;
	private String to_user;

	/**
	 * Characters still allowed, kept up to date by the editor's length callback and shown again in
	 * the hint when the editor is touched.
	 */
	protected int lastContentCount = 2000;
	protected String path;
	private String prevPath;
	View iv_camera;
	View iv_picsel;
	
	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		super.beforeOnCreate(savedInstanceState);
		path = getIntent().getStringExtra(PATH);
	}
	
	@Override
	protected void onMenuItemClick(MenuItem item) {
		super.onMenuItemClick(item);
		// Publish clicks are ignored while isLoading() reports a request in progress.
		if (item.getId() == ADD_POST && !isLoading()) {
			if (path != null) {
				Utils.FileDesc fileDesc = Utils.comPressAll(path, 800, 99999);
				Boolean isAdd = (Boolean) imgadd.getTag();
				// With a usable image the upload starts without ed_content.check(), and the post
				// is sent from the upload callback. If compression returned null or the tag is
				// false, the post goes out as text only once the text check passes.
				if (isAdd != null && isAdd && fileDesc != null) {
					String user_nick = null;
					if (UserDataUtils.getInstance() != null) {
						user_nick = UserDataUtils.getInstance().getUser_other_name();
					}
					// The uploaded file name ends with the current year and month, for example
					// "faqs_ask_image_2024_05".
					Utils.uploadFile(this, "faqs_ask_image_" + new SimpleDateFormat("yyyy_MM").format(new Date()), fileDesc.getFile(), new Utils.OnUploadFileCallBack() {
						@Override
						public void finish(JSONObject jo) {
							addPost(JSONUtil.getInt(jo, "id"));
						}
					}, fileDesc.getWidth(), fileDesc.getHeight(), user_nick);
				} else if (ed_content.check()) {
					addPost(0);
				}
			} else if (ed_content.check()) {
				addPost(0);
			}

		}
	}
	protected void addPost(int img_id) {
		Map<String, Object> par = UserDataUtils.getPar();
		par.put("to_user", to_user);
		par.put("text", ed_content.getText().toString());
		// An id of 0 means there is no image, so the img_id parameter is left out.
		if (img_id != 0) {
			par.put("img_id", img_id);
		}

		// dhNet stays non-null while a post is in flight, so repeated calls send nothing. The
		// response callback clears it so the user can post again.
		if (dhNet == null) {
			dhNet = getDhNet(ConstUrl.get("/forum/faqs/ask/add", ConstUrl.TYPE.Forum), par);
			dhNet.doPostInDialog(new NetCallBack(this) {
				@Override
				public void doInUI(Response response, Integer transfer) {
					if (response.isSuccess()) {
						// On success the new question opens in PostDarenDetail. isSucess is set
						// before finish() so that finish() skips the exit dialog.
						int ask_id = JSONUtil.getInt(response.jSONObj(), "ask_id");
						Intent intent = new Intent(getApplicationContext(), PostDarenDetail.class);
						intent.putExtra("ASK_ID", ask_id);
						startActivity(intent);

						toast("提交成功");
						isSucess = true;
						finish();
					} else if (response.code == 300) {
						toast("重复发帖");
					} else if (response.code == 305) {
						toast("sorry，亲，由于您的帖子包含敏感信息，发布失败啦，赶快删掉重新发一次吧！");
					}  else if (ConstUrl.LOG_ENABLE) {  if (ConstUrl.LOG_ENABLE) {
						App.toast(response.msg);
					}
					}
					
					dhNet = null;
				}
			});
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
		setBackFinishEnable(false);
		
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

		String str = getIntent().getStringExtra(USER_NAME);

		setTitle("咨询" + str);
		initView();
	}

	private void initView() {
		emoUtils = new EmoUtils(this, getSupportFragmentManager(), R.id.fl_emo, findViewById(R.id.fl_emo));
		ed_content = (MyEmoEdit) findViewById(R.id.ed_content);
		final TextView tv_hint = (TextView) findViewById(R.id.tv_hint);
		tv_hint.setText("还能输入2000");
		ed_content.setmaxLength(2000, new MyEmoEdit.LastCallBack() {
			@Override
			public void getLastCount(int size) {
				tv_hint.setText("还能输入" + size);
				lastContentCount = size;
			}
		});
		emoUtils.bind(new EmoUtils.TouchCallBack() {

			@Override
			public void onTouch(View v) {
				if (v == ed_content) {
					tv_hint.setText("还能输入" + lastContentCount);
				}

			}
		}, ed_content);

		findViewById(R.id.iv_emoji).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				 emoUtils.togle();
			}
		});

		// path comes from the PATH extra read in beforeOnCreate. A preview is shown and the tag
		// set to true so that publishing uploads it.
		if (path != null) {
			imgadd.setImageBitmap(PhotoUtil.getLocalImage(PhotoUtil.onPhotoZoom(path, 600, 600, 30), 600, 600));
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
		// selPhoto returns the file the camera will write to. The old path is kept so a cancelled
		// capture (request 101) can restore it.
		prevPath = path;
		path = Utils.selPhoto(this, true);
		emoUtils.hide();
	}

	public void onSelClick(View v) {
		// The gallery result arrives in onActivityResult as request 100, where the content URI is
		// resolved to a path.
		Utils.selPhoto(this, false);
		emoUtils.hide();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Scale factor for the preview size: 225*1.8 = 405 by 125*1.8 = 225 pixels.
		double pei = 1.8;
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 100:
				path = PhotoUtil.getRealPathFromURI(this, data.getData());
				path = Utils.dealPath(path);
				Bitmap bitmap = Utils.comPressBitmap(path, (int) (225 * pei), (int) (125 * pei));
				if (bitmap != null) {
					imgadd.setImageBitmap(bitmap);
					imgadd.setTag(true);
				} else {
					imgadd.setTag(false);
				}
				break;
			case 101:
				// For a camera result, path was already set in onTakeClick, so only the preview is
				// rebuilt.
				bitmap = Utils.comPressBitmap(path, (int) (225 * pei), (int) (125 * pei));
				if (bitmap != null) {
					imgadd.setImageBitmap(bitmap);
					imgadd.setTag(true);
				} else {
					imgadd.setTag(false);
				}
				break;
			// Any other request code that returns RESULT_OK clears the image flag, so publishing
			// sends text only.
			default:
				imgadd.setTag(false);
				break;
			}
		} else if (requestCode == 101) {
			// A cancelled camera capture puts back the earlier path. The imgadd tag is left
			// unchanged.
			path = prevPath;
		}
	}

	@Override
	public void finish() {
		// Until a post succeeds, leaving asks for confirmation first. Cancelling the dialog keeps
		// the screen open.
		if (!isSucess) {
			new AlertDialog(getBaseActivity()).builder().setTitle("温馨提示").setMsg("确定退出页面？").setPositiveButton("确认", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Calls the superclass finish directly, because calling this class's finish()
					// would show the dialog again.
					PostDarenAdd.super.finish();
				}

			}).setNegativeButton("取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			}).show();
		} else {
			super.finish();
		}

	}
}
