/*
 * Serves as the home screen. It starts a background version check, then wires six buttons to a web
 * page, three other screens, an about dialog and an exit prompt. A blocking update dialog appears
 * only when the fetched JSON reports a higher version code with forceUpdate set.
 */
package com.ralbeno.app

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Verifica atualização no GitHub
        checkForUpdate()

        // Navegação
        findViewById<Button>(R.id.btnHome).setOnClickListener {
            openWeb("https://www.progress-school.example/")
        }


        findViewById<Button>(R.id.btnConcurso).setOnClickListener {
            startActivity(Intent(this, ConcursoActivity::class.java))
        }

        findViewById<Button>(R.id.btnCursos).setOnClickListener {
            startActivity(Intent(this, CursosActivity::class.java))
        }

        findViewById<Button>(R.id.btnEstagio).setOnClickListener {
            startActivity(Intent(this, EstagioActivity::class.java))
        }

        findViewById<Button>(R.id.btnSobre).setOnClickListener {
            abrirModalSobre()
        }


        findViewById<Button>(R.id.btnSair).setOnClickListener {
            mostrarDialogSair()
        }
    }

    private fun openWeb(url: String) {
        val intent = Intent(this, WebViewActivity::class.java)
        intent.putExtra("url", url)
        startActivity(intent)
    }

    private fun checkForUpdate() {
        // The request runs on a plain thread because Android does not allow network calls on the
        // main thread.
        Thread {
            try {
                val url = URL("https://raw.githubusercontent.com/example-org/example-app/main/version.json")
                val connection = url.openConnection() as HttpURLConnection
                connection.connect()

                val json = connection.inputStream.bufferedReader().use { it.readText() }
                connection.disconnect()
                val obj = JSONObject(json)

                val latestVersionCode = obj.getInt("latestVersionCode")
                val updateUrl = obj.getString("updateUrl")
                val forceUpdate = obj.getBoolean("forceUpdate")

                // This literal and the one in abrirModalSobre are separate, so both must be
                // changed together when the version code changes.
                val currentVersionCode = 21

                // Example: a remote code of 22 with forceUpdate true shows the dialog, while 22
                // with false, or 21 with true, shows nothing.
                if (latestVersionCode > currentVersionCode && forceUpdate) {
                    runOnUiThread {
                        // The activity may have closed while the request was running, so the
                        // dialog is shown only if it is still alive.
                        if (!isFinishing && !isDestroyed) showForceUpdateDialog(updateUrl)
                    }
                }

            } catch (e: Exception) {
                // Any failure, such as no network, a body that is not JSON, or a missing key, is
                // only printed, and the app goes on without a prompt.
                e.printStackTrace()
            }
        }.start()
    }

    private fun showForceUpdateDialog(updateUrl: String) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Atualização obrigatória")
        builder.setMessage("Uma nova versão do Exemplo App está disponível. Atualize para continuar usando o aplicativo.")
        // Because the dialog is not cancelable, Back or a tap outside cannot dismiss it, and
        // Atualizar is its only button.
        builder.setCancelable(false)
        builder.setPositiveButton("Atualizar") { _, _ ->
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl))
            startActivity(intent)
            // The activity finishes after handing the address to a viewer, so this screen does not
            // stay open behind the update page.
            finish()
        }
        builder.show()
    }

    private fun abrirModalSobre() {
        // Inflar o layout dialog_sobre
        val dialogView = layoutInflater.inflate(R.layout.dialog_sobre, null, false)
        val tvVersao = dialogView.findViewById<TextView>(R.id.textoVersao)
        val currentVersionCode = 21
        // With code 21 the label reads "Versão do app: 1.1.21".
        val versionString = "1.1.$currentVersionCode"
        tvVersao.text = "Versão do app: $versionString"

        // Construir o modal
        AlertDialog.Builder(this)
            .setView(dialogView)
            .setPositiveButton("Fechar", null)
            .create()
            .show()
    }

    private fun mostrarDialogSair() {
        AlertDialog.Builder(this)
            .setTitle("Sair")
            .setMessage("Você deseja mesmo sair do aplicativo?")
            .setCancelable(true)
            .setNegativeButton("Cancelar", null) // fecha o modal
            .setPositiveButton("Sair") { _, _ ->
                finishAffinity() // fecha todas as Activities do app
            }
            .show()
    }



}
