/*
 * Checks how DeviceProfile turns the manufacturer and model set by profileDevice into a display
 * model, a tier, a reason string and the recommended delay before ads start.
 */
package net.evrabex.artemis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import net.evrabex.zombietsunami.GameTestBase;

import org.junit.Test;

public class DeviceProfileTest extends GameTestBase {

    @Test
    public void tierComesFromTheDisplayModel() throws Exception {
        profileDevice("Samsung", "SM-A022F");
        // Manufacturer and model are joined with a space and lowercased.
        assertEquals("samsung sm-a022f", DeviceProfile.getDisplayModel());
        assertEquals("LOW_END", DeviceProfile.getTierString());
        assertEquals("low_end_match", DeviceProfile.getReason());
        assertTrue(DeviceProfile.isLowEnd());
        assertFalse(DeviceProfile.isVeryLowEnd());
        // Low end recommends 500 ms; very low end, below, recommends 1000 ms.
        assertEquals(500, DeviceProfile.getRecommendedMaxAdsInitDelayMs());
        assertTrue(DeviceProfile.debugSummary().startsWith("tier=LOW_END, reason=low_end_match, displayModel=samsung sm-a022f"));

        profileDevice("motorola", "Moto  E(7) ");
        // Runs of spaces collapse to one and trailing space is dropped: "Moto  E(7) " becomes
        // "moto e(7)".
        assertEquals("motorola moto e(7)", DeviceProfile.getDisplayModel());
        assertEquals(DeviceProfile.TIER_VERY_LOW_END, DeviceProfile.getTier());
        assertEquals(1000, DeviceProfile.getRecommendedMaxAdsInitDelayMs());
    }

    @Test
    public void veryLowEndListIsCheckedFirstAndNoModelStaysNormal() throws Exception {
        profileDevice("vivo", "vivo 1801 vivo 1906");
        // This model gives the very-low-end reason.
        assertEquals("very_low_end_match", DeviceProfile.getReason());

        profileDevice("", "");
        // Empty manufacturer and model give an empty display model, not a lone space, and the
        // normal tier with no delay.
        assertEquals("", DeviceProfile.getDisplayModel());
        assertEquals("NORMAL", DeviceProfile.getTierString());
        assertEquals("default_normal", DeviceProfile.getReason());
        assertEquals(0, DeviceProfile.getRecommendedMaxAdsInitDelayMs());
        assertFalse(DeviceProfile.shouldDelayAdsInit());
    }
}
