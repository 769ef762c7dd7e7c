/*
 * An AlertDialog with the dlg_single_choice layout that turns horizontal swipes and the back key
 * into callbacks. onCreate sets the layout and builds a GestureDetector, and touches that reach
 * onTouchEvent are fed to it. Of the gesture callbacks only onFling acts, calling
 * DialogFlingLisener according to swipe direction, while the others just log or return false. The
 * back key first notifies OnCloseDialogListener and then runs the default handling.
 */
package com.zennolio.tool.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.velvatro.tempusmall.R;
import com.zennolio.tool.util.CommUtil;

/**
 * 支持左右滑动手势的对话框
 */
public class FilterDialog extends AlertDialog {
	// ==========================Fields=================================
	private static final String TAG = "FilterDialog";
	private GestureDetector mDetector;
	// ==========================context=================================
	private Context context;

	public interface OnCloseDialogListener {
		public void closeDialog();
	}
	/** 手势操作 */
	public interface DialogFlingLisener {
		/** 向左 */
		public void moveLeft();

		/** 向右 */
		public void moveRight();
	}

	private OnCloseDialogListener listener;
	private DialogFlingLisener dialogFlingLisener;

	public void setDialogFlingLisener(DialogFlingLisener dialogFlingLisener) {
		this.dialogFlingLisener = dialogFlingLisener;
	}

	public void setOnCloseDialogListener(OnCloseDialogListener listener) {
		this.listener = listener;
	}

	// ==========================Methods for/from super classes=================================
	public FilterDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}
	public FilterDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dlg_single_choice);
		setDetector();

	}

	/**
	 * 重写键盘监听事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			CommUtil.logV(TAG, "the button of back is clicked.");
			if (listener != null) {
				listener.closeDialog();
			}
			break;
		default:
			break;
		}
		// The back key is not consumed here, so the dialog's default back handling still runs
		// after closeDialog.
		return super.onKeyDown(keyCode, event);
	}

	// 创建Listener
	private GestureDetector.OnGestureListener mOnGestureListener = new GestureDetector.OnGestureListener() {
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		/**
		 * 滚动手势
		 */
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return false;
		}

		/**
		 * 长按手势
		 */
		@Override
		public void onLongPress(MotionEvent e) {
			CommUtil.logV(TAG, "onLongPress");
		}

		/**
		 * onFling()，当手势离开屏幕的时候，根据水平移动距离判断滑动方向
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
			if (dialogFlingLisener != null) {
				CommUtil.logV(TAG, "onFling");
				// Only the horizontal distance between the down and up points counts; velocity and
				// vertical travel are ignored. Example: down at x=100 and up at x=300 gives 200 >
				// 150, so moveLeft runs; the reverse gives moveRight; a gap of exactly 150
				// triggers neither.
				if (e2.getX() - e1.getX() > 150) {
					CommUtil.logV(TAG, "左滑");
					dialogFlingLisener.moveLeft();
				}
				if (e1.getX() - e2.getX() > 150) {
					CommUtil.logV(TAG, "右滑");
					dialogFlingLisener.moveRight();
				}
			}
			// Returning false reports the fling as unhandled, even when a callback ran.
			return false;
		}

		/**
		 * 按下手势
		 */
		@Override
		public boolean onDown(MotionEvent e) {
			CommUtil.logV(TAG, "onDown");
			return false;
		}
	};

	private void setDetector() {
		mDetector = new GestureDetector(context, mOnGestureListener);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Whether the event counts as consumed is left to the detector's result.
		return mDetector.onTouchEvent(event);
	}
}
