/*
 * Exercises the oz collections: how ObjectList grows and removes items, and how IntTreeMap keeps
 * its order while entries are removed. It also checks that the double-keyed maps return -1 for
 * absent keys, that OZByteArray reads past its data, and that IntHashtable keeps duplicate keys.
 */
package oz;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class CollectionsTest {

	@Test
	void objectListGrowsAndIterates() {
		ObjectList list = new ObjectList(String.class, 4);
		assertEquals(0, list.size(), "the int is a capacity");
		list.add("a");
		// Setting index 3 grows the list to 4, with nulls in slots 1 and 2.
		list.set(3, "d");
		assertEquals(4, list.size());
		assertNull(list.get(9), "slots past the end read as null");
		list.addAll(new String[] { "e", "f" });
		// The list is now a, null, null, d, e, f; removing 2 slots from index 1 drops both nulls.
		list.remove(1, 2);
		List<Object> seen = new ArrayList<>();
		for (Object o : list) seen.add(o);
		assertEquals(List.of("a", "d", "e", "f"), seen);
		// A negative size empties the list instead of throwing.
		list.setSize(-1);
		assertEquals(0, list.length());
	}

	@Test
	void intTreeMapKeepsOrderWhileChanged() {
		IntTreeMap map = new IntTreeMap();
		for (int k : new int[] { 40, 0, 20, 21 }) map.put(k, k);
		List<Integer> keys = new ArrayList<>();
		for (IntCursor c = map.keys().cursor(); c.hasNext();) keys.add(c.next());
		assertEquals(List.of(0, 20, 21, 40), keys);
		// Walking backwards, the previous entry is fetched before the current key is removed, so
		// the walk never holds a removed entry.
		for (IntEntry e = map.lastEntry(); e != null;) {
			int key = e.getKey();
			e = map.previousEntry(e);
			if (key == 20) map.remove(key);
		}
		// With 20 gone, the first key not below 1 is 21.
		assertEquals(21, map.ceilingEntry(1).getKey());
		assertEquals(40, map.nextEntry(map.getEntry(21)).getKey());
		assertNull(map.getEntry(20));
	}

	@Test
	void doubleKeyedMapsGiveMinusOneForMissingKeys() {
		DoubleKeyMap rows = new DoubleKeyMap();
		rows.put(12.5, 1);
		rows.put(3.0, 0);
		// There are two entries, so the third step from the first yields null.
		assertNull(rows.nextEntry(rows.nextEntry(rows.firstEntry())));
		assertEquals(-1, rows.get(99.0));
		CoordinateMap cols = new CoordinateMap();
		cols.put(7.0, 2);
		cols.remove(7.0);
		assertEquals(-1, cols.get(7.0));
	}

	@Test
	void byteArrayReadsOnlyWhatWasWritten() {
		OZByteArray buf = new OZByteArray();
		buf.writeBytes(new byte[] { 1, 2, 3 }, 0, 3);
		buf.position(1);
		byte[] out = new byte[5];
		// Only 2 bytes remain after position 1, so the other 3 slots stay zero and the position
		// stops at 3.
		buf.readBytes(out, 0, 5);
		assertEquals(3, buf.position());
		assertArrayEquals(new byte[] { 2, 3, 0, 0, 0 }, out);
	}

	@Test
	void intHashtableChainsEqualKeys() {
		IntHashtable table = new IntHashtable();
		table.put(7, 1);
		// The second put adds another entry for 7 instead of replacing the first.
		table.put(7, 2);
		IntEntry e = table.getFirst(7);
		assertEquals(2, table.getNext(e, 7).getValue());
		assertNull(table.getNext(table.getNext(e, 7), 7));
	}
}
