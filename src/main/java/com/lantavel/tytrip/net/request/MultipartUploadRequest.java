package com.lantavel.tytrip.net.request;

import a.al;
import a.am;
import a.as;
import a.au;
import a.k;

import com.lantavel.tytrip.net.request.ContentTypes.ContentType;
import com.lantavel.tytrip.util.CollectionUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MultipartUploadRequest extends BaseRequest {

	private Map<String, File> files = new HashMap<String, File>();

	public MultipartUploadRequest(Integer method, String path, Map<String, String> params) {
		super(method, path, params);
	}

	public BaseRequest addFile(String key, File file) {
		// Keys are unique, so adding a second file under the same key replaces the first.
		files.put(key, file);
		return this;
	}

	@Override
	public k execute() {
		if (listener != null) {
			listener.onLoading(autoRetry, method);
		}
		// 创建一个 MediaType, 用于描述 Request's Body 的 Content Type
		al mediaType = ContentTypes.toMediaType(ContentType.image);
		al MEDIA_TYPE_MARKDOWN = ContentTypes.toMediaType(ContentType.multipart);
		String fullUri = baseUrl + path;
		am.a_2 builder = new am.a_2().a(MEDIA_TYPE_MARKDOWN);
		// Plain params go in as text fields before any file part.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			builder.a(entry.getKey(), entry.getValue());
		}
		// 给上传的文件一个名字
		if (!CollectionUtils.isEmpty(files)) {
			// Files are emitted in HashMap order, not in the order they were added.
			for (Map.Entry<String, File> entry : files.entrySet()) {
				String fieldName = entry.getKey();
				File file = entry.getValue();
				// Every file is labelled image/jpeg, whatever its extension.
				au requestBody = am.a(mediaType, file);
				builder.a(am.b_2.a(fieldName, file.getName(), requestBody));
			}
		}
		am multipartBody = builder.a();
		as request = new as.a_2().a(fullUri)
				.a(multipartBody).a(method)
				.d();
		logger.error("Request = " + request.toString());
		return client.enqueue(request, extras, listener);
	}

}
