/*
 * Converts item selections between four forms: the order screen's map of ItemBean to count, stored
 * OrderDetailEntity rows, Card contents (through CardParseUtil) and OrderItem rows. The merge
 * methods fold one form into an existing OrderItem list. They match rows by item id and kind flag,
 * and card merges also match the present flag. Matched rows are updated in place and placed after
 * the newly created ones. Every method is static and keeps no state of its own, but several change
 * the beans, OrderItems and Card passed to them, so callers see those edits.
 */
package cn.oblevio.shop.entity;

import cn.oblevio.shop.entity.order.SurchargeItemBean;
import cn.oblevio.shop.utils.CardParseUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 将ItemBean相互转换的工具类
 */
public class ItemBeanConvertUtil {
	/**
	 * 将ItemBean转为OrderItem
	 * 
	 * @param itemBeanCountMap
	 * @return
	 */
	public static List<OrderItem> toOrderItemList(
			Map<ItemBean, Integer> itemBeanCountMap) {

		// Rows come out in the map's iteration order, which a HashMap does not fix, so the row
		// order can differ from the order of selection.
		ArrayList<OrderItem> orderItemList = new ArrayList<OrderItem>();

		// 点击开单时 已经选中的项目 信息 格式转换
		Iterator<Map.Entry<ItemBean, Integer>> it = itemBeanCountMap.entrySet()
				.iterator();
		while (it.hasNext()) {
			Map.Entry<ItemBean, Integer> entry = it.next();

			ItemBean bean = entry.getKey();
			Integer count = entry.getValue();

			// The count is unboxed here, so a map entry with a null count throws
			// NullPointerException.
			orderItemList.add(toOrderItem(bean, count.intValue()));
		}

		return orderItemList;
	}
	
	/**
	 * 将ItemBean转为OrderItem
	 * 
	 * @param itemBeanCountMap
	 * @return
	 */
	public static List<OrderItem> toOrderItemList(
			Map<ItemBean, Integer> itemBeanCountMap, OrderDetailEntity entity, BonusInfoBean bonusInfoBean) {

		ArrayList<OrderItem> orderItemList = new ArrayList<OrderItem>();

		// 点击开单时 已经选中的项目 信息 格式转换
		Iterator<Map.Entry<ItemBean, Integer>> it = itemBeanCountMap.entrySet()
				.iterator();
		while (it.hasNext()) {
			Map.Entry<ItemBean, Integer> entry = it.next();

			ItemBean bean = entry.getKey();
			Integer count = entry.getValue();

			// Same walk as the one-argument version, but each row also takes the order money from
			// entity, and massage beans get their bonus list from bonusInfoBean.
			orderItemList.add(toOrderItem(bean, count.intValue(), entity, bonusInfoBean));
		}

		return orderItemList;
	}
	
	/**
	 * 将OrderDetailEntity转为Map<ItemBean, Integer>
	 * 
	 * @param entity
	 * @param bonusInfoBean
	 * @return
	 */
	public static Map<ItemBean, Integer> toItemBeanMap(OrderDetailEntity entity, BonusInfoBean bonusInfoBean) {

		Map<ItemBean, Integer> map = new HashMap<ItemBean, Integer>();
		// The flag picks the bean kind: 0 builds a massage bean, 1 a product bean and 4 a
		// surcharge bean. Any other flag returns an empty map.
		if (entity.getFlag() == 0) {
			MassageItemBean mBean = new MassageItemBean();
			mBean.setMassageId(entity.getItem_id());
			mBean.setMassagePrice(entity.getItem_price());
			mBean.setMassageName(entity.getItem_name());
			// Each Bonus is copied field by field into a new list, so later edits to the bean's
			// bonus entries leave bonusInfoBean's entries untouched.
			List<Bonus> bonusList = new ArrayList<Bonus>();
			List<Bonus> list = bonusInfoBean.getBonusList();
			listToBonusList(bonusList, list);
			mBean.setBonusList(bonusList);
			mBean.setPrimeCost(bonusInfoBean.getPrimeCost());
			mBean.setPrimeCostValue(bonusInfoBean.getPrimeCostValue());
			mBean.setSellFlag(bonusInfoBean.getSellFlag());
			mBean.setSpecifyFlag(bonusInfoBean.getSpecifyFlag());
			mBean.setStaffNum(bonusInfoBean.getStaffNum());
			// The map always holds at most one entry, keyed by the new bean, with the entity's num
			// as its count.
			map.put(mBean, entity.getNum());
		}
		else if (entity.getFlag() == 1) {
			ProductItemBean pBean = new ProductItemBean();
			pBean.setProductId(entity.getItem_id());
			pBean.setProductPrice(entity.getItem_price());
			pBean.setProductName(entity.getItem_name());
			pBean.setItemDrawType(entity.getItem_draw_type());
			pBean.setItemPercentage(entity.getItem_percentage());
			map.put(pBean, entity.getNum());
		}
		else if (entity.getFlag() == 4) {
			SurchargeItemBean sBean = new SurchargeItemBean();
			sBean.setSurcharge_name(entity.getItem_name());
			sBean.setPrice(entity.getItem_price());
			sBean.setItem_id(entity.getItem_id());
			map.put(sBean, entity.getNum());
		}
		
		return map;
	}
	
