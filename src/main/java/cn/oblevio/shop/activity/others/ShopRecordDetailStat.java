/*
 * Builds a refund timeline from intent extras: the status code picks which rows to inflate, and
 * each row has a date, a time, a heading and an optional detail line. Status 9 puts a
 * refund-complete row, stamped with the end time, above the customer's request row, stamped with
 * the start time. Status 11 puts an undated in-progress row above the same request row. Any other
 * status leaves the container empty. Time strings are split into date and time by parsing with one
 * pattern and formatting with two others.
 */
package cn.oblevio.shop.activity.others;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.duohuo.dhroid.util.ViewUtil;

public class ShopRecordDetailStat extends BaseActivity {
	/**
	 * Only 9 and 11 produce rows; a missing extra gives 0, which shows nothing.
	 */
	private int stat_refound;
	/**
	 * Refund amount shown on the request row; a missing extra gives 0.0.
	 */
	private float msg_price;
	private String str_start;
	private String str_end;
	/**
	 * Intent extra keys a caller must use to pass the status, amount, start time and end time.
	 */
	public static final String STAT_REFOUND="STAT_REFOUND";
	public static final String F_MSG_PRICE="F_MSG_PRICE";
	public static final String STR_TM_BINGEN="STR_TM_BINGEN";
	public static final String STR_TM_END="STR_TM_END";
	/**
	 * sdf parses the full yyyy-MM-dd HH:mm:ss string; sdfdate and sdftm format the parsed instant
	 * back into its separate date part and time part.
	 */
	private SimpleDateFormat sdfdate;
	private SimpleDateFormat sdftm;
	private SimpleDateFormat sdf;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_record_detail_stat);
		setTitle("退款状态");
		stat_refound = this.getIntent().getIntExtra(ShopRecordDetailStat.STAT_REFOUND, 0);
		msg_price = this.getIntent().getFloatExtra(ShopRecordDetailStat.F_MSG_PRICE, 0);
		str_start=this.getIntent().getStringExtra(ShopRecordDetailStat.STR_TM_BINGEN);
		str_end=this.getIntent().getStringExtra(ShopRecordDetailStat.STR_TM_END);
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sdfdate = new SimpleDateFormat("yyyy-MM-dd");
		sdftm= new SimpleDateFormat("HH:mm:ss");
		// 创建子类布局
		LinearLayout contently = (LinearLayout) findViewById(R.id.contently);
		if (stat_refound == 9) {// 退款成功
			View view = getLayoutInflater().inflate(R.layout.shop_record_detail_stat_litem, null);
			// The upper row keeps its line view visible, while the bottom row hides it with
			// INVISIBLE, which still keeps its space in the layout.
			view.findViewById(R.id.line).setVisibility(View.VISIBLE);
			view.findViewById(R.id.left_date).setVisibility(View.VISIBLE);
			view.findViewById(R.id.left_tm).setVisibility(View.VISIBLE);
			Date datestaf;
			try {
				// A missing or unparseable end time is caught below, leaving the date and time
				// views with whatever the layout gives them.
				datestaf = sdf.parse(str_end);
				ViewUtil.bindView(view.findViewById(R.id.left_date), sdfdate.format(datestaf));
				ViewUtil.bindView(view.findViewById(R.id.left_tm), sdftm.format(datestaf));
			} catch (RuntimeException e) {
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			} 
			ViewUtil.bindView(view.findViewById(R.id.right_text), "退款成功");
			// Empties the detail line, since the completed row carries no amount.
			ViewUtil.bindView(view.findViewById(R.id.right_textdesc), "");
			contently.addView(view);
			
			view = getLayoutInflater().inflate(R.layout.shop_record_detail_stat_litem1, null);
			view.findViewById(R.id.line).setVisibility(View.INVISIBLE);
			view.findViewById(R.id.left_date).setVisibility(View.VISIBLE);
			view.findViewById(R.id.left_tm).setVisibility(View.VISIBLE);
			try {
				datestaf = sdf.parse(str_start);
				ViewUtil.bindView(view.findViewById(R.id.left_date), sdfdate.format(datestaf));
				ViewUtil.bindView(view.findViewById(R.id.left_tm), sdftm.format(datestaf));
			} catch (RuntimeException e) {
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			} 
			ViewUtil.bindView(view.findViewById(R.id.right_text), "顾客申请退款");
			((TextView)view.findViewById(R.id.right_text)).setTextColor(getResources().getColor(R.color.tclrNormal));
			// The float is concatenated as is, so an amount of 50 shows as 50.0元 and a missing
			// amount as 0.0元.
			ViewUtil.bindView(view.findViewById(R.id.right_textdesc), Html.fromHtml("退款金额：<font color=''>" + msg_price + "元" + "</font>"));
			contently.addView(view);
			
		} else if (stat_refound == 11) {//退款中
			View view = getLayoutInflater().inflate(R.layout.shop_record_detail_stat_litem, null);
			view.findViewById(R.id.line).setVisibility(View.VISIBLE);
			// The in-progress row has no time of its own, so its date and time are hidden but
			// still take their space.
			view.findViewById(R.id.left_date).setVisibility(View.INVISIBLE);
			view.findViewById(R.id.left_tm).setVisibility(View.INVISIBLE);
			ViewUtil.bindView(view.findViewById(R.id.right_text), "退款中");
			contently.addView(view);
			
			view = getLayoutInflater().inflate(R.layout.shop_record_detail_stat_litem1, null);
			view.findViewById(R.id.line).setVisibility(View.INVISIBLE);
			view.findViewById(R.id.left_date).setVisibility(View.VISIBLE);
			view.findViewById(R.id.left_tm).setVisibility(View.VISIBLE);
			ViewUtil.bindView(view.findViewById(R.id.right_text), "顾客申请退款");
			((TextView)view.findViewById(R.id.right_text)).setTextColor(getResources().getColor(R.color.tclrNormal));
			ViewUtil.bindView(view.findViewById(R.id.right_textdesc), Html.fromHtml("退款金额：<font color=''>" + msg_price + "元" + "</font>"));
			try {
				Date datestaf = sdf.parse(str_start);
				ViewUtil.bindView(view.findViewById(R.id.left_date), sdfdate.format(datestaf));
				ViewUtil.bindView(view.findViewById(R.id.left_tm), sdftm.format(datestaf));
			} catch (RuntimeException e) {
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			} 
			contently.addView(view);
		}

	}
}
