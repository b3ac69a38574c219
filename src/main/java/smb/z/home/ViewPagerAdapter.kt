package smb.z.home

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import smb.z.play.home.RecommendAlbumFragment
import smb.z.theatre.TheatreFragment
import smb.z.user.MeFragment

class ViewPagerAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {
    /**
     * One maker per page: createFragment builds a new fragment each time the pager asks for one,
     * and the list order sets the page order.
     */
    private val fragments: MutableList<() -> Fragment> = mutableListOf(
        { RecommendAlbumFragment.newInstance() }, { TheatreFragment() }, { MeFragment() }
    )

    override fun createFragment(position: Int): Fragment = fragments[position]()

    override fun getItemCount(): Int = fragments.size
}
