/*
 * Chooses the rules entry twice from the main screen's drawer and checks that main_layout holds
 * one EulaFragment, the action bar title, and a WebView URL carrying the current access token from
 * Global.
 */
package br.com.talvotec.appmobilemotorista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import br.com.talvotec.appmobilemotorista.components.Global;
import br.com.talvotec.appmobilemotorista.ui.eula.EulaFragment;

/** The rules page from the drawer's "Regras e leis". */
@RunWith(RobolectricTestRunner.class)
public class EulaTest {

    @Before
    public void setUp() throws Exception {
        Backend.reset();
    }

    @Test
    public void rulesFromTheDrawer() throws Exception {
        MainActivity_ main = Launcher.mainScreen();
        NavigationView drawer = main.findViewById(R.id.navigation);

        drawer.getMenu().performIdentifierAction(R.id.action_rules_and_laws, 0);
        // Chosen twice by mistake: still one rules page in place.
        drawer.getMenu().performIdentifierAction(R.id.action_rules_and_laws, 0);

        assertEquals(main.getString(R.string.menu_eula), main.getSupportActionBar().getTitle().toString());
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.main_layout);
        assertTrue(shown instanceof EulaFragment);
        // Counts EulaFragment instances among all fragments, so a second copy added by the
        // repeated choice would make this 2.
        assertEquals(1, main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof EulaFragment).count());
        WebView page = shown.getView().findViewById(R.id.webViewEula);
        // The token is read from Global after login, so the expected URL follows whatever token
        // the session received.
        assertEquals("https://driver-webview.example/rules-and-laws?token=" + Global.getInstance().getToken().getAccessToken(),
                shadowOf(page).getLastLoadedUrl());
    }
}
