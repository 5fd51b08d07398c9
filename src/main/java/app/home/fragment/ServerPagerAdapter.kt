/*
 * Supplies pager pages from a list that addFragment fills, with titles numbered from one.
 */
package app.home.fragment

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class ServerPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    private val fragments = ArrayList<Fragment>()

    override fun getPageTitle(position: Int): CharSequence {
        // Position 0 gives "VIP 1" and position 2 gives "VIP 3".
        return "VIP ${position + 1}"
    }

    override fun getCount(): Int {
        return fragments.size
    }

    /**
     * Any position at or above getCount throws IndexOutOfBoundsException.
     */
    override fun getItem(position: Int): Fragment = fragments[position]

    fun addFragment(fragment: Fragment) {
        fragments.add(fragment)
    }

}
