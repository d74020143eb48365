/*
 * Shows a modal message dialog with a subject, a detail text, an optional icon and one button that
 * dismisses it. The constructor values are copied into the msg fields in init. onSaveInstanceState
 * stores those fields under "subject", "detail" and "icon", and onCreate reads them back.
 * onCreateView sets up the dialog window and inflates the layout. onViewCreated then fills the
 * views from the msg fields, so those fields must be settled before the view is created.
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
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import th.co.pelnovia.depaairquality.R

// The defaults give the no-argument constructor that a restored dialog is created with; its
// texts then come back from the saved state.
class DialogMesssageFragment(mSubject: String = "", mDetail: String = "", mIcon: String = "") : DialogFragment() {

    lateinit var confirm: TextView
    lateinit var subject: TextView
    lateinit var details: TextView
    lateinit var icon: ImageView

    lateinit var msgSubject: String
    lateinit var msgDetails: String
    lateinit var msgIcon: String

    init {
        msgSubject = mSubject
        msgDetails = mDetail
        msgIcon = mIcon

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On first creation the bundle is null, so the constructor values stay. After recreation
        // the defaults are "", and the saved strings replace them. A missing key also keeps the
        // current value.
        msgSubject = savedInstanceState?.getString("subject") ?: msgSubject
        msgDetails = savedInstanceState?.getString("detail") ?: msgDetails
        msgIcon = savedInstanceState?.getString("icon") ?: msgIcon
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("subject", msgSubject)
        outState.putString("detail", msgDetails)
        outState.putString("icon", msgIcon)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Touches outside the window do not close the dialog, so it closes through the confirm
        // button.
        dialog!!.setCanceledOnTouchOutside(false)
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window: Window = dialog!!.window!!
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme)
        return inflater.inflate(R.layout.fragment_dialog_messsage, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        confirm = view.findViewById(R.id.max_dismiss)
        subject = view.findViewById(R.id.subject)
        icon = view.findViewById(R.id.modal_icon)

        // The comparison is exact and case-sensitive. "Show" displays the icon, while "show" or ""
        // hides it and removes it from the layout.
        if (msgIcon.equals("Show")) {
            icon.setVisibility(View.VISIBLE)
        } else {
            icon.setVisibility(View.GONE)
        }

        // An empty subject falls back to "Warning". A blank subject such as "  " has length 2, so
        // it passes this check and then shows as empty after trim.
        if (msgSubject.length != 0) {
            subject.setText(msgSubject.trim())
        } else {
            subject.setText("Warning")
        }

        details = view.findViewById(R.id.detail)
        details.setText(msgDetails)

        confirm.setOnClickListener {
            dialog!!.dismiss()
        }
    }

}
