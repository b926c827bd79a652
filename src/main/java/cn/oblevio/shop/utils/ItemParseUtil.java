/*
 * Converts between org.json objects and the product, surcharge, massage and bonus beans, in both
 * directions. Parsers read fixed snake_case keys through JSONUtil and copy them into a fresh bean.
 * List parsers walk a JSONArray in index order and hand each element to the matching single-item
 * parser. Deparsers write a bean into a new JSONObject under the same keys its parser reads,
 * except the surcharge deparser, which uses the product keys. Every method is static and keeps no
 * state, so calls can come in any order.
 */
package cn.oblevio.shop.utils;

import cn.oblevio.shop.entity.Bonus;
import cn.oblevio.shop.entity.Card;
import cn.oblevio.shop.entity.MassageItemBean;
import cn.oblevio.shop.entity.ProductItemBean;
import cn.oblevio.shop.entity.order.SurchargeItemBean;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.net.JSONUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemParseUtil {
	
	
	/**
	 * Copies eight fields by key into a new bean. deparseProductItemToJson writes the same keys
	 * back, so a parsed bean can be turned into equivalent JSON.
	 */
	public static ProductItemBean parseProductItemBean(JSONObject jo){
		ProductItemBean bean = new ProductItemBean();
		bean.setProductId(JSONUtil.getInt(jo,"product_id"));				//产品ID
		bean.setProductName(JSONUtil.getString(jo,"product_name"));			//产品名称
		bean.setProductImgUrl(JSONUtil.getString(jo,"product_img_url"));	//产品图片
		bean.setProductCompany(JSONUtil.getString(jo,"product_company"));	//生产商
		bean.setProductNet(JSONUtil.getString(jo,"product_net"));			//含量
		bean.setProductPrice(JSONUtil.getFloat(jo,"product_price"));		//价格
		bean.setItemDrawType(JSONUtil.getInt(jo,"item_draw_type"));			
		bean.setItemPercentage(JSONUtil.getFloat(jo,"item_percentage"));
		return bean;
	}
	
	public static List<ProductItemBean> parseProductItemBeanList(JSONArray ja){
		List<ProductItemBean> beanList = null;
		// A null array gives a null list and an empty array gives an empty list, so callers must
		// tell no data (null) apart from no items (empty).
		if(ja == null){
			beanList = null;
		}else{
			beanList = new ArrayList<ProductItemBean>();
			// Elements are parsed in array order, so list position i matches array index i.
			for(int i=0; i<ja.length(); i++){
				JSONObject jo = JSONUtil.getJSONObjectAt(ja, i);
				ProductItemBean bean = parseProductItemBean(jo);
				beanList.add(bean);
			}
		}
		return beanList;
	}
	
	/**
	 * Follows the same null and empty rules as parseProductItemBeanList.
	 */
	public static List<SurchargeItemBean> parseSurItemBeanList(JSONArray ja){
		List<SurchargeItemBean> beanList = null;
		if(ja == null){
			beanList = null;
		}else{
			beanList = new ArrayList<SurchargeItemBean>();
			for(int i=0; i<ja.length(); i++){
				JSONObject jo = JSONUtil.getJSONObjectAt(ja, i);
				// Surcharge entries carry no id field of their own, so each bean's productId is
				// its array index. The third element, for example, gets id 2.
				SurchargeItemBean bean = parseSurItemBean(jo,i);
				beanList.add(bean);
			}
		}
		return beanList;
	}
	
	/**
	 * Same as the one-argument form, but every parsed bean is given the same card reference.
	 */
	public static List<SurchargeItemBean> parseSurItemBeanList(JSONArray ja,Card card){
		List<SurchargeItemBean> beanList = null;
		if(ja == null){
			beanList = null;
		}else{
			beanList = new ArrayList<SurchargeItemBean>();
			for(int i=0; i<ja.length(); i++){
				JSONObject jo = JSONUtil.getJSONObjectAt(ja, i);
				SurchargeItemBean bean = parseSurItemBean(jo,i,card);
				beanList.add(bean);
			}
		}
		return beanList;
	}
	
	/**
	 * extra_name fills both productName and surcharge_name, extra_charge becomes the price, and
	 * the id comes from the caller rather than from the JSON. The product_* and item_* keys are
	 * still read, so the bean keeps the product layout.
	 */
	public static SurchargeItemBean parseSurItemBean(JSONObject jo,int id){
		SurchargeItemBean bean = new SurchargeItemBean();
		bean.setProductId(id);
		bean.setProductName(JSONUtil.getString(jo,"extra_name"));			
		bean.setProductImgUrl(JSONUtil.getString(jo,"product_img_url"));	
		bean.setProductCompany(JSONUtil.getString(jo,"product_company"));	
		bean.setProductNet(JSONUtil.getString(jo,"product_net"));			
		bean.setProductPrice(JSONUtil.getFloat(jo,"extra_charge"));		//执行附加费
		bean.setItemDrawType(JSONUtil.getInt(jo,"item_draw_type"));			
		bean.setItemPercentage(JSONUtil.getFloat(jo,"item_percentage"));
		
		// item_flag is set to the constant 2 on every bean built here, whatever the JSON holds.
		bean.setItem_flag(2);
		bean.setSurcharge_name(JSONUtil.getString(jo,"extra_name"));		//附加费名称
		return bean;
	}
	
	/**
	 * Matches parseSurItemBean(jo, id) field for field and differs only by storing the card first,
	 * so the two overloads' field lists have to change together.
	 */
	public static SurchargeItemBean parseSurItemBean(JSONObject jo,int id,Card card){
		SurchargeItemBean bean = new SurchargeItemBean();
		bean.setCard(card);
		bean.setProductId(id);
		bean.setProductName(JSONUtil.getString(jo,"extra_name"));			
		bean.setProductImgUrl(JSONUtil.getString(jo,"product_img_url"));	
		bean.setProductCompany(JSONUtil.getString(jo,"product_company"));	
		bean.setProductNet(JSONUtil.getString(jo,"product_net"));			
		bean.setProductPrice(JSONUtil.getFloat(jo,"extra_charge"));		//执行附加费
		bean.setItemDrawType(JSONUtil.getInt(jo,"item_draw_type"));			
		bean.setItemPercentage(JSONUtil.getFloat(jo,"item_percentage"));
		
		bean.setItem_flag(2);
		bean.setSurcharge_name(JSONUtil.getString(jo,"extra_name"));		//附加费名称
		return bean;
	}
	
	/**
	 * Reads ten scalar massage fields, then the optional bonus_list array, turning each element
	 * into a Bonus with parseMassgaeItemBeanBonus.
	 */
	public static MassageItemBean parseMassageItemBean(JSONObject jo){
		MassageItemBean bean = new MassageItemBean();
		bean.setMassageId(JSONUtil.getInt(jo, "massage_id"));
		bean.setMassageName(JSONUtil.getString(jo, "massage_name"));
		bean.setMassageImgUrl(JSONUtil.getString(jo, "massage_img_url"));
		bean.setMassageTime(JSONUtil.getInt(jo, "massage_time"));
		bean.setMassagePrice(JSONUtil.getFloat(jo, "massage_price"));
		bean.setSellFlag(JSONUtil.getInt(jo, "sell_flag"));
		bean.setStaffNum(JSONUtil.getInt(jo, "staff_num"));
		bean.setSpecifyFlag(JSONUtil.getInt(jo, "specify_flag"));
		bean.setPrimeCost(JSONUtil.getInt(jo, "prime_cost"));
		bean.setPrimeCostValue(JSONUtil.getFloat(jo, "prime_cost_value"));
		
		JSONArray ja = JSONUtil.getJSONArray(jo, "bonus_list");
		// When bonus_list is absent, setBonusList is never called, so the bean keeps whatever list
		// it was constructed with.
		if(ja != null){
			List<Bonus> bonuseList = new ArrayList<Bonus>();
			for(int i=0; i<ja.length(); i++){
				JSONObject joBonuse = JSONUtil.getJSONObjectAt(ja, i);
				Bonus bonusBean = parseMassgaeItemBeanBonus(joBonuse);
				bonuseList.add(bonusBean);
			}
			bean.setBonusList(bonuseList);
		}
		
		return bean;
	}
	
	/**
	 * Maps one bonus_list element key by key. The keys match deparseBonusToJson, so a bonus
	 * survives a parse and deparse round trip.
	 */
	public static Bonus parseMassgaeItemBeanBonus(JSONObject jo){
		Bonus bean = new Bonus();
		bean.setRoleName(JSONUtil.getString(jo,"role_name"));
		bean.setLabourCutFlag(JSONUtil.getInt(jo,"labour_cut_flag"));
		bean.setSellCutFlag(JSONUtil.getInt(jo,"sell_cut_flag"));
		bean.setLabourCutSpecifyFlag(JSONUtil.getInt(jo,"labour_cut_specify_flag"));
		bean.setSellCutSpecifyFlag(JSONUtil.getInt(jo,"sell_cut_specify_flag"));
		bean.setLabourCut(JSONUtil.getFloat(jo,"labour_cut"));
		bean.setLabourCutSpecify(JSONUtil.getFloat(jo,"labour_cut_specify"));
		bean.setSellCut(JSONUtil.getFloat(jo,"sell_cut"));
		bean.setSellCutSpecify(JSONUtil.getFloat(jo,"sell_cut_specify"));
		bean.setLabourAchievementFlag(JSONUtil.getInt(jo,"labour_achievement_flag"));
		bean.setLabourAchievement(JSONUtil.getFloat(jo,"labour_achievement"));
		bean.setSellAchievementFlag(JSONUtil.getInt(jo,"sell_achievement_flag"));
		bean.setSellAchievement(JSONUtil.getFloat(jo,"sell_achievement"));	
		return bean;
	}
	
	
	/**
	 * A null array yields null and an empty array an empty list. Each element goes through
	 * parseMassageItemBean, including its nested bonus list.
	 */
	public static List<MassageItemBean> parseMassageItemBeanList(JSONArray ja){
		List<MassageItemBean> beanList = null;
		if(ja == null){
			beanList = null;
		}else{
			beanList = new ArrayList<MassageItemBean>();
			for(int i=0; i<ja.length(); i++){
				JSONObject jo = JSONUtil.getJSONObjectAt(ja, i);
				MassageItemBean bean = parseMassageItemBean(jo);
				beanList.add(bean);
			}
		}
		return beanList;
	}
	
	/**
	 * Inverse of parseMassageItemBean: writes the same ten scalar keys and, when the bean has a
	 * bonus list, a bonus_list array built element by element with deparseBonusToJson.
	 */
	public static JSONObject deparseMassageItemToJson(MassageItemBean bean){
		JSONObject jo = new JSONObject();
		try {
			jo.put("massage_id", bean.getMassageId());
			jo.put("massage_name", bean.getMassageName());
			jo.put("massage_img_url", bean.getMassageImgUrl());
			jo.put("massage_time", bean.getMassageTime());
			jo.put("massage_price", bean.getMassagePrice());
			jo.put("sell_flag", bean.getSellFlag());
			jo.put("staff_num", bean.getStaffNum());
			jo.put("specify_flag", bean.getSpecifyFlag());
			jo.put("prime_cost", bean.getPrimeCost());
			jo.put("prime_cost_value", bean.getPrimeCostValue());
			
			// Leaving the key out for a null list matches parseMassageItemBean, which skips
			// setBonusList when bonus_list is missing.
			if(bean.getBonusList() != null){
				JSONArray jsonArray = new JSONArray();
				for(Bonus bonus : bean.getBonusList()){
					jsonArray.put(deparseBonusToJson(bonus));
				}
				jo.put("bonus_list", jsonArray);
			}
		} catch (JSONException e) {
			// A JSONException stops the remaining puts but is only printed. The object is still
			// returned, holding the keys put before the failure.
			e.printStackTrace();
		}
		return jo;
	}
	/**
	 * Helper for deparseMassageItemToJson. On a JSONException it returns the partly filled object
	 * in the same way.
	 */
	private static JSONObject deparseBonusToJson(Bonus bonus){
		JSONObject jo = new JSONObject();
		try {
			jo.put("role_name", bonus.getRoleName());
			jo.put("labour_cut_flag", bonus.getLabourCutFlag());
			jo.put("sell_cut_flag", bonus.getSellCutFlag());
			jo.put("labour_cut_specify_flag", bonus.getLabourCutSpecifyFlag());
			jo.put("sell_cut_specify_flag", bonus.getSellCutSpecifyFlag());
			jo.put("labour_cut", bonus.getLabourCut());
			jo.put("labour_cut_specify", bonus.getLabourCutSpecify());
			jo.put("sell_cut", bonus.getSellCut());
			jo.put("sell_cut_specify", bonus.getSellCutSpecify());
			jo.put("labour_achievement_flag", bonus.getLabourAchievementFlag());
			jo.put("labour_achievement", bonus.getLabourAchievement());
			jo.put("sell_achievement_flag", bonus.getSellAchievementFlag());
			jo.put("sell_achievement", bonus.getSellAchievement());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}
	
	/**
	 * JavaBeans to JSONData
	 * @param bean
	 * @return
	 */
	public static JSONObject deparseProductItemToJson(ProductItemBean bean){
		// Writes the eight keys that parseProductItemBean reads, with the same names and in the
		// same order.
		JSONObject jo = new JSONObject();
		try {
			jo.put("product_id", bean.getProductId());
			jo.put("product_name", bean.getProductName());
			jo.put("product_img_url", bean.getProductImgUrl());
			jo.put("product_company", bean.getProductCompany());
			jo.put("product_net", bean.getProductNet());
			jo.put("product_price", bean.getProductPrice());
			jo.put("item_draw_type", bean.getItemDrawType());
			jo.put("item_percentage", bean.getItemPercentage());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}
	
	/**
	 * Writes the bean under the product_* keys rather than extra_name and extra_charge, and leaves
	 * out card, item_flag and surcharge_name. The result therefore matches parseProductItemBean's
	 * layout, not parseSurItemBean's.
	 */
	public static JSONObject deparseSurchargeItemToJson(SurchargeItemBean bean){
		JSONObject jo = new JSONObject();
		try {
			jo.put("product_id", bean.getProductId());
			jo.put("product_name", bean.getProductName());
			jo.put("product_img_url", bean.getProductImgUrl());
			jo.put("product_company", bean.getProductCompany());
			jo.put("product_net", bean.getProductNet());
			jo.put("product_price", bean.getProductPrice());
			jo.put("item_draw_type", bean.getItemDrawType());
			jo.put("item_percentage", bean.getItemPercentage());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}
}
