/*
 * Shows the invite page. On each resume, the activity asks InviteModel for page info. An observer
 * registered in initListener then fills in earnings, contribution figures, the master card and an
 * off-screen share poster from each emitted value. The poster data kept in showInvitePage enables
 * the share button, which loads a cached background drawable, renders the poster layout to a
 * bitmap in toShare and sends it to WeChat through UMShareHelper. getResources and
 * onConfigurationChanged reset any non-default font scale, and SmallHeaderAdapter binds head image
 * URLs into small circular image views.
 */
package com.dranero.happyfruitb.ui.invite

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.request.RequestOptions
import com.dallevel.module_base.utils.glide.cache.GlideCache
import com.dranero.happyfruitb.R
import com.dranero.happyfruitb.ui.invite.dialog.InviteCodeDialog
import com.dranero.happyfruitb.ui.invite.dialog.InviteExplainDialog
import com.dranero.happyfruitb.ui.web.FullWebViewActivity
import com.zendera.module_base.base.BaseActivity
import com.zendera.module_base.config.BaseConstants
import com.zendera.module_base.manager.user.UserManager
import com.zendera.module_base.third.listener.umeng.ShareContentType
import com.zendera.module_base.third.listener.umeng.ShareContentVo
import com.zendera.module_base.third.listener.umeng.UMShareHelper
import com.zendera.module_base.utils.AppUtils
import com.zendera.module_base.utils.LogUtils
import com.zendera.module_base.utils.ScreenUtils
import com.zendera.module_base.utils.ToastUtils
import com.zendera.module_base.utils.ViewUtils
import com.zendera.module_base.utils.glide.GlideLoadUtils
import com.zendera.module_base.view.CustomScrollView
import com.zendera.module_base.view.CustomTitleView
import com.zendera.module_base.view.StrokeTextView
import com.zendera.module_base.vo.ShowInvitePage
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * Screen logic runs in lifecycle order: the layout is set, then listeners and the LiveData
 * observer are attached once in onCreate, and data is requested again on every onResume.
 */
class InviteActivity : BaseActivity() {

    private var smallAdapter: SmallHeaderAdapter? = null

    /**
     * Scoped to this activity through ViewModelProvider, so the same InviteModel and its LiveData
     * survive configuration changes; lazy creation happens on first use, which is the observe call
     * in initListener.
     */
    private val inviteModel: InviteModel by lazy {
        ViewModelProvider(this).get(
            InviteModel::class.java
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before initTitleBar and initListener, because both look up views by id in this
        // layout.
        setContentView(R.layout.activity_invite)
        initTitleBar()
        initListener()
    }

    // 防止字体随着系统字体的变化而变化
    override fun onConfigurationChanged(newConfig: Configuration) {
        // Reading resources runs the getResources override below for its side effect of resetting
        // the font scale; the returned value is discarded.
        if (newConfig.fontScale != 1f)
            resources

        super.onConfigurationChanged(newConfig)
    }

    // 防止字体随着系统字体的变化而变化
    override fun getResources(): Resources {
        // The same Resources object is changed in place and returned, so every caller sees the
        // reset configuration.
        val resources: Resources = super.getResources()
        if (resources.configuration.fontScale != 1f) {
            val newConfig = Configuration()
            // setToDefaults puts every field of the fresh Configuration at its default, fontScale
            // 1 included, and that whole configuration is what gets applied.
            newConfig.setToDefaults()
            resources.updateConfiguration(newConfig, resources.displayMetrics)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                createConfigurationContext(newConfig)
            } else {
                resources.updateConfiguration(newConfig, resources.displayMetrics)
            }
        }
        return resources
    }

    override fun onResume() {
        super.onResume()
        // Running the request here and not in onCreate refreshes the figures each time the user
        // returns from the record, wallet or benefit screens.
        loadData()
    }

    override fun loadData() {
        inviteModel.getInvitePageInfo()
    }

    /**
     * Set only by the observer when the response carries poster data; the share button does
     * nothing while it is null, and a later response without poster data keeps the previous value.
     */
    internal var showInvitePage: ShowInvitePage? = null

