/*
 * Lets the signed-in user bind a new mobile number to their account. The get-code control first
 * asks the server whether the typed number is free, and only on code 200 sends an SMS and starts a
 * two-minute countdown that disables the control. The next button validates the inputs locally and
 * passes them to SimpleUtil.checkCode, and its callback posts the bind request. On success the
 * number is stored in UserDataUtils, returned to the caller under RESULT_PHONE_STR with result
 * code RESULT_FINISH, and the screen closes. The countdown runs on a background thread that shares
 * count, flag and the listeners with the UI thread, and a nested Code class draws random digit
 * image codes.
 */
package cn.oblevio.shop.activity.others;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.DialogUtils;
import cn.oblevio.shop.utils.SimpleUtil;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.dialog.SmsAlertDialog;

import java.util.Map;
import java.util.Random;

import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.Response;

public class PhoneBind extends BaseActivity {
    public static final int REQUEST_CODE = 800;
    public static final String PHONE_KEY ="PHONE_KEY";
    /**
     * Intent extra key under which the successfully bound number is handed back through setResult.
     */
    public static final String RESULT_PHONE_STR="RESULT_PHONE_STR";
    /**
     * Result code set only after the server confirms the bind, so a caller can tell success apart
     * from the default canceled result of a back press.
     */
    public static final int  RESULT_FINISH=900 ;
    private DialogUtils dialogutils;

