/*
 * Drives MainActivity and the screens it opens under Robolectric. It checks the URL each button
 * passes to WebViewActivity, the dialogs MainActivity shows, and how its update check reacts to a
 * served version document. In the companion init, a URL stream handler factory replaces https
 * networking: it records the thread that opens a connection and answers only UPDATE_URL, with
 * versionJson. launch resets that shared state, starts the activity, waits for the recorded thread
 * to end, then drains the main looper so that dialog, press and text see the result.
 */
package com.ralbeno.app

import android.app.Activity
import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.animation.AnimationUtils
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLStreamHandler
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AppTest {
    /**
     * Both vars are written by the test thread and by the connection's thread, hence Volatile.
     */
    companion object {
        const val UPDATE_URL = "https://raw.githubusercontent.com/example-org/example-app/main/version.json"
        @Volatile var versionJson: String? = null
        @Volatile var updateThread: Thread? = null

        /**
         * The JVM accepts a handler factory only once and throws an Error on a second call, so it
         * is installed here, where it runs once when the class loads.
         */
        init {
            // Serves versionJson for the update URL only; null, or any other https URL, fails as offline.
            URL.setURLStreamHandlerFactory { protocol ->
                if (protocol != "https") null else object : URLStreamHandler() {
                    override fun openConnection(url: URL) = object : HttpURLConnection(url) {
                        // The constructor runs inside openConnection, so this captures whichever
                        // thread MainActivity used for its update request.
                        init { updateThread = Thread.currentThread() }
                        // No socket is ever opened; only getInputStream produces data.
                        override fun connect() {}
                        override fun disconnect() {}
                        override fun usingProxy() = false
                        // Both a null versionJson and a URL not equal to UPDATE_URL throw, so
                        // launch with no json behaves as offline.
                        override fun getInputStream() = (versionJson?.takeIf { url.toString() == UPDATE_URL }
                            ?: throw IOException("offline")).byteInputStream()
                    }
                }
            }
        }
    }

    /**
     * Runs every task due on the paused main looper.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Starts MainActivity from the launcher intent and waits for its update check to end. */
    private fun launch(json: String? = null, finish: Boolean = false): MainActivity {
        versionJson = json
        updateThread = null
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        // With finish set, the activity is finished before create and resume run.
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).apply { if (finish) get().finish() }.setup().get()
        // Polls for up to 500 × 10 ms, about 5 s, until a connection is opened; if none is opened,
        // updateThread stays null and the next line throws.
        for (i in 1..500) if (updateThread == null) Thread.sleep(10)
        updateThread!!.join(5000)
        // Delivers whatever the update thread posted back to the main thread.
        idle()
        return activity
    }

    private fun click(activity: Activity, id: Int): Intent? {
        activity.findViewById<Button>(id).performClick()
        idle()
        // Takes the next started intent off the shadow's queue, or returns null if nothing was
        // started.
        return shadowOf(activity).nextStartedActivity
    }

    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog?

    private fun press(button: Int) {
        dialog()!!.getButton(button).performClick()
        idle()
    }

    private fun text(id: Int) = dialog()!!.findViewById<TextView>(id)!!.text.toString()

    private fun assertOpens(activity: Activity, id: Int, url: String): Intent {
        val intent = click(activity, id)!!
        assertEquals(WebViewActivity::class.java.name, intent.component!!.className)
        assertEquals(url, intent.getStringExtra("url"))
        return intent
    }

    /**
     * single() fails unless exactly one animation was started on the view; its duration must match
     * the float_in resource.
     */
    private fun assertFloatsIn(activity: Activity, id: Int) {
        val animation = shadowOf(activity.findViewById<View>(id)).animations.single()
        assertEquals(AnimationUtils.loadAnimation(activity, R.anim.float_in).duration, animation.duration)
    }

    @Test
    fun launcherStartsMainWithNoDialogWhenOffline() {
        launch()
        assertNull(dialog())
    }

    @Test
    fun homeLoadsPageInWebView() {
        val url = "https://www.progress-school.example/"
        val intent = assertOpens(launch(), R.id.btnHome, url)
        // Building from the captured intent carries the url extra into onCreate.
        val web = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        assertEquals(url, shadowOf(shadowOf(web).contentView as WebView).lastLoadedUrl)
    }

    @Test
    fun aboutShowsVersion() {
        click(launch(), R.id.btnSobre)
        assertEquals("Versão do app: 1.1.21", text(R.id.textoVersao))
        assertEquals("Fechar", dialog()!!.getButton(BUTTON_POSITIVE).text)
    }

    @Test
    fun exitCancelKeepsAppAndSairFinishesIt() {
        val activity = launch()
        click(activity, R.id.btnSair)
        assertEquals("Você deseja mesmo sair do aplicativo?", text(android.R.id.message))
        press(BUTTON_NEGATIVE)
        // Passes only if the dialog was dismissed and the activity keeps running.
        assertFalse(dialog()!!.isShowing || activity.isFinishing)
        click(activity, R.id.btnSair)
        press(BUTTON_POSITIVE)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun forcedUpdateOpensUpdateUrlAndFinishes() {
        // latestVersionCode 22 with forceUpdate triggers the dialog, while 21 in the next test
        // does not.
        val json = """{"latestVersionCode":22,"updateUrl":"https://u.example/","forceUpdate":true}"""
        // Finishing before setup must suppress the update dialog even though the json demands it.
        launch(json, finish = true)
        assertNull(dialog())
        val activity = launch(json)
        // A forced update cannot be dismissed with back or an outside tap.
        assertFalse(shadowOf(dialog()).isCancelable)
        assertEquals("Atualização obrigatória", text(androidx.appcompat.R.id.alertTitle))
        press(BUTTON_POSITIVE)
        val view = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("https://u.example/", view.dataString)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun noUpdateDialogWhenNotForcedOrNotNewer() {
        // One case is not forced and one is not newer; each must show no dialog.
        for (json in listOf("""{"latestVersionCode":22,"updateUrl":"u","forceUpdate":false}""",
                """{"latestVersionCode":21,"updateUrl":"u","forceUpdate":true}""")) {
            launch(json)
            assertNull(json, dialog())
        }
    }

    @Test
    fun mainOpensEachScreen() {
        val main = launch()
        // Pairs each button id with the activity class it must start.
        for ((id, screen) in listOf(R.id.btnConcurso to ConcursoActivity::class, R.id.btnCursos to CursosActivity::class,
                R.id.btnEstagio to EstagioActivity::class)) assertEquals(screen.java.name, click(main, id)!!.component!!.className)
    }

    @Test
    fun concursoScreen() {
        val activity = Robolectric.buildActivity(ConcursoActivity::class.java).setup().get()
        assertFloatsIn(activity, R.id.imageView5)
        assertOpens(activity, R.id.btnConcursoSite, "https://portal.orgprojects.example/")
        assertOpens(activity, R.id.btnAreaCandidato, "https://candidato.orgprojects.example/")
    }

    @Test
    fun cursosScreen() {
        val activity = Robolectric.buildActivity(CursosActivity::class.java).setup().get()
        assertOpens(activity, R.id.btnCursosSite, "https://www.exams-school.example/cursos")
        assertOpens(activity, R.id.btnAreaAluno, "https://ead.exams-school.example/")
    }

    @Test
    fun estagioScreen() {
        val activity = Robolectric.buildActivity(EstagioActivity::class.java).setup().get()
        assertFloatsIn(activity, R.id.imageView2)
        assertOpens(activity, R.id.btnVagas, "https://portaldeestagio.exams-school.example/#container-vacancies")
        assertOpens(activity, R.id.btnAreaEstagiario, "https://estagio.exams-school.example/logincandidato.aspx")
    }
}
