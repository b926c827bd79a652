package cn.oblevio.shop.activity.others;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.MassageNode;
import cn.oblevio.shop.entity.OrderDetailEntity;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.RightCenterToast;
import cn.oblevio.shop.utils.RightsCentre;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.utils.orderUtils.webservice.impl.OrderDetailServiceInterface;
import cn.oblevio.shop.view.MyAlertDialog;
import java.util.Map;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;
import org.json.JSONObject;

/**
 * This screen shows one customer open-card order in one of four states: complete, deposit paid
 * with the balance still due, awaiting payment, and closed. Each bind method sets the visibility
 * of the shared panels and buttons it uses instead of relying on the layout defaults.
 */
public class StaffCardStatDetail extends BaseActivity {
    private int orderId;
    private int shop_id;
    private int custom_id;
    private boolean isExistCardPay;
    private int from_type;
    /*-------------------------订单详情--------------------*/
    private TextView tv_topdesc;
    private TextView tv_paystat, tv_paystat2, tv_cardOldPrice, tv_cardOldPriceDesc;
    private TextView tv_hadGivenMoney;//已给顾客代付款；
    private TextView tv_cardName;//卡项名字
    private TextView tv_count,//计费次数，共消费次数。
            tv_fromstaff,//由谁服务
            tv_dk//撤销订单
    ;
    private View ly_opencard,//单消卡
            ly_moneytotal,//订单共计：20001元
            ly_moneyttag,//  订单共计:
            ly_fromstaffin2,
            ly_bottom,//底部的功能菜单
            ly_giveItem,//赠送项目
            ly_hadGivenMoney,//已给顾客代付款；
            ly_giveMoney//已赠送金额
    ;
    private FrameLayout flCusSignature;//顾客签名图片
    /*-------------------------订单详情  底部菜单--------------------*/
    private View btn_left, btn_right, btn_topright, tv_toptext4;
    private View tv_paymoney, tv_prepaymoney;//tv_prepaymoney:待付金额
    private TextView btn_topleft;
    private TextView tv_toptextright, tv_givemoney, tv_givemoneyNum;

    /**
     * This holds the give-item tree built on the first fetch and kept for the life of the
     * activity. Null means it has not been fetched yet.
     */
    private MassageNode treeRootNode;//树的跟节点；
    // 数据参数初始化
    private OrderDetailServiceInterface orderDetailService;//业务管理类-单列
    private String main_order_id;
    private boolean isDirect;

