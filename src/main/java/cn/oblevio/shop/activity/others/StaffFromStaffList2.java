/*
 * Lets the user choose which staff handled one order item and set each person's deduct, labour
 * achievement and sell achievement, then hands the choice back to the calling screen. The static
 * launchers pack FROM_TYPE, ORDER_ITEM, an optional CARD and any earlier staff and role lists into
 * the Intent. onCreate unpacks them and picks the item bean by fromType. init then fills the lists
 * with the logged-in staff as the default, or with roles taken from a bonus list, which for card
 * massage items first comes from a network request. Two adapters share state: giving a staff a
 * role marks that role taken (type 1), and deleting the staff frees it again. Each staff row
 * computes its figures through StaffHandleUtil, and onExit reads the edited fields back before
 * returning them with RESULT_SUCCESS.
 */
package cn.oblevio.shop.activity.others;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.Bonus;
import cn.oblevio.shop.entity.BonusInfoBean;
import cn.oblevio.shop.entity.Card;
import cn.oblevio.shop.entity.MassageItemBean;
import cn.oblevio.shop.entity.OrderItem;
import cn.oblevio.shop.entity.ProductItemBean;
import cn.oblevio.shop.entity.StaffInfoBean;
import cn.oblevio.shop.entity.order.SurchargeItemBean;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.RightsCentre;
import cn.oblevio.shop.utils.StaffHandleUtil;
import cn.oblevio.shop.utils.StaffInfoUtil;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.MyAlertDialog;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;

