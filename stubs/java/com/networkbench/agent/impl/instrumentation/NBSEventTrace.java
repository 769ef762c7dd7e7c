// Stand-in for the NetworkBench (Tingyun) APM agent's event tracing, which no registry serves.
// The agent's build plugin put these calls into the app's listeners; here they record nothing.
package com.networkbench.agent.impl.instrumentation;

import android.view.MotionEvent;
import android.view.View;

public class NBSEventTrace {

    public static void onClickEvent(View view) {
    }

    public static void onTouchEvent(View view, MotionEvent event) {
    }
}
