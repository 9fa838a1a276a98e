package com.bratatia.base.help

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.tencent.smtt.sdk.WebView
import java.io.File

/**
 * Finds and sets views under [contentView]; id 0 means the content view itself. Ids that are not
 * in the layout are skipped.
 */
class ViewHelper(val contentView: View) {

    val context: Context
        get() = contentView.context

    fun interface OnTextChanged {
        fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int)
    }

    fun interface OnAfterTextChanged {
        fun afterTextChanged(s: Editable)
    }

    private fun find(id: Int): View? = if (id == 0) contentView else contentView.findViewById(id)

    @Suppress("UNCHECKED_CAST")
    @JvmName("getView")
    fun <T : View> getView(id: Int): T = find(id) as T

    /** Kotlin callers without a type argument get this one (null when absent). */
    @JvmName("getViewOrNull")
    fun getView(id: Int): View? = find(id)

    fun setText(id: Int, text: CharSequence?) {
        (find(id) as TextView?)?.text = text
    }

    fun clearText(vararg ids: Int) = ids.forEach { setText(it, "") }

    fun getEditText(id: Int): String = (find(id) as TextView?)?.text?.toString() ?: ""

    fun setClick(id: Int, listener: View.OnClickListener?) {
        find(id)?.setOnClickListener(listener)
    }

    /** Kotlin block form: inside the block `it` stays the caller's own. */
    fun setClick(id: Int, action: () -> Unit) = setClick(id, View.OnClickListener { action() })

    fun setContentClick(listener: View.OnClickListener?) = contentView.setOnClickListener(listener)

    fun clearClick(vararg ids: Int) = ids.forEach { setClick(it, null) }

    /** GONE when not visible. */
    fun setVisible(visible: Boolean, vararg ids: Int) =
        ids.forEach { find(it)?.visibility = if (visible) View.VISIBLE else View.GONE }

    /** INVISIBLE when not visible. */
    fun setInVisible(visible: Boolean, vararg ids: Int) =
        ids.forEach { find(it)?.visibility = if (visible) View.VISIBLE else View.INVISIBLE }

    fun setSelect(selected: Boolean, vararg ids: Int) = ids.forEach { find(it)?.isSelected = selected }

    fun setEnable(enabled: Boolean, vararg ids: Int) = ids.forEach { find(it)?.isEnabled = enabled }

    fun isEnabled(id: Int): Boolean = find(id)?.isEnabled ?: false

    fun setAlpha(alpha: Float, vararg ids: Int) = ids.forEach { find(it)?.alpha = alpha }

    fun setWidth(id: Int, px: Int) {
        val view = find(id) ?: return
        val params = view.layoutParams ?: ViewGroup.LayoutParams(px, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.width = px
        view.layoutParams = params
    }

    fun setProgress(id: Int, progress: Int) {
        (find(id) as ProgressBar?)?.progress = progress
    }

    fun clearProgress(id: Int) = setProgress(id, 0)

    fun setImage(id: Int, url: String?) {
        val view = find(id) as ImageView? ?: return
        Glide.with(context).load(url).into(view)
    }

    /** Corners rounded by cornerRatio of the shorter side (0.5 = round). */
    fun setImage(id: Int, url: String?, cornerRatio: Float) {
        val view = find(id) as ImageView? ?: return
        Glide.with(context).load(url).asBitmap()
            .transform(CenterCrop(context), RoundTransform(context, cornerRatio)).into(view)
    }

    fun setImage(id: Int, res: Int) {
        (find(id) as ImageView?)?.setImageResource(res)
    }

    fun setImage(id: Int, file: File?) {
        val view = find(id) as ImageView? ?: return
        Glide.with(context).load(file).into(view)
    }

    fun clearImage(id: Int) {
        val view = find(id) as ImageView? ?: return
        Glide.clear(view)
        view.setImageDrawable(null)
    }

    fun setTextChangeListener(id: Int, onChanged: OnTextChanged?, after: OnAfterTextChanged?) {
        (find(id) as TextView?)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                onChanged?.onTextChanged(s, start, before, count)
            }

            override fun afterTextChanged(s: Editable) {
                after?.afterTextChanged(s)
            }
        })
    }

    fun postDelay(runnable: Runnable, delay: Long) {
        contentView.postDelayed(runnable, delay)
    }

    /** Under a translucent status bar the tool bar gets the status bar's height as top padding. */
    fun configDefaultToolBar(toolbarId: Int, activity: Activity?) {
        val bar = find(toolbarId) ?: return
        val flags = activity?.window?.attributes?.flags ?: return
        if (flags and WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS == 0) return
        val res = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        val top = if (res > 0) context.resources.getDimensionPixelSize(res) else 0
        bar.setPadding(bar.paddingLeft, top, bar.paddingRight, bar.paddingBottom)
    }

    fun inflateView(parent: ViewGroup, layout: Int, attach: Boolean): View =
        LayoutInflater.from(context).inflate(layout, parent, attach)

    fun setWebView(id: Int, url: String?) {
        (find(id) as WebView?)?.loadUrl(url)
    }

    private class RoundTransform(context: Context, private val ratio: Float) : BitmapTransformation(context) {
        override fun transform(pool: BitmapPool, source: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
            val result = pool.get(source.width, source.height, Bitmap.Config.ARGB_8888)
                ?: Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            paint.shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            val radius = Math.min(source.width, source.height) * ratio
            Canvas(result).drawRoundRect(RectF(0f, 0f, source.width.toFloat(), source.height.toFloat()), radius, radius, paint)
            return result
        }

        override fun getId(): String = "round$ratio"
    }
}
