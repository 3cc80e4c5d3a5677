package com.galriren.pack;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

import com.galriren.ingamelibrary.IngameSdkManager;
import com.galriren.ingamelibrary.R;
import com.galriren.ingamelibrary.cofig.GameConfig;
import com.galriren.ingamelibrary.cofig.SdkConfig;
import com.galriren.ingamelibrary.util.UPreferences;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts the game with a signed-in user, and walks the float ball and the account centre's screens. */
public abstract class MenuGameTest extends GameTest {

    /**
     * The process state a new start finds (the SDK manager, the config the server's answer fills),
     * set before each test and left so after it.
     */
    @Before
    @After
    public void newProcess() throws Exception {
        Field manager = IngameSdkManager.class.getDeclaredField("ingameSdkManager");
        manager.setAccessible(true);
        manager.set(null, null);
        firstValues(GameConfig.class);
        firstValues(SdkConfig.class);
        GameConfig.idList.clear();
        GameConfig.itemBeanList.clear();
        GameConfig.itemList.clear();
    }

    /** Sets the class's static strings and numbers to their first values, as a new process loads them. */
    private static void firstValues(Class<?> c) throws Exception {
        String file = c.getName().replace('.', '/') + ".class";
        String url = ClassLoader.getSystemResource(file).toString();
        try (URLClassLoader loader = new URLClassLoader(new URL[] {new URL(url.substring(0, url.length() - file.length()))}, null)) {
            Class<?> first = Class.forName(c.getName(), true, loader);
            for (Field f : c.getFields()) {
                if (f.getType() == String.class || f.getType().isPrimitive()) {
                    f.set(null, first.getField(f.getName()).get(null));
                }
            }
        }
    }

    /** The agreement already accepted, so start-up signs in a visitor by itself. */
    protected IngameActivity startSignedIn() {
        UPreferences.putString(RuntimeEnvironment.getApplication(), "AGREEMENT_KEY", "0");
        startGame();
        openScreens();
        return game;
    }

    protected String pref(String key) {
        return UPreferences.getString(RuntimeEnvironment.getApplication(), key, null);
    }

    /** The float ball's image on the game screen, or null. */
    protected View ball() {
        return game.getWindow().getDecorView().findViewById(R.id.fm_float_img);
    }

    /** The screen of this class started since the last look (others started with it are passed over), not opened. */
    protected Intent started(Class<? extends Activity> expected) {
        List<String> seen = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            seen.add(String.valueOf(intent.getComponent()));
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(expected.getName())) {
                return intent;
            }
        }
        throw new AssertionError("no " + expected.getSimpleName() + " started, only " + seen);
    }

    /** Opens the screen of this class started since the last look. */
    protected <T extends Activity> T open(Class<T> expected) {
        T screen = Robolectric.buildActivity(expected, started(expected)).setup().get();
        settle();
        return screen;
    }

    /** The labels of the account centre's grid buttons, in order. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    protected static List<String> labels(Activity menu) {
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
        int position = labels(menu).indexOf(label);
        if (position < 0) {
            throw new AssertionError("no button " + label);
        }
        RecyclerView grid = menu.findViewById(R.id.j_personal_recycler);
        RecyclerView.ViewHolder holder = grid.getAdapter().createViewHolder(grid, 0);
        grid.getAdapter().bindViewHolder(holder, position);
        holder.itemView.performClick();
        settle();
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        settle();
    }
}
