/*
 * Lets staff settle a booked project for a customer by choosing cash or one of the customer's
 * cards, setting the quantity and, on cards that hold both gift and non-gift entries, choosing
 * which entry to draw from. downloadData fetches customer and project details concurrently, and
 * each response, unless its parsing throws, then requests the customer's payment options.
 * setConusmeType filters those options, puts a cash row first and binds them to the list. Tapping
 * a card row loads its detail into mSelectCard, and setSelectProject finds this project's entries,
 * sets their limits and sets the checkbox state. The quantity buttons and the gift toggles keep
 * mNum, the two side flags and the selected entry's count in step, and confirm hands the order to
 * the matching cost screen.
 */
package cn.oblevio.shop.activity.subscribe;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oblevio.component.util.EncryptUtils;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.NewBaseActivity;
import cn.oblevio.shop.activity.others.CountCardCost;
import cn.oblevio.shop.activity.others.PriceCardCost;
import cn.oblevio.shop.activity.others.SingleCost;
import cn.oblevio.shop.activity.others.StaffFromStaffList2;
import cn.oblevio.shop.activity.others.StaffRecordAdd2;
import cn.oblevio.shop.adapter.subscribe.ConsumeTypeAdapter;
import cn.oblevio.shop.adapter.subscribe.ConsumeTypeBean;
import cn.oblevio.shop.adapter.subscribe.RecyclerViewClickListener;
import cn.oblevio.shop.adapter.subscribe.SubscribeCusEntity;
import cn.oblevio.shop.entity.BonusInfoBean;
import cn.oblevio.shop.entity.Card;
import cn.oblevio.shop.entity.CustomEntity;
import cn.oblevio.shop.entity.CustomerBean;
import cn.oblevio.shop.entity.ItemBean;
import cn.oblevio.shop.entity.ItemBeanConvertUtil;
import cn.oblevio.shop.entity.MassageItemBean;
import cn.oblevio.shop.entity.OrderItem;
import cn.oblevio.shop.network.api.CardDetailApi;
import cn.oblevio.shop.network.api.CustomerDetailApi;
import cn.oblevio.shop.network.api.ProjectDetailApi;
import cn.oblevio.shop.network.api.SubscribeApi;
import cn.oblevio.shop.network.base.SaasShopService;
import cn.oblevio.shop.network.base.ShopClientService;
import cn.oblevio.shop.utils.ActivityParamUtils;
import cn.oblevio.shop.utils.CardParseUtil;
import cn.oblevio.shop.utils.DialogUtils;
import cn.oblevio.shop.utils.FastjsonUtil;
import cn.oblevio.shop.utils.ItemParseUtil;
import cn.oblevio.shop.utils.LogUtils;
import cn.oblevio.shop.utils.ToastUtil;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.CircleImgView;
import cn.oblevio.shop.view.common.FullyLinearLayoutManager;

import com.alibaba.fastjson.JSONObject;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.util.ViewUtil;

/**
 * 选择项目消耗类型
 */

public class SelectConsumeTypeActivity extends NewBaseActivity implements View.OnClickListener {

    /**
     * Starts with the project name carried by the subscription and is overwritten with the name
     * from the project-detail response.
     */
    private TextView tvProject;

    /**
     * Row holding the gift/non-gift choice. setSelectProject shows it only when the chosen card
     * has at least one gift entry and one non-gift entry, and tapping the cash row hides it.
     */
    private LinearLayout llPresent;
    /**
     * tvNum mirrors mNum. tvPreYes is the gift option and tvPreNo the non-gift option, and both
     * are disabled while the choice is locked to one side.
     */
    private TextView tvNum,tvConsumeType,tvPreYes,tvPreNo;
    private CircleImgView ivHead;
    private RecyclerView rvConsumeType; // 消耗方式
    /**
     * Subscription from the "subscribe" extra. It supplies the customer and project ids, receives
     * the avatar URL and the current quantity, and is forwarded to every following screen.
     */
    private SubscribeCusEntity mSubEntity;
    /**
     * Parsed project detail. Its price sets the cost of one use on stored-value cards and its id
     * keys the cash order, so both paths depend on the project-detail response having arrived.
     */
    private MassageItemBean mProjectBean;
    /**
     * Quantity to consume, seeded from the subscription. subProjectNum never takes it below 1, and
     * choosing a count card or stored-value card resets it to 1.
     */
    private int mNum = 1; // 项目消耗数量
    /**
     * Created in downloadData and reused for the loader shown during card-detail requests.
     */
    private DialogUtils mDialogUtils;
    /**
     * Payment options shown in the list. After setConusmeType, index 0 is the cash row and the
     * rest are cards, so adapter positions index this list directly.
     */
    private List<ConsumeTypeBean> mDatas = new ArrayList<>();
    /**
     * Tracks whether the options list is showing. The header row toggles it, and picking a row
     * clears it.
     */
    private boolean mIsExpand = true;
    /**
     * Card chosen for payment, parsed from the card-detail response. Null means cash, which
     * confirm and both quantity buttons check first.
     */
    private Card mSelectCard;
    /**
     * Discount on a scale of 10, where 10 means full price. One use costs price × discount / 10,
     * so a price of 80 at discount 8 costs 64. It is reset to 10 on every row tap and, on
     * stored-value cards, taken from the non-gift entry's itemNum.
     */
    private float mMassageDiscount = 10; // 项目的折扣
    /**
     * Most uses the card allows for this project from its gift entry and its non-gift entry.
     * setSelectProject zeroes both, the max-count methods fill them, and addProjectNum treats -1
     * as no limit.
     */
    private int mPresentCount,mNoPresentCount; // 赠送项目次数和未赠送项目次数
    /**
     * Side the quantity is charged to: true for the non-gift entry, false for the gift entry.
     * setProjectNum writes mNum only to that side's entry.
     */
    private boolean mIsConsumeNoPresent = true; // 消耗未赠送
    /**
     * False while the quantity fits only one side, which locks both toggles. subProjectNum sets it
     * back once the quantity fits the other side again.
     */
    private boolean mCanSelectPresent = true; // 是否可以选择赠送
    /**
     * This project's non-gift entry and gift entry on the chosen card. A Card.ItemTree can be
     * stored here, since setSelectProject assigns one. The toggles mark one entry selected with
     * count mNum and zero the other.
     */
    private Card.ItemBean mNoPreChangeBean;
    private Card.ItemBean mPreChangeBean;
    /**
     * Pay code from the "pay_code" extra, forwarded to the order and change-project screens.
     */
    private String mPayCode;
    /**
     * Staff, role and bonus maps keyed by order item, forwarded as they are to both card cost
     * screens.
     */
    private HashMap<OrderItem, List<StaffFromStaffList2.StaffBean>> orderItemListMap;
    private HashMap<OrderItem, List<StaffFromStaffList2.RoleBean>> roleItemListMap;
    private HashMap<OrderItem, BonusInfoBean> orderBonusMap;


