/*
 * Shows a reward task list with the user's balance and a withdraw button, all filled from one
 * ViewModel's LiveData. A fetch starts on every resume, and the zhuanInfo observer redraws the
 * header, the bottom button and the adapter's rows. A row button either opens its task or claims
 * its reward through a callback into the ViewModel. Each successful claim or withdrawal triggers
 * another fetch, so the balance and row states are redrawn from the server. withdrawalStatus keeps
 * the last status so the bottom button's click handler can tell whether to act.
 */
package com.dranero.happyfruitb.ui.zhuan

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dallevel.buryingpoint.bean.BusyPointForClickVo
import com.dallevel.shanhu.ShanHuTaskListActivity
import com.eightbitlab.rxbus.Bus
import com.dranero.happyfruitb.R
import com.dranero.happyfruitb.ui.task.TaskListActivity
import com.dranero.happyfruitb.ui.zhuan.vo.ZhuanListBean
import com.dranero.happyfruitb.view.reward.AdDialogFragment
import com.zendera.module_base.BusEvent
import com.zendera.module_base.BusManager
import com.zendera.module_base.base.BaseActivity
import com.zendera.module_base.burypoint.BuryingPointConstantUtils
import com.zendera.module_base.burypoint.BusyPointButtonViewQuery
import com.zendera.module_base.utils.ToastUtils

/**
 * 福利页
 */
