/*
 * Lists withdrawal records as rows showing the day, a plus-prefixed amount and a success or
 * failure label. The list can be replaced with onUpData or grown with onLoadMore, and both redraw
 * every row. The adapter keeps the caller's list object rather than a copy.
 */
package com.dranero.happyfruitb.wallet.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dranero.happyfruitb.R
import com.dranero.happyfruitb.ui.invite.vo.WithDrawRewordVo

class WalletGoldAdapter(context: Context,lists: MutableList<WithDrawRewordVo>?) :
    RecyclerView.Adapter<WalletGoldAdapter.WalletGoldHolder>() {

    private var mContext = context
    private var mLists = lists

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WalletGoldHolder {
        // Inflating with no parent means the item root's layout size attributes are not applied.
        val view = LayoutInflater.from(mContext).inflate(R.layout.wallet_gold_item, null)
        return WalletGoldHolder(view)
    }

    override fun getItemCount(): Int {
        // A null list gives zero rows.
        return mLists?.size ?: 0
    }

    fun onUpData(lists: MutableList<WithDrawRewordVo>?) {
        this.mLists = lists
        notifyDataSetChanged()
    }

    fun onLoadMore(lists: List<WithDrawRewordVo>?) {
        if (lists != null) {
            // New items are appended into the current list object, which is the one last handed to
            // the constructor or onUpData. If that list is null, nothing is added.
            this.mLists?.addAll(lists)
            notifyDataSetChanged()
        }
    }

    override fun onBindViewHolder(holder: WalletGoldHolder, position: Int) {
        val record = mLists?.get(position)
        if (record != null) {
            //时间
            holder.wallet_gold_item_time.text = record.day

            // Only status 1 counts as success; any other value shows the failure label in its own
            // colour.
            if (record.status == 1) {
                holder.wallet_gold_item_gold.text = "提现成功"
                holder.wallet_gold_item_gold.setTextColor(Color.parseColor("#5AAA4B"))
            } else {
                holder.wallet_gold_item_gold.text = "提现失败"
                holder.wallet_gold_item_gold.setTextColor(Color.parseColor("#FD4C56"))
            }
            // The amount is shown after a plus sign, with no unit.
            holder.wallet_gold_item_title.text="+"+record.rmb.toString()

        }

    }


    class WalletGoldHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var wallet_gold_item_title: TextView =
            itemView.findViewById(R.id.wallet_gold_item_title)

        var wallet_gold_item_time: TextView =
            itemView.findViewById(R.id.wallet_gold_item_time)

        var wallet_gold_item_gold: TextView =
            itemView.findViewById(R.id.wallet_gold_item_gold)

        var wallet_gold_item_cause: TextView =
            itemView.findViewById(R.id.wallet_gold_item_cause)


    }

}
