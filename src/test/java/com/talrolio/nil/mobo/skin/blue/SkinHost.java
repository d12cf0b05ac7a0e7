/*
 * Opens the skin package's resources through a package context and turns each requested
 * "type/name" entry into one text line. run picks the entries, either from the comma-separated
 * property or from every entry found in R's nested classes by reflection, and prints describe's
 * line for each. describe picks a branch by resource type and by the "color" suffix of the name.
 * source uses the Robolectric shadow to recover which resource a child drawable came from.
 * SkinTest calls entries, describe and source and checks the lines they give.
 */
package com.talrolio.nil.mobo.skin.blue;

import static org.robolectric.Shadows.shadowOf;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Stands in for the video player app, which cannot be had here: it opens the skin by its package
 * name and prints each entry that it reads there by name, one line an entry. Robolectric stands in
 * for Android. Entries come from the system property "skin" ("color/main_color,drawable/mtk_btn_back");
 * with none given, every entry of R.
 */
@RunWith(RobolectricTestRunner.class)
public class SkinHost {
    /**
     * Used both to open the package context and as the package for every getIdentifier lookup, so
     * all names resolve inside the skin.
     */
    static final String SKIN = "com.talrolio.nil.mobo.skin.blue";

    @Test
    public void run() throws Exception {
        Resources skin = skin();
        String given = System.getProperty("skin", "");
        // Each piece is trimmed, so "color/main_color, drawable/mtk_btn_back" with spaces after
        // the commas still resolves.
        for (String entry : given.isEmpty() ? entries().keySet() : Arrays.asList(given.split(","))) {
            System.out.println(describe(skin, entry.trim()));
        }
    }

    static Resources skin() throws Exception {
        // Flags 0 open only the package's resources, without loading its code; Robolectric must
        // already know the package.
        return RuntimeEnvironment.getApplication().createPackageContext(SKIN, 0).getResources();
    }

    /** Every entry of R as "type/name", with its number in R. */
    static Map<String, Integer> entries() throws IllegalAccessException {
        Map<String, Integer> entries = new LinkedHashMap<>();
        // getClasses yields R's public nested classes such as R.color, whose simple name becomes
        // the type half of the key; the fields are static, hence the null receiver.
        for (Class<?> type : R.class.getClasses()) {
            for (Field field : type.getFields()) {
                entries.put(type.getSimpleName() + "/" + field.getName(), field.getInt(null));
            }
        }
        return entries;
    }

    /** "type/name 0x7f...... " and what the entry holds, or "type/name missing". */
    static String describe(Resources skin, String entry) {
        // The type argument is null because the entry already carries it as "type/name"; a result
        // of 0 means no such resource.
        int id = skin.getIdentifier(entry, null, SKIN);
        if (id == 0) {
            return entry + " missing";
        }
        String type = skin.getResourceTypeName(id);
        // The id is padded to eight hex digits and followed by a space, e.g. "color/x 0x7f050003
        // ", which SkinTest's prefix check relies on.
        String line = String.format("%s 0x%08x ", entry, id);
        if (type.equals("color")) {
            return line + hex(skin.getColor(id, null));
        }
        if (type.equals("string")) {
            return line + skin.getString(id);
        }
        // Catches non-colour, non-string entries whose name ends in "color", such as a drawable
        // holding a colour list; if no item matches state_selected, 0 is printed as #00000000.
        if (skin.getResourceEntryName(id).endsWith("color")) {
            ColorStateList colors = skin.getColorStateList(id, null);
            int selected = colors.getColorForState(new int[] {android.R.attr.state_selected}, 0);
            return line + "selected " + hex(selected) + ", default " + hex(colors.getDefaultColor());
        }
        Drawable drawable = skin.getDrawable(id, null);
        List<String> parts = new ArrayList<>();
        if (drawable instanceof StateListDrawable) {
            StateListDrawable states = (StateListDrawable) drawable;
            for (int i = 0; i < states.getStateCount(); i++) {
                int[] state = states.getStateSet(i);
                // Only the first attribute of each state set is named; the item with an empty set
                // is the fallback and prints as "otherwise".
                String when = state.length == 0 ? "otherwise" : skin.getResourceEntryName(state[0]);
                parts.add(when + " " + source(skin, states.getStateDrawable(i)));
            }
        } else if (drawable instanceof LayerDrawable) {
            LayerDrawable layers = (LayerDrawable) drawable;
            for (int i = 0; i < layers.getNumberOfLayers(); i++) {
                // Layer ids are resource ids such as android.R.id.background, so they print as
                // "background".
                parts.add(skin.getResourceEntryName(layers.getId(i)) + " " + source(skin, layers.getDrawable(i)));
            }
        } else {
            parts.add(drawable.getClass().getSimpleName());
        }
        return line + String.join(", ", parts);
    }

    /** The entry name that a drawable was loaded from, or else its class. */
    static String source(Resources skin, Drawable drawable) {
        // -1 means the shadow recorded no resource id, e.g. for a drawable built inline rather
        // than loaded by reference.
        int id = shadowOf(drawable).getCreatedFromResId();
        return id == -1 ? drawable.getClass().getSimpleName() : skin.getResourceEntryName(id);
    }

    private static String hex(int color) {
        // Prints ARGB as eight uppercase digits, e.g. 0xFF112233 as "#FF112233"; %X formats
        // negative ints in their unsigned form.
        return String.format("#%08X", color);
    }
}
