/*
 * End-to-end tests that run APIClient against an in-process APCCStubServer, which is started once
 * before all tests and stopped after them. Before each test, a settings file with the key and the
 * stub's request and status URLs is written into a temporary directory that is set as user.home.
 * The stub zips the job details it received back as details.json. Two tests read that entry from
 * the downloaded archive to check what was sent, and a third captures standard output to check the
 * printed errors and that no result file appears.
 */
package org.meldevo.api.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.meldevo.api.jobdetails.JobDetailsModel;
import org.meldevo.api.stub.APCCStubServer;

class APIClientTest {
	
	private static final String key = "test-key";
	
	private static APCCStubServer server;
	
	@TempDir
	static Path home;
	
	@BeforeAll
	static void startServer() throws Exception {
		// Port 0 lets the system pick a free port, and writeSettings reads the bound port back
		// through getPort.
		server = new APCCStubServer(0, key);
		System.setProperty("user.home", home.toString());
	}
	
	@AfterAll
	static void stopServer() {
		server.stop();
	}
	
	/**
	 * This runs before every test because errorsArePrintedAndWriteNoFile switches to another key,
	 * which would otherwise carry over into later tests.
	 */
	@BeforeEach
	void writeSettings() throws Exception {
		writeSettings(key);
	}
	
	private static void writeSettings(String userkey) throws Exception {
		String url = "http://localhost:" + server.getPort();
		Files.writeString(home.resolve(ClientEnvironment.propertyFile),
				"key=" + userkey + "\nrequest_url=" + url + "/request\nstatus_url=" + url + "/status\n");
	}
	
	private static JsonNode downloadedDetails(Path target) throws Exception {
		try(ZipFile zip = new ZipFile(target.toFile())) {
			return new ObjectMapper().readTree(zip.getInputStream(zip.getEntry("details.json")));
		}
	}
	
	@Test
	void runsRequestObjectAndDownloadsResult(@TempDir Path dir) throws Exception {
		JobDetailsModel model = new JobDetailsModel();
		// Only the dataset is set to MODEL, yet the received details are expected to carry jobtype
		// MODEL too.
		model.setDataset("MODEL");
		model.setType("FORECAST");
		model.setModel("SCOPS");
		model.addVariable("prec");
		Path target = dir.resolve("model.zip");
		
		new APIClient().run(model, target.toString());
		
		JsonNode details = downloadedDetails(target);
		assertEquals("MODEL", details.get("jobtype").asText());
		assertEquals("SCOPS", details.get("model").asText());
		assertEquals("prec", details.get("variable").get(0).asText());
	}
	
	@Test
	void runsJsonRequestAndDownloadsResult(@TempDir Path dir) throws Exception {
		Path target = dir.resolve("mme6.zip");
		
		new APIClient().run("{\"jobtype\":\"MME\",\"dataset\":\"MME_6MONTH\",\"type\":\"FORECAST\",\"method\":\"SCM\",\"period\":[\"Monthly mean\"]}", target.toString());
		
		JsonNode details = downloadedDetails(target);
		assertEquals("MME", details.get("jobtype").asText());
		assertEquals("SCM", details.get("method").asText());
		assertEquals("Monthly mean", details.get("period").get(0).asText());
	}
	
	@Test
	void errorsArePrintedAndWriteNoFile(@TempDir Path dir) throws Exception {
		Path target = dir.resolve("result.zip");
		String details = "{\"jobtype\":\"CMIP5\",\"dataset\":\"CMIP5\",\"code\":\"AD\"}";
		PrintStream stdout = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		// There are three failing runs: an empty target path, a jobtype outside the stub's MODEL,
		// MME and CMIP5 (rejected with 400), and an unknown key (rejected with 401 and info
		// Invalid key).
		try {
			new APIClient().run(details, "");
			new APIClient().run("{\"jobtype\":\"ERA5\",\"dataset\":\"ERA5\"}", target.toString());
			writeSettings("other-key");
			new APIClient().run(details, target.toString());
		} finally {
			// Standard output is restored in finally, so a failing run does not leave later tests
			// printing into the buffer.
			System.setOut(stdout);
		}
		
		String output = printed.toString();
		assertTrue(output.contains("[Error] Please input target file path."));
		assertTrue(output.contains("[Error] Invalid parameters. Please check input parameters."));
		assertTrue(output.contains("[ERROR] Unauthorized - Invalid key"));
		// No run may create the file, because the first had no path and the other two got error
		// answers.
		assertFalse(Files.exists(target));
	}
}
