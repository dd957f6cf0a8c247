/*
 * Builds its view in code and pages through InviteModel. loadData asks for page 1, the scroll
 * listener asks for each next page, and one LiveData observer handles every page, replacing the
 * list for page 1 and appending otherwise. hasMore is both the end marker and the guard against a
 * second request while one is in flight.
 */
package com.dranero.happyfruitb.ui.invite

import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranero.happyfruitb.wallet.adapter.WalletGoldAdapter
import com.zendera.module_base.base.BaseActivity
import com.zendera.module_base.utils.ToastUtils

/**
 * The invite wallet's withdrawal records, PAGE_SIZE a page from page 1; the next page loads when
 * the list is scrolled to its end and the last page was full.
 */
class InviteWithDrawListActivity : BaseActivity() {

    private val inviteModel by lazy { ViewModelProvider(this).get(InviteModel::class.java) }
    private val adapter by lazy { WalletGoldAdapter(this, null) }
    private val recyclerView by lazy { RecyclerView(this) }
    /**
     * Page of the latest request; the observer reads it to choose between replacing and appending.
     */
    private var pageNum = 1
    /**
     * False until the first page arrives, so no scroll can ask for page 2 early.
     */
    private var hasMore = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val title = TextView(this)
        title.text = "提现记录"
        title.textSize = 18f
        title.gravity = Gravity.CENTER
        title.setPadding(0, 24, 0, 24)
        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        root.addView(title)
        root.addView(recyclerView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        setContentView(root)
        initListener()
        loadData()
    }

    override fun initListener() {
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (hasMore && !recyclerView.canScrollVertically(1)) {
                    // Cleared before requesting, so scroll events that keep firing while the
                    // request runs do not ask for the same page twice.
                    hasMore = false
                    inviteModel.getWithDrawList(PAGE_SIZE, ++pageNum)
                }
            }
        })
        inviteModel.withDrawList.observe(this, Observer { list ->
            if (pageNum == 1) {
                adapter.onUpData(list?.toMutableList())
                if (list.isNullOrEmpty()) ToastUtils.show("暂无提现记录")
            } else {
                adapter.onLoadMore(list)
            }
            // Example: 20 rows may mean more pages, while 7 rows or null ends paging. A last page
            // of exactly 20 still allows one more request, which comes back empty.
            hasMore = list != null && list.size >= PAGE_SIZE
        })
    }

    override fun loadData() {
        // Resetting pageNum makes the next result replace the list instead of being appended.
        pageNum = 1
        inviteModel.getWithDrawList(PAGE_SIZE, pageNum)
    }

    companion object {
        private const val PAGE_SIZE = 20
    }
}
