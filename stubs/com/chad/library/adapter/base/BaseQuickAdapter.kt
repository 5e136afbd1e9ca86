// Stand-in for BaseRecyclerViewAdapterHelper 3.x (not served): the members the app's adapters use.
package com.chad.library.adapter.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener

open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    fun <T : View> getView(id: Int): T = itemView.findViewById(id)
}

abstract class BaseQuickAdapter<T, VH : BaseViewHolder>(private val layoutResId: Int) : RecyclerView.Adapter<VH>() {
    var data: MutableList<T> = ArrayList()
        private set
    private var itemClickListener: OnItemClickListener? = null
    private var itemChildClickListener: OnItemChildClickListener? = null
    private val childClickViewIds = LinkedHashSet<Int>()

    protected abstract fun convert(holder: VH, item: T)

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        itemClickListener = listener
    }

    fun setOnItemChildClickListener(listener: OnItemChildClickListener?) {
        itemChildClickListener = listener
    }

    fun addChildClickViewIds(vararg ids: Int) {
        childClickViewIds.addAll(ids.toList())
    }

    fun setList(list: Collection<T>?) {
        if (list !== data) {
            data.clear()
            list?.let { data.addAll(it) }
        }
        notifyDataSetChanged()
    }

    fun setNewData(list: MutableList<T>?) {
        data = list ?: ArrayList()
        notifyDataSetChanged()
    }

    override fun getItemCount() = data.size

    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        // Always builds a plain BaseViewHolder and casts it to VH, unlike the library, which
        // creates the adapter's own holder class.
        val holder = BaseViewHolder(LayoutInflater.from(parent.context).inflate(layoutResId, parent, false)) as VH
        // Passes the position as is, even NO_POSITION; the library skips such clicks and subtracts
        // header rows.
        holder.itemView.setOnClickListener { v ->
            itemClickListener?.onItemClick(this, v, holder.bindingAdapterPosition)
        }
        for (id in childClickViewIds) {
            holder.itemView.findViewById<View>(id)?.setOnClickListener { v ->
                itemChildClickListener?.onItemChildClick(this, v, holder.bindingAdapterPosition)
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: VH, position: Int) = convert(holder, data[position])
}
