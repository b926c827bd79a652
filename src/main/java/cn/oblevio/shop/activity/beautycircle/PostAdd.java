/*
 * Lets the user compose a forum post in a chosen circle and send it to "/forum/topic/add", with a
 * title, body, optional image, optional label and an optional ask-expert flag. Intent extras read
 * in beforeOnCreate preset the circle, image path and title. Tapping the "发布" menu item checks the
 * circle and the title, uploads the image if one is attached, then calls addPost. The circle,
 * label and image are picked in other activities and return through onActivityResult, which
 * updates theme_id, label_id and path. finish asks the user to confirm leaving unless isSucess was
 * set by a successful post.
 */
package cn.oblevio.shop.activity.beautycircle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.oblevio.shop.PostDetail;
import cn.oblevio.shop.App;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.ClickDelayedUtils;
import cn.oblevio.shop.utils.EmoUtils;
import cn.oblevio.shop.utils.UsedUtils;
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

import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.PhotoUtil;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONObject;

/**
 * 发布新帖
 * 
 * 
 */
@SuppressLint("ResourceAsColor")
public class PostAdd extends BaseActivity implements EmojiconGridFragment.OnEmojiconClickedListener,
		EmojiconsFragment.OnEmojiconBackspaceClickedListener {
 
	/**
	 * Menu item id that onCreateMenu registers and onMenuItemClick matches.
	 */
	private static final int ADD_POST = 100;
	/**
	 * These extra keys are shared with callers and with PostAddSel, which returns THEME_ID,
	 * THEME_NAME and THEME_URL under the same strings.
	 */
	public static final String THEME_ID = "THEME_ID";
	public static final String THEME_URL = "THEME_URL";
	public static final String THEME_NAME = "THEME_NAME";
	public static final String PATH = "PATH";
	public static final String FROM_FAST = "FROM_FAST";
	public static final String PRE_TITLE = "PRE_TITLE";
	/**
	 * Holds the post request while it is in flight; addPost sends nothing while this is non-null,
	 * and the response callback resets it to null.
	 */
	private DhNet  dhNet;

	/**
	 * The tag of imgadd holds a Boolean saying whether an attachment image is loaded;
	 * onMenuItemClick reads it to decide whether to upload.
	 */
	@InjectView(id = R.id.imgadd)
	ImageView imgadd;
	@InjectView(click = "onTakeClick", id = R.id.iv_camera)
	View iv_camera;
	@InjectView(click = "onSelClick", id = R.id.iv_picsel)
	View iv_picsel;

	private TextView tv_daren;

	private MyEmoEdit ed_content;

	private MyEmoEdit ed_title;

	private TextView tv_label;

	/** 贴子标签 */
	private int label_id;

	/**
	 * Listener that opens the label picker; initLabel replaces it when the circle changes, and
	 * initCheck detaches or reattaches it.
	 */
	private MyLsn labellisn;

	private EmoUtils emoUtils;

	private TextView tv_seltag;

	/**
	 * 0 means no circle has been chosen, and publishing is refused until one is.
	 */
	private int theme_id;

	private String theme_name;

	private String theme_url;

	/**
	 * Local file path of the attached image, taken from the PATH extra or from the gallery or
	 * camera result.
	 */
	protected String path;

	/**
	 * Remaining character counts reported by the two editors; the touch callback shows the
	 * matching one in the shared hint view.
	 */
	protected int lastContentCount = 2000;
	protected int lastTitileCount = 30;

	private boolean from_fast;

	private boolean flagin;

	/**
	 * When false, the label field is disabled and addPost leaves "label" out of the request.
	 */
	private boolean outerTvLabel = true;

	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		super.beforeOnCreate(savedInstanceState);
		// A missing extra yields 0, which is the "no circle" state.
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
		switch (item.getId()) {
		case ADD_POST:
			if (isLoading()) {
				return;
			}

			// The circle check comes first, so a missing circle is reported even if the title is
			// also invalid.
			if (theme_id == 0) {
				tv_seltag.requestFocus();
				App.toast("请先选择美丽圈");
				tv_seltag.setError(Html
						.fromHtml("<font color='red'>请先选择美丽圈</font>"));
				return;
			} else {
				tv_seltag.setError(null);
			} 
	 
			if (ed_title.check()) {
				if (path != null) {
					// With an attached image, the body is not checked through ed_content.check();
					// only the title check applies. Upload happens only if the tag is true and
					// compression returned a descriptor; otherwise the post falls back to text
					// only.
					Utils.FileDesc fileDesc = Utils.comPressAll(path, 800, 99999);
					Boolean isAdd = (Boolean) imgadd.getTag();
					if (isAdd != null && isAdd && fileDesc != null) {
						String user_nick = null;
						if (UserDataUtils.getInstance() != null) {
							user_nick = UserDataUtils.getInstance()
									.getUser_other_name();
						}
						// The upload name prefix is "topic_image_" plus the current year and month
						// in yyyy_MM form. Its callback passes the returned "id" to addPost as
						// img_id.
						Utils.uploadFile(
								this,
								"topic_image_"
										+ new SimpleDateFormat("yyyy_MM")
												.format(new Date()),
								fileDesc.getFile(),
								new Utils.OnUploadFileCallBack() {

									@Override
									public void finish(JSONObject jo) {
										addPost(label_id,
												JSONUtil.getString(jo, "id"));
									}

								}, fileDesc.getWidth(), fileDesc.getHeight(),
								user_nick);
					} else {
						if (ed_content.check()) {
							addPost(label_id, null);
						}
					}
				} else {
					if (ed_content.check()) {
						addPost(label_id, null);
					}
				}
			}
			break;
		}

	}

	/**
	 * Builds the request from UserDataUtils.getPar() plus the circle, title and body, adding
	 * optional fields only when they apply. label is sent only when it is non-zero and the label
	 * field is enabled; for example, label 7 with outerTvLabel false is dropped.
	 */
	protected void addPost(int label, String img_id) {
		Map<String, Object> par = UserDataUtils.getPar();
		par.put("theme_id", theme_id);
		par.put("title", ed_title.getText().toString());
		par.put("text", ed_content.getText().toString());
		// tv_daren's selected state is toggled by its click listener in initView.
		boolean ask_expert = tv_daren.isSelected();
		if (ask_expert) {
			par.put("ask_expert", "enable");
		}
		if (label != 0 && outerTvLabel) {
			par.put("label", label);
		}
		if (img_id != null) {
			par.put("img_id", img_id);
		}

		// Prevents a second submit while a request is pending.
		if(dhNet ==null){
			dhNet = getDhNet(ConstUrl.get("/forum/topic/add",
					2), par);
			dhNet.doPostInDialog(new NetCallBack(this) {
				@Override
				public void doInUI(Response response, Integer transfer) {
					flagin = false;
					if (response.isSuccess()) {
						JSONObject jo = response.jSONObj();
						BaseActivity.toast("发布成功");
						Intent data = new Intent();
						data.putExtra(THEME_ID, theme_id);
						// The result is 200 with THEME_ID. isSucess is set before finish() so that
						// the override skips the confirmation dialog.
						setResult(200, data);
						isSucess = true;
						finish();
						// When opened from the fast path, ForumDetail is started before
						// PostDetail, so both open after this screen closes.
						if (from_fast) {
							Intent intent = new Intent(getApplicationContext(),
									ForumDetail.class);
							intent.putExtra(THEME_ID, theme_id);
							startActivity(intent);
						}
						Intent intent = new Intent(getApplicationContext(),
								PostDetail.class);
						intent.putExtra(THEME_ID, theme_id);
						intent.putExtra("POST_ID",
								JSONUtil.getInt(jo, "id"));
						startActivity(intent);
					} else {
						// Code 300 means a duplicate post and 305 means sensitive content; any
						// other failure shows the server message only when ConstUrl.LOG_ENABLE is
						// set.
						if (response.code == 300) {
							BaseActivity.toast("重复发帖");
						} else if(response.code==305){
							BaseActivity.toast("sorry，亲，由于您的帖子包含敏感信息，发布失败啦，赶快删掉重新发一次吧！");
						}else {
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
		UsedUtils.put(theme_id, 5);
		pro_loading=null;
	}

 

	private void initView() {
		tv_label = (TextView) findViewById(R.id.tv_label);
		emoUtils = new EmoUtils(this, getSupportFragmentManager(),
				R.id.fl_emo, findViewById(R.id.fl_emo));
		ed_title = (MyEmoEdit) findViewById(R.id.ed_title);
		tv_seltag = (TextView) findViewById(R.id.tv_seltag);
		// The title limit is set again at 288 with 30 and a callback that updates the shared hint.
		ed_title.setmaxLength(60, new MyEmoEdit.LastCallBack() {
			@Override
			public void getLastCount(int lastCount) {

			}
		});
		String pre_title = getIntent().getStringExtra(PRE_TITLE);
		if (pre_title != null) {
			ed_title.setText(pre_title);
		}

		ed_content = (MyEmoEdit) findViewById(R.id.ed_content);

		final TextView tv_hint = (TextView) findViewById(R.id.tv_hint);
		// The starting hint matches the 2000-character body limit passed just below.
		tv_hint.setText("还能输入2000字");
		ed_content.setmaxLength(2000, new MyEmoEdit.LastCallBack() {
			@Override
			public void getLastCount(int lastCount) {
				tv_hint.setText("还能输入" + lastCount + "字");
				lastContentCount = lastCount;
			}
		});
		ed_title.setmaxLength(30, new MyEmoEdit.LastCallBack() {

			@Override
			public void getLastCount(int lastCount) {
				tv_hint.setText("还能输入" + lastCount + "字");
				lastTitileCount = lastCount;
			}
		});
		// When the user touches an editor, the hint switches to that editor's last reported
		// remaining count.
		emoUtils.bind(new EmoUtils.TouchCallBack() {

			@Override
			public void onTouch(View v) {
				if (v == ed_content) {
					tv_hint.setText("还能输入" + lastContentCount + "字");
				} else if ( v == ed_title){
					tv_hint.setText("还能输入" + lastTitileCount + "字");	
				}
			}
		}, ed_title,ed_content);
		findViewById(R.id.iv_emoji).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						emoUtils.togle();
					}
				});

		// Label and icon are set up here only for a preset circle; a later pick goes through
		// onActivityResult.
		if (theme_id != 0) {
			initLabel(theme_id);
			initIcon(theme_id, theme_name, theme_url);
		}

		findViewById(R.id.fl_add).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(getApplicationContext(),
								PostAddSel.class);
						intent.putExtra(THEME_ID, theme_id);
						// Request code 100 is also used for gallery picks; onActivityResult tells
						// them apart by the result code.
						startActivityForResult(intent, 100);
					}
				});

		// A preset image is shown as a 600x600-bounded thumbnail and marked as attached.
		if (path != null) {
			imgadd.setImageBitmap(PhotoUtil.getLocalImage(
					PhotoUtil.onPhotoZoom(path, 600, 600, 30), 600, 600));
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
				// initCheck receives the state before the toggle. Selecting ask-expert (false to
				// true) calls initCheck(false), which disables the label; deselecting calls
				// initCheck(true), which enables it again.
				initCheck(tv.isSelected()); 
				tv.setSelected(!tv.isSelected());
			}
		}); 
	}
	/**
	 * When isSelect is true, restores the editable look and reattaches the label listener,
	 * creating one for the current theme_id if none exists. When false, greys the field out,
	 * removes its listener and stops the label being sent.
	 */
	@SuppressLint("ResourceAsColor")
	protected void initCheck(boolean isSelect) {
		if(tv_label==null){
			return;
		}
		if(isSelect){
			tv_label.setBackgroundResource(R.drawable.post_add_edit);
			tv_label.setTextColor(getResources().getColor(R.color.tclrNormal));
			tv_label.setHintTextColor(getResources().getColor(R.color.tclrNormal));
			if (labellisn != null) {
				tv_label.setOnClickListener(labellisn);
			} else {
				tv_label.setOnClickListener(labellisn = new MyLsn(theme_id));
			}
			outerTvLabel = true;	
			
		}else{
			tv_label.setBackgroundResource(R.drawable.post_add_edit11);
			tv_label.setTextColor(getResources().getColor(R.color.tclrTip2));
			tv_label.setHintTextColor(getResources().getColor(R.color.tclrTip2));
			tv_label.setOnClickListener(null);
			outerTvLabel = false;
		}
		
	}
 
	/**
	 * Clears the circle text, then binds the circle image URL and name; nothing changes when the
	 * id is 0.
	 */
	private void initIcon(int theme_id, String themeName, String themeUrl) {
		if (theme_id != 0) {
			((TextView) findViewById(R.id.tv_seltag)).setText(null);
			ViewUtil.bindView(findViewById(R.id.img), themeUrl, "Default");
			ViewUtil.bindView(findViewById(R.id.tv_seltag), themeName);
		}
	}

	/**
	 * The circle for which the label picker cache was last cleared. Starting at -1 makes the first
	 * label click always clear it.
	 */
	private int theme_id_old = -1;

	/**
	 * The new listener carries the given id. It is attached only while the label field is enabled;
	 * otherwise initCheck(true) attaches it later.
	 */
	private void initLabel(final int id) {
		labellisn = new MyLsn(id);
		if (outerTvLabel) {
			tv_label.setOnClickListener(labellisn); 
		}
	}

	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		// Emoji input and backspace go to whichever editor emoUtils reports as current.
		EmojiconsFragment.input(emoUtils.getEdCur(), emojicon);
	}

	@Override
	public void onEmojiconBackspaceClicked(View v) {
		EmojiconsFragment.backspace(emoUtils.getEdCur());
	}

	/** Camera output path, adopted as the attachment path only when the capture returns OK. */
	private String camPath;

	public void onTakeClick(View v) {
		camPath = Utils.selPhoto(this, true);
		emoUtils.hide();
	}

	public void onSelClick(View v) {
		Utils.selPhoto(this, false);
		emoUtils.hide();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branch order matters here. Request 100 with result 200 comes from PostAddSel, while
		// request 100 with RESULT_OK (-1) is a gallery pick.
		if (requestCode == 502 && resultCode == 501) {
			if (data != null) {
				String text = data.getStringExtra("text");
				int id = data.getIntExtra("label", 0);

				tv_label.setText(text);
				label_id = id;
			}
		} else if (requestCode == 100 && resultCode == 200) {
			// Labels belong to a circle, so changing the circle clears the chosen label.
			if (data.getIntExtra(THEME_ID, 0) != theme_id) {
				label_id = 0;
				tv_label.setText(null);
			}
			theme_id = data.getIntExtra(THEME_ID, 0);
			theme_name = data.getStringExtra(THEME_NAME);
			theme_url = data.getStringExtra(THEME_URL);
			initLabel(theme_id);
			initIcon(theme_id, theme_name, theme_url);
		} else if (resultCode == Activity.RESULT_OK) {
			Bitmap bitmap = null;
			// Preview bounds are 225×1.8 = 405 by 125×1.8 = 225 pixels.
			double pei = 1.8;
			switch (requestCode) {
			case 100:
				Uri selectedImage = data.getData();
		 		path = PhotoUtil.getRealPathFromURI(this, selectedImage);
				path = Utils.dealPath(path);
				bitmap = Utils.comPressBitmap(path, (int) (225 * pei),
						(int) (125 * pei));
				if (bitmap != null) {
					imgadd.setImageBitmap(bitmap);
					imgadd.setTag(true);
				} else {
					imgadd.setTag(false);
				}
				break;
			case 101:
				path = camPath;
				bitmap = Utils.comPressBitmap(path, (int) (225 * pei),
						(int) (125 * pei));
				if (bitmap != null) {
					imgadd.setImageBitmap(bitmap);
					imgadd.setTag(true);
				} else {
					imgadd.setTag(false);
				}
				break;
			default:
				// Any other OK result marks the image as not attached, though path keeps its
				// value.
				imgadd.setTag(false);
			}
		}
	}

	private boolean isSucess;

	@Override
	public void finish() {
		// Without a successful post, leaving needs confirmation. The positive button calls
		// super.finish() directly so that this override is not re-entered.
		if (!isSucess) {
			new MyAlertDialog(getBaseActivity())
					.builder()
					.setTitle("温馨提示")
					.setMsg("确定退出发帖页面？")
					.setPositiveButton("确认", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							PostAdd.super.finish();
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

	/**
	 * Opens the label picker for the circle id captured at construction. It refuses while no
	 * circle is set, and clears PostAddTagSel's state whenever the current circle differs from the
	 * last one used.
	 */
	private class MyLsn implements View.OnClickListener {
		private int id;

		public MyLsn(int id) {
			this.id = id;
		}

		@Override
		public void onClick(View view) {
			if (PostAdd.this.theme_id == 0) {
				BaseActivity.toast("请先选择美丽圈");
			} else {
				if (PostAdd.this.theme_id != theme_id_old) {
					PostAddTagSel.clear();
					theme_id_old = PostAdd.this.theme_id;
				}
				Intent intent = new Intent(getApplicationContext(),
						PostAddTagSel.class);
				intent.putExtra(THEME_ID, id);
				startActivityForResult(intent, 502);
			}
		}
	}
}
