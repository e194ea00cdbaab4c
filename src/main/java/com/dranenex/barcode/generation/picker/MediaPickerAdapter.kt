/*
 * Shows PickerMediaItem thumbnails in a RecyclerView and keeps an ordered selection list whose
 * order sets each cell's number. Rows are built in code. The click handler reads and changes
 * selectedItems and then refreshes the affected rows. Items are matched by uri, so a selection
 * survives setData when the new list holds items with the same uris.
 */
package com.dranenex.barcode.generation.picker

import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide

/**
 * Grid of pickable media. A tap selects or deselects an item; selecting more than maxCount is
 * refused and reported through the SelectionChangeListener.
 */
class MediaPickerAdapter(
    private var items: ArrayList<PickerMediaItem>,
    private val maxCount: Int,
    selected: ArrayList<PickerMediaItem> = ArrayList()
) : RecyclerView.Adapter<MediaPickerAdapter.ViewHolder>() {

    interface SelectionChangeListener {
        fun onSelectionChanged()
    }

    /**
     * A new list, so the caller's list is not changed. Its order is the order of selection.
     */
    private val selectedItems = ArrayList(selected)
    private var listener: SelectionChangeListener? = null

    class ViewHolder(val root: FrameLayout, val image: ImageView, val check: TextView) : RecyclerView.ViewHolder(root)

    fun setSelectionChangeListener(listener: SelectionChangeListener) {
        this.listener = listener
    }

    /**
     * The selection is kept, not cleared.
     */
    fun setData(list: ArrayList<PickerMediaItem>) {
        items = list
        notifyDataSetChanged()
    }

    /**
     * Returns the live list, so later taps change what the caller holds.
     */
    fun getSelectedItems(): ArrayList<PickerMediaItem> = selectedItems

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val context = parent.context
        // Height is a quarter of the parent's width. Before the parent is measured the width is 0,
        // so the row falls back to wrap_content.
        val size = parent.measuredWidth / 4
        val root = FrameLayout(context)
        root.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, if (size > 0) size else ViewGroup.LayoutParams.WRAP_CONTENT)
        val image = ImageView(context)
        image.scaleType = ImageView.ScaleType.CENTER_CROP
        root.addView(image, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        val check = TextView(context)
        check.setTextColor(Color.WHITE)
        check.gravity = Gravity.CENTER
        root.addView(check, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
        return ViewHolder(root, image, check)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        Glide.with(holder.image).load(item.uri).into(holder.image)
        val index = selectedItems.indexOf(item)
        // The number is the 1-based selection order: the second item picked shows "2".
        holder.check.text = if (index >= 0) (index + 1).toString() else "○"
        holder.root.setOnClickListener {
            // Takes the position at tap time, since rows may have moved since this holder was
            // bound.
            val pos = holder.adapterPosition
            if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
            val current = items[pos]
            if (selectedItems.contains(current)) {
                selectedItems.remove(current)
                // Removing renumbers every later pick: removing the first of three turns 2 and 3
                // into 1 and 2. This is why all rows are rebound.
                notifyDataSetChanged()
            } else if (selectedItems.size >= maxCount) {
                // The listener is called only here, when the cap is reached. The selection stays
                // unchanged.
                listener?.onSelectionChanged()
            } else {
                selectedItems.add(current)
                // Adding changes only this row's number, so one row is enough.
                notifyItemChanged(pos)
            }
        }
    }
}