    /**
     * Cash-order quantities and project beans keyed by project id. selectCash fills both maps with
     * the same key before pairing them.
     */
    private Map<Integer, Integer> selectMassageCountMap = new HashMap<>();
    private Map<Integer, ItemBean> selelctMassageBeanMap = new HashMap<>();

    /**
     * Static handle to the latest instance, set in initView.
     */
    public static SelectConsumeTypeActivity INSTANCE;
    private static final String TAG = "SelectConsumeTypeActivity";
    /**
     * When the value is 1, the customer's phone is shown masked. The flag is also forwarded to the
     * next screens.
     */
    private int isHiddenCustomerMobileInfo;
    /**
     * Staff list from the "staff_list" extra, forwarded unchanged to the next screens.
     */
    private List<StaffFromStaffList2.StaffBean> mBeanList;

    /**
     * Reads the intent extras before views are built. initView and every request read mSubEntity,
     * so the "subscribe" extra must be present.
     */
    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        mSubEntity = getIntent().getParcelableExtra("subscribe");
        mPayCode = getIntent().getStringExtra("pay_code");
        isHiddenCustomerMobileInfo = getIntent().getIntExtra("isHiddenCustomerMobileInfo",0);
        mBeanList = (List<StaffFromStaffList2.StaffBean>) getIntent().getSerializableExtra("staff_list");
    }

    /**
     * Binds the views and fills the header from the subscription. The quantity starts from the
     * subscription's project count until a card resets it.
     */
    @Override
    protected void initView() {
        INSTANCE = this;
        act_fl_actionbar.setVisibility(View.GONE);
        setContentView(R.layout.activity_select_consume_type);
        ivHead = (CircleImgView)findViewById(R.id.iv_consume_type_cus);
        TextView tvCusName = (TextView)findViewById(R.id.tv_consume_type_cus_name);
        TextView tvCusPhone = (TextView)findViewById(R.id.tv_consume_type_cus_phone);
        tvProject = (TextView)findViewById(R.id.tv_consume_type_project);
        tvNum = (TextView)findViewById(R.id.tv_consume_type_num);
        tvConsumeType = (TextView)findViewById(R.id.tv_consume_type);
        rvConsumeType = (RecyclerView) findViewById(R.id.rv_consume_type);
        llPresent = (LinearLayout)findViewById(R.id.ll_consume_type_present);
        tvPreYes = (TextView)findViewById(R.id.tv_consume_type_present_yes);
        tvPreNo = (TextView)findViewById(R.id.tv_consume_type_present_no);
        tvPreYes.setOnClickListener(this);
        tvPreNo.setOnClickListener(this);
        findViewById(R.id.rl_consume_type).setOnClickListener(this);
        findViewById(R.id.iv_consume_type_add).setOnClickListener(this);
        findViewById(R.id.iv_consume_type_sub).setOnClickListener(this);

        tvCusName.setText(mSubEntity.getCustomer_name());
        if (isHiddenCustomerMobileInfo == 1) {
            tvCusPhone.setText(Utils.hiddenPhone(mSubEntity.getCustomer_mobile()));
        } else {
            tvCusPhone.setText(mSubEntity.getCustomer_mobile());
        }
        tvProject.setText(mSubEntity.getProject_name());
        mNum = mSubEntity.getProject_num();
        tvNum.setText(mNum + "");

    }

    @Override
    protected void initBundle() {


    }

    /**
     * Wires the back, change-project and confirm buttons. The other clickable views are wired in
     * initView.
     */
    @Override
    protected void findViewsById() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.btn_consume_type_change).setOnClickListener(this);
        findViewById(R.id.btn_consume_type_confirm).setOnClickListener(this);



    }

    @Override
    protected void addViewListen() {


    }

    /**
     * The loading dialog opened here is hidden when the consume-type request completes or fails,
     * or when the project request fails.
     */
    @Override
    protected void downloadData() {
        mDialogUtils = new DialogUtils(this);
        mDialogUtils.showLoad();
        getCustomerInfo();
        getProjectInfo();
    }

    /**
     * Routes every click on this screen. The quantity buttons and the gift toggles share the side
     * flags and entry fields.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back:
                finish();
                break;
            case R.id.btn_consume_type_change: // 修改项目
                // Starts the project picker and leaves this screen open underneath it.
                updateProject();
                break;
            case R.id.btn_consume_type_confirm: // 确定下单
                confirm();
                break;
            case R.id.iv_consume_type_sub:
                subProjectNum();
                break;
            case R.id.iv_consume_type_add:
                addProjectNum();
                break;
            // Tapping the header row shows or hides the options list.
            case R.id.rl_consume_type:
                if (mIsExpand){
                    rvConsumeType.setVisibility(View.GONE);
                    mIsExpand = false;
                }else{
                    rvConsumeType.setVisibility(View.VISIBLE);
                    mIsExpand = true;
                }
                break;
            case R.id.tv_consume_type_present_no: // 消耗未赠送
                // Switches to non-gift if the quantity fits the non-gift balance, or if it exceeds
                // the gift balance anyway. Otherwise only gift fits, and the choice locks onto
                // gift. Example: mNum 3 with non-gift 2 and gift 5 gives 3 ≤ 2 false and 3 > 5
                // false, so gift is locked.
                if (mNum <= mNoPresentCount || mNum > mPresentCount){
                    mIsConsumeNoPresent = true;
                    if (mNoPreChangeBean != null){
                        mNoPreChangeBean.isSelected = true;
                        mNoPreChangeBean.count = mNum;
                    }
                    if (mPreChangeBean != null){
                        mPreChangeBean.isSelected = false;
                        mPreChangeBean.count = 0;
                    }
                    //未赠送
                    setNoPresentView();
                }else{
                    mIsConsumeNoPresent = false;
                    mCanSelectPresent = false;
                    setNoPresentClick(true);
                }
                break;
            case R.id.tv_consume_type_present_yes: // 消耗赠送
                // Mirror of the non-gift case. Example: mNum 4 with gift 3 and non-gift 6 gives 4
                // ≤ 3 false and 4 > 6 false, so setPresentClick(true) locks onto non-gift.
                if (mNum <= mPresentCount || mNum > mNoPresentCount){
                    mIsConsumeNoPresent = false;
                    if (mPreChangeBean != null){
                        mPreChangeBean.isSelected = true;
                        mPreChangeBean.count = mNum;
                    }
                    if (mNoPreChangeBean != null){
                        mNoPreChangeBean.isSelected = false;
                        mNoPreChangeBean.count = 0;
                    }
                    setPresentView();
                }else{
                    mIsConsumeNoPresent = true;
                    mCanSelectPresent = false;
                    setPresentClick(true);
                }
                break;
        }
    }


    /**
     * Draws tvPreNo checked and tvPreYes unchecked. Bounds are set first because
     * setCompoundDrawables draws each drawable at its own bounds, which start empty.
     */
    private void setNoPresentView() {
        Drawable ndrawableNo = getResources().getDrawable(R.drawable.ic_checkbox_nor);
        ndrawableNo.setBounds(0, 0, ndrawableNo.getMinimumWidth(), ndrawableNo.getMinimumHeight()); //设置边界
        Drawable drawableYes = getResources().getDrawable(R.drawable.ic_checkbox_sel);
        drawableYes.setBounds(0, 0, drawableYes.getMinimumWidth(), drawableYes.getMinimumHeight()); // 设置边界
        tvPreYes.setCompoundDrawables(ndrawableNo, null, null, null);
        tvPreNo.setCompoundDrawables(drawableYes, null, null, null);
    }

    /**
     * Mirror of setNoPresentView: draws tvPreYes checked and tvPreNo unchecked.
     */
    private void setPresentView() {
        Drawable ndraw = getResources().getDrawable(R.drawable.ic_checkbox_nor);
        ndraw.setBounds(0, 0, ndraw.getMinimumWidth(), ndraw.getMinimumHeight()); //设置边界
        Drawable ndrawableYes = getResources().getDrawable(R.drawable.ic_checkbox_sel);
        ndrawableYes.setBounds(0, 0, ndrawableYes.getMinimumWidth(), ndrawableYes.getMinimumHeight()); // 设置边界
        tvPreYes.setCompoundDrawables(ndrawableYes, null, null, null);
        tvPreNo.setCompoundDrawables(ndraw, null, null, null);
    }

    /**
     * Raises the quantity by one. Cash and card types other than 0 and 1 have no limit. For those
     * two types, the new value is checked against the active side's limit, where -1 means none.
     * Going over that limit but staying within the other side's limit switches sides and locks the
     * choice; going over both undoes the step and shows a toast. Example: with non-gift 2 and gift
     * 5, going from 2 to 3 on non-gift switches to gift, and going from 5 to 6 on gift reverts to
     * 5.
     */
    private void addProjectNum() {
        if (mSelectCard == null){ // 现金
            mNum++;
            tvNum.setText(mNum + "");
        }else{
            int cardType = mSelectCard.cardType;
            switch (cardType){
                case 0 : // 计次卡
                    case 1 : // 储值卡
                    mNum++;
                        if (mIsConsumeNoPresent){
                            //未赠送
                            if (mNoPresentCount != -1 && mNoPresentCount < mNum){
                                if (mNum <= mPresentCount){
                                    tvNum.setText(mNum + "");
                                    // The whole quantity moves to the gift entry, and the toggles
                                    // lock so the user cannot move it back.
                                    setNoPresentClick(true);
                                    mIsConsumeNoPresent = false;
                                    mCanSelectPresent = false;
                                }else{
                                    // tvNum still shows the previous value here, so undoing the
                                    // increment needs no text update.
                                    mNum--;
                                    ToastUtil.showToast(this, "卡内剩余数量不足，已改为可消耗最大数量");
                                }
                            }else{
                                tvNum.setText(mNum + "");
                            }
                        }else{
                            //赠送
                            if (mPresentCount != -1 && mPresentCount < mNum){
                                if (mNum <= mNoPresentCount){
                                    tvNum.setText(mNum + "");
                                    setPresentClick(true);
                                    mIsConsumeNoPresent = true;
                                    mCanSelectPresent = false;
                                }else{
                                    mNum--;
                                    ToastUtil.showToast(this, "卡内剩余数量不足，已改为可消耗最大数量");

                                }
                            }else{
                                tvNum.setText(mNum + "");
                            }
                        }



                    break;
                default:
                    mNum++;
                    tvNum.setText(mNum + "");
                    break;

            }
        }
        // Runs after every branch, including an undone step, so the active entry and the
        // subscription get the final quantity.
        setProjectNum();
    }

    /**
     * Lowers the quantity by one, never below 1. While the choice is locked, a quantity that again
     * fits the side that was locked out unlocks both toggles and returns to that side. Example:
     * with a gift limit of 3 and the choice locked on non-gift at 4, going to 3 selects gift
     * again.
     */
    private void subProjectNum() {
        if (mNum > 1){
            if (mSelectCard == null){ // 现金
                mNum--;
                tvNum.setText(mNum + "");
            }else{
                int cardType = mSelectCard.cardType;
                switch (cardType){
                    case 0 : // 计次卡
                    case 1 : // 储值卡
                        mNum--;
                        // Only a locked choice can flip back; an unlocked one just counts down on
                        // its current side.
                        if (!mCanSelectPresent){
                            if (mIsConsumeNoPresent){
                                if (mNum <= mPresentCount){
                                    setNoPresentClick(false);
                                    mIsConsumeNoPresent = false;
                                    mCanSelectPresent = true;
                                }
                            }else{
                                if (mNum <= mNoPresentCount){
                                    setPresentClick(false);
                                    mIsConsumeNoPresent = true;
                                    mCanSelectPresent = true;
                                }
                            }

                        }
                        tvNum.setText(mNum + "");


                        break;
                    default:
                        mNum--;
                        tvNum.setText(mNum + "");
                        break;
                }

            }
            // Only reached when the quantity changed, keeping the entry count and the subscription
            // in step.
            setProjectNum();
        }
    }

    // 消耗赠送
    private void setPresentClick(boolean b) {
        // With true, locks onto the non-gift entry: gift is shown unchecked, non-gift
        // gray-checked, both toggles are disabled and the non-gift entry gets mNum. With false,
        // non-gift is shown checked, both toggles are enabled and the non-gift entry is selected.
        // If the card has no non-gift entry for this project, a final step overrides both cases:
        // gift is shown gray-checked, the toggles are disabled and the gift entry takes mNum.
        // Callers set the side flags themselves.
        Drawable drawable;
        Drawable drawableYes;
        if (b){
            drawable = getResources().getDrawable(R.drawable.ic_checkbox_nor);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); //设置边界
            drawableYes = getResources().getDrawable(R.drawable.ic_checkbox_gray);
            drawableYes.setBounds(0, 0, drawableYes.getMinimumWidth(), drawableYes.getMinimumHeight()); // 设置边界
            tvPreNo.setCompoundDrawables(drawableYes, null, null, null);
            tvPreYes.setCompoundDrawables(drawable, null, null, null);
            tvPreYes.setEnabled(false);
            tvPreNo.setEnabled(false);
            if (mNoPreChangeBean != null){
                mNoPreChangeBean.isSelected = true;
                mNoPreChangeBean.count = mNum;
            }
            if (mPreChangeBean != null){
                mPreChangeBean.isSelected = false;
                mPreChangeBean.count = 0;
            }
        }else{
            drawable = getResources().getDrawable(R.drawable.ic_checkbox_nor);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); //设置边界
            drawableYes = getResources().getDrawable(R.drawable.ic_checkbox_sel);
            drawableYes.setBounds(0, 0, drawableYes.getMinimumWidth(), drawableYes.getMinimumHeight()); // 设置边界
            tvPreNo.setCompoundDrawables(drawableYes, null, null, null);
            tvPreYes.setCompoundDrawables(drawable, null, null, null);
            tvPreYes.setEnabled(true);
            tvPreNo.setEnabled(true);
            if (mPreChangeBean != null){
                mPreChangeBean.isSelected = false;
                mPreChangeBean.count = 0;
            }
            if (mNoPreChangeBean != null){
                mNoPreChangeBean.isSelected = true;
                mNoPreChangeBean.count = mNum;
            }
        }

        if (mNoPreChangeBean == null){
            drawable = getResources().getDrawable(R.drawable.ic_checkbox_nor);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); //设置边界
            drawableYes = getResources().getDrawable(R.drawable.ic_checkbox_gray);
            drawableYes.setBounds(0, 0, drawableYes.getMinimumWidth(), drawableYes.getMinimumHeight()); // 设置边界
            tvPreNo.setCompoundDrawables(drawable, null, null, null);
            tvPreYes.setCompoundDrawables(drawableYes, null, null, null);
            tvPreYes.setEnabled(false);
            tvPreNo.setEnabled(false);
            if (mPreChangeBean != null){
                mPreChangeBean.isSelected = true;
                mPreChangeBean.count = mNum;
            }

            if (mNoPreChangeBean != null){
                mNoPreChangeBean.isSelected = false;
                mNoPreChangeBean.count = 0;
            }
        }
    }

    // 消耗未赠送
    private void setNoPresentClick(boolean b) {
        // Mirror for the gift side. true locks onto the gift entry with gift gray-checked and both
        // toggles disabled; false shows gift checked, enables both and selects the gift entry. The
        // same override applies when there is no non-gift entry, so both methods then end in the
        // same gift-only state.
        Drawable drawable;
        Drawable drawableYes;
        if (b){
            drawable = getResources().getDrawable(R.drawable.ic_checkbox_nor);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); //设置边界
            drawableYes = getResources().getDrawable(R.drawable.ic_checkbox_gray);
            drawableYes.setBounds(0, 0, drawableYes.getMinimumWidth(), drawableYes.getMinimumHeight()); // 设置边界
            tvPreNo.setCompoundDrawables(drawable, null, null, null);
            tvPreYes.setCompoundDrawables(drawableYes, null, null, null);
            tvPreYes.setEnabled(false);
            tvPreNo.setEnabled(false);
            if (mPreChangeBean != null){
                mPreChangeBean.isSelected = true;
                mPreChangeBean.count = mNum;
            }
            if (mNoPreChangeBean != null){
                mNoPreChangeBean.isSelected = false;
                mNoPreChangeBean.count = 0;
            }
        }else{
            drawable = getResources().getDrawable(R.drawable.ic_checkbox_nor);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); //设置边界
            drawableYes = getResources().getDrawable(R.drawable.ic_checkbox_sel);
            drawableYes.setBounds(0, 0, drawableYes.getMinimumWidth(), drawableYes.getMinimumHeight()); // 设置边界
            tvPreNo.setCompoundDrawables(drawable, null, null, null);
            tvPreYes.setCompoundDrawables(drawableYes, null, null, null);
            tvPreYes.setEnabled(true);
            tvPreNo.setEnabled(true);
            if (mNoPreChangeBean != null){
                mNoPreChangeBean.isSelected = false;
                mNoPreChangeBean.count = 0;
            }
            if (mPreChangeBean != null){
                mPreChangeBean.isSelected = true;
                mPreChangeBean.count = mNum;
            }
        }
        if (mNoPreChangeBean == null){
            drawable = getResources().getDrawable(R.drawable.ic_checkbox_nor);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); //设置边界
            drawableYes = getResources().getDrawable(R.drawable.ic_checkbox_gray);
            drawableYes.setBounds(0, 0, drawableYes.getMinimumWidth(), drawableYes.getMinimumHeight()); // 设置边界
            tvPreNo.setCompoundDrawables(drawable, null, null, null);
            tvPreYes.setCompoundDrawables(drawableYes, null, null, null);
            tvPreYes.setEnabled(false);
            tvPreNo.setEnabled(false);
            if (mPreChangeBean != null){
                mPreChangeBean.isSelected = true;
                mPreChangeBean.count = mNum;
            }
            if (mNoPreChangeBean != null){
                mNoPreChangeBean.isSelected = false;
                mNoPreChangeBean.count = 0;
            }
        }
    }

    /**
     * Publishes the customer through ActivityParamUtils for the next screen, then branches on
     * payment. Cash builds the order in selectCash, card type 0 goes to CountCardCost, and every
     * other card type goes to PriceCardCost with the card's money and gift-money balances. The
     * card passed on carries the isSelected and count values this screen set on its entries.
     */
    private void confirm() {

        CustomEntity customEntity = new CustomEntity();
        customEntity.setCustom_id(mSubEntity.getCustomer_id());
        customEntity.setCustom_mobile(mSubEntity.getCustomer_mobile());
        customEntity.setCustom_name(mSubEntity.getCustomer_name());
        customEntity.setCustom_url(mSubEntity.getCustomerUrl());
        ActivityParamUtils.putParam(customEntity);

        if (mSelectCard == null){ // 现金
            selectCash();
        }else{ // 卡消耗
            int cardType = mSelectCard.cardType;
            switch (cardType){
                case 0: // 计次卡
                    ArrayList<OrderItem> orderItemList = (ArrayList) ItemBeanConvertUtil.toOrderItemList(mSelectCard);
                    CountCardCost.startActivity(this, orderItemList, mSelectCard, mPayCode, mSubEntity,mBeanList,orderItemListMap,orderBonusMap,roleItemListMap,isHiddenCustomerMobileInfo);
                    break;
                default: // 储值卡
                    ArrayList<OrderItem> orderItemList2 =(ArrayList) ItemBeanConvertUtil.toOrderItemList(mSelectCard);
                    PriceCardCost.startActivity(this,orderItemList2,mSelectCard,cardType,mSelectCard.left_money,mSelectCard.left_given_money, mPayCode, mSubEntity,mBeanList,orderItemListMap,orderBonusMap,roleItemListMap,isHiddenCustomerMobileInfo);
                    break;
            }
        }
    }

    /**
     * 修改项目
     */
    private void updateProject() {

        // Opens StaffRecordAdd2 to pick another project. It passes the customer in three forms (an
        // id extra, a JSON string with an empty img_url2 and a CustomerBean), plus the
        // subscription, the pay code and the staff list.
        CustomEntity customEntity = new CustomEntity();
        customEntity.setCustom_id(mSubEntity.getCustomer_id());
        customEntity.setCustom_mobile(mSubEntity.getCustomer_mobile());
        customEntity.setCustom_name(mSubEntity.getCustomer_name());
        customEntity.setCustom_url(mSubEntity.getCustomerUrl());
        ActivityParamUtils.putParam(customEntity);

        // The bean is built from a freshly obtained empty Parcel and then filled by setters.
        CustomerBean customer = new CustomerBean(Parcel.obtain());
        customer.setCustom_id(mSubEntity.getCustomer_id());
        customer.setCustom_mobile(mSubEntity.getCustomer_mobile());
        customer.setCustom_name(mSubEntity.getCustomer_name());
        Intent intent = new Intent(this, StaffRecordAdd2.class);
        intent.putExtra("CUSTOM_ID", mSubEntity.getCustomer_id());
        intent.putExtra("PWD_FLAG", 0);
        intent.putExtra("SHOP_ID", UserDataUtils.getInstance().getShop_id());
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        jsonObject.put("custom_mobile",mSubEntity.getCustomer_mobile());
        jsonObject.put("custom_name",mSubEntity.getCustomer_name());
        jsonObject.put("img_url2","");
        intent.putExtra("subscribe",mSubEntity);
        intent.putExtra("pay_code",mPayCode);
        intent.putExtra("JOBJ", jsonObject.toJSONString());
        intent.putExtra("CUSTOMER_BEAN", customer);
        intent.putExtra("staff_list", (Serializable) mBeanList);
        startActivity(intent);
    }

    /**
     * 客户详情
     */
    private void getCustomerInfo() {
        // Requests customer detail. On status 200, the decoded content's img_url goes into the
        // subscription, so confirm forwards it, and into the avatar view. Other statuses show the
        // server's errorMessage. In either case getConsumeType follows, unless parsing throws, in
        // which case the stack trace is only printed.
        String shopSid = UserDataUtils.getInstance().getStaffInfo().getShop_sid();
        int shopId = UserDataUtils.getInstance().getShop_id();
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("shop_id", shopId);
        hashMap.put("shop_sid", shopSid);
        hashMap.put("custom_id", mSubEntity.getCustomer_id());

        CustomerDetailApi customerDetailApi = new ShopClientService().creatCustomerDetailApi();
        customerDetailApi.getCustomerDetail(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        try {
                            JSONObject jsonObject = FastjsonUtil.parseObject(s);
                            // getInteger returns a boxed value, so a response without status
                            // throws on unboxing and skips getConsumeType.
                            int status = jsonObject.getInteger("status");
                            if(status == 200) {
                                String content = jsonObject.getString("content");
                                String decodeContent = Utils.decode(content,true);
                                LogUtils.logDTooLong(TAG,"content: " + content + "\n decodeContent: " + decodeContent);
                                // org.json's getString throws when img_url is absent, which also
                                // skips getConsumeType for this response.
                                String headUrl = new org.json.JSONObject(decodeContent).getString("img_url");
                                mSubEntity.setCustomerUrl(headUrl);
                                ViewUtil.bindView(ivHead, headUrl, "USER_IMG_TYPE");
                            }else{
                                String error = FastjsonUtil.parseObject(s).getString("errorMessage");
                                ToastUtil.showToast(SelectConsumeTypeActivity.this, error);
                            }

                            getConsumeType();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e("charge off get card list",e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 项目详情
     */
    private void getProjectInfo() {
        // Requests project detail. On status 200, the decoded content becomes mProjectBean, which
        // stored-value filtering and selectCash need, and its name replaces the header text. Like
        // the customer request, it then calls getConsumeType, so the options are requested once
        // per detail response and the later answer rebuilds the list.
        String shopSid = UserDataUtils.getInstance().getStaffInfo().getShop_sid();
        int shopId = UserDataUtils.getInstance().getShop_id();
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("shop_id", shopId);
        hashMap.put("shop_sid", shopSid);
        hashMap.put("massage_id",mSubEntity.getProject_id());
        ProjectDetailApi projectDetailApi = new ShopClientService().creatProjectDetailApi();
        projectDetailApi.getProjectDetail(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        try {
                            JSONObject jsonObject = FastjsonUtil.parseObject(s);
                            int status = jsonObject.getInteger("status");
                            if(status == 200) {
                                String content = jsonObject.getString("content");
                                String decodeContent = Utils.decode(content,true);
                                // Decoded both ways only for the log line; parsing uses
                                // decodeContent.
                                String decodeContent64 = Utils.decodeBase64(content);
                                LogUtils.logDTooLong(TAG,"content: " + content + "\n decodeContent: " + decodeContent + "\n decodeContent64: " + decodeContent64);

                                org.json.JSONObject jo = new org.json.JSONObject(decodeContent);
                                mProjectBean = ItemParseUtil.parseMassageItemBean(jo);
                                tvProject.setText(mProjectBean.getMassageName());
                            }else{
                                String error = FastjsonUtil.parseObject(s).getString("errorMessage");
                                ToastUtil.showToast(SelectConsumeTypeActivity.this, error);
                            }

                            getConsumeType();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e("charge off get card list",e.getMessage());
                        mDialogUtils.hideLoad();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 获取客户消耗类型
     */
    private void getConsumeType() {
        // Requests the customer's payment options for this project. The content is Base64-decoded
        // with EncryptUtils, parsed as a ConsumeTypeBean array and assigned to mDatas before
        // setConusmeType filters it and rebuilds the adapter.
        String shopSid = UserDataUtils.getInstance().getStaffInfo().getShop_sid();
        int shopId = UserDataUtils.getInstance().getShop_id();
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("shop_id", shopId);
        hashMap.put("shop_sid", shopSid);
        hashMap.put("custom_id",mSubEntity.getCustomer_id());
        hashMap.put("massage_id",mSubEntity.getProject_id());
        SubscribeApi subscribeApi = new SaasShopService().createSubscribeApi();
        subscribeApi.getConsumeTypeList(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        try {
                            JSONObject jsonObject = FastjsonUtil.parseObject(s);
                            int status = jsonObject.getInteger("status");
                            if(status == 200) {
                                String content = jsonObject.getString("content");
                                String decodeContent = EncryptUtils.decodeBase64(content);
                                LogUtils.logDTooLong(TAG,"content: " + content + "\n decodeContent: " + decodeContent);

                                mDatas = FastjsonUtil.parseArray(decodeContent,ConsumeTypeBean.class);
                                setConusmeType();
                            }else{
                                String error = FastjsonUtil.parseObject(s).getString("errorMessage");
                                ToastUtil.showToast(SelectConsumeTypeActivity.this, error);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e("charge off get card list",e.getMessage());
                        mDialogUtils.hideLoad();
                    }

                    @Override
                    public void onComplete() {
                        // Hides the loader opened in downloadData. A non-200 status only shows a
                        // toast, leaving the hiding to this callback.
                        mDialogUtils.hideLoad();
                    }
                });
    }

    // 设置消耗方式
    private void setConusmeType() {

        // Drops cards that cannot pay for a single use, then puts cash first and binds the
        // adapter. A count card is dropped when its detail rows sum to 0 uses left. A stored-value
        // card is dropped when its summed money buys less than one use at price × mMassageDiscount
        // / 10. Other card types stay. Stored-value cards require mProjectBean to be set.
        for (int i = 0; i < mDatas.size(); i++) {
            ConsumeTypeBean bean = mDatas.get(i);
            int cardType = bean.getCard_type();
            switch (cardType){
                case 0 : // 计次卡
                {
                    int leftNum = 0;
                    List<ConsumeTypeBean.CardDetailListBean> cardList = bean.getCard_detail_list();
                    for (ConsumeTypeBean.CardDetailListBean cardDetailListBean : cardList) {
                        int left_num = cardDetailListBean.getLeft_num();
                        leftNum = leftNum + left_num;
                    }
                    if (leftNum == 0){
                        mDatas.remove(i);
                        // Stepping back after a removal makes the loop visit the element that
                        // shifted into slot i.
                        i--;
                    }
                }

                break;
                case 1 : // 储值卡
                {
                    float leftMoney = 0;
                    List<ConsumeTypeBean.CardDetailListBean> cardList = bean.getCard_detail_list();
                    for (ConsumeTypeBean.CardDetailListBean cardDetailListBean : cardList) {
                        double left_money = cardDetailListBean.getLeft_money();
                        leftMoney = leftMoney + (float)left_money;
                    }
                    float money = (mProjectBean.getMassagePrice() * mMassageDiscount)/10;
                    // Example: 50 left with price 80 and discount 10 gives 80 per use, and 50 / 80
                    // = 0.625 truncates to 0, so the card is removed.
                    int count = (int) (leftMoney / money);
                    if (count <= 0){
                        mDatas.remove(i);
                        i--;
                    }
                }

                break;
            }
        }


        FullyLinearLayoutManager manager = new FullyLinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rvConsumeType.setLayoutManager(manager);
        rvConsumeType.setItemAnimator(new DefaultItemAnimator());

        ConsumeTypeBean cashBean = new ConsumeTypeBean();
        cashBean.setCard_name("现金");
        cashBean.setSelect(true);
        // Cash is inserted at index 0 after filtering and preselected, so position 0 always means
        // cash in the click handler.
        mDatas.add(0,cashBean);
        tvConsumeType.setText(cashBean.getCard_name());

        ConsumeTypeAdapter adapter = new ConsumeTypeAdapter(this, mDatas);
        adapter.setOnRvClickListener(new RecyclerViewClickListener() {
            @Override
            public void onClick(int position) {
                // Each tap starts from full price. A stored-value card's discount is set again by
                // setSelectProject once its detail loads.
                mMassageDiscount = 10;
                if (position == 0){
                    mSelectCard = null;
                    llPresent.setVisibility(View.GONE);
                }else{
                    getCardInfo(position);
                }
                // The flag flips now, so the next header tap shows the list, while the list itself
                // hides half a second later through a posted Runnable.
                mIsExpand = false; // 收起
                String typeName = mDatas.get(position).getCard_name();
                tvConsumeType.setText(typeName);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rvConsumeType.setVisibility(View.GONE);
                    }
                }, 500);
            }
        });
        rvConsumeType.setAdapter(adapter);
    }


    /**
     * Loads detail for the card at the tapped adapter position; index 0 is cash and never reaches
     * here. On status 200 it replaces mSelectCard and applies it to this project with
     * setSelectProject. The loader shown here is hidden on completion or error.
     */
    private void getCardInfo(int position){
        mDialogUtils.showLoad();
        ConsumeTypeBean bean = mDatas.get(position);
        String shopSid = UserDataUtils.getInstance().getStaffInfo().getShop_sid();
        int shopId = UserDataUtils.getInstance().getShop_id();
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("shop_id", shopId);
        hashMap.put("shop_sid", shopSid);
        hashMap.put("custom_id", mSubEntity.getCustomer_id());
        hashMap.put("card_id",bean.getCard_id());

        CardDetailApi cardDetailApi = new ShopClientService().creatCardDetailApi();
        cardDetailApi.getCardDetail(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {

                        try {
                            JSONObject jsonObject = FastjsonUtil.parseObject(s);
                            int status = jsonObject.getInteger("status");
                            if(status == 200) {
                                String content = jsonObject.getString("content");
                                String decodeContent = Utils.decode(content,true);
                                org.json.JSONObject jo = new org.json.JSONObject(decodeContent);

                                // Only a successful response replaces the card, and everything
                                // that depends on it is then recomputed from the new card.
                                mSelectCard = CardParseUtil.parseCard2(jo);
                                setSelectProject();

                            }else{
                                String error = FastjsonUtil.parseObject(s).getString("errorMessage");
                                ToastUtil.showToast(SelectConsumeTypeActivity.this, error);
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e("charge off get card info",e.getMessage());
                        mDialogUtils.hideLoad();
                    }

                    @Override
                    public void onComplete() {
                        mDialogUtils.hideLoad();
                    }
                });
    }

    /**
     * Finds this project's gift and non-gift entries on the new card and sets limits and toggles
     * from them. Count-card limits are read before the scan. Stored-value limits are read after
     * it, because the non-gift entry found in the scan sets the discount they use. If the card has
     * both kinds of entry, a simulated tap on the gift option picks gift when the quantity allows.
     * Without a non-gift entry for this project, both toggles end grayed and disabled.
     */
    private void setSelectProject() {
        // Each card starts as the first one does: no entries found, no balances, nothing locked.
        mPreChangeBean = mNoPreChangeBean = null;
        mPresentCount = mNoPresentCount = 0;
        mIsConsumeNoPresent = mCanSelectPresent = true;
        tvPreYes.setEnabled(true);
        tvPreNo.setEnabled(true);
        if (mSelectCard.cardType == 0){
            setCountCardMaxCount();
        }

        boolean isHavePresent = false;
        boolean isNoHavePresent = false;
        List<Card.ItemTree> projectTree = mSelectCard.massageTree;
        // A tree of type 1 is a single item; any other type is a group whose beanList holds the
        // items. A matching gift entry is only recorded, while a matching non-gift entry is
        // selected with count mNum and, on a stored-value card, supplies the discount. If several
        // entries match, the last one wins.
        for (Card.ItemTree tree : projectTree) {
            if (tree.type == 1){
                int itemId = tree.itemId;
                if (itemId == mSubEntity.getProject_id()){
                    if (tree.ifPreferential == 1){ // 赠送的项目
                        mPreChangeBean = tree;
                    }else{
                        mNoPreChangeBean = tree;
                        tree.isSelected = true;
                        tree.count = mNum;
                        if (mSelectCard.cardType == 1){ //  储值卡需要折扣
                            mMassageDiscount = tree.itemNum;
                        }
                    }
                }
                // These flags look at every item on the card, not only this project, to decide
                // whether the gift row appears.
                int ifPreferential = tree.ifPreferential;
                if (ifPreferential == 1){
                    isHavePresent = true;
                }
                if (ifPreferential == 0){
                    isNoHavePresent = true;
                }
            }else{
                List<Card.ItemBean> beanList = tree.beanList;
                for (Card.ItemBean bean : beanList) {
                    int itemId = bean.itemId;
                    if (itemId == mSubEntity.getProject_id()){
                        if (bean.ifPreferential == 1){ // 赠送的项目
                            mPreChangeBean = bean;
                        }else{
                            mNoPreChangeBean = bean;
                            bean.isSelected = true;
                            bean.count = mNum;
                            if (mSelectCard.cardType == 1){ //  储值卡需要折扣
                                mMassageDiscount = bean.itemNum;
                            }
                        }
                    }
                    int ifPreferential = bean.ifPreferential;
                    if (ifPreferential == 1){
                        isHavePresent = true;
                    }
                    if (ifPreferential == 0){
                        isNoHavePresent = true;
                    }
                }
            }
        }

        if (isHavePresent && isNoHavePresent){
            llPresent.setVisibility(View.VISIBLE);
        }else{
            llPresent.setVisibility(View.GONE);
        }

        // Example: price 100 and non-gift itemNum 8 give 80 per use, and left_money 250 gives 250
        // / 80 = 3.125, so at most 3 uses.
        if (mSelectCard.cardType == 1){ //  储值卡需要折扣,计算最大数量
            setStoreCardMaxCount();
        }
        // performClick runs the gift branch of onClick, so the same fit check applies as for a
        // real tap.
        if (llPresent.getVisibility() == View.VISIBLE){
            tvPreYes.performClick();
        }

        // No non-gift entry for this project means only gift can be drawn, so both toggles are
        // grayed and disabled.
        if (mNoPreChangeBean == null){
            Drawable drawable = getResources().getDrawable(R.drawable.ic_checkbox_nor);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); //设置边界
            Drawable drawableYes = getResources().getDrawable(R.drawable.ic_checkbox_gray);
            drawableYes.setBounds(0, 0, drawableYes.getMinimumWidth(), drawableYes.getMinimumHeight()); // 设置边界
            tvPreNo.setCompoundDrawables(drawable, null, null, null);
            tvPreYes.setCompoundDrawables(drawableYes, null, null, null);
            tvPreYes.setEnabled(false);
            tvPreNo.setEnabled(false);
        }

    }

    // 设置项目数量
    private void setProjectNum() {
        // Writes mNum onto the active side's entry and into the subscription. selectCash reads the
        // quantity from the subscription, so every quantity change has to end here.
        if (mIsConsumeNoPresent){
            if (mNoPreChangeBean != null){
                mNoPreChangeBean.count = mNum;
            }
        }else{
            if (mPreChangeBean != null){
                mPreChangeBean.count = mNum;
            }
        }
        mSubEntity.setProject_num(mNum);
    }

    // 设置计次卡项目最大次数
    private void setCountCardMaxCount() {
        // Resets the quantity to 1 and reads both limits from the itemNum of the entries that hold
        // this project. If several entries of one kind match, the last wins, and a kind with no
        // match keeps the 0 set in setSelectProject.
        mNum = 1;
        tvNum.setText(mNum+"");
        setProjectNum();
        List<Card.ItemTree> massageTree = mSelectCard.massageTree;
        for (Card.ItemTree item : massageTree) {
            if (!isProjectEntry(item)){ // 只看本项目所在的条目
                continue;
            }
            int ifPreferential = item.ifPreferential;
            if (ifPreferential == 1){
                mPresentCount = (int) item.itemNum;
            }else{
                mNoPresentCount = (int) item.itemNum;
            }
        }
    }

    // 设置储值卡项目最大次数
    private void setStoreCardMaxCount() {
        // Resets the quantity to 1 as the count-card path does. The non-gift limit here is the
        // card's left_money divided by the discounted price, truncated, while the gift limit is
        // still the entry's itemNum. mMassageDiscount must already hold the non-gift entry's
        // value.
        mNum = 1;
        tvNum.setText(mNum+"");
        setProjectNum();
        List<Card.ItemTree> massageTree = mSelectCard.massageTree;
        for (Card.ItemTree item : massageTree) {
            if (!isProjectEntry(item)){ // 只看本项目所在的条目
                continue;
            }
            int ifPreferential = item.ifPreferential;
            if (ifPreferential == 1){
                mPresentCount = (int) item.itemNum;
            }else{
                float money = (mProjectBean.getMassagePrice() * mMassageDiscount)/10;
                float leftMoney = mSelectCard.left_money;
                mNoPresentCount = (int) (leftMoney / money);
            }
        }
    }

    // The entry that limits this project: its own item, or the group that holds it.
    private boolean isProjectEntry(Card.ItemTree item) {
        // A group with an empty beanList never matches.
        if (item.type == 1){
            return item.itemId == mSubEntity.getProject_id();
        }
        for (Card.ItemBean bean : item.beanList) {
            if (bean.itemId == mSubEntity.getProject_id()){
                return true;
            }
        }
        return false;
    }

    // 现金下单
    private void selectCash() {
        // The quantity comes from the subscription, which setProjectNum keeps equal to mNum. Both
        // maps are fields, so entries stay between confirms, but both are keyed by the same
        // project id, so each lookup finds a count. Counts of 0 or less are left out of the order.
        selectMassageCountMap.put(mProjectBean.getId(),mSubEntity.getProject_num());
        selelctMassageBeanMap.put(mProjectBean.getId(),mProjectBean);
        HashMap<ItemBean, Integer> resultMap = new HashMap<>();
        Iterator<Map.Entry<Integer, ItemBean>> mIt = selelctMassageBeanMap.entrySet().iterator();
        while (mIt.hasNext()){
            Map.Entry<Integer, ItemBean> entry = mIt.next();
            int key = entry.getKey();
            ItemBean bean = entry.getValue();
            int count = selectMassageCountMap.get(key);
            if (count > 0){
                resultMap.put(bean,count);
            }
        }
        // Order items are built from the bean-to-count pairs collected above.
        ArrayList<OrderItem> orderItemList = (ArrayList) ItemBeanConvertUtil.toOrderItemList(resultMap);
        // 选择项目
        boolean isWechatConsume = false;
        // Set when the subscription's status and pay_way are both 1; SingleCost receives it
        // together with the order items, pay code and staff list.
        if (mSubEntity.getStatus() == 1 && mSubEntity.getPay_way() == 1){ // 微信预约支付
            isWechatConsume = true;
        }
        SingleCost.startActivity(this, orderItemList, mPayCode, mSubEntity,isWechatConsume, 1,mBeanList,isHiddenCustomerMobileInfo);

    }
}
