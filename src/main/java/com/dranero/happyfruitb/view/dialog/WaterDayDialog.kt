/*
 * Shows a bottom-anchored dialog that fills the window, with a seven-column sign-in grid and a
 * daily task list, both fed from a WaterDayTaskVo. Two lazily built adapters hold the sign and
 * task lists, and update() swaps in new lists and redraws both without rebuilding the dialog.
 * Tapping a task button either sends a redirect event on the bus or posts a reward claim to the
 * server. The task adapter closes the dialog through a callback the dialog hands it. Each show()
 * records a view-show tracking point, and each task tap records a button-click point.
 */
package com.dranero.happyfruitb.view.dialog

import android.app.AlertDialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dallevel.buryingpoint.bean.BuryPointForViewShow
import com.dallevel.buryingpoint.bean.BusyPointForClickVo
import com.dallevel.module_base.utils.glide.cache.GlideCache
import com.eightbitlab.rxbus.Bus
import com.dranero.adcommon.utils.AnimUtils
import com.dranero.happyfruitb.R
import com.dranero.happyfruitb.view.reward.AdDialogFragment
import com.dranero.happyfruitb.vo.WaterDayTaskVo
import com.zendera.module_base.BusEvent
import com.zendera.module_base.BusManager
import com.zendera.module_base.base.BaseActivity
import com.zendera.module_base.burypoint.BuryingPointConstantUtils
import com.zendera.module_base.burypoint.BusyPointButtonViewQuery
import com.zendera.module_base.retrofit.RetrofitRequest
import com.zendera.module_base.retrofit.Subscriber
import com.zendera.module_base.utils.PermissionUtils
import com.zendera.module_base.utils.ToastUtils
import java.util.HashMap

/**
 * activity serves as the dialog context and as the Activity passed to adapters, tracking and the
 * permission check. waterDayTaskVo only seeds the adapters when they are first built, so any later
 * data has to go through update().
 */
