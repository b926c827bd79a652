/*
 * Edits one gift item's count and its time limit in months in a dialog, or removes the item. A
 * negative stored value shows as a blank field, and a blank field is saved as -1, so "unlimited"
 * survives a round trip. The node is changed in place before onModify is called, so the caller's
 * object holds the new values even when no callback is set.
 */
package cn.oblevio.shop.activity.others;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.entity.MassageNode;
import cn.oblevio.shop.entity.Node;

/**
 * 修改一个赠送项目的次数和时限（月），或把它从赠送中删去。留空表示不限（-1）。
 */
public class StaffDonateModifyDialog implements View.OnClickListener {

    public interface CallBack {
        void onDelete(Node node);

        void onModify(Node node);
    }

    private Dialog dialog;
    private MassageNode node;
    private EditText etNum;
    private EditText etTime;
    private CallBack callBack;

    public StaffDonateModifyDialog(StaffDonateItemList context, MassageNode node) {
        this.node = node;
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.staff_donate_modify_dialog);
        ((TextView) dialog.findViewById(R.id.tv_name)).setText(node.getName());
        etNum = (EditText) dialog.findViewById(R.id.et_num);
        if (node.getNum() >= 0) {
            etNum.setText(String.valueOf(node.getNum()));
        }
        etTime = (EditText) dialog.findViewById(R.id.et_time);
        if (node.getTime() >= 0) {
            etTime.setText(String.valueOf(node.getTime()));
        }
        dialog.findViewById(R.id.tv_delete).setOnClickListener(this);
        dialog.findViewById(R.id.tv_ok).setOnClickListener(this);
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public void showDialog() {
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_delete) {
            // Delete leaves the node's values unchanged; removing the item is left to the
            // callback's onDelete.
            dialog.dismiss();
            if (callBack != null) {
                callBack.onDelete(node);
            }
        } else if (v.getId() == R.id.tv_ok) {
            String num = etNum.getText().toString().trim();
            node.setNum(TextUtils.isEmpty(num) ? -1 : Integer.parseInt(num));
            String time = etTime.getText().toString().trim();
            node.setTime(TextUtils.isEmpty(time) ? -1 : Integer.parseInt(time));
            dialog.dismiss();
            if (callBack != null) {
                callBack.onModify(node);
            }
        }
    }
}
