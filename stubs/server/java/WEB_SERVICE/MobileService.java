/*
 * STAND-IN for the app's web service (MobileService.asmx), which can't be had here: a small HTTP
 * server on the JDK's own com.sun.net.httpserver that answers the 11 methods the app calls the way
 * the ASMX "HttpPost" binding does (form-encoded parameters in, <string>TEXT</string> out) and
 * serves the list images. The data and its rules live in ServiceData.
 *
 * Tests: MobileService.Start(intPort, fileImagesFolder) ... Stop(); by hand: java WEB_SERVICE.MobileService [port]
 */
package WEB_SERVICE;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MobileService
{
	/**
	 * The rest of the path after this prefix is the method name, e.g.
	 * "/Services/MobileService.asmx/GetListImageNames" gives "GetListImageNames".
	 */
	private static final String ServicePath = "/Services/MobileService.asmx/";
	private static final String ImagesPath = "/Images/ListImages/MobilePics/";
	/**
	 * Used when the service.passcode system property is unset; callers must send the same value as
	 * strServicePassCode.
	 */
	private static final String DefaultPassCode = "YOUR_SERVICE_PASS_CODE";

	private final HttpServer m_HttpServer;
	private final ExecutorService m_Executor;
	private final File m_ImagesFolder;
	private final String m_strPassCode;
	/**
	 * Shared by every request; the cached pool can run several handlers at once, so calls reach it
	 * concurrently.
	 */
	private final ServiceData m_Data = new ServiceData();

	private MobileService(HttpServer httpServer, File fileImagesFolder)
	{
		m_HttpServer = httpServer;
		m_ImagesFolder = fileImagesFolder;
		// Read once here, so changing the property after Start does not affect this instance.
		m_strPassCode = System.getProperty("service.passcode", DefaultPassCode);
		m_Executor = Executors.newCachedThreadPool();
	}

	//STARTS LISTENING ON 127.0.0.1:intPort (0 = ANY FREE PORT, SEE GetPort) WITH A FRESH, EMPTY STATE
	public static MobileService Start(int intPort, File fileImagesFolder) throws IOException
	{
		// A backlog of 0 lets HttpServer use the system default, and binding to loopback keeps the
		// server local to the machine.
		HttpServer httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), intPort), 0);
		MobileService service = new MobileService(httpServer, fileImagesFolder);
		// One context on "/" sends every path to Handle, which does its own routing.
		httpServer.createContext("/", service::Handle);
		httpServer.setExecutor(service.m_Executor);
		httpServer.start();
		return service;
	}

	public void Stop()
	{
		// stop(0) returns without waiting for open exchanges, and shutdownNow then interrupts
		// handlers still running.
		m_HttpServer.stop(0);
		m_Executor.shutdownNow();
	}

	public int GetPort()
	{
		// The port actually bound, which differs from the argument when Start was given 0.
		return m_HttpServer.getAddress().getPort();
	}

	//THE MAILS ASKED FOR THROUGH EMAIL_SEND UPLOADS, ONE LINE EACH, OLDEST FIRST
	public List<String> GetOutbox()
	{
		return m_Data.GetOutbox();
	}

	//ADMIN HOOK: A "PLEASE RATE THE APP" REQUEST, DELIVERED AS FEEDBACK_REQUEST.txt
	public void AddFeedbackRequest(String strMemberGUID, String strEmailAddress, String strPackage)
	{
		m_Data.AddFeedbackRequest(strMemberGUID, strEmailAddress, strPackage);
	}

	public static void main(String[] args) throws IOException
	{
		// The default port matches the one the tests pass to Start.
		int intPort = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		File fileImagesFolder = new File("stubs/server/images");
		MobileService service = Start(intPort, fileImagesFolder);
		System.out.println("MobileService stand-in listening on http://127.0.0.1:" + service.GetPort()
			+ " (web_url), images from " + fileImagesFolder.getAbsolutePath());
	}

	// ---------------------------------------------------------------------------------------------
	// HTTP
	// ---------------------------------------------------------------------------------------------

	private void Handle(HttpExchange exchange) throws IOException
	{
		// Whatever fails below, the exchange is closed in finally, and a failure becomes a 500
		// reply with the exception text when the headers can still be sent.
		try
		{
			String strPath = exchange.getRequestURI().getPath();
			if (strPath.startsWith(ServicePath))
			{
				HandleServiceCall(exchange, strPath.substring(ServicePath.length()));
			}
			else if (strPath.startsWith(ImagesPath))
			{
				HandleImage(exchange, strPath.substring(ImagesPath.length()));
			}
			else
			{
				// Paths outside both prefixes get a 404.
				SendBytes(exchange, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
			}
		}
		catch (Exception ex)
		{
			//THE HEADERS MAY ALREADY BE GONE: THEN THE CLIENT JUST SEES THE CONNECTION CLOSE
			ex.printStackTrace();
			try
			{
				// If headers were already sent, sendResponseHeaders throws IOException, which is
				// swallowed here.
				SendBytes(exchange, 500, "text/plain; charset=utf-8", String.valueOf(ex).getBytes(StandardCharsets.UTF_8));
			}
			catch (IOException exIgnored)
			{
			}
		}
		finally
		{
			exchange.close();
		}
	}

	/**
	 * Method name and parameters come from the request; an unknown name gives a 500, and any other
	 * reply, FAIL included, goes out as 200.
	 */
	private void HandleServiceCall(HttpExchange exchange, String strMethod) throws IOException
	{
		//QUERY PARAMETERS FIRST, THE FORM BODY WINS
		Map<String, String> mapParams = new HashMap<String, String>();
		// Query parameters are parsed first, so a body parameter with the same name replaces them
		// through Map.put.
		ParseForm(exchange.getRequestURI().getRawQuery(), mapParams);
		ParseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), mapParams);

		String strReply = CallMethod(strMethod, mapParams);
		if (strReply == null)
		{
			SendBytes(exchange, 500, "text/plain; charset=utf-8", ("Unknown web method " + strMethod).getBytes(StandardCharsets.UTF_8));
			return;
		}
		// EscapeXml keeps the reply inside the element, e.g. "a<b" is sent as "<string
		// ...>a&lt;b</string>".
		String strXml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><string xmlns=\"http://tempuri.org/\">" + EscapeXml(strReply) + "</string>";
		SendBytes(exchange, 200, "text/xml; charset=utf-8", strXml.getBytes(StandardCharsets.UTF_8));
	}

	//THE 11 METHODS; NULL FOR AN UNKNOWN ONE
	private String CallMethod(String strMethod, Map<String, String> mapParams)
	{
		List<String> lstMethods = Arrays.asList("EnsureMemberUnlocked", "GetMemberByDeviceNew", "GetMemberByLogin",
			"GetMemberByEmailAddress", "GetListImageNames", "LinkMemberToDeviceNewTwo", "SaveGCMregistrationID",
			"ProcessListPartageToDoNew", "ProcessListPartageRetrieveNew", "ProcessListPartageRetrieveAllNew", "ProcessServerFileRequestNew");
		// Unknown names return null before the passcode is checked, so they always get the 500
		// reply.
		if (!lstMethods.contains(strMethod))
		{
			return null;
		}
		// A missing passcode reads as "" via Param, so it fails unless the configured passcode is
		// empty.
		if (!m_strPassCode.equals(Param(mapParams, "strServicePassCode")))
		{
			return ServiceData.FAIL;
		}

		//THE DEVICE ID TRAVELS AS strMobileDeviceID OR strDeviceID DEPENDING ON THE METHOD
		String strDeviceID = Param(mapParams, "strMobileDeviceID");
		// A blank strMobileDeviceID, including one of spaces only, falls back to strDeviceID.
		if (strDeviceID.trim().isEmpty())
		{
			strDeviceID = Param(mapParams, "strDeviceID");
		}
		String strMemberGUID = Param(mapParams, "strMemberGUID").trim();
		try
		{
			switch (strMethod)
			{
				case "EnsureMemberUnlocked":
					return m_Data.EnsureMemberUnlocked(strMemberGUID);
				case "GetMemberByDeviceNew":
					return m_Data.GetMemberByDevice(strDeviceID);
				case "GetMemberByLogin":
					return m_Data.GetMemberByLogin(Param(mapParams, "strEmailAddress"), Param(mapParams, "strPassword"));
				case "GetMemberByEmailAddress":
					return m_Data.GetMemberByEmailAddress(Param(mapParams, "strEmailAddress"));
				case "GetListImageNames":
					return GetListImageNames();
				// Both names share one handler; the last argument is true only for
				// LinkMemberToDeviceNewTwo.
				case "LinkMemberToDeviceNewTwo":
				case "SaveGCMregistrationID":
					return m_Data.LinkMemberToDevice(strMemberGUID, strDeviceID, Param(mapParams, "strDeviceType"),
						Param(mapParams, "strPackage"), Param(mapParams, "strVersion"), Param(mapParams, "strCountry"),
						Param(mapParams, "strGCMregistrationID"), strMethod.equals("LinkMemberToDeviceNewTwo"));
				case "ProcessListPartageToDoNew":
					return m_Data.ProcessUpload(Param(mapParams, "strFileName"), Param(mapParams, "strFileContent"), strDeviceID, strMemberGUID);
				case "ProcessListPartageRetrieveNew":
					return m_Data.RetrieveNew(strDeviceID);
				case "ProcessListPartageRetrieveAllNew":
					return m_Data.RetrieveAll(strMemberGUID, strDeviceID);
				// After the list check above, only ProcessServerFileRequestNew reaches default.
				default:
					return m_Data.ServerFileRequest(Param(mapParams, "strRequestedFiles"), strDeviceID, strMemberGUID);
			}
		}
		catch (RuntimeException ex)
		{
			ex.printStackTrace();
			return ServiceData.FAIL;
		}
	}

	//THE SORTED NAMES OF THE FILES IN THE IMAGES FOLDER, JOINED BY |*|
	private String GetListImageNames()
	{
		List<String> lstNames = new ArrayList<String>();
		// listFiles gives null when the folder is missing or not a directory, which ends in
		// NORESULTS.
		File[] arrFiles = m_ImagesFolder.listFiles();
		if (arrFiles != null)
		{
			for (File file : arrFiles)
			{
				if (file.isFile() && IsSafeImageName(file.getName()))
				{
					lstNames.add(file.getName());
				}
			}
		}
		// Natural String order is case-sensitive, so "B.png" and "a.png" are joined as
		// "B.png|*|a.png".
		lstNames.sort(null);
		return lstNames.isEmpty() ? ServiceData.NORESULTS : String.join("|*|", lstNames);
	}

	private void HandleImage(HttpExchange exchange, String strName) throws IOException
	{
		File fileImage = new File(m_ImagesFolder, strName);
		// The name check runs first and rejects any '/', so only files directly inside the folder
		// can be served.
		if (!IsSafeImageName(strName) || !fileImage.isFile())
		{
			SendBytes(exchange, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String strLowerName = strName.toLowerCase();
		// The extension is matched case-insensitively, e.g. "Photo.JPG" is image/jpeg; every other
		// name is sent as image/png.
		String strContentType = strLowerName.endsWith(".jpg") || strLowerName.endsWith(".jpeg") ? "image/jpeg"
			: (strLowerName.endsWith(".gif") ? "image/gif" : "image/png");
		SendBytes(exchange, 200, strContentType, Files.readAllBytes(fileImage.toPath()));
	}

	private static boolean IsSafeImageName(String strName)
	{
		// Letters, digits, dot, underscore and hyphen only; a leading dot rejects ".", ".." and
		// hidden files.
		return strName.matches("[A-Za-z0-9._-]+") && !strName.startsWith(".");
	}

	private static void ParseForm(String strForm, Map<String, String> mapParams)
	{
		if (strForm == null || strForm.isEmpty())
		{
			return;
		}
		// Empty pairs from "a=1&&b=2" are skipped, a name without '=' gets "", and a later pair
		// with the same name replaces an earlier one.
		for (String strPair : strForm.split("&"))
		{
			if (strPair.isEmpty())
			{
				continue;
			}
			int intEquals = strPair.indexOf('=');
			String strName = intEquals < 0 ? strPair : strPair.substring(0, intEquals);
			String strValue = intEquals < 0 ? "" : strPair.substring(intEquals + 1);
			// URLDecoder turns '+' into a space; a malformed % escape throws
			// IllegalArgumentException, which Handle turns into a 500.
			mapParams.put(URLDecoder.decode(strName, StandardCharsets.UTF_8), URLDecoder.decode(strValue, StandardCharsets.UTF_8));
		}
	}

	private static String Param(Map<String, String> mapParams, String strName)
	{
		String strValue = mapParams.get(strName);
		// Absent parameters read as "", so callers can trim or compare without a null check.
		return strValue == null ? "" : strValue;
	}

	private static String EscapeXml(String strText)
	{
		// '&' is replaced first so the entities added afterwards are not escaped again.
		return strText.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void SendBytes(HttpExchange exchange, int intStatus, String strContentType, byte[] arrBody) throws IOException
	{
		exchange.getResponseHeaders().set("Content-Type", strContentType);
		// A length of -1 tells HttpExchange there is no body, since 0 would mean a chunked reply.
		exchange.sendResponseHeaders(intStatus, arrBody.length == 0 ? -1 : arrBody.length);
		// try-with-resources closes the body stream, which completes the response.
		try (OutputStream stream = exchange.getResponseBody())
		{
			stream.write(arrBody);
		}
	}
}
