package cn.oblevio.shop.frament.navigationfra;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.message.MsgBeautyCircleActivity;
import cn.oblevio.shop.activity.message.MsgBeautyShopActivity;
import cn.oblevio.shop.activity.message.MsgBeautyUsrChatActivity;
import cn.oblevio.shop.activity.message.MsgShopActivity;
import cn.oblevio.shop.activity.message.MsgUsrFollowActivity;
import cn.oblevio.shop.activity.message.MsgUsrPrivateActivity;
import cn.oblevio.shop.activity.others.MainActivity;
import cn.oblevio.shop.entity.BeautyShopEntiy;
import cn.oblevio.shop.entity.BeautyUserMsgEntiy;
import cn.oblevio.shop.entity.CircleMsgEntiy;
import cn.oblevio.shop.entity.ShopMsgListEntiy;
import cn.oblevio.shop.entity.UserMsgListEntiy;
import cn.oblevio.shop.frament.BaseFrament;
import cn.oblevio.shop.service.MsgTagService;
import cn.oblevio.shop.utils.DbHelper;
import cn.oblevio.shop.utils.LogUtils;
import cn.oblevio.shop.utils.UserConnRom;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import com.lidroid.xutils.db.sqlite.WhereBuilder;

import java.util.List;

import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.util.ViewUtil;

public class MainMsgFragment extends BaseFrament implements View.OnClickListener {
    protected UserMsgListEntiy connUser;
    private UserMsgListEntiy priUser;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setContentView(R.layout.fragment_msg);

