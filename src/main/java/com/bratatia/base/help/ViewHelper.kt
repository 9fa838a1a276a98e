/*
 * Wraps one root view and looks up children by id on every call without caching, so each setter
 * works on the tree as it is now. Every setter uses a nullable lookup and does nothing when the id
 * is absent, and id 0 stands for the root itself. Image setters hand loading to Glide with the
 * root's context. The private Round transformation draws the bitmap through a shader into a
 * rounded rectangle.
 */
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

/** Views under [contentView] by id (0 = itself); absent ids are skipped. */
class ViewHelper(val contentView: View) {

    val context: Context
        get() = contentView.context

    /**
     * Single-method interfaces, so one lambda can stand for one TextWatcher callback;
     * setTextChangeListener accepts null for either.
     */
    fun interface OnTextChanged {
        fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int)
    }

    fun interface OnAfterTextChanged {
        fun afterTextChanged(s: Editable)
    }

    private fun find(id: Int): View? = if (id == 0) contentView else contentView.findViewById(id)

    /**
     * The nullable cast keeps a missing id harmless, but it throws if the view found is not a
     * TextView. EditText and Button pass because they extend TextView.
     */
    private fun text(id: Int) = find(id) as TextView?

    private fun image(id: Int) = find(id) as ImageView?

    @Suppress("UNCHECKED_CAST")
    @JvmName("getView")
    fun <T : View> getView(id: Int): T = find(id) as T

    /** For Kotlin calls without a type argument. */
    @JvmName("getViewOrNull")
    fun getView(id: Int): View? = find(id)

    fun setText(id: Int, text: CharSequence?) {
        text(id)?.text = text
    }

    /**
     * Sets an empty string rather than null, so every listed view ends up with non-null empty
     * text.
     */
    fun clearText(vararg ids: Int) = ids.forEach { setText(it, "") }

    /**
     * A missing id or null text gives an empty string, so callers never receive null.
     */
    fun getEditText(id: Int): String = text(id)?.text?.toString() ?: ""

    /**
     * Passing null removes the listener, which clearClick relies on; the view's clickable state is
     * left as it was.
     */
    fun setClick(id: Int, listener: View.OnClickListener?) {
        find(id)?.setOnClickListener(listener)
    }

    /** Kotlin block form: inside the block `it` stays the caller's own. */
    fun setClick(id: Int, action: () -> Unit) = setClick(id, View.OnClickListener { action() })

    fun setContentClick(listener: View.OnClickListener?) = contentView.setOnClickListener(listener)

    fun clearClick(vararg ids: Int) = ids.forEach { setClick(it, null) }

    /**
     * GONE removes the view from layout. setInVisible uses INVISIBLE instead, which keeps the
     * view's space.
     */
    fun setVisible(visible: Boolean, vararg ids: Int) =
        ids.forEach { find(it)?.visibility = if (visible) View.VISIBLE else View.GONE }

    fun setInVisible(visible: Boolean, vararg ids: Int) =
        ids.forEach { find(it)?.visibility = if (visible) View.VISIBLE else View.INVISIBLE }

    fun setSelect(selected: Boolean, vararg ids: Int) = ids.forEach { find(it)?.isSelected = selected }

    fun setEnable(enabled: Boolean, vararg ids: Int) = ids.forEach { find(it)?.isEnabled = enabled }

    /**
     * A missing id reads as disabled.
     */
    fun isEnabled(id: Int): Boolean = find(id)?.isEnabled ?: false

    fun setAlpha(alpha: Float, vararg ids: Int) = ids.forEach { find(it)?.alpha = alpha }

    fun setWidth(id: Int, px: Int) {
        val view = find(id) ?: return
        // A view that has no layout params yet gets a fresh set with WRAP_CONTENT height.
        val params = view.layoutParams ?: ViewGroup.LayoutParams(px, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.width = px
        // Reassigning the params, rather than only changing them, makes the view request a new
        // layout, so the new width is applied.
        view.layoutParams = params
    }

    /**
     * A missing id is skipped, but a view that is not a ProgressBar makes the cast throw.
     */
    fun setProgress(id: Int, progress: Int) {
        (find(id) as ProgressBar?)?.progress = progress
    }

    fun clearProgress(id: Int) = setProgress(id, 0)

    fun setImage(id: Int, url: String?) {
        image(id)?.let { Glide.with(context).load(url).into(it) }
    }

    /** Corners rounded by cornerRatio of the shorter side (0.5 = round). */
    fun setImage(id: Int, url: String?, cornerRatio: Float) {
        // CenterCrop runs first, so Round receives the cropped bitmap and takes its radius from
        // that size. For example, a 200x100 crop with cornerRatio 0.5 gives radius 50, a pill
        // shape; 0.5 on a square gives a circle.
        image(id)?.let {
            Glide.with(context).load(url).asBitmap().transform(CenterCrop(context), Round(context, cornerRatio)).into(it)
        }
    }

    fun setImage(id: Int, res: Int) {
        image(id)?.setImageResource(res)
    }

    fun setImage(id: Int, file: File?) {
        image(id)?.let { Glide.with(context).load(file).into(it) }
    }

    fun clearImage(id: Int) {
        image(id)?.let {
            // Clearing first cancels any pending Glide load into this view, so a late result
            // cannot overwrite the emptied image.
            Glide.clear(it)
            it.setImageDrawable(null)
        }
    }

    /**
     * Each call adds another watcher, so calling it twice for one id makes both sets of callbacks
     * fire.
     */
    fun setTextChangeListener(id: Int, onChanged: OnTextChanged?, after: OnAfterTextChanged?) {
        text(id)?.addTextChangedListener(object : TextWatcher {
            // TextWatcher requires this callback, but it is not forwarded.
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
        // The root view's handler runs the runnable on the UI thread after delay milliseconds.
        contentView.postDelayed(runnable, delay)
    }

    /** Under a translucent status bar the tool bar takes the bar's height as top padding. */
    fun configDefaultToolBar(toolbarId: Int, activity: Activity?) {
        // A null activity, window or attributes gives flags 0, which the next line treats as not
        // translucent.
        val flags = activity?.window?.attributes?.flags ?: 0
        // The infix and binds tighter than ==, so this tests (flags and FLAG_TRANSLUCENT_STATUS)
        // == 0 and returns when the status bar is not translucent.
        if (flags and WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS == 0) return
        val res = context.resources
        // The height comes from the platform dimen status_bar_height, looked up by name. Only top
        // padding is passed, so the toolbar's left, right and bottom padding become 0.
        find(toolbarId)?.setPadding(0, res.getDimensionPixelSize(res.getIdentifier("status_bar_height", "dimen", "android")), 0, 0)
    }

    /**
     * With attach true, LayoutInflater returns parent rather than the inflated root.
     */
    fun inflateView(parent: ViewGroup, layout: Int, attach: Boolean): View =
        LayoutInflater.from(context).inflate(layout, parent, attach)

    /**
     * Casts to the imported WebView class, so a platform android.webkit.WebView at that id makes
     * the cast throw.
     */
    fun setWebView(id: Int, url: String?) {
        (find(id) as WebView?)?.loadUrl(url)
    }

    /**
     * Ignores the pool and the outWidth and outHeight arguments; the result is a new ARGB_8888
     * bitmap the size of source.
     */
    private class Round(context: Context, private val ratio: Float) : BitmapTransformation(context) {
        override fun transform(pool: BitmapPool, source: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
            val result = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            // The shader paints source pixels at matching positions, so drawing the rounded
            // rectangle copies the image and leaves the corners transparent.
            paint.shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            // The radius scales with the shorter side. For example, 120x80 with ratio 0.25 gives
            // 80 * 0.25 = 20.
            val radius = Math.min(source.width, source.height) * ratio
            Canvas(result).drawRoundRect(RectF(0f, 0f, source.width.toFloat(), source.height.toFloat()), radius, radius, paint)
            return result
        }

        /**
         * Glide puts this id into its cache key, so images rounded with different ratios are
         * cached apart. The id must change whenever the output would change.
         */
        override fun getId(): String = "round$ratio"
    }
}
