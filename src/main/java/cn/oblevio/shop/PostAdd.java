/*
 * Builds and submits a new forum post: a theme (circle), a title, body text, an optional label, an
 * optional "ask expert" flag and an optional image. The theme, name, icon, image path and
 * FROM_FAST flag arrive as intent extras in beforeOnCreate, and initView wires the editors, emoji
 * panel and pickers. Picker screens report back through onActivityResult and update theme_id,
 * label_id, path and the image tag. The publish menu item runs onMenuItemClick, which validates,
 * optionally uploads the image, then calls addPost. The overridden finish asks for confirmation
 * unless a post has just succeeded.
 */
package cn.oblevio.shop;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.oblevio.shop.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.ClickDelayedUtils;
import cn.oblevio.shop.utils.EmoUtils;
import cn.oblevio.shop.utils.UsedUtils;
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

import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.PhotoUtil;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONObject;

@SuppressLint("ResourceAsColor")
public class PostAdd extends BaseActivity implements
		EmojiconGridFragment.OnEmojiconClickedListener,
		EmojiconsFragment.OnEmojiconBackspaceClickedListener {

	/**
	 * Menu id of the publish item; also the request code for PostAddSel, whose success result is
	 * 200.
	 */
	private static final int ADD_POST = 100;

	private int theme_id;

	private String theme_name;

	public static final String PRE_TITLE = "PRE_TITLE";

	public static final String THEME_ID = "THEME_ID";
	public static final String THEME_NAME = "THEME_NAME";
	public static final String THEME_URL = "THEME_URL";
	public static final String PATH = "PATH";
	public static final String FROM_FAST = "FROM_FAST";

	private String theme_url;

	private EmoUtils emoUtils;

	@InjectView(click = "onTakeClick", id = R.id.iv_camera)
	View iv_camera;
	@InjectView(click = "onSelClick", id = R.id.iv_picsel)
	View iv_picsel;

	protected String path;

	/**
	 * File path returned by Utils.selPhoto for a camera shot; request 101 copies it into path once
	 * the result comes back.
	 */
	private String cameraPath;

	private MyEmoEdit ed_title;

	private int label_id;

	/**
	 * Remaining character counts reported by the editors, kept so the shared hint can switch to
	 * the right count when either field is touched.
	 */
	protected int lastContentCount = 2000;
	protected int lastTitileCount = 30;
	private TextView tv_seltag;
	@InjectView(id = R.id.imgadd)
	ImageView imgadd;
	private DhNet dhNet;
	private TextView tv_label;
	private MyLsn labellisn;
	private TextView tv_daren;
	private MyEmoEdit ed_content;
	private boolean flagin;
	private boolean from_fast;
	/**
	 * When false the label picker is disabled and addPost leaves out the label even if label_id is
	 * set.
	 */
	private boolean outerTvLabel = true;
	/**
	 * Theme for which PostAddTagSel was last opened; a different theme clears that screen's static
	 * state first.
	 */
	private int theme_id_old = -1;
	/**
	 * Set only after a successful post so finish skips the exit confirmation.
	 */
	private boolean isSucess;

	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		setBackFinishEnable(false);
		super.beforeOnCreate(savedInstanceState);
		// A missing THEME_ID gives 0, meaning no theme chosen yet; publishing is refused until one
		// is picked.
		theme_id = getIntent().getIntExtra(THEME_ID, 0);
		theme_name = getIntent().getStringExtra(THEME_NAME);
		theme_url = getIntent().getStringExtra(THEME_URL);
		path = getIntent().getStringExtra(PATH);
		from_fast = getIntent().getBooleanExtra(FROM_FAST, false);
	}

	@Override
	protected void onMenuItemClick(MenuItem item) {
		super.onMenuItemClick(item);
		if (ClickDelayedUtils.isFastClick()) {
			return;
		}
		if (item.getId() == ADD_POST) {
			if (isLoading()) {
				return;
			}

			// Checks run in order: debounce, request in flight, theme chosen, title valid. Only
			// then is the image or body considered.
			String string = tv_seltag.getText().toString();
			if (theme_id == 0) {
				tv_seltag.requestFocus();
				App.toast("请先选择美丽圈");
				tv_seltag.setError(Html
						.fromHtml("<font color='red'>请先选择美丽圈</font>"));
				return;
			}
			tv_seltag.setError(null);

			// 检查输入
			if (!ed_title.check()) {
				return;
			}
			if (path != null) {
				// The image is uploaded only if the tag set in initView or onActivityResult says a
				// preview loaded and compression produced a file. Otherwise the body must pass its
				// own check.
				Utils.FileDesc fileDesc = Utils.comPressAll(path, 800, 99999);
				Boolean isAdd = (Boolean) imgadd.getTag();
				if (isAdd != null && isAdd && fileDesc != null) {
					String user_nick = null;
					if (UserDataUtils.getInstance() != null)
						user_nick = UserDataUtils.getInstance()
								.getUser_other_name();
					Utils.uploadFile(this, "topic_image_"
							+ new SimpleDateFormat("yyyy_MM").format(new Date()),
							fileDesc.getFile(), new Utils.OnUploadFileCallBack() {
								@Override
								public void finish(JSONObject jo) {
									// The post is sent only after the upload finishes, carrying
									// the server's image id. The body is not checked on this path,
									// so an image post may have empty text.
									addPost(label_id, JSONUtil.getInt(jo, "id"));
								}
					},fileDesc.getWidth(),fileDesc.getHeight(),user_nick);
				} else {
					if (!ed_content.check()) {
						return;
					}
					addPost(label_id, 0);
				}
			} else {
				if (!ed_content.check()) {
					return;
				}
				addPost(label_id, 0);

			}

		}
	}

	protected void addPost(int label, int img_id) {
		Map<String, Object> par = UserDataUtils.getPar();
		par.put("theme_id", theme_id);
		par.put("title", ed_title.getText().toString());
		par.put("text", ed_content.getText().toString());
		boolean ask_expert = tv_daren.isSelected();
		if (ask_expert) {
			par.put("ask_expert", "enable");
		}
		// The label goes only when one was picked (non-zero) and the picker is enabled. Choosing
		// "ask expert" turns outerTvLabel off.
		if (label != 0 && outerTvLabel) {
			par.put("label", label);
		}
		if (img_id != 0) {
			par.put("img_id", img_id);
		}
		// A non-null dhNet means a request is still pending, so repeated calls send nothing. The
		// callback resets it to null on every outcome.
		if (dhNet == null) {
			dhNet = getDhNet(
					ConstUrl.get("/forum/topic/add", ConstUrl.TYPE.Forum), par);
			dhNet.doPostInDialog(new NetCallBack(this) {

				@Override
				public void doInUI(Response response, Integer transfer) {
					flagin = false;
					if (response.isSuccess()) {
						JSONObject jo = response.jSONObj();
						toast("发布成功");
						Intent data = new Intent();
						data.putExtra("THEME_ID", theme_id);
						// Result 200 with THEME_ID lets the caller know which theme got the new
						// post.
						setResult(200, data);
						// Must be set before finish so the confirmation dialog is skipped.
						isSucess = true;
						finish();
						if (from_fast) {
							Intent intent = new Intent(getApplicationContext(),
									ForumDetail.class);
							intent.putExtra("THEME_ID", theme_id);
							startActivity(intent);
						}
						MainUsr usr = MainUsr.getInstance();
						if (usr != null) {
							usr.setRefleshEnable(true);
						}
						Intent intent = new Intent(getApplicationContext(),
								PostDetail.class);
						intent.putExtra("THEME_ID", theme_id);
						intent.putExtra("POST_ID",
								JSONUtil.getInt(jo, "id"));
						startActivity(intent);
					} else if (response.code == 300) {
						toast("重复发帖");
					} else if (response.code == 305) {
						toast("sorry，亲，由于您的帖子包含敏感信息，发布失败啦，赶快删掉重新发一次吧！");
					} else {
						if (ConstUrl.LOG_ENABLE) {
							if (ConstUrl.LOG_ENABLE) {
								App.toast(response.msg);
							}
						}
					}
					dhNet = null;
				}

			});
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
		super.onCreate(savedInstanceState);
		setContentView(R.layout.post_add);
		setTitle("发布新帖");
		initView();
		//统计 帖子发布
		UsedUtils.put(theme_id, 5);
		pro_loading = null;
	}

	private void initView() {

		tv_label = (TextView) findViewById(R.id.tv_label);

		emoUtils = new EmoUtils(this, getSupportFragmentManager(),
				R.id.fl_emo, findViewById(R.id.fl_emo));

		ed_title = (MyEmoEdit) findViewById(R.id.ed_title);
		tv_seltag = (TextView) findViewById(R.id.tv_seltag);

		// Both editors share one hint view; each callback updates it and stores its own remaining
		// count.
		ed_title.setmaxLength(60, new MyEmoEdit.LastCallBack() {

			@Override
			public void getLastCount(int size) {
			}
		});
		String pre_title = getIntent().getStringExtra(PRE_TITLE);
		if (pre_title != null) {
			ed_title.setText(pre_title);
		}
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
		ed_title.setmaxLength(30, new MyEmoEdit.LastCallBack() {

			@Override
			public void getLastCount(int size) {
				tv_hint.setText("还能输入" + size);
				lastTitileCount = size;
			}
		});
		emoUtils.bind(new EmoUtils.TouchCallBack() {

			@Override
			public void onTouch(View v) {
				if (v == ed_content) {
					tv_hint.setText("还能输入" + lastContentCount);
				} else if (v == ed_title) {
					tv_hint.setText("还能输入" + lastTitileCount);
				}
			}
		}, ed_title, ed_content);

		findViewById(R.id.iv_emoji).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				emoUtils.togle();
			}
		});

		// A theme passed in from the caller enables the label picker and shows its icon and name
		// right away. Otherwise both wait for the PostAddSel result.
		if (theme_id != 0) {
			initLabel(theme_id);
			initIcon(theme_id, theme_name, theme_url);
		}
		findViewById(R.id.fl_add).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getApplicationContext(),
						PostAddSel.class);
				intent.putExtra(PostAddSel.THEME_ID, theme_id);
				// Request code 100 equals ADD_POST, which onActivityResult matches with result
				// code 200.
				startActivityForResult(intent, 100);
			}
		});
		if (path != null) {
			// An image passed in by path is scaled to a 600x600 preview. Tag true marks it for
			// upload in onMenuItemClick.
			imgadd.setImageBitmap(PhotoUtil.getLocalImage(PhotoUtil.onPhotoZoom(
					path, 600, 600, 30), 600, 600));
			imgadd.setTag(true);
		} else {
			imgadd.setTag(false);
		}
		tv_daren = (TextView) findViewById(R.id.tv_daren);
		
		tv_daren.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("ResourceAsColor")
			@Override
			public void onClick(View view) {
				TextView tv = (TextView) view;
				// Receives the state from before the toggle. Deselecting "ask expert" (was true)
				// re-enables the label; selecting it (was false) disables the label and drops it
				// from addPost.
				initCheck(tv.isSelected());
				tv.setSelected(!tv.isSelected());
			}
		});

	}

	@SuppressLint("ResourceAsColor")
	protected void initCheck(boolean isSelect) {
		// The flag and the listener are kept in step: the picker can only be opened while
		// outerTvLabel is true.
		if (tv_label != null) {
			if (isSelect) {
				tv_label.setBackgroundResource(R.drawable.post_add_edit);
				tv_label.setTextColor(R.color.tclrNormal);
				tv_label.setHintTextColor(R.color.tclrNormal);
				if (labellisn != null) {
					tv_label.setOnClickListener(labellisn);
				} else {
					tv_label.setOnClickListener(labellisn = new MyLsn(theme_id));
				}
				outerTvLabel = true;
			} else {
				tv_label.setBackgroundResource(R.drawable.post_add_edit11);
				tv_label.setTextColor(R.color.tclrTip2);
				tv_label.setHintTextColor(R.color.tclrTip2);
				tv_label.setOnClickListener(null);
				outerTvLabel = false;
			}
		}

	}

	/**
	 * Opens the label picker with the theme id captured when the listener was built. initLabel
	 * builds a new one each time the theme changes.
	 */
	private class MyLsn implements View.OnClickListener {
		private int id;

		public MyLsn(int id) {
			this.id = id;
		}

		@Override
		public void onClick(View arg0) {
			if (theme_id == 0) {
				toast("请先选择美丽圈");
				return;
			}
			// Switching theme, e.g. from 3 to 7, clears PostAddTagSel's state once and records 7.
			// Reopening with theme 7 keeps it.
			if (theme_id != theme_id_old) {
				PostAddTagSel.clear();
				theme_id_old = theme_id;
			}
			Intent intent = new Intent(getApplicationContext(),
					PostAddTagSel.class);
			intent.putExtra("THEME_ID", id);
			startActivityForResult(intent, 502);
		}
	}

	private void initIcon(int theme_id, String theme_name, String theme_url) {
		if (theme_id != 0) {
			((TextView) findViewById(R.id.tv_seltag)).setText(null);
			ViewUtil.bindView(findViewById(R.id.img), theme_url,"Default");
			ViewUtil.bindView(findViewById(R.id.tv_seltag), theme_name);
		}

	}

	/**
	 * Always replaces the listener so it carries the current theme id, but attaches it only while
	 * the label is enabled.
	 */
	private void initLabel(int id) {
		labellisn = new MyLsn(id);
		if (outerTvLabel) {
			tv_label.setOnClickListener(labellisn);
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
		cameraPath = Utils.selPhoto(this, true);
		emoUtils.hide();
	}

	public void onSelClick(View v) {
		Utils.selPhoto(this, false);
		emoUtils.hide();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 502 && resultCode == 501) {
			if (data != null) {
				String text = data.getStringExtra("text");
				int id = data.getIntExtra("label", 0);
				tv_label.setText(text);
				this.label_id = id;
			}

		} else if (requestCode == ADD_POST && resultCode == 200) {
			// A different theme invalidates the chosen label, so label_id goes back to 0 and its
			// text is cleared.
			if (data.getIntExtra(THEME_ID, 0) != theme_id) {
				label_id = 0;
				tv_label.setText(null);
			}
			theme_id = data.getIntExtra(THEME_ID, 0);
			theme_name = data.getStringExtra(THEME_NAME);
			theme_url = data.getStringExtra(THEME_URL);
			initLabel(theme_id);
			initIcon(theme_id, theme_name, theme_url);
		} else if (resultCode == RESULT_OK) {
			// Previews are bounded to 225x125 scaled by 1.8, i.e. 405x225 after the int casts.
			double pei = 1.8d;
			switch (requestCode) {
			case 100:
				path = PhotoUtil.getRealPathFromURI(this, data.getData());
				path = Utils.dealPath(path);
				Bitmap bitmap = Utils.comPressBitmap(path, (int) (225 * pei),
						(int) (125 * pei));
				if (bitmap != null) {
					imgadd.setImageBitmap(bitmap);
					imgadd.setTag(true);
				} else {
					imgadd.setTag(false);
				}
				break;
			case 101:
				path = cameraPath;
				bitmap = Utils.comPressBitmap(path, (int) (225 * pei),
						(int) (125 * pei));
				if (bitmap != null) {
					imgadd.setImageBitmap(bitmap);
					imgadd.setTag(true);
				} else {
					imgadd.setTag(false);
				}
				break;
			// Any other successful request marks the image as absent, so no upload happens.
			default:
				imgadd.setTag(false);
				break;
			}

		}

	}

	@Override
	public void finish() {
		if (isSucess) {
			super.finish();
			return;
		}
		// Without a successful post, leaving needs confirmation. The positive button calls the
		// base finish directly so this override does not run again.
		new AlertDialog(getBaseActivity()).builder().setTitle("温馨提示")
				.setMsg("确定退出发帖页面？")
				.setPositiveButton("确认", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						PostAdd.super.finish();
					}
				}).setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
	}
}
