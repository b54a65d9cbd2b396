/*
 * Checks JournalUtils' day arithmetic on yyyyMMdd strings and the unpacking of a day's zip into a
 * folder named after that day.
 */
package com.dorlador.gq24.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The daily issues' dates (the server's yyyyMMdd) and the unpacking of a day's zip. */
public class JournalUtilsTest {

	/**
	 * Each test gets a fresh folder, so the zip and its unpacked folder don't leak into other
	 * tests.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void daysAreNamedTitledAndSteppedBackAcrossMonthsAndYears() {
		Calendar day = Calendar.getInstance();
		// Seconds and milliseconds keep the values from getInstance(), but at 23:59 any of them
		// still falls on the last day of the year.
		day.set(2014, Calendar.DECEMBER, 31, 23, 59);
		assertEquals("20141231", JournalUtils.isToday(day.getTimeInMillis()));
		assertEquals("2014.12.31", JournalUtils.changeDate("20141231"));
		// Stepping back from the first day of a year must roll both the month and the year.
		assertEquals("20141231", JournalUtils.getPreviousDay("20150101"));
		// 2012 is a leap year, so the day before March 1 is February 29.
		assertEquals("20120229", JournalUtils.getPreviousDay("20120301"));
	}

	@Test
	public void aDaysZipUnpacksIntoTheFolderOfItsDay() throws Exception {
		File zip = folder.newFile("20141024.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry("an_issue/table_of_content.json"));
			out.write("{\"date\":\"20141024\"}".getBytes(StandardCharsets.UTF_8));
			out.putNextEntry(new ZipEntry("an_issue/1001.html"));
			out.write("<p>风衣</p>".getBytes(StandardCharsets.UTF_8));
		}
		// The day folder is named after the zip's base name and made beside it: 20141024.zip
		// unpacks into 20141024/ with its entries' paths kept.
		assertTrue(JournalUtils.extractZipFile(zip));
		File issue = new File(folder.getRoot(), "20141024/an_issue");
		assertEquals("{\"date\":\"20141024\"}", JournalUtils.file2string(new File(issue, "table_of_content.json").getPath()));
		assertEquals("<p>风衣</p>", JournalUtils.file2string(new File(issue, "1001.html").getPath()));
		// A null file and a zip that does not exist both give false instead of throwing.
		assertFalse(JournalUtils.extractZipFile(null));
		assertFalse(JournalUtils.extractZipFile(new File(folder.getRoot(), "20141023.zip")));
		// A file that cannot be read comes back as an empty string.
		assertEquals("", JournalUtils.file2string(new File(folder.getRoot(), "missing.json").getPath()));
	}
}
