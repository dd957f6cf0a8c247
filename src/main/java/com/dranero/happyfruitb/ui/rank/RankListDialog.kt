/*
 * Full-screen dialog that lists the RankVo passed in by its caller, such as the stored type 2
 * result in RankListActivity. onCreate stretches the window, inflates dialog_rank, wires the close
 * button and gives rankVo.rankList to its own RankAdapter. That adapter binds each entry into a
 * RankHolder much like the activity's list, but shows no score and never changes its list.
 */
package com.dranero.happyfruitb.ui.rank

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.RequestOptions
import com.dranero.happyfruitb.R
import com.dranero.happyfruitb.ui.rank.vo.RankInfo
import com.dranero.happyfruitb.ui.rank.vo.RankVo
import com.zendera.module_base.utils.glide.GlideLoadUtils
import kotlinx.android.synthetic.main.dialog_rank.*

class RankListDialog constructor(context: Context, val rankVo: RankVo) :
    Dialog(context, R.style.CustomDialog) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sets width and height to match the parent before the content is set; with no window, the
        // ?. call skips this step.
        window?.attributes?.also {
            it.width = ViewGroup.LayoutParams.MATCH_PARENT
            it.height = ViewGroup.LayoutParams.MATCH_PARENT
        }
        setContentView(R.layout.dialog_rank);

        iv_close.setOnClickListener { dismiss(); }

        recyclerView.layoutManager = LinearLayoutManager(context);
        // The list is fixed when the adapter is built; a null rankList gives an empty list.
        var adapter = RankAdapter(context, rankVo.rankList);
        recyclerView.adapter = adapter;

        // Shows rankDay inside the format string as the period label.
        tv_days.text = String.format("%s期", rankVo.rankDay)
    }


    // Each lookup is asserted non-null, so a row layout that lacks one of these ids fails as soon
    // as the holder is built.
    class RankHolder(view: View) : RecyclerView.ViewHolder(view) {
        val iv_huangguan = view.findViewById<ImageView>(R.id.iv_huangguan)!!;
        val iv_header = view.findViewById<ImageView>(R.id.iv_header)!!;
        val tv_paiming = view.findViewById<TextView>(R.id.tv_paiming)!!;
        val tv_user_name = view.findViewById<TextView>(R.id.tv_user_name)!!;
        val tv_hongbao = view.findViewById<TextView>(R.id.tv_hongbao)!!;
        val rl_hongbao = view.findViewById<RelativeLayout>(R.id.rl_hongbao)!!;
    }

    // Read-only adapter: the list arrives once and is never replaced, so it sends no change
    // notifications.
    class RankAdapter constructor(
        val context: Context,
        val rankList: List<RankInfo>?
    ) : RecyclerView.Adapter<RankHolder>() {

        override fun getItemCount(): Int {
            return rankList?.size ?: 0;
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RankHolder {
            return RankHolder(
                LayoutInflater.from(context).inflate(R.layout.item_rank_dialog_list, parent, false)
            )
        }

        override fun onBindViewHolder(holder: RankHolder, position: Int) {
            // The assertion holds because getItemCount returns 0 for a null list, so no position
            // is bound in that case.
            val info = rankList!![position];

            holder.tv_user_name.text = info.nickname;
            //加载头像
            GlideLoadUtils.getInstance().glideLoadImgCircle(
                context, info.headUrl,
                holder.iv_header,
                RequestOptions().error(R.mipmap.ic_default_user_headphoto)
            );

            //加载红包
            if (info.gold <= 0) {
                // INVISIBLE keeps the reward box's space in the row, unlike GONE.
                holder.rl_hongbao.visibility = View.INVISIBLE;
            } else {
                holder.rl_hongbao.visibility = View.VISIBLE;
                holder.tv_hongbao.text = String.format("x%s", info.gold)
            }

            //排名
            holder.tv_paiming.text = (position + 1).toString()
            // The first three positions show a medal image instead of the number. Both
            // visibilities are set in each branch because holders are recycled.
            if (position < 3) {
                holder.tv_paiming.visibility = View.GONE
                holder.iv_huangguan.visibility = View.VISIBLE
                if (position == 0) {
                    holder.iv_huangguan.setImageResource(R.mipmap.rank_jin)
                } else if (position == 1) {
                    holder.iv_huangguan.setImageResource(R.mipmap.rank_yin)
                } else {
                    holder.iv_huangguan.setImageResource(R.mipmap.rank_tong)
                }
            } else {
                holder.tv_paiming.visibility = View.VISIBLE
                holder.iv_huangguan.visibility = View.GONE
            }
        }
    }
}
