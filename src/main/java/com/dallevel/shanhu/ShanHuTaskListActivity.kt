/*
 * Shows a list of ad entries fetched through a bound service and reflects each entry's download
 * and install progress on its action button. onCreate reads the reward text, initListener builds
 * the adapter and wires the buttons, and only then does ShanHuUtils start and bind the service
 * with onAdCallBack. The service reports loaded lists to SHAdapter.upDate and per-entry state
 * changes to notifyState, while a finished install triggers a fresh list request. The adapter
 * keeps the current list plus the download URLs of entries that have reported state, and it
 * filters those URLs out of later lists.
 */
package com.dallevel.shanhu

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dallevel.shanhu.vo.CoralState
import com.dallevel.shanhu.vo._Coral
import com.zendera.module_base.base.BaseActivity
import com.zendera.module_base.utils.ToastUtils
import com.zendera.module_base.utils.glide.GlideLoadUtils
import com.tz.sdk.core.ad.ADError
import com.tz.sdk.core.engine.ADEngine
import com.tz.sdk.core.ui.ADContainer

import kotlinx.android.synthetic.main.activity_shanhu.*

class ShanHuTaskListActivity : BaseActivity() {
    private lateinit var shAdapter: SHAdapter
    // Set by getList and read by loadData to ignore requests within 1000 ms; starting at 0 lets
    // the first tap through.
    var lastListRequestTime: Long = 0
    private var shanhuReward: String? = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shanhu)
        shanhuReward = intent.getStringExtra("shanhuReward")
        initTitleBar()
        initListener()
        // Called after initListener because callbacks write to shAdapter, which must already be
        // assigned by then.
        ShanHuUtils.startService(this, onAdCallBack)
    }

    override fun initTitleBar() {
        val immersionBar = immersionBar
        immersionBar?.statusBarDarkFont(true)
        immersionBar?.fullScreen(false)
        immersionBar?.init()
    }

    override fun initListener() {
        val engine = ADEngine.getInstance(this)
        // 1：广告引擎初始化失败
        if (engine.state == 1) {
            ToastUtils.show("广告引擎初始化失败，请确认程序配置")
            finish()
            return
        }
        shAdapter = SHAdapter(this, null, shanhuReward)
        recyclerView.setLayoutManager(LinearLayoutManager(this))
        recyclerView.setAdapter(shAdapter)
        iv_close.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }
        })

        tv_change.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                loadData()
            }
        })
    }

    override fun loadData() {
        //限制点击 防止重复刷新数据
        if (System.currentTimeMillis() - lastListRequestTime < 1000) return
        getList()
    }

    //获取更多列表数据
    private fun getList() {
        // The time is stamped even when no service is bound yet, so an early tap still starts the
        // 1 s window.
        lastListRequestTime = System.currentTimeMillis()
        val shService = ShanHuUtils.shService
        // shService stays null until onServiceConnected runs, and until then a tap shows no dialog
        // and sends nothing.
        if (shService != null) {
            // The dialog is closed by onAdLoaded or onAdFailed.
            showLoadDialog(null, true)
            shService.getList()
        }
    }

    class SHAdapter constructor(
        val context: Activity,
        var adList: List<_Coral>?,
        var shanhuReward: String?
    ) : RecyclerView.Adapter<SHHolder>() {
        /**
         * Holds download URLs of entries that reported a state change, kept for the adapter's
         * lifetime, so those apps are not offered again after a refresh.
         */
        private val downloadList = ArrayList<String>()
        fun upDate(adList: List<_Coral>) {
            val list = ArrayList<_Coral>()
            // Example: if downloadList holds URL A, an incoming list of entries with URLs A and B
            // becomes just B.
            if (downloadList.isEmpty()) {
                list.addAll(adList)
            } else {
                for (bean in adList) {
                    if (!downloadList.contains(bean.coralAd.downloadUrl)) {
                        list.add(bean)
                    }
                }
            }
            this.adList = list
            notifyDataSetChanged()
        }

        fun notifyState(coral: _Coral) {
            // Runs the lookup and the row updates on the UI thread, where adapter changes must
            // happen.
            context.runOnUiThread {
                val id = coral.coralAd.id
                if (id == null || id.isEmpty()) return@runOnUiThread
                if (coral.coralAd.downloadUrl.isNotEmpty()) downloadList.add(coral.coralAd.downloadUrl)
                val size = adList!!.size
                // Rows are matched by ad id, and every row with that id gets the new state and is
                // redrawn.
                for (i in 0 until size) {

                    if (adList!![i].coralAd.id == coral.coralAd.id) {
                        adList!![i].state = coral.state
                        notifyItemChanged(i)
                    }
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SHHolder {
            val view = LayoutInflater.from(context)
                .inflate(R.layout.item_shahu, parent, false)
            return SHHolder(view)
        }

        override fun onBindViewHolder(holder: SHHolder, position: Int) {
            holder.setIsRecyclable(false)
            //获取自定义广告数据
            val coral = adList!![position]
            val coralAd = coral.coralAd
            holder.tv_title.text = coralAd.title
            holder.tv_desc.text = coralAd.description
            //绑定广告视图数据 (once per view: a row redrawn after a state change is a new view)
            if (holder.adContainer.tag !== coralAd) {
                holder.adContainer.setAdModel(coralAd)
                holder.adContainer.tag = coralAd
            }
            GlideLoadUtils.getInstance().glideLoadAll(context, coralAd.icon, holder.iv_icon)
            // The else branch leaves the button text unchanged.
            when (coral.state!!) {
                CoralState.Defalut -> holder.tv_cta.text =
                    "+" + shanhuReward + "元"
                CoralState.Downloading -> holder.tv_cta.text = "下载中"
                CoralState.UnInstall -> holder.tv_cta.text = "点击安装"
                CoralState.Installed -> holder.tv_cta.text = "已下载"
                else -> {
                }
            }
            // An app already present on the device shows as downloaded, whatever the stored state
            // says.
            if (coralAd.isAppInstalled(context)) {
                holder.tv_cta.text = "已下载"
            }
            // Only Installed rows get a click action, and it does nothing when the package has no
            // launch intent.
            if (coral.state === CoralState.Installed) {
                // 打开已安装的应用
                holder.tv_cta.setOnClickListener {
                    val intent = context.packageManager.getLaunchIntentForPackage(coral.coralAd.packageName)
                    if (intent != null) {
                        context.startActivity(intent)
                    }
                }
            }
        }

        override fun getItemCount(): Int {
            return if (adList != null) adList!!.size else 0
        }
    }

    //绑定列表
    class SHHolder(view: View) : RecyclerView.ViewHolder(view) {
        val iv_icon: ImageView = view.findViewById(R.id.iv_icon)
        val tv_title: TextView = view.findViewById(R.id.tv_title)
        val tv_desc: TextView = view.findViewById(R.id.tv_desc)
        val tv_cta: TextView = view.findViewById(R.id.tv_cta)
        val adContainer: ADContainer = view.findViewById(R.id.ad_container)
    }

    // Routes service events: lists replace the adapter data, state events update matching rows,
    // and failures only close the loading dialog.
    private val onAdCallBack: OnAdCallBack = object : OnAdCallBack {
        override fun onAdLoaded(list: ArrayList<_Coral>) {
            dismissLoadDialog()
            shAdapter.upDate(list)
        }

        override fun onAppDownloading(coral: _Coral) {
            shAdapter.notifyState(coral)
        }

        override fun onAppDownloaded(coral: _Coral) {
            shAdapter.notifyState(coral)
        }

        override fun onAppInstalled(coral: _Coral) {
            // An install is handled by refetching the list rather than by updating the row, so the
            // new list passes through upDate's URL filter.
            getList()
        }

        override fun onAppActivated(coral: _Coral) {
            shAdapter.notifyState(coral)
        }

        override fun onAdFailed(adError: ADError?) {
            dismissLoadDialog()
        }
    }
}
