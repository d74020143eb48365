/*
 * Robolectric tests for three dialog fragments, each shown over a freshly set-up LoginActivity.
 * The loading dialog must load its image and the maximum dialog must close on confirm. The message
 * dialog must fill its subject, detail and icon from its three arguments and keep them when the
 * activity is recreated.
 */
package th.co.pelnovia.depaairquality

import android.view.View
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import th.co.pelnovia.depaairquality.TestSupport.waitFor
import th.co.pelnovia.depaairquality.customView.DialogMesssageFragment
import th.co.pelnovia.depaairquality.customView.LoadingFragment
import th.co.pelnovia.depaairquality.customView.MaximumFragment
import th.co.pelnovia.depaairquality.ui.login.LoginActivity

@RunWith(RobolectricTestRunner::class)
class DialogTest {

    @Before
    fun setUp() = TestSupport.reset()

    /**
     * show() only schedules the fragment transaction, so this waits for the dialog's view before
     * any widget is read.
     */
    private fun <T : DialogFragment> show(dialog: T): T {
        dialog.show(Robolectric.setupActivity(LoginActivity::class.java).supportFragmentManager, "dialog")
        waitFor { dialog.view != null }
        return dialog
    }

    @Test
    fun loadingShowsItsImage() {
        val image = show(LoadingFragment()).requireView().findViewById<ImageView>(R.id.img_loading)
        waitFor { image.drawable != null }
    }

    @Test
    fun maximumDismissesOnConfirm() {
        val dialog = show(MaximumFragment())
        dialog.confirm.performClick()
        waitFor { !dialog.isAdded }
    }

    @Test
    fun messageShowsSubjectDetailAndIcon() {
        // An empty subject falls back to "Warning", and an empty third argument hides the icon.
        val warning = show(DialogMesssageFragment("", "Try again", ""))
        assertEquals("Warning", warning.subject.text)
        assertEquals("Try again", warning.details.text)
        assertEquals(View.GONE, warning.icon.visibility)
        warning.confirm.performClick()
        waitFor { !warning.isAdded }

        // The subject is trimmed, and "Show" makes the icon visible; the lowercase "show" on the
        // next line leaves it not shown.
        val shown = show(DialogMesssageFragment("  Location is off ", "", "Show"))
        assertEquals("Location is off", shown.subject.text)
        assertEquals(View.VISIBLE, shown.icon.visibility)
        assertFalse(show(DialogMesssageFragment("s", "", "show")).icon.isShown)
    }

    @Test
    fun messageKeepsItsTextsWhenTheScreenIsRecreated() {
        // Uses a controller rather than setupActivity, so this same screen can be recreated below.
        val screen = Robolectric.buildActivity(LoginActivity::class.java).setup()
        DialogMesssageFragment("Location is off", "Turn it on", "Show").show(screen.get().supportFragmentManager, "dialog")
        waitFor { screen.get().supportFragmentManager.findFragmentByTag("dialog")?.view != null }
        screen.recreate()
        waitFor { screen.get().supportFragmentManager.findFragmentByTag("dialog")?.view != null }
        // After recreate the fragment manager holds a restored instance, so it is looked up by tag
        // again.
        val restored = screen.get().supportFragmentManager.findFragmentByTag("dialog") as DialogMesssageFragment
        assertEquals("Location is off", restored.subject.text)
        assertEquals("Turn it on", restored.details.text)
        assertEquals(View.VISIBLE, restored.icon.visibility)
    }
}
