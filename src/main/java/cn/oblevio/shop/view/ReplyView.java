/*
 * Renders the nested replies under one parent reply as rows of "A 回复 B text" with tappable user
 * names. Reply lists are cached in a static map keyed by parent reply id and shared by every
 * instance, so bind shows a cached list when one exists and builds one from the given array
 * otherwise. A "more" row fetches the full list and replaces the cache entry, and addItem triggers
 * the same fetch at the ninth reply. dealChatText links names to a base64 JSON payload naming an
 * activity and its extras, which ClickSpan turns into an Intent.
 */
package cn.oblevio.shop.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oblevio.component.util.EncryptUtils;
import cn.oblevio.shop.App;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.activity.beautycircle.ForumUsr;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.SelDialogUtils;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReplyView extends LinearLayout implements View.OnClickListener {
    /**
     * id is the parent reply id and cache key; totalCount is the reply count passed to bind and
     * decides whether the "more" row appears.
     */
    private int id, totalCount, curSize;
    private LayoutInflater inflate;
    private String replyUserName;
    /**
     * Shared by all instances; created by init and dropped by clear.
     */
    private static Map<Integer, List<JSONObject>> tmp = null;
    private onItemClick listener;

    public ReplyView(Context context) {
        super(context);
    }

    public ReplyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        inflate = LayoutInflater.from(context);
        // Created only when absent, so the first instance after startup or after clear() allocates
        // the map and later ones reuse it.
        if (tmp == null) {
            tmp = new HashMap<Integer, List<JSONObject>>();
        }

    }

    public ReplyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void bind(Integer id, JSONArray array, onItemClick listener, String replyUserName, int totalCount) {
        this.id = id;
        this.totalCount = totalCount;
        Utils.Log("totalCount=========" + totalCount);
        this.replyUserName = replyUserName;
        // With a null array or no cache map, only the fields change: existing rows and visibility
        // are left as they are.
        if (array != null && tmp != null) {
            // A cached list wins over the passed array: binding id 5 with three replies caches
            // them, and a later bind of id 5 with four replies still shows the three.
            List<JSONObject> datas = tmp.get(id);
            if (datas == null && array.length() > 0) {
                datas = new ArrayList<JSONObject>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jo = JSONUtil.getJSONObjectAt(array, i);
                    datas.add(jo);
                }
                tmp.put(id, datas);
            }
            removeAllViews();
            // Reached when nothing is cached and the array is empty, which hides the view.
            if (datas == null) {
                this.setVisibility(View.GONE);
            } else {
                this.setVisibility(View.VISIBLE);
                // The listener is kept only when rows are shown.
                this.listener = listener;
                notifyDataChange(datas);
            }
        }
    }

    private void notifyDataChange(List<JSONObject> datas) {
        // Every row is rebuilt from scratch on each call.
        removeAllViews();
        for (int i = 0; i < datas.size(); i++) {
            final JSONObject jo = datas.get(i);
            View item = inflate.inflate(R.layout.post_detail_rlitem, null);
            final TextView tv_content = (TextView) item.findViewById(R.id.tv_content);
            tv_content.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Reports this view, the tapped text view and that row's JSON so the host can
                    // act on the reply.
                    listener.click(ReplyView.this, v, jo);
                }
            });
            String create2_by = JSONUtil.getString(jo, "create2_by");
            String create_by = JSONUtil.getString(jo, "create_by");
            String to_user2 = JSONUtil.getString(jo, "to_user2");
            String to_user = JSONUtil.getString(jo, "to_user");
            final String content = JSONUtil.getString(jo, "text");
            dealChatText(tv_content, content, create2_by, to_user2, create_by, to_user);
           
            addView(item);
            // The "more" row follows the last reply only when totalCount exceeds 8 and at most 8
            // are listed; with a total of 12 and 8 listed it appears after the eighth, while an
            // empty list gets no rows at all.
            if (totalCount > 8 && datas.size() <= 8 && i == datas.size() - 1) {
                View moreItem = inflate.inflate(R.layout.post_detail_line, null);
                TextView tvContentTmp = ((TextView) moreItem.findViewById(R.id.tv_content));
                tvContentTmp.setText("点击查看更多回复");
                tvContentTmp.setGravity(Gravity.CENTER_HORIZONTAL);
                moreItem.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(final View v) {
                        Map<String, Object> par = UserDataUtils.getPar();
                        par.put("reply_id", id);
                        par.put("rows", 999999);
                        // Requests the reply list for this id, adding reply_id and rows to the
                        // parameters from UserDataUtils.getPar.
                        DhNet dhNet = BaseActivity.getDhNet(v.getContext(), ConstUrl.get("/forum/topic/reply/reply/list", 2), par);
                        dhNet.doPostInDialog(new NetCallBack(getContext()) {

                            @Override
                            public void doInUI(Response response, Integer transfer) {
                                super.doInUI(response, transfer);
                                if (response.isSuccess()) {
                                    JSONArray array = response.jSONArray();
                                    if (array != null) {
                                        // The old cached list is emptied and, for a non-empty
                                        // response, replaced in the map by a new list for the same
                                        // id.
                                        List<JSONObject> datas = tmp.get(id);
                                        if (datas != null) {
                                            datas.clear();
                                        }
                                        if (array.length() > 0) {
                                            datas = new ArrayList<JSONObject>();
                                            for (int i = 0; i < array.length(); i++) {
                                                JSONObject jo = JSONUtil.getJSONObjectAt(array, i);
                                                datas.add(jo);
                                            }
                                            tmp.put(id, datas);
                                        }
                                        notifyDataChange(datas);
                                        v.setVisibility(View.GONE);
                                    }
                                }

                            }

                        });

                    }
                });
                addView(moreItem);
            }

        }
    }

    /**
     * 显示评论内容，根据两个跳转
     *
     * @param tv_content
     *            所显示到textview
     * @param content
     *            评论回复内容
     * @param create2_by
     *            谁评论的
     * @param to_user2
     *            评论被回复的人
     * @param create_by
     *            跳转到个人信息的userKey
     * @param to_user
     *            跳转到个人信息的userKey
     */
    public static void dealChatText(TextView tv_content, final String content, String create2_by, String to_user2, String create_by,
            String to_user) {
        Context context = tv_content.getContext();
        tv_content.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Long press passes the content to SelDialogUtils, which requires the view's
                // context to be an Activity.
                new SelDialogUtils().show((Activity) v.getContext(), content);
                // Returning true consumes the long press, so the tap listener does not also fire.
                return true;
            }
        });
        // Link color for both user names.
        int color = context.getResources().getColor(R.color.tclrTipBlue);
        JSONObject createobj = new JSONObject();
        JSONObject to_userobj = new JSONObject();
        String objstrcreate = null, objstrto_user = null;
        // 点击回复和回复的id对应的值
        try {
            // Each payload has the shape {DATA_CLSS: ForumUsr class name, DATA_OBJ: {USER_KEY:
            // key}}, is base64 encoded and becomes the link target after "@"; ClickSpan reverses
            // these steps. With org.json, putting a null key drops USER_KEY, leaving DATA_OBJ
            // empty.
            createobj.put("DATA_CLSS", ForumUsr.class.getName());
            JSONObject sendcreate = new JSONObject();
            sendcreate.put("USER_KEY", create_by);
            createobj.put("DATA_OBJ", sendcreate);
            objstrcreate = EncryptUtils.toBase64(createobj.toString());
            to_userobj.put("DATA_CLSS", ForumUsr.class.getName());
            JSONObject sendto_user = new JSONObject();
            sendto_user.put("USER_KEY", to_user);
            to_userobj.put("DATA_OBJ", sendto_user);
            objstrto_user = EncryptUtils.toBase64(to_userobj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Names are HTML-encoded, and a null name shows as the text "null"; content is appended
        // unencoded, so any markup in it is parsed by Html.fromHtml.
        String source = "<a href='@" + objstrcreate + "'>" + htmlText(create2_by) + "</a>  回复  ";
        // objstrto_user is null only when building the payloads threw, so the second link normally
        // appears even when to_user is null.
        if (objstrto_user != null) {
            source += ("  <a href='@" + (objstrto_user) + "'>" + htmlText(to_user2) + "</a>");
        }
        source += (content);
        CharSequence text = Html.fromHtml(source);
        // Without create_by the parsed text is shown as is, keeping its plain URL spans and no
        // ClickSpan handling.
        if (create_by == null) {
            tv_content.setText(text);
        } else if (text instanceof Spanned) {
            int end = text.length();
            Spanned sp = (Spanned) text;
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            // Clearing all spans also drops formatting and links that came from the content; only
            // spans whose href equals one of the two generated targets are put back, as ClickSpan.
            style.clearSpans();
            String createUrl = "@" + objstrcreate;
            String toUserUrl = objstrto_user != null ? "@" + objstrto_user : null;
            for (URLSpan url : urls) {
                String href = url.getURL();
                if (!createUrl.equals(href) && (toUserUrl == null || !toUserUrl.equals(href))) {
                    continue;
                }
                ClickSpan clickSpan = new ClickSpan(context, href, color);
                style.setSpan(clickSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // LinkMovementMethod is what routes taps on the text to the ClickSpan handlers.
            tv_content.setMovementMethod(LinkMovementMethod.getInstance());
            tv_content.setText(style);
        }
    }

    /**
     * Encoding keeps user names from adding markup to the HTML source.
     */
    private static String htmlText(String s) {
        return s == null ? "null" : TextUtils.htmlEncode(s);
    }

    static public class ClickSpan extends ClickableSpan {
        private String url;
        private Context context;
        private int color;

        public ClickSpan(Context ctx, String u, int color) {
            context = ctx;
            url = u;
            this.color = color;
        }

        public void onClick(View widget) {
            // Only "@" targets are handled; any other URL is ignored.
            if (url.startsWith("@")) {
                try {
                    String data = url.substring(1, url.length());
                    JSONObject jo = new JSONObject(EncryptUtils.decodeBase64(data));
                    String toClassStr = JSONUtil.getString(jo, "DATA_CLSS");
                    JSONObject obj = JSONUtil.getJSONObject(jo, "DATA_OBJ");
                    // The class is loaded by name from the payload, so startActivity succeeds only
                    // for an activity the app declares.
                    Class<?> toClss = Class.forName(toClassStr);
                    Intent intent = new Intent(context, toClss);
                    JSONArray names = obj.names();
                    // Only String, Integer and Boolean values become extras; others such as Long
                    // or nested objects are skipped. With org.json an empty DATA_OBJ makes names()
                    // return null, and the resulting exception is caught, so nothing opens.
                    for (int i = 0; i < names.length(); i++) {
                        String name = names.getString(i);
                        Object value = obj.get(name);
                        if (value instanceof String) {
                            intent.putExtra(name, value.toString());
                        } else if (value instanceof Integer) {
                            intent.putExtra(name, (Integer) value);
                        } else if (value instanceof Boolean) {
                            intent.putExtra(name, (Boolean) value);
                        }
                    }
                    context.startActivity(intent);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Links are drawn without underline, in the color given at construction.
            ds.setUnderlineText(false);
            ds.setColor(color);
        }
    }

    @Override
    public void onClick(View arg0) {
        App.toast("onclick");
    }

    /**
     * Appends to the cached list for the current id, creating it if missing; the new reply is only
     * cached and shows on the next bind or refresh.
     */
    public void addItem(JSONObject jo) {
        List<JSONObject> datas = tmp.get(id);
        if (datas == null) {
            datas = new ArrayList<JSONObject>();
            tmp.put(id, datas);
        }
        datas.add(jo);
        // The fetch fires only when the count becomes exactly 9: adding to 8 cached replies
        // triggers it, while adding a tenth does not.
        if (datas != null && datas.size() == 9) {
            Map<String, Object> par = UserDataUtils.getPar();
            par.put("reply_id", id);
            par.put("rows", 999999);
            DhNet dhNet = BaseActivity.getDhNet(getContext(), ConstUrl.get("/forum/topic/reply/reply/list", 2), par);
            dhNet.doPostInDialog(new NetCallBack(getContext()) {

                @Override
                public void doInUI(Response response, Integer transfer) {
                    super.doInUI(response, transfer);
                    if (response.isSuccess()) {
                        JSONArray array = response.jSONArray();
                        if (array != null) {
                            List<JSONObject> datas = tmp.get(id);
                            if (datas != null) {
                                datas.clear();
                            }
                            if (array.length() > 0) {
                                datas = new ArrayList<JSONObject>();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject jo = JSONUtil.getJSONObjectAt(array, i);
                                    datas.add(jo);
                                }
                                tmp.put(id, datas);
                            }
                            notifyDataChange(datas);
                        }
                    }

                }
            });
        }
    }

    /**
     * The id from the last bind, or 0 before any bind.
     */
    public int getReplyId() {
        return id;
    }

    /**
     * Drops every cached list for all instances; the map is recreated by the next constructor that
     * runs init.
     */
    public static void clear() {
        if (tmp != null) {
            tmp.clear();
            tmp = null;
        }
    }

    static public interface onItemClick {
        public void click(ReplyView reply, View v, JSONObject jo);
    }
}
