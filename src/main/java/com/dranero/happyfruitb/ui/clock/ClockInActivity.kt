/*
 * Runs a clock-in screen. On every resume it asks ClockModel to fetch clock-in info, and an
 * observer on clockData fills in the day count, the progress text and a list of reward rows.
 * Tapping a row calls clockIn. If the row's clockIsFriend is set, a tips dialog appears first;
 * either way a GET request with the row's task id follows, and a success or failure dialog shows
 * the result. A success triggers BusManager.refreshClock and a reload, which makes the observer
 * redraw the list. isShowDialog is shared by these paths to block a second clock-in while one is
 * in progress.
 */
package com.dranero.happyfruitb.ui.clock

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dranero.happyfruitb.R
import com.dranero.happyfruitb.view.dialog.WithDrawFailDialog
import com.dranero.happyfruitb.view.dialog.WithDrawSuccessDialog
import com.dranero.happyfruitb.view.dialog.WithDrawTipsDialog
import com.gyf.immersionbar.ImmersionBar
import com.zendera.module_base.BusManager
import com.zendera.module_base.base.BaseActivity
import com.zendera.module_base.retrofit.RetrofitRequest
import com.zendera.module_base.retrofit.Subscriber

class ClockInActivity : BaseActivity() {

    /**
     * Assigned in initListener, which onCreate calls before onResume runs loadData, so it is set
     * before its first use.
     */
    lateinit var clockModel:ClockModel
    /**
     * Built from the first non-null data and reused through update afterwards, so the
     * RecyclerView's layout manager and adapter are attached only once.
     */
    var clockAdapter:ClockAdapter? = null
    // Prevents opening several clock-in dialogs at the same time
    var isShowDialog:Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_clock_in)
        initNormalTitleBar()
        // initListener must run in onCreate because it creates clockModel, which loadData needs in
        // onResume.
        initListener()
    }

    /**
     * Reuses the base activity's ImmersionBar when it returns one, and otherwise creates one for
     * this activity; the final init applies the settings.
     */
    override fun initNormalTitleBar() {
        (getImmersionBar() ?: ImmersionBar.with(this)).run {
            statusBarColor(R.color.color_25eaff)
            navigationBarColor(R.color.color_25eaff)
            statusBarDarkFont(true)
            navigationBarDarkIcon(true)
            autoDarkModeEnable(true)
            autoStatusBarDarkModeEnable(true,0.2f)
            autoNavigationBarDarkModeEnable(true, 0.2f)
            fitsSystemWindows(true)
        }.init()
    }

    /**
     * Fetching on every resume keeps the list current after the user returns from another screen.
     */
    override fun onResume() {
        super.onResume()
        loadData()
    }

    override fun loadData() {
        clockModel.getClockInfo()
    }

    override fun initListener() {
        clockModel = ViewModelProvider(this)[ClockModel::class.java]
        // A null value, which the model posts on failure, leaves the screen as it was.
        clockModel.clockData.observe(this){
            if(it != null){
                findViewById<TextView>(R.id.tv_clock_days).setText(it.clockInNum.toString())
                // Caps the first number at the target, e.g. wateringNum 5 with clockInNeed 3 shows
                // "3/3", while 2 with 3 shows "2/3".
                val progress = if(it.wateringNum < it.clockInNeed) String.format("%s/%s",it.wateringNum,it.clockInNeed) else String.format("%s/%s",it.clockInNeed,it.clockInNeed)
                findViewById<TextView>(R.id.tv_clock_progress).setText(progress)
                // Both a null and an empty list show the empty-state text.
                if(it.clockInList.isNullOrEmpty()){
                    findViewById<TextView>(R.id.tv_empty).visibility = View.VISIBLE
                }else{
                    findViewById<TextView>(R.id.tv_empty).visibility = View.GONE
                }
                if(clockAdapter != null){
                    clockAdapter!!.update(it.clockInNum,it.clockInList)
                }else{
                    clockAdapter = ClockAdapter(this,it.clockInNum,it.clockInList)
                    findViewById<RecyclerView>(R.id.rv_clock).layoutManager = LinearLayoutManager(this)
                    findViewById<RecyclerView>(R.id.rv_clock).adapter = clockAdapter
                }
            }
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }

    /**
     * Keeps the activity so row taps can call clockIn; one clockedNum is shared by every row and
     * is compared with each row's own clockInNum.
     */
    class ClockAdapter(private var activity:ClockInActivity, private var clockedNum:Int, private var clockList: List<ClockInfoVo.ClockInListBean>?):RecyclerView.Adapter<NormalHolder>(){
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NormalHolder {
            val itemView = LayoutInflater.from(activity).inflate(R.layout.item_clock_normal,parent,false)
            return NormalHolder(itemView)
        }

        override fun onBindViewHolder(holder: NormalHolder, position: Int) {
            // getItemCount returns 0 for a null list, so binding only happens when the list is
            // non-null.
            clockList!![position].let {
                holder.clock_title.setText(it.title)
                holder.clock_money.setText(it.rmb.toString()+"元")
                // Status values other than -1, 0 and 2 set no image here.
                when(it.status){
                    -1-> holder.iv_clock_state.setImageResource(R.mipmap.clock_state_un)
                    0-> holder.iv_clock_state.setImageResource(R.mipmap.clock_state_ing)
                    2-> holder.iv_clock_state.setImageResource(R.mipmap.clock_state_ed)
                }
                // The bar's maximum is the row's target, and the bar is filled to the smaller of
                // clockedNum and that target. With clockedNum 7 and a target of 5, the bar shows 5
                // and the text "7/5". With clockedNum 3, the bar shows 3 and the text "3/5". A
                // target of 0 empties the bar and hides the text.
                holder.progress_bar.max = it.clockInNum
                if(it.clockInNum == 0){
                    holder.progress_bar.setProgress(0)
                    holder.tv_progress_num.visibility = View.GONE

                }else{
                    holder.tv_progress_num.visibility = View.VISIBLE
                    if(clockedNum > it.clockInNum){
                        holder.progress_bar.setProgress(it.clockInNum)
                    }else{
                        holder.progress_bar.setProgress(clockedNum)
                    }
                    holder.tv_progress_num.setText(String.format("%s/%s",clockedNum,it.clockInNum))
                }
                // Rows with status 2 ignore taps; all other rows start a clock-in.
                holder.itemView.setOnClickListener { _ ->
                    if(it.status != 2){
                        activity.clockIn(it)
                    }
                }
            }

        }

        override fun getItemCount(): Int {
            return clockList?.size?:0
        }

        /**
         * Replaces both the count and the list, then redraws all rows.
         */
        fun update(clockedNum:Int, clockList: List<ClockInfoVo.ClockInListBean>?){
            this.clockedNum = clockedNum
            this.clockList = clockList
            notifyDataSetChanged()
        }
    }

    /**
     * Looks up each row's views once, when the holder is created, so binding only sets values.
     */
    open class NormalHolder(view:View):RecyclerView.ViewHolder(view){
        val clock_title = view.findViewById<TextView>(R.id.clock_title)
        val clock_money = view.findViewById<TextView>(R.id.clock_money)
        /**
         * This id comes from com.dallevel.shanhu.R rather than the app's own R.
         */
        val progress_bar = view.findViewById<ProgressBar>(com.dallevel.shanhu.R.id.progress_bar)
        val tv_progress_num = view.findViewById<TextView>(R.id.tv_progress_num)
        val iv_clock_state = view.findViewById<ImageView>(R.id.iv_clock_state)
    }

    /**
     * The flag is set here and cleared by the dialog callbacks, so a second tap returns early
     * while a clock-in is in progress.
     */
    fun clockIn(info: ClockInfoVo.ClockInListBean){
        if(isShowDialog){
            return
        }
        isShowDialog = true
        // A null clockIsFriend sends the request at once; otherwise the tips dialog must be
        // confirmed first.
        if(info.clockIsFriend == null){
            val params = mutableMapOf<String,Any>()
            params["taskId"] = info.id.toString()
            // On success, the response text is shown in the success dialog, and the flag is
            // cleared when that dialog is dismissed or confirmed.
            RetrofitRequest.sendGetRequest("/redpacket/click/redpacket",params,object :Subscriber<String>(){
                override fun onResult(t: String) {
                    WithDrawSuccessDialog(this@ClockInActivity, t,object: WithDrawSuccessDialog.ClickWithDrawCallBack{
                        override fun clickDismiss() {
                            isShowDialog = false
                        }

                        override fun clickSucces() {
                            isShowDialog = false
                        }
                    }).show()
                    // Refreshes other listeners and fetches again so the counts and row states
                    // update.
                    BusManager.refreshClock()
                    loadData()
                }

                // A failure with a message shows it in the fail dialog and clears the flag when
                // that dialog closes; without a message, the flag is cleared at once.
                override fun onAfterFailure(resultCode: Int, msg: String?) {
                   if(msg != null){
                       WithDrawFailDialog(this@ClockInActivity, msg,object:WithDrawSuccessDialog.ClickWithDrawCallBack{
                           override fun clickDismiss() {
                               isShowDialog = false
                           }

                           override fun clickSucces() {
                               isShowDialog = false
                           }
                       }).show()
                   } else isShowDialog = false
                }
            })
        }else{
            // Confirming clears the flag before sending the request, so it stays clear while the
            // request is pending.
            WithDrawTipsDialog(this, info.clockIsFriend!!,object :WithDrawTipsDialog.ClickTixian{
                override fun clickTixian() {
                    isShowDialog = false
                    val params = mutableMapOf<String,Any>()
                    params["taskId"] = info.id.toString()
                    RetrofitRequest.sendGetRequest("/redpacket/click/redpacket",params,object :Subscriber<String>(){
                        override fun onResult(t: String) {
                            // These callbacks are empty because the flag was already cleared when
                            // the tips dialog was confirmed.
                            WithDrawSuccessDialog(this@ClockInActivity, t,object: WithDrawSuccessDialog.ClickWithDrawCallBack{
                                override fun clickDismiss() {
                                }

                                override fun clickSucces() {
                                }
                            }).show()
                            BusManager.refreshClock()
                            loadData()
                        }

                        override fun onAfterFailure(resultCode: Int, msg: String?) {
                            if(msg != null){
                                WithDrawFailDialog(this@ClockInActivity, msg,object:WithDrawSuccessDialog.ClickWithDrawCallBack{
                                    override fun clickDismiss() {
                                        isShowDialog = false
                                    }

                                    override fun clickSucces() {
                                        isShowDialog = false
                                    }
                                }).show()
                            }
                        }
                    })
                }

                // Closing the tips dialog without confirming releases the guard.
                override fun clickDismiss() {
                    isShowDialog = false
                }
            }).show()
        }
    }
}
