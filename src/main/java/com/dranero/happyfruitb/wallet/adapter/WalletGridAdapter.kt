/*
 * Fills a grid of withdrawal amounts. Each cell shows the amount followed by 元, an optional corner
 * badge, and a checked box when its item is selected. Cells are recycled through a holder kept in
 * the view's tag, so every bind sets each changing property again. The first cell is drawn greyed
 * when its is_withdraw value is "0". getList hands back the same list the adapter reads, not a
 * copy.
 */
package com.dranero.happyfruitb.wallet.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView
import com.dranero.happyfruitb.R
import com.dranero.happyfruitb.wallet.vo.WalletForwardMoneyVo

class WalletGridAdapter(private var context: Context, data : List<WalletForwardMoneyVo>?) : BaseAdapter() {

    private var list : List<WalletForwardMoneyVo>? = data

    override fun getCount(): Int {
        return list?.size?:0
    }

    override fun getItem(position: Int): Any? {
       return list?.get(position)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val holder: WalletGridHolder
        //用converView作为缓存View
        var view = convertView
        // A reused view already carries its holder from the inflate branch, so the findViewById
        // lookups run once per view.
        if (view != null) {
            //有缓存直接使用
            holder = convertView!!.tag as WalletGridHolder
           //否则new一个,作为新的缓存的View
        }else{
           holder = WalletGridHolder()
           view = LayoutInflater.from(context).inflate(R.layout.item_forward_grid,null)
           holder.forward_grid_item_tv = view?.findViewById(R.id.forward_grid_item_tv)
           holder.forward_grid_item_btn = view?.findViewById(R.id.forward_grid_item_btn)
            holder.forward_grid_item_fl = view?.findViewById(R.id.forward_grid_item_fl)
            holder.forward_extra = view?.findViewById(R.id.forward_extra)
            view?.tag = holder

         }
        val vo = list?.get(position)

        // The corner badge shows the item's title and is hidden when the title is null or empty.
        if (!TextUtils.isEmpty(vo?.title)){    //角标
            holder.forward_extra!!.text = vo?.title
            holder.forward_extra!!.visibility = View.VISIBLE
        }else{
            holder.forward_extra!!.visibility = View.GONE
        }


        holder.forward_grid_item_tv!!.text = vo?.rmb.toString()+"元"       //设置数值
        // The colour is reset on every bind because a recycled first cell may still carry the grey
        // text colour.
        holder.forward_grid_item_tv!!.setTextColor(context.resources.getColor(R.color.text))

            // Both branches set the check state, its visibility and the background, since a
            // recycled cell keeps whatever the last item left.
            if( list!![position].isSelected){
                holder.forward_grid_item_btn!!.isChecked=true
                holder.forward_grid_item_btn!!.visibility=View.VISIBLE
                holder.forward_grid_item_fl!!.setBackgroundResource(R.drawable.shap_round_corner_e6)
            }else{
                holder.forward_grid_item_btn!!.isChecked=false
                holder.forward_grid_item_btn!!.visibility=View.GONE
                holder.forward_grid_item_fl!!.setBackgroundResource(R.drawable.shap_round_corner_f2)

            }



        // This runs after the selection branch, so a first item whose is_withdraw equals "0" has
        // its check box hidden and its cell greyed even when selected. A null item does not match.
        if (position==0 ){
            if ( vo?.is_withdraw.equals("0")){
                holder.forward_grid_item_btn!!.visibility=View.GONE
                holder.forward_grid_item_fl!!.background = context.resources.getDrawable(R.drawable.shap_round_corner_e9)

                holder.forward_grid_item_tv!!.setTextColor(context.resources.getColor(R.color.c_9))
            }
        }

        return view!!
    }

    fun getList() : List<WalletForwardMoneyVo>? {
        return list
     }


    inner class WalletGridHolder{

        var forward_grid_item_tv: TextView?=null
        var forward_grid_item_btn: CheckBox? =null
        var forward_grid_item_fl: FrameLayout?  =null
        var forward_extra: TextView?  =null

    }

}
