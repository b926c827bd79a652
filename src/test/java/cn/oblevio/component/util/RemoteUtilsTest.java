/*
 * Serves a PriceService implementation through a Hessian skeleton on an in-process HTTP server,
 * then checks that RemoteUtils.getService returns a proxy whose calls travel over HTTP and come
 * back with the implementation's results.
 */
package cn.oblevio.component.util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.caucho.hessian.server.HessianSkeleton;
import com.sun.net.httpserver.HttpServer;

public class RemoteUtilsTest {

	public interface PriceService {
		long total(long price, int count);

		String label(String name);
	}

	private HttpServer server;

	@Before
	public void serve() throws Exception {
		final HessianSkeleton skeleton = new HessianSkeleton(new PriceService() {
			public long total(long price, int count) {
				return price * count;
			}

			public String label(String name) {
				return "项目:" + name;
			}
		}, PriceService.class);
		// Port 0 lets the system pick a free port, read back when the URL is built.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/price", exchange -> {
			// The whole reply is buffered so its length is known before sendResponseHeaders.
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try {
				skeleton.invoke(exchange.getRequestBody(), body);
			} catch (Exception e) {
				// The HTTP handler may only throw IOException, so other failures are wrapped.
				throw new java.io.IOException(e);
			}
			exchange.getResponseHeaders().set("Content-Type", "x-application/hessian");
			exchange.sendResponseHeaders(200, body.size());
			try (OutputStream out = exchange.getResponseBody()) {
				body.writeTo(out);
			}
		});
		server.start();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	@Test
	public void callsHessianService() throws Exception {
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/price";
		PriceService service = RemoteUtils.getService(url, PriceService.class);
		assertEquals(3 * 9900L, service.total(9900L, 3));
		assertEquals("项目:面部护理", service.label("面部护理"));
	}
}
