/*
 * Makes any view pull-to-refresh by putting it as the only header of an XListView whose adapter is
 * always empty. Refresh and load-more events are forwarded to a RefleshViewCallBack.
 */
package cn.oblevio.shop.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.oblevio.shop.R;

import me.maxwin.view.XListView;

public class CommonUtils {
    public   static  View  getRefleshView(final Context context,View contentView ,final  RefleshViewCallBack refleshViewCallBack){
        final XListView  xlist=new XListView(context);
        xlist.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // The spinner is stopped before the callback runs, so the callback never has to
                // end the refresh; a null callback is tolerated.
                xlist.stopRefresh();
                if(refleshViewCallBack!=null)
                    refleshViewCallBack.reflesh();


            }

            @Override
            public void onLoadMore() {
                if(refleshViewCallBack!=null)
                    refleshViewCallBack.more();

            }
        });
        xlist.setBackgroundColor(context.getResources().getColor(R.color.cBg));

        // Load-more is off here, so more() is reached only if a caller enables it on the returned
        // list.
        xlist.setPullLoadEnable(false,"");  //更多功能关闭

        xlist.addHeaderView(contentView);
        // Zero items means the list shows nothing but the header view.
        xlist.setAdapter(new BaseAdapter() {

            @Override
            public View getView(int arg0, View arg1, ViewGroup arg2) {
                return null;
            }

            @Override
            public long getItemId(int arg0) {
                return 0;
            }

            @Override
            public Object getItem(int arg0) {
                return null;
            }

            @Override
            public int getCount() {
                return 0;
            }
        });
        return xlist;
    }
    /**
     * Only reflesh must be overridden; more() does nothing by default.
     */
    public static abstract class RefleshViewCallBack{
        abstract public void reflesh();
        public void more(){};
    }
}
