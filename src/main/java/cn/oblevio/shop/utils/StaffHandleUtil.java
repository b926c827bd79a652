/*
 * Computes each handling staff member's commission and performance amounts at checkout, for items
 * paid directly, items charged to stored-value or count cards, card opening and recharges. Public
 * getters dispatch on the item's class or itemType code to private compute methods. Commission
 * paths first call a dealSeveralStaff overload, which resets the six rate fields and loads them
 * from the staff member's Bonus entry, then read those fields. isSectionCut and sellDeductFlag
 * gate what is computed, while roleName and isSpecify pick the Bonus entry, so callers set them
 * before each staff member. A result of -1 marks an amount not computed.
 */
package cn.oblevio.shop.utils;

import android.text.TextUtils;

import cn.oblevio.shop.activity.others.StaffFromStaffList2;
import cn.oblevio.shop.entity.Bonus;
import cn.oblevio.shop.entity.BonusInfoBean;
import cn.oblevio.shop.entity.Card;
import cn.oblevio.shop.entity.CardInfoBean;
import cn.oblevio.shop.entity.ItemBean;
import cn.oblevio.shop.entity.MassageItemBean;
import cn.oblevio.shop.entity.ProductItemBean;
import cn.oblevio.shop.entity.order.SurchargeItemBean;

import java.io.Serializable;
import java.util.List;

/**
 * 功能：结账时候，经手人处理业绩以及提成
 */
public class StaffHandleUtil implements Serializable {
    //判断是指派人员还是非指派人员
    private boolean isSpecify = false;
    /**
     * Chooses between the two labour settings: true means percentageLabour is a rate applied to
     * the price above cost, false means deductMoneyLabour is paid as a fixed amount. Every
     * dealSeveralStaff overload resets it to false before loading, so an unmatched role leaves
     * labour commission fixed at 0.
     */
    private boolean isPercentageLabour = false;      //超过成本是否是百分比，主要用于计算出来提成后，金额取值
    private float percentageLabour = 0f;                        //超过成本提成的百分比
    private float deductMoneyLabour = 0f;                     //超过成本提成的固定金额
    /**
     * The three-way mode read by the sell-commission methods: mode 0 makes them return -1, mode 1
     * returns deductMoneySell, mode 2 applies percentageSell. A Bonus sell flag outside 0, 1 and 2
     * leaves it at the reset value 0, so no sell commission is produced.
     */
    private int isPercentageSell = 0;                            //销售提成类型：0不提成，1固定金额，2百分比
    private float percentageSell = 0f;                            //百分比
    private float deductMoneySell = 0f;                      //固定金额
    /**
     * Matched against Bonus.getRoleName() whenever an item has several handlers; it must be set
     * through setRoleName for the current staff member before the getters are called, otherwise a
     * previous staff member's role is used.
     */
    private String roleName;                                  //经手人的角色
    //超出成本的时候计算方式
    private int isSectionCut;
    //销售提成的 标记
    private int sellDeductFlag;

    /**
     * With this constructor isSectionCut and sellDeductFlag stay 0, so every gated calculation
     * returns -1 until setIsSectionCut and setSellDeductFlag are called.
     */
    public StaffHandleUtil() {

    }

    /**
     * isSectionCut 1 enables labour commission as well as labour performance, while 2 and 3 enable
     * only labour performance. sellDeductFlag 1 enables sell commission, and performance methods
     * accept 1 to 3 or only 2 and 3, depending on the overload.
     */
    public StaffHandleUtil(int isSectionCut, int sellDeductFlag) {
        this.isSectionCut = isSectionCut;
        this.sellDeductFlag = sellDeductFlag;
    }

    public int getIsSectionCut() {
        return isSectionCut;
    }

    public int getSellDeductFlag() {
        return sellDeductFlag;
    }

    public String getRoleName() {
        return roleName;
    }

    public boolean isPercentageLabour() {
        return isPercentageLabour;
    }

    /**
     * Overloaded with the float setter below: this one sets the percentage-or-fixed mode, the
     * float one sets the rate. Values set here are overwritten by the next dealSeveralStaff call
     * inside any commission method.
     */
    public void setPercentageLabour(boolean percentageLabour) {
        isPercentageLabour = percentageLabour;
    }

    public float getPercentageLabour() {
        return percentageLabour;
    }

    public void setPercentageLabour(float percentageLabour) {
        this.percentageLabour = percentageLabour;
    }

    public float getDeductMoneyLabour() {
        return deductMoneyLabour;
    }

    public void setDeductMoneyLabour(float deductMoneyLabour) {
        this.deductMoneyLabour = deductMoneyLabour;
    }

    public int getIsPercentageSell() {
        return isPercentageSell;
    }

    public void setIsPercentageSell(int isPercentageSell) {
        this.isPercentageSell = isPercentageSell;
    }

    public float getPercentageSell() {
        return percentageSell;
    }

    public void setPercentageSell(float percentageSell) {
        this.percentageSell = percentageSell;
    }

    public float getDeductMoneySell() {
        return deductMoneySell;
    }

    public void setDeductMoneySell(float deductMoneySell) {
        this.deductMoneySell = deductMoneySell;
    }

    /**
     * 功能：单个栽项目时候，计算劳动提成
     *
     * @param itemBean
     * @param price
     * @param bonusBean
     * @return
     */
    private float computeSingleMassageLabourDeduct(Card.ItemBean itemBean, float price, BonusInfoBean bonusBean) {
        // Card variant of the single-item labour commission. It returns -1 unless isSectionCut is
        // 1, and the dealSeveralStaff overload it calls throws when several handlers share the
        // item and none has roleName. A cost rate is applied to itemBean.itemPrice, not to the
        // price passed in.
        float newPrice = -1;
//         如果【结账】没有勾选 【按超出成本核算】，则不计算劳动提成
        if (isSectionCut == 1) {
            // Must run before the branches below because it resets and reloads isPercentageLabour,
            // percentageLabour and deductMoneyLabour for this staff member; without it the
            // previous item's settings would be used.
            dealSeveralStaff(itemBean, price, bonusBean);

            float primeCost;
            if (!isPercentageLabour) {
                //不是提成比例，则直接取劳动提成的固定金额
                newPrice = deductMoneyLabour;
            } else {
                // Cost type 1 is a fixed cost value. For example, price 200, cost 80 and rate 10
                // give (200 - 80) * 10 / 100 = 12; a price at or below cost gives 0 rather than a
                // negative amount.
                if (bonusBean.getPrimeCost() == 1) {
                    primeCost = bonusBean.getPrimeCostValue();
                    if (price <= primeCost) {
                        newPrice = 0;
                    } else {
                        newPrice = (price - primeCost) * percentageLabour / 100;
                    }
                } else if (bonusBean.getPrimeCost() == 2) {
                    // Cost type 2 is a percentage of the item's list price: itemPrice 200 with a
                    // cost value of 40 gives a cost of 80, which is then compared with the charged
                    // price.
                    primeCost = itemBean.itemPrice * bonusBean.getPrimeCostValue() / 100;
                    if (price <= primeCost) {
                        newPrice = 0;
                    } else {
                        newPrice = (price - primeCost) * percentageLabour / 100;
                    }
                } else {
                    // 默认情况，没有设置明成价和成本率
                    primeCost = 0;
                    // With no cost setting the whole price earns the rate: price 150 at 10 gives
                    // 15.
                    newPrice = price * percentageLabour / 100;
                }
            }
        }
        return newPrice;
    }

    /**
     * 功能：单个做项目时候，计算劳动提成
     *
     * @param itemBean
     * @param price
     * @return
     */
    private float computeSingleMassageLabourDeduct(MassageItemBean itemBean, float price) {
        // Direct-purchase variant. It returns -1 unless isSectionCut is 1, and it reloads the rate
        // fields through the MassageItemBean overload of dealSeveralStaff, which does not throw
        // when no role matches and leaves the reset values instead.
        float newPrice = -1;
        if (isSectionCut == 1) {
            // 如果【结账】勾选 【按超出成本核算】，处理几个经手人
            dealSeveralStaff(itemBean);

            float primeCost;
            if (!isPercentageLabour) {
                // 不是提成比例，则直接取劳动提成的固定金额
                newPrice = deductMoneyLabour;
            } else {
                // Cost type 1 fixed cost and type 2 cost rate, as in the card variant, except that
                // here the rate is taken on the charged price itself.
                if (itemBean.getPrimeCost() == 1) {
                    // 1 是成本价
                    primeCost = itemBean.getPrimeCostValue();
                    if (price <= primeCost) {
                        newPrice = 0;
                    } else {
                        newPrice = (price - primeCost) * percentageLabour / 100;
                    }
                } else if (itemBean.getPrimeCost() == 2) {
                    // 2 是成本率
                    primeCost = price * itemBean.getPrimeCostValue() / 100;
                    // Because the cost is a share of the same price, for example price 200 at a
                    // cost value of 40 gives cost 80 and commission (200 - 80) * 10 / 100 = 12 at
                    // rate 10; the zero branch is reached only when the cost value is 100 or more,
                    // or the price is 0 or below.
                    if (price <= primeCost) {
                        newPrice = 0;
                    } else {
                        newPrice = (price - primeCost) * percentageLabour / 100;
                    }
                } else {
                    // 默认情况，没有设置明成价和成本率
                    primeCost = 0;
                    // No cost setting: the rate applies to the whole price.
                    newPrice = price * percentageLabour / 100;
                }
            }
        }
        return newPrice;
    }

