// Stand-in for the app-compat library's delegate (outside code that can't be had).
package androidx.appcompat.app;

import android.content.Context;
import android.graphics.Rect;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * An activity's app-compat delegate: its window, the action-mode view {@code Q}, the status guard
 * {@code G0} in {@code E0}, and whether the action mode overlays ({@code L0}).
 */
public class g0_2 {
    public final Context k;
    public final Window l;
    public final ViewGroup E0;
    public View Q;
    public View G0;
    public Rect g1;
    public Rect h1;
    public boolean L0;

    public g0_2(Context k, Window l, ViewGroup E0) {
        this.k = k;
        this.l = l;
        this.E0 = E0;
    }

    /** Closes the action menu panel: the window's callback is told. */
    public void s(Menu menu) {
        Window.Callback callback = l.getCallback();
        if (callback != null) {
            callback.onPanelClosed(108, menu);
        }
    }
}
