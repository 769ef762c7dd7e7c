// Stand-in for DirectionalViewPager (android.support.v4.view), which no served support-v4 has.
// A small working replacement: a ViewPager that, after setOrientation(1) (vertical), lays its
// pages out one below the other and turns vertical drags into page changes.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class DirectionalViewPager extends ViewPager {

    private static final int VERTICAL = 1;

    private boolean mVertical;

    public DirectionalViewPager(Context context) {
        super(context);
    }

    public DirectionalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOrientation(int orientation) {
        mVertical = orientation == VERTICAL;
        setPageTransformer(false, mVertical ? new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Undo the horizontal slide and move the page by its height instead.
                page.setTranslationX(page.getWidth() * -position);
                page.setTranslationY(page.getHeight() * position);
            }
        } : null);
    }

    /** Swaps the event's axes, scaled to this view, so that ViewPager's horizontal paging follows it. */
    private MotionEvent swapXY(MotionEvent event) {
        float width = getWidth();
        float height = getHeight();
        event.setLocation(event.getY() / height * width, event.getX() / width * height);
        return event;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!mVertical) {
            return super.onInterceptTouchEvent(event);
        }
        boolean intercepted = super.onInterceptTouchEvent(swapXY(event));
        swapXY(event);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mVertical) {
            return super.onTouchEvent(event);
        }
        return super.onTouchEvent(swapXY(event));
    }
}
