/*
 * Shows a topic section as a list: a full-width header image from the launching Intent, then rows
 * fetched from /forum/section/subject/list for the section_id extra. bindListItem reads the Intent
 * extras, fills the share helper, sizes the header and registers field bindings on the
 * JsonAdapter. The FieldMap's fix callback then lays out each row according to template_type and
 * attaches a click handler chosen by the row's sj_type. The share helper is built in onCreate,
 * triggered from the toolbar button and handed activity results, so all three rely on the same
 * instance.
 */
package cn.oblevio.shop.activity.beautycircle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.oblevio.shop.PostDetail;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.activity.mine.ShopHomeActivity;
import cn.oblevio.shop.activity.others.JsonListActivity;
import cn.oblevio.shop.activity.others.ShopCardHome;
import cn.oblevio.shop.activity.others.ShopNurseHome;
import cn.oblevio.shop.activity.others.ShopProductHome;
import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONObject;

public class MainForumBt extends JsonListActivity {

	/**
	 * Intent extra key for the section whose rows are requested; when it is absent the value 0 is
	 * read and sent as the section_id parameter.
	 */
	public static final String SECTION_ID="SECTION_ID";
	/**
	 * Holds the screen width at first, then is halved in bindListItem; the row callback reads the
	 * halved value when it sizes template 1 images.
	 */
	private int width;
	/**
	 * Full screen width, saved before width is halved; template 2 rows size their images from it.
	 */
	private int widthout;
	private int section_id;
	/**
	 * Chooses the row layout: 1 gives a half-width image beside a text block, and any other value
	 * gives a single full-width image.
	 */
	private int template_type;
	public static final String TEMPLATE_TYPE="TEMPLATE_TYPE";
	

	public static final String TITLE="TITLE";
	public static final String HEAD_URL="HEAD_URL";
	public static final String HEAD_IMG_WIDTH="HEAD_IMG_WIDTH";
	public static final String HEAD_IMG_HEIGHT="HEAD_IMG_HEIGHT";
	private String head_url;
	private String content;
	/**
	 * Assigned in onCreate and configured in bindListItem only when non-null; the menu click and
	 * onActivityResult then use it without a null check.
	 */
	private PostDetail.ShareUtils shareUtils;
	
	private String topic_h5_url;
	public static final String SHARE_URL="SHARE_URL";
	
