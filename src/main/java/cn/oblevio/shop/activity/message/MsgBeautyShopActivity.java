/*
 * Shows the current user's shop messages. The list comes from the base list activity, filtered by
 * localUser and sorted on create_date. bindView renders each entry by its data type: type 0 is a
 * text bubble, 1 a topic card that opens PostDetail, 2 an ask card that opens PostDarenDetail, and
 * 3 a payment notice built from JSON held in the topic content. interceptHyperLink swaps http URL
 * spans for CustomUrlSpan so taps open the in-app web view. Pausing clears the "ShopBeauty" tag,
 * and destroying nulls DataCenterUtils.msgUserPri.
 */
package cn.oblevio.shop.activity.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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
import cn.oblevio.shop.entity.BeautyShopEntiy;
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
 * 消息中心 美业商城消息页面
 */
public class MsgBeautyShopActivity extends BeanListActivity<BeautyShopEntiy> {

	/**
	 * Side length of a topic image shown without text, computed in onCreate.
	 */
	private int width;
	/**
	 * Side length of a topic image shown beside text, so it stays a thumbnail.
	 */
	private int smallWidth;
	/**
	 * Hex color wrapped around the sender and theme names in the type-1 footer.
	 */
	private String color = "#0088CC";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setEmptyView(getLayoutInflater().inflate(R.layout.msg_beauty_shop_empty,
				null));
		super.onCreate(savedInstanceState);
		setContentView(0);
		setTitle("美业商城消息");
		
