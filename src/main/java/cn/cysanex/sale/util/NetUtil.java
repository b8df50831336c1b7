/*
 * Writes the file parts and the closing line of a multipart/form-data body into a caller's stream.
 * The caller opens the request with BOUNDARY in its Content-Type, calls writeFileParams, then
 * paramsEnd last.
 */
package cn.cysanex.sale.util;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * multipart/form-data 上传请求体
 */
public class NetUtil {

	public static final String BOUNDARY = "----SaleFormBoundary7d4a6d158c9";
	private static final String PREFIX = "--";
	private static final String LINE_END = "\r\n";

	/**
	 * 写入文件参数
	 */
	public static void writeFileParams(Map<String, File> fileparams, DataOutputStream ds) throws IOException {
		// Each part is "--" plus BOUNDARY, its headers, a blank line, the raw file bytes and a
		// line end; an empty map writes nothing.
		for (Map.Entry<String, File> entry : fileparams.entrySet()) {
			File file = entry.getValue();
			ds.writeBytes(PREFIX + BOUNDARY + LINE_END);
			// writeBytes keeps only the low byte of each char, so field and file names are
			// expected to be ASCII.
			ds.writeBytes("Content-Disposition: form-data; name=\"" + entry.getKey()
					+ "\"; filename=\"" + file.getName() + "\"" + LINE_END);
			ds.writeBytes("Content-Type: application/octet-stream" + LINE_END + LINE_END);
			InputStream in = new FileInputStream(file);
			try {
				byte[] buf = new byte[4096];
				int len;
				while ((len = in.read(buf)) != -1) {
					ds.write(buf, 0, len);
				}
			} finally {
				// Closing in finally releases the file even when a read or a write throws.
				in.close();
			}
			ds.writeBytes(LINE_END);
		}
	}

	/**
	 * 写入结束分隔符
	 */
	public static void paramsEnd(DataOutputStream ds) throws IOException {
		// The trailing "--" marks the last boundary; flush pushes it out before the caller reads
		// the response.
		ds.writeBytes(PREFIX + BOUNDARY + PREFIX + LINE_END);
		ds.flush();
	}
}
