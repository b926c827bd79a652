package cn.oblevio.shop.activity.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.beautycircle.PostDarenDetail;
import cn.oblevio.shop.PostDetail;
import cn.oblevio.shop.activity.others.BeanListActivity;
import cn.oblevio.shop.activity.webview.ShopWebViewActivity;
import cn.oblevio.shop.activity.workbench.beautybell.StaffMeilibaoBills3;
import cn.oblevio.shop.adapter.NormalAdapter;
import cn.oblevio.shop.entity.BeautyUserMsgEntiy;
import cn.oblevio.shop.service.DataCenterUtils;
import cn.oblevio.shop.service.MsgTagService;
import cn.oblevio.shop.utils.LogUtils;
import cn.oblevio.shop.utils.SelDialogUtils;
import cn.oblevio.shop.utils.TimeUtils;
import cn.oblevio.shop.utils.UserDataUtils;

import com.lidroid.xutils.db.sqlite.WhereBuilder;

import java.util.Date;
import java.util.List;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chat-style list of system messages for the current user. Each row shows one of three panels,
 * picked by the entity's dataType (0 to 3).
 */
public class MsgBeautyUsrChatActivity extends BeanListActivity<BeautyUserMsgEntiy> {
	private String color="#0088CC";
	private int width;
	private int smallWidth;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setEmptyView(getLayoutInflater().inflate(R.layout.msg_beauty_user_empty, null));
		super.onCreate(savedInstanceState);
		setContentView(0);
		setTitle("店务管理系统消息");
        //初始化界面的控件大小
		width=getScreenWidth(this)-dip2px(this, 120);
		// This is the side of a square topic image shown next to topic text.
		smallWidth=dip2px(this, 100);
	}
	@Override
	protected void onPause() {
		// Leaving the screen clears the badges under these four tags, so the shown messages count
		// as seen.
		MsgTagService.clearAll("SysBeauty","SysForumHomeDaren","SysUsrHomeDaren","MsgMeilibaoBills");
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the shared reference when the screen is destroyed.
		DataCenterUtils.msgUserPri=null;
	}
	@Override
	protected void bindListItem(NormalAdapter adapter, XListView listView) {
		listView.setBackgroundColor(getResources().getColor(R.color.tclrW));
		adapter.setmResource(R.layout.msg_beauty_user_litem);
		// The page size is large so that all of the user's messages load as one page.
		adapter.setPageSize(10000);
		// Only rows stored for the logged-in user key are listed, ordered by create_date.
		adapter.where("localUser", "=", UserDataUtils.getInstance()
                .getUser_key()).order("create_date", true);
	}
	@Override
	public List<BeautyUserMsgEntiy> doInBackground(Class<BeautyUserMsgEntiy> clazz, WhereBuilder where, int pageNo, int rows) {
		return super.doInBackground(clazz, where, pageNo, rows);
	};
	
	/**
	 *	绑定view所有的View操作在此方法中设置 
	 */
	@Override
	public void bindView(View itemV,final int position,final BeautyUserMsgEntiy jo) {
		// Only dataType 0 to 3 change panel visibility. Any other value leaves the recycled row as
		// it was last bound.
		int datatype=jo.getDataType();
		ViewUtil.bindView(itemV.findViewById(R.id.userImgLeft), R.drawable.icon_laucher, "USER_IMG_TYPE");
		ViewUtil.bindView(itemV.findViewById(R.id.tv_sendtimeLeft), jo.getCreate_date());
		View ly_contentmsg = itemV.findViewById(R.id.ly_contentmsg);
		View ly_contentask=itemV.findViewById(R.id.ly_contentask);
		View ly_contentaskhome=itemV.findViewById(R.id.ly_contentaskhome);
		// Rows are recycled, so this clears a click handler left from an earlier type 3 binding.
		ly_contentmsg.setOnClickListener(null);
		itemV.findViewById(R.id.tv_chatcontentLeft).setOnClickListener(null);
		itemV.setOnClickListener(null);
		if(datatype==0){
			ly_contentmsg.setVisibility(View.VISIBLE);
			ly_contentask.setVisibility(View.GONE);
			ly_contentaskhome.setVisibility(View.GONE);
			// Concatenating a null content yields the text "null".
			String str=" "+jo.getContent()+" ";
			TextView textView=((TextView)itemV.findViewById(R.id.tv_chatcontentLeft));
			textView.setAutoLinkMask(TextUtils.isEmpty(jo.getJump_url())?Linkify.ALL:0);
			textView.setText(str);
			interceptHyperLink(textView);
			//长按复制的功能操作
	        itemV.findViewById(R.id.tv_chatcontentLeft).setOnLongClickListener(new View.OnLongClickListener() {
		        
				@Override
				public boolean onLongClick(View v) {
					 // Returning false leaves the long press unconsumed.
					 new SelDialogUtils().show((Activity) v.getContext(), jo.getContent()); 	
				     return false;
				}
		         });
			itemV.setOnClickListener(null);
			((TextView)itemV.findViewById(R.id.tv_chatcontentLeft)).setAutoLinkMask(
					Linkify.ALL);
			// With a jump URL, auto-linking is switched off. A tap anywhere on the text then opens
			// that URL in the in-app web view.
			if(!TextUtils.isEmpty(jo.getJump_url())){
				((TextView)itemV.findViewById(R.id.tv_chatcontentLeft)).setAutoLinkMask(
						0);
				((TextView)itemV.findViewById(R.id.tv_chatcontentLeft)).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ShopWebViewActivity.startActivity(MsgBeautyUsrChatActivity.this,jo.getJump_url());
					}
				});
			}
		}else if(datatype==1){
			ly_contentask.setVisibility(View.VISIBLE);
			ly_contentmsg.setVisibility(View.GONE);
			ly_contentaskhome.setVisibility(View.GONE);
			//设置subjectView的图片和内容之类的数据
			ViewUtil.bindView(itemV.findViewById(R.id.userImgLeft), R.drawable.icon_laucher, "USER_IMG_TYPE");
			TextView tv_title=(TextView)itemV.findViewById(R.id.tv_title);
            TextView tv_topiccontent=(TextView)itemV.findViewById(R.id.tv_topiccontent);
            TextView tv_bottom=(TextView)itemV.findViewById(R.id.tv_bottom);
            ImageView im_topic=(ImageView)itemV.findViewById(R.id.im_topic);
            tv_title.setText(jo.getTopic_title());
            tv_topiccontent.setText(jo.getTopic_content());
            String topic_img=jo.getTopic_img();
            String topic_content=jo.getTopic_content();
            if(!TextUtils.isEmpty(topic_img)){
            	im_topic.setVisibility(View.VISIBLE);
            	ViewUtil.bindView(im_topic, jo.getTopic_img());
            	if(TextUtils.isEmpty(topic_content)){
            		// An image-only topic gets the large square, and an image with text gets the
            		// small one.
            		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);
            		im_topic.setLayoutParams(layoutParams);
            	}else{
            		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(smallWidth, smallWidth);
            		im_topic.setLayoutParams(layoutParams);
            	}
            }else{
            	im_topic.setVisibility(View.GONE);
            }
			tv_bottom.setText(Html.fromHtml("<font color=\'"+color+"\'>"+jo.getSenderUserName()+"</font>"+"发表于"+
					"<font color=\'"+color+"\'>"+jo.getTheme_name()+"</font>"));
            itemV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(getApplicationContext(), PostDetail.class);
					// The topic id goes to the post screen under the POST_ID key.
					intent.putExtra("POST_ID", jo.getTopic_id());
					startActivity(intent);
				}
			});
		}else if(datatype==2){
			ly_contentaskhome.setVisibility(View.VISIBLE);
			ly_contentask.setVisibility(View.GONE);
			ly_contentmsg.setVisibility(View.GONE);
			LogUtils.log("testlog", "jo="+jo);
			ViewUtil.bindView(itemV.findViewById(R.id.userImgLeft), R.drawable.icon_laucher, "USER_IMG_TYPE");
			itemV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Type 2 rows open the expert detail screen under ASK_ID instead.
					Intent intent = new Intent(getApplicationContext(), PostDarenDetail.class);
	        		intent.putExtra("ASK_ID", jo.getTopic_id());
	        		startActivity(intent);
				}
			});
			TextView tv_topiccontentHome=(TextView)itemV.findViewById(R.id.tv_topiccontentHome);
			ImageView im_topicHome=(ImageView)itemV.findViewById(R.id.im_topicHome);
			String str=" "+jo.getTopic_content()+" ";
			tv_topiccontentHome.setText(str);
			interceptHyperLink(tv_topiccontentHome);
			//算出真实图片和文字的宽度
			String topic_img=jo.getTopic_img();
        	String topic_content=jo.getTopic_content();
			if(!TextUtils.isEmpty(topic_img)){
				im_topicHome.setVisibility(View.VISIBLE);
				ViewUtil.bindView(im_topicHome, jo.getTopic_img());
            	if(TextUtils.isEmpty(topic_content)){
            		// This variant uses a square 10 px larger than the type 1 image.
            		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width+10, width+10);
            		im_topicHome.setLayoutParams(layoutParams);
            	}else{
            		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(smallWidth, smallWidth);
            		im_topicHome.setLayoutParams(layoutParams);
            	}
				
			}else{
				im_topicHome.setVisibility(View.GONE);
			}
		}else if(datatype==3){
			ly_contentmsg.setVisibility(View.VISIBLE);
			ly_contentask.setVisibility(View.GONE);
			ly_contentaskhome.setVisibility(View.GONE);
			try {
				// For type 3, topic content is a JSON payment record. If parsing fails, the stack
				// trace is printed and the text view keeps whatever it showed before.
				JSONObject myJo = new JSONObject(jo.getTopic_content());
                String customName =JSONUtil.getString(myJo, "user_name");
                float money = JSONUtil.getFloat(myJo, "money");
                long payTime=JSONUtil.getLong(myJo, "pay_time");
                String pay_order_no = JSONUtil.getString(myJo, "pay_order_no");
                int  shop_no = JSONUtil.getInt(myJo, "shop_no");
                // pay_time is read as milliseconds since the epoch.
                String dateStr=TimeUtils.toString(new Date(payTime));
                String desc= JSONUtil.getString(myJo, "type_desc");
                int type=JSONUtil.getInt(myJo, "type");
                String shopName=JSONUtil.getString(myJo, "shop_name");
                String content="";
                // Type 0 uses the online Alipay wording and 1 the online WeChat Pay wording. Any
                // other value uses the offline scan wording.
                if(type==0){
                	// %.2f rounds to two decimals, so 12.5 prints as 12.50. The default locale's
                	// decimal mark is used.
                	content = 
    						String.format("尊敬的%s,你的美丽宝成功到账%.2f元，来自%s的顾客通过线上支付宝支付。",customName,money,shopName);
                }else if(type==1){
                	content = 
    						String.format("尊敬的%s,你的美丽宝成功到账%.2f元，来自%s的顾客通过线上微信支付。",customName,money,shopName);
                }else{
                	content = 
    						String.format("尊敬的%s,你的美丽宝成功到账%.2f元，来自%s的顾客通过线下扫码支付。",customName,money,shopName);
                }
                // The sentence is the single format argument of the meilibao_msg resource.
                String msgStr = String.format(
						getResources().getString(R.string.meilibao_msg),
						content);
				TextView tv=(TextView)itemV.findViewById(R.id.tv_chatcontentLeft);
				// Concatenating turns the parsed HTML into a plain String, which drops any spans
				// it had.
				tv.setText(" "+Html.fromHtml(msgStr)+" ");
				interceptHyperLink(tv);
				ly_contentmsg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// The flag is true only for user type 3.
						StaffMeilibaoBills3.startActivity(getActivity(),
								UserDataUtils.getInstance().getUser_type()==3);
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void interceptHyperLink(TextView tv){
		// This is set before the early returns, so existing link spans stay clickable either way.
		tv.setMovementMethod(LinkMovementMethod.getInstance());
		CharSequence text = tv.getText();  
		// A plain String text has no spans, so only the movement method is applied.
		if(text instanceof Spannable){  
	          int end = text.length();  
	          Spannable sp = (Spannable)tv.getText();
	          URLSpan[] urlspans = sp.getSpans(0,end, URLSpan.class);  
	          if(urlspans.length==0){  
	              return;  
	          }  
	          SpannableStringBuilder style=new SpannableStringBuilder(text); 
	            //把 http 链接换成在应用内打开的链接  
	          for(URLSpan urlspan:urlspans){  
	              String url = urlspan.getURL();
	              if(url.indexOf("http://")==0){
	            	  CustomUrlSpan customUrlSpan = new CustomUrlSpan(this,url);
	                  // The original URLSpan is removed from the builder, and the new span covers
	                  // the same range in its place.
	                  style.removeSpan(urlspan);
	                  style.setSpan(customUrlSpan,sp.getSpanStart(urlspan),sp.getSpanEnd(urlspan),
	                  Spanned.SPAN_INCLUSIVE_EXCLUSIVE);  
	              }  
	          }  
	          int mask = tv.getAutoLinkMask();
	          tv.setAutoLinkMask(0);
	          tv.setText(style);
	          tv.setAutoLinkMask(mask);
		}	
	}
	
	/**
	 * Click span that opens its URL in ShopWebViewActivity, using the given context.
	 */
	public class CustomUrlSpan extends ClickableSpan{
		
		private Context context;
		private String url;
		   
		public CustomUrlSpan(Context context,String url){
			this.context   = context;
			this.url = url;
		}  
		   
		@Override  
		public void onClick(View widget) {
			ShopWebViewActivity.startActivity(context, url);
		}
		
	}
}
