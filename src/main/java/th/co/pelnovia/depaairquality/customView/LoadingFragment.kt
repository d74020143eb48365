/*
 * Shows a loading dialog in a frameless, transparent window that plays the R.mipmap.loading image.
 * onCreateView sets up the window and inflates the layout. onViewCreated then hands the image view
 * to Glide. Touches outside the window don't close the dialog, so the caller that shows it must
 * dismiss it.
 */
package th.co.pelnovia.depaairquality.customView

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.DrawableImageViewTarget
import th.co.pelnovia.depaairquality.R

class LoadingFragment : DialogFragment() {

    fun newInstance(): LoadingFragment? {
        return LoadingFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog!!.setCanceledOnTouchOutside(false)
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window: Window = dialog!!.window!!
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme)

        return inflater.inflate(R.layout.fragment_loading, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val imageView: ImageView = getView()!!.findViewById(R.id.img_loading)
        // Glide delivers the loaded resource into this target as a Drawable, so an animated image
        // can run in the view.
        val imageViewTarget = DrawableImageViewTarget(imageView)
        // Because the request is tied to this fragment, Glide pauses and clears it along with the
        // fragment's lifecycle.
        Glide.with(this).load(R.mipmap.loading).into(imageViewTarget)
    }

}
