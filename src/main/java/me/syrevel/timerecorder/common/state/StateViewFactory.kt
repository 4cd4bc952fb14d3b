/*
 * Builds a StateViewHandler from a container, the content view inside it, and the listener that a
 * tap on any state view runs.
 */
package me.syrevel.timerecorder.common.state

import android.view.View
import android.widget.FrameLayout

object StateViewFactory {
    /**
     * content is a child of container; the state views are added to container beside it.
     */
    fun create(container: FrameLayout, content: View, retry: View.OnClickListener): StateViewHandler {
        return StateViewHandler(container, content, retry)
    }
}
