/*
 * Builds an https socket factory around its own TLS context. The context checks server chains
 * first with the platform's default trust manager. When that check rejects a chain, it still
 * accepts one that holds exactly one certificate, verifies against that certificate's own public
 * key, and is within its validity dates. Client checks and accepted issuers go straight to the
 * platform manager. The overridden createSocket methods make sockets from this context rather than
 * from the superclass.
 */
package com.tibco.tibbr;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * The https socket factory that the SDK hands to AQuery: it trusts what the platform trusts and,
 * beside that, a server certificate that is self-signed (signed by its own key and in date).
 */
@SuppressWarnings("deprecation")
public class SelfSignedCertsSSLSocketFactory extends SSLSocketFactory {

	private final SSLContext sslContext = SSLContext.getInstance("TLS");

	private SelfSignedCertsSSLSocketFactory() throws Exception {
		// The superclass needs a keystore argument; the overrides below route socket creation
		// through sslContext instead.
		super((KeyStore) null);
		TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		factory.init((KeyStore) null);
		// The first manager for the default algorithm is cast to X509TrustManager; a
		// ClassCastException here is caught in getSocketFactory like any other construction
		// failure.
		final X509TrustManager platform = (X509TrustManager) factory.getTrustManagers()[0];
		X509TrustManager selfSigned = new X509TrustManager() {
			public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
				platform.checkClientTrusted(chain, authType);
			}

			public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
				try {
					platform.checkServerTrusted(chain, authType);
				} catch (CertificateException notTrusted) {
					// Only a lone certificate qualifies; a null chain or a longer one rethrows the
					// platform's original error.
					if (chain == null || chain.length != 1) {
						throw notTrusted;
					}
					try {
						// verify throws unless the signature checks against the certificate's own
						// key, and any such failure rethrows the original error.
						chain[0].verify(chain[0].getPublicKey());
					} catch (Exception notSelfSigned) {
						throw notTrusted;
					}
					// The expired and not-yet-valid exceptions are both CertificateExceptions, so
					// a self-signed certificate outside its dates is refused.
					chain[0].checkValidity();
				}
			}

			public X509Certificate[] getAcceptedIssuers() {
				return platform.getAcceptedIssuers();
			}
		};
		sslContext.init(null, new TrustManager[] { selfSigned }, null);
	}

	/**
	 * A new factory, or the platform's default one if the TLS context cannot be made.
	 */
	public static SSLSocketFactory getSocketFactory() {
		try {
			return new SelfSignedCertsSSLSocketFactory();
		} catch (Exception error) {
			RawAppUtils.showLog("SelfSignedCertsSSLSocketFactory", "----getSocketFactory---------ERROR|" + error);
			// Falls back to the library's default factory, so callers always get a usable factory.
			return SSLSocketFactory.getSocketFactory();
		}
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
	}

	@Override
	public Socket createSocket() throws IOException {
		return sslContext.getSocketFactory().createSocket();
	}
}
