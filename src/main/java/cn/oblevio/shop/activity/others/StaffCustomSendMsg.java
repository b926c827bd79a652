/*
 * Runs a one-way chat screen in which staff send text messages to a customer. onClick appends
 * "content#time" to chatList, redraws the list and calls sendMessage with that entry's index. The
 * network callback posts the outcome to handler with the index in arg1. On the main thread,
 * handler adds the index to or removes it from failedPositions and toggles that row's failure
 * marker. ChatListAdapter reads the same failedPositions on every bind, so the marker also holds
 * when a row is redrawn later.
 */
package cn.oblevio.shop.activity.others;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.frament.navigationfra.MainStaffFra;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.TimeUtils;

import com.rockerhieu.emojicon.EmojiconEditText;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashSet;

import net.duohuo.dhroid.ioc.annotation.InjectExtra;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.NetworkUtils;

/**
 * 员工给顾客发消息或回顾客
 */
public class StaffCustomSendMsg extends BaseActivity {

    public static final String SHOP_ID = "SHOP_ID";

    public static final String CUSTOMER_ID = "CUSTOMER_ID";//顾客ID
    public static final String CUSTOMER_NAME = "CUSTOMER_NAME";//顾客名称

    /**
     * A missing extra leaves -1, which is then sent to the server as custom_id or shop_id.
     */
    @InjectExtra(name = SHOP_ID, def = "-1")
    Integer shopId;
    @InjectExtra(name = CUSTOMER_ID, def = "-1")
    Integer customerId;
    @InjectExtra(name = CUSTOMER_NAME, def = "")
    String customerName;

    /**
     * The click attribute names the onClick method below as the handler, so the two names must
     * stay in step.
     */
    @InjectView(id = R.id.btn_send, click = "onClick")
    TextView tvSend;

    @InjectView(id = R.id.ed_content)
    EmojiconEditText editContent;

    @InjectView(id = R.id.lv_chat)
    ListView lvChat;

