/*
 * Main screen that hosts HomeFragment in container and opens the bill list from tvBill.
 */
package com.raltazo.jewelry.ui.main

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.raltazo.jewelry.R
import com.raltazo.jewelry.ui.home.HomeFragment
import com.raltazo.jewelry.ui.order.MineBillActivity
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : FragmentActivity(R.layout.activity_main) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the fragment manager restores the old HomeFragment, so adding it only on a
        // fresh start avoids two copies.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.container, HomeFragment()).commit()
        }
        tvBill.setOnClickListener { startActivity(Intent(this, MineBillActivity::class.java)) }
    }
}
