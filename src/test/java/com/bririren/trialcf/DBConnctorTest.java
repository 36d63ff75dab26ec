/*
 * Checks DBConnctor's look-ups against a fresh copy of the bundled demo database. Before each test
 * the raw resource is copied into the files folder and opened through the shared singleton, and
 * after each test it is closed. The tests cover exact look-ups, byte-ordered lists, category lists
 * and partial look-ups, and they check that init refuses a path with no file behind it.
 */
package com.bririren.trialcf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 11: DBConnctor's look-ups on the bundled demo database. */
@RunWith(RobolectricTestRunner.class)
public class DBConnctorTest {

	private final DBConnctor db = DBConnctor.getInstance();

	@Before
	public void openTheBundledDatabase() throws Exception {
		File copy = new File(RuntimeEnvironment.getApplication().getFilesDir(), "engine");
		try (InputStream demo = RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.demo)) {
			// Files.copy throws if the target already exists, so this relies on each Robolectric
			// test starting with an empty files folder.
			Files.copy(demo, copy.toPath());
		}
		assertTrue(db.init(copy.getPath()));
	}

	@After
	public void close() {
		db.close();
	}

	@Test
	public void exactLookUpsMatchTheWholePhrase() {
		assertTrue(db.SearchData("多少钱 ?"));
		// SearchData needs the whole phrase, including the space and the question mark, so the
		// prefix "多少" gives false.
		assertFalse(db.SearchData("多少"));
		assertFalse(db.SearchData(""));

		assertEquals("c'est combien ?", db.SearchDataTXT("多少钱"));
		assertEquals("un croissant, s'il vous plaît", db.SearchDataTXT("一个羊角面包"));
		// A miss in SearchDataTXT gives the empty string, while GetMP3 gives null for a miss.
		assertEquals("", db.SearchDataTXT("多少"));

		byte[] mp3 = db.GetMP3("救命");
		// Only the first byte is checked, to show that real audio bytes come back.
		assertEquals((byte) 0xFF, mp3[0]);
		assertNull(db.GetMP3("多少"));
		assertNull(db.GetMP3(""));

		// getSign returns 0 both for a stored phrase without the flag and for a phrase that is not
		// stored, so 0 alone cannot show a miss.
		assertEquals(1, db.getSign("医院在哪里 ?"));
		assertEquals(0, db.getSign("救命"));
		assertEquals(0, db.getSign("多少"));
	}

	@Test
	public void listsComeInByteOrderOfThePhrase() throws Exception {
		List<String> all = db.LoadALL();
		List<String> sorted = new ArrayList<String>(all);
		// Compares UTF-8 bytes as unsigned values. A signed comparison would see every byte of a
		// Chinese character (0x80 and above) as negative and sort it before ASCII.
		Collections.sort(sorted, (a, b) -> Arrays.compareUnsigned(a.getBytes(StandardCharsets.UTF_8),
				b.getBytes(StandardCharsets.UTF_8)));
		assertEquals(10, all.size());
		assertEquals(sorted, all);

		assertEquals(Arrays.asList("一个羊角面包", "一杯咖啡", "一杯橙汁"), db.GetCategory(2));
		assertEquals(Arrays.asList("医院在哪里 ?", "救命", "请叫救护车"), db.GetCategory(18));
		// A category with no rows gives an empty list, not null.
		assertEquals(Collections.emptyList(), db.GetCategory(7));
	}

	@Test
	public void likeLookUpsFindAPart() throws Exception {
		assertEquals(Arrays.asList("一杯咖啡", "一杯橙汁"), db.SearchLikeData("一杯"));
		// The query without the space still finds the phrase stored as "医院在哪里 ?".
		assertEquals(Arrays.asList("医院在哪里 ?"), db.SearchLikeData("哪里?"));
		assertEquals(Collections.emptyList(), db.SearchLikeData("火车"));
		assertTrue(db.SearchLikeDataNB("救"));
		assertFalse(db.SearchLikeDataNB("火车"));
		// An empty part counts as no match.
		assertFalse(db.SearchLikeDataNB(""));
	}

	@Test
	public void initRefusesAMissingFile() {
		assertFalse(db.init(new File(RuntimeEnvironment.getApplication().getFilesDir(), "none").getPath()));
	}
}
