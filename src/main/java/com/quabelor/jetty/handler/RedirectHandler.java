/*
 * Answers a GET for the exact root path "/" with a redirect to a configured URL, and passes other
 * requests, or the root request when no URL is set, to the wrapped handler.
 */
package com.quabelor.jetty.handler;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.mortbay.jetty.HttpConnection;
import org.mortbay.jetty.Request;
import org.mortbay.jetty.handler.HandlerWrapper;

public class RedirectHandler extends HandlerWrapper {
    private String _redirectURL;
    private boolean _permanent;

    @Override
    public void handle(String target, HttpServletRequest request, HttpServletResponse response, int dispatch)
            throws IOException, ServletException {
        if (request.getMethod().equals("GET") && request.getRequestURI().equals("/")) {
            // A wrapped request is not a Jetty Request, so the base request is taken from the
            // current connection to reach its handled flag.
            Request base_request = request instanceof Request?(Request)request:HttpConnection.getCurrentConnection().getRequest();

            // A root request that is already committed or handled gets no redirect and is not
            // passed on.
            if (response.isCommitted() || base_request.isHandled()) {
                return;
            }
            if (_redirectURL == null) {
                super.handle(target, request, response, dispatch);
                return;
            }

            if (_permanent) {
                // Permanent mode sets only status 301 and the Location header and writes no body,
                // while sendRedirect sends a temporary redirect.
                response.setStatus(HttpServletResponse.SC_MOVED_PERMANENTLY);
                response.setHeader("Location", _redirectURL);
            } else {
                response.sendRedirect(_redirectURL);
            }

            base_request.setHandled(true);
        } else {
            super.handle(target, request, response, dispatch);
        }
    }

    public String getRedirectURL() {
        return _redirectURL;
    }

    public void setRedirectURL(String redirectURL) {
        this._redirectURL = redirectURL;
    }

    public boolean isPermanent() {
        return _permanent;
    }

    public void setPermanent(boolean permanent) {
        this._permanent = permanent;
    }
}