	/**
	 * Appends one new Bonus per entry of list, copying the role name and the labour and sell cut
	 * values and flags. A null list throws.
	 */
	private static void listToBonusList(List<Bonus> bonusList, List<Bonus> list) {
		for (int i = 0; i < list.size(); i++) {
			Bonus bonus = list.get(i);
			Bonus bonu = new Bonus();
			bonu.setLabourCut(bonus.getLabourCut());
			bonu.setLabourCutFlag(bonus.getLabourCutFlag());
			bonu.setLabourCutSpecify(bonus.getLabourCutSpecify());
			bonu.setLabourCutSpecifyFlag(bonus.getLabourCutSpecifyFlag());
			bonu.setRoleName(bonus.getRoleName());
			bonu.setSellCut(bonus.getSellCut());
			bonu.setSellCutFlag(bonus.getSellCutFlag());
			bonu.setSellCutSpecify(bonus.getSellCutSpecify());
			bonu.setSellCutSpecifyFlag(bonus.getSellCutSpecifyFlag());
			bonusList.add(bonu);
		}
		
	}

	/**
	 * 将 itemBean 转为OrderItem
	 * 
	 * @param bean
	 * @param count
	 * @return
	 */
	public static OrderItem toOrderItem(ItemBean bean, int count) {
		OrderItem item = new OrderItem();
		// The three instanceof checks are independent. A bean of none of these types yields an
		// OrderItem holding only its defaults, and the flag comes from the bean's own getType.
		if (bean instanceof MassageItemBean) {
			MassageItemBean mBean = (MassageItemBean) bean;
			item.setItem_name(mBean.getMassageName());
			item.setItem_flag(mBean.getType());
			item.setItem_id(mBean.getId());
			item.setNum(count);
			item.setPrice(mBean.getMassagePrice());
			
			item.setItemBean(bean);
		}

		if (bean instanceof ProductItemBean) {
			ProductItemBean pBean = (ProductItemBean) bean;
			item.setItem_name(pBean.getProductName());
			item.setItem_flag(pBean.getType());
			item.setItem_id(pBean.getId());
			item.setNum(count);
			item.setPrice(pBean.getProductPrice());

			item.setItemBean(bean);
		}

		if (bean instanceof SurchargeItemBean) {
			SurchargeItemBean pBean = (SurchargeItemBean) bean;
			item.setItem_name(pBean.getProductName());
			item.setItem_flag(pBean.getType());
			item.setItem_id(pBean.getId());
			item.setNum(count);
			item.setPrice(pBean.getProductPrice());

			item.setItemBean(bean);

			// A surcharge row carries its name twice, as the item name and as the surcharge name.
			item.setSurcharge_name(pBean.getProductName());
		}

		return item;
	}
	
