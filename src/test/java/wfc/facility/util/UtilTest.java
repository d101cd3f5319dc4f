/*
 * Checks IPHelper range matching, the string splitting helpers, and CommonTools.sort with
 * CommonComparator, all on plain values with no database. A null range or "*" admits any address.
 * Ranges may also be single addresses joined by ';', wildcard octets, or from-to spans, and a null
 * address is refused.
 */
package wfc.facility.util;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

import wad2.util.StringProcess;
import wfc.facility.code.vo.CodeItem;
import wfc.facility.util.string.StringUtil;

/**
 * IP ranges, splitting of lists, and sorting by a property.
 */
public class UtilTest {

	@Test
	public void ipRanges() {
		assertTrue(IPHelper.IPInRange("10.1.2.3", null));
		assertTrue(IPHelper.IPInRange("10.1.2.3", "*"));
		assertTrue(IPHelper.IPInRange("127.0.0.1", "10.0.0.1;127.0.0.1"));
		assertTrue(IPHelper.IPInRange("10.1.2.3", "10.1.*.*"));
		assertTrue(IPHelper.IPInRange("10.1.2.3", "10.1.2.1-10.1.2.9"));
		assertFalse(IPHelper.IPInRange("10.1.2.30", "10.1.2.1-10.1.2.9,10.2.*.*"));
		assertFalse(IPHelper.IPInRange(null, "10.1.2.3"));
		// A null request gives an empty address string rather than null.
		assertEquals("", IPHelper.getIpAddr(null));
	}

	@Test
	public void splitting() {
		// A trailing separator adds no empty item, and the separator may be several characters,
		// such as "##". StringProcess also trims items and drops blank ones: " P1, ,P2," gives P1
		// and P2.
		assertEquals(Arrays.asList("P2", "P3"), StringUtil.getString2ArrayList("P2;P3;", ";"));
		assertEquals(Arrays.asList("a", "b"), StringUtil.getString2ArrayList("a##b", "##"));
		assertEquals(0, StringUtil.getString2StringArray(null, ",").length);
		assertEquals(Arrays.asList("P1", "P2"), new StringProcess().String2ArrayList(" P1, ,P2,", ","));
	}

	@Test
	public void sorting() {
		ArrayList items = new ArrayList();
		String[] values = { "10", "9", null, "20" };
		for (int i = 0; i < values.length; i++) {
			CodeItem item = new CodeItem();
			item.stAppName = values[i];
			item.nOrder = new Long(i);
			items.add(item);
		}
		// null sorts first and the numeric strings compare as numbers, giving null, 9, 10, 20.
		// Plain string order would put 9 last.
		ArrayList up = CommonTools.sort(items, new CommonComparator("stAppName", CommonComparator.ASCEND));
		assertNull(((CodeItem) up.get(0)).stAppName);
		assertEquals("9", ((CodeItem) up.get(1)).stAppName);
		assertEquals("20", ((CodeItem) up.get(3)).stAppName);
		ArrayList down = CommonTools.sort(items, new CommonComparator("nOrder", CommonComparator.DESCEND));
		assertEquals(new Long(3), ((CodeItem) down.get(0)).nOrder);
		// sort returns a new list: items keeps its original order, with "10" first.
		assertEquals("10", ((CodeItem) items.get(0)).stAppName);
	}
}
