/*
 * Explains a shop's qualifications on four sections of one layout. All sections start hidden. A
 * nonzero CERIFICATION extra reveals the certification section with its star count. The DATA
 * extra, a JSON array of margins, reveals one section per known margin type and fills in the
 * amount and the wording for that type. Parse errors are only printed, so the sections shown
 * before the error stay as they are.
 */
package cn.oblevio.shop.activity.others;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.utils.Utils;

import net.duohuo.dhroid.net.JSONUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopHomeSubDescActivity extends BaseActivity {
	private View ly_type1;
	private View ly_type2;
	private View ly_type3;
	private TextView tv_cardType1;
	private TextView tv_cardType2;
	private TextView tv_cardType3;
	private TextView tv_cardType1Desc;
	private TextView tv_cardType2Desc;
	private TextView tv_cardType3Desc;
	private TextView tv_cardType4Desc;
	private View ly_type4;
	public static final String DATA="DATA";
	public static final String CERIFICATION="CERIFICATION";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_home_sub_desc);
		
		setTitle("资质说明");
		 ly_type1 = findViewById(R.id.ly_type1);
			ly_type2 = findViewById(R.id.ly_type2);
			ly_type3 = findViewById(R.id.ly_type3);
			 tv_cardType1 = (TextView) findViewById(R.id.tv_cardType1);
			 tv_cardType2 = (TextView) findViewById(R.id.tv_cardType2);
			 tv_cardType3 = (TextView) findViewById(R.id.tv_cardType3);
			 tv_cardType1Desc = (TextView) findViewById(R.id.tv_cardType1Desc);
			 tv_cardType2Desc = (TextView) findViewById(R.id.tv_cardType2Desc);
			 tv_cardType3Desc = (TextView) findViewById(R.id.tv_cardType3Desc);
			 tv_cardType4Desc = (TextView) findViewById(R.id.tv_cardType4Desc);
			 ly_type4 = findViewById(R.id.ly_type4);
		// Every section is hidden here and shown only when the extras name it.
		ly_type1.setVisibility(View.GONE);
		ly_type2.setVisibility(View.GONE);
		ly_type3.setVisibility(View.GONE);
		ly_type4.setVisibility(View.GONE);
		String margin_list = getIntent().getStringExtra(DATA);
		int cerification = getIntent().getIntExtra(CERIFICATION, 0);
		try {
			// A nonzero star count shows section 4 and puts the number in its text, for example 3
			// in "…符合3星级…".
			if(cerification!=0){
				ly_type4.setVisibility(View.VISIBLE);
				tv_cardType4Desc.setText("悦容坊现场认证，该店铺符合"+cerification+"星级认证标准，且已与悦容坊签订线下合同，请您放心消费！");
				Utils.bindShopStar(cerification, getContentView());
				
			}
			if (margin_list != null) {
				JSONArray array = new JSONArray(margin_list);
				// An empty array ends onCreate early. Section 4 may already be visible by this
				// point.
				if(array.length()==0){
					return ;
				}
				// 2：服务保证金 1：效果保证；3开卡保证
				for (int i = 0; i < array.length(); i++) {
					JSONObject jo = JSONUtil.getJSONObjectAt(array, i);
					int margin_type = JSONUtil.getInt(jo, "margin_type");
					Float margin_price = JSONUtil.getFloat(jo, "margin_price");
					// The types map out of order: 2 fills section 1, 3 fills section 2, and 1
					// fills section 3. Other types are ignored. If a type appears twice, the later
					// entry overwrites the earlier text.
					switch (margin_type) {
					case 2:
						ly_type1.setVisibility(View.VISIBLE);
						// Float.toString always produces a decimal part, and the regex strips only
						// a trailing ".0". So 500.0 becomes "500元" while 99.5 stays "99.5元".
						// Values of 10,000,000 and up print in E notation and keep it.
						String str = margin_price.toString().replaceAll("\\.0$", "")
								+ "元";
						tv_cardType1.setText(str);
						tv_cardType1Desc.setText("该店铺已预交" + str
								+ "的服务保证金，由悦容坊提供第三方担保！如果您对服务态度和服务质量不满意，请向悦容坊投诉！");
						break;
					case 3:
						ly_type2.setVisibility(View.VISIBLE);

						String str1 = margin_price.toString().replaceAll("\\.0$", "")
								+ "元";
						tv_cardType2.setText(str1);
						tv_cardType2Desc.setText("该店铺已预交" + str1
								+ "的开卡保证金，由悦容坊提供第三方担保！如果您开卡后没能按时按量享受卡项所承诺的相关服务，请向悦容坊投诉！");
						break;
					case 1:
						ly_type3.setVisibility(View.VISIBLE);

						String str2 = margin_price.toString().replaceAll("\\.0$", "")
								+ "元";
						tv_cardType3.setText(str2);
						tv_cardType3Desc.setText("该店铺已预交" + str2
								+ "的效果保证金，由悦容坊提供第三方担保！如果您的项目无效，请向悦容坊投诉！");
						break;

					default:
						break;
					}
				}
			}
		} catch (RuntimeException e) {
			// Sections made visible before the failing entry stay visible with their text.
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