	/**
	 * 将 itemBean 转为OrderItem
	 * 
	 * @param bean
	 * @param count
	 * @param entity
	 * @param bonusInfoBean
	 * @return
	 */
	public static OrderItem toOrderItem(ItemBean bean, int count, OrderDetailEntity entity, BonusInfoBean bonusInfoBean) {
		OrderItem item = new OrderItem();
		if (bean instanceof MassageItemBean) {
			MassageItemBean mBean = (MassageItemBean) bean;
			item.setItem_name(mBean.getMassageName());
			// Unlike the two-argument version, the flag is fixed per kind (massage 0, product 1,
			// surcharge 2) instead of read from getType.
			item.setItem_flag(0);
			item.setItem_id(mBean.getId());
			item.setNum(count);
			item.setPrice(mBean.getMassagePrice());
			((MassageItemBean) bean).setBonusList(bonusInfoBean.getBonusList());
			item.setItemBean(bean);
			item.setOrder_money(entity.getOrder_money());
		}

		if (bean instanceof ProductItemBean) {
			ProductItemBean pBean = (ProductItemBean) bean;
			item.setItem_name(pBean.getProductName());
			item.setItem_flag(1);
			item.setItem_id(pBean.getId());
			item.setNum(count);
			item.setPrice(pBean.getProductPrice());

			item.setItemBean(bean);
			
			item.setOrder_money(entity.getOrder_money());
		}

		if (bean instanceof SurchargeItemBean) {
			SurchargeItemBean pBean = (SurchargeItemBean) bean;
			item.setItem_name(pBean.getProductName());
			item.setItem_flag(2);
			item.setItem_id(pBean.getId());
			item.setNum(count);
			// The surcharge price is read from the stored entity row, not from the bean.
			item.setPrice(entity.getItem_price());

			item.setItemBean(bean);

			item.setSurcharge_name(pBean.getProductName());
			
			item.setOrder_money(entity.getOrder_money());
		}

		return item;
	}
	
	// ////////// 卡项转 itemBean /////////////////////

	/**
	 * 将 卡项转为相应的 OrderItemList
	 * 
	 * @param card
	 * @return
	 */
	public static List<OrderItem> toOrderItemList(Card card) {
		// Rows are appended in a fixed order: massage, off-card massage, product, off-card
		// product, surcharge, then count card. A null or empty list from CardParseUtil adds
		// nothing.
		List<OrderItem> orderItemList = new ArrayList<OrderItem>();

		List<Card.ItemBean> massageList = CardParseUtil
				.getSelectedMassageList(card);
		List<Card.ItemBean> offMassageList = CardParseUtil
				.getSelectedOffMassageList(card);
		List<Card.ItemBean> productList = CardParseUtil
				.getSelectedProductList(card);
		List<Card.ItemBean> offProductList = CardParseUtil
				.getSelectedOffProductList(card);
		List<Card.ItemBean> surList = CardParseUtil.getSelectedSurList(card);
		List<Card.ItemBean> countCardList = CardParseUtil
				.getSelectedCardList(card);

		if (massageList != null && massageList.size() > 0) {
			for (Card.ItemBean bean : massageList) {
				orderItemList.add(toOrderItem(card, bean, true, 0));
			}
		}
		if (offMassageList != null && offMassageList.size() > 0) {
			for (Card.ItemBean bean : offMassageList) {
				// Flags 4 and 5 reach toOrderItem, which stores them as 0 and 1 but still uses the
				// original value for the discount and total rules.
				orderItemList.add(toOrderItem(card, bean, true, 4));
			}
		}
		if (productList != null && productList.size() > 0) {
			for (Card.ItemBean bean : productList) {
				orderItemList.add(toOrderItem(card, bean, false, 1));
			}
		}
		if (offProductList != null && offProductList.size() > 0) {
			for (Card.ItemBean bean : offProductList) {
				orderItemList.add(toOrderItem(card, bean, true, 5));
			}
		}
		if (surList != null && surList.size() > 0) {
			for (Card.ItemBean bean : surList) {
				orderItemList.add(toOrderItem(card, bean, false, 2));
			}
		}
		if (countCardList != null && countCardList.size() > 0) {
			for (Card.ItemBean bean : countCardList) {
				orderItemList.add(toOrderItem(card, bean, false, 3));
			}
		}

		return orderItemList;
	}
	
