/*
 * Switches a container between its content and full-size state views. setState shows the content
 * for state 1. For any other state it hides the content and shows the one view for that state,
 * which is made the first time it is asked for and then kept.
 */
package me.syrevel.timerecorder.common.state

import android.util.SparseArray
import android.view.View
import android.widget.FrameLayout
import me.syrevel.timerecorder.view.state.EmptyRecordStateView
import me.syrevel.timerecorder.view.state.EmptyStateView

/**
 * State 1 shows the content, 5 EmptyStateView and 6 EmptyRecordStateView; a tap on a state view
 * runs retry.
 */
class StateViewHandler(private val container: FrameLayout, private val content: View, private val retry: View.OnClickListener) {

    /**
     * State views by state number; each one is built, added to container and wired to retry only
     * once.
     */
    private val stateViews = SparseArray<View>()

    fun setState(state: Int) {
        content.visibility = if (state == 1) View.VISIBLE else View.GONE
        // Every existing state view is hidden first, so at most one is visible after any call.
        for (i in 0 until stateViews.size()) {
            stateViews.valueAt(i).visibility = View.GONE
        }
        if (state != 1) {
            val view = stateViews[state] ?: createStateView(state).also {
                it.setOnClickListener(retry)
                container.addView(it)
                stateViews.put(state, it)
            }
            view.visibility = View.VISIBLE
        }
    }

    fun showState(state: Int) = setState(state)

    private fun createStateView(state: Int): View = when (state) {
        5 -> EmptyStateView(container.context)
        6 -> EmptyRecordStateView(container.context)
        else -> throw IllegalArgumentException("Unknown state $state")
    }
}
