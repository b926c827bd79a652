/*
 * Shows order bill records grouped by month, with a header above the first record of each month
 * that carries the month and its total. The month is derived from each record's pay start time. A
 * header appears when a record is first or when its month differs from the previous record's.
 * Totals come from one server request per month and are cached in monthTotalMap. The month is also
 * stored as the total view's tag, so a late response only writes to a view that still shows that
 * month.
 */
package cn.oblevio.shop.adapter.beautyBell;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.beautybell.BillsBillInfo;
import cn.oblevio.shop.entity.beautybell.BillsTotalInfo;
import cn.oblevio.shop.network.base.NetRequest;
import cn.oblevio.shop.network.base.XNetCallback;
import cn.oblevio.shop.utils.JsonModelUtils;
import cn.oblevio.shop.utils.LogUtils;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单账单
 */
public class BillsBillAdapter3 extends BaseAdapter {
    private Context mContext;
    private List<BillsBillInfo.DataBean> mList = new ArrayList<>();
    /**
     * Formatted monthly totals keyed by the month string from Utils.getDetialTimess; an entry is
     * added only after a request succeeds.
     */
    private Map<String, String> monthTotalMap = new HashMap<>();

    public BillsBillAdapter3(Context context, List<BillsBillInfo.DataBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bills, null);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_item_bills_expand_child_title);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_item_bills_expand_child_time);
            holder.tvCash = (TextView) convertView.findViewById(R.id.tv_item_bills_expand_child_cash);
            holder.tvMonth = (TextView) convertView.findViewById(R.id.tv_item_bills_expand_group_month);
            holder.tvTotalCash = (TextView) convertView.findViewById(R.id.tv_item_bills_expand_group_total_cash);
            holder.layoutGroup = (RelativeLayout) convertView.findViewById(R.id.layout_item_bills_expand_group);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        BillsBillInfo.DataBean info = mList.get(position);
        holder.tvTitle.setText(info.getTitle());
        String date = Utils.getTimes(info.getPayStartTime());
        holder.tvTime.setText(date);
        String pre = "+";
        // An inOut of 0 shows the fee as income with a plus sign; any other value shows a minus
        // sign.
        if (info.getInOut() == 0) {
            pre = "+";
        } else {
            pre = "-";
        }
        holder.tvCash.setText(pre + Utils.formatDouble2(info.getFee()));

        String month = Utils.getDetialTimess(info.getPayStartTime());
        String[] monthInfo = month.split("-");
        holder.tvMonth.setText(monthInfo[0] + "年" + monthInfo[1] + "月");
        // The total view is tagged with its month before any request starts, because a recycled
        // row can be rebound to another month while the request is still running.
        holder.tvTotalCash.setTag(month);

        if (position == 0) {
            holder.layoutGroup.setVisibility(View.VISIBLE);
            // A cached total is shown at once. Otherwise a request is made, and a month whose
            // request failed is requested again on its next bind.
            if (monthTotalMap.containsKey(month)) {
                holder.tvTotalCash.setText("合计：" + monthTotalMap.get(month));
            } else {
                queryMonthBillTotal(month, holder.tvTotalCash);
            }
        } else {
            String preMonth = Utils.getDetialTimess(mList.get(position - 1).getPayStartTime());
            if (TextUtils.equals(preMonth, month)) {
                holder.layoutGroup.setVisibility(View.GONE);
            } else {
                holder.layoutGroup.setVisibility(View.VISIBLE);
                if (monthTotalMap.containsKey(month)) {
                    holder.tvTotalCash.setText("合计：" + monthTotalMap.get(month));
                } else {
                    queryMonthBillTotal(month, holder.tvTotalCash);
                }
            }
        }

        return convertView;
    }

    /**
     * Fetches one month's total for the current user. On success it formats the total, shows it in
     * tvTotal if the tag still matches, and caches it.
     */
    private void queryMonthBillTotal(final String month, final TextView tvTotal) {
        String url = ConstUrl.get("/app/repo/order/totalmoney", 8);
        Map<String, Object> params = NetRequest.getCommonParams();
        params.put("user_id", UserDataUtils.getInstance().getUser_id());
        params.put("month", month);
        String requestUrl = NetRequest.setGetUrl(url, params);
        NetRequest.request(mContext, NetRequest.Method.GET, requestUrl, params,  new XNetCallback() {
            @Override
            public void onInterSuccess(String response) {
                BillsTotalInfo bean = JsonModelUtils.getEntityFrom(response, BillsTotalInfo.class);
                // 解析content中的内容 去掉转义符('\')
                String data = bean.getContent();
                // After the backslashes are stripped, the content string is parsed again as
                // BillsTotalInfo, and its money field holds the total.
                String data2 = data.replace("\\", "");
                BillsTotalInfo result = JsonModelUtils.getEntityFrom(data2, BillsTotalInfo.class);
                String monthTotal = Utils.formatDouble2(result.getMoney());
                // Example: a request starts for month A, then the view is recycled to month B and
                // its tag becomes B. The response for A is then only cached, not shown.
                if (month.equals(tvTotal.getTag())) {
                    tvTotal.setText("合计：" + monthTotal);
                }
                monthTotalMap.put(month, monthTotal);
            }

            @Override
            public void onFailure(String failMsg) {
                // On failure only a log entry is written; nothing is cached and the header keeps
                // its current text.
                LogUtils.e("DebugLog", "请求失败：" + failMsg);
            }
        });
    }

    static class ViewHolder {
        RelativeLayout layoutGroup;
        TextView tvMonth;
        TextView tvTotalCash;
        TextView tvTitle;
        TextView tvTime;
        TextView tvCash;
    }
}
