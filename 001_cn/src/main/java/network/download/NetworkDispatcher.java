/*
 * Runs as a background worker that takes download requests from a blocking queue and fetches each
 * URL with a freshly built Apache HttpClient. The body is written to a temporary file beside the
 * request's cache file. A complete download is renamed onto the cache file, parsed by the request
 * itself and handed to the delivery object; any failure is wrapped and posted as an error instead.
 * HTTPS connections go through the inner socket factory, which builds a TLS context on the
 * platform's default trust store and checks the host name after connecting. Calling quit() sets a
 * shared volatile flag and interrupts the thread, which is how the loop is stopped.
 */
package network.download;

import android.annotation.TargetApi;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Process;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.BlockingQueue;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

@SuppressWarnings("deprecation")
public class NetworkDispatcher extends Thread {
	/** The queue of requests to service. */
	private final BlockingQueue<NetworkRequest<?>> queue;
	/**
	 * Receives either the parsed response or the wrapped error for each request that was not
	 * discarded as cancelled.
	 */
	private final ResponseDelivery delivery;
	/**
	 * Maps a request's cache key to its final file; downloads are written to that path plus
	 * "_temp" first.
	 */
	private final RequestCache cache;
	/**
	 * Volatile so the flag set by quit() on another thread is visible to run() once the interrupt
	 * wakes it.
	 */
	private volatile boolean quitRequested = false;

