/*
 * Shows a screen with two buttons, each opening a fixed address in WebViewActivity. Both go
 * through openWeb, which passes the address as the "url" string extra.
 */
package com.ralbeno.app

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity

class CursosActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cursos)

        findViewById<Button>(R.id.btnCursosSite).setOnClickListener {
            openWeb("https://www.exams-school.example/cursos")
        }

        findViewById<Button>(R.id.btnAreaAluno).setOnClickListener {
            openWeb("https://ead.exams-school.example/")
        }
    }

    /**
     * The key "url" has to match the key WebViewActivity reads the address from.
     */
    private fun openWeb(url: String) {
        val intent = Intent(this, WebViewActivity::class.java)
        intent.putExtra("url", url)
        startActivity(intent)
    }
}
