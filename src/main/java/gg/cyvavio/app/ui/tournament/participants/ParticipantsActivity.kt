/*
 * Shows a tournament's participants. The tournament id, type, status and expected count are read
 * from the launch bundle before ParticipantsPresenter is asked for the list. The presenter answers
 * with either onGetParticipants, which builds a status-sorted ParticipantsAdapter, or
 * onParticipantsEmpty, which reveals the placeholder text. Tapping a row opens team details or a
 * public profile, depending on the match type.
 */
package gg.cyvavio.app.ui.tournament.participants

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import gg.cyvavio.app.R
import gg.cyvavio.app.domain.base.MainActivity
import gg.cyvavio.app.model.response.matches.MatchType
import gg.cyvavio.app.model.response.participants.BaseParticipant
import gg.cyvavio.app.model.response.participants.TeamParticipant
import gg.cyvavio.app.model.response.participants.UserParticipantEntity
import gg.cyvavio.app.ui.profile.publicprofile.PublicProfileActivity
import gg.cyvavio.app.ui.team.teamDetails.TeamDetailActivity
import gg.cyvavio.app.utils.ui.OnClickEvent

class ParticipantsActivity : MainActivity(), ParticipantsView {

    private lateinit var presenter: ParticipantsPresenter
    private var tournamentId = 0
    /**
     * Number of slots the adapter pads to. It stays zero unless the status still admits
     * participants; see getBundle.
     */
    private var participantCount = 0
    private var tournamentType: MatchType = MatchType.SOLO
    private var status = ""

    override fun init() {
        setContentView(R.layout.activity_participants)
        presenter = ParticipantsPresenter(this)
        setTitle(R.string.list_of_participants)
        // Must run before getParticipants so that the id, type and status come from the bundle
        // instead of the defaults.
        getBundle()
        presenter.getParticipants(tournamentId, tournamentType, status)
    }

    override fun onGetParticipants(participants: List<BaseParticipant>) {
        findViewById<TextView>(R.id.noParticipants).visibility = View.INVISIBLE
        // Sorting by status groups participants that share a status. The adapter also receives the
        // padding count.
        val adapter = ParticipantsAdapter(participants.sortedBy { it.status }, participantCount)
        adapter.callback = object : OnClickEvent<BaseParticipant> {
            override fun onClickAdapter(pos: Int, data: BaseParticipant) {
                // Each cast relies on the type: team tournaments must deliver TeamParticipant
                // items and solo ones UserParticipantEntity, otherwise the cast throws. Any other
                // match type ignores the tap.
                if (tournamentType == MatchType.TEAM) {
                    val intent = Intent(this@ParticipantsActivity, TeamDetailActivity::class.java)
                    intent.putExtra("team_id", (data as TeamParticipant).requireTeam().id)
                    startActivity(intent)
                } else if (tournamentType == MatchType.SOLO) {
                    val userid = (data as UserParticipantEntity).profile.user.id
                    PublicProfileActivity.startFromUserId(this@ParticipantsActivity, userid)
                }
            }
        }
        val recyclerView2 = findViewById<RecyclerView>(R.id.recyclerView2)
        recyclerView2.setHasFixedSize(true)
        recyclerView2.layoutManager = LinearLayoutManager(this)
        recyclerView2.adapter = adapter
    }

    override fun onParticipantsEmpty() {
        findViewById<TextView>(R.id.noParticipants).visibility = View.VISIBLE
    }

    private fun getBundle() {
        // Without a bundle, the id stays 0 and the type stays SOLO.
        myBundle?.let {
            tournamentId = it.getInt("tournament_id")
            tournamentType = it.getSerializable("tournament_type") as MatchType
        }
        // A missing status key defaults to REGISTRATION_OPENED, while a missing bundle gives an
        // empty string.
        status = myBundle?.getString("tournament_status", "REGISTRATION_OPENED") ?: ""
        // The expected count is kept only while registration or check-in is open, so empty slots
        // appear only then. For example, CHECKIN with participant_count 16 and 10 participants
        // shows 16 rows, while FINISHED shows just 10.
        participantCount = if (status == "OPENED" ||
            status == "REGISTRATION_OPENED" ||
            status == "CHECKIN"
        ) {
            myBundle?.getInt("participant_count", 0) ?: 0
        } else {
            0
        }
    }
}