	/**
	 * Menu id of the toolbar share button; onMenuItemClick matches on it to call share().
	 */
	private static final int SEARCH = 400;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so the field is already set while the base class sets up
		// this activity.
		shareUtils = new PostDetail.ShareUtils(this);
		super.onCreate(savedInstanceState);
		this.setContentView(0);
		this.setTitle("美丽专题");
	}
	
	@Override
	protected void onCreateMenu(MenuItems items) {
		super.onCreateMenu(items);
		// Adds the share icon on the right, sized 25 by 25, with id SEARCH.
		items.add(R.drawable.btshare, SEARCH, MenuItem.Graty.Right,25,25);

	}
	@Override
	protected void onMenuItemClick(MenuItem item) {
		super.onMenuItemClick(item);
		if (item.getId() == SEARCH) {
			shareUtils.share();
		}
	}
	
	@Override
	protected void bindListItem(JsonAdapter adapter, XListView listView) {
		super.bindListItem(adapter, listView);
		listView.setBackgroundColor(getResources().getColor(R.color.tclrW));
		width = this.getScreenWidth(this.getBaseActivity());
		// getStringExtra returns null for a missing extra, so the share text, image and link may
		// all be null.
		head_url=getIntent().getStringExtra(HEAD_URL);
		content=getIntent().getStringExtra(TITLE);
		topic_h5_url=getIntent().getStringExtra(SHARE_URL);
		if(shareUtils!=null) {
			shareUtils.setContent(content);
			shareUtils.setImg_url(head_url);
			shareUtils.setTopic_title("专题分享");
			shareUtils.setTopic_h5_url(topic_h5_url);
		}
		section_id=getIntent().getIntExtra(SECTION_ID,0);
		// Defaults to 2 when the extra is missing, which sends rows down the full-width image
		// branch.
		template_type=getIntent().getIntExtra(TEMPLATE_TYPE,2);
		ImageView imgleft = new ImageView(this.getApplicationContext());
		imgleft.setScaleType(ImageView.ScaleType.FIT_XY);
		
		int img_width=getIntent().getIntExtra(HEAD_IMG_WIDTH,640);
		int img_heith=getIntent().getIntExtra(HEAD_IMG_HEIGHT,100);
		// Scales the header height to the extras' width:height ratio. For example, a 1080 screen
		// with the defaults 640x100 gives 1080*100/640 = 168 after integer division. If either
		// extra is 0, the header falls back to a square.
		int heith=width;
		if(img_heith!=0&&img_width!=0) {
			heith=width*img_heith/img_width;
		}
		// AbsListView.LayoutParams because the header becomes a direct child of the list.
		imgleft.setLayoutParams(new AbsListView.LayoutParams(width,heith));
		ViewUtil.bindView(imgleft, head_url, "POST_IMG_TYPE");
		listView.addHeaderView(imgleft);
		// Order matters here: the header above used the full width, widthout keeps it, and width
		// then becomes the half width used by template 1 rows.
		widthout=width;
		width=width/2;
		// Template 1 images keep a 310:400 shape; for example, a half width of 540 gives
		// 540*400/310 = 696.
		int height = width*400/310;
		adapter.setmResource(R.layout.forum_bt_litem);
		adapter.seturl(ConstUrl.get("/forum/section/subject/list",2));
		adapter.addparam("section_id", section_id);
		adapter.addField("sj_describe", R.id.tv_content);
		adapter.addField("author_img_url", R.id.norImg, "USER_IMG_TYPE");
		// Although bound to sj_author, fix rebuilds the whole row from the raw JSON in jobj, so it
		// acts as the per-row layout hook; it returns o unchanged.
		adapter.addField(new FieldMap("sj_author", R.id.tv_username){
			
			@Override
			public Object fix(View itemV, Integer position, Object o,Object jobj) {
				
				ImageView imgleft=(ImageView) itemV.findViewById(R.id.imgleft);
				View ly_content=itemV.findViewById(R.id.ly_content);
				ImageView imgright=(ImageView) itemV.findViewById(R.id.imgright);
				final JSONObject jo = (JSONObject)jobj;
				String sj_img_url = JSONUtil.getString(jo, "sj_img_url");// cover
				if(template_type==1){//直板则布局不同
					
					ly_content.setVisibility(View.VISIBLE);
					// Alternates the image side by row: position 0 shows it on the left, 1 on the
					// right, 2 on the left again, and so on. The unused ImageView is hidden.
					if((position+1)%2==0){
						imgleft.setVisibility(View.GONE);
						imgright.setVisibility(View.VISIBLE);
						ViewUtil.bindView(imgright, sj_img_url, "POST_IMG_TYPE");
						imgright.setLayoutParams(new LinearLayout.LayoutParams(width,height));
					}else{
						imgright.setVisibility(View.GONE);
						imgleft.setVisibility(View.VISIBLE);
						ViewUtil.bindView(imgleft, sj_img_url, "POST_IMG_TYPE");
						imgleft.setLayoutParams(new LinearLayout.LayoutParams(width, height));
					}
					
					// Cleared first, so a row whose sj_type matches no case is left with no
					// listener set earlier on this item view.
					itemV.setOnClickListener(null);
					int sj_type = JSONUtil.getInt(jo, "sj_type");
					switch (sj_type) {
					case 1:
						// Type 1 rows use the author as the title and hide the subtitle. The other
						// types show sj_title with sj_subject_title as the subtitle, except type
						// 5, which also hides it.
						ViewUtil.bindView(itemV.findViewById(R.id.tv_title), JSONUtil.getString(jo, "sj_author"));
						itemV.findViewById(R.id.tv_subtitle).setVisibility(View.GONE);
						ViewUtil.bindView(itemV.findViewById(R.id.tv_content), JSONUtil.getString(jo, "sj_describe"));
						ViewUtil.bindView(itemV.findViewById(R.id.norImg), JSONUtil.getString(jo, "author_img_url"), "USER_IMG_TYPE");
						itemV.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								int sj_target_id = JSONUtil.getInt(jo, "sj_target_id");
								Intent intent = new Intent(getApplicationContext(), ShopHomeActivity.class);
								intent.putExtra("SHOP_ID", sj_target_id);
								ShopHomeActivity.startActivity(getActivity(), JSONUtil.getInt(jo, "shop_id"));
								
							}
						});
						break;
	//				2:店铺产品，代表产品id
					case 2:
						ViewUtil.bindView(itemV.findViewById(R.id.tv_title), JSONUtil.getString(jo, "sj_title"));
						itemV.findViewById(R.id.tv_subtitle).setVisibility(View.VISIBLE);
						ViewUtil.bindView(itemV.findViewById(R.id.tv_subtitle), JSONUtil.getString(jo, "sj_subject_title"));
						ViewUtil.bindView(itemV.findViewById(R.id.tv_content), JSONUtil.getString(jo, "sj_describe"));
						ViewUtil.bindView(itemV.findViewById(R.id.norImg), JSONUtil.getString(jo, "author_img_url"), "USER_IMG_TYPE");
						itemV.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// sj_target_id must be exactly two comma-separated parts, shop id
								// then product id. "12,34" opens ShopProductHome with SHOP_ID 12
								// and PRODUCT_ID 34, while "12" or "12,34,56" does nothing. A
								// non-numeric part makes Integer.parseInt throw
								// NumberFormatException.
								String sj_target_id = JSONUtil.getString(jo, "sj_target_id");
								if(sj_target_id!=null&&sj_target_id.indexOf(",")!=-1){
									String sj_target_ids[] = sj_target_id.split(",");
									if(sj_target_ids!=null&&sj_target_ids.length==2){
										Intent intent = new Intent(MainForumBt.this.getApplicationContext(),ShopProductHome.class);
										intent.putExtra("SHOP_ID", Integer.parseInt(sj_target_ids[0]));
										intent.putExtra("PRODUCT_ID", Integer.parseInt(sj_target_ids[1]));
										startActivity(intent);
									}
								}
								
							}
						});
						break;
	//				3:店铺服务，代表某个医生id
					case 3:
						ViewUtil.bindView(itemV.findViewById(R.id.tv_title), JSONUtil.getString(jo, "sj_title"));
						itemV.findViewById(R.id.tv_subtitle).setVisibility(View.VISIBLE);
						ViewUtil.bindView(itemV.findViewById(R.id.tv_subtitle), JSONUtil.getString(jo, "sj_subject_title"));
						ViewUtil.bindView(itemV.findViewById(R.id.tv_content), JSONUtil.getString(jo, "sj_describe"));
						ViewUtil.bindView(itemV.findViewById(R.id.norImg), JSONUtil.getString(jo, "author_img_url"), "USER_IMG_TYPE");
						itemV.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// Uses the same two-part shop,id format as the product case, sent
								// here as SHOP_ID and NURSE_ID.
								String sj_target_id = JSONUtil.getString(jo, "sj_target_id");
								if(sj_target_id!=null&&sj_target_id.indexOf(",")!=-1){
									String sj_target_ids[] = sj_target_id.split(",");
									if(sj_target_ids!=null&&sj_target_ids.length==2){
										Intent intent = new Intent(MainForumBt.this.getApplicationContext(),ShopNurseHome.class);
										intent.putExtra("SHOP_ID", Integer.parseInt(sj_target_ids[0]));
										intent.putExtra("NURSE_ID", Integer.parseInt(sj_target_ids[1]));
										startActivity(intent);
									}
								}	
								
							}
						});
						break;
	//				4:印卡:代表某个特定印卡id
					case 4:
						ViewUtil.bindView(itemV.findViewById(R.id.tv_title), JSONUtil.getString(jo, "sj_title"));
						itemV.findViewById(R.id.tv_subtitle).setVisibility(View.VISIBLE);
						ViewUtil.bindView(itemV.findViewById(R.id.tv_subtitle), JSONUtil.getString(jo, "sj_subject_title"));
						ViewUtil.bindView(itemV.findViewById(R.id.tv_content), JSONUtil.getString(jo, "sj_describe"));
						ViewUtil.bindView(itemV.findViewById(R.id.norImg), JSONUtil.getString(jo, "author_img_url"), "USER_IMG_TYPE");
						itemV.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// Uses the same two-part shop,id format, sent here as SHOP_ID and
								// CARD_ID.
								String sj_target_id = JSONUtil.getString(jo, "sj_target_id");
								if(sj_target_id!=null&&sj_target_id.indexOf(",")!=-1){
									String sj_target_ids[] = sj_target_id.split(",");
									if(sj_target_ids!=null&&sj_target_ids.length==2){
										Intent intent = new Intent(MainForumBt.this.getApplicationContext(),ShopCardHome.class);
										intent.putExtra("SHOP_ID", Integer.parseInt(sj_target_ids[0]));
										intent.putExtra("CARD_ID", Integer.parseInt(sj_target_ids[1]));
										startActivity(intent);
									}
								}
									
							}
						});
						break;
	//				5:话题，查看话题
					case 5:
						ViewUtil.bindView(itemV.findViewById(R.id.tv_title), JSONUtil.getString(jo, "sj_title"));
						itemV.findViewById(R.id.tv_subtitle).setVisibility(View.GONE);
						ViewUtil.bindView(itemV.findViewById(R.id.tv_content), JSONUtil.getString(jo, "sj_describe"));
						ViewUtil.bindView(itemV.findViewById(R.id.norImg), JSONUtil.getString(jo, "author_img_url"), "USER_IMG_TYPE");
						itemV.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// Here sj_target_id is read as a single int and passed as POST_ID.
								int sj_target_id = JSONUtil.getInt(jo, "sj_target_id");
								Intent intent = new Intent(getApplicationContext(), PostDetail.class);
								intent.putExtra("POST_ID", sj_target_id);
								startActivity(intent);
							}
						});
						break;

					}
				} else{
					// Template 2 hides the text block and the left image and shows only the right
					// image, stretched across the full width.
					ly_content.setVisibility(View.GONE);
					imgleft.setVisibility(View.GONE);
					imgright.setVisibility(View.VISIBLE);
					ViewUtil.bindView(imgright, sj_img_url, "POST_IMG_TYPE");
					// When both size fields are missing they default to widthout, giving ratio 1
					// and a square image. For example, widthout 1080 with a 600x400 image gives
					// 1080*400/600 = 720. A width of 0 also falls back to a square.
					Integer sj_img_height= JSONUtil.getInt(jo, "sj_img_height",widthout);
					Integer sj_img_width= JSONUtil.getInt(jo, "sj_img_width",widthout);
					int heighthere=widthout;
					if(sj_img_width!=0) {
						heighthere=widthout*sj_img_height/sj_img_width;
					}
					imgright.setLayoutParams(new LinearLayout.LayoutParams(widthout, heighthere));
					// Reset for the same reason as in template 1; in this branch each sj_type only
					// sets the click target, and only type 1 binds a title.
					itemV.setOnClickListener(null);
					int sj_type = JSONUtil.getInt(jo, "sj_type");
					switch (sj_type) {
					case 1:
						ViewUtil.bindView(itemV.findViewById(R.id.tv_title), JSONUtil.getString(jo, "sj_author"));
						itemV.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								int sj_target_id = JSONUtil.getInt(jo, "sj_target_id");
								Intent intent = new Intent(MainForumBt.this.getApplicationContext(), ShopHomeActivity.class);
								intent.putExtra("SHOP_ID", sj_target_id);
								startActivity(intent);
							
							}
						});
						break;
	//				2:店铺产品，代表产品id
					case 2:
						itemV.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// Uses the same shop,product parsing as template 1: anything other
								// than exactly two parts does nothing.
								String sj_target_id = JSONUtil.getString(jo, "sj_target_id");
								if(sj_target_id!=null&&sj_target_id.indexOf(",")!=-1){
									String sj_target_ids[] = sj_target_id.split(",");
									if(sj_target_ids!=null&&sj_target_ids.length==2){
										Intent intent = new Intent(MainForumBt.this.getApplicationContext(),ShopProductHome.class);
										intent.putExtra("SHOP_ID", Integer.parseInt(sj_target_ids[0]));
										intent.putExtra("PRODUCT_ID", Integer.parseInt(sj_target_ids[1]));
										startActivity(intent);
									}
								}	
							}
						});
						break;
	//				3:店铺服务，代表某个医生id
					case 3:
						itemV.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								String sj_target_id = JSONUtil.getString(jo, "sj_target_id");
								if(sj_target_id!=null&&sj_target_id.indexOf(",")!=-1){
									String sj_target_ids[] = sj_target_id.split(",");
									if(sj_target_ids!=null&&sj_target_ids.length==2){
										Intent intent = new Intent(MainForumBt.this.getApplicationContext(),ShopNurseHome.class);
										intent.putExtra("SHOP_ID", Integer.parseInt(sj_target_ids[0]));
										intent.putExtra("NURSE_ID", Integer.parseInt(sj_target_ids[1]));
										startActivity(intent);
									}
								}	
							}
						});
						break;
	//				4:印卡:代表某个特定印卡id
					case 4:
						itemV.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								String sj_target_id = JSONUtil.getString(jo, "sj_target_id");
								if(sj_target_id!=null&&sj_target_id.indexOf(",")!=-1){
									String sj_target_ids[] = sj_target_id.split(",");
									if(sj_target_ids!=null&&sj_target_ids.length==2){
										Intent intent = new Intent(MainForumBt.this.getApplicationContext(),ShopCardHome.class);
										intent.putExtra("SHOP_ID", Integer.parseInt(sj_target_ids[0]));
										intent.putExtra("CARD_ID", Integer.parseInt(sj_target_ids[1]));
										startActivity(intent);
										}
									}
								
							}
						});
						break;
	//				5:话题，查看话题
					case 5:
						itemV.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								int sj_target_id = JSONUtil.getInt(jo, "sj_target_id");
								Intent intent = new Intent(getApplicationContext(), PostDetail.class);
								intent.putExtra("POST_ID", sj_target_id);
								startActivity(intent);
							}
						});
						break;
	
					}
				}
				// Returns the bound value untouched; all row changes above are made directly on
				// the views.
				return o;
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every result to the share helper after the base class has handled it.
		shareUtils.onActivityResult(requestCode, resultCode, data);
	}
}
