package com.lantavel.tytrip.net.request;

import a.al;

public class ContentTypes {

	public enum ContentType {  
	     
	    /**
	     * Only Json names a charset. The constant String is an enum value, not java.lang.String.
	     */
	    String("application/x-www-form-urlencoded"), image("image/jpeg"),Json("application/json;charset=utf-8"),multipart("multipart/form-data");  
	    private String mediaType;  
	  
	    ContentType(String mediaType) {  
	        this.mediaType = mediaType;  
	    }  
	  
	    public String getMediaType() {  
	        return mediaType;  
	    }  
	}  
	
	public static al toMediaType(ContentType contentType){
		return al.a(contentType.getMediaType());
	}
}
