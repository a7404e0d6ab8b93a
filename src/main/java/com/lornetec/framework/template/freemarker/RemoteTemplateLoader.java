/*
 * FreeMarker loader that resolves template names against a configured remote base address.
 * findTemplateSource returns null, which FreeMarker treats as not found, when no address is set,
 * the name is null, or the name lacks the prefix. Otherwise URLTemplateLoader calls getURL to
 * build the address.
 */
package com.lornetec.framework.template.freemarker;

import freemarker.cache.URLTemplateLoader;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class RemoteTemplateLoader extends URLTemplateLoader {

    private String remoteAddress;
    /**
     * The empty default matches every name.
     */
    private String prefix = "";

    @Override
    public Object findTemplateSource(String name) throws IOException {
        if(remoteAddress == null || name == null){
            return null;
        }
        if(name.startsWith(prefix)){
            return super.findTemplateSource(name);
        }
        return null;
    }

    @Override
    protected URL getURL(String name) {
        try {
            if(remoteAddress.endsWith("/") || name.startsWith("/")){
                return new URL(remoteAddress + name);
            }else {
                return new URL(remoteAddress + "/" + name);
            }
        } catch (MalformedURLException e) {
           // A null URL makes URLTemplateLoader report the template as missing.
           return null;
        }
    }

    public void setRemoteAddress(String remoteAddress) {
        this.remoteAddress = remoteAddress;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }
}
