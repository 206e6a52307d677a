/*
 * Decrypts a stream with AES in CBC mode, using the key string's bytes and a fixed IV, then reads
 * the plaintext as hex digits and converts them back to raw bytes. The four-argument constructor
 * writes those bytes to the given output stream, and decryptToString returns them as a String.
 * Both read the input in 2048-byte chunks and hold the whole result in memory before decoding. Any
 * exception is printed and swallowed.
 */
package com.minodex.ektab.book;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A helper class to decrypt AES encrypted, hex encoded content
 */

public class AesDecryptor {
	
	Context context;
	
	// default constructor
	public AesDecryptor(){
		
	}
	
	// constructor with 4 arguments
	public AesDecryptor(Context context, InputStream inputFile, OutputStream outputStream, String key){
		this.context = context;
		
		try{
			ByteArrayOutputStream aelByteArray = new ByteArrayOutputStream();
	        byte[] buf = new byte[2048];
	        int n;
	        
	        String IV = "fedcba9876543210";
	        
	        IvParameterSpec ivspec = new IvParameterSpec(IV.getBytes());
	       
	        // The key string's bytes become the key directly, so they must number 16, 24 or 32;
	        // otherwise init throws and the catch below ends the work.
	        SecretKeySpec newKey = new SecretKeySpec(key.getBytes(), "AES");
	        
	        // Without padding, the input length must be a whole number of 16-byte blocks, or
	        // doFinal throws.
	        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
	               
	        cipher.init(Cipher.DECRYPT_MODE, newKey, ivspec);
	        
	        // update returns only whole decrypted blocks and keeps any remainder for the next
	        // chunk or for doFinal.
	        while (-1 != (n = inputFile.read(buf))) {
	            aelByteArray.write(cipher.update(buf, 0, n));
	        }
	        
	        aelByteArray.write(cipher.doFinal());
	        aelByteArray.flush();
	        // hint for garbage collector
	        System.gc();
	        
	        // The text is decoded in the platform charset and trimmed. If fewer than two
	        // characters remain, hexToBytes returns null, so the write throws and is caught below.
	        outputStream.write(hexToBytes(aelByteArray.toString().trim()));
	        
		}            
		catch(Exception e){
        	e.printStackTrace();
        }
	}
	
	/**
	 * Reads two characters at a time as a base-16 number, and an odd trailing character is
	 * dropped: "abc" gives the single byte 0xab. The byte cast wraps, so "ff" becomes -1, and a
	 * non-hex pair makes parseInt throw NumberFormatException.
	 */
	private static byte[] hexToBytes(String hexStr) {
        byte[] bytes = null;
        if (hexStr != null && hexStr.length() >= 2){
            int len = hexStr.length() / 2;
            bytes = new byte[len];
            for (int i=0; i<len; i++)
               bytes[i] = (byte) Integer.parseInt(hexStr.substring(i*2, (i*2)+2), 16);
        }
        return bytes;
    }
	
	public String decryptToString(Context context, InputStream inputFile, String key){
		
		this.context = context;
		// This value is returned unchanged if any step throws, so failure gives an empty string
		// rather than null.
		String decryptedString = "";
       
        try{
         	String IV = "fedcba9876543210";
             
            IvParameterSpec ivspec = new IvParameterSpec(IV.getBytes());
              
            SecretKeySpec newKey = new SecretKeySpec(key.getBytes(), "AES");
            
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
                   
            cipher.init(Cipher.DECRYPT_MODE, newKey, ivspec);
            
            ByteArrayOutputStream aelByteArray = new ByteArrayOutputStream();
            
            byte[] buf = new byte[2048];
            int n;
            
            while (-1 != (n = inputFile.read(buf))) {
                aelByteArray.write(cipher.update(buf, 0, n));
            }
            
            aelByteArray.write(cipher.doFinal());
            aelByteArray.flush();
            // hint for garbage collector
            System.gc();
            
            String hexString = aelByteArray.toString();
            // decode the hex text into bytes
            decryptedString = new String(hexToBytes(hexString.trim()));
        }
        catch(Exception e1){
        	e1.printStackTrace();
        }       
        
   		return decryptedString;
	}
}
