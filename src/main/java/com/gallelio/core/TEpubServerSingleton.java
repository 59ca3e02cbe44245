/*
 * Holds one shared TEpubServer, created on the first getter call on port 8080 or on the given
 * port. Later calls return that same instance, and their port is ignored, until
 * resetServerInstance clears it.
 */
package com.gallelio.core;

public class TEpubServerSingleton {

    private static TEpubServer epubServerInstance = null;

    public static TEpubServer getEpubServerInstance(){
        if (epubServerInstance  == null){
            epubServerInstance = new TEpubServer(8080);
        }
        return epubServerInstance;
    }

    public static TEpubServer getEpubServerInstance(int port){
        if (epubServerInstance  == null){
            epubServerInstance = new TEpubServer(port);
        }
        return epubServerInstance;
    }

    public static void resetServerInstance(){
        epubServerInstance = null;
    }

}
