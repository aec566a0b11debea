/*
 * Binds a CTL_Locator to the first location in "locs.txt". It then asks it for the location of
 * three component names, passing AnyObj(0) each time, and prints each answer.
 */
package Example;

import CTL.CCompat.AnyObj;
import CTL.Types.Location;

import NCLib.Strings;

import galroVan.CTL_Locator;

public class ResMan {
	public static void main(String args[]) {
		Location loc = Location.parseFile("locs.txt").get(0);
		CTL.Process proc = new CTL.Process(loc);
		CTL_Locator.use(proc);
		CTL_Locator obj = new CTL_Locator();
		for (String component : Strings.makeList(new String[] { "NavSimRI", "foo", "galroVan::ApplicationCI" })) {
			Location res = obj.get(component, new AnyObj(0));

			System.out.println(res);
		}
	}
}
