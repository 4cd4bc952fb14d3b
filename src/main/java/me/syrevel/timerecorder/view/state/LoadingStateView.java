/*
 * Its only constructor takes a Context, so it is built in code, and it inflates view_state_loading
 * into itself.
 */
package me.syrevel.timerecorder.view.state;

import android.content.Context;
import android.widget.FrameLayout;

import me.syrevel.timerecorder.R;

public final class LoadingStateView extends FrameLayout {

    public LoadingStateView(Context context) {
        super(context);
        inflate(context, R.layout.view_state_loading, this);
    }
}
