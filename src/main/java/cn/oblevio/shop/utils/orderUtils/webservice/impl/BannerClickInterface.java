/*
 * Defines ten navigation operations, each taking the launching Activity and a request code,
 * followed by the ids or texts the target screen needs; BannerClickFuction1 implements them by
 * starting activities.
 */
package cn.oblevio.shop.utils.orderUtils.webservice.impl;

import android.app.Activity;

public interface BannerClickInterface {

    void toJumpShopDetail(Activity activity,int requestcode, int shop_id);

    void toJumpCardDetail(Activity activity, int requestcode,int shop_id, int id);

    void toJumpMessageDetail(Activity activity, int requestcode,int shop_id, int id);

    void toJumpProductDetail(Activity activity,int requestcode, int shop_id, int id);

    void toJumpPostDetail(Activity activity, int requestcode,int id);

    void toJumpForumDetail(Activity activity, int requestcode,int id);

    /**
     * The three toJumpAppoint methods mirror the detail methods' parameters but lead to
     * appointment screens.
     */
    void toJumpAppointCard(Activity activity, int requestcode,int shop_id, int id);

    void toJumpAppointMessage(Activity activity, int requestcode,int shop_id, int id);

    void toJumpAppointProduct(Activity activity,int requestcode, int shop_id, int id);

    void toJumpAddPost(Activity activity,int requestcode, String forum_name, String forum_img_url, String title, int forum_id);
}
