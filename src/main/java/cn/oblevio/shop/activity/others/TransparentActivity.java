/*
 * Shows a layout in one of two ways. One is as this activity, with the content view taken from the
 * resLayout extra. The other is the static startActivity, which starts no activity and instead
 * shows a full-screen PopupWindow anchored to a view. Its callback gets the popup and its inflated
 * root before the popup appears, so it can wire up views and dismissal.
 */
package cn.oblevio.shop.activity.others;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.oblevio.shop.activity.base.BaseActivity;

public class TransparentActivity extends Activity{



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without extras no content view is set.
		if(this.getIntent().getExtras()!=null){
			int layoutRes =this.getIntent().getIntExtra("resLayout",0);
			this.setContentView(layoutRes);
		}
		OncreateCallBack callBack = (OncreateCallBack) BaseActivity.getExtras(TransparentActivity.class, "oncreateCallBack");
	}

	public interface OncreateCallBack {
		public abstract void onCreate(PopupWindow popupWindow, View fview);
	}

	public static void startActivity(Context context, int resLayout,
			View view,OncreateCallBack callBack) {
		
		showPopupWindow(context, resLayout, view,callBack);
	}
	
	private static void showPopupWindow(Context context, int resLayout,
			View view,OncreateCallBack callBack){
		LayoutInflater inflater = LayoutInflater.from(context);
		View inflate = inflater.inflate(resLayout, null);

		// The final true makes the popup focusable.
		PopupWindow pop = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT,true);

		pop.setTouchable(true);

		if(callBack!=null){
			callBack.onCreate(pop,inflate);
		}

		pop.setOutsideTouchable(false);
		pop.showAsDropDown(view);
		
	}
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// Zero for both animations opens the next screen with no transition.
		overridePendingTransition(0,0);
	}

}
