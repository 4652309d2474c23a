package com.cymevel.listpartage;

import java.io.File;

import org.junit.After;
import org.junit.Before;

import WEB_SERVICE.MobileService;

/**
 * The app with the web service stand-in running in-process at R.string.web_url.
 */
public abstract class WebServiceTest {

	protected final AppDriver m_Driver = new AppDriver();
	protected MobileService m_Service;

	@Before
	public void SetUp() throws Exception
	{
		// The port must match the one in R.string.web_url; each test gets a new, empty service.
		m_Service = MobileService.Start(8089, new File("stubs/server/images"));
	}

	@After
	public void TearDown()
	{
		m_Driver.Close();
		m_Service.Stop();
	}
}
