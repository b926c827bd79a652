/*
 * Shows the review thread for one order: a header card for the order, then one row per comment
 * with its images and follow-up replies. The shop id and order id come from intent extras and are
 * posted to "/comment/get/list" behind a dialog, and the order header is parsed from the JO_STR
 * extra. All views are built in the network callback. The rows are filled from the response array,
 * and the images and the replies of each comment are parsed from JSON strings nested inside it.
 */
package cn.oblevio.shop.activity.others;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oblevio.shop.App;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopCommentDetail extends BaseActivity {

	private LayoutInflater layoutInflater;
	private int shop_id;
	private LinearLayout ly_contentout;
	
	public static final String SHOP_ID_INT="SHOP_ID_INT";
	public static final String ORDER_ID_INT="ORDER_ID_INT";
	public static final String JO_STR="JO_STR";
	private int order_id;
	private JSONObject jo_tmp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// These extras are read before super.onCreate. A missing extra becomes 0, and that 0 is
		// still sent in the request.
		shop_id=getIntent().getIntExtra(SHOP_ID_INT, 0);
		order_id=getIntent().getIntExtra(ORDER_ID_INT, 0);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_comment_detail);
		setTitle("评价详情");
		 ly_contentout=(LinearLayout) findViewById(R.id.ly_content);
		Map<String, Object> par = UserDataUtils.getPar();
		par.put("shop_id", shop_id);
		// The order id is sent as id together with flag 5. ShopHomeSub1Activity instead sends flag
		// 1 with the shop id as id.
		par.put("flag", 5);
		par.put("id", order_id);
		layoutInflater=getLayoutInflater();
		
		try {
			// If JO_STR is missing or is not valid JSON, the exception is only printed and jo_tmp
			// stays null, so the header views keep their layout defaults.
			String jo_str=getIntent().getStringExtra(JO_STR);
			jo_tmp=new JSONObject(jo_str);
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		DhNet dhNet = getDhNet(ConstUrl.get("/comment/get/list",1), par);
		dhNet.doPostInDialog(new NetCallBack(ShopCommentDetail.this) {
			// This is set once, when the callback is created, so every follow-up time in one
			// response is measured against the same moment.
			private Date now =new Date();
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if(response.isSuccess()){
					JSONArray jsonarray = response.jSONArray();
					// Clearing the container first means a second successful callback replaces the
					// rows instead of adding duplicates.
					ly_contentout.removeAllViews();
					if(jo_tmp!=null){
						ViewUtil.bindView(findViewById(R.id.postImg), JSONUtil.getString(jo_tmp, "img_url"),"Default");
						ViewUtil.bindView(findViewById(R.id.tv_shopname), "店铺："+JSONUtil.getString(jo_tmp, "shop_name"));
						ViewUtil.bindView(findViewById(R.id.tv_staff), "员工："+JSONUtil.getString(jo_tmp, "staff_name"));
						ViewUtil.bindView(findViewById(R.id.tv_itemname), JSONUtil.getString(jo_tmp, "order_content"));	
					}
					
					try {
						// One outer try wraps the whole loop. An exception thrown outside the
						// inner image and reply tries ends the loop, so neither that comment nor
						// any later one is added.
						for(int o=0;o<jsonarray.length();o++){
							View itemV = getLayoutInflater().inflate(R.layout.shop_comment_litem, null);
							JSONObject jobj = JSONUtil.getJSONObjectAt(jsonarray, o);
							ViewUtil.bindView(itemV.findViewById(R.id.tv_date), JSONUtil.getString(jobj, "comm_date"),"date");
							ViewUtil.bindView(itemV.findViewById(R.id.tv_name), JSONUtil.getString(jobj, "custom_name"));
							String comm_text =  JSONUtil.getString(jobj, "comm_text");
							// Null or whitespace-only text hides the content view, so no empty
							// line is shown.
							if(comm_text==null||comm_text.trim().equals("")){
								itemV.findViewById(R.id.tv_content).setVisibility(View.GONE);
							}else{
								itemV.findViewById(R.id.tv_content).setVisibility(View.VISIBLE);
								ViewUtil.bindView(itemV.findViewById(R.id.tv_content),comm_text);	
							}
							JSONObject jo=jobj;
							LinearLayout ly_beautyLV = (LinearLayout) itemV.findViewById(R.id.ly_beautyLV);
							Utils.dealBeautyLv(JSONUtil.getInt(jo, "custom_level"),ly_beautyLV);
							LinearLayout ly_content = (LinearLayout) itemV.findViewById(R.id.ly_content);
							LinearLayout ly_imgcontent = (LinearLayout) itemV.findViewById(R.id.ly_imgcontent);
							ly_imgcontent.removeAllViews();
							String img_urls =JSONUtil.getString(jobj, "img_urls");
							// Final so the click listeners can capture it. Each click hands
							// ShopPicSub its own copy, so the viewer cannot change this list.
							final ArrayList<JSONObject> mVaules = new ArrayList<JSONObject>();
							// img_urls is itself a JSON array string. For each entry, img_urls1
							// becomes a 60dp thumbnail, and img_urls2 is stored with the comment
							// text for the full-size viewer. For example, two entries give two
							// thumbnails and two objects in mVaules, in the same order.
							if(img_urls!=null){
								try {
									JSONArray array_imgs = new JSONArray(img_urls);
									if(array_imgs.length()>0){
										for(int j=0;j<array_imgs.length();j++){
											JSONObject img_urlobj = array_imgs.getJSONObject(j);
											String img_urls1 =JSONUtil.getString(img_urlobj, "img_urls1");
											String img_urls2 =JSONUtil.getString(img_urlobj, "img_urls2");
											ImageView img = new ImageView(App.get());
											img.setPadding(10, 10, 10, 10);
											LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dip2px(App.get(), 60), dip2px(App.get(), 60));
											img.setLayoutParams(params);
											ViewUtil.bindView(img, img_urls1);
											JSONObject jotmp = new JSONObject();
											JSONUtil.put(jotmp, "img_url", img_urls2);
											JSONUtil.put(jotmp, "img_name", comm_text);
											mVaules.add(jotmp);
											ly_imgcontent.addView(img);
										}
										// Listeners are attached only after all thumbnails exist,
										// so child i always matches entry i in mVaules. pos copies
										// i into a final local so that the anonymous listener can
										// capture it.
										for(int i=0;i<ly_imgcontent.getChildCount();i++){
											final int pos = i;
											View child = ly_imgcontent.getChildAt(i);
											child.setOnClickListener(new View.OnClickListener() {
												
												@Override
												public void onClick(View view) {
													Intent intent = new Intent(view.getContext(),ShopPicSub.class);
													ShopPicSub.putData(new ArrayList<JSONObject>(mVaules), pos);
													// The thumbnails were created with the App.get()
													// context, and Android requires
													// FLAG_ACTIVITY_NEW_TASK when an activity is started
													// from a non-activity context.
													intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
													view.getContext().startActivity(intent);
												}
											});
										}
									}
								} catch (RuntimeException e) {
									// A bad entry stops the image loop. Thumbnails added before it
									// stay, but they get no listeners because the listener loop
									// never runs, and the comment text and replies still render.
									e.printStackTrace();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
			
							ly_content.removeAllViews();
							// The replies are read from the same comment object, again as a JSON
							// array string.
							String repaly_list =JSONUtil.getString(jo, "repaly_list");
							if(repaly_list!=null){
								try {
									JSONArray array = new JSONArray(repaly_list);
									for (int i = 0; i < array.length(); i++) {
										JSONObject joi = JSONUtil.getJSONObjectAt(array,i);
										String content = JSONUtil.getString(joi, "content");
										String time = JSONUtil.getString(joi, "time");
										// A flag of 1 marks a shop reply, which uses the red
										// layout and a fixed prefix. Any other value is treated as
										// a customer follow-up.
										boolean is_staff = JSONUtil.getInt(joi, "flag")==1;
										View item;
										String text;
										if(!is_staff){
											//非商家回复
											item = layoutInflater.inflate(R.layout.shop_comment_litem_gray, null);
											// The prefix carries the reply time as formatted by
											// ValueFixer.dealTm relative to now.
											text="["+ValueFixer.dealTm(time,now)+"追加评价]："+content;
										}else{
											//商家回复
											item = layoutInflater.inflate(R.layout.shop_comment_litem_red, null);
											text="[店主解释]："+content;
										}
										((TextView) item.findViewById(R.id.tv_content)).setText(text);
										ly_content.addView(item);
									}
								} catch (RuntimeException e) {
									e.printStackTrace();
								} catch (Exception e) {
									e.printStackTrace();
								}
								
							}
							// The row is attached only after its images and replies are filled.
							ly_contentout.addView(itemV);
						}
					} catch (RuntimeException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
			}
		});
		
	}
}
