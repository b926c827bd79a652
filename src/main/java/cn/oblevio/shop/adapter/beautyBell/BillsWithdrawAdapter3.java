/*
 * Shows withdrawal records grouped by month, with a header above the first record of each month
 * that carries the month and its withdrawn total. Each row takes its icon and title from the
 * withdrawal channel, and its status text, colour and time from the handling result. The month
 * used for grouping comes from the same time the row displays, so it is worked out again for the
 * previous record when deciding whether a header is needed. Totals are fetched per month, cached
 * in monthTotalMap and written only to a view whose tag still matches the month.
 */
package cn.oblevio.shop.adapter.beautyBell;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.beautybell.BillsTotalInfo;
import cn.oblevio.shop.entity.beautybell.BillsWithdrawInfo;
import cn.oblevio.shop.network.base.NetRequest;
import cn.oblevio.shop.network.base.XNetCallback;
import cn.oblevio.shop.utils.JsonModelUtils;
import cn.oblevio.shop.utils.LogUtils;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.util.ViewUtil;

/**
 * 提现账单
 */
public class BillsWithdrawAdapter3 extends BaseAdapter {
    private Context mContext;
    private List<BillsWithdrawInfo.DataBean> mList;
    /**
     * Formatted totals keyed by month string; an entry is filled only when a request succeeds.
     */
    private Map<String, String> monthTotalMap = new HashMap<>();

    public BillsWithdrawAdapter3(Context context, List<BillsWithdrawInfo.DataBean> list) {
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bills_withdraw, null);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_item_bills_expand_child_title);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_item_bills_expand_child_time);
            holder.tvCash = (TextView) convertView.findViewById(R.id.tv_item_bills_expand_child_cash);
            holder.ivImg = (ImageView) convertView.findViewById(R.id.iv_item_bills_expand_child_img);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_item_bills_expand_child_status);
            holder.tvMonth = (TextView) convertView.findViewById(R.id.tv_item_bills_expand_group_month);
            holder.tvTotalCash = (TextView) convertView.findViewById(R.id.tv_item_bills_expand_group_total_cash);
            holder.layoutGroup = (RelativeLayout) convertView.findViewById(R.id.layout_item_bills_expand_group);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        BillsWithdrawInfo.DataBean info = mList.get(position);

        // An applyWay of 0 shows the icon_alipay drawable with the account. A value of 1 shows
        // icon_wechat with the WeChat alias. Any other value shows the bank's image with the
        // account.
        int applyWay = info.getApplyWay();
        if (applyWay == 0) {
            ViewUtil.bindView(holder.ivImg, R.drawable.icon_alipay);
            ViewUtil.bindView(holder.tvTitle, info.getApplyAccount());
        } else if (applyWay == 1) {
            ViewUtil.bindView(holder.ivImg, R.drawable.icon_wechat);
            ViewUtil.bindView(holder.tvTitle, info.getWxUserAlias());
        } else {
            ViewUtil.bindView(holder.ivImg, info.getBankImg());
            ViewUtil.bindView(holder.tvTitle, info.getApplyAccount());
        }

        // A handleResult of 10 is shown as processing and dated by the apply time. Both 11 and
        // every other value are dated by the handle time; 11 is shown as success and the rest as
        // failure.
        String time;
        String month;
        if (info.getHandleResult() == 10) { // 处理中
            holder.tvStatus.setText("提现处理中");
            holder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.tclrTipBlue));
            time = Utils.getTimes(info.getApplyTime());
            month = Utils.getDetialTimess(info.getApplyTime());
        } else if (info.getHandleResult() == 11) { // 成功
            holder.tvStatus.setText("提现成功");
            holder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.c_2CD41D));
            time = Utils.getTimes(info.getHandleTime());
            month = Utils.getDetialTimess(info.getHandleTime());
        } else { // 失败
            holder.tvStatus.setText("提现失败");
            holder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.actionsheet_red));
            time = Utils.getTimes(info.getHandleTime());
            month = Utils.getDetialTimess(info.getHandleTime());
        }

        holder.tvTime.setText(time);
        // Withdrawals are always shown as money going out, with a minus sign.
        holder.tvCash.setText("-" + Utils.formatDouble2(info.getApplyFee()));

        // month must hold a year and a month separated by a hyphen; part 0 and part 1 become the
        // year and month text of the header.
        String[] monthInfo = month.split("-");
        holder.tvMonth.setText(monthInfo[0] + "年" + monthInfo[1] + "月");
        // Tagging before any request lets the callback tell whether this view has since been
        // rebound to another month.
        holder.tvTotalCash.setTag(month);

        if (position == 0) {
            holder.layoutGroup.setVisibility(View.VISIBLE);
            if (monthTotalMap.containsKey(month)) {
                holder.tvTotalCash.setText("合计：" + monthTotalMap.get(month));
            } else {
                queryMonthWithdrawTotal(month, holder.tvTotalCash);
            }
        } else {
            // The previous record's month follows the same rule as the current one: apply time
            // while it is processing (10), handle time otherwise. The check on 11 and the final
            // else both read the handle time, so which of them runs does not change the result.
            BillsWithdrawInfo.DataBean preInfo = mList.get(position - 1);
            String preMonth;
            if (preInfo.getHandleResult() == 10) {
                preMonth = Utils.getDetialTimess(preInfo.getApplyTime());
            } else if (info.getHandleResult() == 11) {
                preMonth = Utils.getDetialTimess(preInfo.getHandleTime());
            } else {
                preMonth = Utils.getDetialTimess(preInfo.getHandleTime());
            }

            if (TextUtils.equals(preMonth, month)) {
                holder.layoutGroup.setVisibility(View.GONE);
            } else {
                holder.layoutGroup.setVisibility(View.VISIBLE);
                // A cached total is shown at once. A missing one triggers a request, and this
                // repeats on each bind until a request succeeds.
                if (monthTotalMap.containsKey(month)) {
                    holder.tvTotalCash.setText("合计：" + monthTotalMap.get(month));
                } else {
                    queryMonthWithdrawTotal(month, holder.tvTotalCash);
                }

            }
        }

        return convertView;
    }

    /**
     * Works like the bill total query but calls the withdrawal total path. It fetches the total
     * for the current user and month, strips backslashes from content, parses it again to read
     * money, and then shows and caches the result.
     */
    private void queryMonthWithdrawTotal(final String month, final TextView tvTotal) {
        String url = ConstUrl.get("/app/wd/totalmoney", 8);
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
                String data2 = data.replace("\\", "");
                BillsTotalInfo result = JsonModelUtils.getEntityFrom(data2, BillsTotalInfo.class);
                String monthTotal = Utils.formatDouble2(result.getMoney());
                // The tag was set to a String in getView, so the cast holds. A view now tagged
                // with another month is left alone, and only the cache is filled.
                if (TextUtils.equals(month, (String) tvTotal.getTag())) {
                    tvTotal.setText("合计：" + monthTotal);
                }
                monthTotalMap.put(month, monthTotal);
            }

            @Override
            public void onFailure(String failMsg) {
                // Failure is only logged, so the header keeps whatever text the view already had
                // and the month stays uncached.
                LogUtils.e("DebugLog", "请求失败：" + failMsg);
            }
        });
    }

    static class ViewHolder {
        ImageView ivImg;
        RelativeLayout layoutGroup;
        TextView tvMonth;
        TextView tvTotalCash;
        TextView tvTitle;
        TextView tvTime;
        TextView tvCash;
        TextView tvStatus;
    }
}
