/*
 * Starts MobileService on port 8089 with a temporary directory holding ten copies of one image. It
 * then opens the image picker for a new list and checks the number of rows and the name handed
 * back to the edit screen.
 */
package com.cymevel.listpartage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import WEB_SERVICE.MobileService;

@RunWith(RobolectricTestRunner.class)
public class ListImagesTest {

	private final AppDriver m_Driver = new AppDriver();
	private MobileService m_Service;

	@Before
	public void SetUp() throws Exception
	{
		Path pathImages = Files.createTempDirectory("images");
		for (int i = 1; i <= 10; i++)
		{
			// Two-digit numbers, Image01.png to Image10.png, keep name order equal to number
			// order.
			Files.copy(new File("stubs/server/images/Default.png").toPath(), pathImages.resolve(String.format("Image%02d.png", i)));
		}
		m_Service = MobileService.Start(8089, pathImages.toFile());
	}

	@After
	public void TearDown()
	{
		m_Driver.Close();
		// Stopped after Close, which waits for the app's threads, so no request in flight hits a
		// stopped service.
		m_Service.Stop();
	}

	@Test
	public void TenImagesGiveThreeRowsAndTheLastTwoCanBePicked()
	{
		Activity activityHome = m_Driver.CreateAccount("ann@example.com", "secret1");
		activityHome.findViewById(R.id.imgvActionBarAddList).performClick();
		m_Driver.Settle().findViewById(R.id.imgvListImage).performClick();
		Activity activityImages = m_Driver.Settle();
		ListView listView = (ListView) activityImages.findViewById(android.R.id.list);
		// The adapter may be set after the screen opens, so the test waits up to 30 seconds for
		// it.
		assertTrue(m_Driver.WaitFor(() -> listView.getAdapter() != null, 30));
		assertEquals(3, listView.getAdapter().getCount());

		View viewLastRow = listView.getAdapter().getView(2, null, listView);
		viewLastRow.findViewById(R.id.imgbListImage2).performClick();
		activityImages.findViewById(R.id.txtvSave).performClick();

		Activity activityEdit = m_Driver.Settle();
		assertTrue(activityEdit instanceof ListEditActivity);
		// The edit screen receives the picked file name in its ImageName extra.
		assertEquals("Image10.png", activityEdit.getIntent().getStringExtra("ImageName"));
	}
}
