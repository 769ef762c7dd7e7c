/*
 * List adapter for product reviews: row 0 is an overall rating summary and each later row shows
 * one comment, so position p maps to mComments index p - 1. Two view types keep recycled summary
 * and comment views apart. getView remembers the summary view it builds, and setFirstViewData
 * writes the totals into it, so the summary row must be drawn before that call.
 */
package com.velvatro.tempusmall.product;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.velvatro.tempusmall.R;

import java.util.ArrayList;
import java.util.List;

public class CommentListViewAdapter extends BaseAdapter {

    /**
     * Type 0 is the summary row and type 1 a comment row; getViewTypeCount returns the count so
     * ListView recycles each kind separately.
     */
    private final int TYPE_COUNT = 2;
    private final int FIRST_TYPE = 0;
    private final int OTHERS_TYPE = 1;
    private int currentType;
    private Context mContext;
    private List<CommentResults.Comment> mComments;
    private LayoutInflater mLayoutInflater;
    private View mFirstView;

    public CommentListViewAdapter(Context mContext,List<CommentResults.Comment> mComments) {
        // A null list becomes an empty one so clear and addAll always work; a non-null list is
        // kept by reference, so the caller's later changes show up here.
        this.mComments = (mComments == null ?new ArrayList<CommentResults.Comment>() : mComments);
        this.mContext = mContext;
        this.mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * One more than the comment count, since the summary row shows even with no comments: 3
     * comments give 4 rows.
     */
    @Override
    public int getCount() {
        // +1, the first item for the whole statics
        return (mComments == null ? 0 : mComments.size() + 1);
    }

    public List<CommentResults.Comment> getValues(){
        return mComments;
    }

    @Override
    public Object getItem(int pos) {
        // Position 0, the summary row, has no item and yields null; position 2 yields
        // mComments.get(1).
        return (mComments == null
                ? null
                // not first, return the normal item;
                : (pos > 0 ? mComments.get(pos-1) : null));
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int pos) {
        // the first item is the whole statics appraise
        return pos == 0 ? FIRST_TYPE : OTHERS_TYPE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        currentType = getItemViewType(position);
        View itemView = null;
        if (currentType == FIRST_TYPE) {
            itemView = setFirstItemView(convertView);
            mFirstView = itemView;
        } else {
            itemView = setOtherView(convertView, position);
        }
        return itemView;
    }

    private View setOtherView(View convertView, int position) {
        OthersViewHolder holder = null;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_product_appraise, null);
            holder = new OthersViewHolder();
            holder.tvUserName = (TextView) convertView.findViewById(R.id.tvUserName);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
            holder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingBar);

            convertView.setTag(holder);
        } else {
            holder = (OthersViewHolder) convertView.getTag();
        }

        if (mComments.size() > 0) {
            CommentResults.Comment comment = mComments.get(position - 1);
            StringBuilder sb = new StringBuilder();
            // Masks the display name to its first and last characters, e.g. "alice" becomes
            // "a***e"; a one-character name repeats itself and an empty one throws
            // StringIndexOutOfBoundsException.
            sb.append(comment.getDisplayName().charAt(0)).append("***")
                    .append(comment.getDisplayName().charAt(comment.getDisplayName().length()-1));
            holder.tvUserName.setText(String.format(mContext.getString(R.string.label_username),sb.toString()));
            holder.tvContent.setText(comment.getContent());
            holder.tvTime.setText(String.format(mContext.getString(R.string.label_pinglun_time), comment.getReviewDate()));
            // The score is halved for the rating bar, e.g. 8 shows as 4 stars.
            holder.ratingBar.setRating(comment.getScore()/2);
        }
        return convertView;
    }

    //设置上面的统计视图
    private View setFirstItemView(View convertView) {
        FirstItemViewHolder holder;
        if(convertView == null){
            // The holder has no fields; the summary values are written only later, by
            // setFirstViewData.
            convertView = (View) mLayoutInflater.inflate(R.layout.layout_overall_appraisal, null);
            holder = new FirstItemViewHolder();
            convertView.setTag(holder);
        } else {
            holder = (FirstItemViewHolder) convertView.getTag();
        }
        return convertView;
    }

    /**
     * Does not call notifyDataSetChanged, so the list keeps showing old rows until addAllRefreash
     * or another notify runs.
     */
    public void clear() {
        mComments.clear();
    }

    public void addAllRefreash(List<CommentResults.Comment> elem) {
        mComments.addAll(elem);
        notifyDataSetChanged();
    }

    private class FirstItemViewHolder {
    }

    private class OthersViewHolder{
        TextView tvUserName;
        TextView tvTime;
        TextView tvContent;
        RatingBar ratingBar;
    }

    public void setFirstViewData(double totalScore, int totalNum){
        // Truncated average: totalScore 43 over totalNum 5 is 8.6, stored as 8, giving 4.0 stars
        // and the score text 8. With totalNum 0 the double division gives Infinity, or NaN for
        // 0/0, and the cast turns these into Integer.MAX_VALUE or 0.
        int score = (int)(totalScore / totalNum);
        RatingBar ratingBar = (RatingBar) mFirstView.findViewById(R.id.ratingBar);
        TextView tvScore = (TextView) mFirstView.findViewById(R.id.tvScore);
        TextView tvPingLunNum = (TextView) mFirstView.findViewById(R.id.tvPingLunNum);
        ratingBar.setRating(score/2f);
        tvScore.setText(String.format(mContext.getString(R.string.label_appraise_score), score));
        tvPingLunNum.setText(String.format(mContext.getString(R.string.label_pingjia_num), totalNum));
    }
}
