/*
 * Binds each currency in the list to a reused row view, showing its text, its icon and a divider
 * between rows. Rows follow list order, and item ids are plain positions.
 */
package com.valsalio.didi.main.im.groupchat

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.valsalio.didi.R
import com.valsalio.didi.model.GroupCurrencyBean
import com.valsalio.didi.utils.ViewUtil

/**
 * The currencies a group can be set to: icon and name per row.
 */
class GroupChatCurrencySelectAdapter(
    private val context: Context,
    private val list: List<GroupCurrencyBean>
) : BaseAdapter() {

    override fun getCount(): Int = list.size

    override fun getItem(position: Int): Any = list[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_order_currency_layout, parent, false)
        // A null currency shows as empty text and is also passed as the empty string to the icon
        // lookup.
        val currency = list[position].currency ?: ""
        view.findViewById<TextView>(R.id.currency).text = currency
        if (context is Activity) {
            ViewUtil.loadCurrencyIcon(context, view.findViewById<ImageView>(R.id.ivCurrencyicon), currency)
        }
        // Set on every bind, not only to hide it, because a recycled view that was once the last
        // row would otherwise keep GONE. With 4 items, only position 3 hides it.
        view.findViewById<View>(R.id.divider)?.visibility = if (position == list.size - 1) View.GONE else View.VISIBLE
        return view
    }
}