    /**
     * 功能：将结账的经手人列表中处理好的数据，设值给计算结果的这个类
     *
     * @param itemBean
     */
    private void dealSeveralStaff(MassageItemBean itemBean) {
        // 给所有的值赋初始值
        isPercentageLabour = false;
        // Resets all six rate fields first so settings from a previously handled item or staff
        // member never carry over. When no Bonus entry matches below, these resets are the result:
        // fixed labour 0 and sell mode 0.
        deductMoneyLabour = 0;
        percentageLabour = 0;
        isPercentageSell = 0;
        deductMoneySell = 0;
        percentageSell = 0;

        // 如果 指派功能的值没有，则不按指派来计算
        boolean currentSpecify = isSpecify;
        // An item whose specify flag is 0 always uses the regular rates, even when isSpecify is
        // true for this staff member.
        if (itemBean.getSpecifyFlag() == 0)
            currentSpecify = false;

        // 是单个经手人，则获取第一个，如果不是，则获取角色
        if (itemBean.getStaffNum() == 1) {
            // 只能取第一个
            Bonus bonus = itemBean.getBonusList().get(0);

            // With a single handler the first Bonus entry is used regardless of roleName, so the
            // bonus list must hold at least one entry.
            if (currentSpecify) {
                // 指派提成
                // 劳动处理
                if (bonus.getLabourCutSpecifyFlag() == 1) {
                    // Labour specify flag 1 means a fixed amount; every other value is treated as
                    // a percentage.
                    isPercentageLabour = false;
                    deductMoneyLabour = bonus.getLabourCutSpecify();
                } else {
                    isPercentageLabour = true;
                    percentageLabour = bonus.getLabourCutSpecify();
                }
                // 销售处理
                if (bonus.getSellCutSpecifyFlag() == 0) {
                    // Copies the sell flag 0, 1 or 2 into isPercentageSell, and only the matching
                    // amount field is filled; other flag values keep mode 0.
                    isPercentageSell = 0;
                } else if (bonus.getSellCutSpecifyFlag() == 1) {
                    isPercentageSell = 1;
                    deductMoneySell = bonus.getSellCutSpecify();
                } else if (bonus.getSellCutSpecifyFlag() == 2) {
                    isPercentageSell = 2;
                    percentageSell = bonus.getSellCutSpecify();
                }
            } else {
                // 非指派提成
                // 劳动处理
                if (bonus.getLabourCutFlag() == 1) {
                    // Regular (non-specified) rates use getLabourCut and getSellCut with the same
                    // flag meanings as the specified ones above.
                    isPercentageLabour = false;
                    deductMoneyLabour = bonus.getLabourCut();
                } else {
                    isPercentageLabour = true;
                    percentageLabour = bonus.getLabourCut();
                }
                // 销售处理
                if (bonus.getSellCutFlag() == 0) {
                    isPercentageSell = 0;
                } else if (bonus.getSellCutFlag() == 1) {
                    isPercentageSell = 1;
                    deductMoneySell = bonus.getSellCut();
                } else if (bonus.getSellCutFlag() == 2) {
                    isPercentageSell = 2;
                    percentageSell = bonus.getSellCut();
                }
            }
        } else {
            // 先找到匹配的角色
            Bonus bonus = null;
            // Picks the first entry whose role equals roleName, where two nulls also count as
            // equal; an empty string matches only an equal empty string. The performance lookups
            // further down use a different rule and keep the last match.
            for (Bonus tempBonus : itemBean.getBonusList()) {
                if (tempBonus.getRoleName() == null && roleName == null) {
                    bonus = tempBonus;
                    break;
                } else {
                    if (tempBonus.getRoleName() != null && roleName != null) {
                        if (tempBonus.getRoleName().equals(roleName)) {
                            bonus = tempBonus;
                            break;
                        }
                    }
                }
            }
            // Without a matching role nothing is loaded, so the reset values from the top of the
            // method stand and no exception is raised in this overload.
            if (bonus != null) {
                if (currentSpecify) {
                    // 指派提成
                    // 劳动处理
                    if (bonus.getLabourCutSpecifyFlag() == 1) {
                        isPercentageLabour = false;
                        deductMoneyLabour = bonus.getLabourCutSpecify();
                    } else {
                        isPercentageLabour = true;
                        percentageLabour = bonus.getLabourCutSpecify();
                    }
                    // 销售处理
                    if (bonus.getSellCutSpecifyFlag() == 0) {
                        isPercentageSell = 0;
                    } else if (bonus.getSellCutSpecifyFlag() == 1) {
                        isPercentageSell = 1;
                        deductMoneySell = bonus.getSellCutSpecify();
                    } else if (bonus.getSellCutSpecifyFlag() == 2) {
                        isPercentageSell = 2;
                        percentageSell = bonus.getSellCutSpecify();
                    }
                } else {
                    // 非指派提成
                    // 劳动处理
                    if (bonus.getLabourCutFlag() == 1) {
                        isPercentageLabour = false;
                        deductMoneyLabour = bonus.getLabourCut();
                    } else {
                        isPercentageLabour = true;
                        percentageLabour = bonus.getLabourCut();
                    }
                    // 销售处理
                    if (bonus.getSellCutFlag() == 0) {
                        isPercentageSell = 0;
                    } else if (bonus.getSellCutFlag() == 1) {
                        isPercentageSell = 1;
                        deductMoneySell = bonus.getSellCut();
                    } else if (bonus.getSellCutFlag() == 2) {
                        isPercentageSell = 2;
                        percentageSell = bonus.getSellCut();
                    }
                }
            }
        }
    }

    /**
     * 功能：计算储值卡和次卡时候，将结账时候的经手人列表中的经手人的数据值设值给计算结果类
     * 多经手人时找不到该经手人的角色，则抛出异常
     *
     * @param itemBean
     * @param bonusBean
     */
    private void dealSeveralStaff(Card.ItemBean itemBean, float price, BonusInfoBean bonusBean) {
        // 初始化所有的值
        isPercentageLabour = false;
        // Same loading rules as the MassageItemBean overload but driven by the card's
        // BonusInfoBean; the price parameter is not read here. This overload throws when several
        // handlers exist and no role matches.
        deductMoneyLabour = 0;
        percentageLabour = 0;
        isPercentageSell = 0;
        deductMoneySell = 0;
        percentageSell = 0;

        // 如果 指派功能的值没有，则不按指派来计算
        boolean currentSpecify = isSpecify;
        // The specify flag comes from bonusBean, not from the card item.
        if (bonusBean.getSpecifyFlag() == 0)
            currentSpecify = false;

        // 是单个经手人，则获取第一个，如果不是，则获取角色
        if (bonusBean.getStaffNum() == 1) {
            // 项目提成列表上面只有一个人，只能取第一个
            Bonus bonus = bonusBean.getBonusList().get(0);
            //             以经手人列表计算为准
            if (currentSpecify) {
                // 指派提成
                // 劳动处理
                if (bonus.getLabourCutSpecifyFlag() == 1) {
                    isPercentageLabour = false;
                    deductMoneyLabour = bonus.getLabourCutSpecify();
                } else {
                    isPercentageLabour = true;
                    percentageLabour = bonus.getLabourCutSpecify();
                }
                // 销售处理
                if (bonus.getSellCutSpecifyFlag() == 0) {
                    isPercentageSell = 0;
                } else if (bonus.getSellCutSpecifyFlag() == 1) {
                    isPercentageSell = 1;
                    deductMoneySell = bonus.getSellCutSpecify();
                } else if (bonus.getSellCutSpecifyFlag() == 2) {
                    isPercentageSell = 2;
                    percentageSell = bonus.getSellCutSpecify();
                }
            } else {
                // 非指派提成
                // 劳动处理
                if (bonus.getLabourCutFlag() == 1) {
                    isPercentageLabour = false;
                    deductMoneyLabour = bonus.getLabourCut();
                } else {
                    isPercentageLabour = true;
                    percentageLabour = bonus.getLabourCut();
                }
                // 销售处理
                if (bonus.getSellCutFlag() == 0) {
                    isPercentageSell = 0;
                } else if (bonus.getSellCutFlag() == 1) {
                    isPercentageSell = 1;
                    deductMoneySell = bonus.getSellCut();
                } else if (bonus.getSellCutFlag() == 2) {
                    isPercentageSell = 2;
                    percentageSell = bonus.getSellCut();
                }
            }
        } else {
            // 先找到匹配的角色
            Bonus bonus = null;
            // First-match role lookup, identical to the direct-purchase overload.
            for (Bonus tempBonus : bonusBean.getBonusList()) {
                if (tempBonus.getRoleName() == null && roleName == null) {
                    bonus = tempBonus;
                    break;
                } else {
                    if (tempBonus.getRoleName() != null && roleName != null) {
                        if (tempBonus.getRoleName().equals(roleName)) {
                            bonus = tempBonus;
                            break;
                        }
                    }
                }
            }
            // 进行处理
            if (bonus != null) {
                if (currentSpecify) {
                    // 指派提成
                    // 劳动处理
                    if (bonus.getLabourCutSpecifyFlag() == 1) {
                        isPercentageLabour = false;
                        deductMoneyLabour = bonus.getLabourCutSpecify();
                    } else {
                        isPercentageLabour = true;
                        percentageLabour = bonus.getLabourCutSpecify();
                    }
                    // 销售处理
                    if (bonus.getSellCutSpecifyFlag() == 0) {
                        isPercentageSell = 0;
                    } else if (bonus.getSellCutSpecifyFlag() == 1) {
                        isPercentageSell = 1;
                        deductMoneySell = bonus.getSellCutSpecify();
                    } else if (bonus.getSellCutSpecifyFlag() == 2) {
                        isPercentageSell = 2;
                        percentageSell = bonus.getSellCutSpecify();
                    }
                } else {
                    // 非指派提成
                    // 劳动处理
                    if (bonus.getLabourCutFlag() == 1) {
                        isPercentageLabour = false;
                        deductMoneyLabour = bonus.getLabourCut();
                    } else {
                        isPercentageLabour = true;
                        percentageLabour = bonus.getLabourCut();
                    }
                    // 销售处理
                    if (bonus.getSellCutFlag() == 0) {
                        isPercentageSell = 0;
                    } else if (bonus.getSellCutFlag() == 1) {
                        isPercentageSell = 1;
                        deductMoneySell = bonus.getSellCut();
                    } else if (bonus.getSellCutFlag() == 2) {
                        isPercentageSell = 2;
                        percentageSell = bonus.getSellCut();
                    }
                }
            } else {
                // Propagates out of both card commission methods that call this overload, aborting
                // the commission calculation for the item.
                throw new RuntimeException("多经手人的时候，这个人的角色不存在");
            }
        }
    }

