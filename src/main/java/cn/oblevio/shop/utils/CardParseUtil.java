/*
 * Turns server JSON into Card objects and then tracks which of the card's items the user has
 * picked, and how many. The parseCard overloads copy the card's scalar fields and pass each JSON
 * array to parseTreeList or parseCardTreeList. Those turn every array element into an ItemTree and
 * every element of its item_child array into an ItemBean in that tree's beanList. An integer code
 * passed down to parseItemBean chooses which JSON keys are read. The select methods then write
 * isSelected and count into the trees the Card holds, and the query, count, total and list methods
 * read that same state back. A card must therefore be parsed before any selection call, and its
 * picks persist across calls.
 */
package cn.oblevio.shop.utils;

import cn.oblevio.shop.entity.Card;
import cn.oblevio.shop.entity.Card.ItemBean;
import cn.oblevio.shop.entity.Card.ItemTree;
import cn.oblevio.shop.entity.OrderDetailEntity;
import cn.oblevio.shop.entity.OrderItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.duohuo.dhroid.net.JSONUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no fields of its own: all selection state lives in the Card argument. Two screens working
 * on the same Card instance therefore see each other's picks and counts.
 */
public class CardParseUtil {

    /**
     * Returns null when jo is null; otherwise returns a new Card. The massage and product trees
     * use codes 0 and 1, which reach the final else branch of parseItemBean, so their items read
     * the item_* keys and keep 0 or 1 as itemType. This overload does not read card_type,
     * left_money or left_given_money, so those fields keep whatever value a new Card starts with.
     */
    public static Card parseCard(JSONObject jo) {
        Card card = null;
        if (jo == null) {
            return card;
        }
        card = new Card();
        // Only the card name goes through EncodingConvertUtils; every other string field is stored
        // as JSONUtil returns it.
        card.cardName = EncodingConvertUtils.getInstance().convert(JSONUtil.getString(jo, "card_name"));
        card.cardId = JSONUtil.getInt(jo, "card_id");
        card.cardMoney = JSONUtil.getFloat(jo, "card_money");
        card.openType = JSONUtil.getInt(jo, "open_type");
        card.cardDate = JSONUtil.getString(jo, "card_date");
        card.leftNum = JSONUtil.getInt(jo, "left_num");
        card.cardOpenPrice = JSONUtil.getFloat(jo, "card_open_price");
        card.totalNum = JSONUtil.getInt(jo, "total_num");
        card.onceResult = JSONUtil.getFloat(jo, "once_result");
        card.nowTime = JSONUtil.getString(jo, "now_time");
        // The second argument is the parse code that parseItemBean switches on. Changing it from 0
        // or 1 would make the items read a different key set, and it would also change the
        // itemType value that getItemBeanParentId uses to choose a tree.
        card.massageTree = parseTreeList(JSONUtil.getJSONArray(jo, "massage_tree"), 0);
        card.productTree = parseTreeList(JSONUtil.getJSONArray(jo, "product_tree"), 1);

        return card;
    }


    /**
     * Fills the same fields as parseCard(JSONObject) and also reads card_type, left_money and
     * left_given_money. It returns null for a null object, and it leaves surTree, countCardTree
     * and the two add-on trees unset.
     */
    public static Card parseCard2(JSONObject jo) {
        Card card = null;
        if (jo == null) {
            return card;
        }
        card = new Card();
        card.cardName = EncodingConvertUtils.getInstance().convert(JSONUtil.getString(jo, "card_name"));
        card.cardId = JSONUtil.getInt(jo, "card_id");
        card.cardType = JSONUtil.getInt(jo, "card_type");
        card.cardMoney = JSONUtil.getFloat(jo, "card_money");
        card.openType = JSONUtil.getInt(jo, "open_type");
        card.cardDate = JSONUtil.getString(jo, "card_date");
        card.leftNum = JSONUtil.getInt(jo, "left_num");
        card.cardOpenPrice = JSONUtil.getFloat(jo, "card_open_price");

        card.totalNum = JSONUtil.getInt(jo, "total_num");
        card.onceResult = JSONUtil.getFloat(jo, "once_result");
        card.nowTime = JSONUtil.getString(jo, "now_time");
        card.left_money = JSONUtil.getFloat(jo, "left_money");
        card.left_given_money = JSONUtil.getFloat(jo, "left_given_money");
        card.leftNum = JSONUtil.getInt(jo, "left_num");
        card.totalNum = JSONUtil.getInt(jo, "total_num");
        card.massageTree = parseTreeList(JSONUtil.getJSONArray(jo, "massage_tree"), 0);
        card.productTree = parseTreeList(JSONUtil.getJSONArray(jo, "product_tree"), 1);

        return card;
    }

    /**
     * Adds the surTree, built from a separate array with code 2. Under that code each item takes
     * its id from the JSON key named after its position, and its name and price from extra_name
     * and extra_charge. A null joSur leaves surTree null, because parseTreeList returns null for a
     * null array. Null-guarded readers such as getSurSelectedCount then report 0.
     */
    public static Card parseCard(JSONObject jo, JSONArray joSur) {
        Card card = null;
        if (jo == null) {
            return card;
        }
        card = new Card();
        card.cardName = EncodingConvertUtils.getInstance().convert(JSONUtil.getString(jo, "card_name"));
        card.cardId = JSONUtil.getInt(jo, "card_id");
        card.cardMoney = JSONUtil.getFloat(jo, "card_money");
        card.openType = JSONUtil.getInt(jo, "open_type");
        card.cardType = JSONUtil.getInt(jo, "card_type");
        card.cardDate = JSONUtil.getString(jo, "card_date");
        card.leftNum = JSONUtil.getInt(jo, "left_num");
        card.cardOpenPrice = JSONUtil.getFloat(jo, "card_open_price");

        card.totalNum = JSONUtil.getInt(jo, "total_num");
        card.onceResult = JSONUtil.getFloat(jo, "once_result");
        card.nowTime = JSONUtil.getString(jo, "now_time");
        card.left_money = JSONUtil.getFloat(jo, "left_money");
        card.left_given_money = JSONUtil.getFloat(jo, "left_given_money");

        card.massageTree = parseTreeList(JSONUtil.getJSONArray(jo, "massage_tree"), 0);
        card.productTree = parseTreeList(JSONUtil.getJSONArray(jo, "product_tree"), 1);
        card.surTree = parseTreeList(joSur, 2);

        return card;
    }

    /**
     * Parses jo with code 4 and stores the result as the card's offCardMassageTree. Each entry
     * then reads the massage_* keys and has type 4, which the add-on loop in
     * selectCountCardMassageItem needs. For a null array it returns null without touching card.
     * For a non-null array, card must not be null.
     */
    public static List<ItemTree> parseCard(Card card, JSONArray jo) {
        List<ItemTree> list = null;
        if (jo == null) {
            return list;
        }
        card.offCardMassageTree = parseTreeList(jo, 4);

        return card.offCardMassageTree;
    }

    /**
     * Stores the parsed list in offProductTree using the code the caller supplies. Code 5 gives
     * the product_* key set and type 1, which the type-1 branches in selectProductItem and
     * getSelectedOffProductList match. Any code other than 2 to 5 falls back to the generic item_*
     * keys.
     */
    public static List<ItemTree> parseCard(Card card, JSONArray jo, int item_flag) {
        List<ItemTree> list = null;
        if (jo == null) {
            return list;
        }
        card.offProductTree = parseTreeList(jo, item_flag);

        return card.offProductTree;
    }

    /**
     * Writes offCardMassageTree like the (Card, JSONArray) overload, but with code 0. The entries
     * therefore read the generic item_* keys and take their type from the JSON "type" field
     * instead of being forced to 4.
     */
    public static List<ItemTree> parseCard(Card card, JSONArray jo, boolean ischangeOrder) {
        List<ItemTree> list = null;
        if (jo == null) {
            return list;
        }
        card.offCardMassageTree = parseTreeList(jo, 0);

        return card.offCardMassageTree;
    }


