/*
 * Uploads files with form fields as a multipart/form-data POST to baseUrl plus path. Parameters
 * become plain text parts. Each file added through addFile becomes a part named by its key, with
 * the file's own name as filename. OkHttp reads a file when the body is written, not when
 * execute() runs.
 */
package com.lantavel.tytrip.net.request;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import com.lantavel.tytrip.net.request.ContentTypes.ContentType;
import com.lantavel.tytrip.util.CollectionUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MultipartUploadRequest extends BaseRequest {

	/**
	 * Holds one file per field name; adding a second file under the same key replaces the first.
	 */
	private Map<String, File> files = new HashMap<String, File>();

	public MultipartUploadRequest(Integer requestCode, String path, Map<String, String> params) {
		super(requestCode, path, params);
	}

	public BaseRequest addFile(String key, File file) {
		files.put(key, file);
		return this;
	}

	@Override
	public Call execute() {
		if (listener != null) {
			listener.onLoading(showLoading, requestCode);
		}
		// 创建一个 MediaType, 用于描述 Request's Body 的 Content Type
		MediaType mediaType = ContentTypes.toMediaType(ContentType.image);
		MediaType multipartType = ContentTypes.toMediaType(ContentType.multipart);
		String fullUri = baseUrl + path;
		MultipartBody.Builder builder = new MultipartBody.Builder().setType(multipartType);
		// params must not be null here, unlike the file map, which always exists.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			builder.addFormDataPart(entry.getKey(), entry.getValue());
		}
		// 给上传的文件一个名字
		if (!CollectionUtils.isEmpty(files)) {
			for (Map.Entry<String, File> entry : files.entrySet()) {
				String fieldName = entry.getKey();
				File file = entry.getValue();
				// Every file is labelled image/jpeg whatever its real type.
				RequestBody requestBody = RequestBody.create(mediaType, file);
				builder.addPart(MultipartBody.Part.createFormData(fieldName, file.getName(), requestBody));
			}
		}
		MultipartBody multipartBody = builder.build();
		Request request = new Request.Builder().url(fullUri)
				.post(multipartBody).tag(requestCode).headers(Headers.of(headers))
				.build();
		logger.error("Request = " + request.toString());
		return client.enqueue(request, extras, listener);
	}

}
