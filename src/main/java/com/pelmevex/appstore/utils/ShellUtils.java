package com.pelmevex.appstore.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Runs shell commands, as root through su where the device has it.
 */
public class ShellUtils {
	/** Where Android builds and root tools put su. */
	private static final String[] SU_PATHS = { "/system/bin/su", "/system/xbin/su", "/sbin/su",
			"/su/bin/su" };

	/**
	 * True only when su is on the device and a command run through it answers, i.e. root was
	 * granted to this app.
	 */
	public static boolean checkRootPermission() {
		String out = execCommand("echo root", true);
		return out != null && out.trim().equals("root");
	}

	/**
	 * Runs command in sh, or in su when isRoot, and returns its output (stderr included), or null
	 * when the shell cannot be started or the command exits non-zero.
	 */
	public static String execCommand(String command, boolean isRoot) {
		String shell = isRoot ? findSu() : "sh";
		if (shell == null) {
			return null;
		}
		Process process = null;
		try {
			process = new ProcessBuilder(shell).redirectErrorStream(true).start();
			OutputStream os = process.getOutputStream();
			os.write((command + "\nexit\n").getBytes());
			os.close();
			InputStream in = process.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return process.waitFor() == 0 ? out.toString() : null;
		} catch (Exception e) {
			return null;
		} finally {
			if (process != null) {
				process.destroy();
			}
		}
	}

	private static String findSu() {
		for (String path : SU_PATHS) {
			if (new File(path).exists()) {
				return path;
			}
		}
		return null;
	}
}