	/**
	 * 将 卡项转为相应的 OrderItemList
	 * 
	 * @param card
	 * @param entity
	 * @return
	 */
	public static List<OrderItem> toOrderItemList(Card card, OrderDetailEntity entity) {
		// Only the list that matches the entity's flag is used: 0 massage, 1 product, 4 surcharge,
		// 6 count card. Any other flag returns an empty list.
		List<OrderItem> orderItemList = new ArrayList<OrderItem>();

		List<Card.ItemBean> massageList = CardParseUtil
				.getSelectedMassageList(card, entity);
		CardParseUtil.getSelectedOffMassageList(card, entity);
		List<Card.ItemBean> productList = CardParseUtil
				.getSelectedProductList(card, entity);
		List<Card.ItemBean> surList = CardParseUtil.getSelectedSurList(card, entity);
		List<Card.ItemBean> countCardList = CardParseUtil
				.getSelectedCountCardList(card, entity);

		if (entity.getFlag() == 0) {
			if (massageList != null && massageList.size() > 0) {
				for (Card.ItemBean bean : massageList) {
					orderItemList.add(toOrderItem(card, bean, true, 0));
				}
			}
		} else if(entity.getFlag() == 1) {
			if (productList != null && productList.size() > 0) {
				for (Card.ItemBean bean : productList) {
					orderItemList.add(toOrderItem(card, bean, false, 1));
				}
			}
		} else if(entity.getFlag() == 4) {
			if (surList != null && surList.size() > 0) {
				for (Card.ItemBean bean : surList) {
					orderItemList.add(toOrderItem(card, bean, false, 2));
				}
			}
		} else if(entity.getFlag() == 6) {
			if (countCardList != null && countCardList.size() > 0) {
				for (Card.ItemBean bean : countCardList) {
					orderItemList.add(toOrderItem(card, bean, false, 3));
				}
			}
		}
		
		return orderItemList;
	}

	/**
	 * 将 ItemBean 转为 OrderItem
	 * 
	 * @param bean
	 * @return
	 */
	public static OrderItem toOrderItem(Card card, Card.ItemBean bean,
			boolean isMassage, int item_flag) {
		// Builds one OrderItem from a card entry. The card's name, id, left count and money are
		// copied onto every row, and both the card and the entry stay attached to it.
		OrderItem item = new OrderItem();

		item.setItem_name(bean.itemName);
		item.setItem_flag(item_flag);
		// Flags 4 and 5 are stored as 0 and 1. The item_flag parameter, not the stored flag,
		// drives the discount and totals below.
		if (item_flag == 4) {
			item.setItem_flag(0);
		}
		if (item_flag == 5) {
			item.setItem_flag(1);
		}
		item.setItem_id(bean.itemId);
		item.setNum(bean.count);
		item.setPrice(bean.itemPrice);

		// Flags 2, 3 and 5 get a discount of 10, the value that means full price on the tenths
		// scale used below. Other flags take the entry's itemNum, so 8 stands for 80 percent.
		if (item_flag == 2 || item_flag == 3 || item_flag == 5) {
			item.setDiscount(10);
		} else {
			item.setDiscount(bean.itemNum);
		}

		item.setIs_present(bean.ifPreferential);

		item.setCard_name(card.cardName);
		item.setCard_id(card.cardId);
		item.setCard_num(card.leftNum);
		item.setCard_price(card.cardMoney);

		item.setC_itemBean(bean);
		item.setCard(card);

		// The parent id is looked up from the card by CardParseUtil for the given entry.
		item.setItem_parent_id(CardParseUtil.getItemBeanParentId(card, bean));

		if (item_flag == 2 || item_flag == 3) {
			// For flags 2 and 3 the total is count times price; a count of 3 at price 20 gives 60.
			// For every other flag it is scaled by itemNum/10; a count of 2 at price 50 with
			// itemNum 8 gives 2*50*8/10 = 80.0.
			item.setTotalPro(bean.count * bean.itemPrice);
			item.setTol_not_given_price(bean.count * bean.itemPrice);
		} else {
			// 需要计算总金额
			item.setTotalPro(bean.count * bean.itemPrice * bean.itemNum / 10.f);
			item.setTol_not_given_price(bean.count * bean.itemPrice * bean.itemNum / 10.f);
		}

		// The whole amount is booked as not given; the given part starts at zero.
		item.setTol_given_price(0);

		// Count-card rows also carry the opening card type id and the SMS fee from the entry.
		if (item_flag == 3) {
			item.setOpen_card_type_id(bean.open_card_type_id);
			item.setCard_sms_fee(bean.sms_price);
		}
		return item;
	}