    /**
     * 功能：计算储值卡和次卡时候，将经手人的提成设置设值给计算结果类
     *
     * @param itemBean
     * @param bonusBean
     * @return -1表示没有传入该项目的提成信息，结束计算；否则为0
     */
    private int dealSeveralStaff(Card.ItemBean itemBean, BonusInfoBean bonusBean) {
        // Returns -1 when bonusBean is null or describes a different item id, and 0 otherwise,
        // including when several handlers exist and no role matches, in which case the reset
        // values stay. The fields are reset before the checks, so even a -1 return clears stale
        // settings.
        int flag = 0;
        // 初始化所有的值
        isPercentageLabour = false;
        deductMoneyLabour = 0;
        percentageLabour = 0;
        isPercentageSell = 0;
        deductMoneySell = 0;
        percentageSell = 0;
        if (bonusBean != null) {
            // The commission data must belong to this exact item; a bonusBean for another item id
            // ends the calculation.
            if (bonusBean.getMassageId() != itemBean.itemId) {
                return -1;
            }
        } else {
            return -1;
        }

        // 如果 指派功能的值没有，则不按指派来计算
        boolean currentSpecify = isSpecify;
        if (bonusBean.getSpecifyFlag() == 0)
            currentSpecify = false;

        // 是单个经手人，则获取第一个，如果不是，则获取角色
        if (bonusBean.getStaffNum() == 1) {
            // 项目提成列表上面只有一个人，只能取第一个
            Bonus bonus = bonusBean.getBonusList().get(0);
            //             以经手人列表计算为准
            if (currentSpecify) {
                // 指派提成
                // 劳动处理
                if (bonus.getLabourCutSpecifyFlag() == 1) {
                    isPercentageLabour = false;
                    deductMoneyLabour = bonus.getLabourCutSpecify();
                } else {
                    isPercentageLabour = true;
                    percentageLabour = bonus.getLabourCutSpecify();
                }
                // 销售处理
                if (bonus.getSellCutSpecifyFlag() == 0) {
                    isPercentageSell = 0;
                } else if (bonus.getSellCutSpecifyFlag() == 1) {
                    isPercentageSell = 1;
                    deductMoneySell = bonus.getSellCutSpecify();
                } else if (bonus.getSellCutSpecifyFlag() == 2) {
                    isPercentageSell = 2;
                    percentageSell = bonus.getSellCutSpecify();
                }
            } else {
                // 非指派提成
                // 劳动处理
                if (bonus.getLabourCutFlag() == 1) {
                    isPercentageLabour = false;
                    deductMoneyLabour = bonus.getLabourCut();
                } else {
                    isPercentageLabour = true;
                    percentageLabour = bonus.getLabourCut();
                }
                // 销售处理
                if (bonus.getSellCutFlag() == 0) {
                    isPercentageSell = 0;
                } else if (bonus.getSellCutFlag() == 1) {
                    isPercentageSell = 1;
                    deductMoneySell = bonus.getSellCut();
                } else if (bonus.getSellCutFlag() == 2) {
                    isPercentageSell = 2;
                    percentageSell = bonus.getSellCut();
                }
            }
        } else {
            // 先找到匹配的角色
            Bonus bonus = null;
            for (Bonus tempBonus : bonusBean.getBonusList()) {
                if (tempBonus.getRoleName() == null && roleName == null) {
                    bonus = tempBonus;
                    break;
                } else {
                    if (tempBonus.getRoleName() != null && roleName != null) {
                        if (tempBonus.getRoleName().equals(roleName)) {
                            bonus = tempBonus;
                            break;
                        }
                    }
                }
            }
            // 进行处理
            if (bonus != null) {
                if (currentSpecify) {
                    // 指派提成
                    // 劳动处理
                    if (bonus.getLabourCutSpecifyFlag() == 1) {
                        isPercentageLabour = false;
                        deductMoneyLabour = bonus.getLabourCutSpecify();
                    } else {
                        isPercentageLabour = true;
                        percentageLabour = bonus.getLabourCutSpecify();
                    }
                    // 销售处理
                    if (bonus.getSellCutSpecifyFlag() == 0) {
                        isPercentageSell = 0;
                    } else if (bonus.getSellCutSpecifyFlag() == 1) {
                        isPercentageSell = 1;
                        deductMoneySell = bonus.getSellCutSpecify();
                    } else if (bonus.getSellCutSpecifyFlag() == 2) {
                        isPercentageSell = 2;
                        percentageSell = bonus.getSellCutSpecify();
                    }
                } else {
                    // 非指派提成
                    // 劳动处理
                    if (bonus.getLabourCutFlag() == 1) {
                        isPercentageLabour = false;
                        deductMoneyLabour = bonus.getLabourCut();
                    } else {
                        isPercentageLabour = true;
                        percentageLabour = bonus.getLabourCut();
                    }
                    // 销售处理
                    if (bonus.getSellCutFlag() == 0) {
                        isPercentageSell = 0;
                    } else if (bonus.getSellCutFlag() == 1) {
                        isPercentageSell = 1;
                        deductMoneySell = bonus.getSellCut();
                    } else if (bonus.getSellCutFlag() == 2) {
                        isPercentageSell = 2;
                        percentageSell = bonus.getSellCut();
                    }
                }
            }
        }
        return flag;
    }


    /**
     * 功能：结账时候，计算储值卡和次卡中项目的劳动提成
     *
     * @param card        卡的信息
     * @param bonusBean   储值、次卡时，项目的提成信息
     * @param isSaveCard  是否是储值卡
     * @param itemBean    单个项目的类
     * @param cardBalance 划扣的金额
     * @return
     */
    private float computeCardMassageLabourDeduct(Card card, Card.ItemBean itemBean, BonusInfoBean bonusBean, boolean isSaveCard, float cardBalance) {
        // Labour commission for a card-charged item. It returns -1 when isSectionCut is not 1 and
        // -2 when dealSeveralStaff rejects bonusBean; otherwise it applies the stored-value rules
        // or the count-card rules, chosen by isSaveCard.
        float newPrice = -1.0f;
        float primeCost;
        // 如果结账没有勾选 【按超出成本核算】，则不计算劳动提成
        if (isSectionCut == 1) {
            // Despite its name this holds only the 0 or -1 status from dealSeveralStaff, not a
            // count.
            int size = dealSeveralStaff(itemBean, bonusBean);
            if (size == -1) {
                // 没有传递提成的参数进来，则结束计算
                return -2;
            }

            // Stored-value card: the base price depends on whether the item is preferential and on
            // the shop's results_type setting.
            if (isSaveCard) {
                // 计算储值卡的提成
                if (!isPercentageLabour) {
                    newPrice = deductMoneyLabour;
                } else {
                    // Cost type 1 is fixed, type 2 is a rate whose base follows results_type, and
                    // anything else means zero cost.
                    if (bonusBean.getPrimeCost() == 1)
                        primeCost = bonusBean.getPrimeCostValue();          // 是成本价
                        // 2是成本率，成本 = (价格 * 成本率) / 100
                    else if (bonusBean.getPrimeCost() == 2) {
                        // results_type is read from the UserDataUtils singleton at each call; 0
                        // bases the cost rate on the item's list price, any other value on the
                        // amount deducted from the card.
                        if (UserDataUtils.getInstance().getResults_type() == 0) {
                            // 0是 按实际价格，以项目价格来算
                            primeCost = (itemBean.itemPrice * bonusBean.getPrimeCostValue()) / 100;
                        } else {
                            // 1：是按折扣价格，以折扣的基础上来计算
                            primeCost = (cardBalance * bonusBean.getPrimeCostValue()) / 100;
                        }
                    } else
                        // 默认情况，没有设置明成价和成本率
                        primeCost = 0;

                    // 如果项目有优惠，则直接按项目价格计算， 价格 - 成本 = 剩余价格，剩余价格 * 提成比例  = 提成
                    if (itemBean.ifPreferential == 1) {
                        // Preferential items are always measured against itemPrice: itemPrice 200,
                        // cost 80 and rate 10 give 12, and a cost at or above the price gives 0.
                        if (primeCost >= itemBean.itemPrice) {
                            newPrice = 0;
                        } else {
                            newPrice = ((itemBean.itemPrice - primeCost) * percentageLabour / 100);
                        }
                    } else {
                        // 没有优惠价的直接按折扣后计算,折扣基础   价格 - 成本 = 剩余价格，剩余价格 * 提成比例  = 提成
                        if (UserDataUtils.getInstance().getResults_type() == 0) {
                            // 按实际价格方式计算，此时价格，因为没有优惠，就取的是项目价格
                            if (primeCost >= itemBean.itemPrice) {
                                newPrice = 0;
                            } else {
                                newPrice = ((itemBean.itemPrice - primeCost) * percentageLabour / 100);
                            }
                        } else {
                            // Discount-basis case: cardBalance 150, cost 60 and rate 10 give (150
                            // - 60) * 10 / 100 = 9.
                            if (primeCost >= cardBalance) {
                                newPrice = 0;
                            } else
                                newPrice = (cardBalance - primeCost) * percentageLabour / 100;
                        }

                    }
                }
            } else {
                // Count card: fixed labour commission is returned directly, otherwise the cost is
                // taken against itemPrice only; results_type is not consulted here.
                if (!isPercentageLabour) {
                    // 是固定金额提成，则直接取劳动提成的固定金额
                    newPrice = deductMoneyLabour;
                } else {
                    if (bonusBean.getPrimeCost() == 1) {
                        primeCost = bonusBean.getPrimeCostValue();          // 是成本价
                        // 2是成本率，成本 = (项目价格 * 成本率) / 100
                    } else if (bonusBean.getPrimeCost() == 2)
                        primeCost = (itemBean.itemPrice * bonusBean.getPrimeCostValue()) / 100;
                        // 默认情况，没有设置明成价和成本率
                    else primeCost = 0;

                    // 先判断是不是 无次数，然后判断是否有优惠
                    if (itemBean.itemNum == -1) {
                        // 无次数，直接按项目设置的价格计算
                        if (primeCost >= itemBean.itemPrice) {
                            // itemNum -1 marks an item without a use count, measured against its
                            // list price.
                            newPrice = 0;
                        } else {
                            newPrice = ((itemBean.itemPrice - primeCost) * percentageLabour / 100);
                        }
                    } else {
                        // 不是无次数，判断是否需要优惠
                        if (itemBean.ifPreferential == 1) {
                            // 自定义、打折、优惠价，则直接取的项目设置的价格，一份次均价为售价
                            if (primeCost >= itemBean.itemPrice) {
                                // Preferential items on a count card also use the item's set
                                // price.
                                newPrice = 0;
                            } else {
                                newPrice = ((itemBean.itemPrice - primeCost) * percentageLabour / 100);
                            }
                        } else if (itemBean.ifPreferential == 0) {
                            // 一次划扣，就是卡的总价 / 总次数
                            float deductionPrice = card.cardOpenPrice / card.totalNum;      // 一次划扣的金额
                            // Non-preferential items are valued at one deduction of the card: open
                            // price 1000 over 10 uses gives 100, so cost 40 and rate 10 give 6. A
                            // cost above that share would give a negative amount, which the next
                            // lines clamp to 0; ifPreferential values other than 0 and 1 leave the
                            // result at -1.
                            float newPriceTemp = deductionPrice - primeCost;
                            newPrice = newPriceTemp * percentageLabour / 100;
                            if (newPrice < 0) {
                                newPrice = 0;
                            }
                        }
                    }
                }
            }
        }
        return newPrice;
    }

