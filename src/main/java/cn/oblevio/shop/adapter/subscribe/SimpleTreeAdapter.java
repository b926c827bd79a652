/*
 * Fills each row of a tree list: the node's name, with the first match of the search text
 * coloured, and an image showing either the node's own icon or, when its icon is -1, a check mark
 * for a selected project. The parent adapter builds the tree and calls getConvertView for each
 * visible row. Rows reuse convertView and a ViewHolder stored in its tag.
 */
package cn.oblevio.shop.adapter.subscribe;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.adapter.subscribe.tree.Node;
import cn.oblevio.shop.adapter.subscribe.tree.TreeListViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class SimpleTreeAdapter<T> extends TreeListViewAdapter<T> {
    private List<T> mDatas = new ArrayList<T>() ;
    private String mInputText; //搜索内容

    public SimpleTreeAdapter(ListView mTree, Context context, List<T> datas,
                             int defaultExpandLevel, String inputText) throws IllegalArgumentException,
            IllegalAccessException
    {
        super(mTree, context, datas, defaultExpandLevel);
        this.mDatas = datas ;
        this.mInputText = inputText;
    }

    @Override
    public View getConvertView(Node node, int position, View convertView, ViewGroup parent){
        ViewHolder viewHolder = null ;
        // The first use inflates the layout and caches its two views in the tag. Later calls reuse
        // them.
        if(convertView == null){
            convertView = mInflater.inflate(R.layout.item_select_project, parent, false);
            viewHolder = new ViewHolder() ;
            viewHolder.ivChoose = (ImageView) convertView.findViewById(R.id.iv_select_project_choose);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_select_project_name);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        /**填充控件内容*/
        SelectProjectEntity entity = (SelectProjectEntity) mDatas.get(position);
        String projectName = node.getName();
        if(TextUtils.isEmpty(mInputText)){
            viewHolder.tvName.setText(projectName);
        } else {
            if(projectName.contains(mInputText)){
                int index = projectName.indexOf(mInputText);
                viewHolder.tvName.setText(Html.fromHtml(projectName.substring(0,index)+"<font color='#fc49ad'>"+mInputText+"</font>"+projectName.substring(mInputText.length()+index,projectName.length())));
            }else{
                viewHolder.tvName.setText(projectName);
            }
        }
        /**添加箭头*/
        if (node.getIcon() == -1)
        {
            viewHolder.ivChoose.setVisibility(View.INVISIBLE);
            if(entity.isSelect()){
                viewHolder.ivChoose.setVisibility(View.VISIBLE);
                viewHolder.ivChoose.setImageResource(R.drawable.ic_choose_right); //选中
            }else{
                viewHolder.ivChoose.setVisibility(View.INVISIBLE); //隐藏
            }
        } else {
            viewHolder.ivChoose.setVisibility(View.VISIBLE);
            viewHolder.ivChoose.setImageResource(node.getIcon());
        }

        return convertView;
    }

    private final class ViewHolder{
        ImageView ivChoose;
        TextView tvName;
    }
}