	/**
	 * Writes an edited row back into a card entry, overwriting its name, id, count, price,
	 * discount (as itemNum) and present flag.
	 */
	private static void mergeOrderItemIntoCardItemBean(OrderItem orderItem,
			Card.ItemBean bean) {
		bean.itemName = orderItem.getItem_name();
		bean.itemId = orderItem.getItem_id();
		bean.count = orderItem.getNum();
		bean.itemPrice = orderItem.getPrice();
		bean.itemNum = orderItem.getDiscount();
		bean.ifPreferential = orderItem.getIs_present();
	}

	/**
	 * orderItem转为itemBen
	 * 
	 * @param orderItemList
	 * @return
	 */
	public static HashMap<ItemBean, Integer> toItemBeanFromOrderItemList(
			List<OrderItem> orderItemList) {

		// A null list returns null rather than an empty map. Rows whose beans are equal as map
		// keys collapse into one entry that keeps the last row's num.
		HashMap<ItemBean, Integer> itemCountMap = null;
		if (orderItemList == null) {
			itemCountMap = null;
		} else {
			itemCountMap = new HashMap<ItemBean, Integer>();
			for (OrderItem item : orderItemList) {
				itemCountMap.put(item.getItemBean(), item.getNum());
			}
		}

		return itemCountMap;
	}

	/**
	 * 用orderItem mergeInto 卡片
	 * 
	 * @param card
	 * @param orderItemList
	 */
	public static void mergeOrderItemIntoCard(Card card,
			List<OrderItem> orderItemList) {

		// If the card or the list is null, nothing changes.
		if (card != null && orderItemList != null) {

			for (OrderItem orderItem : orderItemList) {
				List<Card.ItemTree> treeList = null;
				// The flag picks the tree: 0 massage, 4 off-card massage, 3 count card, 5 off-card
				// product. Every other flag, including 1 and 2, searches productTree. A null tree
				// list throws.
				if (orderItem.getItem_flag() == 0) {
					treeList = card.massageTree;
				} else if (orderItem.getItem_flag() == 4) {
					treeList = card.offCardMassageTree;
				} else if (orderItem.getItem_flag() == 3) {
					treeList = card.countCardTree;
				} else if (orderItem.getItem_flag() == 5) {
					treeList = card.offProductTree;
				} else {
					treeList = card.productTree;
				}

				for (Card.ItemTree tree : treeList) {
					// In a type-0 tree, every bean with the same id and present flag is
					// overwritten, so duplicates all change. Any other tree is itself the entry,
					// and it also needs an equal name; a null tree name throws.
					if (tree.type == 0) {
						for (Card.ItemBean bean : tree.beanList) {

							if (bean.itemId == orderItem.getItem_id()
									&& bean.ifPreferential == orderItem
											.getIs_present()) {
								mergeOrderItemIntoCardItemBean(orderItem, bean);
							}
						}
					} else {
						// 这里多判断了项目名称相等
						if (tree.itemId == orderItem.getItem_id()
								&& tree.ifPreferential == orderItem
										.getIs_present()
								&& tree.itemName.equals(orderItem.getItem_name())) {
							mergeOrderItemIntoCardItemBean(orderItem, tree);
						}
					}
				}

			}

		}

	}
	