    /**
     * 功能：结账时候，计算单个项目的销售提成，做项目，此时能用的项目就只有做项目
     *
     * @param itemBean
     * @param price
     * @return
     */
    private float computeSingleMassageSellDeduct(MassageItemBean itemBean, float price) {
        // Sell commission for a directly paid item. It returns -1 unless sellDeductFlag is 1 and
        // the item's sell flag is nonzero, and also when the loaded sell mode is 0, so
        // getSingleDeduct treats it as absent.
        float newPrice = -1;
//         如果提成规则没有选择销售不提成，那么就计算，否则，销售提成就是空
        if (sellDeductFlag == 1 && itemBean.getSellFlag() != 0) {
            // 处理几个经手人
            dealSeveralStaff(itemBean);

            float primeCost;
            // Mode 0 deliberately yields -1 rather than 0 so the caller can tell no sell
            // commission from a zero one.
            if (isPercentageSell == 0) {
                // 不提成
                newPrice = -1;
            } else if (isPercentageSell == 1) {
                // 1 是固定提成
                newPrice = deductMoneySell;
            } else if (isPercentageSell == 2) {
                // 2 是百分比提成
                if (itemBean.getPrimeCost() == 1) {
                    // 1 是成本价
                    primeCost = itemBean.getPrimeCostValue();
                    if (price <= primeCost) {
                        newPrice = 0;
                    } else {
                        newPrice = (price - primeCost) * percentageSell / 100;
                    }
                } else if (itemBean.getPrimeCost() == 2) {
                    // 2 是成本率
                    primeCost = itemBean.getMassagePrice() * itemBean.getPrimeCostValue() / 100;
                    // Here the cost rate is taken on getMassagePrice rather than on the charged
                    // price: massage price 300 at 30 gives cost 90, so a charged price of 250 at
                    // rate 10 yields (250 - 90) * 10 / 100 = 16.
                    if (price <= primeCost) {
                        newPrice = 0;
                    } else {
                        newPrice = (price - primeCost) * percentageSell / 100;
                    }
                } else {
                    // 默认情况，没有设置明成价和成本率
                    primeCost = 0;
                    // No cost setting: the rate applies to the whole charged price.
                    newPrice = price * percentageSell / 100;
                }
            }
        }
        return newPrice;
    }

    /**
     * 功能：计算储值卡和次卡时候，项目的销售提成
     *
     * @param itemBean    项目类数据
     * @param price       划扣的金额
     * @param bonusBean   项目提成信息
     * @return
     */
    private float computeSingleMassageSellDeduct(Card.ItemBean itemBean, float price, BonusInfoBean bonusBean) {
        // Card variant of the sell commission; it requires sellDeductFlag 1 and a nonzero sell
        // flag on bonusBean, and it inherits the exception thrown by dealSeveralStaff when no role
        // matches.
        float newPrice = -1;
//         如果提成规则没有选择销售不提成，那么就计算，否则，销售提成就是空
        if (sellDeductFlag == 1 && bonusBean.getSellFlag() != 0) {
            // 先处理提成
            dealSeveralStaff(itemBean, price, bonusBean);

            float primeCost;
            if (isPercentageSell == 0) {
                // 不提成
                newPrice = -1;
            } else if (isPercentageSell == 1) {
                // 1 是固定提成
                newPrice = deductMoneySell;
            } else if (isPercentageSell == 2) {
                // 2 是百分比提成
                if (bonusBean.getPrimeCost() == 1) {
                    // 1 是成本价
                    primeCost = bonusBean.getPrimeCostValue();
                    if (price <= primeCost) {
                        newPrice = 0;
                    } else {
                        newPrice = (price - primeCost) * percentageSell / 100;
                    }
                } else if (bonusBean.getPrimeCost() == 2) {
                    // 2 是成本率
                    primeCost = itemBean.itemPrice * bonusBean.getPrimeCostValue() / 100;
                    // Cost rate on the card item's list price, as in the card labour variant.
                    if (price <= primeCost) {
                        newPrice = 0;
                    } else {
                        newPrice = (price - primeCost) * percentageSell / 100;
                    }
                } else {
                    // 默认情况，没有设置明成价和成本率
                    primeCost = 0;
                    newPrice = price * percentageSell / 100;
                }
            }
        }
        return newPrice;
    }

    /**
     * 功能：单个栽商品的提成
     *
     * @param itemBean     商品项目
     * @param questPirce  结账的是商品价格
     * @return
     */
    private float computeSingleProductSellDeduct(ProductItemBean itemBean, float questPirce) {
        // Product commission comes from the product itself, not from staff Bonus entries. Draw
        // type 0 returns itemPercentage as a fixed amount; any other type takes it as a rate, so a
        // price of 200 at 5 gives 10. It returns -1 when sellDeductFlag is not 1.
        float newPrice = -1f;

        // 提成规则不是按超出成本核算，则不提供计算
        if (sellDeductFlag == 1) {
            if (itemBean.getItemDrawType() == 0)
                newPrice = itemBean.getItemPercentage();        // 0是固定金额
            else
                newPrice = (questPirce * itemBean.getItemPercentage()) / 100;        // 百分比
        }
        return newPrice;
    }

    /**
     * 功能：计算储值卡和次卡时候，商品的提成
     *
     * @param itemBean
     * @param cardBalance 划扣后，所剩的金额
     * @return
     */
    private float computeSingleProductSellDeduct(Card.ItemBean itemBean, float cardBalance, BonusInfoBean bonusBean) {
        // Card variant with the same draw-type rule applied to the deducted amount; the early
        // return of -1 skips everything when sellDeductFlag is not 1, and bonusBean is not read.
        float newPrice = 0f;

        // 如果提成规则，没有选择结账按超出成本核算，则不计算
        if (sellDeductFlag != 1)
            return -1;

        if (itemBean.itemDrawType == 0)
            newPrice = itemBean.itemPercentage;         // 0 是固定金额
        else
            newPrice = (cardBalance * itemBean.itemPercentage) / 100;      // 1是百分比

        return newPrice;
    }


    /**
     * 功能：结账时候，计算单个项目的线下项目的劳动业绩，柔和了，按超出成本
     *
     * @param itemBean    单个项目的项目信息
     * @param price       实际价格
     * @param curStaffIdx 表示当前经手人在列表中是第几个
     * @return
     */
    private float computeSingleMassageLabourAchievement(MassageItemBean itemBean, float price, int curStaffIdx) {
        // Labour performance for one handler of a directly paid item. The Bonus entry is the only
        // one for a single handler, an empty Bonus for an index at or past staffNum, and otherwise
        // the entry for roleName or, failing that, the entry at curStaffIdx. It returns -1 when
        // isSectionCut is outside 1 to 3.
        float newPrice = 0.0f;

        if (isSectionCut == 1 || isSectionCut == 2 || isSectionCut == 3) {

            Bonus bonus;
            if (itemBean.getStaffNum() == 1) {
                bonus = itemBean.getBonusList().get(0);
            } else {
                // An index past the configured handler count gets a freshly constructed Bonus,
                // whose own flag decides the amount; for example index 2 with staffNum 2 lands
                // here.
                if (curStaffIdx + 1 > itemBean.getStaffNum()) {
                    bonus = new Bonus();
                } else {
                    String roleName = getRoleName();
                    String bonName;
                    int position = curStaffIdx;
                    List<Bonus> bonusList = itemBean.getBonusList();
                    // Without a break the last entry whose non-empty role equals roleName wins;
                    // when roleName or the entry's role is empty the position stays curStaffIdx.
                    for (int i = 0; i < bonusList.size(); i++) {
                        Bonus bon = bonusList.get(i);
                        bonName = bon.getRoleName();
                        if (!TextUtils.isEmpty(roleName) && !TextUtils.isEmpty(bonName)) {
                            if (TextUtils.equals(roleName, bonName)) {
                                position = i;
                            }
                        }
                    }
                    bonus = itemBean.getBonusList().get(position);
                }
            }
            // Flag 1 is a fixed performance amount, flag 2 a rate on price (price 200 at 50 gives
            // 100), and any other flag leaves 0.
            int flag = bonus.getLabourAchievementFlag();
            if (flag == 1) {
                newPrice = bonus.getLabourAchievement();
            } else if (flag == 2) {
                newPrice = price * bonus.getLabourAchievement() / 100;
            }
        } else {
            // 没有按【超出成本】核算
            newPrice = -1;
        }
        return newPrice;
    }

    /**
     * 功能：结账时候，计算单个项目的线下业绩的劳动业绩
     *
     * @param itemBean
     * @param price
     * @return 返回-1，则表示，没有按【按超出成本】核算
     */
    private float computeSingleMassageLabourAchievement(MassageItemBean itemBean, float price) {
        // Returns the price itself as performance when isSectionCut is 1, 2 or 3, and -1
        // otherwise.
        float newPrice = -1;
        if (isSectionCut == 1 || isSectionCut == 2 || isSectionCut == 3) {
            newPrice = price;
        }
        return newPrice;
    }

    /**
     * @param cardInfo     储值卡信息
     * @param itemBean     单个项目的信息
     * @param price        划扣的价格
     * @param sellerList   经手人信息
     * @param bonusBean    提成信息
     * @param curStaffIdx  当前经手人在列表中的位置
     * @return
     */
    private float computeSingleMassageLabourAchievement(Card cardInfo, Card.ItemBean itemBean, float price, List<StaffFromStaffList2.StaffBean> sellerList, BonusInfoBean bonusBean, int curStaffIdx) {
        // Card counterpart of the indexed labour performance with the same entry selection; the
        // amount is based on the price argument as given.
        float newPrice = 0.0f;

        // Any isSectionCut outside 1 to 3 means labour performance is not tracked.
        if (isSectionCut != 1 && isSectionCut != 2 && isSectionCut != 3) {
            return -1;
        }

        Bonus bonus;
        if (bonusBean.getStaffNum() == 1) {
            bonus = bonusBean.getBonusList().get(0);
        } else {
            if (curStaffIdx + 1 > bonusBean.getStaffNum()) {
                bonus = new Bonus();
            } else {
                String roleName = getRoleName();
                String bonName;
                int position = curStaffIdx;
                List<Bonus> bonusList = bonusBean.getBonusList();
                for (int i = 0; i < bonusList.size(); i++) {
                    Bonus bon = bonusList.get(i);
                    bonName = bon.getRoleName();
                    if (!TextUtils.isEmpty(roleName) && !TextUtils.isEmpty(bonName)) {
                        if (TextUtils.equals(roleName, bonName)) {
                            position = i;
                        }
                    }
                }
                bonus = bonusBean.getBonusList().get(position);
            }
        }

        int flag = bonus.getLabourAchievementFlag();
        if (flag == 1) {
            newPrice = bonus.getLabourAchievement();
        } else if (flag == 2) {
            newPrice = price * bonus.getLabourAchievement() / 100;
        }
        return newPrice;
    }