public class StaffFromStaffList2 extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes given to the choose dialog and echoed back to its callback: 0 appends several
     * staff, 1 replaces the row at replaceIndex, 2 fills the role stored in currentRoleName.
     */
    private static final int REQUEST_CODE_CHOOSE = 0;

    private static final int REQUEST_CODE_REPLACE = 1;

    private static final int REQUEST_CODE_ROLE = 2;

    /**
     * Extra key of the result Intent that holds the final staff list built in onExit.
     */
    public static final String RESULT_STAFF_LIST = "result_staff_list";

    /**
     * Extra key of the result Intent that holds the role list, including the type flags that mark
     * which roles are taken.
     */
    public static final String RESULT_ROLE_LIST = "result_role_list";

    /**
     * Result code passed to setResult in onExit; callers must test for this value rather than
     * RESULT_OK, and backing out without saving gives no result data.
     */
    public static final int RESULT_SUCCESS = 0x10;

    private MassageItemBean massageBean;

    private ProductItemBean productBean;

    private SurchargeItemBean surBean;

    private Card.ItemBean itemBean;

    /**
     * Selects the item branch everywhere: 0 treats the order item as a massage bean, 1 as a
     * product, 2 as a surcharge, and anything else uses the card item bean. The card launchers
     * without an explicit type send 3 when cardType is 1 and 4 otherwise.
     */
    private int fromType = 0;

    private Card card;

    /**
     * Order money of the item, read once in onCreate and passed as the price argument to most
     * StaffHandleUtil calculations in getView.
     */
    private float discountPrice;

    /**
     * Quantity of the item; getView multiplies each applicable figure by it, so a per-unit deduct
     * of 5 with itemNum 3 shows 15.
     */
    private int itemNum;

    /**
     * Filled only by the queryMassageBonusInfo response and null until it arrives; the card
     * branches of getView and the card massage path of the add callback read it.
     */
    private BonusInfoBean bonusInfoBean;

    @InjectView(id = R.id.ly_empty)
    View lyEmpty;

    @InjectView(id = R.id.lv_staff)
    ListView lvStaff;

    @InjectView(id = R.id.lv_role)
    ListView lvRole;

    private StaffAdapter staffAdapter;

    private RoleAdapter roleAdapter;

    /**
     * Row index saved when a staff name is tapped, read by the REQUEST_CODE_REPLACE callback to
     * find the row to swap.
     */
    private int replaceIndex;

    /**
     * Role name saved when a role row is tapped, read by the REQUEST_CODE_ROLE callback to assign
     * it to the chosen staff.
     */
    private String currentRoleName;

    /**
     * Taken from the logged-in staff info; when it is 1 the default lists start empty instead of
     * holding the current staff.
     */
    private int loan_status;

    // 暂存订单商品项
    private OrderItem orderItem;

    /**
     * Earlier selection passed in by a launcher, or null on a first visit; a non-null
     * staffBeanList makes init restore instead of seeding defaults.
     */
    private ArrayList<RoleBean> roleBeanList;

    private ArrayList<StaffBean> staffBeanList;

    private TextWatcher myWatcher;

    /**
     * Read from the order item only when fromType is 5, and used by getView to pick between
     * computed figures (0 or 1) and the -1 sentinel (2).
     */
    private int item_flag = 0;

    /**
     * 启动StaffFromStaffList 选择 商品、服务、卡 从staffList开始
     * 
     * @param activity
     * @param orderItem
     * @param requestCode
     */
    public static void startActivityForResult(Activity activity, OrderItem orderItem, int requestCode) {
        // FROM_TYPE copies the item bean's own type, so the branch chosen in onCreate follows the
        // kind of item held in the order item.
        Intent intent = new Intent(activity, StaffFromStaffList2.class);
        intent.putExtra("FROM_TYPE", orderItem.getItemBean().getType());
        intent.putExtra("ORDER_ITEM", orderItem);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 启动StaffFromStaffList 选择 商品、服务、卡，传入已选的员工和角色
     * 
     * @param activity
     * @param orderItem
     * @param staffBeanList
     * @param roleBeanList
     * @param requestCode
     */
    public static void startActivityForResult(Activity activity, OrderItem orderItem,
            ArrayList<StaffBean> staffBeanList, ArrayList<RoleBean> roleBeanList, int requestCode) {
        Intent intent = new Intent(activity, StaffFromStaffList2.class);
        intent.putExtra("FROM_TYPE", orderItem.getItemBean().getType());
        // Passing earlier lists sends onCreate down the restore path in initWithData instead of
        // the per-type defaults.
        intent.putExtra("STAFF_BEAN_LIST", staffBeanList);
        intent.putExtra("ROLE_BEAN_LIST", roleBeanList);
        intent.putExtra("ORDER_ITEM", orderItem);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 启动StaffFromStaffList 选择 卡
     * 
     * @param activity
     * @param card
     * @param orderItem
     * @param requestCode
     */
    public static void startActivityForResult(Activity activity, Card card, OrderItem orderItem, int requestCode) {
        Intent intent = new Intent(activity, StaffFromStaffList2.class);
        intent.putExtra("CARD", card);
        // Card launcher without an explicit type: cardType 1 maps to fromType 3 and every other
        // card type to 4.
        intent.putExtra("FROM_TYPE", card.cardType == 1 ? 3 : 4);
        intent.putExtra("ORDER_ITEM", orderItem);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 启动StaffFromStaffList 选择 卡
     * 
     * @param activity
     * @param card
     * @param orderItem
     * @param staffBeanList
     * @param roleBeanList
     * @param requestCode
     */
    public static void startActivityForResult(Activity activity, Card card, OrderItem orderItem,
            ArrayList<StaffBean> staffBeanList, ArrayList<RoleBean> roleBeanList, int requestCode) {
        Intent intent = new Intent(activity, StaffFromStaffList2.class);
        intent.putExtra("CARD", card);
        intent.putExtra("FROM_TYPE", card.cardType == 1 ? 3 : 4);
        intent.putExtra("STAFF_BEAN_LIST", staffBeanList);
        intent.putExtra("ROLE_BEAN_LIST", roleBeanList);
        intent.putExtra("ORDER_ITEM", orderItem);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 启动StaffFromStaffList 选择 卡
     * 
     * @param activity
     * @param card
     * @param orderItem
     * @param staffBeanList
     * @param roleBeanList
     * @param requestCode
     * @param cardType
     */
    public static void startActivityForResult(Activity activity, Card card, OrderItem orderItem,
            ArrayList<StaffBean> staffBeanList, ArrayList<RoleBean> roleBeanList, int requestCode, int cardType) {
        Intent intent = new Intent(activity, StaffFromStaffList2.class);
        intent.putExtra("CARD", card);
        // The caller's cardType is stored as FROM_TYPE as it is, which is how values such as 5 can
        // reach onCreate.
        intent.putExtra("FROM_TYPE", cardType);
        intent.putExtra("STAFF_BEAN_LIST", staffBeanList);
        intent.putExtra("ROLE_BEAN_LIST", roleBeanList);
        intent.putExtra("ORDER_ITEM", orderItem);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 启动StaffFromStaffList 选择 卡
     * 
     * @param activity
     * @param card
     * @param orderItem
     * @param type
     * @param requestCode
     */
    public static void startActivityForResult(Activity activity, Card card, OrderItem orderItem, int type,
            int requestCode) {
        Intent intent = new Intent(activity, StaffFromStaffList2.class);
        intent.putExtra("CARD", card);
        // The caller-supplied type becomes fromType directly, with no earlier staff or role lists,
        // so init seeds the defaults for that type.
        intent.putExtra("FROM_TYPE", type);
        intent.putExtra("ORDER_ITEM", orderItem);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        super.beforeOnCreate(savedInstanceState);
        // Installs the custom action bar layout through the base class hook, which runs ahead of
        // onCreate.
        setActionBarView(R.layout.usr_staff_handle_choose_action_bar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usr_staff_handle_choose);

        // The staff info bean is dereferenced directly, so a logged-in staff must already be
        // loaded before this screen opens.
        StaffInfoBean bean = StaffInfoUtil.getInstance().getStaffInfoBean();
        loan_status = bean.getLoan_status(); // 是否是超级店员： 0 ：不是 1 ： 是

        fromType = getIntent().getIntExtra("FROM_TYPE", 0);
        // Every launcher puts ORDER_ITEM, and it is dereferenced below without a null check; CARD
        // and the two lists can be null.
        orderItem = (OrderItem) getIntent().getSerializableExtra("ORDER_ITEM");
        card = (Card) getIntent().getSerializableExtra("CARD");
        roleBeanList = (ArrayList<RoleBean>) getIntent().getSerializableExtra("ROLE_BEAN_LIST");
        staffBeanList = (ArrayList<StaffBean>) getIntent().getSerializableExtra("STAFF_BEAN_LIST");

        // The cast follows fromType, so the order item must hold the matching bean type or the
        // cast throws ClassCastException.
        if (fromType == 0) {
            massageBean = (MassageItemBean) orderItem.getItemBean();
        } else if (fromType == 1) {
            productBean = (ProductItemBean) orderItem.getItemBean();
        } else if (fromType == 2) {
            surBean = (SurchargeItemBean) orderItem.getItemBean();
        } else {
            // fromType 3 and up, or any other value, use the card item bean, which can be null;
            // initCardItem handles that case.
            itemBean = orderItem.getC_itemBean();
            if (fromType == 5) { // 只有卡从详情跳过来的卡才有头部标志
                item_flag = orderItem.getItem_flag();
            }

        }
        // Both values are captured once; later edits to the order item don't change the figures
        // shown here.
        discountPrice = orderItem.getOrder_money();
        itemNum = orderItem.getNum();

        // init must run first because addListener reads roleAdapter's list to choose the
        // add-button label and attaches the role click handler.
        init();
        addListener();
    }

    private void init() {
        setTitle("经手员工");
        // Starts with an empty list rather than null, so the default seeders and the add callback
        // can append to getBeanList right away.
        staffAdapter = new StaffAdapter(this, new ArrayList<StaffBean>());
        lvStaff.setAdapter(staffAdapter);

        // A null role list makes the role adapter show zero rows until a seeder sets a list and
        // calls notifyDataSetChanged.
        roleAdapter = new RoleAdapter(this, null);
        lvRole.setAdapter(roleAdapter);
        if (staffBeanList != null) {
            // The lists are shown at once; a failed bonus-info request later switches to the empty
            // view.
            showList();
            // 传入了一次集合， 在此界面仅仅只能选择添加了；
            initWithData();
        } else {
            showList();
            switch (fromType) {
            case 0:
                initSingleMassageItem();
                break;
            case 1:
                // 商品
                initSingleProductItem();
                break;
            case 2:
                initSingleSurItem();
                break;
            case 3:
            case 4:
            case 5:
                initCardItem();
                break;

            // Any fromType not handled here, such as a negative value, leaves both lists empty.
            default:
                break;
            }
        }
    }

    private void initWithData() {
        // Card types first fetch bonus info (operation 1) so getView has bonusInfoBean before the
        // restored rows are drawn; itemBean must be non-null here or this line throws.
        if (fromType == 4 || fromType == 3 || fromType == 5) { //售卡 充值卡 查询详情卡
            queryMassageBonusInfo(itemBean.itemId, 1);
        } else {
            initWithData2();
        }

    }

    private void initWithData2() {
        // New adapters are bound directly to the lists taken from the Intent, so later edits
        // change staffBeanList and roleBeanList themselves.
        staffAdapter = new StaffAdapter(this, staffBeanList);
        lvStaff.setAdapter(staffAdapter);
        staffAdapter.notifyDataSetChanged();
        roleAdapter = new RoleAdapter(this, roleBeanList);
        lvRole.setAdapter(roleAdapter);
        roleAdapter.notifyDataSetChanged();
    }

    private void addListener() {
        findViewById(R.id.ly_add_staff).setOnClickListener(this);
        // With exactly one role, the add button is hidden; that role's staff can still be replaced
        // by tapping the name.
        if (roleBeanList != null && roleBeanList.size() == 1) {
            // 单角色
            findViewById(R.id.ly_add_staff).setVisibility(View.GONE);
        }
        // The label checks run in order and the second overrides the first; an async role fill
        // that arrives later does not update the label.
        if (roleBeanList == null) {
            ((TextView)findViewById(R.id.tv_add_staff)).setText("添加经手员工");
        }
        if (roleAdapter!=null && roleAdapter.getRoleBeanList()!=null){
            ((TextView)findViewById(R.id.tv_add_staff)).setText("添加其他经手员工");
        }
        findViewById(R.id.ly_menu_left).setOnClickListener(this);
        findViewById(R.id.ly_menu_right).setOnClickListener(this);

        lvRole.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes the visible role rows (type 0 only), not the full roleBeanList.
                currentRoleName = roleAdapter.getRole(position);
                showChooseDialog(true, REQUEST_CODE_ROLE);
            }
        });

    }

    /**
     * 美发经手员工， 单次做项目
     */
    private void initSingleMassageItem() {
        if (massageBean == null) {
            throw new RuntimeException("经手员工，单次做项目传入的massageBean==null");
        }
        // A staffNum of 1 means the logged-in staff is the default handler and roles are hidden;
        // any other value shows one role per bonus entry for the user to fill.
        if (massageBean.getStaffNum() == 1) {
            // 只有一个员工，分给这个员工就好
            lvRole.setVisibility(View.GONE);
            StaffInfoBean bean = StaffInfoUtil.getInstance().getStaffInfoBean();
            StaffHandleUtil util = new StaffHandleUtil(bean.getIsSectionCut(), bean.getSellDeductFlag());
            StaffBean staffBean = new StaffBean();
            staffBean.staffId = bean.getStaffId();
            staffBean.staffName = bean.getStaffName();
            staffBean.staffMobile = UserDataUtils.getInstance().getUser_mobile();
            staffBean.isSectionCut = bean.getIsSectionCut();
            staffBean.sellDeductFlag = bean.getSellDeductFlag();
            staffBean.util = util;
            ArrayList<StaffBean> staffBeanList = new ArrayList<StaffBean>();
            // 是超级店员的账号，不添加到选中的员工列表
            if (loan_status != 1) {
                // Leaving the logged-in staff out when loan_status is 1 means the list can start
                // empty, and onExit then refuses to finish.
                staffBeanList.add(staffBean);
            }
            staffAdapter.setBeanList(staffBeanList);
            staffAdapter.notifyDataSetChanged();

        } else {
            lvRole.setVisibility(View.VISIBLE);
            ArrayList<RoleBean> roleBeanList = new ArrayList<>();
            // Each Bonus becomes one available role (type 0) in list order, so two bonuses with
            // the same role name give two rows with that name.
            for (int i = 0; i < massageBean.getBonusList().size(); i++) {
                Bonus bonus = massageBean.getBonusList().get(i);
                RoleBean roleBean = new RoleBean();
                roleBean.roleName = bonus.getRoleName();
                roleBean.type = 0;
                roleBeanList.add(roleBean);
            }
            roleAdapter.setRoleBeanList(roleBeanList);
            roleAdapter.notifyDataSetChanged();
        }

    }

    /**
     * 商品经手员工，单次买商品
     */
    private void initSingleProductItem() {
        if (productBean == null) {
            throw new RuntimeException("经手员工，单次买产品传入的productBean==null");
        }
        initProductItem();
    }

    /**
     * 附加费，单次加,只有一种员工列表
     */
    private void initSingleSurItem() {
        initProductItem();
    }

    /**
     * Shared default for products, surcharges and non-massage card items: roles are hidden and the
     * list holds only the logged-in staff, unless loan_status is 1.
     */
    private void initProductItem() {
        lvRole.setVisibility(View.GONE);
        StaffInfoBean bean = StaffInfoUtil.getInstance().getStaffInfoBean();
        StaffHandleUtil util = new StaffHandleUtil(bean.getIsSectionCut(), bean.getSellDeductFlag());

        StaffBean staffBean = new StaffBean();
        // 默认经手员工为当前登录员工
        staffBean.staffId = bean.getStaffId();
        staffBean.staffName = bean.getStaffName();
        staffBean.staffMobile = UserDataUtils.getInstance().getUser_mobile();
        staffBean.isSectionCut = bean.getIsSectionCut();
        staffBean.sellDeductFlag = bean.getSellDeductFlag();
        staffBean.util = util;
        ArrayList<StaffBean> staffBeanList = new ArrayList<StaffBean>();
        // 是超级店员的账号，不添加到选中的员工列表
        if (loan_status != 1) {
            staffBeanList.add(staffBean);
        }
        staffAdapter.setBeanList(staffBeanList);
        staffAdapter.notifyDataSetChanged();
    }

    private void initCardItem() {
        if (itemBean != null) {
            // Card items of itemType 0 or 4 need bonus info from the server; 1, 5 and 3 use the
            // default staff; any other itemType leaves the lists empty.
            if (itemBean.itemType == 0 || itemBean.itemType == 4) {
                // 美发
                queryMassageBonusInfo(itemBean.itemId, 0);
            } else if (itemBean.itemType == 1 || itemBean.itemType == 5) {
                // 商品和服务都走这里
                initProductItem();
            } else if (itemBean.itemType == 3) {
                // 来自点击详情卡项中的项目
                initProductItem();
            }
        } else {
            // 来自售卡和充值卡
            // 这种情况从卡项得到项目信息，经手员工只能设置一个从美发的员工列表中选择
            // 经手员工，选择批量卡项目
            initProductItem();
        }
    }

    /**
     * Posts shop_id and massage_id and parses the reply into bonusInfoBean, tagging it with
     * massageId. Operation 0 seeds a fresh screen and operation 1 restores an earlier selection. A
     * failed response shows a toast and the empty view, leaving bonusInfoBean unchanged.
     */
    public void queryMassageBonusInfo(final int massageId, final int operation) {
        String url = ConstUrl.get("/massage/bonus/info", 6);
        DhNet dhNet = getDhNet();
        dhNet.setUrl(url);
        dhNet.addParam("shop_id", UserDataUtils.getInstance().getShop_id());
        dhNet.addParam("massage_id", massageId);
        dhNet.doPostInDialog(new NetCallBack(this) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    JSONObject jo = response.jSONObj();
                    Gson gson = new Gson();
                    // Gson maps the whole response object onto BonusInfoBean, so its field names
                    // must match the reply's keys.
                    bonusInfoBean = gson.fromJson(jo.toString(), BonusInfoBean.class);
                    bonusInfoBean.setMassageId(massageId);
                    if (operation == 0) {
                        // 单次做美发
                        initCardMassageItem(bonusInfoBean);
                    } else if (operation == 1) {
                        // 查询卡信息
                        if (itemBean.itemType == 0 || itemBean.itemType == 4) {
                            // 如果是一个员工则走之前的界面，2个以上的员工则选择相应提成比例的servicer员工集合
                            if (bonusInfoBean.getStaffNum() <= 1) {
                                initWithData2();
                            } else {
                                initCardMassageItem(bonusInfoBean);
                            }
                        } else {
                            // Other card item types restore the passed lists directly;
                            // bonusInfoBean is still kept for the figures in getView.
                            initWithData2();
                        }
                    }

                } else {
                    BaseActivity.toast("卡项中的项目获取提成信息失败");
                    showEmpty();
                }

            }

        });
    }

    private void initCardMassageItem(BonusInfoBean bonusInfoBean) {
        // Exactly one staff uses the default staff list; any other staffNum, including 0, builds
        // the role list from the bonus entries.
        if (bonusInfoBean.getStaffNum() == 1) {
            initProductItem();
        } else {
            ArrayList<RoleBean> roleBeanList = new ArrayList<>();
            for (int i = 0; i < bonusInfoBean.getBonusList().size(); i++) {
                Bonus bonus = bonusInfoBean.getBonusList().get(i);
                RoleBean roleBean = new RoleBean();
                roleBean.roleName = bonus.getRoleName();
                roleBean.type = 0;
                roleBeanList.add(roleBean);
            }
            roleAdapter.setRoleBeanList(roleBeanList);
            roleAdapter.notifyDataSetChanged();
            // Replays an earlier selection onto the fresh role list; it does nothing on a first
            // visit because staffBeanList is null.
            setRolesList();
        }
    }

    private void setRolesList() {
        // 没有传入已选员工时无需恢复
        if (staffBeanList == null) {
            return;
        }
        // Each earlier staff is appended to the adapter's list and its role is marked taken. For
        // example, roles A, B and C plus an earlier staff with role B leave A and C visible. A
        // staff whose roleName is null removes nothing.
        for (int i = 0; i < staffBeanList.size(); i++) {
            StaffBean bean = staffBeanList.get(i);
            // This is the list created in init, because initCardMassageItem never replaces the
            // staff adapter's list.
            List<StaffBean> list = staffAdapter.getBeanList();
            list.add(bean);
            staffAdapter.notifyDataSetChanged();
            // 从角色界面中移除角色
            roleAdapter.removeRole(bean.roleName);
            roleAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ly_menu_left:
            backItemClick();
            break;
        case R.id.ly_menu_right:
            onExit();
            break;

        case R.id.ly_add_staff:
            // The add button opens the dialog in multi-choice mode with REQUEST_CODE_CHOOSE.
            showChooseDialog(false, 0);
            break;
        default:
            break;
        }
    }

    /**
     * The dialog calls back with the picked staff and the request code it was opened with; an
     * empty or null pick changes nothing, and every other pick ends by showing the lists again.
     */
    private void showChooseDialog(boolean isSingleChoose, final int requestCode) {
        StaffFromStaffListChooseDialog dialog = new StaffFromStaffListChooseDialog(this, isSingleChoose, requestCode);
        dialog.setCallBack(new StaffFromStaffListChooseDialog.CallBack() {
            @Override
            public void onCallBack(List<StaffBean> beanList, int requestCode) {
                if (beanList == null || beanList.size() == 0) {
                } else {
                    if (requestCode == REQUEST_CODE_REPLACE) {
                        // Only the first picked staff is used. It inherits the replaced row's role
                        // and takes its index, so row order and role assignment are kept; its util
                        // must be non-null.
                        StaffBean bean = beanList.get(0);
                        // 单次替换,取出数据，删除，插入
                        StaffBean replaceStaff = staffAdapter.getBeanList().get(replaceIndex);
                        bean.roleName = replaceStaff.roleName;
                        // 移除替换的数据
                        staffAdapter.getBeanList().remove(replaceIndex);
                        // 更新util的角色
                        bean.util.setRoleName(bean.roleName);
                        List<RoleBean> roleBeanList = roleAdapter.getRoleBeanList();
                        // A replacement with no role while more than one role exists is marked
                        // type 1, so getView keeps its stored figures instead of recomputing them.
                        if (bean.roleName == null && roleBeanList != null && roleBeanList.size() > 1) {

                            for (StaffBean bean1 : beanList) {
                                bean1.type = 1;
                            }
                        }

                        // 重新添加数据
                        staffAdapter.getBeanList().add(replaceIndex, bean);
                        staffAdapter.notifyDataSetChanged();
                    } else if (requestCode == REQUEST_CODE_CHOOSE) {
                        // Adding staff grows the bonus list by one entry per new staff. Under a
                        // single-staff rule the first entry is copied, so [b0] plus two staff
                        // becomes [b0, b0, b0]. Under multiple roles a blank Bonus is added
                        // instead. The copy branch needs at least one existing bonus, or get(0)
                        // throws.
                        List<RoleBean> roleList = roleAdapter.getRoleBeanList();
                        if (fromType == 0) {
                            // 单次做项目
                            List<Bonus> bonusList = massageBean.getBonusList();
                            if (massageBean.getStaffNum() == 1) {
                                // 新增的都是同一个服务员, 规则没变，只要保持他们的比例就行了
                                for (int i = 0; i < beanList.size(); i++) {
                                    bonusList.add(bonusList.get(0));
                                }
                            } else {
                                // 私有化的标准，添加员工全是突破规则
                                for (int i = 0; i < beanList.size(); i++) {
                                    Bonus bonus = new Bonus();
                                    bonusList.add(bonus);
                                }

                            }
                        } else if (fromType == 1 || fromType == 2) {

                        } else if ((fromType >= 3)
                                && (itemBean.itemType == 0 || itemBean.itemType == 4)) {
                            List<Bonus> bonusList = bonusInfoBean.getBonusList();
                            if (roleList != null && roleList.size() > 1) {
                                // 多角色，添加员工全是突破规则
                                for (int i = 0; i < beanList.size(); i++) {
                                    Bonus bonus = new Bonus();
                                    bonusList.add(bonus);
                                }
                            } else {
                                // 基础规则配置，保持原有比例
                                for (int i = 0; i < beanList.size(); i++) {
                                    bonusList.add(bonusList.get(0));
                                }
                            }
                        }
                        // 添加员工
                        List<StaffBean> myStaffList = staffAdapter.getBeanList();
                        // New staff are type 1 when more than one role exists and type 0
                        // otherwise; type 0 rows are recomputed on every render.
                        if (roleList != null && roleList.size() > 1) {
                            for (StaffBean bean : beanList) {
                                bean.type = 1;
                            }
                        } else {
                            for (int i = 0; i < beanList.size(); i++) {
                                beanList.get(i).type = 0;
                            }
                        }
                        // For product-like card items and for fromType 1, existing staff are reset
                        // to type 0 so their figures are recomputed together with the new staff.
                        if ( itemBean != null) {
                            // 从卡进入
                            if (itemBean.itemType == 1 || itemBean.itemType == 5) {
                                for (int i = 0; i < myStaffList.size(); i++) {
                                    myStaffList.get(i).type = 0;
                                }
                            }
                        } else if (fromType == 1 ) {
                            for (int i = 0; i < myStaffList.size(); i++) {
                                myStaffList.get(i).type = 0;
                            }
                        }
                        // New staff go after the existing rows, so the positions of existing rows,
                        // which the figure calculations receive, don't change.
                        myStaffList.addAll(beanList);
                        staffAdapter.notifyDataSetChanged();

                    } else if (requestCode == REQUEST_CODE_ROLE) {
                        // 单次choose
                        StaffBean bean = beanList.get(0);
                        bean.roleName = currentRoleName;
                        // 更新util的角色
                        bean.util.setRoleName(bean.roleName);
                        // 添加员工
                        List<StaffBean> list = staffAdapter.getBeanList();
                        list.add(bean);
                        staffAdapter.notifyDataSetChanged();
                        // 从角色界面中移除角色
                        roleAdapter.removeRole(currentRoleName);
                        roleAdapter.notifyDataSetChanged();
                    }
                    showList();

                }

            }
        });
        dialog.show();
    }

    /**
     * Hides both lists; it is reached when the bonus request fails or when deleting leaves no
     * staff and no free roles.
     */
    private void showEmpty() {
        lyEmpty.setVisibility(View.VISIBLE);
        lvRole.setVisibility(View.GONE);
        lvStaff.setVisibility(View.GONE);
    }

    private void showList() {
        lyEmpty.setVisibility(View.GONE);
        lvRole.setVisibility(View.VISIBLE);
        lvStaff.setVisibility(View.VISIBLE);

    }

    @Override
    public void backItemClick() {
        // Asks before leaving: the positive button keeps the user here, and the negative one
        // finishes without setResult, so no staff data is returned.
        MyAlertDialog dialog = new MyAlertDialog(getActivity()).builder();
        dialog.setTitle("提示");
        dialog.setMsg("放弃修改直接返回？");
        dialog.setPositiveButton("不返回", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        dialog.setNegativeButton("返回", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }).show();
    }

    /**
     * 点击完成，带回选中的员工和角色
     */
    private void onExit() {
        // The cast holds because every list given to the staff adapter in this file is an
        // ArrayList.
        ArrayList<StaffBean> staffBeans = (ArrayList<StaffBean>) staffAdapter.getBeanList();
        ArrayList<RoleBean> roles = roleAdapter.getRoleBeanList();
        if (staffBeans == null || staffBeans.size() == 0) {
            toast("请至少选择一个经手员工");
        } else {
            // Reads the edit fields of each child row currently attached to lvStaff and pairs
            // child i with staff i.
            for (int i = 0; i < lvStaff.getChildCount(); i++) {
                View itView = lvStaff.getChildAt(i);
                StaffBean bean = staffBeans.get(i);
                EditText edDeduct = (EditText) itView.findViewById(R.id.ed_deduct);
                EditText edLabourYj = (EditText) itView.findViewById(R.id.ed_labour_yj);
                EditText edSellYj = (EditText) itView.findViewById(R.id.ed_sell_yj);
                float deduct = 0;
                float labourYj = 0;
                float sellYj = 0;
                try {
                    // Text that doesn't parse, such as the *** mask, leaves the deduct at 0.
                    deduct = Float.parseFloat(edDeduct.getText().toString());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // The 未启用 and *** placeholders are skipped so they aren't parsed as numbers; the
                // value then stays 0.
                if (!"未启用".equals(edLabourYj.getText().toString()) && !"***".equals(edLabourYj.getText().toString())) {
                    try {
                        labourYj = Float.parseFloat(edLabourYj.getText().toString());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                if (!"未启用".equals(edSellYj.getText().toString()) && !"***".equals(edSellYj.getText().toString())) {
                    try {
                        sellYj = Float.parseFloat(edSellYj.getText().toString());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

                RightsCentre centre = RightsCentre.getInstance();

                // Typed values are written back only with both view and edit permission. A changed
                // deduct sets type 2 so getView keeps it; for example, a stored 12.5 typed as 15
                // gives type 2 and deduct 15. A stored -1 is replaced only by a nonzero entry.
                if (centre.isOrderLookDetuct() && centre.isOrderEditDetuct()) {
                    if (bean.deduct == -1) {
                        if (deduct != 0) {
                            bean.type = 2;
                            bean.deduct = deduct;
                        }
                    } else {
                        if (deduct != bean.deduct) {
                            bean.type = 2;
                            bean.deduct = deduct;
                        }
                    }
                }
                if (centre.isOrderLookDetuct() && centre.isOrderEditDetuct()) {
                    // Labour achievement is compared only when its field shows a real number, not
                    // the 未启用 placeholder.
                    if (!"未启用".equals(edLabourYj.getText().toString()) && bean.labourAchievement != labourYj) {
                        bean.type = 2;
                        bean.labourAchievement = labourYj;
                    }
                    if (bean.sellAchievement != sellYj) {
                        bean.type = 2;
                        bean.sellAchievement = sellYj;
                    }
                }
                // Writes the possibly updated bean back at the same index.
                staffBeans.set(i, bean);
            }

            // Returns the adapters' current lists, with the updated type flags, under the two
            // result keys.
            Intent data = new Intent();
            data.putExtra(RESULT_STAFF_LIST, staffBeans);
            data.putExtra(RESULT_ROLE_LIST, roles);
            setResult(RESULT_SUCCESS, data);
            finish();
        }
    }

    /**
     * Renders the chosen staff rows. Each bind recomputes the figures for type 0 staff and keeps
     * the stored ones for other types, then applies the permission rules to the edit fields.
     */
    private class StaffAdapter extends BaseAdapter {

        private Context context;

        private List<StaffBean> beanList;

        public StaffAdapter(Context context, List<StaffBean> beanList) {
            this.context = context;
            this.beanList = beanList;
        }

        @Override
        public int getCount() {
            // A null list gives zero rows, so the list view shows nothing instead of throwing.
            return beanList == null ? 0 : beanList.size();
        }

        @Override
        public Object getItem(int position) {
            // No item object is exposed; the activity works on getBeanList directly.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            final ViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.usr_staff_handle_choose_item, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Position indexes beanList directly, so a row always matches the same index in the
            // list returned to the caller.
            final StaffBean bean = beanList.get(position);
            holder.tvName.setText(bean.staffName);
            holder.tv_item_group_name.setText(bean.roleName);
            // A null or empty role name shows the generic handler label in place of a role.
            if (bean.roleName==null || bean.roleName.isEmpty()){
                holder.tv_item_group_name.setText("经手员工:");
            }
            final StaffHandleUtil util = bean.util;
            float d = 0, l = 0, s = 0;
            // Chooses the StaffHandleUtil overloads by fromType; -1 in d, l or s marks a figure
            // that doesn't apply to this item.
            if (fromType == 0) {
                d = util.getSingleDeduct(massageBean, discountPrice, beanList);
                l = util.getSingleLabourAchievement(massageBean, discountPrice, position);
                s = util.getSingleSellAchievement(massageBean, discountPrice, beanList, position);
                holder.tvSpecial.setVisibility(View.VISIBLE);
            } else if (fromType == 1) {
                // 商品
                d = util.getSingleDeduct(productBean, discountPrice, beanList);
                l = util.getSingleLabourAchievement(productBean, discountPrice);
                s = util.getSingleSellAchievement(productBean, discountPrice, beanList);
                holder.tvSpecial.setVisibility(View.GONE);
            } else if (fromType == 3) {
                // The card item's price is reset from the order item before every calculation that
                // reads it.
                itemBean.itemPrice = orderItem.getPrice();
                // Item flag 2 blocks all figures, so each becomes the -1 sentinel.
                if(orderItem.getItem_flag()==2){
                    // 该情况不能操作提成数据，默认-1
                    d = -1;
                    l = -1;
                    s = -1;
                }else{
                    // Card itemTypes 3, 4 and 5 use the single-item overloads with bonus info; the
                    // rest use the card overloads with the boolean set to true.
                    if (itemBean.itemType == 3 || itemBean.itemType == 4 || itemBean.itemType == 5) {
                        d = util.getSingleDeduct(discountPrice, card, itemBean, bonusInfoBean, beanList);
                        l = util.getSingleLabourAchievement(card, itemBean, discountPrice, beanList, bonusInfoBean, position);
                        s = util.getSingleSellAchievement(card, itemBean, beanList, discountPrice, bonusInfoBean);
                    }else {
                        d = util.getCardDeduct(card, itemBean, bonusInfoBean, true, discountPrice);
                        l = util.getCardLabourAchievement(card, itemBean, true, discountPrice, beanList, bonusInfoBean, position);
                        s = util.getCardSellAchievement(card, itemBean, true, discountPrice);
                    }
                }
                // The special toggle is shown only for item flags 0 and 4.
                if(orderItem.getItem_flag()==0 ||orderItem.getItem_flag()==4){
                    holder.tvSpecial.setVisibility(View.VISIBLE);
                }else{
                    holder.tvSpecial.setVisibility(View.GONE);
                }
            } else if (fromType == 2) {
                // Surcharges have no figures: all are -1, so the deduct field shows the previous
                // deduct or 0 and the other two show the placeholder.
                d = -1;
                l = -1;
                s = -1;
                holder.tvSpecial.setVisibility(View.GONE);
            } else if (fromType==5){
                itemBean.itemPrice = orderItem.getPrice();
                if (item_flag==0){
                    // When results_type is 0 the item's listed price is used as the base,
                    // otherwise the discounted order money.
                    if (UserDataUtils.getInstance().getResults_type() == 0 ){
                        d = util.getSingleDeduct(itemBean.itemPrice, card, itemBean, bonusInfoBean, beanList);
                        l = util.getSingleLabourAchievement(card, itemBean, itemBean.itemPrice, beanList, bonusInfoBean, position);
                        s = util.getSingleSellAchievement(card, itemBean, beanList, itemBean.itemPrice,bonusInfoBean,position);
                    }else {
                        d = util.getSingleDeduct(discountPrice, card, itemBean, bonusInfoBean, beanList);
                        l = util.getSingleLabourAchievement(card, itemBean, discountPrice, beanList, bonusInfoBean, position);
                        s = util.getSingleSellAchievement(card, itemBean, beanList, discountPrice,bonusInfoBean,position);
                    }
                    holder.tvSpecial.setVisibility(View.VISIBLE);
                }
                else if (item_flag==1){
                    if (UserDataUtils.getInstance().getResults_type() == 0 ) {
                        d = util.getSingleDeduct(itemBean.itemPrice, card, itemBean, bonusInfoBean, beanList);
                        l = util.getSingleLabourAchievement(card, itemBean, itemBean.itemPrice, beanList, bonusInfoBean, position);
                        s = util.getSingleSellAchievement(card, itemBean, beanList, itemBean.itemPrice,bonusInfoBean,position);
                    }else {
                        d = util.getSingleDeduct(discountPrice, card, itemBean, bonusInfoBean, beanList);
                        l = util.getSingleLabourAchievement(card, itemBean, discountPrice, beanList, bonusInfoBean, position);
                        s = util.getSingleSellAchievement(card, itemBean, beanList, discountPrice,bonusInfoBean,position);
                    }
                    holder.tvSpecial.setVisibility(View.GONE);
                }else if (item_flag==2){
                    d = -1;
                    l = -1;
                    s = -1;
                    holder.tvSpecial.setVisibility(View.GONE);
                }
                // Sets the toggle's visibility again from item_flag alone, replacing what the
                // branches above set.
                if (item_flag == 0){
                    holder.tvSpecial.setVisibility(View.VISIBLE);
                }else {
                    holder.tvSpecial.setVisibility(View.GONE);
                }
            }else {
                // 美发
                itemBean.itemPrice = orderItem.getPrice();
                d = util.getCardDeduct(card, itemBean, bonusInfoBean, false, discountPrice);
                l = util.getCardLabourAchievement(card, itemBean, false, discountPrice, beanList, bonusInfoBean, position);
                s = util.getCardSellAchievement(card, itemBean, false, discountPrice);
                holder.tvSpecial.setVisibility(View.VISIBLE);
            }
            // Only applicable figures are scaled by quantity; the -1 sentinel is kept as it is.
            if (d!=-1){
                d = d * itemNum;
            }
            if (l!=-1){
                l = l * itemNum;
            }
            if (s!=-1){
                s = s * itemNum;
            }
            // Keeps the deduct from before this bind, so a sentinel deduct can show the last value
            // entered instead of -1.
            final float temp = bean.deduct;
            // Type 0 staff take the freshly computed figures. Other types keep their stored
            // (edited) figures wherever the figure applies, and the -1 sentinel still wins where
            // it doesn't.
            if (bean.type == 0) {
                bean.deduct = d;
                bean.labourAchievement = l;
                bean.sellAchievement = s;
            } else {
                d = d != -1 ? bean.deduct : d;
                l = l != -1 ? bean.labourAchievement : l;
                s = s != -1 ? bean.sellAchievement : s;
            }
            // The deduct field stays editable even when no figure applies: it shows the previous
            // positive deduct, for example 8.0, or 0, and the bean is set to match.
            if (d == -1) {
                if (temp > 0) {
                    holder.edDeduct.setText(temp + "");
                    bean.deduct = temp;
                } else {
                    holder.edDeduct.setText("0");
                    bean.deduct = 0;
                }
                holder.edDeduct.setEnabled(true);
            } else {
                holder.edDeduct.setText(d + "");
                holder.edDeduct.setEnabled(true);
            }
            // A labour or sell figure that doesn't apply shows the 未启用 placeholder and is
            // disabled; onExit relies on that text to skip parsing.
            if (l == -1) {
                holder.edLabourYj.setText("未启用");
                holder.edLabourYj.setEnabled(false);
            } else {
                holder.edLabourYj.setText(l + "");
                holder.edLabourYj.setEnabled(true);
            }
            if (s == -1) {
                holder.edSellYj.setText("未启用");
                holder.edSellYj.setEnabled(false);
            } else {
                holder.edSellYj.setText(s + "");
                holder.edSellYj.setEnabled(true);
            }

            // 设置特殊
            final ViewHolder finalHolder = holder;
            // Toggling "special" flips the flag in util and copies it to the bean, then resets
            // type to 0 so the next render recomputes the figures and drops any edited values.
            holder.tvSpecial.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!finalHolder.tvSpecial.isSelected()) {
                        finalHolder.tvSpecial.setSelected(true);
                        util.setSpecify(true);
                        bean.isSpecify = util.isSpecify();
                        bean.type = 0;
                    } else {
                        finalHolder.tvSpecial.setSelected(false);
                        util.setSpecify(false);
                        bean.isSpecify = util.isSpecify();
                        bean.type = 0;
                    }
                    notifyDataSetChanged();
                }
            });
            holder.tvSpecial.setSelected(bean.isSpecify);
            // 删除
            holder.tvDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bean.roleName != null) {
                        // 不是公共角色，添加到角色中
                        roleAdapter.addRole(bean.roleName);
                        roleAdapter.notifyDataSetChanged();
                    }
                    // Position was captured at bind time; notifyDataSetChanged rebinds every row,
                    // so later rows get their new positions.
                    beanList.remove(position);

                    if (roleAdapter.getRoleNum() == 0 && beanList.size() == 0) {
                        showEmpty();
                    }
                    // With item flag 1, deleting resets every staff in the passed list to type 0
                    // so their figures are recomputed.
                    if (orderItem.getItem_flag() == 1 && staffBeanList != null) {
                        for (int i = 0; i < staffBeanList.size(); i++) {
                            staffBeanList.get(i).type = 0;
                        }
                    }
                    notifyDataSetChanged();
                }
            });

            // 替换
            holder.tvName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    replaceIndex = position;
                    showChooseDialog(true, REQUEST_CODE_REPLACE);
                }
            });

            // 是否禁止点击输入
            // 1.权限问题
            RightsCentre centre = RightsCentre.getInstance();
            if (centre.isOrderLookDetuct()) { // 查看提成的权限
                if (centre.isOrderEditDetuct()) {// 可编辑提成
                    holder.edDeduct.setEnabled(true);
                    if (!(holder.edLabourYj.getText().toString().equals("未启用"))) {
                        holder.edLabourYj.setEnabled(true);
                    }
                    if (!(holder.edSellYj.getText().toString().equals("未启用"))) {
                        holder.edSellYj.setEnabled(true);
                    }

                    holder.tvDeductArray.setVisibility(View.VISIBLE);
                    holder.tvLabourYjArray.setVisibility(View.VISIBLE);
                    holder.tvSellYjArray.setVisibility(View.VISIBLE);
                } else {
                    holder.edDeduct.setEnabled(false);
                    holder.edLabourYj.setEnabled(false);
                    holder.edSellYj.setEnabled(false);
                    holder.tvDeductArray.setVisibility(View.GONE);
                    holder.tvLabourYjArray.setVisibility(View.GONE);
                    holder.tvSellYjArray.setVisibility(View.GONE);
                }
            } else {
                //。该权限按可见算，可编辑提成暂无作用
                holder.edDeduct.setText("***");
                if (!(holder.edLabourYj.getText().toString().equals("未启用"))) {
                    holder.edLabourYj.setText("***");
                }
                if (!(holder.edSellYj.getText().toString().equals("未启用"))) {
                    holder.edSellYj.setText("***");
                }
                holder.edDeduct.setEnabled(false);
                holder.edLabourYj.setEnabled(false);
                holder.edSellYj.setEnabled(false);
                holder.tvDeductArray.setVisibility(View.GONE);
                holder.tvLabourYjArray.setVisibility(View.GONE);
                holder.tvSellYjArray.setVisibility(View.GONE);
            }

            return view;
        }

        /**
         * Each data change also resizes lvStaff through Utils after the rebind.
         */
        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            Utils.setListViewChardHeight(lvStaff);
        }

        public List<StaffBean> getBeanList() {
            return beanList;
        }

        public void setBeanList(List<StaffBean> beanList) {
            this.beanList = beanList;
        }

        /**
         * Caches the row's views in the row's tag so a recycled row skips findViewById.
         */
        class ViewHolder {
            TextView tvName;

            TextView tvSpecial;

            TextView tvDel;

            EditText edDeduct;

            TextView tvDeductArray;

            EditText edLabourYj;

            TextView tvLabourYjArray;

            EditText edSellYj;

            TextView tvSellYjArray;

            TextView tv_item_group_name;

            public ViewHolder(View v) {
                tvName = (TextView) v.findViewById(R.id.tv_staff_name);
                tvSpecial = (TextView)v.findViewById(R.id.tv_checkbox);
                tvDel = (TextView) v.findViewById(R.id.tv_del);

                edDeduct = (EditText)v.findViewById(R.id.ed_deduct);
                tvDeductArray = (TextView) v.findViewById(R.id.tv_deduct_array);
                edLabourYj = (EditText)v.findViewById(R.id.ed_labour_yj);
                tvLabourYjArray = (TextView) v.findViewById(R.id.tv_labour_yj_array);
                edSellYj = (EditText)v.findViewById(R.id.ed_sell_yj);
                tvSellYjArray = (TextView) v.findViewById(R.id.tv_sell_yj_array);
                tv_item_group_name = (TextView) v.findViewById(R.id.tv_item_group_name);
            }
        }
    }

    /**
     * Shows only the roles still free (type 0); assigning a staff marks a role type 1 and hides
     * it, and deleting the staff frees it again.
     */
    private class RoleAdapter extends BaseAdapter {

        private Context context;

        private ArrayList<RoleBean> roleBeanList;

        /**
         * Derived list of free role names, rebuilt from roleBeanList in the constructor and on
         * each notifyDataSetChanged; setRoleBeanList alone doesn't change the rows shown.
         */
        private ArrayList<String> myRoleList = new ArrayList<>();

        public RoleAdapter(Context context, ArrayList<RoleBean> roleBeanList) {
            this.context = context;
            this.roleBeanList = roleBeanList;
            createRoleList();

        }

        private void createRoleList() {
            myRoleList.clear();
            if (roleBeanList != null) {
                for (RoleBean roleBean : roleBeanList) {
                    if (roleBean.type == 0) {
                        myRoleList.add(roleBean.roleName);
                    }
                }
            }
        }

        @Override
        public int getCount() {
            return myRoleList == null ? 0 : myRoleList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.usr_staff_handle_choose_role_item, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            String roleName = myRoleList.get(position);

            holder.tvRole.setText(roleName);
            return view;
        }

        @Override
        public void notifyDataSetChanged() {
            // The rebuild comes before super so getCount and getView see the new free roles, and
            // lvRole is then resized through Utils.
            createRoleList();
            super.notifyDataSetChanged();
            Utils.setListViewChardHeight(lvRole);
        }

        /**
         * Frees every role with this name; each role name must be non-null because equals is
         * called on it.
         */
        public void addRole(String roleName) {
            if (roleBeanList != null) {

                for (RoleBean bean : roleBeanList) {
                    if (bean.roleName.equals(roleName)) {
                        bean.type = 0;
                    }
                }
            }
        }

        /**
         * Does nothing when the list is null or holds one role, so a single role stays visible;
         * otherwise every role with this name is marked taken.
         */
        public void removeRole(String roleName) {
            if (roleBeanList == null || roleBeanList.size() == 1) {

            } else {

                for (RoleBean bean : roleBeanList) {
                    if (bean.roleName.equals(roleName)) {
                        bean.type = 1;
                    }
                }
            }
        }

        /**
         * Maps a visible row position to its name in the free-role list, not the full list.
         */
        public String getRole(int positon) {
            return myRoleList.get(positon);
        }

        /**
         * Counts free roles; a null list counts as 0, which lets delete switch to the empty view.
         */
        public int getRoleNum() {
            int num = 0;
            if (roleBeanList == null) {
                num = 0;
            } else {
                for (RoleBean bean : roleBeanList) {
                    if (bean.type == 0) {
                        num++;
                    }
                }
            }
            return num;
        }

        public void setRoleBeanList(ArrayList<RoleBean> roleBeanList) {
            this.roleBeanList = roleBeanList;
        }

        public ArrayList<RoleBean> getRoleBeanList() {
            return roleBeanList;
        }

        class ViewHolder {
            TextView tvRole;

            public ViewHolder(View v) {
                tvRole = (TextView) v.findViewById(R.id.tv_role);
            }
        }
    }

    /**
     * Builds a type 0 staff for the logged-in user with a fresh util; when no staff info is loaded
     * it returns a bean with default fields and a null util.
     */
    public static  StaffBean getDefaultStaffBean(){
        StaffInfoBean bean = StaffInfoUtil.getInstance().getStaffInfoBean();
        StaffHandleUtil util = null;
        if (bean != null) {
            util = new StaffHandleUtil(bean.getIsSectionCut(), bean.getSellDeductFlag());
        }
        StaffBean staffInfoBean = new StaffBean();
        if (util != null) {
            staffInfoBean.staffId = bean.getStaffId();
            staffInfoBean.staffName = bean.getStaffName();
            staffInfoBean.staffMobile = UserDataUtils.getInstance().getUser_mobile();
            staffInfoBean.isSectionCut = bean.getIsSectionCut();
            staffInfoBean.sellDeductFlag = bean.getSellDeductFlag();
            staffInfoBean.util = util;
            staffInfoBean.loan_status = bean.getLoan_status();
            staffInfoBean.type = 0;
        }
        return staffInfoBean;

    }

    /**
     * Starts a bonus-info request and returns a type 0 staff for the logged-in user at once,
     * without waiting for the response. The order item must hold a MassageItemBean or the cast
     * throws.
     */
    public static StaffBean getDefaultMassageBean(OrderItem orderItem,DhNet dhNet,Activity activity){
        StaffInfoBean bean = StaffInfoUtil.getInstance().getStaffInfoBean();
        StaffHandleUtil util = new StaffHandleUtil(bean.getIsSectionCut(), bean.getSellDeductFlag());

        StaffBean massageBean = new StaffBean();

        MassageItemBean massageItemBean = (MassageItemBean) orderItem.getItemBean();
        String url = ConstUrl.get("/massage/bonus/info", 6);
        dhNet.setUrl(url);
        dhNet.addParam("shop_id", UserDataUtils.getInstance().getShop_id());
        dhNet.doPostInDialog(new NetCallBack(activity) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    JSONObject jo = response.jSONObj();
                    Gson gson = new Gson();
                    BonusInfoBean bonusInfoBean = gson.fromJson(jo.toString(), BonusInfoBean.class);

                } else {
                    BaseActivity.toast("卡项中的项目获取提成信息失败");
                }

            }

        });

        StaffBean staffInfoBean = new StaffBean();
        staffInfoBean.staffId = bean.getStaffId();
        staffInfoBean.staffName = bean.getStaffName();
        staffInfoBean.staffMobile = UserDataUtils.getInstance().getUser_mobile();
        staffInfoBean.isSectionCut = bean.getIsSectionCut();
        staffInfoBean.sellDeductFlag = bean.getSellDeductFlag();
        staffInfoBean.util = util;
        staffInfoBean.loan_status = bean.getLoan_status();
        staffInfoBean.type = 0;
        return staffInfoBean;
    }


    /**
     * Role entry whose type acts as an availability flag in RoleAdapter: 0 is free and listed, 1
     * is taken by a staff.
     */
    public static class RoleBean implements Serializable {

        public String roleName; // 角色名称

        // 0标识单角色
        public int type;
    }

    /**
     * Selected staff and their figures as sent back to the caller; serializable so the list can
     * travel in Intent extras.
     */
    public static class StaffBean implements Serializable {

        public int staffId;

        public String staffName;

        public String staffMobile;

        public int isSectionCut; // 是否允许区间提成default int

        public int sellDeductFlag; // 是否启用出售提成方法：0：不启用default int,1:单次不打折，2:单次打折

        /**
         * The value -1 is treated as "not applicable" by getView and onExit.
         */
        public float deduct; // 提成金额

        public float labourAchievement; // 人工业绩

        public float sellAchievement; // 出售业绩

        // 角色名称支持多角色，设置提成时使用，为null即为普通角色
        public String roleName;

        /**
         * Per-staff calculator created with the staff's section and sell flags; it also holds the
         * role name and special flag, and the replace, role and render code call it without null
         * checks.
         */
        public StaffHandleUtil util;

        // 0标识单角色
        public int type;

        public int loan_status; // 是否是超级店员，0:否，1:是

        public int source_shop_sid;

        public boolean isSpecify; // 是否是特殊方案,

        /**
         * Equality uses staffId only, so List operations such as contains treat two beans with the
         * same id as equal, whatever their role or figures.
         */
        @Override
        public boolean equals(Object o) {
            boolean flag;
            if (o instanceof StaffBean) {
                StaffBean bean = (StaffBean) o;
                if (bean.staffId == staffId) {
                    flag = true;
                } else {
                    flag = false;
                }
            } else {
                flag = false;
            }

            return flag;
        }

    }
}
