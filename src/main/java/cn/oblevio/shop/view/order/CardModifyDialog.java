package cn.oblevio.shop.view.order;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.entity.MassageNode;

/**
 * 资料卡项目编辑框。次卡 (cardType 0) 编辑次数, 资金卡 (cardType 1) 编辑折扣, 两者都编辑时限 (月)。
 * 次数、时限留空即不限 (-1), 折扣留空即无折扣 (-1)。"确定" 写回节点并回调 onModify, "删除" 回调 onDelete。
 */
public class CardModifyDialog {
	private final Activity context;
	private final MassageNode node;
	private final int cardType;
	private Dialog dialog;
	private CallBack callBack;

	public interface CallBack {
		void onDelete(MassageNode node);

		void onModify(MassageNode node);
	}

	public CardModifyDialog(Activity context, MassageNode node, int cardType) {
		this.context = context;
		this.node = node;
		this.cardType = cardType;
	}

	public void setCallBack(CallBack callBack) {
		this.callBack = callBack;
	}

	public void showDialog() {
		View view = LayoutInflater.from(context).inflate(R.layout.view_card_modify_dialog, null);
		((TextView) view.findViewById(R.id.view_card_modify_name)).setText(node.getName());
		final EditText edValue = (EditText) view.findViewById(R.id.view_card_modify_value);
		final EditText edTimeLimit = (EditText) view.findViewById(R.id.view_card_modify_time_limit);
		TextView tvValueLabel = (TextView) view.findViewById(R.id.view_card_modify_value_label);
		if (cardType == 0) {
			tvValueLabel.setText("次数");
			edValue.setHint("不限次");
			if (node.getTimes() > 0) {
				edValue.setText(String.valueOf(node.getTimes()));
			}
		} else {
			tvValueLabel.setText("折扣");
			edValue.setHint("无折扣");
			if (node.getDiscount() > 0) {
				edValue.setText(String.valueOf(node.getDiscount()));
			}
		}
		if (node.getTimeLimit() > 0) {
			edTimeLimit.setText(String.valueOf(node.getTimeLimit()));
		}
		view.findViewById(R.id.view_card_modify_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (callBack != null) {
					callBack.onDelete(node);
				}
			}
		});
		view.findViewById(R.id.view_card_modify_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String value = edValue.getText().toString().trim();
				String timeLimit = edTimeLimit.getText().toString().trim();
				int limit;
				try {
					limit = TextUtils.isEmpty(timeLimit) ? -1 : Integer.parseInt(timeLimit);
				} catch (NumberFormatException e) {
					edTimeLimit.setError("请输入数字");
					return;
				}
				try {
					if (cardType == 0) {
						node.setTimes(TextUtils.isEmpty(value) ? -1 : Integer.parseInt(value));
					} else {
						float discount = TextUtils.isEmpty(value) ? -1 : Float.parseFloat(value);
						if (discount > 10) {
							edValue.setError("折扣不能大于10");
							return;
						}
						node.setDiscount(discount);
					}
					node.setTimeLimit(limit);
				} catch (NumberFormatException e) {
					edValue.setError("请输入数字");
					return;
				}
				dialog.dismiss();
				if (callBack != null) {
					callBack.onModify(node);
				}
			}
		});
		view.findViewById(R.id.view_card_modify_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog = new Dialog(context, R.style.ViewsDialog);
		dialog.setContentView(view);
		dialog.show();
	}
}