class WaterDayDialog(var activity: BaseActivity, var waterDayTaskVo: WaterDayTaskVo?) :
        AlertDialog(activity, R.style.BottomDialogTheme) {
    /**
     * Built on first access, which is in onCreate or in an earlier update() call. The callback
     * ignores its isSuccess argument and always dismisses.
     */
    private val taskAdapter: TaskAdapter by lazy {
        TaskAdapter(activity, waterDayTaskVo?.taskList) {
            dismiss()
        }
    }

    private val signAdapter: SignAdapter by lazy {
        SignAdapter(activity, waterDayTaskVo?.signList)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.water_day_dialog)
        // Adjusts the window attributes once the content is set, so the dialog fills the window
        // and sits at the bottom.
        setViewLocation()

        findViewById<ImageView>(R.id.dialog_close)
                .setOnClickListener { dismiss() }

        // The backgrounds are looked up by name keys and applied only inside the load callbacks.
        GlideCache.loadDrawable(activity, "daily_bg"){
            findViewById<RelativeLayout>(R.id.rl_bottom).background = it
        }
        GlideCache.loadDrawable(activity, "daily_scroll_bg"){
            findViewById<FrameLayout>(R.id.fl_bottom).background = it
        }

        // Seven columns give one row per seven sign days, which matches the seventh item getting
        // the chest image in SignAdapter.
        findViewById<RecyclerView>(R.id.rv_sign)
                .layoutManager = GridLayoutManager(activity, 7)
        findViewById<RecyclerView>(R.id.rv_sign).adapter = signAdapter

        findViewById<RecyclerView>(R.id.rv_tasks)
                .layoutManager = LinearLayoutManager(activity)
        findViewById<RecyclerView>(R.id.rv_tasks)
                .adapter = taskAdapter
    }

    /**
     * If this runs before onCreate, the lazy adapters are built from the constructor data and then
     * replaced at once. Both adapters redraw every item.
     */
    fun update(waterDayTaskVo: WaterDayTaskVo?) {
        signAdapter.update(waterDayTaskVo?.signList)
        taskAdapter.update(waterDayTaskVo?.taskList)
    }


    /**
     * The tracking point is recorded after super.show(), tagged with the hosting activity's class.
     */
    override fun show() {
        super.show()
        val pointView = BusyPointButtonViewQuery.Home.POPUP_EVERYDAY_WATER
        val buryPointForViewShow = BuryPointForViewShow.createBusyPointForViewShow(pointView, activity.javaClass)
        BuryingPointConstantUtils.viewShow(context, buryPointForViewShow)
    }

    private fun setViewLocation() {
        val window = window
        val lp = window?.attributes
        if (lp != null) {
            lp.gravity = Gravity.BOTTOM
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT
            // Writing the attributes back makes the window apply the changed gravity and size.
            this@WaterDayDialog.window?.attributes = lp
        }
    }

    class SignAdapter(
            var activity: BaseActivity,
            var signList: List<WaterDayTaskVo.SignListBean>?
    ) : RecyclerView.Adapter<SignHolder>() {


        fun update(signList: List<WaterDayTaskVo.SignListBean>?) {
            this.signList = signList
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SignHolder {
            return SignHolder(
                    LayoutInflater.from(activity).inflate(R.layout.item_water_day_sign, parent, false)
            )
        }

        /**
         * Statuses 0 and 1 both show the claimed text and the "un" background. Any other status
         * shows the reward, e.g. reward 10 gives "10g". The day label is position + 1, so position
         * 0 reads "第1天".
         */
        override fun onBindViewHolder(holder: SignHolder, position: Int) {
            val sign = signList!![position]
            if (sign.status == 0 || sign.status == 1) {
                holder.tv_water.text = "已领取"
                holder.tv_water.setBackgroundResource(R.drawable.xshape_water_text_sign_un)
            } else {
                holder.tv_water.text = String.format("%sg", sign.reward)
                holder.tv_water.setBackgroundResource(R.drawable.shape_water_text_sign)
            }
            holder.tv_days.text = String.format("第%s天", position + 1)

            if (position == 6) {
                holder.iv_water.setImageResource(R.mipmap.baoxiang)
            } else {
                holder.iv_water.setImageResource(R.mipmap.water_small_double)
            }
        }

        override fun getItemCount(): Int {
            return signList?.size ?: 0
        }
    }

    /**
     * Every path that calls dismissCallBack passes true.
     */
    class TaskAdapter(
            var activity: BaseActivity,
            var taskList: List<WaterDayTaskVo.TaskListBean>?,
            private val dismissCallBack: ((isSuccess: Boolean) -> Unit)
    ) : RecyclerView.Adapter<TaskHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TaskHolder {
            return TaskHolder(
                    LayoutInflater.from(activity).inflate(R.layout.item_water_day_task, parent, false)
            )
        }

        fun update(taskList: List<WaterDayTaskVo.TaskListBean>?) {
            this.taskList = taskList
            notifyDataSetChanged()
        }

        override fun onBindViewHolder(holder: TaskHolder, position: Int) {
            // The !! only runs when taskList is non-null, because getItemCount returns 0 for a
            // null list.
            val task = taskList!![position]
            holder.water_task_title.text = task.desc

            // The percentage uses float division, e.g. currentNum 3 and conditionNum 5 give 0.6 ×
            // 100 = 60.
            holder.water_task_progress.progress =
                    ((task.currentNum.toFloat() / task.conditionNum) * 100).toInt()
            holder.water_task_pro_text.text =
                    String.format("%s/%s", task.currentNum, task.conditionNum)
            holder.tv_water_gold.text = String.format("+%sg", task.rewardNum)

            // For task 7, the status and progress come from the window permission check rather
            // than the server values. status is written onto the shared task object, so the click
            // handler below sees the overridden value.
            if (task.id == 7) {//检查权限
                if (PermissionUtils.checkWindowsPermission(activity)) {
                    task.status = 1
                    holder.water_task_progress.progress = 100
                    holder.water_task_pro_text.text = "1/1"

                } else {
                    task.status = 0
                    holder.water_task_progress.progress = 0
                    holder.water_task_pro_text.text = "0/1"

                }
            }

            // Holders are recycled, so any animation left from a previous binding is cleared
            // first. Status 1 gets an 800 ms 1.0→1.2→1.0 pulse, while 0 and 2 get a flat scale. A
            // status outside 0–2 keeps whatever image the holder last showed.
            holder.iv_task_btn.clearAnimation()
            when (task.status) {
                0 -> {
                    holder.iv_task_btn.setImageResource(R.mipmap.task_qwc)
                    AnimUtils.scaleAnim(holder.iv_task_btn, 2000, 1.0f, 1.0f, 1.0f)
                }
                1 -> {
                    holder.iv_task_btn.setImageResource(R.mipmap.task_qll)
                    AnimUtils.scaleAnim(holder.iv_task_btn, 800, 1.0f, 1.2f, 1.0f)
                }
                2 -> {
                    holder.iv_task_btn.setImageResource(R.mipmap.task_ywc)
                    AnimUtils.scaleAnim(holder.iv_task_btn, 2000, 1.0f, 1.0f, 1.0f)
                }
            }
            // The listener captures this task and reads its status when tapped, not when bound.
            holder.iv_task_btn.setOnClickListener {


                val buttonName = BusyPointButtonViewQuery.Home.BTN_EVERYDAY_WATER
                val busyPointForClickVo = BusyPointForClickVo.createBusyPointForClickVo(buttonName, activity.javaClass)
                busyPointForClickVo.itemId = task.id.toString()


                // Status 0 forwards redirectUrl on the bus as a CODE_TASK event. Status 1
                // dismisses and then claims the reward. Any other status only records the click,
                // with no itemName.
                if (task.status == 0) {
                    // 去完成
                    busyPointForClickVo.itemName = "去完成"

                    Bus.send(BusEvent(BusManager.CODE_TASK, task.redirectUrl))

                    // The dialog stays open only for the look_video action. A null redirectUrl
                    // fails this equality, so the dialog is dismissed.
                    if (!"action://look_video".equals(task.redirectUrl)) {
                        dismissCallBack.invoke(true)
                    }
                } else if (task.status == 1) {
                    // 去领取
                    busyPointForClickVo.itemName = "去领取"
                    dismissCallBack.invoke(true)
                    getReward(task.id.toString(), task.rewardNum)
                }
                // Runs for every tap, whatever the status.
                BuryingPointConstantUtils.buttonClick(activity, busyPointForClickVo)
            }

        }

        override fun getItemCount(): Int {
            return taskList?.size ?: 0
        }

        /**
         * 领取奖励
         */
        fun getReward(taskId: String, num: Int) {
            // Posts only the taskId. On success, the reward dialog shows the local num rather than
            // anything from the response, and the game is refreshed. On failure, the server's
            // message is toasted.
            val map = HashMap<String, Any>()
            map["taskId"] = taskId
            RetrofitRequest.sendPostRequest("/guoyuan/daily/receive/reward", map, object : Subscriber<Any>() {
                override fun onResult(t: Any?) {
                    // 成功
                    AdDialogFragment().showNormalRewardDialog(activity, num.toString())
                    BusManager.refreshGame()
                }

                override fun onAfterFailure(resultCode: Int, msg: String?) {
                    ToastUtils.show(msg)
                }
            })
        }

    }

    /**
     * Each view is looked up once per holder, so binding does no findViewById calls.
     */
    class TaskHolder(view: View) : RecyclerView.ViewHolder(view) {
        val water_task_title: TextView = view.findViewById(R.id.water_task_title)
        val water_task_pro_text: TextView = view.findViewById(R.id.water_task_pro_text)
        val tv_water_gold: TextView = view.findViewById(R.id.tv_water_gold)
        val water_task_progress: ProgressBar = view.findViewById(R.id.water_task_progress)
        val iv_task_btn: ImageView = view.findViewById(R.id.iv_task_btn)
    }

    class SignHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * iv_water gets the chest image for position 6 and the small water image for every other
         * position.
         */
        val iv_water: ImageView = view.findViewById(R.id.iv_water)
        val tv_water: TextView = view.findViewById(R.id.tv_water)
        val tv_days: TextView = view.findViewById(R.id.tv_days)
    }
}
