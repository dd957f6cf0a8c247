/*
 * Shows a ranking screen. loadData sends two GET requests to the same rank endpoint. The type 1
 * response fills the header (own position, avatar, score and reward) and the list. The type 2
 * response is only stored, and the click on view_yesterday later passes it to RankListDialog. Rows
 * are drawn by the nested RankAdapter, which keeps the list it is given and binds each RankInfo
 * into a RankHolder, showing a medal image in place of the number for the first three places.
 */
package com.dranero.happyfruitb.ui.rank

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
import com.zendera.module_base.base.BaseActivity
import com.zendera.module_base.retrofit.RetrofitRequest
import com.zendera.module_base.retrofit.Subscriber
import com.zendera.module_base.utils.ToastUtils
import com.zendera.module_base.utils.glide.GlideLoadUtils
import kotlinx.android.synthetic.main.activity_rank_list.*

class RankListActivity : BaseActivity() {
    // Result of the type 2 request. It stays null until that response arrives, so the
    // view_yesterday click handler checks it before opening the dialog.
    private var yesterdayRank: RankVo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the calls below, because they reach views through synthetic properties
        // that are looked up in this layout.
        setContentView(R.layout.activity_rank_list)
        initTitleBar()
        initListener()
        hideBottomBar()
        loadData()
    }

    override fun loadData() {
        // One map serves both requests; only its type entry is changed between the first and the
        // second call.
        var params = hashMapOf<String, Any>().also { it["type"] = 1 }
        RetrofitRequest.sendGetRequest(
            "/rank/select/info",
            params,
            object : Subscriber<RankVo>() {
                override fun onResult(result: RankVo?) {
                    iv_rank_top_text.text = String.format("榜 单 前 %s 名", result?.rankSize);

                    tv_paiming.text = result?.myIndex.toString()
                    GlideLoadUtils.getInstance().glideLoadImgCircle(
                        this@RankListActivity,
                        result?.headImg,
                        iv_header,
                        RequestOptions().error(R.mipmap.ic_default_user_headphoto)
                    )
                    tv_score.text = result?.score.toString()
                    tv_user_name.text = result?.nickname
                    // The layout manager and a new adapter are set on every type 1 response, so
                    // calling loadData again replaces the adapter instead of updating it.
                    recyclerView.layoutManager = LinearLayoutManager(this@RankListActivity)
                    var adapter = RankAdapter(this@RankListActivity);
                    recyclerView.adapter = adapter;
                    // The list and the reward are filled only for a non-null result. For example,
                    // gold 5 shows x5, while gold 0 or less hides the reward box and its label.
                    result?.let { it ->
                        adapter.update(it.rankList?.toMutableList());
                        if (it.gold > 0) {
                            tv_hongbao.text = String.format("x%s", it.gold);
                        } else {
                            rl_hongbao.visibility = View.GONE
                            tv_hongbao_text.visibility = View.GONE
                        }
                    }

                }
            })
        // Switches the shared map to type 2. This result is not displayed here but kept for the
        // yesterday dialog.
        params["type"] = 2;
        RetrofitRequest.sendGetRequest(
            "/rank/select/info",
            params,
            object : Subscriber<RankVo>() {
                override fun onResult(result: RankVo?) {
                    yesterdayRank = result;
                }
            })
    }

    override fun initListener() {
        // Opens RankListDialog with the stored type 2 result; until that result exists, a toast
        // from ToastUtils.debugShow appears instead.
        view_yesterday.setOnClickListener {
            if (yesterdayRank != null) {
                RankListDialog(this, yesterdayRank!!).show();
            } else {
                ToastUtils.debugShow("昨日无数据")
            }
        }

        btn_more.setOnClickListener {
            finish()
        }

        // The right-hand text of the title bar opens RankRuleDialog.
        customTitleView.rightText.setOnClickListener { RankRuleDialog(this).show() }
    }

    // Looks up the views of an item_rank_list row once per holder, so binding does not search for
    // them again.
    class RankHolder(view: View) : RecyclerView.ViewHolder(view) {
        val iv_huangguan: ImageView = view.findViewById(R.id.iv_huangguan)
        val iv_header: ImageView = view.findViewById(R.id.iv_header)
        val tv_paiming: TextView = view.findViewById(R.id.tv_paiming)
        val tv_user_name: TextView = view.findViewById(R.id.tv_user_name)
        val tv_score: TextView = view.findViewById(R.id.tv_score)
        val tv_hongbao: TextView = view.findViewById(R.id.tv_hongbao)
        val rl_right: RelativeLayout = view.findViewById(R.id.rl_right)
    }

    // Owns the row list itself: update replaces it and addMore appends to it.
    class RankAdapter constructor(val context: Context) : RecyclerView.Adapter<RankHolder>() {
        private var rankList: MutableList<RankInfo>? = null;

        /**
         * Replaces the whole list (null empties it) and redraws every row.
         */
        fun update(rankList: MutableList<RankInfo>?) {
            this.rankList = rankList;
            notifyDataSetChanged()
        }

        /**
         * With no list yet, adopts the given one and redraws everything. Otherwise it appends and
         * reports only the new range, e.g. 10 rows plus 5 new inserts positions 10 to 14.
         */
        fun addMore(rankList: MutableList<RankInfo>) {
            if (this.rankList == null) {
                this.rankList = rankList;
                notifyDataSetChanged();
            } else {
                var current = this.rankList!!.size;
                this.rankList!!.addAll(rankList);
                notifyItemRangeInserted(current, rankList.size);
            }
        }

        override fun getItemCount(): Int {
            // A null list counts as zero rows, which is why onBindViewHolder can assert that the
            // list is present.
            return rankList?.size ?: 0;
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RankHolder {
            return RankHolder(
                LayoutInflater.from(context).inflate(R.layout.item_rank_list, parent, false)
            )
        }

        override fun onBindViewHolder(holder: RankHolder, position: Int) {
            val info = rankList!![position];

            holder.tv_user_name.text = info.nickname;
            //加载头像
            GlideLoadUtils.getInstance().glideLoadImgCircle(
                context, info.headUrl,
                holder.iv_header,
                RequestOptions().error(R.mipmap.ic_default_user_headphoto)
            );
            //加载分数
            holder.tv_score.text = info.score.toString();

            //加载红包
            if (info.gold <= 0) {
                // INVISIBLE keeps the space of the reward box in the row, unlike GONE.
                holder.rl_right.visibility = View.INVISIBLE;
            } else {
                holder.rl_right.visibility = View.VISIBLE;
                holder.tv_hongbao.text = String.format("x%s", info.gold)
            }

            //排名
            holder.tv_paiming.text = (position + 1).toString()
            // Positions 0, 1 and 2 show rank_jin, rank_yin and rank_tong instead of the number.
            // Both branches set both visibilities, because a recycled holder may still carry the
            // other state.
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
