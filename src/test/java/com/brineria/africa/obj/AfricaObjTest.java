/*
 * Robolectric tests of how AfricaObj maps a flag filename to a drawable, both as a resource id and
 * as a file holding that drawable's bytes.
 */
package com.brineria.africa.obj;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.brineria.africa.R;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AfricaObjTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void resourceIdIsTheDrawableNamedByTheFilename() {
        // The filename with its extension removed must name the drawable, so "kenya.png" gives
        // R.drawable.kenya.
        assertEquals(R.drawable.kenya, new AfricaObj("Kenya", "kenya.png", "Nairobi", null).getResourceId(context));
        // A filename with no matching drawable yields 0.
        assertEquals(0, new AfricaObj("Atlantis", "atlantis.png", null, null).getResourceId(context));
    }

    @Test
    public void fileHoldsTheDrawableBytes() throws Exception {
        File f = new AfricaObj("Kenya", "kenya.png", "Nairobi", null).getFile(context);
        // A second country's file must not overwrite the first.
        File g = new AfricaObj("Ghana", "ghana.png", "Accra", null).getFile(context);
        // Both files are read only after the second was written, so each must still hold its own
        // flag's raw resource bytes.
        assertTrue(f.isAbsolute());
        try (InputStream in = context.getResources().openRawResource(R.drawable.kenya);
                InputStream gin = context.getResources().openRawResource(R.drawable.ghana)) {
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(f.toPath()));
            assertArrayEquals(gin.readAllBytes(), Files.readAllBytes(g.toPath()));
        }
    }
}
