/*
 * Shows a RecyclerView list of coral ads. Each row has an icon, a title, a description and a
 * call-to-action label chosen from the ad's CoralState. `notifyState` runs on the UI thread
 * through the Activity. It records the ad's download URL and copies the new state onto every row
 * with the same ad id. `upDate` later uses those recorded URLs to drop already-downloaded ads from
 * a fresh list. `onBindViewHolder` binds the ad model to the row's ADContainer only once per ad
 * object, and for installed ads turns the label into a launcher for the app.
 */
package com.dallevel.shanhu

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dallevel.shanhu.vo.CoralState
import com.dallevel.shanhu.vo._Coral
import com.zendera.module_base.BaseManager
import com.zendera.module_base.downloader.CommonUtils
import com.zendera.module_base.utils.ToastUtils
import com.zendera.module_base.utils.glide.GlideLoadUtils
import com.tz.sdk.core.ui.ADContainer

/**
 * `adList` is the very MutableList passed in, and `upDate` clears and refills that same instance,
 * so any caller holding it sees the changes.
 */
class SHAdapter(val context: Activity, var adList:MutableList<_Coral>):
    RecyclerView.Adapter<SHAdapter.SHHolder>() {
    //下载过的广告下载地址
    private val downloadList = arrayListOf<String>()
    var btnDes = "立即领取"
    /**
     * Example: if downloadList holds URL "a" and the new ads have URLs "a" and "b", only the "b"
     * ad is kept.
     */
    fun upDate(adList:List<_Coral>) {
        // The filtered copy is built before `this.adList` is cleared, so passing the adapter's own
        // list as the argument does not empty it.
        val newAdList = arrayListOf<_Coral>()
        if (downloadList.isEmpty()) {
            newAdList.addAll(adList)
        } else {
            //再次获取的广告过滤掉已经下载过的广告
            for (coral in  adList) {
                if (!downloadList.contains(coral.coralAd.downloadUrl)) {
                    newAdList.add(coral)
                }
            }
        }
        this.adList.clear()
        this.adList.addAll(newAdList)
        notifyDataSetChanged()
        notifyItemRangeChanged(0,this.adList.size)
    }

    /**
     * Called with a freshly built _Coral carrying the new state; only its id, download URL and
     * state are used.
     */
    fun notifyState(coral: _Coral){
        context.runOnUiThread {
            if (coral.coralAd.id.isNullOrEmpty()) {
                return@runOnUiThread
            }
            //下载的添加到下载list =》去重
            if (coral.coralAd.downloadUrl.isNotEmpty()) {
                // Every call with a non-empty URL appends it, so one URL can appear several times;
                // `contains` in upDate still matches it.
                downloadList.add(coral.coralAd.downloadUrl)
            }
            val count = adList.size
            // There is no break, so every row sharing the id gets the new state and is redrawn.
            for (i in 0 until count) {
                if (adList[i].coralAd.id == coral.coralAd.id) {
                    adList[i].state = coral.state
                    notifyItemChanged(i)
                }
            }
        }
    }

    /**
     * The row's views are looked up once, when the holder is created from item_shahu.
     */
    class SHHolder(view:View):RecyclerView.ViewHolder(view) {
        val iv_icon: ImageView = view.findViewById(R.id.iv_icon)
        val tv_title: TextView = view.findViewById(R.id.tv_title)
        val tv_desc: TextView = view.findViewById(R.id.tv_desc)
        val tv_cta: TextView = view.findViewById(R.id.tv_cta)
        val adContainer: ADContainer = view.findViewById(R.id.ad_container)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SHHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_shahu,parent,false)
        return SHHolder(view)
    }
    override fun onBindViewHolder(holder: SHHolder, position: Int) {
        // A holder keeps the ad it was bound to, so it is kept out of the recycled pool.
        holder.setIsRecyclable(false)
        val coral =  adList[position]
        val coralAd = coral.coralAd
        holder.tv_title.text = coralAd.title
        holder.tv_desc.text = coralAd.description
        //如果广告没有绑定过这个view 绑定一次，重复bind会导致点击没反应（重绘的行是新的view）
        if (holder.adContainer.tag !== coralAd){
            holder.adContainer.setAdModel(coralAd)
            holder.adContainer.tag = coralAd
        }
        // The suffix check is case-sensitive, so an icon ending in ".GIF" goes through the static
        // image loader.
        if(coralAd.icon.endsWith(".gif")){
            GlideLoadUtils.getInstance().glideLoadGif(context,coralAd.icon,holder.iv_icon)
        }else{
            GlideLoadUtils.getInstance().glideLoadImg(context,coralAd.icon,holder.iv_icon)
        }
        //根据状态设置按钮
        when(coral.state!!){
            CoralState.Defalut->{
                holder.tv_cta.text = btnDes
                // Only the default state sets a background; the other states leave whatever
                // background the label already has.
                holder.tv_cta.background = context.resources.getDrawable(R.mipmap.shanhu_task_btn_default)
            }
            CoralState.Downloading->{
                holder.tv_cta.text = "下载中"
            }
            CoralState.UnInstall->{
                holder.tv_cta.text = "点击安装"
            }
            CoralState.Installed->{
                holder.tv_cta.text = "已下载"
            }
        }
        //应用已安装时显示已下载
        if(coralAd.isAppInstalled(context)){
            holder.tv_cta.text = "已下载"
        }
        //已安装 点击 打开app
        if (coral.state == CoralState.Installed){
            // The listener is only attached for Installed.
            holder.tv_cta.setOnClickListener {
                val packageName = coral.packageName
                if (!packageName.isNullOrEmpty()){
                    // Opens the app by the package name carried on the _Coral; an empty name only
                    // produces a debug toast.
                    CommonUtils.openApp(BaseManager.getApplicationContext(),coral.packageName)
                    ToastUtils.showCenterToast("试玩5秒可领取奖励")
                }else{
                    ToastUtils.debugShow("需要查找包")
                }
            }
        }
    }
    override fun getItemCount(): Int {
        return adList.size
    }
}