    /**
     * 功能：计算单个项目的劳动业绩，这里计算的次数，肯定是要划扣的次数
     *
     * @param cardInfo   储值卡的信息
     * @param itemBean   单个项目的信息
     * @param isSaveCard 是否是储值卡
     * @param price      储值卡时为划扣的金额
     * @return
     */
    private float computeCardMassageLabourAchievement(Card cardInfo, Card.ItemBean itemBean, boolean isSaveCard, float price) {
        // Returns only the base amount, with no Bonus rate applied, and unlike the Bonus overload
        // below it accepts only isSectionCut 2 or 3.
        float newPrice = -1.0f;

        if (isSectionCut == 2 || isSectionCut == 3) {
            newPrice = 0;
            // Stored-value card: preferential items, and the actual-price setting, use itemPrice;
            // otherwise the deducted amount.
            if (isSaveCard) {
                if (itemBean.ifPreferential == 1) {
                    newPrice = itemBean.itemPrice;
                } else {
                    if (UserDataUtils.getInstance().getResults_type() == 0) {
                        newPrice = itemBean.itemPrice;
                    } else {
                        newPrice = price;
                    }
                }
            } else {
                // Count card: unlimited or preferential items use itemPrice, others one card use
                // (open price divided by total uses); ifPreferential values other than 0 and 1
                // leave 0.
                if (itemBean.itemNum == -1) {
                    // 无次数，则直接返回项目价格
                    newPrice = itemBean.itemPrice;
                } else {
                    if (itemBean.ifPreferential == 1)
                        newPrice = itemBean.itemPrice;                  //  优惠，直接取项目价格
                    else if (itemBean.ifPreferential == 0) {
                        // 次卡针对的是一次次的划扣
                        newPrice = cardInfo.cardOpenPrice / cardInfo.totalNum;
                    }
                }
            }
        } else {
            newPrice = -1.0f;
        }
        return newPrice;
    }

    /**
     * 功能：结账的时候计算卡中项目的劳动业绩，按经手人的提成信息计算
     *
     * @param cardInfo     储值卡信息
     * @param itemBean     单个项目信息
     * @param isSaveCard   是否是储值卡
     * @param price        项目的金额价格
     * @param bonus        当前经手人的提成信息
     * @return
     */
    private float computeCardMassageLabourAchievement(Card cardInfo, Card.ItemBean itemBean, boolean isSaveCard,
                                                      float price,
                                                      Bonus bonus) {
        // Chooses the same base amounts as the overload above, but passes each through
        // getCardMassageLabourAchievement with the handler's Bonus, and it accepts isSectionCut 1
        // as well. It returns -1 when isSectionCut is outside 1 to 3 and 0 for a count-card item
        // whose ifPreferential is neither 0 nor 1.
        float newPrice = -1.0f;

        if (isSectionCut == 1 || isSectionCut == 2 || isSectionCut == 3) {
            newPrice = 0;
            if (isSaveCard) {
                // 是储值卡
                if (itemBean.ifPreferential == 1) {
                    // 是优惠价格，直接取项目原价
                    newPrice = getCardMassageLabourAchievement(bonus, itemBean.itemPrice);
                } else {
                    // 以实际价格方式核算本次业绩
                    if (UserDataUtils.getInstance().getResults_type() == 0) {
                        // 一律按项目原价，包括【无次数项目】
                        newPrice = getCardMassageLabourAchievement(bonus, itemBean.itemPrice);
                    } else {
                        // 取扣完的金额
                        newPrice = getCardMassageLabourAchievement(bonus, price);
                    }
                }
            } else {
                // 不是储值卡
                // 判断是否是无次数
                if (itemBean.itemNum == -1) {
                    // 无次数，则直接按项目价格
                    newPrice = getCardMassageLabourAchievement(bonus, itemBean.itemPrice);
                } else {
                    // 不是无次数，但是次卡，要分优惠与否
                    if (itemBean.ifPreferential == 1)
                        newPrice = getCardMassageLabourAchievement(bonus, itemBean.itemPrice);      //  优惠，直接取项目价格
                        // 不是优惠，按一次划扣的金额
                    else if (itemBean.ifPreferential == 0) {
                        // For example an open price of 1000 over 10 uses gives a base of 100; a
                        // Bonus with flag 2 and value 5 then yields 5.
                        newPrice = getCardMassageLabourAchievement(bonus, cardInfo.cardOpenPrice / cardInfo.totalNum);
                    }
                }
            }
        }
        return newPrice;
    }

    /**
     * 功能：按提成信息的劳动业绩设置，计算劳动业绩
     *
     * @param bonus 经手人的提成信息
     * @param price 计算业绩的价格
     * @return 1为固定业绩，2为按价格的百分比，其他为0
     */
    private float getCardMassageLabourAchievement(Bonus bonus, float price) {
        // Flag 1 returns the fixed performance value, flag 2 the value as a percentage of price,
        // and any other flag 0; it never returns -1.
        float newPrice = 0.0f;
        int flag = bonus.getLabourAchievementFlag();
        if (flag == 1) {
            newPrice = bonus.getLabourAchievement();
        } else if (flag == 2) {
            newPrice = bonus.getLabourAchievement() * price / 100;
        }
        return newPrice;
    }

    /**
     * 功能：结账时候，计算单个项目的线下项目的销售业绩
     *
     * @param itemBean
     * @param price
     * @return
     */
    private float computeSingleMassageSellAchievement(MassageItemBean itemBean, float price) {
        // Returns the price as sell performance only for sellDeductFlag 2 or 3 with a nonzero item
        // sell flag; sellDeductFlag 1 yields -1 in this overload, unlike the indexed one below.
        float newPrice = -1;

        if ((sellDeductFlag == 2 || sellDeductFlag == 3) && itemBean.getSellFlag() != 0)
            newPrice = price;
        return newPrice;
    }

    /**
     * 功能：单个做项目，结账的时候，计算这个人的销售业绩。注意，结账的时候，皆为项目价格
     *
     * @param itemBean    项目信息
     * @param price       实际价格
     * @param curStaffIdx 表示当前经手人在列表中是第几个
     * @return
     */
    private float computeSingleMassageSellAchievement(MassageItemBean itemBean,
                                                      float price,
                                                      int curStaffIdx) {
        // Indexed sell performance: the Bonus entry is selected exactly as in the labour
        // performance methods, and its sell-performance flag turns the price into a fixed amount
        // or a percentage.
        float newPrice = 0.0f;

        // Sell flags 1 to 3 all allow sell performance; anything else, or an item sell flag of 0,
        // yields -1.
        if (sellDeductFlag != 1 && sellDeductFlag != 2 && sellDeductFlag != 3) {
            return -1;
        } else {
            if (itemBean.getSellFlag() == 0) {
                return -1;
            }

            Bonus bonus;
            if (itemBean.getStaffNum() == 1) {
                bonus = itemBean.getBonusList().get(0);
            } else {
                // An index beyond the handler count gets a new Bonus instead of reading past the
                // configured handlers.
                if (curStaffIdx + 1 > itemBean.getStaffNum()) {
                    bonus = new Bonus();
                } else {
                    String roleName = getRoleName();
                    String bonName;
                    int position = curStaffIdx;
                    List<Bonus> bonusList = itemBean.getBonusList();
                    // Last matching role wins, falling back to curStaffIdx when roles are empty or
                    // do not match.
                    for (int i = 0; i < bonusList.size(); i++) {
                        Bonus bon = bonusList.get(i);
                        bonName = bon.getRoleName();
                        if (!TextUtils.isEmpty(roleName) && !TextUtils.isEmpty(bonName)) {
                            if (TextUtils.equals(roleName, bonName)) {
                                position = i;
                            }
                        }
                    }
                    bonus = itemBean.getBonusList().get(position);
                }
            }

            // Flag 1 fixed, flag 2 percentage (price 300 at 10 gives 30), any other flag 0.
            int resultFlag = bonus.getSellAchievementFlag();
            if (resultFlag == 1) {
                newPrice = bonus.getSellAchievement();
            } else if (resultFlag == 2) {
                newPrice = (price * bonus.getSellAchievement()) / 100;
            }
        }
        return newPrice;
    }

    /**
     * 功能：结账时候，计算单个项目的线下项目的销售业绩，这个时候 传递进来的实际价格，或是扣完后的金额
     *
     * @param cardInfo
     * @param itemBean
     * @param sellerList
     * @param price
     * @param bonusBean
     * @return
     */
    private float computeSingleMassageSellAchievement(Card cardInfo,
                                                      Card.ItemBean itemBean,
                                                      List<StaffFromStaffList2.StaffBean> sellerList,
                                                      float price,
                                                      BonusInfoBean bonusBean) {
        // Card counterpart of the unindexed sell performance: the price as given for
        // sellDeductFlag 2 or 3 with a nonzero sell flag on bonusBean, else -1.
        float newPrice = -1;

        if ((sellDeductFlag == 2 || sellDeductFlag == 3) && bonusBean.getSellFlag() != 0)
            newPrice = price;
        return newPrice;
    }


    /**
     * 功能：从结账时候，计算单个项目的销售业绩，这里是结账的，应该都是项目端的，当如果是做项目，则 price值为次均价
     *
     * @param cardInfo
     * @param itemBean
     * @param price       扣完次数后的剩余金额
     * @param sellerList  经手人信息
     * @param bonusBean   提成列表
     * @param curStaffIdx 经手人列表位置
     * @return
     */
    private float computeSingleMassageSellAchievement(Card cardInfo,
                                                      Card.ItemBean itemBean,
                                                      List<StaffFromStaffList2.StaffBean> sellerList,
                                                      float price,
                                                      BonusInfoBean bonusBean,
                                                      int curStaffIdx) {
        // Card counterpart of the indexed sell performance, reading staffNum, the bonus list and
        // the sell flag from bonusBean.
        float newPrice = 0.0f;
        if (sellDeductFlag != 1 && sellDeductFlag != 2 && sellDeductFlag != 3) {
            return -1;
        } else {
            if (bonusBean.getSellFlag() == 0) {
                return -1;
            }

            Bonus bonus;
            if (bonusBean.getStaffNum() == 1) {
                bonus = bonusBean.getBonusList().get(0);
            } else {
                // Handler positions beyond bonusBean.getStaffNum() fall back to an empty Bonus.
                if (curStaffIdx + 1 > bonusBean.getStaffNum()) {
                    bonus = new Bonus();
                } else {
                    String roleName = getRoleName();
                    String bonName;
                    int position = curStaffIdx;
                    List<Bonus> bonusList = bonusBean.getBonusList();
                    for (int i = 0; i < bonusList.size(); i++) {
                        Bonus bon = bonusList.get(i);
                        bonName = bon.getRoleName();
                        if (!TextUtils.isEmpty(roleName) && !TextUtils.isEmpty(bonName)) {
                            if (TextUtils.equals(roleName, bonName)) {
                                position = i;
                            }
                        }
                    }
                    bonus = bonusBean.getBonusList().get(position);
                }
            }

            // Flag 1 fixed, flag 2 percentage of the remaining amount, any other flag 0.
            int resultFlag = bonus.getSellAchievementFlag();
            if (resultFlag == 1) {
                newPrice = bonus.getSellAchievement();
            } else if (resultFlag == 2) {
                newPrice = (price * bonus.getSellAchievement()) / 100;
            }
        }
        return newPrice;

    }

