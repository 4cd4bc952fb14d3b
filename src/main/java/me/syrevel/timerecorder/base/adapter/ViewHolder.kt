/*
 * Holds one row view; setText finds the TextView with the given id inside that row on every call
 * and sets its text.
 */
package me.syrevel.timerecorder.base.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun setText(id: Int, text: CharSequence) {
        itemView.findViewById<TextView>(id).text = text
    }
}
