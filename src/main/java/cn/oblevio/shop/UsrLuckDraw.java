/*
 * Runs the prize-wheel screen. On create it loads the wheel setup from /prize/cfg/list, the user's
 * header from /prize/user/info and a ticker of recent wins from /prize/record. A tap on the centre
 * button posts /prize/get. The reply's prize id is mapped through id2Pos, which initView fills, to
 * a wheel index, and a RotateAnimation turns im_bg so that sector ends under the pointer. When the
 * spin ends, listener al reads position and lotteryStr to show the result, reloads the header and
 * switches the button image. The record link stays hidden until the header load has stored its
 * JSON text in jsonobj, which it forwards to UsrLuckDrawRecord.
 */
package cn.oblevio.shop;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import cn.oblevio.shop.activity.base.BaseActivity;

import cn.oblevio.shop.activity.beautycircle.ForumUsr;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.activity.others.UsrLuckDrawRecord;
import cn.oblevio.shop.activity.others.UsrLuckDrawSub;

import com.zf.iosdialog.widget.AlertDialogNew;

import java.util.HashMap;
import java.util.Map;

import net.duohuo.dhroid.dialog.IDialog;
import net.duohuo.dhroid.ioc.IocContainer;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class UsrLuckDraw extends BaseActivity {

    // 转一圈的时间
    private static final long ONE_WHEEL_TIME = 500;
    // 转盘底图
    private ImageView im_bg;

    // 转盘底图layout
    private RelativeLayout.LayoutParams params;

    private View rl_center;

    // 每个奖项的角度
    private int[] angles = { 0, 45, 90, 135, 180, 225, 270, 315 };

    /**
     * Degrees per prize sector. 45 fits the eight built-in prizes; initView replaces it with 360
     * divided by the server's prize count, truncated, so 7 prizes give 51.
     */
    private int angleIndex = 45;

    // 奖品名称
    private String[] lotteryStr = { "谢谢参与", "10个美丽币", "100个美丽积分", "5个达人积分", "80个论坛积分",
            "1000个美丽币", "500个美丽指数", "终极大奖IPAD" };

    private View rl_inner_center;

    private ImageView im_bg_center;

    // 开始角度
    private int startDegree = 0;

    private TextView tv_priceShow;

    /**
     * Runs when a spin ends. It names the prize from position, which cjstart set before the spin.
     * It offers another draw that calls cjstart again, reloads the header, and sets is_prize so
     * the centre button shows the cjcj image.
     */
    private Animation.AnimationListener al = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // position indexes lotteryStr, and both come from the same prize_list entries in
            // initView, so a mapped id names a listed prize.
            final String name = lotteryStr[position];
            new AlertDialogNew(getBaseActivity()).builder()
                    .setTitle("温馨提示").setMsg("恭喜您，抽中了" + name)
                    .setPositiveButton("再抽一次", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            cjstart();

                        }
                    }).setNegativeButton("返回", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
            // Re-fetches the header fields, including integrals, after the draw; refleshUsrInfo
            // also refreshes the ticker.
            refleshUsrInfo();
            ViewUtil.bindView(im_bg_center, R.drawable.cjcj);
            is_prize = true;
        }
    };
    /**
     * Wheel index of the prize in the last /prize/get reply. cjstart writes it before the spin and
     * al reads it when the spin ends.
     */
    int position;

    /**
     * Read once in onCreate and stays null if UserDataUtils has no instance. It is sent as user_id
     * in the header and draw requests.
     */
    protected String user_id;

    /**
     * Maps server prize id to wheel index and is filled by initView. A duplicate id keeps the
     * later index. An id that is not in the map makes cjstart skip the spin.
     */
    Map<Integer, Integer> id2Pos = new HashMap<Integer, Integer>();

    /**
     * Set from the server's is_prize == 1 or after a finished spin here; it chooses between the
     * cjcj_first and cjcj button images.
     */
    private boolean is_prize = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setScrollVEnable(true);
        super.onCreate(savedInstanceState);
        setTitle("抽奖");
        setContentView(R.layout.usr_luck_draw);
        // Hidden until the wheel background loads in initView; if that load or the config request
        // fails, the content stays hidden.
        getContentView().setVisibility(View.INVISIBLE);
        if (UserDataUtils.getInstance() != null) {
            user_id = UserDataUtils.getInstance().getUser_id();
        }
        rl_center = findViewById(R.id.rl_center);
        im_bg = (ImageView) findViewById(R.id.im_bg);
        im_bg_center = (ImageView) findViewById(R.id.im_bg_center);
        rl_inner_center = findViewById(R.id.rl_inner_center);
        int width = getScreenWidth(this);

        // The wheel takes 7/8 of the screen width, and widthout keeps that side length for the
        // wheel image and the ticker width.
        width = width * 7 / 8;
        widthout = width;

        // The compound assignment truncates back to int, so the button is about 29.3% of the wheel
        // wide and 205/170 of that tall. For a 1080 px screen: wheel 945, button 276 wide and 332
        // tall.
        width *= 0.293;
        int cheight = width * 205 / 170;
        RelativeLayout.LayoutParams paramsCenter = new RelativeLayout.LayoutParams(width, cheight);

        // 抽奖按钮
        im_bg_center.setLayoutParams(paramsCenter);
        tv_priceShow = (TextView) findViewById(R.id.tv_priceShow);
        LinearLayout.LayoutParams paramsCenterTextView = new LinearLayout.LayoutParams(widthout,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsCenterTextView.gravity = Gravity.CENTER;
        // The margin is set in raw pixels, not dp.
        paramsCenterTextView.topMargin = 40;
        tv_priceShow.setLayoutParams(paramsCenterTextView);
        Map<String, Object> par = UserDataUtils.getPar();

        // Loads the wheel setup behind a progress dialog, and initView runs only on a successful
        // reply.
        DhNet dhNet = getDhNet(
                ConstUrl.get("/prize/cfg/list", ConstUrl.TYPE.Meiron), par);
        dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);

                if (response.isSuccess()) {
                    initView(response.jSONObj());
                }
            }
        });

        im_bg_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cjstart();
            }

        });
        // Kept hidden until initPrizeRecode has a header JSON to store in jsonobj, so the record
        // screen is opened with that data.
        findViewById(R.id.ly_record).setVisibility(View.INVISIBLE);
        findViewById(R.id.ly_record).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(),
                        UsrLuckDrawRecord.class);
                // OBJ is the key UsrLuckDrawRecord reads in bindListItem to build its header.
                intent.putExtra(UsrLuckDrawRecord.OBJ, jsonobj);

                startActivity(intent);
            }

        });
        // refleshUsrInfo itself calls refleshOtherUsrInfo, so the ticker request goes out twice on
        // start.
        refleshUsrInfo();
        refleshOtherUsrInfo();

    }

    /**
     * Fetches recent wins and puts each record's content into tv_priceShow, each followed by four
     * spaces; for example [A, B] becomes "A    B    ". An empty list clears the text, and a failed
     * reply leaves it as it was.
     */
    private void refleshOtherUsrInfo() {
        Map<String, Object> par1 = UserDataUtils.getPar();
        DhNet dhNet1 = getDhNet(ConstUrl.get("/prize/record", ConstUrl.TYPE.Meiron),
                par1);
        dhNet1.doPost(new NetCallBack(getBaseActivity()) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    JSONArray array = response.jSONArray();
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jSONObjectAt = JSONUtil
                                .getJSONObjectAt(array, i);
                        String content = JSONUtil.getString(jSONObjectAt,
                                "content");
                        sb.append(content).append("    ");
                    }
                    tv_priceShow.setText(sb.toString());
                }
            }
        });
    }

    /**
     * Fetches header data for user_id and passes a successful reply to initPrizeRecode. It then
     * starts a ticker refresh without waiting for this reply.
     */
    private void refleshUsrInfo() {
        Map<String, Object> par1 = UserDataUtils.getPar();
        par1.put("user_id", user_id);
        DhNet dhNet1 = getDhNet(ConstUrl.get("/prize/user/info", ConstUrl.TYPE.Meiron),
                par1);

        dhNet1.doPost(new NetCallBack(getBaseActivity()) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);

                if (response.isSuccess()) {
                    initPrizeRecode(response.jSONObj());
                }
            }

        });
        refleshOtherUsrInfo();
    }

    /**
     * Binds the header views from the user-info JSON and shows the record link; the JSON's text is
     * kept in jsonobj for the record screen.
     */
    protected void initPrizeRecode(JSONObject jo) {
        Utils.bindDarenLy(findViewById(R.id.icondaren), jo);
        Utils.dealBeautyLv(JSONUtil.getInt(jo, "beauty_level"),
                (LinearLayout) findViewById(R.id.shop_lv));
        Utils.dealForumLv(JSONUtil.getInt(jo, "forum_level"),
                (LinearLayout) findViewById(R.id.forum_lv));

        ViewUtil.bindView(findViewById(R.id.tv_username),
                JSONUtil.getString(jo, "user_other_name"));
        ViewUtil.bindView(findViewById(R.id.userImg),
                JSONUtil.getString(jo, "user_images"));
        // The avatar opens ForumUsr with no extras.
        findViewById(R.id.userImg).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),
                        ForumUsr.class);

                startActivity(intent);
            }
        });
        ViewUtil.bindView(findViewById(R.id.tv_integrals),
                Html.fromHtml("美丽币：<font color='#ef0799'>"
                        + JSONUtil.getString(jo, "integrals") + "</font>"));
        findViewById(R.id.ly_record).setVisibility(View.VISIBLE);
        // jo + "" is jo.toString(), the JSON text that UsrLuckDrawRecord parses back from the OBJ
        // extra.
        jsonobj = jo + "";
    }

    private String jsonobj;

    private int widthout;

    private RotateAnimation ani;

    // 开始抽奖
    protected void cjstart() {
        // A draw is requested only when no spin exists yet or the last one has ended, so taps
        // while the wheel turns start nothing.
        if (rotateAnimation == null || rotateAnimation.hasEnded()) {

            Map<String, Object> par = UserDataUtils.getPar();
            par.put("user_id", user_id);
            DhNet dhNet = getDhNet(
                    ConstUrl.get("/prize/get", ConstUrl.TYPE.Meiron), par);
            dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
                @Override
                public void doInUI(Response response, Integer transfer) {

                    super.doInUI(response, transfer);
                    if (response.isSuccess()) {
                        JSONObject jo = response.jSONObj();
                        // The returned id must be one loaded from prize_list; otherwise no spin is
                        // shown and only the header is reloaded.
                        Integer pos = id2Pos.get(JSONUtil.getInt(jo, "id"));
                        if (pos == null) {
                            refleshUsrInfo();
                            return;
                        }
                        // Unboxing is safe here because the null case returned above.
                        position = pos;

                        // 旋转转数 一共10圈
                        // 0-45-90-135-180-225-270-315
                        startDegree = 0;
                        int lap = 10;

                        // Positive degrees turn clockwise, so ten full turns minus angleIndex per
                        // index bring that sector to the pointer. For example, with eight prizes,
                        // position 3 gives an angle of -135 and an end of 3465, which rests at 225.
                        int angle = -angleIndex * position;
                        int degree = angle + 360 * lap;

                        // startDegree is reset to 0 above, so each spin starts from the unrotated
                        // wheel, not from where the last spin stopped.
                        float fromDegree = startDegree;
                        // Pivots about the view's centre, 0.5 of its own width and height.
                        rotateAnimation = new RotateAnimation(fromDegree,
                                startDegree + degree, Animation.RELATIVE_TO_SELF,
                                0.5F, Animation.RELATIVE_TO_SELF, 0.5F);

                        // 设置旋转时间
                        long time = (lap + (angle / 360)) * ONE_WHEEL_TIME;
                        // angle lies between -359 and 0 for any valid position, so angle / 360 is
                        // 0 in integer division and the time is 10 * 500 = 5000 ms.
                        rotateAnimation.setDuration(time);
                        // 停在结束位置
                        rotateAnimation.setFillAfter(true);
                        // 旋转策略
                        rotateAnimation
                                .setInterpolator(new AccelerateDecelerateInterpolator() {

                                    @Override
                                    public float getInterpolation(float input) {
                                        // Returns the standard accelerate-decelerate value
                                        // unchanged; the override only logs each frame's value.
                                        float flag = super
                                                .getInterpolation(input);
                                        Utils.LogDebug("flag=" + flag);

                                        return flag * 1;
                                    }

                                });
                        // 设置动画监听
                        rotateAnimation.setAnimationListener(al);
                        // Only the background image im_bg turns; the centre button and pointer
                        // stay still.
                        im_bg.startAnimation(rotateAnimation);

                        // Fired as soon as the spin starts, not when it ends.
                        App.fireEvent("LUCK_DRAW_ONCE");

                    } else {
                        // Code 300 shows the insufficient-coins toast and any other failure shows
                        // the network toast. A success with an unmapped id took the early return
                        // above instead.
                        if (response.code == 300) {
                            toast("美丽币不足");

                        } else {
                            toast("网络不给力");

                        }
                    }
                }

            });

        }
    }

    private RotateAnimation rotateAnimation;

    /**
     * Applies the wheel setup. It picks the button image from is_prize, loads the background into
     * im_bg while a progress dialog shows, and sizes the wheel to a widthout square. It also
     * rebuilds lotteryStr, angles, angleIndex and id2Pos from prize_list.
     */
    protected void initView(JSONObject jo) {

        // Only the image-load callbacks below dismiss this dialog, on success or on failure.
        final Dialog progressDialoger = IocContainer.getShare()
                .get(IDialog.class).showProgressDialog(UsrLuckDraw.this, "");

        progressDialoger.show();
        String background_url = JSONUtil.getString(jo, "background_url");
        is_prize = JSONUtil.getInt(jo, "is_prize") == 1;
        if (!is_prize) {
            ViewUtil.bindView(im_bg_center, R.drawable.cjcj_first);
        } else {
            ViewUtil.bindView(im_bg_center, R.drawable.cjcj);
        }

        App.display(im_bg, background_url, new App.BitmapLoadCallBack() {
            @Override
            public void onLoadFailed(ImageView container, String uri) {
                toast("加载失败");
                progressDialoger.dismiss();
            }

            @Override
            public void onLoadCompleted(ImageView container, String uri) {
                // Only a successful background load reveals the content that onCreate hid.
                getContentView().setVisibility(View.VISIBLE);
                progressDialoger.dismiss();
            }
        });

        params = new RelativeLayout.LayoutParams(widthout, widthout);
        im_bg.setLayoutParams(params);
        // prize_list arrives as JSON text and is parsed here. If it is absent, the eight built-in
        // prizes and 45-degree sectors stay.
        String prize_list = JSONUtil.getString(jo, "prize_list");
        if (prize_list != null) {

            try {
                JSONArray array = new JSONArray(prize_list);
                // The arrays are replaced before the loop, so a parse error midway leaves the
                // later entries as 0 or null, with no id mapped to them.
                angles = new int[array.length()];
                lotteryStr = new String[array.length()];
                // Integer division: 8 prizes give 45 and 6 give 60. An empty list divides by zero;
                // the ArithmeticException is caught below, which leaves empty arrays and
                // angleIndex unchanged.
                angleIndex = 360 / angles.length;
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jotmp = JSONUtil.getJSONObjectAt(array, i);

                    String content = JSONUtil.getString(jotmp, "content");
                    int id = JSONUtil.getInt(jotmp, "id");
                    // Keyed on the server id so that the /prize/get reply can be turned into a
                    // sector index.
                    id2Pos.put(id, i);
                    lotteryStr[i] = content;
                    angles[i] = angleIndex * i;
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreateMenu(BaseActivity.MenuItems items) {
        super.onCreateMenu(items);
        // 203 is the id that onMenuItemClick checks to open UsrLuckDrawSub.
        items.add("说明", 203, BaseActivity.MenuItem.Graty.Right);

    }

    @Override
    protected void onMenuItemClick(BaseActivity.MenuItem item) {
        super.onMenuItemClick(item);
        if (item.getId() == 203) {
            Intent intent = new Intent(getBaseActivity(), UsrLuckDrawSub.class);
            startActivity(intent);
        }
    }

}