    /**
     * 功能：计算次卡中商品的劳动业绩
     *
     * @param cardInfo
     * @param itemBean
     * @param isSaveCard
     * @param price
     * @return
     */
    private float computeCardProductLabourAchievement(Card cardInfo, Card.ItemBean itemBean, boolean isSaveCard, float price) {
        // Labour performance for a product charged to a stored-value card. The item must appear in
        // the card's product tree, or in the offline-product tree for itemType 5, otherwise -1 is
        // returned, as it is for count cards and for isSectionCut outside 1 to 3.
        float newPrice = -1.0f;

        if ((isSectionCut == 1 || isSectionCut == 2 || isSectionCut == 3) && isSaveCard) {
            boolean flag = false;
            List<Card.ItemTree> list;
            if (itemBean.itemType == 5) {
                list = cardInfo.offProductTree;
            } else {
                list = cardInfo.productTree;
            }

            // Leaves of every tree node are compared with equals; the inner break leaves only the
            // inner loop, but once flag is true it stays true.
            for (Card.ItemTree itemTree : list) {
                if (itemTree.type == 1 && itemTree.equals(itemBean)) {
                    flag = true;
                    break;
                } else {
                    for (Card.ItemBean itemBeanTemp : itemTree.beanList) {
                        if (itemBeanTemp.equals(itemBean)) {
                            flag = true;
                            break;
                        }
                    }
                }
            }

            // Offline items (type 5) always count at list price; others follow results_type, 0 for
            // list price, else the deducted amount.
            if (flag) {
                if (itemBean.itemType == 5) {
                    newPrice = itemBean.itemPrice;
                } else {
                    if (UserDataUtils.getInstance().getResults_type() == 0) {
                        newPrice = itemBean.itemPrice;
                    } else {
                        newPrice = price;
                    }
                }
            }

        }
        return newPrice;
    }

    /**
     * 功能：结账的时候，计算栽商品的线下业绩
     *
     * @param questPirce 商品的售价 或是商品占比后的售价
     * @return
     */
    private float computeSingleProductSellAchievement(ProductItemBean itemBean, float questPirce) {
        // Product sell performance is the full price for sellDeductFlag 1 to 3 and -1 otherwise;
        // callers split it among participating staff.
        float newPrice = 0f;
        if (sellDeductFlag == 1 || sellDeductFlag == 2 || sellDeductFlag == 3) {
            newPrice = questPirce;
        } else {
            newPrice = -1;

        }
        return newPrice;
    }

    /**
     * 功能：计算提成的时候，计算单个栽的提成，结账的时候
     *
     * @param cardInfo
     * @param itemBean
     * @param questPirce  结账的价格
     * @param sellerList 商品保持一致，经手人列表
     * @return
     */
    private float computeSingleProductSellAchievement(Card cardInfo, Card.ItemBean itemBean, List<StaffFromStaffList2.StaffBean> sellerList, float questPirce) {
        // Card variant with the same rule; only questPirce and sellDeductFlag decide the result.
        float newPrice = 0f;
        if (sellDeductFlag == 1 || sellDeductFlag == 2 || sellDeductFlag == 3) {
            newPrice = questPirce;
        } else {
            newPrice = -1;
        }
        return newPrice;
    }

    /**
     * 功能：获取线下板块，实际价格与项目售价的不同
     *
     * @param bean
     * @return
     */
    // 获取单个项目的销售提成结果
    public float getSingleDeduct(ItemBean bean, float price, List<StaffFromStaffList2.StaffBean> staffBeanList) {
        // Total commission for one handler of a directly paid item. For a massage item the labour
        // and sell parts are added, with -1 meaning absent: labour 12 and sell -1 give 12, labour
        // 12 and sell 8 give 20. Products are split among staff, and surcharges give -1.
        float cutPecent = 0f;
        if (bean instanceof MassageItemBean) {
            // 项目
            float deductMassageLabour = computeSingleMassageLabourDeduct((MassageItemBean) bean, price);
            float deductMassageSell = computeSingleMassageSellDeduct((MassageItemBean) bean, price);
            // Both compute calls reload the rate fields through dealSeveralStaff, so their order
            // does not change the result.
            if (deductMassageLabour == -1 && deductMassageSell == -1)
                cutPecent = -1;
            else if (deductMassageLabour == -1)
                cutPecent = deductMassageSell;
            else if (deductMassageSell == -1)
                cutPecent = deductMassageLabour;
            else
                cutPecent = deductMassageLabour + deductMassageSell;
        } else if (bean instanceof ProductItemBean) {
            // 商品
            cutPecent = computeSingleProductSellDeduct((ProductItemBean) bean, price);

            // 将这个平均分到这些人中，这些人的参与提成的人个数，并且不是不参与计算提成的人
            if (staffBeanList != null) {
                // Counts staff with a nonzero sellDeductFlag; a product commission of 30 across 3
                // such staff gives 10 each, and with none the undivided amount is returned.
                int sellStaff = 0;
                for (StaffFromStaffList2.StaffBean staffBean : staffBeanList) {
                    if (staffBean.sellDeductFlag != 0) {
                        sellStaff++;
                    }
                }
                // sellStaff是参与销售提成的人数
                if (cutPecent != -1 && sellStaff != 0) {
                    cutPecent = cutPecent / sellStaff;
                }
            } else {
                // The staff list is required only for products; massage items ignore it.
                throw new RuntimeException("计算提成时，经手员工列表为空");
            }

        } else if (bean instanceof SurchargeItemBean) {
            // 附加费
            cutPecent = -1;
        }

        return cutPecent;
    }

    /**
     * 功能：获取储值卡和次卡，结账的单个项目提成，项目和商品
     *
     * @param bean
     * @return
     */
    public float getSingleDeduct(float price, Card card, Card.ItemBean bean, BonusInfoBean bonusBean, List<StaffFromStaffList2.StaffBean> staffBeanList) {
        // Card-based commission keyed on itemType: 0 is a project item, 4 an item inside the card,
        // 1 a product, 3 a surcharge and 5 an offline item. Types 3 and 5, and any unlisted type,
        // yield 0.
        float cutPecent = 0f;
        if (bean.itemType == 0) {

            // 项目
            float deductMassageLabour = computeSingleMassageLabourDeduct(bean, price, bonusBean);
            float deductMassageSell = computeSingleMassageSellDeduct(bean, price, bonusBean);
            // Same -1 combination rule as the direct-purchase overload.
            if (deductMassageLabour == -1 && deductMassageSell == -1)
                cutPecent = -1;
            else if (deductMassageLabour == -1)
                cutPecent = deductMassageSell;
            else if (deductMassageSell == -1)
                cutPecent = deductMassageLabour;
            else
                cutPecent = deductMassageLabour + deductMassageSell;


        } else if (bean.itemType == 4) {
            //储值卡或是次卡中的项目
            if (bonusBean != null) {
                // Card items need a bonusBean for the same item id; both a missing and a
                // mismatched bean throw, so the -2 status from computeCardMassageLabourDeduct
                // cannot reach the caller from this path.
                if (bonusBean.getMassageId() != bean.itemId) {
                    throw new RuntimeException("储值卡或次卡项目，计算提成的时候，项目提成信息bonusInfoBean为空");
                }
            } else {
                throw new RuntimeException("储值卡或次卡项目，计算提成的时候，项目提成信息bonusInfoBean为空");
            }
            // cardType 1 selects the stored-value rules; any other card type uses the count-card
            // rules.
            cutPecent = computeCardMassageLabourDeduct(card, bean, bonusBean, card.cardType == 1, price);
        } else if (bean.itemType == 1) {
            // 商品
            cutPecent = computeSingleProductSellDeduct(bean, price, bonusBean);

            // 将这个平均分到这些人中，这些人的参与提成的人个数，并且不是不参与计算提成的人
            if (staffBeanList != null) {
                // Product commission split among staff with a nonzero sellDeductFlag, as in the
                // direct-purchase overload.
                int sellStaff = 0;
                for (StaffFromStaffList2.StaffBean staffBean : staffBeanList) {
                    if (staffBean.sellDeductFlag != 0) {
                        sellStaff++;
                    }
                }
                // sellStaff是参与销售提成的人数
                if (cutPecent != -1 && sellStaff != 0) {
                    cutPecent = cutPecent / sellStaff;
                }
            } else {
                throw new RuntimeException("计算提成时，经手员工列表为空");
            }

        } else if (bean.itemType == 3) {
            // 附加费
            cutPecent = 0;
        } else if (bean.itemType == 5) {
            // 线下项目
            cutPecent = 0;
        }
        return cutPecent;
    }

    /**
     * 功能：获取线下板块，实际价格与项目售价的不同
     *
     * @param bean
     * @return
     */
    // 获取结账的销售项目业绩结果
    public float getSingleSellAchievement(ItemBean bean, float price, List<StaffFromStaffList2.StaffBean> staffBeanList) {
        // Sell performance for a directly paid item without a handler index: massage items use the
        // sellDeductFlag 2 or 3 rule, products are split among selling staff, and surcharges and
        // other types stay 0.
        float cutPecent = 0f;
        if (bean instanceof MassageItemBean) {
            // 项目
            cutPecent = computeSingleMassageSellAchievement((MassageItemBean) bean, price);
        } else if (bean instanceof ProductItemBean) {
            // 商品
            cutPecent = computeSingleProductSellAchievement((ProductItemBean) bean, price);
            // 将这个平均分到这些人中，这些人的参与提成的人个数，并且不是不参与计算提成的人
            if (staffBeanList != null) {
                // Division happens only for a computed amount and at least one participating
                // seller.
                int sellStaff = 0;
                for (StaffFromStaffList2.StaffBean staffBean : staffBeanList) {
                    if (staffBean.sellDeductFlag != 0) {
                        sellStaff++;
                    }
                }
                // sellStaff是参与销售提成的人数
                if (cutPecent != -1 && sellStaff != 0) {
                    cutPecent = cutPecent / sellStaff;
                }
            } else {
                throw new RuntimeException("计算产品的销售业绩，经手员工列表不能为空");
            }
        } else if (bean instanceof SurchargeItemBean) {
            // 附加费
        }

        return cutPecent;
    }

    /**
     * 获取线下板块，线下项目中的一项，实际价格与项目售价的不同后的【售价】
     * @param bean
     * @return
     */
    // 获取结账的销售项目业绩结果
    public float getSingleSellAchievement(ItemBean bean, float price, List<StaffFromStaffList2.StaffBean> staffBeanList, int postision) {
        // Same as the overload above, but massage items go through the indexed computation so each
        // handler's Bonus sell-performance setting applies.
        float cutPecent = 0f;
        if (bean instanceof MassageItemBean) {
            // 项目
            cutPecent = computeSingleMassageSellAchievement((MassageItemBean) bean, price, postision);
        } else if (bean instanceof ProductItemBean) {
            // 商品
            cutPecent = computeSingleProductSellAchievement((ProductItemBean) bean, price);
            // 将这个平均分到这些人中，这些人的参与提成的人个数，并且不是不参与计算提成的人
            if (staffBeanList != null) {
                // Even split among staff with a nonzero sellDeductFlag.
                int sellStaff = 0;
                for (StaffFromStaffList2.StaffBean staffBean : staffBeanList) {
                    if (staffBean.sellDeductFlag != 0) {
                        sellStaff++;
                    }
                }
                // sellStaff是参与销售提成的人数
                if (cutPecent != -1 && sellStaff != 0) {
                    cutPecent = cutPecent / sellStaff;
                }
            } else {
                throw new RuntimeException("计算产品的销售业绩，经手员工列表不能为空");
            }
        } else if (bean instanceof SurchargeItemBean) {
            // 附加费
        }

        return cutPecent;
    }

