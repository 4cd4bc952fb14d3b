/*
 * Under each visible row, writes the duration from that row's record date to the next row's, then
 * draws a divider from after the text to the right edge. Items are read from the attached
 * RecyclerView's adapter, which must be a TimeRecordAdapter or the cast throws.
 */
package me.syrevel.timerecorder.adapter

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.support.v7.widget.RecyclerView
import me.syrevel.timerecorder.R
import me.syrevel.timerecorder.dao.EventRecord
import me.syrevel.timerecorder.f.ResourceUtils
import me.syrevel.timerecorder.f.TimeUtils
import org.jetbrains.anko.dip

// Draws the time between consecutive records, followed by a divider, under each item.
class DateDividerDecoration(private val context: Context, private val leftOffset: Int, private val rightOffset: Int) : RecyclerView.ItemDecoration() {

    private val divider: Drawable by lazy {
        context.resources.getDrawable(R.drawable.divider)
    }
    private val textPaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
    }
    private val textMargin: Int by lazy {
        context.dip(5)
    }

    /**
     * Reading the lazy properties here forces them to be created while the decoration is being
     * constructed.
     */
    init {
        textPaint.color = ResourceUtils.resources.getColor(R.color.textColor66)
        textPaint.textSize = context.dip(12).toFloat()
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = parent.paddingLeft + leftOffset
        val right = parent.width - parent.paddingRight - rightOffset
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            val adapter = parent.adapter as TimeRecordAdapter
            // When no duration is drawn, this rect stays empty, so the divider starts just
            // textMargin after left.
            val rect = Rect()

            // draw text
            val position = parent.getChildAdapterPosition(child)
            val startDate = (adapter.getItem(position) as EventRecord?)?.date
            // The last item has no successor. With 3 items, position 2 is not below 2, so endDate
            // is null and no text is drawn.
            val endDate = if (position < adapter.items.size - 1)
                (adapter.getItem(position + 1) as EventRecord?)?.date
            else null
            if (startDate != null && endDate != null) {
                val durationText = TimeUtils.formatDuration(startDate, endDate)
                textPaint.getTextBounds(durationText, 0, durationText.length, rect)
                // The baseline sits half the text height below the row's bottom edge, so the text
                // lines up with the divider, which starts at that edge.
                c.drawText(durationText, left.toFloat(), (child.bottom + params.bottomMargin + rect.height() / 2).toFloat(), textPaint)
            }
            val top = child.bottom + params.bottomMargin
            val bottom = top + divider.intrinsicHeight

            // The divider begins past the text. With text 40 px wide and textMargin 10 px (5 dp at
            // 2x density), it starts 50 px right of left.
            divider.setBounds(left + rect.width() + textMargin, top, right, bottom)
            divider.draw(c)
        }

    }

}