    /**
     * Each entry holds one sent message in the form content#time. An entry's index is its list
     * position and its key in failedPositions.
     */
    private ArrayList<String> chatList = new ArrayList<String>();//需要显示的item
    /**
     * This holds the indexes into chatList whose send failed. handler writes it and getView reads
     * it.
     */
    private HashSet<Integer> failedPositions = new HashSet<Integer>();
    private ChatListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.staff_customer_chat_shop2user);
        setTitle(customerName);

        adapter = new ChatListAdapter(this, chatList);
        lvChat.setAdapter(adapter);

    }

    /**
     * 发送消息，结果通过 handler 更新对应的 item
     *
     * @param content
     * @param position
     */
    private void sendMessage(final String content, final int position) {

        // Here the method returns before any request is made, so no message reaches handler and
        // the new row gets no failure marker.
        if (!NetworkUtils.isNetworkAvailable()) {
            this.toast("\u53d1\u9001\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc");
            return;
        }

        String url = ConstUrl.get("/custom/send/message", 6);
        DhNet dhNet = getDhNet();
        dhNet.setUrl(url);
        dhNet.addParam("custom_id", customerId);
        dhNet.addParam("shop_id", shopId);
        // When MainStaffFra has no instance, staff_id is sent as 0.
        dhNet.addParam("staff_id", MainStaffFra.getInstance() == null ? 0 : MainStaffFra.getInstance().getStaff_id());
        dhNet.addParam("content", content);

        dhNet.doPost(new NetCallBack(this.getActivity()) {
            @Override
            public void doInBackground(Response response) {
                super.doInBackground(response);
                // The index travels in arg1, and the view work happens in handleMessage on the
                // main thread, where handler was created.
                Message msg = Message.obtain();
                msg.arg1 = position;
                if (response.isSuccess()) {
                    msg.what = MSG_SEND_SUCCESS;
                } else {
                    msg.what = MSG_SEND_FAILUED;
                }
                handler.sendMessage(msg);
            }
        });
    }

    private final int MSG_SEND_SUCCESS = 1;
    private final int MSG_SEND_FAILUED = 2;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int i = msg.arg1;//第几个显示发送失败
            // Every result, success or failure, scrolls the list to its last row.
            lvChat.setSelection(lvChat.getCount() - 1);

            switch (msg.what) {
                case MSG_SEND_SUCCESS://如果 发送成功就不显示发送失败
                    failedPositions.remove(i);

                    // For a row off screen, this is a freshly built view that is not attached, so
                    // the change shows nothing. That row is corrected from failedPositions when it
                    // is next bound.
                    View view = getViewByPosition(i, lvChat);
                    View viewById = view.findViewById(R.id.tv_send_failed);
                    viewById.setVisibility(View.GONE);

                    break;
                case MSG_SEND_FAILUED:
                    failedPositions.add(i);
                    //发送失败，找到发送失败的控件并显示
                    View view2 = getViewByPosition(i, lvChat);
                    View viewById2 = view2.findViewById(R.id.tv_send_failed);
                    viewById2.setVisibility(View.VISIBLE);

                    //当前可见的item，判断有没有为空
                    View v2 = lvChat.getChildAt(i - lvChat.getFirstVisiblePosition());
                    if (v2 != null) {
                        View viewById1 = v2.findViewById(R.id.tv_send_failed);
                        viewById1.setVisibility(View.VISIBLE);
                    }

                    break;
                default:
                    break;

            }

        }
    };


    /**
     * This returns the on-screen child for a visible position and otherwise asks the adapter for a
     * new, unattached view. Example: first visible 3 with 5 children gives last 7. pos 5 returns
     * child 2, while pos 9 returns getView(9, null, listView).
     */
    public View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }


    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                // Only an empty field is rejected, so text made only of spaces is still sent.
                if (editContent.getText().length() == 0) {
                    show("\u53d1\u9001\u7684\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a");
                    return;
                }
                // Stored as content#time. getView splits at the last '#', so both places rely on
                // this format and the content may itself hold '#'.
                chatList.add(editContent.getText().toString() + "#" + TimeUtils.getNowTime());//添加需要显示的item
                adapter.notifyDataSetChanged();
                sendMessage(editContent.getText().toString(), chatList.size() - 1);
                editContent.setText("");//把发送的内容置为空
                break;

        }

    }

    public void show(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }


    /**
     * Items are not exposed: getItem returns null and getItemId returns 0. Rows are built only
     * from the shared list and failedPositions.
     */
    public class ChatListAdapter extends BaseAdapter {
        ArrayList<String> list;
        Context context;
        LayoutInflater inflater;

        public ChatListAdapter(Context context, ArrayList<String> list) {
            this.context = context;
            this.list = list;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            ViewHolder holder;
            if (v == null) {
                v = inflater.inflate(R.layout.staff_customer_chat_shop2user_item, null);

                holder = new ViewHolder();

                holder.ivIcon = (CircleImageView) v.findViewById(R.id.iv_user_image);
                holder.tvContent = (TextView) v.findViewById(R.id.tv_content);
                holder.tvSendTime = (TextView) v.findViewById(R.id.tv_sendtimeRight);


                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }

            // The avatar is set on each bind from MainStaffFra's current image. When either is
            // null, the row keeps whatever drawable it had.
            if (MainStaffFra.getInstance() != null)
                if (MainStaffFra.getInstance().getUserImg() != null)
                    holder.ivIcon.setImageDrawable(MainStaffFra.getInstance().getUserImg().getDrawable());
            String item = list.get(position);
            // Every entry gets a '#' from onClick, so sep is never -1. The last '#' is used
            // because the content may contain '#', for example "a#b#12:00" splits into "a#b" and
            // "12:00".
            int sep = item.lastIndexOf('#');
            //内容，时间
            holder.tvContent.setText(item.substring(0, sep));
            holder.tvSendTime.setText(item.substring(sep + 1));
            // The marker is set both ways on every bind, so a reused view cannot carry another
            // position's failure state.
            v.findViewById(R.id.tv_send_failed).setVisibility(
                    failedPositions.contains(position) ? View.VISIBLE : View.GONE);

            return v;
        }


        private class ViewHolder {
            CircleImageView ivIcon;
            TextView tvContent;
            TextView tvSendTime;
        }
    }
}
