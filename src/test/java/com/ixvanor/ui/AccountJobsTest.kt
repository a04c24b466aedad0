package com.ixvanor.ui

import com.ixvanor.R
import com.ixvanor.TestSupport
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {

    @Test
    fun logInOpensTheMainScreenOfTheUsersRole() {
        val main = TestSupport.login("admin")
        val menu = main.findViewById<BottomNavigationView>(R.id.nav_view).menu
        assertEquals(5, menu.size())
    }
}
