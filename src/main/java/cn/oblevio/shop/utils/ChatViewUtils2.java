/*
 * Wires up a chat input bar inside a given root view: a text field, an emoji panel, a face button
 * and a send button. It switches between the soft keyboard and the emoji panel. The constructor
 * runs initView at once, so the root must already hold all four views under their ids. Each switch
 * reports the new mode, along with the face button, through CallBackView.onTogle. The send button
 * passes the field's current text to CallBackView.send. The InputMethodManager is fetched on first
 * keyboard use and kept for later calls.
 */
package cn.oblevio.shop.utils;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.oblevio.shop.R;

import com.rockerhieu.emojicon.EmojiconGridView;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.EmojiconsView;
import com.rockerhieu.emojicon.emoji.Emojicon;

import java.util.Timer;
import java.util.TimerTask;

public class ChatViewUtils2 {
    /**
     * Root view passed in; every view lookup and the Context for the input service come from it.
     */
    private View content;
    private EmojiconsView fl_emo;
    private EditText ed_content;
    private View btn_face;
    private TextView btn_send;
    /**
     * Null until initimm runs.
     */
    private InputMethodManager imm;
    private CallBackView callBack;

    public ChatViewUtils2(View content,CallBackView callBack) {
        this.content = content;
        this.callBack = callBack;
        initView();
    }
    public View findViewById(int viewId) {
        return content.findViewById(viewId);
    }

    public EditText getEd_content() {
        return ed_content;
    }

    public void initView(){
        fl_emo = (EmojiconsView) findViewById(R.id.fl_emo);
        // The panel starts hidden, so the keyboard is the first input mode; togle treats this
        // visibility as its only record of which mode is active.
        fl_emo.setVisibility(View.GONE);
        ed_content = (EditText) findViewById(R.id.ed_content);
        ed_content.setFocusable(true);
        ed_content.requestFocus();

        ed_content.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the field always goes back to keyboard mode, even when the panel is
                // already hidden, and reports true to the callback.
                fl_emo.setVisibility(View.GONE);
                onShowSolfKeyBoard(ed_content);
                callBack.onTogle(true,btn_face);
            }
        });

        btn_face = findViewById(R.id.btn_face);
        btn_face.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                togle();

            }

        });
        btn_face.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch unconsumed, so the click listener set just
                // above still gets the tap.
                return false;
            }
        });
        fl_emo.setmOnEmojiconBackspaceClickedListener(new EmojiconsView.OnEmojiconBackspaceClickedListener() {

            @Override
            public void onEmojiconBackspaceClicked(View v) {
                // Backspace and emoji taps on the panel edit ed_content through the emojicon
                // library's static helpers.
                EmojiconsFragment.backspace(ed_content);
            }
        });
        fl_emo.setOnEmojiconClickedListener(new EmojiconGridView.OnEmojiconClickedListener() {

            @Override
            public void onEmojiconClicked(Emojicon emojicon) {
                EmojiconsFragment.input(ed_content, emojicon);
            }
        });
        btn_send = (TextView) findViewById(R.id.btn_send);
        btn_send.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sends the raw text, even an empty string; nothing here clears the field
                // afterwards.
                callBack.send(ed_content.getText().toString());
            }
        });
    }


    /**
     * Panel visible means emoji mode, so a tap goes back to the keyboard; otherwise the panel is
     * shown and the keyboard hidden. The callback flag is true only when the keyboard is being
     * shown.
     */
    private void togle(){

        if (fl_emo.getVisibility() == View.VISIBLE) {
            fl_emo.setVisibility(View.GONE);
            onShowSolfKeyBoard(ed_content);
            callBack.onTogle(true,btn_face);

        } else {
            fl_emo.setVisibility(View.VISIBLE);
            onHideKeyBoard(ed_content);
            callBack.onTogle(false,btn_face);
            fl_emo.setmOnEmojiconBackspaceClickedListener(new EmojiconsView.OnEmojiconBackspaceClickedListener() {

                @Override
                public void onEmojiconBackspaceClicked(View v) {
                    EmojiconsFragment.backspace(ed_content);
                }
            });
            fl_emo.setOnEmojiconClickedListener(new EmojiconGridView.OnEmojiconClickedListener() {

                @Override
                public void onEmojiconClicked(Emojicon emojicon) {
                    EmojiconsFragment.input(ed_content, emojicon);
                }
            });
            ed_content.requestFocus();
        }

    }

    /**
     * Requests focus now and opens the keyboard 300 ms later on a new Timer thread; every call
     * starts another Timer, which ends once it has fired.
     */
    public void onShowSolfKeyBoard(final EditText et_sendmessage) {
        // imm must be set here, before the delayed task reads it on the timer thread.
        initimm();
        et_sendmessage.requestFocus();
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                try {
                    imm.showSoftInput(et_sendmessage, InputMethodManager.SHOW_IMPLICIT);
                } finally {
                    timer.cancel();
                }
            }
        }, 300);
    }

    /**
     * Hides at once, unlike the delayed show; the field's window token picks the window whose
     * keyboard is closed.
     */
    public void onHideKeyBoard(EditText et_sendmessage) {
        initimm();
        imm.hideSoftInputFromWindow(et_sendmessage.getWindowToken(), 0);
    }

    /**
     * Looks up the service from the root view's Context only while imm is null, then reuses it.
     */
    private void initimm() {
        if (imm == null) {
            imm = (InputMethodManager) content.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        }
    }

    /**
     * onTogle receives true when switching to keyboard mode and false when the emoji panel opens.
     */
    public interface CallBackView{
        void send(String text);
        void onTogle(boolean isKeyBoardshow, View btn_face);
    }
}
