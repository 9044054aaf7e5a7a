/*
 * Maps named content types to OkHttp MediaType values. The constant named String is the
 * form-urlencoded type, and Json carries a utf-8 charset.
 */
package com.lantavel.tytrip.net.request;

import okhttp3.MediaType;

public class ContentTypes {

	public enum ContentType {  
	     
	    String("application/x-www-form-urlencoded"), image("image/jpeg"),Json("application/json;charset=utf-8"),multipart("multipart/form-data");  
	    private String mediaType;  
	  
	    ContentType(String mediaType) {  
	        this.mediaType = mediaType;  
	    }  
	  
	    public String getMediaType() {  
	        return mediaType;  
	    }  
	}  
	
	public static MediaType toMediaType(ContentType contentType){
		return MediaType.parse(contentType.getMediaType());
	}
}
