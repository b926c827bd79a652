/*
 * Shows a tips screen whose string resource gets one clickable, blue, underlined range; tapping
 * that range opens the contact-service dialog. startActivity launches it without extras, and
 * onCreate sets the layout and then builds the span in init.
 */
package cn.oblevio.shop.activity.others;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.utils.SimpleUtil;

import net.duohuo.dhroid.ioc.annotation.InjectView;

public class ShopWechatSkills extends BaseActivity implements
		View.OnClickListener {

	@InjectView(id = R.id.tv_tip)
	TextView tvTip;

	/**
	 * Starts the screen from any Context with a plain explicit intent that carries no extras.
	 */
	public static void startActivity(Context context) {
		Intent intent = new Intent(context, ShopWechatSkills.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wechat_skills);
		init();
		addListener();
	}

	private void init() {
		setTitle("吸粉小技巧");

		// 设置文字中的部分为可点击文字
		String str = getResources().getString(R.string.shop_wechat_skills_4);
		SpannableString spannableString = new SpannableString(str);
		// The clickable range starts at the first "4007" and ends just before the last "或联系", so
		// the text between them becomes the link; both markers must appear in the resource text.
		int start = str.indexOf("4007");
		int end = str.lastIndexOf("或联系");
		spannableString.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				SimpleUtil.showContactServerDialog(getActivity());
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				// The base call applies the default link style, and the next two lines then
				// override its color and force the underline.
				super.updateDrawState(ds);
				ds.setColor(getResources().getColor(R.color.tclrBlue)); // 设置文字颜色
				ds.setUnderlineText(true); // 设置下划线
			}
		}, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvTip.setText(spannableString);
		// A highlight color of 0 is fully transparent, so a tap on the link leaves no colored
		// selection behind.
		tvTip.setHighlightColor(0);
		// LinkMovementMethod forwards touches on the TextView to ClickableSpan.onClick; without it
		// the span is only drawn and never reacts.
		tvTip.setMovementMethod(LinkMovementMethod.getInstance());
	}

	private void addListener() {
	}

	@Override
	public void onClick(View v) {
	}
}