	/**
	 * 将已经存在的商品合并入列表
	 * 
	 * @param itemBeanCountMap
	 * @param orderItemList
	 * @return
	 */
	public static List<OrderItem> mergeItemBeanMapIntoOrderItemList(
			Map<ItemBean, Integer> itemBeanCountMap, List<OrderItem> orderItemList) {
		
		// A null map returns the list unchanged, and a null list returns null.
		if (itemBeanCountMap != null) {
			if (orderItemList == null) {
				orderItemList = null;
			} else {
				List<OrderItem> resultList = new ArrayList<OrderItem>();
				List<OrderItem> oldOrderList = new ArrayList<OrderItem>();
				// 点击开单时 已经选中的项目 信息 格式转换
				Iterator<Map.Entry<ItemBean, Integer>> it = itemBeanCountMap.entrySet().iterator();
				while(it.hasNext()) {
					Map.Entry<ItemBean, Integer> entry = it.next();
					
					ItemBean bean = entry.getKey();
					int count = entry.getValue().intValue();
					
					boolean isItemExist = false;
					for (OrderItem item : orderItemList) {
						// The first row with the same id and a flag equal to the bean's type is
						// updated in place; later rows with the same key are not touched.
						if (item.getItem_id() == bean.getId() && item.getItem_flag() == bean.getType()) {
							mergeItemBeanIntoOrderItem(bean, item, count);
							isItemExist = true;
							oldOrderList.add(item);
							break;
						}
					}
					
					if (isItemExist == false) {
						// Beans with no matching row become new rows built from the bean and its
						// count.
						resultList.add(toOrderItem(bean, count));
					}
					
				}
				// New rows come first, then the updated ones. Existing rows that no map entry
				// matched are dropped: a list [A, B] with a map {A: 2, C: 1} becomes [C, A with
				// num 2].
				resultList.addAll(oldOrderList);
				orderItemList = resultList;
			}
		}
		
		return orderItemList;
	}
	
	/**
	 * The matched row takes the new bean's name, id, flag, price and count. The new bean first
	 * inherits the old bean's add flag, so a row with a null bean throws.
	 */
	private static void mergeItemBeanIntoOrderItem(ItemBean bean, OrderItem item, int count) {
		if (bean != null && item != null) {
			if (bean instanceof MassageItemBean) {
				MassageItemBean mBean = (MassageItemBean) bean;
				item.setItem_name(mBean.getMassageName());
				item.setItem_flag(mBean.getType());
				item.setItem_id(mBean.getId());
				item.setNum(count);
				item.setPrice(mBean.getMassagePrice());
				bean.setAdd(item.getItemBean().isAdd());
				item.setItemBean(bean);
			}

			if (bean instanceof ProductItemBean) {
				ProductItemBean pBean = (ProductItemBean) bean;
				item.setItem_name(pBean.getProductName());
				item.setItem_flag(pBean.getType());
				item.setItem_id(pBean.getId());
				item.setNum(count);
				item.setPrice(pBean.getProductPrice());
				bean.setAdd(item.getItemBean().isAdd());
				item.setItemBean(bean);
			}

			if (bean instanceof SurchargeItemBean) {
				SurchargeItemBean pBean = (SurchargeItemBean) bean;
				item.setItem_name(pBean.getProductName());
				item.setItem_flag(pBean.getType());
				item.setItem_id(pBean.getId());
				item.setNum(count);
				item.setPrice(pBean.getProductPrice());
				bean.setAdd(item.getItemBean().isAdd());
				item.setItemBean(bean);
			}
		}
	}
	
	
	
	

