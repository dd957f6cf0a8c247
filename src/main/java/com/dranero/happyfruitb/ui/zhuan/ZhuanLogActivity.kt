/*
 * Shows a paged list of ZhuanLog earnings entries inside a pull-to-refresh and load-more layout.
 * loadData asks ZhuanModel for page page_no of page_size items. The result comes back through the
 * zhuanLog LiveData observed in initListener, which then replaces the list, appends to it, shows
 * the empty image or stops further paging. Refresh resets page_no to 0, and load-more increments
 * it before each request, so page_no always names the page whose result is awaited.
 */
package com.dranero.happyfruitb.ui.zhuan

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranero.happyfruitb.R
import com.dranero.happyfruitb.ui.zhuan.vo.ZhuanLog
import com.zendera.module_base.base.BaseActivity
import kotlinx.android.synthetic.main.activity_zhuan_log.*

class ZhuanLogActivity : BaseActivity() {

    // This is a zero-based page index shared by the listeners and the observer. It is stepped back
    // when a later page brings nothing.
    var page_no = 0
    // A page that comes back shorter than this is taken as the last one.
    var page_size = 10
    private val zhuanModel by lazy { ViewModelProvider(this).get(ZhuanModel::class.java) }
    private val logAdapter: LogAdapter by lazy {
        LogAdapter(this, null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_zhuan_log)
        initNormalTitleBar()
        initListener()
        loadData()
    }

    override fun loadData() {
        zhuanModel.getZhuanLog(page_no, page_size)
    }

    override fun initListener() {
        zhuanModel.zhuanLog.observe(this, Observer {
            // Both finish calls run first, so the spinner stops whatever the result is.
            smart_layout.finishLoadMore()
            smart_layout.finishRefresh()

            if (it == null || it.isEmpty()) {
                // Example: if page 2 fails (null), page_no drops back to 1, and the next load-more
                // asks for page 2 again.
                if (page_no > 0) {
                    page_no--
                    // An empty page ends paging; a failed one (null) may be asked for again.
                    if (it != null) smart_layout.setEnableLoadMore(false)
                } else {
                    // Only on page 0 does an empty or failed result mean there are no records at
                    // all.
                    iv_empty.visibility = View.VISIBLE
                }
            } else {
                iv_empty.visibility = View.GONE
                // Example: with page_size 10, a page of 7 items turns load-more off. A full page
                // of 10 leaves it on, and an empty page after it then turns load-more off.
                if (it.size < page_size) {
                    smart_layout.setEnableLoadMore(false)
                }

                if (page_no == 0) {
                    logAdapter.upDate(it.toMutableList())
                } else {
                    logAdapter.loadMore(it.toMutableList())
                }
            }
        })

        smart_layout.setOnRefreshListener {
            page_no = 0
            // Refresh turns load-more back on after an earlier short or empty page disabled it.
            smart_layout.setEnableLoadMore(true)
            loadData()
        }
        smart_layout.setOnLoadMoreListener {
            page_no++
            loadData()
        }

        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = logAdapter
    }

    override fun onDestroy() {
        super.onDestroy()
        zhuanModel.zhuanLog.removeObservers(this)
    }


    private class LogAdapter(
        var activity: ZhuanLogActivity,
        var lists: MutableList<ZhuanLog>?
    ) : RecyclerView.Adapter<LogHolder>() {

        /**
         * Replaces the whole list and redraws it; the observer uses this for page 0.
         */
        fun upDate(lists: MutableList<ZhuanLog>) {
            this.lists = lists
            notifyDataSetChanged()
        }

        /**
         * Appends the new items and notifies only the inserted range. For example, 10 shown items
         * plus 10 new ones inserts positions 10 to 19. If the current list is null or empty, it
         * replaces the list as upDate does.
         */
        fun loadMore(lists: MutableList<ZhuanLog>) {
            this.lists.takeIf { !it.isNullOrEmpty() }?.run {
                val oldSize = size
                addAll(lists)
                notifyItemRangeInserted(oldSize, lists.size)
            } ?: run {
                this@LogAdapter.lists = lists
                notifyDataSetChanged()
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LogHolder {
            return LogHolder(
                LayoutInflater.from(activity).inflate(R.layout.item_zhuan_log, parent, false)
            )
        }

        override fun onBindViewHolder(holder: LogHolder, position: Int) {
            // getItemCount is nonzero only when lists is set, so lists is never null at any
            // position the view asks for.
            val log = lists!![position]
            holder.tv_title.text = log.text
            holder.tv_time.text = log.time
            // Shows the amount with a leading plus sign and a yuan suffix.
            holder.tv_rmb.text = String.format("+%s元", log.rmbStr)
        }

        override fun getItemCount(): Int {
            return lists?.size ?: 0
        }
    }

    private class LogHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tv_title = view.findViewById<TextView>(R.id.tv_title)
        val tv_time = view.findViewById<TextView>(R.id.tv_time)
        val tv_rmb = view.findViewById<TextView>(R.id.tv_rmb)
    }
}
