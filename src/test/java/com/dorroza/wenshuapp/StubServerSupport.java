/*
 * Shared by all test classes: one WenShuServer per JVM, held in a static field. Every server()
 * call resets its data file to the shipped one. serve() repoints the server at a temp file, so it
 * must come after any server() call of the same test; a later server() call silently returns to
 * the shipped data.
 */
package com.dorroza.wenshuapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.BooleanSupplier;

import stubserver.WenShuServer;

/**
 * Test helpers: the stub server on the port that ws_url_rest names, started once per JVM, and a
 * wait that runs the main looper until an asynchronous request has come back.
 */
public class StubServerSupport {
	private static WenShuServer sServer;

	public static synchronized WenShuServer server() throws IOException {
		if (sServer == null) {
			// The port is fixed, so start-up fails with an IOException if another process already
			// holds it.
			sServer = new WenShuServer(WenShuServer.PORT, WenShuServer.DATA).start();
		}
		sServer.setDataFile(WenShuServer.DATA);
		return sServer;
	}

	/** A new server in place of one that a test stopped. */
	public static synchronized void restart() throws IOException {
		// The old server must already be stopped, since the new one binds the same port.
		sServer = null;
		server();
	}

	/** Serves the given documents instead of the shipped data file. */
	public static void serve(JsonArray docs) throws IOException {
		File file = File.createTempFile("documents", ".json");
		file.deleteOnExit();
		Files.write(file.toPath(), docs.toString().getBytes(StandardCharsets.UTF_8));
		server().setDataFile(file);
	}

	/** A document of the given case type (1-5) uploaded on the given day. */
	public static JsonObject doc(String id, String name, int type, String uploadDate) {
		JsonObject doc = new JsonObject();
		doc.addProperty("文书ID", id);
		doc.addProperty("案件名称", name);
		doc.addProperty("案号", "(2016)测" + id + "号");
		doc.addProperty("案件类型", String.valueOf(type));
		doc.addProperty("法院名称", "测试人民法院");
		doc.addProperty("法院层级", "4");
		doc.addProperty("审判程序", "一审");
		doc.addProperty("裁判日期", "2016-01-01");
		doc.addProperty("上传日期", uploadDate);
		doc.addProperty("DocContent", name + "的正文");
		doc.add("关联文书", new JsonArray());
		return doc;
	}

	public static String today() {
		// This is the same pattern the server uses to tell what was uploaded today, so a document
		// dated today() counts in AddCount.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** Waits until no progress dialog is left, so that no reply reaches the next test. */
	public static void waitForRequests() {
		waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
	}

	/** Runs the main looper until the condition holds, for at most 10 seconds. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling runs whatever background threads have posted to the main thread; the 20 ms
			// sleep gives them time between checks.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
