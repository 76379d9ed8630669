package pelbezo.common;

import android.os.Build;

/**
 * Which vendor system the device runs, told from the maker and brand names; the notch and
 * navigation-bar code asks it because each vendor reports those its own way.
 */
public class Rom
{
	private static boolean is(String... names)
	{
		String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
		String brand = Build.BRAND == null ? "" : Build.BRAND.toLowerCase();
		for (String name : names)
		{
			if (manufacturer.contains(name) || brand.contains(name))
				return true;
		}
		return false;
	}

	/** Huawei and Honor (EMUI). */
	public static boolean isEmui()
	{
		return is("huawei", "honor");
	}

	/** Xiaomi and Redmi (MIUI). */
	public static boolean isMiui()
	{
		return is("xiaomi", "redmi");
	}

	public static boolean isOppo()
	{
		return is("oppo");
	}

	public static boolean isOnePlus()
	{
		return is("oneplus");
	}

	public static boolean isVivo()
	{
		return is("vivo");
	}
}