    /**
     * The most complete parse: it builds the massage, product and sur trees like the other
     * overloads, and also builds countCardTree from cardJo through parseCardTreeList with code 3.
     * A null cardJo leaves countCardTree null.
     */
    public static Card parseCard(JSONObject jo, JSONArray joSur, JSONArray cardJo) {
        Card card = null;
        if (jo == null) {
            return card;
        }
        card = new Card();
        card.cardName = EncodingConvertUtils.getInstance().convert(JSONUtil.getString(jo, "card_name"));
        card.cardId = JSONUtil.getInt(jo, "card_id");
        card.cardType = JSONUtil.getInt(jo, "card_type");
        card.cardMoney = JSONUtil.getFloat(jo, "card_money");
        card.openType = JSONUtil.getInt(jo, "open_type");
        card.cardDate = JSONUtil.getString(jo, "card_date");
        card.leftNum = JSONUtil.getInt(jo, "left_num");
        card.cardOpenPrice = JSONUtil.getFloat(jo, "card_open_price");

        card.totalNum = JSONUtil.getInt(jo, "total_num");
        card.onceResult = JSONUtil.getFloat(jo, "once_result");
        card.nowTime = JSONUtil.getString(jo, "now_time");
        card.left_money = JSONUtil.getFloat(jo, "left_money");
        card.left_given_money = JSONUtil.getFloat(jo, "left_given_money");

        card.massageTree = parseTreeList(JSONUtil.getJSONArray(jo, "massage_tree"), 0);
        card.productTree = parseTreeList(JSONUtil.getJSONArray(jo, "product_tree"), 1);
        card.surTree = parseTreeList(joSur, 2);

        // Code 3 makes each entry read the card_* keys and sets both type and itemType to 3.
        // getTotalSelectedCardCount filters on the first and getSelectedCardList on the second.
        card.countCardTree = parseCardTreeList(cardJo, 3);

        return card;
    }

    /**
     * Returns null for a null array. Otherwise it returns a list with one entry per array
     * position, in array order. When an element reaches parseCardItemTree as null, that method
     * returns null and the null is still added, so list indexes stay aligned with array indexes.
     */
    private static List<ItemTree> parseCardTreeList(JSONArray cardJo, int itemType) {
        List<ItemTree> result = null;
        if (cardJo == null) {
            return result;
        }
        result = new ArrayList<>();
        for (int i = 0; i < cardJo.length(); i++) {
            // The loop index i is passed on as j. Under code 2 it becomes the JSON key that itemId
            // is read from; other codes ignore it.
            ItemTree tmpTree = parseCardItemTree(JSONUtil.getJSONObjectAt(cardJo, i), itemType, i);
            result.add(tmpTree);
        }

        return result;
    }

