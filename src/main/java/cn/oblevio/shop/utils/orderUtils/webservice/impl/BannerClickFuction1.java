/*
 * Opens shop, card, nurse, product, post and forum screens from an Activity by building an
 * explicit Intent, putting the ids in as int extras and starting the target. Every method except
 * toJumpAddPost uses startActivityForResult with the caller's request code, so the outcome returns
 * to that activity's onActivityResult under that code. The three appointment methods first call
 * Utils.checkIsAnyOneUsr and launch only when it returns false. BannerClickUtils extends this
 * class and hands out instances through get().
 */
package cn.oblevio.shop.utils.orderUtils.webservice.impl;

import android.app.Activity;
import android.content.Intent;

import cn.oblevio.shop.activity.beautycircle.ForumDetail;
import cn.oblevio.shop.activity.beautycircle.PostAdd;
import cn.oblevio.shop.PostDetail;
import cn.oblevio.shop.activity.mine.ShopHomeActivity;
import cn.oblevio.shop.activity.others.ShopAppointActivity;
import cn.oblevio.shop.activity.others.ShopAppointCardActivity;
import cn.oblevio.shop.activity.others.ShopAppointProductActivity;
import cn.oblevio.shop.activity.others.ShopCardHome;
import cn.oblevio.shop.activity.others.ShopNurseHome;
import cn.oblevio.shop.activity.others.ShopProductHome;
import cn.oblevio.shop.utils.Utils;

/**
 * Holds no state, so one instance can serve any number of calls; ids are forwarded unchanged
 * without range checks.
 */
public class BannerClickFuction1 implements BannerClickInterface {
    @Override
    public void toJumpShopDetail(Activity activity, int request_code, int shop_id) {
        Intent mIntent = new Intent(activity, ShopHomeActivity.class);
        mIntent.putExtra("SHOP_ID", shop_id);
        activity.startActivityForResult(mIntent, request_code);
    }

    @Override
    public void toJumpCardDetail(Activity activity, int request_code, int shop_id, int id) {
        Intent mIntent = new Intent(activity, ShopCardHome.class);
        mIntent.putExtra("SHOP_ID", shop_id);
        // The card detail screen gets its id under CARD_ID, while toJumpAppointCard sends its id
        // under CARD_TYPE_ID.
        mIntent.putExtra("CARD_ID", id);
        activity.startActivityForResult(mIntent, request_code);
    }

    @Override
    public void toJumpMessageDetail(Activity activity, int request_code, int shop_id, int id) {
        Intent mIntent = new Intent(activity, ShopNurseHome.class);
        mIntent.putExtra("SHOP_ID", shop_id);
        // The id goes in as NURSE_ID here, but toJumpAppointMessage sends its id as MESSAGE_ID to
        // a different activity.
        mIntent.putExtra("NURSE_ID", id);
        activity.startActivityForResult(mIntent, request_code);
    }

    @Override
    public void toJumpProductDetail(Activity activity, int request_code, int shop_id, int id) {
        Intent mIntent = new Intent(activity, ShopProductHome.class);
        mIntent.putExtra("SHOP_ID", shop_id);
        // Same PRODUCT_ID key as toJumpAppointProduct, but aimed at ShopProductHome instead.
        mIntent.putExtra("PRODUCT_ID", id);
        activity.startActivityForResult(mIntent, request_code);
    }

    @Override
    public void toJumpPostDetail(Activity activity, int request_code, int id) {
        Intent intent = new Intent(activity, PostDetail.class);
        // Post and forum screens take no shop id; only the single id is passed.
        intent.putExtra("POST_ID", id);
        activity.startActivityForResult(intent, request_code);
    }

    @Override
    public void toJumpForumDetail(Activity activity, int request_code, int id) {
        Intent intent = new Intent(activity, ForumDetail.class);
        // The forum id travels as THEME_ID, the same key toJumpAddPost uses for forum_id.
        intent.putExtra("THEME_ID", id);
        activity.startActivityForResult(intent, request_code);
    }

    @Override
    public void toJumpAppointCard(Activity activity, int request_code, int shop_id, int id) {
        // When checkIsAnyOneUsr returns true nothing is started, and the caller gets no result or
        // notice from this method.
        if (!Utils.checkIsAnyOneUsr(activity)) {
            Intent mIntent = new Intent(activity, ShopAppointCardActivity.class);
            mIntent.putExtra("SHOP_ID", shop_id);
            mIntent.putExtra("CARD_TYPE_ID", id);
            activity.startActivityForResult(mIntent, request_code);

        }
    }

    @Override
    public void toJumpAppointMessage(Activity activity, int request_code, int shop_id, int id) {
        // Same guard as toJumpAppointCard; a true result makes the call do nothing.
        if (!Utils.checkIsAnyOneUsr(activity)) {
            Intent mIntent = new Intent(activity, ShopAppointActivity.class);
            mIntent.putExtra("SHOP_ID", shop_id);
            mIntent.putExtra("MESSAGE_ID", id);
            activity.startActivityForResult(mIntent, request_code);

        }
    }

    @Override
    public void toJumpAppointProduct(Activity activity, int request_code, int shop_id, int id) {
        if (!Utils.checkIsAnyOneUsr(activity)) {
            Intent mIntent = new Intent(activity, ShopAppointProductActivity.class);
            mIntent.putExtra("SHOP_ID", shop_id);
            mIntent.putExtra("PRODUCT_ID", id);
            activity.startActivityForResult(mIntent, request_code);

        }
    }

    @Override
    public void toJumpAddPost(Activity activity, int request_code, String forum_name, String forum_img_url, String title, int forum_id) {
        // Passes the forum id, name, image URL and a preset title as extras.
        Intent intent = new Intent(activity, PostAdd.class);
        intent.putExtra("THEME_ID", forum_id);
        intent.putExtra("PRE_TITLE", title);
        intent.putExtra("THEME_NAME", forum_name);
        intent.putExtra("THEME_URL", forum_img_url);
        // Started without expecting a result, unlike every other method here.
        activity.startActivity(intent);
    }

}
