/*
 * Java binding for the native wscMediaParser library, which is loaded when the class initialises.
 * wscMediaParser_Initialize returns a long handle, and every other method takes that handle as its
 * first argument.
 */
package wsc;

public class MediaParser {
    static
    {
        //Load the .dll/.so module using the following name.
        System.loadLibrary("wscMediaParser"); 
    }
    public native long wscMediaParser_Initialize(String session,int channel_index);
    public native void wscMediaParser_Deinitialize(long handle);
    public native void wscMediaParser_InsertAudioFrame(long handle,byte[] data,int type,long timestamp);
    public native void wscMediaParser_InsertVideoFrame(long handle,byte[] data,int type,long timestamp);
    public native long wscMediaParser_InsertFirstIFrame(long handle,byte[] data,int length,int width,int height);
}
