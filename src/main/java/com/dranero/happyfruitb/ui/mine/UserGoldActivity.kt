/*
 * Shows a paged list of gold change records fetched from "/my/page/gold/detail", with the current
 * and today's totals shown above it. onCreate sets the layout, wires the listeners and then loads
 * page 1. Pull-to-refresh resets pageNum to 1, and load-more raises it, before both call
 * getWaterList. The response callback uses pageNum to choose between replacing and appending the
 * adapter's rows, and the failure callback rolls pageNum back. pageNum is the state shared between
 * the listeners and the callbacks.
 */
package com.dranero.happyfruitb.ui.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranero.happyfruitb.R
import com.dranero.happyfruitb.ui.mine.vo.UserGoldVo
import com.zendera.module_base.base.BaseActivity
import com.zendera.module_base.retrofit.RetrofitRequest
import com.zendera.module_base.retrofit.Subscriber
import com.zendera.module_base.utils.ToastUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_user_gold.*

/**
 * 红包券变动明细记录
 */
class UserGoldActivity : BaseActivity() {

    // Created in initListener and used by getWaterList's callbacks, so initListener must run
    // before loadData, which is the order onCreate keeps.
    lateinit var adapter: WaterAdapter
    var pageSize = 15
    // One-based page index sent with each request. After two load-mores it is 3.
    var pageNum = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_gold)
        initNormalTitleBar()
        initListener()
        loadData()
    }

    override fun loadData() {
        getWaterList()
    }

    override fun initListener() {
        iv_back.setOnClickListener { finish() }
        recycler_view.layoutManager = LinearLayoutManager(this)
        adapter = WaterAdapter(this)
        recycler_view.adapter = adapter

        smart_layout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                pageNum = 1
                getWaterList()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Raised before the request is sent, so the callbacks see the page that was asked
                // for.
                pageNum++
                getWaterList()
            }

        })
    }

    fun getWaterList() {
        showLoadDialog("", true)
        val map = HashMap<String, Any>()
        map["pageNum"] = pageNum
        map["pageSize"] = pageSize
        RetrofitRequest.sendGetRequest("/my/page/gold/detail", map, object : Subscriber<UserGoldVo>(){

            override fun onResult(t: UserGoldVo?) {
                dismissLoadDialog()
                // Both indicators are finished on every result, whichever gesture started the
                // request.
                smart_layout.finishLoadMore()
                smart_layout.finishRefresh()
                // A null result only stops the indicators and leaves the totals and rows
                // unchanged.
                if (null != t){
                    tv_cur_gold.text = t.currGold.toString()
                    tv_today_gold.text = t.goldByDay.toString()

                    if (t.detailList.isNullOrEmpty()){
                        // Page 1 with no rows empties the list and shows the empty view. A later
                        // empty page only stops further load-more.
                        if (pageNum <= 1){
                            smart_layout.finishRefreshWithNoMoreData()
                            adapter.updateList(ArrayList())
                            rl_empty.visibility = View.VISIBLE
                        }else{
                            smart_layout.finishLoadMoreWithNoMoreData()
                        }
                    }else{
                        if (pageNum <= 1){
                            rl_empty.visibility = View.GONE
                            // The adapter keeps this response list itself, so later pages are
                            // appended into the same list object.
                            adapter.updateList(t.detailList)
                        }else{
                            adapter.insertList(t.detailList)
                        }
                    }
                }
            }

            // Failure also ends both indicators, so the layout does not stay stuck in a loading
            // state, and a failed later page is asked for again by the next load-more.
            override fun onAfterFailure(resultCode: Int, msg: String?) {
                dismissLoadDialog()
                if (pageNum > 1) pageNum--
                ToastUtils.show(msg)
                smart_layout.finishLoadMore()
                smart_layout.finishRefresh()
            }
        })
    }

    // Renders the rows of a single list reference. insertList dereferences it with !!, so
    // updateList must have set it first, and page 1 always does this.
    class WaterAdapter(private val mActivity: UserGoldActivity) : RecyclerView.Adapter<WaterHolder>(){
        private var goldList : MutableList<UserGoldVo.GoldDetail>? = null

        fun updateList(goldList: MutableList<UserGoldVo.GoldDetail>){
            this.goldList = goldList
            notifyDataSetChanged()
        }

        fun insertList(goldList: MutableList<UserGoldVo.GoldDetail>){
            // The old size is the first new position. With 15 rows and 10 new ones, positions 15
            // to 24 are announced as inserted.
            val addPosition = this.goldList!!.size
            this.goldList!!.addAll(goldList)
            notifyItemRangeInserted(addPosition, goldList.size)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WaterHolder {
            val view = LayoutInflater.from(mActivity).inflate(R.layout.item_user_gold, parent, false)
            return WaterHolder(view)
        }

        override fun onBindViewHolder(holder: WaterHolder, position: Int) {
            val detail = goldList!![position]
            holder.tv_title.text = detail.reason
            holder.tv_time.text = detail.time

            // Only positive amounts get an explicit plus sign. Zero shows as "0" and -5 as "-5"
            // through toString, each followed by the same suffix.
            val amount = if (detail.gold > 0){
                String.format("+%s红包券", detail.gold)
            }else{
                detail.gold.toString() + "红包券"
            }
            holder.tv_num.text = amount
        }

        override fun getItemCount(): Int {
            // Zero until the first updateList, so the list is empty while page 1 is loading.
            return goldList?.size ?: 0
        }

    }

    // Looks up the row's three text views once per inflated view, so binding does not search the
    // view tree again.
    class WaterHolder(view: View) : RecyclerView.ViewHolder(view){
        val tv_title: TextView = view.findViewById<TextView>(com.dranero.sspsdk.R.id.tv_title)
        val tv_time: TextView = view.findViewById<TextView>(R.id.tv_time)
        val tv_num: TextView = view.findViewById<TextView>(R.id.tv_num)
    }

}
