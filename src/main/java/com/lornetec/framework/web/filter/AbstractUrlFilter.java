/*
 * Base servlet filter that runs doFilterInternal only for requests whose servlet path matches one
 * of a set of Ant-style patterns. When exclude is set, it runs only for requests that match none
 * of them. Every other request goes down the chain unchanged. Patterns come from the "pattern"
 * init parameter, split on the delimiter characters, or from setPatterns. init adds to the current
 * set, while setPatterns replaces the whole set, so the order of these calls decides which
 * patterns apply.
 */
package com.lornetec.framework.web.filter;

import framework.core.utils.StringUtils;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.util.AntPathMatcher;
import org.springframework.util.PathMatcher;

public abstract class AbstractUrlFilter implements Filter{

    private boolean exclude = false;
    /**
     * Characters used to split the pattern init parameter into separate patterns.
     */
    private String delimiters = ",\n;";
    private PathMatcher pathMatcher = new AntPathMatcher();
    private Set<String> patterns = new HashSet<>();

    @Override
    public void init(FilterConfig fc) throws ServletException {
        if (fc == null) {
            return;
        }
        String strPattern = fc.getInitParameter("pattern");
        if (!StringUtils.isEmpty(strPattern)) {
            String[] patternArray = StringUtils.tokenizeToStringArray(strPattern.trim(), delimiters);
            for (String pattern : patternArray) {
                // Empty tokens are dropped.
                if (!StringUtils.isEmpty(pattern)) {
                    this.patterns.add(pattern);
                }
            }
        }
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain filterChain) throws ServletException, IOException {
        // Non-HTTP requests pass through untouched.
        if (!(request instanceof HttpServletRequest) || !(response instanceof HttpServletResponse)) {
            filterChain.doFilter(request, response);
            return;
        }
        // The servlet path leaves out the context path and any path info, so patterns are written
        // relative to the application.
        String requestUrl = ((HttpServletRequest) request).getServletPath();
        if (isFilter(requestUrl)) {
            doFilterInternal((HttpServletRequest) request, (HttpServletResponse) response, filterChain);
        }else{
            filterChain.doFilter(request,response);
        }
    }

    protected abstract void doFilterInternal(HttpServletRequest request,HttpServletResponse response,FilterChain filterChain) throws ServletException, IOException;

    protected boolean isFilter(String requestUrl){
        for (String pattern : this.patterns) {
            if (getPathMatcher().match(pattern, requestUrl)) {
                return !exclude;
            }
        }
        return exclude;
    }

    public void setExclude(boolean exclude) {
        this.exclude = exclude;
    }

    public PathMatcher getPathMatcher() {
        // Falls back to a new AntPathMatcher if the field is null.
        if(pathMatcher == null){
            pathMatcher = new AntPathMatcher();
        }
        return pathMatcher;
    }
    public void setPatterns(Set<String> patterns) {
        this.patterns = patterns;
    }

    @Override
    public void destroy() {

    }
}
