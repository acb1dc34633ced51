/*
 * Keeps the cloud server list as one string of quoted host:port entries joined by commas, plus the
 * Dropbox access type, fixed to the app folder. resolveServers can replace the default list with
 * addresses looked up by DNS.
 */
package com.talvelio.iShareCamera.api;

import com.dropbox.client2.session.Session.AccessType;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class ServerConfig {
    public static String serverList = "\"203.0.113.1:9530\",\"203.0.113.2:9530\",\"203.0.113.3:9530\",\"203.0.113.4:9530\"";
    public static final AccessType accessType = AccessType.APP_FOLDER;
    
    /**
     * Looks up five host names in turn, each lookup blocking until it resolves or fails. Every
     * name that resolves adds ,"address:9530" to the list, so two hits give ,"a:9530","b:9530"
     * with a leading comma. A failed lookup is printed and skipped, and if none resolves the
     * default list stays.
     */
    public static void resolveServers() {
        String list = "";
        
        try {
            InetAddress inetaddr = InetAddress.getByName("m1.cloud-server.example");
            list += ",\"" + inetaddr.getHostAddress() + ":9530\"";
        } catch (UnknownHostException e1) {
            e1.printStackTrace();
        }
        
        try {
            InetAddress inetaddr2 = InetAddress.getByName("m2.cloud-server.example");
            list += ",\"" + inetaddr2.getHostAddress() + ":9530\"";
        } catch (UnknownHostException e1) {
            e1.printStackTrace();
        }
        
        try {
            InetAddress inetaddr3 = InetAddress.getByName("m3.cloud-server.example");
            list += ",\"" + inetaddr3.getHostAddress() + ":9530\"";
        } catch (UnknownHostException e1) {
            e1.printStackTrace();
        }
        
        try {
            InetAddress inetaddr4 = InetAddress.getByName("m4.cloud-server.example");
            list += ",\"" + inetaddr4.getHostAddress() + ":9530\"";
        } catch (UnknownHostException e1) {
            e1.printStackTrace();
        }
        
        try {
            InetAddress inetaddr5 = InetAddress.getByName("m5.cloud-server.example");
            list += ",\"" + inetaddr5.getHostAddress() + ":9530\"";
        } catch (UnknownHostException e1) {
            e1.printStackTrace();
        }
        
        if(list.length() > 0)
            serverList = list;
    }
}
