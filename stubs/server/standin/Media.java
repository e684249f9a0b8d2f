// Stand-in servers for the app (stubs/server): the pictures and APKs they serve.
package standin;

import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * The files behind the URLs in the store's answers: PNG pictures drawn on request and small APKs
 * (a real binary manifest made with aapt when it is installed, else a plain zip), each made once
 * and kept in memory.
 */
final class Media {

	private final Map<String, byte[]> cache = new ConcurrentHashMap<>();

	/** Picture sizes by kind; the kind is the folder in /files/img/KIND/KEY.png. */
	static int[] size(String kind) {
		switch (kind) {
		case "icon":
			return new int[] { 100, 100 };
		case "shot":
			return new int[] { 320, 480 };
		case "banner":
		case "info":
			return new int[] { 640, 240 };
		case "genre":
			return new int[] { 64, 64 };
		case "daily":
			return new int[] { 602, 200 };
		case "avatar":
			return new int[] { 96, 96 };
		default:
			return new int[] { 200, 200 };
		}
	}

	byte[] png(String kind, String key) {
		return cache.computeIfAbsent("img/" + kind + "/" + key, k -> draw(kind, key));
	}

	/** A gradient with a disc and stripes, colours taken from the key, so each picture differs. */
	private static byte[] draw(String kind, String key) {
		int[] wh = size(kind);
		int w = wh[0], h = wh[1];
		int hash = (kind + "/" + key).hashCode() * 0x9E3779B1;
		float hue = ((hash >>> 8) & 0xFFFF) / 65536f;
		int c1 = java.awt.Color.HSBtoRGB(hue, 0.55f, 0.85f);
		int c2 = java.awt.Color.HSBtoRGB((hue + 0.12f) % 1f, 0.65f, 0.55f);
		int c3 = java.awt.Color.HSBtoRGB((hue + 0.5f) % 1f, 0.25f, 0.98f);
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		int cx = w / 2, cy = h / 2, r = Math.min(w, h) / 3;
		int stripe = 6 + (hash & 7) * 2;
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				float t = (x + y) / (float) (w + h);
				int rgb = mix(c1, c2, t);
				int dx = x - cx, dy = y - cy;
				if (dx * dx + dy * dy <= r * r) {
					rgb = c3;
				} else if (((x + 2 * y) / stripe) % 5 == 0) {
					rgb = mix(rgb, 0xFFFFFF, 0.15f);
				}
				img.setRGB(x, y, rgb);
			}
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static int mix(int a, int b, float t) {
		int r = (int) (((a >> 16) & 255) * (1 - t) + ((b >> 16) & 255) * t);
		int g = (int) (((a >> 8) & 255) * (1 - t) + ((b >> 8) & 255) * t);
		int bl = (int) ((a & 255) * (1 - t) + (b & 255) * t);
		return (r << 16) | (g << 8) | bl;
	}

	/** The APK of an app at its current version. */
	byte[] apk(JSONObject app) {
		return cache.computeIfAbsent("apk/" + app.getLongValue("id"), k -> makeApk(app));
	}

	static String md5(byte[] data) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
				sb.append(String.format("%02x", b & 255));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String xml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static byte[] makeApk(JSONObject app) {
		String pkg = app.getString("pkg");
		String manifest = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
				+ "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"" + xml(pkg)
				+ "\" android:versionCode=\"" + app.getIntValue("ver") + "\" android:versionName=\""
				+ xml(app.getString("verName")) + "\">\n"
				+ "  <uses-sdk android:minSdkVersion=\"14\" android:targetSdkVersion=\"34\" />\n"
				+ "  <application android:label=\"" + xml(app.getString("name")) + "\" />\n" + "</manifest>\n";
		// a few KB of content that differs from app to app
		StringBuilder about = new StringBuilder("Stand-in package of " + app.getString("en") + " (" + pkg + ") "
				+ app.getString("verName") + ", made by the stand-in store server.\n");
		for (int i = 0; about.length() < 4096; i++) {
			about.append(Integer.toHexString((pkg + i).hashCode())).append(i % 8 == 7 ? '\n' : ' ');
		}
		// Neither the aapt path nor the zip fallback signs the APK, so an Android installer will
		// refuse the file, unlike an APK a real store serves, which must carry a signature to
		// install.
		byte[] built = aapt(manifest, about.toString());
		if (built != null) {
			return built;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try (ZipOutputStream zip = new ZipOutputStream(out)) {
				zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
				zip.write(manifest.getBytes(StandardCharsets.UTF_8));
				zip.putNextEntry(new ZipEntry("assets/about.txt"));
				zip.write(about.toString().getBytes(StandardCharsets.UTF_8));
			}
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** aapt package with the framework resources the build uses; null when that cannot be done. */
	private static byte[] aapt(String manifest, String about) {
		String frameworkRes = System.getProperty("standin.frameworkRes",
				"/usr/share/android-framework-res/framework-res.apk");
		if (!new File(frameworkRes).isFile()) {
			return null;
		}
		Path dir = null;
		try {
			dir = Files.createTempDirectory("standin-apk");
			Path m = dir.resolve("AndroidManifest.xml");
			Files.write(m, manifest.getBytes(StandardCharsets.UTF_8));
			Path assets = Files.createDirectories(dir.resolve("assets"));
			Files.write(assets.resolve("about.txt"), about.getBytes(StandardCharsets.UTF_8));
			Path apk = dir.resolve("app.apk");
			Process p = new ProcessBuilder("aapt", "package", "-f", "-0", "txt", "-M", m.toString(), "-I",
					frameworkRes, "-A", assets.toString(), "-F", apk.toString()).redirectErrorStream(true).start();
			byte[] output = p.getInputStream().readAllBytes();
			if (!p.waitFor(60, TimeUnit.SECONDS) || p.exitValue() != 0) {
				Http.log("aapt failed, serving a plain zip: " + new String(output, StandardCharsets.UTF_8).trim());
				return null;
			}
			return Files.readAllBytes(apk);
		} catch (Exception e) {
			return null;
		} finally {
			if (dir != null) {
				try (java.util.stream.Stream<Path> s = Files.walk(dir)) {
					s.sorted(java.util.Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
				} catch (IOException ignored) {
				}
			}
		}
	}
}