        //系统消息
        findViewById(R.id.ly_sysmsg).setOnClickListener(this);
        findViewById(R.id.ly_beauty_shop).setOnClickListener(this);
        //圈子
        findViewById(R.id.ly_circle).setOnClickListener(this);
        findViewById(R.id.ly_followuser).setOnClickListener(this);
        findViewById(R.id.ly_shopmsg).setOnClickListener(this);
        findViewById(R.id.ly_priuser).setOnClickListener(this);
        EventInjectUtil.inject(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ly_sysmsg:
                Intent intent = new Intent(getApplicationContext(), MsgBeautyUsrChatActivity.class);
                startActivity(intent);
                break;
            case R.id.ly_beauty_shop:
                Intent intent1 = new Intent(getApplicationContext(), MsgBeautyShopActivity.class);
                startActivity(intent1);
                break;
            case R.id.ly_circle://圈子
                Intent msgCircleListIntent = new Intent(getApplicationContext(), MsgBeautyCircleActivity.class);
                startActivity(msgCircleListIntent);
                break;
            case R.id.ly_followuser:
                if (!Utils.checkIsAnyOneUsr(getBaseActivity())) {
                    Intent msgUsrFollowListIntent = new Intent(getApplicationContext(), MsgUsrFollowActivity.class);
                    startActivity(msgUsrFollowListIntent);
                }
                break;
            case R.id.ly_shopmsg:
                if (!Utils.checkIsAnyOneUsr(getBaseActivity())) {
                    Intent msgShopListIntent = new Intent(getApplicationContext(), MsgShopActivity.class);
                    startActivity(msgShopListIntent);
                }
                break;
            case R.id.ly_priuser:
                if (!Utils.checkIsAnyOneUsr(getBaseActivity())) {
                    Intent msgUsrPrivateListIntent = new Intent(getApplicationContext(), MsgUsrPrivateActivity.class);
                    startActivity(msgUsrPrivateListIntent);
                }
                break;
        }
    }

    protected void initConn() {
        List<UserMsgListEntiy> data = DbHelper.queryAll(UserMsgListEntiy.class, WhereBuilder.b().and("localUserKey", "=", UserDataUtils.getInstance().getUser_key()).and("user_key", "<>", null).order("id", true), 1000, 1);
        if (data != null) {
            this.connUser = null;
            this.priUser = null;
            for (int i = 0; i < data.size(); i++) {
                if (UserConnRom.contains(data.get(i).getUser_key())) {
                    this.connUser = data.get(i);
                } else {
                    this.priUser = data.get(i);

                }
            }
            ViewUtil.bindView(findViewById(R.id.tv_ufcontent), "");
            ViewUtil.bindView(findViewById(R.id.tv_ufdate), "");

            ViewUtil.bindView(findViewById(R.id.tv_upcontent), "");
            ViewUtil.bindView(findViewById(R.id.tv_update), "");

            if (this.connUser != null) {
                ViewUtil.bindView(findViewById(R.id.tv_ufcontent), this.connUser.isHasImg() ? "[图片]" : this.connUser.getContent());
                ViewUtil.bindView(findViewById(R.id.tv_ufdate), this.connUser.getDate(), "date");
            }

            if (this.priUser != null) {
                ViewUtil.bindView(findViewById(R.id.tv_upcontent), this.priUser.isHasImg() ? "[图片]" : this.priUser.getContent());
                ViewUtil.bindView(findViewById(R.id.tv_update), this.priUser.getDate(), "date");
            }
        }
    }

    @Override
    protected void onCreateMenu(MenuItems menuItems) {
    }

    @Override
    protected void onMenuItemClick(MenuItem menuItem) {
        super.onMenuItemClick(menuItem);
        if (menuItem.getId() == 300) {
            MsgTagService.clear();
            if (MainActivity.getInstance() != null) {
                MainActivity.getInstance().onUsrTag();
                MainActivity.getInstance().onMsgTag();

            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventInjectUtil.unInject(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.log("onResume  onResume");
        String user_key = "";
        if (UserDataUtils.getInstance() != null) {
            user_key = UserDataUtils.getInstance().getUser_key();
        }
        ShopMsgListEntiy local = DbHelper.queryFirst(ShopMsgListEntiy.class, true, WhereBuilder.b().and("localUser", "=", user_key));

        if (local != null && local.getDate() != null) {
            ViewUtil.bindView(findViewById(R.id.tv_scontent), local.getContent() == null ? "[图片]" : local.getContent());
            ViewUtil.bindView(findViewById(R.id.tv_sdate), local.getDate(), "date");
        } else {
            ViewUtil.bindView(findViewById(R.id.tv_scontent), null);
            ViewUtil.bindView(findViewById(R.id.tv_sdate), null);
        }
        if (MainActivity.getInstance() != null) {
            if (!UserConnRom.isInit()) {
                UserConnRom.initDialog(MainActivity.getInstance(), new UserConnRom.UserConnInitSuccess() {
                    @Override
                    public void success() {
                        initConn();
                    }
                });
            } else {
                initConn();
            }
        }


        CircleMsgEntiy circleLocal = DbHelper.queryFirst(CircleMsgEntiy.class, true, WhereBuilder.b().and("localUser", "=", user_key));

        if (circleLocal != null && circleLocal.getDate() != null) {
            ViewUtil.bindView(findViewById(R.id.tv_circlecontent), circleLocal.getContent() == null ? "[图片]" : circleLocal.getContent());
            ViewUtil.bindView(findViewById(R.id.tv_circledate), circleLocal.getDate(), "date");
        } else {
            ViewUtil.bindView(findViewById(R.id.tv_circlecontent), null);
            ViewUtil.bindView(findViewById(R.id.tv_circledate), null);
        }

        BeautyUserMsgEntiy sysmsg = DbHelper.queryFirst(BeautyUserMsgEntiy.class, true,
                WhereBuilder.b().and("localUser", "=", user_key));
        if (sysmsg != null && sysmsg.getCreate_date() != null) {
            ViewUtil.bindView(findViewById(R.id.tv_syscontent), sysmsg.getContent() == null ? "[图片]" : sysmsg.getContent());
            ViewUtil.bindView(findViewById(R.id.tv_sysdate), sysmsg.getCreate_date(), "date");
        } else {
            ViewUtil.bindView(findViewById(R.id.tv_syscontent), null);
            ViewUtil.bindView(findViewById(R.id.tv_sysdate), null);
        }
        BeautyShopEntiy beautyShopMsg = DbHelper.queryFirst(BeautyShopEntiy.class, true,
                WhereBuilder.b().and("localUser", "=", user_key));
        if (beautyShopMsg != null && beautyShopMsg.getCreate_date() != null) {
            ViewUtil.bindView(findViewById(R.id.tv_beauty_shop_content), beautyShopMsg.getContent() == null ? "[图片]" : beautyShopMsg.getContent());
            ViewUtil.bindView(findViewById(R.id.tv_beauty_shop_date), beautyShopMsg.getCreate_date(), "date");
        } else {
            ViewUtil.bindView(findViewById(R.id.tv_beauty_shop_content), null);
            ViewUtil.bindView(findViewById(R.id.tv_beauty_shop_date), null);
        }
        MsgTagService.bindMsgTag("MsgUsrPri", findViewById(R.id.msg_priuser));
        MsgTagService.bindMsgTag("MsgUsrFollow", findViewById(R.id.msg_followuser));
        MsgTagService.bindMsgTag(findViewById(R.id.msg_circle), "MsgThemeComment", "MsgThemeDaren",
                "MsgThemePush", "MsgThemeReply");
        MsgTagService.bindMsgTag(findViewById(R.id.msg_shopmsg), "MsgShopMsg", "MsgShopNoticeActivity", "MsgShopCommentActivity");
        MsgTagService.bindMsgTag(findViewById(R.id.msg_sysmsg), "SysBeauty", "SysForumHomeDaren",
                "SysUsrHomeDaren");
        MsgTagService.bindMsgTag(findViewById(R.id.msg_beauty_shop), "ShopBeauty");
    }
}
