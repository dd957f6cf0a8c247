/*
 * Maps fixed string keys to remote image addresses and loads those images through Glide with full
 * disk caching. cache() fills the shared map, and every load method looks its key up there, so
 * cache() must run before a key resolves. Until then the lookup yields null and Glide is handed a
 * null model. Results go either straight into an ImageView or to a callback as a Drawable.
 */
package com.dallevel.module_base.utils.glide.cache

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

object GlideCache {

    private var cacheMaps = HashMap<String, String>()
    /**
     * DiskCacheStrategy.ALL keeps both the fetched source data and the decoded, transformed result
     * on disk, so repeat loads of the same address can skip the network.
     */
    private val requestOptions: RequestOptions =
        RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)

    const val FLY_GIF = "gly_gif";
    const val SCORE_SHARE_BG = "score_share_bg";
    const val GAME_LOAD_BG = "game_load_bg";
    const val INVITE_SHARE_BG = "invite_share_bg";
    const val DAILY_BG = "daily_bg";
    const val AD_LIGHT = "ad_light";
    const val DAILY_SCROLL_BG = "daily_scroll_bg"
    const val AD_DEFAULT_IMG = "ad_default_img"
    //加载ImageView 资源
    fun loadImg(context: Context, key: String, imageView: ImageView) {
        Glide.with(context)
            .applyDefaultRequestOptions(requestOptions)
            .load(cacheMaps[key])
            .into(imageView);
    }

    //加载Drawable
    fun loadDrawable(context: Context, key: String, loadBack: (Drawable) -> Unit) {
        Glide.with(context)
            .applyDefaultRequestOptions(requestOptions)
            .asBitmap()
            .load(cacheMaps[key])
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    loadBack(BitmapDrawable(context.resources, resource))
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }
            });
    }

    //加载Drawable
    fun loadDrawable(
        context: Context,
        key: String,
        width: Int,
        height: Int,
        loadBack: (Drawable) -> Unit
    ) {
        Glide.with(context)
            .applyDefaultRequestOptions(requestOptions)
            .load(cacheMaps[key])
            .into(object : CustomTarget<Drawable>(width, height) {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    loadBack(resource)
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }
            });
    }

    private fun saveCacheList() {

    }


    private fun getCacheList() {

    }

    private fun preCache(context: Context) {
        // Starts a background preload for each stored address so later loads can find it in
        // Glide's caches.
        for (url in cacheMaps.values) {
            Glide.with(context)
                .applyDefaultRequestOptions(requestOptions)
                .load(url)
                .preload()
        }
    }

    fun cache(context: Context) {
        initCacheListDefault();
    }

    private fun initCacheListDefault() {
        // put replaces any earlier value for a key, so calling cache() repeatedly leaves the same
        // entries.
        cacheMaps.put(FLY_GIF, "https://media.example/task/1616483882332.gif");
        cacheMaps.put(
            SCORE_SHARE_BG,
            "https://media.example/task/1616738509340.png"
        );
        cacheMaps.put(GAME_LOAD_BG, "https://media.example/task/1619429420133.png");
        cacheMaps.put(INVITE_SHARE_BG, "https://media.example/task/1622444511767.png");
        cacheMaps.put(DAILY_BG, "https://media.example/task/1606731308188.png");
        cacheMaps.put(AD_LIGHT, "https://media.example/task/1606731444064.png");
        cacheMaps.put(AD_DEFAULT_IMG, "https://media.example/task/1618385614623.png");
        cacheMaps.put(
            DAILY_SCROLL_BG,
            "https://media.example/task/1606731577347.png"
        );
    }
}