    fun toShare(resource: Drawable) {
        // The drawable is set before the capture below, so the rendered bitmap includes the
        // background.
        val shareBackground = findViewById<ImageView>(R.id.iv_share_bg)
        shareBackground.setImageDrawable(resource)
        // Captures the whole poster layout, with name, code, avatar and QR already filled by the
        // observer, into a single image.
        val bitmap = ViewUtils.view2Bitmap(findViewById<RelativeLayout>(R.id.rl_act_invitePoster_share))
        bitmap?.let { it ->
            val vo = ShareContentVo().apply {
                shareContentType =
                    ShareContentType.WORD_IMAGE
                title = "开心水果店"
                bitmapImage = it
                iconSource = R.mipmap.ic_logo
            }
            // The loading dialog opened by the share button is closed in onResult, onError and
            // onCancel, so every finishing callback releases it; onStart only logs.
            UMShareHelper.getInstance()
                .shareContent(this, SHARE_MEDIA.WEIXIN, vo, object : UMShareListener {
                    override fun onStart(p0: SHARE_MEDIA?) {
                        LogUtils.d(TAG, "分享onStart")
                    }

                    override fun onResult(p0: SHARE_MEDIA?) {
                        LogUtils.d(TAG, "分享onResult")
                        dismissLoadDialog()
                    }

                    override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
                        LogUtils.d(TAG, "分享onError")
                        dismissLoadDialog()
                    }

                    override fun onCancel(p0: SHARE_MEDIA?) {
                        LogUtils.d(TAG, "分享onCancel")
                        dismissLoadDialog()
                    }
                })


        } ?: let {
            // When no bitmap could be made, the user gets a failure toast and the loading dialog
            // is closed here, since no share callback will run.
            ToastUtils.show("分享失败")
            dismissLoadDialog()
        }

    }

    override fun initListener() {
        findViewById<TextView>(R.id.tv_wfgz).setOnClickListener {
            FullWebViewActivity.open(this, BaseConstants.PLAY_RULER)
        }

        findViewById<CustomTitleView>(R.id.customTitleView).rightText.setOnClickListener {
            FullWebViewActivity.open(this, BaseConstants.INVITE_RULER)
        }

        findViewById<ImageView>(R.id.right_jiantou).setOnClickListener {
            startActivity(Intent(this@InviteActivity, InviteRecordActivity::class.java))
        }

        // 赚水佣
        findViewById<TextView>(R.id.tv_tips_zsy).setOnClickListener {
            // The three tip labels open the same dialog type and differ only in the index passed
            // in: 0, 1 and 2.
            val explainDialog = InviteExplainDialog(0, this)
            explainDialog.show()
        }

        // 徒弟贡献
        findViewById<TextView>(R.id.tv_tips_tudi).setOnClickListener {
            val explainDialog = InviteExplainDialog(1, this)
            explainDialog.show()
        }

        // 徒孙贡献
        findViewById<TextView>(R.id.tv_tips_tusun).setOnClickListener {
            val explainDialog = InviteExplainDialog(2, this)
            explainDialog.show()
        }

        // 提现
        findViewById<ImageView>(R.id.invite_tx_btn).setOnClickListener {
            startActivity(Intent(this@InviteActivity, InviteWalletActivity::class.java))
        }

        // 收益明细
        findViewById<TextView>(R.id.tv_symx).setOnClickListener {
            startActivity(Intent(this@InviteActivity, InviteBenefitActivity::class.java))
        }

        // 立即分享
        findViewById<StrokeTextView>(R.id.tv_invite_btn).setOnClickListener {
            // Tapping before the first response with poster data has arrived has no effect,
            // because showInvitePage is still null.
            showInvitePage?.let {
                if (AppUtils.isWxInstall(applicationContext)) {
                    showLoadDialog("正在分享", false)
                    // The dialog is not cancelable while the cached background loads; toShare runs
                    // from the load callback with the drawable.
                    GlideCache.loadDrawable(this@InviteActivity, "invite_share_bg"){drawable -> toShare(drawable)}
                } else {
                    dismissLoadDialog()
                    ToastUtils.show("请先安装微信")
                }
            }


        }

        // Runs for every value the model emits, including each reload from onResume or from the
        // invite code dialog, so every view is set again on each emission.
        inviteModel.invitePagerInfo.observe(this, Observer {invitePageInfo ->
            invitePageInfo?.let { info ->
                findViewById<TextView>(R.id.tv_my_invitation_code).text =
                    "我的邀请码：${UserManager.getUserInfo()?.invitationCode}"

                // Shrinks the amount for long strings: "12345.67" has 8 characters and gets 17sp,
                // "123.45" has 6 and gets 20sp, and "1.00" keeps the layout size. No branch
                // restores the size afterwards.
                if (info.inviteRmb.length > 6) {
                    findViewById<TextView>(R.id.invite_money).setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
                } else if (info.inviteRmb.length > 4) {
                    findViewById<TextView>(R.id.invite_money).setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
                }
                findViewById<TextView>(R.id.invite_money).text = "${info.inviteRmb}元"
                findViewById<TextView>(R.id.tv_dqzsr).text = info.inviteRmbTotal
                findViewById<TextView>(R.id.tv_ljnsy).text = info.expectedAnnualIncome

                // If any one of the three figures is longer than 4 characters, all three are set
                // to 24sp, so they stay the same size as each other.
                if (info.todayIncome.length > 4 || info.apprenticeContribution.length > 4 || info.grandsonContribution.length > 4) {
                    findViewById<TextView>(R.id.tv_zsy).setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f)
                    findViewById<TextView>(R.id.tv_tdgx).setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f)
                    findViewById<TextView>(R.id.tv_tsgx).setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f)
                }

                findViewById<TextView>(R.id.tv_zsy).text = info.todayIncome
                findViewById<TextView>(R.id.tv_tdgx).text = info.apprenticeContribution
                findViewById<TextView>(R.id.tv_tsgx).text = info.grandsonContribution
                findViewById<TextView>(R.id.tv_zyhy).text = info.friendsCount.toString()

                // The listener is replaced on each emission, so it always checks the latest info.
                // It opens the invite code dialog only when there is no master (id 0 or below) and
                // the server flag is 1.
                findViewById<RelativeLayout>(R.id.rl_shifu_card).setOnClickListener {
                    if (info.masterWorkerUserId <= 0 && info.ifShowInviteCode == 1) {
                        val codeDialog = InviteCodeDialog(
                            this@InviteActivity
                        ) {
                            // Reloads the page so the master card reflects the code just entered.
                            loadData()
                        }
                        codeDialog.show()
                    }
                }

                // The card has three states: a full card when a master exists; a card with the
                // code and earnings lines hidden when there is no master but the flag is 1; and no
                // card at all otherwise.
                if (info.masterWorkerUserId > 0) {
                    findViewById<TextView>(R.id.tv_shifu).text = "我的师傅"
                    findViewById<TextView>(R.id.tv_shifu_name).text = info.masterWorkerName
                    findViewById<TextView>(R.id.tv_shifu_id).text = String.format("邀请码:%s", info.masterWorkerInvitationCode)
                    findViewById<TextView>(R.id.tv_yizhuan).text = Html.fromHtml("<font color=#8C5624>已赚</font>" +
                            "<font color=#FF2F00><b>" + info.masterWorkerRmb + "</b></font>" +
                            "<font color=#FF2F00>元</font>")
                    GlideLoadUtils.getInstance().glideLoadImgCircle(this@InviteActivity, info.masterWorkerHeadImg, findViewById<ImageView>(R.id.iv_shifu_head),
                            RequestOptions().error(R.mipmap.ic_default_user_headphoto)
                    )
                    findViewById<RelativeLayout>(R.id.rl_shifu_card).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_shifu_id).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_yizhuan).visibility = View.VISIBLE
                } else {
                    if (info.ifShowInviteCode == 1) {
                        findViewById<RelativeLayout>(R.id.rl_shifu_card).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_shifu_id).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_yizhuan).visibility = View.GONE
                    } else {
                        findViewById<RelativeLayout>(R.id.rl_shifu_card).visibility = View.GONE
                    }
                }

                // Fills the hidden poster that toShare captures; the QR image is generated locally
                // from arCode.
                info.showInvitePage?.let {page->
                    showInvitePage = page
                    findViewById<TextView>(R.id.tv_act_invitePoster_name).text = page.nickName
                    findViewById<TextView>(R.id.tv_act_invitePoster_code).text = page.invitationCode
                    GlideLoadUtils.getInstance().glideLoadImgCircle(this@InviteActivity, page.headImg, findViewById<ImageView>(R.id.iv_act_invitePoster_icon),
                            RequestOptions().error(R.mipmap.ic_default_user_headphoto))
                    ViewUtils.createQRcodeImage(findViewById<ImageView>(R.id.iv_act_invitePoster_qr), page.arCode)
                }
            }
        })
    // The title background fades in over the first barHeight pixels of scroll. With barHeight 80,
    // scrollY = 40 gives alpha 0.5, scrollY ≥ 80 gives 1, and scrollY ≤ 0 gives 0. When barHeight is
    // 0, any scrollY > 0 goes straight to 1, so there is no division by zero.
    val barHeight = findViewById<CustomTitleView>(R.id.customTitleView).fitStateBarHeight()
    findViewById<CustomScrollView>(R.id.scrollView).addOnScrollChangedListener { scrollY ->
        LogUtils.d("xxxx", scrollY.toString())
        if (scrollY > 0) {
            if ( scrollY < barHeight) {
                findViewById<CustomTitleView>(R.id.customTitleView).setBackgroundAlpha(scrollY.toFloat() / barHeight)
            }else{
                findViewById<CustomTitleView>(R.id.customTitleView).setBackgroundAlpha(1f)
            }
        } else {
            findViewById<CustomTitleView>(R.id.customTitleView).setBackgroundAlpha(0f)
        }
    }

    // 复制邀请码
    findViewById<TextView>(R.id.tv_copy_invitation_code).setOnClickListener {
        // Copies only when both the user info and its invitation code are non-null; otherwise the
        // tap does nothing and shows no toast.
        UserManager.getUserInfo()?.invitationCode?.let {
            copyText(it)
        }
    }
}




