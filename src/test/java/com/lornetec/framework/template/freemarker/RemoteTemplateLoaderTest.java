/*
 * Serves templates from a local HTTP server whose body names the path it was asked for. It checks
 * that RemoteTemplateLoader finds nothing before a remote address is set. It then checks that the
 * loader fetches and renders names under its prefix and rejects names outside it.
 */
package com.lornetec.framework.template.freemarker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.sun.net.httpserver.HttpServer;

import freemarker.template.Configuration;
import freemarker.template.TemplateNotFoundException;

import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.util.Collections;

import org.junit.Test;

public class RemoteTemplateLoaderTest {
	@Test
	public void rendersTemplatesUnderThePrefixFetchedFromTheRemoteAddress() throws Exception {
		// Port 0 lets the system pick a free port, which is read back later.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = ("Hello ${name} from " + exchange.getRequestURI().getPath()).getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			RemoteTemplateLoader loader = new RemoteTemplateLoader();
			loader.setPrefix("mail/");
			Configuration configuration = new Configuration(Configuration.VERSION_2_3_32);
			// Without this, FreeMarker would first ask for locale-suffixed variants of the name.
			configuration.setLocalizedLookup(false);
			configuration.setTemplateLoader(loader);
			assertThrows(TemplateNotFoundException.class, () -> configuration.getTemplate("mail/welcome.ftl"));

			loader.setRemoteAddress("http://127.0.0.1:" + server.getAddress().getPort());
			// FreeMarker caches the earlier not-found result; without clearing it, the lookup
			// would still fail.
			configuration.clearTemplateCache();
			StringWriter out = new StringWriter();
			configuration.getTemplate("mail/welcome.ftl").process(Collections.singletonMap("name", "Ann"), out);
			// The server saw /mail/welcome.ftl, so the whole name, prefix included, is appended to
			// the address.
			assertEquals("Hello Ann from /mail/welcome.ftl", out.toString());
			assertThrows(TemplateNotFoundException.class, () -> configuration.getTemplate("other/welcome.ftl"));
		} finally {
			server.stop(0);
		}
	}
}
