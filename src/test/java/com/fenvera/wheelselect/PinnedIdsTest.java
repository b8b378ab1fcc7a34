/*
 * Inflates the area dialog and the radar layout, finds their views, loads the radar animation and
 * opens the states raw file, each through the numbers in the library R classes. A number that no
 * longer points at the matching app resource makes an inflate or lookup fail or return null.
 * Unqualified R here resolves to com.fenvera.wheelselect.R, the package of the test.
 */
package com.fenvera.wheelselect;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.valvanor.ccplus.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;

/** The library R classes are committed with fixed numbers; the app's resources must keep them. */
public class PinnedIdsTest extends AppTestCase {

    @Test
    public void committedNumbersFindTheLibraryResources() throws Exception {
        LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
        View area = inflater.inflate(R.layout.dialog_area, null);
        assertNotNull(area.findViewById(R.id.id_province));
        assertNotNull(area.findViewById(R.id.id_city));
        assertNotNull(area.findViewById(R.id.id_district));
        // With attachToRoot true, inflate returns the FrameLayout, so the lookups search the radar
        // views inside it.
        View radar = inflater.inflate(com.jalnotix.radaranim.R.layout.radar_main, new FrameLayout(RuntimeEnvironment.getApplication()), true);
        assertNotNull(radar.findViewById(com.jalnotix.radaranim.R.id.radar_scaning_iv));
        assertNotNull(radar.findViewById(com.jalnotix.radaranim.R.id.radar_tips));
        assertNotNull(AnimationUtils.loadAnimation(RuntimeEnvironment.getApplication(), com.jalnotix.radaranim.R.anim.radar_rotate));
        try (InputStream states = RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.states)) {
            // A first byte other than -1 shows the raw resource is present and not empty.
            assertTrue(states.read() >= 0);
        }
    }
}