	/**
	 * 将要扣除的卡内容合并进list列表 合并标准为 项目id、类型 和 是否赠送
	 * 
	 * @param card
	 * @param orderItemList
	 * @return
	 */
	public static List<OrderItem> mergeCardIntoOrderItemList(Card card,
			List<OrderItem> orderItemList) {

		// If the card or the list is null, the list is returned as given.
		List<OrderItem> resultList = orderItemList;
		if (card != null && orderItemList != null) {

			List<Card.ItemBean> massageList = CardParseUtil
					.getSelectedMassageList(card);
			List<Card.ItemBean> productList = CardParseUtil
					.getSelectedProductList(card);
			List<Card.ItemBean> offMassageList = CardParseUtil
					.getSelectedOffMassageList(card);
			List<Card.ItemBean> surList = CardParseUtil.getSelectedSurList(card);
			List<Card.ItemBean> countCardList = CardParseUtil
					.getSelectedCardList(card);

			// Rebuilds the list the same way as the map merge. Each selected card entry updates
			// the first row with the same id, a fixed flag per kind and the same present flag, or
			// else becomes a new row. Existing rows that no entry matched are left out.
			resultList = new ArrayList<OrderItem>();
			List<OrderItem> oldList = new ArrayList<OrderItem>();

			// 替换原来的
			if (massageList != null) {
				for (Card.ItemBean bean : massageList) {
					boolean isExist = false;
					for (OrderItem item : orderItemList) {

						if (bean.itemId == item.getItem_id()
								&& item.getItem_flag() == 0
								&& item.getIs_present() == bean.ifPreferential) {
							mergeCardItemBeanIntoOrderItem(bean, item);
							isExist = true;
							oldList.add(item);
							break;
						}
					}

					if (isExist == false) {
						resultList.add(toOrderItem(card, bean, true, 0));
					}
				}
			}

			if (productList != null) {
				for (Card.ItemBean bean : productList) {
					boolean isExist = false;
					for (OrderItem item : orderItemList) {

						if (bean.itemId == item.getItem_id()
								&& item.getItem_flag() == 1
								&& item.getIs_present() == bean.ifPreferential) {
							mergeCardItemBeanIntoOrderItem(bean, item);
							isExist = true;
							oldList.add(item);
							break;
						}
					}

					if (isExist == false) {
						resultList.add(toOrderItem(card, bean, false, 1));
					}
				}
			}

			if (surList != null) {
				for (Card.ItemBean bean : surList) {
					boolean isExist = false;
					for (OrderItem item : orderItemList) {

						if (bean.itemId == item.getItem_id()
								&& item.getItem_flag() == 2
								&& item.getIs_present() == bean.ifPreferential) {
							mergeCardItemBeanIntoOrderItem(bean, item);
							isExist = true;
							oldList.add(item);
							break;
						}
					}

					if (isExist == false) {
						resultList.add(toOrderItem(card, bean, false, 2));
					}
				}
			}
			if (offMassageList != null) {
				for (Card.ItemBean bean : offMassageList) {
					boolean isExist = false;
					for (OrderItem item : orderItemList) {

						if (bean.itemId == item.getItem_id()
								&& item.getItem_flag() == 4
								&& item.getIs_present() == bean.ifPreferential) {
							mergeCardItemBeanIntoOrderItem(bean, item);
							isExist = true;
							oldList.add(item);
							break;
						}
					}

					if (isExist == false) {
						// New off-card massage rows go through toOrderItem with flag 4, which
						// stores them with flag 0.
						resultList.add(toOrderItem(card, bean, false, 4));
					}
				}
			}
			if (countCardList != null) {
				for (Card.ItemBean bean : countCardList) {
					boolean isExist = false;
					for (OrderItem item : orderItemList) {

						if (bean.itemId == item.getItem_id()
								&& item.getItem_flag() == 3
								&& item.getIs_present() == bean.ifPreferential) {
							mergeCardItemBeanIntoOrderItem(bean, item);
							isExist = true;
							oldList.add(item);
							break;
						}
					}

					if (isExist == false) {
						resultList.add(toOrderItem(card, bean, false, 3));
					}
				}
			}
			// 剩下的加上去
			resultList.addAll(oldList);

		}

		return resultList;
	}

	/**
	 * Only the name, id, count, price, discount and present flag are refreshed; the card fields
	 * and totals set when the row was created stay as they were.
	 */
	private static void mergeCardItemBeanIntoOrderItem(Card.ItemBean bean,
			OrderItem item) {
		item.setItem_name(bean.itemName);
		item.setItem_id(bean.itemId);
		item.setNum(bean.count);
		item.setPrice(bean.itemPrice);
		item.setDiscount(bean.itemNum);
		item.setIs_present(bean.ifPreferential);
	}

	public static MassageItemBean Card_ItemBeanToMassageItemBean(
			OrderItem itemBean) {
		itemBean.getC_itemBean();

		MassageItemBean bean = new MassageItemBean();

		return bean;

	}

	public static ProductItemBean Card_ItemBeanToProductItemBean(
			OrderItem itemBean) {
		itemBean.getC_itemBean();

		ProductItemBean bean = new ProductItemBean();

		return bean;
	}

	public static SurchargeItemBean Card_ItemBeanToSurchargeItemBean(
			OrderItem itemBean) {
		itemBean.getC_itemBean();

		SurchargeItemBean bean = new SurchargeItemBean();

		return bean;
	}

}
