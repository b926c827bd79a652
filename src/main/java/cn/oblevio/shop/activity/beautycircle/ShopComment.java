/*
 * Runs a screen where a user rates a shop order. The user picks an overall score of 1 to 5 with
 * five toggle labels, scores each detail item fetched from the server with a star bar, writes
 * text, attaches pictures, and can choose a theme. onCreate reads the shop and order extras, loads
 * the detail items into ly_top, and wires the picture frames and theme labels. Pictures come back
 * from a picker in onActivityResult and fill the frames. submit validates, uploads each picture on
 * its own thread, collects the returned ids, and once every id has arrived calls onSubMitSuccess
 * to post the comment. The JSON objects in array are shared: star bars write scores into them and
 * getListSel reads them back.
 */
package cn.oblevio.shop.activity.beautycircle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oblevio.shop.PostDetail;
import cn.oblevio.component.util.EncryptUtils;
import cn.oblevio.shop.App;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.MyAlertDialog;

import com.cyvirel.imageloader.PicSelActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopComment extends BaseActivity {

	/**
	 * Result code set on the calling screen once the comment post succeeds.
	 */
	public static final int RESULT_SUCCESS = 200;
	public static final int REQUEST_CODE = 600;
	/**
	 * Keys of the intent extras read in onCreate.
	 */
	public static final String SHOP_ID = "SHOP_ID";
	public static final String SHOP_NAME = "SHOP_NAME";
	public static final String STAFF_NAME = "STAFF_NAME";
	public static final String CARD_URL = "CARD_URL";
	public static final String CARD_NAME = "CARD_NAME";
	public static final String ORDER_ID = "ORDER_ID";

	/**
	 * The five overall score labels; ComClick keeps at most one of them selected.
	 */
	private TextView tv_com1, tv_com2, tv_com3, tv_com4, tv_com5;
	private EditText ed_content;
	private LinearLayout ly_top;
	/**
	 * Detail items from /comment/get/item. It stays null until that request succeeds, and check()
	 * refuses to submit while it is null. Each object later gains a "score" string from its star
	 * bar.
	 */
	private JSONArray array;
	/**
	 * Shared listener for the five score labels, which also holds the chosen overall score.
	 */
	private ComClick comClick = new ComClick();
	private int shop_id;
	private int order_id;
	private String shop_name;
	private String staff_name;
	private String card_url;
	private String card_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Missing int extras default to 0, and that 0 is what gets posted as shop_id or order_id.
		shop_id = getIntent().getIntExtra(SHOP_ID, 0);
		order_id = getIntent().getIntExtra(ORDER_ID, 0);
		shop_name = getIntent().getStringExtra(SHOP_NAME);
		card_name = getIntent().getStringExtra(CARD_NAME);
		staff_name = getIntent().getStringExtra(STAFF_NAME);
		card_url = getIntent().getStringExtra(CARD_URL);

		setContentView(R.layout.shop_comment);
		setTitle("服务评价");
		ViewUtil.bindView(findViewById(R.id.tv_shopname), "店铺:" + shop_name);
		ViewUtil.bindView(findViewById(R.id.tv_staff), "员工:" + staff_name);
		ViewUtil.bindView(findViewById(R.id.tv_card), card_name);
		ViewUtil.bindView(findViewById(R.id.postImg), card_url,"Default");
		// Container that receives one inflated row per detail item in bindItem.
		ly_top = (LinearLayout) findViewById(R.id.ly_bottom);
		tv_com1 = (TextView) findViewById(R.id.tv_com1);
		tv_com1.setOnClickListener(comClick);
		tv_com2 = (TextView) findViewById(R.id.tv_com2);
		tv_com2.setOnClickListener(comClick);
		tv_com3 = (TextView) findViewById(R.id.tv_com3);
		tv_com3.setOnClickListener(comClick);
		tv_com4 = (TextView) findViewById(R.id.tv_com4);
		tv_com4.setOnClickListener(comClick);
		tv_com5 = (TextView) findViewById(R.id.tv_com5);
		tv_com5.setOnClickListener(comClick);

		ed_content = (EditText) findViewById(R.id.ed_content);

		// 获取评价细则内容等
		Map<String, Object> par = UserDataUtils.getPar();
		// Posts the user parameters from UserDataUtils. On success the response array becomes
		// array, and every row is rebuilt from it.
		DhNet dhNet = getDhNet(ConstUrl.get("/comment/get/item", 1), par);
		dhNet.doPostInDialog(new NetCallBack(this) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);

				if (response.isSuccess()) {
					array = response.jSONArray();
					// Clears old rows first so a repeated response does not duplicate them.
					ly_top.removeAllViews();
					for (int i = 0; i < array.length(); i++) {
						JSONObject jo = JSONUtil.getJSONObjectAt(array, i);
						bindItem(jo);
					}
				}
			}
		});
		findViewById(R.id.login_ok_layout).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						submit();
					}
				});
		// Each of the five frames records itself in curImageViewGroup before opening the picker.
		ly_item_images = new FrameLayout[5];
		ly_item_images[0] = (FrameLayout) findViewById(R.id.ly_item_image1);
		ly_item_images[0].setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				curImageViewGroup = (FrameLayout) v;
				onSelPic(curImageViewGroup);
			}
		});
		ly_item_images[1] = (FrameLayout) findViewById(R.id.ly_item_image2);
		ly_item_images[1].setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				curImageViewGroup = (FrameLayout) v;
				onSelPic(curImageViewGroup);
			}
		});
		ly_item_images[2] = (FrameLayout) findViewById(R.id.ly_item_image3);
		ly_item_images[2].setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				curImageViewGroup = (FrameLayout) v;
				onSelPic(curImageViewGroup);
			}
		});
		ly_item_images[3] = (FrameLayout) findViewById(R.id.ly_item_image4);
		ly_item_images[3].setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				curImageViewGroup = (FrameLayout) v;
				onSelPic(curImageViewGroup);
			}
		});
		ly_item_images[4] = (FrameLayout) findViewById(R.id.ly_item_image5);
		ly_item_images[4].setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				curImageViewGroup = (FrameLayout) v;
				onSelPic(curImageViewGroup);
			}
		});
		// Fills every frame with a placeholder. It must run after ly_item_images is filled, since
		// clearEmpty walks that array.
		clearEmpty();
		tv_daren = (TextView) findViewById(R.id.tv_daren);
		// Opens PostAddSel with the current theme under request 100 and marks itself selected at
		// once. onActivityResult undoes the mark if no theme is kept.
		tv_daren.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TextView tv = (TextView) v;
				Intent intent = new Intent(getApplicationContext(),
						PostAddSel.class);
				intent.putExtra("THEME_ID", theme_id);
				startActivityForResult(intent, 100);
				tv.setSelected(true);
			}
		});
		// Opens the same picker as tv_daren, but selects tv_daren rather than itself.
		tv_label = (TextView) findViewById(R.id.tv_label);
		tv_label.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_daren.setSelected(true);
				Intent intent = new Intent(getApplicationContext(),
						PostAddSel.class);
				intent.putExtra("THEME_ID", theme_id);
				startActivityForResult(intent, 100);
			}
		});
	}

	/**
	 * 标签
	 */
	private TextView tv_label;
	/**
	 * 选择达人
	 */
	private TextView tv_daren;
	private FrameLayout[] ly_item_images;

	protected FrameLayout curImageViewGroup;

	/**
	 * Picture URIs from the last picker result. They are handed back to the picker so it can show
	 * the current choice, and submit uploads from this list.
	 */
	private ArrayList<String> pics;

	/**
	 * Uses request code 201; onActivityResult only accepts result code 202 for it.
	 */
	protected void onSelPic(FrameLayout imageViewGroup) {
		Intent intent = new Intent(getBaseActivity(), PicSelActivity.class);
		if (pics != null) {
			intent.putExtra("RESULT_PICS_ARRAY", pics);
		}
		startActivityForResult(intent, 201);
	}

	/**
	 * Views built from the last picker result; item i goes into frame i.
	 */
	private ArrayList<View> items;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result 202 for request 201 counts as a new picture list; any other result leaves
		// the shown pictures as they were.
		if (requestCode == 201 && 202 == resultCode) {

			pics = data.getStringArrayListExtra("RESULT_PICS_ARRAY");
			// Each result replaces the whole set, so the frames are reset to placeholders before
			// items are added again.
			clearEmpty();
			if (pics != null && pics.size() > 0) {
				items = new ArrayList<View>();
				for (int i = 0; i < pics.size(); i++) {
					String uri = pics.get(i);
					View item = getLayoutInflater().inflate(
							R.layout.shop_comment_picitem, null);
					ImageView img = (ImageView) item
							.findViewById(R.id.id_item_image);
					Utils.setImageUri(img, uri);

					final View id_item_close = item
							.findViewById(R.id.id_item_close);
					// Tags the close button with its frame index so the handler knows which frame
					// to empty.
					id_item_close.setTag(i);
					item.findViewById(R.id.id_item_close).setOnClickListener(
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// pics.remove gets an Object here, so it removes the URI
									// stored in the item's tag by equality, not by index. The
									// frame is left with no child, and no placeholder is put back.
									int position = (Integer) v.getTag();
									View parent = (View) v.getParent();
									Object uritmp = parent.getTag();
									if (uritmp != null) {
										pics.remove(uritmp);
									}
									ly_item_images[position]
											.removeView(parent);
								}
							});
					// Worked sizes: the 48dp image with 10dp top and left margins fills a 58dp
					// frame, so five frames fit in the 300dp a 320dp screen leaves inside padding.
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
							dip2px(this, 58), dip2px(this, 58));
					item.setLayoutParams(params);
					RelativeLayout.LayoutParams paramsr = new RelativeLayout.LayoutParams(
							dip2px(this, 48), dip2px(this, 48));
					paramsr.topMargin = dip2px(this, 10);
					paramsr.leftMargin = dip2px(this, 10);
					img.setLayoutParams(paramsr);
					// Stores the URI on the item so its close handler can remove the same entry
					// from pics.
					item.setTag(uri);
					items.add(item);
				}
				if (items != null) {
					for (int i = 0; i < items.size(); i++) {
						View view = items.get(i);
						ly_item_images[i].addView(view);
					}
				}
			}

		} else if (requestCode == 100) {
			// With result 200, a different theme id becomes the chosen theme and its name is
			// shown. The same id toggles the theme off: for example, with theme 7 chosen, picking
			// 7 again resets theme_id to 0 and clears the label.
			if (resultCode == 200) {
				int curTmp = data.getIntExtra("THEME_ID", 0);
				if (theme_id != curTmp) {
					theme_id = curTmp;
					theme_name = data.getStringExtra("THEME_NAME");
					data.getStringExtra("THEME_URL");
					tv_label.setText(theme_name);
				} else {
					if (tv_daren != null) {
						theme_id = 0;
						theme_name = null;
						tv_daren.setSelected(false);
						tv_label.setText(null);
					}
				}
			} else {
				// For a cancelled pick, if no theme had been chosen, the tentative selection from
				// the click handlers is undone; a theme already chosen stays.
				if (theme_id == 0 && tv_daren != null) {
					tv_daren.setSelected(false);
					tv_label.setText(null);
					theme_name = null;
				}
			}
		}
	}

	/**
	 * 0 means no theme is chosen.
	 */
	private int theme_id;
	private String theme_name;

	/**
	 * Removes every child of each frame and adds a fresh placeholder whose image has the same 48dp
	 * size and 10dp margins as a picture item.
	 */
	private void clearEmpty() {
		for (int i = 0; i < ly_item_images.length; i++) {
			ly_item_images[i].removeAllViews();
			View empty = getLayoutInflater().inflate(
					R.layout.shop_comment_picitem_empty, null);
			ImageView img = (ImageView) empty.findViewById(R.id.id_item_image);
			RelativeLayout.LayoutParams paramsr = new RelativeLayout.LayoutParams(
					dip2px(this, 48), dip2px(this, 48));
			paramsr.topMargin = dip2px(this, 10);
			paramsr.leftMargin = dip2px(this, 10);
			img.setLayoutParams(paramsr);
			ly_item_images[i].addView(empty);
		}
	}

	/**
	 * Ids returned by the uploads of the current round. The list is also the lock that guards
	 * uploadRound.
	 */
	private List<String> img_ids = new ArrayList<String>();
	/**
	 * Goes up by one on each submit. Upload callbacks from an older round are dropped, so a second
	 * tap never mixes ids from two attempts.
	 */
	private int uploadRound;

	protected void submit() {
		if (check()) {
			final int round;
			// The round bump and the clear happen together under the lock that the callbacks also
			// take.
			synchronized (img_ids) {
				round = ++uploadRound;
				img_ids.clear();
			}
			if (pics != null && pics.size() > 0) {
				for (int i = 0; i < pics.size(); i++) {
					final int finalI = i;
					try {
						// One thread per picture compresses the file with Utils.comPress and
						// uploads it under "comment".
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								File file = Utils.comPress(pics.get(finalI), 800, 9999);
								Utils.uploadFile(getBaseActivity(), "comment", file, new Utils.OnUploadFileCallBack() {
									
									@Override
									public void finish(JSONObject jo) {
										// Only the callback whose add makes the count equal
										// pics.size() sees done as true. With three pictures, the
										// third callback to finish posts, and it posts once. Ids
										// are kept in finishing order, not picture order.
										boolean done;
										synchronized (img_ids) {
											if (round != uploadRound) {
												return;
											}
											img_ids.add(JSONUtil.getString(jo, "id"));
											done = img_ids.size() == pics.size();
										}
										if (done) {
											onSubMitSuccess();
										}
									}

								});
							}
						}).start();
					} catch (RuntimeException e) {

					} catch (Exception e) {
					}
				}
			} else {
				// Without pictures the comment is posted at once.
				onSubMitSuccess();
			}
		}

	}

	/**
	 * Posts the overall score, order, image ids, text, shop and detail scores. flag is 1 with
	 * theme_id when tv_daren is selected, and 0 with no theme_id otherwise. The detail scores go
	 * as getListSel's JSON passed through EncryptUtils.toBase64.
	 */
	void onSubMitSuccess() {
		String strArraySel = getListSel();
		Map<String, Object> par = UserDataUtils.getPar();
		par.put("num", comClick.getNum());
		par.put("order_id", order_id);
		par.put("img_ids", getImg_ids());
		if (tv_daren != null && tv_daren.isSelected()) {
			par.put("theme_id", theme_id);
			par.put("flag", 1);
		} else {
			par.put("flag", 0);
		}
		par.put("content", ed_content.getText().toString());
		par.put("evaluate_content", EncryptUtils.toBase64(strArraySel));
		par.put("shop_id", shop_id);
		DhNet dhNet = getDhNet(ConstUrl.get("/comment/index", 1), par);
		dhNet.doPostInDialog(new NetCallBack(this) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				if (response.isSuccess()) {
					BaseActivity.toast("评价成功！");

					/**
					 * 将结果存储到回调中
					 */
					setResult(RESULT_SUCCESS, new Intent());
					final int topic_id = JSONUtil.getInt(response.jSONObj(),
							"topic_id");
					// A nonzero topic_id leads to a dialog offering to open that post by POST_ID;
					// 0 closes the screen directly.
					if (topic_id != 0) {
						new MyAlertDialog(getBaseActivity())
								.builder()
								.setTitle("温馨提示")
								.setMsg(
										"您的评价已成功分享至" + theme_name
												+ "美丽圈")
								.setPositiveButton("去看看",
										new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												Intent intent = new Intent(
														App.get(),
														PostDetail.class);
												intent.putExtra(
														"POST_ID",
														topic_id);
												intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
												startActivity(intent);
												// This screen closes after starting the post detail,
												// so back does not return to the submitted form.
												finish();
											}
										})
								.setNegativeButton("取消", new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										finish();
									}
								}).show();
					} else {
						finish();
					}

				}
			}
		});
	}

	/**
	 * Joins img_ids into a JSON array string; for example, ids "5" and "9" give ["5","9"], and no
	 * ids give [].
	 */
	private Object getImg_ids() {
		JSONArray array = new JSONArray();
		for (String id : img_ids) {
			array.put(id);
		}
		return array.toString();
	}

	/**
	 * Builds a JSON array with one object per detail item, holding its par_id and its score. The
	 * score defaults to 0 when the star bar was never touched. It returns "" while array is null.
	 */
	private String getListSel() {
		String s = null;
		if (array == null) {
			s = "";
		} else {
			JSONArray listSel = new JSONArray();
			for (int i = 0; i < array.length(); i++) {
				JSONObject objJsonObject = new JSONObject();
				JSONObject jo = JSONUtil.getJSONObjectAt(array, i);
				Integer scope = JSONUtil.getInt(jo, "score", 0);
				try {
					objJsonObject.put("par_id", JSONUtil.getInt(jo, "par_id"));
					objJsonObject.put("score", scope);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				listSel.put(objJsonObject);
			}
			s = listSel.toString();
		}
		return s;
	}

	/**
	 * Allows a submit only when an overall score is chosen and the detail items have loaded; a
	 * missing score is flagged on tv_com1.
	 */
	private boolean check() {
		boolean can = false;
		if (comClick.getNum() == 0) {
			toast("请选择评分");
			tv_com1.requestFocus();
			tv_com1.setError("请选择评分");
		} else {
			tv_com1.setError(null);

			if (array == null) {
				toast("获取细则评价失败");
			} else {
				can = true;
			}
		}
		return can;
	}

	/**
	 * Each tap toggles the tapped label and clears the other four. num becomes the label's
	 * position, or 0 when the tap deselects it. For example, with tv_com3 selected (3), tapping
	 * tv_com5 gives 5, and tapping tv_com5 again gives 0.
	 */
	private class ComClick implements View.OnClickListener {

		private int num;

		public int getNum() {
			return num;
		}

		public void setNum(int num) {
			this.num = num;
		}

		@Override
		public void onClick(View view) {
			TextView tv = (TextView) view;
			boolean isSel = true;
			if (!tv.isSelected()) {
				isSel = true;
			} else {
				isSel = false;
			}
			tv.setSelected(isSel);
			switch (view.getId()) {
				case R.id.tv_com1:
					tv_com2.setSelected(false);
					tv_com3.setSelected(false);
					tv_com4.setSelected(false);
					tv_com5.setSelected(false);
					if (isSel) {
						num = 1;
					} else {
						num = 0;
					}
					break;
				case R.id.tv_com2:
					num = 2;
					tv_com1.setSelected(false);
					tv_com3.setSelected(false);
					tv_com4.setSelected(false);
					tv_com5.setSelected(false);
					if (isSel) {
						num = 2;
					} else {
						num = 0;
					}
					break;
				case R.id.tv_com3:
					num = 3;
					tv_com1.setSelected(false);
					tv_com2.setSelected(false);
					tv_com4.setSelected(false);
					tv_com5.setSelected(false);
					if (isSel) {
						num = 3;
					} else {
						num = 0;
					}
					break;
				case R.id.tv_com4:
					num = 4;
					tv_com1.setSelected(false);
					tv_com2.setSelected(false);
					tv_com3.setSelected(false);
					tv_com5.setSelected(false);
					if (isSel) {
						num = 4;
					} else {
						num = 0;
					}
					break;
				case R.id.tv_com5:
					num = 5;
					tv_com1.setSelected(false);
					tv_com2.setSelected(false);
					tv_com3.setSelected(false);
					tv_com4.setSelected(false);
					if (isSel) {
						num = 5;
					} else {
						num = 0;
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Inflates one row titled with par_name. The row's star bar writes its rating, formatted with
	 * no decimals (3.0 becomes "3"), into the same object in array that getListSel later reads.
	 */
	protected void bindItem(final JSONObject jo) {
		View convertView = getLayoutInflater().inflate(
				R.layout.shop_comment_item, null);
		ViewUtil.bindView(convertView.findViewById(R.id.tv_label),
				JSONUtil.getString(jo, "par_name") + "：");
		RatingBar rb_star = (RatingBar) convertView.findViewById(R.id.rb_star);
		rb_star.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				JSONUtil.put(jo, "score", String.format("%.0f", rating));
			}
		});
		// Rows are added in array order, so their order on screen matches the server's.
		ly_top.addView(convertView);
	}
}
