/*
 * Shows the user's favourite games and the remaining games in two three-column grids, both filled
 * by FavouritePresenter. A tap on either grid goes to the presenter, which calls back
 * onNavigateToGame. That opens GameActivity for a result. When it reports a change, this screen
 * passes the change result to its own caller and asks the presenter to reload both lists.
 */
package gg.cyvavio.app.ui.favourite

import android.content.Intent
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amplitude.api.Amplitude
import com.amplitude.api.Identify
import gg.cyvavio.app.R
import gg.cyvavio.app.domain.base.MainActivity
import gg.cyvavio.app.model.response.games.Game
import gg.cyvavio.app.ui.game.GameActivity
import gg.cyvavio.app.ui.login.stepTwo.GamesAdapter
import gg.cyvavio.app.utils.Utils
import gg.cyvavio.app.utils.callbacks.ClickObjectListener
import gg.cyvavio.app.utils.handlers.Const

class FavouriteActivity : MainActivity(), FavouriteView, ClickObjectListener<Game> {

    /**
     * The presenter is created during construction with this activity as its view, so it exists
     * before any click or result arrives.
     */
    val presenter = FavouritePresenter(this)

    override fun init(){
        setContentView(R.layout.favourite_activity)

        setTitle(R.string.favourite_games)
    }

    override fun setAllGames(data:List<Game>){
        // A new adapter is set on every call, so a reload replaces the whole grid rather than
        // patching it.
        findViewById<RecyclerView>(R.id.allRecyclerView).layoutManager = GridLayoutManager(this, 3)

        findViewById<RecyclerView>(R.id.allRecyclerView).adapter = GamesAdapter(this, data, this)
    }

    override fun onStart() {
        super.onStart()
        // This runs on every start, including a return from GameActivity, so a screen view is
        // logged each time.
        Amplitude.getInstance().logEvent("screen_view", Utils.paramToJson("screen_name", "Game List"))
    }

    override fun setFavGames(data:List<Game>){
        findViewById<RecyclerView>(R.id.favouritesRecyclerView).layoutManager =GridLayoutManager(this, 3)

        findViewById<RecyclerView>(R.id.favouritesRecyclerView).adapter =  GamesAdapter(this, data, this)

        // The user property is overwritten with the current favourite count on each load. For
        // example, three favourites set it to 3.
        Amplitude.getInstance().identify(Identify().set("favourite_games_count",data.size));

    }

    override fun onClick(obj: Game, pos:Int){
        presenter.onClickItem(obj, pos)
    }


    override fun onNavigateToGame(game: Game, favGames:Array<Game>){
        val intent = Intent(this, GameActivity::class.java)
        intent.putExtra("game_id", game.id)
        intent.putExtra("fav_games", favGames)
        // onActivityResult checks only the result code, not this request code.
        startActivityForResult(intent, 10)
    }

    override fun onActivityResult(requestCode:Int, resultCode:Int, data:Intent? ){
        super.onActivityResult(requestCode, resultCode, data)

        // 2005: the game screen reported changed data, so pass it on and reload
        if(resultCode == Const.RESULT_CHANGE){
            // This forwards the change to whichever screen started this one.
            setResult(Const.RESULT_CHANGE)

            // This refetches both the full and favourite lists, which then rebuild both grids.
            presenter.dataWasChanged()

        }
    }
}
