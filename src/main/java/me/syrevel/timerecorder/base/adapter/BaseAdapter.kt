/*
 * Keeps one list of rows for a RecyclerView and follows every change with the matching notify
 * call: a full reload, an append at the end, or a removal. All rows use one layout, and each
 * subclass's bind fills a row from the item at that position.
 */
package me.syrevel.timerecorder.base.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import me.syrevel.timerecorder.R

/**
 * Holds the items in a list and shows each in item_time_record; subclasses fill the row in bind.
 */
abstract class BaseAdapter : RecyclerView.Adapter<ViewHolder>() {

    val items: MutableList<Any> = ArrayList()

    abstract fun bind(holder: ViewHolder, obj: Any)

    /**
     * addAll copies the elements, so later changes to data do not reach the adapter.
     */
    fun setData(data: List<Any>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    fun updateRecords(data: List<Any>) = setData(data)

    fun addRecord(obj: Any) {
        items.add(obj)
        notifyItemInserted(items.size - 1)
    }

    fun removeAt(position: Int): Any {
        val obj = items.removeAt(position)
        notifyItemRemoved(position)
        return obj
    }

    fun getItem(position: Int): Any? = items.getOrNull(position)

    fun isEmpty(): Boolean = items.isEmpty()

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_time_record, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = bind(holder, items[position])
}
