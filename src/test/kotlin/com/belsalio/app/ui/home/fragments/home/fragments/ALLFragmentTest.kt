/*
 * Checks the All tab: its category list, the search sheets over categories and partners, the
 * cached list shown before the server's refresh, and how refused requests behave. HomeTabTest
 * supplies waitTop, sheet, row and texts. The refusal tests swap the saved login for a token the
 * server rejects after home has started, so only the requests made afterwards are refused.
 */
package com.belsalio.app.ui.home.fragments.home.fragments

import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.belsalio.app.R
import com.belsalio.app.singleton.Singleton
import kotlinx.android.synthetic.main.activity_home.*
import kotlinx.android.synthetic.main.fragment_all.view.*
import kotlinx.android.synthetic.main.fragment_all_partners.view.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class ALLFragmentTest : HomeTabTest() {

    /** The All tab after the logged-in start, with the server's four categories listed. */
    private fun openAll(): ALLFragment {
        startHome()
        home.bottom_navigation.setCurrentItem(3)
        val all = waitTop<ALLFragment>()
        // The server lists four categories.
        waitFor("categories") { all.rootView.rv_all.adapter!!.itemCount == 4 }
        return all
    }

    @Test
    fun categoriesSearchPartnerOffersAndOpenOne() {
        val all = openAll()
        // The first category's counter of 3 matches the three offers its partners screen lists
        // below.
        assertEquals("3", all.rootView.rv_all.texts(R.id.tv_counter)[0])

        all.rootView.txt_search.performClick()
        val search = sheet()
        search.findViewById<EditText>(R.id.et_name).setText("he")
        // "he" matches only one category.
        assertEquals(listOf("Health & Fitness"), search.findViewById<RecyclerView>(R.id.rv_search_city).texts(R.id.tv_item))
        search.findViewById<EditText>(R.id.et_name).setText("")
        search.dismiss()

        all.rootView.rv_all.row(0).performClick()
        val partners = waitTop<ALLPartnersFragment>()
        // Row 0's partners list three offers with these discounts, in the server's order.
        waitFor("restaurant offers") { partners.rootView.rv_coupans.adapter!!.itemCount == 3 }
        assertEquals(listOf("15%", "20%", "10%"), partners.rootView.rv_coupans.texts(R.id.tv_discount))

        partners.rootView.et_name.performClick()
        sheet().findViewById<EditText>(R.id.et_name).setText("wok")
        val found = sheet().findViewById<RecyclerView>(R.id.rv_search_city)
        assertEquals(listOf("Wok Street"), found.texts(R.id.tv_item))
        found.row(0).performClick()
        // Picking a found partner opens its dining screen with restaurant_id 503.
        assertEquals("503", waitTop<DinningFragment>().requireArguments().getString("restaurant_id"))
    }

    @Test
    fun cachedCategoriesGiveWayToTheServersOnTheNextOpening() {
        val all = openAll()
        val names = all.rootView.rv_all.texts(R.id.tv_name)
        // The cache holds the categories in an older order; the next opening shows it, then refreshes.
        Singleton.all_tab_list.reverse()
        val again = ALLFragment()
        home.fragNavController.pushFragment(again)
        // The cached list is shown at once, before any answer arrives.
        assertEquals(names.reversed(), again.rootView.rv_all.texts(R.id.tv_name))
        // The wait ends once the server's list has replaced the cache, compared by the first
        // category's id.
        waitFor("refresh") { again.listAll[0].supplier_category_id == all.listAll[0].supplier_category_id }
        assertEquals(names, again.rootView.rv_all.texts(R.id.tv_name))
    }

    @Test
    fun refusalsAnsweredAfterTheirScreensAreGoneCrashNothing() {
        startHome()
        // The saved token is swapped after start, so only the screens opened next are refused.
        prefs().edit().putString("user", """{"access_token":"EM10245Kexpired","token_type":"bearer","memberID":"10245"}""").commit()
        val crashes = listOf(ALLFragment(), ALLPartnersFragment().apply { arguments = bundleOf("categoryId" to "4") }).flatMap { screen ->
            home.fragNavController.pushFragment(screen, null)
            crashesAnsweredAfterRemoving(screen)
        }
        assertEquals(emptyList<Throwable>(), crashes)
    }

    @Test
    fun aRefusedRequestShowsTheServersReason() {
        startHome()
        prefs().edit().putString("user", """{"access_token":"EM10245Kexpired","token_type":"bearer","memberID":"10245"}""").commit()
        home.bottom_navigation.setCurrentItem(3)
        // The toast's custom view holds the server's reason as its second child.
        waitFor("error toast") {
            (ShadowToast.getLatestToast()?.view as? ViewGroup)?.getChildAt(1)?.let { (it as TextView).text.toString() } ==
                "Authorization has been denied for this request."
        }
    }
}
