/*
 * Shows a reward dialog made of a main reward line and three optional detail rows (spending,
 * review reward, share reward), plus a confirm view and a close image. builder() must run first,
 * since it inflates the layout and creates the Dialog that every other method uses. Each setMsgN
 * hides its row for an empty string and shows it otherwise. Both buttons call the caller's
 * listener and then dismiss the dialog. A dismiss listener clears the dialog field, and
 * setOnDissMiss replaces that listener.
 */
package cn.oblevio.shop.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oblevio.shop.R;

public class RedPackageDialog {

    private Context context;
    /**
     * Cleared to null when the dialog is dismissed, unless setOnDissMiss has replaced the clearing
     * listener.
     */
    private Dialog dialog;
    private LinearLayout lLayout_bg;
    private TextView defifnite;
    private TextView pay_reward;
    private ImageView cancel;
    private LinearLayout ll_money_detailed;
    private TextView money_detailed;
    private LinearLayout ll_comment_reward;
    private TextView comment_reward;
    private LinearLayout ll_share_reward;
    private TextView share_reward;
    private final WindowManager windowmanager;
    private final Display display;

    public RedPackageDialog(Context context) {
        this.context = context;
        windowmanager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowmanager.getDefaultDisplay();
    }

    /**
     * Must be called before any setter, getWindow() or show(); a repeat call builds a new view
     * tree and a new Dialog.
     */
    public RedPackageDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_red_package, null);

        // 获取自定义Dialog布局中的控件
        lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        //消费金额
        pay_reward = (TextView) view.findViewById(R.id.pay_reward);
        //消费金额详情
        ll_money_detailed = (LinearLayout) view.findViewById(R.id.ll_money_detailed);
        money_detailed = (TextView) view.findViewById(R.id.money_detailed);
        //评价奖励
        ll_comment_reward = (LinearLayout) view.findViewById(R.id.ll_comment_reward);
        comment_reward = (TextView) view.findViewById(R.id.comment_reward);
        //分享奖励
        ll_share_reward = (LinearLayout) view.findViewById(R.id.ll_share_reward);
        share_reward = (TextView) view.findViewById(R.id.share_reward);
        defifnite = (TextView) view.findViewById(R.id.definite);
        cancel = (ImageView) view.findViewById(R.id.cancel);

        dialog = new Dialog(context, R.style.Translucent);
        dialog.setContentView(view);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog2) {
                dialog = null;
            }
        });

        return this;
    }

    /**
     * 获取对话框窗口
     */
    public Window getWindow(){

        // Gives the caller the dialog's Window so it can adjust it; this fails once dismissal has
        // set the dialog field to null.
        return dialog.getWindow();

    }
    /**
     * 设置奖励
     */
    public RedPackageDialog setReward(String Reward) {
        pay_reward.setText(Reward);
        return this;
    }

    /**
     * 消费金额详情
     */
    public RedPackageDialog setMsg1(String Msg) {
        // Only the exact empty string hides the row; null or whitespace-only text falls into the
        // else branch, so the row is shown.
        if("".equals(Msg)){
            ll_money_detailed.setVisibility(View.GONE);
        }else {
            ll_money_detailed.setVisibility(View.VISIBLE);
            money_detailed.setText(Msg);
        }
        return this;
    }

    /**
     * 评价奖励
     */
    public RedPackageDialog setMsg2(String Msg) {
        // Follows the same empty-string rule as setMsg1, applied to the review-reward row.
        if("".equals(Msg)){
            ll_comment_reward.setVisibility(View.GONE);
        }else{
            ll_comment_reward.setVisibility(View.VISIBLE);
            comment_reward.setText(Msg);
        }
        return this;
    }

    /**
     * 分享奖励
     */
    public RedPackageDialog setMsg3(String Msg) {
        // Follows the same empty-string rule as setMsg1, applied to the share-reward row.
        if("".equals(Msg)){
            ll_share_reward.setVisibility(View.GONE);
        }else {
            ll_share_reward.setVisibility(View.VISIBLE);
            share_reward.setText(Msg);
        }
        return this;
    }

    /**
     * 确认按钮
     */
    public RedPackageDialog setPositiveButton(final View.OnClickListener listener) {
        defifnite.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The caller's listener runs before the dismissal, so it can still read or change
                // the dialog's views.
                listener.onClick(v);
                // The check covers the case where the dialog was already dismissed, for example by
                // the listener, and the field was cleared.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        return this;
    }

    /**
     * 取消按钮
     */
    public RedPackageDialog setNegativeButton(final View.OnClickListener listener) {
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onClick(v);
                // Uses the same guard as the confirm view, because the listener may already have
                // dismissed the dialog.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Replaces the listener set in builder(), so after this call the dialog field is no longer
     * cleared on dismissal.
     */
    public void setOnDissMiss(DialogInterface.OnDismissListener dissMiss){
        dialog.setOnDismissListener(dissMiss);
    }

}
