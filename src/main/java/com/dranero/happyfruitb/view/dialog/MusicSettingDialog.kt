/*
 * Lets the player switch music and sound effects on or off, stored as the strings "1" for on and
 * "0" for off through MultiChannelSharedUtil. On create it reads both values and shows the
 * matching open or close icon. Each click then flips the local copy, swaps the icon and writes the
 * new value back straight away, so nothing waits for the dialog to close.
 */
package com.dranero.happyfruitb.view.dialog

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.dranero.happyfruitb.R
import com.zendera.module_base.utils.MultiChannelSharedUtil
import kotlinx.android.synthetic.main.dialog_setting_music.*

class MusicSettingDialog(val activity:FragmentActivity):Dialog(activity,R.style.CustomDialog) {
    // These keys are used for both the reads and the writes below, so renaming one leaves the
    // value saved under the old key behind.
    val KEY_MUSIC="key_music_on_off"
    val KEY_EFFECTS="key_effects_on_off"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_setting_music)
        val window = window
        if (window != null) {
            window.setDimAmount(0.9f)
        }
        setCanceledOnTouchOutside(false)
        // A missing value defaults to "1", so both switches start on; any stored value other than
        // "1" is treated as off.
        var music=MultiChannelSharedUtil.getParam(getContext(),KEY_MUSIC,"1") as String
        var effects=MultiChannelSharedUtil.getParam(getContext(),KEY_EFFECTS,"1") as String
        if (TextUtils.equals("1",music)){
            iv_music.setImageResource(R.mipmap.music_setting_open)
        }else {
            iv_music.setImageResource(R.mipmap.music_setting_close)
        }
        if (TextUtils.equals("1",effects)){
            iv_effects.setImageResource(R.mipmap.music_setting_open)
        }else {
            iv_effects.setImageResource(R.mipmap.music_setting_close)
        }

        iv_music.setOnClickListener {
            // The click flips the captured local var, not a fresh read, so repeated clicks go "1"
            // → "0" → "1", each one saved.
            if (TextUtils.equals("1",music)){
                music="0"
                iv_music.setImageResource(R.mipmap.music_setting_close)
            }else{
                music="1"
                iv_music.setImageResource(R.mipmap.music_setting_open)
            }
            MultiChannelSharedUtil.setParam(getContext(),KEY_MUSIC,music)
        }
        iv_effects.setOnClickListener {
            if (TextUtils.equals("1",effects)){
                effects="0"
                iv_effects.setImageResource(R.mipmap.music_setting_close)
            }else{
                effects="1"
                iv_effects.setImageResource(R.mipmap.music_setting_open)
            }
            MultiChannelSharedUtil.setParam(getContext(),KEY_EFFECTS,effects)
        }
        iv_close.setOnClickListener { dismiss() }
    }
}
