package smb.z.home

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import smb.z.play.home.RecommendAlbumFragment
import smb.z.theatre.TheatreFragment
import smb.z.user.MeFragment

class ViewPagerAdapter(fragment: FragmentActivity) : FragmentStateAdapter(fragment) {
    /**
     * The three fragments are created once, together with the adapter. createFragment hands back
     * these same instances rather than building new ones, and the list order sets the page order.
     */
    private val fragments: MutableList<Fragment> = mutableListOf(
        RecommendAlbumFragment.newInstance(), TheatreFragment(), MeFragment()
    )

    override fun createFragment(position: Int): Fragment = fragments[position]

    override fun getItemCount(): Int = fragments.size
}