		// Image side lengths in pixels: 120dp less than the screen width, e.g. 720px - 240px =
		// 480px at density 2; smallWidth is a fixed 100dp.
		width=getScreenWidth(this)-dip2px(this,120);
		smallWidth=dip2px(this,100);
	}

	@Override
	protected void onPause() {
		// Runs on every pause, not only on exit, so the tag is cleared whenever the page leaves
		// the foreground.
		MsgTagService.clearAll("ShopBeauty");
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DataCenterUtils.msgUserPri = null;
	}

	
	@Override
	protected void bindListItem(NormalAdapter adapter, XListView lv) {
		lv.setBackgroundColor(getResources().getColor(R.color.tclrW));
		adapter.setmResource(R.layout.msg_beauty_user_litem);
		// A page size of 10000 lets a single page hold up to that many messages.
		adapter.setPageSize(10000);
		// Only rows whose localUser equals the logged-in user's key are shown.
		adapter.where("localUser", "=", UserDataUtils.getInstance().getUser_key()).order("create_date", true);
	}
	

	@Override
	public List<BeautyShopEntiy> doInBackground(Class<BeautyShopEntiy> clazz,
			WhereBuilder where, int pageNo, int count) {
		return super.doInBackground(clazz, where, pageNo, count);
	}

	@Override
	public void bindView(View itemV, int position, BeautyShopEntiy jo) {
		// The data type picks which of the three content layouts is visible in this recycled row.
		int datatype = jo.getDataType();
		
		// Resets the avatar to the shop icon on every bind; types 1 and 2 then overwrite it with
		// the launcher icon.
		ViewUtil.bindView(itemV.findViewById(R.id.userImgLeft),R.drawable.ic_msg_shop, "USER_IMG_TYPE");
		ViewUtil.bindView(itemV.findViewById(R.id.tv_sendtimeLeft),
				jo.getCreate_date());
		
		
		View ly_contentmsg=itemV.findViewById(R.id.ly_contentmsg);
		View ly_contentask=itemV.findViewById(R.id.ly_contentask);
		View ly_contentaskhome=itemV.findViewById(R.id.ly_contentaskhome);
		
		// Rows are recycled, so listeners from an earlier bind are cleared first. Only type 3 sets
		// the bubble listener, and only type 0 sets the text listener.
		ly_contentmsg.setOnClickListener(null);
		itemV.findViewById(R.id.tv_chatcontentLeft).setOnClickListener(null);
		
		
		if(datatype==0){
			
			ly_contentmsg.setVisibility(View.VISIBLE);
			ly_contentask.setVisibility(View.GONE);
			ly_contentaskhome.setVisibility(View.GONE);
			
			
			// The content is padded with a space on each side before display.
			String str=" "+jo.getContent()+" ";
			TextView textView=(TextView) itemV.findViewById(R.id.tv_chatcontentLeft);
			// The mask is set before setText so that linkification applies to this text. It is
			// applied only when there is no jump URL, because then the whole text acts as one
			// link.
			textView.setAutoLinkMask(TextUtils.isEmpty(jo.getJump_url()) ? Linkify.ALL : 0);
			textView.setText(str);
			interceptHyperLink(textView);
			
			// 普通文本聊天信息
			itemV.findViewById(R.id.tv_chatcontentLeft)
					.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							new SelDialogUtils().show((Activity) v.getContext(), jo.getContent());
							// Returning false reports the long press as not consumed.
							return false;
						}
					});

			// Types 1 and 2 put a click listener on the row, so a reused row must drop it.
			itemV.setOnClickListener(null);
			textView.setAutoLinkMask(Linkify.ALL);
			// With a jump URL, tapping the text opens that URL in ShopWebViewActivity.
			if (!TextUtils.isEmpty(jo.getJump_url())) {
				textView.setAutoLinkMask(0);
				textView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ShopWebViewActivity.startActivity(MsgBeautyShopActivity.this, jo.getJump_url());
					}
				});
			}
		
		}else if(datatype==1)
		{
			ly_contentask.setVisibility(View.VISIBLE);
			ly_contentmsg.setVisibility(View.GONE);
			ly_contentaskhome.setVisibility(View.GONE);
			ViewUtil.bindView(itemV.findViewById(R.id.userImgLeft),R.drawable.icon_laucher, "USER_IMG_TYPE");
			
			TextView tv_title = (TextView) itemV.findViewById(R.id.tv_title);
			TextView tv_topiccontent = (TextView) itemV.findViewById(R.id.tv_topiccontent);
			TextView tv_bottom = (TextView) itemV.findViewById(R.id.tv_bottom);
			ImageView im_topic = (ImageView) itemV.findViewById(R.id.im_topic);
			
			tv_title.setText(jo.getTopic_title());
			tv_topiccontent.setText(jo.getTopic_content());
			
			String topic_img = jo.getTopic_img();
			String topic_content = jo.getTopic_content();
			// Without text the image is a width-by-width square. With text it is a smallWidth
			// square, for example 480px against 200px at density 2.
			if (!TextUtils.isEmpty(topic_img)) {
				im_topic.setVisibility(View.VISIBLE);
				ViewUtil.bindView(im_topic, jo.getTopic_img());
				if (TextUtils.isEmpty(topic_content)) {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							width ,	width);
					im_topic.setLayoutParams(params);
				} else {//此处有内容,将图片设为小图片
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							smallWidth,
							smallWidth);
						im_topic.setLayoutParams(params);
					}
			} else {
				im_topic.setVisibility(View.GONE);
			}
			
			// Builds the footer as "sender 发表于 theme", with both names colored by color through
			// HTML font tags.
			tv_bottom.setText(Html.fromHtml("<font color='" + color + "'>"
					+ jo.getSenderUserName() + "</font>发表于" + "<font color='"
					+ color + "'>" + jo.getTheme_name() + "</font>"));
			
			// 为Layout_topic添加点击事件
			itemV.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The topic id is passed as POST_ID, and PostDetail opens that post.
					Intent intent = new Intent(getApplicationContext(),
							PostDetail.class);
					intent.putExtra("POST_ID", jo.getTopic_id());
					startActivity(intent);

				}
			});
			
			
			
		}else if(datatype==2)
		{
			ly_contentaskhome.setVisibility(View.VISIBLE);
			ly_contentask.setVisibility(View.GONE);
			ly_contentmsg.setVisibility(View.GONE);
			LogUtils.log("testlog","jo="+jo);
			ViewUtil.bindView(itemV.findViewById(R.id.userImgLeft),R.drawable.icon_laucher, "USER_IMG_TYPE");
			
			//为Layout_topic添加点击事件
			itemV.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(getApplicationContext(),
							PostDarenDetail.class);
					// The same topic id field is passed here under the ASK_ID key.
					intent.putExtra("ASK_ID", jo.getTopic_id());
					startActivity(intent);
					
				}
			});
			
			TextView tv_topiccontentHome = (TextView) itemV.findViewById(R.id.tv_topiccontentHome);
			ImageView im_topicHome = (ImageView) itemV.findViewById(R.id.im_topicHome);
			String str=" "+jo.getTopic_content()+" ";
			
			
			tv_topiccontentHome.setText(str);
			interceptHyperLink(tv_topiccontentHome);
			
			
			
			String topic_img = jo.getTopic_img();
			String topic_content = jo.getTopic_content();
			if (!TextUtils.isEmpty(topic_img)) {//图片不为空
				im_topicHome.setVisibility(View.VISIBLE);
				ViewUtil.bindView(im_topicHome, jo.getTopic_img());
				if (TextUtils.isEmpty(topic_content)) {//无内容只有图片
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							width+10 ,	width+10 );
					im_topicHome.setLayoutParams(params);
				} else {//此处有内容,将图片设为小图片
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							smallWidth,
							smallWidth);
					
					im_topicHome.setLayoutParams(params);
				}
			} else {
				im_topicHome.setVisibility(View.GONE);
			}
			
			
			
			
		}else if(datatype==3){//美丽宝到账消息
			// Type 3 reacts to taps on the bubble, not the row, so the row listener is removed.
			itemV.setOnClickListener(null);
			
			
			ly_contentmsg.setVisibility(View.VISIBLE);
			ly_contentask.setVisibility(View.GONE);
			ly_contentaskhome.setVisibility(View.GONE);
			
			try {
				// The topic content holds a JSON object. If parsing throws, the trace is printed
				// and this bind sets neither the bubble text nor its listener.
				JSONObject  myJo=new JSONObject(jo.getTopic_content());
				String customName=JSONUtil.getString(myJo, "user_name");
				float money=JSONUtil.getFloat(myJo, "money");
				long time=JSONUtil.getLong(myJo, "pay_time");
				JSONUtil.getString(myJo, "pay_order_no");
				JSONUtil.getInt(myJo, "shop_no").intValue();
				TimeUtils.toString(new Date(time));
				JSONUtil.getString(myJo, "type_desc");
				int type= JSONUtil.getInt(myJo, "type");
				String shopName=JSONUtil.getString(myJo, "shop_name");
				String str;
				
						
		    // The payment type chooses the wording: 0 is online Alipay, 1 is online WeChat, and
		    // any other value is offline scan. money is printed with %.2f, so 12.5 becomes
		    // "12.50".
		    if(type==0){//支付宝线上
		    	str=String.format("尊敬的%s,你的美丽宝成功到账%.2f元，来自%s的顾客通过线上支付宝支付。", customName,money,shopName);
		    }
		    else if(type==1){//微信线上
		    	str=String.format("尊敬的%s,你的美丽宝成功到账%.2f元，来自%s的顾客通过线上微信支付。", customName,money,shopName);
		    }else{
		    	//线下扫码支付
		    	str=String.format("尊敬的%s,你的美丽宝成功到账%.2f元，来自%s的顾客通过线下扫码支付。", customName,money,shopName);
		    }		    
		    // The sentence fills the meilibao_msg string resource through String.format, and the
		    // result is parsed as HTML below.
		    String msgStr=String.format(getResources().getString(R.string.meilibao_msg), str);
		    
		    TextView tv=(TextView)itemV.findViewById(R.id.tv_chatcontentLeft);
			tv.setText(" "+Html.fromHtml(msgStr)+" ");
			interceptHyperLink(tv);
			
			// 点击打开美丽宝账单
			ly_contentmsg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// The second argument is true only when the user type equals 3.
					StaffMeilibaoBills3.startActivity(getActivity(), UserDataUtils.getInstance().getUser_type()==3);
				}
			});
			
			} catch (JSONException e) {				
				e.printStackTrace();
			}
			
		}
	}

	/**
	 * 拦截超链接文字并处理
	 */
	private void interceptHyperLink(TextView tv) {
		// Without a movement method, clickable spans in the text do not respond to taps.
		tv.setMovementMethod(LinkMovementMethod.getInstance());

		CharSequence text = tv.getText();
		// Text that is not Spannable carries no spans to replace, so only the movement method is
		// set.
		if (text instanceof Spannable) {
			int end = text.length();
			Spannable sp = (Spannable) tv.getText();
			URLSpan[] urlSpans = sp.getSpans(0, end, URLSpan.class);
			if (urlSpans.length == 0) {
				return;
			}
			// The copy keeps the original URLSpans; for http links the custom span replaces them
			// on the same range.
			SpannableStringBuilder style = new SpannableStringBuilder(text);
			for (URLSpan uri : urlSpans) {
				String url = uri.getURL();
				if (url.indexOf("http://") == 0) {
					CustomUrlSpan myURLSpan = new CustomUrlSpan(
							MsgBeautyShopActivity.this, url);
					// Offsets read from the original text match the copy, because the copy holds
					// the same characters.
					style.setSpan(myURLSpan, sp.getSpanStart(uri),
							sp.getSpanEnd(uri), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					style.removeSpan(uri);
				}
			}
			// The mask is zeroed around setText so that Linkify does not run again and replace the
			// custom spans with new URLSpans. It is restored afterwards for later updates.
			int mask = tv.getAutoLinkMask();
			tv.setAutoLinkMask(0);
			tv.setText(style);
			tv.setAutoLinkMask(mask);
		}
	}
	/**
	 * 自定义超链接的span对象，实现点击后跳转至应用内置webview页面
	 */
	public class CustomUrlSpan extends ClickableSpan {
		/**
		 * The link target, kept together with the context used to start the web view.
		 */
		private String url;
		private Context context;

		public CustomUrlSpan(Context context, String url) {
			this.context = context;
			this.url = url;
		}

		@Override
		public void onClick(View widget) {
			// Opens the link in ShopWebViewActivity instead of handing it to the system.
			ShopWebViewActivity.startActivity(context, url);
		}

	}

}