    @InjectView(id = R.id.get_pic)
    TextView get_pic;
    @InjectView(id = R.id.register_phone)
    EditText register_phone;
    @InjectView(id = R.id.edit_seal)
    EditText edit_seal;
    @InjectView(click = "btn_nextClick", id = R.id.btn_next)
    View btn_next;
    String code;
    private boolean flag_is_click;
    /**
     * Keeps the get-code listener created in onCreate so the countdown thread can reinstall it
     * once the timer runs out.
     */
    private View.OnClickListener checkListener;
    /**
     * Seconds left in the countdown; the timer thread writes it and copies it into a final local
     * before each post.
     */
    int count;
    /**
     * onTaskSms invokes this with a null view, so onRegetSmsNext must not rely on the argument; it
     * is what actually sends the SMS.
     */
    View.OnClickListener onClickListener= new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onRegetSmsNext();
        }
    };

    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        super.beforeOnCreate(savedInstanceState);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_rebind);
        setTitle("修改手机号码");
        // Both fields are looked up again after setContentView, so they point at the widgets of
        // the phone_rebind layout.
        register_phone = (EditText)findViewById(R.id.register_phone);

        edit_seal = (EditText)findViewById(R.id.edit_seal);

        /******获取手机验证码****/
        get_pic.setOnClickListener(checkListener = new View.OnClickListener() {

            public void onClick(View v) {
                // The same trimmed number goes under two parameter names; the server answers 300
                // when it is already bound and 200 when it is free.
                Map<String, Object> par = UserDataUtils.getPar();
                par.put("user_login_name",register_phone.getText().toString().trim());
                par.put("oblevio_account",register_phone.getText().toString().trim());
                DhNet dhNet = getDhNet(ConstUrl.get("/shop/check/account",3), par);
                dhNet.doPostInDialog(new NetCallBack(getBaseActivity(),false) {
                    @Override
                    public void doInUI(Response response, Integer transfer) {
                        if(response.getCode() == 300){
                            toast("该手机号已被绑定");
                        }else  if (response.getCode() == 200) {
                            // Only a free number proceeds, and onTaskSms then sends the SMS and
                            // starts the countdown on the get_pic label.
                            onTaskSms((TextView) PhoneBind.this.findViewById(R.id.get_pic),onClickListener);
                        }else{
                            toast(response.msg);
                        }
                    }
                    @Override
                    public void doInBackground(Response response) {
                            super.doInBackground(response);

                    }
                });
            }
        });
        dialogutils = new DialogUtils(this);

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // check() returns false when every local rule passes, so this negation means the
                // inputs are valid.
                if (!check()){
                    // The bind request is sent only from this callback, that is, after
                    // SimpleUtil.checkCode accepts the phone and code pair.
                    SimpleUtil.checkCode(getBaseActivity(), register_phone, edit_seal, new SimpleUtil.CallBackListener() {
                        @Override
                        public void onCallBack() {
                            Map<String,Object> par= UserDataUtils.getPar();
                            par.put("user_id", UserDataUtils.getInstance().getUser_id());
                            par.put("phone_number", register_phone.getText().toString());
                            DhNet dhNet = getDhNet(ConstUrl.get("/user/bind/mobile",3), par);
                            dhNet.doPostInDialog(new NetCallBack(getBaseActivity(),false){
                                @Override
                                public void doInUI(Response response, Integer transfer) {
                                    if (response.isSuccess()) {
                                        toast("绑定成功");
                                        Intent data = new Intent();
                                        data.putExtra(RESULT_PHONE_STR,register_phone.getText().toString());
                                        // The cached profile gets the new number before finishing,
                                        // so other screens reading UserDataUtils see it.
                                        UserDataUtils.getInstance().setUser_mobile(register_phone.getText().toString());
                                        setResult(RESULT_FINISH,data);
                                        finish();
                                    }else {
                                        // Known failure codes map to fixed messages; any other
                                        // code shows a generic failure, plus the server message
                                        // when ConstUrl.LOG_ENABLE is set.
                                        if (response.code == 401) {
                                            toast("该手机号已被绑定");
                                        } else
                                        if (response.code == 403) {
                                            toast("手机号码格式不正确");

                                        } else if (response.code == 405) {
                                            toast("该用户不存在");
                                        } else {
                                            toast("请求失败");
                                            if(ConstUrl.LOG_ENABLE)
                                                toast(response.msg);
                                        }
                                    }
                                }
                            });
                        }
                    });
                }
            }
        });


    }
    @Override
    protected void onDestroy() {
        // Clearing the volatile flag makes the countdown loop exit at its next check, about a
        // second later at most, so it stops posting to this screen's views.
        flag = false;
        super.onDestroy();
    }

    /**
     * Requests the SMS code for the typed number with flag 4. An empty number focuses the field,
     * marks it with an error and toasts instead of sending. Only the listed failure codes produce
     * a message; any other failure stays silent.
     */
    public void onRegetSmsNext(){
        if(("" + register_phone.getText()).trim().equals("")){
            register_phone.setFocusable(true);
            register_phone.requestFocus();
            register_phone.setError(Utils.redText("手机号不能为空"));
            Toast.makeText(getBaseContext(), "手机号不能为空", Toast.LENGTH_SHORT).show();
        }else {
            register_phone.setError(null);
            Map<String, Object> par = UserDataUtils.getPar();
            par.put("flag", 4);
            par.put("mobile", register_phone.getText().toString());
            SmsAlertDialog.userGetSms(getBaseActivity(),par).doPostInDialog(new NetCallBack(getBaseActivity(),false){

                @Override
                public void doInUI(Response response, Integer transfer) {
                    if(response.isSuccess()){
                        toast("请求成功");
                    }else{
                        if(response.code == -1){
                            toast("参数错误");
                        }else if(response.code == 400){
                            toast("请求异常");
                        }else if(response.code == 4030){
                            toast("手机号码已被列入黑名单");
                        }else if(response.code == 4050){
                            toast("账号被冻结");
                        }else if(response.code == 406){
                            toast("手机格式不正确");
                        }else if(response.code == 408) {
                            toast("同一手机号码一分钟之内发送频率超过10条,系统将冻结你的帐号(验证码有效期为1分钟)");
                        }
                    }
                }
            });
        }
    }
    /**
     * Read by the timer thread on every loop pass; volatile so the write from onDestroy on the UI
     * thread becomes visible to it.
     */
    volatile boolean flag =true;
    boolean outFlag=false;
    /**
     * Countdown length in minutes; count starts at minute * 60, so 2 gives 120 seconds.
     */
    int minute =2;
    /**
     * Sends the SMS through the given listener, then starts a thread that ticks once a second.
     * Example with minute 2: the label shows 120, 119 down to 0 seconds with clicks removed; when
     * count reaches -1 it shows the retry text, reinstalls checkListener and the loop breaks, so
     * the next attempt repeats the free-number check.
     */
    private void onTaskSms(final TextView get_sms, final View.OnClickListener onClickListener) {
        if(!flag_is_click){
            onClickListener.onClick(null);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    outFlag=true;
                    count = minute * 60;
                    while(flag){
                        if(count >= 0){
                            // Copied into a final local because count keeps changing before the
                            // posted runnable runs.
                            final int shown = count;
                            // View changes must happen on the UI thread, so each tick posts to the
                            // label rather than touching it from this thread.
                            get_sms.post(new Runnable() {
                                @Override
                                public void run() {
                                    get_sms.setText(shown + "秒后重试");
                                    get_sms.setOnClickListener(null);
                                    flag_is_click = false;
                                }
                            });
                            count--;
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }else{
                            get_sms.post(new Runnable() {
                                @Override
                                public void run() {
                                    get_sms.setText("点击重新获取");
                                    get_sms.setOnClickListener(checkListener);
                                    flag_is_click = false;
                                }
                            });
                            break;
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Returns true when input is rejected and false when it passes: the phone must be non-empty
     * and pass Utils.checkPone, and the code must be non-empty and at least 6 characters after
     * trimming. When Utils.checkPone fails, this method adds no message of its own.
     */
    private  boolean check(){
        boolean flag =true;
        if (("" + register_phone.getText()).trim()
                .equals("")) {
            register_phone.setFocusable(true);
            register_phone.requestFocus();
            register_phone.setError(Utils.redText("手机号不能为空"));
            Toast.makeText(getBaseContext(), "手机号不能为空",
                    Toast.LENGTH_SHORT).show();

        } else {
            register_phone.setError(null);
            if(Utils.checkPone(register_phone)){
                if (("" + edit_seal.getText()).trim()
                        .equals("")) {
                    edit_seal.setFocusable(true);
                    edit_seal.requestFocus();
                    edit_seal.setError(Utils.redText("校验码不能为空"));
                    Toast.makeText(getBaseContext(), "校验码不能为空",
                            Toast.LENGTH_SHORT).show();
                } else {
                    edit_seal.setError(null);
                    // Only a minimum length is enforced; a longer code still passes.
                    if (("" + edit_seal.getText()).trim().length() < 6) {
                        edit_seal.setFocusable(true);
                        edit_seal.requestFocus();
                        edit_seal.setError(Utils.redText("请输入6个字符"));

                        Toast.makeText(getBaseContext(), "请输入6个字符",
                                Toast.LENGTH_SHORT).show();

                    } else {
                        edit_seal.setError(null);
                        edit_seal.setError(null);
                        flag =false;
                    }
                }
            }
        }
        return  flag;
    }

    /**
     * Draws a small bitmap of random digits for the user to type back, and keeps the digits last
     * drawn in code for comparison.
     */
    public static class Code {
        private static Code bmpCode;

        /**
         * Lazily creates one shared instance, so every caller sees the same last code and padding
         * state.
         */
        public static Code getInstance() {
            if (bmpCode == null) {
                bmpCode = new Code();
            }
            return bmpCode;
        }

        private static final char[] CHARS = { '0', '1', '2', '3', '4', '5', '6',
                '7', '8', '9' };
        /**
         * Together with the defaults below: three digits on a 120 by 30 pixel bitmap at text size
         * 25, crossed by three random lines.
         */
        private static final int DEFAULT_CODE_LENGTH = 3;
        private static final int DEFAULT_FONT_SIZE = 25;
        private static final int DEFAULT_LINE_NUMBER = 3;
        private static final int BASE_PADDING_LEFT = 5, RANGE_PADDING_LEFT = 15,
                BASE_PADDING_TOP = 15, RANGE_PADDING_TOP = 20;
        private static final int DEFAULT_WIDTH = 120, DEFAULT_HEIGHT = 30;
        private int width = DEFAULT_WIDTH, height = DEFAULT_HEIGHT,
                base_padding_left = BASE_PADDING_LEFT, range_padding_left = RANGE_PADDING_LEFT,
                base_padding_top = BASE_PADDING_TOP, range_padding_top = RANGE_PADDING_TOP,
                codeLength = DEFAULT_CODE_LENGTH, line_number = DEFAULT_LINE_NUMBER,
                font_size = DEFAULT_FONT_SIZE;
        private String code;
        private int padding_left, padding_top;
        private Random random = new Random();

        /**
         * 生成验证码图片
         *
         */
        public Bitmap createBitmap() {
            // Resets the horizontal cursor so each new image starts at the left edge, since
            // randomPadding only adds to it.
            padding_left = 0;

            Bitmap bp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bp);

            // A new code is made on every call, replacing the value getCode returns.
            code = createCode();

            Paint paint = new Paint();
            paint.setTextSize(font_size);

            for (int i = 0; i < code.length(); i++) {
                randomTextStyle(paint);
                randomPadding();
                c.drawText(code.charAt(i) + "", padding_left, padding_top, paint);
            }

            // Noise lines are drawn after the digits so they cross over them.
            for (int i = 0; i < line_number; i++) {
                drawLine(c, paint);
            }

            c.save( Canvas.ALL_SAVE_FLAG );//保存
            c.restore();
            return bp;
        }


        /**
         * Returns the digits of the most recent bitmap, or null if createBitmap has not run yet.
         */
        public String getCode() {
            return code;
        }

        private String createCode() {
            StringBuilder buffer = new StringBuilder();
            for (int i = 0; i < codeLength; i++) {
                // Each of the codeLength positions picks uniformly among the ten digit characters.
                buffer.append(CHARS[random.nextInt(CHARS.length)]);
            }
            return buffer.toString();
        }

        private void drawLine(Canvas canvas, Paint paint) {
            int color = randomColor();
            // Both endpoints fall anywhere inside the bitmap, bounded by width and height.
            int startX = random.nextInt(width);
            int startY = random.nextInt(height);
            int stopX = random.nextInt(width);
            int stopY = random.nextInt(height);
            paint.setStrokeWidth(1);
            paint.setColor(color);
            canvas.drawLine(startX, startY, stopX, stopY, paint);
        }

        private int randomColor() {
            return randomColor(1);
        }

        /**
         * Divides each channel by rate; rate 1 keeps the full 0 to 255 range, while rate 2 would
         * cap each channel at 127 for darker colors.
         */
        private int randomColor(int rate) {
            int red = random.nextInt(256) / rate;
            int green = random.nextInt(256) / rate;
            int blue = random.nextInt(256) / rate;
            return Color.rgb(red, green, blue);
        }

        private void randomTextStyle(Paint paint) {
            int color = randomColor();
            paint.setColor(color);
            paint.setFakeBoldText(random.nextBoolean());  //true为粗体，false为非粗体
            // nextInt(11) / 10f gives 0.0 to 1.0 in steps of 0.1, and the sign flips half the
            // time, so the skew spans -1.0 to 1.0.
            float skewX = random.nextInt(11) / 10f;
            if(!random.nextBoolean())
                skewX = -skewX;
            paint.setTextSkewX(skewX); //float类型参数，负数表示右斜，整数左斜
        }

        private void randomPadding() {
            // Moves right by 5 plus 0 to 14 pixels for each digit, so three digits end between 15
            // and 57 pixels, inside the 120 pixel width.
            padding_left += base_padding_left + random.nextInt(range_padding_left);
            // The baseline is chosen afresh for each digit, from 15 to 34 pixels.
            padding_top = base_padding_top + random.nextInt(range_padding_top);
        }
    }
}
