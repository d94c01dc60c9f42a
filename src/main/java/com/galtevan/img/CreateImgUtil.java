/*
 * Posts a JSON string over HTTP with the Apache client and reads the reply, and holds a private
 * helper that copies an input stream into a file; the private constructor leaves only static use.
 */
package com.galtevan.img;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class CreateImgUtil {
    private CreateImgUtil() {
    }

    /**
     * Sends json as a UTF-8 application/json body; the caller gets null once the reply has been
     * read, while network errors are thrown.
     */
    public static String httpPostWithJSON(String url, String json, String purpose, String flg) throws Exception {
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpPost post = new HttpPost(url);
        try {
        post.addHeader("Content-Type", "application/json");
        StringEntity stringEntity = new StringEntity(json, "UTF-8");
        stringEntity.setContentType("application/json");
        post.setEntity(stringEntity);
        HttpResponse response = httpClient.execute(post);
        if(response != null) {
            HttpEntity resEntity = response.getEntity();
            InputStream is = response.getEntity().getContent();
            // No charset is given, so the reply decodes with the platform default; readLine drops
            // line breaks, so a reply "a\nb" is buffered as "ab".
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            try {
            StringBuffer strBuf = new StringBuffer();

            String line;
            while((line = reader.readLine()) != null) {
                strBuf.append(line);
            }

            resEntity.getContent();
            } finally {
                reader.close();
            }
        }

        } finally {
            // Runs on success and failure alike, aborting the request and shutting down the
            // connection manager of the client created for this call.
            post.abort();
            httpClient.getConnectionManager().shutdown();
        }
        return null;
    }

    private static int saveToImgByInputStream(InputStream instream, String path, String imgName) {
        if(instream != null) {
            int lenght;
            try {
                // path and imgName are joined directly, so path must end with a separator, e.g.
                // "/sdcard/img/" + "a.png".
                File file = new File(path + imgName);
                FileOutputStream fos = new FileOutputStream(file);
                byte[] trunk = new byte[1024];

                while((lenght = instream.read(trunk)) != -1) {
                    fos.write(trunk, 0, lenght);
                }

                fos.flush();
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
                // Returns 0 when opening or writing fails; the input stream is still closed by the
                // finally block.
                return 0;
            } finally {
                try {
                    instream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            return 1;
        } else {
            return 1;
        }
    }
}
