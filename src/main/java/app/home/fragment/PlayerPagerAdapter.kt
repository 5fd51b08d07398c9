package app.home.fragment

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import b.n.a.C

/**
 * Titles are 1-based: position 0 is shown as "VIP 1".
 */
class PlayerPagerAdapter(fm: FragmentManager) : C(fm) {
    private val fragments = ArrayList<Fragment>()

    override fun a(position: Int): CharSequence {
        return "VIP ${position + 1}"
    }

    /**
     * Count follows addFragment calls; nothing here removes fragments.
     */
    override fun a(): Int {
        return fragments.size
    }

    fun addFragment(fragment: Fragment) {
        fragments.add(fragment)
    }

}