class ZhuanListActivity : BaseActivity() {
    /**
     * Copied from each zhuanInfo update. The bottom button only calls withDraw while this is 1.
     * Before the first update it stays 0, so clicks do nothing.
     */
    var withdrawalStatus = 0
    /**
     * Scoped to this activity through ViewModelProvider(this), so the adapter callback and all
     * observers share one instance.
     */
    internal val zhuanModel by lazy {
        ViewModelProvider(this).get(ZhuanModel::class.java)
    }
    /**
     * Starts with no list until the first zhuanInfo arrives. Type 3 rows claim through
     * postTaskTiXianReward, whose result comes back on taskRewardTiXianData. Every other type
     * claims by id through getZhuanReward, answered on zhuanReward.
     */
    private val zhuanAdapter by lazy {
        ZhuanAdapter(this, null) { id: Int, type: Int ->
            if (type == 3) {
                zhuanModel.postTaskTiXianReward()
            }else{
                zhuanModel.getZhuanReward(id)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before initListener, which looks up views in this layout.
        setContentView(R.layout.activity_zhuan_list)
        initTitleBar()
        hideBottomBar()
        initListener()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the screen, such as after a task opened from a row, so progress
        // and balance are refetched.
        loadData()
    }
    override fun loadData() {
        zhuanModel.getZhuanInfo()
    }

    override fun initListener() {
        // Null values are ignored.
        zhuanModel.zhuanInfo.observe(this, Observer {
            if (it != null) {
                zhuanAdapter.upDate(it.cardRedPaperDtos)
                findViewById<TextView>(R.id.tv_balance).text = String.format("%s", it.balance)
                findViewById<TextView>(R.id.tv_title).text = it.title1
                findViewById<TextView>(R.id.tv_sub_title).text = it.title2
                withdrawalStatus = it.withdrawalStatus
                // Other status values leave the bottom button's text and enabled state as they
                // were.
                when (it.withdrawalStatus) {
                    0 -> {
                        // With condition "0.3" this reads "余 额 不 足 0.3 元" and the button is
                        // disabled.
                        findViewById<TextView>(R.id.tv_bottom).text = String.format("余 额 不 足 %s 元", it.condition)
                        findViewById<TextView>(R.id.tv_bottom).isEnabled = false
                    }
                    1 -> {
                        findViewById<TextView>(R.id.tv_bottom).text = String.format("立 即 提 现 %s 元", it.condition)
                        findViewById<TextView>(R.id.tv_bottom).isEnabled = true
                    }
                    2 -> {
                        findViewById<TextView>(R.id.tv_bottom).text = "今 日 已 提 现"
                        findViewById<TextView>(R.id.tv_bottom).isEnabled = false
                    }
                }
            }
        })
        zhuanModel.zhuanReward.observe(this,Observer {
            loadData()
            // Reports the amount the ViewModel posted and refetches, so the row's button and the
            // balance update.
            ToastUtils.showCenterToast("${it}元领取成功，奖励已到余额")
        })
        zhuanModel.withDraw.observe(this, Observer {
            loadData()
            val dialog = AdDialogFragment()
            // Shows the withdrawn amount in a reward dialog after starting a refetch.
            dialog.showNormalRewardDialog(this, "提现成功",it,"元", "奖励已到账，可在微信查看到账信息")
        })
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            finish()
        }
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = zhuanAdapter

        findViewById<TextView>(R.id.tv_bottom).setOnClickListener {
            // Guards the click as well as the disabled state, using the status cached from the
            // last update.
            if (withdrawalStatus == 1) {
                zhuanModel.withDraw()
            }
        }
        findViewById<TextView>(R.id.tv_log).setOnClickListener {
            startActivity(Intent(this,ZhuanLogActivity::class.java))
        }

        /**
         * 领取提现观察，结果格式为 "状态,内容"
         */
        zhuanModel.taskRewardTiXianData.observe(this, Observer { result: String? ->
            if (result != null) {
                // A result without a comma is treated as status "0", and the whole string is used
                // as the amount.
                var status = "0"
                var content = result
                // With "1,任务未完成", status is "1" and content is "任务未完成". Only the first two parts
                // are read.
                if (result.contains(",")) {
                    val parts = result.split(",")
                    status = parts[0]
                    content = parts[1]
                }
                // Status "0" means success: it refetches and toasts the amount, e.g. "0,0.5" gives
                // "0.5元领取成功，奖励已到余额". Any other status shows content as a short toast.
                when (status) {
                    "0" -> {
                        loadData()
                        ToastUtils.showCenterToast("${content}元领取成功，奖励已到余额")
                    }
                    else -> ToastUtils.showCenterToastShort(content)
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the observers for these three LiveData.
        zhuanModel.zhuanInfo.removeObservers(this)
        zhuanModel.withDraw.removeObservers(this)
        zhuanModel.zhuanReward.removeObservers(this)
    }

    /**
     * Renders ZhuanListBean rows. Each claim is passed back as (id, type) through getReward, so
     * the activity decides which ViewModel call to make.
     */
    private class ZhuanAdapter(
        val context: Activity,
        var lists: List<ZhuanListBean>?,
        val getReward: (Int, Int) -> Unit
    ) : RecyclerView.Adapter<ZhuanHolder>() {
        /**
         * Replaces the whole list and redraws every row.
         */
        fun upDate(lists: List<ZhuanListBean>) {
            this.lists = lists
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ZhuanHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.item_zhuan_list,parent,false)
            return ZhuanHolder(view)
        }

        override fun onBindViewHolder(holder: ZhuanHolder, position: Int) {
            // Binding only happens for positions below getItemCount, which is 0 while lists is
            // null.
            val zhuanBean = lists!![position]
            holder.tv_btn.text = zhuanBean.buttonText
            holder.tv_title.text = zhuanBean.title1
            holder.tv_sub_title.text = zhuanBean.title2
            holder.tv_tag.text = zhuanBean.tag
            // Rows are recycled, so each branch sets all three visibilities. Types 1 to 3 show
            // progress; type 4 shows the subtitle instead. Other types keep whatever the recycled
            // row last had.
            when (zhuanBean.type) {
                1 -> {
                    holder.iv_icon.setImageResource(R.mipmap.zhuan_icon_video)
                    holder.progress_bar.visibility = View.VISIBLE
                    holder.tv_progress.visibility = View.VISIBLE
                    holder.tv_sub_title.visibility = View.GONE

                }
                2 -> {
                    holder.iv_icon.setImageResource(R.mipmap.zhuan_icon_shanhu)
                    holder.progress_bar.visibility = View.VISIBLE
                    holder.tv_progress.visibility = View.VISIBLE
                    holder.tv_sub_title.visibility = View.GONE
                }
                3 -> {
                    holder.iv_icon.setImageResource(R.mipmap.zhuan_icon_pic)
                    holder.progress_bar.visibility = View.VISIBLE
                    holder.tv_progress.visibility = View.VISIBLE
                    holder.tv_sub_title.visibility = View.GONE
                }
                4 -> {
                    holder.iv_icon.setImageResource(R.mipmap.zhuan_icon_cpl)
                    holder.progress_bar.visibility = View.GONE
                    holder.tv_progress.visibility = View.GONE
                    holder.tv_sub_title.visibility = View.VISIBLE
                }
            }

            // Built only when rmb is non-empty, e.g. type 3 with rmb "0.5" reads "最低可获得0.5元微信红包"
            // with the amount in its own colour; otherwise the text is empty.
            if(zhuanBean.rmb.isNotEmpty()){
                val prefix = if (zhuanBean.type == 3) "最低可获得" else "可获得"
                val prefixText = SpannableString(prefix)
                val colorSpan = ForegroundColorSpan(Color.parseColor("#915931"))
                prefixText.setSpan(colorSpan,0,prefixText.length,Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                val amountText = SpannableString(zhuanBean.rmb)
                amountText.setSpan(ForegroundColorSpan(Color.parseColor("#E8001C")), 0, amountText.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                val sufText = SpannableString("元微信红包")
                sufText.setSpan(ForegroundColorSpan(Color.parseColor("#915931")),0,sufText.length,Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                val builder = SpannableStringBuilder()
                builder.append(prefixText)
                builder.append(amountText)
                builder.append(sufText)
                holder.tv_content.text = builder
            } else holder.tv_content.text = ""
            // buttonType 0 gets the blue background, 1 the yellow one, and any other value the
            // gray one.
            if(zhuanBean.buttonType == 0){
                holder.tv_btn.setBackgroundResource(R.mipmap.btn_blue_bg)
            }else if(zhuanBean.buttonType == 1){
                holder.tv_btn.setBackgroundResource(R.mipmap.btn_yellow_bg)
            }else{
                holder.tv_btn.setBackgroundResource(R.mipmap.btn_gray_bg)
            }
            // Empty when taskCount is 0 or less. For 2 of 5 done the label reads "2/5", with max
            // 5 and progress 2.
            if(zhuanBean.taskCount>0) {
                holder.tv_progress.text = String.format("%s/%s", zhuanBean.finshCount, zhuanBean.taskCount)
                holder.progress_bar.max = zhuanBean.taskCount
                holder.progress_bar.progress = zhuanBean.finshCount
            } else {
                holder.tv_progress.text = ""
                holder.progress_bar.progress = 0
            }
            // buttonType 0 logs a click and starts the task, and buttonType 1 logs a click and
            // claims the reward. Any other buttonType does nothing.
            holder.tv_btn.setOnClickListener {
                if (zhuanBean.buttonType == 0) {
                    val busyPointForClickVo = BusyPointForClickVo.createBusyPointForClickVo(BusyPointButtonViewQuery.Zhuan.BTN_ZHUAN, javaClass)
                    // Type 1 posts a bus event and opens no screen. Types 2 and 3 open a task
                    // activity before logging the click. Type 4 has no branch, so a click on it
                    // does nothing.
                    when (zhuanBean.type) {
                        1 -> {
                            busyPointForClickVo.itemName = zhuanBean.title1
                            busyPointForClickVo.itemId = zhuanBean.id.toString()
                            BuryingPointConstantUtils.buttonClick(context, busyPointForClickVo)
                            Bus.send(BusEvent(BusManager.CODE_TASK,"action://look_video","高额福利看视频"))
                        }
                        2 -> {
                            context.startActivity(Intent(context, ShanHuTaskListActivity::class.java))
                            busyPointForClickVo.itemName = zhuanBean.title1
                            busyPointForClickVo.itemId = zhuanBean.id.toString()
                            BuryingPointConstantUtils.buttonClick(context, busyPointForClickVo)
                        }
                        3 -> {
                            context.startActivity(Intent(context,TaskListActivity::class.java))
                            busyPointForClickVo.itemName = zhuanBean.title1
                            busyPointForClickVo.itemId = zhuanBean.id.toString()
                            BuryingPointConstantUtils.buttonClick(context, busyPointForClickVo)
                        }
                    }
                } else if (zhuanBean.buttonType == 1) {
                    val busyPointForClickVo = BusyPointForClickVo.createBusyPointForClickVo(BusyPointButtonViewQuery.Zhuan.BTN_ZHUAN, javaClass)
                    busyPointForClickVo.itemName = zhuanBean.title1
                    busyPointForClickVo.itemId = zhuanBean.id.toString()
                    BuryingPointConstantUtils.buttonClick(context, busyPointForClickVo)
                    // Hands off to the activity's lambda; the refreshed list then arrives through
                    // zhuanInfo.
                    getReward(zhuanBean.id, zhuanBean.type)
                }
            }
        }

        override fun getItemCount(): Int {
            // 0 while no list has been set yet.
            return lists?.size?: 0
        }
    }

    /**
     * Looks up each row's views once, when the row is inflated, so binding only sets their values.
     */
    private class ZhuanHolder (view: View) :
        RecyclerView.ViewHolder(view) {
        val iv_icon: ImageView = view.findViewById(R.id.iv_icon)
        val tv_title: TextView = view.findViewById(R.id.tv_title)
        val tv_content: TextView = view.findViewById(R.id.tv_content)
        val tv_btn: Button = view.findViewById(R.id.tv_btn)
        val tv_progress: TextView = view.findViewById(R.id.tv_progress)
        val progress_bar: ProgressBar = view.findViewById(R.id.progress_bar)
        val tv_sub_title: TextView = view.findViewById(R.id.tv_sub_title)
        val tv_tag: TextView = view.findViewById(R.id.tv_tag)
    }
}
