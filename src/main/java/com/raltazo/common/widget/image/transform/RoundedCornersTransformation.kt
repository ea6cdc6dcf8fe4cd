/*
 * Glide bitmap transformation that draws the source through a BitmapShader onto a pooled bitmap of
 * the same size. The shader fills only the rounded rectangle, so everything outside it is left
 * transparent.
 */
package com.raltazo.common.widget.image.transform

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/** Rounds all four corners, or only the top two, by radius pixels. */
data class RoundedCornersTransformation(private val radius: Int, private val cornerType: CornerType) : BitmapTransformation() {

    enum class CornerType { ALL, TOP }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val width = toTransform.width.toFloat()
        val height = toTransform.height.toFloat()
        // The bitmap comes from Glide's pool at the source's width and height, so a free bitmap of
        // that size is reused instead of allocating a new one.
        val bitmap = pool.get(toTransform.width, toTransform.height, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            // CLAMP only matters outside the source bounds, which the drawing never reaches
            // because both bitmaps have the same size.
            shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        }
        Canvas(bitmap).apply {
            // Example: a 200x100 image with radius 10 gets all four corners rounded. For TOP, the
            // rect from y 50 to 100 repaints the bottom corners square, which holds while the
            // radius is at most 50.
            drawRoundRect(0f, 0f, width, height, radius.toFloat(), radius.toFloat(), paint)
            // The lower half drawn square keeps only the top corners round.
            if (cornerType == CornerType.TOP) drawRect(0f, height / 2, width, height, paint)
        }
        return bitmap
    }

    /**
     * The data class's toString includes radius and cornerType, so each pair gets its own cache
     * key, matching the generated equals and hashCode.
     */
    override fun updateDiskCacheKey(messageDigest: MessageDigest) =
        messageDigest.update(toString().toByteArray())
}
