package app.http.core.download;

import app.http.core.BasicRequest;
import app.http.core.HttpMethod;

import java.io.File;

/**
 * A download into folder/fileName; range resumes a partial file, deleteOld starts afresh.
 */
public class DownloadRequest extends BasicRequest {
    final File file;
    final boolean range;
    final boolean deleteOld;

    public DownloadRequest(String url, HttpMethod method, String folder, String fileName, boolean range, boolean deleteOld) {
        super(url, method);
        this.file = new File(folder, fileName);
        this.range = range;
        this.deleteOld = deleteOld;
    }
}
