package i;

import app.callbacks.R;

/** The ids of the colour resources. */
public final class c_2 {
    public static final int abc_decor_view_status_guard = R.color.abc_decor_view_status_guard;
    public static final int abc_decor_view_status_guard_light = R.color.abc_decor_view_status_guard_light;
}
