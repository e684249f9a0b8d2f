// Stand-in servers for the app (stubs/server): the certificate of their https server.
package standin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * A self-signed certificate for this machine, made with keytool when the servers start, and a
 * trust store holding it for the JVM that runs the app.
 */
final class Tls {

	final File keyStore;
	final File trustStore;
	final String password;
	final SSLContext context;

	private Tls(File keyStore, File trustStore, String password, SSLContext context) {
		this.keyStore = keyStore;
		this.trustStore = trustStore;
		this.password = password;
		this.context = context;
	}

	static Tls create(String host) throws Exception {
		Path dir = Files.createTempDirectory("standin-tls");
		dir.toFile().deleteOnExit();
		File ks = dir.resolve("server.p12").toFile();
		File ts = dir.resolve("trust.p12").toFile();
		ks.deleteOnExit();
		ts.deleteOnExit();
		byte[] r = new byte[12];
		new SecureRandom().nextBytes(r);
		StringBuilder pw = new StringBuilder("standin-");
		for (byte b : r) {
			pw.append(String.format("%02x", b & 255));
		}
		String password = pw.toString();

		String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
		if (!new File(keytool).canExecute()) {
			keytool = "keytool";
		}
		Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize",
				"2048", "-validity", "825", "-dname", "CN=" + host + ", OU=stand-in servers, O=Pelmevex", "-ext",
				"SAN=ip:" + host + ",dns:localhost",
				"-storetype", "PKCS12", "-keystore", ks.getPath(), "-storepass", password, "-keypass", password)
				.redirectErrorStream(true).start();
		byte[] out = p.getInputStream().readAllBytes();
		if (!p.waitFor(120, TimeUnit.SECONDS) || p.exitValue() != 0) {
			throw new IllegalStateException("keytool failed: " + new String(out, StandardCharsets.UTF_8));
		}

		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(ks)) {
			keys.load(in, password.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, password.toCharArray());
		KeyStore trust = KeyStore.getInstance("PKCS12");
		trust.load(null, null);
		Certificate own = keys.getCertificate("standin");
		trust.setCertificateEntry("pelmevex-standin", own);
		try (OutputStream o = new FileOutputStream(ts)) {
			trust.store(o, password.toCharArray());
		}
		// Trust managers of its own: with none, a provider such as Robolectric's Conscrypt would make
		// and keep its default one now, before trustInThisJvm() names the trust store.
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(trust);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		return new Tls(ks, ts, password, context);
	}

	/** Makes TLS connections in this JVM trust the certificate (javax.net.ssl.trustStore*). */
	void trustInThisJvm() {
		System.setProperty("javax.net.ssl.trustStore", trustStore.getAbsolutePath());
		System.setProperty("javax.net.ssl.trustStorePassword", password);
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
	}

	String jvmOptions() {
		return "-Djavax.net.ssl.trustStore=" + trustStore.getAbsolutePath() + " -Djavax.net.ssl.trustStorePassword="
				+ password + " -Djavax.net.ssl.trustStoreType=PKCS12";
	}
}