    /**
     * 功能：获取储值卡和次卡，结账的单个项目提成
     *
     * @param bean
     * @return
     */

    // 获取结账的销售业绩（结账对消费者，结账的扣款）
    public float getSingleSellAchievement(Card card, Card.ItemBean bean, List<StaffFromStaffList2.StaffBean> staffBeanList, float price, BonusInfoBean bonusBean, int postision) {
        // Card-based sell performance with a handler index: project items (type 0) use the indexed
        // Bonus computation, items inside the card (type 4) give -1, products are split among
        // sellers, and offline items give 0.
        float cutPecent = 0f;
        if (bean.itemType == 0) {
            // 项目
            cutPecent = computeSingleMassageSellAchievement(card, bean, staffBeanList, price, bonusBean, postision);
        } else if (bean.itemType == 4) {
            // 卡中项目不计算销售业绩
            cutPecent = -1;
        } else if (bean.itemType == 1) {
            // 商品
            cutPecent = computeSingleProductSellAchievement(card, bean, staffBeanList, price);
            // 将这个平均分到这些人中，这些人的参与提成的人个数，并且不是不参与计算提成的人
            if (staffBeanList != null) {
                // Products split evenly among staff with a nonzero sellDeductFlag.
                int sellStaff = 0;
                for (StaffFromStaffList2.StaffBean staffBean : staffBeanList) {
                    if (staffBean.sellDeductFlag != 0) {
                        sellStaff++;
                    }
                }
                // sellStaff是参与销售提成的人数
                if (cutPecent != -1 && sellStaff != 0) {
                    cutPecent = cutPecent / sellStaff;
                }
            } else {
                throw new RuntimeException("计算产品的销售业绩，经手员工列表不能为空");
            }
        } else if (bean.itemType == 5) {
            // 线下项目的业绩为0
            cutPecent = 0;
        }

        return cutPecent;
    }

    /**
     * 计算使用次卡和储值卡的时候，用到的 项目和商品  实际划扣的金额 bean.ifPriferential 和 bean.itemType
     * @param bean
     * @param price
     * @param staffBeanList
     * @return
     */
    public float getSingleSellAchievement(Card card,
                                          Card.ItemBean bean,
                                          List<StaffFromStaffList2.StaffBean> staffBeanList,
                                          float price,
                                          BonusInfoBean bonusBean) {
        // Same dispatch as the indexed card overload, except that project items use the unindexed
        // rule returning the price for sellDeductFlag 2 or 3.
        float cutPecent = 0f;
        if (bean.itemType == 0) {
            // 项目
            cutPecent = computeSingleMassageSellAchievement(card, bean, staffBeanList, price, bonusBean);
        } else if (bean.itemType == 4) {
            // 卡中项目不计算销售业绩
            cutPecent = -1;
        } else if (bean.itemType == 1) {
            // 商品
            cutPecent = computeSingleProductSellAchievement(card, bean, staffBeanList, price);
            // 将这个平均分到这些人中，这些人的参与提成的人个数，并且不是不参与计算提成的人
            if (staffBeanList != null) {
                // Even split among selling staff, skipped for -1 or when nobody qualifies.
                int sellStaff = 0;
                for (StaffFromStaffList2.StaffBean staffBean : staffBeanList) {
                    if (staffBean.sellDeductFlag != 0) {
                        sellStaff++;
                    }
                }
                // sellStaff是参与销售提成的人数
                if (cutPecent != -1 && sellStaff != 0) {
                    cutPecent = cutPecent / sellStaff;
                }
            } else {
                throw new RuntimeException("计算产品的销售业绩，经手员工列表不能为空");
            }
        } else if (bean.itemType == 5) {
            // 线下项目
            cutPecent = 0;

        }

        return cutPecent;
    }

    /**
     * 功能：获取线下板块，线下项目中的一项，实际价格与项目售价的不同后的【价格】
     *
     * @param bean
     * @return
     */
    // 获取单项的劳动业绩结果
    public float getSingleLabourAchievement(ItemBean bean, float price) {
        // Unindexed labour performance: massage items return the price itself when isSectionCut is
        // 1 to 3, products return -1, and other types 0.
        float cutPecent = 0f;
        if (bean instanceof MassageItemBean) {
            // 项目
            cutPecent = computeSingleMassageLabourAchievement((MassageItemBean) bean, price);
        } else if (bean instanceof ProductItemBean) {
            // 商品不计算劳动业绩
            cutPecent = -1;
        }

        return cutPecent;
    }

    /**
     * 功能：获取线下板块，线下项目中的一项，实际价格与项目售价的不同后的【价格】
     * @param bean
     * @param price
     * @param curStaffIdx   经手人列表的位置
     * @return
     */
    // 获取单项的劳动业绩结果
    public float getSingleLabourAchievement(ItemBean bean, float price, int curStaffIdx) {
        // Indexed labour performance: massage items apply the selected handler's Bonus, products
        // return -1, and other types 0.
        float achieveValue = 0f;
        if (bean instanceof MassageItemBean) {
            // 项目
            achieveValue = computeSingleMassageLabourAchievement((MassageItemBean) bean, price, curStaffIdx);
        } else if (bean instanceof ProductItemBean) {
            // 商品不计算劳动业绩
            achieveValue = -1;
        }

        return achieveValue;
    }

    /**
     * 功能：获取储值卡和次卡，结账的单个项目提成，项目和商品
     *
     * @param bean
     * @return
     */
    // 获取劳动业绩，线下 或是消费者购买的业绩，或是会员卡的业绩
    public float getSingleLabourAchievement(Card card, Card.ItemBean bean,
                                            float price,
                                            List<StaffFromStaffList2.StaffBean> staffBeanList,
                                            BonusInfoBean bonusBean,
                                            int curStaffIdx) {
        // Card-based labour performance by itemType: project items use the indexed Bonus path,
        // card items (type 4) apply the handler's Bonus to the card base amount, products give -1,
        // offline items count only on stored-value cards, and surcharges give 0.
        float cutPecent = 0f;
        if (bean.itemType == 0) {
            // 项目
            cutPecent = computeSingleMassageLabourAchievement(card, bean, price, staffBeanList, bonusBean, curStaffIdx);
        } else if (bean.itemType == 4) {
            Bonus bonus;
            // Unlike other lookups this one does not cap curStaffIdx by staffNum, and no
            // single-handler shortcut applies; any exception thrown, for example by an index past
            // the list end, is caught below.
            try {
                String roleName = getRoleName();
                String bonName;
                int position = curStaffIdx;
                List<Bonus> bonusList = bonusBean.getBonusList();
                for (int i = 0; i < bonusList.size(); i++) {
                    Bonus bon = bonusList.get(i);
                    bonName = bon.getRoleName();
                    if (!TextUtils.isEmpty(roleName) && !TextUtils.isEmpty(bonName)) {
                        if (TextUtils.equals(roleName, bonName)) {
                            position = i;
                        }
                    }
                }

                bonus = bonusBean.getBonusList().get(position);
            } catch (Exception e) {
                // Fallback after a failed lookup: the first entry for a single handler, otherwise
                // an empty Bonus.
                e.printStackTrace();
                if (bonusBean.getStaffNum() == 1)
                    bonus = bonusBean.getBonusList().get(0);
                else
                    bonus = new Bonus();
            }
            // A null entry in the bonus list yields -1 instead of a performance amount.
            if (bonus == null) {
                cutPecent = -1;
            } else {
                cutPecent = computeCardMassageLabourAchievement(card, bean, card.cardType == 1, price, bonus);
            }
        } else if (bean.itemType == 1) {
            // 商品不计算劳动业绩
            cutPecent = -1;
        } else if (bean.itemType == 5) {
            // 线下项目
            if (card.cardType == 1) {
                // Offline items count only on stored-value cards (cardType 1); the amount is split
                // among staff whose isSectionCut is nonzero, for example 90 across 3 gives 30.
                cutPecent = computeCardProductLabourAchievement(card, bean, card.cardType == 1, price);
                // 将这个平均分到这些人中，这些人的参与提成的人个数，并且不是不参与计算提成的人
                if (staffBeanList != null) {
                    int sellStaff = 0;
                    for (StaffFromStaffList2.StaffBean staffBean : staffBeanList) {
                        if (staffBean.isSectionCut != 0) {
                            sellStaff++;
                        }
                    }
                    // sellStaff是参与劳动业绩的人数
                    if (cutPecent != -1 && sellStaff != 0) {
                        cutPecent = cutPecent / sellStaff;
                    }
                } else {
                    throw new RuntimeException("计算产品的劳动业绩的时候，传入的经手员工列表为空");
                }
            } else {
                cutPecent = -1;
            }

        } else if (bean.itemType == 3) {
            // 附加费
            cutPecent = 0;
        }

        return cutPecent;
    }

    /**
     * 功能：获取卡次卡线下板块，实际价格与项目售价的不同
     *
     * @param bean
     * @return
     */
    // 获取储值卡和次卡结账时候，结果的结果
    public float getCardDeduct(Card card, Card.ItemBean bean, BonusInfoBean bonusBean, boolean isSaveCard, float discountPrice) {
        // 如果是卡项目，目前只要处理
        float cutPecent = 0f;
        // Commission for a project item on a stored-value or count card, where the caller chooses
        // isSaveCard; a missing or mismatched bonusBean throws, and every other item type returns
        // 0.
        if (bean.itemType == 0) {
            if (bonusBean != null) {
                if (bonusBean.getMassageId() != bean.itemId) {
                    throw new RuntimeException("储值卡或次卡项目，计算提成的时候，项目提成信息bonusInfoBean为空");
                }
            } else {
                throw new RuntimeException("储值卡或次卡项目，计算提成的时候，项目提成信息bonusInfoBean为空");
            }

            // 项目
            cutPecent = computeCardMassageLabourDeduct(card, bean, bonusBean, isSaveCard, discountPrice);
        } else {
            // 其他类型不计算提成
            cutPecent = 0f;
        }
        return cutPecent;
    }

