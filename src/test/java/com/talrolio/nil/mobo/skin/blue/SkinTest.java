/*
 * Checks the built skin by resolving names in its package, as the player does, instead of relying
 * on R's constants. A fresh Resources is opened before each test, and the id and color helpers do
 * the name lookups. The tests cover the app label and icon, that every R entry resolves to a line
 * carrying its expected number, which state-list child is current in and out of a state, the
 * colour list's selected and default colours, and the seek bar's two layers.
 */
package com.talrolio.nil.mobo.skin.blue;

import static com.talrolio.nil.mobo.skin.blue.SkinHost.SKIN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The built skin, read by name as the player reads it (through SkinHost). */
@RunWith(RobolectricTestRunner.class)
public class SkinTest {
    private Resources skin;

    @Before
    public void openSkin() throws Exception {
        skin = SkinHost.skin();
    }

    private int id(String type, String name) {
        // Returns 0 when the name is absent; color then passes 0 to getColor, which throws
        // Resources.NotFoundException.
        return skin.getIdentifier(name, type, SKIN);
    }

    private int color(String name) {
        return skin.getColor(id("color", name), null);
    }

    @Test
    public void labelIsAppNameAndIconIsLauncher() throws Exception {
        PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
        ApplicationInfo app = packages.getApplicationInfo(SKIN, 0);
        // The installed label must equal the skin's own app_name string, and the icon must be
        // exactly R's launcher mipmap id.
        assertEquals(skin.getString(R.string.app_name), app.loadLabel(packages).toString());
        assertEquals(R.mipmap.ic_launcher, app.icon);
    }

    @Test
    public void everyEntryOfRResolvesByNameAndLoads() throws Exception {
        for (Map.Entry<String, Integer> entry : SkinHost.entries().entrySet()) {
            String line = SkinHost.describe(skin, entry.getKey());
            // colours cannot keep R's numbers (see README); the other types do
            String number = entry.getKey().startsWith("color/") ? "0x7f" : String.format("0x%08x ", entry.getValue());
            assertTrue(line, line.startsWith(entry.getKey() + " " + number));
        }
    }

    @Test
    public void stateListsShowTheirMemberInTheirStateAndTheOtherOtherwise() {
        assertStates("mtk_btn_back", android.R.attr.state_pressed, "mtk_btn_back_p", "mtk_btn_back_n");
        assertStates("meun_bottom_btn_tv", android.R.attr.state_selected, "meun_bottom_btn_tvsdk_s", "meun_bottom_btn_tvsdk_n");
        assertStates("set_btn_switch", android.R.attr.state_checked, "set_btn_switch_on", "set_btn_switch_off");
        assertStates("tab_selector", android.R.attr.state_selected, "tab_icon_s", "transparent");
    }

    private void assertStates(String name, int state, String inState, String otherwise) {
        Drawable drawable = skin.getDrawable(id("drawable", name), null);
        // A one-attribute state selects the item listed for it, while the empty array falls
        // through to the item with an empty state set; getCurrent returns the chosen child.
        drawable.setState(new int[] {state});
        assertEquals(name, inState, SkinHost.source(skin, drawable.getCurrent()));
        drawable.setState(new int[0]);
        assertEquals(name, otherwise, SkinHost.source(skin, drawable.getCurrent()));
    }

    @Test
    public void colourListGivesItsSelectedColourAndItsDefault() {
        // The list is looked up as a drawable, which is the entry describe reaches through its
        // "color" suffix branch; getColor on it returns the list's default colour.
        int id = id("drawable", "main_footer_text_color");
        ColorStateList colors = skin.getColorStateList(id, null);
        assertEquals(color("main_footer_selected"), colors.getColorForState(new int[] {android.R.attr.state_selected}, 0));
        assertEquals(color("main_footer_normal"), skin.getColor(id, null));
    }

    @Test
    public void seekBarStyleHasItsBackgroundAndProgressLayers() {
        LayerDrawable bar = (LayerDrawable) skin.getDrawable(id("drawable", "player_seekbar_style"), null);
        // The casts fail with ClassCastException unless the background is a plain colour drawable
        // and the progress is a clip around one, whose inner colour is then compared.
        ColorDrawable background = (ColorDrawable) bar.findDrawableByLayerId(android.R.id.background);
        ClipDrawable progress = (ClipDrawable) bar.findDrawableByLayerId(android.R.id.progress);
        assertEquals(color("player_seekbar_bg_color"), background.getColor());
        assertEquals(color("player_seekbar_progress_bg_color"), ((ColorDrawable) progress.getDrawable()).getColor());
    }
}
