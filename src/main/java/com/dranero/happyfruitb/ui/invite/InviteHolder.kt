/*
 * Holds the three text views of an invite list row, looked up once when the holder is built, so
 * binding code can set name, time and level directly.
 */
package com.dranero.happyfruitb.ui.invite

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dranero.happyfruitb.R

class InviteHolder(view: View) : RecyclerView.ViewHolder(view) {
    val tv_name: TextView = view.findViewById(R.id.tv_name)
    val tv_time: TextView = view.findViewById(R.id.tv_time)
    val tv_level: TextView = view.findViewById(R.id.tv_level)
}
