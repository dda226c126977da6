package app.zaldebex.player.ui

import android.content.Context
import com.bumptech.glide.Glide

/** Warms Glide's cache with the posters of the list on screen, so the grid draws them at once. */
object PosterPreloader {
    /** Starts a preload for each poster URL; blank or missing URLs are skipped. */
    fun preloadCurrentCategory(context: Context, urls: List<String?>) {
        val glide = Glide.with(context.applicationContext)
        urls.filterNot { it.isNullOrBlank() }.distinct().forEach { glide.load(it).preload() }
    }
}
