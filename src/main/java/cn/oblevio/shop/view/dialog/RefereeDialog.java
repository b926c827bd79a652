/*
 * Provides a referee/agent dialog with a note field, agent and channel views, and close and save
 * buttons. It also has a section whose visibility can be toggled. The views exist only after
 * onCreate, which Dialog runs when the dialog is first created or shown, so the setters and
 * getAgentNote must not be called before then. Clicks and every change to the note text are
 * forwarded to one RefereeButtonClickListener, which has to be set before the user interacts.
 */
package cn.oblevio.shop.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.utils.ClickDelayedUtils;

public class RefereeDialog extends AlertDialog implements View.OnClickListener {




    private Context context;


    private EditText ed_note;

    private TextView tv_agent;

    private TextView tv_channel;

    private LinearLayout ly_close;


    private LinearLayout ly_save;


    private LinearLayout ll_add;



    /**
     * The listener is called without a null check in both onClick and the note watcher, so it has
     * to be set before show().
     */
    public void setListener(RefereeButtonClickListener listener) {
        this.listener = listener;
    }

    private RefereeButtonClickListener listener;



    public RefereeDialog(Context context) {
        super(context);
        this.context = context;
    }



    /**
     * Inflates the layout and looks up the views; the fields stay null until this runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.referee_diaglog);

        ed_note= (EditText) findViewById(R.id.ed_note);
        tv_agent= (TextView) findViewById(R.id.tv_agent);
        tv_channel= (TextView) findViewById(R.id.tv_channel);

        ly_close= (LinearLayout) findViewById(R.id.ly_close);
        ly_save= (LinearLayout) findViewById(R.id.ly_save);
        ll_add= (LinearLayout) findViewById(R.id.ll_add);


        tv_agent.setOnClickListener(this);
        tv_channel.setOnClickListener(this);


        ly_close.setOnClickListener(this);
        ly_save.setOnClickListener(this);





        ed_note.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every text change, including changes made through setEd_note, and
                // passes the full, untrimmed text.
                listener.onNoteChange(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        tv_agent.setOnClickListener(this);
        tv_channel.setOnClickListener(this);

    }

    /**
     * Valid only after onCreate has run, because tv_agent is assigned there; the same holds for
     * the other setters.
     */
    public void setTv_agent(String str){
        tv_agent.setText(str);
    }

    public void setEd_note(String str){
        ed_note.setText(str);
    }

    public void setTv_channel(String str){
        tv_channel.setText(str);
    }

    /**
     * Uses GONE rather than INVISIBLE, so the hidden section also gives up its space in the
     * layout.
     */
    public void setVisible(boolean isVisible){
        ll_add.setVisibility(isVisible?View.VISIBLE:View.GONE);
    }

    /**
     * Trims the note, so a note made only of spaces comes back as an empty string.
     */
    public String getAgentNote(){
        return  ed_note.getText().toString().trim();
    }


    @Override
    public void onClick(View v) {



        // Taps for which ClickDelayedUtils.isFastClick() returns true are dropped without reaching
        // the listener.
        if (!ClickDelayedUtils.isFastClick()) {
            // Dispatches by view id; only the four views registered in onCreate can reach this
            // switch.
            switch (v.getId()) {
                case R.id.ly_close:
                    listener.onCloseClick();
                    break;
                case R.id.tv_agent:
                    listener.onAgentClick();
                    break;
                case R.id.tv_channel:
                    listener.onChannelClick();
                    break;
                case R.id.ly_save:

                    listener.onSaveClick();


                    break;

            }
        }
    }


    public interface RefereeButtonClickListener{

        void onCloseClick();

        void onSaveClick();

        void onChannelClick();

        void onAgentClick();

        void onNoteChange(String used_code);
    }


}
