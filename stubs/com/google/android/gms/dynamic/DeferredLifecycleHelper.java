// Stand-in for play-services-base's deferred lifecycle helper (not used, see README).
package com.google.android.gms.dynamic;

import android.os.Bundle;
import java.util.LinkedList;

/**
 * Holds the delegate {@code a} once it exists, the saved state {@code b} and the steps {@code c}
 * queued until then.
 */
public class DeferredLifecycleHelper<T extends LifecycleDelegate> {
    public T a;
    public Bundle b;
    public LinkedList<ia.DeferredStep> c = new LinkedList<>();
}
