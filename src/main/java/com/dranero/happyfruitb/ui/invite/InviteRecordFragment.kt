/*
 * Loads one invite list, picked by the type argument, page by page from the friendsList endpoint
 * into a RecyclerView. The first request runs when the view is created, and each load-more gesture
 * bumps pageNum and asks for the next page. A page 1 reply replaces the adapter's rows and later
 * pages are appended. An empty reply turns load-more off and shows the empty view when it was page
 * 1.
 */
package com.dranero.happyfruitb.ui.invite

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.dranero.happyfruitb.R
import com.dranero.happyfruitb.ui.invite.vo.FriendInfo
import com.zendera.module_base.base.BaseFragment
import com.zendera.module_base.retrofit.RetrofitRequest
import com.zendera.module_base.retrofit.Subscriber
import com.zendera.module_base.utils.ToastUtils
import kotlinx.android.synthetic.main.fragment_invite_record.*

class InviteRecordFragment : BaseFragment() {

    private var type = 1
    private var pageNum = 1
    // Created lazily on first use in onViewCreated, after type has been read from the arguments,
    // so the adapter gets the fragment's real type rather than the initial 1.
    private val recordAdapter: InviteRecordAdapter by lazy {
        InviteRecordAdapter(requireContext(), null, type)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // getInt yields 0 for a missing key, and ?: gives 0 when there are no arguments;
        // newInstance always stores one.
        type = arguments?.getInt("type") ?: 0
        // A re-created view starts again from page 1, whose rows replace the adapter's.
        pageNum = 1
        context?.apply {
            recycler_invite.layoutManager = LinearLayoutManager(this)
            recycler_invite.adapter = recordAdapter
            smart_layout.setOnLoadMoreListener {
                pageNum++
                getFriendList()
            }
            getFriendList()
        }
    }

    private fun getFriendList() {
        val map = HashMap<String, Any>()
        map["pageNum"] = pageNum
        map["type"] = type
        RetrofitRequest.sendGetRequest("/guoyuan/invite/friendsList", map, object :
            Subscriber<MutableList<FriendInfo>>() {
            override fun onResult(friends: MutableList<FriendInfo>?) {
                // The reply can arrive after the activity is finishing or this fragment's view is
                // gone; views are not touched in that case.
                if (activity == null || activity!!.isFinishing || view == null) return
                // Ends the load-more spinner for every reply that reaches the views, before
                // deciding what to show.
                smart_layout.finishLoadMore()
                if (friends == null || friends.isEmpty()) {
                    smart_layout.setEnableLoadMore(false)
                    if (pageNum == 1) ll_invite_empty.visibility =
                        View.VISIBLE
                } else {
                    if (pageNum == 1) {
                        recordAdapter.update(friends)
                        // A first page under 10 rows is treated as the whole list: 7 rows turns
                        // load-more off, while exactly 10 keeps it on so page 2 can be asked for.
                        if (friends.size < 10) smart_layout.setEnableLoadMore(false)
                    } else {
                        recordAdapter.loadMore(friends)
                    }
                }
            }

            override fun onAfterFailure(resultCode: Int, msg: String?) {
                ToastUtils.show(msg)
                // The failed page is asked for again by the next load-more.
                if (pageNum > 1) pageNum--
                smart_layout?.finishLoadMore()
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_invite_record
    }

    companion object {
        /**
         * Stores the type under the "type" key that onViewCreated reads back.
         */
        fun newInstance(type: Int): InviteRecordFragment {
            val bundle = Bundle()
            bundle.putInt("type", type)
            val fragment = InviteRecordFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

}
