/*
 * Shows a fixed message dialog from R.layout.fragment_maximum in a frameless, transparent window.
 * Its one button dismisses the dialog. It has no arguments or saved state, so a recreated instance
 * looks the same.
 */
package th.co.pelnovia.depaairquality.customView

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import th.co.pelnovia.depaairquality.R

class MaximumFragment : DialogFragment() {

    lateinit var confirm: TextView

    /**
     * Returns a new, separate instance, so calling it needs an existing MaximumFragment.
     */
    fun newInstance(): MaximumFragment? {
        return MaximumFragment()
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
        return inflater.inflate(R.layout.fragment_maximum, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        confirm = view.findViewById(R.id.max_dismiss)

        // Outside touches are turned off, so this button is the dialog's own way to close it.
        confirm.setOnClickListener {
            dialog!!.dismiss()
        }
    }

}
