/*
 * Stand-in for APCC's data API server, which can't be had here; it is not APCC's code.
 * It accepts one user key, queues each data request as a job, writes the job's result in the
 * background (a zip archive that holds the request's details as received, details.json)
 * and serves it for download. Start: APCCStubServer <port> <key>
 */
package org.meldevo.api.stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.meldevo.api.jobdetails.JobStatus;

public class APCCStubServer {
	
	private static final Set<String> jobTypes = Set.of("MODEL", "MME", "CMIP5");
	
	private final ObjectMapper mapper = new ObjectMapper();
	
	private final Map<String, Job> jobs = new ConcurrentHashMap<String, Job>();
	
	private final AtomicInteger lastJobId = new AtomicInteger();
	
	private final String key;
	
	private final HttpServer server;
	
	private static class Job {
		final String id;
		volatile JobStatus status = JobStatus.QUEUED;
		volatile byte[] result;
		
		Job(String id) {
			this.id = id;
		}
	}
	
	public APCCStubServer(int port, String key) throws IOException {
		this.key = key;
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/request", this::request);
		server.createContext("/status", this::status);
		server.createContext("/download/", this::download);
		server.start();
	}
	
	public static void main(String[] args) throws IOException {
		APCCStubServer server = new APCCStubServer(Integer.parseInt(args[0]), args[1]);
		System.out.println("APCC stand-in server at http://localhost:" + server.getPort());
	}
	
	public int getPort() {
		return server.getAddress().getPort();
	}
	
	public void stop() {
		server.stop(0);
	}
	
	private void request(HttpExchange exchange) throws IOException {
		JsonNode request = mapper.readTree(exchange.getRequestBody());
		JsonNode details = request.path("details");
		if(!key.equals(request.path("key").asText())) {
			sendAnswer(exchange, 401, "Unauthorized", Map.of("info", "Invalid key"));
		} else if(!jobTypes.contains(details.path("jobtype").asText())) {
			sendAnswer(exchange, 400, "Bad Request", Map.of("info", "Invalid details"));
		} else {
			Job job = new Job(String.valueOf(lastJobId.incrementAndGet()));
			jobs.put(job.id, job);
			sendAnswer(exchange, 202, "Accepted", jobData(job));
			CompletableFuture.runAsync(() -> writeResult(job, details));
		}
	}
	
	private void status(HttpExchange exchange) throws IOException {
		String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String jobId = "";
		for(String field : form.split("&")) {
			if(field.startsWith("jobid=")) {
				jobId = URLDecoder.decode(field.substring("jobid=".length()), StandardCharsets.UTF_8);
			}
		}
		Job job = jobs.get(jobId);
		if(job == null) {
			sendAnswer(exchange, 404, "Not Found", Map.of("info", "Unknown job id"));
		} else {
			sendAnswer(exchange, 200, "OK", jobData(job));
		}
	}
	
	private void download(HttpExchange exchange) throws IOException {
		Job job = jobs.get(exchange.getRequestURI().getPath().substring("/download/".length()));
		if(job == null || job.result == null) {
			sendAnswer(exchange, 404, "Not Found", Map.of("info", "No result for this job"));
		} else {
			send(exchange, 200, "application/zip", job.result);
		}
	}
	
	private void writeResult(Job job, JsonNode details) {
		try {
			ByteArrayOutputStream zip = new ByteArrayOutputStream();
			try(ZipOutputStream out = new ZipOutputStream(zip)) {
				out.putNextEntry(new ZipEntry("details.json"));
				out.write(mapper.writeValueAsBytes(details));
			}
			job.result = zip.toByteArray();
			job.status = JobStatus.COMPLETE;
		} catch(IOException ex) {
			job.status = JobStatus.FAILED;
		}
	}
	
	private Map<String, String> jobData(Job job) {
		return Map.of("id", job.id, "status", job.status.status, "message", job.status.message,
				"download_url", "http://localhost:" + getPort() + "/download/" + job.id);
	}
	
	private void sendAnswer(HttpExchange exchange, int status, String message, Map<String, String> data) throws IOException {
		send(exchange, status, "application/json", mapper.writeValueAsBytes(Map.of("status", status, "message", message, "data", data)));
	}
	
	private void send(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(code, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}
}
