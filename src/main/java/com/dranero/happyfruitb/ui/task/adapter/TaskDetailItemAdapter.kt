/*
 * Fills each task row from a HighTaskItemVo, setting its texts and a button background chosen by
 * the item's status. Claimable items, those with status 2, also get a repeating button animation.
 * The row at position 0 gets an extra flag image and bottom hint when its item's index is 1, and
 * its animation is started with a different second argument. Rows are inflated in
 * onCreateViewHolder and filled in bindData. Button taps are forwarded to taskItemBtClickListener,
 * which the owner must assign before any tap.
 */
package com.dranero.happyfruitb.ui.task.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dranero.happyfruitb.R
import com.dranero.happyfruitb.ui.task.vo.HighTaskItemVo
import com.zendera.module_base.base.BaseRecyclerAdapter
import com.zendera.module_base.utils.EgouAnimationUtils

class TaskDetailItemAdapter(context: Context, taskList: MutableList<HighTaskItemVo>?) :
    BaseRecyclerAdapter<HighTaskItemVo, TaskDetailItemAdapter.ViewHolder>(context, taskList) {
    /**
     * The listener is read only when a tap happens, so a tap before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var taskItemBtClickListener: TaskItemBtClickListener


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.task_list_item_son_view, parent, false)
        return ViewHolder(view)
    }

    override fun bindData(holder: ViewHolder?, t: HighTaskItemVo?, position: Int) {
        // A null holder or item leaves the row exactly as it was last bound.
        if (null != holder && t != null) {
            holder.tvTaskTypeName.text = t.name
            holder.tvTaskName.text = t.describe
            holder.tvTaskSubmitText.text = t.btnTxt
            // Rows are recycled, so any animation started for an earlier status-2 item is stopped
            // before the new status is applied.
            holder.tvTaskSubmitText.clearAnimation()
            // Only position 0 can be highlighted, and only when its item's index is 1. For
            // example, an item with index 1 at position 3 takes the plain branch.
            if (t.index == 1 && position == 0) {
                holder.iv_flag.visibility = View.VISIBLE
                holder.tv_bottom_hint.visibility = View.VISIBLE
                // Status picks the background: 0 default, 1 play, 2 get, 3 finish. Any other value
                // keeps whatever background the recycled view already had.
                when (t.status) {
                    0 -> {
                        holder.tvTaskSubmitText
                            .background =
                            ContextCompat.getDrawable(context, R.mipmap.read_task_btn_default)
                    }
                    1 -> {
                        holder.tvTaskSubmitText
                            .background = ContextCompat.getDrawable(context, R.mipmap.read_task_btn_play)
                    }
                    2 -> {
                        holder.tvTaskSubmitText
                            .background =
                            ContextCompat.getDrawable(context, R.mipmap.read_task_btn_get)
                        // This is the same call as in the plain branch, except that the second
                        // argument is false.
                        EgouAnimationUtils.showRepeatBtn(holder.tvTaskSubmitText, false, 500)
                    }
                    3 -> {
                        holder.tvTaskSubmitText
                            .background = ContextCompat.getDrawable(context, R.mipmap.read_task_btn_finish)
                    }
                }
            } else {
                // These are hidden explicitly so that a recycled view which showed the highlight
                // does not keep it.
                holder.iv_flag.visibility = View.GONE
                holder.tv_bottom_hint.visibility = View.GONE
                when (t.status) {
                    0 -> holder.tvTaskSubmitText
                        .background = ContextCompat.getDrawable(context, R.mipmap.read_task_btn_default)
                    1 -> holder.tvTaskSubmitText
                        .background = ContextCompat.getDrawable(context, R.mipmap.read_task_btn_play)
                    2 -> {
                        holder.tvTaskSubmitText
                            .background =
                            ContextCompat.getDrawable(context, R.mipmap.read_task_btn_get)
                        EgouAnimationUtils.showRepeatBtn(holder.tvTaskSubmitText, true, 500)
                    }
                    3 -> holder.tvTaskSubmitText
                        .background = ContextCompat.getDrawable(context, R.mipmap.read_task_btn_finish)
                }
            }
            // The lambda captures this row's item, so a tap reports the item that was bound when
            // the listener was set.
            holder.ll_btn.setOnClickListener { taskItemBtClickListener.onButtonClickListener(t) }
        }
    }

    /**
     * Views are looked up once, when the holder is created, and reused on every rebind.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvTaskTypeName: TextView = itemView.findViewById(R.id.tv_task_type_name)
        var tvTaskName: TextView = itemView.findViewById(R.id.tv_task_name)
        var tvTaskSubmitText: TextView = itemView.findViewById(R.id.tv_task_submit_text)
        var ll_btn: View = itemView.findViewById(R.id.ll_btn)
        var tv_bottom_hint: TextView = itemView.findViewById(R.id.tv_bottom_hint)
        var iv_flag: ImageView = itemView.findViewById(R.id.iv_flag)
    }


    /**
     * Implemented by the owning screen to react to a row's button.
     */
    interface TaskItemBtClickListener {
        fun onButtonClickListener(t: HighTaskItemVo)
    }
}
