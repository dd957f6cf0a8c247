/*
 * Shows the invite-wallet balance and a three-column grid of withdrawal amounts, and lets the user
 * withdraw the selected amount. loadData asks InviteModel for page info, and its LiveData observer
 * fills the balance text and hands the amount list plus a selection callback to WithDrawAdapter.
 * The callback stores the chosen config in currentConfig and sets canWithDraw by comparing that
 * amount with the balance. Tapping the withdraw button posts the chosen id only when canWithDraw
 * is set, and a successful request reloads the page.
 */
package com.dranero.happyfruitb.ui.invite

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranero.happyfruitb.R
import com.dranero.happyfruitb.ui.invite.vo.InviteWalletPageInfo
import com.dranero.happyfruitb.view.dialog.RmbRewardDialog
import com.zendera.module_base.base.BaseActivity
import com.zendera.module_base.retrofit.RetrofitRequest
import com.zendera.module_base.retrofit.Subscriber
import com.zendera.module_base.utils.ToastUtils
import com.zendera.module_base.view.CustomTitleView

/**
 * 邀请钱包
 */
class InviteWalletActivity : BaseActivity() {

    private var canWithDraw: Boolean = false
    private var currentConfig: InviteWalletPageInfo.ConfigListBean? = null

    /**
     * Built with no list and a no-op callback; the real data and callback arrive through update
     * each time the observer fires.
     */
    private val withDrawAdapter by lazy { WithDrawAdapter(this, null) { } }

    private val inviteModel by lazy {
        ViewModelProvider(this).get(InviteModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_invite_wallet)
        initNormalTitleBar()
        initListener()
        loadData()
    }

    override fun loadData() {
        inviteModel.getInviteWalletPageInfo()
    }

    override fun initListener() {
        findViewById<CustomTitleView>(R.id.title_view).rightText.setOnClickListener {
            startActivity(Intent(this, InviteWithDrawListActivity::class.java))
        }

        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = withDrawAdapter

        // Each emission replaces both the list and the callback, so the callback always compares
        // against the latest balance.
        inviteModel.inviteWalletPageInfo.observe(this, Observer {
            if (null != it) {
                findViewById<TextView>(R.id.tv_rmb).text = it.currenRmb
                withDrawAdapter.update(it.configList) { config ->
                    currentConfig = config
                    // Commas are stripped before parsing, so "1,000" becomes 1000.0; an amount
                    // equal to the balance counts as affordable and gives the active button image.
                    if (config.rmb.replace(",","").toDouble() <= it.currenRmb.replace(",","").toDouble()) {
                        findViewById<ImageView>(R.id.iv_with_draw).setBackgroundResource(R.mipmap.invite_wallet_bottom_btn)
                        canWithDraw = true
                    } else {
                        findViewById<ImageView>(R.id.iv_with_draw).setBackgroundResource(R.mipmap.invite_wallet_bottom_un_btn)
                        canWithDraw = false
                    }
                }
            }
        })
        findViewById<ImageView>(R.id.iv_with_draw).setOnClickListener {
            if (canWithDraw) {
                currentConfig?.run {
                    // The id goes to the server, while rmbResult (the amount actually received) is
                    // what the reward dialog shows.
                    withDraw(this.id, this.rmbResult)
                }
            }
        }
    }

    private fun withDraw(id: Int, rmb: String) {
        val params = hashMapOf<String, Any>("id" to id)
        RetrofitRequest.sendPostRequest("/guoyuan/invite/friendsWithdrawal", params, object : Subscriber<Any>() {
            override fun onResult(t: Any?) {
                // Reloading refetches the balance, which rebinds the grid and selects the first
                // option again.
                loadData()
                RmbRewardDialog(this@InviteWalletActivity, rmb, false).show()
            }

            override fun onAfterFailure(resultCode: Int, msg: String?) {
                ToastUtils.show(msg)
            }

        })
    }

    class WithDrawAdapter(
        private val mContext: Context,
        var lists: MutableList<InviteWalletPageInfo.ConfigListBean>?,
        var click: (InviteWalletPageInfo.ConfigListBean) -> Unit
    ) : RecyclerView.Adapter<WithDrawHolder>() {

        /**
         * The holder currently highlighted, so the next tap can restore its default background and
         * white text.
         */
        private var curHolder: WithDrawHolder? = null

        fun update(lists: MutableList<InviteWalletPageInfo.ConfigListBean>?,
                   click: (InviteWalletPageInfo.ConfigListBean) -> Unit) {
            // Binding happens on a later layout pass, so the callback assigned after this call is
            // in place before position 0 fires it.
            this.lists = lists
            notifyDataSetChanged()
            this.click = click
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WithDrawHolder {
            val holderView = LayoutInflater.from(mContext)
                .inflate(R.layout.item_invite_wallet, parent, false)
            return WithDrawHolder(holderView)
        }

        override fun getItemCount(): Int {
            return lists?.size ?: 0
        }

        override fun onBindViewHolder(holder: WithDrawHolder, position: Int) {
            // lists is non-null here because getItemCount reports 0 when it is null, so no
            // positions get bound.
            val config = lists!![position]

            holder.tv_wallet_rmb.text = String.format("%s元", config.rmb)
            // The received-amount line is shown only when rmbResult is non-empty and not "0".
            if (!config.rmbResult.isNullOrEmpty() && config.rmbResult != "0") {
                holder.tv_wallet_true_rmb.visibility = View.VISIBLE
                holder.tv_wallet_true_rmb.text = String.format("实际到账%s元", config.rmbResult)
            }

            holder.itemView.setOnClickListener {
                curHolder?.iv_item_invite_wallet_bg?.setImageResource(R.drawable.invite_shape_ff726b_12)
                curHolder?.tv_wallet_rmb?.setTextColor(Color.parseColor("#FFFFFF"))
                curHolder = holder
                holder.tv_wallet_rmb.setTextColor(Color.parseColor("#FF0000"))
                holder.tv_wallet_true_rmb.setTextColor(Color.parseColor("#FF3D00"))
                holder.iv_item_invite_wallet_bg.setImageResource(R.drawable.invite_shape_ffff61_f9d929_12)
                click(config)
            }
            // the first item starts out selected
            if (position == 0) {
                // performClick runs the listener above, so each bind of position 0 highlights it
                // and reports it to the activity as the current choice.
                holder.itemView.performClick()
            }
        }
    }

    /**
     * Looks up the row's views once, so onBindViewHolder can restyle them without repeated
     * findViewById calls.
     */
    class WithDrawHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tv_tag = view.findViewById<TextView>(R.id.tv_tag)
        val tv_wallet_rmb = view.findViewById<TextView>(R.id.tv_wallet_rmb)
        val tv_wallet_true_rmb = view.findViewById<TextView>(R.id.tv_wallet_true_rmb)
        val iv_item_invite_wallet_bg = view.findViewById<ImageView>(R.id.iv_item_invite_wallet_bg)
    }

}
