/*
 * Fills each row with an EventRecord's date, shown as a local 24-hour HH:mm time, and its event
 * text.
 */
package me.syrevel.timerecorder.adapter

import android.content.Context
import me.syrevel.timerecorder.R
import me.syrevel.timerecorder.base.adapter.BaseAdapter
import me.syrevel.timerecorder.base.adapter.ViewHolder
import me.syrevel.timerecorder.dao.EventRecord
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class TimeRecordAdapter(private val context: Context)
    : BaseAdapter() {

    private val dateFormat: SimpleDateFormat = SimpleDateFormat("HH:mm", Locale.getDefault())

    override fun bind(holder: ViewHolder, obj: Any) {
        // Items must be EventRecord; any other type throws ClassCastException.
        val eventRecord = obj as EventRecord
        holder.setText(R.id.dateTextView, dateFormat.format(Date(eventRecord.date)))
        holder.setText(R.id.eventTextView, eventRecord.event)
    }
}
