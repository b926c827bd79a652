/*
 * Renders the stored replies for one shop/order pair as a vertical stack of rows, caching each
 * pair's reply list in a static map shared by all instances. bind builds the key, fills the cache
 * from DbHelper on a miss, then rebuilds the rows through notifyDataChange. Each row's text is
 * built by dealChatText: an HTML line of sender, optional recipient and content, whose links are
 * restyled as ClickSpans. addItem only appends to the cached list and clear empties it, so neither
 * changes the rows on screen until the next bind.
 */
package cn.oblevio.shop.view;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oblevio.component.util.EncryptUtils;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.beautycircle.ForumUsr;
import cn.oblevio.shop.entity.ShopMsgComReplyEntiy;
import cn.oblevio.shop.utils.DbHelper;
import cn.oblevio.shop.utils.SelDialogUtils;
import cn.oblevio.shop.utils.UserDataUtils;

import com.lidroid.xutils.db.sqlite.WhereBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReplyView extends LinearLayout implements View.OnClickListener {
	private LayoutInflater inflate;
	private onItemClick listener;
	private String id;
	private int shop_id;
	private int order_id;
	/**
	 * Cache keyed by the id from bind, such as "12-7" for shop 12 and order 7; static, so every
	 * instance and every later bind sees the same lists.
	 */
	private static Map<String, List<ShopMsgComReplyEntiy>> tmp = null;
	private int curSize;

	public MyReplyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public MyReplyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MyReplyView(Context context) {
		super(context);
		init(context);
	}

	private void init(final Context mContext) {
		inflate = LayoutInflater.from(mContext);
		if (tmp == null) {
			tmp = new HashMap<>();
		}
	}

	/**
	 * Appends one inflated row per reply without removing existing rows; bind calls removeAllViews
	 * first so rows are not duplicated.
	 */
	private void notifyDataChange(List<ShopMsgComReplyEntiy> todoDatas) {
		for (int i = 0; i < todoDatas.size(); i++) {
			ShopMsgComReplyEntiy reply = todoDatas.get(i);
			View item = inflate.inflate(R.layout.post_detail_rlitem, null);
			TextView tv_content = (TextView) item.findViewById(R.id.tv_content);
			String createName = reply.getUser_name();
			String createuid = reply.getUser_key();
			// Null user keys become empty strings so dealChatText can compare sender and recipient
			// keys.
			if (createuid == null) {
				createuid = "";
			}

			String toUserName = reply.getTo_user_name();
			String toUser = reply.getTo_user_key();
			if (toUser == null) {
				toUser = "";
			}
			String content = reply.getContent();
			dealChatText(tv_content, content, createName, toUserName, createuid, toUser);
			addView(item);
		}

	}

	public static void dealChatText(final TextView tv_content, final String content, final String fromName, final String to_userName,
			final String from_userKey, final String to_userkey) {

		Context context = tv_content.getContext();

		tv_content.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// The view's context must be an Activity for this cast; the dialog gets the raw
				// content, not the decorated line. Returning false leaves the long click
				// unconsumed.
				new SelDialogUtils().show((Activity) v.getContext(), content);
				return false;
			}
		});
		int color = context.getResources().getColor(R.color.tclrTipBlue);
		JSONObject createobj = new JSONObject();
		JSONObject to_userobj = new JSONObject();
		String objstrcreate = null, objstrto_user = null;
		try {
			createobj.put("DATA_CLSS", ForumUsr.class.getName());
			JSONObject sendcreate = new JSONObject();
			sendcreate.put("USER_KEY", from_userKey);
			createobj.put("DATA_OBJ", sendcreate);
			objstrcreate = EncryptUtils.toBase64(createobj.toString());
			if (!from_userKey.equals(to_userkey)) {
				to_userobj.put("DATA_CLSS", ForumUsr.class.getName());
				JSONObject sendto_user = new JSONObject();
				sendto_user.put("USER_KEY", to_userkey);
				to_userobj.put("DATA_OBJ", sendto_user);
				objstrto_user = EncryptUtils.toBase64(to_userobj.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Link targets are the Base64 user payloads prefixed with '@'
		String source = "<a href='@" + objstrcreate + "'>" + htmlText(fromName) + "</a>  回复  ";
		if (objstrto_user != null) {
			// Names and content pass through htmlText so markup characters in them show as text
			// rather than forming tags.
			source = source + "  <a href='@" + objstrto_user + "'>" + htmlText(to_userName) + "</a>:";
		} else {
			source = source + ":";
		}
		source = source + htmlText(content);
		Spanned spans = Html.fromHtml(source);
		if (from_userKey == null) {
			tv_content.setText(spans);
		} else {
			if (spans instanceof Spanned) {
				int end = spans.length();
				Spanned sp = spans;
				URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
				// clearSpans strips every span Html.fromHtml produced, including the URLSpans, so
				// only the ClickSpans set below stay active, each on the same range as the link it
				// replaces.
				SpannableStringBuilder style = new SpannableStringBuilder(spans);
				style.clearSpans();
				for (URLSpan url : urls) {
					ClickSpan myURLSpan = new ClickSpan(context, url.getURL(), color);
					style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				// LinkMovementMethod is what routes taps on the text to the ClickableSpans.
				tv_content.setMovementMethod(LinkMovementMethod.getInstance());
				tv_content.setText(style);
			}
		}
	}

	private static String htmlText(String text) {
		// String.valueOf turns a null into the literal text "null" before escaping.
		return TextUtils.htmlEncode(String.valueOf(text));
	}

	@Override
	public void onClick(View v) {
	}

	public interface onItemClick {
		public void click(MyReplyView mReplyView, View v, JSONObject param);
	}

	/**
	 * Link span that keeps its url and context and draws links in the colour given, without
	 * underline.
	 */
	public static class ClickSpan extends ClickableSpan {
		private Context context;
		private String url;
		private int color;

		public ClickSpan(Context context, String url, int color) {
			this.context = context;
			this.url = url;
			this.color = color;
		}

		@Override
		public void onClick(View widget) {
		}


		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setUnderlineText(false);
			ds.setColor(color);
		}
	}

	/**
	 * The key comes from bind; before any bind the id is null, which HashMap stores as a separate
	 * entry. A missing list is created and cached so later binds for the key show the added reply.
	 */
	public void addItem(ShopMsgComReplyEntiy resultJSON) {
		List<ShopMsgComReplyEntiy> datas = tmp.get(id);
		if (datas == null) {
			datas = new ArrayList<>();
			tmp.put(id, datas);
		}
		datas.add(resultJSON);
	}

	/**
	 * Empties the shared cache; existing instances keep using it, now empty.
	 */
	public static void clear() {
		if (tmp != null) {
			tmp.clear();
		}
	}

	public Object getReplyId() {
		return id;
	}

	/**
	 * A cache miss loads the pair's replies for the current local user from the database and
	 * caches the result as is. A null result hides the view, while an empty list keeps it visible
	 * with no rows.
	 */
	public void bind(int shop_id, int order_id) {
		this.shop_id = shop_id;
		this.order_id = order_id;
		this.id = shop_id + "-" + order_id;
		List<ShopMsgComReplyEntiy> datas = tmp.get(id);
		if (datas == null) {
			datas = DbHelper.queryAll(ShopMsgComReplyEntiy.class, WhereBuilder.b().and("shop_id", "=", shop_id).and("order_id", "=", order_id).and("localUser", "=", UserDataUtils.getInstance().getUser_key()));
			tmp.put(id, datas);
		}
		this.removeAllViews();
		if (datas == null) {
			setVisibility(GONE);
		} else {
			setVisibility(VISIBLE);
			notifyDataChange(datas);
		}
	}
}