	public NetworkDispatcher(BlockingQueue<NetworkRequest<?>> queue, RequestCache cache,
                             ResponseDelivery delivery) {
		this.queue = queue;
		this.cache = cache;
		this.delivery = delivery;
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void tagTraffic(NetworkRequest<?> request) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			TrafficStats.setThreadStatsTag(request.getTrafficStatsTag());
		}
	}

	/**
	 * Builds a new client for every request; run() shuts down its connection manager when the
	 * download ends. Any exception or out-of-memory error while building falls back to a plain
	 * DefaultHttpClient with library defaults, so the result is never null.
	 */
	private synchronized HttpClient createHttpClient() {
		HttpClient httpClient = null;
		try {
			KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
			keyStore.load(null, null);

			HttpParams params = new BasicHttpParams();
			final int connTimeOut = 10000;
			final int sockTimeOut = 20000;

			// All values are in milliseconds: up to 2 s waiting for a pooled connection, 10 s to
			// connect and 20 s of read inactivity.
			ConnManagerParams.setTimeout(params, 2000);
			HttpConnectionParams.setConnectionTimeout(params, connTimeOut);
			HttpConnectionParams.setSoTimeout(params, sockTimeOut);

			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
			HttpClientParams.setRedirecting(params, true);
			HttpConnectionParams.setTcpNoDelay(params, true);

			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			// HTTPS sockets come from the inner factory, so the host name is checked after each
			// TLS connection is made.
			schemeRegistry.register(new Scheme("https", new TlsSocketFactory(), 443));

			ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params,
					schemeRegistry);

			httpClient = new DefaultHttpClient(conMgr, params);
		} catch (Exception e) {
			httpClient = new DefaultHttpClient();
		} catch (OutOfMemoryError e) {
			httpClient = new DefaultHttpClient();
		}
		return httpClient;
	}

	/**
	 * Makes TLS sockets from one lazily created context, both for fresh connections and for
	 * sockets layered over an existing plain one.
	 */
	public class TlsSocketFactory implements LayeredSocketFactory {

		private SSLContext sslContext = null;

		/**
		 * Default constructor for the TlsSocketFactory.
		 */
		public TlsSocketFactory() {
			super();
		}

		/*
		 * (non-Javadoc)
		 *
		 * @see
		 * org.apache.http.conn.scheme.LayeredSocketFactory#createSocket(java
		 * .net .Socket, java.lang.String, int, boolean)
		 */
		@Override
		public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
				throws IOException, UnknownHostException {
			return getSslContext().getSocketFactory()
					.createSocket(socket, host, port, autoClose);
		}

		/*
		 * (non-Javadoc)
		 *
		 * @see org.apache.http.conn.scheme.SocketFactory#connectSocket(java.
		 * net.Socket, java.lang.String, int, java.net.InetAddress, int,
		 * org.apache.http.params.HttpParams)
		 */
		@Override
		public Socket connectSocket(Socket socket, String host, int port,
				InetAddress localAddress, int localPort, HttpParams params)
				throws IOException, UnknownHostException, ConnectTimeoutException {
			int connTimeout = HttpConnectionParams.getConnectionTimeout(params);
			int soTimeout = HttpConnectionParams.getSoTimeout(params);

			InetSocketAddress remoteAddress;
			remoteAddress = new InetSocketAddress(host, port);

			SSLSocket sslSocket = null;

			// Workflow -
			// 1. Create a socket or use the one provided
			// 2. Create the remote endpoint and local endpoint
			// 3. Bind the socket to the local endpoint if one is given
			// 4. Connect to remote endpoint using the local endpoint
			// 5. Apply the socket timeout

			if (socket == null) {
				sslSocket = (SSLSocket) createSocket();
			} else {
				sslSocket = (SSLSocket) socket;
			}

			// Binds only when a local address or a positive port is given; a negative port paired
			// with an address becomes 0 so the system picks the port.
			if ((localAddress != null) || (localPort > 0)) {
				// we need to bind explicitly
				if (localPort < 0) {
					localPort = 0; // indicates "any"
				}
				InetSocketAddress isa = new InetSocketAddress(localAddress, localPort);
				sslSocket.bind(isa);
			}

			sslSocket.connect(remoteAddress, connTimeout);
			sslSocket.setSoTimeout(soTimeout);
			// The session of the new socket is checked against the platform default host name
			// verifier; on a mismatch the socket is closed before the exception so it is not left
			// open.
			if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(host, sslSocket.getSession())) {
				sslSocket.close();
				throw new SSLPeerUnverifiedException("Hostname " + host + " not verified");
			}
			return sslSocket;
		}

		/*
		 * (non-Javadoc)
		 *
		 * @see org.apache.http.conn.scheme.SocketFactory#createSocket()
		 */
		@Override
		public Socket createSocket() throws IOException {
			return getSslContext().getSocketFactory().createSocket();
		}

		/*
		 * (non-Javadoc)
		 *
		 * @see org.apache.http.conn.scheme.SocketFactory#isSecure(java.net.Socket)
		 */
		@Override
		public boolean isSecure(Socket socket) throws IllegalArgumentException {
			return true;
		}

		/**
		 * SSL Context of this socket factory.
		 *
		 * @return An SSL Context.
		 * @throws IOException
		 *             SSL context creation failed.
		 */
		private SSLContext getSslContext() throws IOException {
			// Created on first use and then reused for every later socket from this factory
			// instance.
			if (sslContext == null) {
				sslContext = createSslContext();
			}

			return sslContext;
		}

		/**
		 * Creates a new default SSL Context for this socket factory.
		 *
		 * @return An SSL Context.
		 * @throws IOException
		 *             SSL context creation failed.
		 */
		private SSLContext createSslContext() throws IOException {
			SSLContext context = null;

			try {
				// A null key store makes the trust manager use the platform's default trusted
				// certificates, and no key managers are given, so no client certificate is
				// presented.
				TrustManager trustManagers[] = new TrustManager[] { new DefaultTrustManager(
						null) };

				context = SSLContext.getInstance("TLS");
				context.init(null, trustManagers, null);
			} catch (Exception ex) {
				// Only the message is carried over; callers see an IOException, not the original
				// exception type.
				throw new IOException(ex.getMessage());
			}

			return context;
		}

		/*
		 * (non-Javadoc)
		 *
		 * @see java.lang.Object#equals(java.lang.Object)
		 */
		@Override
		public boolean equals(Object object) {
			if (object == null) {
				return false;
			}

			// Equality is by class alone, so any two instances of this factory are equal and share
			// one hash code, whatever their contexts.
			return object.getClass().equals(TlsSocketFactory.class);
		}

		/*
		 * (non-Javadoc)
		 *
		 * @see java.lang.Object#hashCode()
		 */
		@Override
		public int hashCode() {

			return TlsSocketFactory.class.hashCode();
		}

	}

	/**
	 * Forwards every check to the first trust manager that the default-algorithm factory produces
	 * for the given key store.
	 */
	public class DefaultTrustManager implements X509TrustManager {

		private X509TrustManager delegate = null;

		public DefaultTrustManager(KeyStore keyStore) throws NoSuchAlgorithmException,
				KeyStoreException {
			TrustManagerFactory tmFactory;
			String algorithm = TrustManagerFactory.getDefaultAlgorithm();
			tmFactory = TrustManagerFactory.getInstance(algorithm);

			tmFactory.init(keyStore);
			TrustManager[] trustManagers = tmFactory.getTrustManagers();

			// An empty list aborts construction, and createSslContext turns that into an
			// IOException.
			if (trustManagers.length != 0) {
				this.delegate = (X509TrustManager) trustManagers[0];
			} else {
				throw new NoSuchAlgorithmException("no trust manager found");
			}
		}

		public void checkClientTrusted(X509Certificate[] chain, String authType)
				throws CertificateException {
			this.delegate.checkClientTrusted(chain, authType);
		}

		public void checkServerTrusted(X509Certificate[] chain, String authType)
				throws CertificateException {
			this.delegate.checkServerTrusted(chain, authType);
		}

		public X509Certificate[] getAcceptedIssuers() {
			return this.delegate.getAcceptedIssuers();
		}
	}

	/**
	 * The flag is set before the interrupt, so when take() is woken run() sees it and returns; an
	 * interrupt without the flag just resumes waiting.
	 */
	public void quit() {
		quitRequested = true;
		interrupt();
	}

	@Override
	public void run() {
		// Runs at background priority so downloads do not compete with the UI thread.
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		NetworkRequest<?> request = null;
		while (true) {
			while (true) {
				try {
					request = queue.take();
				} catch (InterruptedException e) {
					if (quitRequested) {
						return;
					}
					continue;
				}
				try {
					request.addMarker("network-queue-take");

					// Cancelled requests are finished here and never reach the network or the
					// delivery object.
					if (request.isCanceled()) {
						request.finish("network-discard-cancelled");
						continue;
					}

					// Tag the request (if API >= 14)
					tagTraffic(request);
					HttpClient httpClient = createHttpClient();
					File file = cache.getCacheFile(request.getCacheKey());
					// A separate temp file means a partial download never appears under the cache
					// file's name.
					String tempSaved = file.getAbsolutePath() + "_temp";
					File tempFile = new File(tempSaved);
					long fileLength = 0;
					long total = 0;

					InputStream inStream = null;
					BufferedInputStream bis = null;
					BufferedOutputStream bos = null;
					HttpResponse httpResponse = null;
					try {
						String encoding = null;
						if (!tempFile.exists()) {
							tempFile.createNewFile();
						}
						HttpGet httpGet = new HttpGet(request.getUrl());
						httpResponse = httpClient.execute(httpGet);
						// A missing or non-numeric Content-Length leaves fileLength at 0, which
						// makes the completeness check below pass for any amount read.
						try {
							Header header = httpResponse.getFirstHeader("Content-Length");
							if (header != null) {
								fileLength = Long.valueOf(header.getValue());
							}
						} catch (Exception exception) {

						}
						Header contentEncodingHeader = httpResponse
								.getFirstHeader("Content-Encoding");
						if (contentEncodingHeader != null) {
							encoding = contentEncodingHeader.getValue();
						}
						if (httpResponse.getStatusLine().getStatusCode() == 200) {
							inStream = httpResponse.getEntity().getContent();
							// Only an exact "gzip" encoding is unwrapped; any other encoding is
							// stored as received.
							if (encoding != null && encoding.equals("gzip")) {
								inStream = new GZIPInputStream(inStream);
							}

							if (inStream != null) {
								bis = new BufferedInputStream(inStream);
								bos = new BufferedOutputStream(new FileOutputStream(tempFile));
								int lenght = 0;
								byte[] bytes = new byte[512];
								// Copies in 512-byte chunks and counts the bytes actually written,
								// so the finally block can compare them with the announced length.
								while ((lenght = bis.read(bytes)) > 0) {
									bos.write(bytes, 0, lenght);
									total += lenght;
								}
								bos.flush();
							}
						} else {
							throw new IOException("Unexpected status "
									+ httpResponse.getStatusLine().getStatusCode());
						}
					} catch (Exception exception) {
						exception.printStackTrace();
						// Removes the partial temp file before rethrowing, so the finally block
						// and the outer handler see the failure.
						try {
							if (tempFile.exists()) {
								tempFile.delete();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						throw exception;
					} finally {
						// Runs after both success and failure: closes the streams and shuts down
						// this request's connection manager, which releases its connection.
						try {
							if (bis != null) {
								bis.close();
							}
							if (bos != null) {
								bos.close();
							}
							if (inStream != null) {
								inStream.close();
							}
							httpClient.getConnectionManager().shutdown();

							// A download that stopped short of 90% of the announced length counts as failed
							if (total < fileLength * 90 / 100) {
								tempFile.delete();
								throw new Exception("download Interrupt");
							} else {
								tempFile.renameTo(file);
							}
						} catch (Exception exception) {
							throw exception;
						}
					}

					// Parse the response here on the worker thread.
					request.addMarker("network-http-complete");
					// The request parses from the saved file's path, not from the network stream.
					NetworkResponse<?> networkResponse = request.parseNetworkResponse(file
							.getAbsolutePath());
					request.addMarker("network-parse-complete");

					// Post the response back.
					request.markDelivered();
					delivery.postResponse(request, networkResponse);
				} catch (Exception e) {
					// Download, completeness and parse failures all end here as one wrapped error,
					// and the loop then takes the next request, so one failing request does not
					// stop the thread.
					RequestLog.e(e, "Unhandled exception %s", e.toString());
					delivery.postError(request, new LoadException(e));
				}
			}
		}
	}
}
