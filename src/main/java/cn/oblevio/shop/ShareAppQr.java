/*
 * Shows the user's share QR image and lets them save it. The image url comes from UserDataUtils
 * and is bound into rq_pic. The action bar's left button closes the screen. The right button opens
 * a non-cancelable action sheet whose one item renders the rq_total view to an image through
 * ViewSaveUtil and reports the outcome in a toast.
 */
package cn.oblevio.shop;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;
import cn.oblevio.shop.activity.base.BaseActivity;

import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.ViewSaveUtil;

import com.zf.iosdialog.widget.ActionSheetDialog;

public class ShareAppQr extends BaseActivity implements View.OnClickListener {

	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		super.beforeOnCreate(savedInstanceState);
		// The custom action bar layout is set here, before onCreate runs.
		setActionBarView(R.layout.share_qr_actionbar);
	}

	private String download_img_url;
	private ImageView rq_pic;
	private Drawable mdrawable;
	private View rq_total;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_app_qr);
		findViewById(R.id.ly_act_right).setOnClickListener(this);
		findViewById(R.id.ly_act_left).setOnClickListener(this);
		
		rq_pic = (ImageView) findViewById(R.id.rq_pic);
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
			
			new ActionSheetDialog(getBaseActivity())
			.builder()
			.setCancelable(false)
			.setCanceledOnTouchOutside(false)
			.addSheetItem("保存图片",
					ActionSheetDialog.SheetItemColor.Blue,
					new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							// Saving is skipped only for the empty string; a null url still goes
							// ahead, because equals on the literal returns false for null.
							if(!"".equals(download_img_url)){
									// Saves the whole rq_total container rather than just the
									// image view, and passes the application context to
									// ViewSaveUtil.
									ViewSaveUtil.getInstance(ShareAppQr.this.getApplicationContext()).saveView(rq_total,new ViewSaveUtil.CallBack() {
										@Override
										public void onSuccess(String fileName,String path) {
											Toast.makeText(getActivity(), "图片已保存到shopapp文件夹" , Toast.LENGTH_SHORT).show();
										}
										@Override
										public void onFailure(String reason) {
											Toast.makeText(getActivity(), "图片保存失败，原因是：" + reason, Toast.LENGTH_SHORT).show();
										}
									});
							}
						}
					}).show();
			break;
		default:
			break;
		}
	}
	
	
	
}
