/*
 * Gives the menu tests a signed-in game and helpers to reach the account centre. The float ball is
 * tapped, the screen it started is found in Robolectric's queue of started intents, and that
 * screen is built with the same intent. started and open take intents off that queue, so each call
 * sees only intents started after the previous look. labels and tap read and click the account
 * centre grid's buttons by their visible label.
 */
package com.galriren.pack;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import com.galriren.ingamelibrary.R;
import com.galriren.ingamelibrary.htmlActivity.PersonalInfoActivity;
import com.galriren.ingamelibrary.javaActivity.JavaPersonalInfoActivity;
import com.galriren.ingamelibrary.util.UPreferences;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts the game with a signed-in user, and walks the float ball and the account centre's screens. */
public abstract class MenuGameTest extends GameTest {

    protected String pref(String key) {
        return UPreferences.getString(RuntimeEnvironment.getApplication(), key, null);
    }

    /** Signs in and opens the account centre from the float ball (native, or html with pageType "1"). */
    protected JavaPersonalInfoActivity menu() {
        startSignedIn();
        ball().performClick();
        return open(JavaPersonalInfoActivity.class);
    }

    protected PersonalInfoActivity htmlMenu() {
        startSignedIn();
        ball().performClick();
        return open(PersonalInfoActivity.class);
    }

    /** The float ball's image on the game screen, or null. */
    protected View ball() {
        // Searched in the game window's decor view, so the result is null whenever the ball is not
        // attached there.
        return game.getWindow().getDecorView().findViewById(R.id.fm_float_img);
    }

    /** The screen of this class started since the last look (others started with it are passed over), not opened. */
    protected Intent started(Class<? extends Activity> expected) {
        List<String> seen = new ArrayList<>();
        Intent intent;
        // Each getNextStartedActivity call removes an intent from the queue, so intents passed
        // over here are gone for later calls.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            seen.add(String.valueOf(intent.getComponent()));
            // Intents with no component are recorded in seen but never match.
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(expected.getName())) {
                return intent;
            }
        }
        // The message lists every component seen, so an unexpected screen is easy to spot.
        throw new AssertionError("no " + expected.getSimpleName() + " started, only " + seen);
    }

    /** Opens the screen of this class started since the last look. */
    protected <T extends Activity> T open(Class<T> expected) {
        // The found intent builds the activity, so its extras reach the screen. setup runs the
        // screen through create, start and resume.
        T screen = Robolectric.buildActivity(expected, started(expected)).setup().get();
        settle();
        return screen;
    }

    /** The labels of the account centre's grid buttons, in order. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    protected static List<String> labels(Activity menu) {
        // Binds a fresh view holder for every position instead of reading the rows on screen, so
        // labels of rows not laid out are included too.
        RecyclerView grid = menu.findViewById(R.id.j_personal_recycler);
        RecyclerView.Adapter adapter = grid.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(grid, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            out.add(((TextView) holder.itemView.findViewById(R.id.item_index_name)).getText().toString());
        }
        return out;
    }

    /** Taps the account centre's grid button with this label. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    protected void tap(Activity menu, String label) {
        // The position comes from labels, so it follows the adapter's order.
        int position = labels(menu).indexOf(label);
        if (position < 0) {
            throw new AssertionError("no button " + label);
        }
        RecyclerView grid = menu.findViewById(R.id.j_personal_recycler);
        // A holder of view type 0 is created whatever the row's own type, then bound to the
        // label's position and clicked.
        RecyclerView.ViewHolder holder = grid.getAdapter().createViewHolder(grid, 0);
        grid.getAdapter().bindViewHolder(holder, position);
        holder.itemView.performClick();
        settle();
    }

}
