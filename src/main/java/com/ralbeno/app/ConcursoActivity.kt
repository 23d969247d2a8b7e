/*
 * Shows a screen whose image plays the float_in animation on creation and whose two buttons each
 * open a fixed address in WebViewActivity. Both buttons go through openWeb, so the address is
 * passed on only as the "url" string extra, and this activity keeps no state of its own.
 */
package com.ralbeno.app

import android.content.Intent
import android.os.Bundle
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity

class ConcursoActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_concurso)

        // Animação da imagem
        val img = findViewById<ImageView>(R.id.imageView5)
        val anim = AnimationUtils.loadAnimation(this, R.anim.float_in)
        img.startAnimation(anim)

        findViewById<Button>(R.id.btnConcursoSite).setOnClickListener {
            openWeb("https://portal.orgprojects.example/")
        }

        findViewById<Button>(R.id.btnAreaCandidato).setOnClickListener {
            openWeb("https://candidato.orgprojects.example/")
        }
    }

    /**
     * Builds an explicit intent for WebViewActivity that carries the chosen address under the
     * "url" key.
     */
    private fun openWeb(url: String) {
        val intent = Intent(this, WebViewActivity::class.java)
        intent.putExtra("url", url)
        startActivity(intent)
    }
}