// 复制
fun copyText(text: String) {
    // Setting text on the clipboard manager replaces the current clip with this plain text before
    // the confirmation toast.
    val cm = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
    cm.text = text
    ToastUtils.show("复制成功")
}

/**
 * Shows one small circular head image per URL in headList, with the default head photo shown when
 * loading fails.
 */
class SmallHeaderAdapter(
    private val context: Context,
    private var headList: List<String>
) : androidx.recyclerview.widget.RecyclerView.Adapter<SmallHolder>() {

    fun update(headList: List<String>) {
        // Replaces the whole list and redraws every item, with no per-item diffing.
        this.headList = headList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SmallHolder {
        // Item views are created in code rather than inflated; onBindViewHolder relies on this
        // when it casts itemView to ImageView.
        return SmallHolder(ImageView(context))
    }

    override fun onBindViewHolder(holder: SmallHolder, position: Int) {
        val size = ScreenUtils.dip2px(context, 30f)
        // Square layout params are set on every bind, converting 30dp to pixels for the current
        // screen.
        holder.itemView.layoutParams = ViewGroup.LayoutParams(size, size)

        GlideLoadUtils.getInstance().glideLoadImgCircle(context, headList[position], holder.itemView as ImageView,
                RequestOptions().error(R.mipmap.ic_default_user_headphoto)
        )
    }

    override fun getItemCount(): Int {
        return headList.size
    }
}

/**
 * Holds only the ImageView made in onCreateViewHolder; there are no extra view references.
 */
class SmallHolder(view: ImageView) : androidx.recyclerview.widget.RecyclerView.ViewHolder(view)
}