    /**
     * 功能：获取卡次卡线下板块，实际价格与项目售价的不同
     *
     * @return
     */
    // 获取线下项目的劳动业绩，结账的【价格】
    public float getCardLabourAchievement(Card card, Card.ItemBean bean,
                                          boolean isSaveCard,
                                          float discountPrice,
                                          List<StaffFromStaffList2.StaffBean> staffBeanList,
                                          BonusInfoBean bonusBean,
                                          int curStaffIdx) {
        // 如果是卡项目，目前只要处理
        float cutPecent = 0f;
        // Project items on a card: the handler's Bonus is selected as in the other indexed lookups
        // and applied to the card base amount.
        if (bean.itemType == 0) {
            Bonus bonus;
            if (bonusBean.getStaffNum() == 1) {
                bonus = bonusBean.getBonusList().get(0);
            } else {
                if (curStaffIdx + 1 > bonusBean.getStaffNum()) {
                    bonus = new Bonus();
                } else {
                    String roleName = getRoleName();
                    String bonName;
                    int position = curStaffIdx;
                    List<Bonus> bonusList = bonusBean.getBonusList();
                    for (int i = 0; i < bonusList.size(); i++) {
                        Bonus bon = bonusList.get(i);
                        bonName = bon.getRoleName();
                        if (!TextUtils.isEmpty(roleName) && !TextUtils.isEmpty(bonName)) {
                            if (TextUtils.equals(roleName, bonName)) {
                                position = i;
                            }
                        }
                    }
                    bonus = bonusBean.getBonusList().get(position);
                }
            }
            if (bonus == null) {
                cutPecent = -1;
            } else {
                cutPecent = computeCardMassageLabourAchievement(card, bean, isSaveCard, discountPrice, bonus);
            }
        } else {
            // Non-project items count only on stored-value cards, split among staff with a nonzero
            // isSectionCut; on count cards they give -1.
            if (isSaveCard) {
                // 储值卡时计算商品的劳动业绩
                cutPecent = computeCardProductLabourAchievement(card, bean, isSaveCard, discountPrice);
                // 将这个平均分到这些人中，这些人的参与提成的人个数，并且不是不参与计算提成的人
                if (staffBeanList != null) {
                    int sellStaff = 0;
                    for (StaffFromStaffList2.StaffBean staffBean : staffBeanList) {
                        if (staffBean.isSectionCut != 0) {
                            sellStaff++;
                        }
                    }
                    // sellStaff是参与劳动业绩的人数
                    if (cutPecent != -1 && sellStaff != 0) {
                        cutPecent = cutPecent / sellStaff;
                    }
                } else {
                    throw new RuntimeException("计算产品的劳动业绩的时候，传入的经手员工列表为空");
                }
            } else {
                cutPecent = -1;
            }

        }
        return cutPecent;
    }

    /**
     * 功能：次卡和储值卡的项目所用
     *
     * @param bean
     * @return
     */
    // 获取结账的销售业绩（结账对消费者，结账的扣款）
    public float getCardSellAchievement(Card card, Card.ItemBean bean, boolean isSaveCard, float price) {
        // 如果是卡项目，目前只要处理
        float cutPecent = 0f;
        // Project items report -1 (no sell performance) and every other type 0; the card, price
        // and isSaveCard arguments are not read.
        if (bean.itemType == 0) {
            cutPecent = -1;
        } else {
            // 商品
            cutPecent = 0f;
        }
        return cutPecent;
    }

//--------------------------------------------------------------------------------------------------------------------------------------

    /**
     * 功能：计算开卡的销售提成
     *
     * @param bean         开卡的数据
     * @param sellerList   经手人列表
     * @param curStaffIdx  当前经手人的位置
     * @return 返回的数据需要注意，如果返回-1，则表示本身就不提供提成，否则为本次提成所计算出来的金额数
     */
    public float computeOpenCardSellDeduct(CardInfoBean bean, List<StaffFromStaffList2.StaffBean> sellerList, int curStaffIdx) {
        // Sell commission for opening a card. It returns -1 unless sellDeductFlag is 1 and throws
        // for a null or empty staff list. A single handler uses the card's own cut setting;
        // several handlers use the mulSetting entry at curStaffIdx.
        float num = -1f;

        // 只有销售提成标记为1时计算
        if (sellDeductFlag == 1) {
            if (sellerList == null || sellerList.size() == 0) {
                throw new RuntimeException("计算开卡的销售提成的时候，经手员工列表为空");
            }

            if (sellerList.size() == 1) {
                // 当前单经手人
                if (bean.getIsCut() == 1) {
                    // 固定金额
                    num = bean.getCutNum();
                } else {
                    // 是百分比
                    float price;
                    // A modified price of -1 means no override, so the listed price is used: price
                    // 800 at a cut of 5 gives 40.
                    if (bean.getCardPriceModify() == -1)
                        price = bean.getPrice();
                    else
                        price = bean.getCardPriceModify();

                    // 最终的提成金额
                    num = price * bean.getCutNum() / 100;
                }
            } else {
                // 多经手人,获取提成的 比例
                List<CardInfoBean.Bonus> bonusList = bean.getMulSetting();
                // Multi-handler settings are picked by position in the list, not by role; a
                // missing list or an index past its end gives 0.
                if (bonusList != null && curStaffIdx < bonusList.size()) {
                    CardInfoBean.Bonus bonus = bonusList.get(curStaffIdx);
                    // Here deductFlag 0 means a fixed amount, while the single-handler getIsCut
                    // uses 1 for fixed.
                    if (bonus.deductFlag == 0) {
                        // 直接取固定金额
                        num = bonus.deductValue;
                    } else {
                        // 取百分比
                        // 获取参与提成的经手人个数
                        int c = 0;
                        for (StaffFromStaffList2.StaffBean staffBean : sellerList) {
                            if (staffBean.sellDeductFlag != 0) {
                                c++;
                            }
                        }

                        // 获取实际价格, 再获取，参与提成的人数
                        float price;
                        if (bean.getCardPriceModify() == -1)
                            price = bean.getPrice();
                        else
                            price = bean.getCardPriceModify();

                        // A percentage is shared among staff with a nonzero sellDeductFlag: price
                        // 1000 at 10 with two such staff gives 1000 * 10 / 100 / 2 = 50 each.
                        num = (price * bonus.deductValue) / 100 / c;
                    }
                } else {
                    num = 0f;
                }
            }
        }
        return num;
    }

    /**
     * 功能：计算开卡的线下销售业绩
     *
     * @param bean       开卡的数据
     * @param sellerList 经手人列表
     * @return
     */
    public float computeOpenCardSellAchievement(CardInfoBean bean, List<StaffFromStaffList2.StaffBean> sellerList) {
        // Sell performance for opening a card: the effective card price divided by the number of
        // staff with a nonzero sellDeductFlag, for example 1000 over 2 gives 500. It returns -1
        // when sellDeductFlag is outside 1 to 3, and sellerList must not be null.
        float num = -1f;

        // 提成规则不是不计算提成
        if (sellDeductFlag == 1 || sellDeductFlag == 2 || sellDeductFlag == 3) {

            // 获取参与销售业绩的人数
            int c = 0;
            for (StaffFromStaffList2.StaffBean staffBean : sellerList) {
                if (staffBean.sellDeductFlag != 0) {
                    c++;
                }
            }

            // 获取实际价格
            float price;
            if (bean.getCardPriceModify() == -1)
                price = bean.getPrice();
            else
                price = bean.getCardPriceModify();

            num = price / c;
        }

        return num;
    }

    /**
     * 功能：计算充值的销售提成
     *
     * @param bean         充值的数据
     * @param sellerList   经手人列表
     * @param curStaffIdx  当前经手人列表的位置
     * @return
     */
    public float computeRechargeDeduct(CardInfoBean bean, List<StaffFromStaffList2.StaffBean> sellerList, int curStaffIdx) {
        // Recharge commission with the same structure as the card-opening one, but reading the
        // recharge cut fields and getMulRechargeSetting.
        float num = -1f;

        if (sellDeductFlag == 1) {
            if (sellerList == null || sellerList.size() == 0) {
                throw new RuntimeException("计算充值的提成的时候，经手员工列表为空");
            }

            if (sellerList.size() == 1) {
                // 当前单经手人
                if (bean.getRechargeIsCut() == 1) {
                    // 固定金额
                    num = bean.getRechargeCutNum();
                } else {
                    // 是百分比
                    float price;
                    if (bean.getCardPriceModify() == -1)
                        price = bean.getPrice();
                    else
                        price = bean.getCardPriceModify();

                    // 最终的提成金额
                    num = price * bean.getRechargeCutNum() / 100;
                }
            } else {
                // 多经手人,获取提成的 比例，提成规则不能为空
                List<CardInfoBean.Bonus> bonusList = bean.getMulRechargeSetting();
                // A handler index past the recharge settings gives 0 rather than -1.
                if (curStaffIdx >= bonusList.size()) {
                    // 角色不存在
                    num = 0f;
                } else {
                    CardInfoBean.Bonus bonus = bonusList.get(curStaffIdx);
                    if (bonus.deductFlag == 0) {
                        // 直接取固定金额
                        num = bonus.deductValue;
                    } else {
                        // 取百分比
                        // 获取参与提成的经手人个数
                        int c = 0;
                        for (StaffFromStaffList2.StaffBean staffBean : sellerList) {
                            if (staffBean.sellDeductFlag != 0) {
                                c++;
                            }
                        }

                        // 获取实际价格, 再获取，参与提成的人数
                        float price;
                        if (bean.getCardPriceModify() == -1)
                            price = bean.getPrice();
                        else
                            price = bean.getCardPriceModify();

                        // Percentage split among selling staff: price 500 at 6 with three such
                        // staff gives 10 each.
                        num = (price * bonus.deductValue) / 100 / c;
                    }
                }
            }
        }

        return num;
    }

    /**
     * 功能：计算开卡的销售业绩，充值的销售业绩
     *
     * @param bean       充值的数据
     * @param sellerList 经手人列表
     * @return
     */
    public float computeRechargeAchievement(CardInfoBean bean, List<StaffFromStaffList2.StaffBean> sellerList) {
        // Recharge sell performance uses exactly the card-opening formula.
        return computeOpenCardSellAchievement(bean, sellerList);
    }




    // ---------------------------------------------------以下是set与get方法-----------------------------------------------------------------------------------------------------------------------------

    public void setRoleName(String roleName) {
        // Must be called for each staff member before the role-based lookups in the compute
        // methods.
        this.roleName = roleName;
    }

    public void setSpecify(boolean specify) {
        // Selects the specified-staff rates in dealSeveralStaff, unless the item's own specify
        // flag is 0.
        isSpecify = specify;
    }

    public boolean isSpecify() {
        return isSpecify;
    }

    public void setIsSectionCut(int isSectionCut) {
        // Controls the labour gates: 1 also enables labour commission, while 2 and 3 enable labour
        // performance only.
        this.isSectionCut = isSectionCut;
    }

    public void setSellDeductFlag(int sellDeductFlag) {
        // Controls the sell gates: 1 enables sell commission, and performance accepts 1 to 3 or
        // only 2 and 3, depending on the overload.
        this.sellDeductFlag = sellDeductFlag;
    }
}
