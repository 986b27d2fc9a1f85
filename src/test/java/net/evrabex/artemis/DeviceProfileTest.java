package net.evrabex.artemis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import net.evrabex.zombietsunami.GameTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.lang.reflect.Field;

public class DeviceProfileTest extends GameTestBase {

    /** Profiles the device anew, as a new process would. */
    private static void profile(String manufacturer, String model) throws Exception {
        Field initialized = DeviceProfile.class.getDeclaredField("m_Initialized");
        initialized.setAccessible(true);
        initialized.set(null, false);
        ShadowBuild.setManufacturer(manufacturer);
        ShadowBuild.setModel(model);
        DeviceProfile.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void tierComesFromTheDisplayModel() throws Exception {
        profile("Samsung", "SM-A022F");
        assertEquals("samsung sm-a022f", DeviceProfile.getDisplayModel());
        assertEquals("LOW_END", DeviceProfile.getTierString());
        assertEquals("low_end_match", DeviceProfile.getReason());
        assertTrue(DeviceProfile.isLowEnd());
        assertFalse(DeviceProfile.isVeryLowEnd());
        assertEquals(500, DeviceProfile.getRecommendedMaxAdsInitDelayMs());
        assertTrue(DeviceProfile.debugSummary().startsWith("tier=LOW_END, reason=low_end_match, displayModel=samsung sm-a022f"));

        profile("motorola", "Moto  E(7) ");
        assertEquals("motorola moto e(7)", DeviceProfile.getDisplayModel());
        assertEquals(DeviceProfile.TIER_VERY_LOW_END, DeviceProfile.getTier());
        assertEquals(1000, DeviceProfile.getRecommendedMaxAdsInitDelayMs());
    }

    @Test
    public void veryLowEndListIsCheckedFirstAndNoModelStaysNormal() throws Exception {
        profile("vivo", "vivo 1801 vivo 1906");
        assertEquals("very_low_end_match", DeviceProfile.getReason());

        profile("", "");
        assertEquals("", DeviceProfile.getDisplayModel());
        assertEquals("NORMAL", DeviceProfile.getTierString());
        assertEquals("default_normal", DeviceProfile.getReason());
        assertEquals(0, DeviceProfile.getRecommendedMaxAdsInitDelayMs());
        assertFalse(DeviceProfile.shouldDelayAdsInit());
    }
}
