/*
 * Draws a vertical index of 29 entries (↑, ☆, A to Z, #) in equal slots and maps a touch's y
 * position to a slot. While the finger moves, each change of slot is reported once to the listener
 * and shown in the optional TextView. Lifting or cancelling clears the highlight and hides that
 * view.
 */
package com.velvatro.tempusmall.address;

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

/**
 * 右侧字母索引：↑ 定位，☆ 热门，A-Z 与 #；触摸到的字母交给监听器并显示在放大的 TextView 上
 */
public class SideBar extends View {
    /**
     * Order matters: entry i is drawn in slot i from the top, and a touch in slot i reports entry
     * i.
     */
    private static final String[] LETTERS = {"↑", "☆", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    /**
     * -1 when nothing is touched; otherwise the highlighted index.
     */
    private int choose = -1;// 选中
    private Paint paint = new Paint();
    private TextView mTextDialog;

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTextView(TextView mTextDialog) {
        this.mTextDialog = mTextDialog;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // Integer division. Example: a height of 580 gives 20 px slots, and any remainder stays
        // empty at the bottom.
        int singleHeight = height / LETTERS.length;

        for (int i = 0; i < LETTERS.length; i++) {
            // paint is reset at the end of each pass, so every setting is applied again for each
            // letter.
            paint.setColor(getResources().getColor(R.color.sidebar_letter));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            paint.setTextSize(CommUtil.sp2px(getContext(), 12));
            if (i == choose) {
                paint.setColor(getResources().getColor(R.color.sidebar_letter_chosen));
                paint.setFakeBoldText(true);
            }
            // Centres the letter horizontally in the view.
            float xPos = width / 2 - paint.measureText(LETTERS[i]) / 2;
            // Puts the baseline at the bottom of the slot. Example: with 20 px slots, A (index 2)
            // is drawn at y 60.
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(LETTERS[i], xPos, yPos, paint);
            // Clears the chosen colour and fake bold so they do not carry over to the next letter.
            paint.reset();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float y = event.getY();
        int oldChoose = choose;
        OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;
        // Example: with a height of 580 and y 300, 300/580*29 = 15.0, so c = 15, the letter N. The
        // cast truncates toward zero, so a y just above the top still gives 0.
        int c = (int) (y / getHeight() * LETTERS.length);

        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundResource(android.R.color.transparent);
                choose = -1;
                invalidate();
                if (mTextDialog != null) {
                    mTextDialog.setVisibility(View.INVISIBLE);
                }
                break;

            default:
                setBackgroundResource(R.color.sidebar_pressed);
                // The listener and the dialog fire only when the slot changes, not on every move
                // event.
                if (oldChoose != c) {
                    // A touch below the view gives c of 29 or more and is ignored.
                    if (c >= 0 && c < LETTERS.length) {
                        if (listener != null) {
                            listener.onTouchingLetterChanged(LETTERS[c]);
                        }
                        if (mTextDialog != null) {
                            mTextDialog.setText(LETTERS[c]);
                            mTextDialog.setVisibility(View.VISIBLE);
                        }

                        choose = c;
                        invalidate();
                    }
                }
                break;
        }
        // Always returns true, so the view consumes the whole gesture and keeps receiving move
        // events.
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
