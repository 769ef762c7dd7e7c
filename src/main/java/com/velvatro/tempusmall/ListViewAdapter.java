/*
 * Adapts a list of strings for a ListView whose row 0 is an extra header row with its own layout,
 * followed by one text row per string. getCount, getItem, getItemViewType and getView all share
 * the same offset: any row n above 0 shows element n − 1.
 */
package com.velvatro.tempusmall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * <pre>
 * 描	述：商品详情上面的listview的适配器；
 * </pre>
 */

public class ListViewAdapter extends BaseAdapter 
{

    //items的类型数；
    private final int TYPE_COUNT = 2;
    
    //第一项商品图片
    private final int FIRST_TYPE = 0;
    
    //其余项
    private final int OTHERS_TYPE = 1;
    
    //当前data类型
    private int currentType;
    
    private List<String> mArrayList;
    private LayoutInflater mLayoutInflater;
    
    public ListViewAdapter(Context context, List<String> mArrayList) 
    {
        super();
        this.mArrayList = mArrayList;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    @Override
    public int getCount() 
    {
        // A null list gives zero rows, not a lone header; three strings give four rows, the header
        // plus one per string.
        return mArrayList == null ? 0 : 1 + mArrayList.size();
    }

    @Override
    public Object getItem(int position) 
    {
        Object obj;
        if(mArrayList == null)
        {
            obj = null;
        }
        else
        {
            // Row 0 is the header and has no data object; for example, row 3 returns element 2.
            if(position > 0)
            {
                obj = mArrayList.get(position - 1);
            }
            else
            {
                //商品图片；
                obj = null;
            }
        }
        return obj;
    }

    @Override
    public long getItemId(int position) 
    {
        return position;
    }

    @Override
    public int getViewTypeCount() 
    {
        // Two view types let ListView recycle header rows and text rows separately, so the tag
        // cast in getView meets the holder stored for that same type.
        return TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position)
    {
        int curType;
        if(position == 0)
        {
            curType = FIRST_TYPE;
        }
        else
        {
            curType = OTHERS_TYPE;
        }
        return curType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) 
    {
        View curView;
        // currentType is only a scratch value for this call; its stored value is read nowhere
        // else.
        currentType = getItemViewType(position);
        if(currentType == FIRST_TYPE)
        {
            curView = convertView;
            FirstItemViewHolder holder;//商品图片;
            if(curView == null)
            {
                // The header row is only inflated and tagged; nothing in it is bound to data.
                curView = mLayoutInflater.inflate(R.layout.item_cart_list, null);
                holder = new FirstItemViewHolder();
                curView.setTag(holder);
            }
            else
            {
                holder = (FirstItemViewHolder) curView.getTag();
            }
        }
        //其他项目
        else
        {
            curView = convertView;
            OthersViewHolder holder;
            if(curView == null)
            {
                curView = mLayoutInflater.inflate(R.layout.item_common_select_dlg, null);
                holder = new OthersViewHolder();
                holder.textView = (TextView) curView.findViewById(R.id.tvItemName);
                curView.setTag(holder);
            }
            else
            {
                holder = (OthersViewHolder) curView.getTag();
            }
            // The text is set outside the inflate branch, so a reused row is given the string for
            // its new position.
            if(mArrayList != null && holder.textView != null)
            {
                holder.textView.setText(mArrayList.get(position - 1));
            }
        }
        return curView;
    }
    
    private class FirstItemViewHolder
    {
        ImageView imageView;
    }
    
    private class OthersViewHolder
    {
        TextView textView;
    }
}
