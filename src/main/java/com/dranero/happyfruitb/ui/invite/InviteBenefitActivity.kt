/*
 * Shows the user's list of benefit records. When created, the activity asks InviteModel for the
 * list and observes the model's benefitList LiveData. Each value either shows the empty-state
 * layout or fills the RecyclerView with a BenefitAdapter, which binds each BenefitVo into a
 * BenefitHolder row with alternating backgrounds. The ViewModel comes from ViewModelProvider, so
 * it is scoped to this activity.
 */
package com.dranero.happyfruitb.ui.invite

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dranero.happyfruitb.R
import com.dranero.happyfruitb.ui.invite.vo.BenefitVo
import com.zendera.module_base.base.BaseActivity

class InviteBenefitActivity : BaseActivity() {

    /**
     * Created on first access, which happens in initListener during onCreate.
     */
    private val inviteModel by lazy { ViewModelProvider(this).get(InviteModel::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invite_benefit)

        initNormalTitleBar()
        // The observer is registered before loadData starts the request, and the list posted by
        // the request's callback reaches this screen through it.
        initListener()

        loadData()
    }

    override fun loadData() {
        inviteModel.getBenefitList()
    }

    override fun initListener() {
        inviteModel.benefitList.observe(this, Observer {
            // A null value, which the model posts when the request fails, is treated the same as
            // an empty list.
            if (it == null || it.isEmpty()) {
                findViewById<LinearLayout>(R.id.ll_invite_benefit_empty).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.ll_invite_benefit_empty).visibility = View.GONE
                // Each non-empty value installs a fresh layout manager and adapter rather than
                // updating the existing adapter's list.
                findViewById<RecyclerView>(R.id.recycler_benefit).layoutManager = LinearLayoutManager(this)
                findViewById<RecyclerView>(R.id.recycler_benefit).adapter = BenefitAdapter(this,it)
            }
        })
    }


    class BenefitHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tv_date: TextView = view.findViewById(R.id.tv_date)
        val tv_tudi: TextView = view.findViewById(R.id.tv_tudi)
        val tv_tusun: TextView = view.findViewById(R.id.tv_tusun)
        val tv_total: TextView = view.findViewById(R.id.tv_total)
    }


    class BenefitAdapter(private val mContext: Context, var benefitList: List<BenefitVo>?) : RecyclerView.Adapter<BenefitHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BenefitHolder {
            return BenefitHolder(LayoutInflater.from(mContext).inflate(R.layout.item_benefit, parent, false))
        }

        override fun onBindViewHolder(holder: BenefitHolder, position: Int) {
            // Odd positions get the first color and even positions the second: position 0 uses
            // FFF1D7 and position 1 uses FCD5AD.
            if (position % 2 == 1) {
                holder.itemView.setBackgroundColor(Color.parseColor("#FCD5AD"))
            } else {
                holder.itemView.setBackgroundColor(Color.parseColor("#FFF1D7"))
            }
            // getItemCount reports 0 for a null list, so binding runs only after a non-null list
            // has been counted.
            val vo = benefitList!![position]
            holder.tv_date.text = vo.date
            holder.tv_total.text = vo.totalYield
            holder.tv_tudi.text = vo.discipleYield
            holder.tv_tusun.text = vo.discipleDiscipleYield
        }

        override fun getItemCount(): Int {
            return if (benefitList != null) benefitList!!.size else 0
        }

    }
}
