// Stand-in for the PageIndicatorView library, which no registry reachable here serves: a view that
// draws `count` dots and marks the selected one. Only the members the app calls.
package com.rd

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class PageIndicatorView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private var count = 0
    private var selection = 0
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setCount(count: Int) {
        this.count = count
        invalidate()
    }

    fun setSelection(selection: Int) {
        this.selection = selection
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val radius = height / 4f
        for (i in 0 until count) {
            paint.color = if (i == selection) Color.DKGRAY else Color.LTGRAY
            canvas.drawCircle(width / 2f + (i - (count - 1) / 2f) * radius * 3, height / 2f, radius, paint)
        }
    }
}
