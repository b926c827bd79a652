/*
 * Lets the user type a quantity and hands it to whoever listens for an app event, rejecting values
 * above the card's remaining count. startActivity packs the card and related values into the
 * intent, and onCreate reads them back and sets up the input with a clear button. The Save entry
 * parses the text, checks it against card.leftNum, fires COUNT_KEY_EVEN_CALL_BACK with the number
 * as a string and closes.
 */
package cn.oblevio.shop.activity.others;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.App;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.entity.Card;
import cn.oblevio.shop.utils.KeyBoardUtil;
import cn.oblevio.shop.view.CheckEdit;

public class CountEditActivity extends BaseActivity {


    /**
     * Extra keys; onCreate and startActivity use equal literal strings rather than these
     * constants, so all of them must change together.
     */
    private static final String MAIN_ORDER_ID = "MAIN_ORDER_ID";
    private static final String COUNT = "COUNT";
    private static final String CARD = "CARD";
    private static final String ISMASSAGE = "ISMASSAGE";
    private static final String ITEMID = "ITEMID";
    /**
     * Id that onMenuItemClick checks to recognise the Save entry.
     */
    private static final int SAVE_KEY = 300;
    private int count;
    private Card card;
    private boolean ismassage;
    private int itemid;

    private static final String INIT_TEXT_STRING = "INIT_TEXT_STRING";
    private static final String HINT_STRING = "HINT_STRING";
    public static final String REQUEST_CODE_INT = "REQUEST_CODE_INT";
    /**
     * Event name under which the saved quantity is sent as a decimal string.
     */
    public static final String COUNT_KEY_EVEN_CALL_BACK = "COUNT_KEY_EVEN_CALL_BACK";


    TextView edit_user;
    private View tv_deluser;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        count = getIntent().getIntExtra("COUNT",0);
        card= (Card) getIntent().getSerializableExtra("CARD");
        ismassage = getIntent().getBooleanExtra("ISMASSAGE", false);
        itemid = getIntent().getIntExtra("ITEMID", 0);
        setContentView(R.layout.custom_edit_sel_type_num1);
        // The result is cast to CheckEdit, so the layout's edit_sel must be that view.
        edit_user = (CheckEdit) findViewById(R.id.edit_sel);
        setTitle("数量");        //显示数量
        tv_deluser = findViewById(R.id.tv_deluser);


        // The hint comes from the HINT_STRING extra, which startActivity does not put, so launches
        // from there get no hint.
        edit_user.setHint(getIntent().getStringExtra(HINT_STRING));
        KeyBoardUtil.showKeyBoard(edit_user);
        // The clear button is shown or hidden only when the field gains focus, so it reflects the
        // text at that moment; typing afterwards does not update it.
        edit_user.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {

                    String s = edit_user.getText().toString();
                    if (s.trim().equals("")) {
                        tv_deluser.setVisibility(View.INVISIBLE);
                        tv_deluser.setOnClickListener(null);
                    } else {
                        tv_deluser.setVisibility(View.VISIBLE);
                        tv_deluser.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                edit_user.setText("");
                            }
                        });

                    }

                }
            }
        });
    }


    /**
     * The card travels as a Serializable inside a Bundle; NEW_TASK lets a non-activity context
     * launch this screen, and it is kept out of recents.
     */
    public static void startActivity(Context context,int count,Card card,boolean ismassage,int itemid){
        Intent intent = new Intent(context, CountEditActivity.class);
        Bundle mBundle=new Bundle();
        mBundle.putSerializable("CARD",card);
        intent.putExtras(mBundle);
        intent.putExtra("COUNT",count);
        intent.putExtra("ISMASSAGE",ismassage);
        intent.putExtra("ITEMID",itemid);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
    }


    @Override
    protected void onCreateMenu(MenuItems items) {
        super.onCreateMenu(items);
        items.add("保存", SAVE_KEY, MenuItem.Graty.Right);

    }

    /**
     * super runs first so the base menu entries keep working. Empty or non-numeric text is ignored
     * without a message. With leftNum 5, "7" shows the over-limit toast and the screen stays open,
     * while "3" fires "3" and finishes. Only the upper bound is tested, so "-1" also passes.
     */
    @Override
    protected void onMenuItemClick(MenuItem item) {
        super.onMenuItemClick(item);
        if (item.getId()==SAVE_KEY){
            int i;
            try {
                i = Integer.parseInt(edit_user.getText().toString());
            } catch (NumberFormatException e) {
                return;
            }
            int donateItemAvailableNum = card.leftNum;
            if (i>donateItemAvailableNum){
                toast("数量超过可用数量");
                return;
            }
            // The value is sent as a string, so listeners must parse it back into a number.
            App.fireEvent(COUNT_KEY_EVEN_CALL_BACK,i+"");
            finish();
        }
    }
}