    private void bindViewCustomerOpenCardComplete(View contentView, final OrderDetailEntity orderDetailEntity) {
        toastDebug("顾客开卡,已完成");
        ly_opencard.setVisibility(View.VISIBLE);
        ly_moneytotal.setVisibility(View.GONE);
        ly_hadGivenMoney.setVisibility(View.GONE);
        ly_fromstaffin2.setVisibility(View.VISIBLE);
        dealGetGiveItemRootLogic(orderDetailEntity);
        // card_type 1 is shown as a stored-value card and 2 as an identity card with no give
        // items. Any other value, including 0, falls through to a count card.
        final int card_type = orderDetailEntity.getCard_type();
        String strCardType;
        if (card_type == 1) {
            strCardType = "储值卡";
            ly_giveItem.setVisibility(View.VISIBLE);
        } else if (card_type == 2) {
            strCardType = "身份卡";
            //身份卡不支持赠送
            ly_giveItem.setVisibility(View.GONE);
        } else {
            strCardType = "次卡";
            ly_giveItem.setVisibility(View.VISIBLE);
        }
        ViewUtil.bindView(tv_cardName,
                orderDetailEntity.getItem_name() + "(" + strCardType + ")");
        // The given-money row is hidden only when the amount is exactly 0. Any other value,
        // including a negative one, is shown.
        if (orderDetailEntity.getGiven_money() == 0) {
            ly_giveMoney.setVisibility(View.GONE);
        } else {
            ly_giveMoney.setVisibility(View.VISIBLE);
            ViewUtil.bindView(tv_givemoney, orderDetailEntity.getGiven_money() + "元");
        }
        ViewUtil.bindView(tv_cardOldPrice, orderDetailEntity.getItem_price() + "元");
        ViewUtil.bindView(tv_hadGivenMoney,
                orderDetailEntity.getPre_money() + "元");
        ViewUtil.bindView(tv_topdesc, "交易成功");
        int info_type = orderDetailEntity.getInfo_type();
        //info_type上下文。2:自定义开卡；1代表已经存在的卡项；
        if ((info_type == 2 && card_type == 0)) {
            ViewUtil.bindView(tv_paymoney, "0元");
        } else {
            ViewUtil.bindView(tv_paymoney, orderDetailEntity.getPre_money() + "元");
        }
        ViewUtil.bindView(tv_count, orderDetailEntity.getNum() + "次");
        ViewUtil.bindView(tv_paystat2,
                "(" + getOrder_wayStr(orderDetailEntity.getOrder_way()) + ")");
        ViewUtil.bindView(tv_fromstaff, "订单编号：" + orderDetailEntity.getSub_order_code()
                + "\r\n生成时间：" + orderDetailEntity.getOrder_time());
        ViewUtil.bindView(tv_paystat, "消费完成");
        // ----------------------左边的按钮-----------------//
        ly_bottom.setVisibility(View.VISIBLE);
        btn_topleft.setVisibility(View.VISIBLE);
        bv(btn_topleft, "去耗卡");
        // This runs after the default label set just above, so an identity card replaces "去耗卡"
        // with "立即使用" and gets the highlighted button style.
        if (orderDetailEntity.getCard_type() == 2) {
            //身份卡默认去耗卡为立即使用
            bv(btn_topleft, "立即使用");
            btn_topleft.setVisibility(View.VISIBLE);
            btn_topleft.setBackgroundResource(R.drawable.new_login_btn);
            btn_topleft.setTextColor(getResources().getColor(R.color.color_white));
        }
        btn_right.setVisibility(View.GONE);
        tv_toptext4.setVisibility(View.GONE);
        ViewUtil.bindView(btn_left, "");
        ViewUtil.bindView(btn_right, "联系顾客");

        // --------------------------添加点击事件----------------------//
        //联系顾客
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callCustomerMobileClick(orderDetailEntity.getCustom_mobile());

            }
        });
        //去耗卡
        btn_topleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toConsumptionCardClick(orderDetailEntity);

            }
        });
        tv_toptext4.setVisibility(View.GONE);
        // When from_type is 1 or 3, the customer signature image is hidden. Every other source
        // shows it.
        if (from_type == 3 || from_type == 1) {
            flCusSignature.setVisibility(View.GONE);
        } else {
            flCusSignature.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 去耗卡
     *
     * @param orderDetailEntity
     */
    private void toConsumptionCardClick(final OrderDetailEntity orderDetailEntity) {
        // Using the card needs the transaction right. If getInstance returns null, the permission
        // dialog path is also taken.
        RightsCentre rightsCentre = RightsCentre.getInstance();
        if (rightsCentre != null && rightsCentre.IsTransaction()) {
            toUseCard(orderDetailEntity);
        } else {
            // 权限控制弹框
            RightCenterToast.toast(this, rightsCentre);
        }
    }

    /**
     * Deposit-paid state: the paid deposit comes from pre_money and the amount due from
     * need_money, with both the top link and the bottom button offering balance payment.
     */
    private void bindViewCustomerOpenCardPayEnd(View contentView, final OrderDetailEntity orderDetailEntity) {
        toastDebug("顾客开卡，付尾款");
        ly_opencard.setVisibility(View.VISIBLE);
        ly_moneytotal.setVisibility(View.GONE);
        ly_fromstaffin2.setVisibility(View.VISIBLE);
        ly_hadGivenMoney.setVisibility(View.VISIBLE);
        dealGetGiveItemRootLogic(orderDetailEntity);
        ViewUtil.bindView(tv_topdesc, "顾客已付定金，待付尾款");
        ViewUtil.bindView(tv_hadGivenMoney, orderDetailEntity.getPre_money() + "元");

        ViewUtil.bindView(tv_paymoney, orderDetailEntity.getNeed_money() + "元");
        ViewUtil.bindView(tv_prepaymoney, "应付金额：");

        ViewUtil.bindView(tv_cardOldPrice, orderDetailEntity.getItem_price() + "元");
        final int card_type = orderDetailEntity.getCard_type();
        String strCardType;
        if (card_type == 1) {
            strCardType = "储值卡";
            ly_giveItem.setVisibility(View.VISIBLE);
        } else if (card_type == 2) {
            strCardType = "身份卡";
            //身份卡不支持赠送
            ly_giveItem.setVisibility(View.GONE);
        } else {
            strCardType = "次卡";
            ly_giveItem.setVisibility(View.VISIBLE);
        }
        ViewUtil.bindView(tv_cardName,
                orderDetailEntity.getItem_name() + "(" + strCardType + ")");
        if (orderDetailEntity.getGiven_money() == 0) {
            ly_giveMoney.setVisibility(View.GONE);
        } else {
            ly_giveMoney.setVisibility(View.VISIBLE);
            ViewUtil.bindView(tv_givemoney, orderDetailEntity.getGiven_money() + "元");
        }
        ViewUtil.bindView(tv_paystat2, "(待支付)");

        ViewUtil.bindView(tv_paystat, "待支付");

        ViewUtil.bindView(tv_count, orderDetailEntity.getNum() + "次");

        ViewUtil.bindView(
                tv_fromstaff,
                "订单编号：" + orderDetailEntity.getSub_order_code()
                        + "\r\n生成时间：" + orderDetailEntity.getOrder_time()
                        + "\r\n消费时间：" + orderDetailEntity.getOrder_time());

        ly_bottom.setVisibility(View.VISIBLE);
        btn_left.setVisibility(View.GONE);
        btn_topright.setVisibility(View.GONE);
        btn_topleft.setVisibility(View.GONE);

        tv_toptextright.setVisibility(View.VISIBLE);
        ViewUtil.bindView(tv_toptextright, "付尾款");

        ViewUtil.bindView(btn_right, "付尾款");
        btn_right.setVisibility(View.VISIBLE);
        // ----------------------添加点击事件-------------------//
        tv_toptextright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //付尾款
                OpenCardToPayRetainageClick();
            }
        });

        // This button and tv_toptextright carry the same "付尾款" label but take different paths.
        // This one opens CompoundOrderPayWait for main_order_id with no permission check, and its
        // empty callback leaves this screen unrefreshed. The other path checks IsOrderComplete
        // first.
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CompoundOrderPayWait.startActivity(isDirect, getBaseActivity(), main_order_id, 0, isExistCardPay, custom_id, new PayCallGBack() {
                            @Override
                            public void callback() {
                            }
                        }
                        , true, card_type, true);
            }
        });
        rebackRecord(orderDetailEntity);
    }

    private void OpenCardToPayRetainageClick() {//付尾款服务
        RightsCentre rightsCentre = RightsCentre.getInstance();
        // Paying the balance needs the order-complete right, not the transaction right that using
        // a card needs.
        if (rightsCentre != null && rightsCentre.IsOrderComplete()) {
            // The screen is reloaded whether or not the payment succeeded, because isSuccess is
            // ignored.
            orderDetailService.toPayRetainageForOpenCard(getBaseActivity(), orderId, new OpenCardPayWaitForCard.PayCallBack() {
                @Override
                public void onResult(OpenCardPayWaitForCard.SendDataEntity sendDataEntity, boolean isSuccess) {
                    refleshAndBindView();
                }
            });
        } else {
            // 权限控制弹框
            RightCenterToast.toast(this, rightsCentre);
        }
    }

    /**
     * 付尾款-开卡的
     *
     * @param orderDetailEntity
     */
    private void toPayRetainageClick(final OrderDetailEntity orderDetailEntity) {
        orderToPayClick(orderDetailEntity);
    }

    /**
     * Awaiting-payment state: the top link and the bottom button both go through
     * OpenCardToPayClick, so both are subject to the same permission check.
     */
    private void bindViewCustomerOpenCardWaitPay(View contentView, final OrderDetailEntity orderDetailEntity) {
        toastDebug("顾客开卡，待支付");
        ly_opencard.setVisibility(View.VISIBLE);
        ly_moneytotal.setVisibility(View.GONE);
        ly_fromstaffin2.setVisibility(View.VISIBLE);
        ly_hadGivenMoney.setVisibility(View.GONE);
        final int card_type = orderDetailEntity.getCard_type();
        String strCardType;
        if (card_type == 1) {
            strCardType = "储值卡";
            ly_giveItem.setVisibility(View.VISIBLE);
        } else if (card_type == 2) {
            strCardType = "身份卡";
            //身份卡不支持赠送
            ly_giveItem.setVisibility(View.GONE);
        } else {
            strCardType = "次卡";
            ly_giveItem.setVisibility(View.VISIBLE);
        }
        ViewUtil.bindView(tv_cardOldPrice, orderDetailEntity.getItem_price() + "元");
        ViewUtil.bindView(tv_cardName,
                orderDetailEntity.getItem_name() + "(" + strCardType + ")");
        if (orderDetailEntity.getGiven_money() == 0) {
            ly_giveMoney.setVisibility(View.GONE);
        } else {
            ly_giveMoney.setVisibility(View.VISIBLE);
            ViewUtil.bindView(tv_givemoney, orderDetailEntity.getGiven_money() + "元");
        }
        ViewUtil.bindView(tv_topdesc, "等待顾客支付");
        // The amount is widened to float before it is joined to the text, so a need_money of 100
        // is shown as "100.0元".
        float pricetmp = orderDetailEntity.getNeed_money();
        ViewUtil.bindView(tv_paymoney, pricetmp + "元");
        ViewUtil.bindView(tv_prepaymoney, "待付金额：");

        ViewUtil.bindView(tv_paystat2, "(待支付)");

        ViewUtil.bindView(tv_paystat, "待支付");

        ViewUtil.bindView(tv_count, orderDetailEntity.getNum() + "次");
        ViewUtil.bindView(tv_fromstaff, "订单编号：" + orderDetailEntity.getSub_order_code()
                + "\r\n生成时间：" + orderDetailEntity.getOrder_time());

        ly_bottom.setVisibility(View.VISIBLE);
        btn_left.setVisibility(View.GONE);
        // When from_type is 1, btn_right's visibility is left as it was rather than forced
        // visible, so the pay button only appears for other sources.
        if (from_type != 1) {
            btn_right.setVisibility(View.VISIBLE);
        }
        btn_topright.setVisibility(View.GONE);
        btn_topleft.setVisibility(View.GONE);

        tv_toptextright.setVisibility(View.VISIBLE);
        ViewUtil.bindView(btn_right, "去支付");
        ViewUtil.bindView(tv_toptextright, "去支付");
        //去支付
        tv_toptextright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenCardToPayClick();

            }
        });
        //去支付
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenCardToPayClick();
            }
        });
        dealGetGiveItemRootLogic(orderDetailEntity);
        rebackRecord(orderDetailEntity);
    }

    /**
     * 去支付
     */
    private void OpenCardToPayClick() {
        RightsCentre rightsCentre = RightsCentre.getInstance();
        if (rightsCentre != null && rightsCentre.IsOrderComplete()) {
            // As with the balance payment, the detail is reloaded on both success and failure.
            orderDetailService.toPayForOpenCard(getBaseActivity(), orderId, new OpenCardPayWaitForCard.PayCallBack() {
                @Override
                public void onResult(OpenCardPayWaitForCard.SendDataEntity sendDataEntity, boolean isSuccess) {
                    refleshAndBindView();
                }
            });
        } else {
            // 权限控制弹框
            RightCenterToast.toast(this, rightsCentre);
        }
    }

    /**
     * For a closed order, the revoke button is hidden and its listener cleared so it cannot fire.
     * The give-item tree is not loaded in this state.
     */
    private void bindViewCustomerOpenCardClose(View contentView, final OrderDetailEntity orderDetailEntity) {
        toastDebug("顾客开卡，订单已关闭");
        ly_opencard.setVisibility(View.VISIBLE);
        ly_moneytotal.setVisibility(View.GONE);
        ly_moneyttag.setVisibility(View.GONE);
        ly_fromstaffin2.setVisibility(View.VISIBLE);
        tv_dk.setVisibility(View.GONE);
        ly_bottom.setVisibility(View.VISIBLE);
        btn_left.setVisibility(View.GONE);
        btn_right.setVisibility(View.GONE);
        tv_paymoney.setVisibility(View.GONE);
        if (orderDetailEntity.getGiven_money() == 0) {
            ly_giveMoney.setVisibility(View.GONE);
        } else {
            ly_giveMoney.setVisibility(View.VISIBLE);
            ViewUtil.bindView(tv_givemoney, orderDetailEntity.getGiven_money() + "元");
        }
        ViewUtil.bindView(tv_topdesc, "订单已关闭");
        ViewUtil.bindView(tv_paystat, "已关闭");
        String order_note = orderDetailEntity.getOrder_note();
        if (order_note == null || order_note.trim().equals("")) {
            ViewUtil.bindView(tv_cardOldPrice, "商家撤销订单");
        } else {
            ViewUtil.bindView(tv_cardOldPrice, "商家撤销订单");
        }
        ViewUtil.bindView(tv_cardOldPriceDesc, "关闭原因：");

        ViewUtil.bindView(tv_fromstaff, "订单编号：" + orderDetailEntity.getSub_order_code()
                + "\r\n生成时间：" + orderDetailEntity.getOrder_time());
        ViewUtil.bindView(btn_left, "");
        ViewUtil.bindView(btn_right, "联系顾客");
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callCustomerMobileClick(orderDetailEntity.getCustom_mobile());
            }
        });
        tv_dk.setOnClickListener(null);

        // Here only card_type 1 is treated as stored value. Every other value, including 2, is
        // labelled a count card.
        String strCardType;
        if (orderDetailEntity.getCard_type() == 1) {
            strCardType = "储值卡";
        } else {
            strCardType = "次卡";
        }
        ViewUtil.bindView(tv_cardName,
                orderDetailEntity.getItem_name() + "(" + strCardType + ")");
    }

    /**
     * 联系顾客
     *
     * @param custom_mobile 需要拨打的手机号码；
     */
    private void callCustomerMobileClick(String custom_mobile) {
        Utils.dealPhone(getBaseActivity(), custom_mobile);
    }

    private Runnable getRunRoot() {
        return new MyRunnable();
    }

    /**
     * The give-item tree is fetched only once and cached in treeRootNode. Later calls reuse it and
     * do not read card_preferential_ex from the new entity again. When a fetch is needed, the view
     * is bound later in the callback, not before this method returns.
     */
    private void dealGetGiveItemRootLogic(final OrderDetailEntity orderDetailEntity) {
        if (treeRootNode == null) {
            Utils.getTreeForCallBack(getBaseActivity(), new Utils.TreeDataCallBack() {
                @Override
                public void onResult(String treeStr) {
                    treeRootNode = Utils.getGiveItemRoot(orderDetailEntity.getCard_preferential_ex(), treeStr);
                    bindZSItemView(treeRootNode);
                }
            });
        } else {
            bindZSItemView(treeRootNode);
        }
    }

    /**
     * This is the JSONObject overload of the entity version above. It follows the same caching
     * rule and reads "card_preferential_ex" from the JSON.
     */
    private void dealGetGiveItemRootLogic(final JSONObject jo) {
        if (treeRootNode == null) {
            Utils.getTreeForCallBack(getBaseActivity(), new Utils.TreeDataCallBack() {
                @Override
                public void onResult(String treeStr) {
                    treeRootNode = Utils.getGiveItemRoot(JSONUtil.getString(jo, "card_preferential_ex"), treeStr);
                    bindZSItemView(treeRootNode);
                }
            });
        } else {
            bindZSItemView(treeRootNode);
        }
    }

    /**
     * StaffCardStatDetail.PayCallGBack is the callback passed to
     * CompoundOrderPayWait.startActivity.
     */
    public interface PayCallGBack {
        void callback();
    }

    /**
     * When totalCount is 0 or less, the usable-count part is left out. For example, give_count 3
     * and totalCount 5 give "已赠送3个项目,共可用5次", while totalCount 0 gives "已赠送3个项目".
     */
    private void bindZSItemView(final MassageNode treeRootNode) {
        int totalCount = Utils.getAvailableNumrootNode(treeRootNode);
        int give_count = Utils.getRootNodeCount(treeRootNode);
        if (totalCount > 0) {
            bv(tv_givemoneyNum, "已赠送" + give_count + "个项目,共可用" + totalCount + "次");
        } else {
            bv(tv_givemoneyNum, "已赠送" + give_count + "个项目");
        }
        ly_giveItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                giveItemClick(treeRootNode);
            }
        });
    }

    /**
     * 查看赠送项目；
     *
     * @param treeRootNode
     */
    private void giveItemClick(MassageNode treeRootNode) {
        StaffDonateShowItem.startActivity(getBaseActivity(), treeRootNode);
    }

    /**
     * Revoking the order is enabled for a customer open-card order by making tv_dk visible and
     * binding this listener. The request map is built at tap time, before the confirmation dialog,
     * from the current orderId, shop_id and the entity's order access token.
     */
    private void rebackRecord(final OrderDetailEntity orderDetailEntity) {
        tv_dk.setVisibility(View.VISIBLE);
        tv_dk.setBackgroundResource(R.drawable.record_reback);
        tv_dk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //撤销订单
                final Map<String, Object> par = UserDataUtils.getPar();
                par.put("order_id", orderId);
                par.put("shop_id", shop_id);
                par.put("order_accesstoken", orderDetailEntity.getOrder_accesstoken());
                final MyAlertDialog alert = new MyAlertDialog(getBaseActivity())
                        .builder();
                alert.setTitle("提示").setMsg("是否撤销订单？")
                        .setPositiveButton("确定", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                DhNet net = getDhNet(
                                        ConstUrl.get("/custom/order/close", 6), par);
                                net.doPostInDialog(new NetCallBack(getBaseActivity()) {

                                    // 响应
                                    @Override
                                    public void doInUI(Response response,
                                                       Integer transfer) {
                                        // The base callback handles the response first. Only on
                                        // success is the screen reloaded and the staff main list
                                        // notified under the "/custom/order/off" key.
                                        super.doInUI(response, transfer);
                                        if (response.isSuccess()) {
                                            refleshAndBindView();
                                            Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
                                        }
                                    }
                                });
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
            }
        });
    }

    /**
     * This maps order_way to a payment label, with -1 meaning card payment. Any value outside
     * -1..8 returns an empty string, so tv_paystat2 then shows "()".
     */
    private String getOrder_wayStr(int order_way) {
        String str = "";
        switch (order_way) {
            case -1:
                str = "卡项支付";
                break;
            case 0:
                str = "现金支付";
                break;
            case 1:
                str = "信用卡支付";
                break;
            case 2:
                str = "借记卡支付";
                break;
            case 3:
                str = "其他方式支付";
                break;
            case 4:
                str = "退款记录";
                break;
            case 5:
                str = "支付宝支付";
                break;
            case 6:
                str = "微信支付";
                break;
            case 7:
                str = "团购支付";
                break;
            case 8:
                str = "线下扫码支付";
                break;
            default:
                break;
        }
        return str;
    }
}
