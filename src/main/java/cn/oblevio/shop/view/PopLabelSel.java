/*
 * Full-width popup strip, 50 dp tall, showing a horizontal list of labels for one theme loaded
 * from the forum label endpoint. Each row shows its JSON "text" field, or "全部" when the row's
 * "last" flag is true. Tapping a row highlights it, stores its position in curPosition, passes the
 * row's "label" value and text to onSelCallBack.sel and closes the popup.
 */
package cn.oblevio.shop.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;

import net.duohuo.dhroid.net.JSONUtil;

import org.json.JSONObject;

public class PopLabelSel extends PopupWindow
{

    /**
     * Sent as the theme_id request parameter, so it is assigned before initView builds the
     * adapter.
     */
    private int theme_id;
    private Activity context;
    private View mMenuView;
    private JsonAdapter adapter;
    /**
     * Position of the most recently tapped row; stays 0 until a tap or setCurPosition.
     */
    private int curPosition;

    public int getCurPosition()
    {
        return curPosition;
    }

    public void setCurPosition(int curPosition)
    {
        this.curPosition = curPosition;
    }

    public PopLabelSel(Activity context, int theme_id, onSelCallBack callBack)
    {
        super(context);
        this.context = context;
        this.theme_id = theme_id;
        LayoutInflater inflater = context.getLayoutInflater();
        mMenuView = inflater.inflate(R.layout.pop_label_sel, null);
        this.setContentView(mMenuView);
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(BaseActivity.dip2px(context, 50));
        this.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
        // Dismisses on release when the touch y inside the content is above the view's top offset;
        // every touch reaching the root is consumed.
        mMenuView.setOnTouchListener(new View.OnTouchListener()
        {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                int height = v.getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    if (y < height)
                    {
                        dismiss();
                    }
                }

                return true;
            }
        });
        initView(callBack);
    }

    private void initView(final onSelCallBack callBack)
    {
        final HorizontalListView list = (HorizontalListView) findViewById(R.id.listView);
        adapter = new JsonAdapter(context, R.layout.pop_label_sel_item);
        // The parameter, URL and field mapping are all set up before first() is called at the end
        // of initView.
        adapter.addparam("theme_id", theme_id);
        adapter.seturl(ConstUrl.get("/forum/theme/label", 2));
        adapter.addField(new FieldMap("text", R.id.tv_label)
        {

            @Override
            public Object fix(View itemV, final Integer position, final Object o, Object jobj)
            {
                // The "last" flag only swaps the displayed text for "全部"; the click handler tests
                // the raw field value o, so a last row with non-null text reports that text to the
                // callback.
                final JSONObject jo = (JSONObject) jobj;
                Object o1 = JSONUtil.getBoolean(jo, "last") ? "全部" : o;

                // The listener is set again each time the adapter binds this row, capturing that
                // row's position and JSON.
                itemV.findViewById(R.id.tv_label).setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        // Highlighting marks the child whose label view is the tapped one.
                        for (int i = 0; i < list.getChildCount(); i++)
                        {
                            View label = list.getChildAt(i).findViewById(R.id.tv_label);
                            label.setSelected(label == v);
                        }
                        // Stored before the callback runs, so sel can already read the new value
                        // through getCurPosition.
                        curPosition = position;
                        // The first argument of sel is this "label" value, not the row position.
                        Integer label = JSONUtil.getInt(jo, "label");
                        if (o == null)
                        {
                            callBack.sel(label, "全部");
                        }
                        else
                        {
                            callBack.sel(label, o.toString());
                        }
                        dismiss();
                    }
                });
                return o1;
            }
        });
        list.setAdapter(adapter);

        View itmeView = context.getLayoutInflater().inflate(R.layout.pop_label_sel_item, null);
        ((TextView) itmeView.findViewById(R.id.tv_label)).setText("全    部");
        itmeView.findViewById(R.id.line).setVisibility(View.GONE);
        itmeView.findViewById(R.id.tv_label).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                for (int i = 0; i < list.getChildCount(); i++)
                {
                    View child = list.getChildAt(i);
                    if (list.getChildCount() - 1 != i)
                    {
                        child.findViewById(R.id.tv_label).setSelected(false);
                    }
                    else
                    {
                        child.findViewById(R.id.tv_label).setSelected(true);
                    }
                }
                callBack.sel(0, "全    部");
                dismiss();
            }
        });
        adapter.addLastItem(true);
        adapter.first();

    }

    public View findViewById(int id)
    {
        return mMenuView.findViewById(id);
    }

    /**
     * Receives the selected label value and its display text; the separately inflated "all" item
     * reports 0 with its own spaced text.
     */
    public interface onSelCallBack
    {
        void sel(int position, String label);
    }
}
