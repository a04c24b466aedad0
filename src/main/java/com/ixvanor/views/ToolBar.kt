/*
 * A title bar view that inflates R.layout.toolbar into itself and styles the title, start icon,
 * background and icon visibility from XML attributes. Tapping the start icon fires the lambda
 * listener and then the ToolBarListener, whichever are set, until setLeft swaps in its own click
 * handler. A separate right-hand image is set up only through setRight and setRightVisibility.
 */
package com.ixvanor.views

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.ixvanor.R

class ToolBar(context: Context, attrs:AttributeSet?, defStyle:Int): FrameLayout(context, attrs, defStyle) {

    /**
     * Title size in sp used only when the attribute is absent; it is read once during init, so
     * changing it later has no effect.
     */
    var defaultAppTitleTextSize: Float = 16f
    var toolBarListener: ToolBarListener? = null
    var listener: (() -> Unit)? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs:AttributeSet?) : this(context, attrs, 0)

    init {
        init(attrs)
    }

    private fun init(attrs: AttributeSet?){
        LayoutInflater.from(context).inflate(R.layout.toolbar, this, true)

        context.obtainStyledAttributes(attrs, R.styleable.toolbar)?.also {
            it.getString(R.styleable.toolbar_toolbar_title_text)?.also {title->
                findViewById<TextView>(R.id.toolbar_title).text = title
            }
            it.getDrawable(R.styleable.toolbar_toolbar_icon)?.also {icon->
                findViewById<ImageView>(R.id.icon).setImageDrawable(icon)
            }
            it.getDrawable(R.styleable.toolbar_toolbar_background)?.also {background->
                findViewById<RelativeLayout>(R.id.root_view).background = background
            }
            // getDimension returns pixels; the fallback converts 16sp to pixels too, e.g. 32px at
            // a font scale of 2.
            val appTitleTextSize = it.getDimension(R.styleable.toolbar_toolbar_title_size, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, defaultAppTitleTextSize, resources.displayMetrics))
            // The unit is PX because the size is already in pixels; SP here would scale it a
            // second time.
            findViewById<TextView>(R.id.toolbar_title).setTextSize(TypedValue.COMPLEX_UNIT_PX, appTitleTextSize)

            val appTitleColor = it.getColor(R.styleable.toolbar_toolbar_title_color, context.resources.getColor(R.color.color_333333))
            findViewById<TextView>(R.id.toolbar_title).setTextColor(appTitleColor)

            // The icon stays visible unless the attribute is false; GONE also removes its layout
            // space.
            val iconEnable: Boolean = it.getBoolean(R.styleable.toolbar_toolbar_icon_enable, true)
            findViewById<ImageView>(R.id.icon).visibility = if(iconEnable) View.VISIBLE else View.GONE
        }?.recycle()
        // 返回按钮点击事件
        findViewById<ImageView>(R.id.icon).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // The lambda runs before the interface callback; both fire if both are set.
                listener?.invoke()
                toolBarListener?.onBackClick()
            }
        })
    }

    fun setTitle(title: String) {
        findViewById<TextView>(R.id.toolbar_title).text = title
    }

    fun setOnToolBarListener(listener: ToolBarListener) {
        this.toolBarListener = listener
    }

    interface ToolBarListener{
        fun onBackClick()
    }

    fun setOnBackClickListener(listener: (() -> Unit)){
        this.listener = listener
    }

    fun setRight(imgId:Int,onClickListener: OnClickListener){
        findViewById<ImageView>(R.id.iv_right).setImageDrawable(
            context.resources.getDrawable(imgId)
        )
        findViewById<ImageView>(R.id.iv_right).setOnClickListener(onClickListener)
    }
    fun setRightVisibility(isVisibility:Boolean){
        // INVISIBLE keeps the image's space in the layout.
        findViewById<ImageView>(R.id.iv_right).visibility= if(isVisibility) View.VISIBLE else View.INVISIBLE
    }

    /**
     * This replaces the back click handler, so neither back callback fires afterwards, and it
     * shows the icon even when icon_enable was false.
     */
    fun setLeft(imgId:Int,onClickListener: OnClickListener){
        findViewById<ImageView>(R.id.icon).setImageDrawable(
            context.resources.getDrawable(imgId)
        )
        findViewById<ImageView>(R.id.icon).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.icon).setOnClickListener(onClickListener)
    }
}
