/*
 * Shows the current user's download image and lets the user save it. beforeOnCreate installs a
 * custom action bar layout: its left item closes the screen and its right item opens an action
 * sheet. onCreate passes the user's download_img_url and rq_pic to bv. Saving captures the whole
 * rq_total view through ViewSaveUtil and reports the outcome with a toast.
 */
package cn.oblevio.shop.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.ViewSaveUtil;
import cn.oblevio.shop.view.ActionSheetDialog;

public class ShareAppQrActivity extends BaseActivity implements View.OnClickListener {

    private ImageView rq_pic;
    private String download_img_url;
    private View rq_total;

    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        super.beforeOnCreate(savedInstanceState);
        // The action bar layout is set in beforeOnCreate, so it is in place before onCreate looks
        // up ly_act_left and ly_act_right.
        setActionBarView(R.layout.share_qr_actionbar);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_app_qr);
        findViewById(R.id.ly_act_right).setOnClickListener(this);
        findViewById(R.id.ly_act_left).setOnClickListener(this);
        rq_pic = (ImageView) findViewById(R.id.rq_pic);
        // Needs a logged-in user: getInstance is dereferenced here without a null check.
        download_img_url = UserDataUtils.getInstance().getDownload_img_url();
        bv(rq_pic, download_img_url, "POST_IMG_TYPE");
        rq_total = findViewById(R.id.rq_total);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_act_left:
                finish();
                break;
            case R.id.ly_act_right:
                saveImg();
                break;
            default:
                break;
        }
    }

    private void saveImg() {
        // The sheet is set so that neither cancel nor a touch outside dismisses it; its single
        // item triggers the save.
        new ActionSheetDialog(getBaseActivity()).builder().setCancelable(false).setCanceledOnTouchOutside(false).
                addSheetItem("保存图片", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // With an empty URL the save is skipped silently, with no toast.
                        if(!"".equals(download_img_url)) {
                            // rq_total is captured rather than rq_pic, so the saved file holds
                            // that whole container as laid out on screen.
                            ViewSaveUtil.getInstance(getApplicationContext()).saveView(rq_total, new ViewSaveUtil.CallBack() {
                                @Override
                                public void onSuccess(String fileName, String path) {
                                    toast("图片已保存到mljia文件夹");
                                }

                                @Override
                                public void onFailure(String message) {
                                    // The failure toast appends the message that ViewSaveUtil
                                    // reports.
                                    toast("图片保存失败，原因是："+message);
                                }
                            });
                        }


                    }
                }).show();
    }
}
