/*
 * Built in code through its Context-only constructor, it inflates view_state_fail into itself as
 * its child.
 */
package me.syrevel.timerecorder.view.state;

import android.content.Context;
import android.widget.FrameLayout;

import me.syrevel.timerecorder.R;

public final class FailStateView extends FrameLayout {

    public FailStateView(Context context) {
        super(context);
        inflate(context, R.layout.view_state_fail, this);
    }
}
