/*
 * Shows a task list with a cash-out progress bar, and a screen entry for the shanhu tasks. Data
 * comes from TaskListModel through loadData, which fills the adapter, the progress bar and the
 * amount texts. Reward and cash-out results come back through LiveData observers, and each success
 * reloads the list. Item clicks either claim a reward or start a task, by Bus event or a web page.
 * firstLoadMark is shared by the click handler and onResume, so the list reloads once when the
 * user comes back from a task, and a CODE_TASK_LIST_REFRESH bus event also reloads it.
 */
package com.dranero.happyfruitb.ui.task

import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dallevel.buryingpoint.bean.BusyPointForClickVo
import com.dallevel.shanhu.ShanHuTaskListActivity
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.dranero.happyfruitb.R
import com.dranero.happyfruitb.ui.task.adapter.TaskDetailItemAdapter
import com.dranero.happyfruitb.ui.task.vo.HighTaskItemVo
import com.dranero.happyfruitb.view.dialog.LoginFailDialog
import com.gyf.immersionbar.ImmersionBar
import com.zendera.module_base.BusEvent
import com.zendera.module_base.BusManager
import com.zendera.module_base.base.BaseActivity
import com.zendera.module_base.burypoint.BuryingPointConstantUtils
import com.zendera.module_base.burypoint.BusyPointButtonViewQuery
import com.zendera.module_base.listener.GameCallBack
import com.zendera.module_base.retrofit.RetrofitRequest
import com.zendera.module_base.retrofit.Subscriber
import com.zendera.module_base.utils.EgouAnimationUtils
import com.zendera.module_base.utils.PLog
import com.zendera.module_base.utils.ScreenUtils
import com.zendera.module_base.utils.ToastUtils
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean
import rx.Subscription
import rx.functions.Action1

class TaskListActivity : BaseActivity() {

    private var taskTypeAdapter: TaskDetailItemAdapter? = null
    private var statusHeight: Int = 0
    private val energyLocation = IntArray(2)

    /**
     * The lazy ViewModelProvider lookup is scoped to this activity, so the same TaskListModel is
     * returned across configuration changes; it is first touched in initListener, after
     * setContentView.
     */
    private val taskListModel: TaskListModel by lazy {
        ViewModelProvider(this).get(TaskListModel::class.java)
    }

    /**
     * Starts true so the onResume that follows onCreate does not load a second time; task clicks
     * set it to false to ask for one reload on return.
     */
    private val firstLoadMark = AtomicBoolean(true)

    /**
     * Progress values are yuan amounts times 100, kept as Int for the ProgressBar; they are filled
     * from each loadData result and read by the cash-out click.
     */
    private var maxProgressNum: Int? = 0
    private var curProgressNum: Int? = 0

    /**
     * Last loaded yuan amounts, shown as text and in the cash-out toast.
     */
    private var maxRmbNum: Double? = 0.0
    private var curRmbNum: Double? = 0.0

