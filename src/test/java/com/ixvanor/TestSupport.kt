package com.ixvanor

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixvanor.backend.Backend
import com.ixvanor.net.RetrofitClient
import com.ixvanor.ui.main.MainActivity
import com.ixvanor.ui.user.activity.LoginPasswordActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.LocalDate

/** Shared by the job tests: one backend stand-in for the test JVM, fresh app state, waiting for the backend's answers, reading a screen. */
object TestSupport {

    /** Starts the stand-in once per JVM (on a free port) and points the app at it; clears what the last test left. */
    fun fresh() {
        if (System.getProperty("backend.url") == null) {
            // Port 0 lets the system choose a free port. Once the property is set, every later
            // call takes the else branch, so the backend starts only once per JVM.
            System.setProperty("backend.url", "http://127.0.0.1:" + Backend.start(0).port() + "/")
        } else {
            // Waits for the last test's requests first, so a late answer cannot write into the
            // preferences cleared below.
            settle()
        }
        com.blankj.utilcode.util.SPUtils.getInstance().clear()
        App.isShowing = false
        App.isChengePwd = false
    }

    /** Runs the main looper until [value] is not null (the backend answers on OkHttp's threads). */
    fun <T> waitFor(value: () -> T?): T {
        // Gives up after 15 seconds, polling about every 20 ms.
        val end = System.currentTimeMillis() + 15000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            // Only a non-null value ends the wait, so a null result cannot be waited for.
            value()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    /**
     * Turns false into null so waitFor keeps polling until the condition holds.
     */
    fun waitUntil(condition: () -> Boolean) = waitFor { if (condition()) true else null }

    /** Waits until no request is on its way, then shows every answer (for screens that ask several things at once). */
    fun settle() {
        // runningCallsCount leaves out calls still queued in the dispatcher.
        waitUntil { RetrofitClient.okHttpClient().dispatcher().runningCallsCount() == 0 }
        // A last pass delivers the answers posted to the main thread as the calls ended.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The activity [from] started last, started in turn. */
    fun <A : Activity> follow(from: Activity, type: Class<A>): A {
        // nextStartedActivity stays null until a start happens, and each call takes that intent
        // off the list. A second follow from the same activity therefore waits for a new start.
        val intent: Intent = waitFor { shadowOf(from).nextStartedActivity }
        // A start of any other screen fails here with the component that was started.
        check(intent.component!!.className == type.name) { "started " + intent.component }
        // Built with the same intent, so the new screen gets the extras it was started with.
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** Logs in through the login screen, as a user does, and opens the main screen it leads to ([clean]: on a fresh app). */
    fun login(name: String, password: String = "a123456", clean: Boolean = true): MainActivity {
        if (clean) fresh()
        val login = Robolectric.buildActivity(LoginPasswordActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.edt_user_name).setText(name)
        login.findViewById<EditText>(R.id.edt_password).setText(password)
        login.findViewById<View>(R.id.tv_login_password).performClick()
        // Lets the main screen's posted work run before it is returned.
        return follow(login, MainActivity::class.java).also { shadowOf(Looper.getMainLooper()).idle() }
    }

    /** The visible texts under [view]. */
    fun texts(view: View): List<String> = when {
        // Hidden or gone views and everything under them are left out.
        view.visibility != View.VISIBLE -> emptyList()
        // EditText is a TextView too, so typed text is included.
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The text of view [id] under this one ("null" while it is not there). */
    fun View.text(id: Int) = findViewById<TextView>(id)?.text.toString()

    /** The rows the list shows (its empty or loading view too), laid out tall enough for every row. */
    fun rows(list: RecyclerView): List<View> {
        // An exact 1080 by 20000 size makes the list lay out every row, not just those a phone
        // screen would fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /** The text of view [id] in each row the list shows (none in its empty or loading view). */
    fun column(list: RecyclerView, id: Int = R.id.tv_name): List<String> = rows(list).mapNotNull { it.findViewById<TextView>(id)?.text?.toString() }

    /** Picks [date] in the date dialog that a tap on [field] opens, as a user does. */
    fun pick(field: View, date: LocalDate) {
        field.performClick()
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePickerDialog counts months from 0 and LocalDate from 1, so March is monthValue 3 but
        // month 2.
        dialog.updateDate(date.year, date.monthValue - 1, date.dayOfMonth)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs what the dialog's listener posted, such as a new request.
        shadowOf(Looper.getMainLooper()).idle()
    }
}
