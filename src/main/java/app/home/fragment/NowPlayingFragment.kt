/*
 * Shows the song that is playing in a full player and a small player, and wires those views to two
 * view models. onCreateView inflates the data binding and attaches PlayerClickListener.
 * onViewCreated takes the activity-scoped main view model and a NowPlayingViewModel built on a
 * MusicService media session connection, then registers the observers in this package and the seek
 * bar listener. Both view model fields are set only in onViewCreated, so every method here that
 * reads them, and every observer or listener that does, must run after it. updateSongUi refreshes
 * the bound song, the seek range and the thumbnail, and reveals the small player.
 */
package app.home.fragment

import android.content.ComponentName
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProviders
import app.download.DownloadNotifications
import app.music.ui.SlidingPanelHelper
import com.velvazo.freemusic.R.id as ViewIds
import app.player.session.MediaSessionConnection
import app.ui.binding.FragmentNowPlayingBinding
import app.util.AppPreferences
import app.player.util.ViewUtils
import app.viewmodel.ActivityViewModels
import app.viewmodel.MainActivityViewModel
import app.viewmodel.NowPlayingViewModel
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.velvazo.app.freemusic.App
import com.velvazo.app.freemusic.MainActivity
import com.velvazo.app.freemusic.media.MusicService
import com.velvazo.app.freemusic.model.ISong
import com.velvazo.app.freemusic.model.toSong
import com.velvazo.freemusic.R
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class NowPlayingFragment : PlayerBaseFragment() {

    /**
     * Public so that observers and listeners in this package, such as SeekBarListener, can reach
     * the activity-scoped view models.
     */
    lateinit var nowPlayingViewModel: NowPlayingViewModel
    lateinit var mainActivityViewModel: MainActivityViewModel
    private lateinit var binding: FragmentNowPlayingBinding

    /**
     * hide the sliding panel of the main activity
     */
    fun hideSlidingPanel() {
        // The safe cast gives null when the host is not a MainActivity or the fragment is
        // detached, and then nothing is hidden.
        val ma: MainActivity? = activity as? MainActivity

        if (ma != null) {
            SlidingPanelHelper.hide(ma.findViewById<SlidingUpPanelLayout>(ViewIds.sliding_layout))
        }
    }

    fun sendCurrentSongId() {
        // With no current song nothing is sent; otherwise the numeric id is passed on as a String.
        nowPlayingViewModel.currentSong.value?.let {
            mainActivityViewModel.onMediaItemClicked(it.getSongId().toString())
        }
    }

    fun openQueue() {
        showQueue()
    }

    fun onDownloadClicked() {

        // Reads the song from the main view model, not the now-playing one; it is null after an
        // earlier download because of the reset below, so a repeat click does nothing.
        mainActivityViewModel.getCurrentSong().value?.let {

            DownloadNotifications.startDownload(it, mainActivityViewModel)

            // The success count is read right after the download starts, and only a value of
            // exactly 1 opens the rating dialog; any other value shows the downloading info
            // instead.
            val count = AppPreferences.getInstance().get("PREF_DOWNLOAD_SUCCESS_COUNT", Int::class.java)

            //on the first download, show a rate dialog
            if (count == 1) {

                // A detached fragment returns from the whole method, so the button hiding and the
                // reset below are skipped too.
                val activity = activity ?: return

                // Skips the dialog while the activity is finishing, since it could not be shown
                // there.
                if (!activity.isFinishing) {
                   val ratingFragment = RatingFragment()

                    ratingFragment.show(parentFragmentManager, "RatingFragment")
                }
            }
            else {

                mainActivity?.showDownloadingInfo()
            }

            //hide button after issuing one download
            mainActivity?.hideDownloadButton()

            //reset the value for next, user should select
            mainActivityViewModel.getCurrentSong().value = null
        }
    }


    fun showQueue() {

        // Each call creates and shows a new dialog under the tag "QueueFragment".
        val queueFragment = QueueFragment()
        queueFragment.show(parentFragmentManager, "QueueFragment")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        // Passes false for attachToParent because the fragment manager adds the returned root to
        // the container itself.
        binding = FragmentNowPlayingBinding.inflate(inflater, container, false)

        binding.clickListener = PlayerClickListener(this)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // requireView works here because the view returned by onCreateView already exists.
        val playerContainer = requireView().findViewById<ConstraintLayout>(ViewIds.player_full_container)

        ViewUtils.prepare(playerContainer)

        // Without an activity it returns before either view model is assigned, and any later read
        // of those lateinit fields throws UninitializedPropertyAccessException.
        val activity = activity ?: return

        //get main view model
        mainActivityViewModel = ActivityViewModels.forActivity(activity)

        // Observers bound to viewLifecycleOwner are removed when the view is destroyed, which is
        // why they can call requireView.
        mainActivityViewModel.getCurrentSong().observe(viewLifecycleOwner, ModeObserver(0, this))

        // The application context keeps the connection from holding on to the activity.
        val app = App.getInstance().applicationContext

        //connect to the music service
        val mediaSessionConnection = MediaSessionConnection.factory.create(app, ComponentName(app, MusicService::class.java))

        // Scoped to the activity, so a recreated fragment gets the same instance back; the
        // factory, and with it the new connection, is used only when no instance exists yet.
        nowPlayingViewModel = ViewModelProviders.of(activity, NowPlayingViewModel.NowPlayingViewModelFactory(App.getInstance(), mediaSessionConnection)).get(NowPlayingViewModel::class.java)

        nowPlayingViewModel.currentSong.observe(viewLifecycleOwner, ModeObserver(1, this))
        nowPlayingViewModel.playerProgress.observe(viewLifecycleOwner, PlayerProgressObserver(this))
        nowPlayingViewModel.playbackState.observe(viewLifecycleOwner, PlaybackStateObserver(this))
        nowPlayingViewModel.position.observe(viewLifecycleOwner, ProgressObserver(0, this))
        nowPlayingViewModel.buffered.observe(viewLifecycleOwner, ProgressObserver(1, this))

        requireView().findViewById<AppCompatSeekBar>(ViewIds.skb_duration)
            .setOnSeekBarChangeListener(SeekBarListener(this))
    }


    fun updateSongUi(song: ISong) {

        binding.song = song

        val skbDuration = requireView().findViewById<SeekBar>(ViewIds.skb_duration)

        // Making the duration the maximum puts seek bar progress in the same units as the seekTo
        // calls in SeekBarListener.
        skbDuration.max = song.getSongDuration()

        val tvSongTitleSmall = requireView().findViewById<TextView>(ViewIds.tv_title_small)

        // Selecting the title lets it scroll as a marquee if its layout asks for one.
        tvSongTitleSmall.isSelected = true

        val url = song.getSongThumbUrl()

        //add small rounded corners, 8dp in pixels
        val radius = (Resources.getSystem().displayMetrics.density * 8f + 0.5f).toInt()

        // Crossfades the image in, shows the default thumb while it loads and if it fails, and
        // rounds all corners with a margin of 0.
        Glide.with(this)
            .load(url)
            .transition(DrawableTransitionOptions.withCrossFade())
            .placeholder(R.drawable.ic_default_thumb)
            .error(R.drawable.ic_default_thumb)
            .apply(RequestOptions.bitmapTransform(RoundedCornersTransformation(radius, 0)))
            .into(requireView().findViewById<ImageView>(ViewIds.img_thumb_full))

        val layout = requireView().findViewById<ConstraintLayout>(ViewIds.player_full_container)

        //show the small player while the full player is not visible
        if (layout.visibility != View.VISIBLE) {
            requireView().findViewById<CardView>(ViewIds.player_small_card).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(ViewIds.player_small_container).visibility = View.VISIBLE
        }
    }


    /**
     * sync song from player viewModel to main viewModel
     */
    fun syncSongToMain() {
        nowPlayingViewModel.currentSong.value?.let {

            // A song is copied over only when the player has one; otherwise the main view model
            // keeps its current value.
            mainActivityViewModel.getCurrentSong().value = it.toSong()
        }
    }
}