    /**
     * Last shanhuReward from loadData, passed as an Intent extra when the shanhu screen opens.
     */
    private var shanhuReward: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_task_list)
        statusHeight = ScreenUtils.getStatusHeight(this)
        initTitleBar()
        initView()
        initListener()
        registerBus()
        firstLoadMark.set(true)
        loadData()
    }

    override fun initTitleBar() {
        ImmersionBar.with(this).init()
    }

    private fun initView() {
        taskTypeAdapter = TaskDetailItemAdapter(this@TaskListActivity, null)
    }

    /**
     * Both branches attach a LinearLayoutManager and the adapter; the else branch first creates
     * the adapter if initView did not.
     */
    override fun initListener() {
        if (taskTypeAdapter != null) {
            findViewById<RecyclerView>(R.id.task_recycler_view).layoutManager = LinearLayoutManager(this@TaskListActivity)
            findViewById<RecyclerView>(R.id.task_recycler_view).adapter = taskTypeAdapter
        } else {
            taskTypeAdapter = TaskDetailItemAdapter(this@TaskListActivity, null)
            findViewById<RecyclerView>(R.id.task_recycler_view).layoutManager = LinearLayoutManager(this@TaskListActivity)
            findViewById<RecyclerView>(R.id.task_recycler_view).adapter = taskTypeAdapter
        }

        findViewById<ImageView>(R.id.iv_tixian).setOnClickListener {
            PLog.ci("能量球提现点击")
            // Cash-out is requested only when current progress has reached the maximum. For
            // example, max 150 and current 50 shows the toast with maxRmbNum, while 150 or more
            // posts the request.
            if (curProgressNum!! >= maxProgressNum!!) {
                taskListModel.postTaskTiXianReward()
            } else {
                ToastUtils.showCenterToastShort("累计达到" + maxRmbNum.toString() + "元即可提现")
            }
        }
        // A non-null reward amount means the claim succeeded, so the list is reloaded to show new
        // statuses and totals.
        taskListModel.taskRewardData().observe(this, object : Observer<Double?> {
            override fun onChanged(t: Double?) {
                if (t != null) {
                    loadData()
                    ToastUtils.show("领奖成功")
                } else {
                    ToastUtils.show("领奖失败")
                }
            }
        })

        taskListModel.taskRewardTiXianData().observe(this, object : Observer<String?> {
            override fun onChanged(t: String?) {
                if (t != null) {
                    // A result without a comma is treated as code "0" with the whole string as
                    // message. "3028,text" splits into code "3028" and message "text", and only
                    // the first two pieces are used.
                    var msg = t
                    var code = "0"
                    if (t.contains(",")) {
                        val msgs = t.split(",")
                        code = msgs.get(0)
                        msg = msgs.get(1)
                    }
                    when (code) {
                        "0" -> {//提现成功
                            ToastUtils.showCenterToast("提现成功")
                            loadData()
                        }
                        "3028" -> {
                            // Only code 3028 opens the hint dialog, whose callback can lead to
                            // WeChat authorization and binding.
                            showHintDialog(msg, 1)
                        }
                        else -> {
                            ToastUtils.showCenterToastShort(msg)
                        }
                    }
                }
            }
        })

        findViewById<TextView>(R.id.goto_shanhu).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val vo:BusyPointForClickVo = BusyPointForClickVo.createBusyPointForClickVo(BusyPointButtonViewQuery.Zhuan.BTN_ZHUAN,this@TaskListActivity.javaClass)
                // The shanhu screen gets the shanhuReward from the most recent load, which is
                // still empty if no load has finished yet.
                intent = Intent(this@TaskListActivity, ShanHuTaskListActivity::class.java)
                intent.putExtra("shanhuReward", shanhuReward)
                startActivity(intent)
                vo.itemName = "高额任务珊瑚按钮点击"
                vo.itemId = "高额任务珊瑚按钮点击"
                BuryingPointConstantUtils.buttonClick(this@TaskListActivity, vo)
            }
        })
    }

    override fun loadData() {
        // The error argument e is not read; when item is null nothing on screen changes.
        taskListModel.getTaskList { item, e ->
            item?.run {
                // The shanhu block is shown only when shanHuNum is above zero.
                if (item.shanHuNum > 0) {
                    findViewById<RelativeLayout>(R.id.rl_shanhu_task).visibility = View.VISIBLE
                } else {
                    findViewById<RelativeLayout>(R.id.rl_shanhu_task).visibility = View.GONE
                }
                findViewById<TextView>(R.id.goto_shanhu).text = "+" + item.shanhuAllReward.toString() + "元"
                this@TaskListActivity.shanhuReward = item.shanhuReward
                this@TaskListActivity.maxRmbNum = item.maxRmbNum
                // Yuan amounts are scaled to hundredths and truncated by toInt. For example,
                // maxRmbNum 1.5 gives 150 and currRmb 0.5 gives 50.
                maxProgressNum = (item.maxRmbNum * 100).toInt()
                curRmbNum = item.currRmb
                curProgressNum = (item.currRmb * 100).toInt()
                // The maximum is set before updateProgress so the animated value is measured
                // against the new range.
                findViewById<ProgressBar>(R.id.progress_bar)?.max = maxProgressNum!!
                updateProgress(curProgressNum!!)
                if (!item.fansToast.isNullOrEmpty()) {
                    ToastUtils.showCenterToast(item.fansToast)
                }
            }
            // The click listener is replaced on every load, so it always captures the current
            // taskListModel and activity.
            item?.run {
                taskTypeAdapter?.run {
                    updateData(item.list)
                    taskItemBtClickListener = object : TaskDetailItemAdapter.TaskItemBtClickListener {
                        override fun onButtonClickListener(item: HighTaskItemVo) {
                            // Status 2 claims the reward, and the result arrives through the
                            // taskRewardData observer. Status 3 does nothing, and any other status
                            // starts the task.
                            when (item.status) {
                                2 -> {//已完成去领取
                                    taskListModel.postTaskReward(item.id.toString())
                                    val vo: BusyPointForClickVo = BusyPointForClickVo.createBusyPointForClickVo(BusyPointButtonViewQuery.TaskList.BTN_TASK_LIST_GET, this@TaskListActivity.javaClass)
                                    vo.itemName = (item.award.toString())
                                    vo.itemId = (item.id.toString())
                                    vo.extraInfo = item.awardType.toString()
                                    BuryingPointConstantUtils.buttonClick(this@TaskListActivity.applicationContext, vo)
                                }
                                3 -> {//已经领取
                                }
                                else -> {
                                    if (item.url.startsWith("action://")) { //点击action://+方法名
                                        // Each route clears firstLoadMark so onResume reloads once
                                        // after the user returns from the task.
                                        firstLoadMark.set(false)
                                        Bus.send(BusEvent(BusManager.CODE_TASK, item.url, item.id.toString(), item.award))
                                    } else if (item.url.startsWith("http")) {
                                        firstLoadMark.set(false)
                                        val intent: Intent = TimerTaskNewWebActivity.createIntent(this@TaskListActivity, item.url, item, false)
                                        startActivity(intent)
                                    } else if (item.type === 6) {//视频
                                        firstLoadMark.set(false)
                                        Bus.send(BusEvent(BusManager.CODE_TASK, "action://task_video", item.id))
                                    } else if (item.type === 7) {//试玩
                                        firstLoadMark.set(false)
                                        Bus.send(BusEvent(BusManager.CODE_TASK, "action://task_fly_video", item))
                                    } else if (item.type === 8) {//阅读小说
                                        firstLoadMark.set(false)
                                        Bus.send(BusEvent(BusManager.CODE_TASK, "action://xiaoshuo", item.id.toString(), item.award))
                                    } else if (item.type === 9) {//微信转发赚
                                        firstLoadMark.set(false)
                                        Bus.send(BusEvent(BusManager.CODE_TASK, "action://wx_zhuanfa", item.id.toString(), item.award))
                                    }
                                    // This finish click is logged for every status other than 2
                                    // and 3, even when no route above matched.
                                    val vo: BusyPointForClickVo = BusyPointForClickVo.createBusyPointForClickVo(BusyPointButtonViewQuery.TaskList.BTN_TASK_LIST_FINISH, this@TaskListActivity.javaClass)
                                    vo.itemName = (item.award.toString())
                                    vo.itemId = (item.id.toString())
                                    vo.extraInfo = item.awardType.toString()
                                    BuryingPointConstantUtils.buttonClick(this@TaskListActivity.applicationContext, vo)
                                }
                            }
                        }
                    }
                } ?: kotlin.run {
                    // This runs only when the adapter is null. It creates one, but this load does
                    // not fill it.
                    taskTypeAdapter = TaskDetailItemAdapter(this@TaskListActivity, null)
                }
            }
        }
    }

    /**
     * Clamps the shown progress to the maximum and animates the bar there. For example, max 150
     * with curNum 200 gives n 150 and starts the repeating button animation, while curNum 50
     * animates to 50 and clears the button animation.
     */
    private fun updateProgress(curNum: Int) {
        maxProgressNum?.run {
            val progressMax: Int = this
            var n: Int = if (curNum >= progressMax) {
                progressMax
            } else {
                curNum
            }
            findViewById<ImageView>(R.id.iv_tixian)?.let { ivBtn ->
                if (n >= progressMax) {
                    EgouAnimationUtils.showRepeatBtn(ivBtn, true, 500)
                } else {
                    ivBtn.clearAnimation()
                }
            }
            findViewById<ProgressBar>(R.id.progress_bar)?.let { progressBar ->
                ValueAnimator.ofInt(progressBar.progress, n)?.setDuration(1000)?.also { animation ->
                    animation.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                        override fun onAnimationUpdate(animation: ValueAnimator) {
                            // The bar is looked up again on each frame, and a missing view skips
                            // the update.
                            findViewById<ProgressBar>(R.id.progress_bar)?.progress = animation.animatedValue as Int
                        }
                    })
                }?.start()
            }
            // The text shows the unclamped curRmbNum, so it can exceed the maximum while the bar
            // stays full.
            var proTxt = curRmbNum.toString() + "元"
            findViewById<TextView>(R.id.tv_progress)?.text = proTxt
            proTxt = "/" + maxRmbNum + "元"
            findViewById<TextView>(R.id.max_money)?.text = proTxt
        }
    }
    private fun showHintDialog(msg: String, i: Int) {
        // A finishing activity cannot show a dialog window, so the call returns early.
        if (isFinishing) {
            return
        }
        val dialog = LoginFailDialog(this@TaskListActivity, msg, i)
        dialog.setCallBack(object : GameCallBack {
            override fun callBack(`object`: Any?) {
                val type = `object` as Int
                // Only a callback value of 1 starts WeChat authorization; other values just let
                // the dialog close.
                if (type == 1) {
                    authorization()
                }
            }
        })
        dialog.show()
    }

    private fun authorization() {
        // Asks the UMeng share API for WeChat platform info. Only onComplete with an openid leads
        // to binding, and cancel does nothing.
        UMShareAPI.get(applicationContext).getPlatformInfo(this@TaskListActivity, SHARE_MEDIA.WEIXIN, object : UMAuthListener {
            override fun onCancel(share_media: SHARE_MEDIA?, i: Int) {
            }

            override fun onStart(share_media: SHARE_MEDIA?) {
            }

            override fun onComplete(share_media: SHARE_MEDIA, i: Int, map: Map<String, String>) {
                // Authorization can finish after the user leaves this screen, so results for a
                // finishing activity are ignored.
                if (isFinishing) {
                    return
                }

                var openid: String? = ""
                if (!map.isEmpty()) {
                    openid = map["openid"]
                }
                // A non-empty map without an "openid" key gives null here and shows the failure
                // toast.
                if (openid != null) {
                    bindWeChat(openid)
                } else {
                    ToastUtils.show("授权失败")
                }
            }

            override fun onError(share_media: SHARE_MEDIA, i: Int, throwable: Throwable) {
                ToastUtils.show("授权失败")
            }
        })
    }

    private fun bindWeChat(openid: String) {
        val map: MutableMap<String, Any> = HashMap()
        map["account"] = openid
        map["type"] = 2
        // Posts the openid as account with type 2. A non-null result counts as bound, and the user
        // must press cash-out again.
        RetrofitRequest.sendPostRequest("/home/data/v1/binding/idCardOrOpenId", map, object : Subscriber<Any>() {
            override fun onResult(result: Any?) {
                if (result != null) {
                    ToastUtils.show("微信绑定成功，请继续提现")
                } else {
                    ToastUtils.show("微信绑定失败")
                }
            }

            override fun onAfterFailure(result: Int, msg: String?) {
                ToastUtils.show("微信绑定失败")
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // compareAndSet reloads only when a task click cleared the mark and sets it back in the
        // same step, so repeated onResume calls load once.
        if (firstLoadMark.compareAndSet(false, true)) {
            loadData()
        }
    }

    fun registerBus() {
        // CODE_TASK_LIST_REFRESH on the bus asks this screen to reload.
        val subscription: Subscription = Bus.bus.ofType(Int::class.javaObjectType).subscribe(Action1 { code: Int? ->
            if (code != null && code == BusManager.CODE_TASK_LIST_REFRESH) {
                ToastUtils.debugShow("刷新列表")
                loadData()
            }
        })
        // registerInBus ties the subscription to this activity so Bus.unregister(this) in
        // onDestroy can cancel it.
        subscription.registerInBus(this)
    }

    override fun onDestroy() {
        // Sends CODE_TASK_LIST_DESTORY to other subscribers before this activity's own
        // subscriptions are dropped.
        Bus.send(BusManager.CODE_TASK_LIST_DESTORY)
        // Runs before super.onDestroy so no refresh event can reach loadData while the views are
        // torn down.
        Bus.unregister(this)
        super.onDestroy()
    }
}
