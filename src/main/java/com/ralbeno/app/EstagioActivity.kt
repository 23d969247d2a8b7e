/*
 * Shows a screen whose image plays the float_in animation on creation and whose two buttons each
 * open a fixed address in WebViewActivity. Both buttons pass their address through openWeb as the
 * "url" string extra, and the activity holds no state between clicks.
 */
package com.ralbeno.app

import android.content.Intent
import android.os.Bundle
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity

class EstagioActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_estagio)

        // Animação da imagem
        val img = findViewById<ImageView>(R.id.imageView2)
        val anim = AnimationUtils.loadAnimation(this, R.anim.float_in)
        img.startAnimation(anim)

        findViewById<Button>(R.id.btnVagas).setOnClickListener {
            // The part after # stays in the string passed on, so any jump to that anchor depends
            // on how WebViewActivity loads it.
            openWeb("https://portaldeestagio.exams-school.example/#container-vacancies")
        }

        findViewById<Button>(R.id.btnAreaEstagiario).setOnClickListener {
            openWeb("https://estagio.exams-school.example/logincandidato.aspx")
        }
    }

    private fun openWeb(url: String) {
        val intent = Intent(this, WebViewActivity::class.java)
        intent.putExtra("url", url)
        startActivity(intent)
    }
}
