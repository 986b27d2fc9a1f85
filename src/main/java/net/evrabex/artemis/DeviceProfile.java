/*
 * Sorts the running device into one of three performance tiers by checking its normalized display
 * model against two fixed lists of model fragments, then answers tuning questions from that tier.
 * init reads the model strings and memory figures once into static fields, and
 * computeTierAndReason sets the tier and a reason tag. Every other public method only reads those
 * fields. Until init runs, the getters return the field defaults: NORMAL tier, reason
 * "not_initialized", empty strings and zero RAM. The RAM values feed the getters and the debug
 * summary but never change the tier.
 */
package net.evrabex.artemis;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public final class DeviceProfile
{
	/**
	 * The tier values are ordered so that isLowEnd, isVeryLowEnd and shouldPrefer60Hz can test
	 * with >=, and any new tier has to keep that ordering.
	 */
	public static final int TIER_NORMAL = 0;
	public static final int TIER_LOW_END = 1;
	public static final int TIER_VERY_LOW_END = 2;

	/**
	 * Entries are lowercase fragments tested with String.contains against the normalized display
	 * model, so a longer model string that contains an entry also matches. This list is checked
	 * before LOW_END_MATCHES, so a model that matches both lists gets the very-low-end tier.
	 */
	private static final Set<String> VERY_LOW_END_MATCHES = new HashSet<>(Arrays.asList(
		"moto e5 play",
		"moto e6 play",
		"moto e(7)",
		"moto e13",
		"m2006c3l",
		"dandelion",
		"infinix x6515",
		"dra-lx5",
		"multilaser_e",
        "vsmart star 4",
        "nokia 1.3",
        "zkempler",
        "tb-7305x",
        "gta7wf",
        "gtkids7",
        "9309x",
        "m7_wifi",
        "sm-a013m",
        "rmx3231",
        "vivo 1904",
        "vivo 1906",
        "vivo v2065",
        "sm-a032m",
        "sm-a032f"
	));

	private static final Set<String> LOW_END_MATCHES = new HashSet<>(Arrays.asList(
		"vivo 1801",
		"vivo 1820",
		"vivo 1901",
		"vivo 2015",
		"vivo v2026",
		"vivo v2027",
		"vivo v2028",
		"vivo v2068",
		"vivo v2111",
		"vivo v2204",
		"vivo v2346",
		"vivo v2310",
		"vivo v2332",
		"vivo v2333",
		"vivo v2345",
		"vivo v2350",
		"vivo v2351",
		"vivo v2406",
		"vivo v2410",
		"sm-a022m",
		"sm-a107",
		"sm-a105f",
		"cph2239",
		"cph2269",
		"cph2471",
		"cph2577",
		"cph2579",
		"cph2591",
		"cph2641",
		"cph2669",
		"cph2681",
		"cph2773",
		"cph3669",
		"rmx2185",
		"rmx3785",
		"rmx3830",
		"rmx3834",
		"realme rmx3933",
		"realme rmx3938",
		"realme rmx5303",
		"realme rmx5313",
		"xiaomi 23129rn51x",
		"xiaomi 2312crnccl",
		"xiaomi 23129rn51h",
		"lenovo lm-x120",
        "8505x",
		"lenovo tb-x306f",
		"lenovo tb-x306x",
		"lenovo tb-x505f",
		"lenovo x606x",
		"lenovo x606f",
		"lenovo tb350fu",
		"sm-t585",
		"tecno ck7n",
		"tecno km4",
		"tecno bg6m",
        "itel a667lp",
        "moto g(9)",
        "teclast t40 pro_eea",
        "infinix x6516",
        "tecno bf7",
        "oppo cph2477",
        "itel mobile limited itel s661l",
        "motorola one fusion",
        "samsung sm-a022f",
        "pehm00",
        "m2011k2c",
        "oneplus a5000",
        "oneplus a3010"
	));

	/**
	 * Set by init and never cleared, so any later init call returns at once, including after a
	 * first call that had a null context.
	 */
	private static boolean m_Initialized = false;
	private static int m_Tier = TIER_NORMAL;
	/**
	 * Names the branch that chose the tier. debugSummary and getReason expose it.
	 */
	private static String m_Reason = "not_initialized";
	private static long m_TotalRamMb = 0;
	private static boolean m_LowRamDevice = false;
	
	private static String m_DisplayModel = "";
	private static String m_Model = "";
	private static String m_Device = "";
	private static String m_Product = "";
	private static String m_Manufacturer = "";

	private DeviceProfile()
	{
	}

	/**
	 * Only m_DisplayModel is consulted. For example, a display model of "Moto E13" normalizes to
	 * "moto e13", which contains the very-low-end entry "moto e13", so the tier becomes
	 * VERY_LOW_END with reason "very_low_end_match". An empty model matches nothing and falls
	 * through to NORMAL.
	 */
	private static void computeTierAndReason()
	{
		if (containsAnyEntry(m_DisplayModel, VERY_LOW_END_MATCHES))
		{
			m_Tier = TIER_VERY_LOW_END;
			m_Reason = "very_low_end_match";
			return;
		}

		if (containsAnyEntry(m_DisplayModel, LOW_END_MATCHES))
		{
			m_Tier = TIER_LOW_END;
			m_Reason = "low_end_match";
			return;
		}

		m_Tier = TIER_NORMAL;
		m_Reason = "default_normal";
	}

	private static boolean containsAny(String value, String... candidates)
	{
		if ((value == null) || (value.isEmpty())) return false;
		for (String candidate : candidates)
		{
			if (value.contains(candidate)) return true;
		}
		return false;
	}

	/**
	 * Returns true at the first candidate found as a substring. HashSet iteration order is
	 * unspecified, but it only decides which entry hits first, not the result. A null or empty
	 * value gives false.
	 */
	private static boolean containsAnyEntry(String value, Set<String> candidates)
	{
		if ((value == null) || (value.isEmpty())) return false;
		for (String candidate : candidates)
		{
			if (value.contains(candidate)) return true;
		}
		return false;
	}

	/**
	 * Builds a one-line dump of every recorded field plus the derived ads delay; init logs it once
	 * detection finishes.
	 */
	public static String debugSummary()
	{
		return "tier=" + getTierString()
			+ ", reason=" + m_Reason
			+ ", displayModel=" + m_DisplayModel
			+ ", model=" + m_Model
			+ ", device=" + m_Device
			+ ", product=" + m_Product
			+ ", manufacturer=" + m_Manufacturer
			+ ", totalRamMb=" + m_TotalRamMb
			+ ", lowRam=" + m_LowRamDevice
			+ ", adsDelayMs=" + getRecommendedMaxAdsInitDelayMs();
	}

	public static String getDevice()
	{
		return m_Device;
	}

	public static String getDisplayModel()
	{
		return m_DisplayModel;
	}

	public static String getManufacturer()
	{
		return m_Manufacturer;
	}

	public static String getModel()
	{
		return m_Model;
	}

	public static String getProduct()
	{
		return m_Product;
	}

	public static String getReason()
	{
		return m_Reason;
	}

	/**
	 * Maps the tier to a delay in milliseconds: 0 for normal, 500 for low end and 1000 for very
	 * low end. shouldDelayAdsInit is true exactly when this is above 0.
	 */
	public static int getRecommendedMaxAdsInitDelayMs()
	{
		switch (m_Tier)
		{
			case TIER_LOW_END:
				return 500;
			case TIER_VERY_LOW_END:
				return 1000;
			default:
				return 0;
		}
	}

	public static int getTier()
	{
		return m_Tier;
	}

	public static String getTierString()
	{
		switch (m_Tier)
		{
			case TIER_LOW_END:
				return "LOW_END";
			case TIER_VERY_LOW_END:
				return "VERY_LOW_END";
			default:
				return "NORMAL";
		}
	}

	public static long getTotalRamMb()
	{
		return m_TotalRamMb;
	}

	/**
	 * synchronized so that concurrent first calls run detection once. With a null context, the
	 * model strings stay empty and the RAM fields stay zero.
	 */
	public static synchronized void init(Context context)
	{
		if (m_Initialized) return;

		if (context == null)
		{
			m_Tier = TIER_NORMAL;
			m_Reason = "null_context";
			m_Initialized = true;
			return;
		}

		// The application context is used only to look up ActivityManager.
		Context appContext = context.getApplicationContext();

		m_DisplayModel = normalize(MobiActivity.getDeviceModel());
		m_Model = normalize(android.os.Build.MODEL);
		m_Device = normalize(android.os.Build.DEVICE);
		m_Product = normalize(android.os.Build.PRODUCT);
		m_Manufacturer = normalize(android.os.Build.MANUFACTURER);

		ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
		if (am != null)
		{
			m_LowRamDevice = am.isLowRamDevice();
			ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
			am.getMemoryInfo(memoryInfo);
			// Integer division by 1 MiB truncates, so 3,221,225,472 bytes gives 3072. If am is
			// null, RAM stays 0 and the low-RAM flag stays false.
			m_TotalRamMb = memoryInfo.totalMem / (1024L * 1024L);
		}

		computeTierAndReason();
		m_Initialized = true;

		MobiActivity.LogDebug("DeviceProfile init " + debugSummary());
	}

	public static boolean isInitialized()
	{
		return m_Initialized;
	}

	public static boolean isLowEnd()
	{
		return m_Tier >= TIER_LOW_END;
	}

	public static boolean isLowRamDevice()
	{
		return m_LowRamDevice;
	}

	public static boolean isVeryLowEnd()
	{
		return m_Tier >= TIER_VERY_LOW_END;
	}

	/**
	 * Trims, lowercases and collapses each whitespace run to one space, so "  Moto   E(7) "
	 * becomes "moto e(7)". Locale.US keeps the lowercasing the same whatever the device locale, so
	 * list entries match alike everywhere. A null value becomes "".
	 */
	private static String normalize(String value)
	{
		if (value == null) return "";
		return value.trim().toLowerCase(Locale.US).replaceAll("\\s+", " ");
	}

	public static boolean shouldDelayAdsInit()
	{
		return getRecommendedMaxAdsInitDelayMs() > 0;
	}

	public static boolean shouldPrefer60Hz()
	{
		return m_Tier >= TIER_LOW_END;
	}

	/**
	 * True for both the low-end and the very-low-end tier.
	 */
	public static boolean shouldUseSelectiveMaxInit()
	{
		return m_Tier != TIER_NORMAL;
	}
}
