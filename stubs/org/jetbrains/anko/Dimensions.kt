// Stand-in for Anko's dimension helper (org.jetbrains.anko), which no registry serves: dip alone,
// as the app calls it.
package org.jetbrains.anko

import android.content.Context

/**
 * Converts density-independent pixels to pixels for this context's screen.
 */
fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()
