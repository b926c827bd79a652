/*
 * Shows a debug list of logged entries, one row per entry, taken from App.get().getLogAll() when
 * the activity is created. beforeOnCreate builds the adapter with a per-row binder before onCreate
 * sets the layout and title. setView wires each row: it fills text for the title, content, raw
 * content, params, related method and GET link. It also sets buttons that toggle sections, open
 * the link in another app, or copy text through the static copy helper.
 */
package cn.oblevio.shop.activity.common;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import cn.oblevio.shop.App;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.activity.base.BaseListActivity;
import cn.oblevio.shop.entity.LogEntity;

import net.duohuo.dhroid.adapter.BeanAdapter;

public class ShakeDebugActivity extends BaseListActivity<BeanAdapter> {


    @SuppressWarnings("unchecked")
    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        super.beforeOnCreate(savedInstanceState);

        // The adapter is created here, ahead of onCreate, and filled once with the log list;
        // nothing else in this class adds to it.
        adapter = new BeanAdapter<LogEntity>(this) {

            @Override
            public void bindView(View itemV, int position, final LogEntity jo) {
                setView(itemV, position, jo);
            }
        };
        adapter. addAll(App.get().getLogAll());
        adapter.setmResource(R.layout.activity_shake_debug_litem);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the flag is set on resume it is cleared, so this screen turns it off each time it
        // returns to the front.
        if (isBackRefleshEnable()) {// 能够刷新时
            setBackRefleshEnable(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shake_debug);
        setTitle("摇一摇");
    }

    /**
     * Called for every bound row. The three content views are captured as finals, so each toggle
     * listener acts on the views of the row it was attached to. Calling setOnClickListener again
     * on a later bind replaces the earlier listener.
     */
    private void setView(View itemV, int position, final LogEntity jo) {
        final View tv_content = (View) itemV.findViewById(R.id.tv_content);
        final View tv_contentRaw = (View) itemV.findViewById(R.id.tv_contentRaw);
        final View tv_contentParams = (View) itemV.findViewById(R.id.tv_contentParams);
        bv(itemV.findViewById(R.id.tv_title), jo.getTitle());
        bv(itemV.findViewById(R.id.tv_content), jo.getContent());
        bv(itemV.findViewById(R.id.tv_contentRaw), jo.getContentRaw());
        bv(itemV.findViewById(R.id.tv_contentParams), jo.getContentParams());
        // Rows are numbered from one: position 0 shows (1) and position 4 shows (5).
        bv(itemV.findViewById(R.id.tv_num), "-----------(" + (position + 1) + ")------------");
        bv(itemV.findViewById(R.id.tv_titleabout), "相关接口：" + jo.getMothed());
        bv(itemV.findViewById(R.id.tv_titleaboutget), "GET连接：" + jo.getGetUrl());
        // The GET link is stored as the button's tag, so the browse click handler below reads it
        // from the clicked view rather than from the entry.
        itemV.findViewById(R.id.bt_brower).setTag(jo.getGetUrl());
        itemV.findViewById(R.id.bt_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each toggle flips between VISIBLE and GONE; an INVISIBLE view counts as not
                // visible and so becomes VISIBLE.
                if (tv_content.getVisibility() == View.VISIBLE) {
                    tv_content.setVisibility(View.GONE);
                } else {
                    tv_content.setVisibility(View.VISIBLE);
                }
            }
        });
        itemV.findViewById(R.id.bt_contentRaw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tv_contentRaw.getVisibility() == View.VISIBLE) {
                    tv_contentRaw.setVisibility(View.GONE);
                } else {
                    tv_contentRaw.setVisibility(View.VISIBLE);
                }
            }
        });
        itemV.findViewById(R.id.bt_contentParams).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tv_contentParams.getVisibility() == View.VISIBLE) {
                    tv_contentParams.setVisibility(View.GONE);
                } else {
                    tv_contentParams.setVisibility(View.VISIBLE);
                }
            }
        });
        itemV.findViewById(R.id.bt_brower).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Concatenating with an empty string turns the tag into text, so a null tag
                // becomes the text null. If no installed app handles ACTION_VIEW for the parsed
                // URI, startActivity throws ActivityNotFoundException.
                Uri u = Uri.parse(v.getTag() + "");
                Intent it = new Intent(android.content.Intent.ACTION_VIEW, u);
                startActivity(it);
            }
        });

        itemV.findViewById(R.id.bt_copyget).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The copy uses the entry captured at bind time, not the button tag.
                copy(jo.getGetUrl(), getBaseActivity());
                BaseActivity.toast("复制成功");
            }
        });
        itemV.findViewById(R.id.bt_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copy(jo.getContent(), getBaseActivity());
                BaseActivity.toast("复制成功");
            }
        });
    }

    /**
     * Puts the text on the system clipboard after trimming leading and trailing whitespace; a null
     * content is copied as the word null because of the string concatenation.
     */
    public static void copy(String content, Context context) {
        // 获取系统剪贴板
        ClipboardManager clipboard = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里。
        clipboard.setText(("" + content).trim());
    }

}
