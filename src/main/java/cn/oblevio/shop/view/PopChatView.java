/*
 * Bottom-anchored popup for composing a chat message or reply, with a text field, an emoji panel
 * and a send button. The input area switches between two modes: in one the soft keyboard is up and
 * the emoji panel is gone, and in the other the emoji panel is visible and the keyboard is hidden.
 * Every switch is reported through ChatViewCallBack.onTogle so the host can restyle the face
 * button. show records the item being replied to in jo, and the send button hands the typed text
 * plus that item to ChatViewCallBack.send, then clears the field and dismisses. Dismissal resets
 * the input to keyboard mode.
 */
package cn.oblevio.shop.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import cn.oblevio.shop.R;
import cn.oblevio.shop.utils.Utils;

import com.rockerhieu.emojicon.EmojiconGridView;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.EmojiconsView;
import com.rockerhieu.emojicon.emoji.Emojicon;

import java.util.Timer;
import java.util.TimerTask;

public class PopChatView<T> extends PopupWindow implements
        EmojiconGridView.OnEmojiconClickedListener,
        EmojiconsView.OnEmojiconBackspaceClickedListener {
    /**
     * Emoji panel; its visibility is what decides which input mode togle switches to.
     */
    private EmojiconsView fl_emo;
    private EditText ed_content;
    private View btn_face;
    /**
     * Root of the inflated layout; this class's findViewById searches it, so it must be set before
     * initView runs.
     */
    private View mMenuView;
    private ChatViewCallBack<T> callBack;
    private InputMethodManager imm;
    private Activity context;
    /**
     * Item passed back with the text on send; set by the three-argument show and left unchanged by
     * the one-argument show.
     */
    private T jo;

    /**
     * Setup errors are printed and swallowed, so if inflation or a lookup fails the popup is still
     * constructed with some fields left null.
     */
    public PopChatView(Activity context, ChatViewCallBack<T> callBack) {
        super(context);
        try {
            this.context = context;
            this.callBack = callBack;
            LayoutInflater inflater = context
                    .getLayoutInflater();
            mMenuView = inflater.inflate(R.layout.pop_chat_input, null);
            this.setContentView(mMenuView);
            this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            this.setFocusable(true);
            this.setAnimationStyle(R.style.PopupAnimation);
            ColorDrawable dw = new ColorDrawable(0xb0000000);
            this.setBackgroundDrawable(dw);
            mMenuView.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    // Dismisses on release when the touch y, measured inside the content view, is
                    // above the view's top offset within its parent; returning true consumes every
                    // touch that reaches the root.
                    int height = v.getTop();
                    int y = (int) event.getY();
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (y < height) {
                            dismiss();
                        }
                    }
                    return true;
                }
            });
            initView();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initView() {
        fl_emo = (EmojiconsView) findViewById(R.id.fl_emo);
        ed_content = (EditText) findViewById(R.id.ed_content);
        btn_face = findViewById(R.id.btn_face);
        btn_face.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                togle();
            }
        });
        fl_emo.setmOnEmojiconBackspaceClickedListener(this);
        fl_emo.setOnEmojiconClickedListener(this);
        findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                // Sending happens only when Utils.checkIsAnyOneUsr returns false and a callback
                // exists; otherwise the tap does nothing and the typed text stays.
                if (!Utils.checkIsAnyOneUsr(context)) {
                    if (callBack != null) {
                        // The text is handed over before the field is cleared and the popup
                        // closed.
                        callBack.send(ed_content.getText(), jo);
                        ed_content.setText(null);
                        dismiss();
                    }

                }
            }
        });

    }

    /**
     * Looks up views inside the inflated content rather than in a window, which is what initView
     * relies on.
     */
    public View findViewById(int id) {
        return mMenuView.findViewById(id);
    }

    public void show(View view, T jo, String replyUserName) {
        try {
            // Same gate as the send button: when checkIsAnyOneUsr returns true the popup is not
            // shown and jo is not replaced.
            if (!Utils.checkIsAnyOneUsr(context)) {
                // Requesting the input method with adjust-resize lets the keyboard push the
                // bottom-anchored popup up instead of covering it.
                setInputMethodMode(INPUT_METHOD_NEEDED);
                setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                this.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                ed_content.requestFocus();
                // A null name leaves whatever hint is already on the field, for example one set by
                // an earlier reply.
                if (replyUserName != null) {
                    ed_content.setHint("回复：" + replyUserName);
                }
                onShowSolfKeyBoard(ed_content);
                this.jo = jo;
                // A new dismiss listener is installed on each show, replacing the one from the
                // previous show.
                this.setOnDismissListener(new OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        OnDismissListener();
                    }
                });
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Restores keyboard mode after a dismissal: hides the emoji panel, schedules the keyboard and
     * reports isShowKeyBoard as true.
     */
    public void OnDismissListener() {
        fl_emo.setVisibility(View.GONE);
        onShowSolfKeyBoard(ed_content);
        if (callBack != null) {
            callBack.onTogle(true, btn_face);
        }

    }

    /**
     * Same display steps as the reply variant but with no gate, no hint and no new jo, so a later
     * send reuses the last item given.
     */
    public void show(View view) {
        try {
            setInputMethodMode(INPUT_METHOD_NEEDED);
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            this.showAtLocation(view, Gravity.BOTTOM, 0, 0);
            ed_content.requestFocus();
            onShowSolfKeyBoard(ed_content);
            this.setOnDismissListener(new OnDismissListener() {

                @Override
                public void onDismiss() {
                    fl_emo.setVisibility(View.GONE);
                    onShowSolfKeyBoard(ed_content);
                    if (callBack != null) {
                        callBack.onTogle(true, btn_face);
                    }
                }
            });
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Picks the mode from the panel's current visibility: VISIBLE switches to keyboard mode, while
     * GONE or INVISIBLE shows the panel and hides the keyboard.
     */
    private void togle() {
        try {
            if (fl_emo.getVisibility() == View.VISIBLE) {
                fl_emo.setVisibility(View.GONE);
                onShowSolfKeyBoard(ed_content);
                if (callBack != null) {
                    callBack.onTogle(true, btn_face);
                }
            } else {
                fl_emo.setVisibility(View.VISIBLE);
                onHideKeyBoard(ed_content);
                if (callBack != null) {
                    callBack.onTogle(false, btn_face);
                }
                // The emoji listeners are registered again each time the panel opens.
                fl_emo.setmOnEmojiconBackspaceClickedListener(this);
                fl_emo.setOnEmojiconClickedListener(this);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Host hooks; onTogle receives true when keyboard mode is entered and false when the emoji
     * panel is shown, together with the face button view.
     */
    public static interface ChatViewCallBack<T> {
        void send(CharSequence sq, T jo);

        void onTogle(boolean isShowKeyBoard, View facebtn);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        // Inserts the emoji at the field's cursor through the emoji library's helper.
        EmojiconsFragment.input(ed_content, emojicon);
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        // Deletes from ed_content as a backspace key would.
        EmojiconsFragment.backspace(ed_content);
    }

    /**
     * The show request runs on a Timer thread 300 ms later, giving the popup time to take focus. A
     * new Timer is created on every call.
     */
    public void onShowSolfKeyBoard(final EditText et_sendmessage) {
        initimm();
        et_sendmessage.requestFocus();
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                // Cancelling inside run ends the one-shot Timer so its background thread does not
                // linger.
                timer.cancel();
                imm.showSoftInput(et_sendmessage, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 300);
        // Replaces any earlier touch listener on the field, since this method runs on every switch
        // to keyboard mode.
        et_sendmessage.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                // Runs for every touch event, not only taps; a successful forced showSoftInput
                // selects keyboard mode, which calls this method again, while a failed one falls
                // back to the emoji panel.
                if (imm.showSoftInput(v, InputMethodManager.SHOW_FORCED)) {
                    fl_emo.setVisibility(View.GONE);
                    onShowSolfKeyBoard(ed_content);
                    if (callBack != null) {
                        callBack.onTogle(true, btn_face);
                    }
                } else {
                    fl_emo.setVisibility(View.VISIBLE);
                    onHideKeyBoard(ed_content);
                    if (callBack != null) {
                        callBack.onTogle(false, btn_face);
                    }
                    ed_content.requestFocus();
                }
                // Returning false lets the EditText still handle the touch itself, such as placing
                // the cursor.
                return false;
            }

        });
    }

    /**
     * Fetched lazily.
     */
    private void initimm() {
        // Obtained from the Activity given to the constructor by whichever show or hide call runs
        // first.
        if (imm == null) {
            imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
        }

    }

    public void onHideKeyBoard(EditText et_sendmessage) {
        initimm();
        // The field's window token tells the input method which window's keyboard to hide.
        imm.hideSoftInputFromWindow(et_sendmessage.getWindowToken(), 0);
    }

    /**
     * Clears the text and returns to keyboard mode before dismissing; if show installed a dismiss
     * listener, dismissal runs the same reset and onTogle(true) a second time.
     */
    public void hide() {
        fl_emo.setVisibility(View.GONE);
        ed_content.setText(null);
        onShowSolfKeyBoard(ed_content);
        if (callBack != null) {
            callBack.onTogle(true, btn_face);
        }
        this.dismiss();
    }
}
