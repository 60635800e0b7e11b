/*
 * Starts a server from jetty.xml before each test and checks that GET of the root gets a redirect
 * while all other requests reach the wrapped handler. Redirects are not followed, so the raw
 * status shows, and headers are read from the last connection.
 */
package com.quabelor.jetty.handler;

import static org.junit.Assert.assertEquals;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.mortbay.jetty.Server;
import org.mortbay.xml.XmlConfiguration;

public class RedirectHandlerTest {
    private Server _server;
    private HttpURLConnection _connection;

    @Before
    public void start() throws Exception {
        // Port 0 lets the OS pick a free port, which status reads back from the first connector.
        System.setProperty("jetty.port", "0");
        _server = (Server) new XmlConfiguration(new URL("file:jetty.xml")).configure();
        _server.start();
    }

    @After
    public void stop() throws Exception {
        _server.stop();
    }

    private int status(String method, String path) throws Exception {
        _connection = (HttpURLConnection) new URL("http://localhost:" + _server.getConnectors()[0].getLocalPort() + path).openConnection();
        _connection.setInstanceFollowRedirects(false);
        _connection.setRequestMethod(method);
        return _connection.getResponseCode();
    }

    @Test
    public void redirectsGetOfRoot() throws Exception {
        assertEquals(302, status("GET", "/"));
        // The 302 Location must be an absolute URL to parse here, while the 301 one is compared as
        // the bare path.
        assertEquals("/README.md", new URL(_connection.getHeaderField("Location")).getPath());
        ((RedirectHandler) _server.getHandler()).setPermanent(true);
        assertEquals(301, status("GET", "/"));
        assertEquals("/README.md", _connection.getHeaderField("Location"));
    }

    @Test
    public void passesOtherRequestsToWrappedHandler() throws Exception {
        assertEquals(200, status("GET", "/README.md"));
        // HEAD of the root is not redirected, so the wrapped handler answers 403.
        assertEquals(403, status("HEAD", "/"));
        ((RedirectHandler) _server.getHandler()).setRedirectURL(null);
        // With no redirect URL set, GET of the root also falls through.
        assertEquals(403, status("GET", "/"));
    }
}
