/*
 * Draws a vertical strip of index labels spaced evenly over its height and reports the label under
 * the finger while it is touched or dragged. setIndexData always puts the symbols "↑" and "☆"
 * before the given letters, and SiteAdapter maps these two to its header and first site row. The
 * label list is static, so all instances share it and the last setIndexData call wins. The touched
 * label is highlighted and echoed into an optional TextView, which is hidden again when the touch
 * ends.
 */
package com.velvatro.tempusmall.site;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.velvatro.tempusmall.R;
import com.zennolio.tool.util.CommUtil;

import java.util.ArrayList;
import java.util.List;

public class SiteSideBar extends View {
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    /**
     * Index of the highlighted label, or -1 when no touch is active.
     */
    private int choose = -1;// 选中
    private Paint paint = new Paint();
    public static List<String> mIndexData=new ArrayList<String>();
    private TextView mTextDialog;
    public SiteSideBar(Context context) {
        super(context);
    }
    public SiteSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public SiteSideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void  setTextView(TextView mTextDialog){
        this.mTextDialog=mTextDialog;
    }

    public void setIndexData(List<String> indexData){
        mIndexData.clear();
        mIndexData.add("↑");
        mIndexData.add("☆");
        mIndexData.addAll(indexData);

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 没有索引数据时不绘制
        if (mIndexData.isEmpty()) {
            return;
        }
        int height = getHeight();
        int width = getWidth();
        // Integer division: e.g. 610 px over 30 labels gives 20 px per slot, and the leftover 10
        // px stay blank at the bottom.
        int singleHeight = height / mIndexData.size();

        for (int i = 0; i < mIndexData.size(); i++) {
            paint.setColor(getResources().getColor(R.color.text_deep_gray));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            paint.setTextSize(CommUtil.sp2px(getContext(),16));
            if (i == choose) {
                paint.setColor(getResources().getColor(R.color.text_letter_orange));
                paint.setFakeBoldText(true);
            }
            float xPos = width / 2 - paint.measureText(mIndexData.get(i)) / 2;
            // The baseline sits at the bottom of slot i, e.g. i=2 with 20 px slots draws at y=60.
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(mIndexData.get(i), xPos, yPos, paint);
            // Clears the highlight color and fake bold so they do not carry over to the next
            // label.
            paint.reset();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float y = event.getY();
        int oldChoose = choose;
        OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;
        // Maps the touch to a slot index, e.g. y=150 on a 600 px bar with 30 labels gives 7;
        // values outside 0..size-1 are ignored below.
        int c = (int) (y / getHeight() * mIndexData.size());

        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundResource(R.color.transparent);
                choose = -1;
                invalidate();
                if (mTextDialog != null) {
                    mTextDialog.setVisibility(View.INVISIBLE);
                }
                break;

            default:
                setBackgroundResource(R.drawable.sidebar_background);
                // The listener fires only when the finger moves into a different slot, not on
                // every move event.
                if (oldChoose != c) {
                    if (c >= 0 && c < mIndexData.size()) {
                        if (listener != null) {
                            listener.onTouchingLetterChanged(mIndexData.get(c));
                        }
                        if (mTextDialog != null) {
                            mTextDialog.setText(mIndexData.get(c));
                            mTextDialog.setVisibility(View.VISIBLE);
                        }

                        choose = c;
                        invalidate();
                    }
                }
                break;
        }
        // Consumes every touch event, so the later move and up events of the gesture keep arriving
        // here.
        return true;
    }

    public void setOnTouchingLetterChangedListener(
            OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    public interface OnTouchingLetterChangedListener {
        public void onTouchingLetterChanged(String s);
    }

}
