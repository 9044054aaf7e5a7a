/*
 * Walks R's nested classes by reflection and, for each static int constant outside styleable, asks
 * the app's resources for the name behind its value. That name must carry the app package and the
 * class's type and end in the field's own name.
 */
package com.lantavel.tytrip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The committed R.java stays the app's R: every id in it names its own resource in the built table. */
@RunWith(RobolectricTestRunner.class)
public class ResourceTableTest {

    @Test
    public void committedIdsMatchTheResourceTable() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        int checked = 0;
        for (Class<?> type : R.class.getDeclaredClasses()) {
            // styleable holds int arrays and attribute indexes rather than resource ids, so its
            // ints would not resolve to resource names.
            if (type.getSimpleName().equals("styleable")) {
                continue;
            }
            for (Field f : type.getDeclaredFields()) {
                // Skips int[] fields and anything that is not static.
                if (!Modifier.isStatic(f.getModifiers()) || f.getType() != int.class) {
                    continue;
                }
                String name = app.getResources().getResourceName(f.getInt(null));
                String prefix = app.getPackageName() + ":" + type.getSimpleName() + "/";
                assertTrue(f.getName() + " -> " + name, name.startsWith(prefix));
                // Dots in resource names become underscores in field names: for a style named A.B,
                // the resolved name is cut to "A.B" and compared as A_B.
                assertEquals(f.getName(), name.substring(prefix.length()).replace('.', '_'));
                checked++;
            }
        }
        // Fixes how many constants were checked, so an R that gains or loses ids fails here too.
        assertEquals(1512, checked);
    }
}