    /**
     * Builds the node from the object's own fields first, then adds one child per item_child
     * element. Each child is parsed with the same code and the same parent index j. Under code 2,
     * a parent at position 2 and all of its children read their id from key "2". When item_child
     * is absent, beanList is not assigned here.
     */
    private static ItemTree parseCardItemTree(JSONObject jo, int itemType, int j) {
        ItemTree itemTree = null;
        if (jo == null) {
            return itemTree;
        }
        itemTree = new ItemTree(parseItemBean(jo, itemType, j));
        JSONArray jsonArray = JSONUtil.getJSONArray(jo, "item_child");
        List<ItemBean> beanList = null;
        if (jsonArray != null) {
            beanList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                ItemBean tmpBean = parseItemBean(JSONUtil.getJSONObjectAt(jsonArray, i), itemType, j);
                beanList.add(tmpBean);
            }
            itemTree.beanList = beanList;
        }
        return itemTree;
    }

    /**
     * Works the same way as parseCardTreeList: null for a null array, otherwise one entry per
     * element in order, including null entries for elements that reach parseItemTree as null.
     */
    private static List<ItemTree> parseTreeList(JSONArray jsonArray, int itemType) {
        List<ItemTree> result = null;
        if (jsonArray == null) {
            return result;
        }
        result = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            ItemTree tmpTree = parseItemTree(JSONUtil.getJSONObjectAt(jsonArray, i), itemType, i);
            result.add(tmpTree);
        }
        return result;
    }

    /**
     * Returns null for a null object; otherwise wraps the parsed bean in an ItemTree and fills
     * beanList from item_child. Every child gets the parent's code and index. The group-handling
     * loops in the select and list methods iterate beanList for type-0 nodes without a null check,
     * so such nodes rely on item_child being present.
     */
    private static ItemTree parseItemTree(JSONObject jo, int itemType, int j) {
        ItemTree itemTree = null;
        if (jo == null) {
            return itemTree;
        }

        itemTree = new ItemTree(parseItemBean(jo, itemType, j));
        JSONArray jsonArray = JSONUtil.getJSONArray(jo, "item_child");
        List<ItemBean> beanList = null;
        if (jsonArray != null) {
            beanList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                ItemBean tmpBean = parseItemBean(JSONUtil.getJSONObjectAt(jsonArray, i), itemType, j);
                beanList.add(tmpBean);
            }
            itemTree.beanList = beanList;
        }
        return itemTree;
    }

    /**
     * Maps one JSON object onto an ItemBean according to itemType. Code 2 marks sur items, 3 count
     * cards, 4 add-on massages and 5 add-on products. Any other code reads generic keys and takes
     * type from the JSON. The type field decides how selection code treats the node (0 is a group
     * whose children are picked, 1 is a node picked itself). The itemType field records the parse
     * code. Returns null for a null object.
     */
    private static ItemBean parseItemBean(JSONObject jo, int itemType, int j) {
        ItemBean bean = null;
        if (jo == null) {
            return bean;
        }
        bean = new ItemBean();
        if (itemType == 2) {
            bean.type = 2;
            // The id key is the decimal form of the element's position: j = 0 reads key "0", j = 4
            // reads key "4".
            bean.itemId = JSONUtil.getInt(jo, Integer.toString(j));
            bean.itemName = JSONUtil.getString(jo, "extra_name");
            bean.itemUrl = JSONUtil.getString(jo, "product_img_url");
            bean.itemPrice = JSONUtil.getFloat(jo, "extra_charge");
            bean.itemNum = JSONUtil.getFloat(jo, "item_num");
            bean.itemData = JSONUtil.getString(jo, "item_data");
            bean.itemDrawType = JSONUtil.getInt(jo, "item_draw_type");
            bean.itemPercentage = JSONUtil.getFloat(jo, "item_percentage");
            bean.ifPreferential = JSONUtil.getInt(jo, "if_preferential");
            bean.produceNetcontent = JSONUtil.getString(jo, "produce_netcontent");
            bean.productBrand = JSONUtil.getString(jo, "product_brand");
            bean.massageTime = JSONUtil.getInt(jo, "massage_time");
            bean.ifSell = JSONUtil.getInt(jo, "if_sell");
            bean.itemCode = JSONUtil.getString(jo, "item_code");
            // Codes 2 and 3 set type and itemType to the same number, so the sur and card total
            // and list methods can filter on either field.
            bean.itemType = 2;

        } else if (itemType == 3) {
            bean.type = 3;
            bean.itemId = JSONUtil.getInt(jo, "card_id");
            bean.itemName = JSONUtil.getString(jo, "card_name");
            bean.itemUrl = JSONUtil.getString(jo, "card_image_url");
            bean.itemPrice = JSONUtil.getFloat(jo, "card_price");
            bean.itemNum = JSONUtil.getFloat(jo, "item_num");
            bean.itemData = JSONUtil.getString(jo, "item_data");
            bean.itemDrawType = JSONUtil.getInt(jo, "item_draw_type");
            bean.itemPercentage = JSONUtil.getFloat(jo, "item_percentage");
            bean.ifPreferential = JSONUtil.getInt(jo, "if_preferential");
            bean.produceNetcontent = JSONUtil.getString(jo, "produce_netcontent");
            bean.productBrand = JSONUtil.getString(jo, "product_brand");
            bean.massageTime = JSONUtil.getInt(jo, "massage_time");
            bean.ifSell = JSONUtil.getInt(jo, "if_sell");
            bean.itemCode = JSONUtil.getString(jo, "item_code");
            bean.itemType = 3;
            // Count-card entries also carry card_type_id and sms_price, which the generic branch
            // never reads.
            bean.open_card_type_id = JSONUtil.getInt(jo, "card_type_id");
            bean.sms_price = JSONUtil.getFloat(jo, "sms_price");

        } else if (itemType == 4) {//加项服务
            bean.type = 4;
            bean.itemId = JSONUtil.getInt(jo, "massage_id");
            bean.itemName = JSONUtil.getString(jo, "massage_name");
            bean.itemUrl = JSONUtil.getString(jo, "massage_img_url");
            bean.itemPrice = JSONUtil.getFloat(jo, "massage_price");
            // Add-on massages get a fixed itemNum of 10 instead of a JSON value. The add-on loop
            // in selectCountCardMassageItem sets counts without comparing them to itemNum.
            bean.itemNum = 10;

            bean.itemData = JSONUtil.getString(jo, "item_data");
            bean.itemDrawType = JSONUtil.getInt(jo, "item_draw_type");
            bean.itemPercentage = JSONUtil.getFloat(jo, "item_percentage");
            bean.ifPreferential = JSONUtil.getInt(jo, "if_preferential");
            bean.produceNetcontent = JSONUtil.getString(jo, "produce_netcontent");
            bean.productBrand = JSONUtil.getString(jo, "product_brand");
            bean.massageTime = JSONUtil.getInt(jo, "massage_time");
            bean.ifSell = JSONUtil.getInt(jo, "if_sell");
            bean.itemCode = JSONUtil.getString(jo, "item_code");
            bean.itemType = 4;
            bean.staff_num = JSONUtil.getInt(jo, "staff_num");
            bean.open_card_type_id = JSONUtil.getInt(jo, "card_type_id");
            bean.sms_price = JSONUtil.getFloat(jo, "sms_price");

        } else if (itemType == 5) {//加项产品
            // type is 1, not 5, so the existing type-1 branches of selectProductItem and
            // getSelectedOffProductList handle each add-on product as a single selectable node.
            // itemType still records 5.
            bean.type = 1;
            bean.itemId = JSONUtil.getInt(jo, "product_id");
            bean.itemName = JSONUtil.getString(jo, "product_name");
            bean.itemUrl = JSONUtil.getString(jo, "product_img_url");
            bean.itemPrice = JSONUtil.getFloat(jo, "product_price");
            bean.itemNum = 10;

            bean.itemData = JSONUtil.getString(jo, "item_data");
            bean.itemDrawType = JSONUtil.getInt(jo, "item_draw_type");
            bean.itemPercentage = JSONUtil.getFloat(jo, "item_percentage");
            bean.ifPreferential = JSONUtil.getInt(jo, "if_preferential");
            // Net content and brand come from product_net and product_company here, while the
            // other branches read produce_netcontent and product_brand into the same fields.
            bean.produceNetcontent = JSONUtil.getString(jo, "product_net");
            bean.productBrand = JSONUtil.getString(jo, "product_company");
            bean.massageTime = JSONUtil.getInt(jo, "massage_time");
            bean.ifSell = JSONUtil.getInt(jo, "if_sell");
            bean.itemCode = JSONUtil.getString(jo, "item_code");
            bean.itemType = 5;
            bean.staff_num = JSONUtil.getInt(jo, "staff_num");
            bean.open_card_type_id = JSONUtil.getInt(jo, "card_type_id");
            bean.sms_price = JSONUtil.getFloat(jo, "sms_price");
        } else {
            // Only this branch takes type from the JSON. Whether a massage or product entry is
            // treated as a group (0) or a single item (1) is therefore decided by the server data.
            bean.type = JSONUtil.getInt(jo, "type");
            bean.itemId = JSONUtil.getInt(jo, "item_id");
            bean.itemName = JSONUtil.getString(jo, "item_name");
            bean.itemUrl = JSONUtil.getString(jo, "item_url");
            bean.itemPrice = JSONUtil.getFloat(jo, "item_price");
            bean.itemNum = JSONUtil.getFloat(jo, "item_num");
            bean.itemData = JSONUtil.getString(jo, "item_data");
            bean.itemDrawType = JSONUtil.getInt(jo, "item_draw_type");
            bean.itemPercentage = JSONUtil.getFloat(jo, "item_percentage");
            bean.ifPreferential = JSONUtil.getInt(jo, "if_preferential");
            bean.produceNetcontent = JSONUtil.getString(jo, "produce_netcontent");
            bean.productBrand = JSONUtil.getString(jo, "product_brand");
            bean.massageTime = JSONUtil.getInt(jo, "massage_time");
            bean.ifSell = JSONUtil.getInt(jo, "if_sell");
            bean.itemCode = JSONUtil.getString(jo, "item_code");
            // Stores the caller's code, so entries from parseCard's massage tree get 0 and those
            // from its product tree get 1. getItemBeanParentId uses this value to pick the tree it
            // searches.
            bean.itemType = itemType;
        }
        return bean;
    }

    /**
     * 选择疗程卡项目
     *
     * @param card
     * @param itemBean
     * @param count
     * @return -1 数量不够 0 设置成功
     */
    public static int selectSaveCardMassageItem(Card card, ItemBean itemBean, int count) {
        // Sets the picked count of one massage item and returns -1 when a preferential cap forbids
        // the change. A type-1 node that matches is updated itself. For a type-0 group, the
        // matching child gets the count and the group's own count moves by the same difference.
        // The group's count thus tracks the total picked across its children, and itemNum is the
        // cap for the whole group. resultCode is only ever set to -1, never back to 0, so one
        // refusal decides the return value.
        if (card == null || card.massageTree == null) {
            return 0;
        }
        List<ItemTree> massageTreeList = card.massageTree;
        int resultCode = 0;
        for (int index = 0; index < massageTreeList.size(); index++) {
            ItemTree itemTree = massageTreeList.get(index);
            // A type-1 node is compared with the requested bean directly; the preferential cap
            // here uses the node's own itemNum and count.
            if (itemTree.type == 1) {
                if (itemTree.equals(itemBean)) {
                    // Only preferential entries are capped; the else branch at the end accepts any
                    // count.
                    if (itemTree.ifPreferential == 1) {// 有优惠的
                        if (itemTree.itemNum >= itemTree.count) {
                            // A fully used node cannot grow. With itemNum 3 and count 3, a request
                            // for 4 returns -1, while a request for 2 sets count to 2 and keeps
                            // the node selected.
                            if (itemTree.itemNum == itemTree.count && count > itemTree.count) {
                                resultCode = -1;
                                break;
                            }
                            if (count > 0) {
                                itemTree.isSelected = true;
                                itemTree.count = count;
                            } else {
                                itemTree.isSelected = false;
                                itemTree.count = 0;
                            }
                        } else {
                            // An itemNum of -1 is below any count of zero or more, so it always
                            // lands in this branch. Such entries accept any count. Any other
                            // itemNum below count is refused.
                            if (itemTree.itemNum == -1) {
                                if (count > 0) {
                                    itemTree.isSelected = true;
                                    itemTree.count = count;
                                } else {
                                    itemTree.isSelected = false;
                                    itemTree.count = 0;
                                }
                            } else {
                                resultCode = -1;
                                break;
                            }
                        }
                    } else {
                        if (count > 0) {
                            itemTree.isSelected = true;
                            itemTree.count = count;
                        } else {
                            itemTree.isSelected = false;
                            itemTree.count = 0;
                        }
                    }
                }
            } else if (itemTree.type == 0) {
                // Groups are searched child by child. The break statements inside this loop leave
                // only the child loop, so the outer loop goes on to later nodes with resultCode
                // already set.
                for (int j = 0; j < itemTree.beanList.size(); j++) {
                    ItemBean bean = itemTree.beanList.get(j);
                    if (bean.equals(itemBean)) {
                        if (itemTree.ifPreferential == 1) {// 有优惠的
                            if (itemTree.itemNum >= itemTree.count) {
                                // The check compares against the child's previous count, so
                                // lowering or keeping a child's count is allowed even when the
                                // group is full. With itemNum 5 and count 5, moving a child from 2
                                // to 1 is accepted and the group count becomes 4.
                                if (itemTree.itemNum == itemTree.count && count > bean.count) {
                                    resultCode = -1;
                                    break;
                                }
                                //调整子ItemBean的赠送中和可赠送
                                itemTree.count += count - bean.count;
                                if (count > 0) {
                                    bean.isSelected = true;
                                    bean.count = count;
                                } else {
                                    bean.isSelected = false;
                                    bean.count = 0;
                                }
                            } else {
                                if (itemTree.itemNum == -1) {
                                    // Same bookkeeping as above for an unlimited (-1) group, so
                                    // the group's count still reflects its children's total.
                                    itemTree.count += count - bean.count;
                                    if (count > 0) {
                                        bean.isSelected = true;
                                        bean.count = count;
                                    } else {
                                        bean.isSelected = false;
                                        bean.count = 0;
                                    }
                                } else {
                                    resultCode = -1;
                                    break;
                                }
                            }
                        } else {
                            // Non-preferential children change only their own count; the group's
                            // count is left as it was.
                            if (count > 0) {
                                bean.isSelected = true;
                                bean.count = count;
                            } else {
                                bean.isSelected = false;
                                bean.count = 0;
                            }
                        }
                    }
                }
            }
        }
        return resultCode;
    }

    /**
     * 选择次卡项目
     *
     * @param card
     * @param itemBean
     * @param count
     * @return -1 数量不够 0 设置成功
     */
    public static int selectCountCardMassageItem(Card card, ItemBean itemBean, int count) {
        // Sets the picked count of an item on a count card. Every massage entry is capped by
        // itemNum whether or not it is preferential, with -1 meaning no cap, using the same group
        // and child bookkeeping as selectSaveCardMassageItem. Afterwards the add-on massage list
        // is scanned as well. Picks there have no cap and never change the return value. Returns 0
        // when the card is null or when both lists are null.
        if (card == null) {
            return 0;
        }
        List<ItemTree> massageTreeList = card.massageTree;
        List<ItemTree> offMassageTreeList = card.offCardMassageTree;
        if (massageTreeList == null && offMassageTreeList == null) {
            return 0;
        }
        int resultCode = 0;
        if (massageTreeList != null) {
            for (ItemTree tree : massageTreeList) {
                if (tree.type == 1) {
                    if (tree.equals(itemBean)) {
                        // With itemNum 4 and count 4, a request for 5 returns -1; a request for 0
                        // deselects the item and resets its count to 0.
                        if (tree.itemNum >= tree.count) {
                            if (tree.itemNum == tree.count && count > tree.count) {
                                resultCode = -1;
                                // The break ends only the massage loop; the add-on massage list
                                // below is still processed.
                                break;
                            }
                            if (count > 0) {
                                tree.isSelected = true;
                                tree.count = count;
                            } else {
                                tree.isSelected = false;
                                tree.count = 0;
                            }
                        } else {
                            if (tree.itemNum == -1) {
                                if (count > 0) {
                                    tree.isSelected = true;
                                    tree.count = count;
                                } else {
                                    tree.isSelected = false;
                                    tree.count = 0;
                                }
                            } else {
                                resultCode = -1;
                                break;
                            }
                        }
                    }
                } else if (tree.type == 0) {
                    for (ItemBean bean : tree.beanList) {
                        if (bean.equals(itemBean)) {
                            if (tree.itemNum >= tree.count) {
                                if (tree.itemNum == tree.count && count > bean.count) {
                                    resultCode = -1;
                                    break;
                                }
                                // The group's count moves by the child's change before the child
                                // is updated, so the group holds the total picked across its
                                // children.
                                tree.count += count - bean.count;
                                if (count > 0) {
                                    bean.isSelected = true;
                                    bean.count = count;
                                } else {
                                    bean.isSelected = false;
                                    bean.count = 0;
                                }
                            } else if (tree.itemNum == -1) {
                                tree.count += count - bean.count;
                                if (count > 0) {
                                    bean.isSelected = true;
                                    bean.count = count;
                                } else {
                                    bean.isSelected = false;
                                    bean.count = 0;
                                }
                            } else {
                                resultCode = -1;
                                break;
                            }
                        }
                    }
                }
            }
        }
        // A card without add-on massages returns the massage result here.
        if (offMassageTreeList == null) {
            return resultCode;
        }

        // Only type-4 nodes are considered, which is what parseCard(Card, JSONArray) produces.
        // Entries parsed with code 0 through the boolean overload are skipped unless their JSON
        // type is 4.
        for (ItemTree itemTree : offMassageTreeList) {
            if (itemTree.type == 4) {
                if (itemTree.equals(itemBean)) {
                    if (itemTree.equals(itemBean)) {
                        if (count > 0) {
                            itemTree.isSelected = true;
                            itemTree.count = count;
                        } else {
                            itemTree.isSelected = false;
                            itemTree.count = 0;
                        }
                    }
                }
            }
        }

        return resultCode;
    }

    /**
     * 选择产品
     *
     * @param card
     * @param itemBean
     * @param count
     */
    public static void selectProductItem(Card card, ItemBean itemBean, int count) {
        // Sets a product pick with no cap and returns nothing. Both the card's products and its
        // add-on products are searched, and a match in either list is updated. Entries parsed with
        // code 5 have type 1, so the first branch of each loop handles them.
        if (card == null) {
            return;
        }
        List<ItemTree> productItemTree = card.productTree;
        List<ItemTree> offProductItemTree = card.offProductTree;
        if (productItemTree == null && offProductItemTree == null) {
            return;
        }

        // productTree is tested for null in the loop condition because only one of the two lists
        // has to be present.
        for (int i = 0; productItemTree != null && i < productItemTree.size(); i++) {
            ItemTree itemTree = productItemTree.get(i);
            if (itemTree.type == 1) {
                if (itemTree.equals(itemBean)) {
                    if (count > 0) {
                        itemTree.isSelected = true;
                        itemTree.count = count;
                    } else {
                        itemTree.isSelected = false;
                        itemTree.count = 0;
                    }
                }
            } else if (itemTree.type == 0) {
                // Group children are updated on their own; unlike the massage methods, no group
                // count is adjusted for products.
                for (int j = 0; j < itemTree.beanList.size(); j++) {
                    ItemBean bean = itemTree.beanList.get(j);
                    if (bean.equals(itemBean)) {
                        if (count > 0) {
                            bean.isSelected = true;
                            bean.count = count;
                        } else {
                            bean.isSelected = false;
                            bean.count = 0;
                        }
                    }
                }
            }
        }

        if (offProductItemTree == null) {
            return;
        }
        for (int i = 0; i < offProductItemTree.size(); i++) {
            ItemTree itemTree = offProductItemTree.get(i);
            if (itemTree.type == 1) {
                if (itemTree.equals(itemBean)) {
                    if (count > 0) {
                        itemTree.isSelected = true;
                        itemTree.count = count;
                    } else {
                        itemTree.isSelected = false;
                        itemTree.count = 0;
                    }
                }
            } else if (itemTree.type == 0) {
                for (int j = 0; j < itemTree.beanList.size(); j++) {
                    ItemBean bean = itemTree.beanList.get(j);
                    if (bean.equals(itemBean)) {
                        if (count > 0) {
                            bean.isSelected = true;
                            bean.count = count;
                        } else {
                            bean.isSelected = false;
                            bean.count = 0;
                        }
                    }
                }
            }
        }
    }

    /**
     * 选择赠送
     *
     * @param card
     * @param itemBean
     * @param count
     */
    public static void selectSurItem(Card card, ItemBean itemBean, int count) {
        // Sets a sur pick with no cap. Entries are matched by itemName alone, with no type check,
        // so every entry sharing the requested name receives the same count. Each entry's itemName
        // must be non-null because equals is called on it.
        if (card == null) {
            return;
        }
        List<ItemTree> productItemTree = card.surTree;
        if (productItemTree == null) {
            return;
        }
        for (int i = 0; i < productItemTree.size(); i++) {
            ItemTree itemTree = productItemTree.get(i);
            if (itemTree.itemName.equals(itemBean.itemName)) {
                if (count > 0) {
                    itemTree.isSelected = true;
                    itemTree.count = count;
                } else {
                    itemTree.isSelected = false;
                    itemTree.count = 0;
                }
            }
        }
    }

    /**
     * 选择卡项目
     *
     * @param card
     * @param itemBean
     * @param count
     */
    public static void selectCardItem(Card card, ItemBean itemBean, int count) {
        // Works like selectSurItem but on countCardTree: name matching, no cap, and every
        // same-named entry is updated.
        if (card == null) {
            return;
        }
        List<ItemTree> productItemTree = card.countCardTree;
        if (productItemTree == null) {
            return;
        }
        for (int i = 0; i < productItemTree.size(); i++) {
            ItemTree itemTree = productItemTree.get(i);
            if (itemTree.itemName.equals(itemBean.itemName)) {
                if (count > 0) {
                    itemTree.isSelected = true;
                    itemTree.count = count;
                } else {
                    itemTree.isSelected = false;
                    itemTree.count = 0;
                }
            }
        }
    }

    /**
     * 选择加项服务
     *
     * @param card
     * @param itemBean
     * @param count
     */
    public static void selectOffMassageItem(Card card, ItemBean itemBean, int count) {
        // Works like selectSurItem but on offCardMassageTree. Unlike the add-on loop in
        // selectCountCardMassageItem, it matches by name and applies no type filter.
        if (card == null) {
            return;
        }
        List<ItemTree> productItemTree = card.offCardMassageTree;
        if (productItemTree == null) {
            return;
        }
        for (int i = 0; i < productItemTree.size(); i++) {
            ItemTree itemTree = productItemTree.get(i);
            if (itemTree.itemName.equals(itemBean.itemName)) {
                if (count > 0) {
                    itemTree.isSelected = true;
                    itemTree.count = count;
                } else {
                    itemTree.isSelected = false;
                    itemTree.count = 0;
                }
            }
        }
    }

    /**
     * 选择加项产品
     *
     * @param card
     * @param itemBean
     * @param count
     */
    public static void selectOfProductItem(Card card, ItemBean itemBean, int count) {
        // Works like selectOffMassageItem but on offProductTree. Matching is by name, so it also
        // catches entries that selectProductItem would match through equals.
        if (card == null) {
            return;
        }
        List<ItemTree> productItemTree = card.offProductTree;
        if (productItemTree == null) {
            return;
        }
        for (int i = 0; i < productItemTree.size(); i++) {
            ItemTree itemTree = productItemTree.get(i);
            if (itemTree.itemName.equals(itemBean.itemName)) {
                if (count > 0) {
                    itemTree.isSelected = true;
                    itemTree.count = count;
                } else {
                    itemTree.isSelected = false;
                    itemTree.count = 0;
                }
            }
        }
    }

    /**
     * 该项目是否被选择
     *
     * @param card
     * @param itemBean
     * @return
     */
    public static boolean isMassageItemSelected(Card card, ItemBean itemBean) {
        // Returns true as soon as a matching entry is selected: a child inside a type-0 group, or
        // a type-1 node itself. Other node types are skipped. Returns false for a null card or a
        // null massageTree.
        if (card == null || card.massageTree == null) {
            return false;
        }
        boolean result = false;
        for (ItemTree itemTree : card.massageTree) {
            if (itemTree.type == 0) {
                for (ItemBean bean : itemTree.beanList) {
                    if (bean.equals(itemBean) && bean.isSelected) {
                        result = true;
                        // The break leaves only the child loop, but result is never set back to
                        // false, so the answer stays true.
                        break;
                    }
                }
            } else if (itemTree.type == 1 && itemTree.equals(itemBean) && itemTree.isSelected) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * 该项目是否被选择
     *
     * @param card
     * @param itemBean
     * @return
     */
    public static boolean isProductItemSelected(Card card, ItemBean itemBean) {
        // Same walk as isMassageItemSelected, but over productTree, so add-on products in
        // offProductTree are not checked here.
        if (card == null || card.productTree == null) {
            return false;
        }
        boolean result = false;
        for (ItemTree itemTree : card.productTree) {
            if (itemTree.type == 0) {
                for (ItemBean bean : itemTree.beanList) {
                    if (bean.equals(itemBean) && bean.isSelected) {
                        result = true;
                        break;
                    }
                }
            } else if (itemTree.type == 1 && itemTree.equals(itemBean) && itemTree.isSelected) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * 该赠送项目是否被选择
     *
     * @param card
     * @param itemBean
     * @return
     */
    public static boolean isSurItemSelected(Card card, ItemBean itemBean) {
        // Matches by itemName and needs isSelected to be set. Unlike the count methods, it has no
        // null guard, so card and card.surTree must both be non-null before calling.
        boolean result = false;
        for (ItemTree itemTree : card.surTree) {
            if (itemTree.itemName.equals(itemBean.itemName) && itemTree.isSelected) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * 该卡项目是否被选择
     *
     * @param card
     * @param itemBean
     * @return
     */
    public static boolean isCardItemSelected(Card card, ItemBean itemBean) {
        // Same name-based check on countCardTree. Both card and its countCardTree must be
        // non-null, because the for-each dereferences them.
        boolean result = false;
        for (ItemTree itemTree : card.countCardTree) {
            if (itemTree.itemName.equals(itemBean.itemName) && itemTree.isSelected) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * 该加项项目是否被选择
     *
     * @param card
     * @param itemBean
     * @return
     */
    public static boolean isOffMassageItemSelected(Card card, ItemBean itemBean) {
        // Same name-based check on offCardMassageTree, which must be non-null for the loop to run.
        boolean result = false;
        for (ItemTree itemTree : card.offCardMassageTree) {
            if (itemTree.itemName.equals(itemBean.itemName) && itemTree.isSelected) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * 该加项产品是否被选择
     *
     * @param card
     * @param itemBean
     * @return
     */
    public static boolean isOffProductItemSelected(Card card, ItemBean itemBean) {
        // Same name-based check on offProductTree, which must be non-null for the loop to run.
        boolean result = false;
        for (ItemTree itemTree : card.offProductTree) {
            if (itemTree.itemName.equals(itemBean.itemName) && itemTree.isSelected) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * 选中项目个数
     *
     * @param card
     * @param itemBean
     * @return
     */
    public static int getMassageSelectedCount(Card card, ItemBean itemBean) {
        // Returns the stored count of the matching selected entry, or 0 if none is selected. A
        // type-1 match ends the scan. A child match ends only its group's loop, so a later match
        // in another node would replace the value.
        if (card == null || card.massageTree == null) {
            return 0;
        }
        int count = 0;
        for (ItemTree itemTree : card.massageTree) {
            if (itemTree.type == 0) {
                for (ItemBean bean : itemTree.beanList) {
                    if (bean.equals(itemBean) && bean.isSelected) {
                        count = bean.count;
                        break;
                    }
                }
            } else if (itemTree.type == 1 && itemTree.equals(itemBean) && itemTree.isSelected) {
                count = itemTree.count;
                break;
            }
        }
        return count;
    }

    /**
     * 选中产品个数
     *
     * @param card
     * @param itemBean
     * @return
     */
    public static int getProductSelectedCount(Card card, ItemBean itemBean) {
        // Same lookup as getMassageSelectedCount but in productTree.
        if (card == null || card.productTree == null) {
            return 0;
        }
        int count = 0;
        for (ItemTree itemTree : card.productTree) {
            if (itemTree.type == 0) {
                for (ItemBean bean : itemTree.beanList) {
                    if (bean.equals(itemBean) && bean.isSelected) {
                        count = bean.count;
                        break;
                    }
                }
            } else if (itemTree.type == 1 && itemTree.equals(itemBean) && itemTree.isSelected) {
                count = itemTree.count;
                break;
            }
        }
        return count;
    }

    /**
     * 选中赠送项目个数
     *
     * @param card
     * @param itemBean
     * @return
     */
    public static int getSurSelectedCount(Card card, ItemBean itemBean) {
        // Returns the count of the first sur entry whose name matches, without looking at
        // isSelected. Since deselecting always stores 0, an unselected entry normally reports 0.
        if (card == null || card.surTree == null) {
            return 0;
        }
        int count = 0;
        for (ItemTree itemTree : card.surTree) {
            if (itemTree.itemName.equals(itemBean.itemName)) {
                count = itemTree.count;
                break;
            }
        }
        return count;
    }

    /**
     * 选中卡项目个数
     *
     * @param card
     * @param itemBean
     * @return
     */
    public static int getCardSelectedCount(Card card, ItemBean itemBean) {
        // Same first-name-match lookup in countCardTree.
        if (card == null || card.countCardTree == null) {
            return 0;
        }
        int count = 0;
        for (ItemTree itemTree : card.countCardTree) {
            if (itemTree.itemName.equals(itemBean.itemName)) {
                count = itemTree.count;
                break;
            }
        }
        return count;
    }

    /**
     * 选中加项服务项目个数
     *
     * @param card
     * @param itemBean
     * @return
     */
    public static int getOffMassageSelectedCount(Card card, ItemBean itemBean) {
        // Same first-name-match lookup in offCardMassageTree.
        if (card == null || card.offCardMassageTree == null) {
            return 0;
        }
        int count = 0;
        for (ItemTree itemTree : card.offCardMassageTree) {
            if (itemTree.itemName.equals(itemBean.itemName)) {
                count = itemTree.count;
                break;
            }
        }
        return count;
    }

    /**
     * 选中加项产品个数
     *
     * @param card
     * @param itemBean
     * @return
     */
    public static int getOffProductSelectedCount(Card card, ItemBean itemBean) {
        // Same first-name-match lookup in offProductTree.
        if (card == null || card.offProductTree == null) {
            return 0;
        }
        int count = 0;
        for (ItemTree itemTree : card.offProductTree) {
            if (itemTree.itemName.equals(itemBean.itemName)) {
                count = itemTree.count;
                break;
            }
        }
        return count;
    }

    /**
     * 获取选择的项目总数
     *
     * @param card
     * @return
     */
    public static int getTotalSelectedMassageCount(Card card) {
        // Adds up the picks of selected children in groups and of selected type-1 nodes. A group's
        // own count is not added, because for preferential groups it already repeats its
        // children's total. A group with children picked 2 and 1 plus a selected single item at 3
        // gives 6.
        if (card == null || card.massageTree == null) {
            return 0;
        }
        int sum = 0;
        for (ItemTree itemTree : card.massageTree) {
            if (itemTree.type == 0) {// 孩子节点
                for (ItemBean bean : itemTree.beanList) {
                    if (bean.isSelected) {
                        sum += bean.count;
                    }
                }
            } else if (itemTree.type == 1 && itemTree.isSelected) {
                sum += itemTree.count;
            }
        }
        return sum;
    }

    /**
     * 获取选择的加项服务项目总数
     *
     * @param card
     * @return
     */
    public static int getTotalSelectedOffMassageCount(Card card) {
        // Counts only top-level nodes of the add-on massage list; any children they have are not
        // added.
        if (card == null || card.offCardMassageTree == null) {
            return 0;
        }
        int sum = 0;
        for (ItemTree itemTree : card.offCardMassageTree) {
            if (itemTree.isSelected) {
                sum += itemTree.count;
            }
        }
        return sum;
    }

    /**
     * 获取选择的加项产品项目总数
     *
     * @param card
     * @return
     */
    public static int getTotalSelectedOffProductCount(Card card) {
        // Counts only top-level nodes of the add-on product list. Code-5 entries are type-1
        // leaves, so those nodes carry the picks.
        if (card == null || card.offProductTree == null) {
            return 0;
        }
        int sum = 0;
        for (ItemTree itemTree : card.offProductTree) {
            if (itemTree.isSelected) {
                sum += itemTree.count;
            }
        }
        return sum;
    }

    /**
     * 获取选择的产品总数
     *
     * @param card
     * @return
     */
    public static int getTotalSelectedProductCount(Card card) {
        // Adds up selected children of product groups and selected type-1 product nodes, in the
        // same way as getTotalSelectedMassageCount.
        if (card == null || card.productTree == null) {
            return 0;
        }
        int sum = 0;
        for (ItemTree itemTree : card.productTree) {
            if (itemTree.type == 0) {// 孩子节点
                for (ItemBean bean : itemTree.beanList) {
                    if (bean.isSelected) {
                        sum += bean.count;
                    }
                }
            } else if (itemTree.type == 1 && itemTree.isSelected) {
                sum += itemTree.count;
            }
        }
        return sum;
    }

    /**
     * Only type-2 entries are counted, which is what code 2 sets for every sur entry. Entries with
     * another type add nothing.
     */
    public static int getTotalSelectedSurCount(Card card) {
        if (card == null || card.surTree == null) {
            return 0;
        }
        int sum = 0;
        for (ItemTree itemTree : card.surTree) {
            if (itemTree.type == 2 && itemTree.isSelected) {
                sum += itemTree.count;
            }
        }
        return sum;
    }

    /**
     * Only type-3 entries, as produced by code 3, are counted.
     */
    public static int getTotalSelectedCardCount(Card card) {
        if (card == null || card.countCardTree == null) {
            return 0;
        }
        int sum = 0;
        for (ItemTree itemTree : card.countCardTree) {
            if (itemTree.type == 3 && itemTree.isSelected) {
                sum += itemTree.count;
            }
        }
        return sum;
    }


    /**
     * 搜索疗程卡项目
     *
     * @param keyStr
     * @param card
     * @return
     */
    public static List<ItemBean> searchCardMassage(Card card, String keyStr) {
        // Returns null, not an empty list, for a null card, null tree, or null or empty key.
        // Matching is a case-sensitive substring test on itemName. Group nodes are never returned
        // themselves; only their children are tested. The result holds the card's own objects, not
        // copies.
        if (card == null || card.massageTree == null || keyStr == null || "".equals(keyStr)) {
            return null;
        }
        List<ItemBean> resultList = new ArrayList<>();
        for (ItemTree itemTree : card.massageTree) {
            if (itemTree.type == 0) {// 孩子节点
                for (ItemBean bean : itemTree.beanList) {
                    if (bean.itemName.contains(keyStr)) {
                        resultList.add(bean);
                    }
                }
            } else if (itemTree.type == 1 && itemTree.itemName.contains(keyStr)) {
                resultList.add(itemTree);
            }
        }
        return resultList;
    }

    /**
     * 搜索产品项目
     *
     * @param keyStr
     * @param card
     * @return
     */
    public static List<ItemBean> searchCardProduct(Card card, String keyStr) {
        // Same search as searchCardMassage over productTree. Group names are never matched, and
        // each returned item is the card's own object.
        if (card == null || card.productTree == null || keyStr == null || "".equals(keyStr)) {
            return null;
        }
        List<ItemBean> resultList = new ArrayList<>();
        for (ItemTree itemTree : card.productTree) {
            if (itemTree.type == 0) {// 孩子节点
                for (ItemBean bean : itemTree.beanList) {
                    if (bean.itemName.contains(keyStr)) {
                        resultList.add(bean);
                    }
                }
            } else if (itemTree.type == 1 && itemTree.itemName.contains(keyStr)) {
                resultList.add(itemTree);
            }
        }
        return resultList;
    }

    /**
     * 疗程卡快充判断
     * 全部赠送完成 过期
     *
     * @param card
     * @param itemBean
     * @return
     */
    public static boolean isSaveCardItemComplete(Card card, ItemBean itemBean) {
        // For a preferential item, true when itemNum is 0 or the item's date is before the card's
        // server time. For any other item, only expiry counts.
        boolean result = false;
        if (itemBean.ifPreferential == 1) {
            if (itemBean.itemNum == 0 || isOutOfDate(card.nowTime, itemBean.itemData)) {
                result = true;
            } else {
                result = false;
            }
        } else {
            result = isOutOfDate(card.nowTime, itemBean.itemData);
        }
        return result;
    }

    /**
     * 次卡快充判断
     * 全部赠送完成 过期
     *
     * @param card
     * @param itemBean
     * @return
     */
    public static boolean isCountCardItemComplete(Card card, ItemBean itemBean) {
        // For count-card items both rules always apply: no count left (itemNum 0) or expired.
        return itemBean.itemNum == 0 || isOutOfDate(card.nowTime, itemBean.itemData);
    }

    /**
     * 判断项目是否过期
     *
     * @param time
     * @return
     */
    private static boolean isOutOfDate(String serverTimeStr, String time) {
        // An item date of "-1" never expires. Otherwise both strings are parsed by TimeUtils, and
        // the item counts as expired only when its date is strictly before the server time, so an
        // equal time is not expired. beanDate is dereferenced, so the parse must produce a Date.
        boolean defaultResult = false;
        if (!"-1".equals(time)) {
            Date beanDate = TimeUtils.getDateFromTimeStr(time);
            Date serverTime = TimeUtils.getDateFromTimeStr(serverTimeStr);
            if (beanDate.before(serverTime)) {
                defaultResult = true;
            }
        }
        return defaultResult;
    }

    /**
     * 选择的疗程卡项目列表
     *
     * @param card
     * @return
     */
    public static List<ItemBean> getSelectedMassageList(Card card) {
        // Returns the card's selected massage entries. Both isSelected and a count above zero are
        // required, so an entry with isSelected set but count 0 is left out. Groups contribute
        // their children, never themselves.
        if (card == null || card.massageTree == null) {
            return null;
        }

        List<ItemBean> resultList = new ArrayList<>();
        for (ItemTree itemTree : card.massageTree) {
            if (itemTree.type == 0) {// 孩子节点
                for (ItemBean bean : itemTree.beanList) {
                    if (bean.isSelected && bean.count > 0) {
                        resultList.add(bean);
                    }
                }
            } else if (itemTree.type == 1 && itemTree.isSelected && itemTree.count > 0) {
                resultList.add(itemTree);
            }
        }
        return resultList;
    }

    /**
     * 选择的疗程卡加项服务列表
     *
     * @param card
     * @return
     */
    public static List<ItemBean> getSelectedOffMassageList(Card card) {
        // Unlike the other list builders, this one does not check type. It adds selected children
        // first and then the node itself, so every add-on node must have a non-null beanList.
        if (card == null || card.offCardMassageTree == null) {
            return null;
        }

        List<ItemBean> resultList = new ArrayList<>();
        for (ItemTree itemTree : card.offCardMassageTree) {
            for (ItemBean bean : itemTree.beanList) {
                if (bean.isSelected && bean.count > 0) {
                    resultList.add(bean);
                }
            }
            if (itemTree.isSelected && itemTree.count > 0) {
                resultList.add(itemTree);
            }
        }
        return resultList;
    }

    /**
     * 选择的疗程卡项目列表
     *
     * @param card
     * @return
     */
    public static List<ItemBean> getSelectedMassageList(Card card, OrderDetailEntity entity) {
        // Matches by itemId against the order detail rather than by selection state. It returns
        // every matching child and any type-1 or type-4 node with that id, even when none are
        // selected.
        if (card == null || card.massageTree == null) {
            return null;
        }

        List<ItemBean> resultList = new ArrayList<>();
        for (ItemTree itemTree : card.massageTree) {
            if (itemTree.type == 0) {// 孩子节点
                for (ItemBean bean : itemTree.beanList) {
                    // Ids are compared with ==, so a child and its group that share an id are both
                    // returned.
                    if (bean.itemId == entity.getItem_id()) {
                        resultList.add(bean);
                    }
                }
            } else if ((itemTree.type == 1 || itemTree.type == 4) && itemTree.itemId == entity.getItem_id()) {
                resultList.add(itemTree);
            }
        }
        return resultList;
    }

    /**
     * 选择的疗程卡加项服务列表
     *
     * @param card
     * @return
     */
    public static List<ItemBean> getSelectedOffMassageList(Card card, OrderDetailEntity entity) {
        // Id-based lookup in the add-on massage list. Only type-0 groups and type-1 nodes are
        // checked, so type-4 entries parsed with code 4 are not matched here.
        if (card == null || card.offCardMassageTree == null) {
            return null;
        }

        List<ItemBean> resultList = new ArrayList<>();
        for (ItemTree itemTree : card.offCardMassageTree) {
            if (itemTree.type == 0) {// 孩子节点
                for (ItemBean bean : itemTree.beanList) {
                    if (bean.itemId == entity.getItem_id()) {
                        resultList.add(bean);
                    }
                }
            } else if (itemTree.type == 1 && itemTree.itemId == entity.getItem_id()) {
                resultList.add(itemTree);
            }
        }
        return resultList;
    }

    /**
     * 选择的次卡加项产品列表
     *
     * @param card
     * @return
     */
    public static List<ItemBean> getSelectedOffProductList(Card card) {
        // Selected add-on products with a count above zero; code-5 entries are type 1 and are
        // matched by the second branch.
        if (card == null || card.offProductTree == null) {
            return null;
        }

        List<ItemBean> resultList = new ArrayList<>();
        for (ItemTree itemTree : card.offProductTree) {
            if (itemTree.type == 0) {// 孩子节点
                for (ItemBean bean : itemTree.beanList) {
                    if (bean.isSelected && bean.count > 0) {
                        resultList.add(bean);
                    }
                }
            } else if (itemTree.type == 1 && itemTree.isSelected && itemTree.count > 0) {
                resultList.add(itemTree);
            }
        }
        return resultList;
    }

    /**
     * 选择的产品列表
     *
     * @param card
     * @return
     */
    public static List<ItemBean> getSelectedProductList(Card card) {
        // Selected product picks with a count above zero, with groups contributing their children.
        if (card == null || card.productTree == null) {
            return null;
        }

        List<ItemBean> resultList = new ArrayList<>();
        for (ItemTree itemTree : card.productTree) {
            if (itemTree.type == 0) {// 孩子节点
                for (ItemBean bean : itemTree.beanList) {
                    if (bean.isSelected && bean.count > 0) {
                        resultList.add(bean);
                    }
                }
            } else if (itemTree.type == 1 && itemTree.isSelected && itemTree.count > 0) {
                resultList.add(itemTree);
            }
        }
        return resultList;
    }

    /**
     * 选择的产品列表
     *
     * @param card
     * @return
     */
    public static List<ItemBean> getSelectedProductList(Card card, OrderDetailEntity entity) {
        // Id-based lookup in productTree that ignores selection state.
        if (card == null || card.productTree == null) {
            return null;
        }

        List<ItemBean> resultList = new ArrayList<>();
        for (ItemTree itemTree : card.productTree) {
            if (itemTree.type == 0) {// 孩子节点
                for (ItemBean bean : itemTree.beanList) {
                    if (bean.itemId == entity.getItem_id()) {
                        resultList.add(bean);
                    }
                }
            } else if (itemTree.type == 1 && itemTree.itemId == entity.getItem_id()) {
                resultList.add(itemTree);
            }
        }
        return resultList;
    }

    /**
     * 选择的次卡赠送项目列表
     *
     * @param card
     * @return
     */
    public static List<ItemBean> getSelectedSurList(Card card) {
        // Selected sur picks with a count above zero. Top-level entries must have type 2, as code
        // 2 sets, and children of type-0 nodes are included.
        if (card == null || card.surTree == null) {
            return null;
        }

        List<ItemBean> resultList = new ArrayList<>();
        for (ItemTree itemTree : card.surTree) {
            if (itemTree.type == 0) {// 孩子节点
                for (ItemBean bean : itemTree.beanList) {
                    if (bean.isSelected && bean.count > 0) {
                        resultList.add(bean);
                    }
                }
            } else if (itemTree.type == 2 && itemTree.isSelected && itemTree.count > 0) {
                resultList.add(itemTree);
            }
        }
        return resultList;
    }

    /**
     * 选择的卡项目列表
     *
     * @param card
     * @return
     */
    public static List<ItemBean> getSelectedCardList(Card card) {
        // Top-level entries are filtered on itemType 3 here, where the other list builders filter
        // on type. Code 3 sets both fields to 3, so parsed count-card entries pass either test.
        if (card == null || card.countCardTree == null) {
            return null;
        }

        List<ItemBean> resultList = new ArrayList<>();
        for (ItemTree itemTree : card.countCardTree) {
            if (itemTree.type == 0) {// 孩子节点
                for (ItemBean bean : itemTree.beanList) {
                    if (bean.isSelected && bean.count > 0) {
                        resultList.add(bean);
                    }
                }
            } else if (itemTree.itemType == 3 && itemTree.isSelected && itemTree.count > 0) {
                resultList.add(itemTree);
            }
        }
        return resultList;
    }

    /**
     * 选择的次卡赠送项目列表
     *
     * @param card
     * @return
     */
    public static List<ItemBean> getSelectedSurList(Card card, OrderDetailEntity entity) {
        // Id-based sur lookup ignoring selection; top-level entries must be type 2.
        if (card == null || card.surTree == null) {
            return null;
        }

        List<ItemBean> resultList = new ArrayList<>();
        for (ItemTree itemTree : card.surTree) {
            if (itemTree.type == 0) {// 孩子节点
                for (ItemBean bean : itemTree.beanList) {
                    if (bean.itemId == entity.getItem_id()) {
                        resultList.add(bean);
                    }
                }
            } else if (itemTree.type == 2 && itemTree.itemId == entity.getItem_id()) {
                resultList.add(itemTree);
            }
        }
        return resultList;
    }

    /**
     * 选择的卡项目列表
     *
     * @param card
     * @return
     */
    public static List<ItemBean> getSelectedCountCardList(Card card, OrderDetailEntity entity) {
        // Id-based count-card lookup ignoring selection; top-level entries must be type 3.
        if (card == null || card.countCardTree == null) {
            return null;
        }

        List<ItemBean> resultList = new ArrayList<>();
        for (ItemTree itemTree : card.countCardTree) {
            if (itemTree.type == 0) {// 孩子节点
                for (ItemBean bean : itemTree.beanList) {
                    if (bean.itemId == entity.getItem_id()) {
                        resultList.add(bean);
                    }
                }
            } else if (itemTree.type == 3 && itemTree.itemId == entity.getItem_id()) {
                resultList.add(itemTree);
            }
        }
        return resultList;
    }

    /**
     * Returns how many units are still free for itemBean, computed as itemNum minus count, with
     * itemNum truncated to an int (2.5 becomes 2). Non-preferential items, type-0 beans and type-1
     * tree nodes use their own numbers. Any other preferential bean is treated as a child whose
     * cap belongs to its group: with a group itemNum of 5 and a count of 3, it returns 2. Returns
     * 0 for a null card or bean.
     */
    public static int getDonateItemRemainNum(Card card, ItemBean itemBean) {
        int resultNum = 0;
        if (card == null || itemBean == null) {
            return resultNum;
        }
        //非优惠项目
        if (itemBean.ifPreferential == 0) {
            resultNum = (int) itemBean.itemNum - itemBean.count;
        }
        // 子项目优惠
        else if (itemBean.type == 0) {
            resultNum = (int) itemBean.itemNum - itemBean.count;
        }
        // 父子项目优惠
        else if (itemBean.type == 1 && itemBean instanceof ItemTree) {
            resultNum = (int) itemBean.itemNum - itemBean.count;
        } else {//父项目优惠
            // Only massageTree is searched for the parent group. The break leaves the child loop,
            // not the outer loop. If no group holds the bean, the result stays 0.
            for (ItemTree tree : card.massageTree) {
                for (ItemBean bean : tree.beanList) {
                    if (bean.equals(itemBean)) {
                        resultNum = (int) tree.itemNum - tree.count;
                        break;
                    }
                }
            }
        }

        return resultNum;
    }


    /**
     * Remaining units on a count card, without regard to the preferential flag. A type-1 match
     * uses the node's own numbers and ends the scan; a child match uses its group's numbers. An
     * unlimited entry (itemNum -1) with count 2 gives -3, so callers see a negative value for no
     * cap.
     */
    public static int getCountCardItemRemainNum(Card card, ItemBean itemBean) {
        int resultNum = 0;
        if (card == null) {
            return resultNum;
        }

        // massageTree is not null-checked here, so the card must have one.
        for (ItemTree tree : card.massageTree) {
            if (tree.type == 1 && tree.equals(itemBean)) {
                resultNum = (int) tree.itemNum - tree.count;
                break;
            } else if (tree.type == 0) {
                for ( ItemBean bean : tree.beanList) {
                    if (bean.equals(itemBean)){
                        resultNum = (int) tree.itemNum - tree.count;
                        break;
                    }
                }
            }
        }

        return resultNum;
    }

    /**
     * Finds the free count by item id in either the massage or the product tree. A child match
     * returns its group's remainder, and any non-group node returns its own. A group with itemNum
     * 6 and count 4 gives 2 for any of its children. The chosen tree must be non-null.
     */
    public static int getDonateItemAvailableNum(Card card, int itemId, boolean isMassage) {
        int resultNum = 0;
        if (card == null) {
            return resultNum;
        }

        List<ItemTree> treeList = null;
        if (isMassage) {
            treeList = card.massageTree;
        } else {
            treeList = card.productTree;
        }

        for (ItemTree itemTree : treeList) {
            if (itemTree.type == 0) {
                for (ItemBean bean : itemTree.beanList) {
                    if (bean.itemId == itemId) {
                        resultNum = (int) itemTree.itemNum - itemTree.count;
                        break;
                    }
                }
            } else {
                if (itemTree.itemId == itemId) {
                    resultNum = (int) itemTree.itemNum - itemTree.count;
                    break;
                }
            }
        }
        return resultNum;
    }


    /**
     * Returns the itemId of the group that contains itemBean, or 0 when the bean is a top-level
     * single item or is not found. Returns 0 for a null card or bean. The tree searched is chosen
     * by the bean's itemType (the parse code), so a bean only matches in the tree it was parsed
     * into.
     */
    public static int getItemBeanParentId(Card card, ItemBean itemBean) {
        int resultCode = 0;

        if (card == null || itemBean == null) {
            return resultCode;
        }

        if (card.massageTree != null && itemBean.itemType == 0) {
            for (ItemTree tree : card.massageTree) {
                if (tree.type == 0) {
                    for (ItemBean bean : tree.beanList) {
                        if (bean.equals(itemBean)) {
                            resultCode = tree.itemId;
                            break;
                        }
                    }
                } else if (tree.type == 1) {
                    // Storing 0 on a type-1 match does not stop the scan, and the child-loop break
                    // does not stop it either. A later group holding an equal child would
                    // therefore overwrite the result with that group's id.
                    if (tree.equals(itemBean)) {
                        resultCode = 0;
                    }
                }
            }
        }

        if (card.productTree != null && itemBean.itemType == 1) {
            for (ItemTree tree : card.productTree) {
                if (tree.type == 0) {
                    for (ItemBean bean : tree.beanList) {
                        if (bean.equals(itemBean)) {
                            resultCode = tree.itemId;
                            break;
                        }
                    }
                } else if (tree.type == 1) {
                    if (tree.equals(itemBean)) {
                        resultCode = 0;
                    }
                }
            }
        }

        if (card.surTree != null && itemBean.itemType == 2) {
            for (ItemTree tree : card.surTree) {
                if (tree.type == 0) {
                    for (ItemBean bean : tree.beanList) {
                        if (bean.equals(itemBean)) {
                            resultCode = tree.itemId;
                            break;
                        }
                    }
                } else if (tree.type == 1) {
                    if (tree.equals(itemBean)) {
                        resultCode = 0;
                    }
                }
            }
        }

        if (card.surTree != null && itemBean.itemType == 3) {
            for (ItemTree tree : card.surTree) {
                if (tree.type == 0) {
                    for (ItemBean bean : tree.beanList) {
                        if (bean.equals(itemBean)) {
                            resultCode = tree.itemId;
                            break;
                        }
                    }
                } else if (tree.type == 1) {
                    if (tree.equals(itemBean)) {
                        resultCode = 0;
                    }
                }
            }
        }
        return resultCode;
    }

    /***
     *快充多开页 删除或减少数量级 修改对应items[i]以及子itesms 根据最新items 取消选择card对应item
     * **/
    public static void unSelectCardItemByOrderItem(Card card, OrderItem item, boolean isSaveCard) {
        // Clears a card pick that matches an order item by sending a count of 0 to the right
        // select method. Flag 1 goes to the product lists, flag 3 to countCardTree by name, and
        // every other flag to the massage logic chosen by isSaveCard. With a count of 0, the
        // massage paths also lower a preferential group's count by the child's old count.
        if (card == null || item == null) {
            return;
        }

        if (item.getItem_flag() == 1) {//产品
            CardParseUtil.selectProductItem(card, item.getC_itemBean(), 0);
        } else if (item.getItem_flag() == 3) {//次卡
            CardParseUtil.selectCardItem(card, item.getC_itemBean(), 0);
        } else {
            if (isSaveCard) {//疗程卡
                // The -1 result code is ignored here, so a refused change is silent to the caller.
                CardParseUtil.selectSaveCardMassageItem(card, item.getC_itemBean(), 0);
            } else {
                CardParseUtil.selectCountCardMassageItem(card, item.getC_itemBean(), 0);
            }
        }
    }
}
