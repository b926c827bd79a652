package cn.oblevio.shop;

import static cn.oblevio.shop.activity.mine.MineSupport.login;
import static cn.oblevio.shop.activity.mine.MineSupport.waitFor;

import android.app.Activity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZzSurveyTest {
	void one(String c) {
		try {
			Class<? extends Activity> k = (Class<? extends Activity>) Class.forName(c);
			Robolectric.buildActivity(k).setup();
			waitFor(() -> false, 10);
			System.out.println("SURVEY OK " + c);
		} catch (Throwable t) {
			Throwable r = t; while (r.getCause() != null) r = r.getCause();
			StackTraceElement at = null;
			for (StackTraceElement e : r.getStackTrace()) if (e.getClassName().startsWith("cn.oblevio")) { at = e; break; }
			System.out.println("SURVEY FAIL " + c + " : " + r + " @ " + at); r.printStackTrace(System.out);
		}
	}
	@Test
	public void all() {
		login("13700000399", "user_other_name", "小美", "shop_id", 51, "user_type", 3, "is_pass", 1, "bind_flag", 1, "user_height", "160", "user_weight", "50");
		one("cn.oblevio.shop.SettingBeautyCount");
		one("cn.oblevio.shop.ShareAppQr");
		one("cn.oblevio.shop.ShopActivity");
		one("cn.oblevio.shop.ShopCard");
		one("cn.oblevio.shop.ShopCardList");
		one("cn.oblevio.shop.ShopOwn");
		one("cn.oblevio.shop.ShopOwnSubMap");
		one("cn.oblevio.shop.ShopRecord");
		one("cn.oblevio.shop.UsrLuckDraw");
		one("cn.oblevio.shop.activity.mine.BriefActivity");
		one("cn.oblevio.shop.activity.mine.HelpCenterActivity");
		one("cn.oblevio.shop.activity.mine.HelpCenterWebviewActivity");
		one("cn.oblevio.shop.activity.mine.MyBeautyShopActivity");
		one("cn.oblevio.shop.activity.mine.SelectShopCityActivity");
		one("cn.oblevio.shop.activity.mine.SettingAboutActivity");
		one("cn.oblevio.shop.activity.mine.SettingActivity");
		one("cn.oblevio.shop.activity.mine.SettingFeedBackActivity");
		one("cn.oblevio.shop.activity.mine.SettingLVDescActivity");
		one("cn.oblevio.shop.activity.mine.ShareAppQrActivity");
		one("cn.oblevio.shop.activity.mine.ShopCardActivity");
		one("cn.oblevio.shop.activity.mine.ShopHomeActivity");
		one("cn.oblevio.shop.activity.mine.ShopOwnActivity");
		one("cn.oblevio.shop.activity.mine.ShopOwnSub");
		one("cn.oblevio.shop.activity.mine.UsrLuckDrawActivity");
		one("cn.oblevio.shop.activity.others.AllServiceList");
		one("cn.oblevio.shop.activity.others.ShopAdd");
		one("cn.oblevio.shop.activity.others.ShopCardHome");
		one("cn.oblevio.shop.activity.others.ShopCardMyHome");
		one("cn.oblevio.shop.activity.others.ShopCentre");
		one("cn.oblevio.shop.activity.others.ShopCommentDetail");
		one("cn.oblevio.shop.activity.others.ShopHomeSub1Activity");
		one("cn.oblevio.shop.activity.others.ShopHomeSubActivity");
		one("cn.oblevio.shop.activity.others.ShopHomeSubDescActivity");
		one("cn.oblevio.shop.activity.others.ShopLvDesc1Activity");
		one("cn.oblevio.shop.activity.others.ShopMsgSettingActivity");
		one("cn.oblevio.shop.activity.others.ShopNurse");
		one("cn.oblevio.shop.activity.others.ShopNurseHome");
		one("cn.oblevio.shop.activity.others.ShopPic");
		one("cn.oblevio.shop.activity.others.ShopPicSub");
		one("cn.oblevio.shop.activity.others.ShopPicSub2");
		one("cn.oblevio.shop.activity.others.ShopProduct");
		one("cn.oblevio.shop.activity.others.ShopProductHome");
		one("cn.oblevio.shop.activity.others.ShopRecordDetail");
		one("cn.oblevio.shop.activity.others.ShopRecordDetailDesc");
		one("cn.oblevio.shop.activity.others.ShopRecordDetailShopSel");
		one("cn.oblevio.shop.activity.others.ShopRecordDetailStat");
		one("cn.oblevio.shop.activity.others.ShopRecordSub");
		one("cn.oblevio.shop.activity.others.ShopRecordSub1");
		one("cn.oblevio.shop.activity.others.ShopSettingActivity");
		one("cn.oblevio.shop.activity.others.ShopStaff");
		one("cn.oblevio.shop.activity.others.ShopStaffHome");
		one("cn.oblevio.shop.activity.others.ShopSubActivity");
		one("cn.oblevio.shop.activity.others.ShopWechatCashQRCode");
		one("cn.oblevio.shop.activity.others.ShopWechatData");
		one("cn.oblevio.shop.activity.others.ShopWechatPublicNumber");
		one("cn.oblevio.shop.activity.others.ShopWechatSkills");
		one("cn.oblevio.shop.activity.others.UsrBindPhone");
		one("cn.oblevio.shop.activity.others.UsrEditPasswd");
		one("cn.oblevio.shop.activity.others.UsrEditPhone");
		one("cn.oblevio.shop.activity.others.UsrExInfoActivity");
		one("cn.oblevio.shop.activity.others.UsrLuckDrawRecord");
		one("cn.oblevio.shop.activity.others.UsrLuckDrawSub");
		one("cn.oblevio.shop.activity.webview.ShopWebViewActivity");
		one("cn.oblevio.shop.activity.webview.ShopWebViewActivity2");
		one("cn.oblevio.shop.activity.workbench.wechat.WechatFansActivity");
		one("cn.oblevio.shop.activity.others.ShopWechatDataEmpty");

	}
}
