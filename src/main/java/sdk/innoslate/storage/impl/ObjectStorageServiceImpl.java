/*
 * Implements file storage over the server's REST API, with every path built from the Auth domain
 * and the organization slug held by the instance. create and getBytes each open their own
 * short-lived Apache HttpClient and copy every Auth header onto the request, while update and
 * getMetadata pass a path to FetchUtil. create uploads multipart, update sends base64 JSON, and a
 * non-200 status in create or getBytes becomes an APIException carrying the response body.
 */
package sdk.innoslate.storage.impl;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.hc.client5.http.classic.methods.HttpGet;
import org.apache.hc.client5.http.classic.methods.HttpPost;
import org.apache.hc.client5.http.entity.mime.MultipartEntityBuilder;
import org.apache.hc.client5.http.impl.classic.CloseableHttpClient;
import org.apache.hc.client5.http.impl.classic.CloseableHttpResponse;
import org.apache.hc.client5.http.impl.classic.HttpClients;
import org.apache.hc.core5.http.ContentType;
import org.apache.hc.core5.http.HttpEntity;

import sdk.innoslate.db.APIException;
import sdk.innoslate.db.Auth;
import sdk.innoslate.db.GsonFactory;
import sdk.innoslate.db.impl.FetchUtil;
import sdk.innoslate.storage.ObjectStorageService;

public class ObjectStorageServiceImpl implements ObjectStorageService {

    String slug;
    Auth auth;

    /**
     * One file record in the JSON the server exchanges; create reads only key from the reply, and
     * update fills only name, key and content.
     */
    private static class RESTFile{
        @Expose
        private String key;
        @Expose
        private String name;
        @Expose
        private String mimeType;
        @Expose
        private String content;
        @Expose
        private int projectId;
    }

    public ObjectStorageServiceImpl(Auth auth, String slug) {
        this.slug = slug;
        this.auth = auth;
    }

    @Override
    public String create(int projectId, String filename, InputStream is) throws IOException {
        String response;
        try(CloseableHttpClient httpClient =
                    HttpClients.createDefault()) {

            // For example, slug org1 and project 7 give <domain>api/v4/o/org1/p/7/files, so the
            // domain is expected to end with a slash.
            HttpPost uploadFile = new HttpPost(auth.getDomain() + "api/v4/o/" + slug + "/p/" + projectId + "/files");


            MultipartEntityBuilder builder = MultipartEntityBuilder.create();

            // This attaches the file to the POST:
            builder.addBinaryBody(
                    "upload_file",
                    is,
                    ContentType.APPLICATION_OCTET_STREAM,
                    filename
            );
            HttpEntity multipart = builder.build();
            uploadFile.setEntity(multipart);
            for (String name : auth.getHeaders().keySet()) {
                uploadFile.setHeader(name, auth.getHeaders().get(name));
            }

            // The body is read before the status check so that a failed upload reports the
            // server's message in the APIException.
            try (CloseableHttpResponse closeableHttpResponse = httpClient.execute(uploadFile)) {

                int code = closeableHttpResponse.getCode();
                HttpEntity responseEntity = closeableHttpResponse.getEntity();
                response = FetchUtil._getString(responseEntity.getContent());
                if (code != 200) {
                    throw new APIException(code, response);
                }
            }

        } catch (NoSuchPaddingException | IllegalBlockSizeException | NoSuchAlgorithmException | InvalidKeySpecException
                 | BadPaddingException | InvalidKeyException e) {
            // The crypto exceptions are rethrown unchecked because create declares only
            // IOException.
            throw new RuntimeException(e);
        }

        // The reply is parsed as a JSON list of file records and the first one's key is returned;
        // an empty list makes get(0) throw IndexOutOfBoundsException.
        List<RESTFile> files = GsonFactory.getGson().fromJson(response, new TypeToken<List<RESTFile>>(){}.getType());

        return files.get(0).key;
    }

    @Override
    public void update(int projectId, String key, String filename, InputStream is) throws IOException {
        // Reads the whole stream into memory in 16 KiB chunks until read returns -1, because the
        // content has to be base64-encoded as one string.
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        int nRead;
        byte[] data = new byte[16384];

        while ((nRead = is.read(data, 0, data.length)) != -1) {
            buffer.write(data, 0, nRead);
        }

        buffer.flush();
        byte[] byteContent = buffer.toByteArray();

        RESTFile restFile = new RESTFile();
        restFile.name = filename;
        restFile.key = key;
        restFile.content = Base64.getEncoder().encodeToString(byteContent);

        // The record goes out as a one-element JSON list to the same project files path that
        // create posts to; mimeType and projectId stay unset.
        FetchUtil.putJson(auth, "api/v4/o/" + slug + "/p/" + projectId + "/files", GsonFactory.getGson().toJson(List.of(restFile)));

    }

    @Override
    public byte[] getBytes(String key) throws IOException, NoSuchPaddingException, IllegalBlockSizeException,
            NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, InvalidKeyException {
        return getBytes(key, false);
    }

    @Override
    public byte[] getPreviewBytes(String key) throws IOException, NoSuchPaddingException, IllegalBlockSizeException,
            NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, InvalidKeyException {
        return getBytes(key, true);
    }

    /**
     * Shared by getBytes and getPreviewBytes; preview only appends ?preview=true to the serve URL.
     */
    public byte[] getBytes(String key, boolean preview) throws IOException, NoSuchPaddingException,
            IllegalBlockSizeException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, InvalidKeyException {

        try(CloseableHttpClient httpClient = HttpClients.createDefault()) {
            String url = auth.getDomain() +"api/v4/o/" + slug + "/files/" + key + "/serve";
            if (preview) {
                url += "?preview=true";
            }
            HttpGet httpget = new HttpGet(url);
            for (String name : auth.getHeaders().keySet()) {
                httpget.setHeader(name, auth.getHeaders().get(name));
            }


            try (CloseableHttpResponse response = httpClient.execute(httpget)) {
                int code = response.getCode();
                HttpEntity responseEntity = response.getEntity();

                // On a non-200 status the body is read as text for the APIException instead of
                // being returned as file bytes.
                if (code != 200) {
                    throw new APIException(code, FetchUtil._getString(responseEntity.getContent()));
                }

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Copies the whole response body into memory before the try blocks close the
                // response and the client.
                responseEntity.writeTo(baos);
                return baos.toByteArray();
            }
        }
    }

    @Override
    public Map<String, Object> getMetadata(String key) {
        // Parses the JSON reply into a generic map, so nested objects come back as maps and lists
        // rather than typed fields.
        String response = FetchUtil.getJson(auth, "api/v4/o/" + slug + "/files/" + key);
        return GsonFactory.getGson().fromJson(response, new TypeToken<Map<String, Object>>(){}.getType());
    }
}
