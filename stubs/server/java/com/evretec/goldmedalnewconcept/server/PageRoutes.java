// A plain stand-in for the school platform that the app talks to: update information, version
// history, and what is fetched by file name (pictures, web pages, sound, the app package).
package com.evretec.goldmedalnewconcept.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class PageRoutes extends Routes {

	private static byte[] png;

	static void register() {
		// ButtonActivity's update check: tags updateinfo, versionName, url, description
		route("updateinfo.xml", null, r -> {
			JsonObject u = Store.object("update");
			String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<updateinfo>\n"
					+ "<versionName>" + xml(s(u, "versionName")) + "</versionName>\n"
					+ "<url>" + xml(s(u, "url")) + "</url>\n"
					+ "<description>" + xml(s(u, "description")) + "</description>\n</updateinfo>\n";
			return new PlatformServer.Reply("text/xml; charset=utf-8", xml.getBytes("UTF-8"));
		});
		// NewVersionActivity: list of [id, name, date, version, content] ("versions"), latest first
		route("AppVerMsg", null, r -> {
			JsonArray v = Store.list("versions");
			return v.size() == 0 ? state("-1") : obj("state", "1", "list", v.deepCopy());
		});
	}

	/** A handler by the path's file extension, or null: pictures, pages, sound, the app package. */
	static PlatformServer.Handler byExtension(Req r) {
		String p = r.path.toLowerCase();
		if (p.endsWith(".jpg") || p.endsWith(".jpeg") || p.endsWith(".png") || p.endsWith(".gif")
				|| p.contains("/img/")) {
			return x -> new PlatformServer.Reply("image/png", png());
		}
		if (p.endsWith(".html") || p.endsWith(".htm") || p.endsWith(".aspx") || p.endsWith("/")) {
			return x -> page(x);
		}
		if (p.endsWith(".mp3") || p.endsWith(".wav")) {
			return x -> new PlatformServer.Reply("audio/mpeg", new byte[0]);
		}
		if (p.endsWith(".apk")) {
			return x -> new PlatformServer.Reply("application/vnd.android.package-archive", new byte[16]);
		}
		return null;
	}

	/** A minimal page for a WebView: the page name as its title. */
	private static PlatformServer.Reply page(Req r) throws UnsupportedEncodingException {
		String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + xml(r.segment)
				+ "</title></head><body><p>" + xml(r.segment) + "</p></body></html>\n";
		return new PlatformServer.Reply("text/html; charset=utf-8", html.getBytes("UTF-8"));
	}

	private static String xml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** A 16x16 opaque PNG in one colour, made once. */
	static synchronized byte[] png() throws IOException {
		if (png == null) {
			int size = 16;
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			for (int y = 0; y < size; y++) {
				raw.write(0); // filter: none
				for (int x = 0; x < size; x++) {
					raw.write(0x9c);
					raw.write(0xc9);
					raw.write(0xe8);
				}
			}
			ByteArrayOutputStream idat = new ByteArrayOutputStream();
			DeflaterOutputStream z = new DeflaterOutputStream(idat);
			z.write(raw.toByteArray());
			z.close();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			chunk(out, "IHDR", new byte[] { 0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0 });
			chunk(out, "IDAT", idat.toByteArray());
			chunk(out, "IEND", new byte[0]);
			png = out.toByteArray();
		}
		return png;
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		int len = data.length;
		out.write(new byte[] { (byte) (len >>> 24), (byte) (len >>> 16), (byte) (len >>> 8), (byte) len });
		byte[] t = type.getBytes("US-ASCII");
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		long c = crc.getValue();
		out.write(new byte[] { (byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c });
	}
}
