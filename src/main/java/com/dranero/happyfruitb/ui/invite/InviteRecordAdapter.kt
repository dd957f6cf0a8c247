/*
 * Binds FriendInfo rows into item_invite_record views, showing nickname and creation time, and
 * also msg in tv_level when the list type is 3. update replaces the whole list for a first page,
 * and loadMore appends later pages to it.
 */
package com.dranero.happyfruitb.ui.invite

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dranero.happyfruitb.R
import com.dranero.happyfruitb.ui.invite.vo.FriendInfo

class InviteRecordAdapter(
    private val mContext: Context,
    var friends: MutableList<FriendInfo>?,
    var type: Int
) :
    RecyclerView.Adapter<InviteHolder>() {

    fun update(friends: MutableList<FriendInfo>) {
        this.friends = friends
        notifyDataSetChanged()
    }

    /**
     * Appends into the list object given to update, so the caller's list grows as well. The
     * inserted range starts at the old size: 10 rows plus 10 more notifies positions 10..19.
     */
    fun loadMore(friends: MutableList<FriendInfo>) {
        val oldSize = this.friends?.size ?: 0
        this.friends?.addAll(friends)
        notifyItemRangeInserted(oldSize, friends.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InviteHolder {
        return InviteHolder(
            LayoutInflater.from(mContext)
                .inflate(R.layout.item_invite_record, parent, false)
        )
    }

    override fun onBindViewHolder(holder: InviteHolder, position: Int) {
        // friends is non-null here because getItemCount reports 0 while it is null, so no row gets
        // bound.
        val friendInfo = friends!![position]
        holder.tv_name.text = friendInfo.nickname
        holder.tv_time.text = friendInfo.createTime
        if (type == 3) {
            holder.tv_level.text = friendInfo.msg
        }
    }

    override fun getItemCount(): Int {
        return friends?.size ?: 0
    }
}
